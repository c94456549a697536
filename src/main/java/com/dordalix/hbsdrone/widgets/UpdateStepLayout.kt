/*
 * Shows firmware-update progress as four step circles joined by three line images, inflated from
 * firmware_step_layout. setUpdateStep sets the state of every circle for the given step and
 * records that step in currentStep. setUpdateProcess then sends a percentage to the circle for the
 * recorded step, so setUpdateStep must be called first for progress to reach the right circle.
 * setUpateType hides the fourth circle and its line when the type is 1.
 */
package com.dordalix.hbsdrone.widgets

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.widgets.CircleTextView.CircleStepView
import com.dordalix.hbsdrone.widgets.CircleTextView.CircleStepViewComment

/**
 * 升级进度显示控件
 */
class UpdateStepLayout : LinearLayout {

    /**
     * Starts at 1, so progress sent before any setUpdateStep call goes to the first circle.
     */
    var currentStep : Int = 1

    /**
     * Only the two-argument constructor inflates the layout. Views built with this constructor or
     * the three-argument one have no step children, and the !! lookups below throw when their
     * views are missing.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.firmware_step_layout, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    /**
     * Any type other than 1 changes nothing, so views hidden here stay hidden. setUpdateStep still
     * updates the hidden step 4 and line3.
     */
    fun setUpateType(type : Int){
        if(type == 1){
            var step4 = findViewById<CircleStepView>(R.id.setp4)!!
            step4.visibility = View.GONE
            var line3 = findViewById<ImageView>(R.id.line3)!!
            line3.visibility = View.GONE
        }
    }

    /**
     * Each case rewrites all four circles. Line images are only ever switched to update_next_pre,
     * so moving back to a lower step leaves the later lines highlighted. For example, step 3 gives
     * FINISH, FINISH, RUNNING_WAITE, NO_RUN and highlights line1 and line2. A step outside 1..4
     * changes no view but is still stored.
     */
    fun setUpdateStep(step : Int){
        when(step){
            1->{
                findViewById<CircleStepView>(R.id.setp1)!!.setStep(CircleStepViewComment.RUNNING_PROC)
                findViewById<CircleStepView>(R.id.setp2)!!.setStep(CircleStepViewComment.NO_RUN)
                findViewById<CircleStepView>(R.id.setp3)!!.setStep(CircleStepViewComment.NO_RUN)
                findViewById<CircleStepView>(R.id.setp4)!!.setStep(CircleStepViewComment.NO_RUN)
            }
            2->{
                findViewById<CircleStepView>(R.id.setp1)!!.setStep(CircleStepViewComment.FINISH)
                findViewById<CircleStepView>(R.id.setp2)!!.setStep(CircleStepViewComment.RUNNING_PROC)
                findViewById<CircleStepView>(R.id.setp3)!!.setStep(CircleStepViewComment.NO_RUN)
                findViewById<CircleStepView>(R.id.setp4)!!.setStep(CircleStepViewComment.NO_RUN)
                findViewById<ImageView>(R.id.line1)!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.update_next_pre))
            }
            3->{
                findViewById<CircleStepView>(R.id.setp1)!!.setStep(CircleStepViewComment.FINISH)
                findViewById<CircleStepView>(R.id.setp2)!!.setStep(CircleStepViewComment.FINISH)
                // Steps 3 and 4 mark the active circle RUNNING_WAITE, while steps 1 and 2 use
                // RUNNING_PROC.
                findViewById<CircleStepView>(R.id.setp3)!!.setStep(CircleStepViewComment.RUNNING_WAITE)
                findViewById<CircleStepView>(R.id.setp4)!!.setStep(CircleStepViewComment.NO_RUN)
                findViewById<ImageView>(R.id.line1)!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.update_next_pre))
                findViewById<ImageView>(R.id.line2)!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.update_next_pre))
            }
            4->{
                findViewById<CircleStepView>(R.id.setp1)!!.setStep(CircleStepViewComment.FINISH)
                findViewById<CircleStepView>(R.id.setp2)!!.setStep(CircleStepViewComment.FINISH)
                findViewById<CircleStepView>(R.id.setp3)!!.setStep(CircleStepViewComment.FINISH)
                findViewById<CircleStepView>(R.id.setp4)!!.setStep(CircleStepViewComment.RUNNING_WAITE)
                findViewById<ImageView>(R.id.line1)!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.update_next_pre))
                findViewById<ImageView>(R.id.line2)!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.update_next_pre))
                findViewById<ImageView>(R.id.line3)!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.update_next_pre))
            }
        }
        currentStep = step
    }

    /**
     * The target circle comes from currentStep, not from the argument. For example, after
     * setUpdateStep(2), setUpdateProcess(40) sets the progress of circle 2 and shows "40%" in
     * processText2. Only step 2 has a text label, and nothing happens when currentStep is outside
     * 1..4.
     */
    fun setUpdateProcess(process : Int){
        when(currentStep){
            1->{
                findViewById<CircleStepView>(R.id.setp1)!!.setProcess(process)
            }
            2->{
                findViewById<CircleStepView>(R.id.setp2)!!.setProcess(process)
                // Once made visible, processText2 stays visible with its last percentage after the
                // step moves on, because no other branch hides it.
                findViewById<TextView>(R.id.processText2)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.processText2)!!.text = "$process%"
            }
            3->{
                findViewById<CircleStepView>(R.id.setp3)!!.setProcess(process)
            }
            4->{
                findViewById<CircleStepView>(R.id.setp4)!!.setProcess(process)
            }
        }
    }
}
