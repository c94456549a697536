package com.dordalix.hbsdrone.alretra501M

import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.view.WindowManager
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.GZParamterTestDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.OriginalityVideoDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.SurroundModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointHisMode.WaypointHisModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.study.H501MStudyFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleMapFragment
import com.dordalix.hbsdrone.alretra501M.view.waypoint.MissionDetailFragment
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.picDetection.SSTargetPosition
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CommonNotify

class H501MActivity : BaseActivity(), H501MContract.View, H501MGestureMapFragment.OnPathFinishedListener,
        FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener,
        RockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener,
        GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener,
        MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener,
        H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener,
        FollowModeDialogFragment.FollowModeDialogListener,
        SurroundModeDialogFragment.SurroundModeDialogListener,
        WaypointModeDialogFragment.WaypointModeDialogListener,
        WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
        FingerDrawView.FingerDrawViewListener ,
        H501MVideoFragment.VideoFragmentListener,
        LineModeDialogFragment.LineModeDialogListener{

    /**
     * Zeroes the stick input before the run state changes, but only when no rocket move was
     * already running, so a new start begins from neutral sticks. A stop also ends target
     * detection.
     */
    override fun rocketModeStarted(started: Boolean) {
        if (!rocketModeRunning) {
            dealRock(0, 0, 0, 0)
        }
        rocketModeRunning = started
        if (!started){
            startOrStopDetectionMode(false)
        }

    }
    /**
     * Unlike the rocket callback, this one never zeroes the sticks; it only records the state and
     * ends detection on stop.
     */
    override fun circleModeStarted(started: Boolean) {

        circleModeRunning = started
        if (!started){
            startOrStopDetectionMode(false)
        }

    }

    lateinit var hpresenter: H501MContract.Presenter
    lateinit var view: View
    private lateinit var drone: AlretraDrone
    private var circleModeRunning = false
    lateinit var sstargetPosition:SSTargetPosition
    /**
     * Both the raw and the plain stick values are set from the same truncated numbers, and then a
     * joystick event is raised so listeners pick up the new values. Fractions are dropped by
     * toInt, so 12.9 becomes 12.
     */
    private fun setRocketData(rudderRaw:Double, elevator:Double) {
        drone.joystick.setRudderRaw(rudderRaw.toInt())
        drone.joystick.setRudder(rudderRaw.toInt())
        drone.joystick.setElevatorRaw(elevator.toInt())
        drone.joystick.setElevator(elevator.toInt())
        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_JOYSTICK_VALUE, CommonNotify.DEFAUL);
    }
    private var rocketModeRunning = false
    private  var distance = ""
    private  var speed = ""
    /**
     * These thresholds are read once, when the activity is constructed, and are read again only
     * when the parameter dialog is dismissed.
     */
    private  var baseRockDataInt = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_BASE_ROCK_DATA, Constants.baseRockDataInt)
    var checkThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_CHECK_TIME, Constants.checkThreshold).toInt()
    var dealTimeThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_DEAL_TIME, Constants.dealTimeThreshold)
    var isGZing = false
    var setGZCloudHander = Handler()
    var needSetGZCloud = false
    var settingGZCloudUp = false

    var setRockerTimerHander = Handler()

    var fullSceneryRunning = false

    /**
     * The dialog writes its values to preferences, and nothing here takes effect until it is
     * dismissed.
     */
    private fun setGZParas() {
        var gzParamterTestDialog: GZParamterTestDialog? = GZParamterTestDialog(this)
        gzParamterTestDialog?.setClicklistener(object : GZParamterTestDialog.DetectionPicClickListenerInterface {
            override fun doCancel() {
                gzParamterTestDialog?.dismiss()
            }
        })
        gzParamterTestDialog?.show(this)
        gzParamterTestDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                // reload the tuning parameters edited in the dialog
                setGZ_SEGMENTING_LINE(PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "GZ_LINE", Constants.DGZ_SEGMENTING_LINE) / 100.0)
                setForwardMaxRock(PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK", Constants.DforwardMaxRock))
                setForwardMaxRockParaTwo(PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK2", Constants.DforwardMaxRockParaTwo))
                setTurnMaxRock(PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "TURN_MAX_ROCK", Constants.DturnMaxRock))
                videoSize = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_VEDIO_SIZE, 20)
                setBaseRockDataInt(PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_BASE_ROCK_DATA, Constants.baseRockDataInt))
                // On reload these two fall back to 0 when unset, not to the Constants defaults
                // used at construction, so their values can differ before and after the dialog is
                // opened.
                checkThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_CHECK_TIME, 0)
                dealTimeThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_DEAL_TIME, 0)
                gz_back_rate = (PreferenceUtils.getPrefString(AlretraDroneApplication.application, Constants.GZ_BACK_RATE, "1")).toDouble()
            }
        })
    }

    /**
     * Read once at construction with a default of "1"; the dialog dismissal reloads it the same
     * way.
     */
    var gz_back_rate =  PreferenceUtils.getPrefString(AlretraDroneApplication.application, Constants.GZ_BACK_RATE, "1").toDouble()

    /**
     * These labels must match exactly the strings the dialog passes to selectMode, because the
     * mode is picked by string equality.
     */
    internal var backStr = "返回"
    internal var closeStr = "取消"
    internal var rocketCameraStr = "火箭运镜"
    internal var circleCameraStr = "环绕运镜"
    internal var helixCameraStr = "全景运镜"

    var orgVideoMemuDialog: OriginalityVideoDialog? = null
    private fun showOriginalityVideoMemuDialog() {
        orgVideoMemuDialog = OriginalityVideoDialog(this)
        orgVideoMemuDialog?.setClicklistener(object : OriginalityVideoDialog.OnCommonClickListenerInterface {
            override fun selectMode(type: String) {
                // "Back" only calls goDismiss. "Cancel" also closes the menu, hides the
                // finger-draw overlay and stops detection.
                if (backStr.equals(type)) {
                    goDismiss()
                } else if (closeStr.equals(type)) {
                    originalityVideoMemuDialogDismiss()
                    goDismiss()
                    val fingerDrawView = findViewById<FingerDrawView>(R.id.fingerDrawView)
                    fingerDrawView.setVisibility(View.GONE)
                    startOrStopDetectionMode(false)
                } else if (rocketCameraStr.equals(type)) {
                    // Rocket and circle share the same setup order: set the type, send the video
                    // size, show the guide the first time, start finger drawing, switch playback
                    // when windowsTag is 1, start detection, and then close the menu.
                    setOriginalityType(11)
                    sendSwichVideoSize(videoSize)
                    if (PreferenceUtils.getPrefBoolean(this@H501MActivity, "SHOW_GUIDE_ROCKET", true)) {
                        showOriginalityGuide("rocket");
                    }

                    startFingerDraw()
                    if (windowsTag == 1) {
                        hpresenter.switchPlay()
                    }
                    startOrStopDetectionMode(true)
                    if (orgVideoMemuDialog != null) {
                        orgVideoMemuDialog!!.dismiss()
                    }
                } else if (circleCameraStr.equals(type)) {
                    setOriginalityType(12)
                    sendSwichVideoSize(videoSize)
                    if (PreferenceUtils.getPrefBoolean(this@H501MActivity, "SHOW_GUIDE_CIRCLE", true)) {
                        showOriginalityGuide("circle");
                    }

                    startFingerDraw()
                    if (windowsTag == 1) {
                        hpresenter.switchPlay()
                    }
                    startOrStopDetectionMode(true)
                    if (orgVideoMemuDialog != null) {
                        orgVideoMemuDialog!!.dismiss()
                    }
                } else if (helixCameraStr.equals(type)) {
                    if (PreferenceUtils.getPrefBoolean(this@H501MActivity, "SHOW_GUIDE_FULLSCENERY", true)) {
                        showOriginalityGuide("fullScenery");
                    }
                    setOriginalityType(13)
                    if (orgVideoMemuDialog != null) {
                        orgVideoMemuDialog!!.dismiss()
                    }
                }
            }

            // Starting closes the menu, so its dismiss listener restores the window alpha.
            override fun helixStart() {
                hpresenter.sendFullSceneryStart()
                originalityVideoMemuDialogDismiss()
            }

            override fun helixSetAngle(hAngle: Int) {
                hpresenter.sendFullSceneryAngle(hAngle)
            }


            override fun helixSetSpeed(hSpeed: Int) {
                hpresenter.sendFullScenerySpeed(hSpeed)
            }

            override fun circleTurn(circleTurnGear: Int) {
                hpresenter.sendCircleTurn(circleTurnGear)
            }

            override fun setRocketDistance(distance: Int) {
                hpresenter.sendRocketDistance(distance)
            }
        })

        if (orgVideoMemuDialog != null) {
            orgVideoMemuDialog!!.show(this)
        }
        if (orgVideoMemuDialog != null) {
            // The listener is attached after show(), but it still runs on every later dismiss,
            // including after reopening in step two.
            orgVideoMemuDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    // dialog消失时恢复透明度
                    val lp = window.attributes
                    lp.alpha = 1f
                    window.attributes = lp
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            });
        }



        // Dims the activity behind the menu. The dismiss listener resets alpha to 1 but keeps
        // FLAG_DIM_BEHIND set.
        val lp = window.attributes
        lp.alpha = 0.7f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
    /**
     * Reopens the existing menu, keeping its listeners, and applies the same dimming again. It
     * does nothing if the menu was never created.
     */
    fun showOriginalityVideoMemuDialogStepTwo() {
        if (orgVideoMemuDialog != null) {
            val lp = window.attributes
            lp.alpha = 0.7f
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            if (orgVideoMemuDialog != null) {
                orgVideoMemuDialog!!.show()
            }

        }
    }
    /**
     * The sticks are zeroed right after the circle start is sent, so the move does not pick up
     * leftover stick input.
     */
    fun startCircleVideo() {
        hpresenter.sendCircleStart()
        dealRock(0,0,0,0)

    }
    fun originalityVideoMemuDialogDismiss() {
        if (orgVideoMemuDialog != null) {
            orgVideoMemuDialog!!.dismiss()
        }
    }
    /**
     * Unlike startCircleVideo, this does not zero the sticks here; rocketModeStarted does that
     * when the start is reported.
     */
    fun startOriginalityVideo() {
            hpresenter.sendRocketStart()
    }

    fun getCircleModeRunning() :Boolean{
        return circleModeRunning
    }
    fun setCircleModeRunning( circle: Boolean ) {
        circleModeRunning = circle
    }
    fun getRocketModeRunning() :Boolean{
        return rocketModeRunning
    }
    fun setRocketModeRunning( rocket: Boolean ) {
        rocketModeRunning = rocket
    }


}
