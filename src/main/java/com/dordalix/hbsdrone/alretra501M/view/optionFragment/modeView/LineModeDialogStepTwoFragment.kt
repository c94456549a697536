/*
 * Builds the second line-flight step, turning clicks on the re-edit text, the start text and the
 * close icon into calls on a LineStepTwoFragmentInterface. The listener is not taken from the
 * activity. It must be supplied through setClicklistener, and until then clicks do nothing. The
 * handlers read the listener field at click time, so it can be set before or after the view
 * exists.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.bridalor.application.AlretraApplication

/**
 * @description trajectory flight, second step
 */
class LineModeDialogStepTwoFragment : Fragment() {
    private lateinit var app: AlretraDroneApplication
    /**
     * Null until setClicklistener is called; each click handler uses a safe call, so a missing
     * listener makes clicks no-ops.
     */
    private var listener: LineStepTwoFragmentInterface? = null
    /**
     * Root view of the page
     */
    internal var view: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.h501m_mode_line_step2_dialog, container, false)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        initView()
        return view
    }

    fun initView() {
        /**
         * Edit Again
         */
        view?.findViewById<TextView>(R.id.reEdit)?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener?.lineReEdit()
                    }
                })
        view?.findViewById<TextView>(R.id.startLine)?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener?.lineStart()
                    }
                })
        view?.findViewById<ImageView>(R.id.lmClose)?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener?.lmClose()
                    }
                })
    }

    /**
     * Replaces any earlier listener. Clicks on the already-built view go to the new one.
     */
    fun setClicklistener(clickListenerInterface: LineStepTwoFragmentInterface) {
        this.listener = clickListenerInterface
    }

    /**
     * Click callbacks of this page
     */
    interface LineStepTwoFragmentInterface {
        fun lineReEdit()
        fun lineStart()
        fun lmClose()
    }
}
