package com.dordalix.hbsdrone.alretra501M

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.bridalor.application.AlretraApplication
import com.bridalor.application.AlretraHandleMessageApp
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CommonNotify
import java.util.ArrayList

class H501MPresenter(private val context: Context, private val view: H501MContract.View) : H501MContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    private var app: AlretraDroneApplication
    private var mission: H501MMission
    /**
     * The application object must be a AlretraHandleMessageApp, or this cast throws a
     * ClassCastException while the presenter is being constructed.
     */
    private val drone: AlretraDrone = (AlretraApplication.getApplication() as AlretraHandleMessageApp).drone
    private var mMyHandler: MyHandler
    private lateinit var mGattUpdateReceiver: BroadcastReceiver
    var cloudHander: Handler
    private var cloudRun: Runnable

    // 跟随状态
    var isSurroundFly = false
    private var isChangeSurroundFollow = false
    var isWithFly = false
    private var chooseFollowType = 1//记录正在跟随的模式
    private var chooseSurroundType = 2//记录正在环绕的模式

    private var bluetoothService: H501MBluetoothLeService? = null

    /**
     * The modes are 0 drift, 1 two-axis with headless mode off, 2 three-axis gyro, and 3 headless
     * lock.
     */
    private var currentMode = 1//===0漂移；1两轴非锁头模式；2三轴陀螺仪模式；3锁头模式
    private var mUnLockHandler: Handler
    private var mUnLockRunnable: Runnable
    /**
     * The stick types are 1 (left-right fixed, up-down self-centering), 2 (neither axis
     * self-centers), 3 (both self-center) and 4 (left-right self-centering, up-down centering in
     * one direction).
     */
    private var rockType = 1// 摇杆类型===1属于是左右固定、上下回中的，2属于都不回中的，3属于都回中的，4属于左右回中、上下单向回中的

    private var connTimeOutTag = 0

    private var mServiceConnection: ServiceConnection
    private var connTimeOutHandler = Handler()
    private var connTimeOutRunnable: Runnable

    private var mBleConnHandler: Handler
    private var mBleConnRunnable: Runnable

    // 自动重连
    private var mConnBleHandler: Handler
    private var mConnBleRunnable: Runnable

    // 同步蓝牙数据状态
    private var isBleStart = false
    private var syncBleTime = 0

    private var mSyncBleHandler: Handler
    private var mSyncBleRunnable: Runnable

    private var mBleDisConHandler: Handler
    private var mBleDisConRun: Runnable

    private var horizontalTime = 0

    private var canHorizontalCHandler: Handler
    private var canHorizontalCRunnable: Runnable

    private var calibHandler: Handler
    private lateinit var calibRunnable: Runnable

    private var mGetBitrate = -1//获取当前码率所用下标
    private var calibrationType = 1

    /**
     * These are raw command channel units. Values within center+threshold count as idle only in
     * the sense that they feed the offset used in dealCoudRunnable.
     */
    var relayCenterCloudRaw = 127//命令通道中立位
    var thresholdCloudRaw = 5//命令通道允许偏差值
    private var dealCoudHandler = Handler()
    private var dealCoudRunnable: Runnable

    // 是否处于环绕模式中
    var isCircleModeFly: Boolean = false
    // 是否处于直线模式航拍中
    var isLineModeFly: Boolean = false
    // 是否处于火箭模式中
    var isRocketModeFly: Boolean = false

    private var rockisEquipmentHandler: Handler
    private var rockisEquipmentRunnable: Runnable
    private var showGPSWeekHandler: Handler
    private var showGPSWeekRunnable: Runnable

    var bleDataTimeOut = 3

    private var autopilotVerHandler: Handler
    private var autopilotVerRunnable: Runnable
    private var relayBaseDataHandler: Handler
    private var relayBaseDataRunnable: Runnable

    var canShowLimitHeight: Boolean = true
    private lateinit var maxHeightLimitHander: Handler
    private lateinit var maxHeightLimitRun: Runnable

    var firstwayPointOver = true
    private lateinit var wayPointOverHander: Handler
    private lateinit var wayPointOverRun: Runnable
    private lateinit var waiBaStatusHander: Handler
    private lateinit var waiBaStatusRun: Runnable
    private lateinit var oneKeyStatusHander: Handler
    private lateinit var oneKeyStatusRun: Runnable
    private lateinit var sensorStatusHander: Handler
    private lateinit var sensorStatusRun: Runnable

    private lateinit var sensorStatusResetHander: Handler
    private lateinit var sensorStatusResetRun: Runnable

    private var SENSOR_CANSHOW = true

    private var sensorCount = 0

    private var airBattery = 0
    private var airHeight = 0F

    private var batteryFunctionTemp = true

    private var showWaitHandler: Handler = Handler()
    private var showWaitRunnable: Runnable = Runnable {
        showWaitingVideo(false)
    }

    private var lowBatteryNotifyHandler: Handler
    private lateinit var lowBatteryNotifyRun: Runnable

    // 判断是否是国内还是国外的版本
    private var isAmap = MapCommonUtil.isInArea()
    private var checkMapTypeTimes = 1

    private var firstNoSdcard = false
    private lateinit var notifyHander: Handler
    private lateinit var notifyRun: Runnable

    private val DEV_DEVELOPER_MODE = PreferenceUtils.getPrefBoolean(context, "DEVELOPER_MODE", false)
    private val DEV_IGNORE_WAYPOINT_CONTROL = PreferenceUtils.getPrefBoolean(context, "IGNORE_WAYPOINT_CONTROL", false)

    private lateinit var disConUpdateHander: Handler
    private lateinit var disConUpdateRun: Runnable
    private lateinit var disConStopRecordHander: Handler
    private lateinit var disConStopRecordRun: Runnable

    private var handlerRetuanBack: Handler
    private var runnableRetuanBack: Runnable
    var backType: Int? = null

    private var airName: String = "H501M"
    private var cancelRBHandler = Handler()
    var cancelRBRunnable: Runnable? = null

    var motorStatus: Int = 3

    private var waitHandler = Handler()
    var waitRBRunnable: Runnable

    private var unLockOver = false

    private var unLockHandler = Handler()
    var unLockRunnable: Runnable

    private lateinit var mWaypointHandler: Handler
    private lateinit var mWaypointRunnable: Runnable
    val maxWaypoint = 30

    var forwardClickMode = 1 //===1变速抓拍点；2手机固定
    private var tempData: MutableList<HashMap<String, Int>> = ArrayList()
    var tempList = ArrayList<HashMap<String, Int>>()

    private var wifiHandler: Handler
    var wifiRunnable: Runnable

    val aSoundByte = 0xf1.toByte()
    val tSoundByte = 0xf2.toByte()

    private var rece507AData: Int = 1

    private var addressIp = ""

    private var isToggleOpen = true

    private var isPhotoGraph = true

    private var zhuapaiRecTimeHandler: Handler
    private var zhuapaiRecTimeRunnable: Runnable

    private var recTimeHandler: Handler
    private var recTimeRunnable: Runnable

    private var photoVideoTime: Int = 0
    private lateinit var noEnoughSDCNotifyHandler: Handler
    private lateinit var noEnoughSDCNotifyRun: Runnable
    private var requestSdStatus = false

    //Handler
    private var sendStopVideoHandler: Handler
    private var sendStopVideoRunnable: Runnable

    private var linePreHandler: Handler
    private var linePreRunable: Runnable
    var isLinePreing: Boolean = false

    private var dealType = "start"

    // 倒计时 一段时间若是请求没有响应 则进行下一步操作
    private var cutDownHandler = Handler()
    private var cutDownRunable: Runnable

    private var cloudVersionHandler: Handler
    private var cloudVersionRunnable: Runnable

    private var cloudErrorCount = 0
    private var canShowCError = false
    private var cloudErrorHander: Handler
    private var cloudErrorRun: Runnable

    private var windowsTag: Int = 1
    private var selectMenuItem = 1

    init {

        val droneEvent = drone.events
        droneEvent.addDroneListener(this)

        app = AlretraDroneApplication.getApplication() as AlretraDroneApplication
        mission = app.h501mMission

        val airBaseParameters = app.drone.airBaseParameters
        airName = airBaseParameters.getAirSelectMode()
        // The context passed in must be an Activity, or this cast throws.
        mMyHandler = MyHandler(context as Activity)

        val commonButtonStatus = drone.commonButtonStatus
        commonButtonStatus.setHT009IsConnection(false)

        initmGattUpdateReceiver()
        // The receiver is registered as soon as the presenter is built, so the owner has to
        // unregister it before the context goes away.
        context.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter())

        setupView()
        openOrCloseRocker(true)
        // This replaces the area-based value from MapCommonUtil with the stored preference, which
        // defaults to true when nothing has been saved.
        isAmap = PreferenceUtils.getPrefBoolean("CURRENT_MAP_TYPE_207s", true);

        val relayHeartBeat = drone.relayHeartBeat
        relayHeartBeat.setModelName("")

        if (DEV_DEVELOPER_MODE) {
            // The Bluetooth data timeout can only be overridden in developer mode, and the stored
            // value defaults to 2. Otherwise the field keeps its initial value of 3.
            bleDataTimeOut = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), "bluetoothTimeOut", 2)
        }

        cloudHander = Handler()
        // The gimbal value is resent once a second, but only for the H117A and H117P while the
        // aircraft is connected. The loop keeps rescheduling itself even when nothing is sent.
        cloudRun = object : Runnable {

            override fun run() {
                // 发送云台数据
                if (getAirIsConnection()) {
                    if ("H117A" == airName || "H117P" == airName) {
                        sendCloudPlatform(getCloud_servo_raw())
                    }
                }
                cloudHander.postDelayed(this, 1 * 1000.toLong())
            }
        }

        mUnLockHandler = Handler()
        mUnLockRunnable = object : Runnable {
            override fun run() {
                val mesg = Message()
                mesg.what = MSGWHAT.WHAT_112
                mMyHandler.sendMessage(mesg)
                mUnLockHandler.postDelayed(this, 1000)
            }

        }

        // Code to manage Service lifecycle.
        mServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
                bluetoothService = (service as H501MBluetoothLeService.LocalBinder).service
                if (bluetoothService != null) {
                    if (!bluetoothService!!.initialize()) {
                        Log.e("eooro", "Unable to initialize Bluetooth")
                    }
                } else {
                    // If the binder returns no service, this throws, so a Bluetooth service that
                    // can't be bound stops the presenter instead of continuing without one.
                    throw NullPointerException()
                }
                // Auto-connect runs even when initialize() fails, because that failure is only
                // logged.
                connAutoBle()
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                bluetoothService = null
            }
        }
        // This is a one-second watchdog. It reschedules itself before any check, so it never stops
        // by itself. While isBleStart is true the counter is held at 0. Otherwise a reconnect is
        // requested on the 7th tick without data, and the counter is reset, so a reconnect is
        // attempted about every 7 seconds.
        connTimeOutRunnable = object : Runnable {
            override fun run() {
                connTimeOutTag++
                connTimeOutHandler.postDelayed(this, 1000L)
                if (isBleStart) {
                    connTimeOutTag = 0
                    LogX.e("ble---isBleStart=true--connTimeOutTag=$connTimeOutTag")
                    return
                }
                if (connTimeOutTag < 7) {
                    return
                }
                val mesg = Message()
                mesg.what = MSGWHAT.WHAT_BLE_RECONNECT
                mMyHandler.sendMessage(mesg)
                LogX.e("ble---reconnect--connTimeOutTag=$connTimeOutTag")
                connTimeOutTag = 0
            }
        }

        mBleConnHandler = Handler()
        mBleConnRunnable = object : Runnable {
            override fun run() {
                val mesg = Message()
                mesg.what = 120
                mMyHandler.sendMessage(mesg)
                mBleConnHandler.postDelayed(this, 1000)
            }
        }
        mConnBleHandler = Handler()
        // This runs once. It sends BLECONN and then clears its own handler, so it does not repeat
        // unless it is posted again.
        mConnBleRunnable = object : Runnable {
            override fun run() {
                val mesg = Message()
                mesg.what = MSGWHAT.BLECONN
                mMyHandler.sendMessage(mesg)
                mConnBleHandler.removeCallbacksAndMessages(null)
            }
        }
        mSyncBleHandler = Handler()
        // The tick is 30 ms and the limit is 30 ticks, so receiving is re-enabled after about 900
        // ms (30 × 30 ms). The counter is reset so the next sync starts from zero.
        mSyncBleRunnable = object : Runnable {
            override fun run() {
                syncBleTime++
                if (syncBleTime >= 30) {
                    syncBleTime = 0
                    app.bluetoothNotify.setReceiveMsg(true)
                    mSyncBleHandler?.removeCallbacks(this) //停止计时器
                } else {
                    mSyncBleHandler?.postDelayed(this, 30)
                }
            }

        }

        mBleDisConHandler = Handler()
        // mBlcCount grows by 1 each second. With the default bleDataTimeOut of 3, the disconnect
        // fires on the 4th tick, and only while isBleStart is true. After it fires, the loop is
        // not posted again. Any exception is logged so it does not escape the handler.
        mBleDisConRun = object : Runnable {
            override fun run() {
                mBlcCount++
                if (mBlcCount > bleDataTimeOut && isBleStart) {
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

        canHorizontalCHandler = Handler()
        // This waits for the horizontal state for up to 10 one-second ticks, about 10 s. Then it
        // hides the waiting dialog, sends WHAT_145 and resets the counter for the next use.
        canHorizontalCRunnable = object : Runnable {
            override fun run() {
                horizontalTime++
                if (horizontalTime >= 10) {
                    horizontalTime = 0
                    showWaiting(false, "")
                    canHorizontalCHandler.removeCallbacks(this)
                    val mesg = Message()
                    mesg.what = MSGWHAT.WHAT_145
                    mMyHandler.sendMessage(mesg)
                } else {
                    canHorizontalCHandler.postDelayed(this, 1000)

                }
            }
        }
        calibHandler = Handler()
        calibRunnable = object : Runnable {
            override fun run() {
                val mesg = Message()
                mesg.what = MSGWHAT.WHAT_139
                mMyHandler.sendMessage(mesg)
            }
        }

        // This runs every 10 ms while getNeadDeal() holds and stops itself otherwise. For the
        // H117A and Zino-A, the step is output_raw minus 127 (center) minus 5 (threshold). For
        // example, a raw value of 140 adds 8, and a raw value of 127 adds -5. The result is always
        // clamped to minCloundAngle..maxCloundAngle.
        dealCoudRunnable = object : Runnable {
            override fun run() {
                if (getNeadDeal()) {
                    if ("H117A" == airName || "Zino-A" == airName) {
                        val cloud_servo_raw = drone.airBaseParameters.getOutput_raw() - relayCenterCloudRaw - thresholdCloudRaw
                        if (cloud_servo_raw > 0) {
                            if (getCloud_servo_raw() < Constants.maxCloundAngle) {
                                setCloud_servo_raw(getCloud_servo_raw() + cloud_servo_raw)
                                if (getCloud_servo_raw() > Constants.maxCloundAngle) {
                                    setCloud_servo_raw(Constants.maxCloundAngle)
                                }
                            } else {
                                setCloud_servo_raw(Constants.maxCloundAngle)
                            }
                        } else {
                            if (getCloud_servo_raw() > Constants.minCloundAngle) {
                                setCloud_servo_raw(getCloud_servo_raw() + cloud_servo_raw)
                                if (getCloud_servo_raw() < Constants.minCloundAngle) {
                                    setCloud_servo_raw(Constants.minCloundAngle)
                                }
                            } else {
                                setCloud_servo_raw(Constants.minCloundAngle)
                            }
                        }
                    } else {
                        if ("H211A".equals(drone.airBaseParameters.getAirSelectMode())) {
                            // For the H211A, the raw output is scaled from the steering range to
                            // the gimbal range. This uses integer math, so the multiplication
                            // happens before the division to keep precision.
                            sendSteeringAircraft(drone.airBaseParameters.getOutput_raw() * (Constants.maxCloundAngle - Constants.minCloundAngle) / (Constants.maxSteerAngle - Constants.minSteerAngle))
                        }
                    }
                    // The view and the aircraft receive the same clamped value on each tick.
                    view.setCloundBall(getCloud_servo_raw())

                    drone.mavLinkSendMessageh501m.sendCloudPlatform(getCloud_servo_raw(),app)

                    dealCoudHandler.postDelayed(this, 10)
                } else {
                    dealCoudHandler.removeCallbacksAndMessages(null)
                }
            }
        }

        rockisEquipmentHandler = Handler()
        rockisEquipmentRunnable = Runnable {
            rockisEquipmentHandler.removeCallbacksAndMessages(null)
            isEquipmentCertification()
        }
        showGPSWeekHandler = Handler()
        showGPSWeekRunnable = Runnable {
            showGPSWeekHandler.removeCallbacksAndMessages(null)
            if (getAirIsConnection()) {
                if (PreferenceUtils.getPrefBoolean(context, Constants.ALRETRA_NO_GPS_CAN_UNLOCK_H501M, false)) {
                    commNotify(context.getString(R.string.alretra_501_GPS_is_too_weak), 1000)
                }
            }
        }
        autopilotVerHandler = Handler()
        autopilotVerRunnable = Runnable {
            if (!"".equals(drone.airBaseParameters.getAutopilotVer()) &&
                    "" != drone.airBaseParameters.getAutopilotVer()) {
                autopilotVerHandler.removeCallbacks(autopilotVerRunnable)
            } else {
                drone.mavLinkSendMessageh501m.sendAutopilotVer()
                autopilotVerHandler.postDelayed(autopilotVerRunnable, 1000)
            }
        }
        relayBaseDataHandler = Handler()
        relayBaseDataRunnable = Runnable {
            relayBaseDataHandler.removeCallbacksAndMessages(null)
            if ("" == drone.relayHeartBeat.getSoftwareVer() || "" == drone.relayHeartBeat.getHardwareVer() || "" == drone.relayHeartBeat.getModelName()) {
                LogX.e("获取中继器版本号")
                drone.mavLinkSendMessageh501m.sendRequesRelayVersion()
            }
        }

        maxHeightLimitHander = Handler()
        maxHeightLimitRun = Runnable {
            maxHeightLimitHander.removeCallbacksAndMessages(null)
            if (airHeight > 120) {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.h501m_maxheigh_limit), 1000)
            }
            canShowLimitHeight = true
        }
        wayPointOverHander = Handler()
        wayPointOverRun = Runnable {
            wayPointOverHander.removeCallbacksAndMessages(null)
            if (firstwayPointOver) {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.h501m_waypoint_over), 1000)
                firstwayPointOver = false
            }
        }
        waiBaStatusHander = Handler()
        waiBaStatusRun = Runnable {
            waiBaStatusHander.removeCallbacksAndMessages(null)
            val airHeartBeat = drone.airHeartBeat
            val commandStatus = airHeartBeat.getRockUnlockStatus()
            // The bits are tested from bit 5 down to bit 0, and only the highest set bit produces
            // a reaction. Bits 2 and 1 are matched but silent, so they hide any lower bits.
            if ((commandStatus shr 5 and 1) == 1) {
                commNotify(context.getString(R.string.h501m_sys_hot_ready), 1000)
            } else if ((commandStatus shr 4 and 1) == 1) {
                commNotify(context.getString(R.string.h501m_coordinates_ing), 1000)
            } else if ((commandStatus shr 3 and 1) == 1) {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_NEED_HORIZONTAL_CALIBRATION, CommonNotify.DEFAUL)
            } else if ((commandStatus shr 2 and 1) == 1) {
            } else if ((commandStatus shr 1 and 1) == 1) {
            } else if ((commandStatus shr 0 and 1) == 1) {
                commNotify(context.getString(R.string.alretra_low_battery), 1000)
            }
        }
        oneKeyStatusHander = Handler()
        oneKeyStatusRun = Runnable {
            oneKeyStatusHander.removeCallbacksAndMessages(null)
            val airHeartBeat = drone.airHeartBeat
            val oneKeyStatus = airHeartBeat.getOneKeyUnlockStatus()
            // Zero means no reason to report, so nothing is shown.
            if (oneKeyStatus == 0) {
                return@Runnable
            }
            // The priority runs from bit 7 down to bit 0. Only the first set bit is acted on, and
            // bits 6 and 2 stop the search without a message.
            if ((oneKeyStatus shr 7 and 1) == 1) {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_NEED_HORIZONTAL_CALIBRATION, CommonNotify.DEFAUL)
            } else if ((oneKeyStatus shr 6 and 1) == 1) {
            } else if ((oneKeyStatus shr 5 and 1) == 1) {
                commNotify(context.getString(R.string.h501m_coordinates_ing), 1000)
            } else if ((oneKeyStatus shr 4 and 1) == 1) {
                commNotify(context.getString(R.string.h501m_air_in_backmode), 1000)
            } else if ((oneKeyStatus shr 3 and 1) == 1) {
                commNotify(context.getString(R.string.h501m_sys_hot_ready), 1000)
            } else if ((oneKeyStatus shr 2 and 1) == 1) {
            } else if ((oneKeyStatus shr 1 and 1) == 1) {
                commNotify(context.getString(R.string.h501m_rock_lose_connect), 1000)
            } else if ((oneKeyStatus shr 0 and 1) == 1) {
                commNotify(context.getString(R.string.h501m_rock_unrest), 1000)
            }
        }
        sensorStatusHander = Handler()
        sensorStatusRun = Runnable {
            sensorStatusHander.removeCallbacksAndMessages(null)
            checkSensorStatus()
        }
        sensorStatusResetHander = Handler()
        // This ticks every second and never stops. After 6 ticks the sensor warning is allowed
        // again, so it is re-shown at most about every 6 s.
        sensorStatusResetRun = Runnable {
            sensorCount++
            if (sensorCount > 5) {
                sensorCount = 0
                reSetSensorCanshow()
            }
            sensorStatusResetHander.postDelayed(sensorStatusResetRun, 1000)
        }
        lowBatteryNotifyHandler = Handler()
        lowBatteryNotifyRun = Runnable {
            lowBatteryNotifyHandler.removeCallbacksAndMessages(null)
            vibrate()
            // The battery value is inserted into the localized text, and "%" is appended after
            // formatting.
            commNotify(String.format(context.getResources().getString(R.string.alretra_501_low_battery_notify), airBattery) + "%", 1000)
            Utility.playSoundLowBattery(context, R.raw.alretra_low_battery)
        }

        notifyHander = Handler()
        notifyRun = Runnable {
            notifyHander.removeCallbacksAndMessages(null)
            // The flag is cleared whether or not the notice was shown, so the notice appears once
            // per time recTimeRunnable or zhuapaiRecTimeRunnable sets it.
            if (firstNoSdcard) {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.hbs_sdcard_absence), 500)
            }
            firstNoSdcard = false

        }
        disConUpdateHander = Handler()
        // After a disconnect, the follow, surround and waypoint UI are hidden only if the aircraft
        // is still disconnected when this runs.
        disConUpdateRun = Runnable {
            disConUpdateHander.removeCallbacksAndMessages(null)
            if (!getAirIsConnection()) {
                if (isSurroundFly) {
                    view.hintFollow()
                }
                if (isWithFly) {
                    view.hintSurround()
                }
                if (getIswayPointFly()) {
                    view.hintWaypoint()
                }
            }
        }
        disConStopRecordHander = Handler()
        disConStopRecordRun = Runnable {
            disConStopRecordHander.removeCallbacksAndMessages(null)
            if (!getAirIsConnection()) {
                stopRecordPath()
            }
        }

        handlerRetuanBack = Handler()
        // This polls once a second forever. While the aircraft is not in return mode, it resends
        // the stored backType, if one is set. Once the aircraft is in return mode, it only keeps
        // polling.
        runnableRetuanBack = Runnable {
            val airMode = drone.airMode
            if (!airMode.isReturnBackMode) {
                if (backType != null) {
                    airBackInstructions(backType!!)
                }
                handlerRetuanBack.postDelayed(runnableRetuanBack, 1000)
            } else {
                handlerRetuanBack.postDelayed(runnableRetuanBack, 1000)
            }

        }
        // Cancel (instruction 0) is resent every second until the aircraft leaves return mode, and
        // then the loop stops itself.
        cancelRBRunnable = object : Runnable {
            override fun run() {
                val airMode = drone.airMode
                if (airMode.isReturnBackMode) {
                    airBackInstructions(0)
                    cancelRBHandler.postDelayed(this, 1000)
                    LogX.e("*********取消返航**************")
                } else {
                    cancelRBHandler.removeCallbacks(this)
                    LogX.e("*********没有处于返航状态**************")
                }
            }
        }

        // When this fires, it ends the short window during which the surround or follow type can
        // be switched.
        waitRBRunnable = Runnable {
            isChangeSurroundFollow = false
            waitHandler.removeCallbacks(waitRBRunnable)
        }
        // This marks the end of the unlock wait. Other code reads unLockOver to know that the
        // delay has passed.
        unLockRunnable = Runnable {
            LogX.e("===========removeCallbacks====unLockRunnable==========")
            unLockOver = true
            unLockHandler.removeCallbacks(unLockRunnable)
        }
        mWaypointHandler = Handler()
        mWaypointRunnable = object : Runnable {
            override fun run() {
                val mesg = Message()
                mesg.what = MSGWHAT.WHAT_118
                mMyHandler.sendMessage(mesg)
                mWaypointHandler.postDelayed(this, 1000)
            }

        }
        wifiHandler = Handler()
        wifiRunnable = object : Runnable {
            override fun run() {
                val mesg = Message()
                mesg.what = 8
                mMyHandler.sendMessage(mesg)
                if (wifiHandler != null) {
                    wifiHandler.postDelayed(this, 1000)
                }
            }
        }


        recTimeHandler = Handler()
        recTimeRunnable = object : Runnable {
            // This makes at most 4 attempts (photoVideoTime 1 to 4), 800 ms apart. Until the SD
            // card status is known, or while a recording is already active, the status is
            // requested again. With 200 or less remaining, the action is refused and the warning
            // is shown only the first time. photoVideoTime has to be reset before reuse.
            override fun run() {
                firstNoSdcard = true
                photoVideoTime++
                if (photoVideoTime < 5) {
                    if (!drone.sdCardStatus.isSdcardStatus || getPlaying()) {
                        drone.mavLinkSendMessageh501m.sendSDCardRequestd()
                    } else {
                        if (drone.sdCardStatus.getSd_surplus() <= 200) {
                            if (!getNoEnoughSDC()) {
                                // noEnoughSDCNotifyHandler is assigned later in init, but it is
                                // set before this runnable can run.
                                noEnoughSDCNotifyHandler.postDelayed(noEnoughSDCNotifyRun, 50)
                            }
                            setNoEnoughSDC(true)
                            cancelTimer10()
                        } else {
                            setPhotosOrVideo()
                            setPlaying(true)
                        }
                        requestSdStatus = true
                        cancelRecTimeRunnable()
                    }
                    recTimeHandler.postDelayed(this, 800)
                }
            }
        }
        zhuapaiRecTimeHandler = Handler()
        // This follows the same attempt and SD card rules as recTimeRunnable, but it takes a
        // capture instead of a recording and uses its own playing and not-enough flags.
        zhuapaiRecTimeRunnable = object : Runnable {
            override fun run() {
                firstNoSdcard = true
                photoVideoTime++
                if (photoVideoTime < 5) {
                    if (!drone.sdCardStatus.isSdcardStatus || getZhuapaiplaying()) {
                        drone.mavLinkSendMessageh501m.sendSDCardRequestd()
                    } else {
                        if (drone.sdCardStatus.getSd_surplus() <= 200) {
                            if (!getZhuapainoEnoughSDC()) {
                                noEnoughSDCNotifyHandler.postDelayed(noEnoughSDCNotifyRun, 50)
                            }
                            setZhuapainoEnoughSDC(true)
                            cancelTimer10()
                        } else {
                            startPhoto()
                            setZhuapaiplaying(true)
                        }
                        requestSdStatus = true
                        cancelRecTimeRunnable()
                    }
                    zhuapaiRecTimeHandler.postDelayed(this, 800)
                }
            }
        }


        noEnoughSDCNotifyHandler = Handler()
        noEnoughSDCNotifyRun = Runnable {
            noEnoughSDCNotifyHandler.removeCallbacksAndMessages(null)
            commNotify(AlretraApplication.getApplication().resources.getString(R.string.download_error_sdcard_not_free), 500)
        }

        sendStopVideoHandler = Handler()
        sendStopVideoRunnable = Runnable {
            // The stop command is repeated 9 times, 100 ms apart, so that one lost packet does not
            // leave a recording running. sendStopVideoCount has to be reset before each use.
            sendStopVideoCount++
            if (sendStopVideoCount > 9) {
                sendStopVideoHandler.removeCallbacksAndMessages(null)
            } else {
                drone.mavLinkSendMessageh501m.sendRecordingStop()
                sendStopVideoHandler.postDelayed(sendStopVideoRunnable, 100)
            }

        }

        linePreHandler = Handler()
        // The line preview is resent every 500 ms while isLinePreing is true, and the loop ends
        // once it is false.
        linePreRunable = Runnable {
            if (isLinePreing) {
                drone.mavLinkSendMessageh501m.sendShowLinePre(getArticle(), getSpeed(), getDistance())
                getLinePreHandler().postDelayed(linePreRunable, 500)
            } else {
                isLinePreing = false
                getLinePreHandler().removeCallbacksAndMessages(null)
            }
        }

        // This runs after a request has had time to take effect. If the mode flag did not change
        // in the direction named by dealType, a failure notice is shown. Rocket and circle starts
        // share one failure text.
        cutDownRunable = Runnable {
            if ("LineModeStart" == getDealType()) {
                if (!isLineModeFly) {
                    commNotify(context.getString(R.string.h501m_line_mode_start_failse), 1000)
                }
            } else if ("LineModeStop" == getDealType()) {
                if (isLineModeFly) {
                    commNotify(context.getString(R.string.h501m_line_mode_stop_failse), 1000)
                }
            }
            if ("RockeStart" == getDealType()) {
                if (!isRocketModeFly) {
                    commNotify(context.getString(R.string.originalityText_2), 1000)
                }
            } else if ("RockeStop" == getDealType()) {
                if (isRocketModeFly) {
                    commNotify(context.getString(R.string.originalityText_stop_failed), 1000)
                }
            }
            if ("CircleStart" == getDealType()) {
                if (!isCircleModeFly) {
                    commNotify(context.getString(R.string.originalityText_2), 1000)
                }
            } else if ("CircleStop" == getDealType()) {
                if (isCircleModeFly) {
                    commNotify(context.getString(R.string.originalityText_stop_failed), 1000)
                }
            }
        }

        cloudVersionHandler = Handler()
        // The version is requested again every second until it is no longer empty.
        cloudVersionRunnable = Runnable {
             if ("".equals(drone.airBaseParameters.getCloudVersion())) {
                drone.mavLinkSendMessageh501m.sendAutopilotVer()
                cloudVersionHandler.postDelayed(cloudVersionRunnable, 1000)
            } else {
                autopilotVerHandler.removeCallbacksAndMessages(null)
            }
        }

        cloudErrorHander = Handler()
        cloudErrorRun = Runnable {
            // This ticks every second and never stops. After 6 ticks it allows the gimbal error
            // notice to be shown again.
            cloudErrorCount++
            if (cloudErrorCount > 5) {
                cloudErrorCount = 0
                canShowCError = true
            }
            cloudErrorHander.postDelayed(cloudErrorRun, 1000)
        }
    }
}
