package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import android.os.Handler
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.helpers.geoTools.GeoTools
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m
import com.dordalix.hbsdrone.alretra501M.view.widgets.SourrundStudyDialog
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.AirMode
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class H117SPresenter (view: H117SContract.View?, context: Context?) : H117SContract.Presenter,
    AlretraDroneInterfaces.OnDroneListener {
    private val context: Context?
    private val view: H117SContract.View?
    private val drone: AlretraDrone

    private var selectMenuItem = 0;//3环绕模式，4跟随模式，5航点模式
    private var isAmap = false //是否是高德地图在中国
    private var mAirLat = 0.0;
    private var mAirLon = 0.0;
    private var airHeight = 0.toFloat()
    private var airDistance = 0.0;
    private var airName: String? = null
    private var rotate = 0f

    private val app: AlretraDroneApplication

    var airRadius = 0.0;

    //环绕数据
    var surroundLat = -1.0;
    var surroundLon = -1.0;

    //私有记录
    private var isWithFly = false
    private var isSurroundFly = false
    private var iswayPointFly = false//是否进入航点模式
    private var isDetectionMode = false
    private var cancelWaypoint = 0

    //手机gps定位
    private var phoneGPSNumber = 0.toFloat()

    private var mission: H501MMission? = null
    var isFaster = false

    private var timer: Timer? = null
    private lateinit var task: TimerTask

    private var mSingleThreadExecutor: ExecutorService? = null

    /**
     * A single-thread executor, created lazily, keeps gimbal sends in order and off the caller's
     * thread. Both gimbal send paths share it.
     */
    private fun startSendCloudRat() {
        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor()
        }
        if (null != mSingleThreadExecutor) {
            mSingleThreadExecutor!!.execute {
                drone.mavLinkSendMessageh501m.sendCloudPlatform(
                    cloud_servo_raw,
                    app
                )
            }
        }
    }

    private fun startSendCloudRatClick() {
        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor()
        }
        if (null != mSingleThreadExecutor) {
            mSingleThreadExecutor!!.execute {
                drone.mavLinkSendMessageh501m.sendCloudPlatformClick(
                    cloud_servo_raw,
                    app
                )
            }
        }
    }

    private fun airBackInstructions(type: Int) {
        if (type == for_return) {
            // For a return request, the coordinates come from the saved alternate point,
            // defaulting to the app's current notified location, yet the command is sent with
            // for_forward rather than for_return. The stored strings must parse as floats or
            // toFloat throws.
            val altiteudeStr: String = PreferenceUtils.getPrefString(
                context,
                "ALTERNATE_LAT",
                app!!.localLatLon.notifyLat.toString() + ""
            )
            val longitudeStr: String = PreferenceUtils.getPrefString(
                context,
                "ALTERNATE_LNG",
                app!!.localLatLon.notifyLon.toString() + ""
            )
            drone.mavLinkSendMessageh501m.sendOpenReturn(
                for_forward,
                altiteudeStr.toFloat(),
                longitudeStr.toFloat(),
                isFaster
            )
        } else if (type == for_forward) {
            drone.mavLinkSendMessageh501m.sendOpenReturn(
                type, app!!.localLatLon.notifyLat.toFloat(), app!!
                    .localLatLon.notifyLon.toFloat(), isFaster
            )
        } else if (type == for_none) {
            drone.mavLinkSendMessageh501m.sendOpenReturn(type, 0f, 0f, isFaster)
        } else {
            drone.mavLinkSendMessageh501m.sendOpenReturn(type, 0f, 0f, isFaster)
        }
    }

    //-------------------------------以下是跟随------------------------------------
    private fun openFollowMeDialog() {
        view!!.showFollowModeView(1)
    }
    // 更改选择的跟随类型
    private var chooseFollowType = 0
    override fun setFollowType(type: Int) {
        chooseFollowType = type
    }

    override fun startFollow(): Boolean {
        // Follow and surround exclude each other. Follow is refused while surround flight is
        // active, and surround checks the follow flag in the same way.
        if (isSurroundFly || !airISConnection() || !isGPSMode()) {
            return false
        }
        if (lowBatteryNumber()) {
            return false
        }
        if (!gpsIsOpen()) {
            return false
        }
        // Every mode check applies only when the aircraft is bound, passes its GPS test and is
        // flying. Otherwise the method returns false with no tip shown.
        if (airIsBinding() && airIsGpsTest() && airIsFly()) {
            if (isDetectionMode) {
                val tip =
                    context!!.resources.getString(R.string.h501m_start_mode_false)
                noticeTip(tip, 1, 3000)
                return false
            }
            val airMode: AirMode = drone.airMode
            if (airMode.isReturnBackMode) {
                return false
            }
            // A phone GPS count below 6 is treated as too weak for follow. The tip is shown and
            // the follow dialog reopens so the user can retry.
            if (phoneGPSNumber < 6) {
                val tip =
                    context!!.resources.getString(R.string.h501m_phone_weekGPS)
                noticeTip(tip, 1, 3000)
                openFollowMeDialog()
                return false
            }
            if (airHeight < 5) {
                val str = context!!.resources.getString(R.string.h501m_air_height_notenough)
                noticeTip(str, 1, 3000)
                openFollowMeDialog()
                return false
            }
            // The distance is truncated before the comparison, so 4.9 m counts as 4 and is
            // rejected.
            if (airDistance.toInt() < 5) {
                val str = context!!.resources.getString(R.string.h501m_air_distance_notenough)
                noticeTip(str, 1, 3000)
                openFollowMeDialog()
                return false
            }
            // The timer is created and scheduled before the follow command is sent. Its first run
            // comes 3 s later and it then repeats every 1 s.
            selectMenuItem = 4 //4跟随模式
            startTimerTask()
            if (null != timer) {
                timer!!.schedule(task, 3000, 1000)
            }
            followCommand(chooseFollowType)
            return true
        }
        return false
    }

    private fun followCommand(type: Int) { //发送跟随信息
        drone.mavLinkSendMessageh501m.sendFollowMode(type)
    }

    override fun cancelFollow() {
        followCommand(0)
    }

    //-------------------------------环绕开始-------------------------------
    var showdingSurroudnDialog = false
    private fun openSurroundDialog() {
        view!!.showSurroundModeView(1)
    }

    override fun setShowdSurroundnDialog(showing: Boolean) {
        showdingSurroudnDialog = showing
    }

    var chooseSurroundType = 0
    /**
     * Type 1 centres the orbit on the aircraft's own position and keeps the current airRadius. Any
     * other type centres it on the phone location and takes the radius from the aircraft's
     * distance to that point.
     */
    override fun setSurroundType(surroundType: Int) {
        chooseSurroundType = surroundType
        if (surroundType == 1) {
            surroundLat = drone.airGPS.airLat
            surroundLon = drone.airGPS.airLon
        } else {
            surroundLat = drone.locationGPS.locationLat
            surroundLon = drone.locationGPS.locationLon
            airRadius = GeoTools.getDistance(
                LatLng(surroundLat, surroundLon), LatLng(
                    drone.airGPS.airLat, drone
                        .airGPS.airLon
                )
            ).valueInMeters()
            view!!.setSrroundAriRadiusData(airRadius)
        }
    }

    override fun startSurround(): Boolean {

        if (isWithFly || !airISConnection() || !isGPSMode()) {
            return false
        }
        if (lowBatteryNumber()) {
            return false
        }
        if (!gpsIsOpen()) {
            return false
        }
        if (airIsBinding() && airIsGpsTest() && airIsFly()) {
            if (isDetectionMode) {

                val tip =  context!!.resources.getString(R.string.h501m_start_mode_false)
                noticeTip(tip, 1, 3000)
                return false
            }
            val airMode: AirMode = drone.airMode
            if (airMode.isReturnBackMode) {
                return false
            }
            // The radius, height and phone GPS checks all use a minimum of 5.
            if (airRadius < 5) {
                val tip = context!!.resources.getString(R.string.h501m_air_radius_notenough)
                noticeTip(tip, 1, 3000)
                view!!.showSurroundModeView(2)
                return false
            }
            if (airHeight < 5) {
                val tip = context!!.resources.getString(R.string.h501m_air_height_notenough)
                noticeTip(tip, 1, 3000)
                view!!.showSurroundModeView(2)
                return false
            }
            selectMenuItem = 3 //环绕模式
            startTimerTask()
            if (null != timer) {
                timer!!.schedule(task, 3000, 1000)
            }
            surroundCommand()
            return true
        }
        return false
    }

    private fun surroundStudyDialog(
        context: Context?, prealertMessage: String?,
        confimStringid: String?, cancelStringid: String?
    ) {
        val studyDialog = SourrundStudyDialog(
            context, prealertMessage, confimStringid,
            cancelStringid
        )
        // The context must be an H117SActivity, otherwise this cast throws.
        studyDialog.show(context as H117SActivity)
        studyDialog.setClicklistener(object : SourrundStudyDialog.ClickListenerInterface {
            override fun doConfirm(noShowAgain: Boolean) {
                // Only a confirm with the box ticked stores the "don't show again" flag.
                // Cancelling leaves the dialog open and saves nothing.
                if (noShowAgain) {
                    PreferenceUtils.setPrefBoolean(
                        AlretraDroneApplication.Companion.getApplication(),
                        "H501M_SHOW_SURROUND_STUDY", false
                    )
                }
                openSurroundDialog()
                studyDialog.dismiss()
            }

            override fun doCancel() {}
        })
    }

    override fun cancelSurround() {
        sendSurroundModeStop()
    }

    private fun surroundCommand() { //发送环绕指令
        drone.mavLinkSendMessageh501m.sendSurroundMode(
            surroundLat.toFloat(),
            surroundLon.toFloat()
        )
    }

    private fun sendSurroundModeStop() { //发送环绕停止指令
        drone.mavLinkSendMessageh501m.sendSurroundModeStop()
    }

    private fun sendSurroundModeSuspend() { //环绕暂停
        drone.mavLinkSendMessageh501m.sendSurroundModeSuspend()
    }

    private fun sendSurroundRecovery() { //环绕重启
        drone.mavLinkSendMessageh501m.sendSurroundRecovery()
    }

    private fun sendSurroundModeSpeed(speed: Float) { //设置环绕速度
        drone.mavLinkSendMessageh501m.sendSurroundModeSpeed(speed)
    }

    private fun sendSurroundModeCenter() { //环绕中心偏移
        drone.mavLinkSendMessageh501m.sendSurroundModeCenter()
    }

    //------------------------------环绕结束-------------------------------------
    private fun callCalibration(type: Int) {
        drone.mavLinkSendMessageh501m.callCalibration(type)
    }

    override fun cancelWaypoint() {
        stopAllMode()
    }

    override fun suspendWaypoint() {
        drone.mavLinkSendMessageh501m.sendWaypointModeSuspend()
    }

    override fun reStartWaypoint() {
        drone.mavLinkSendMessageh501m.sendWaypointRecovery()
    }

    override fun setSpeedWaypoint(speed: Float) {
        drone.mavLinkSendMessageh501m.sendWaypointModeSpeed(speed)
    }

    override fun recordOneWapoint(lastPoint: Waypointh501m?): H501MMissionItem? {
        val mapLatLng: LatLng
        // On AMap the aircraft fix is converted by the app utils. Otherwise the stored GPS
        // difference is subtracted. The raw position is still passed on alongside the displayed
        // one.
        if (isAmap) {
            mapLatLng = app!!.utils.convert(LatLng(mAirLat, mAirLon), context)
        } else {
            mapLatLng = LatLng(
                Utils.sub(
                    mAirLat,
                    drone.locationGPS.differenceLat
                )!!, Utils.sub(
                    mAirLon,
                    drone.locationGPS.differenceLon
                )!!
            )
        }
        rotate = drone.attitude.rotate
        if (lastPoint != null) {
            // A point is rejected as a duplicate only when it is both within 5 m horizontally of
            // the last point and within 5 m in altitude. The comparison uses the raw position, not
            // the map-converted one.
            if (GeoTools.getDistance(
                    lastPoint.realLatLng,
                    LatLng(mAirLat, mAirLon)
                ).valueInMeters() < 5.0
                && Math.abs(
                    airHeight - lastPoint.altitude
                        .valueInMeters()
                ) < 5.0
            ) {
                val tip =
                    context!!.resources.getString(R.string.h501m_waypoint_his_tip16)
                noticeTip(tip, 1, 3000)
                return null
            }
        }
        return addOneHisWayPoint(
            mapLatLng, airHeight, rotate, LatLng(
                mAirLat,
                mAirLon
            )
        )
    }

    private var turnBackTag = false
    override fun uploadWaypointHis(type: Int) {
        // The incoming type is remapped before sending: 1 becomes 2, 2 becomes 1, and any other
        // value becomes 0.
        var type = type
        if (type == 1) {
            type = 2
        } else if (type == 2) {
            type = 1
        } else {
            type = 0
        }
        // Cancel any running waypoint run and reset the focus before uploading, so the new mission
        // replaces the old one rather than merging with it.
        drone.mavLinkSendMessageh501m.sendCancelWaypoint()
        drone.mavLinkSendMessageh501m.sendFocus(0f, 0f, 0f)
        app.h501mMission.sendMissionToAPMHis(drone, type)
        // Remove any pending runnable first, so repeated uploads leave only one check scheduled,
        // running 500 ms after the last call.
        mWaypointHandler.removeCallbacks(mWaypointRunnable)
        mWaypointHandler.postDelayed(mWaypointRunnable, 500)
    }

    private val mWaypointHandler = Handler()
    private val mWaypointRunnable = Runnable {
        if (!isSendWaypoint) {
        } else {
        }
    }

    private val mUnLockHandler = Handler()
    private val mUnLockRunnable = Runnable {
        drone.mavLinkSendMessageh501m.sendTouchUp()
        isLock = true
    }

     //开启航点飞行
    override fun startWaypointHis() {
        // Calls within 500 ms of the previous one are dropped, so a double tap cannot start a run
        // and then stop it straight away.
        if (Utils.isCameraFastClick(500L)) {
            return
        }
        if (airISConnection()) {
            // The same entry point toggles: if waypoint flight is not active it starts it,
            // otherwise it stops every mode, unless turnBackTag is set.
            if (!iswayPointFly) {
                if (isGPSMode() && !lowBatteryNumber() && airIsBinding() && airIsFly()) {
                    sendStartWaypointInstruction()
                }
            } else {
                if (!turnBackTag) {
                    stopAllMode()
                }
            }
        }
        showSelectModle(false)
    }

    //发送开启航点指令
    fun sendStartWaypointInstruction() {
        LogX.e("航点记忆开启航点")
        selectMenuItem = 5
        // Mode 5 marks waypoint flight. The timer task starts after 5000 ms here, against 3000 ms
        // for follow and surround.
        drone!!.alretraSendInstructionAirh501m.sendModeInstruction(
            AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY,
            true
        )
        startTimerTask()
        if (null != timer) {
            timer!!.schedule(task, 5000, 1000)
        }
    }

    override fun suspendSurroundMode() {
        sendSurroundModeSuspend()
    }

    override fun reStartSurround() {
        sendSurroundRecovery()
    }

    override fun centerSurround() {
        sendSurroundModeCenter()
    }

    override fun setSpeedSurround(speed: Float) {
        sendSurroundModeSpeed(speed)
    }


    fun cancelWaypointMode() {
        if (null != drone && null != drone.alretraSendInstructionAirh501m) {
            drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false)
        }
    }

    private var isLock = false
    fun sendUnLock(lock: Boolean) {
        // The runnable always runs 200 ms later, sends touch-up and sets isLock to true, even when
        // lock is false. The unlock path therefore ends locked again after 200 ms.
        mUnLockHandler.postDelayed(mUnLockRunnable, 200)
        if (lock) {
            isLock = true
            drone.mavLinkSendMessageh501m.sendTouchUp()
        } else {
            isLock = false
            drone!!.mavLinkSendMessageh501m.sendBackAir()
        }
    }

    override fun deleteAllWaypoint() {
        setisSendWaypoint(false)
        var waypointMaxH = 0.0;
        // The mission height limit comes from preferences, with defaults of 2000 for H117P and
        // 1000 for other aircraft.
        waypointMaxH = if ("H117P" == airName) {
            PreferenceUtils.getPrefInt(context, "WappointMaxHeight_117p", 2000).toDouble()
        } else {
            PreferenceUtils.getPrefInt(context, "WappointMaxHeight_117a", 1000).toDouble()
        }
        app!!.cameraFocus.disable()
        app!!.mGuide.disable()
        app!!.h501mMission.delIllegalMission(waypointMaxH)
        val list = mission?.items
        // Illegal items are deleted again if the total mission length is still above the limit.
        // The same number serves as both the height limit and the length limit.
        if (app!!.h501mMission.getMissonLength(true).valueInMeters() > waypointMaxH) {
            app.h501mMission.delIllegalMission(waypointMaxH)
        }
        // The items list is captured before the guide and focus are cleared and is then removed
        // from the mission. A null mission skips this.
        mission?.removeWaypoints(list)
        cancelGuideFocus()
        clearWaypointLine()
        setisSendWaypoint(false)
        // An airline id of -1 means no airline is selected.
        app!!.currentAirline.airline_id = -1
    }

    companion object {
        private const val for_none = 0
        private const val for_forward = 3
        private const val for_return = 4

    }

}
