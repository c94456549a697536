/*
 * Runs the right-hand control panel of the drone screen. It has camera buttons (photo/video
 * toggle, shutter, album preview), waypoint editing buttons, and, on H117A/H117P models, a gimbal
 * slider with up and down buttons. Button taps become Common.EditorTools values sent to the host
 * activity through RightOptionListener. Slider and button moves become an (offset, range) pair
 * sent through sentCloundStatic. The slider geometry (ballHight, bgHight, startY) is measured
 * lazily, and translationYCurren holds the ball offset shared by drag, tap and long press. Several
 * Handler timers apply cooldowns and repeats, and the static H501mCloundControlView.isScreenToach
 * flag separates a long press from a tap. Outside callers drive the display through currentStatus,
 * setCameraType, isDelayCamRunning and setBall after onCreateView has run.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.percent.PercentFrameLayout
import android.support.percent.PercentLinearLayout
import android.support.percent.PercentRelativeLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501mCloundControlRightView
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501mCloundControlView
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CameraParamenter
import kotlin.math.abs

/**
 * The host activity must implement RightOptionListener, and onCreateView casts it to that type.
 * All view lookups go through the inflated root held in view, so they use safe calls and do
 * nothing before inflation.
 */
class RightOptionFragment : Fragment() {
    /**
     * Root view inflated in onCreateView. Lookups on it return null until then, so most setters
     * here silently do nothing if called too early.
     */
    internal var view: View? = null
    /**
     * Mission taken from the application in onCreateView. doClearMissionConfirmation reads its
     * item count to decide between a notice and a confirmation dialog.
     */
    private var mission: H501MMission? = null
    /**
     * Assigned to the host activity in onCreateView. Every tool change and gimbal value leaves the
     * fragment through this reference.
     */
    var listener: RightOptionListener? = null
    private var drone: AlretraDrone? = null
    /**
     * Last value passed to albumBtEnable. The preview button's enabled state and alpha are only
     * rewritten when a call flips it.
     */
    var canInAlbum = false
    private lateinit var app: AlretraDroneApplication
    var cloundMoveListener: H501mCloundControlRightView.CloundMoveRightListener = object : H501mCloundControlRightView.CloundMoveRightListener {
        override fun cloundMoveY(moveY: Float) {
        }

        override fun cloundMoveRoulr() {
        }
    }
    /**
     * Drag state of the gimbal ball. isPressing is set on touch down and cleared if the finger
     * moves more than 20 px before the long press begins. isLongClicking is set by
     * longPressRunnable 200 ms after the down, but only while isPressing still holds. Only then do
     * move events drive the ball.
     */
    private var isPressing: Boolean = false
    private var isLongClicking: Boolean = false
    /**
     * Raw screen coordinates of the last down on the ball, used for the 20 px movement check in
     * ACTION_MOVE.
     */
    private var touchX: Float = 0.toFloat()
    private var touchY: Float = 0.toFloat()
    /**
     * Slider geometry filled by getViewDatas. Zero means not measured yet, so each entry point
     * re-measures while any of the three is zero. The ball's travel range is bgHight - ballHight;
     * for example, a 300 px track with a 60 px ball gives 240 px.
     */
    var ballHight: Int = 0
    var bgHight: Int = 0
    var startY: Int = 0
    /**
     * Time of the last down on the up or down button. Both button listeners share it to measure
     * how long the press lasted.
     */
    var downTimem: Long = 0
    /**
     * Current ball offset in pixels from the top of the track. setBallPosition keeps it within 0
     * to bgHight - ballHight.
     */
    var translationYCurren: Float = 0.toFloat()
    /**
     * True for 1.5 s after a photo/video toggle tap. During that time setCameraType leaves the
     * toggle's dimmed alpha alone until fClickgRun restores it.
     */
    var changeClicking = false
    private var fClickHander = Handler()
    /**
     * Records which button started the current press: true for up, false for down.
     * upLongPressRunnable reads it to choose direction and speed.
     */
    var isUplongClickType = true

    /**
     * delayCamRunning and delayStatus are set only by isDelayCamRunning. They freeze the camera
     * icons for types 1-3 and pick the shutter tool while time-lapse is starting or paused.
     */
    var delayCamRunning = false
    var delayStatus = 0

    /**
     * Ends the 1.5 s toggle cooldown started in onclickOption. It restores the toggle's full alpha
     * and lets setCameraType manage that alpha again.
     */
    private var fClickgRun: Runnable = object : Runnable {
        override fun run() {
            fClickHander.removeCallbacksAndMessages(null)
            changeButtonEnable(true)
            changeClicking = false
        }
    }

    /**
     * Callbacks into the host activity for tool selection and gimbal control.
     */
    interface RightOptionListener {

        /**
         * The button handlers in onclickOption send NONE first and then the chosen tool, so the
         * host can reset before switching.
         */
        fun editorToolChanged(tool: Common.EditorTools)

        /**
         * moveY is the ball offset in pixels and total is the travel range (bgHight - ballHight),
         * so the receiver can work out the fraction.
         */
        fun sentCloundStatic(moveY: Float, total: Float)

        /**
         * Sent after a screen-touch speed value has been written to airBaseParameters, so the
         * receiver can pick up the new speed.
         */
        fun sentCloundSpeek()

        /**
         * Sent instead of moving the ball when the drone reports new-raw mode and is not
         * detecting: type 1 comes from the up button, 2 from the down button.
         */
        fun sentCloundClick(type: Int)
    }

    /**
     * Re-enables the shutter button 1.5 s after a shutter tap made while the camera is in mode 0.
     */
    private val camHandler = Handler()
    private val camRunnable = object : Runnable {
        override fun run() {
            camHandler.removeCallbacksAndMessages(null)
            cameraPhotosOrVideoBtEnable(true)
        }
    }
    /**
     * Fires 200 ms after a down on the ball and promotes the touch to a drag only if it has not
     * been cancelled by movement or release.
     */
    private val longPressHandler = Handler()
    private val longPressRunnable = object : Runnable {
        override fun run() {
            longPressHandler.removeCallbacksAndMessages(null)
            if (isPressing) {
                this@RightOptionFragment.isLongClicking = true
            }
        }
    }
    /**
     * Drags the gimbal ball directly. It ignores every event while relaysettingC is set or the
     * drone is in new-raw mode. It returns true on every path, so it consumes all touches on the
     * ball.
     */
    internal var onBallTouchListener: View.OnTouchListener = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_MOVE -> {
                if (!this@RightOptionFragment.relaysettingC && !drone?.airBaseParameters?.isNewRaw!!) {
                    if (!isLongClicking) {
                        // Movement of more than 20 px on either axis before the long press begins
                        // cancels the pending drag.
                        if (abs(motionEvent.rawX - touchX) > 20 || abs(motionEvent.rawY - touchY) > 20) {
                            isPressing = false
                        }
                    }
                    if (isLongClicking) {
                        // The offset is raw Y minus the track's window top. For example, with
                        // startY 400, bgHight 300 and ballHight 60 (range 240): raw Y 500 sends
                        // (100, 240); raw Y 650 is past 640 and pins the ball at 240; raw Y 390 is
                        // above the track and changes nothing.
                        if (motionEvent.rawY > startY)
                            if (motionEvent.rawY < startY + bgHight - ballHight) {
                                setBallPosition((motionEvent.rawY - startY).toFloat())
                                listener?.sentCloundStatic((motionEvent.rawY - startY).toFloat(), (bgHight - ballHight).toFloat())
                            } else {
                                setBallPosition((bgHight - ballHight).toFloat())
                                listener?.sentCloundStatic((bgHight - ballHight).toFloat(), (bgHight - ballHight).toFloat())
                            }
                    }
                }
            }
            // On release or cancel, the ball is dimmed back to 0.7 and both drag flags are
            // cleared. A long-press timer still pending then finds isPressing false and does
            // nothing.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                if (!this@RightOptionFragment.relaysettingC && !drone?.airBaseParameters?.isNewRaw!!) {
                    this@RightOptionFragment.view?.findViewById<Button>(R.id.setCameraRightBall)?.alpha = 0.7f
                    isLongClicking = false
                    isPressing = false
                }
            }
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                if (!this@RightOptionFragment.relaysettingC && !drone?.airBaseParameters?.isNewRaw!!) {
                    this@RightOptionFragment.view?.findViewById<Button>(R.id.setCameraRightBall)?.alpha = 1.0f
                    this@RightOptionFragment.isLongClicking = false
                    this@RightOptionFragment.isPressing = true
                    // Starts the 200 ms long-press timer; the ball only follows the finger after
                    // it fires.
                    longPressHandler.postDelayed(longPressRunnable, 200)
                    this@RightOptionFragment.touchX = motionEvent.rawX
                    this@RightOptionFragment.touchY = motionEvent.rawY
                    // Heights are zero before layout, so measuring is retried on each down until
                    // all three values are known.
                    if (this@RightOptionFragment.ballHight == 0 || this@RightOptionFragment.bgHight == 0 || this@RightOptionFragment.startY == 0) {
                        getViewDatas()
                    }
                }
            }
        }
        return@OnTouchListener true
    }
    /**
     * Up button. A short tap steps the ball up by one part. Holding past 300 ms starts
     * upLongPressRunnable, which either moves the ball continuously or, in new-raw mode, sets a
     * screen-touch speed. The handler returns true on every path.
     */
    internal var cameraUpTouchListener: View.OnTouchListener = View.OnTouchListener { view, event ->
        val actionMasked = event.action
        if (this@RightOptionFragment.ballHight == 0 || this@RightOptionFragment.bgHight == 0 || this@RightOptionFragment.startY == 0) {
            getViewDatas()
        }
        when (actionMasked and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                isUplongClickType = true
                this@RightOptionFragment.downTimem = System.currentTimeMillis()
                LogX.e("ACTION_POINTER_DOWN--------------" + this@RightOptionFragment.downTimem)
                // The long-press repeat starts 300 ms after the down unless a release cancels it
                // first.
                this@RightOptionFragment.upLongPressHandler.postDelayed(this@RightOptionFragment.upLongPressRunnable, 300)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                // Stops any running or pending long-press repeat before the tap check.
                upLongPressHandler.removeCallbacksAndMessages(null)
                val time = System.currentTimeMillis() - this@RightOptionFragment.downTimem
                // A release 20-500 ms after the down is a tap, unless a long press has already
                // set the screen-touch speed. Other releases fall through to the speed reset below.
                if (time < 500 && time > 20 && !H501mCloundControlView.isScreenToach) {
                    LogX.e("ACTION_POINTER_DOWN--------------点击点击")
                    // In new-raw mode, when not detecting, the tap is sent as click type 1 and the
                    // ball is not moved locally.
                    if (drone?.airBaseParameters != null && drone?.airBaseParameters?.isNewRaw == true) {
                        if (!drone?.airBaseParameters?.isDetectioning!!) {
                            listener?.sentCloundClick(1)
                            return@OnTouchListener true
                        }
                    }
                    // The step is the travel range divided by totalPart using integer division,
                    // then converted to float. A range of 240 with totalPart 100 gives 2 px per
                    // tap. Any range under 100 gives 0, so taps do not move the ball.
                    translationYCurren -= ((bgHight - ballHight) / totalPart).toFloat()
                    if (translationYCurren < 0) {
                        translationYCurren = 0F
                    }
                    setBallPosition(translationYCurren)
                    listener?.sentCloundStatic(translationYCurren, (bgHight - ballHight).toFloat())
                    return@OnTouchListener true
                }
                // Releases outside the 20-500 ms tap window, or after a long press, end up here.
                // They restore speed value 4500, notify the host and clear the shared long-press
                // flag.
                drone?.airBaseParameters?.setYtScreenTouchSpeedValue(4500)
                listener?.sentCloundSpeek()
                H501mCloundControlView.isScreenToach = false
            }
        }
        return@OnTouchListener true
    }
    /**
     * Down button, mirroring cameraUpTouchListener. Taps move the ball toward the bottom of the
     * track, and long presses use isUplongClickType false.
     */
    internal var cameraDownTouchListener: View.OnTouchListener = View.OnTouchListener { view, event ->
        val actionMasked = event.action
        if (this@RightOptionFragment.ballHight == 0 || this@RightOptionFragment.bgHight == 0 || this@RightOptionFragment.startY == 0) {
            getViewDatas()
        }
        when (actionMasked and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // Tells upLongPressRunnable to move down and to use speed 5500 in new-raw mode.
                isUplongClickType = false
                this@RightOptionFragment.downTimem = System.currentTimeMillis()
                this@RightOptionFragment.upLongPressHandler.postDelayed(this@RightOptionFragment.upLongPressRunnable, 300)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                upLongPressHandler.removeCallbacksAndMessages(null)
                val time = System.currentTimeMillis() - this@RightOptionFragment.downTimem
                if (time < 500 && time > 20 && !H501mCloundControlView.isScreenToach) {
                    if (drone?.airBaseParameters != null && drone?.airBaseParameters?.isNewRaw == true) {
                        if (!drone?.airBaseParameters?.isDetectioning!!) {
                            // Click type 2 tells the host the down button was tapped in new-raw
                            // mode.
                            listener?.sentCloundClick(2)
                            return@OnTouchListener true
                        }
                    }
                    // Steps down by the same integer part as the up button, clamped at the track
                    // range. For example, offset 239 plus 2 with range 240 becomes 240.
                    translationYCurren += ((bgHight - ballHight) / totalPart).toFloat()
                    if (translationYCurren > (bgHight - ballHight)) {
                        translationYCurren = (bgHight - ballHight).toFloat()
                    }
                    setBallPosition(translationYCurren)
                    listener?.sentCloundStatic(translationYCurren, (bgHight - ballHight).toFloat())
                    return@OnTouchListener true
                }
                drone?.airBaseParameters?.setYtScreenTouchSpeedValue(4500)
                listener?.sentCloundSpeek()
                H501mCloundControlView.isScreenToach = false
            }
        }
        return@OnTouchListener true
    }
    /**
     * Shared by both buttons. Each release clears all its callbacks, which ends the repeat loop
     * below.
     */
    private val upLongPressHandler = Handler()
    /**
     * In new-raw mode, when not detecting, it sets isScreenToach and writes speed 3500 (up) or
     * 5500 (down) once, then stops. The flag keeps a release between 300 and 500 ms from also
     * being handled as a tap. In other modes it moves the ball 1 px and reposts itself every 10
     * ms, about 100 px per second, until the button is released.
     */
    private val upLongPressRunnable = object : Runnable {
        override fun run() {
            LogX.e("ACTION_POINTER_DOWN--------------长按")
            if (isUplongClickType) {
                if (drone?.airBaseParameters != null && drone?.airBaseParameters?.isNewRaw == true) {
                    if (!drone?.airBaseParameters?.isDetectioning!!) {
                        H501mCloundControlView.isScreenToach = true
                        drone?.airBaseParameters?.setYtScreenTouchSpeedValue(3500)
                        listener?.sentCloundSpeek()
                        return
                    }
                }
                // Moves one pixel toward the top of the track and clamps at 0.
                translationYCurren -= 1
                if (translationYCurren < 0) {
                    translationYCurren = 0F
                }
                setBallPosition(translationYCurren)
                listener?.sentCloundStatic(translationYCurren, (bgHight - ballHight).toFloat())
                // Reposts itself; only the removeCallbacksAndMessages in the release branches or
                // in onDestroy stops the loop.
                upLongPressHandler.postDelayed(this, 10)
            } else {
                if (drone?.airBaseParameters != null && drone?.airBaseParameters?.isNewRaw == true) {
                    if (!drone?.airBaseParameters?.isDetectioning!!) {
                        H501mCloundControlView.isScreenToach = true
                        drone?.airBaseParameters?.setYtScreenTouchSpeedValue(5500)
                        listener?.sentCloundSpeek()
                        return
                    }
                }
                // Moves one pixel toward the bottom of the track and clamps at the track range.
                translationYCurren += 1
                if (translationYCurren > (bgHight - ballHight)) {
                    translationYCurren = (bgHight - ballHight).toFloat()
                }
                setBallPosition(translationYCurren)
                listener?.sentCloundStatic(translationYCurren, (bgHight - ballHight).toFloat())
                upLongPressHandler.postDelayed(this, 10)
            }
        }
    }
    /**
     * Set through relaySettingCloud. While true, ball drags are ignored; the up and down buttons
     * do not check it.
     */
    var relaysettingC = false
    /**
     * Inflates the layout and sets the default camera icons. It then binds the host activity and
     * the application's drone before wiring clicks, since the click handlers read both. Next it
     * applies the saved window tag with mode 1. Gimbal controls are installed only for H117A and
     * H117P; for other models the album preview button is hidden.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {

        view = inflater.inflate(R.layout.h501m_option_right_fragment, container, false)
        view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.setImageResource(R.drawable.h501m_camera_pic_preview_btn_bg)
        view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.setImageResource(R.drawable.h501m_camera_pic_mode_btn_bg)
        view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.setImageResource(R.drawable.h501m_camera_video_touch_btn_bg)
        // The host activity must implement RightOptionListener and its application must be a
        // AlretraDroneApplication, or these casts throw.
        listener = activity as RightOptionListener
        app = (activity?.application) as AlretraDroneApplication
        drone = app.drone
        onclickOption()
        mission = app?.h501mMission
        // SHOW_WINDOW_TAG defaults to 1, which selects the map-side layout in currentStatus.
        val windowTag = PreferenceUtils.getPrefInt(activity as Context?, "SHOW_WINDOW_TAG", 1)
        currentStatus(windowTag, 1)
        val mode = app.drone.airBaseParameters.airSelectMode
        if ("H117A" == mode || "H117P" == mode) {
            initCloundView()
        } else {
            view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.visibility = View.GONE
        }
        return view
    }

    /**
     * Resets only the toggle and shutter icons to their disconnected images; enabled state and
     * alpha are left as they were.
     */
    fun onDisconnection() {
        //连接断开时恢复默认图标
        view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.setImageResource(R.drawable.h501m_video)
        view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.setImageResource(R.drawable.h501m_click)
    }

    /**
     * show true hides the panel with an outgoing animation, and false shows it with an incoming
     * one. It uses getView()!!, so it must only be called while the fragment's view exists.
     */
    fun hintRight(show: Boolean) {
        if (show) {
            getView()!!.findViewById<PercentLinearLayout>(R.id.rightRootView)?.visibility = View.GONE
            getView()!!.findViewById<PercentLinearLayout>(R.id.rightRootView)?.animation = AnimationUtils.makeOutAnimation(activity, true)
        } else {
            getView()!!.findViewById<PercentLinearLayout>(R.id.rightRootView)?.visibility = View.VISIBLE
            getView()!!.findViewById<PercentLinearLayout>(R.id.rightRootView)?.animation = AnimationUtils.makeInAnimation(activity, false)
        }
    }

    /**
     * window 1 hides the camera tools. Mode 2 or 5 then shows the waypoint panel, with its text
     * set to the drone label for mode 2 or the stop label for mode 5. Modes 1, 3 and 4 hide it,
     * and other modes change nothing. Any other window value shows the camera tools, hides the
     * waypoint panel and shows the record timer if the drone reports recording.
     */
    fun currentStatus(window: Int, mode: Int) {
        if (window == 1) {
            when (mode) {
                1, 3, 4 -> {
                    showCameraLeftTools(false)
                    showMapRightLayTwo(false)
                }
                2 -> {
                    showCameraLeftTools(false)
                    showMapRightLayTwo(true)
                    setLeftWaypointText(true)
                }
                5 -> {
                    showCameraLeftTools(false)
                    showMapRightLayTwo(true)
                    setLeftWaypointText(false)
                }
            }
        } else {
            showCameraLeftTools(true)
            showMapRightLayTwo(false)
            if (drone != null) {
                if (drone?.airMode?.isRecord!!) {
                    showRecTime(true)
                }
            }
        }
    }

    /**
     * Hiding the camera tools also hides the record timer, so it cannot stay visible on the map
     * layout.
     */
    private fun showCameraLeftTools(show: Boolean) {
        if (show) {
            this@RightOptionFragment.view?.findViewById<PercentRelativeLayout>(R.id.cameraLeftTools)?.visibility = View.VISIBLE
        } else {
            this@RightOptionFragment.view?.findViewById<PercentRelativeLayout>(R.id.cameraLeftTools)?.visibility = View.GONE
            showRecTime(false)
        }
    }

    fun showRecTime(show: Boolean) {
        if (show) {
            this@RightOptionFragment.view?.findViewById<PercentFrameLayout>(R.id.alretraRecTimeLay)?.visibility = View.VISIBLE
        } else {
            this@RightOptionFragment.view?.findViewById<PercentFrameLayout>(R.id.alretraRecTimeLay)?.visibility = View.GONE
        }
    }

    /**
     * Shows the given text unchanged; formatting is up to the caller.
     */
    fun setAlretraCameraRecTime(time: String) {
        this@RightOptionFragment.view?.findViewById<TextView>(R.id.alretraCameraRecTime)?.text = time
    }

    /**
     * Hiding the waypoint panel also closes its three sub-panels.
     */
    private fun showMapRightLayTwo(show: Boolean) {
        if (show) {
            this@RightOptionFragment.view?.findViewById<PercentLinearLayout>(R.id.mapRightLayTwo)?.visibility = View.VISIBLE
        } else {
            this@RightOptionFragment.view?.findViewById<PercentLinearLayout>(R.id.mapRightLayTwo)?.visibility = View.GONE
            dismissAllSecondView()
        }
    }

    /**
     * Plays the outgoing animation only for sub-panels that are currently visible, so panels that
     * are already hidden do not animate. It then sets all three to GONE.
     */
    fun dismissAllSecondView() {
        if (view?.findViewById<PercentLinearLayout>(R.id.alretraWayDraw)?.visibility == View.VISIBLE) {
            view?.findViewById<PercentLinearLayout>(R.id.alretraWayDraw)?.animation = AnimationUtils.makeOutAnimation(activity, true)
        }
        view?.findViewById<PercentLinearLayout>(R.id.alretraWayDraw)?.visibility = View.GONE
        if (view?.findViewById<PercentLinearLayout>(R.id.alretraDeletPiont)?.visibility == View.VISIBLE) {
            view?.findViewById<PercentLinearLayout>(R.id.alretraDeletPiont)?.animation = AnimationUtils.makeOutAnimation(activity, true)
        }
        view?.findViewById<PercentLinearLayout>(R.id.alretraDeletPiont)?.visibility = View.GONE
        if (view?.findViewById<PercentLinearLayout>(R.id.alretraGuidePiont)?.visibility == View.VISIBLE) {
            view?.findViewById<PercentLinearLayout>(R.id.alretraGuidePiont)?.animation = AnimationUtils.makeOutAnimation(activity, true)
        }
        view?.findViewById<PercentLinearLayout>(R.id.alretraGuidePiont)?.visibility = View.GONE
    }

    /**
     * Attaches the click handlers. Apart from the camera toggle and shutter, each handler does
     * nothing while the H501M_ROCKER_DOING preference is true. Waypoint editing actions are
     * refused with a 1 s notice while the drone is in waypoint mode.
     */
    private fun onclickOption() {
        view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.setOnClickListener {
            // When the 1500 ms fast-click guard lets the tap through, the toggle is dimmed and
            // changeClicking is held for 1.5 s until fClickgRun restores it.
            if (Utils.isCameraChangeFastClick(1500)) {
                return@setOnClickListener
            }
            changeClicking = true
            changeButtonEnable(false)
            fClickHander.postDelayed(fClickgRun,1500)
            setTool(Common.EditorTools.NONE)
            setTool(Common.EditorTools.videoOrPic)

        }
        view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.setOnClickListener {
            // The shutter is disabled before the fast-click check. In camera mode 0, even a tap
            // that the guard rejects dims the shutter for 1.5 s.
            if (drone?.hCamera != null) {
                if (drone?.hCamera?.cameraMode == 0) {
                    cameraPhotosOrVideoBtEnable(false)
                    camHandler.postDelayed(camRunnable, 1500)
                }
            }
            if (Utils.isCameraChangeFastClick2(1500)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            // The shutter's meaning depends on the time-lapse state. While starting it sends
            // delayCamSuspend, while paused it sends restartDelayMode, and otherwise it sends
            // selectPhotoVideo.
            if (delayStatus == CameraParamenter.DelayCamCurrentStatus.cam_tlapse_status_starting.value) {
                setTool(Common.EditorTools.delayCamSuspend)
            } else if (delayStatus == CameraParamenter.DelayCamCurrentStatus.cam_tlapse_status_pause.value) {
                setTool(Common.EditorTools.restartDelayMode)
            } else {
                setTool(Common.EditorTools.selectPhotoVideo)
            }
        }
        view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.setOnClickListener {
            val airBaseParameters = app.drone.airBaseParameters
            val mode = airBaseParameters.airSelectMode
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                return@setOnClickListener
            }
            // Taps within the 800 ms guard window are dropped before any tool is sent.
            if (Utils.isCameraFastClick(800)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            setTool(Common.EditorTools.PreviewPic)
        }
        // The three panel buttons animate their sub-panel in only when it is currently GONE, then
        // make it visible; a second tap just keeps it shown.
        view?.findViewById<LinearLayout>(R.id.rightDrawRoute)?.setOnClickListener {
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            if (view?.findViewById<PercentLinearLayout>(R.id.alretraWayDraw)?.visibility == View.GONE) {
                view?.findViewById<PercentLinearLayout>(R.id.alretraWayDraw)?.animation = AnimationUtils.makeInAnimation(activity, false)
            }
            view?.findViewById<PercentLinearLayout>(R.id.alretraWayDraw)?.visibility = View.VISIBLE
        }
        view?.findViewById<LinearLayout>(R.id.rightDeleteRoute)?.setOnClickListener {
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            if (view?.findViewById<PercentLinearLayout>(R.id.alretraDeletPiont)?.visibility == View.GONE) {
                view?.findViewById<PercentLinearLayout>(R.id.alretraDeletPiont)?.animation = AnimationUtils.makeInAnimation(activity, false)
            }
            view?.findViewById<PercentLinearLayout>(R.id.alretraDeletPiont)?.visibility = View.VISIBLE
        }
        view?.findViewById<LinearLayout>(R.id.rightGuide)?.setOnClickListener {
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            if (view?.findViewById<PercentLinearLayout>(R.id.alretraGuidePiont)?.visibility == View.GONE) {
                view?.findViewById<PercentLinearLayout>(R.id.alretraGuidePiont)?.animation = AnimationUtils.makeInAnimation(activity, false)
            }
            view?.findViewById<PercentLinearLayout>(R.id.alretraGuidePiont)?.visibility = View.VISIBLE
        }
        view?.findViewById<ImageView>(R.id.alretraWayLine)?.setOnClickListener {
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            // Drawing a route line is blocked while the drone is in waypoint mode.
            if (drone?.airMode?.isWaypointMode!!) {
                commNotify(AlretraDroneApplication.application.getString(R.string.h501m_on_waypoint_forbidden), 1000)
            } else {
                setTool(Common.EditorTools.DRAW)
            }
        }
        view?.findViewById<ImageView>(R.id.alretraWayPoint)?.setOnClickListener {
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            if (drone?.airMode?.isWaypointMode!!) {
                commNotify(AlretraDroneApplication.application.getString(R.string.h501m_on_waypoint_forbidden), 1000)
            } else {
                setTool(Common.EditorTools.MARKER)
            }
        }
        view?.findViewById<ImageView>(R.id.alretraDelLine)?.setOnClickListener {
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            if (drone?.airMode?.isWaypointMode!!) {
                commNotify(AlretraDroneApplication.application.getString(R.string.h501m_on_waypoint_forbidden), 1000)
            } else {
                // Deleting the whole route asks for confirmation first; see
                // doClearMissionConfirmation.
                doClearMissionConfirmation()
            }
        }
        view?.findViewById<ImageView>(R.id.alretraDelPoint)?.setOnClickListener {
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            if (drone?.airMode?.isWaypointMode!!) {
                commNotify(AlretraDroneApplication.application.getString(R.string.h501m_on_waypoint_forbidden), 1000)
            } else {
                setTool(Common.EditorTools.TRASH)
            }
        }
        // Start/stop waypoint does not check waypoint mode; its label is set by
        // setLeftWaypointText through currentStatus.
        view?.findViewById<TextView>(R.id.leftWaypoint)?.setOnClickListener {
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            setTool(Common.EditorTools.StartWaypoint)
        }
        view?.findViewById<ImageView>(R.id.alretraFocus)?.setOnClickListener {
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            if (drone?.airMode?.isWaypointMode!!) {
                commNotify(AlretraDroneApplication.application.getString(R.string.h501m_on_waypoint_forbidden), 1000)
            } else {
                setTool(Common.EditorTools.LIGHTHOUSE)
            }
        }
        view?.findViewById<LinearLayout>(R.id.rightUpload)?.setOnClickListener {
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                return@setOnClickListener
            }
            setTool(Common.EditorTools.NONE)
            setTool(Common.EditorTools.uploadWaypoint)
        }
    }

    /**
     * true shows the drone label (window 1, mode 2) and false the stop label (mode 5). It uses
     * getView()!!, so the view must exist.
     */
    private fun setLeftWaypointText(status: Boolean) {
        if (status) {
            getView()!!.findViewById<TextView>(R.id.leftWaypoint)!!.text = app?.resources?.getString(R.string.alretra_501_waypoint_drone)
        } else {
            getView()!!.findViewById<TextView>(R.id.leftWaypoint)!!.text = app?.resources?.getString(R.string.alretra_501_waypoint_stop)
        }
    }

    /**
     * On H117A and H117P the message goes through the drone event bus as a suggestion-type
     * NotifyBean. Other models show a toast. duration is passed through unchanged in both paths.
     */
    fun commNotify(message: String, duration: Int) {
        val mode = app.drone.airBaseParameters.airSelectMode
        if ("H117A" == mode || "H117P" == mode) {
            val bean = NotifyBean(message, AnimMessage.SUGGEST_TYPE, duration)
            app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType
                    .ALRETRA_ZINO_TIPS, bean)
        } else {
            AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), message, duration)
        }
    }


    /**
     * Both branches forward the tool to the listener; with no listener the tool is dropped.
     */
    private fun setTool(tool: Common.EditorTools) {
        if (tool == Common.EditorTools.NONE) {
            listener?.editorToolChanged(tool)
        } else {
            listener?.editorToolChanged(tool)
        }

    }

    fun setUplaodStatu(enable: Boolean) {
        uploadButtonEnable(enable)
    }

    /**
     * The upload button and the delete-route button are enabled together. When disabled, both
     * icons drop to image alpha 80 of 255 and the upload text turns grey.
     */
    private fun uploadButtonEnable(enable: Boolean) {
        if (enable) {
            view?.findViewById<LinearLayout>(R.id.rightUpload)?.setEnabled(true)
            view?.findViewById<TextView>(R.id.alretraUploadText)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.white))
            view?.findViewById<ImageView>(R.id.alretraUploadImage)?.setImageAlpha(255)
            view?.findViewById<ImageView>(R.id.alretraDelLine)?.setEnabled(true)
            view?.findViewById<ImageView>(R.id.alretraDelLine)?.setImageAlpha(255)
        } else {
            view?.findViewById<LinearLayout>(R.id.rightUpload)?.setEnabled(false)
            view?.findViewById<TextView>(R.id.alretraUploadText)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.grey_white_bc))
            view?.findViewById<ImageView>(R.id.alretraUploadImage)?.setImageAlpha(80)
            view?.findViewById<ImageView>(R.id.alretraDelLine)?.setEnabled(false)
            view?.findViewById<ImageView>(R.id.alretraDelLine)?.setImageAlpha(80)
        }
    }

    /**
     * An empty mission (size 0) only shows an 800 ms notice. Otherwise, confirming sends TRASHAll
     * and then sets the upload buttons from whether the mission is empty after that call.
     * Declining just closes the dialog.
     */
    private fun doClearMissionConfirmation() {
        val size = mission?.items?.size!!
        if (size <= 0) {
            var string = resources.getString(R.string.alretra_501_delete_waypoint_notify)
            commNotify(string, 800)
        } else {
            var builder = CustomDialog.Builder(activity as Context)
            builder.setMessage(getString(R.string.dlg_clear_mission_confirm))
            builder.setTitle(R.string.dlg_clear_mission_title)
            builder.setPositiveButton(android.R.string.yes
            ) { di, i ->
                setTool(Common.EditorTools.TRASHAll)
                if (app != null) {
                    if (app.h501mMission.isEmpty) {
                        setUplaodStatu(false)
                    } else {
                        setUplaodStatu(true)
                    }
                }
                di.dismiss()
            }
            builder.setNegativeButton(android.R.string.no) { di, _ -> di.dismiss() }

            val dlg = builder.create()
            dlg.show(this@RightOptionFragment.activity as Activity)
            builder.setCancelable(true)
        }
    }

    /**
     * Icon sets by type: 1 and 2 are the two capture modes with the toggle usable; 3 is the
     * recording icon and 4 the time-lapse suspend icon, both with the toggle dimmed to 0.5; 5 is
     * the shoot icon with the toggle dimmed. While time-lapse runs, types 1-3 are ignored so its
     * icons stay. Other type values change nothing.
     */
    fun setCameraType(type: Int) {
        if (delayCamRunning && (type == 1 || type == 2 || type == 3)) {
            return
        }
        when (type) {
            1 -> {
                view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.setImageResource(R.drawable.h501m_camera_pic_preview_btn_bg)
                view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.setImageResource(R.drawable.h501m_camera_pic_mode_btn_bg)
                view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.setImageResource(R.drawable.h501m_camera_video_touch_btn_bg)
                // During the toggle cooldown the dimmed alpha is kept; fClickgRun restores it when
                // the 1.5 s pass.
                if (!changeClicking) {
                    view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.alpha = 1.0F
                }

            }
            2 -> {
                view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.setImageResource(R.drawable.h501m_camera_pic_preview_btn_bg)
                view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.setImageResource(R.drawable.h501m_shoot)
                view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.setImageResource(R.drawable.h501m_camera_camera_touch_btn_bg)
                if (!changeClicking) {
                    view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.alpha = 1.0F
                }

            }
            3 -> {
                view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.setImageResource(R.drawable.h501m_videoing)
                view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.setImageResource(R.drawable.h501m_camera_pic_preview_btn_bg)
                view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.setImageResource(R.drawable.h501m_camera)
                view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.alpha = 0.5F
            }
            4 -> {
                view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.setImageResource(R.drawable.delay_suspend)
                view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.setImageResource(R.drawable.h501m_camera_pic_preview_btn_bg)
                view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.setImageResource(R.drawable.h501m_camera)
                view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.alpha = 0.5F
            }
            5 -> {
                view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.setImageResource(R.drawable.h501m_shoot)
                view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.setImageResource(R.drawable.h501m_camera_pic_preview_btn_bg)
                view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.setImageResource(R.drawable.h501m_camera)
                view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.alpha = 0.5F
            }
        }
    }

    /**
     * Changes only the toggle's alpha (1.0 or 0.5); the button stays clickable either way.
     */
    fun changeButtonEnable(enable: Boolean) {
        if (enable) {
            view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.alpha = 1.0F
        } else {
            view?.findViewById<ImageView>(R.id.cameraToggleVideoPic)?.alpha = 0.5F
        }
    }

    /**
     * Changes clickable and enabled state only; the shutter's alpha is left as it is.
     */
    fun enablecameraPhotosOrVideo(enable: Boolean) {
        this@RightOptionFragment.view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.isClickable = enable
        this@RightOptionFragment.view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.isEnabled = enable
    }

    /**
     * 设置相册预览按钮是否可以点击，状态变化时才更新
     */
    fun albumBtEnable(enable: Boolean) {
        // canInAlbum starts false, so a first call with false changes nothing on screen, and the
        // button keeps its layout state until a call with true.
        if (enable && !canInAlbum) {
            this@RightOptionFragment.view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.isEnabled = true
            this@RightOptionFragment.view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.alpha = 1.0F
        } else if (!enable && canInAlbum) {
            this@RightOptionFragment.view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.isEnabled = false
            this@RightOptionFragment.view?.findViewById<ImageView>(R.id.cameraPreviewPic)?.alpha = 0.5F
        }
        canInAlbum = enable
    }

    /*
    * 设置拍照按钮是否可用，拍照模式下点击后1.5秒内禁用*/
    private fun cameraPhotosOrVideoBtEnable(enable: Boolean) {
        if (enable) {
            this@RightOptionFragment.view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.isEnabled = true
            this@RightOptionFragment.view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.alpha = 1.0F
        } else {
            this@RightOptionFragment.view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.isEnabled = false
            this@RightOptionFragment.view?.findViewById<ImageView>(R.id.cameraPhotosOrVideo)?.alpha = 0.5F
        }
    }

    /**
     * Shows the gimbal slider and attaches the three touch listeners. The empty click listeners
     * also make the up and down images clickable.
     */
    private fun initCloundView() {
        view?.findViewById<PercentRelativeLayout>(R.id.setCoundLay)?.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout>(R.id.setCameraRightLay)?.visibility = View.VISIBLE
        view?.findViewById<Button>(R.id.setCameraRightBall)?.setOnTouchListener(onBallTouchListener)
        view?.findViewById<Button>(R.id.setCameraRightBall)?.alpha = 0.7f
        view?.findViewById<ImageView>(R.id.cameraUp)?.setOnTouchListener(cameraUpTouchListener)
        view?.findViewById<ImageView>(R.id.cameraUp)?.setOnClickListener { }
        view?.findViewById<ImageView>(R.id.cameraDown)?.setOnTouchListener(cameraDownTouchListener)
        view?.findViewById<ImageView>(R.id.cameraDown)?.setOnClickListener { }
    }

    /**
     * Stores the flag that makes onBallTouchListener ignore drags.
     */
    fun relaySettingCloud(relaysettingC: Boolean) {
        this.relaysettingC = relaysettingC
    }

    /**
     * Reads the track's top in window coordinates and the heights of the ball and track. It throws
     * NullPointerException if the view or either widget is missing. Heights are still 0 before
     * layout, which is why callers retry while a value is zero.
     */
    private fun getViewDatas() {
        val location = IntArray(2)
        view?.findViewById<RelativeLayout>(R.id.setCameraRightLay)?.getLocationInWindow(location)
        val integer = view?.findViewById<Button>(R.id.setCameraRightBall)?.height ?: null
        if (integer == null) throw NullPointerException()
        ballHight = integer
        val integer1 = view?.findViewById<RelativeLayout>(R.id.setCameraRightLay)?.height ?: null
        if (integer1 == null) throw NullPointerException()
        bgHight = integer1
        startY = location[1]
    }

    /**
     * Stores and applies the offset, clamped to 0 through bgHight - ballHight. With a 240 px
     * range, -5 becomes 0 and 300 becomes 240. Errors while applying are printed and ignored.
     */
    private fun setBallPosition(translationY: Float) {
        translationYCurren = translationY
        try {
            if (translationY < 0) {
                translationYCurren = 0f
            }
            if (translationY > (bgHight - ballHight)) {
                translationYCurren = (bgHight - ballHight).toFloat()
            }
            view?.findViewById<Button>(R.id.setCameraRightBall)?.translationY = translationYCurren
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps angle as a fraction of total onto the track. For example, angle 45 of total 90 with a
     * 240 px range puts the ball at 120 px. It measures the geometry first if it is not known yet.
     */
    fun setBall(angle: Float, total: Int) {
        if (ballHight == 0 || bgHight == 0 || startY == 0) {
            getViewDatas()
        }
        setBallPosition(angle / total * (bgHight - ballHight))
    }

    /**
     * Stops the long-press repeat and the speed-reset timer, and clears the shared static
     * long-press flag so other gimbal views do not see a stale value.
     */
    override fun onDestroy() {
        super.onDestroy()
        upLongPressHandler.removeCallbacksAndMessages(null)
        cspeekHandler.removeCallbacksAndMessages(null)
        H501mCloundControlView.isScreenToach = false
    }

    private val cspeekHandler = Handler()

    /**
     * Restores speed value 4500, notifies the host and clears the long-press flag, the same reset
     * as a button release.
     */
    private val cspeekRunnable = object : Runnable {
        override fun run() {
            cspeekHandler.removeCallbacksAndMessages(null)
            drone?.airBaseParameters?.setYtScreenTouchSpeedValue(4500)
            listener?.sentCloundSpeek()
            H501mCloundControlView.isScreenToach = false
        }
    }

    /**
     * Number of tap steps across the full track. Each tap moves (bgHight - ballHight) / totalPart
     * pixels using integer division.
     */
    var totalPart = 100

    /**
     * Stores the raw status. Starting and paused both mark time-lapse as running and show icon set
     * 4 or 5. Any other status only clears the flag and leaves the icons until the next
     * setCameraType call.
     */
    fun isDelayCamRunning(status: Int) {
        delayStatus = status
        if (status == CameraParamenter.DelayCamCurrentStatus.cam_tlapse_status_starting.value) {
            delayCamRunning = true
            setCameraType(4)
        } else if (status == CameraParamenter.DelayCamCurrentStatus.cam_tlapse_status_pause.value) {
            delayCamRunning = true
            setCameraType(5)
        } else {
            delayCamRunning = false
        }
    }


}
