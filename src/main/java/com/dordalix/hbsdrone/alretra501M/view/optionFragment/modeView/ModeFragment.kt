/*
 * Controls the mode panel's open, closed and running layouts and reports the user's choices to the
 * host activity as ModeListener tool changes. runningMode is the central state change. It records
 * the mode number, treats delay or full scenery mode as running whatever flag is passed, and swaps
 * the layouts. detectionMode, setDelaynMode and setFullSceneryMode set their flags and then call
 * it. A click on the running layout picks which stop tool to send from those flags and the mode
 * number. The host activity must implement ModeListener, and the handler created in onCreateView
 * is cleared in onDestroy.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.percent.PercentLinearLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.application.AlretraApplication

import java.lang.ref.WeakReference

/**
 * Description: Mode panel
 */
class ModeFragment:Fragment() {
    internal var view: View? = null

    var listener: ModeListener? = null

    private lateinit var app: AlretraDroneApplication

    internal var mMyHandler: MyHandler? = null

    /**
     * Whether a mode is running
     */
    var running = false

    /**
     * Whether detection mode is on
     */
    var isDetectionMode = false
    var isDelayMode = false//Delay mode
    var isFullScenery = false//Full scenery mode


    /**
     * The last mode number passed to runningMode. The detection, delay and full scenery setters
     * always pass 0, and the stop click checks this value for 11, 12 and 15.
     */
    var mode = 0

    interface ModeListener {
        /**
         * Notifies the selected editor tool
         */
         fun editorToolChanged(tool: Common.EditorTools)

        /**
         * Specific mode
         */
         fun setMode(mode: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.h501m_five_mode_dialog, container, false)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        // Throws if the host activity does not implement ModeListener.
        listener = activity as ModeListener
        mMyHandler = MyHandler(this)
        onclickOption()
        return view
    }

    inner class MyHandler(activity: Fragment) : Handler() {
        /**
         * Holds the fragment weakly; handleMessage returns at once once the fragment has been
         * collected.
         */
        var mActivityReference = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (mActivityReference.get() == null) {
                return
            }
            when (msg.what) {
                else -> {
                }
            }
        }
    }

    private fun setTool(tool: Common.EditorTools){
        listener?.editorToolChanged(tool)
    }

    private fun onclickOption(){
        /**
         * Opens the mode panel
         */
        view?.findViewById<ImageView>(R.id.alretraMenuRockerBtnOpen)?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        /**
                         * Ignored while rocker mode is active
                         */
                        if(!PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application,"H501M_ROCKER_DOING",false)) {
                            // NONE is sent before MODE, so the listener sees a reset before the
                            // mode tool is chosen.
                            setTool(Common.EditorTools.NONE)
                            setTool(Common.EditorTools.MODE)
                        }
                    }
                })
        /**
         * close Mode
         */
        view?.findViewById<PercentLinearLayout>(R.id.modeRunningLay)?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        setTool(Common.EditorTools.NONE)
                        // Checks run in priority order: detection or modes 11, 12 and 15, then
                        // delay, then full scenery, and otherwise STOP_ALLMODE. For example, with
                        // delay mode on and mode 11, stopDetectionMode is sent.
                        if(isDetectionMode || 11 == mode || 12 == mode || 15 == mode){//detection mode and modes 11, 12, 15
                            setTool(Common.EditorTools.stopDetectionMode)
                        }else if(isDelayMode){//Delay mode
                            setTool(Common.EditorTools.stopDelayMode)
                        }else if(isFullScenery) {//Full scenery mode
                            setTool(Common.EditorTools.stopFullSceneryMode)
                        }else{
                            setTool(Common.EditorTools.STOP_ALLMODE)
                        }
                    }
                })
    }

    /**
     * Shows the mode layouts
     */
    fun showModeView(show:Boolean){
        /**
         * Only while no mode is running
         */
        if(!running) {
            // When show is true, only the running layout is hidden and the open and closed layouts
            // stay as they are. When show is false, the panel switches to the closed layout.
            view?.findViewById<PercentLinearLayout>(R.id.modeRunningLay)?.visibility = View.GONE
            if (!show) {
                view?.findViewById<PercentLinearLayout>(R.id.modeCloseLay)?.visibility = View.VISIBLE
                view?.findViewById<PercentLinearLayout>(R.id.modeOpenLay)?.visibility = View.GONE
            }
        }
    }

    /**
     * Operation state
     * @param mode the current mode
     */
    fun runningMode(mRunning:Boolean,mode:Int){
        // A flag of false is overridden while delay or full scenery mode is on. For example,
        // runningMode(false, 0) with isDelayMode true keeps the running layout visible.
        var mRuning = mRunning
        if (isDelayMode || isFullScenery) {
            mRuning = true
        }
        this.mode = mode
        if(mRuning){
            view?.findViewById<PercentLinearLayout>(R.id.modeRunningLay)?.visibility = View.VISIBLE
            view?.findViewById<PercentLinearLayout>(R.id.modeCloseLay)?.visibility = View.GONE
            view?.findViewById<PercentLinearLayout>(R.id.modeOpenLay)?.visibility = View.GONE
        }else{
            view?.findViewById<PercentLinearLayout>(R.id.modeRunningLay)?.visibility = View.GONE
            if(running){
                // running must become false before showModeView is called, because its !running
                // guard would otherwise skip the switch to the closed layout.
                running = mRuning
                showModeView(false)
            }
        }
        // Stores the effective state, including the override above, so later showModeView calls
        // are blocked while a mode is active.
        running = mRuning
    }

    /**
     * Detection mode
     */
    fun detectionMode(status:Boolean){
        isDetectionMode = status
        // Passes mode 0, so the stop click selects stopDetectionMode through isDetectionMode
        // rather than the mode number.
        runningMode(status,0)
    }

    /**
     * Delay mode
     */
    fun setDelaynMode(status:Boolean){
        // runningMode is called only on an actual change; the flag is updated first, so
        // runningMode sees the new value of isDelayMode.
        if(isDelayMode != status){
             isDelayMode = status
             runningMode(status,0)
        }
        isDelayMode = status
    }

    /**
     * Full scenery mode
     */
    fun setFullSceneryMode(status:Boolean){
        // As with delay mode, runningMode sees the new isFullScenery value, so switching it off
        // leaves running false unless delay mode is on.
        if(isFullScenery != status){
            isFullScenery = status
            runningMode(status,0)
        }
        isFullScenery = status
    }

    fun opentBtnEnable(enable:Boolean){
        // A disabled button ignores clicks, so the open-button handler above does not run.
        view?.findViewById<ImageView>(R.id.alretraMenuRockerBtnOpen)?.isEnabled=enable
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending messages and callbacks, then drops the handler so it cannot deliver to
        // this destroyed fragment.
        cleanHandler()
    }

    private fun cleanHandler() {
        if(mMyHandler != null) {
           mMyHandler?.removeCallbacksAndMessages(null)
        }
        mMyHandler = null
    }
}
