package com.dordalix.hbsdrone.alretra117S

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.AlternateCustomDialog
import com.dordalix.hbsdrone.dialogs.CheckSDCardDialog
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.drone.variables.Version
import com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.view.widgets.BackConfirmDialog
import com.dordalix.hbsdrone.usbmuxd.usb.ConnectStatus
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.application.AlretraApplication
import com.bridalor.application.AlretraHandleMessageApp
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CommonNotify
import java.util.ArrayList
import java.util.Random

class H117SPresenter(private val context: Context, private val view: H117SContract.View) :
    H117SContract.Presenter,
    AlretraDroneInterfaces.OnDroneListener {
    private val drone: AlretraDrone = (AlretraApplication.getApplication() as AlretraHandleMessageApp).drone

    private var airBattery: Int = 0
    private var airHeight: Float = 0f
    private var builder: CustomDialog.Builder? = null
    private var commAllTime: Int = 0
    private var commRunnableStatus: Int = 0
    private var isBleStart: Boolean = false
    var isCircleModeFly: Boolean = false
    var isLineModeFly: Boolean = false
    var isLinePreing: Boolean = false
    private var isRecordPathTag: Boolean = false
    var isRocketModeFly: Boolean = false
    var isSurroundFly: Boolean = false
    var isWithFly: Boolean = false
    private var mCheckSDCardDialog: CheckSDCardDialog? = null
    private lateinit var mGattUpdateReceiver: BroadcastReceiver
    private var timeTag: Int = 0
    private var unLockOver: Boolean = false

    private var bleDataTimeOut: Int = 3
    private val aSoundByte = 0xF1.toByte()
    private val tSoundByte = 0xF2.toByte()
    private var connTimeOutTag: Int = 0
    private var windowsTag: Int = 1
    private var selectMenuItem: Int = 1
    private var firstNoSdcard: Boolean = false
    private var mGetBitrate = -1
    private var calibrationType = 1
    /**
     * Upper bound on the number of waypoints.
     */
    private val maxWaypoint = 129

    private var batteryFunctionTemp: Boolean = true
    //*************whether it's Chinese or English map***********************
    private var isAmap: Boolean = MapCommonUtil.isInArea()
    private var disConnectionTip = this.context.resources.getString(R.string.disconnected)
    private var openFaile = this.context.resources.getString(R.string.originalityText_2)

    private val alternateHandler: Handler = Handler()
    private var isZH: Boolean = false

    private var builderBackToAlternate: AlternateCustomDialog.Builder? = null
    private var illegaleBatCheckLong = 22

    private val DEV_DEVELOPER_MODE: Boolean = PreferenceUtils.getPrefBoolean(
        this.context,
        "DEVELOPER_MODE", false
    )
    private val DEV_IGNORE_WAYPOINT_CONTROL: Boolean = PreferenceUtils.getPrefBoolean(
        this.context,
        "IGNORE_WAYPOINT_CONTROL", false
    )

    private var airName = "H117A"
    private var needVoice = true
    private var sendCloudDelay = 1000L
    private var needVoice2 = true
    private val app: AlretraDroneApplication
    private var mission: H501MMission
    private var mMyHandler: MyHandler

    init {
        // The presenter is registered as a drone listener before the rest of the setup, so drone
        // callbacks may arrive while later fields are still at their defaults.
        drone.events.addDroneListener(this)
        app = AlretraDroneApplication.getApplication() as AlretraDroneApplication
        val airBaseParameters = drone.airBaseParameters
        airName = airBaseParameters.getAirSelectMode()
        mission = app.getH501mMission()
        this.mMyHandler = MyHandler(this.context as Activity)
        val commonButtonStatus = drone.commonButtonStatus
        commonButtonStatus.setHT009IsConnection(false)
        val relayHeartBeat = drone.relayHeartBeat
        relayHeartBeat.setModelName("")
        initmGattUpdateReceiver()
        // mGattUpdateReceiver is lateinit and must be assigned by initmGattUpdateReceiver() before
        // this call, or registration throws.
        this.context.registerReceiver(
            this.mGattUpdateReceiver,
            makeGattUpdateIntentFilter()
        )
        setupView()
        openOrCloseRocker(true)
        // This overwrites the area-based value set at construction; the stored map type wins and
        // defaults to true.
        isAmap = PreferenceUtils.getPrefBoolean(
            "CURRENT_MAP_TYPE_207s",
            true
        )
        // The BLE data timeout is 3 unless developer mode is on; then it comes from the
        // bluetoothTimeOut preference, which defaults to 2.
        if (DEV_DEVELOPER_MODE) {
            bleDataTimeOut = PreferenceUtils.getPrefInt(
                AlretraDroneApplication.getApplication(),
                "bluetoothTimeOut", 2
            )//蓝牙超时需要2s
        }
        var supportLanguage = AppLanguageUtils.getSupportLanguage(
            AppLanguageUtils.getAppLanguage(
                this.context
            )
        )
        LogX.e("----language-----------$supportLanguage")
        if (supportLanguage.endsWith("zh")) {
            isZH = true
        }
        PreferenceUtils.getPrefBoolean(
            this.context,
            "SHOW_STUDY_207s", true
        )

        PreferenceUtils.getPrefBoolean(
            this.context,
            "USBCONNECTTIPA2", true
        )
        PreferenceUtils.setPrefBoolean(this.context, "UNHEIGHTLIMIT", false)
    }

    private var cloudHander: Handler = Handler()

    private fun getCloudHander(): Handler {
        return cloudHander
    }

    /**
     * Reschedules itself with the current getSendCloudDelay(), so changing that delay changes the
     * period from the next tick on. Gimbal data is sent only for H117A/H117P and only while the
     * aircraft is connected.
     */
    private var cloudRun: Runnable = object : Runnable {
        override fun run() {
            if (getAirIsConnection()) {// 云台相关
                if ("H117A".equals(airName) || "H117P".equals(airName)) {
                    sendCloudPlatform(getCloud_servo_raw())
                }
            }
            getCloudHander().postDelayed(this, getSendCloudDelay())
        }
    }

    private var chooseFollowType: Int = 1
    private var chooseSurroundType: Int = 2
    private var currentMode: Int = 1

    private var userSelecMode = 0
    private val mUnLockHandler = Handler()
    /**
     * Posts WHAT_112 once a second until removed.
     */
    private val mUnLockRunnable = object : Runnable {
        override fun run() {
            val msg = Message()
            msg.what = MSGWHAT.WHAT_112
            mMyHandler.sendMessage(msg)
            mUnLockHandler.postDelayed(this, 1000)
        }
    }

    var motorStatus: Int = 3
    private var rockType: Int = 1


    /**
     * connAutoBle() runs even if initialize() fails; the failure is only logged.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            bluetoothService = (service as H501MBluetoothLeService.LocalBinder).getService()
            if (!bluetoothService!!.initialize()) {
                Log.e("eooro", "Unable to initialize Bluetooth")
            }

            connAutoBle()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            bluetoothService = null
        }
    }
    private val connTimeOutHandler: Handler = Handler()

    private var bluetoothService: H501MBluetoothLeService? = null


    private val connTimeOutRunnable = object : Runnable {
        override fun run() {
            connTimeOutTag++
            connTimeOutHandler.postDelayed(this, 1000)
            if (isBleStart) {
                connTimeOutTag = 0
            } else {
                if (connTimeOutTag >= 7) {
                    val msg = Message()
                    msg.what = MSGWHAT.WHAT_BLE_RECONNECT
                    mMyHandler.sendMessage(msg)//***********蓝牙超时重连接********
                    connTimeOutTag = 0
                }
            }
        }
    }

    private val mBleConnHandler = Handler()
    /**
     * Posts message 120 once a second until removed.
     */
    private val mBleConnRunnable = object : Runnable {
        override fun run() {
            val msg = Message()
            msg.what = 120
            mMyHandler.sendMessage(msg)
            mBleConnHandler.postDelayed(this, 1000)
        }
    }

    private val mConnBleHandler = Handler()
    /**
     * One-shot: after sending BLECONN it clears its own handler. It does not repeat like the other
     * BLE runnables.
     */
    private val mConnBleRunnable = object : Runnable {
        override fun run() {
            var msg = Message()
            msg.what = MSGWHAT.BLECONN
            mMyHandler.sendMessage(msg)
            mConnBleHandler.removeCallbacksAndMessages(null)
        }
    }

    private val mSyncBleHandler = Handler()
    private var syncBleTime = 0
    /**
     * Polls every 30 ms and stops on the 30th tick, about 900 ms after the first post. Only then
     * does it re-enable receiving on the Bluetooth notify object. syncBleTime is set back to 0, so
     * a later post waits the full window again.
     */
    private val mSyncBleRunnable = object : Runnable {
        override fun run() {
            syncBleTime++
            if (syncBleTime >= 30) {//30倍
                syncBleTime = 0
                app.getBluetoothNotify().setReceiveMsg(true)
                mSyncBleHandler.removeCallbacks(this)
            } else {
                mSyncBleHandler.postDelayed(this, 30)
            }
        }
    }


    /**
     * Starts the timeout watchdog, a single connect attempt and the receive-sync window together.
     * Calling it again while they run adds a second copy of the watchdog and the sync poll.
     */
    internal fun reSetBT() {
        connTimeOutHandler.postDelayed(connTimeOutRunnable, 0)
        mConnBleHandler.post(mConnBleRunnable)
        mSyncBleHandler.post(mSyncBleRunnable)
    }

    //蓝牙连接超过一段时间
    var mBlcCount = 0
    private val mBleDisConHandler = Handler()
    /**
     * Counts one tick per second. Once the count passes getBleDataTimeOut() while BLE is started,
     * it disconnects and stops rescheduling itself; with the default 3 that happens on the 4th
     * tick. While BLE is not started it keeps polling, and mBlcCount is not reset here, so an
     * earlier count carries over into the next check.
     */
    private val mBleDisConRun = object : Runnable {
        override fun run() {
            mBlcCount++
            if (mBlcCount > getBleDataTimeOut() && isBleStart) {
                try {
                    BLEDisconnected()
                } catch (e: Exception) {
                    LogX.e(e.message)
                }
            } else {
                mBleDisConHandler.postDelayed(this, 1000)
            }
        }
    }

    internal fun disConnectedBle() {
    }

    private val canHorizontalCHandler: Handler = Handler()
    private var horizontalTime: Int = 0
    /**
     * Once a second for 15 ticks; the 15th tick sends WHAT_145 and stops. horizontalTime is reset,
     * so the next post waits the full 15 s again.
     */
    private val canHorizontalCRunnable = object : Runnable {
        override fun run() {
            horizontalTime++
            if (horizontalTime >= 15) {
                horizontalTime = 0
                val msg = Message()
                msg.what = MSGWHAT.WHAT_145
                mMyHandler.sendMessage(msg)
            } else {
                canHorizontalCHandler.postDelayed(this, 1000)
            }
        }
    }

    private val calibHandler = Handler()
    private var calibRunnable: Runnable = object : Runnable {
        override fun run() {
            val msg = Message()
            msg.what = MSGWHAT.WHAT_139
            mMyHandler.sendMessage(msg)
        }
    }

    private var needSoundBatteryOld = true
    private var needSoundXudian = true

    private val needUpdateFKHandler: Handler = Handler()
    /**
     * One-shot; the tip is shown only if the aircraft is connected when it runs.
     */
    private val needUpdateFKRunnable: Runnable = object : Runnable {
        override fun run() {
            needUpdateFKHandler.removeCallbacksAndMessages(null)
            if (airISConnection()) {
                noticeTip(
                        context.getResources()
                                .getString(R.string.h117_need_update_fk), 1, 3000)
            }
        }
    }

    private val stopRelaySetClodHandler: Handler = Handler()
    /**
     * Restores the 1000 ms gimbal send period after a temporarily changed delay.
     */
    private val stopRelaySetClodRunnable = object : Runnable {
        override fun run() {
            setSendCloudDelay(1000L)
            stopRelaySetClodHandler.removeCallbacksAndMessages(null)
        }
    }
    private val rockisEquipmentHandler: Handler = Handler()
    private val rockisEquipmentRunnable: Runnable = object : Runnable{
        override fun run() {
            rockisEquipmentHandler.removeCallbacksAndMessages(null)
            airIsBinding()
        }
    }

    private val showGPSWeekHandler: Handler = Handler()
    private val showGPSWeekRunnable: Runnable = object : Runnable {
        override fun run() {
            showGPSWeekHandler.removeCallbacksAndMessages(null)
            // Shows a tip only when connected and the no-GPS unlock preference is set. The wording
            // depends on motorStatus being 3.
            if (getAirIsConnection() && PreferenceUtils.getPrefBoolean(context, Constants.H_NO_GPS_CAN_UNLOCK_117A, false)) {
                if (motorStatus == 3) {
                    noticeTip(
                            context.getResources()
                                    .getString(R.string.h117_GPS_is_too_weak_fly), 1, 3000)
                } else {
                    noticeTip(
                            context.getString(R.string.alretra_501_GPS_is_too_weak),
                            1,
                            3000
                    )
                }
            }

        }
    }

    private val batteryUnTrueRunnable = object : Runnable {
        override fun run() {
            val msg = Message()
            msg.what = MSGWHAT.WHAT_149
            mMyHandler.sendMessage(msg)
        }

    }

    //************************************发送自驾仪版本相关********************************//
    private val autopilotVerHandler: Handler = Handler()
    private val autopilotVerRunnable = object : Runnable {
        override fun run() {
            // Requests the autopilot version once a second until the base parameters report a
            // non-empty version.
            if (!"".equals(drone.airBaseParameters.getAutopilotVer()) && "" != drone.airBaseParameters.getAutopilotVer()) {
                autopilotVerHandler.removeCallbacks(this)
                return
            }
            drone.mavLinkSendMessageh501m.sendAutopilotVer()
            autopilotVerHandler.postDelayed(this, 1000)
        }
    }

    //***********************************发送图传相关**********************************//
    private val relayBaseDataHandler: Handler = Handler()
    private val relayBaseDataRunnable = object : Runnable {
        override fun run() {
            relayBaseDataHandler.removeCallbacksAndMessages(null)
            val relayHeartBeat = drone.relayHeartBeat
            // One-shot: the version is requested at most once per post, and not at all when
            // software version, hardware version and model name are all non-empty.
            if ("" != relayHeartBeat.getSoftwareVer() &&
                "" != relayHeartBeat.getHardwareVer() && "" != relayHeartBeat.getModelName()
            ) {
                return
            }
            drone.mavLinkSendMessageh501m.sendRequesRelayVersion()

        }
    }


    /**
     * These throw if the line-mode value has not been set yet.
     */
    public fun getArticle(): Int {
        return articleInt!!
    }

    public fun getDistance(): Int {
        return distanceInt!!
    }

    public fun getSpeed(): Int {
        return speedInt!!
    }


    private var canShowLimitHeight = true
    private var maxHeightLimitHander: Handler = Handler()
    private var maxHeightLimitRun = object : Runnable {
        override fun run() {
            maxHeightLimitHander.removeCallbacksAndMessages(null)
            // The tip and sound play only above 500 in airHeight units. Either way, the limit tip
            // can be shown again afterwards.
            if (airHeight > 500) {
                noticeTip(
                    context.getResources().getString(R.string.h501m_maxheigh_limit),
                    1,
                    3000
                )
                if (isZH) {
                    Utility.playSound(app, R.raw.s_tothemax_limitedaltitude_cn)
                } else {
                    Utility.playSound(app, R.raw.s_tothemax_limitedaltitude_en)
                }
            }

            setCanShowLimitHeight(true)
        }
    }

    fun setCanShowLimitHeight(need: Boolean) {
        canShowLimitHeight = need
    }

    private var firstwayPointOver = true
    private var wayPointOverHander: Handler = Handler()
    private var wayPointOverRun = object : Runnable {
        override fun run() {
            wayPointOverHander.removeCallbacksAndMessages(null)
            // Shows the waypoint-complete tip once, until something sets the flag back to true.
            if (getFirstwayPointOver()) {
                //航点任务已完成
                noticeTip(
                    context.getResources()
                        .getString(R.string.h501m_waypoint_over), 0, 3000
                )
                setFirstwayPointOver(false)
            }
        }
    }

    private var airHeadMode: Int = 0
    fun getFirstwayPointOver(): Boolean {
        return firstwayPointOver
    }

    fun setFirstwayPointOver(need: Boolean) {
        firstwayPointOver = need
    }


    private var waiBaStatusHander: Handler = Handler()
    private var waiBaStatusRun = object : Runnable {
        override fun run() {
            waiBaStatusHander.removeCallbacksAndMessages(null)
            val airHeartBeat = drone.airHeartBeat
            val rockUnlockStatus = airHeartBeat.getRockUnlockStatus()
            // Only the first matching bit is acted on, checked from bit 5 down to bit 0. Because
            // infix shr/and bind tighter than ==, each test reads as ((status shr n) and 1) == 1.
            // For example, 0b100001 gives only the hot-ready tip and drops the low-battery tip.
            // Bits 2 and 1 match but show nothing, and they still keep the lower bits from being
            // reported.
            when {
                rockUnlockStatus shr 5 and 0x1 == 1 -> {
                    noticeTip(
                        context.getResources()
                            .getString(R.string.h501m_sys_hot_ready), 2, 5000
                    )
                }
                rockUnlockStatus shr 4 and 0x1 == 1 -> {
                    noticeTip(
                        context.getResources()
                            .getString(R.string.h501m_coordinates_ing), 2, 5000
                    )
                }
                rockUnlockStatus shr 3 and 0x1 == 1 -> {
                    drone.events.notifyDroneEvent(
                        AlretraDroneInterfaces.DroneEventsType.ALRETRA_NEED_HORIZONTAL_CALIBRATION,
                        CommonNotify.DEFAUL
                    )
                }
                rockUnlockStatus shr 2 and 0x1 == 1 -> {

                }
                rockUnlockStatus shr 1 and 0x1 == 1 -> {

                }
                rockUnlockStatus shr 0 and 0x1 == 1 -> {
                    noticeTip(
                        context.getResources()
                            .getString(R.string.alretra_low_battery), 2, 5000
                    )
                }

            }
        }
    }

    private var oneKeyStatusHander: Handler = Handler()
    private var oneKeyStatusRun = object : Runnable {
        override fun run() {
            oneKeyStatusHander.removeCallbacksAndMessages(null)

            val airHeartBeat = drone.airHeartBeat
            val oneKeyUnlockStatus = airHeartBeat.getOneKeyUnlockStatus()

            if (oneKeyUnlockStatus != 0) {
                // Same priority rule as the rock status: the highest set bit wins, from bit 7 down
                // to bit 0. Bits 6 and 2 match silently and hide anything below them. A zero
                // status never reaches the when block.
                when {
                    oneKeyUnlockStatus shr 7 and 0x1 == 1 -> {
                        //需要去校准
                        drone.events.notifyDroneEvent(
                            AlretraDroneInterfaces.DroneEventsType.ALRETRA_NEED_HORIZONTAL_CALIBRATION,
                            CommonNotify.DEFAUL
                        )
                    }
                    oneKeyUnlockStatus shr 6 and 0x1 == 1 -> {
                    }
                    oneKeyUnlockStatus shr 5 and 0x1 == 1 -> {
                        noticeTip(
                                context.getResources()
                                        .getString(R.string.h501m_coordinates_ing), 2, 5000
                        )
                    }
                    oneKeyUnlockStatus shr 4 and 0x1 == 1 -> {
                        noticeTip(
                                context.getResources()
                                        .getString(R.string.h501m_air_in_backmode), 0, 3000
                        )
                    }
                    oneKeyUnlockStatus shr 3 and 0x1 == 1 -> {
                        noticeTip(
                                context.getResources()
                                        .getString(R.string.h501m_sys_hot_ready), 2, 5000
                        )
                    }
                    oneKeyUnlockStatus shr 2 and 0x1 == 1 -> {
                    }
                    oneKeyUnlockStatus shr 1 and 0x1 == 1 -> {
                        noticeTip(
                                context.getResources()
                                        .getString(R.string.h501m_rock_lose_connect), 2, 5000
                        )
                    }
                    oneKeyUnlockStatus shr 0 and 0x1 == 1 -> {
                        noticeTip(
                                context.getResources().getString(R.string.h501m_rock_unrest), 2, 5000
                        )
                    }
                }
            }
        }
    }


    private var sensorCount = 0

    private var sensorStatusHander: Handler = Handler()
    private var sensorStatusRun = object : Runnable {
        override fun run() {
            sensorStatusHander.removeCallbacksAndMessages(null)
            checkSensorStatus()
        }
    }

    private var sensorStatusResetHander: Handler = Handler()
    private var sensorStatusResetRun = object : Runnable {
        override fun run() {
            // Every 6th tick (about 6 s) lets the sensor status be shown again. The loop runs
            // until removed.
            sensorCount++
            if (sensorCount > 5) {
                sensorCount = 0
                reSetSensorCanshow()
            }

            sensorStatusResetHander.postDelayed(this, 1000)
        }
    }

    private var SENSOR_CANSHOW = true

    private var changeRecordACkStartHandler = Handler()
    private var changeRecordACkStartRunnable = object : Runnable {
        override fun run() {
            changeRecordACkStartHandler.removeCallbacksAndMessages(null)
            when {
                // Mode 1 starts video recording and mode 2 does nothing. Any other mode is
                // ignored.
                drone.hCamera.cameraMode == 1 -> {
                    startRecodVideo()
                }
                drone.hCamera.cameraMode == 2 -> {

                }
            }
        }
    }
    private var changePhotoACkStartHandler = Handler()
    private var changePhotoACkStartRunnable = object : Runnable {
        override fun run() {
            changePhotoACkStartHandler.removeCallbacksAndMessages(null)
            when {
                // Mode 0 starts a photo; mode 1 and other modes do nothing.
                drone.hCamera.cameraMode == 1 -> {

                }
                drone.hCamera.cameraMode == 0 -> {
                    startPhoto()
                }
            }
        }
    }

    private val showWaitHandler = Handler()
    private var showWaitRunnable = object : Runnable {
        override fun run() {
            showWaitingVideo(false)
        }
    }

    private var lowBatteryNotifyHandler = Handler()
    var lowBatteryNotifyRun: Runnable = object : Runnable {
        override fun run() {
            lowBatteryNotifyHandler.removeCallbacksAndMessages(null);

            vibrate();

            var content = context.getResources().getString(R.string.alretra_501_low_battery_notify);
            // The battery value fills the format placeholder, and "%" is added after it. For
            // example, 20 gives the text followed by "20%". Shown for 8 s after a vibration.
            content = String.format(content, airBattery);
            noticeTip(content + "%", 2, 8000);

        }
    }


    var checkMapTypeTimes = 1

    private var notifyHander = Handler()
    private var notifyRun = object : Runnable {
        override fun run() {
            notifyHander.removeCallbacksAndMessages(null)
            // The flag is cleared even when no tip was shown, so the SD card absence tip appears
            // at most once per set.
            if (firstNoSdcard) {//需要提醒
                noticeTip(
                    context.getResources().getString(R.string.hbs_sdcard_absence),
                    1,
                    3000
                )
            }
            firstNoSdcard = false
        }
    }

    private var disConUpdateHander = Handler()
    private var disConUpdateRun = object : Runnable {
        override fun run() {
            disConUpdateHander.removeCallbacksAndMessages(null)
            // Acts only if the link is still down when this runs. isSurroundFly calls hintFollow
            // and isWithFly calls hintSurround, exactly as written.
            if (!getAirIsConnection()) {//飞控断开关闭航点，环绕和跟随
                if (isSurroundFly) {
                    view!!.hintFollow()
                }
                if (isWithFly) {
                    view!!.hintSurround()
                }
                if (getIswayPointFly()) {
                    view!!.hintWaypoint()
                }
            }
        }

    }

    private var disConStopRecordHander = Handler()
    private var disConStopRecordRun = object : Runnable {
        override fun run() {
            disConStopRecordHander.removeCallbacksAndMessages(null)
            if (!getAirIsConnection()) {//飞控断开
                stopRecordPath()
            }
        }

    }

    var backType: Int? = null
    private var sendAutoBackIsOk = false

    private var handlerRetuanBack = Handler()
    private var runnableRetuanBack = object : Runnable {
        // Reposts every second in both branches, so it keeps polling until removed from outside.
        // The return command is resent only while the aircraft is not yet in return mode and a
        // backType has been chosen.
        override fun run() {
            val airMode = drone.airMode
            if (!airMode.isReturnBackMode()) {//没有处于返航状态就继续执行
                if (backType != null) {
                    val type = backType as Int
                    airBackInstructions(type)
                }
                handlerRetuanBack.postDelayed(this, 1000)
            } else {
                handlerRetuanBack.postDelayed(this, 1000)
            }
        }
    }

    var toAlternatePointOnBack: Boolean = false
    var alternateCancelTime: Int = 0

    private var cancelRBHandler = Handler()
    private var cancelRBRunnable: Runnable = object : Runnable {
        override fun run() {
            // For models other than H117A/H117P, cancel (0) is resent once a second for as long as
            // airMode reports return mode. The loop stops on the first tick where it does not.
            if ("H117A" != drone.airBaseParameters.getAirSelectMode()
                && "H117P" != drone.airBaseParameters.getAirSelectMode()
            ) {
                val mode = drone.airMode
                if (mode.isReturnBackMode()) {
                    airBackInstructions(0)
                    cancelRBHandler.postDelayed(this, 1000)
                } else {
                    cancelRBHandler.removeCallbacks(this)
                }

                return
            }

//********************************************H117A或H117P******************************
            if (airHeadMode != 10 && airHeadMode != 4) {//返航或者进近处于返航模式
                cancelRBHandler.removeCallbacks(this)
                LogX.e("*********没有处于返航状态**************")
                return
            } else {
                // When heading to the alternate point, the tip and stop come only after more than
                // 5 resends (from 0, the seventh tick). Without that flag, cancel keeps being
                // resent every second while the head mode stays 10 or 4. alternateCancelTime is
                // not reset here.
                if (toAlternatePointOnBack && alternateCancelTime > 5) {
                    noticeTip(
                            context.resources.getString(R.string.bei_back_tip4),
                            AnimMessage.SUGGEST_TYPE,
                            4000
                    )
                    toAlternatePointOnBack = false
                    cancelRBHandler.removeCallbacks(this)
                } else {
                    airBackInstructions(0)
                    alternateCancelTime++
                    cancelRBHandler.postDelayed(this, 1000)
                    LogX.e("*********取消返航**************")
                }
            }
        }
    }

    private var delayStartRCPathHandler = Handler()
    private var delayStartRCPathRunnable = object : Runnable {
        override fun run() {
            delayStartRCPathHandler.removeCallbacksAndMessages(null)
            // Starts the track only once per flight: motorStatus must be 4 and no recording can
            // already be running. The flight number is a random value from 0 to 99999, saved as a
            // string preference under FLYSERIALNUMBER.
            if (motorStatus == 4 && !isRecordPathTag) {
                isRecordPathTag = true
                val r1 = Random()
                setFlySerialNumber(r1.nextInt(100000))
                PreferenceUtils.setPrefString(
                    context,
                    "FLYSERIALNUMBER",
                    getFlySerialNumber().toString()
                )
                app.getMTrackUtil().startOrStopRecordingTrack(true)
            }
            // The starting flag is cleared even when the conditions fail, so another start request
            // can be accepted.
            setStartingRCP(false)
        }
    }

    private var delayStopRCPathHandler = Handler()
    private var elayStopRCPathRunnable = object : Runnable {
        override fun run() {
            delayStopRCPathHandler.removeCallbacksAndMessages(null)
            stopRecordPath()
            setStopingRCP(false)
        }
    }

    private var isChangeSurroundFollow = false

    private var waitHandler = Handler()
    private var waitRBRunnable = object : Runnable {
        override fun run() {
            isChangeSurroundFollow = false
            waitHandler.removeCallbacks(this)
        }

    }

    private var unLockHandler = Handler()
    private var unLockRunnable = object : Runnable {
        override fun run() {
            unLockOver = true
            unLockHandler.removeCallbacks(this)
        }

    }


    private var mWaypointHandler = Handler()
    /**
     * Posts WHAT_118 once a second until removed.
     */
    private var mWaypointRunnable = object : Runnable {
        override fun run() {
            val msg = Message()
            msg.what = MSGWHAT.WHAT_118
            mMyHandler.sendMessage(msg)
            mWaypointHandler.postDelayed(this, 1000)
        }
    }

    var forwardClickMode: Int = 1//向前向后向左向右功能

    private var sendSpeedSetHandler = Handler()

    private var sendSpeedSetRunnable = object : Runnable {

        override fun run() {
            // Sends the speed setting and then reposts, so it repeats every second until removed.
            sendSpeedSetting()
            sendSpeedSetHandler.removeCallbacksAndMessages(null)
            sendSpeedSetHandler.postDelayed(this, 1000)
        }

    }


    private var tempData: MutableList<PathRecord> = ArrayList<PathRecord>()
    private var tempList = ArrayList<Location0>()

    private var wifiHandler: Handler? = Handler()
    private var wifiRunnable = object : Runnable {
        override fun run() {
            var msg = Message()
            msg.what = 8
            mMyHandler.sendMessage(msg)
            // The repost is skipped once wifiHandler is set to null; that is how this loop ends.
            if (wifiHandler != null) {
                wifiHandler!!.postDelayed(this, 1000)
            }
            // A new ClockThread starts only when getClockCount() is 0. The runnable does not check
            // for a thread already started but not yet counted.
            if (getClockCount() == 0) {
                val myClockThread = ClockThread()
                myClockThread.start()
                LogX.e("======ClockThread===")
            }

        }
    }

    private var addressIp: String? = ""
    private var stopBtnLong = 0
    private var isToggleOpen = true

    private var cameraTimeOutHandler = Handler()
    private var cameraTimeOutRunnable = object : Runnable {
        override fun run() {
            val msg = Message()
            msg.data = Bundle()
            msg.what = 111
            mMyHandler.sendMessage(msg)
        }
    }

    var linePreHandler = Handler()
    private var linePreRunable = object : Runnable {
        override fun run() {
            // While isLinePreing is true, the line preview is resent every 500 ms with the current
            // article, speed and distance.
            if (isLinePreing) {
                drone.mavLinkSendMessageh501m.sendShowLinePre(getArticle(), getSpeed(), getDistance())
                linePreHandler.postDelayed(this, 500)
            } else {
                isLinePreing = false
                linePreHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    private var circleTurn = 2
    private var fullScenerySetAngle = 90.0f
    private var fullScenerySetSpeed = 10.0f
    var dealType: String = "start"

    private var cutDownHandler = Handler()
    private var cutDownRunable = object : Runnable {
        override fun run() {
            // Runs after a delay and reports a failure when the fly flag does not match the
            // requested action. A start is reported when the flag is still false, a stop when it
            // is still true. dealType selects which mode is checked.
            if ("LineModeStart" == dealType) {
                if (!isLineModeFly) {
                    noticeTip(
                        context.getResources()
                            .getString(R.string.h501m_line_mode_start_failse), 1, 3000
                    )
                }
            } else if ("LineModeStop" == dealType && isLineModeFly) {
                noticeTip(
                    context.getResources()
                        .getString(R.string.h501m_line_mode_stop_failse), 1, 3000
                )
            }
            if ("RockeStart" == dealType) {
                if (!isRocketModeFly) {
                    noticeTip(
                        context.getResources()
                            .getString(R.string.originalityText_2), 1, 3000
                    )
                }
            } else if ("RockeStop" == dealType && isRocketModeFly) {
                noticeTip(
                    context.getResources()
                        .getString(R.string.originalityText_stop_failed), 1, 3000
                )
            }
            if ("CircleStart" == dealType) {
                if (!isCircleModeFly) {
                    noticeTip(openFaile, 1, 3000)
                }
            } else if ("CircleStop" == dealType && isCircleModeFly) {
                noticeTip(
                    context.getResources()
                        .getString(R.string.originalityText_stop_failed), 1, 3000
                )
            }
        }
    }

    private var cloudVersionHandler = Handler()
    private var cloudVersionRunnable = object : Runnable {
        override fun run() {
            // Keeps sending the version request every second until a gimbal version arrives. Then
            // it clears the autopilot handler, not its own.
            if ("" == drone.airBaseParameters.getCloudVersion()) {
                drone.mavLinkSendMessageh501m.sendAutopilotVer()
                cloudVersionHandler.postDelayed(this, 1000)
            } else {
                autopilotVerHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    private var checkSDCardHandler = Handler()
    private var checkSDCardRunnable = object : Runnable {
        override fun run() {
            if (mCheckSDCardDialog != null) {
                mCheckSDCardDialog?.dismiss()
                mCheckSDCardDialog = null
            }
            autopilotVerHandler.removeCallbacksAndMessages(null)
        }
    }

    private var calibrationExceptionRunnable = object : Runnable {
        override fun run() {
            dismissCalibration(1)
            mMyHandler.removeCallbacks(this)
        }
    }

    /**
     * Fires commRunnableStatus once timeTag reaches commAllTime; with both at 0 that is the first
     * run. The post after the removal means it keeps running every second, and timeTag is not
     * advanced in this runnable.
     */
    private var commRunnable = object : Runnable {
        override fun run() {
            val msg = Message()
            if (timeTag >= commAllTime) {
                timeTag = 0
                msg.what = commRunnableStatus
                mMyHandler.sendMessage(msg)
                mMyHandler.removeCallbacks(this)
            }
            mMyHandler.postDelayed(this, 1000)
        }
    }

    private var USBConHandler: Handler = Handler()
    private var USBConRunnable = object : Runnable {
        override fun run() {
            USBConHandler.removeCallbacksAndMessages(null)
            LogX.e("USB=======  检测插入重连 " + ConnectStatus.mIsStoped)
            // Reopens USB only when the connection is marked as stopped.
            if (ConnectStatus.mIsStoped) {
                val app: AlretraDroneApplication =
                    AlretraDroneApplication.getApplication() as AlretraDroneApplication
                app.getMAlretraUSBClient().opneConnectedUSB()
            }
        }

    }

    private var reCordRate = 5
    private var appVersion: String = Version.getVersionNamse(context)
    private var illegalStr: String = ""

    private var currentCMode_oldV = 1
    private var backTimer = 10
    private var sendBackTimer = 10
    private var sendDownTimer = 10

    private var hType = 1

    var backConform: BackConfirmDialog.Builder? = null
    private var downConform: BackConfirmDialog.Builder? = null


    private var backdelayHandler = Handler()
    var backdelayRunnable: Runnable = object : Runnable {
        override fun run() {
            LogX.e("backdelayRunnable   hType=" + getHType())
            // hType picks the behaviour. 1 counts down and then returns home. 3 counts down and
            // then sends instruction 1 (descend). 2, 4 and 5 resend an instruction up to 9 times.
            // The countdown runs while the timer is 2 or more. Starting from 10, it shows 9..1
            // once a second and acts on the tick after reaching 1, about 10 s after the first run.
            if (getHType() == 1) {
                if (getBackTimer() < 2) {
                    backdelayHandler.removeCallbacksAndMessages(null)
                    doReturnBack()
                    var f = backConform
                    if (f != null) {
                        f.dDismiss()
                    }
                } else {
                    setBackTimer(getBackTimer() - 1)
                    if (backConform != null) {
                        backConform!!.setSecondText(getBackTimer().toString())
                    }
                    backdelayHandler.removeCallbacksAndMessages(null)
                    backdelayHandler.postDelayed(this, 1000)
                }
            } else if (getHType() == 2) {
                // The counter is raised before the check. Starting at 10, this sends nothing, so
                // resending needs sendBackTimer reset below 9 beforehand. From 0 it sends at most
                // 9 times, and only while the battery function flag is off.
                setSendBackTimer(getSendBackTimer() + 1)
                if (getSendBackTimer() < 10 &&
                    !drone.battery.isBatteryFunction()
                ) {
                    airBackInstructions(0)
                    backdelayHandler.postDelayed(this, 1000)
                } else {
                    backdelayHandler.removeCallbacksAndMessages(null)
                }
            } else if (getHType() == 3) {//下降
                if (getBackTimer() < 2) {
                    backdelayHandler.removeCallbacksAndMessages(null)
                    airBackInstructions(1)
                    var f = backConform
                    if (f != null) {
                        f.dDismiss()
                    }
                    var d = downConform
                    if (d != null) {
                        d.dDismiss()
                    }
                } else {
                    setBackTimer(getBackTimer() - 1)
                    if (backConform != null) {
                        backConform!!.setSecondText(getBackTimer().toString())
                    }
                    if (downConform != null) {
                        downConform!!.setSecondText(getBackTimer().toString())
                    }
                    backdelayHandler.removeCallbacksAndMessages(null)
                    backdelayHandler.postDelayed(this, 1000)
                }
            } else if (getHType() == 4) {
                // Same bounded resend as hType 2, but it continues only while getBatteryFunction()
                // is 2. Type 4 sends cancel (0), type 5 sends instruction 1.
                setSendDownTimer(getSendDownTimer() + 1)
                if (getSendDownTimer() < 10 &&
                    drone.battery.getBatteryFunction() == 2
                ) {
                    airBackInstructions(0)
                    backdelayHandler.postDelayed(this, 1000)
                } else {
                    backdelayHandler.removeCallbacksAndMessages(null)
                }
            } else if (getHType() == 5) {
                setSendDownTimer(getSendDownTimer() + 1)
                if (getSendDownTimer() < 10 &&
                    drone.battery.getBatteryFunction() == 2
                ) {
                    airBackInstructions(1)
                    backdelayHandler.postDelayed(this, 1000)
                } else {
                    backdelayHandler.removeCallbacksAndMessages(null)
                }
            }
        }
    }


    private var getDCRadioHandler = Handler()
    var runnablegetDCRadio: Runnable = object : Runnable {
        override fun run() {
            // Refreshes the surround radius every 500 ms while needed. When that ends, the
            // line-mode map is cleared.
            if (getNeedGetSrroundRadio()) {
                setSurroundRadio(getCSurroundRadio())
                getDCRadioHandler.postDelayed(this, 500)
            } else {
                getDCRadioHandler.removeCallbacksAndMessages(null)
                if (view != null) {
                    view!!.cleanLineModeMap()
                }
            }
        }
    }

    private var fallDataStr = ""

    private var needShowStatusList: Boolean = true

    fun setNeedShowStatusList(needShow: Boolean) {
        needShowStatusList = needShow;
    }

    fun getNeedShowStatusList(): Boolean {
        return needShowStatusList;
    }

    var appRunning = true;

    // 备降倒计时，每秒刷新对话框中的剩余时间
    var alternateTimer = 15;
    /**
     * Counts down from alternateTimer once a second and refreshes the dialog text. For 15, the
     * dialog is dismissed on the 15th tick, when the value hits 0. The post after
     * removeCallbacksAndMessages reschedules the tick, so the timer goes on below 0 unless removed
     * elsewhere.
     */
    var alternateRun: Runnable = object : Runnable {
        override fun run() {
            alternateTimer--;

            var temp = context.getResources().getString(R.string.bei_back_tip8);
            var temp2 = String.format(temp, alternateTimer.toString());
            builderBackToAlternate?.setTimeText(temp2);

            if (alternateTimer < 1) {

                builderBackToAlternate?.myDismiss()
                alternateHandler?.removeCallbacksAndMessages(null);

            }
            alternateHandler?.postDelayed(this, 1000)
        }

    }

}
