/*
 * Presents the H501M flight screen, turning drone telemetry, Bluetooth remote traffic and user
 * actions into view updates and outgoing commands. Drone events arrive in onDroneEvent, which
 * updates state fields and either calls the view or forwards a message code to MyHandler. User
 * actions arrive through the Presenter overrides, which run precondition checks before sending
 * commands through the drone's message senders. Retries, timeouts and throttled notices are
 * Handler/Runnable pairs built in init that repost themselves, plus a Timer that posts message
 * 114. The constructor registers the drone listener and GATT receiver; destroy must run to
 * unregister, unbind and drop pending callbacks.
 */
package com.dordalix.hbsdrone.alretra501M

import android.app.Activity
import android.app.ActivityManager
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.location.LocationManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import com.MAVLink.common.msg_mission_item
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.bridalor.application.AlretraApplication
import com.bridalor.application.AlretraHandleMessageApp
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType
import com.bridalor.drone.bean.CommonNotify
import com.bridalor.drone.bean.CommonStatus
import com.bridalor.drone.bean.Joystick
import com.bridalor.drone.bean.RelayHeartBeat
import com.bridalor.utils.ParameterUtil
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.H501MChooseFollowTypeDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.H501MChooseWaypointTypeDialog
import com.dordalix.hbsdrone.alretra501M.view.setting.H501MSettingDialog
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.focus.H501MFocusMarker
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.focus.FocusMarkerGoogle
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCalibrationCompass
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MReturnBackDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.SourrundStudyDialog
import com.dordalix.hbsdrone.dialogs.CheckGPSDialog
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog
import com.dordalix.hbsdrone.helpers.geoTools.GeoTools
import com.dordalix.hbsdrone.helpers.units.Length
import com.dordalix.hbsdrone.share.newManager.PhotoManagerActivity
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.CToast
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or

/**
 * Receives drone events as an OnDroneListener and must be built with an Activity context. init
 * casts context to Activity for MyHandler, and the dialogs cast it to H501MActivity, so any other
 * context throws ClassCastException on first use.
 */
class H501MPresenter(private val context: Context, private val view: H501MContract.View) : H501MContract.Presenter, AlretraDroneInterfaces.OnDroneListener {


    /**
     * Message codes understood by MyHandler.handleMessage. Several other codes handled there (8,
     * 111, 114, 120, 121, 141) are written as literals at their senders rather than listed here,
     * so a new code must avoid all of them. The fields are mutable vars, and both senders and the
     * handler read their current value, so reassigning one moves its messages to a different
     * branch.
     */
    object MSGWHAT {
        internal var WHAT_112 = 112
        internal var WHAT_115 = 115
        internal var WHAT_118 = 118
        internal var WHAT_128 = 128
        internal var WHAT_129 = 129
        internal var WHAT_130 = 130
        internal var WHAT_134 = 134
        internal var WHAT_137 = 137
        internal var WHAT_138 = 138
        internal var WHAT_139 = 139
        internal var WHAT_140 = 140
        internal var WHAT_142 = 142
        internal var WHAT_143 = 143
        internal var WHAT_144 = 144
        internal var WHAT_145 = 145
        internal var WHAT_146 = 146
        /**
         * Sent by connTimeOutRunnable after seven seconds without BLE data starting. The handler
         * disconnects the service and runs connAutoBle again, which reconnects to the saved or
         * newly chosen address.
         */
        internal var WHAT_BLE_RECONNECT = 147

        /**
         * These three are forwarded from the compass calibration progress events and mapped in the
         * handler to setCompassCalibration statuses 2, 3 and 1 respectively.
         */
        internal var CALIBRATION_HORIZONTAL = 131
        internal var CALIBRATION_VERTICAL = 132
        internal var CALIBRATION_OVER = 133

        /**
         * Posted once by mConnBleRunnable; the handler answers with bleautoConnect(2).
         */
        internal var BLECONN = 2123
    }


    /*
     * 地图工具 start
     */
    private var mAirLat: Double = 0.toDouble()//飞机经纬度

    /**
     * Raw aircraft coordinates last handed to setAirLatLon, which runs on every eighth valid GPS
     * event, or at once with 0.0 when the aircraft reports no fix. recordOneWapoint and
     * findAriLoction convert these raw values to map coordinates.
     */
    private var mAirLon: Double = 0.toDouble()

    /**
     * The application object must be a AlretraHandleMessageApp, or this cast throws a
     * ClassCastException while the presenter is being constructed.
     */
    private val drone: AlretraDrone = (AlretraApplication.getApplication() as AlretraHandleMessageApp).drone


    /**
     * Landing-cancel confirmation created by downCancel; setLockStatus(3) dismisses it when the
     * motors stop so it cannot act after landing.
     */
    var downDialog: H501MCommonDialog? = null


    /**
     * Return-home or cancel-return confirmation from turnBackOrCancelBack; setLockStatus(3) also
     * dismisses it.
     */
    var turnBackDialog: H501MCommonDialog? = null


    private var mCToast: CToast? = null

    /**
     * Altitude from the last ALRETRA_AIR_ALTITUDE event. Follow and surround refuse to start below
     * 5, and values above 120 trigger the throttled height notice through maxHeightLimitRun.
     */
    private var airHeight = 0F

    /**
     * Distance in metres from the surround centre (surroundLat/surroundLon) to the aircraft,
     * recomputed on each position event and in setSurroundType; startSurround refuses below 5 and
     * reopens the surround view.
     */
    var airRadius: Double = 0.0

    /**
     * Flight mode reported by the aircraft with bit 7 removed, set in airAllMode. isGPSMode
     * accepts only 3, and setAlretraHead and ht011aChangeHead allow headless only in 2 or 3.
     */
    private var airHeadMode = 0

    /**
     * Satellite count reported by the aircraft; when a heartbeat finds it at 0, the phone-side GPS
     * number stored in localLatLon is zeroed too.
     */
    private var airGPSNum: Int = 0

    /**
     * Distance in metres between the phone and the aircraft, refreshed on each position event;
     * startFollow truncates it to Int and needs at least 5.
     */
    private var airDistance = 0.0


    /**
     * Aircraft position in map coordinates (raw minus the stored GPS difference), refreshed in
     * setAirLatLon when the raw fix is non-zero. uploadAirPoint measures each waypoint's distance
     * from here, and motor events copy it as the home reference.
     */
    private var airDiffLat: Double = 0.toDouble()

    private var airDiffLon: Double = 0.toDouble()

    /**
     * Snapshot of airDiffLat/airDiffLon taken on motor start and stop, used as the second point
     * for view.updateDistanceToFirst.
     */
    private  var airDiffHomeLat = 0.0

    private  var airDiffHomeLon = 0.0


    /**
     * Battery percentage copied in batteryChange. lowBatteryNumber blocks mode starts below 25,
     * and the low-battery notice reads it when it runs.
     */
    private var airBattery = 0


    /**
     * Tells the lock confirmation dialog which command to send on confirm: true sends unlock
     * (touch-up), false sends the return-to-centre command. updateLockConfirmDialog flips it while
     * the dialog is showing so it follows the motors.
     */
    private var isLock: Boolean = false

    var selectUnLock //正在解锁中，默认为false
            = false

    var isWithFly = false

    /**
     * True while the gimbal follow loop (dealCoudRunnable) should keep running; dealCoudRaw sets
     * it from the output raw value on each ALRETRA_OUT_RAW event, and the loop reads it on every
     * tick.
     */
    private var neadDeal: Boolean = false

    var iswayPointFly = false


    internal var isShowCalibration = false //通过返回记录是否的确需要校准

    /**
     * Updated only on every fifth mode report by dealHeadModel; true when bit 7 of the reported
     * mode is clear. It gates the forced head-mode command in return mode and the free-head
     * command on motor stop.
     */
    private var isHeadMode = false

    private var isOpenLeft : Boolean = false

    /**
     * Mode-start watchdog. startTimerTask creates timer and task together and cancelModeTime
     * cancels both, so at most one watchdog exists; its task only posts message 114 to the
     * handler.
     */
    private var timer: Timer? = null

    private var task: TimerTask? = null

    /**
     * airHeadMode from the previous airAllMode call that got past the early return for mode 0;
     * used to open the rocker only when mode 4 is newly entered.
     */
    var previousMode: Int? = null


    /**
     * Bytes written to the Bluetooth characteristic by bleOption: aSoundByte for type 1 and
     * tSoundByte for every other type.
     */
    var aSoundByte = 0xf1.toByte()

    var tSoundByte = 0xf2.toByte()

    /**
     * The lowbatter flags latch one notice per battery band in batteryChange; each band clears the
     * flags of the bands below it, so a later drop into a lower band notifies again.
     */
    private var lowbatterTag10 = false //用来判断低电量

    private var lowbatterTag20s = false //用来判断低电量,进入跟随或航线模式后启动

    private var lowbatterTag30s = false //用来判断低电量,进入跟随或航线模式后启动

    private var lowbatterTag40s = false //用来判断低电量,进入跟随或航线模式后启动

    private var lowbatterTag15s = false //用来判断低电量,进入跟随或航线模式后启动

    private var lowbatterTag15H507A = false //用来判断低电量,进入跟随或航线模式后启动


    /**
     * Counter that throttles setAirLatLon to one call per eight valid position events; starting at
     * 1 makes the first call happen on the seventh event.
     */
    private var rece507AData: Int = 1


    /**
     * Which main view is shown: 1 for the map, 2 for the camera. Read from SHOW_WINDOW_TAG in
     * setupView, flipped by switchPlay, and passed to view.setRightFragment with every mode
     * change.
     */
    private var windowsTag: Int = 1

    /**
     * Which mode the 114 watchdog checks: 3 follow, 4 surround, 5 waypoint flight. 1 and 2 are set
     * by the free and waypoint-edit menus; selectCurrentMode maps 2 to view mode 2 and everything
     * else to 1.
     */
    private var selectMenuItem = 1


    /**
     * Video bitrate value recomputed on each wifi tick (message 8); checkCanGZ requires it above
     * 0. It stays -1 until the first tick.
     */
    private var mGetBitrate = -1//获取当前码率所用下标


    /**
     * Counts airAllMode calls so dealHeadModel applies the head mode once per five reports.
     */
    private var headModelTag: Int = 0

    private var currentEditorTool: Common.EditorTools? = null

    /**
     * 1 after a compass calibration request, 2 after a level request; chooses which failure text
     * the WHAT_145 timeout shows.
     */
    private var calibrationType = 1

    /**
     * Upper limit on waypoints; updateWaypointLine and uploadAirPoint open the trim dialog when
     * the mission holds more than this.
     */
    var maxWaypoint = 30

    /**
     * Latch so the automatic return on a failed battery function fires once; it re-arms when a
     * later battery event, while motors run, reports the function as available again.
     */
    private var batteryFunctionTemp = true     //是否支持电池状态


    // 判断是否是国内还是国外的版本
    var isAmap = MapCommonUtil.isInArea()

    /**
     * Return type last passed to sendReturnBack; runnableRetuanBack resends airBackInstructions
     * with it each second until the aircraft reports return mode.
     */
    var backType: Int? = null


    /**
     * Developer preference read once at construction; when set, bleDataTimeOut comes from the
     * bluetoothTimeOut preference (default 2) instead of 3.
     */
    private val DEV_DEVELOPER_MODE = PreferenceUtils.getPrefBoolean(context, "DEVELOPER_MODE", false)

    /**
     * When set, sendWayPoint uploads without first requiring the saved GPS test result.
     */
    private val DEV_IGNORE_WAYPOINT_CONTROL = PreferenceUtils.getPrefBoolean(context, "IGNORE_WAYPOINT_CONTROL", false)

    var isFullSceneryFly = false

    /**
     * Seconds counted by cloudErrorRun; after more than five it allows the gimbal error notice
     * again.
     */
    private var cloudErrorCount = 0


    /**
     * Aircraft model string from airBaseParameters at construction; it selects gimbal handling
     * (H117A, H117P, Zino-A, H211A) and the photo preview action.
     */
    private var airName: String = "H501M"


    private var app: AlretraDroneApplication

    private var mission: H501MMission


    private var mMyHandler: MyHandler


    var cloudHander: Handler

    private var cloudRun: Runnable

    /**
     * Set by ALRETRA_REMOTETYPE_CHANGE and consumed in the next onResume, which re-applies
     * isToggleOpen to the rocker and clears it.
     */
    private var remoteTypeChange: Boolean = false


    /**
     * Last rocker visibility requested; openOrCloseRocker only updates it while H501MActivity is
     * in the foreground, and the ROCKER tool toggles it.
     */
    private var isToggleOpen = true

    /**
     * Target recording state for the countdown: false after a stop request, true after a start
     * request. Message 111 ends the countdown once drone.airMode.isRecord equals it; it is null
     * until the first video request.
     */
    var isStoping: Boolean? = null

    /**
     * False until the first phone fix with at least six satellites on the AMap path; updateView
     * computes diffLat/diffLon once at that point and reuses them. A 0,0 fix resets it so the
     * offset is recomputed.
     */
    private var ifFirstMylocation = false //第一次接收自己位置

    /**
     * Phone satellite count from ALRETRA_LOCATION_GPS; startFollow needs at least 6.
     */
    private var phoneGPSNumber: Float = 0f

    /**
     * Value of SETTING_REMOTE_OPEN_CLOSE_207s seen in the previous onResume, used to force the
     * rocker open only when that setting newly turns on.
     */
    var isStaticRockerOpen: Boolean = false

    private var locationManager: LocationManager? = null

    private  var isFirstConnection = false


    //wifi-------------------------------------------------------------
    private var wifiManager: WifiManager? = null

    private var wifiInfo: WifiInfo? = null //获取连接Wifi SSID

    private var mBSSID: String? = null

    /**
     * Surround centre. setSurroundType(1) takes the aircraft position, any other type takes the
     * phone position; surroundCommand sends it as floats.
     */
    var surroundLat: Double = 0.0

    var surroundLon: Double = 0.0

    /**
     * Set by the record runnables after they triggered a photo or video and cleared by
     * cancelRecTimeRunnable.
     */
    private var requestSdStatus = false

    // 是否处于火箭模式中
    var isRocketModeFly: Boolean = false

    /**
     * Follow type stored by setFollowType and sent by startFollow; 0 is sent by followCommand to
     * cancel following.
     */
    private var chooseFollowType = 1//记录正在跟随的模式

    var chooseSurroundType = 2//记录正在环绕的模式

    var showdingSurroudnDialog: Boolean = false

    /**
     * Set when a follow or surround start came from the HT011A remote, so airAllMode opens the
     * matching mode view once the aircraft confirms the mode; the watchdog clears it when the
     * start fails.
     */
    private var starttingFollow_ht011a: Boolean = false

    private var starttingSurround_ht011a: Boolean = false

    private var isChangeSurroundFollow = false


    var currentMode = 1//===0漂移；1两轴非锁头模式；2三轴陀螺仪模式；3锁头模式

    // 是否处于直线模式航拍中
    var isLineModeFly: Boolean = false

    /**
     * Makes setAirLatLon compute the GPS difference only once on the test-GPS path.
     */
    private var isFirstComputeDiffer = false

    var rotate = 0f//飞机方向

    private var dist = 0f

    var speed = 0f//速度

    var isLinePreing: Boolean = false


    /**
     * Seconds counted by sensorStatusResetRun; the sixth tick re-enables the sensor notice and
     * restarts the count.
     */
    private var sensorCount = 0

    private var sensorRunStart = false                //传感器是否在checking

    /**
     * Head-mode bitfield sent with sendHeadModel; only bit 7 is changed here, and ht011aChangeHead
     * resets it to 0 before each change.
     */
    private var headModes: Short = 0 //默认为0

    /**
     * Offset between the raw phone fix and its AMap conversion, computed once in updateView;
     * subtracting it from a raw coordinate yields the converted one.
     */
    private var diffLon: Double = 0.toDouble()

    private var diffLat: Double = 0.toDouble()//存的第一个点的差值


    /**
     * Ticks counted by canHorizontalCRunnable; reaching 10 reports calibration failure.
     */
    private var horizontalTime = 0

    private var level: Int = 0

    var article = 0f//角度


    private var isShowLockDialog: Boolean = false

    /**
     * Set true by every heartbeat message (WHAT_134) and false by air or relay disconnection; most
     * user actions check it through airISConnection, which also shows the disconnected notice.
     */
    var airIsConnection = false

    /**
     * isMotorStop is set on the first motor start; together with isMotorStopTag it makes
     * setLockStatus(3) send the free-head instruction once per stop while isHeadMode is false.
     */
    private var isMotorStop = false

    private var isMotorStopTag //是否停桨了 false:已经停桨,可以检查硬件故障，true：没有停桨，检查硬件故障无效
            = false



    private var bearing = 0.00f //方向，磁场方向


    // 同步蓝牙数据状态
    var isBleStart = false

    /**
     * Remembers the last recording state seen in setIsRecording, so the countdown is cancelled
     * only when the state changes.
     */
    var forwardRecord: Boolean = false

    var zhuapaiplaying: Boolean = false


    //视频
    var playing: Boolean = false

    /**
     * zhuapainoEnoughSDC and noEnoughSDC make the low-space notice show once per attempt;
     * checkSDMemory and startPhotoOrVideo reset them before each attempt.
     */
    var zhuapainoEnoughSDC: Boolean = false

    //SD卡空间是否不足
    var noEnoughSDC: Boolean = false


    /**
     * Armed by the record runnables and cleared on disconnection; notifyRun shows the missing-card
     * notice only while it is true, then clears it.
     */
    private var firstNoSdcard = false


    /**
     * True after a relay connection; the first relay disconnection after that clears it and runs
     * relayDiscon, so repeated disconnection events act once.
     */
    private var isFirstDisConnectRelay = false //判断是否第一次断开远程接收机

    var relayDisconn: Boolean = false


    /**
     * Seconds without BLE data starting, counted by connTimeOutRunnable; at 7 a reconnect is
     * requested. BLEDisconnected sets it to 7 so the next tick reconnects at once.
     */
    private var connTimeOutTag = 0


    /**
     * Bound through mServiceConnection; null before binding, after onServiceDisconnected and after
     * removeBle. bleOption dereferences it with !!, so it throws while unbound.
     */
    var bluetoothService: H501MBluetoothLeService? = null


    //蓝牙数据接收
    private var mNotifyCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Receives the four GATT actions from makeGattUpdateIntentFilter; registered in init and
     * unregistered only in destroy.
     */
    private lateinit var mGattUpdateReceiver: BroadcastReceiver

    /**
     * Countdown started by resetTimeOut10s; it posts message 111 each second while a photo or
     * video command waits for the aircraft to confirm.
     */
    private var myCountDownTimer10s: MyCountDownTimer10s? = null


    //---------------ht009-------------
    //是否连接状态
    var bleConnected: Boolean = false

    private var bleIsRecordStatus: Boolean = false

    /**
     * Counts qualifying BLE packets; reset to 0 after marking the link started and when the
     * message 120 retries stop.
     */
    var bleRegisterTime = 0 //记录预览界面多次点击拍照按钮次数，


    private var aMapCameraFocus: H501MFocusMarker? = null

    internal var calibrationCompass: H501MCalibrationCompass? = null                   //8字校准

    /**
     * Last compass calibration status: 1 done, 2 horizontal phase, 3 vertical phase. WHAT_139
     * opens the compass dialog only when it is not 1.
     */
    internal var calibrationStatus = 0

    /**
     * Lets showCloudError show the gimbal error once; cloudErrorRun sets it back after about six
     * seconds.
     */
    private var canShowCError = false

    private var cancelWaypoint = 0

    /**
     * Set when motors stop so the stop branch of setLockStatus cancels modes and returns once per
     * stop; cleared on the next motor start.
     */
    private var cancelWaypointLine = false

    /**
     * Characteristic found by startBle and used for BLE writes (bleOption, heartbeat requests);
     * cleared by removeBle.
     */
    private var characteristic: BluetoothGattCharacteristic? = null

    private var cleanRaduusTag: Boolean =
        false// 清除一条纯不合格的航点，来代替全删 true 会直接删除地图上的航线，false则不删除

    /**
     * Current gimbal value. dealCoudRunnable keeps it between Constants.minCloundAngle and
     * maxCloundAngle, and cloudRun resends it each second for H117A/H117P.
     */
    var cloud_servo_raw: Int = 0

    /**
     * Device address last used for connecting; connAutoBle also saves it under
     * ALRETRA_HT009_DEVICE_ADDRESS.
     */
    private var connectionUUID: String? = null

    var distance = 0f//距离

    /**
     * Marks a landing requested from returnBackDialog; cleared on motor stop, air disconnection,
     * and when the unlock tick counter reaches 7.
     */
    private var downing = false

    private var gMapCameraFocus: FocusMarkerGoogle? = null

    private var horizontalDialog: H501MCommonDialog? = null


    // 是否处于环绕模式中
    var isCircleModeFly: Boolean = false


    var isLockConfirmDialog: IsLockConfirmDialog? = null

    private var isRecordPathTag = false

    var isSendWaypoint: Boolean = false


    // 跟随状态
    var isSurroundFly = false

    private var isUnLockOverTag = false


    /**
     * Seconds since the last BLE data packet; each DATA_AVAILABLE broadcast resets it and
     * mBleDisConRun compares it with bleDataTimeOut.
     */
    var mBlcCount = 0

    /**
     * Ticks of the 114 watchdog since the last startTimerTask; the third tick decides whether the
     * mode failed to start.
     */
    private  var modeTimeout = 0


    /**
     * Attempts made by the record runnables; they stop rescheduling once it reaches 5.
     */
    private var photoVideoTime: Int = 0

    /**
     * Activation attempts by message 120; after five calls to startBle the retries stop and the
     * counter resets.
     */
    private var repetitiveActivationTag = 0

    //选择模式是否正在显示
    private var selectModleShowing: Boolean = false

    /**
     * Makes startRecodVideo request SD status on every second call.
     */
    private var sendRequesSDcardStatus = 0


    /**
     * Repeats of the stop-recording command; sendStopVideoRunnable sends it on counts 1 to 9, 100
     * ms apart, and clears its handler on count 10.
     */
    var sendStopVideoCount = 0

    /**
     * Seconds counted by message 118 while a waypoint upload waits; 7 means the upload timed out.
     */
    private var sendWaypointTime = 0

    var steering_servo_raw: Int = 0

    private var stopVideoTime = 0

    private var syncBleTime = 0

    /**
     * True while a return started by this presenter is in progress; airAllMode skips every
     * per-mode flag update while it is set, and several actions refuse to start.
     */
    var turnBackTag = false


    /**
     * Set by unLockRunnable 1.5 s after the first motor start.
     */
    private var unLockOver = false

    /**
     * Ticks counted by message 112 after an unlock or lock request; at 7 the tick loop stops and
     * downing is cleared.
     */
    private var unloackTag: Int = 0

    private var videoPlayerBitrate = 0


    /**
     * Seconds of BLE silence tolerated before BLEDisconnected runs. mBleDisConRun fires when
     * mBlcCount exceeds it, so the default 3 means four silent seconds.
     */
    var bleDataTimeOut = 3

    private var mUnLockHandler: Handler

    private var mUnLockRunnable: Runnable

    private var rockType = 1// 摇杆类型===1属于是左右固定、上下回中的，2属于都不回中的，3属于都回中的，4属于左右回中、上下单向回中的


    private var mServiceConnection: ServiceConnection

    /**
     * Replaced by a MyHandler in the second init block, as are dealCoudHandler, cancelRBHandler,
     * waitHandler and unLockHandler. The runnables read these fields when they run, so their
     * reposts go through the replacements.
     */
    private var connTimeOutHandler = Handler()

    private var connTimeOutRunnable: Runnable


    private var mBleConnHandler: Handler

    private var mBleConnRunnable: Runnable


    // 自动重连
    private var mConnBleHandler: Handler

    private var mConnBleRunnable: Runnable


    private var mSyncBleHandler: Handler

    private var mSyncBleRunnable: Runnable


    private var mBleDisConHandler: Handler

    private var mBleDisConRun: Runnable


    private var canHorizontalCHandler: Handler

    private var canHorizontalCRunnable: Runnable


    private var calibHandler: Handler

    internal lateinit var calibRunnable: Runnable


    private var relayCenterCloudRaw = 127//命令通道中立位

    private var thresholdCloudRaw = 5//命令通道允许偏差值

    private var dealCoudHandler = Handler()


    private var dealCoudRunnable: Runnable


    private var rockisEquipmentHandler: Handler

    private var rockisEquipmentRunnable: Runnable

    private var showGPSWeekHandler: Handler

    private var showGPSWeekRunnable: Runnable


    private var autopilotVerHandler: Handler

    private var autopilotVerRunnable: Runnable

    private var relayBaseDataHandler: Handler

    private var relayBaseDataRunnable: Runnable


    private var canShowLimitHeight: Boolean = true

    private lateinit var maxHeightLimitHander: Handler

    private lateinit var maxHeightLimitRun: Runnable


    private var firstwayPointOver = true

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


    /**
     * Posted 30 ms after startPhoto shows the waiting layer, so for a photo the layer and disabled
     * camera buttons last only that long.
     */
    private var showWaitHandler: Handler = Handler()

    private var showWaitRunnable: Runnable = Runnable {
        showWaitingVideo(false)
    }

    private var lowBatteryNotifyHandler: Handler

    private lateinit var lowBatteryNotifyRun: Runnable

    /**
     * Counts map-type checks; switchMap acts only while it is 1, so only the first real phone fix
     * can switch the map.
     */
    var checkMapTypeTimes = 1

    private lateinit var notifyHander: Handler

    private lateinit var notifyRun: Runnable


    private lateinit var disConUpdateHander: Handler

    private lateinit var disConUpdateRun: Runnable

    private lateinit var disConStopRecordHander: Handler

    private lateinit var disConStopRecordRun: Runnable


    private var handlerRetuanBack: Handler

    private var runnableRetuanBack: Runnable

    private var cancelRBHandler = Handler()

    var cancelRBRunnable: Runnable


    /**
     * Last lock status passed to setLockStatus: 3 stopped, 4 running, 5 critical. It suppresses
     * repeated view updates and lets isEquipmentCertification open the certification dialog only
     * while stopped.
     */
    var motorStatus: Int = 3


    private var waitHandler = Handler()

    var waitRBRunnable: Runnable


    private var unLockHandler = Handler()

    var unLockRunnable: Runnable


    private lateinit var mWaypointHandler: Handler

    private lateinit var mWaypointRunnable: Runnable


    var forwardClickMode = 1 //===1变速抓拍点；2手机固定

    /**
     * Filled by uploadAirPoint from the mission's message items; index i is taken to be the same
     * waypoint as index i of the mission items.
     */
    private lateinit var tempData: MutableList<msg_mission_item>

    /**
     * Waypoints found outside the allowed radius in uploadAirPoint; emptied by deleteTempList
     * after each dialog choice or direct upload.
     */
    private val tempList: ArrayList<H501MMissionItem> = ArrayList()


    private var wifiHandler: Handler

    var wifiRunnable: Runnable


    /**
     * IP address of the current wifi connection, refreshed on each wifi tick.
     */
    private var addressIp = ""


    /**
     * True when the camera is in photo mode. It decides whether startPhotoOrVideo takes a picture
     * or toggles recording, and whether the recording-mode command must be sent before a remote
     * start.
     */
    private var isPhotoGraph = true


    private var zhuapaiRecTimeHandler: Handler

    private var zhuapaiRecTimeRunnable: Runnable


    private var recTimeHandler: Handler

    private var recTimeRunnable: Runnable

    private lateinit var noEnoughSDCNotifyHandler: Handler

    private lateinit var noEnoughSDCNotifyRun: Runnable


    //Handler
    private var sendStopVideoHandler: Handler

    private var sendStopVideoRunnable: Runnable


    private var linePreHandler: Handler

    private var linePreRunable: Runnable


    /**
     * Which command cutDownRunable checks 8 s after it was sent; one of the strings tested there.
     */
    var dealType = "start"


    // 倒计时 一段时间若是请求没有响应 则进行下一步操作
    var cutDownHandler = Handler()

    private var cutDownRunable: Runnable


    private var cloudVersionHandler: Handler

    private var cloudVersionRunnable: Runnable

    private var cloudErrorHander: Handler

    private var cloudErrorRun: Runnable


    /**
     * Builds every Handler/Runnable pair used by the presenter. The drone listener and GATT
     * receiver are registered first, then setupView and the rocker state run, so the view must
     * already accept calls when the presenter is constructed. Runnables that repost themselves
     * keep running until something removes their callbacks; destroy removes most of them.
     */
    init {

        val droneEvent = drone.events
        droneEvent.addDroneListener(this)

        // The application must also be an AlretraDroneApplication; the cast throws otherwise.
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        mission = app.h501mMission

        val airBaseParameters = app.drone.airBaseParameters
        airName = airBaseParameters.getAirSelectMode()
        // Needs an Activity context; the handler drops plain messages once the activity has been
        // collected.
        mMyHandler = MyHandler(context as Activity)

        val commonButtonStatus = drone.commonButtonStatus
        // The remote is treated as disconnected until BLE data shows otherwise.
        commonButtonStatus.setHT009IsConnection(false)

        initmGattUpdateReceiver()
        // Receiver for the Bluetooth service broadcasts; only destroy unregisters it.
        context.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter())

        setupView()
        openOrCloseRocker(true)
        // Overrides the area-based default from the field initializer with the saved map choice,
        // AMap when nothing is saved.
        isAmap = PreferenceUtils.getPrefBoolean("CURRENT_MAP_TYPE_207s", true);

        val relayHeartBeat = drone.relayHeartBeat
        // Clearing the relay model name makes the HT011A and HT016 checks fail until a relay
        // heartbeat fills it again.
        relayHeartBeat.setModelName("")

        if (DEV_DEVELOPER_MODE) {
            bleDataTimeOut = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "bluetoothTimeOut", 2)
        }

        cloudHander = Handler()
        // Resends the current gimbal value once a second for H117A/H117P while connected, so the
        // aircraft keeps the last value set by the user or by dealCoudRunnable. It reschedules
        // itself unconditionally; only destroy clears cloudHander.
        cloudRun = object : Runnable {

            override fun run() {
                // 发送云台数据
                if (this@H501MPresenter.airIsConnection) {
                    if ("H117A" == airName || "H117P" == airName) {
                        sendCloudPlatform(this@H501MPresenter.cloud_servo_raw)
                    }
                }
                cloudHander.postDelayed(this, 1 * 1000.toLong())
            }
        }

        mUnLockHandler = Handler()
        // Posts message 112 every second after an unlock or lock request; the handler counts those
        // ticks in unloackTag and removes this loop at 7.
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
            // Keeps the bound service, initialises its Bluetooth access and tries connAutoBle
            // straight away; a failed initialize is only logged and connecting still proceeds. A
            // binder of another type throws ClassCastException on the cast.
            override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
                bluetoothService = (service as H501MBluetoothLeService.LocalBinder).service
                if (bluetoothService != null) {
                    if (!bluetoothService!!.initialize()) {
                        Log.e("eooro", "Unable to initialize Bluetooth")
                    }
                } else {
                    throw NullPointerException()
                }
                connAutoBle()
            }

            // Clearing the reference makes bleautoConnect take the bind path again.
            override fun onServiceDisconnected(componentName: ComponentName) {
                bluetoothService = null
            }
        }
        // Runs every second from bleBindService. While no BLE data has started it counts up; on
        // the seventh count it posts WHAT_BLE_RECONNECT and starts over. Example: bind at t=0 with
        // no data, ticks at 0.01 s, 1.01 s and so on reach 7 about six seconds later and request a
        // reconnect. It reposts before checking anything, so it keeps running until destroy
        // removes it.
        connTimeOutRunnable = object : Runnable {
            override fun run() {
                connTimeOutTag++
                connTimeOutHandler.postDelayed(this, 1000L)
                // Once data flows the counter stays at 0 and no reconnect is requested.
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
        // Posts message 120 every second; the handler either stops it when BLE data is valid or
        // calls startBle again, for up to five retries.
        mBleConnRunnable = object : Runnable {
            override fun run() {
                val mesg = Message()
                mesg.what = 120
                mMyHandler.sendMessage(mesg)
                mBleConnHandler.postDelayed(this, 1000)
            }
        }
        mConnBleHandler = Handler()
        // One-shot: asks the handler to run bleautoConnect(2) and clears anything else pending on
        // this handler.
        mConnBleRunnable = object : Runnable {
            override fun run() {
                val mesg = Message()
                mesg.what = MSGWHAT.BLECONN
                mMyHandler.sendMessage(mesg)
                mConnBleHandler.removeCallbacksAndMessages(null)
            }
        }
        mSyncBleHandler = Handler()
        // Started 400 ms after ALRETRA_BLE_SYSNC_MSG and then every 30 ms; on its 30th run it lets
        // bluetoothNotify accept messages. Example: runs at 400, 430, ..., 1270 ms, so messages
        // are accepted about 1.27 s after the sync event.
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
        // Started on GATT connect and then every second: each tick adds one to mBlcCount, which
        // every data packet resets. When the count exceeds bleDataTimeOut after data has started,
        // BLEDisconnected runs and the loop ends because that branch does not repost. Before data
        // starts it just keeps ticking.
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
        // Calibration timeout: posted 10 ms after a calibration request, then each second. On the
        // tenth run, about nine seconds later, it hides the waiting layer and posts WHAT_145,
        // which reports failure. The calibration result events remove it before that point.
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
        // One-shot that asks the handler (WHAT_139) to open or close the compass calibration
        // dialog.
        calibRunnable = object : Runnable {
            override fun run() {
                val mesg = Message()
                mesg.what = MSGWHAT.WHAT_139
                mMyHandler.sendMessage(mesg)
            }
        }

        // Gimbal follow loop, every 10 ms while neadDeal. For H117A and Zino-A it moves
        // cloud_servo_raw by output_raw - centre - threshold and clamps it. Example with centre
        // 127 and threshold 5: output 140 gives +8 per tick, output 115 gives -17 per tick, and
        // the value stops at the max or min angle. Other models only send a steering value, and
        // only for H211A. Every tick then shows and sends the current gimbal value.
        dealCoudRunnable = object : Runnable {
            override fun run() {
                if (getNeadDeal()) {
                    if ("H117A" == airName || "Zino-A" == airName) {
                        val cloud_servo_raw = drone.airBaseParameters.getOutput_raw() - relayCenterCloudRaw - thresholdCloudRaw
                        if (cloud_servo_raw > 0) {
                            if (this@H501MPresenter.cloud_servo_raw < Constants.maxCloundAngle) {
                                this@H501MPresenter.cloud_servo_raw = this@H501MPresenter.cloud_servo_raw + cloud_servo_raw
                                if (this@H501MPresenter.cloud_servo_raw > Constants.maxCloundAngle) {
                                    this@H501MPresenter.cloud_servo_raw = Constants.maxCloundAngle
                                }
                            } else {
                                this@H501MPresenter.cloud_servo_raw = Constants.maxCloundAngle
                            }
                        } else {
                            if (this@H501MPresenter.cloud_servo_raw > Constants.minCloundAngle) {
                                this@H501MPresenter.cloud_servo_raw = this@H501MPresenter.cloud_servo_raw + cloud_servo_raw
                                if (this@H501MPresenter.cloud_servo_raw < Constants.minCloundAngle) {
                                    this@H501MPresenter.cloud_servo_raw = Constants.minCloundAngle
                                }
                            } else {
                                this@H501MPresenter.cloud_servo_raw = Constants.minCloundAngle
                            }
                        }
                    } else {
                        // Scales the raw output by the ratio of the gimbal angle range to the
                        // steering angle range in integer arithmetic, so the multiplication
                        // happens before the division.
                        if ("H211A".equals(drone.airBaseParameters.getAirSelectMode())) {
                            sendSteeringAircraft(drone.airBaseParameters.getOutput_raw() * (Constants.maxCloundAngle - Constants.minCloundAngle) / (Constants.maxSteerAngle - Constants.minSteerAngle))
                        }
                    }
                    view.setCloundBall(this@H501MPresenter.cloud_servo_raw)

                    drone.mavLinkSendMessageh501m.sendCloudPlatform(this@H501MPresenter.cloud_servo_raw,app)

                    dealCoudHandler.postDelayed(this, 10)
                } else {
                    // Leaving the loop clears every pending post on this handler.
                    dealCoudHandler.removeCallbacksAndMessages(null)
                }
            }
        }

        rockisEquipmentHandler = Handler()
        // Checks device certification 200 ms after ALRETRA_CHECK_CERTIFICATION;
        // isEquipmentCertification may open the certification dialog.
        rockisEquipmentRunnable = Runnable {
            rockisEquipmentHandler.removeCallbacksAndMessages(null)
            isEquipmentCertification()
        }
        showGPSWeekHandler = Handler()
        // Weak-GPS notice, shown 500 ms after ALRETRA_CHECK_PGSWEEK, only while connected and only
        // when the no-GPS unlock preference is set.
        showGPSWeekRunnable = Runnable {
            showGPSWeekHandler.removeCallbacksAndMessages(null)
            if (this.airIsConnection) {
                if (PreferenceUtils.getPrefBoolean(context, Constants.ALRETRA_NO_GPS_CAN_UNLOCK_H501M, false)) {
                    commNotify(context.getString(R.string.alretra_501_GPS_is_too_weak), 1000)
                }
            }
        }
        autopilotVerHandler = Handler()
        // Requests the autopilot version once a second until airBaseParameters reports a non-empty
        // one, then removes itself.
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
        // Asks the relay for its versions 1.5 s after a relay connects, but only if the software
        // version, hardware version or model name is still empty.
        relayBaseDataRunnable = Runnable {
            relayBaseDataHandler.removeCallbacksAndMessages(null)
            if ("" == drone.relayHeartBeat.getSoftwareVer() || "" == drone.relayHeartBeat.getHardwareVer() || "" == drone.relayHeartBeat.getModelName()) {
                LogX.e("获取中继器版本号")
                drone.mavLinkSendMessageh501m.sendRequesRelayVersion()
            }
        }

        maxHeightLimitHander = Handler()
        // Runs 5 s after the first over-height event: repeats the notice if the altitude is still
        // above 120, then re-arms canShowLimitHeight. Example: altitude stays at 130, so the
        // notice appears 5 s after crossing and the next altitude event schedules another one 5 s
        // later.
        maxHeightLimitRun = Runnable {
            maxHeightLimitHander.removeCallbacksAndMessages(null)
            if (airHeight > 120) {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.h501m_maxheigh_limit), 1000)
            }
            canShowLimitHeight = true
        }
        wayPointOverHander = Handler()
        // Shows the route-finished notice once per waypoint flight; ALRETRA_OPEN_WAYPOINT_SUCCESS
        // sets firstwayPointOver again.
        wayPointOverRun = Runnable {
            wayPointOverHander.removeCallbacksAndMessages(null)
            if (firstwayPointOver) {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.h501m_waypoint_over), 1000)
                firstwayPointOver = false
            }
        }
        waiBaStatusHander = Handler()
        // Reads the rocker unlock status byte and acts on the highest set bit only, from bit 5
        // down to bit 0. Bits 2 and 1 have empty branches, so they still hide lower bits. Example:
        // status 0b00101001 sets bits 5, 3 and 0, and only the bit 5 notice appears.
        waiBaStatusRun = Runnable {
            waiBaStatusHander.removeCallbacksAndMessages(null)
            val airHeartBeat = drone.airHeartBeat
            val commandStatus = airHeartBeat.getRockUnlockStatus()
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
        // Same pattern for the one-key unlock byte, bits 7 down to 0. A zero byte returns at once;
        // bit 7 requests level calibration through a drone event, and bits 6 and 2 show nothing
        // but stop lower bits being read.
        oneKeyStatusRun = Runnable {
            oneKeyStatusHander.removeCallbacksAndMessages(null)
            val airHeartBeat = drone.airHeartBeat
            val oneKeyStatus = airHeartBeat.getOneKeyUnlockStatus()
            if (oneKeyStatus == 0) {
                return@Runnable
            }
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
        // Delayed 50 ms and cleared on each run, so sensor events close together lead to
        // checkSensorStatus calls that the SENSOR_CANSHOW flag then limits to one notice.
        sensorStatusRun = Runnable {
            sensorStatusHander.removeCallbacksAndMessages(null)
            checkSensorStatus()
        }
        sensorStatusResetHander = Handler()
        // Runs every second until destroy clears it; every sixth tick re-enables the sensor
        // notice, so a failing sensor is reported at most about once per six seconds.
        sensorStatusResetRun = Runnable {
            sensorCount++
            if (sensorCount > 5) {
                sensorCount = 0
                reSetSensorCanshow()
            }
            sensorStatusResetHander.postDelayed(sensorStatusResetRun, 1000)
        }
        lowBatteryNotifyHandler = Handler()
        // Low battery notice: vibrates, shows the current percentage and plays a sound.
        // notifyLowbattery posts it only while motors run.
        lowBatteryNotifyRun = Runnable {
            lowBatteryNotifyHandler.removeCallbacksAndMessages(null)
            vibrate()
            commNotify(String.format(context.getResources().getString(R.string.alretra_501_low_battery_notify), airBattery) + "%", 1000)
            Utility.playSoundLowBattery(context, R.raw.alretra_low_battery)
        }

        notifyHander = Handler()
        // Missing-SD notice, shown only if a record runnable armed firstNoSdcard; the flag is
        // cleared either way.
        notifyRun = Runnable {
            notifyHander.removeCallbacksAndMessages(null)
            if (firstNoSdcard) {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.hbs_sdcard_absence), 500)
            }
            firstNoSdcard = false

        }
        disConUpdateHander = Handler()
        // Two seconds after an air disconnection, hides the follow, surround and waypoint views
        // that were active, if the link is still down.
        disConUpdateRun = Runnable {
            disConUpdateHander.removeCallbacksAndMessages(null)
            if (!this.airIsConnection) {
                if (isSurroundFly) {
                    view.hintFollow()
                }
                if (isWithFly) {
                    view.hintSurround()
                }
                if (this.iswayPointFly) {
                    view.hintWaypoint()
                }
            }
        }
        disConStopRecordHander = Handler()
        // Two minutes after an air disconnection, stops track recording if the link has not come
        // back.
        disConStopRecordRun = Runnable {
            disConStopRecordHander.removeCallbacksAndMessages(null)
            if (!this.airIsConnection) {
                stopRecordPath()
            }
        }

        handlerRetuanBack = Handler()
        // Return-home retry loop: every second, while the aircraft does not report return mode, it
        // resends airBackInstructions(backType). Once return mode is reported it keeps polling
        // each second without sending, so a later exit from return mode makes it resend. It is
        // removed by stopTurnBackModeTime, sendCancelReturnBack, setLockStatus(3) and destroy.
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
        // Cancel-return loop: every second while the aircraft reports return mode it sends
        // airBackInstructions(0), and it removes itself once return mode ends.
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

        waitRBRunnable = Runnable {
            isChangeSurroundFollow = false
            waitHandler.removeCallbacks(waitRBRunnable)
        }
        // Runs 1.5 s after the first motor start (armed in setLockStatus(4)) and marks the unlock
        // as complete.
        unLockRunnable = Runnable {
            LogX.e("===========removeCallbacks====unLockRunnable==========")
            unLockOver = true
            unLockHandler.removeCallbacks(unLockRunnable)
        }
        mWaypointHandler = Handler()
        // Waypoint upload watchdog: posts message 118 every second; the handler reports failure on
        // the seventh tick unless the upload success or failure message removes it first.
        mWaypointRunnable = object : Runnable {
            override fun run() {
                val mesg = Message()
                mesg.what = MSGWHAT.WHAT_118
                mMyHandler.sendMessage(mesg)
                mWaypointHandler.postDelayed(this, 1000)
            }

        }
        wifiHandler = Handler()
        // Wifi and bitrate refresh: posts message 8 every second from onResume onward; the handler
        // reads the wifi info and the video bitrate.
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
        // Photo/video trigger: runs every 800 ms while photoVideoTime stays below 5. While the SD
        // status is unknown or a trigger was already sent it asks for SD status again. Once status
        // is known it either stops with the low-space notice or calls setPhotosOrVideo and marks
        // playing. cancelRecTimeRunnable then resets the count and pending posts, but the post
        // below still follows, so the loop starts a fresh count and, with playing now true, only
        // requests SD status on its next four ticks.
        recTimeRunnable = object : Runnable {
            override fun run() {
                firstNoSdcard = true
                photoVideoTime++
                if (photoVideoTime < 5) {
                    if (!drone.sdCardStatus.isSdcardStatus || this@H501MPresenter.playing) {
                        drone.mavLinkSendMessageh501m.sendSDCardRequestd()
                    } else {
                        // Free space of 200 or less, in the units sdCardStatus reports, blocks the
                        // trigger; returning here skips the repost and ends the loop.
                        if (drone.sdCardStatus.getSd_surplus() <= 200) {
                            if (!this@H501MPresenter.noEnoughSDC) {
                                noEnoughSDCNotifyHandler.postDelayed(noEnoughSDCNotifyRun, 50)
                            }
                            this@H501MPresenter.noEnoughSDC = true
                            cancelTimer10()
                            return
                        } else {
                            setPhotosOrVideo()
                            this@H501MPresenter.playing = true
                        }
                        requestSdStatus = true
                        cancelRecTimeRunnable()
                    }
                    recTimeHandler.postDelayed(this, 800)
                }
            }
        }
        zhuapaiRecTimeHandler = Handler()
        // Same sequence for the capture path started by checkSDMemory: it calls startPhoto and
        // uses its own playing and low-space flags. cancelRecTimeRunnable clears recTimeHandler,
        // not this handler, so this loop keeps its own posts until the count reaches 5 or low
        // space stops it.
        zhuapaiRecTimeRunnable = object : Runnable {
            override fun run() {
                firstNoSdcard = true
                photoVideoTime++
                if (photoVideoTime < 5) {
                    if (!drone.sdCardStatus.isSdcardStatus || this@H501MPresenter.zhuapaiplaying) {
                        drone.mavLinkSendMessageh501m.sendSDCardRequestd()
                    } else {
                        if (drone.sdCardStatus.getSd_surplus() <= 200) {
                            if (!this@H501MPresenter.zhuapainoEnoughSDC) {
                                noEnoughSDCNotifyHandler.postDelayed(noEnoughSDCNotifyRun, 50)
                            }
                            this@H501MPresenter.zhuapainoEnoughSDC = true
                            cancelTimer10()
                            zhuapaiRecTimeHandler.removeCallbacks(this)
                            return
                        } else {
                            startPhoto()
                            this@H501MPresenter.zhuapaiplaying = true
                        }
                        requestSdStatus = true
                        cancelRecTimeRunnable()
                    }
                    zhuapaiRecTimeHandler.postDelayed(this, 800)
                }
            }
        }


        noEnoughSDCNotifyHandler = Handler()
        // Low SD space notice, posted 50 ms after a record runnable detects it.
        noEnoughSDCNotifyRun = Runnable {
            noEnoughSDCNotifyHandler.removeCallbacksAndMessages(null)
            commNotify(AlretraApplication.getApplication().resources.getString(R.string.download_error_sdcard_not_free), 500)
        }

        sendStopVideoHandler = Handler()
        // Sends the stop-recording command nine more times, 100 ms apart, after setPhotosOrVideo
        // stops a recording; the tenth run clears the handler instead of sending.
        sendStopVideoRunnable = Runnable {
            sendStopVideoCount++
            if (sendStopVideoCount > 9) {
                sendStopVideoHandler.removeCallbacksAndMessages(null)
            } else {
                drone.mavLinkSendMessageh501m.sendRecordingStop()
                sendStopVideoHandler.postDelayed(sendStopVideoRunnable, 100)
            }

        }

        linePreHandler = Handler()
        // Sends the line-mode preview every 500 ms while isLinePreing; reEditLine and
        // sendShowLineStart end it by clearing that flag.
        linePreRunable = Runnable {
            if (isLinePreing) {
                drone.mavLinkSendMessageh501m.sendShowLinePre(this.article, this.speed, this.distance)
                this.linePreHandler.postDelayed(linePreRunable, 500)
            } else {
                isLinePreing = false
                this.linePreHandler.removeCallbacksAndMessages(null)
            }
        }

        // Runs 8 s after a mode start or stop command and shows a failure notice if the matching
        // flag from airAllMode did not change as requested. dealType picks the check; the three
        // groups are separate ifs, but a given string matches at most one. ALRETRA_LINE_MODE_ACK
        // and ALRETRA_ORIGINALITY_ROCKET_ACK remove it when the aircraft answers.
        cutDownRunable = Runnable {
            if ("LineModeStart" == this.dealType) {
                if (!isLineModeFly) {
                    commNotify(context.getString(R.string.h501m_line_mode_start_failse), 1000)
                }
            } else if ("LineModeStop" == this.dealType) {
                if (isLineModeFly) {
                    commNotify(context.getString(R.string.h501m_line_mode_stop_failse), 1000)
                }
            }
            if ("RockeStart" == this.dealType) {
                if (!isRocketModeFly) {
                    commNotify(context.getString(R.string.originalityText_2), 1000)
                }
            } else if ("RockeStop" == this.dealType) {
                if (isRocketModeFly) {
                    commNotify(context.getString(R.string.originalityText_stop_failed), 1000)
                }
            }
            if ("CircleStart" == this.dealType) {
                if (!isCircleModeFly) {
                    commNotify(context.getString(R.string.originalityText_2), 1000)
                }
            } else if ("CircleStop" == this.dealType) {
                if (isCircleModeFly) {
                    commNotify(context.getString(R.string.originalityText_stop_failed), 1000)
                }
            }
        }

        cloudVersionHandler = Handler()
        // Requests the version once a second until a gimbal version is reported.
        cloudVersionRunnable = Runnable {
             if ("".equals(drone.airBaseParameters.getCloudVersion())) {
                drone.mavLinkSendMessageh501m.sendAutopilotVer()
                cloudVersionHandler.postDelayed(cloudVersionRunnable, 1000)
            } else {
                autopilotVerHandler.removeCallbacksAndMessages(null)
            }
        }

        cloudErrorHander = Handler()
        // Counts seconds after a gimbal error; after more than five it allows the next gimbal
        // error notice. It reposts itself until destroy clears the handler.
        cloudErrorRun = Runnable {
            cloudErrorCount++
            if (cloudErrorCount > 5) {
                cloudErrorCount = 0
                canShowCError = true
            }
            cloudErrorHander.postDelayed(cloudErrorRun, 1000)
        }
    }


    /**
     * Runs after the first init block and swaps these handlers for MyHandler instances bound to
     * the activity. Posted Runnables are dispatched by the Handler base class before
     * handleMessage, so they still run here; only plain messages are filtered by the activity
     * check.
     */
    init {
        connTimeOutHandler = MyHandler(context as Activity)
        dealCoudHandler = MyHandler(context as Activity)
        cancelRBHandler = MyHandler(context as Activity)
        waitHandler = MyHandler(context as Activity)
        unLockHandler = MyHandler(context as Activity)
    }

    /**
     * Touching the screen closes the mode bar and the side menus.
     */
    override fun onTouchListener() {
        closeAllMenu()
    }


    /**
     * Re-applies screen state on each resume: starts the wifi tick, re-registers the drone
     * listener, refreshes the GPS requirement, then consumes one-shot preference flags left by
     * other screens (study overlay, calibration requests, new-user guide, bind request) and
     * restores the rocker. Each flag is reset right after it is read, so it acts once.
     */
    override fun onResume() {
        wifiHandler?.postDelayed(wifiRunnable, 1000)
        addListener()
        getNeedGPS()
        // One-shot flags left by other screens are consumed and reset here
        if (PreferenceUtils.getPrefBoolean(context, "SHOW_STUDY_207s", false)) {
            view.showStudy(true)
        }
        PreferenceUtils.setPrefBoolean(context, "SHOW_STUDY_207s", false)


        // With the static-rocker setting off, the last toggle is restored; when it is on and was
        // off on the previous resume, the rocker is forced open.
        val isClose = PreferenceUtils.getPrefBoolean(
            context,
            "SETTING_REMOTE_OPEN_CLOSE_207s",
            false
        )
        if (!isClose) {
            openOrCloseRockerOnresume(isToggleOpen)
        } else {
            if (!isStaticRockerOpen) {
                openOrCloseRockerOnresume(true)
            }
        }
        isStaticRockerOpen = isClose
        setRockerType(rockType)
        // Rocker types 2 and 4 keep the rocker shown regardless of the toggle.
        if (rockType == 2 || rockType == 4) {
            openOrCloseRockerOnresume(true)
        }
        if (remoteTypeChange) {
            remoteTypeChange = false
            openOrCloseRockerOnresume(isToggleOpen)
        }

        // Compass calibration requested from settings: sends calibration type 1 and starts the
        // calibration timeout from zero.
        if (PreferenceUtils.getPrefBoolean(
                context,
                Constants.H501M_REQUAST_CALLCALIBRATION_GEOMAGNETIC,
                false
            )
        ) {
            calibrationType = 1
            callCalibration(1)
            horizontalTime = 0
            canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
            canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10)
        }
        PreferenceUtils.setPrefBoolean(
            context,
            Constants.H501M_REQUAST_CALLCALIBRATION_GEOMAGNETIC,
            false
        )

        // Level calibration requested from settings: shows the waiting layer, sends type 2 and
        // starts the same timeout.
        if (PreferenceUtils.getPrefBoolean(
                context,
                Constants.H501M_CALLCALIBRATION_LEVEL,
                false
            )
        ) {
            calibrationType = 2
            val wait = app.getString(R.string.alretra_progress_wait_text)
            showWaiting(true, wait)
            callCalibration(2)
            horizontalTime = 0
            canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
            canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10)
        }
        PreferenceUtils.setPrefBoolean(
            context,
            Constants.H501M_CALLCALIBRATION_LEVEL,
            false
        )

        val isGuide1 = PreferenceUtils.getPrefBoolean(
            context,
            Constants.H501M_USER_NEW_GUIDE,
            false
        )
        PreferenceUtils.setPrefBoolean(
            context,
            Constants.H501M_USER_NEW_GUIDE,
            false
        )
        if (isGuide1) {
            view.showStudy(true)
        }
        // A relay disconnection flagged while the screen was away is processed now.
        if (relayDisconn) {
            relayDiscon()
        }
        relayDisconn = false


        val isToCalibration = PreferenceUtils.getPrefBoolean(
            context,
            Constants.H501M_REQUEST_BIND,
            false
        )
        PreferenceUtils.setPrefBoolean(
            context,
            Constants.H501M_REQUEST_BIND,
            false
        )
        // A bind request opens the certification dialog unless the compass calibration screen is
        // on top.
        if (isToCalibration) {
            val isCalibration = Utils.isForeground(
                AlretraApplication.getApplication(),
                "com.dordalix.hbsdrone.dialogs.CalibrationCompass"
            )
            LogX.e("isCalibration" + isCalibration)
            if (!isCalibration) {
                startCDialog()
            }
        }
        // Starts the once-a-second gimbal resend for these two models.
        if (("H117A" == airName) || ("H117P" == airName)) {
            cloudHander.postDelayed(cloudRun, 0)
        }

    }


    /**
     * Removing before adding keeps the presenter registered once, even though init already added
     * it.
     */
    private fun addListener() {
        drone.events.removeDroneListener(this)
        drone.events.addDroneListener(this)
    }


    override fun toSetting() {
        val intent = Intent()
        intent.putExtra("todo", "")
        intent.setClass(context, H501MSettingDialog::class.java)
        context.startActivity(intent)
        showSelectModle(false)
    }


    override fun toCalibrationSetting() {
        val intent = Intent()
        intent.putExtra("todo", "Calibration")
        intent.setClass(context, H501MSettingDialog::class.java)
        context.startActivity(intent)
        showSelectModle(false)
    }



    /**
     * Stores the value so cloudRun keeps resending it, then sends it once now.
     */
    override fun sendCloudPlatform(servo_raw: Int) {
        cloud_servo_raw = servo_raw
        drone.mavLinkSendMessageh501m.sendCloudPlatform(servo_raw, app)
    }



    override fun sendSteeringAircraft(servo_raw: Int) {
        steering_servo_raw = servo_raw
        drone.mavLinkSendMessageh501m.sendLazyAircraft(servo_raw)
    }


    /**
     * Sends the return, land or cancel command. Only sor 3 carries the phone's notify coordinates
     * as a target; every other value is sent with zero coordinates. Callers in this class pass 0
     * to cancel a return or landing, 1 to land and 2 for an automatic return.
     */
    private fun airBackInstructions(sor: Int) {
        if (sor == 3) {
            drone.mavLinkSendMessageh501m.sendOpenReturn(
                sor,
                app.localLatLon.getNotifyLat().toFloat(),
                app.localLatLon.getNotifyLon().toFloat(),
                false
            )
        } else if (sor == 0) {
            drone.mavLinkSendMessageh501m.sendOpenReturn(sor, 0f, 0f, false)
        } else {
            drone.mavLinkSendMessageh501m.sendOpenReturn(sor, 0f, 0f, false)
        }
    }


    private fun openFollowMeDialog() {
        view.showFollowModeView(1)
    }


    override fun setFollowType(type: Int) {
        this.chooseFollowType = type
    }


    /**
     * Checks the follow preconditions in order and stops at the first failure; most checks show
     * their own notice, and the three numeric checks also reopen the follow setup view. On success
     * it arms the watchdog (first tick after 3 s, then each second, so the third tick about 5 s
     * after start reports failure if follow is not active) and sends the chosen follow type.
     * Example: 7 satellites, height 6 m and distance 4.8 m truncated to 4 fail with the distance
     * notice.
     */
    override fun startFollow(): Boolean {
        // Follow is refused while surround is active, without a notice.
        if (isSurroundFly) {
            return false
        }
        if (!airISConnection()) {
            return false
        }
        if (!isGPSMode()) {
            return false
        }
        if (lowBatteryNumber()) {
            return false
        }
        if (!gpsIsOpen()) {
            return false
        }
        if (!airIsBinding()) {
            return false
        }
        if (!airIsGpsTest()) {
            return false
        }
        if (!airIsFly()) {
            return false
        }
        // A return in progress blocks follow without a notice.
        val isReturnBackMode = drone.airMode.isReturnBackMode
        if (isReturnBackMode) {
            return false
        }

        if (phoneGPSNumber < 6) {
            commNotify(context.getString(R.string.h501m_phone_weekGPS), 1000)
            openFollowMeDialog()
            return false
        }
        if (airHeight < 5) {
            commNotify(
                context.getString(
                    R.string.h501m_air_height_notenough
                ), 1000
            )
            openFollowMeDialog()
            return false
        }
        if (airDistance.toInt() < 5) {
            commNotify(
                context.getString(
                    R.string.h501m_air_distance_notenough
                ), 1000
            )
            openFollowMeDialog()
            return false
        }
        // Tells the 114 watchdog to check isWithFly.
        selectMenuItem = 3
        startTimerTask()
        if (timer != null) {
            timer!!.schedule(
                task,
                3000,
                1000
            )
        }
        followCommand(chooseFollowType)
        return true
    }


    private fun followCommand(type: Int) {
        drone.mavLinkSendMessageh501m.sendFollowMode(type)
    }


    /**
     * Follow type 0 is the cancel command.
     */
    override fun cancelFollow() {
        followCommand(0)
    }


    private fun openSurroundDialog() {
        view.showSurroundModeView(1)
    }


    override fun setShowdSurroundnDialog(showding: Boolean) {
       showdingSurroudnDialog = showding
    }


    /**
     * Type 1 centres the orbit on the aircraft, so the radius keeps its last value until the next
     * position event; any other type centres it on the phone and computes the radius from the
     * aircraft position at once.
     */
    override fun setSurroundType(surroundType: Int) {
        chooseSurroundType = surroundType
        if (chooseSurroundType == 1) {
            surroundLat = drone.airGPS.airLat
            surroundLon = drone.airGPS.airLon
        } else {
            surroundLat = drone.locationGPS.locationLat
            surroundLon = drone.locationGPS.locationLon
            airRadius = GeoTools.getDistance(
                LatLng(surroundLat, surroundLon),
                LatLng(drone.airGPS.airLat, drone.airGPS.airLon)
            ).valueInMeters()
            view.setSrroundAriRadiusData(airRadius)
        }
    }

    /**
     * Same precondition pattern as startFollow, with the radius check in place of phone satellites
     * and distance; it is refused while following. The watchdog checks isSurroundFly.
     */
    override fun startSurround(): Boolean {
        if(isWithFly||!airISConnection()||!isGPSMode()){
            return false
        }
        //判断是否处于低电量状态

        if(lowBatteryNumber()){
            return false
        }
        //判断GPS开启
        if(!gpsIsOpen()){
            return false
        }
        //判断是否绑定
        if(!airIsBinding()){
            return false
        }else{
            //判断是否GPS测试
            if(!airIsGpsTest()||!airIsFly()){
                return false
            }
            if(drone.airMode.isReturnBackMode){
                return false
            }
            if(airRadius < 5){
                val tipStr = context.getString(R.string.h501m_air_radius_notenough)
                commNotify(tipStr,1 * 1000)
                view.showSurroundModeView(2)
                return false
            }
            if(airHeight < 5){
                val tipStr = context.getString(R.string.h501m_air_height_notenough)
                commNotify(tipStr,1 * 1000)
                view.showSurroundModeView(2)
                return false
            }
            // Surround is menu item 4 and waypoint flight is 5. These values are set before the
            // timer starts.
            selectMenuItem = 4
            startTimerTask()
            timer?.schedule(task, 3000, 1000)
            surroundCommand()
            return true
        }


    }


    /**
     * Shows the surround tutorial; confirming opens the surround setup view and, with the checkbox
     * ticked, turns the tutorial off through H501M_SHOW_SURROUND_STUDY. The cancel callback runs
     * no code here.
     */
    private fun surroundStudyDialog(context: Context?,title:String,confirmButtonText:String,cacelButtonText:String){
        val studyDialog = SourrundStudyDialog(context,title,confirmButtonText,cacelButtonText)
        studyDialog?.show(context as H501MActivity)
        studyDialog?.setClicklistener(object :SourrundStudyDialog.ClickListenerInterface{
            override fun doConfirm(noShowAgain:Boolean) {
                if (noShowAgain) {
                    PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "H501M_SHOW_SURROUND_STUDY", false)
                }
                openSurroundDialog()
                studyDialog.dismiss()

            }

            override fun doCancel() {
            }
        })
    }



    override fun cancelSurround(){
        sendSurroundModeStop()
    }


    /**
     * Sends the surround centre as floats, which keep about seven significant digits of each
     * coordinate.
     */
    private fun surroundCommand(){
        drone.mavLinkSendMessageh501m.sendSurroundMode(surroundLat.toFloat(),surroundLon.toFloat())
    }

    private fun sendSurroundModeStop(){
        drone.mavLinkSendMessageh501m.sendSurroundModeStop()
    }

    private fun sendSurroundModeSuspend(){
        drone.mavLinkSendMessageh501m.sendSurroundModeSuspend()
    }

    private fun sendSurroundRecovery(){
        drone.mavLinkSendMessageh501m.sendSurroundRecovery()
    }

    private fun sendSurroundModeSpeed(speed:Float){
        drone.mavLinkSendMessageh501m.sendSurroundModeSpeed(speed)
    }

    private fun sendSurroundModeCenter(){
        drone.mavLinkSendMessageh501m.sendSurroundModeCenter()
    }


    private fun callCalibration(type:Int){
        drone.mavLinkSendMessageh501m.callCalibration(type)
    }

    /**
     * Cancelling a waypoint flight stops every active mode, not only waypoint flight.
     */
    override fun cancelWaypoint(){
        stopAllMode()
    }

    override fun suspendWaypoint(){
        drone.mavLinkSendMessageh501m.sendWaypointModeSuspend()
    }

    override fun reStartWaypoint(){
        drone.mavLinkSendMessageh501m.sendWaypointRecovery()
    }


    override fun setSpeedWaypoint(speed:Float){
        drone.mavLinkSendMessageh501m.sendWaypointModeSpeed(speed)
    }


    /**
     * Records the aircraft's current position as a waypoint with its altitude and heading. On AMap
     * the raw position is converted on the spot; otherwise the stored GPS difference is
     * subtracted, and a null result from Utils.sub throws. mAirLat/mAirLon change only every
     * eighth position event, so the point can lag the aircraft.
     */
    override fun recordOneWapoint(lastPoint: Waypointh501m?): H501MMissionItem?{
        var lng: LatLng? = null
        if (isAmap){
            val newLatLng = app.utils.convert(LatLng(mAirLat,mAirLon),context)
            lng = LatLng(newLatLng.latitude, newLatLng.longitude)
        }else{
            val mLoctionLat: Double = Utils.sub(mAirLat, drone.locationGPS.differenceLat) ?: throw NullPointerException()
            val mLoctionLon: Double = Utils.sub(mAirLon, drone.locationGPS.differenceLon) ?: throw NullPointerException()
             lng = LatLng(mLoctionLat, mLoctionLon)
        }

        rotate = drone.attitude.rotate
        return addOneHisWayPoint(lng, airHeight, rotate)
    }


    /**
     * Uploads the recorded route and starts the upload watchdog 500 ms later.
     */
    override fun uploadWaypointHis(type:Int){
        app.h501mMission.sendMissionToAPMHis(drone, type)
        mWaypointHandler.removeCallbacks(mWaypointRunnable)
        mWaypointHandler.postDelayed(mWaypointRunnable, 500)
    }


    /**
     * Toggles recorded-waypoint flight: starts it when all checks pass, or stops every mode when
     * it is already flying, unless a return is running. Taps within 500 ms of the previous camera
     * action are ignored.
     */
    override fun startWaypointHis(){
        if(Utils.isCameraFastClick(500)){
            return
        }
        if(airISConnection()){
            if(!iswayPointFly){
                if (isGPSMode() && airIsGpsTest() && !lowBatteryNumber() && airIsBinding() && airIsFly()) {
                    sendStartWaypointInstruction()
                }
            }else{
                if(!turnBackTag){
                    stopAllMode()
                }
            }
        }
        showSelectModle(false)
    }


    /**
     * Arms the watchdog with a 5 s first tick instead of 3 s, so failure is reported about 7 s
     * after the request.
     */
    fun sendStartWaypointInstruction(){
        LogX.e("航点记忆开启航点")
        selectMenuItem = 5
        drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, true)
        startTimerTask()
        timer?.schedule(task, 5000, 1000)
    }


    fun cancelWaypointMode(){
        if(drone!=null&&drone.alretraSendInstructionAirh501m!=null){
            drone.alretraSendInstructionAirh501m.sendModeInstruction(
                AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false)
        }
    }


    override fun suspendSurroundMode(){
        sendSurroundModeSuspend()
    }

    override fun reStartSurround(){
        sendSurroundRecovery()
    }

    override fun centerSurround(){
        sendSurroundModeCenter()
    }

    override fun setSpeedSurround(speed:Float){
        sendSurroundModeSpeed(speed)
    }

    /**
     * Starts the unlock tick loop, then sends the unlock (touch-up) or return-to-centre command
     * and records which one in isLock.
     */
    fun sendUnLock(lock:Boolean){
        mUnLockHandler.postDelayed(mUnLockRunnable, 200)
        if(lock){
            isLock = true
            //轻触解锁
            drone.mavLinkSendMessageh501m.sendTouchUp()
        }else{
            //回中
            isLock = false
            drone.mavLinkSendMessageh501m.sendBackAir()
        }
    }

    /**
     * Clears the whole mission and the focus and guide markers. delIllegalMission runs once with
     * the length limit from WappointMaxHeight_117a and again if the mission still exceeds it; the
     * items list is captured after the first trim and then removed. The airline id goes back to -1
     * and the upload flag is cleared.
     */
    override fun deleteAllWaypoint(){
        setisSendWaypoint(false)
        val maxHeight = PreferenceUtils.getPrefInt(context, "WappointMaxHeight_117a", 1000).toDouble()
        app.cameraFocus.disable()
        app.mGuide.disable()
        app.h501mMission.delIllegalMission(maxHeight)
        val items = mission?.items
        if (app.h501mMission.getMissonLength(true).valueInMeters() > maxHeight) {
            app.h501mMission.delIllegalMission(maxHeight)
        }
        if (mission != null) {
            mission?.removeWaypoints(items)
        }
        cancelGuideFocus()
        clearWaypointLine()
        setisSendWaypoint(false)
        app.currentAirline.airline_id=-1
    }


    /**
     * Removes one item and clears the selection; when the item's mission has one or no items left,
     * the route line is cleared. A null item or mission makes the !! throw.
     */
    override fun deleteWaypoint(mItems: H501MMissionItem?){
        setisSendWaypoint(false)
        if (mission != null) {
            mission!!.removeWaypoint(mItems)
        }
        if (mission != null) {
            mission!!.clearSelection()
        }
        if (mItems?.mission?.items?.size!! <= 1) {
            clearWaypointLine()
        }
    }


    /**
     * Requests headless mode. When isHeadMode is true the aircraft must be in mode 2 or 3,
     * otherwise a notice explains why; when it is false the request is sent without that check.
     */
    private fun setAlretraHead(){
        if(airISConnection()){
            if (isHeadMode) {
                if(airHeadMode==3||airHeadMode==2){
                    drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true)
                }else {
                    val noheadtip = context.getString(R.string.h501m_nohead_disable)
                    commNotify(noheadtip, 1 * 1000)
                }
            } else {
                drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true)
            }
        }
    }


    /**
     * Replaces the history route with a drawn path: resets the history flag and airline id, adds
     * the points and marks the mission as needing upload.
     */
    override fun onPathFinished(path: List<LatLng>) {
        drone.commonButtonStatus.waypointHistory = false
        app.currentAirline.airline_id=-1
        app.h501mMission.addWaypoints(path)
        setUplaodStatu()
        setisSendWaypoint(false)
    }


    /**
     * Adds a tapped point; returns null when no mission is loaded.
     */
    override fun addOneWayPoint(point: LatLng): H501MMissionItem?{
        var item: H501MMissionItem? = null
        if (mission != null) {
            item = mission!!.addWaypoint(point)
        }
        setUplaodStatu()
        setisSendWaypoint(false)
        return item
    }


    /**
     * Adds a waypoint with explicit altitude, truncated to Int, and heading; used by
     * recordOneWapoint.
     */
    fun addOneHisWayPoint(point: LatLng, airHeight: Float, rotate: Float): H501MMissionItem?{
        var item: H501MMissionItem? = null
        if (mission != null) {
            item = mission!!.addWaypoint(point, airHeight.toInt(),rotate,null)
        }
        setUplaodStatu()
        setisSendWaypoint(false)
        return item
    }


    override fun setisSendWaypoint(status:Boolean){
        isSendWaypoint = status
    }


    /**
     * Recomputes the GPS difference from a user-given map position and redraws the aircraft marker
     * there.
     */
    override fun dealCalibration(lat:Double,lon:Double){
        computeDiffer(lat,lon,false)
        setisSendWaypoint(false)
    }


    /**
     * Zero coordinates mean no guide or focus point; sendGuideFocus then sends zeros.
     */
    private fun cancelGuideFocus(){
        app.localLatLon.guideLat=0.0
        app.localLatLon.guideLon=0.0
        app.localLatLon.focusLat=0.0
        app.localLatLon.focusLon=0.0
    }


    private fun clearWaypointLine(){
        view.clearWaypointLine()
    }


    /**
     * Moves the focus marker on whichever map the saved map type selects and stores the focus
     * point for sendGuideFocus.
     */
    override fun addFocus(coord: LatLng){
        setisSendWaypoint(false)
        if (PreferenceUtils.getPrefBoolean(app, "CURRENT_MAP_TYPE_207s", true)) {
            if (aMapCameraFocus != null) {
                aMapCameraFocus!!.updatePosition(true,0.0f, coord)
            }
        } else {
            if (gMapCameraFocus != null) {
                gMapCameraFocus!!.updatePosition(true,0.0f, coord.latitude,coord.longitude)
            }
        }
        app.localLatLon.focusLat = coord.latitude
        app.localLatLon.focusLon = coord.longitude
    }


    /**
     * Throws NullPointerException if setAmapcameraFocus has not been called yet.
     */
    override fun getAFocusMark():Marker{
        val focusMark = aMapCameraFocus?.focusMarker!!
        return focusMark
    }

    /**
     * Throws NullPointerException if setGmapcameraFocus has not been called yet.
     */
    override fun getGFocusMark():com.google.android.gms.maps.model.Marker{
        val focusMark = gMapCameraFocus?.focusMarker!!
        return focusMark
    }

    override fun setAmapcameraFocus(focusMarker: Marker) {
        aMapCameraFocus = H501MFocusMarker(drone,focusMarker)
    }

    override fun setGmapcameraFocus(focusMarker: com.google.android.gms.maps.model.Marker) {
        gMapCameraFocus = FocusMarkerGoogle(drone,focusMarker)
    }


    /**
     * Toggles between map (1) and camera (2); selectMap and selectPlayCamera also set windowsTag
     * through setTaggleMode.
     */
    override fun switchPlay() {
        if (windowsTag == 1) {
            if (windowsTag == 1) {
                selectPlayCamera()
                windowsTag = 2
            } else {
                selectMap()
                windowsTag = 1
            }
        } else {
            if (windowsTag == 2) {
                selectMap()
                windowsTag = 1
            } else {
                selectPlayCamera()
                windowsTag = 2
            }
        }
    }



    override fun isOpenDrawer(){
        if(!isOpenLeft){
            isOpenLeft = true
            view.isOpenDrawer(true)
        }else{
            isOpenLeft = false
            view.isOpenDrawer(false)
        }
    }

    /**
     * Shows the saved window and shows the study overlay only while ALRETRA_FIRST_207s_START is
     * still 0.
     */
    private fun setupView() {

        windowsTag = PreferenceUtils.getPrefInt(context, "SHOW_WINDOW_TAG", 1)
        if (1 == windowsTag) {
            selectMap()
        } else {
            selectPlayCamera()
        }

        if (0 == PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_207s_START", 0)) {
            view.showStudy(true)
        }else{
            view.showStudy(false)
        }
    }


    /**
     * Constants.select_mode is a shared static: the map sets 3 and the camera sets 2.
     */
    private fun selectMap(){
        view.selectMap()
        setTaggleMode(1)
        view.showSlidingDrawerRight(true)
        Constants.select_mode = 3
    }


    private fun selectPlayCamera(){
        view.selectPlayCamera()
        Constants.select_mode = 2
        setTaggleMode(2)
        view.showSlidingDrawerRight(false)
    }


    private fun setTaggleMode(tag: Int) {
        showSelectModle(false)
        windowsTag = tag
        if (tag == 2) {
            view.setRightFragment(2,currentMode)
        } else {
            view.setRightFragment(1,currentMode)
        }
    }

    fun setRockerType(type:Int){
        view.setRockerType(type)
        rockType = type
    }


    /**
     * Type 1 binds only when a device address was saved before; other types bind when the service
     * is missing or connect directly when it is already bound.
     */
    override fun bleautoConnect(bleAutoType:Int){
        if(bleAutoType==1){
            if("" != PreferenceUtils.getPrefString(app, "ALRETRA_HT009_DEVICE_ADDRESS", "")) {
                bleBindService()
            }
        }else{
            //如果服务没有绑定到activity，调用bindService 进行绑定
            if(bluetoothService==null)
                bleBindService()
            else{
                connAutoBle()
            }
        }
    }


    /**
     * Starts the reconnect watchdog before binding, so a bind that never yields data still
     * triggers reconnect attempts. BIND_AUTO_CREATE creates the service if needed; the bind result
     * is only logged.
     */
    private fun bleBindService(){
        connTimeOutTag = 0
        connTimeOutHandler.postDelayed(connTimeOutRunnable, 10)
        val gattServiceIntent = Intent(context, H501MBluetoothLeService::class.java)
        val bindService = context.bindService(gattServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE)
        if (bindService) {
            LogX.e("---------------绑定成功")
        } else {
            LogX.e("===============绑定失败")
        }
    }

    /**
     * Must list the same action strings the Bluetooth service broadcasts; the receiver's when
     * branches compare the same literals.
     */
    private fun makeGattUpdateIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_CONNECTED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_DISCONNECTED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_SERVICES_DISCOVERED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_DATA_AVAILABLE")
        return intentFilter
    }

    /*
    * 自动连接蓝牙
    * 每次选择都保存uuid
    * */
    private fun connAutoBle() {
        // A non-empty bleUUID means a device was just picked from a scan: a different saved device
        // is disconnected and closed first, then the new address is saved and connected. Otherwise
        // the saved address is reconnected if one exists. In both cases bluetoothNotify is reset
        // so it ignores data until the sync step enables it.
        LogX.e("ble自动连接")
        if (null != app.bluetoothNotify.bleUUID && "" != app.bluetoothNotify.bleUUID) {
            connectionUUID = PreferenceUtils.getPrefString(
                app, "ALRETRA_HT009_DEVICE_ADDRESS", ""
            )
            //不相等说明扫描过后自己选择的新的蓝牙，那么之前的不管是连接还是没连接都需要断开连接
            if (connectionUUID != app.bluetoothNotify.bleUUID) {
                if (null != bluetoothService) {
                    bluetoothService?.disconnect()
                    bluetoothService?.close()

                }
            }
            connectionUUID = app.bluetoothNotify.bleUUID
            PreferenceUtils.setPrefString(
                app, "ALRETRA_HT009_DEVICE_ADDRESS", connectionUUID
            )
            bluetoothService?.connect(connectionUUID)
            LogX.e("选择连接 uuid:" + connectionUUID + "     ,isConnection:")
        } else { //自动连接
            connectionUUID = PreferenceUtils.getPrefString(
                app, "ALRETRA_HT009_DEVICE_ADDRESS", ""
            )
            if ("" != connectionUUID) {
                bluetoothService?.connect(connectionUUID)
                LogX.e("自动连接 uuid:" + connectionUUID + "     ,isConnection:")
            }
        }
        app.bluetoothNotify.setDataValid(false)
        app.bluetoothNotify.setReceiveMsg(false)
        app.bluetoothNotify.receiveTimeNotify = false
    }


    /**
     * Finds the service and characteristic by fixed UUIDs on the bound GATT and primes it. If the
     * characteristic is readable, any previous notify characteristic is disabled and dropped, the
     * value is read and a fixed string is written. It then keeps the characteristic for
     * notifications only when its UUID is one of the two listed and enables notifications through
     * the service; otherwise it returns without enabling them.
     */
    fun startBle() {
        var gattServer: BluetoothGattService? = null
        var gatt: BluetoothGatt? = null
        if (bluetoothService != null) {
            gatt =
                bluetoothService!!.bluetoothGatt
        }
        if (null != gatt) {
            gattServer = gatt.getService(
                (UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))
            )
        }
        if (gattServer != null) {
            characteristic = gattServer.getCharacteristic(
                UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb")
            )
        }
        var charaProp = 0
        if (null != characteristic) {
            charaProp = characteristic!!.properties
        }
        if (characteristic != null && characteristic!!.uuid.toString() == ("0000fff5-0000-1000-8000-00805f9b34fb")) {
            characteristic!!.setValue("s".toByteArray())
            if (bluetoothService != null) {
                bluetoothService!!.wirteCharacteristic(characteristic)
            }
        } else {
            if (charaProp and BluetoothGattCharacteristic.PROPERTY_READ > 0) {
                if (null != mNotifyCharacteristic) {
                    if (bluetoothService != null) {
                        bluetoothService!!.setCharacteristicNotification(
                            mNotifyCharacteristic, false
                        )
                    }
                    mNotifyCharacteristic = null
                }
                if (bluetoothService != null) {
                    bluetoothService!!.readCharacteristic(characteristic)
                }
                characteristic!!.setValue("0x00".toByteArray())
                if (bluetoothService != null) {
                    bluetoothService!!.wirteCharacteristic(characteristic)
                }
            }
        }
        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
            if (characteristic != null && ((characteristic!!.uuid.toString() == ("0000fff6-0000-1000-8000-00805f9b34fb") || characteristic!!.uuid.toString() == ("0000fff4-0000-1000-8000-00805f9b34fb")))
            ) {
                mNotifyCharacteristic = characteristic
            } else {
                return
            }
            if (mNotifyCharacteristic != null) {
                mNotifyCharacteristic!!.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            }
            if (bluetoothService != null) {
                bluetoothService!!.setCharacteristicNotification(characteristic, true)
            }
        }
    }

    /*
    * 初始化广播
    *
    * */
    private fun initmGattUpdateReceiver() {
        // Handles the Bluetooth service broadcasts; an intent with no action is ignored.
        mGattUpdateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action ?: return
                when (action) {
                    "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_CONNECTED" -> {
                        // Connected: opens the rocker and starts the one-second silence check from
                        // zero.
                        bleConnected = true
                        LogX.e("--------------------------------------蓝牙连接-----------------------------")
                        connTimeOutTag = 0
                        openOrCloseRocker(true)
                        mBlcCount = 0
                        mBleDisConHandler.removeCallbacksAndMessages(null)
                        mBleDisConHandler.postDelayed(mBleDisConRun, 1000)
                    }
                    "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_DATA_AVAILABLE" -> {
                        // Each packet resets the silence counter; the first packet longer than
                        // five bytes marks the remote as connected and started. A broadcast
                        // without the data extra throws at the !!.
                        mBlcCount = 0
                        val data = intent.getByteArrayExtra(
                            "com.dordalix.hbsdrone.BleDevice.ht009.EXTRA_DATA"
                        )
                        if (data!!.size > 5) {
                            bleRegisterTime++
                            if (bleRegisterTime >= 1) {
                                connTimeOutTag = 0
                                drone.commonButtonStatus.isHT009IsConnection = true
                                isBleStart = true
                                bleRegisterTime = 0
                            }
                        }
                        // When the aircraft link is the high-frequency type through an HT011A
                        // relay, BLE data is not forwarded and the rocker type is left alone;
                        // otherwise data is displayed only while the app is in the foreground and
                        // the rocker switches to type 2.
                        var bleflag = false //正常的蓝牙连接
                        if (drone.airConnectionStatus.connectionType == 1) { //高频连接
                            val heartBeat = drone.relayHeartBeat
                            if (heartBeat.modelName == "HT011A") {
                                bleflag = true
                                LogX.e("同时连接蓝牙 ht011a")
                            }
                        }

                        if (!bleflag) {
                            if (drone.lifeHandler.isAppInForeground(context)) {
                                app.bluetoothNotify.displayDataH501M(data)
                            }
                        }

                        if (drone.airConnectionStatus.connectionType == 1 && drone.relayHeartBeat.modelName == "HT011A") {

                        } else {
                            setRockerType(
                                2
                            )
                        }
                    }
                    "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_SERVICES_DISCOVERED" -> {
                        // Services discovered: restart the activation retries from zero.
                        LogX.e("---------------------------------设置到适配器--------------------")
                        repetitiveActivationTag = 0 //清除多次重激标识
                        mBleConnHandler.removeCallbacks(mBleConnRunnable)
                        mBleConnHandler.postDelayed(mBleConnRunnable, 0)
                    }
                    "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_DISCONNECTED" -> {
                        LogX.e("蓝牙状态断开------------------------------------------------")
                        BLEDisconnected()
                    }
                }

            }
        }
    }


//---------------ht009--end

    fun bleOption(type: Int) {
        // Writes aSoundByte for type 1 and tSoundByte otherwise through bluetoothNotify; throws
        // while the service is not bound.
        if (type == 1) {
            app.bluetoothNotify.sendBleInstructH501M(
                characteristic,
                bluetoothService!!, aSoundByte
            )
        } else {
            app.bluetoothNotify.sendBleInstructH501M(
                characteristic,
                bluetoothService!!, tSoundByte
            )
        }
    }


    /**
     * Handles compass calibration progress. Status 1 removes the pending dialog post, closes the
     * dialog and shows success. Inside the app (H501MActivity on top and not the first start) a
     * showing dialog just updates its status; otherwise statuses other than 1 post calibRunnable
     * so the handler opens it.
     */
    private fun setCompassCalibration(status: Int) {
        calibrationStatus = status //记录当前的校准状态
        val isApp =
            isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra501M.H501MActivity")
        val isFirst =
            PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_207s_START", 0)
                .equals(0)

        if (status == 1) {
            isShowCalibration = false
            calibHandler.removeCallbacks(calibRunnable) //校准成功 移除掉线程

            dismissCalibration() //隐藏校准布局
            commNotify(
                context.getString(R.string.alretra_calibration_success),
                1000
            )
        }
        if (!isFirst && isApp) { //*仅在app内*
            if (isShowCalibration) {
                if (calibrationCompass != null && calibrationCompass!!.isShowing) {
                    if (status == 1) {
                        dismissCalibration()
                    } else {//如果布局正在展示,更新校准指南针的校准状态 让页面跟着变化
                        calibrationCompass!!.setCalibrationTag(status)
                    }
                    return
                }
            }
            if (status != 1) {
                calibHandler.postDelayed(calibRunnable, 0)
            }
        }
    }

    /**
     * Creates the level calibration dialog once; while the reference exists, later requests do
     * nothing. Confirm sends calibration type 2 and starts the timeout but only dismisses, so no
     * new dialog opens until a result event, the timeout or cancel sets the reference to null.
     */
    private fun showHorizontalDialog() {
        if (null == horizontalDialog) {
            horizontalDialog = H501MCommonDialog(
                context, context.getString(
                    R.string.alretra_501_need_horizontal_dialog_title
                ), context.getString(
                    R.string.alretra_501_need_horizontal_dialog_message
                ), context.getResources().getString(
                    R.string.alretra_hy007_calibration
                ), context.getResources().getString(
                    R.string.cancel
                ),
                0, 0
            )
            horizontalDialog?.show(context as H501MActivity)
            if (null != horizontalDialog) {
                horizontalDialog!!.setClicklistener(object :
                    H501MCommonDialog.OnCommonClickListenerInterface {
                    override fun doConfirm() {
                        showWaiting(
                            true,
                            app.getString(R.string.alretra_progress_wait_text)
                        )
                        horizontalTime = 0
                        callCalibration(2)
                        horizontalDialog?.dismiss()
                        canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
                        canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10)
                    }

                    override fun doCancel() {
                        horizontalDialog?.dismiss()
                        horizontalDialog = null
                        canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
                    }
                })
            }
        }
    }


    private fun showWaiting(show: Boolean, textStr: String) {
        view.showWaitDialogLay(show, textStr)
    }

    /**
     * Tears down BLE state: flags, bluetoothNotify, activation retries, the rocker back to type 1
     * unless an HT011A relay is in use, and neutral sticks. Setting connTimeOutTag to 7 makes the
     * next watchdog tick request a reconnect. The disconnect notice appears only if data had
     * started and the app is in the foreground.
     */
    private fun BLEDisconnected() {
        bleConnected = false
        drone.commonButtonStatus.isHT009IsConnection = false
        app.bluetoothNotify.setDataValid(false)
        app.bluetoothNotify.setReceiveMsg(false)
        app.bluetoothNotify.receiveTimeNotify = false
        mBleConnHandler.removeCallbacks(mBleConnRunnable)
        LogX.e( "蓝牙断开")
        if (drone.airConnectionStatus.connectionType == 1) { //高频连接
            if (drone.relayHeartBeat.modelName == "HT011A") { //ht011a的话什么也不做

            } else {
                setRockerType(
                    1
                )
            }
        } else { //非高频的也改变遥杆状态
            setRockerType(
                1
            )
        }
        openOrCloseRocker(true)
        connTimeOutTag = 7
        mBleDisConHandler.removeCallbacksAndMessages(null)
        if (isBleStart) { //只有连接过才提示断开
            if (drone.lifeHandler.isAppInForeground(context)) {
                val notify = context.getString(R.string.ht009_bel_dis_connection)
                commNotify(notify, 1000)
            }
        }
        isBleStart = false
        reSetRocke()
    }


    /**************************
     * 判断指定的Activity是否在前台
     */
    private fun isForeground(context: Context?, className: String): Boolean {
        // Compares the top activity of the first running task with className. Since Android 5.0
        // getRunningTasks returns only the caller's own tasks, which is enough for checking this
        // app's screens.
        if (context == null || TextUtils.isEmpty(className)) return false
        val mActivityManager =
            AlretraApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = mActivityManager.getRunningTasks(1)
        if (list != null && list.size > 0) {
            val cpn = list[0].topActivity
            if (className == cpn?.className) return true
        }
        return false
    }


    /**
     * Closes the compass dialog without clearing the reference or sending the over event, unlike
     * dismissCalibration.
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
        // Dispatches each drone event. Events that change dialogs or lock state go through
        // mMyHandler, so that work runs on the handler's looper and is dropped once the activity
        // is gone; the rest update fields and the view directly on the calling thread.
        when (event) {
            // The motor flag is set right away so checks that run before the handler message see
            // the new state.
            DroneEventsType.ALRETRA_MOTOR_STOP -> {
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
                // Delayed 50 ms; the runnable clears its own handler, so bursts within that window
                // run it once.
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
                // Clearing history closes the rocker unless its type is 2 or 4, then clears all
                // waypoints.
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
            // An HT011A relay on the high-frequency link gets rocker type 4 and an open rocker; a
            // high-frequency link without BLE gets type 3. The relay versions are requested 1.5 s
            // later unless all three are already known.
            DroneEventsType.ALRETRA_CONNECTION_RELAY -> {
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
                if ("" != drone.relayHeartBeat.softwareVer && "" != drone.relayHeartBeat.hardwareVer && "" != drone.relayHeartBeat.modelName)
                    return
                relayBaseDataHandler.postDelayed(relayBaseDataRunnable, 1500)
            }
            DroneEventsType.ALRETRA_AIR_DISCONNECTION -> {
                airDisConnection()
                drone.airConnectionStatus.isAirConnection = false
            }
            // Each compass progress event also closes the level dialog and stops the calibration
            // timeout.
            DroneEventsType.ALRETRA_COMPASS_CALIBRATION_HORIZONTAL -> {
                mMyHandler.sendMessage(Message().apply { what = MSGWHAT.CALIBRATION_HORIZONTAL })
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
                // After compass calibration, the certification dialog opens if neither the
                // aircraft certification nor authentication is set.
                if (!drone.airRelayEquipmentCertification
                                .isAirEquipmentCertification()
                        && !drone.airRelayEquipmentCertification
                                .isAuthentication
                ) startCDialog()
            }
            DroneEventsType.ALRETRA_NEED_HORIZONTAL_CALIBRATION -> {
                // Level calibration is offered only while motors are stopped.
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
                // Altitude drives four view fields and the track recorder. Crossing 120 schedules
                // the height notice 5 s later and blocks new schedules until it runs.
                airHeight = drone.airBaseParameters.altitude

                //设置主界面飞行高度
                view.setHNAValue_AlretraHeight(CommonTools.floatFormat_OnePoint(airHeight), CommonTools.floatFormat_OnePoint(airHeight) + "m")
                view.setFollowAirHight(airHeight)                      //跟随模式高度
                view.setSurrowAirHight(airHeight)                      //环绕模式的高度
                view.setWaypointAirHight(airHeight)                     //航点模式的高度
                if (airHeight > 120 && canShowLimitHeight) {
                    canShowLimitHeight = false
                    maxLimitTips()
                }
                app.mTrackUtil
                        .setAirHeight(Utils.commRetainDouble(airHeight.toDouble(), 1)
                        )
            }
            DroneEventsType.ALRETRA_LAT_LON -> {
                // Recomputes the surround radius and phone distance on every position event. For
                // the throttle below: rece507AData starts at 1, so the seventh valid event reaches
                // 8, calls setAirLatLon and resets to 0; after that every eighth valid event calls
                // it. A 0.0 latitude or longitude clears the aircraft position at once, bypassing
                // the throttle.
                val lat = surroundLat
                val lon = surroundLon
                val surroundDistance1 = LatLng(lat, lon)
                val airLat = drone.airGPS.getAirLat()
                val airLot = drone.airGPS.getAirLon()
                val alretraDistance1 = LatLng(airLat, airLot)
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
                airDistance = distance2.valueInMeters()    //跟随和航点模式使用的距离
                view.setFollowAirDistance(airDistance)               //跟随模式的值
                if (!drone.airGPS.isGpsSignalGood()) view.setairConnectionStatusView(103)
                if (drone.airGPS.getAirLat() != 0.0 && drone.airGPS.getAirLon() != 0.0) {
                    val lat1 = app.utils.sevenDouble(drone.airGPS
                            .getAirLat())
                    val lon1 = app.utils
                            .sevenDouble(drone.airGPS.getAirLon())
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
                // If the battery function drops while flying, a single automatic return type 2
                // starts unless a user return is already running; batteryFunctionTemp re-arms when
                // the function comes back.
                batteryChange()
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
                // x and vx are shown as distance and speed with one decimal and also feed the
                // track recorder.
                dist = drone.airBaseParameters.x
                val movingSpeed = drone.airBaseParameters.vx
                app.mTrackUtil
                        .setAirDisSpeed(dist.toDouble(), movingSpeed.toDouble())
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
                        .setAirRotate(rotate.toDouble())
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
                // Stores the versions for other screens; the autopilot version only when it is not
                // empty.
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

            // Missing certification reported by the aircraft is shown only while connected.
            DroneEventsType.ALRETRA_NO_EQUIPMENT -> {
                if (drone.airConnectionStatus.isAirConnection) {
                    val string = AlretraApplication.getApplication().resources.getString(
                            R.string.alretra_501_setting_other_phone_no_equipment_certification)
                    commNotify(string, 800)
                }
            }
            // Heartbeat request for the BLE remote, written through the current characteristic.
            DroneEventsType.ALRETRA_SEND_BEL_HEAR ->
                app.bluetoothNotify.sendTimeDataH501M(characteristic, bluetoothService)

            DroneEventsType.ALRETRA_BLE_PHOTO_BEGING -> bleTakePic()
            DroneEventsType.ALRETRA_BLE_RECORD_BEGING -> bleBeginRecord()
            DroneEventsType.ALRETRA_BLE_RECORD_END -> bleEndRecord()
            DroneEventsType.ALRETRA_BLE_CANCEL_RETURN_BACK -> bleCancelReturnBack()
            DroneEventsType.ALRETRA_BLUE_SCAN_RESULT -> {
                // A scan result reconnects only while no BLE link exists.
                if (!bleConnected) {
                    bleautoConnect(2)
                }
            }
            // Sync finished: bluetoothNotify accepts messages about 1.27 s later (see
            // mSyncBleRunnable), and the settings dialog is told to close.
            DroneEventsType.ALRETRA_BLE_SYSNC_MSG -> {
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
            // HT011A camera buttons act only when the aircraft is certified; airIsBinding may open
            // the certification dialog.
            DroneEventsType.ALRETRA_HT011A_TACK_PICTURE -> if (airIsBinding()) {
                bleTakePic()
            }

            DroneEventsType.ALRETRA_HT011A_VIDEO -> {
                if (airIsBinding()) {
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
                // When follow and surround are both reported, the remote return is ignored.
                if (drone.airMode.isFollowMode && drone.airMode.isSurroundFly) return
                ht011aReturnBackOrUnReturnBack()
                view.closeAllModeDialog()
            }

            // Cancel return from the remote acts only while flying and only on a return started by
            // this presenter.
            DroneEventsType.ALRETRA_HT011A_RETURN_BACK_CLOSE -> {
                //取消一键返航
                closeLeftSelectModeDialog()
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
            // One button: takeoff when motors are stopped, land when they run.
            DroneEventsType.ALRETRA_HT011A_TAKEOFF -> {
                closeLeftSelectModeDialog()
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
                    if (drone.commonButtonStatus.isHT009IsConnection) bleOption(1)
                    drone.mavLinkSendMessageh501m.sendCloseLight()
                }
            }
            DroneEventsType.ALRETRA_CHECK_CERTIFICATION -> mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_140 })
            DroneEventsType.ALRETRA_CHECK_PGSWEEK -> mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_143 })
            DroneEventsType.ALRETRA_SENSOR_STATUS -> {
                // The re-enable loop starts on the first sensor event, unless a gimbal error event
                // already set sensorRunStart.
                if (airIsConnection) {
                    sensorStatusHander.postDelayed(sensorStatusRun, 50)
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
                // Gimbal follow from the raw output runs only on these two models.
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
            // Waypoint status 1 posts the finished notice 200 ms later, once per flight.
            DroneEventsType.ALRETRA_WAYPOINT_STATUS -> {
                view.setWaypointSpeektNextPoint(drone.airMode.waypointModeBean
                        .getSpeek(), drone.airMode.waypointModeBean.getNextPoint())
                if (drone.airMode != null) {
                    if (drone.airMode.waypointModeBean != null) {
                        if (drone.airMode.waypointModeBean.status == 1) {
                            if (firstwayPointOver) wayPointOverHander.postDelayed(wayPointOverRun, 200)
                        }
                    }
                }
            }
            // Open confirmed: stops the watchdog, re-arms the finished notice and sets the default
            // speed 4.0.
            DroneEventsType.ALRETRA_OPEN_WAYPOINT_SUCCESS -> {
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
                        .surroundCurrentMaxSpeek)
                )
                commNotify(stillp, 1000)
                view.setMaxSpeek(drone.airMode.surroundMode
                        .surroundCurrentMaxSpeek)
            }
            DroneEventsType.ALRETRA_SURROUND_SPEAK_RADIU -> mMyHandler.sendMessage(Message().apply { what = MSGWHAT.WHAT_144 })
            DroneEventsType.ALRETRA_START_FOLLOW_FALSE -> cancelModeTime()
            DroneEventsType.ALRETRA_NO_GPS_LOCATION ->
                setLocationLotLon(app.localLatLon.locationMapLat
                        , app.localLatLon.locationMapLon, false)
            // Converts the line-mode position to map coordinates by subtracting the stored GPS
            // difference; a null from Utils.sub throws here.
            DroneEventsType.ALRETRA_LINE_MODE_POSITION_CHANGE ->
                updateLineModeMap(Utils.sub(drone.airMode.lineModeBean.getmLat(), drone.locationGPS
                        .differenceLat)!!, Utils.sub(drone.airMode.lineModeBean.getmLon(), drone.locationGPS
                        .differenceLon)!!)
            // The pending 8 s check is cancelled first. Ack 2 starts recording as well; 3, 4 and 5
            // show their own notices; other codes show nothing.
            DroneEventsType.ALRETRA_LINE_MODE_ACK -> {
                cutDownHandler.removeCallbacksAndMessages(null)
                if (drone.airMode.lineModeBean.getAckStatus() == 2) {
                    var starts = context.getString(R.string.h501m_line_mode_start_success)
                    commNotify(starts, 1000)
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
            // Any rocket ack cancels the 8 s check; ack 1 also starts recording, and 2 to 4 show
            // notices.
            DroneEventsType.ALRETRA_ORIGINALITY_ROCKET_ACK -> {
                cutDownHandler.removeCallbacksAndMessages(null)
                val statu = drone.airMode.originalityMode.getAckStatus()
                if (statu == 1) {
                    val str = AlretraApplication.getApplication().getString(R.string.originalityText_3)
                    commNotify(str, 1000)
                    originalityVideo(true)
                } else if (statu == 2) {
                    val str = AlretraApplication.getApplication().getString(R.string.originalityText_1)
                    commNotify(str, 1000)
                } else if (statu == 3) {
                    val str = AlretraApplication.getApplication().getString(R.string.originalityText_4)
                    commNotify(str, 1000)
                } else if (statu == 4) {
                    val str = AlretraApplication.getApplication().getString(R.string.originalityText_2)
                    commNotify(str, 1000)
                }
            }
            DroneEventsType.ALRETRA_ORIGINALITY_ROCKET_FINISH -> {
                val str = AlretraApplication.getApplication().getString(R.string.originalityText_5)
                commNotify(str, 1000)
            }
            // The circle ack leaves cutDownHandler alone, so the 8 s check still runs and speaks
            // only if the flag disagrees with the request.
            DroneEventsType.ALRETRA_ORIGINALITY_CIRCLE_ACK -> {
                val circleStatu = drone.airMode.originalityMode.getAckStatus()
                if (circleStatu == 1) {
                    val str = AlretraApplication.getApplication().getString(R.string.originalityText_start_succ)
                    commNotify(str, 1000)

                } else if (circleStatu == 2) {
                    val str = AlretraApplication.getApplication().getString(R.string.originalityText_6)
                    commNotify(str, 1000)
                } else if (circleStatu == 3) {
                    val str = AlretraApplication.getApplication().getString(R.string.h501m_circle_mode_stop)
                    commNotify(str, 1000)
                } else if (circleStatu == 4) {
                    val str = AlretraApplication.getApplication().getString(R.string.originalityText_2)
                    commNotify(str, 1000)
                }
            }
            DroneEventsType.ALRETRA_ORIGINALITY_CIRCLE_FINISH -> {
                val str = AlretraApplication.getApplication().getString(R.string.originalityText_10)
                commNotify(str, 1000)
            }
            DroneEventsType.ALRETRA_FULL_SCENRY_ACK -> {
                val sceneryStatu = drone.airMode.originalityMode.getAckStatus()
                if (sceneryStatu == 1) {
                    val str = AlretraApplication.getApplication().getString(R.string.originalityText_start_succ)
                    commNotify(str, 1000)
                    originalityVideo(true)
                } else if (sceneryStatu == 2) {
                    val str = AlretraApplication.getApplication().getString(R.string.h501m_full_scenery_mode_out_success)
                    commNotify(str, 1000)
                }
            }
            DroneEventsType.ALRETRA_FULL_SCENRY_FINISH -> {
                val str = AlretraApplication.getApplication().getString(R.string.h501m_full_scenery_mode_out_success)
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
                var function = AlretraApplication.getApplication().getString(R.string.hubsna_501_select_head_mode)
                val name = AlretraApplication.getApplication().getString(R.string.setting_non_professional_model)
                function = String.format(function, name)
                commNotify(function, 1000)
            }

            DroneEventsType.ALRETRA_HT016_CHANGE_PRO_MODEL -> {
                var function = AlretraApplication.getApplication().getString(R.string.hubsna_501_select_head_mode)
                val name = AlretraApplication.getApplication().getString(R.string.setting_professional_model)
                function = String.format(function, name)
                commNotify(function, 1000)
            }
            DroneEventsType.ALRETRA_CALIBRATION_WRONG -> view.isCalibrationWrong(true)
            DroneEventsType.ALRETRA_CALIBRATION_NORMAL -> view.isCalibrationWrong(false)
            else -> {
            }
        }
    }


    fun getRelayCenterCloudRaw(): Int {
        return relayCenterCloudRaw
    }


    fun setRelayCenterCloudRaw(relayCenterCloudRaw: Int) {
        this.relayCenterCloudRaw = relayCenterCloudRaw
    }


    fun getThresholdCloudRaw(): Int {
        return thresholdCloudRaw
    }


    fun setThresholdCloudRaw(thresholdCloudRaw: Int) {
        this.thresholdCloudRaw = thresholdCloudRaw
    }



    /**
     * Read by dealCoudRunnable on each tick; false ends the loop.
     */
    fun getNeadDeal(): Boolean {
        return neadDeal
    }


    fun setNeadDeal(neadDeal: Boolean) {
        this.neadDeal = neadDeal
    }


    // Posts the tip once when the output raw value leaves the allowed range around the relay center
    private fun dealCoudRaw() {
        // Starts the gimbal loop when the raw output is more than thresholdCloudRaw away from
        // relayCenterCloudRaw, and lets it stop otherwise. Example with 127 and 5: 133 is 6 away
        // and starts it; 131 is 4 away and sets neadDeal false, ending the loop on its next tick.
        // The post happens only when neadDeal goes from false to true, so a single loop runs.
        val airBaseParameters = drone.airBaseParameters

        if (Math.abs(airBaseParameters.output_raw - relayCenterCloudRaw) > thresholdCloudRaw) {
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


    private fun maxLimitTips() {
        maxHeightLimitHander.postDelayed(maxHeightLimitRun, 5000)
    }


    /**
     * 中继与空中断开连接
     */
    private fun relayDiscon() {
        // Drops the relay link: connection type 0, rocker back to type 1 when no BLE remote is
        // connected, air link marked down, and all relay version strings cleared so the next relay
        // connection requests them again.
        val airConnectionStatus = drone.airConnectionStatus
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
        relayHeartBeat.modelName = ""
        val relayHeartBeat1 = drone.relayHeartBeat
        relayHeartBeat1.softwareVer = ""
        val relayHeartBeat2 = drone.relayHeartBeat
        relayHeartBeat2.hardwareVer = ""
        val relayHeartBeat3 = drone.relayHeartBeat
        relayHeartBeat3.h501m_modelName = ""
    }


    /**
     * 绘制航点线
     *
     * @param drone
     */
    private fun updateWaypointLine(drone: AlretraDrone) {
        // Redraws after a mission change. With history loaded, the map moves to the first path
        // point. The count limit is checked before the length limit, so at most one trim dialog
        // opens per update.
        view.removeItemDetail()
        val commonButtonStatus = drone.commonButtonStatus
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
        // The length limit comes from WappointMaxHeight_117a (default 1000) and is compared with
        // the mission length in metres.
        val wappointMaxHeight = PreferenceUtils.getPrefInt(context, "WappointMaxHeight_117a", 1000).toDouble()
        if (app.h501mMission.getItems().size > maxWaypoint) {
            waypointOverMuch()
        } else if (app.h501mMission.getMissonLength(true).valueInMeters() > wappointMaxHeight) {
            waypointToLong(wappointMaxHeight)

        }
        setUplaodStatu()
    }


    /**
     * Offers to trim the mission to the length limit or keep it; the message shows the limit and
     * the current length.
     */
    private fun waypointToLong(maxMissionLength: Double) {
        val string = context.getString(R.string.mission_too_long_warning)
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
        dialog.show(context as Activity)
        builder.setCancelable(false)//点击空白处时，不能关闭对话框
    }


    /**
     * Offers to cut the mission down to maxWaypoint items or keep it.
     */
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


    fun getSENSOR_CANSHOW(): Boolean {
        return SENSOR_CANSHOW
    }


    fun setSENSOR_CANSHOW(SENSOR_CANSHOW: Boolean) {
        this.SENSOR_CANSHOW = SENSOR_CANSHOW
    }


    /**
     * Resets the once flag and checks sensors 50 ms later, so a user action gets a fresh report.
     */
    private fun userCheckSensorStatus() {
        reSetSensorCanshow()
        sensorStatusHander.postDelayed(sensorStatusRun, 50)
    }


    // Shows only the first failing sensor state, once per reSetSensorCanshow()
    fun checkSensorStatus() {
        // Order matters: initialisation flags first (gyro, accel, pressure, GPS, magnetometer),
        // then health, then pass flags. Pressure init and pressure health share the same text.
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


    /**
     * Remote one-key return: needs a connected, flying aircraft and no return already started
     * here. A running surround is turned off first, the take-off point is marked for return, and a
     * type 2 return starts.
     */
    private fun ht011aReturnBackOrUnReturnBack() {
        if (airISConnection() && airIsFly() && !turnBackTag) {
            getNeedGPS()
            val airMode = drone.airMode
            if (airMode.isSurroundFly) {
                drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false)
            }
            PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true)
            val locationGPS = drone.locationGPS
            locationGPS.setAirUpFlyPoint(true)
            stopTurnBackModeTime()
            sendReturnBack(2)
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
        // Without the surround dialog showing, the orbit centres on the phone (type 2) before
        // starting.
        if (isOpenSurround) {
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
        // Remote record button toggles recording and is ignored within 1.2 s of the last camera
        // action. Starting needs an SD card and phone location services on, and switches the
        // camera to recording mode first when it was in photo mode.
        if (Utils.isCameraFastClick(1200)) return
        val airConnectionStatus = drone.airConnectionStatus
        if (airConnectionStatus.isAirConnection) {
            val airMode = drone.airMode
            if (airMode.isRecord) {
                LogX.e("*****控制停止录像*******")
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
        // HT016 start: only starts; when already recording it just logs.
        if (Utils.isCameraFastClick(1200)) return
        val airConnectionStatus = drone.airConnectionStatus
        if (airConnectionStatus.isAirConnection) {
            val airMode = drone.airMode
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



    /**
     * Stops only when the aircraft is connected and recording.
     */
    private fun ht016videoStop() {
        if (Utils.isCameraFastClick(1200)) {
            return
        }
        if (drone!!.airConnectionStatus.isAirConnection() && drone!!.airMode.isRecord()) {
            LogX.e("*****控制停止录像*******")

            if ("HT016" == drone!!.relayHeartBeat.getH501m_modelName()) {
                drone!!.mavLinkSendMessageh501m.sendHT016VoiceStopVideo()
            }
            bleEndRecord()
            bleIsRecordStatus = false
        }

    }


    /**
     * Remote takeoff: needs certification, stopped motors and a working battery function. With the
     * no-GPS unlock setting on and weak GPS it refuses; otherwise it sends unlock and resets the
     * unlock tick counter.
     */
    private fun bleTakeoff() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (!isEquipmentCertification()) {
                return
            }
            userCheckSensorStatus()
            if (drone!!.airHeartBeat.isMotorStatus() || lowBatteryWarning()) {
                return
            }
            if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                bleOption(1)
                LogX.e("**蓝牙一键起飞***")
            }
            val isNoGpsCan = PreferenceUtils.getPrefBoolean(context, Constants.ALRETRA_NO_GPS_CAN_UNLOCK_H501M, false)
            if (!drone!!.airGPS.isGpsSignalGood() && isNoGpsCan) {
                val message = context.getString(R.string.alretra_501_no_gps_dialog_title)
                commNotify(message, 1000)
                return
            }
            sendUnLock(true)
            mUnLockHandler.postDelayed(mUnLockRunnable, 200)
            unloackTag = 0
        }

    }


    /**
     * Remote land: only while motors run and not in return mode; sends command 1.
     */
    private fun bleLand() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (!drone!!.airHeartBeat.isMotorStatus() || drone!!.airMode.isReturnBackMode()) {
                return
            }
            if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                bleOption(1)
            }
            airBackInstructions(1)
            unloackTag = 0
        }

    }


    /**
     * Remote headless toggle. Bit 7 of headModes is set to turn on (0 | 0x80 = 0x80) and cleared
     * to turn off; headModes starts from 0 each time, so the off command is 0. Turning on needs
     * mode 2 or 3 and sends only when the aircraft reports head mode; turning off sends only when
     * it does not.
     */
    private fun ht011aChangeHead(isOpen: Boolean) {
        if (drone!!.airMode.isReturnBackMode()) {
            return
        }
        if (airIsConnection) {
            headModes = 0
            if (isOpen) {
                if (airHeadMode == 3 || airHeadMode == 2) {
                    if (drone!!.airMode.isHeadMode()) {
                        headModes = headModes or (0x01 shl 7).toShort()
                        drone!!.mavLinkSendMessageh501m.sendHeadModel(headModes)
                    }
                } else {
                    commNotify(context!!.getString(R.string.h501m_nohead_disable), 1000)
                }

            } else {
                if (!drone!!.airMode.isHeadMode()) {
                    headModes = headModes and (0x01 shl 7).toShort().inv()
                    drone!!.mavLinkSendMessageh501m.sendHeadModel(headModes)
                }
            }
        } else {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000)
        }
    }


    /**
     * Returns false and shows a notice when phone location services are off.
     */
    private fun gpsIsOpen(): Boolean {
        var gpsIsOPen: Boolean = true
        if (!Utils.gpsIsOPen(app)){
            commNotify(app.resources.getString(R.string.alretra_gps_service_close), 1000)
            gpsIsOPen = false
        }
        return gpsIsOPen
    }



    /**
     * Remote cancel return: only when motors run and a return was started here.
     */
    private fun bleCancelReturnBack() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (!drone!!.airHeartBeat.isMotorStatus() || !turnBackTag) {
                return
            }
            if (drone!!.airConnectionStatus.isAirConnection()) {
                if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                    bleOption(1)
                }
            }
            stopReturnBack()
        }

    }


    /**
     * Remote return: refused when motors are stopped, the aircraft is already returning, or a
     * return was started here.
     */
    private fun bleReturnBack() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (!drone!!.airHeartBeat.isMotorStatus() || drone!!.airMode.isReturnBackMode() || turnBackTag) {
                return
            }
            if (drone!!.airConnectionStatus.isAirConnection()) {
                if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                    bleOption(2)
                }
            }
            startReturnBack(2)
        }

    }


    /**
     * Remote photo, ignored within 1.2 s. No SD card or 200 or less free space stops it with a
     * notice. While recording only a sound byte is sent, and not on H501M; otherwise a photo is
     * taken and the camera switches to photo mode.
     */
    private fun bleTakePic() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (Utils.isCameraFastClick(1200)) {
                return
            }
            if ("HT016" == drone!!.relayHeartBeat.getH501m_modelName()) {
                drone!!.mavLinkSendMessageh501m.sendHT016VoiceTakePhoto()
            }
            if (!drone!!.sdCardStatus.isSdcardStatus()) {
                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.hbs_sdcard_absence), 500)
                LogX.e("蓝牙拍照")
                if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                    bleOption(2)
                }
                return
            }
            if (drone!!.sdCardStatus.getSd_surplus() <= 200) {
                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.download_error_sdcard_not_free), 500)
                showSelectModle(false)
                return
            }
            if (drone!!.airMode.isRecord()) {
                LogX.e("蓝牙拍照")
                if ("H501M" != drone!!.airBaseParameters.airSelectMode) {
                    if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                        bleOption(2)
                    }
                }
            } else {
                LogX.e("蓝牙拍照")
                if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                    bleOption(2)
                }
                startPhoto()

                view.setCameraType(1)
                isPhotoGraph = true
            }
        }
    }


    /**
     * Stops recording through the same path as the photo/video button; startPhotoOrVideo toggles
     * video because setIsRecording keeps isPhotoGraph false while recording.
     */
    private fun bleEndRecord() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (drone!!.airMode.isRecord()) {
                LogX.e("*****/蓝牙控制停止录像*******")
                if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                    bleOption(1)
                }
                startPhotoOrVideo()
            }
        }

    }


    /**
     * Remote start record: without a BLE remote, only an HT011A relay on the high-frequency link
     * may trigger it. It needs certification and an SD card; with a BLE remote the recording-mode
     * command is sent first when the camera was in photo mode.
     */
    private fun bleBeginRecord() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (!drone!!.commonButtonStatus.isHT009IsConnection()) {
                if (drone!!.airConnectionStatus.getConnectionType() != 1) {
                    return
                }
                if ("HT011A" != drone!!.relayHeartBeat.getModelName()) {
                    return
                }
            }
            if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                bleOption(1)
            }
            if (!isEquipmentCertification()) {
                return
            }
            if (drone!!.sdCardStatus.isSdcardStatus()) {
                if (isPhotoGraph) {
                    if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                        drone!!.mavLinkSendMessageh501m.sendRecordingMode()
                        isPhotoGraph = false
                    }
                }
                startPhotoOrVideo()
            } else {
                noSdcardNotifyShow()
            }

        }

    }


    /**
     * Updates the battery view and raises each low-battery notice once per level band.
     */
    private fun batteryChange() {
        airBattery = drone!!.battery.getBatteryValue()
        // Below 16 the battery is marked not enough and status 102 is shown.
        if (airBattery < 16) {
            drone!!.battery.setBatteryEnough(false)
            view.setairConnectionStatusView(102)
        } else {
            drone!!.battery.setBatteryEnough(true)
        }

        view!!.setBatteryView(drone!!.battery.getBatteryValue(),dist.toInt())

        // Bands 31-40, 26-30, 21-25, 16-20, 11-15 and 1-10 each have a latch. Example: 35 notifies
        // and clears lower latches; 28 notifies; back at 35 nothing shows but the 30 latch is
        // cleared, so a second drop to 28 notifies again. Exactly 20 passes the outer range but no
        // inner band, and 0 or below matches none, so neither notifies nor resets.
        if (20 <= airBattery && 40 >= airBattery) {
            if (31 <= airBattery && 40 >= airBattery) {
                if (!lowbatterTag40s) {
                    lowbatterTag40s = true
                    notifyLowbattery(airBattery)
                }
                lowbatterTag30s = false
                lowbatterTag20s = false
                lowbatterTag15s = false
                lowbatterTag15H507A = false
                lowbatterTag10 = false
            } else if (26 <= airBattery && 30 >= airBattery) {
                if (!lowbatterTag30s) {
                    lowbatterTag30s = true
                    notifyLowbattery(airBattery)
                }
                lowbatterTag20s = false
                lowbatterTag15s = false
                lowbatterTag15H507A = false
                lowbatterTag10 = false
            } else if (21 <= airBattery && 25 >= airBattery) {
                if (!lowbatterTag20s) {
                    lowbatterTag20s = true
                    notifyLowbattery(airBattery)
                }
                lowbatterTag15s = false
                lowbatterTag15H507A = false
                lowbatterTag10 = false
            }
        } else if (1 <= airBattery && 20 >= airBattery) {
            if (16 <= airBattery && 20 >= airBattery) {
                if (!lowbatterTag15s) {
                    lowbatterTag15s = true
                    notifyLowbattery(airBattery)
                }
                lowbatterTag15H507A = false
                lowbatterTag10 = false
            } else if (15 >= airBattery && 11 <= airBattery) {
                if (!lowbatterTag15H507A) {
                    lowbatterTag15H507A = true
                    notifyLowbattery(airBattery)
                }
                lowbatterTag10 = false
            } else if (1 <= airBattery && 10 >= airBattery) {
                if (!lowbatterTag10) {
                    lowbatterTag10 = true
                    notifyLowbattery(airBattery)
                }
            }
        }
    }


    private fun vibrate() {
        val vibrator = AlretraApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(1000)
    }


    /**
     * The notice is posted 50 ms later and only while motors run.
     */
    private fun notifyLowbattery(battery: Int) {
        if (drone.airHeartBeat.isMotorStatus) {
            lowBatteryNotifyHandler.postDelayed(lowBatteryNotifyRun, 50)
        }
    }


    /**
     * Phone location update. 0,0 means no fix: the map location is used, the drone's phone
     * position is cleared and the offset is recomputed on the next fix. On AMap with at least six
     * satellites the offset to the converted coordinate is computed once and reused. Example: raw
     * 30.0000 and converted 30.0025 give diffLat -0.0025, so raw minus diffLat is 30.0025. With
     * fewer satellites nothing is drawn on the AMap path.
     */
    private fun updateView(latitude: Double, longitude: Double) {
        if (latitude == 0.0 && longitude == 0.0) {
            val lat = app.utils.sevenDouble(app.localLatLon.locationMapLat)
            val lon = app.utils.sevenDouble(app.localLatLon.locationMapLon)
            setLocationLotLon(lat, lon, false)
            ifFirstMylocation = false
            app.mTrackUtil.setLocationLatLng(lat, lon, 0.0)
        } else {
            setLocationLotLon(latitude, longitude, true)

            if (isAmap) {
                if (app.localLatLon.localGPSNumber >= 6) {
                    if (!ifFirstMylocation) {
                        val newTemp = app.utils.convert(LatLng(latitude, longitude), context)

                        diffLat = Utils.sub(latitude, newTemp.latitude)//差值
                        diffLon = Utils.sub(longitude, newTemp.longitude)

                        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LAT", (Utils.sub(latitude, diffLat)).toString())
                        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LNG", (Utils.sub(longitude, diffLon)).toString())
                        ifFirstMylocation = true
                    }
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LAT", (Utils.sub(latitude, diffLat)).toString())
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LNG", (Utils.sub(longitude, diffLon)).toString())
                    view.addGPStoMapLocation(Utils.sub(latitude, diffLat), Utils.sub(longitude, diffLon))
                    app.mTrackUtil.setLocationLatLng(Utils.sub(latitude, diffLat), Utils.sub(longitude, diffLon), Math.round(app.localLatLon.locationAccuracy * 100) / 100.0)
                }
            } else {
                view.addGPStoMapLocation(latitude, longitude)
                app.mTrackUtil.setLocationLatLng(latitude, longitude, Math.round(app.localLatLon.locationAccuracy * 100) / 100.0)
            }
        }
    }


    /**
     * Stores the phone position only for a real fix, which also runs the one-time map choice; a
     * fallback clears it. The label keeps a hemisphere letter and is cut to 11 characters.
     * Example: 12.3456789012 becomes N12.3456789.
     */
    private fun setLocationLotLon(lat: Double, lon: Double, realGPS: Boolean) {
        if (realGPS) {
            drone.locationGPS.setLocationLat(lat)
            drone.locationGPS.setLocationLon(lon)
            switchMap()
        } else {
            drone.locationGPS.setLocationLat(0.0)
            drone.locationGPS.setLocationLon(0.toDouble())
            app.freshcoordinate.setLon(0.toDouble())
            app.freshcoordinate.setLat(0.toDouble())
        }
        if (lat != 0.0 && lon != 0.0) {
            var latStr: String
            var lonStr: String
            if (lat >= 0) {
                latStr = "N" + lat
            } else {
                latStr = "S" + -lat
            }

            if (lon >= 0) {
                lonStr = "E" + lon
            } else {
                lonStr = "W" + -lon
            }

            val accuracyStr = CommonTools.floatFormat_OnePoint(app.localLatLon.locationAccuracy)

            if (latStr.length > 11) {
                latStr = latStr.substring(0, 11)
            }
            if (lonStr.length > 11) {
                lonStr = lonStr.substring(0, 11)
            }

            view.setAlretraTopRockerLatLon("$latStr , $lonStr , ${accuracyStr}m")
        } else {
            view.setAlretraTopRockerLatLon("N00.0000000 , E000.0000000")
        }
    }

    /**
     * Runs once, on the first real fix: if the area check disagrees with the saved map type (true
     * meaning AMap), the view switches maps.
     */
    private fun switchMap() {
        if (checkMapTypeTimes != 1) {
            return
        }

        checkMapTypeTimes++
        val mapTypeSay = PreferenceUtils.getPrefBoolean("CURRENT_MAP_TYPE_207s", true)

        isAmap = MapCommonUtil.isInArea()

        if (isAmap) {
            if (!mapTypeSay) {
                view.switchMap()
            }
        } else {
            if (mapTypeSay) {
                view.switchMap()
            }
        }
    }


    /**
     * 地图工具end
     */
    private fun setAirLatLon(lat: Double, lon: Double) {
        // Updates the aircraft marker. With good GPS on AMap, test-GPS mode computes the
        // difference from the first converted fix and then subtracts it, while normal mode
        // converts each fix directly. Without good GPS or off AMap the stored difference is
        // subtracted. Fixes whose integer part is 0 are not sent to the track recorder. A non-zero
        // fix then updates the distance to home, the saved coordinates and the label.
        mAirLat = lat
        mAirLon = lon

        app.freshcoordinate.setLat(lat)
        app.freshcoordinate.setLon(lon)

        if (drone.airGPS.isGpsSignalGood && isAmap) {
            if (drone.locationGPS.isTestGPS) {//测试GPS不过滤
                if (!isFirstComputeDiffer) {//首次计算差值
                    val convertHuosan = app.utils.convert(LatLng(lat, lon), context)
                    computeDiffer(convertHuosan.latitude, convertHuosan.longitude, true)
                    //在地图上添加Marker
                    setAirImage(convertHuosan.latitude, convertHuosan.longitude, this.rotate, true)
                    isFirstComputeDiffer = true
                }

                //飞机坐标计算后
                app.localLatLon.locationGPStoMapLat = Utils.sub(this.mAirLat, drone.locationGPS.differenceLat)
                app.localLatLon.locationGPStoMapLon = Utils.sub(mAirLon, drone.locationGPS.differenceLon)
                //刷新地图上的图标
                setAirImage(app.localLatLon.locationGPStoMapLat, app.localLatLon.locationGPStoMapLon, this.rotate, true)

                if (lat.toInt() != 0 && lon.toInt() != 0) {
                    app.mTrackUtil.setAirLatLng(app.localLatLon.locationGPStoMapLat, app.localLatLon.locationGPStoMapLon)
                }

            } else {
                val convertHuosan = app.utils.convert(LatLng(lat, lon), context)
                //在地图上添加Marker
                setAirImage(convertHuosan.latitude, convertHuosan.longitude, this.rotate, true)

                if (lat.toInt() != 0 && lon.toInt() != 0) {
                    app.mTrackUtil.setAirLatLng(convertHuosan.latitude, convertHuosan.longitude)
                }
            }
        } else {
            setAirImage(Utils.sub(this.mAirLat, drone.locationGPS.differenceLat), Utils.sub(mAirLon, drone.locationGPS.differenceLon), this.rotate, true)

            if (lat.toInt() != 0 && lon.toInt() != 0) {
                app.mTrackUtil.setAirLatLng(Utils.sub(this.mAirLat, drone.locationGPS.differenceLat), Utils.sub(mAirLon, drone.locationGPS.differenceLon))
            }
        }

        if (this.mAirLat != 0.0 && mAirLon != 0.0) {
            airDiffLat = Utils.sub(this.mAirLat, drone.locationGPS.differenceLat)
            airDiffLon = Utils.sub(mAirLon, drone.locationGPS.differenceLon)

            view.updateDistanceToFirst(LatLng(airDiffLat, airDiffLon), LatLng(airDiffHomeLat, airDiffHomeLon))
        }

        if (this.mAirLat != 0.0 && mAirLon != 0.0) {
            PreferenceUtils.setPrefString(app, "ALRETRA_AIR_LATITUDE", lat.toString())
            PreferenceUtils.setPrefString(app, "ALRETRA_AIR_LONGITUDE", lon.toString())

            var latStr: String
            var lonStr: String

            if (lat >= 0) {
                latStr = "N$lat"
            } else {
                latStr = "S" + -lat
            }
            if (lon >= 0) {
                lonStr = "E$lon"
            } else {
                lonStr = "W" + -lon
            }
            view.setAirLatLon(latStr + " , " + lonStr)
        } else {
            view.setAirLatLon(("N00.0000000 , E000.0000000"))
        }
    }


    /**
     * Stores the difference between the raw aircraft position and a map position, in the drone
     * state and in preferences, so later raw fixes can be shifted onto the map by subtraction.
     * Example: raw 30.0100 and map 30.0125 give -0.0025. Manual calls redraw the marker at once.
     */
    private fun computeDiffer(mLoctionLat: Double, mLoctionLon: Double, auto: Boolean) {

        val difLat = Utils.sub(mAirLat, mLoctionLat)
        val difLon = Utils.sub(mAirLon, mLoctionLon)

        drone.locationGPS.differenceLat = difLat
        drone.locationGPS.differenceLon = difLon

        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE", difLon.toString())
        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE", difLat.toString())

        if (!auto) {//手动计算
            setAirImage(Utils.sub(mAirLat, drone.locationGPS.differenceLat), Utils.sub(mAirLon, drone.locationGPS.differenceLon), this.rotate, true)
        }
    }


    /**
     * auto true draws the given point; false subtracts the stored difference first.
     */
    private fun setAirImage(mAirLat: Double, mAirLon: Double, rotate: Float, auto: Boolean) {
        if (auto) {
            view.addMMarkerMap(mAirLat, mAirLon, rotate.toDouble(), false)
        } else {
            view.addMMarkerMap(Utils.sub(mAirLat, drone.locationGPS.differenceLat), Utils.sub(mAirLon, drone.locationGPS.differenceLon), rotate.toDouble(), false)
        }
    }


    /**
     * Centres on the aircraft: test-GPS mode uses the stored difference, otherwise the raw
     * position is converted.
     */
    override fun findAriLoction() {
        if (drone.locationGPS.isTestGPS) {
            view.addMMarkerMap(Utils.sub(mAirLat, drone.locationGPS.differenceLat), Utils.sub(mAirLon, drone.locationGPS.differenceLon), this.rotate.toDouble(), true)
        } else {
            val newMapTemp = app.utils.convert(LatLng(mAirLat, mAirLon), context)
            view.addMMarkerMap(newMapTemp.latitude, newMapTemp.longitude, this.rotate.toDouble(), true)
        }
    }


    /**
     * Replaces any running return or cancel loop with a new return loop and marks the return as
     * user-started.
     */
    fun startReturnBack(backType: Int) {
        stopTurnBackModeTime()
        sendReturnBack(backType)
        turnBackTag = true
        drone.airMode.setUserReturnBackTag(true)
    }

    /**
     * Replaces the return loop with the cancel loop and clears the user return tag.
     */
    private fun stopReturnBack() {
        stopTurnBackModeTime()
        sendCancelReturnBack()
        turnBackTag = false
        drone.airMode.setUserReturnBackTag(false)
    }


    /**
     * Immediate missing-card notice, used when the user acted; noSdcardNotify defers to notifyRun
     * instead.
     */
    private fun noSdcardNotifyShow() {
        view.showRecTime(false)
        val messageTips = AlretraApplication.getApplication().resources.getString(R.string.hbs_sdcard_absence)
        commNotify(messageTips, 500)
        showWaitingVideo(false)
        cancelTimer10()
    }


    private fun noSdcardNotify() {
        view.showRecTime(false)
        notifyHander.postDelayed(notifyRun, 100)
        showWaitingVideo(false)
        cancelTimer10()
    }


    /**
     * Resets the link state on air disconnection: status 101, special modes fall back to view mode
     * 1, the countdown stops, motor status returns to 3, and two delayed checks are armed (2 s
     * view cleanup, 2 min track stop). Connection type 400 marks no link.
     */
    private fun airDisConnection() {
        LogX.e("---airDisConnection----")
        airIsConnection = false
        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_EQUIMENT_DIALOG, CommonNotify.DEFAUL)
        view.setairConnectionStatusView(101)

        isFirstConnection = false
        isShowCalibration = false
        firstNoSdcard = false
        downing = false
        if (currentMode != 1 && currentMode != 2) {
            view.setRightFragment(windowsTag, 1)
        }
        cancelTimer10()
        motorStatus = 3
        showWaiting(false, "")

        disConUpdateHander.postDelayed(disConUpdateRun, 2000)
        drone.airConnectionStatus.setReceiveBSSID(false)
        disConStopRecordHander.postDelayed(disConStopRecordRun, (2 * 60 * 1000).toLong())

        drone.airConnectionStatus.setConnectionType(400)
    }


    private fun selectCurrentMode() {
        currentMode = if (selectMenuItem != 2) {
            1//离线模式
        } else {
            2//遥控器模式
        }
    }


    /**
     * Applies a mode report. Example: 133 has bit 7 set, so airHeadMode becomes 5 (follow) and
     * headless status 1 is counted; 5 alone gives the same mode with status 0. Mode 0 returns
     * before previousMode is updated. While turnBackTag is set, none of the per-mode flags below
     * change.
     */
    private fun airAllMode(mode: Short) {
        val tempMode: Int = mode.toInt()
        // bit 7 carries the headless flag, the rest is the flight mode
        if (((tempMode shr 7) and 1) == 1) {
            airHeadMode = mode - 128
            dealHeadModel(1)
        } else {
            airHeadMode = mode.toInt()
            dealHeadModel(0)
        }
        when (airHeadMode) {
            0 -> return
            // Return mode: marks it, cancels with command 0 when the return was not user-started,
            // and forces head mode when isHeadMode is false.
            4 -> {//返航
                val airMode = drone.airMode
                airMode.setReturnBackMode(true)
                if (!turnBackTag) {
                    airBackInstructions(0)
                }
                if (!isHeadMode) {
                    headModes = (headModes.toInt() and 0x80.inv()).toShort()
                    drone.mavLinkSendMessageh501m.sendHeadModel(headModes)//强制改为有头模式
                }
                selectCurrentMode()
                view.setRightFragment(windowsTag, currentMode)
                view.closeAllModeDialog()
            }
            0x0A -> {
            }
            else -> {
                val airMode = drone.airMode
                airMode.setReturnBackMode(false)
            }
        }
        // Each mode flag is set while its mode is reported and cleared otherwise, notifying the
        // view on both edges; confirmation also stops the start watchdog for waypoint, follow and
        // surround.
        if (!turnBackTag) {
            if (airHeadMode == 6) {
                iswayPointFly = true
                currentMode = 5
                cancelModeTime()
            } else {
                if (iswayPointFly) {
                    view.cancelWayPointCallBack(true)
                }
                iswayPointFly = false
            }

            if (airHeadMode == 5) {
                isWithFly = true
                currentMode = 3
                cancelModeTime()
                view.startFollowCallBack(true)
                if (starttingFollow_ht011a) {
                    view.showFollowModeView(2)
                    starttingFollow_ht011a = false
                }
            } else {
                if (isWithFly) {
                    view.cancelFollowCallBack(true)
                }
                isWithFly = false
            }
            if (airHeadMode == 7) {
                isSurroundFly = true
                currentMode = 4
                cancelModeTime()
                view.startSurroundCallBack(true)
                if (starttingSurround_ht011a) {
                    view.showSurroundModeView(3)
                    starttingSurround_ht011a = false
                }
            } else {
                if (isSurroundFly) {
                    view.cancelSurroundCallBack(true)
                }
                isSurroundFly = false
            }
            if (airHeadMode == 14) {//线路模式
                if (!isLineModeFly) {
                    view.startLineModeResult(true)
                }
                isLineModeFly = true
                currentMode = 14
            } else {
                if (isLineModeFly) {
                    view.cleanLineModeMap()
                }
                isLineModeFly = false
            }
            if (airHeadMode == 11) {//火箭模式
                view.rocketModeStarted(true)
                isRocketModeFly = true
                currentMode = 11
            } else {
                if (isRocketModeFly) {
                    view.rocketModeStarted(false)
                }
                isRocketModeFly = false
            }
            if (airHeadMode == 12) {//盘旋模式
                view.circleModeStarted(true)
                isCircleModeFly = true
                currentMode = 12
            } else {
                if (isCircleModeFly) {
                    view.circleModeStarted(false)
                }
                isCircleModeFly = false
            }
            if (airHeadMode == 15) {//全景模式
                view.fullSceneryModeStarted(true)
                isFullSceneryFly = true
                currentMode = 15
            } else {
                if (isFullSceneryFly) {
                    view.fullSceneryModeStarted(false)
                }
                isFullSceneryFly = false
            }
            if (airHeadMode == 1 || airHeadMode == 2 || airHeadMode == 3 || airHeadMode == 8 || airHeadMode == 9 || airHeadMode == 10 || airHeadMode == 128) {
                selectCurrentMode()
            }
            view.setRightFragment(windowsTag, currentMode)
            // Entering return mode opens the rocker, but not while it stays in mode 4.
            if (airHeadMode == 4) {
                if (previousMode == null) {
                    openOrCloseRocker(true)
                }
                if (previousMode != null && previousMode != 4) {
                    openOrCloseRocker(true)
                }
            }
        }
        previousMode = airHeadMode
        view.setairConnectionStatusView(airHeadMode)
    }


    private fun sendReturnBack(type: Int) {
        this.backType = type
        stopTurnBackModeTime()
        handlerRetuanBack.postDelayed(runnableRetuanBack,10)
    }


    private fun sendCancelReturnBack() {
        handlerRetuanBack.removeCallbacksAndMessages(null)
        stopTurnBackModeTime()
        cancelRBHandler.postDelayed(cancelRBRunnable,10)
    }


    private fun stopTurnBackModeTime() {
        handlerRetuanBack.removeCallbacksAndMessages(null)
        cancelRBHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Lock status from motor events: 4 running, 3 stopped, 5 critical. The first block sends the
     * free-head instruction once per stop after a start when isHeadMode is false. View updates are
     * skipped when the status repeats.
     */
    fun setLockStatus(status: Int) {
        if (status == 3 && isMotorStop) {
            if (!isHeadMode && !isMotorStopTag) {
                drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true)
                isHeadMode = false
                isMotorStopTag = true
            }
        } else if (status == 4) {
            isMotorStop = true
            isMotorStopTag = false
        }
        when (status) {
            4 -> {
                if (motorStatus != 4) {
                    view.setTopRotateIcon(true)
                }
                if (turnBackTag) {
                    view.setLockFly(3)
                } else {
                    view.setLockFly(2)
                }
                updateLockConfirmDialog(true)
                if (cancelWaypointLine) {
                    cancelWaypointLine = false
                }
                // Arms unLockRunnable on the first start only, because isUnLockOverTag stays set
                // afterwards.
                if (!isUnLockOverTag) {
                    unLockHandler.removeCallbacks(unLockRunnable)
                    unLockHandler.postDelayed(unLockRunnable,  1500)
                    isUnLockOverTag = true
                }
                if (!isRecordPathTag) {
                    isRecordPathTag = true
                    LogX.e("电机启动")
                    app.mTrackUtil.startOrStopRecordingTrack(true)
                }
            }
            3 ->{
                view.setairConnectionStatusView(1011)
                handlerRetuanBack.removeCallbacksAndMessages(null)
                turnBackDialog?.dismiss()
                downDialog?.dismiss()
                turnBackTag = false
                drone.airMode.setUserReturnBackTag(false)
                downing = false
                if (motorStatus != 3){
                    airBackInstructions(0)
                    view.setTopRotateIcon(false)
                }
                view.setLockFly(1)
                updateLockConfirmDialog(false)
                // Stopping cancels modes and returns once per stop; cancelWaypointLine is cleared
                // on the next start.
                if (!cancelWaypointLine){
                    cancelModeTime()
                    waitHandler.removeCallbacks(waitRBRunnable)
                    airBackInstructions(0)
                    cancelWaypointLine = true
                }
                stopTurnBackModeTime()
                unloackTag = 0
                view.closeAllModeDialog()
                stopRecordPath()
            }
            5 ->{
                if (motorStatus != 5){
                    view.setairConnectionStatusView(105)
                    view.setTopRotateIcon(true)
                    view.setLockFly(5)
                }
            }
            else ->{
            }
        }
        motorStatus = status
    }



    /**
     * Applies the head mode on every fifth call only; the four calls before it are discarded.
     * Example: statuses 1, 1, 1, 1, 0 apply status 0 (head mode on).
     */
    private fun dealHeadModel(status: Int){
        headModelTag++
        if (headModelTag == 5){
            if (status == 0) {
                view.setHeadModel(0)
                isHeadMode = true
            } else {
                view.setHeadModel(1)
                isHeadMode = false
            }
            headModelTag = 0
        }
    }


    /**
     * Creates a fresh Timer and task after cancelling the old ones; callers schedule them. The
     * Timer runs the task on its own thread, which only posts message 114 to the handler.
     */
    private fun startTimerTask() {
        cancelModeTime()
        timer = Timer()
        task = object : TimerTask() {
            override fun run() {
                val message = Message()
                message.what = 114
                mMyHandler.sendMessage(message)
            }
        }
    }


    /**
     * Also resets modeTimeout so the next watchdog counts from zero.
     */
    private fun cancelModeTime() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (task != null) {
            task!!.cancel()
            task = null
        }
        modeTimeout = 0
    }


    /**
     * Mode menu actions: 1 free, 2 waypoint editing, 3 follow setup, 4 surround setup (tutorial
     * first unless turned off), 5 recorded waypoint setup, 6 picture follow, 7 line mode, 10 and
     * 11 type pickers. Other values are ignored.
     */
    override fun setMode(mode: Int) {
        when (mode) {
            1 -> {
                freeMenuMode()
                forwardClickMode = 1
            }
            2 -> {
                wayPointModle()
                forwardClickMode = 2
            }
            3 -> {
                if (airISConnection() && isGPSMode() && !lowBatteryNumber() && airIsBinding() && airIsGpsTest() && airIsFly()) {
                    openFollowMeDialog()
                }
                showSelectModle(false)
            }
            4 -> {
                if (airISConnection() && isGPSMode() && !lowBatteryNumber() && airIsBinding() && airIsGpsTest() && airIsFly()) {
                    if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_SHOW_SURROUND_STUDY", true)) {
                        surroundStudyDialog(context, app.resources.getString(R.string.alretra_603_unlock_dron), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel))
                    } else {
                        openSurroundDialog()
                    }
                }
                showSelectModle(false)
            }
            5 -> {
                if (!iswayPointFly) {
                    resetWaypointStatu()
                    view.showWaypointHisModeView(1)
                }else{
                    val toast = AlretraDroneApplication.application.getString(R.string.h501m_on_waypoint_forbidden)
                    commNotify(toast,1000)
                }
                showSelectModle(false)
            }
            6 -> {
                if (checkCanGZ()) {
                    view.choosePicFollow()
                }
            }
            7 -> {
                if (checkCanLineMode()) {
                    view?.showLineModeView()
                }
            }
            10 -> {
                chooseWaypointType()
                showSelectModle(false)
            }
            11 -> {
                chooseFollowType()
                showSelectModle(false)
            }
            else -> {

            }
        }
    }


    /**
     * The detection-test preference bypasses every check; otherwise the link must also carry
     * video, with a bitrate above 0.
     */
    override fun checkCanGZ(): Boolean {
        if (PreferenceUtils.getPrefBoolean(context, Constants.SHOW_DETECTION_TEST, false)) {
            return true
        }
        return (airISConnection() && isGPSMode() && !lowBatteryNumber() && airIsBinding() && airIsFly()
                && isBiographyNormal())
    }


    override fun checkCanLineMode(): Boolean {
        if (PreferenceUtils.getPrefBoolean(context, Constants.SHOW_DETECTION_TEST, false)) {
            return true
        }
        return (airISConnection() && isGPSMode() && !lowBatteryNumber() && airIsBinding() && airIsFly())
    }


    private fun isBiographyNormal(): Boolean {
        return mGetBitrate > 0
    }


    private fun chooseWaypointType() {
        val chooseWDialog = H501MChooseWaypointTypeDialog(context,
                context.getString(R.string.alretra_501_need_horizontal_dialog_title),
                context.getString(R.string.alretra_501_need_horizontal_dialog_message),
                context.getResources().getString(R.string.alretra_hy007_calibration),
                context.getResources().getString(R.string.cancel), 0)
        chooseWDialog?.show(context as H501MActivity)
        chooseWDialog?.setClicklistener(object : H501MChooseWaypointTypeDialog.OnCommonClickListenerInterface {
            override fun doConfirm(type: Int) {
                if (type == 1) {
                    setMode(2)
                } else {
                    setMode(5)
                }
                chooseWDialog?.dismiss()
            }

            override fun doCancel() {
                chooseWDialog?.dismiss()
            }
        })
    }


    private fun chooseFollowType() {
        val chooseWDialog = H501MChooseFollowTypeDialog(context,
                context.getString(R.string.alretra_501_need_horizontal_dialog_title),
                context.getString(R.string.alretra_501_need_horizontal_dialog_message),
                context.getResources().getString(R.string.alretra_hy007_calibration),
                context.getResources().getString(R.string.cancel), 0)
        chooseWDialog?.show(context as H501MActivity)
        chooseWDialog?.setClicklistener(object : H501MChooseFollowTypeDialog.OnCommonClickListenerInterface {
            override fun doConfirm(type: Int) {
                if (type == 1) {//自动跟随
                    setMode(3)
                } else {//选图跟随
                    setMode(6)
                }
                chooseWDialog?.dismiss()
            }

            override fun doCancel() {
                chooseWDialog?.dismiss()
            }
        })
    }


    /**
     * Mode 3 is the only flight mode accepted for the GPS modes.
     */
    private fun isGPSMode(): Boolean {
        if (airHeadMode != 3) {
            val toast = context.getString(R.string.h501m_start_mode_false)
            commNotify(toast,1000)
            return false
        }
        return true
    }


    /**
     * Shows the certification dialog when the aircraft is not certified, unless it is already on
     * top.
     */
    private fun airIsBinding(): Boolean {
        val airRelayEquipmentCertification = drone.airRelayEquipmentCertification
        if (!airRelayEquipmentCertification.isAirEquipmentCertification()) {
            if (!checkEquipment()) {
                startCDialog()
            }
            return false
        }
        return true
    }


    /**
     * The GPS test flag must be saved as successful; otherwise GPS status is checked and the GPS
     * test dialog opens.
     */
    private fun airIsGpsTest(): Boolean {
        if (!PreferenceUtils.getPrefBoolean(
                        app,
                        Constants.ALRETRA_TEST_GPS_IS_USCCESS,
                        false
                )
        ) {
            checkGPSStatus()
            showSelectModle(false)
            startCheckGpsDialog()
            return false
        }
        return true
    }


    private fun airIsFly(): Boolean {
        val airHeartBeat = drone.airHeartBeat
        if (!airHeartBeat.isMotorStatus()) {
            val stopStr = AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_open_fly)
            commNotify(stopStr,1000)
            return false
        }
        return true
    }


    private fun startCheckGpsDialog() {
        if (!Utils.isForeground(
                        AlretraApplication.getApplication(),
                        "com.dordalix.hbsdrone.dialogs.CheckGPSDialog"
                )
        ) {
            context.startActivity(Intent(context, CheckGPSDialog::class.java))
        }
    }



    private fun checkEquipment(): Boolean {
        return Utils.isForeground(
                app,
                "com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog"
        )
    }

    /**
     * True means flight is blocked because the battery function is off.
     */
    private fun lowBatteryWarning(): Boolean {
        val battery = drone.battery
        if (!battery.isBatteryFunction) {
            val string = context.getString(R.string.h501m_lowe_battery_forbidden)
            commNotify(string, 1000)
            return true
        }
        return false
    }


    /**
     * Below 25 percent shows the level and returns true. The value is from the last battery event,
     * 0 before any.
     */
    fun lowBatteryNumber(): Boolean {
        val battery = airBattery
        if (battery < 25) {
            val string = app.resources.getString(R.string.alretra_battery_notify)
            val format = String.format(string, battery)
            commNotify(format, 1000)
            return true
        }
        return false
    }


    /**
     * true 是正常
     */
    private fun airISConnection(): Boolean {
        // Besides answering, a failed check shows the disconnected notice and hides the mode bar.
        if (!airIsConnection) {
            val string = AlretraApplication.getApplication().resources.getString(R.string.disconnected)
            commNotify(string, 1000)
            showSelectModle(false)
            return false
        } else {
            return true
        }
    }


    /**
     * Joystick data carries 1 when the no-GPS unlock preference is set, else 0.
     */
    private fun getNeedGPS() {
        val needGps = PreferenceUtils.getPrefBoolean(
            app,
            Constants.ALRETRA_NO_GPS_CAN_UNLOCK_H501M, false
        )
        if (needGps) {
            drone.joystick.setIsNeedGPS(1)
        } else {
            drone.joystick.setIsNeedGPS(0)
        }
    }


    /**
     * Waypoint button: empty branches mean a check failed and already showed its notice. When
     * waypoints are already flying it stops every mode unless a return is running.
     */
    private fun beginOrCloseWapPoin() {
        if (Utils.isCameraFastClick(500)) {
            return
        }
        if (!airISConnection()) {
        } else if (!iswayPointFly) {
            if (!isGPSMode()) {
            } else if (!airIsGpsTest()) {
            } else if (!lowBatteryNumber()) {
                if (!airIsBinding()) {
                } else if (!airIsFly()) {
                } else {
                    openWaypoint()
                }
            }

        } else if (!turnBackTag) {
            stopAllMode()
        }
        showSelectModle(false)
    }


    /**
     * 确认后开启航点飞行
     */
    private fun openWaypoint() {
        // Waypoint flight needs a confirmed upload (isSendWaypoint is set by message 130);
        // confirming arms the 5 s watchdog.
        if (isSendWaypoint) {
            var waypointDialog = H501MCommonDialog(
                context,
                context.resources.getString(R.string.alretra_603_waypoint_mode),
                context.getString(R.string.alretra_501_waypoint_dialog_title),
                context.resources.getString(R.string.ok),
                context.resources.getString(R.string.cancel),
                R.drawable.alretra_501_waypoint_dialog_bg, 0
            )
            waypointDialog.show(context as H501MActivity)
            waypointDialog.setClicklistener(object :
                H501MCommonDialog.OnCommonClickListenerInterface {
                override fun doConfirm() {
                    selectMenuItem = 5
                    drone.alretraSendInstructionAirh501m.sendModeInstruction(
                        AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY,
                        true
                    )

                    LogX.e("开启航点")
                    waypointDialog.dismiss()
                    startTimerTask()
                    timer?.schedule(task, 5 * 1000, 1 * 1000)
                }

                override fun doCancel() {
                    waypointDialog.dismiss()
                }

            })

        } else {
            val string = context.getString(R.string.alretra_501_please_send_waypoint)
            commNotify(string, 1000)
        }
    }



    /**
     * 上传航点
     */
    private fun uploadAirPoint() {
        // Uploads the drawn mission. Waypoints farther than MaxRadius_117a (default 300) from the
        // aircraft's map position are collected; if any, a dialog offers delete only, upload all,
        // or delete and upload. Deleting all of them also clears the line. Each upload path
        // cancels the aircraft's previous mission, sends the focus, starts the 500 ms upload
        // watchdog and shows the waiting layer.
        if (setUplaodStatu()) {//true上传
            if (airIsConnection) {
                tempData = app.h501mMission.msgMissionItems
                val size = app.h501mMission.items.size
                if (size > maxWaypoint) {
                    waypointOverMuch()
                } else {
                    val prefInt = PreferenceUtils.getPrefInt(
                        context,
                        "MaxRadius_117a", 300
                    )
                    val tempSize = tempData.size
                    for (i in 0 until tempSize) {
                        // x and y of each mission message are read as latitude and longitude; the
                        // distance is truncated to Int before comparison.
                        val touchedVectorX = tempData[i].x.toString().toFloat()
                        val touchedVectorY = tempData[i].y.toString().toFloat()
                        val distance = Utils.getDistance(
                            airDiffLat,
                            airDiffLon,
                            touchedVectorX.toDouble(),
                            touchedVectorY.toDouble()
                        ).toInt()
                        if (distance > prefInt) {
                            tempList.add(app.h501mMission.items[i])  //超过半径
                        }
                    }

                    if (tempList.size > 0) {
                        val builder = CustomDialog.Builder(context)
                        builder.setMessage(R.string.alretra_501_waypoint_out_of_radius_context)
                        builder.setTitle(R.string.alretra_501_waypoint_out_of_radius_title)
                        builder.setButtonVisibility(true)
                        builder.setPositiveButton(R.string.missiontoolongdialog_forcedelete,
                            DialogInterface.OnClickListener { di, i ->
                                if (tempList.size == tempData.size) {
                                    clearWaypointLine()
                                    app.h501mMission.removeWaypoints(tempList);

                                } else {
                                    cleanRaduusTag = true
                                    app.h501mMission.removeWaypoints(tempList);
                                }
                                deleteTempList()
                                setUplaodStatu()
                                di.dismiss()
                            })

                        builder.setNegativeButton(R.string.alretra_501_waypoint_out_of_radius_retain,
                            DialogInterface.OnClickListener { di, i ->
                                drone.mavLinkSendMessageh501m.sendCancelWaypoint()//取消航点任务
                                sendGuideFocus()
                                app.h501mMission.sendMissionToAPM(drone);
                                view.showWaitDialogLay(true)
                                deleteTempList()
                                mWaypointHandler.removeCallbacks(mWaypointRunnable)
                                mWaypointHandler.postDelayed(mWaypointRunnable, 500)
                                setUplaodStatu()
                                di.dismiss()

                            })
                        builder.setDeleteAndSubmitButton(R.string.alretra_mission_dialog_delete_submit,
                            DialogInterface.OnClickListener { di, i ->
                                drone.mavLinkSendMessageh501m.sendCancelWaypoint()//取消航点任务
                                if (tempList.size == tempData.size) {
                                    clearWaypointLine()
                                    app.h501mMission.removeWaypoints(tempList);

                                } else {
                                    cleanRaduusTag = true
                                    app.h501mMission.removeWaypoints(tempList);
                                }

                                sendGuideFocus()
                                deleteTempList()
                                app.h501mMission.sendMissionToAPM(drone);
                                view.showWaitDialogLay(true)
                                mWaypointHandler.removeCallbacks(mWaypointRunnable)
                                mWaypointHandler.postDelayed(mWaypointRunnable, 500)
                                setUplaodStatu()
                                di.dismiss()
                            })
                        val dialog = builder.create()
                        dialog.show(context as H501MActivity)
                        builder.setCancelable(false)

                    } else {
                        drone.mavLinkSendMessageh501m.sendCancelWaypoint()//取消航点任务
                        sendGuideFocus()
                        app.h501mMission.sendMissionToAPM(drone);
                        view.showWaitDialogLay(true)
                        deleteTempList()
                        mWaypointHandler.removeCallbacks(mWaypointRunnable)
                        mWaypointHandler.postDelayed(mWaypointRunnable, 500)
                        setUplaodStatu()
                    }
                }

            } else { //没连接
                val string =
                    AlretraApplication.getApplication().resources.getString(R.string.disconnected)
                commNotify(string, 1000)
            }
        }

    }


    /**
     * 上传航点前对焦点
     */
    private fun sendGuideFocus() {
        // Sends the focus point shifted back into aircraft coordinates by adding the GPS
        // difference, at DefaultHeight_117a (default 30); with no focus it sends zeros.
        val altitude = PreferenceUtils.getPrefInt(app, "DefaultHeight_117a", 30)

        if (app.localLatLon.focusLat != 0.0 && app.localLatLon.focusLon != 0.0) {
            val focusLat = ParameterUtil.add(
                app.localLatLon.focusLat,
                drone.locationGPS.differenceLat
            )
            val focusLon = ParameterUtil.add(
                app.localLatLon.focusLon,
                drone.locationGPS.differenceLon
            )
            drone.mavLinkSendMessageh501m.sendFocus(focusLat.toFloat(), focusLon.toFloat(), altitude.toFloat())
        } else {
            drone.mavLinkSendMessageh501m.sendFocus(0f, 0f, 0f)
        }

    }


    /**
     * Clears both working lists after a dialog choice or a direct upload.
     */
    private fun deleteTempList() {
        tempList.clear()
        tempData.clear()
    }


    /**
     * 切换自由模式
     */
    private fun freeMenuMode() {
        // Free mode stops every running mode and opens the rocker; the right panel switches only
        // while motors are stopped.
        currentMode = 1
        selectMenuItem = 1
        stopAllMode()
        showSelectModle(false)
        openOrCloseRocker(true)
        val motorStatus = drone.airHeartBeat.isMotorStatus
        if (!motorStatus) {
            view.setRightFragment(windowsTag, 1)
        }

    }


    /**
     * 航线模式
     */
    private fun wayPointModle() {
        // Waypoint editing needs the map, so the camera view is swapped out first; the rocker is
        // hidden unless its type keeps it shown.
        setUplaodStatu()
        commNotify(app.resources.getString(R.string.alretra_501_notify_map_szie),1500)

        if (windowsTag == 2) {
            switchPlay()
        }
        if (rockType != 2 && rockType != 4) {
            openOrCloseRocker(false)
        }
        currentMode = 2
        selectMenuItem = 2
        val motorStatus = drone.airHeartBeat.isMotorStatus
        if (!motorStatus) {
            view.setRightFragment(windowsTag, 2)
        }
        showSelectModle(false)
    }


    /**
     * Sends a stop for each active mode flag; the watchdog is cancelled first so it cannot report
     * a failure afterwards.
     */
    private fun stopAllMode() {
        cancelModeTime()
        modeTimeout = 0
        if (isWithFly) {
            followCommand(0)
        }
        if (isSurroundFly) {
            sendSurroundModeStop()
        }
        if (iswayPointFly) {
            cancelWaypointMode()
        }
        if (isLineModeFly) {
            sendShowLineStop()
        }
    }



    /**
     * 隐藏模式底部图标，以及模式下的第二级menu
     */
    private fun closeAllMenu() {
        showSelectModle(false)
        view.hintRockmapSecondeView()
        view.dismissRightOption()
    }


    /**
     * 控制模式底部图标的显示与隐藏
     */
    private fun showSelectModle(show: Boolean) {
        selectModleShowing = show
        view.showSelectModle(show)
        view.showRightMapHistoryView(show)
    }


    /**
     * Applies only while H501MActivity is in front, so background events leave the saved toggle
     * unchanged.
     */
    private fun openOrCloseRocker(show: Boolean) {
        if (Utils.isForeground(context, "com.dordalix.hbsdrone.alretra501M.H501MActivity")) {
            isToggleOpen = show
            view.openOrCloseRocker(show)
        }
    }


    /**
     * 恢复活动open 状态
     */
    private fun openOrCloseRockerOnresume(show: Boolean) {
        isToggleOpen = show
        view.openOrCloseRocker(show)
    }


    /**
     * 上传航点任务
     */
    private fun sendWayPoint() {
        // Upload button: ignored while flying waypoints or within 1.2 s; the GPS test check is
        // skipped when DEV_IGNORE_WAYPOINT_CONTROL is set.
        closeAllMenu()

        if (airISConnection()) {
            if (!iswayPointFly) {
                if (Utils.isCameraFastClick(1200)) {
                    return
                }
                if (DEV_IGNORE_WAYPOINT_CONTROL) {
                    uploadAirPoint()
                } else {
                    if (airIsGpsTest()) {
                        uploadAirPoint()
                    }
                }
            }
        }
        showSelectModle(false)
    }


    /**
     * 返航取消

     */
    private fun leftTurnBack() {
        // Return button while flying: mode 10 offers to cancel the landing, no user return offers
        // the return options, and a user return offers to cancel it.
        if (!airISConnection()) { //测试网络链接
        } else if (airIsFly()) {
            if (airHeadMode == 10) { //当前是降落状态
                val title = context.getString(R.string.h501m_cancal_down_back)
                val message = context.getString(R.string.h501m_cancal_down_back_sure_message)
                downCancel(true, title, message, 0)
            } else if (!turnBackTag) {
                val title = context.getString(R.string.alretra_turn_back)
                val message = context.getString(R.string.alretra_air_returnback_up_point)
                returnBackDialog(title, message, R.drawable.alretra_501_turnback_dialog_bg)
            } else {
                val title = context.getString(R.string.alretra_cancal_turn_back)
                val message = context.getString(R.string.alretra_cancal_turn_back_sure_message)
                turnBackOrCancelBack(true, title, message, 0)
            }
        }
        showSelectModle(false)
    }


    // ------------------------ 解锁start----------------------------

    private fun setLockClick() {
        // Lock button: needs link and certification, refreshes sensor notices, then offers unlock
        // when motors are stopped or the return menu when they run.
        if (!airISConnection()) {
            return
        }
        if (!isEquipmentCertification()) {
            return
        }
        userCheckSensorStatus()
        Constants.ALRETRA_LOCK = false
        Constants.ALRETRA_UNLOCK = false

        if (!drone.airHeartBeat.isMotorStatus) {
            doUnlock()
        } else if (drone.airHeartBeat.isMotorStatus) {
            leftTurnBack()
        }

    }


    private fun doUnlock() {
        isLock = true
        setIsUnLockDialog(
            context,
            app.resources.getString(R.string.alretra_603_unlock_dron),
            context.resources.getString(R.string.ok),
            context.resources.getString(R.string.cancel)
        )

    }


    /**
     * 没gps的时候  强制解锁显示
     */
    fun forceFlyTips() {
        // Offered when GPS is weak: takeoff still sends unlock if the battery function allows it.
        var takeOffDialog = H501MCommonDialog(
            context,
            context.resources.getString(R.string.alretra_501_no_gps_dialog_title),
            context.getString(R.string.alretra_501_no_gps_dialog_connect),
            context.resources.getString(R.string.alretra_501_no_gps_dialog_take_off),
            context.resources.getString(R.string.alretra_501_no_gps_dialog_give_up),
            R.drawable.alretra_501_gps_dialog_bg,
            0
            )
        takeOffDialog.show(context as H501MActivity)
        takeOffDialog.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                if (!lowBatteryWarning()) {
                    sendUnLock(true)
                }
                takeOffDialog.dismiss()
            }

            override fun doCancel() {
                takeOffDialog.dismiss()
            }

        })
    }


    /**
     * Confirm sends unlock or lock depending on isLock. Unlock with the no-GPS preference set and
     * weak GPS is refused; otherwise weak GPS leads to the forced takeoff dialog and good GPS
     * unlocks if the battery allows. A failed certification check sends nothing.
     */
    private fun setIsUnLockDialog(context: Context, message: String, confirmTitle: String, cancelTitle: String) {
        isLockConfirmDialog = IsLockConfirmDialog(context, message, confirmTitle, cancelTitle)
        isLockConfirmDialog?.show(context as H501MActivity)
        isLockConfirmDialog?.setClicklistener(object : IsLockConfirmDialog.ClickListenerInterface {
            override fun doConfirm() {
                if (isEquipmentCertification()) {
                    var isCanUnlock = false
                    var noGpsNoUnlock: Boolean? = PreferenceUtils.getPrefBoolean(context, Constants.ALRETRA_NO_GPS_CAN_UNLOCK_H501M, false)
                    if (!drone.airGPS.isGpsSignalGood && noGpsNoUnlock!!) {
                        commNotify(context.getString(R.string.alretra_501_no_gps_dialog_title), 1000)
                    } else {
                        if (isLock) {
                            this@H501MPresenter.selectUnLock = true
                            unloackTag = 0
                            val airGPS = drone.airGPS
                            if (!airGPS.isGpsSignalGood) {//定位不好 ,提示强制飞行
                                forceFlyTips()
                                unloackTag = 0
                            } else {
                                //定位好
                                isCanUnlock = !lowBatteryWarning()//判断电量是否足够飞行，不可以解锁时提示

                                if (isCanUnlock) {
                                    sendUnLock(true)
                                }
                            }
                        } else {
                            LogX.e("======发送上锁的命令=============")
                            unloackTag = 0
                            sendUnLock(false)
                        }
                    }
                }
                isShowLockDialog = false
                isLockConfirmDialog?.dismiss()
            }

            override fun doCancel() {
                this@H501MPresenter.selectUnLock = false //解锁的dialog中点击取消，不发送解锁
                isShowLockDialog = false
                isLockConfirmDialog?.dismiss()
            }
        })
    }


    /**
     * A direct link (type 0) uses the aircraft certification, other types the relay certification.
     * When uncertified and motors are stopped, the certification dialog opens and the lock dialog
     * closes. Returns false while disconnected.
     */
    fun isEquipmentCertification(): Boolean {
        var isCertification = false
        if (airIsConnection) {
            if (drone.airConnectionStatus.connectionType == 0) {
                isCertification = drone.airRelayEquipmentCertification.isAirEquipmentCertification
                if (!isCertification) {
                    if (motorStatus == 3) {
                        val getCTip = checkEquipment()
                        if (!getCTip) {
                            startCDialog()
                            isLockConfirmDialog?.dismiss()
                        }
                    }
                }
            } else {
                //图传中继模式
                isCertification = drone.airRelayEquipmentCertification.isRepeaterEquipmentCertification
                if (!isCertification) {
                    if (motorStatus == 3) {
                        val getCTip = checkEquipment()
                        if (!getCTip) {
                            startCDialog()
                            isLockConfirmDialog?.dismiss()
                        }
                    }
                }
            }
        }
        return isCertification
    }


    /**
     * The foreground check skips starting it when it is already on top, and SINGLE_TOP reuses an
     * instance that is on top.
     */
    private fun startCDialog() {
        if (!Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog")) {
            var certificationDialog = Intent(context, EquipmentCertificationDialog::class.java)
            certificationDialog.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(certificationDialog)
        }
    }


    /**
     * Keeps the lock dialog in step with the motors: a start turns it into a lock prompt, a stop
     * turns it back into unlock.
     */
    private fun updateLockConfirmDialog(isLock: Boolean) {
        if (isLock) {
            if (isLockConfirmDialog != null && isLockConfirmDialog!!.isShowing) {
                isLockConfirmDialog!!.setContextTitle(app.resources.getString(R.string.alretra_603_lock_dron))
                this.isLock = false
            }
        } else {
            if (isLockConfirmDialog != null && isLockConfirmDialog!!.isShowing) {
                isLockConfirmDialog!!.setContextTitle(app.resources.getString(R.string.alretra_603_unlock_dron))
                this.isLock = true
            }
        }

    }



    /**
     * Weak-GPS return: confirming starts an automatic return type 2.
     */
    private fun turnBack() {
        val dialog = H501MCommonDialog(
                context, context.resources.getString(R.string.alretra_501_no_gps_dialog_title),
                context.getString(R.string.alretra_501_turn_back_dialog_gps_weak),
                context.resources.getString(R.string.alretra_501_turn_back_auto_manually),
                context.resources.getString(R.string.alretra_501_turn_back_manually),
                R.drawable.alretra_501_gps_dialog_bg, 0
        )
        dialog.show(context as H501MActivity)
        dialog.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                startReturnBack(2)
                dialog.dismiss()
            }

            override fun doCancel() {
                dialog.dismiss()
            }
        })
    }


    /**
     * Tag 1 lands with command 1 and marks downing; any other tag starts a return of that type.
     * The link is checked at confirm time.
     */
    private fun returnBackDialog(title: String, message: String, image: Int) {
        val dialog = H501MReturnBackDialog(
                context, title, message,
                context.resources.getString(R.string.ok), context.resources.getString(R.string.cancel),
                image
        )
        dialog.show(context as H501MActivity)
        dialog.setClicklistener(object : H501MReturnBackDialog.OnCommonClickListenerInterface {
            override fun doConfirm(tag: Int, isFaster: Boolean) {
                if (this@H501MPresenter.airIsConnection) {
                    if (tag == 1) {
                        unloackTag = 0
                        isLock = false
                        downing = true
                        airBackInstructions(1)
                    } else {
                        startReturnBack(tag)
                    }


                } else {
                    val mTipmsg = app.resources.getString(R.string.disconnected)
                    commNotify(mTipmsg, 1000)
                }
                dialog.dismiss()
            }

            override fun doCancel() {
                dialog.dismiss()
            }
        })
    }


    /**
     * isTurnBack false starts a return (type 0 with good GPS, otherwise the weak-GPS dialog); true
     * cancels the running return. leftTurnBack calls it with true.
     */
    private fun turnBackOrCancelBack(isTurnBack: Boolean, title: String, message: String, image: Int) {
        turnBackDialog = H501MCommonDialog(
                context, title, message,
                context.resources.getString(R.string.ok), context.resources.getString(R.string.cancel),
                image, 0
        )
        turnBackDialog?.show(context as H501MActivity)
        turnBackDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                if (!isTurnBack) {//未在返航中
                    if (this@H501MPresenter.airIsConnection) {
                        val airHeartBeat = drone.airHeartBeat
                        if (airHeartBeat.isMotorStatus) {
                            if (drone.airGPS.isGpsSignalGood) {
                                startReturnBack(0)
                            } else {
                                turnBack()
                            }
                        } else {
                            val message = app.resources.getString(R.string.alretra_501_open_fly)
                            commNotify(message, 1000)
                            turnBackDialog?.dismiss()
                            return
                        }
                    }
                } else {
                    stopReturnBack()
                }
                turnBackDialog?.dismiss()
            }

            override fun doCancel() {
                turnBackDialog?.dismiss()
            }
        })

    }


    /**
     * Confirming cancels the landing with command 0.
     */
    private fun downCancel(isTurnBack: Boolean, title: String, message: String, image: Int) {
        downDialog = H501MCommonDialog(
                context, title, message,
                context.resources.getString(R.string.ok), context.resources.getString(R.string.cancel),
                image, 0
        )
        downDialog?.show(context as H501MActivity)
        downDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                airBackInstructions(0)
                downDialog?.dismiss()
            }

            override fun doCancel() {
                downDialog?.dismiss()
            }
        })

    }



    /**
     * Enables the upload button when the mission has items and returns that state.
     */
    private fun setUplaodStatu(): Boolean {
        if (app.h501mMission.isEmpty()) {
            view.setUplaodStatu(false)
            return false
        } else {
            view.setUplaodStatu(true)
            return true
        }
    }



    override fun setBearing(mBearing: Float) {
        bearing = mBearing
    }


    /**
     * Refreshes wifi details and maps RSSI to a level 0 to 4 while connected. Example: -60 dBm
     * lies in -55 to -75, so level 3; a positive reading falls to 0. Throws when the wifi service
     * returns no connection info.
     */
    private fun wifiInfo() {
        wifiManager = AlretraApplication.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiInfo = wifiManager?.connectionInfo
        addressIp = Utils.intToIp(wifiManager?.connectionInfo?.ipAddress!!)
        mBSSID = wifiInfo?.bssid
        level = wifiInfo?.rssi!!
        drone.airPhoneBSSID.phoneBSSID = mBSSID
        drone.airPhoneBSSID.phoneMAC = wifiInfo?.macAddress
        val airConnection = drone.airConnectionStatus.isAirConnection
        var wifiStrlevel = "0"
        if (!airConnection) {
            view.setWifiState(0, mBSSID)
        } else {
            when {
                level >= -55 && level <= 0 -> {
                    view.setWifiState(4, mBSSID)
                    wifiStrlevel = "4"
                }
                level < -55 && level >= -75 -> {
                    view.setWifiState(3, mBSSID)
                    wifiStrlevel = "3"
                }
                level < -75 && level >= -85 -> {
                    view.setWifiState(2, mBSSID)
                    wifiStrlevel = "2"
                }
                level < -85 && level >= -100 -> {
                    view.setWifiState(1, mBSSID)
                    wifiStrlevel = "1"
                }

                else -> {
                    view.setWifiState(0, mBSSID)
                }
            }
        }
        app.mTrackUtil.setAirWifiSignal(level)
        app.mTrackUtil.airWifiSignalStr = wifiStrlevel
    }


    /**
     * Checks that a GPS device exists and that its provider is on, showing a notice otherwise.
     */
    private fun checkGPSStatus() {
        //check GPS status
        if (Utils.hasGPSDevice(context)) {
            locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager//获得LocationManager引用
            // 判断GPS模块是否开启，如果没有则提示
            if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_GPS_dont_opoen), 1500)
            }
        } else {
            commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_no_gps_drvier), 1200)
        }
    }


    /**
     * Switches camera mode only when not recording.
     */
    private fun videoOrPic() {
        if (drone.airMode.isRecord) {
            // 录像中不切换影像模式
            if ("H501M" == drone.airBaseParameters.airSelectMode) {
            }
        } else {
            if (isPhotoGraph) {
                view.setCameraType(2)//录像模式
                isPhotoGraph = false
                drone.mavLinkSendMessageh501m.sendRecordingMode()
            } else {
                view.setCameraType(1)//拍照模式
                isPhotoGraph = true
                drone.mavLinkSendMessageh501m.sendPhotographMode()
            }
        }
    }


    /**
     * Starts the capture path: requests SD status, resets its flags and runs
     * zhuapaiRecTimeRunnable now.
     */
    private fun checkSDMemory() {
        drone.mavLinkSendMessageh501m.sendSDCardRequestd()
        zhuapaiplaying = false
        photoVideoTime = 0
        zhuapainoEnoughSDC = false
        zhuapaiRecTimeHandler.postDelayed(zhuapaiRecTimeRunnable, 0)
    }


    //Action
    override fun option(tools: Common.EditorTools) {
        // Editor toolbar actions. Each tool first clears the item detail and mission selection.
        // Rocker-related tools return early for rocker types 2 and 4, which keep the rocker shown.
        currentEditorTool = tools
        view.removeItemDetail()
        mission?.clearSelection()
        when (tools) {
            Common.EditorTools.NONE -> {
                closeAllMenu()
            }
            Common.EditorTools.alretraHead -> {
                setAlretraHead()
            }
            Common.EditorTools.STOP_ALLMODE//停止
            -> {
                stopAllMode()
            }
            Common.EditorTools.ROCKER//摇杆
            -> {
                if (rockType == 2 || rockType == 4) {
                    return
                }
                isToggleOpen = !isToggleOpen
                openOrCloseRocker(isToggleOpen)
            }
            Common.EditorTools.MODE//模式
            -> {
                selectModleShowing = !selectModleShowing
                showSelectModle(selectModleShowing)

            }
            Common.EditorTools.DRAW//开始绘制
            -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
                view.isGestureDetection(true)
                setUplaodStatu()
            }
            Common.EditorTools.MARKER//创建航点
            -> {
                if (rockType == 2 || rockType == 4) {
                    return
                }
                openOrCloseRocker(false)
            }
            Common.EditorTools.POLY
            -> {
                view.isGestureDetection(true)
            }
            Common.EditorTools.TRASH//删除
            -> {
                if (rockType == 2 || rockType == 4) {
                    return
                }
                openOrCloseRocker(false)
            }
            Common.EditorTools.UnLock//解锁
            -> {
                setLockClick()
            }
            Common.EditorTools.TRASHAll//删除航点
            -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
                resetWaypointStatu()
            }
            Common.EditorTools.StartWaypoint//开始航点
            -> {
                beginOrCloseWapPoin()
            }
            Common.EditorTools.uploadWaypoint//发送航点
            -> {
                sendWayPoint()
            }
            Common.EditorTools.LIGHTHOUSE//灯塔
            -> {
                if (rockType == 2 || rockType == 4) {
                    return
                }
                openOrCloseRocker(false)
            }
            Common.EditorTools.PreviewPic//预览照片
            -> {
                if ("H117A" == airName) {
                    cameraPreviewPic()
                } else if ("H211A" == airName) {
                    cameraPreviewPic()
                } else if ("Zino-A" == airName) {
                    cameraPreviewPic()
                }
            }
            Common.EditorTools.selectPhotoVideo//照片与视频
            -> if (drone.airConnectionStatus.isAirConnection) {
                startPhotoOrVideo()
            } else {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.disconnected), 1000)
            }
            Common.EditorTools.videoOrPic//录像与拍照
            -> if (drone.airConnectionStatus.isAirConnection) {
                videoOrPic()
            } else {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.disconnected), 1000)
            }
            Common.EditorTools.showModeDialog//显示模式对话框
            -> {
                // In line mode the button toggles between recovery (status 1) and pause (status
                // 2); otherwise it shows the panel of the active mode, surround first.
                if (isLineModeFly) {
                    if (drone.airMode.lineModeBean.status == 1) {
                        sendShowLineRecover()
                    } else if (drone.airMode.lineModeBean.status == 2) {
                        //悬停
                        sendShowLineSuspend()
                    }
                } else {
                    view.hintLeftRightView(true)
                    openOrCloseRocker(true)
                    if (isSurroundFly) {//环绕模式
                        view.showSurroundModeView(3)
                    } else if (isWithFly) { //跟随模式
                        view.showFollowModeView(2)
                    } else if (iswayPointFly) {//航点模式
                        view.showWaypointModeView()
                    }
                }
            }
            else -> {
            }
        }
    }


    private fun resetWaypointStatu() {
        deleteAllWaypoint()
        setisSendWaypoint(false)
    }


    //===============================================拍照录像======================================================

    private fun startPhoto() {
        // Shows the waiting layer, hides it 30 ms later, plays the shutter sound and sends the
        // photo command; without an SD card only the notice shows.
        if (drone.sdCardStatus.isSdcardStatus) {
            showWaitingVideo(true)
            showWaitHandler.postDelayed(showWaitRunnable, 30)
            Utility.playSoundSystemCameraClick(app)
            drone.mavLinkSendMessageh501m.sendPhotograph()
        } else {
            noSdcardNotifyShow()
        }
    }


    private fun cameraPreviewPic() {
        val intent = Intent()
        intent.setClass(AlretraApplication.getApplication(), PhotoManagerActivity::class.java)
        context.startActivity(intent)
        showSelectModle(false)
    }


    /**
     * Resets the record attempt counter and removes pending record posts.
     */
    private fun cancelRecTimeRunnable() {
        photoVideoTime = 0
        recTimeHandler.removeCallbacksAndMessages(null)
        requestSdStatus = false
    }


    /**
     * Photo/video button: requests SD status, and video also needs certification. It then resets
     * the flags, shows the waiting layer, starts the 8 s countdown and runs recTimeRunnable 10 ms
     * later.
     */
    private fun startPhotoOrVideo() {
        drone.mavLinkSendMessageh501m.sendSDCardRequestd()
        if (isPhotoGraph) {

        } else {
            if (!isEquipmentCertification()) return
        }
        playing = false
        photoVideoTime = 0
        noEnoughSDC = false
        showWaitingVideo(true)
        resetTimeOut10s()
        recTimeHandler.removeCallbacks(recTimeRunnable)
        recTimeHandler.postDelayed(recTimeRunnable, 10)
    }


    private fun showWaitingVideo(show: Boolean) {
        //显示等待对话框
        view.showWaitDialogLay(show)
        //等待时禁用拍摄按钮
        view.enableCameraPhotosOrVideo(!show)
    }

    /**
     * Reacts to recording start and stop: the record timer shows only in camera view, and the
     * countdown is cancelled when the state changes.
     */
    private fun setIsRecording() {
        if (drone.airMode.isRecord) {

            if (windowsTag == 1) {
                view.showRecTime(false)
            } else {
                view.showRecTime(true)
            }
            view.setCameraType(3)//录像中
            isPhotoGraph = false
            if (!forwardRecord) {
                //取消10s计时
                cancelTimer10()
            }
            forwardRecord = true
        } else {
            view.showRecTime(false)
            if (forwardRecord) {
                cancelTimer10()
            }

            forwardRecord = false
            view.setAlretraCameraRecTime("00:00:00")
            if (!isPhotoGraph) {
                view.setCameraType(2)
            } else {
                view.setCameraType(1)
            }

        }
    }

    /**
     * Photo mode takes a picture and ends the countdown; video mode stops recording (with repeats)
     * or starts it, recording in isStoping which state the countdown waits for.
     */
    private fun setPhotosOrVideo() {
        if (isPhotoGraph) {
            //取消10s计时
            cancelTimer10()
            startPhoto()
        } else {
            if (drone.airMode.isRecord) {
                isStoping = false
                stopVideoTime = 0
                endRecodVideo()
                sendStopVideoCount = 0
                sendStopVideoHandler.postDelayed(sendStopVideoRunnable, 0)
            } else {
                isStoping = true
                startRecodVideo()
            }
        }
    }


    private fun startRecodVideo() {
        sendRequesSDcardStatus++
        if (sendRequesSDcardStatus >= 2) {
            sendRequesSDcardStatus = 0
            drone.mavLinkSendMessageh501m.sendSDCardRequestd()
        }
        drone.mavLinkSendMessageh501m.sendRecordingBegin()
        Utility.playSound(app, R.raw.recording)
    }


    private fun endRecodVideo() {
        drone.mavLinkSendMessageh501m.sendRecordingStop()
        Utility.playSound(app, R.raw.recording)
        drone.mavLinkSendMessageh501m.sendSDCardRequestd()
    }



    /**
     * Stops the record loop and the waiting layer and discards the countdown; onFinish is called
     * directly and does nothing.
     */
    private fun cancelTimer10() {
        cancelRecTimeRunnable()
        showWaitingVideo(false)
        if (myCountDownTimer10s != null) {
            myCountDownTimer10s!!.cancel()
            myCountDownTimer10s!!.onFinish()
            myCountDownTimer10s = null
        }
    }


    /**
     * Restarts an 8 s countdown ticking each second.
     */
    private fun resetTimeOut10s() {
        if (myCountDownTimer10s != null) {
            myCountDownTimer10s!!.cancel()
            myCountDownTimer10s = null
        }
        myCountDownTimer10s = MyCountDownTimer10s(8000, 1000)
        myCountDownTimer10s!!.start()
    }


    fun commNotify(message: String, duration: Int) {

        AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), message, duration)
    }


    private fun stopRecordPath() {
        if (isRecordPathTag) {
            isRecordPathTag = false
            app.mTrackUtil.startOrStopRecordingTrack(false)
        }
    }


    /**
     * Disconnects, closes and unbinds the service, then forgets both characteristics.
     */
    private fun removeBle() {
        if (null != bluetoothService) {
            if (bluetoothService != null) {
                bluetoothService!!.disconnect()
            }
            if (bluetoothService != null) {
                bluetoothService!!.close()
            }
            context.unbindService(mServiceConnection)
            bluetoothService = null
        }
        characteristic = null
        mNotifyCharacteristic = null
    }


    /**
     * Releases what the presenter started. It must run once: a second unregisterReceiver call
     * throws IllegalArgumentException.
     */
    override fun destroy() {

        stopRecordPath()
        removeBle()
        if (bluetoothService != null) {
            context.unbindService(mServiceConnection)
            bluetoothService = null
        }


        val relayHeartBeat: RelayHeartBeat = drone.relayHeartBeat

        relayHeartBeat.setModelName("")
        dismisDialog()

        mMyHandler.removeCallbacksAndMessages(null)
        if (drone != null && drone.events != null) {
            drone.events.removeDroneListener(this)
        }

        handlerRetuanBack.removeCallbacksAndMessages(null)

        context.unregisterReceiver(mGattUpdateReceiver)
        mBleDisConHandler.removeCallbacksAndMessages(null)

        app.bluetoothNotify.receiveTimeNotify = false
        app.bluetoothNotify.isDataValid = false
        app.bluetoothNotify.isReceiveMsg = false
        val hT009IsConnection = false

        val commonStatus: CommonStatus = drone.commonButtonStatus
        commonStatus.setHT009IsConnection(hT009IsConnection)

        cancelTimer10()
        sendStopVideoHandler.removeCallbacksAndMessages(null)
        wifiHandler.removeCallbacksAndMessages(null)

        app.cameraFocus.disable()

        app.mGuide.disable()

        cancelGuideFocus()

        drone.events.removeDroneListener(this)
        mSyncBleHandler.removeCallbacks(mSyncBleRunnable)
        mConnBleHandler.removeCallbacks(mConnBleRunnable)
        mBleConnHandler.removeCallbacks(mBleConnRunnable)
        disConStopRecordHander.removeCallbacksAndMessages(null)

        connTimeOutHandler.removeCallbacks(connTimeOutRunnable)
        app.stopVideoplayer()


        Constants.UNLOCK_TAG = 0

        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LAT, 0f)
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LON, 0f)

        autopilotVerHandler.removeCallbacks(autopilotVerRunnable)
        mWaypointHandler.removeCallbacks(mWaypointRunnable)

        cancelRBHandler.removeCallbacks(cancelRBRunnable)
        waitHandler.removeCallbacks(waitRBRunnable)
        mUnLockHandler.removeCallbacks(mUnLockRunnable)

        calibHandler.removeCallbacks(calibRunnable)
        recTimeHandler.removeCallbacks(recTimeRunnable)
        maxHeightLimitHander.removeCallbacksAndMessages(null)

        cancelTimer10()

        cancelModeTime()

        Constants.ALRETRA_ACTIVITY_EXIT_TAG = 0
        isShowCalibration = false

        drone.events.removeDroneListener(this)
        unLockHandler.removeCallbacks(unLockRunnable)
        isFirstConnection = false
        requestSdStatus = false
        firstNoSdcard = false
        stopTurnBackModeTime()
        sensorStatusResetHander.removeCallbacksAndMessages(null)
        cloudErrorHander.removeCallbacksAndMessages(null)
        cloudHander.removeCallbacksAndMessages(null)
        dealCoudHandler.removeCallbacksAndMessages(null)
        linePreHandler.removeCallbacksAndMessages(null)

        System.gc()
    }


    /**
     * Centres both sticks using the saved remote model (default 2).
     */
    fun reSetRocke() {

        val remoteModel = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "H501M_SETTING_REMOTE_MODEL", 2)
        drone.joystick.setRockerRightValue(
            0f,
            0f,
            remoteModel,
            drone.joystick.isJoystickMode
        )
        drone.joystick.setRockerLeftValue(
            0f,
            0f,
            remoteModel,
            drone.joystick.isJoystickMode
        )
    }


    fun closeLeftSelectModeDialog() {
        view.dismissModeDialog()
    }


    /**
     * Starts the preview loop with the given parameters.
     */
    override fun sendShowLinePre(article: Float, speed: Float, distance: Float) {

        this.article = article
        this.speed = speed
        this.distance = distance
        isLinePreing = true
        linePreHandler.postDelayed(linePreRunable, 0)

    }


    override fun reEditLine() {
        isLinePreing = false

    }


    /**
     * Ends the preview loop and arms the 8 s start check.
     */
    override fun sendShowLineStart() {

        isLinePreing = false
        drone.mavLinkSendMessageh501m.sendShowLineStart()
        dealType = "LineModeStart"
        cutDownHandler.postDelayed(cutDownRunable, 8000)

    }


    override fun sendShowLineStop() {
        drone.mavLinkSendMessageh501m.sendShowLineStop()
        dealType = "LineModeStop"
        cutDownHandler.postDelayed(cutDownRunable, 8000)


    }


    override fun sendShowLineSuspend() {
        drone.mavLinkSendMessageh501m.sendShowLineSuspend()

    }


    override fun sendShowLineRecover() {
        drone.mavLinkSendMessageh501m.sendShowLineRecover()

    }



    override fun sendRocketStart() {
    }


    override fun sendRocketDistance(distance: Int) {
        val height = distance.toFloat()
        LogX.e("设置高度" + height)
        drone.mavLinkSendMessageh501m.sendRocketDistance(height)
    }


    /**
     * Converts two corners into origin plus width and height. Example: (10,20) to (110,80) sends
     * 10, 20, 100, 60.
     */
    override fun sendRocketPosition(x: Int, y: Int, x2: Int, y2: Int) {
        LogX.e("设置矩形框        " + x + "   " + y + "    " + x2 + "   " + y2)
        drone.mavLinkSendMessageh501m.sendRocketPosition(
                x.toFloat(),
                y.toFloat(),
                x2 - x.toFloat(),
                y2 - y.toFloat()
        )
    }


    override fun sendRocketStop() {
        LogX.e("一飞冲天结束")
        dealType = "RockeStop"
        cutDownHandler.postDelayed(cutDownRunable, 8000)
        drone.mavLinkSendMessageh501m.sendRocketStop()
    }


    override fun toSettingCamera() {

    }


    override fun start() {

    }


    override fun sendCircleStart() {

    }


    override fun sendCircleTurn(type: Int) {
        LogX.e("设置环绕拍摄方向" + type)
        drone.mavLinkSendMessageh501m.sendCircleTurn(type)
    }


    override fun sendCirclePosition(x: Int, y: Int, x2: Int, y2: Int) {
        drone.mavLinkSendMessageh501m.sendCirclePosition(
                x.toFloat(),
                y.toFloat(),
                x2 - x.toFloat(),
                y2 - y.toFloat()
        )
    }


    override fun sendCircleStop() {
        dealType = "CircleStop"
        cutDownHandler.postDelayed(cutDownRunable, 8000)
        drone.mavLinkSendMessageh501m.sendCircleStop()
    }


    override fun sendFullSceneryStart() {

    }


    override fun sendFullSceneryStop() {

        drone.mavLinkSendMessageh501m.sendFullSceneryStop()
    }


    override fun sendFullSceneryAngle(angle: Float) {
        drone.mavLinkSendMessageh501m.sendFullScenerySetAngle(angle)
    }


    override fun sendFullScenerySpeed(speed: Float) {
        drone.mavLinkSendMessageh501m.sendFullScenerySetSpeed(speed)
    }


    fun updateLineModeMap(mLat: Double, mLon: Double) {
        view.updateLineModeMap(mLat, mLon)
    }


    /**
     * Requests the gimbal version when unknown and retries once a second.
     */
    fun getClondVesion() {
        val mBat = drone.airBaseParameters
        if ("" == mBat.getCloudVersion()) {
            drone.mavLinkSendMessageh501m.sendAutopilotVer()
            cloudVersionHandler.postDelayed(cloudVersionRunnable, 1000)
        }

    }



    /**
     * Shows the gimbal error at most once until cloudErrorRun re-enables it.
     */
    private fun showCloudError() {

        if (canShowCError) {
            canShowCError = false
            val message = context.getString(R.string.h_cloud_error)
            commNotify(message, 1000)
        }


    }


    /**
     * Switches to recording mode and starts recording when an SD card is present and nothing is
     * recording.
     */
    private fun originalityVideo(isAdd: Boolean) {
        val currentStatus = drone.sdCardStatus
        if (currentStatus.isSdcardStatus) {
            if (!drone.airMode.isRecord) {

                drone.mavLinkSendMessageh501m.sendRecordingMode()
                isPhotoGraph = false
                startPhotoOrVideo()
            }
        }

    }


    /**
     * Posts message 111 each second with the whole seconds left; onFinish does nothing, so the
     * timeout is detected from the ticks. With 8000 ms and 1000 ms ticks it reports whole seconds
     * counting down from 7.
     */
    inner class MyCountDownTimer10s(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            val m = Message()
            val bundle = Bundle()
            bundle.putLong("msg", millisUntilFinished / 1000)
            m.data = bundle
            m.what = 111
            mMyHandler.sendMessage(m)
        }
        override fun onFinish() {
        }
    }


    private inner class MaxHeightLimitRun : Runnable {

        override fun run() {
            canShowLimitHeight = true
        }
    }


    private inner class SensorStatusRun : Runnable {
        override fun run() {
            checkSensorStatus()
        }
    }


    /**
     * Runs message-coded work on the handler's looper and drops messages once the activity has
     * been collected; posted Runnables bypass this check.
     */
    inner class MyHandler(activity: Activity) : Handler() {
        private val mActivityReference: WeakReference<Activity> = WeakReference(activity)

        /** The presenter this handler belongs to (the calibration dialog's cancel acts on it). */
        val presenter: H501MPresenter
            get() = this@H501MPresenter

        override fun handleMessage(msg: Message) {
            if (mActivityReference.get() != null) {
                // Heartbeat: marks the link up each time. On the first heartbeat after connecting
                // it syncs time, base values and parameters, requests the autopilot version only
                // while it is empty, and requests the gimbal version on gimbal models.
                if (msg.what == MSGWHAT.WHAT_134) {
                    val airGPS = drone.airGPS
                    airGPSNum = airGPS.gpsNumber
                    this@H501MPresenter.airIsConnection = true
                    val airConnectionStatus = drone.airConnectionStatus
                    airConnectionStatus.setAirConnection(true)

                    if (!isFirstConnection) {
                        //同步时间
                        drone.mavLinkSendMessageh501m.sendSysTime()

                        drone.airHeartBeat.requestAirBaseValue()
                        //同步参数
                        drone.mavLinkSendMessageh501m.sendRequestParamList()
                         if("" != drone.airBaseParameters.autopilotVer){
                             if (drone.airBaseParameters.autopilotVer == "") {
                                 autopilotVerHandler.removeCallbacks(autopilotVerRunnable)
                                 autopilotVerHandler.postDelayed(autopilotVerRunnable, 100)
                             }
                         }else{
                             autopilotVerHandler.removeCallbacks(autopilotVerRunnable)
                             autopilotVerHandler.postDelayed(autopilotVerRunnable, 100)
                         }
                         if("H117A" == airName ||"H211A" == airName ||"Zino-A" == airName ){
                             getClondVesion()
                         }
                        isFirstConnection = true
                    }

                    if (airGPSNum == 0) {
                        app.localLatLon.setLocalGPSNumber(0.0)
                    }

                } else if (msg.what == 114) {
                    // Watchdog tick: on the third tick the selected mode is checked and a failure
                    // notice plus cancel is sent if it is not active; earlier ticks stop the
                    // watchdog once the mode is active.
                    modeTimeout++

                    if (modeTimeout == 3) {
                        if (selectMenuItem == 4) {
                            if (!this@H501MPresenter.isSurroundFly) {
                                commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_surround_mode_failed_to_open),1000)
                                starttingSurround_ht011a = false
                                cancelSurround()

                            }
                        } else if (selectMenuItem == 3) {
                            if (!this@H501MPresenter.isWithFly) {
                                commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_follow_mode_failed_to_open),1000)
                                starttingFollow_ht011a = false
                                followCommand(0)
                            }
                        } else if (selectMenuItem == 5) {
                            if (!this@H501MPresenter.iswayPointFly) {
                                commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_waypoint_mode_failed_to_open),1000)
                               cancelWaypointMode()
                                view.startWaypointHisResult(false)
                            }
                        }
                        cancelModeTime()
                        modeTimeout = 0
                    } else {
                        if(selectMenuItem == 4)
                            if (this@H501MPresenter.isSurroundFly) {
                                cancelModeTime()
                            }
                        if(selectMenuItem ==3)
                            if (this@H501MPresenter.isWithFly) {
                                cancelModeTime()
                            }
                        if(selectMenuItem ==5)
                            if (this@H501MPresenter.iswayPointFly) {
                                cancelModeTime()
                            }
                    }
                } else if (msg.what == MSGWHAT.WHAT_BLE_RECONNECT) {
                    if (bluetoothService != null)
                        bluetoothService!!.disconnect()
                    connAutoBle()
                } else if (msg.what == 120) {
                    // Activation retries: stop once data started and is valid; otherwise call
                    // startBle again, up to five times.
                    if (isBleStart && app.bluetoothNotify.isDataValid()) {
                        mBleConnHandler.removeCallbacks(mBleConnRunnable)
                        this@H501MPresenter.bleRegisterTime = 0
                    } else {
                        repetitiveActivationTag++
                        if (repetitiveActivationTag <= 5)
                            startBle()
                        else {
                            repetitiveActivationTag = 0
                            mBleConnHandler.removeCallbacks(mBleConnRunnable)
                            this@H501MPresenter.bleRegisterTime = 0
                        }
                    }

                } else if (msg.what == MSGWHAT.BLECONN) {
                    bleautoConnect(2)

                } else if (msg.what == 121) {
                    app.bluetoothNotify.setReceiveMsg(true)
                    return
                } else if (msg.what == MSGWHAT.WHAT_128) {
                    // Both motor edges copy the current aircraft map position as the home
                    // reference.
                    setLockStatus(3)
                    airDiffHomeLat = airDiffLat
                    airDiffHomeLon = airDiffLon
                } else if (msg.what == MSGWHAT.WHAT_129) {
                    airDiffHomeLat = airDiffLat
                    airDiffHomeLon = airDiffLon
                    setLockStatus(4)
                } else if (msg.what == MSGWHAT.WHAT_138) {
                    setLockStatus(5)
                } else if (msg.what == MSGWHAT.WHAT_130) {
                    // Upload success: enables waypoint flight, saves the mission and reports
                    // success.
                    mWaypointHandler.removeCallbacks(mWaypointRunnable)
                    setisSendWaypoint(true)
                    LogX.e("发送成功航点")
                    view.showWaitDialogLay(false)
                    commNotify(context.getString(R.string.tip_send_successfully),1000)
                    app.h501mMission.saveWaypointData(drone)
                    view.uploadWaypointHisResult(true)

                }else if(msg.what == 141) {
                    mWaypointHandler.removeCallbacks(mWaypointRunnable)
                    view.showWaitDialogLay(false)
                    commNotify(context.getString(R.string.tip_send_fail),1000)
                    view.uploadWaypointHisResult(false)

                }
                else if (msg.what == 8) {

                    // Bitrate value computed as getBitrate() * 8 / 1024 in integer math, for
                    // example 2560 gives 20; a positive value marks the link as carrying video.
                    wifiInfo()
                    mGetBitrate = app.videoplayer.getBitrate() * 8 / 1024
                    if (mGetBitrate > 0) {
                        view.setFragmentBgStatus(true, windowsTag)
                    } else {
                        view.setFragmentBgStatus(false, windowsTag)
                    }
                } else if (msg.what == 111) {
                    // Countdown tick: done when the recording state matches isStoping; otherwise
                    // at 1 s or less left the timeout notice shows.
                    val time_silen = msg.data.getLong("msg");
                    if (this@H501MPresenter.isStoping == drone.airMode.isRecord) {
                        cancelTimer10()
                    } else {
                        if (time_silen <= 1) {
                            commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_setting_relay_timeout_notify),1000)
                            cancelTimer10()
                        }
                    }
                } else if (msg.what == MSGWHAT.WHAT_140) {
                    rockisEquipmentHandler.postDelayed(rockisEquipmentRunnable, 200)
                } else if (msg.what == MSGWHAT.WHAT_143) {
                    showGPSWeekHandler.postDelayed(showGPSWeekRunnable, 500)
                } else if (msg.what == MSGWHAT.WHAT_144){
                    view.setSrroundAriRadiusDataShow(drone.airMode.surroundMode.surroundRadiu,drone.airMode.surroundMode.surroundSpeek)
                    if (drone.airMode.surroundMode.surroundStatus == 4){
                        view.surroundSuspend(true)
                    }else{
                        view.surroundSuspend(false)
                    }
                }else if(msg.what == MSGWHAT.WHAT_145){
                    // Calibration timeout: the failure text depends on which calibration was
                    // requested.
                    if (calibrationType == 1) {
                        commNotify(context.getString(R.string.alretra_calibration_failed),1000)
                    } else {

                        commNotify(context.getString(R.string.h501m_horizontal_calibration_false),1000)

                    }
                    if (horizontalDialog != null)
                        horizontalDialog!!.dismiss()
                    horizontalDialog = null
                    canHorizontalCHandler.removeCallbacksAndMessages(null)
                    showWaiting(false, "")
                }else if (msg.what == MSGWHAT.CALIBRATION_HORIZONTAL) {
                    setCompassCalibration(2)
                    return
                } else if (msg.what == MSGWHAT.CALIBRATION_VERTICAL) {
                    setCompassCalibration(3)
                    return
                } else if (msg.what == MSGWHAT.CALIBRATION_OVER) {
                    setCompassCalibration(1)
                    return
                } else if (msg.what == MSGWHAT.WHAT_142) {
                    showHorizontalDialog()

                } else if (msg.what == MSGWHAT.WHAT_139) {
                    // Opens the compass dialog on the activity with the current status unless
                    // calibration already finished; creation errors are printed and ignored.
                    if (calibrationStatus != 1) {
                        try {
                            calibrationCompass = H501MCalibrationCompass(context)
                            calibrationCompass?.setOnKeyListener(calibrationCompass?.keylistener)
                            calibrationCompass?.setCalibrationTag(calibrationStatus)
                            calibrationCompass?.show(context as Activity)
                            calibrationCompass?.setCalibrationClicklistener(H501MCalibrationCompass.OnClickListenerInterface {
                                dismissCalibration()
                            })
                            isShowCalibration = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        dismissCalibration()
                    }
                    calibHandler.removeCallbacks(calibRunnable)

                } else if (msg.what == MSGWHAT.WHAT_112) {
                    // Unlock tick: after seven ticks the landing mark clears and the loop stops.
                    unloackTag++
                    if (unloackTag >= 7) {
                        downing = false
                        mUnLockHandler.removeCallbacks(mUnLockRunnable)
                        unloackTag = 0
                    }
                    return
                }
                else if (msg.what == MSGWHAT.WHAT_118) {
                    // Upload timeout: the seventh tick reports failure and clears the upload flag;
                    // success (130) or failure (141) removes the loop first.
                    sendWaypointTime++
                    LogX.e("sendWaypointTime:$sendWaypointTime")
                    if (sendWaypointTime >= 7) {
                        sendWaypointTime = 0
                        mWaypointHandler.removeCallbacks(mWaypointRunnable)
                        setisSendWaypoint(false)
                        view.sendWayPointResult(false)
                        view.showWaitDialogLay(false)
                        commNotify(context.getString(R.string.tip_send_fail),1000)
                        view.uploadWaypointHisResult(false)
                    }
                    return

                }
            }
        }
    }
}
