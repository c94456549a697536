package com.dordalix.hbsdrone.alretra117S

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkPosition
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkingControlView
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.OriginalityGuideDialog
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
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.bridalor.drone.AlretraDrone
import java.lang.ref.WeakReference

class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener, H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener
    , GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener,
        SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener, RaderShowView.CompassRotateCallBack {

    lateinit var hpresenter: H117SPresenter

    //添加节点的地图,用于显示航点
    private var gestureMapFragment: H501MGestureMapFragment? = null
    private lateinit var drone: AlretraDrone

    private lateinit var app: AlretraDroneApplication

    private var lastServo_raw = 0

    private var gzCurrentServoRaw = 0.0

    private var servo_rawCurrent =  0.0

    private var screenHeight = 0
    private var screenWidth = 0

    private var videoFragment: H117AVideoFragment? = null

    private var isDetectionMode = false

    private var parkController: ParkController? = null

    private var listener: OptionListener? = null

    private var frequencyTestOpen = false
    private var yuntaiTestOpen = false

    var tdkCount = 0
    var tagY = 0
    var tagX = 0
    var tagRadius = 0
    var parkCR = false

    private var hadUseRocket = false
    private var isAutoParking = false
    private var windowsTag = 2

    private var sfParams = 0

    var setRockerTimerHander: Handler = Handler()
    var setRockerTimerRun: Runnable = Runnable { }

    private val yuntaiTestHandler: Handler = Handler()
    private lateinit var yuntaiTestRunnable: Runnable

    private var parkHandler: MyparkHandler? = null

    lateinit var view: View

    private val parkCHandler: Handler = Handler()
    private lateinit var parkCRunnable: Runnable

    private var dkStr: String? = null

    // Both buttons continue to image follow. Only confirm stores SHOW_IMAG_FOLLOW as true.
    private fun showImageFollowMe() {
        var chooseWDialog: OriginalityGuideDialog? = OriginalityGuideDialog(this, getString(R.string.h501m_choose_fllow), getString(R.string.alretra_image_follow_dialog), 1)
        chooseWDialog?.show(this)
        chooseWDialog?.setClicklistener(object : OriginalityGuideDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                PreferenceUtils.setPrefBoolean(this@H117SActivity, "SHOW_IMAG_FOLLOW", true)
                chooseWDialog?.dismiss()
                goImageFollow()
            }

            override fun doCancel() {
                chooseWDialog?.dismiss()
                goImageFollow()
            }
        })
    }

    // Stores the value so that later step clicks and sentCloundSpeek continue from the last value
    // sent.
    fun sendCloudPlatform(lastServo_raw: Int) {
        this.lastServo_raw = lastServo_raw
        hpresenter.sendCloudPlatform(lastServo_raw)
    }

    // Each click moves the gimbal target by 100 and clamps it to minCloundAngle..maxCloundAngle.
    // Type 1 decreases it and any other type increases it. For example, a target already at
    // maxCloundAngle stays there on an increase.
    override fun sentCloundClick(type: Int) {
        if (type == 1) {
            lastServo_raw -= 100
        } else {
            lastServo_raw += 100
        }
        if (lastServo_raw > Constants.maxCloundAngle) {
            lastServo_raw = Constants.maxCloundAngle
        }
        if (lastServo_raw < Constants.minCloundAngle) {
            lastServo_raw = Constants.minCloundAngle
        }
        hpresenter.sendCloudPlatformClick(lastServo_raw)
    }

    override fun sentCloundSpeek() {
        hpresenter.sendCloudPlatform(lastServo_raw)
    }

    // Applies only when the joystick is not in use. The value is clamped to 0..maxCloundAngle
    // before it is sent as an Int, so 1e9 becomes maxCloundAngle and -5.0 becomes 0.
    private fun dealGZCloud() {
        if (!drone.airBaseParameters.usingJoystick) {
            if (gzCurrentServoRaw < 0) {
                gzCurrentServoRaw = 0.0
            }
            if (gzCurrentServoRaw > Constants.maxCloundAngle) {
                gzCurrentServoRaw = Constants.maxCloundAngle.toDouble()
            }
            sendCloudPlatform(gzCurrentServoRaw.toInt())
            servo_rawCurrent = gzCurrentServoRaw
        }
    }

    // Rudder is always written. Elevator is written only while hadUseRocket is false. Aileron and
    // throttle are always forced to 0, so this path never moves the drone sideways or changes
    // throttle.
    private fun setRocketData(rudderRaw: Double, elevator: Double) {
        drone.joystick.setRudderRaw(rudderRaw.toInt())
        drone.joystick.setRudder(rudderRaw.toInt())
        if (!hadUseRocket) {
            drone.joystick.setElevatorRaw(elevator.toInt())
            drone.joystick.setElevator(elevator.toInt())
        }
        drone.joystick.setAileronRaw(0)
        drone.joystick.setAileron(0)
        drone.joystick.setThrottleRaw(0)
        drone.joystick.setThrottle(0)
    }

    // Does nothing while detection mode is already on, so a repeated start cannot create a second
    // ParkController. When windowsTag is 1, the presenter switches the play window before
    // detection starts.
    override fun startPark() {
        if (!isDetectionMode) {
            if (windowsTag == 1) {
                hpresenter.switchPlay()
            }
            startOrStopDetectionMode(true)
            parkController = ParkController(this, drone, screenWidth, screenHeight, this, findViewById<TextView>(R.id.cloudData))
            findViewById<ParkingControlView>(R.id.parkingLay).setParkLayListener(screenWidth, screenHeight)
            parkingPrepareYuntai(true)
            // Drops any message still queued from an earlier start, so a second start cannot run
            // the delayed detection step twice.
            parkHandler?.removeCallbacksAndMessages(null)
            val message = Message()
            message.what = 2
            // Message 2 makes MyparkHandler call startOrStopDetectionMode(true) again 1500 ms
            // later, after the gimbal has been sent to maxCloundAngle.
            parkHandler?.sendMessageDelayed(message, 1500)
            videoFragment?.parkInit()
            // stopPark does its cleanup only while this flag is true.
            isAutoParking = true
            commNiticeMessage(getString(R.string.park_tips1), 1, 2000)
        }
    }

    fun updateParkPosition(position: ParkPosition, dealTime: Long) {
        // The detected position is scaled from detection coordinates to screen coordinates
        tagX = position.c_x * sfParams
        tagY = position.c_y * sfParams
        tagRadius = position.radius * sfParams
        LogX.e("==park========================updateParkPosition==================")
        parkController?.setPosition(tagX, tagY)
        val message = Message()
        message.what = 1
        message.obj = "code=" + position.opt_code + " time=" + dealTime
        parkHandler?.sendMessage(message)
        // Only the first position seen while parkCR is false schedules parkCRunnable, 300 ms
        // later. Later positions only refresh tagX, tagY and tagRadius until parkCR is false
        // again.
        if (!parkCR) {
            parkCR = true
            parkCHandler.postDelayed(parkCRunnable, 300)
        }
    }

    // Starting points the gimbal to maxCloundAngle. Stopping resets lastServo_raw to 0, so later
    // step clicks count from 0 and not from the parking angle.
    private fun parkingPrepareYuntai(start: Boolean) {
        if (start) {
            sendCloudPlatform(Constants.maxCloundAngle)
            setCloundBall(Constants.maxCloundAngle)
        } else {
            lastServo_raw = 0
            hpresenter.sendCloudPlatformClick(0)
            setCloundBall(0)
        }
    }

    // Cleanup runs only while a park is active. The parking layout is hidden even when no park is
    // running.
    override fun stopPark() {
        if (isAutoParking) {
            isAutoParking = false
            parkingPrepareYuntai(false)
            parkController?.stopPark(2)
            videoFragment?.stopPark()
            parkingPrepareYuntai(false)
        }
        findViewById<ParkingControlView>(R.id.parkingLay).visibility = View.GONE
    }

    // Stops the GZ run and sets the park-down speed to -1 before detection mode is turned off.
    override fun quickParkMode() {
        app.drone.airBaseParameters.setGZRuning(false)
        drone.airBaseParameters.setParkDownSpeek(-1)
        startOrStopDetectionMode(false)
    }

    // Types 2, 3 and 4 go through stopPark. Type 2 also warns when the altitude is above 2. Type 1
    // stops the controller with code 3 and resets the gimbal, but leaves isAutoParking unchanged.
    // Any other type does nothing.
    override fun parkFinish(type: Int) {
        if (type == 2) {
            if (drone.airBaseParameters.getAltitude() > 2) {
                commNiticeMessage(getString(R.string.park_tips2), 1, 2000)
            }
            stopPark()
        } else if (type == 1) {
            parkController?.stopPark(3)
            videoFragment?.stopPark()
            parkingPrepareYuntai(false)
            findViewById<ParkingControlView>(R.id.parkingLay).visibility = View.GONE
        } else if (type == 3) {
            stopPark()
        } else if (type == 4) {
            stopPark()
        }
    }

    // Keeps the map marker and the radar home point on the same coordinates.
    override fun updateHomeMarker(latitude: Double, longitude: Double) {
        gestureMapFragment?.updateHomeMarker(latitude, longitude)
        findViewById<RaderShowView>(R.id.radarBg)?.setHomeLocation(latitude, longitude)
    }

    // Test buttons appear only when the matching developer preference is set. Both toggles post
    // the same yuntaiTestRunnable with no delay.
    private fun forTester() {
        if (PreferenceUtils.getPrefBoolean(this, "DEV_DEVELOPER_YUNTAI_TEST", false)) {
            var button = findViewById<Button>(R.id.yuntaiTest)
            button.visibility = View.VISIBLE
            findViewById<Button>(R.id.yuntaiTest).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (yuntaiTestOpen) {
                        yuntaiTestOpen = false
                        var button = findViewById<Button>(R.id.yuntaiTest)
                        button.text = "云台测试--开启"
                        // Sends 0 when the gimbal test is switched off.
                        sendYuntaiTest(0)
                    } else {
                        yuntaiTestOpen = true
                        var button = findViewById<Button>(R.id.yuntaiTest)
                        button.text = "云台测试--停止"
                        yuntaiTestHandler.postDelayed(yuntaiTestRunnable, 0)
                    }
                }
            })
        }
        if (PreferenceUtils.getPrefBoolean(this, "DEV_DEVELOPER_WIFI_SET", false)) {
            var button = findViewById<Button>(R.id.frequencyTest)
            button.visibility = View.VISIBLE
            findViewById<Button>(R.id.frequencyTest).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (frequencyTestOpen) {
                        frequencyTestOpen = false
                        var button = findViewById<Button>(R.id.frequencyTest)
                        button.text = "设置带宽--开启"
                        dkStr = "设置带宽--开启"
                    } else {
                        frequencyTestOpen = true
                        var button = findViewById<Button>(R.id.frequencyTest)
                        button.text = "设置带宽--停止"
                        yuntaiTestHandler.postDelayed(yuntaiTestRunnable, 0)
                        dkStr = "设置带宽--停止"
                    }
                }
            })
        }
    }

    // Holds the activity only through a WeakReference, so queued delayed messages do not keep a
    // destroyed activity alive. Messages that arrive after the activity is collected are dropped.
    class MyparkHandler(parentActivity: H117SActivity) : Handler() {

        private val hubsanactivi: WeakReference<H117SActivity> = WeakReference(parentActivity)

        override fun handleMessage(msg: Message?) {
            hubsanactivi.get().let {
                if (it == null) {
                    return
                }
                // Message 1 shows the opt_code and processing time text built in
                // updateParkPosition. Message 2 restarts detection mode. Any other code is
                // ignored.
                when (msg?.what) {
                    1 -> {
                        it.findViewById<TextView>(R.id.cloudData).visibility = View.VISIBLE
                        it.findViewById<TextView>(R.id.cloudData).text = msg.obj as String
                    }
                    2 -> {
                        it.startOrStopDetectionMode(true)
                    }

                }
            }
        }
    }

}
