/*
 * A compound widget that inflates delay_status_show into itself and shows a delay time, a count
 * and a progress bar. Only the two-argument (context, attrs) constructor inflates and binds the
 * child views. With the other constructors the fields stay null, so the setters do nothing.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.widgets.StrokeTextWhite

class DelayStatusView : LinearLayout {

    var mTime : TextView? = null
    var nNum : TextView? = null
    var mProcess : ProgressBar? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.delay_status_show, this)
        mInit(view)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    private fun mInit(view: View) {
        mTime = view.findViewById<StrokeTextWhite>(R.id.delayTime)
        nNum = view.findViewById<StrokeTextWhite>(R.id.delayNum)
        mProcess = view.findViewById(R.id.delayProgress)
    }

    /**
     * Values are written as given; the progress is clamped by ProgressBar to its own min and max.
     */
    fun setDelayStatus(timeStr : String, numberStr : String, process : Int) {

        mTime?.text = timeStr
        nNum?.text = numberStr
        mProcess?.progress = process
    }

    /**
     * Reuses the time view for numberStr and blanks the count view, so only one text is visible in
     * this mode.
     */
    fun updateFullScenery(numberStr : String, process: Int) {
        mTime?.text = numberStr
        nNum?.text = ""
        mProcess?.progress = process
    }
}
