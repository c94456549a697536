package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Handler
import android.os.Vibrator
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeChooseDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.SurroundModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointHisMode.WaypointHisModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.study.H501MStudyFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleMapFragment
import com.dordalix.hbsdrone.alretra501M.view.waypoint.MissionDetailFragment
import com.dordalix.hbsdrone.alretra501M.view.widgets.AlphaTextView
import com.dordalix.hbsdrone.alretra501M.view.widgets.CloundMoveListener
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501mCloundControlView
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.service.UDPReceiveJoystickThread

class H501MActivity : BaseActivity(), H501MContract.View,
    H501MGestureMapFragment.OnPathFinishedListener,
    FlyOptionFragment.FlyOptionListener,
    ModeFragment.ModeListener, RightOptionFragment.RightOptionListener,
    RockMapDataFragment.RockMapDataListener,
    OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener,
    GoogleEditorMapFragment.GOnCameraCoordListener,
    H501MStudyFragment.OnStudyVoerListener,
    MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener,
    H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener,
    FollowModeDialogFragment.FollowModeDialogListener,
    SurroundModeDialogFragment.SurroundModeDialogListener,
    WaypointModeDialogFragment.WaypointModeDialogListener,
    WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
    FingerDrawView.FingerDrawViewListener,
    H501MVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener {

    private lateinit var app: AlretraDroneApplication

    private lateinit var drone: AlretraDrone

    var needDealVideoBg: Boolean = false

    private var rightOptionFragment: RightOptionFragment? = null

    lateinit var hpresenter: H501MContract.Presenter

    private var gestureMapFragment: H501MGestureMapFragment? = null

    private var lastServo_raw: Int = 0

    private var showingFollowDialog: Boolean = false

    private var needSetGZCloud = false

    var i: Int = 0

    private var mMyHandler: MyHandler? = null

    private lateinit var UDPRecJoyThread: UDPReceiveJoystickThread

    private var airName = "H501M"

    private val videoBgHander = Handler()

    private val mMyDetetionHandler = MyHandlerDetectin(this)

    private val setGZCloudHander = Handler()

    private val setRockerTimerHander = Handler()

    override fun onStart() {
        super.onStart()
    }

    /**
     * Zeroes all four stick axes when the screen leaves the foreground so the last joystick input
     * is not kept while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        val joystick = drone.joystick
        if (joystick != null) {
            joystick.rudder = 0
            joystick.aileron = 0
            joystick.throttle = 0
            joystick.elevator = 0
        }
    }

    /**
     * Replaces whatever map sits in frmMap with a new gesture map fragment and registers this
     * activity for its path-finished callback.
     */
    override fun switchMap() {
        gestureMapFragment = H501MGestureMapFragment()
        supportFragmentManager.beginTransaction().replace(R.id.frmMap, gestureMapFragment!!)
            .commit()
        gestureMapFragment!!.setOnPathFinishedListener(this)

    }

    /**
     * Teardown order: handlers and dialogs are cleared before super.onDestroy, while the camera
     * view's bitmap is recycled and the detection and cloud handlers are cleared after it. The
     * joystick listener thread is told to stop listening last.
     */
    override fun onDestroy() {
        app.drone.commonButtonStatus.deletePageValue(2)
        setRockerTimerHander?.removeCallbacksAndMessages(null)

        showingFollowDialog = false
        isShowingSurroundDialog(false)

        findViewById<AlphaTextView>(R.id.originalityGO).destroyAlphaTextView()
        hpresenter?.destroy()
        app.stopVideoplayer()
        mMyHandler?.removeCallbacksAndMessages(null)
        videoBgHander?.removeCallbacksAndMessages(null)

        super.onDestroy()

        findViewById<H501mCloundControlView>(R.id.setCameraLay).recycleBitmap()
        mMyDetetionHandler?.removeCallbacksAndMessages(null)

        needSetGZCloud = false
        setGZCloudHander?.removeCallbacksAndMessages(null)
        UDPRecJoyThread.setListenStatus(false)
        System.gc()
    }

    private fun initsetCameraFrame() {
        val setCloud = findViewById<H501mCloundControlView>(R.id.setCameraLay)
        setCloud.setCloundMoveListener(cloundMoveListener, drone)
    }

    var cloundMoveListener = object :
        CloundMoveListener {
        override fun OnMoved(dis: Float) {
            sentClound(dis)
        }

        override fun OnDown() {
            vibrate()
        }

    }

    private fun vibrate() {
        val vib = AlretraApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vib.vibrate(60)
    }

    /**
     * Model choice: H117A and Zino-A are detected by airName, H211A by the drone's selected mode,
     * so both checks can hold and the first branch wins.
     */
    private fun sentClound(moveY: Float) {
        if ("H117A" == airName || "Zino-A" == airName) {
            setH117AClound(moveY)
        } else if ("H211A" == drone.airBaseParameters.airSelectMode) {
            setH211ACamera(moveY)
        }

    }

    /**
     * Absolute positioning: moveY/total is a fraction of the control's length mapped onto the
     * angle span. Unlike the drag path, the new value replaces lastServo_raw instead of adding to
     * it, and setCloundBall is not called here.
     */
    override fun sentCloundStatic(moveY: Float, total: Float) {
        if ("H117A" == airName || "Zino-A" == airName) {


            var _180y = moveY / total
            // For the cloud range the fraction times the span is not offset by the minimum, so a
            // result below minCloundAngle is raised to it by the clamp below.
            lastServo_raw = (_180y * (Constants.maxCloundAngle - Constants.minCloundAngle)).toInt()
            if (lastServo_raw > Constants.maxCloundAngle) {
                lastServo_raw = Constants.maxCloundAngle
            }
            if (lastServo_raw < Constants.minCloundAngle) {
                lastServo_raw = Constants.minCloundAngle
            }
            hpresenter.sendCloudPlatform(lastServo_raw)
        } else if ("H211A" == drone.airBaseParameters.airSelectMode) {

            var _180y = moveY / total
            // The steer value is offset by a fixed 1000 before clamping, so a fraction of 0 maps
            // to 1000 rather than to minSteerAngle unless the clamp changes it.
            lastServo_raw =
                (_180y * (Constants.maxSteerAngle - Constants.minSteerAngle)).toInt() + 1000
            if (lastServo_raw > Constants.maxSteerAngle) {
                lastServo_raw = Constants.maxSteerAngle
            }
            if (lastServo_raw < Constants.minSteerAngle) {
                lastServo_raw = Constants.minSteerAngle
            }
            hpresenter.sendCloudPlatform(lastServo_raw)
        }
    }

    /**
     * Incremental gimbal step from a drag: moveY is capped at 400, every 10 units counts as one
     * degree, and each degree is scaled to the servo span divided by 90, then added to the last
     * position and clamped to the cloud-angle range.
     */
    private fun setH117AClound(moveY: Float) {
        var y = moveY
        if (y > 400) {//大于400直接给上限
            y = 400f
        }
        val x = 10f//10f == 1度
        // Integer arithmetic: the rounded degree count is multiplied by the span before dividing
        // by 90, so small spans are not lost to truncation; e.g. moveY 400 gives 40 degrees times
        // span over 90.
        val s =
            Math.round(y / x) * (Constants.maxCloundAngle - Constants.minCloundAngle) / 90 //每1度在云台的角度
        lastServo_raw += s
        if (lastServo_raw > Constants.maxCloundAngle) {
            lastServo_raw = Constants.maxCloundAngle
        }
        if (lastServo_raw < Constants.minCloundAngle) {
            lastServo_raw = Constants.minCloundAngle
        }
        hpresenter.sendCloudPlatform(lastServo_raw)
        setCloundBall(lastServo_raw)
    }

    /**
     * Same incremental scheme as the H117A path but with the steer range: 2 units of moveY per
     * degree, span divided by 255, clamped to the steer range and sent as a steering command
     * rather than a cloud-platform command.
     */
    private fun setH211ACamera(moveY: Float) {
        var y = moveY
        if (y > 400) {//大于400直接给上限
            y = 400f
        }

        val x = 2f//2f == 1度
        val s =
            Math.round(y / x) * (Constants.maxSteerAngle - Constants.minSteerAngle) / 255 //每1度在舵机的角度
        lastServo_raw += s
        if (lastServo_raw > Constants.maxSteerAngle) {
            lastServo_raw = Constants.maxSteerAngle
        }
        if (lastServo_raw < Constants.minSteerAngle) {
            lastServo_raw = Constants.minSteerAngle
        }
        hpresenter.sendSteeringAircraft(lastServo_raw)
        setCloundBall(lastServo_raw)

    }

    /**
     * The ball is positioned as a value within a span; for the steer range the minimum is
     * subtracted first so the ball gets an offset from the low end, while the cloud path passes
     * the raw value.
     */
    override fun setCloundBall(output_raw: Int) {
        if ("H117A" == airName || "Zino-A" == airName) {
            rightOptionFragment?.setBall(
                output_raw,
                Constants.maxCloundAngle - Constants.minCloundAngle
            )
        } else if ("H211A" == drone.airBaseParameters.airSelectMode) {
            rightOptionFragment?.setBall(
                output_raw.toFloat() - Constants.minSteerAngle,
                Constants.maxSteerAngle - Constants.minSteerAngle
            )
        }

    }

    var horizontalDialog: ModeChooseDialog? = null
    /**
     * Shows the mode chooser and hides the left view; it is shown again on dismiss only when no
     * detection dialog is up.
     */
    fun showModeDialog() {
        modeChooseDialog()
        hintLeftView(true)
    }

    /**
     * The dialog and its click listener are built once and reused; later calls only reapply the
     * animation, show it and reset the dismiss listener.
     */
    private fun modeChooseDialog() {
        if (horizontalDialog == null) {
            horizontalDialog = ModeChooseDialog(this)
            horizontalDialog!!.setClicklistener(object :
                ModeChooseDialog.OnCommonClickListenerInterface {
                override fun selectMode(type: String) {
                    LogX.e("type=" + type)
                    if ("NORMAL" == type) {
                        editorToolChanged(Common.EditorTools.NONE)
                        setMode(1)
                    } else if ("WAYPOINT" == type) {
                        editorToolChanged(Common.EditorTools.NONE)
                        // Waypoint and follow pick different mode numbers for the H117A, H211A and
                        // Zino-A airNames than for other aircraft.
                        if ("H117A" == airName || "H211A" == airName || "Zino-A" == airName) {
                            setMode(10)
                        } else {
                            setMode(2)
                        }
                    } else if ("FOLLOW" == type) {
                        editorToolChanged(Common.EditorTools.NONE)
                        if ("H117A" == airName || "H211A" == airName || "Zino-A" == airName) {
                            setMode(11)
                        } else {
                            setMode(3)
                        }
                    } else if ("SURROUND" == type) {
                        editorToolChanged(Common.EditorTools.NONE)
                        setMode(4)
                    } else if ("ORIGINALITY" == type) {
                        // An SD card status request is sent before the line-mode check; the status
                        // read below may still hold the previous value if the reply has not
                        // arrived yet.
                        drone.mavLinkSendMessageh501m.sendSDCardRequestd()

                        if (hpresenter.checkCanLineMode()) {
                            showOriginalityVideoMemuDialog()

                            val SDCardStatus = drone.sdCardStatus
                            if (!SDCardStatus.isSdcardStatus()) {
                                commNotify(
                                    AlretraApplication.getApplication().resources.getString(R.string.hbs_sdcard_absence),
                                    1000
                                )
                            }
                        }
                    } else if ("GESTURE" == type) {
                        commNotify("提示：手势先不做，先不测，调试用", 2000)
                    } else if ("LINE" == type) {
                        editorToolChanged(Common.EditorTools.NONE)
                        setMode(7)
                        val SDCardStatus = drone.sdCardStatus
                        if (!SDCardStatus.isSdcardStatus()) {
                            commNotify(
                                AlretraApplication.getApplication().resources.getString(R.string.hbs_sdcard_absence),
                                1000
                            )
                        }
                    }
                    // Every selection closes the chooser, including types that matched no branch.
                    horizontalDialog?.dismiss()
                }
            })
        }
        horizontalDialog?.getWindow()?.setWindowAnimations(R.style.mode_select_anim)
        horizontalDialog?.show(this)
        horizontalDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                if (!showingDecetionDialog) {
                    hintLeftView(false)
                }
            }
        })

    }

    override fun dismissModeDialog() {
        horizontalDialog?.dismiss()
    }

    var showingDecetionDialog = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    private fun setMapLineSeekBar() {
        gestureMapFragment?.resetTolreance()
    }


}
