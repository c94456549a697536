package com.dordalix.hbsdrone.alretra117S

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiInfo
import android.os.Handler
import android.os.Message
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCalibrationCompass
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.elnotix.fallLog.FallDataUtil
import java.lang.ref.WeakReference

/**
 * Presenter for the H117S screen; it also receives drone events through OnDroneListener, and most
 * UI updates pass through MyHandler so they run on the handler's thread.
 */
class H117SPresenter(private val context: Context, private val view: H117SContract.View) : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {
    private var bluetoothService: H501MBluetoothLeService? = null
    private lateinit var drone: AlretraDrone
    private var airGPSNum: Int = 0
    private var isFirstConnection = false
    private var windowsTag = 0

    private var isSurroundFly = false
    private var isWithFly = false
    private var syncBleTime = 0

    private var selectMenuItem: Int = 0
    private var downing = false

    private var modeTimeout = 0
    private var isBleStart = false
    private var repetitiveActivationTag = 0
    private var starttingSurround_ht011a = false
    private var starttingFollow_ht011a = false

    private var sendWaypointTime = 0
    private var mGetBitrate: Int = 0
    private var videoPlayerBitrate = 0
    private var calibrationType = 0
    private var horizontalTime = 0
    private var horizontalDialog: H501MCommonDialog? = null
    private var unloackTag: Int = 0
    private lateinit var airName: String
    private var wifiInfo: WifiInfo? = null

    private var timeRunnableIsStart: Boolean = false

    /**
     * Holds the Activity only through a WeakReference, so a queued message does not keep a
     * finished Activity alive; every message is ignored once that Activity has been collected.
     */
    inner class MyHandler(mActivity: Activity) : Handler() {
        private val mActivityReference: WeakReference<Activity>

        init {
            mActivityReference = WeakReference(mActivity)
        }

        override fun handleMessage(msg: Message) {
            val activity = mActivityReference.get()
            if (activity != null) {
                if (msg.what == MSGWHAT.WHAT_134) {
                    // WHAT_134 marks a live link: the GPS count is cached and connection flags are
                    // raised before the first-connection block reads drone state.
                    airGPSNum = drone.airGPS.gpsNumber
                    setAirIsConnection(true)
                    drone.airConnectionStatus.airConnection = true
                    setReadyShowStatusList(true)
                    // The block runs once per presenter, because isFirstConnection is set inside
                    // it and is never cleared in this handler.
                    if (!isFirstConnection) {
                        setFallDataStr(FallDataUtil.serializeFallData())
                        LogX.e("炸机数据：" + getFallDataStr())
                        drone.mavLinkSendMessageh501m.sendSysTime()
                        drone.airHeartBeat.requestAirBaseValue()
                        selectSDCardRequestd()
                        // Both operands test the same thing; an empty autopilot version means the
                        // base values have not arrived, so a retry is scheduled 100 ms later, with
                        // any earlier pending retry removed first so only one is queued.
                        if ("" == drone.airBaseParameters.autopilotVer || drone.airBaseParameters.autopilotVer == "") {
                            autopilotVerHandler.removeCallbacks(autopilotVerRunnable)
                            autopilotVerHandler.postDelayed(autopilotVerRunnable, 100)
                        }
                        if ("H117A" == airName || "H117P" == airName) {
                            getClondVesion()
                        }
                        isFirstConnection = true
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING, 0)
                        // A camera version ID of 0 turns the grid line off both on screen and in
                        // preferences, so it stays off on the next launch.
                        if (drone.hCamera.cameraVessionID == 0) {
                            view.isShowGridLine(false)
                            PreferenceUtils.setPrefBoolean(activity, Constants.ALRETRA_ZION_GRID_LINE, false)
                        }
                        setBeginCheckForbid(true)
                    }
                    // With zero satellites on the aircraft, the local GPS number is also reset to
                    // 0.0.
                    if (airGPSNum == 0)
                        app.localLatLon.setLocalGPSNumber(0.0)
                    checkAir()
                    // This local airName shadows the property; the property is reached below
                    // through this@H117SPresenter.
                    val airName = if (drone == null || drone.airBaseParameters == null) null else drone.airBaseParameters.modelName
                    // When the drone reports no model name, the label falls back to the property:
                    // "H117A" shows ZINO, "H117P" shows ZINO PRO, anything else shows an empty
                    // text.
                    if (airName == null || airName!!.length == 0) {
                        //未读取到机型名称时按飞机型号显示
                        var airNameText = ""
                        if ("H117A" == this@H117SPresenter.airName) {
                            airNameText = "ZINO"
                        } else if ("H117P" == this@H117SPresenter.airName) {
                            airNameText = "ZINO PRO"
                        }
                        view.updatAirNameText(airNameText)
                    } else {
                        view.updatAirNameText(drone.airBaseParameters.modelName)
                    }
                } else if (msg.what == 114) {
                    // Message 114 is a mode-start poll; on the third tick the mode in
                    // selectMenuItem (4 surround, 3 follow, 5 waypoint) is checked, and if it did
                    // not start, it is cancelled and a failure tip is shown.
                    modeTimeout++
                    if (modeTimeout == 3) {
                        if (selectMenuItem == 4 && !isSurroundFly()) {
                            val msg128 = context.resources.getString(R.string.alretra_501_surround_mode_failed_to_open)
                            noticeTip(msg128, 1, 3000)
                            starttingSurround_ht011a = false
                            cancelSurround()
                        } else if (selectMenuItem == 3 && !isWithFly()) {
                            val msg128 = context.resources.getString(R.string.alretra_501_follow_mode_failed_to_open)
                            noticeTip(msg128, 1, 3000)
                            starttingFollow_ht011a = false
                            followCommand(0)
                        } else if (selectMenuItem == 5 && !iswayPointFly) {
                            val msg128 = context.resources.getString(R.string.alretra_501_waypoint_mode_failed_to_open)
                            noticeTip(msg128, 1, 3000)
                            cancelWaypointMode()
                            view.startWaypointHisResult(false)
                        }
                        cancelModeTime()
                        // The counter is reset so a later mode attempt gets a full three ticks
                        // again.
                        modeTimeout = 0
                    } else {
                        // Before the third tick, the timer stops early as soon as the selected
                        // mode reports active.
                        if (selectMenuItem == 4 && isSurroundFly()) {
                            cancelModeTime()
                        }
                        if (selectMenuItem == 3 && isWithFly()) {
                            cancelModeTime()
                        }
                        if (selectMenuItem == 5 && iswayPointFly) {
                            cancelModeTime()
                        }
                    }
                } else if (msg.what == MSGWHAT.WHAT_BLE_RECONNECT) {
                    // The existing link is dropped before reconnecting, so connAutoBle starts from
                    // a disconnected service.
                    if (bluetoothService != null) {
                        bluetoothService!!.disconnect()
                    }
                    connAutoBle()
                } else if (msg.what == 120) {
                    // Message 120: if BLE has not started or no valid data arrived, activation is
                    // retried up to 5 times; on the sixth failure the counter resets and polling
                    // stops.
                    if (!isBleStart || !app.bluetoothNotify.isDataValid) {//未收到新数据超时，重新激活
                        repetitiveActivationTag++
                        if (repetitiveActivationTag <= 5) {//最多尝试5次
                            startBle()
                        } else {
                            repetitiveActivationTag = 0
                            mBleConnHandler.removeCallbacks(mBleConnRunnable)
                            setBleRegisterTime(0)
                        }
                    } else {
                        mBleConnHandler.removeCallbacks(mBleConnRunnable)
                        setBleRegisterTime(0)
                    }
                } else if (msg.what == MSGWHAT.BLECONN) {//conn ble
                    bleautoConnect(2)
                } else if (msg.what == 121) {
                    app.bluetoothNotify.setReceiveMsg(true)
                } else if (msg.what == MSGWHAT.CALIBRATION_HORIZONTAL) {
                    setCompassCalibration(2)
                } else if (msg.what == MSGWHAT.CALIBRATION_VERTICAL) {
                    setCompassCalibration(3)
                } else if (msg.what == MSGWHAT.CALIBRATION_OVER) {
                    setCompassCalibration(1)
                } else if (msg.what == MSGWHAT.WHAT_142) {
                    showHorizontalDialog()
                } else if (msg.what == MSGWHAT.WHAT_139) {
                    // A calibration status of 1 dismisses the compass dialog; any other status
                    // shows it once, guarded by isShowCalibration so repeated messages do not
                    // stack dialogs.
                    if (calibrationStatus != 1) {
                        try {
                            if (!isShowCalibration) {
                                calibrationCompass = H501MCalibrationCompass(context)
                                calibrationCompass?.setOnKeyListener(calibrationCompass?.keylistener)
                                calibrationCompass?.setCalibrationTag(calibrationStatus)
                                // The cast assumes the context is an Activity; a failure there is
                                // caught and only logged.
                                calibrationCompass?.show(context as Activity)
                                calibrationCompass?.setCalibrationClicklistener(CalibrationClickListener(this@MyHandler))
                                isShowCalibration = true
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        dismissCalibration(0)
                    }
                    // The calibration poll is removed in both branches.
                    calibHandler.removeCallbacks(calibRunnable)
                } else if (msg.what == MSGWHAT.WHAT_112) {
                    // Unlock waits up to 7 ticks, then clears downing and stops the unlock poll.
                    unloackTag++
                    if (unloackTag >= 7) {
                        downing = false
                        mUnLockHandler.removeCallbacks(mUnLockRunnable)
                        unloackTag = 0
                    }
                } else if (msg.what == MSGWHAT.WHAT_118) {
                    // Waypoint upload also times out after 7 ticks; the send flag is then cleared
                    // and every waiting dialog is closed with a failure result.
                    sendWaypointTime++
                    if (sendWaypointTime >= 7) {
                        sendWaypointTime = 0
                        mWaypointHandler.removeCallbacks(mWaypointRunnable)
                        setisSendWaypoint(false)
                        view.sendWayPointResult(false)
                        view.showWaitDialogLay(false, "")
                        val sendFail = context.resources.getString(R.string.tip_send_fail)
                        noticeTip(sendFail, 1, 3000)
                        view.uploadWaypointHisResult(false)
                    }
                } else if (msg.what == MSGWHAT.WHAT_128) {
                    setLockStatus(3)
                } else if (msg.what == MSGWHAT.WHAT_129) {
                    setLockStatus(4)
                } else if (msg.what == MSGWHAT.WHAT_138) {
                    setLockStatus(5)
                } else if (msg.what == MSGWHAT.WHAT_130) {
                    view.showWaitDialogLay(false, "")
                    mWaypointHandler.removeCallbacks(mWaypointRunnable)
                    // WHAT_130 is a confirmed upload: the timeout poll is stopped before the
                    // mission is saved, so a late tick cannot report failure.
                    setisSendWaypoint(true)
                    app.h501mMission.saveWaypointData(drone)
                    view.uploadWaypointHisResult(true)
                } else if (msg.what == 141) {
                    mWaypointHandler.removeCallbacks(mWaypointRunnable)
                    view.showWaitDialogLay(false)
                    val sendFail = context.resources.getString(R.string.tip_send_fail)
                    noticeTip(sendFail, 1, 3000)
                    view.uploadWaypointHisResult(false)
                } else if (msg.what == 8) {
                    wifiInfo()
                    videoPlayerBitrate++
                    mGetBitrate = app.videoplayer.bitrate * 8 / 1024
                    if (mGetBitrate > 0) {
                        view.setFragmentBgStatus(true, windowsTag)
                        videoPlayerBitrate = 0
                    } else {
                        view.setFragmentBgStatus(false, windowsTag)
                        // videoPlayerBitrate is reset to 0 in both branches, so it never goes
                        // above 1 here.
                        videoPlayerBitrate = 0
                    }
                } else if (msg.what == 111) {
                    // The camera timeout tip appears only if recording has not started; the
                    // timeout handler is removed either way.
                    if (!drone.airMode.isRecord) {
                        val outTime = context.resources.getString(R.string.alretra_501_setting_relay_timeout_notify)
                        noticeTip(outTime, 1, 3000)
                        removeCameraTimeOutHandler()
                    } else {
                        removeCameraTimeOutHandler()
                    }
                } else if (msg.what == MSGWHAT.WHAT_140) {
                    rockisEquipmentHandler.postDelayed(rockisEquipmentRunnable, 200)
                } else if (msg.what == MSGWHAT.WHAT_143) {
                    showGPSWeekHandler.postDelayed(showGPSWeekRunnable, 500)
                } else if (msg.what == MSGWHAT.WHAT_144) {
                    view.setSrroundAriRadiusDataShow(drone.airMode.surroundMode.surroundRadiu, drone.airMode.surroundMode.surroundSpeek)
                    // A surround status of 4 is shown as suspended; every other status is shown as
                    // not suspended.
                    if (drone.airMode.surroundMode.surroundStatus == 4) {
                        view.surroundSuspend(true)
                    } else {
                        view.surroundSuspend(false)
                    }
                } else if (msg.what == MSGWHAT.WHAT_145) {
                    // The failure text depends on calibrationType (1 compass, 2 horizontal, 3
                    // relay timeout); other values show no tip but still clear the dialog and the
                    // handlers.
                    if (calibrationType == 1) {
                        val outTime = context.resources.getString(R.string.alretra_calibration_failed)
                        noticeTip(outTime, 1, 3000)
                    } else if (calibrationType == 2) {
                        val outTime = context.resources.getString(R.string.h501m_horizontal_calibration_false)
                        noticeTip(outTime, 1, 3000)
                    } else if (calibrationType == 3) {
                        val outTime = context.resources.getString(R.string.alretra_501_setting_relay_timeout_notify)
                        noticeTip(outTime, 1, 3000)
                    }
                    showWaiting(false, "")
                    horizontalTime = 0
                    horizontalDialog?.dismiss()
                    horizontalDialog = null
                    // removeCallbacksAndMessages(null) clears every pending item on that handler,
                    // not only canHorizontalCRunnable.
                    canHorizontalCHandler.removeCallbacksAndMessages(null)
                } else if (msg.what == MSGWHAT.WHAT_146) {
                    canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
                    showWaiting(false, "")
                } else if (msg.what == MSGWHAT.WHAT_148) {
                    cancelCommRunnable()
                } else if (msg.what == MSGWHAT.WHAT_149) {
                    val outTime = context.resources.getString(R.string.alretra_zino_battery_untrue)
                    noticeTip(outTime, 2, 5000)
                    vibrate()//响铃震动
                    // The battery warning repeats every 10 s: any pending run is removed before
                    // reposting, so only one is queued.
                    mMyHandler.removeCallbacks(batteryUnTrueRunnable)
                    mMyHandler.postDelayed(batteryUnTrueRunnable, 10000)
                    timeRunnableIsStart = true
                } else if (msg.what == MSGWHAT.WHAT_150) {
                    needUpdateFKHandler.postDelayed(needUpdateFKRunnable, 500)
                } else if (msg.what == MSGWHAT.WHAT_151) {
                    autoShowStatusList()
                } else if (msg.what == MSGWHAT.WHAT_152) {
                    forbidVDialog()
                }
            }
        }
    }
}
