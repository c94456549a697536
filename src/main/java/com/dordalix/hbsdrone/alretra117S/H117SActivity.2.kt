package com.dordalix.hbsdrone.alretra117S

import android.os.Handler
import android.view.View
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.ConfigData
import com.dordalix.hbsdrone.alretra501M.api.bean.ServiceConfigBean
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.bean.CameraParamenter
import net.tsz.afinal.http.AjaxCallBack

class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener, H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener, SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener, RaderShowView.CompassRotateCallBack {

    private var tCount = 30
    private var tSurfaceCount = 50
    private var picCutScale = PreferenceUtils.getPrefString(AlretraDroneApplication.application, "PICCUTSCALE", "0.09").toDouble()

    private var gzBCloundRate: Int = 0
    private var videoSize: Int = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_VEDIO_SIZE, 20)


    /**
     * The stored integer is a percentage. With a stored value of 50, this gives 0.5.
     */
    private var GZ_SEGMENTING_LINE = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "GZ_LINE", Constants.DGZ_SEGMENTING_LINE) / 100.0


    private var forwardMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK", Constants.DforwardMaxRock)
    private var forwardMaxRockParaTwo = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK2", Constants.DforwardMaxRockParaTwo)
    private var turnMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "TURN_MAX_ROCK", Constants.DturnMaxRock)
    private var baseRockDataInt = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_BASE_ROCK_DATA, Constants.baseRockDataInt)

    private var GZ_CLOUD_R = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_CLOUD_R, Constants.max_gz_cloud_r)
    /**
     * The stored value is a percentage. The default of 20 gives 0.2.
     */
    private var GZ_CLOUD_EX_ADD = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_CLOUD_EX_ADD, 20) / 100.0
    private var settingGZCloudUp = false

    private var INTERPOLATION_ROCKET_TIME = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.INTERPOLATION_ROCKET_TIME, 5)

    /**
     * The stored value is a percentage. The default of 1 gives 0.01.
     */
    private var INTERPOLATION_ROCKET = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.INTERPOLATION_ROCKET, 1) / 100.0


    private var xPositionDismissScale = 0.08   //跟踪框要消失的位置的空间差


    private var canShow_heigt_error = true

    /**
     * Parsed from a string preference like picCutScale, so the same rule applies: a bad value
     * throws during construction.
     */
    private var gz_back_rate = PreferenceUtils.getPrefString(AlretraDroneApplication.application, Constants.GZ_BACK_RATE, "0.9").toDouble()


    private var checkThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_CHECK_TIME, Constants.checkThreshold)
    private var dealTimeThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_DEAL_TIME, Constants.dealTimeThreshold)

    private var backStr = "backStr"
    private var closeStr = "closeStr"
    private var rocketCameraStr = "rocketCameraStr"
    private var circleCameraStr = "circleCameraStr"
    private var helixCameraStr = "helixCameraStr"
    private var rocketDistance = 10
    private var FORWARD2P = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.FORWARD2P, Constants.forward2P)
    private var BACK2P = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.BACK2P, Constants.back2P)
    private var EX_CLOUD_DATA = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.EX_CLOUD_DATA, Constants.ex_cloud_data)

    private var adjustSize = PreferenceUtils.getPrefString(AlretraDroneApplication.application, Constants.adjustSize, "" + Constants.adjustSizeV).toDouble()

    /**
     * Kept as a string preference but used as an integer. A stored value that is not an integer
     * throws here.
     */
    private var forwardCloundStr = PreferenceUtils.getPrefString(AlretraDroneApplication.application, Constants.forwardCloundStr, "80").toInt()


    /**
     * forwardLine must stay below backLine for the two thresholds to describe a band between them.
     */
    private var forwardLine = 0.4
    private var backLine = 0.6

    private val handlerShowGO = Handler()

    private val runnableShowGo = object : Runnable {
        override fun run() {
            findViewById<AlphaTextView>(R.id.originalityGO).visibility = View.VISIBLE
            val goW = findViewById<AlphaTextView>(R.id.originalityGO).width
            val goH = findViewById<AlphaTextView>(R.id.originalityGO).height
            // If the tracking box is at least as large as the GO label, the label is centered in
            // the box. Otherwise it is placed just right of x2, vertically centered on the box.
            if (x2 - x1 >= goW && y2 - y1 >= goH) {
                findViewById<AlphaTextView>(R.id.originalityGO).layout((x1 + ((x2 - x1) / 2)) - goW / 2,
                        (y1 + (y2 - y1) / 2) - goH / 2,
                        (x1 + (x2 - x1) / 2) + goW / 2,
                        (y1 + (y2 - y1) / 2) + goH / 2)
            } else {
                findViewById<AlphaTextView>(R.id.originalityGO).layout(x2, (y1 + (y2 - y1) / 2) - goH / 2, x2 + goW, (y1 + (y2 - y1) / 2) + goH / 2)
            }
            findViewById<AlphaTextView>(R.id.originalityGO).startAnimation()
            // Set only after the label is laid out and animated.
            showGO = true
        }
    }


    private var needSetGZCloud = false
    private var isGZing = false
    private var showGO = false

    private var elevator = 0.0

    private var lastServo_raw = 0
    private var gzCurrentServoRaw = 0.0
    private var yToCenterP: Double = 0.0

    private var i = 0

    lateinit var view: View

    private var x1 = 0
    private var x2 = 0
    private var y1 = 0
    private var y2 = 0


    private var mMyDetetionHandler = MyHandlerDetectin(this@H117SActivity)
    private var lostHandler = Handler()
    private var lostRunnable: Runnable = object : Runnable {
        override fun run() {
            // Runs only if isLost is still true when the delay expires. It stops the video thread
            // and shows the error for 3000 ms. Finger drawing is re-enabled 500 ms later.
            if (isLost) {
                videoFragment?.stopThread()
                noticeTip(resources.getString(R.string.h_gz_error_2), 1, 3000)
                delayDrawHandler.postDelayed(delayDrawRunnable, 500)
            }
        }
    }
    private var isLost = false

    var delayDrawHandler = Handler()
    /**
     * Re-enables and clears the finger-draw view once, then drops any other pending posts on this
     * handler.
     */
    var delayDrawRunnable: Runnable = Runnable {
        fingerDrawEnableAndClean(true)
        delayDrawHandler.removeCallbacksAndMessages(null)
    }

    private var gzHeightLimitHander = Handler()
    private var gzHeightLimitRun = object : Runnable {
        // Clears its own pending posts before re-arming the flag, so the height-limit error can be
        // shown again.
        override fun run() {
            gzHeightLimitHander.removeCallbacksAndMessages(null)
            canShow_heigt_error = true
        }
    }

    var setRockerTimerHander = Handler()
    private var setRockerTimerRun: Runnable = object : Runnable {
        // isGZing acts as a heartbeat. Tracking code must keep setting it true within each 500 ms
        // window. Otherwise the stick values and elevator are zeroed and the flight controller is
        // told tracking stopped.
        override fun run() {
            if (!isGZing) {
                LogX.e("setRockerTimerRun==清0")
                setRockerTimerHander.removeCallbacksAndMessages(null)
                setRocketData(0.0, 0.0)
                elevator = 0.0
                app.drone.airBaseParameters.setGZRuning(false)
            } else {
                // still tracking: clear the flag and check again later
                isGZing = false
                setRockerTimerHander.postDelayed(this, 500)
            }
        }
    }

    private var sfParams = 2

    private val parkCHandler = Handler()
    /**
     * The gimbal is prepared for parking only if auto-parking is still active and altitude is
     * above 2. setParkCR(false) runs in every case.
     */
    private val parkCRunnable = object : Runnable {
        override fun run() {
            parkCHandler.removeCallbacksAndMessages(null)
            if (isAutoParking) {
                val param = drone.airBaseParameters
                if (param.altitude > 2) {
                    parkingPrepareYuntai(true)
                }
            }
            setParkCR(false)
        }
    }

    private var dkStr = "设置带宽--开启"
    private var yuntaiTestOpen = false

    private val yuntaiTestHandler = Handler()
    private val yuntaiTestRunnable = object : Runnable {
        // Repeats every 2000 ms while the handler is alive. Removing callbacks before re-posting
        // keeps exactly one pending run. It re-applies the frequency test whenever the drone is
        // not on the 20M range.
        override fun run() {
            if (yuntaiTestOpen) {
                sendYuntaiTest(1)
            }
            if (frequencyTestOpen) {
                val param = drone.airBaseParameters
                if (param.frequency != CameraParamenter.HBS_frequency_range.HBS_frequency_range_20M.value)
                    setFrequencyTest()
            }
            yuntaiTestHandler.removeCallbacksAndMessages(null)
            yuntaiTestHandler.postDelayed(this, 2000)
        }
    }
    private var frequencyTestOpen = false

    private var needdelayCamShowFinish = true

    private var firstShowSDCam = true

    var setBeforeGZCloudHander = Handler()
    private var setBeforeGZCloudRun = object : Runnable {
        override fun run() {
            // Runs every 5 ms while needSetGZCloud is true. Each pass re-reads yToCenterP, so the
            // direction can flip between ticks. The loop stops itself by removing its own
            // callbacks once the flag is cleared.
            settingGZCloudUp = yToCenterP > 0
            if (needSetGZCloud) {
                setBeforeGZCloudHander.postDelayed(this, 5)
                // Dead zone half-height in detection-picture pixels. If DETECTION_PIC_HEIGHT were
                // 720, this gives (0.08 + 0.02) * 720 / 2 = 36, so the target must sit more than
                // 36 px off center before the gimbal moves.
                val centerLen: Double = (xPositionDismissScale + 0.02) * Constants.DETECTION_PIC_HEIGHT / 2
                if (settingGZCloudUp) {
                    if (1 * yToCenterP > centerLen) {
                        // The lower guard of 9 keeps lastServo_raw from going below 1 after
                        // subtracting 8. Tilting up steps by 8 and down by 7, so the two
                        // directions are not symmetric.
                        if (lastServo_raw > 9) {
                            lastServo_raw -= 8
                            gzCurrentServoRaw = lastServo_raw.toDouble()
                            gzBCloundRate = lastServo_raw
                            sendCloudPlatform(lastServo_raw)
                            setCloundBall(lastServo_raw)
                        }
                    } else {
                        // The target is back inside the dead zone, so the next tick falls into the
                        // else branch and ends the loop.
                        needSetGZCloud = false
                    }

                } else {
                    if (1 * yToCenterP < -centerLen) {
                        // Stops stepping at Constants.maxCloundAngle. A single +7 step may still
                        // overshoot that value by up to 6.
                        if (lastServo_raw < Constants.maxCloundAngle) {
                            lastServo_raw += 7
                            gzCurrentServoRaw = lastServo_raw.toDouble()
                            gzBCloundRate = lastServo_raw
                            sendCloudPlatform(lastServo_raw)
                            setCloundBall(lastServo_raw)
                        }
                    } else {
                        needSetGZCloud = false
                    }
                }
            } else {
                setBeforeGZCloudHander.removeCallbacksAndMessages(null)
            }
        }
    }

    private lateinit var drone: AlretraDrone

    private var isAutoParking = false

    private var videoFragment: H117AVideoFragment? = null

    private var serviceConfigCallBack: AjaxCallBack<*>? = object : AjaxCallBack<String>() {
        override fun onStart() {
            super.onStart()
        }

        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            // the body holds the developer password, so only its length is logged
            LogX.e("服务器配置信息：" + t!!.length)
            val o = ApiResponse.get(t, ServiceConfigBean::class.java)
            if (o != null) {
                val bean = o as ServiceConfigBean
                val result: ConfigData = bean.config
                val test_mode_key = result.test_mode_key
                val prefString = PreferenceUtils.getPrefString(this@H117SActivity, "DEV_DEVELOPER_PASSWORD", "")
                // a changed developer password invalidates the stored developer settings
                if ("" != prefString && prefString != test_mode_key) {
                    resetDevSet()
                }
                // Always overwritten with the latest server value, even when it matches the stored
                // one.
                PreferenceUtils.setPrefString(this@H117SActivity, "DEV_DEVELOPER_PASSWORD", test_mode_key)
                val zinofcforcever = result.zinofcforcever
                val zprofcforcever = result.zprofcforcever
                // The force-update versions and their English and Chinese messages are stored as
                // given, for both the ZINO and ZINO PRO keys.
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO", zinofcforcever)
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO_PRO", zprofcforcever)
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO_CONTENT_EN", result.zinofcvermsg_en)
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO_CONTENT_CN", result.zinofcvermsg_cn)
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_EN", result.zprofcvermsg_en)
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_CN", result.zprofcvermsg_cn)
            }
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
        }
    }


}
