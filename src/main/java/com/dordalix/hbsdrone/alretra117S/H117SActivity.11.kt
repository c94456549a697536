package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.os.Vibrator
import android.support.percent.PercentLinearLayout
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkingControlView
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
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
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.dordalix.hbsdrone.widgets.notice.NoticeAnimationManager
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.service.UDPReceiveJoystickThread
import com.bridalor.service.VideoLocalSocket
import com.bridalor.service.VideoSocketClient

/**
 * Flight screen for the H117 family. It routes gimbal drags, editor tools, map switching and
 * lifecycle events to hpresenter and the drone object, choosing behaviour by airName.
 */
class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener,
                FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener,
                RightOptionFragment.RightOptionListener, H117SRockMapDataFragment.RockMapDataListener,
                OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener,
                GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener,
                MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener,
                H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener,
                FollowModeDialogFragment.FollowModeDialogListener, SurroundModeDialogFragment.SurroundModeDialogListener,
                WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
                FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener,
                LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener,
                RaderShowView.CompassRotateCallBack {

    private var UDPRecJoyThread: UDPReceiveJoystickThread? = null
    private var airName = "H117A"
    private lateinit var app: AlretraDroneApplication
    var isPlayMov = true

    private val vbgsDelayedHandler = Handler()

    private lateinit var drone: AlretraDrone

    private var currentEditorTool: Common.EditorTools? = null
    private var isDelayModeClick = false
    private var isDetectionMode = false
    private var isFSceneryModeClick = false
    private var mMyHandler: MyHandler? = null
    private var rightOptionFragment: RightOptionFragment? = null
    private var showPicSetting = false
    private var showingFollowDialog = false
    private var videoFragment: H117AVideoFragment? = null

    private var mMyDetetionHandler: MyHandlerDetectin = MyHandlerDetectin()
    private var delayDrawHandler: Handler = Handler()
    private var setRockerTimerHander: Handler = Handler()
    private val parkCHandler: Handler = Handler()
    private val yuntaiTestHandler: Handler? = Handler()
    private var setBeforeGZCloudHander: Handler = Handler()

    private var cloundMoveListener: CloundMoveListener = object : CloundMoveListener() {
        override fun OnMoved(dis: Float) {
            sentClound(dis)
        }

        override fun OnDown() {
            vibrate()
        }
    }

    /**
     * When the drawer is shown, its slide button is disabled in full screen and enabled otherwise.
     */
    override fun showSlidingDrawerRight(show: Boolean) {
        if (show) {
            findViewById<PercentLinearLayout>(R.id.SlidingDrawerRight).setVisibility(View.VISIBLE)
            if (isFullScreen) {
                showSlidingDrawerRightEnable(false)
            } else {
                showSlidingDrawerRightEnable(true)
            }
        } else {
            findViewById<PercentLinearLayout>(R.id.SlidingDrawerRight).setVisibility(View.GONE)
        }
    }

    fun showSlidingDrawerRightEnable(show: Boolean) {
        findViewById<ImageView>(R.id.slideButtonLeft).setEnabled(show)
    }

    /**
     * currentEditorTool is recorded before dispatch. PreviewPic is ignored while detection mode is
     * on, and stopDetectionMode is handled locally rather than by the presenter.
     */
    override fun editorToolChanged(tool: Common.EditorTools) {
        currentEditorTool = tool
        if (tool == Common.EditorTools.PreviewPic) {
            if (!isDetectionMode) hpresenter.option(tool)
        } else if (tool == Common.EditorTools.stopDetectionMode) {
            startOrStopDetectionMode(false)
        } else {
            hpresenter.option(tool)
        }
        // These checks run after the presenter has handled the tool, so the mode dialog and the
        // fragment removal follow any presenter-side change.
        if (tool == Common.EditorTools.MODE) {
            showModeDialog()
        }
        if (tool == Common.EditorTools.stopDelayMode) {
            removeCamFrag(0)
            isDelayModeClick = false
        }
        if (tool == Common.EditorTools.stopFullSceneryMode) {
            removefSceneryFrag(0)
            isFSceneryModeClick = false
        }
    }

    /**
     * The activity is closed when a language was saved earlier and it differs from the current app
     * language. The "DEFAULT" marker means nothing has been saved, and in that case the activity
     * stays.
     */
    private fun checkanguageChange() {
        val AppLang = AppLanguageUtils.getAppLanguage(this@H117SActivity)
        val lastLang = PreferenceUtils.getPrefString(this@H117SActivity, Constants.SYS_LANGUAGE, "DEFAULT")
        LogX.e("H117SActivity  lastLang = $lastLang SYs=$AppLang")
        if ("DEFAULT" != lastLang && AppLang != lastLang) {
            finish()
        }
    }

    private var isFullScreen = false
    override fun onResume() {
        super.onResume()
        showPicSetting = false
        Utils.addFlagsOrClearFlags(this@H117SActivity, true)
        val commonButtonStatus = drone.commonButtonStatus
        commonButtonStatus.closeSettingDialog = false
        val rotationAngle = PreferenceUtils.getPrefBoolean(this@H117SActivity, "SETTING_ROTATING_SCREEN_117a", false)
        // Without the rotation setting the screen is locked to one landscape side; with it, the
        // sensor may flip between the two landscape sides.
        this.requestedOrientation = if (!rotationAngle) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        if (videoFragment != null) {
            videoFragment!!.isPlayVideo
        }
        isPlayMov = PreferenceUtils.getPrefBoolean(this@H117SActivity, Constants.ALRETRA_IS_PLAY_501M, true)
        VideoLocalSocket.getInstance().isPlayMov = isPlayMov
        hpresenter.onResume()
        val maptype = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel_207s", 1)
        maptype(maptype)
        setMapLineSeekBar()
        val mapCalibrationRadioOpenClose = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "mapCalibrationRadioOpenClose_207s", false)
        if (mapCalibrationRadioOpenClose) {
            setTopMapCalibration(true)
        } else {
            setTopMapCalibration(false)
        }
    }


    override fun onStop() {
        super.onStop()
        Utils.addFlagsOrClearFlags(this@H117SActivity, false)
    }

    override fun onPause() {
        super.onPause()
        // The stick values are zeroed when the screen leaves the foreground, so a stick held at
        // pause time is not kept as the last command.
        drone.joystick?.rudder = 0
        drone.joystick?.aileron = 0
        drone.joystick?.throttle = 0
        drone.joystick?.elevator = 0
        // Detection mode is stopped on pause unless the picture-settings screen is open; onResume
        // clears showPicSetting again.
        if (!showPicSetting) startOrStopDetectionMode(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        checkanguageChange()
    }

    private var gestureMapFragment: H501MGestureMapFragment? = null


    private fun setMapLineSeekBar() {
        if (gestureMapFragment != null) gestureMapFragment!!.resetTolreance()
    }

    /**
     * A new gesture map fragment replaces whatever is in gmapView each time. The path listener is
     * attached after the commit is queued, before the transaction runs.
     */
    override fun switchMap() {
        gestureMapFragment = H501MGestureMapFragment()
        val fragmentManager = getSupportFragmentManager()
        if (fragmentManager != null) {
            val ft = fragmentManager.beginTransaction()
            if (ft != null) {
                val gFrag: Fragment? = gestureMapFragment
                ft.replace(R.id.gmapView, gFrag!!).commit()
            }
        }
        gestureMapFragment!!.setOnPathFinishedListener(this)
    }

    lateinit var hpresenter: H117SPresenter


    /**
     * Teardown. The play and grid-line preferences are reset, control and video state are
     * released, and every handler's pending callbacks are removed so none of them fire on the
     * destroyed activity.
     */
    override fun onDestroy() {
        PreferenceUtils.setPrefBoolean(this@H117SActivity, Constants.ALRETRA_IS_PLAY_501M, true)
        PreferenceUtils.setPrefBoolean(this@H117SActivity, Constants.ALRETRA_ZION_GRID_LINE, false)
        drone!!.lifeHandler.setZinoInControl(false)
        if (videoFragment != null) videoFragment!!.stopPark()
        parkCHandler.removeCallbacksAndMessages(null)
        NoticeAnimationManager.release()
        VideoLocalSocket.getInstance().isPlayMov = false
        VideoLocalSocket.getInstance().activityDestroy = true
        app!!.drone.commonButtonStatus.deletePageValue(2)
        setRockerTimerHander.removeCallbacksAndMessages(null)
        showingFollowDialog = false
        isShowingSurroundDialog(false)
        (findViewById<View>(R.id.originalityGO) as AlphaTextView).destroyAlphaTextView()
        hpresenter.destroy()

        app!!.stopVideoplayer()

        if (mMyHandler != null) {
            mMyHandler!!.removeCallbacksAndMessages(null)
        }
        yuntaiTestHandler?.removeCallbacksAndMessages(null)
        // The views below are still looked up after super.onDestroy() so that their bitmaps can be
        // recycled.
        super.onDestroy()
        (findViewById<View>(R.id.setCameraLay) as H501mCloundControlView).recycleBitmap()
        // parkingLay may be absent from the layout, so its recycle is guarded by a null check.
        val parkView = findViewById<View>(R.id.parkingLay) as ParkingControlView?
        if (parkView != null) {
            parkView.recycleBitmap()
        }
        mMyDetetionHandler.removeCallbacksAndMessages(null)
        needSetGZCloud = false
        setBeforeGZCloudHander.removeCallbacksAndMessages(null)
        isDetectionMode = false
        vbgsDelayedHandler.removeCallbacksAndMessages(null)

        // The joystick UDP listener and the video UDP stream are stopped last, after the UI and
        // handlers are released.
        UDPRecJoyThread?.setListenStatus(false)

        VideoSocketClient.getInstance().stopVideoUdop()

        delayDrawHandler.removeCallbacksAndMessages(null)

        System.gc()
    }

    private fun initsetCameraFrame() {
        val mH501mCloundControlView = findViewById<View>(R.id.setCameraLay) as H501mCloundControlView
        mH501mCloundControlView.setCloundMoveListener(cloundMoveListener, drone!!)
    }

    /**
     * A short 60 ms vibration confirms the touch-down on the gimbal control.
     */
    private fun vibrate() {
        val vibrator = AlretraApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(60)
    }

    private var lastServo_raw = 0

    /**
     * Gimbal drag handler. H117A/H117P use speed control only when the parameters report isNewRaw
     * and no detection is running; otherwise they step the angle directly. H211A has its own
     * camera path, and any other airName sends nothing.
     */
    private fun sentClound(moveY: Float) {
        if ("H117A" == airName || "H117P" == airName) {
            val parameters = drone!!.airBaseParameters
            if (parameters != null && parameters.isNewRaw && parameters.isDetectioning==false) {
                setH117AClound_Speed(moveY)
            } else {
                setH117AClound(moveY)
            }
        } else if ("H211A" == airName) {
            setH211ACamera(moveY)
        }
    }

    /**
     * Maps an absolute drag position to a gimbal value. H117 models scale moveY/total over the
     * angle span, and the result is clamped to the min/max angle. H211A does the same with the
     * steer span plus 1000, and that branch is chosen by airSelectMode, not airName.
     */
    override fun sentCloundStatic(moveY: Float, total: Float) {
        if ("H117A" == airName || "H117P" == airName || "H117S" == airName) {
            // The span is multiplied before toInt(), so the fraction is truncated only once. For
            // example, moveY/total = 0.5 with a span of 90 gives 45.
            lastServo_raw =
                ((moveY / total * (Constants.maxCloundAngle - Constants.minCloundAngle)).toInt())

            if (lastServo_raw > Constants.maxCloundAngle) lastServo_raw = Constants.maxCloundAngle
            if (lastServo_raw < Constants.minCloundAngle) lastServo_raw = Constants.minCloundAngle

            sendCloudPlatform(lastServo_raw)
        } else if (drone!!.airBaseParameters.airSelectMode == "H211A") {
            lastServo_raw =
                (((moveY / total) * (Constants.maxSteerAngle - Constants.minSteerAngle)).toInt() + 1000)

            if (lastServo_raw > Constants.maxSteerAngle) lastServo_raw = Constants.maxSteerAngle
            if (lastServo_raw < Constants.minSteerAngle) lastServo_raw = Constants.minSteerAngle

            sendCloudPlatform(lastServo_raw)
        }
    }

    /**
     * Step mode. Each drag event adds to lastServo_raw instead of replacing it, so repeated small
     * drags accumulate. Only the upper bound of moveY is limited here; negative values pass
     * through and are caught by the angle clamp.
     */
    private fun setH117AClound(moveY: Float) {
        var moveY = moveY
        if (moveY > 400) //最大云台半径
        {
            moveY = 400f
        }
        // Math.round(moveY / 10) turns the drag into whole steps, and each step is 1/90 of the
        // angle span in integer math. For example, moveY = 400 gives 40 steps.
        lastServo_raw += Math.round(moveY / 10) * (Constants.maxCloundAngle - Constants.minCloundAngle) / 90

        if (lastServo_raw > Constants.maxCloundAngle) lastServo_raw = Constants.maxCloundAngle
        if (lastServo_raw < Constants.minCloundAngle) lastServo_raw = Constants.minCloundAngle

        sendCloudPlatform(lastServo_raw)
        // The on-screen ball is updated with the same clamped value that was sent, so display and
        // command stay in step.
        setCloundBall(lastServo_raw)
    }


    /**
     * Speed mode. The drag is clamped to ±400 and mapped linearly around a 4500 midpoint: +200
     * gives 6750, +400 gives 9000, -200 gives 2250 and -400 gives 0. lastServo_raw is resent
     * unchanged, so only the speed value moves the gimbal.
     */
    private fun setH117AClound_Speed(moveY: Float) {
        var moveY = moveY
        var speed = 4500.0

        // A zero drag also resets the stored YT speed to 4500, so releasing the touch stops gimbal
        // motion. speed keeps its 4500 default for the screen-touch value.
        if (moveY == 0f) {
            drone!!.airBaseParameters.setYtSpeedValue(4500)
        } else {
            if (moveY > 400) //最大云台半径
            {
                moveY = 400f
            }
            if (moveY < -400) {
                moveY = -400f
            }
            if (moveY > 0) {
                speed = 4500 + (moveY / 400.0f) * 4500.0
            } else {
                speed = 4500.0 * (1 + (moveY / 400.0f))
            }
        }

        drone.airBaseParameters.ytScreenTouchSpeedValue = speed.toInt()

        sendCloudPlatform(lastServo_raw)
    }

    private var needSetGZCloud = false

    /**
     * Forwarded to the right-hand panel only for H117A, H117P and Zino-A, and only when that panel
     * exists.
     */
    override fun relaySettingCloud(relaysettingC: Boolean) {
        if ("H117A" == airName || "H117P" == airName || "Zino-A" == airName) {
            if (rightOptionFragment != null) {
                rightOptionFragment!!.relaySettingCloud(relaysettingC)
            }
        }
    }
}
