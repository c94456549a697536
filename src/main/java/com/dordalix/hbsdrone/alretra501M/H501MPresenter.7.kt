package com.dordalix.hbsdrone.alretra501M

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.helpers.units.Length
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class H501MPresenter : H501MContract.Presenter, AlretraDroneInterfaces.OnDroneListener {
    private lateinit var context: Context
    private lateinit var drone: AlretraDrone
    private var maxWaypoint: Int = 0

    private lateinit var app: AlretraDroneApplication

    private lateinit var view: H501MContract.View

    private var starttingSurround_ht011a: Boolean = false
    private var starttingFollow_ht011a: Boolean = false
    private var bleIsRecordStatus: Boolean = false
    private var turnBackTag: Boolean = false
    private var bleConnected: Boolean = false
    private var isPhotoGraph: Boolean = false
    private var airIsConnection: Boolean = false
    private var showdingSurroudnDialog: Boolean = false
    private var neadDeal: Boolean = false
    private var relayCenterCloudRaw: Int = 0

    fun getRelayCenterCloudRaw(): Int {
        return relayCenterCloudRaw
    }

    fun setRelayCenterCloudRaw(relayCenterCloudRaw: Int) {
        this.relayCenterCloudRaw = relayCenterCloudRaw
    }

    private var thresholdCloudRaw: Int = 0

    fun getThresholdCloudRaw(): Int {
        return thresholdCloudRaw
    }

    fun setThresholdCloudRaw(thresholdCloudRaw: Int) {
        this.thresholdCloudRaw = thresholdCloudRaw
    }


    fun getNeadDeal(): Boolean {
        return neadDeal
    }

    fun setNeadDeal(neadDeal: Boolean) {
        this.neadDeal = neadDeal
    }

    private val dealCoudRunnable = Runnable { commNotify(app.resources.getString(R.string.data_raw_tip), 1000) }
    private lateinit var dealCoudHandler: Handler

    // Posts the tip once when the output raw value leaves the allowed range around the relay center
    private fun dealCoudRaw() {
        val airBaseParameters = drone.airBaseParameters

        // Fires on the transition into out-of-range only: the tip is posted when neadDeal was
        // false, and neadDeal stays true until the value comes back within range, so a steady
        // out-of-range stream shows one tip. Example: center 128, threshold 20, output 150 gives a
        // difference of 22, so the tip is posted once; 140 gives 12 and re-arms it.
        if (Math.abs(airBaseParameters.output_raw - relayCenterCloudRaw) > thresholdCloudRaw) {
            // Zero delay still goes through the handler, so commNotify runs on that handler's
            // looper rather than directly in this call.
            if (!neadDeal) dealCoudHandler.postDelayed(dealCoudRunnable, 0)
            neadDeal = true
        } else {
            neadDeal = false
        }
    }

    fun getCanShowLimitHeight(): Boolean {
        return canShowLimitHeight
    }

    fun setCanShowLimitHeight(canShowLimitHeight: Boolean) {
        this.canShowLimitHeight = canShowLimitHeight
    }

    private var canShowLimitHeight: Boolean = false

    private lateinit var maxHeightLimitHander: Handler
    private lateinit var maxHeightLimitRun: MaxHeightLimitRun

    private inner class MaxHeightLimitRun : Runnable {

        override fun run() {
            canShowLimitHeight = true
        }
    }

    private fun maxLimitTips() {
        // After five seconds the limit-height tip is allowed again; nothing here clears
        // canShowLimitHeight, so the caller is expected to set it false when it shows the tip.
        maxHeightLimitHander.postDelayed(maxHeightLimitRun, 5000)
    }

    /**
     * 中继与空中断开连接
     */
    private fun relayDiscon() {
        val airConnectionStatus = drone.airConnectionStatus
        // Marks the link as down before the UI is updated, so views that read the connection type
        // see the disconnected state.
        airConnectionStatus.connectionType = 0
        view.setRemoteSignalImg(1)
        // 是否应该打开摇杆 true 是，false 否
        if (!bleConnected) {
            setRockerType(1)
            openOrCloseRocker(true)
        }
        airIsConnection = false
        view.showRecTime(false)
        val airConnectionStatus1 = drone.airConnectionStatus
        airConnectionStatus1.setReceiveBSSID(false)
        val relayHeartBeat = drone.relayHeartBeat
        // Clears the identity fields of the relay heartbeat so model checks such as the "HT016"
        // comparison no longer match after a disconnect.
        relayHeartBeat.modelName = ""
        val relayHeartBeat1 = drone.relayHeartBeat
        relayHeartBeat1.softwareVer = ""
        val relayHeartBeat2 = drone.relayHeartBeat
        relayHeartBeat2.hardwareVer = ""
        val relayHeartBeat3 = drone.relayHeartBeat
        relayHeartBeat3.h501m_modelName = ""
    }

    private var firstwayPointOver: Boolean = false

    /**
     * 绘制航点线
     *
     * @param drone
     */
    private fun updateWaypointLine(drone: AlretraDrone) {
        view.removeItemDetail()
        val commonButtonStatus = drone.commonButtonStatus
        // Only the first path point is used, to move the map to the start of a stored mission; the
        // loop skips every other point.
        if (commonButtonStatus.isWaypointHistory) {
            val pathPoints = app.h501mMission.pathPoints
            for (i in 0 until pathPoints.size) {
                if (i == 0) {
                    val lng = pathPoints[i]
                    view.toWayPointLocation(lng.latitude, lng.longitude)
                    continue
                }
            }

        }
        // Stored limit is compared in meters against the mission length; default 1000 when the
        // preference is absent.
        val wappointMaxHeight = PreferenceUtils.getPrefInt(context, "WappointMaxHeight_117a", 1000).toDouble()
        // Too many waypoints is checked first; when it triggers, the length warning is not shown
        // in the same pass.
        if (app.h501mMission.getItems().size > maxWaypoint) {
            waypointOverMuch()
        } else if (app.h501mMission.getMissonLength(true).valueInMeters() > wappointMaxHeight) {
            waypointToLong(wappointMaxHeight)

        }
        // Runs whether or not a warning dialog was opened, since the dialogs are not modal to this
        // call.
        setUplaodStatu()
    }

    private fun waypointToLong(maxMissionLength: Double) {
        val string = context.getString(R.string.mission_too_long_warning)
        // The length is read again for the message; "not defined" is shown only when
        // getMissonLength returns null.
        val message = String.format(string, Length(maxMissionLength).toString(), if (app.h501mMission.getMissonLength(true) == null) "not defined" else app.h501mMission.getMissonLength(true).toString())

        val builder = CustomDialog.Builder(context)
        builder.setMessage(message)
        builder.setTitle(R.string.mission_too_long_warning_title)
        builder.setButtonVisibility(false)
        builder.setPositiveButton(R.string.missiontoolongdialog_forcedelete) { di, i ->
            app.h501mMission.delIllegalMission(maxMissionLength)
            di.dismiss()
        }
        builder.setNegativeButton(R.string.missiontoolongdialog_keepitwas) { di, _ -> di.dismiss() }
        // 显示弹框
        val dialog = builder.create()
        // The context must be an Activity, or this cast throws.
        dialog.show(context as Activity)
        // Called after create() and show(), so it only affects the builder; whether the shown
        // dialog stays non-cancelable depends on CustomDialog.
        builder.setCancelable(false)//点击空白处时，不能关闭对话框
    }

    private fun waypointOverMuch() {
        val message = String.format(app.resources.getString(R.string.h501m_waypoint_number_tip2), maxWaypoint);
        val builder = CustomDialog.Builder(context)
        builder.setMessage(message)
        builder.setTitle(R.string.h501m_waypoint_number_tip1)
        builder.setButtonVisibility(false)
        builder.setPositiveButton(R.string.missiontoolongdialog_forcedelete) { di, i ->
            app.h501mMission.delOvermuchMission(maxWaypoint)
            di.dismiss()
        }
        builder.setNegativeButton(R.string.missiontoolongdialog_keepitwas) { di, _ -> di.dismiss() }
        // 显示弹框
        val dialog = builder.create()
        dialog.show(context as Activity)
        builder.setCancelable(false)//点击空白处时，不能关闭对话框
    }

    fun getFirstwayPointOver(): Boolean {
        return firstwayPointOver
    }

    fun setFirstwayPointOver(firstwayPointOver: Boolean) {
        this.firstwayPointOver = firstwayPointOver
    }

    private val sensorStatusRun: SensorStatusRun by lazy {
        SensorStatusRun()
    }
    private lateinit var sensorStatusHander: Handler

    private var SENSOR_CANSHOW: Boolean = false

    fun getSENSOR_CANSHOW(): Boolean {
        return SENSOR_CANSHOW
    }

    fun setSENSOR_CANSHOW(SENSOR_CANSHOW: Boolean) {
        this.SENSOR_CANSHOW = SENSOR_CANSHOW
    }

    private inner class SensorStatusRun : Runnable {
        override fun run() {
            checkSensorStatus()
        }
    }

    private fun userCheckSensorStatus() {
        // Re-arms the one-shot flag before posting, otherwise checkSensorStatus would do nothing
        // after its first run.
        reSetSensorCanshow()
        // The short delay moves the check onto the handler's looper instead of running it inline.
        sensorStatusHander.postDelayed(sensorStatusRun, 50)
    }

    // Shows only the first failing sensor state, once per reSetSensorCanshow()
    fun checkSensorStatus() {
        // SENSOR_CANSHOW is cleared before checking, so each reSetSensorCanshow() allows at most
        // one message; checks run in a fixed order (init, then health, then pass), and only the
        // first failing flag is reported.
        if (SENSOR_CANSHOW) {
            SENSOR_CANSHOW = false
            if (!drone.airSysStatus.SENSOR_3D_GYRO_INIT) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_3), 1000) }
            else if (!drone.airSysStatus.SENSOR_3D_ACCEL_INIT) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_4), 1000) }
            else if (!drone.airSysStatus.SENSOR_ABSOLUTE_PRESSURE_INIT) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_6), 1000) }
            else if (!drone.airSysStatus.SENSOR_GPS_INIT) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_2), 1000) }
            else if (!drone.airSysStatus.SENSOR_3D_MAG_INIT) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_5), 1000) }
            else if (!drone.airSysStatus.SENSOR_3D_GYRO_HEAKTH) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_8), 1000) }
            else if (!drone.airSysStatus.SENSOR_3D_ACCEL_HEAKTH) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_9), 1000) }
            else if (!drone.airSysStatus.SENSOR_ABSOLUTE_PRESSURE_HEAKTH) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_6), 1000) }
            else if (!drone.airSysStatus.SENSOR_3D_MAG_HEAKTH) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_10), 1000) }
            else if (!drone.airSysStatus.SENSOR_GPS_HEAKTH) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_7), 1000) }
            else if (!drone.airSysStatus.SENSOR_3D_GYRO_PASS) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_12), 1000) }
            else if (!drone.airSysStatus.SENSOR_3D_ACCEL_PASS) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_13), 1000) }
            else if (!drone.airSysStatus.SENSOR_3D_MAG_PASS) AlretraApplication.getApplication().let { commNotify(it.resources.getString(R.string.h501m_sensor_status_11), 1000) }
        }
    }

    fun reSetSensorCanshow() {
        SENSOR_CANSHOW = true
    }

    private fun ht011aReturnBackOrUnReturnBack() {
        // turnBackTag makes this a one-time action per flight: a repeated press while returning is
        // ignored.
        if (airISConnection() && airIsFly() && !turnBackTag) {
            getNeedGPS()
            val airMode = drone.airMode
            // Surround is switched off first, so the return command is not sent while circling is
            // still active.
            if (airMode.isSurroundFly) {
                drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false)
            }
            // Persists the take-off point flag as well as setting it on the live GPS state, so it
            // is still set after a restart.
            PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true)
            val locationGPS = drone.locationGPS
            locationGPS.setAirUpFlyPoint(true)
            stopTurnBackModeTime()
            sendReturnBack(2)
            // Set after the command is sent, so a failure inside sendReturnBack leaves the request
            // open to retry.
            turnBackTag = true
            drone.airMode.setUserReturnBackTag(true)
        }
    }

    /**
     * 跟随
     *
     * @param isOpenFolloeMe
     */
    private fun ht011aOpenCloseFollowMe(isOpenFolloeMe: Boolean) {
        if (isOpenFolloeMe) {
            starttingFollow_ht011a = startFollow()
        } else {
            followCommand(0)
        }
    }

    /**
     * 环绕
     *
     * @param isOpenSurround
     */
    private fun ht011aOpenOrcloseSurround(isOpenSurround: Boolean) {
        if (isOpenSurround) {
            // The surround type is set to 2 only when no surround dialog is showing, so it does
            // not override a choice being made there.
            if (!showdingSurroudnDialog) {
                setSurroundType(2)
            }
            starttingSurround_ht011a = startSurround()
        } else {
            cancelSurround()
        }
    }

    /**
     * 录像：正在录像则停止，否则开始
     */
    private fun videoBle() {
        // Presses within 1200 ms of the last one are dropped so a double press does not start and
        // stop recording at once.
        if (Utils.isCameraFastClick(1200)) return
        val airConnectionStatus = drone.airConnectionStatus
        if (airConnectionStatus.isAirConnection) {
            val airMode = drone.airMode
            if (airMode.isRecord) {
                LogX.e("*****控制停止录像*******")
                // The HT016 voice prompt is sent before the stop command, and only for that relay
                // model.
                if ("HT016" == drone.relayHeartBeat.h501m_modelName) {
                    drone.mavLinkSendMessageh501m.sendHT016VoiceStopVideo()
                }
                // 录像，则发送停止录像指令
                bleEndRecord()
                bleIsRecordStatus = false
            } else {
                if ("HT016" == drone.relayHeartBeat.h501m_modelName) {
                    drone.mavLinkSendMessageh501m.sendHT016VoiceStartVideo()
                }
                // 确保sd卡是正常的
                val sdCardStatus = drone.sdCardStatus
                if (sdCardStatus.isSdcardStatus) {
                    // 确保GPS 是打开的 ，且定位了，否则不录像
                    if (!gpsIsOpen()) {
                        return
                    }
                    // The camera is switched from photo to video mode before the start command,
                    // otherwise the start would be sent in the wrong mode.
                    if (isPhotoGraph) {
                        drone.mavLinkSendMessageh501m.sendRecordingMode()
                        isPhotoGraph = false
                    }
                    bleBeginRecord()
                } else {
                    noSdcardNotifyShow()
                }
            }

        }
    }

    /**
     * HT016 开始录像
     */
    private fun ht016videoStart() {
        if (Utils.isCameraFastClick(1200)) return
        val airConnectionStatus = drone.airConnectionStatus
        if (airConnectionStatus.isAirConnection) {
            val airMode = drone.airMode
            // Unlike videoBle, this path never stops recording; when already recording it only
            // logs.
            if (airMode.isRecord) {
                LogX.e("*****ht016控制停止录像*******")
            } else {
                LogX.e("*****ht016控制开始录像*******")
                if ("HT016" == drone.relayHeartBeat.h501m_modelName) {
                    drone.mavLinkSendMessageh501m.sendHT016VoiceStartVideo()
                }
                // 确保sd卡是正常的
                val sdCardStatus = drone.sdCardStatus
                if (sdCardStatus.isSdcardStatus) {
                    // 确保GPS 是打开的 ，且定位了，否则不录像
                    if (!gpsIsOpen()) {
                        return
                    }
                    if (isPhotoGraph) {
                        drone.mavLinkSendMessageh501m.sendRecordingMode()
                        isPhotoGraph = false
                    }
                    bleBeginRecord()
                } else {
                    noSdcardNotifyShow()
                }
            }

        }
    }
}
