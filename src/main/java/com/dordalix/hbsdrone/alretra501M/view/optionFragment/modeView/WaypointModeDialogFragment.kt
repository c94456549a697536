package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.dordalix.hbsdrone.utils.CToast
import com.dordalix.hbsdrone.utils.AlretraToast
import com.bridalor.application.AlretraApplication
import com.bridalor.application.AlretraHandleMessageApp
import com.bridalor.drone.AlretraDrone

class WaypointModeDialogFragment : Fragment() {


    internal var view: View? = null
    private val drone: AlretraDrone
    private var app: AlretraDroneApplication? = null
    var listener: WaypointModeDialogListener? = null
    private var mCToast: CToast? = null
    var isSendding: Boolean = false
    var isWayPointFlying = true

    init {
        val application = AlretraApplication.getApplication() as AlretraHandleMessageApp
        drone = application.drone
    }

    interface WaypointModeDialogListener {
        fun suspendWaypoint()
        fun cancelWaypoint()
        fun startWaypoint()
        fun hintWaypoint()
        fun setSpeedWaypoint(speed: Float)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.h501m_mode_waypoint_dialog, container, false)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        // The hosting activity must implement WaypointModeDialogListener, or this cast throws
        // ClassCastException.
        listener = activity as WaypointModeDialogListener
        val mSeekbar = view?.findViewById<SeekBar>(R.id.alretraMapSeekbar)
        mSeekbar?.setOnSeekBarChangeListener(mSseekarListener)
        setView()
        // Polling starts as soon as the view is built and reposts itself every 200 ms until
        // onDestroy removes it; it runs with or without a visible view because each lookup goes
        // through view?.
        SuspendHandler.postDelayed(SuspendkRun, 0)
        return view
    }


     fun setAriHightData(hight: Float){
          // Zero is shown as "0m"; other heights are truncated toward zero, so 12.9 shows "12m".
          if (hight == 0f){
              view?.findViewById<TextView>(R.id.ariHightThree)?.text = "0" + "m"
          }else{
              val str = hight.toInt().toString() + "m"
              view?.findViewById<TextView>(R.id.ariHightThree)?.text = str
          }
     }

    var mSseekarListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener{
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

            // Set while dragging so the 200 ms poll does not move the thumb under the user's
            // finger.
            isSendding = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Seekbar progress maps to speed in steps of 0.1 m/s, starting at 1 m/s
            val fspeek =  ((seekBar.progress + 10) / 10.0f)
            listener?.setSpeedWaypoint(fspeek)
            val s = CommonTools.floatFormat_OnePoint(fspeek)
            view?.findViewById<TextView>(R.id.setSpeed)?.text = s + "m/s"
            // Starts the countdown that clears isSendding. A second release before it ends posts
            // another runnable, so both advance totoalsecond and the hold ends sooner.
            setSpeekHandler.postDelayed(setSpeekRun,1000)
            isSendding = true
        }

    }

     fun commNotify(message: String, duration: Int) {
        val alretraToast = AlretraToast.getAlretraToast()
        alretraToast.showToastMessage(AlretraApplication.getApplication(), message, duration)
    }


    fun setView(){
        view?.findViewById<ImageView>(R.id.modedialogBack)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.shutdown)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.leftBtn)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.cancelWaypoint()
            }
        })
        view?.findViewById<Button>(R.id.rightBtn)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.hintWaypoint()
            }
        })
        view?.findViewById<Button>(R.id.suspendMode)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (isWayPointFlying){
                        listener?.suspendWaypoint()
                    }else{
                        listener?.startWaypoint()
                    }
                    // The button is disabled for one second after a press so repeated taps don't
                    // send several suspend or start commands before the polled status updates.
                    view?.findViewById<Button>(R.id.suspendMode)?.isEnabled = false
                clickHandler.postDelayed(clickRun,1000)
            }

        })
    }

    var totoalsecond = 0

    /**
     * Only nextPoint is shown; fspeek is ignored here because updateSpeek handles the speed
     * display.
     */
    fun setSpeek(fspeek:Float,nextPoint:Int){

        val str = "" + nextPoint
        view?.findViewById<TextView>(R.id.waypointNumber)?.text = str
    }

    private val setSpeekHandler = Handler()
    // Keeps isSendding set for a few seconds after a speed change so polling doesn't overwrite it
    private val setSpeekRun = object : Runnable{
        override fun run() {
            // Counts one tick per second; isSendding is cleared on the fourth tick, about four
            // seconds after release, and the counter resets to 0 for the next change.
            totoalsecond ++
            if (totoalsecond > 3){
                setSpeekHandler.removeCallbacksAndMessages(null)
                totoalsecond = 0
                isSendding = false
            }else{
                setSpeekHandler.postDelayed(this,1000)
            }

        }
    }

    private val clickHandler = Handler()
    private val clickRun = object:Runnable{
        override fun run() {
            view?.findViewById<Button>(R.id.suspendMode)?.isEnabled = true
            clickHandler.removeCallbacksAndMessages(null)
        }
    }

    private val SuspendHandler =  Handler()
    // Polls the drone's waypoint state every 200 ms
    private val SuspendkRun = object:Runnable{
        override fun run() {

            val waypointModeBean = drone.airMode.waypointModeBean
            updateSpeek(waypointModeBean.speek)
            val waypointMode = drone.airMode.waypointModeBean
            // Status 3 is treated as suspended, so the button offers recovery and a press calls
            // startWaypoint; any other status offers suspend.
            if (waypointMode.status == 3){
                isWayPointFlying = false
                view?.findViewById<Button>(R.id.suspendMode)?.text = AlretraDroneApplication.getApplication().getString(R.string.h501m_recovery)
            }else{
                isWayPointFlying = true
                view?.findViewById<Button>(R.id.suspendMode)?.text = AlretraDroneApplication.getApplication().getString(R.string.h501m_suspend)
            }
            SuspendHandler.postDelayed(this,200)

        }
    }

    fun updateSpeek(fspeek: Float){

        if (!isSendding){
            val s = CommonTools.floatFormat_OnePoint(fspeek)
            view?.findViewById<TextView>(R.id.setSpeed)?.text = s + "m/s"
            // Inverse of the seekbar mapping: 3.5 m/s gives 35 - 10 = 25. Fractions beyond one
            // decimal are truncated by toInt.
            view?.findViewById<SeekBar>(R.id.alretraMapSeekbar)?.progress = (fspeek*10).toInt() - 10


        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the poll handler is cleared here; the speed and click handlers stop on their own
        // after their last tick.
        SuspendHandler.removeCallbacksAndMessages(null)
    }

    fun setSpeekSuccess(status: Boolean){
    }
    fun waypointSuspend(status:Boolean){
    }
}
