package com.dordalix.hbsdrone.alretra117S

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.mapscaleview.MapScaleView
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.DelayStatusView
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.picDetection.GZRockControl
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.alretra.drone.detectionControl.DetectionControl
import com.bridalor.drone.AlretraDrone
import java.lang.ref.WeakReference

import net.tsz.afinal.http.AjaxCallBack

class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener,
    FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener,
    H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction,
    H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener,
    H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener,
    HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener,
    GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener,
    SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener,
    WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener,
    H117AVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener,
    RaderShowView.CompassRotateCallBack {


    private var screenHeight: Int = 0

    private var servo_rawCurrent = 0.0
    private var gzCurrentServoRaw = 0.0
    private var gzBCloundRate = 0
    private var lastServo_raw = 0
    private var gzStart = false
    private var hadUseRocket = false

    private var showGO = false
    private var toShowGo = false

    private var disControl: DetectionControl? = null
    private var turnMaxRock: Int = 0

    private var xPositionDismissScale = 0.0
    private var xPositionScale = 0.0

    var Y1 = 0
    var Y2 = 0
    private var yPosition = 0.0
    private var yToCenterP = 0.0//返回pic居中位置数值
    private var GZ_SEGMENTING_LINE = 0.0
    private var paraTwoLine = 0.0
    private var paraThreeLine = 0.0

    private var isLost = false
    private var elevator = 0.0
    private var currentElevator = 0.0
    private var angleElevator = 0.0
    var eTemp = 0.0
    var positonY = 0
    private var yHeight = 0
    private var xWidth = 0
    private var needSetGZCloud = false
    private var canShow_heigt_error = false
    private var needCloseTip = true
    private var gzDThreaRunning = false
    private var isDetectionMode = false
    lateinit var setBeforeGZCloudHander: Handler
    private lateinit var setBeforeGZCloudRun: Runnable

    lateinit var hpresenter: H117SPresenter
    private lateinit var drone: AlretraDrone
    private var airIsConnection = false
    internal lateinit var serviceConfigCallBack: AjaxCallBack<*>
    lateinit var view: View
    var isFSceneryModeClick = false
    var isFSceneryModeRunning = false
    var zoomSize: Float? = null
    var latitudeSize: Double? = null
    internal var rudderRawTemp = 0.0


    override fun fullSceneryCamRunning(running: Boolean) {
        val delayShow = findViewById<DelayStatusView>(R.id.delayShow)
        LogX.e("=====running:" + running + " " + delayShow.visibility)
        // Whichever way the state changes, the click flag is cleared and the scenery fragment
        // removed afterwards.
        if (running) {
            isFSceneryModeRunning = true
            drone.airMode.originalityMode.setFullSceneryCamRunning(true)
        } else {
            isFSceneryModeRunning = false
            drone.airMode.originalityMode.setFullSceneryCamRunning(false)

            if (delayShow.visibility == View.VISIBLE) {
                delayShow.visibility = View.GONE
            }
        }
        isFSceneryModeClick = false
        removefSceneryFrag(1)
    }

    /**
     * Disconnect path: same cleanup as a stop, without waiting for a running report; status is not
     * used.
     */
    private fun fullSceneryCamOnDisC(status: Int) {
        isFSceneryModeRunning = false
        drone.airMode.originalityMode.setFullSceneryCamRunning(false)
        val delayShow = findViewById<DelayStatusView>(R.id.delayShow)
        if (delayShow.visibility == View.VISIBLE) {
            delayShow.visibility = View.GONE
        }
        isFSceneryModeClick = false
        removefSceneryFrag(1)
    }


    override fun updateMap(newPath: List<LatLng>) {

    }


    /**
     * Holds the activity weakly so pending messages do not keep it alive after it is destroyed.
     */
    inner class MyHandler(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity>

        init {
            this.mActivityReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            val activity = mActivityReference.get()
            if (activity != null) {
                // What 1 refreshes the scale bar; latitudeSize is assumed set whenever zoomSize is
                // positive, or the !! throws.
                if (msg.what == 1 && zoomSize != null && zoomSize!! > 0) {
                    findViewById<MapScaleView>(R.id.scaleView).update(
                        zoomSize!!,
                        latitudeSize!!
                    )
                }
            }
        }
    }


    /**
     * Handles a detected target box given by its left, top, right and bottom edges.
     */
    fun dealRock(left: Int, top: Int, right: Int, bottom: Int) {
        Y1 = top
        Y2 = bottom
        if (drone.airBaseParameters.usingJoystick) {
            LogX.e("正在使用遥感")
            // Both branches set hadUseRocket to true; the altitude check only decides whether the
            // height warning is shown, and canShow_heigt_error is cleared so it shows once.
            hadUseRocket = if (drone.airBaseParameters.altitude < 5.3 && canShow_heigt_error) {
                canShow_heigt_error = false
                showHeightErrorTips()
                true
            } else {
                true
            }
        }

        xWidth = right - left
        val xP = left + xWidth / 2
        yHeight = bottom - top
        positonY = top + yHeight / 2
        xPositionScale = (xP - Constants.DETECTION_PIC_WIDTH / 2) / (Constants.DETECTION_PIC_WIDTH / 2).toDouble()

        // Positive when the box centre sits above the picture middle, negative below. Example:
        // height 360, centre 100 gives 180-100 = 80.
        yToCenterP = (Constants.DETECTION_PIC_HEIGHT / 2 - positonY).toDouble()

        yPosition = positonY.toDouble() / Constants.DETECTION_PIC_HEIGHT
        // Dead-band half-height in pixels used to judge the target as vertically centred; it
        // scales with GZ_SEGMENTING_LINE, so while that stays 0.0 this is 0 and the centred test
        // can never pass.
        paraTwoLine = Constants.DETECTION_PIC_HEIGHT * GZ_SEGMENTING_LINE / 2
        paraThreeLine = Constants.DETECTION_PIC_HEIGHT * 0.8 / 2

        // A box with right or bottom at zero is treated as no target: pending cloud adjustment is
        // cancelled and no worker thread is started.
        if (right == 0 || bottom == 0) {
            needSetGZCloud = false
        } else {

            // Only one GZDealDataThread should run; gzDThreaRunning guards against starting a
            // second one for every frame.
            if (!gzDThreaRunning)
                GZDealDataThread().start()
            beforeGZDealYuntai()
        }
    }

    private fun beforeGZDealYuntai() {

        // Once tracking has started and the pilot has not touched the sticks, the pre-start gimbal
        // correction is cancelled, including any runnable already posted.
        if (gzStart && !hadUseRocket) {
            needSetGZCloud = false
            setBeforeGZCloudHander.removeCallbacksAndMessages(null)
        } else {
            servo_rawCurrent = lastServo_raw.toDouble()
            if (isDetectionMode) {
                // Vertical tolerance in pixels; outside it the gimbal is re-aimed. The 0.02 margin
                // keeps a nonzero band even when xPositionDismissScale is 0.
                val dismissSinV = (xPositionDismissScale + 0.02) * Constants.DETECTION_PIC_HEIGHT / 2

                if (yToCenterP > dismissSinV || yToCenterP < -dismissSinV) {
                    // Posting only on the transition into needSetGZCloud keeps repeated frames
                    // from re-queuing the runnable.
                    if (!needSetGZCloud) {
                        setBeforeGZCloudHander.removeCallbacksAndMessages(null)
                        setBeforeGZCloudHander.postDelayed(setBeforeGZCloudRun, 0)
                    }
                    needSetGZCloud = true
                }

                // Warns once that the target fills too much of the screen (over 35% of
                // screenHeight); needCloseTip blocks repeats.
                if (yHeight > screenHeight * 0.35 && needCloseTip) {
                    needCloseTip = false
                    noticeTip(resources.getString(R.string.h_gz_error_7), 1, 3000)
                }
            }
        }
        // Centring the target again clears the joystick-override flag so automatic elevator
        // control can resume.
        if (Math.abs(xPositionScale) < 0.2 && Math.abs(yToCenterP) < paraTwoLine) {
            hadUseRocket = false
        }
        // The GO prompt is only offered before tracking starts, in detection mode, with the target
        // centred; toShowGo and showGO stop it being shown again on every frame.
        if (Math.abs(xPositionScale) < 0.2 && Math.abs(yToCenterP) < paraTwoLine && !gzStart && isDetectionMode) {
            if (!toShowGo && !showGO && !gzStart) {
                showGOLayout()
            }
            toShowGo = true
        } else {
            toShowGo = false
            if (showGO) {
                goDismiss()
            }
        }
    }


    /**
     * Automatic rudder and elevator are only sent while the pilot is not using the joystick.
     */
    private fun dealGZRocket() {
        if (!drone.airBaseParameters.usingJoystick) {//没有使用遥感
            var rudderRawGZ: Double = GZRockControl.dealRudderRaw(xPositionScale, turnMaxRock)
            // A lost target forces zero rudder so the craft stops turning.
            if (isLost) rudderRawGZ = 0.0

            if (gzStart) {
                if (!hadUseRocket) {
                    eTemp = onMissing(getTagElevator())
                    // Elevator is left unchanged while gzStart is false, so the last value keeps
                    // being sent.
                    elevator = disControl!!.analyseElevator(eTemp)
                } else {
                    // After joystick use the forward command is zeroed until the target is
                    // re-centred.
                    elevator = 0.0
                }
            }

            currentElevator = elevator


            val elevatorV = currentElevator

            rudderRawTemp = rudderRawGZ
            setRocketData(rudderRawGZ, elevatorV)
        }
    }

    /**
     * 当前目标？俯仰值，补偿后云台角度，高度比例
     */
    private fun getTagElevator(): Double {
        return disControl!!.getElevator(positonY, drone, gzCurrentServoRaw)
    }

    private fun onMissing(elevatorIn: Double): Double {

        var elevator = elevatorIn

        // Gimbal angle is updated from the box edges before deciding whether the elevator needs
        // gimbal compensation.
        gzCurrentServoRaw = disControl!!.turnAngle(Y1, Y2, positonY, gzCurrentServoRaw, gzBCloundRate)

        // Compensation applies only when the gimbal has moved away from gzBCloundRate; otherwise
        // the angle term is reset so no stale offset is carried.
        if (gzCurrentServoRaw.toInt() != gzBCloundRate) {

            elevator = yuntai2v(elevator)
            dealGZCloud()
        } else {
            angleElevator = 0.0
        }
        return elevator
    }

    private fun yuntai2v(elevator: Double): Double {
        angleElevator = disControl!!.angle2v(gzBCloundRate, gzCurrentServoRaw)
        // Adds the velocity equivalent of the gimbal tilt to the image-based elevator.
        return elevator + angleElevator
    }

    private fun getServiceConfig() {
        HubApi.getServiceConfig(serviceConfigCallBack)
    }

    /**
     * Clears every developer and debug preference and restores the battery-check time to 22.
     */
    private fun resetDevSet() {
        LogX.e("重置开发")
        PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_TESTER", false)
        PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_YUNTAI_TEST", false)
        PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_WIFI_SET", false)
        PreferenceUtils.setPrefBoolean(this, "CLOSE_FORCE_UPDATE", false)
        PreferenceUtils.setPrefBoolean(this, "DEVELOPER_MODE", false)
        PreferenceUtils.setPrefBoolean(this, "IGNORE_WAYPOINT_CONTROL", false)
        PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_UPDATE_TEST", false)
        PreferenceUtils.setPrefBoolean(this, "AIR_RECORD_DEBUG", false)
        PreferenceUtils.setPrefInt(AlretraDroneApplication.application, "ZINO_PRO_ILLEGAL_BATTERY_CHECK_TIME", 22)
    }

    override fun initViews(view: View) {

    }

    override fun testt(rockType: String) {

    }

    override fun onCreateView() {

    }

    override fun onLatLonCancel() {

    }

    /**
     * Return to the alternate point needs a live link and running motors; each failed check shows
     * its own tip for 3000 ms.
     */
    override fun backToAlternatePoint() {
        if (!airIsConnection) {
            noticeTip(resources.getString(R.string.disconnected), 1, 3000)
        } else if (!drone.airHeartBeat.isMotorStatus) {
            noticeTip(resources.getString(R.string.alretra_501_open_fly), 1, 3000)
        } else {
            hpresenter.backToAlternatePoint(2)
        }
    }

    override fun setPresenter(presenter: H117SContract.Presenter) {

    }

    override fun setFragmentBgStatus(playing: Boolean, windowsTag: Int) {

    }

    override fun onWaypointTypeChanged(newItem: H501MMissionItem, oldItem: H501MMissionItem) {

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun receiveInstructions(msg: Message) {

    }


    interface OptionListener {
        fun dismisDialog()

        fun windowsClick(tools: Common.EditorTools)
    }


}
