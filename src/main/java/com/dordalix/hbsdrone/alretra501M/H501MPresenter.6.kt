package com.dordalix.hbsdrone.alretra501M

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.os.Message
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.helpers.geoTools.GeoTools
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCalibrationCompass
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType
import com.bridalor.drone.bean.CommonNotify

/**
 * This presenter turns drone SDK events into view updates, track-log data, dialogs and follow-up
 * commands. Event handling that must run later goes through handlers and runnables.
 */
class H501MPresenter(val view: H501MContract.View,
                     val context: Context,
                     val drone: AlretraDrone) : H501MContract.Presenter,
        AlretraDroneInterfaces.OnDroneListener {

    private var rece507AData = 0
    private var remoteTypeChange = true
    private var isFirstDisConnectRelay = false
    private var bleConnected = false
    private var batteryFunctionTemp = true
    private var airGPSNum: Int = 0
    private var phoneGPSNumber: Float = 0f
    private var rotate = 0f
    private var airHeight = 0f
    private var dist = 0f
    private var airDistance = 0.0
    private var airRadius = 0.0
    private var surroundLat = 0.0  //用户点击的位置
    private var surroundLon = 0.0
    private lateinit var mMyHandler: MyHandler
    private var relayDisconn = false
    private var sensorRunStart = false                //传感器是否在checking
    private var characteristic: BluetoothGattCharacteristic? = null
    private var bluetoothService: H501MBluetoothLeService? = null
    private var horizontalDialog: H501MCommonDialog? = null                           //水平校准提示
    private var calibrationCompass: H501MCalibrationCompass? = null                   //8字校准
    private var rockType = 0
    private lateinit var mSyncBleHandler: Handler
    private lateinit var mSyncBleRunnable: Runnable
    private lateinit var canHorizontalCHandler: Handler
    private lateinit var canHorizontalCRunnable: Runnable
    private var isSurroundFly = false
    private var canShowCError = false                        //是否能显示当前的错误
    internal lateinit var calibRunnable: Runnable
    private lateinit var relayBaseDataHandler: Handler
    private lateinit var relayBaseDataRunnable: Runnable
    private var turnBackTag = false
    private var canShowLimitHeight = false
    private var firstwayPointOver = false
    private lateinit var sensorStatusResetHander: Handler
    private lateinit var cutDownHandler: Handler
    private lateinit var cloudErrorHander: Handler
    private lateinit var cloudErrorRun: Runnable
    private var airName: String = ""
    private lateinit var sensorStatusRun: Runnable
    private lateinit var sensorStatusHander: Handler
    private lateinit var app:AlretraDroneApplication

    //重置陀螺仪
    private lateinit var sensorStatusResetRun: Runnable

    //一键起落状态返回
    private lateinit var oneKeyStatusRun: Runnable
    private lateinit var oneKeyStatusHander: Handler
    private lateinit var wayPointOverHander: Handler
    private lateinit var wayPointOverRun: Runnable

    //解锁状态设置
    private lateinit var waiBaStatusRun: Runnable
    private lateinit var waiBaStatusHander: Handler
    private var airIsConnection = false

    /**
     * initThread must create the lateinit handlers and runnables before any drone event arrives.
     * Otherwise the first post throws UninitializedPropertyAccessException.
     */
    init {
        initThread()
    }

    /**
     * Unlike dismissCalibration, this keeps the calibrationCompass reference and sends no
     * completion event.
     */
    override fun dismisDialog() {
        calibrationCompass?.let {
            calibrationCompass?.removerRunnable()
            calibrationCompass?.dismiss()
        }
    }

    /**
     * This runs only while the compass dialog is showing. It clears the reference and notifies
     * ALRETRA_CALIBRATIONCOMPASS_OVER, which can lead to the certification dialog.
     */
    private fun dismissCalibration() {
        calibrationCompass?.let {
            if (calibrationCompass?.isShowing()!!) {
                calibrationCompass?.removerRunnable()
                calibrationCompass?.dismiss()
                calibrationCompass = null
                LogX.e("********dismissCalibration**********")
                drone.events.notifyDroneEvent(
                        DroneEventsType.ALRETRA_CALIBRATIONCOMPASS_OVER,
                        CommonNotify.DEFAUL)
            }
        }
    }

    //=====================================================接收到的信息 begin
    override fun onDroneEvent(event: DroneEventsType, drone: AlretraDrone, obj: Any?) {
        when (event) {
            DroneEventsType.ALRETRA_MOTOR_STOP -> {
                // Motor events are passed to mMyHandler as messages, and isMotorStatus is then
                // updated here. A critical motor event counts as stopped.
                mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_128 })
                drone.airHeartBeat.isMotorStatus = false
            }
            DroneEventsType.ALRETRA_MOTOR_START -> {
                mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_129 })
                drone.airHeartBeat.isMotorStatus = true
            }
            DroneEventsType.ALRETRA_MOTOR_CRITICAL -> {
                mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_138 })
                drone.airHeartBeat.isMotorStatus = false
            }
            DroneEventsType.ALRETRA_ROCK_UNLOCK_STATUS -> {
                // Unlock and one-key status are handled through runnables posted 50 ms later
                // rather than inline.
                waiBaStatusHander.postDelayed(waiBaStatusRun, 50)
            }
            DroneEventsType.ALRETRA_ONEKEY_UNLOCK_STATUS -> {
                oneKeyStatusHander.postDelayed(oneKeyStatusRun, 50)
            }
            DroneEventsType.ALRETRA_JOYSTICK_VALUE -> {
                view.setRockerData()
                app.mTrackUtil
                        .setJoystickData(
                                drone.joystick.getThrottleRaw(),
                                drone.joystick.getRudderRaw(),
                                drone.joystick.getElevatorRaw(),
                                drone.joystick.getAileronRaw())
            }
            DroneEventsType.ALRETRA_YES_RECORD -> {
                drone.airMode.isRecord = true
                setIsRecording()
            }
            DroneEventsType.ALRETRA_NO_RECORD -> {
                drone.airMode.isRecord = false
                setIsRecording()
            }
            DroneEventsType.ALRETRA_AIR_RECTIME_TIME -> view.setAlretraCameraRecTime(
                    Utils.formatSecond(drone.sdCardStatus
                            .recTime.toInt()))
            DroneEventsType.ALRETRA_GPS_MANAGER -> {
                updateView(app.localLatLon
                        .notifyLat, app.localLatLon
                        .notifyLon)
            }
            DroneEventsType.ALRETRA_CLEAN_WAYPOINT_HISTORY -> {
                // Rocker types 2 and 4 keep the rocker open when waypoint history is cleared.
                // Every other type closes it.
                if (rockType != 2 && rockType != 4) openOrCloseRocker(false)
                resetWaypointStatu()
            }
            // This acts only on the first disconnection after a relay connect, because
            // ALRETRA_CONNECTION_RELAY sets isFirstDisConnectRelay back to true. relayDisconn is
            // true only while relayDiscon() runs, and then drops back before the rocker is reset.
            DroneEventsType.ALRETRA_RELAY_DISCONNECTION -> if (isFirstDisConnectRelay) {
                LogX.e("--------------------------中继断开-----------------------")
                isFirstDisConnectRelay = false
                relayDisconn = true
                relayDiscon()
                relayDisconn = false
                reSetRocke()
            }
            DroneEventsType.ALRETRA_CONNECTION_AIR -> {
                view.setRemoteSignalImg(1)
            }
            DroneEventsType.ALRETRA_CONNECTION_RELAY -> {
                // connectionType 1 with an HT011A relay selects rocker type 4 and opens the
                // rocker. Other type-1 links fall back to type 3, but only while no BLE device is
                // connected, so a connected BLE rocker keeps its type.
                if (drone.airConnectionStatus.connectionType == 1
                        && drone.relayHeartBeat.modelName == "HT011A") {
                    setRockerType(4)
                    openOrCloseRocker(true)
                } else {
                    if (drone.airConnectionStatus.connectionType == 1 && !bleConnected) {
                        setRockerType(3)
                    }
                }
                view.setRemoteSignalImg(2)
                if (!isFirstDisConnectRelay) {
                    LogX.e("-------------------中继链接上-------")
                }
                isFirstDisConnectRelay = true
                // Once the relay has reported a non-empty software version, hardware version and
                // model name, this returns from onDroneEvent, and the base-data request is not
                // scheduled again. Otherwise relayBaseDataRunnable runs 1.5 s later.
                if ("" != drone.relayHeartBeat.softwareVer && "" != drone.relayHeartBeat.hardwareVer && "" != drone.relayHeartBeat.modelName)
                    return
                relayBaseDataHandler.postDelayed(relayBaseDataRunnable, 1500)
            }
            DroneEventsType.ALRETRA_AIR_DISCONNECTION -> {
                airDisConnection()
                drone.airConnectionStatus.isAirConnection = false
            }
            DroneEventsType.ALRETRA_COMPASS_CALIBRATION_HORIZONTAL -> {
                mMyHandler.sendMessage(Message().apply { what = MSGWHAT.CALIBRATION_HORIZONTAL })
                // Every compass or horizontal calibration outcome closes the horizontal prompt,
                // drops the reference and removes canHorizontalCRunnable, so the prompt timer
                // cannot fire after a result has arrived.
                horizontalDialog?.let {
                    horizontalDialog?.dismiss()
                }
                horizontalDialog = null
                canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
            }
            DroneEventsType.ALRETRA_COMPASS_CALIBRATION_VERTICAL -> {
                mMyHandler.sendMessage(Message().apply { what = MSGWHAT.CALIBRATION_VERTICAL }
                )
                horizontalDialog?.let {
                    horizontalDialog?.dismiss()
                }
                horizontalDialog = null
                canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
            }
            DroneEventsType.ALRETRA_COMPASS_CALIBRATION_OVER -> {
                mMyHandler.sendMessage(Message().apply { what = MSGWHAT.CALIBRATION_OVER })
                horizontalDialog?.let {
                    horizontalDialog?.dismiss()
                }
                horizontalDialog = null
                canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
            }
            DroneEventsType.ALRETRA_CALIBRATIONCOMPASS_OVER -> {
                // This follows the notification sent by dismissCalibration. When neither equipment
                // certification nor authentication has passed, the certification dialog opens once
                // the compass dialog closes.
                if (!drone.airRelayEquipmentCertification
                                .isAirEquipmentCertification()
                        && !drone.airRelayEquipmentCertification
                                .isAuthentication
                ) startCDialog()
            }
            DroneEventsType.ALRETRA_NEED_HORIZONTAL_CALIBRATION -> {
                // The horizontal calibration request is shown only while the motors are stopped.
                if (!drone.airHeartBeat.isMotorStatus)
                    mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_142 })
            }
            DroneEventsType.ALRETRA_CALIBRATION_HORIZONTAL_OVER -> {
                var str = context.getString(R.string.alretra_horizontal_calibration_over)
                commNotify(str, 1000)
                horizontalDialog?.let {
                    horizontalDialog?.dismiss()
                }
                horizontalDialog = null
                canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
                showWaiting(false, "")
            }
            DroneEventsType.ALRETRA_CALIBRATION_FALSE_ACK -> {
                horizontalDialog?.let {
                    horizontalDialog?.dismiss()
                }
                horizontalDialog = null
                canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
                showWaiting(false, "")
            }
            DroneEventsType.ALRETRA_CALIBRATION_HORIZONTAL_FALSE -> {
                var str = context.getString(R.string.h501m_horizontal_calibration_false)
                commNotify(str, 1000)
                horizontalDialog?.let {
                    horizontalDialog?.dismiss()
                }
                horizontalDialog = null
                canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
                showWaiting(false, "")
            }
            DroneEventsType.ALRETRA_AIR_ALTITUDE -> {
                airHeight = drone.airBaseParameters.altitude

                //设置主界面飞行高度
                view.setHNAValue_AlretraHeight(CommonTools.floatFormat_OnePoint(airHeight), CommonTools.floatFormat_OnePoint(airHeight) + "m")
                view.setFollowAirHight(airHeight)                      //跟随模式高度
                view.setSurrowAirHight(airHeight)                      //环绕模式的高度
                view.setWaypointAirHight(airHeight)                     //航点模式的高度
                // The over-120 m tip appears once. canShowLimitHeight is cleared here, so the tip
                // returns only after that flag is set to true again.
                if (airHeight > 120 && canShowLimitHeight) {
                    canShowLimitHeight = false
                    maxLimitTips()
                }
                app.mTrackUtil
                        .setAirHeight(Utils.commRetainDouble(airHeight.toDouble(), 1)
                        )
            }
            DroneEventsType.ALRETRA_LAT_LON -> {
                val lat = surroundLat
                val lon = surroundLon
                val surroundDistance1 = LatLng(lat, lon)
                val airLat = drone.airGPS.getAirLat()
                val airLot = drone.airGPS.getAirLon()
                val alretraDistance1 = LatLng(airLat, airLot)
                // The surround radius is the distance from the point the user tapped to the
                // aircraft. Before any tap, surroundLat and surroundLon are 0.0, so the distance
                // is measured from 0,0.
                val distance1 = GeoTools.getDistance(surroundDistance1, alretraDistance1)
                airRadius = distance1.valueInMeters()
                view.setSrroundAriRadiusData(airRadius)

                //跟随和航点模式的共用数据
                val followAirLat = drone.locationGPS.locationLat
                val followAirLon = drone.locationGPS.locationLon
                val followDistance1 = LatLng(followAirLat, followAirLon)
                val followAir2 = LatLng(drone.airGPS
                        .getAirLat(), drone.airGPS.getAirLon())
                val distance2 = GeoTools.getDistance(
                        followDistance1, followAir2)
                // This distance is measured from the phone location to the aircraft and is shared
                // by follow and waypoint modes.
                airDistance = distance2.valueInMeters()    //跟随和航点模式使用的距离
                view.setFollowAirDistance(airDistance)               //跟随模式的值
                // Weak aircraft GPS switches the connection status view to state 103 on every
                // position event. This does not stop the distance updates above.
                if (!drone.airGPS.isGpsSignalGood()) view.setairConnectionStatusView(103)
                if (drone.airGPS.getAirLat() != 0.0 && drone.airGPS.getAirLon() != 0.0) {
                    val lat1 = app.utils.sevenDouble(drone.airGPS
                            .getAirLat())
                    val lon1 = app.utils
                            .sevenDouble(drone.airGPS.getAirLon())
                    // Only every 8th valid fix reaches setAirLatLon, which throttles map updates.
                    // Fixes 1 to 7 are dropped, the 8th is applied and the counter restarts at 0.
                    // A fix with a zero latitude or longitude skips the counter and clears the
                    // position at once.
                    rece507AData++
                    if (rece507AData >= 8) {
                        setAirLatLon(lat1, lon1)
                        rece507AData = 0
                    }
                } else {
                    setAirLatLon(0.0, 0.0)
                }
            }
            DroneEventsType.ALRETRA_GPS_NUMBER -> {
                airGPSNum = drone.airGPS
                        .getGpsNumber()
                view.setGPSNum(airGPSNum)
                app.mTrackUtil
                        .setAirGPSNumber(airGPSNum)
            }
            DroneEventsType.ALRETRA_LOCATION_GPS -> {
                phoneGPSNumber = app.localLatLon.localGPSNumber.toFloat()
                view.setFollowGpsSign(phoneGPSNumber)                      //卫星个数
            }
            DroneEventsType.ALRETRA_BATTERY -> {
                batteryChange()
                // Low battery triggers an automatic return only while the motors run.
                // batteryFunctionTemp makes it fire once per low-battery episode and re-arms when
                // isBatteryFunction is true again. When a return is already under way
                // (turnBackTag), nothing is sent.
                if (drone.airHeartBeat.isMotorStatus) {
                    if (!drone.battery.isBatteryFunction) {
                        if (batteryFunctionTemp) {
                            batteryFunctionTemp = false
                            if (!turnBackTag) {
                                val stringz = context.getString(R.string.alretra_501_low_battery_notify_back)
                                commNotify(stringz, 1000)
                                closeLeftSelectModeDialog()
                                startReturnBack(2)
                                Utility.playSoundReturnBack(app, R.raw.alretra_turn_back)
                            }
                        }
                    } else {
                        batteryFunctionTemp = true
                    }
                }
                app.mTrackUtil
                        .setAirBattery(drone.battery
                                .getBatteryValue())
            }
            DroneEventsType.ALRETRA_BASE_VALUE -> {
                // x is sent to the view as the distance, and vx as the moving speed.
                dist = drone.airBaseParameters.x
                val movingSpeed = drone.airBaseParameters.vx
                app.mTrackUtil
                        .setAirDisSpeed(dist, movingSpeed)
                view.setSpeakAirhight(CommonTools.floatFormat_OnePoint(movingSpeed), CommonTools.floatFormat_OnePoint(dist))
            }
            DroneEventsType.ALRETRA_HEARTBEAT -> mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_134 })
            DroneEventsType.ALRETRA_SEND_WAYPOINT_SUCCESS ->
                mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_130 })
            DroneEventsType.ALRETRA_SEND_WAYPOINT_FAILED -> mMyHandler?.sendMessage(Message().apply { what = 141 })
            DroneEventsType.ALRETRA_AIR_ATTITUDE -> {
                val pitch = drone.attitude
                        .getPitch()
                        .toFloat()
                val yaw = drone.attitude
                        .getYaw()
                        .toFloat()
                val roll = drone.attitude
                        .getRoll()
                        .toFloat()
                rotate = drone.attitude
                        .getRotate()
                view.setAttitude(roll, pitch, yaw, rotate)
                app.mTrackUtil
                        .setAirRotate(rotate)
            }

            DroneEventsType.ALRETRA_REMOTETYPE_CHANGE -> {
                view.remoteTypeChange(true)
                remoteTypeChange = true
            }
            DroneEventsType.ALRETRA_CONNETED -> {
                drone.mavLinkSendMessageh501m.sendSDCardRequestd()
            }
            DroneEventsType.ALRETRA_MISSION_UPDATE -> {
                updateWaypointLine(drone)
            }
            DroneEventsType.ALRETRA_NO_SDCARD -> noSdcardNotify()
            DroneEventsType.ALRETRA_AIR_SOFT_VERSION -> {
                // The aircraft software version is always stored. The autopilot version is stored
                // only when it is non-empty.
                PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "AIR_SOFTWAREVER", drone.airBaseParameters
                        .getSoftwareVersion())
                if ("" != drone.airBaseParameters
                                .getAutopilotVer() || "" != drone.airBaseParameters
                                .getAutopilotVer())
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "AutopilotVer", drone.airBaseParameters
                            .getAutopilotVer())
            }
            DroneEventsType.ALRETRA_AIL_MODE -> {
                airAllMode(drone.airMode
                        .getQuad_status().quad_mode_status)
            }
            DroneEventsType.ALRETRA_COLSE_TURNBACK -> {
                LogX.e("=========取消返航提示============")
                mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_115 })
            }

            DroneEventsType.ALRETRA_NO_EQUIPMENT -> {
                // The missing-equipment-certification message appears only while the aircraft is
                // connected.
                if (drone.airConnectionStatus.isAirConnection) {
                    val string = AlretraApplication.getApplication().resources.getString(
                            R.string.alretra_501_setting_other_phone_no_equipment_certification)
                    commNotify(string, 800)
                }
            }
            DroneEventsType.ALRETRA_SEND_BEL_HEAR ->
                app.bluetoothNotify.sendTimeDataH501M(characteristic, bluetoothService)

            DroneEventsType.ALRETRA_BLE_PHOTO_BEGING -> bleTakePic()
            DroneEventsType.ALRETRA_BLE_RECORD_BEGING -> bleBeginRecord()
            DroneEventsType.ALRETRA_BLE_RECORD_END -> bleEndRecord()
            DroneEventsType.ALRETRA_BLE_CANCEL_RETURN_BACK -> bleCancelReturnBack()
            DroneEventsType.ALRETRA_BLUE_SCAN_RESULT -> {
                // Scan results trigger an automatic connect only while no BLE device is connected.
                if (!bleConnected) {
                    bleautoConnect(2)
                }
            }
            DroneEventsType.ALRETRA_BLE_SYSNC_MSG -> {
                // Removing the pending runnable before posting it again debounces sync messages. A
                // burst arriving within 400 ms results in a single run, 400 ms after the last
                // message.
                mSyncBleHandler.removeCallbacks(mSyncBleRunnable)
                mSyncBleHandler.postDelayed(mSyncBleRunnable, 400)
                LogX.e("提示：蓝牙连接成功")
                if (drone.lifeHandler
                                .isAppInForeground(context)) {
                    val string = AlretraApplication.getApplication().resources.getString(
                            R.string.alretra_ble_connection_success)
                    commNotify(string, 800)
                }
                drone.events.notifyDroneEvent(
                        DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG,
                        CommonNotify.DEFAUL)
            }

            DroneEventsType.ALRETRA_BLE_DOWN_FLAY -> {
                closeLeftSelectModeDialog()
                bleLand()
            }
            DroneEventsType.ALRETRA_BLE_RETURN_BACK -> {
                closeLeftSelectModeDialog()
                bleReturnBack()
                view.closeAllModeDialog()
            }
            DroneEventsType.ALRETRA_BLE_UP_FLAY -> {
                closeLeftSelectModeDialog()
                bleTakeoff()
            }
            DroneEventsType.ALRETRA_HT011A_TACK_PICTURE -> if (airIsBinding()) {
                bleTakePic()
            }

            DroneEventsType.ALRETRA_HT011A_VIDEO -> {
                if (airIsBinding()) {
                    // An HT016 relay uses its own video-start path, while other bound relays use
                    // the BLE video command.
                    if ("HT016".equals(drone.relayHeartBeat.getH501m_modelName())) {
                        ht016videoStart()
                    } else {
                        videoBle()
                    }
                }
            }

            DroneEventsType.ALRETRA_HT011A_VIDEO_STOP -> if (airIsBinding()) {
                ht016videoStop()
            }

            DroneEventsType.ALRETRA_HT011A_RETURN_BACK -> {
                //一键返航
                closeLeftSelectModeDialog()
                // This return exits onDroneEvent as a whole, so with follow and surround both
                // active the request is ignored and the mode dialogs stay open.
                if (drone.airMode.isFollowMode && drone.airMode.isSurroundFly) return
                ht011aReturnBackOrUnReturnBack()
                view.closeAllModeDialog()
            }

            DroneEventsType.ALRETRA_HT011A_RETURN_BACK_CLOSE -> {
                //取消一键返航
                closeLeftSelectModeDialog()
                // A cancel is sent only when the aircraft is flying and a return was started by
                // turnBackTag. The flags are cleared after the command, so a repeated cancel does
                // nothing.
                if (airIsFly()) {
                    if (turnBackTag) {
                        stopTurnBackModeTime()
                        sendCancelReturnBack()
                        turnBackTag = false
                        drone.airMode.isUserReturnBackTag = (false)
                    }
                }
            }
            DroneEventsType.ALRETRA_HT011A_SURROUND_MODE -> {
                closeLeftSelectModeDialog()
                ht011aOpenOrcloseSurround(true)
            }

            DroneEventsType.ALRETRA_HT011A_SURROUND_MODE_CLOSE -> {
                ht011aOpenOrcloseSurround(false)
            }

            DroneEventsType.ALRETRA_HT011A_FELLOW_MODE -> {
                closeLeftSelectModeDialog()
                ht011aOpenCloseFollowMe(true)
            }

            DroneEventsType.ALRETRA_HT011A_FELLOW_MODE_CLOSE -> {
                ht011aOpenCloseFollowMe(false)
            }
            DroneEventsType.ALRETRA_HT011A_FREE_HEAD -> {
                ht011aChangeHead(true)
            }
            DroneEventsType.ALRETRA_HT011A_FREE_HEAD_CLOSE -> {
                ht011aChangeHead(false)
            }
            DroneEventsType.ALRETRA_HT011A_TAKEOFF -> {
                closeLeftSelectModeDialog()
                // One button toggles between takeoff and landing. Stopped motors mean takeoff,
                // running motors mean landing.
                if (!drone.airHeartBeat.isMotorStatus) {
                    LogX.e("=========HT011A 一键起飞==================")
                    bleTakeoff()
                } else {
                    LogX.e("=========HT011A 一键降落==================")
                    bleLand()
                }
            }
            DroneEventsType.ALRETRA_HT011A_LOCK_OR_UNLOCK -> {
                LogX.e("=========HT011A 解锁和上锁==================")
            }
            DroneEventsType.ALRETRA_CLOSE_LIGHT -> {
                LogX.e("===================关脚灯==")
                if (drone.airConnectionStatus.isAirConnection) {
                    // With an HT009 connected, the BLE light option is sent as well as the MAVLink
                    // close-light command.
                    if (drone.commonButtonStatus.isHT009IsConnection) bleOption(1)
                    drone.mavLinkSendMessageh501m.sendCloseLight()
                }
            }
            DroneEventsType.ALRETRA_CHECK_CERTIFICATION -> mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_140 })
            DroneEventsType.ALRETRA_CHECK_PGSWEEK -> mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_143 })
            DroneEventsType.ALRETRA_SENSOR_STATUS -> {
                if (airIsConnection) {
                    sensorStatusHander.postDelayed(sensorStatusRun, 50)
                    // sensorRunStart lets the reset runnable be posted only once, while the status
                    // runnable is posted again on every status event.
                    if (!sensorRunStart) {
                        sensorRunStart = true
                        sensorStatusResetHander.postDelayed(sensorStatusResetRun, 0)
                    }
                }
            }
            DroneEventsType.ALRETRA_CHECK_SENSOR_STATUS -> {
                if (airIsConnection)
                    userCheckSensorStatus()
            }
            DroneEventsType.ALRETRA_OUT_RAW -> {
                // Raw cloud output is processed only for the aircraft names H117A and H117P.
                if ("H117A" == airName || "H117P" == airName) dealCoudRaw()
            }
            DroneEventsType.ALRETRA_CLOSE_HEADMODE_SUCCESS -> {
                var button = app.resources.getString(
                        R.string.hubsna_501_select_head_mode)
                button = String.format(button, app.resources
                        .getString(R.string.alretra_501_head_mode))
                commNotify(button, 1000)
            }
            DroneEventsType.ALRETRA_OPEN_HEADMODE_SUCCESS -> {
                var button = app.resources.getString(
                        R.string.hubsna_501_select_head_mode)
                button = String.format(button, app.resources
                        .getString(R.string.alretra_501_no_head_mode))
                commNotify(button, 1000)
            }
            DroneEventsType.ALRETRA_WAYPOINT_STATUS -> {
                view.setWaypointSpeektNextPoint(drone.airMode.waypointModeBean
                        .getSpeek(), drone.airMode.waypointModeBean.getNextPoint())
                if (drone.airMode != null) {
                    if (drone.airMode.waypointModeBean != null) {
                        // Waypoint status 1 posts the finish runnable with a 200 ms delay, and
                        // only after a successful waypoint start has set firstwayPointOver.
                        if (drone.airMode.waypointModeBean.status == 1) {
                            if (firstwayPointOver) wayPointOverHander.postDelayed(wayPointOverRun, 200)
                        }
                    }
                }
            }
            DroneEventsType.ALRETRA_OPEN_WAYPOINT_SUCCESS -> {
                // This arms the waypoint-finish handling and sets the default waypoint speed of
                // 4.0 before the view is told the start succeeded.
                firstwayPointOver = true
                cancelModeTime()
                setSpeedWaypoint(4.0f)
                view.startWaypointHisResult(true)
            }
            DroneEventsType.ALRETRA_OPEN_WAYPOINT_FAILED -> {
                val str2 = context.getString(R.string.alretra_501_waypoint_mode_failed_to_open)
                commNotify(str2, 1000)
                cancelModeTime()
                view.startWaypointHisResult(false)
            }
            DroneEventsType.ALRETRA_WAYPOINT_SETSPEEK_SUCCESS -> view.setWaypointSpeekSuccess(true)

            DroneEventsType.ALRETRA_WAYPOINT_SETSPEEK_FALSE -> view.setWaypointSpeekSuccess(false)

            DroneEventsType.ALRETRA_CLOSE_WAYPOINT_FAILED -> {
                val stillp = context.getString(R.string.h501m_waypoint_mode_close_false)
                commNotify(stillp, 1000)
            }
            DroneEventsType.ALRETRA_START_SURROUND_FALSE -> cancelModeTime()
            DroneEventsType.ALRETRA_SURROUND_SETSPEEK_FALSE -> {
                var stillp = context.getString(R.string.h501m_set_surroud_speek_false)
                stillp = String.format(stillp, CommonTools.floatFormat_OnePoint(drone.airMode.surroundMode
                        .getSurroundCurrentMaxSpeek())
                )
                commNotify(stillp, 1000)
                view.setMaxSpeek(drone.airMode.surroundMode
                        .getSurroundCurrentMaxSpeek())
            }
            DroneEventsType.ALRETRA_SURROUND_SPEAK_RADIU -> mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_144 })
            DroneEventsType.ALRETRA_START_FOLLOW_FALSE -> cancelModeTime()
            DroneEventsType.ALRETRA_NO_GPS_LOCATION ->
                setLocationLotLon(app.localLatLon.locationMapLat
                        , app.localLatLon.locationMapLon, false)
            // The aircraft line-mode position is shifted by the location offset before drawing. If
            // Utils.sub returns null, the !! throws.
            DroneEventsType.ALRETRA_LINE_MODE_POSITION_CHANGE ->
                updateLineModeMap(Utils.sub(drone.airMode.lineModeBean.getmLat(), drone.locationGPS
                        .differenceLat)!!, Utils.sub(drone.airMode.lineModeBean.getmLon(), drone.locationGPS
                        .differenceLon)!!)
            DroneEventsType.ALRETRA_LINE_MODE_ACK -> {
                // Any line-mode ack cancels every pending cutDownHandler callback before the
                // status is read. Ack values other than 2 to 5 show nothing.
                cutDownHandler.removeCallbacksAndMessages(null)
                if (drone.airMode.lineModeBean.getAckStatus() == 2) {
                    var starts = context.getString(R.string.h501m_line_mode_start_success)
                    commNotify(starts, 1000)
                    // Only a successful start (ack 2) also calls originalityVideo(true). The
                    // failure and stop acks just show a message.
                    originalityVideo(true)
                } else if (drone.airMode.lineModeBean.getAckStatus() == 3) {
                    var str = context.getString(R.string.h501m_follow_false_tip1)
                    commNotify(str, 1000)
                } else if (drone.airMode.lineModeBean.getAckStatus() == 4) {
                    var str = context.getString(R.string.h501m_line_mode_stop_success)
                    commNotify(str, 1000)
                } else if (drone.airMode.lineModeBean.getAckStatus() == 5) {
                    var str = context.getString(R.string.h501m_line_mode_start_failse2)
                    commNotify(str, 1000)
                }
            }
            DroneEventsType.ALRETRA_LINE_MODE_STATUS -> if (drone.airMode.lineModeBean.getStatus() == 3) {
                var str = context.getString(R.string.h501m_line_mode_finish)
                commNotify(str, 1000)
            }
            DroneEventsType.ALRETRA_ORIGINALITY_ROCKET_ACK -> {
                // The rocket ack clears the cut-down timeout as well. Status 1 is success and
                // starts originalityVideo, statuses 2 to 4 only notify, and any other value is
                // silent.
                cutDownHandler.removeCallbacksAndMessages(null)
                val statu = drone.airMode.originalityMode.getAckStatus()
                if (statu == 1) {
                    val str = AlretraDroneApplication.getApplication().getString(R.string.originalityText_3)
                    commNotify(str, 1000)
                    originalityVideo(true)
                } else if (statu == 2) {
                    val str = AlretraDroneApplication.getApplication().getString(R.string.originalityText_1)
                    commNotify(str, 1000)
                } else if (statu == 3) {
                    val str = AlretraDroneApplication.getApplication().getString(R.string.originalityText_4)
                    commNotify(str, 1000)
                } else if (statu == 4) {
                    val str = AlretraDroneApplication.getApplication().getString(R.string.originalityText_2)
                    commNotify(str, 1000)
                }
            }
            DroneEventsType.ALRETRA_ORIGINALITY_ROCKET_FINISH -> {
                val str = AlretraDroneApplication.getApplication().getString(R.string.originalityText_5)
                commNotify(str, 1000)
            }
            DroneEventsType.ALRETRA_ORIGINALITY_CIRCLE_ACK -> {
                // The circle ack maps statuses 1 to 4 to messages. Unlike the rocket and line
                // acks, it does not clear cutDownHandler and does not call originalityVideo.
                val circleStatu = drone.airMode.originalityMode.getAckStatus()
                if (circleStatu == 1) {
                    val str = AlretraDroneApplication.getApplication().getString(R.string.originalityText_start_succ)
                    commNotify(str, 1000)

                } else if (circleStatu == 2) {
                    val str = AlretraDroneApplication.getApplication().getString(R.string.originalityText_6)
                    commNotify(str, 1000)
                } else if (circleStatu == 3) {
                    val str = AlretraDroneApplication.getApplication().getString(R.string.h501m_circle_mode_stop)
                    commNotify(str, 1000)
                } else if (circleStatu == 4) {
                    val str = AlretraDroneApplication.getApplication().getString(R.string.originalityText_2)
                    commNotify(str, 1000)
                }
            }
            DroneEventsType.ALRETRA_ORIGINALITY_CIRCLE_FINISH -> {
                val str = AlretraDroneApplication.getApplication().getString(R.string.originalityText_10)
                commNotify(str, 1000)
            }
            DroneEventsType.ALRETRA_FULL_SCENRY_ACK -> {
                // Only status 1 starts video. Status 2 shows the same text as the finish event.
                val sceneryStatu = drone.airMode.originalityMode.getAckStatus()
                if (sceneryStatu == 1) {
                    val str = AlretraDroneApplication.getApplication().getString(R.string.originalityText_start_succ)
                    commNotify(str, 1000)
                    originalityVideo(true)
                } else if (sceneryStatu == 2) {
                    val str = AlretraDroneApplication.getApplication().getString(R.string.h501m_full_scenery_mode_out_success)
                    commNotify(str, 1000)
                }
            }
            DroneEventsType.ALRETRA_FULL_SCENRY_FINISH -> {
                val str = AlretraDroneApplication.getApplication().getString(R.string.h501m_full_scenery_mode_out_success)
                commNotify(str, 1000)
            }
            DroneEventsType.ALRETRA_CLOUD_ERROR_TIPS -> {
                // sensorRunStart is also set here, so a later ALRETRA_SENSOR_STATUS will not post
                // the reset runnable. The cloud error runnable is started only while canShowCError
                // is false, and showCloudError runs either way.
                if (!canShowCError) {
                    sensorRunStart = true
                    cloudErrorHander.postDelayed(cloudErrorRun, 0)
                }
                showCloudError()
            }

            DroneEventsType.ALRETRA_HT016_CHANGE_NORMAL_MODEL -> {
                var function = AlretraDroneApplication.getApplication().getString(R.string.hubsna_501_select_head_mode)
                val name = AlretraDroneApplication.getApplication().getString(R.string.setting_non_professional_model)
                function = String.format(function, name)
                commNotify(function, 1000)
            }

            DroneEventsType.ALRETRA_HT016_CHANGE_PRO_MODEL -> {
                var function = AlretraDroneApplication.getApplication().getString(R.string.hubsna_501_select_head_mode)
                val name = AlretraDroneApplication.getApplication().getString(R.string.setting_professional_model)
                function = String.format(function, name)
                commNotify(function, 1000)
            }
            DroneEventsType.ALRETRA_CALIBRATION_WRONG -> view.isCalibrationWrong(true)
            DroneEventsType.ALRETRA_CALIBRATION_NORMAL -> view.isCalibrationWrong(false)
            else -> {
            }
        }
    }

    //=====================================================接收到的信息 end
}
