package com.dordalix.hbsdrone.alretra117S

import android.bluetooth.BluetoothGattCharacteristic
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.location.LocationManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.IBinder
import com.MAVLink.common.msg_mission_item
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.dialogs.AlternateCustomDialog
import com.dordalix.hbsdrone.dialogs.CheckSDCardDialog
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog
import com.dordalix.hbsdrone.dialogs.StatusListDialog
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.focus.H501MFocusMarker
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.focus.FocusMarkerGoogle
import com.dordalix.hbsdrone.alretra501M.view.widgets.BackConfirmDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCalibrationCompass
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.CToast
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService

/**
 * Presenter for the H117S screen. It serves the contract's view and also receives drone events
 * through AlretraDroneInterfaces.OnDroneListener, so state here is changed from both sides.
 */
class H117SPresenter(override val context: Context, override val view: H117SContract.View, private val drone: AlretraDrone):H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    /**
     * Null until a GATT characteristic is assigned. Any write or notify setup must check it first.
     */
    private var mNotifyCharacteristic: BluetoothGattCharacteristic? = null
    private var characteristic: BluetoothGattCharacteristic? = null

    private var mSingleThreadExecutor: ExecutorService? = null

    /**
     * Null until Wi-Fi details are read. mBSSID and addressIp are kept as separate nullable
     * strings and may be null independently.
     */
    var wifiInfo: WifiInfo? = null

    private var isShowCalibration = false
    private var isCalibrationWrong = false        //指南针是否疑似故障
    private var bleConnected = false // 是否已经连接蓝牙
    private var isBleStart = false // 蓝牙连接服务是否已启动
    /**
     * Null until the service connection delivers a binder. It should be cleared again on
     * disconnect so stale calls are not made.
     */
    private var bluetoothService: H501MBluetoothLeService? = null
    private var mBlcCount = 0//补偿触发延时
    private var showAlternateBack = false//视距内返航中，点击视距外返航，弹框是否显示

    /**
     * Counts poll cycles, not milliseconds. It should be reset whenever a mode change is
     * confirmed.
     */
    private var modeTimeout = 0
    private var turnBackTag = false//去航点前是否发送了返航命令
    private var cancelWaypoint = 0//取消返航，是否处于航点
    private var currentEditorTool: Common.EditorTools? = null
    private var isForce = 0
    private var flySerialNumber = 0//飞行序列号
    /**
     * Handler() with no arguments binds to the Looper of the thread that builds the presenter.
     * Every val handler below is created at construction, so the presenter must be built on a
     * thread that has a Looper, such as the main thread, or the constructor throws.
     */
    private val changeRecordACkStartHandler = Handler()
    /**
     * This runnable is posted on the handler declared just above. Remove it on that same handler,
     * because removeCallbacks only affects the queue it was posted to.
     */
    private val changeRecordACkStartRunnable = object : Runnable {
        override fun run() {
        }
    }
    var isMotorStop = false//电机停转的提示
    var lowbatterTag30s = false//低电量返航
    var lowbatterTag15s = false//低电量降落
    var lowbatterTag10 = false//低电量停转
    var lowbatterTag20s = false
    var lowbatterTag40s = false//电机停转

    private var isRecordPathTag = false//是否记录rc路径并播放声音内容 以及 RC、RC录制、航点、航点编辑 内容
    override var isCircleModeFly: Boolean = false
    override var isDetectionMode: Boolean = false
    override var iswayPointFly: Boolean = false//是否是航点飞行
    override var isRocketModeFly: Boolean = false
    override var isLineModeFly: Boolean = false
    override var isSurroundFly = false
    override var isWithFly: Boolean = false
    override var isFullSceneryFly: Boolean = false
    override var isFullSceneryCam: Boolean = false
    private var isUnLockOverTag = false//解锁完成

    override var isFirstConnection: Boolean = false

    var isStaticRockerOpen = false
    var isMotorStopTag = false//电机转动
    override var isHeadMode = false
    /**
     * Kept as a Short to match how the value is exchanged. Widening it means converting at each
     * use.
     */
    override var headModes: Short = 0
    //video
    override var userRequestFormatSDcard = false
    private var waitChangeRecordACK = false
    private var waitChangePhontoACK = false
    private var airGPSNum = 0
    private var phoneGPSNumber = 0f
    override var needFormatSDCardTag = false//是否需要显示格式化界面
    private var selectUnLock = false//是否已弹框选择过三个状态
    private var timeRunnableIsStart = false
    //live Video
    private var videoPlayerBitrate = 0
    internal var isOpenLeft = false
    override var needGetSrroundRadio: Boolean = false
    override var isIntoCameraPre: Boolean = false


    /**
     * Every pending runnable on these main-thread handlers keeps the presenter reachable. All of
     * them should be removed when the view is destroyed.
     */
    internal val handlerRetuanBack = Handler()
    private val runnableRetuanBack = object : Runnable {
        override fun run() {
        }
    }
    internal val cancelRBHandler = Handler()
    private val cancelRBRunnable = object : Runnable {
        override fun run() {
        }
    }

    internal val delayStartRCPathHandler = Handler()
    private val delayStartRCPathRunnable = object : Runnable {
        override fun run() {
        }
    }
    internal val delayStopRCPathHandler = Handler()
    private val elayStopRCPathRunnable = object : Runnable {
        override fun run() {
        }
    }

    /**
     * Only 0 and 1 have a meaning here. Any other value matches neither selection mode.
     */
    override var forwardClickMode = 0//0表示反选(航点的时候在轨迹外边) 1 表示正选(航点的时候在轨迹上)
    /**
     * Null means nothing is staged. A non-null list holds imported mission items kept for a
     * repeated operation and should be cleared once used.
     */
    internal var tempData: MutableList<msg_mission_item>? = null//重复操作时，暂存导入数据

    var needSoundBatteryOld = false//是否需要发送低电量提示(用于判断低电量/无人机低电量)

    internal var addressIp:String?=null

    var isToggleOpen: Boolean = true

    override var isSendWaypoint = false

    private var task: TimerTask? = null


    override var isChangeSurroundFollow = false //判断是否在跟方式切换

    private var isFirstDisConnectRelay = false

    private var fwCheckCount = 0                     //请求飞控版本号次数

    /**
     * The starting count for the battery check is 5. Whatever decrements it should reset it before
     * a new check.
     */
    private var illegaleBatCheckLong = 5

    internal val changePhotoACkStartHandler = Handler()
    private val changePhotoACkStartRunnable = object : Runnable {
        override fun run() {
        }
    }

    private var userTouchCancelBack = false//用户点击了取消返航

    /**
     * -1 is neither of the two directions, so it marks that no direction has been chosen yet.
     */
    override var circleTurn = -1//转圈的方向  顺时针为0 逆时针为1
    override var fullScenerySetAngle = 0.toFloat()
    override var fullScenerySetSpeed = 0.toFloat()

    override var rotate: Float = 0.toFloat()
    override var speed: Float = 0.toFloat()
    override var level: Int = 0
    override var bearing: Float = 0.toFloat()
    override var dist: Float = 0.toFloat()

    var needSoundXudian = false       //是否播放续航前往xx点语音
    override var surroundLat = 0.0   //环绕飞行用到的航点
    override var surroundLon = 0.0

    var needVoice=false
    var needVoice2=false
    private var bleDataTimeOut: Int = 0

    override var timer: Timer? = null

    /**
     * Counts repeat activations. 0 means none has occurred yet.
     */
    override var repetitiveActivationTag: Int = 0
    var selectModleShowing = false//是否正在显示模式选择

    var toAlternatePointOnBack = false//是否返航到备降点

    /**
     * Only the three listed values are meaningful. Code that sets it should reset it to 0 once the
     * dialog outcome has been handled.
     */
    var windowsTag = 0   //0 isDefault 1为选择模型失败 2模型选择框取消
    private var checkFKUpdate = false


    private var remoteTypeChange = false//切换摇杆,播放语音
    /**
     * The cast runs at construction. It throws ClassCastException unless the application object is
     * a AlretraDroneApplication.
     */
    val app = context.applicationContext as AlretraDroneApplication
private var isFaster = false//执行加速操作

    var relayDisconn = false//引导模式下面断开数传及变声

    private val DEV_DEVELOPER_MODE = false
    /**
     * This follows DEV_DEVELOPER_MODE. While that is false, this is false too.
     */
    private val DEV_IGNORE_WAYPOINT_CONTROL = if (DEV_DEVELOPER_MODE) true else false

    /**
     * The value counts ticks. It is not a duration, so slowing the send rate means raising it.
     */
    internal var commAllTime = 1//固定频率  避免频繁发送数据

    override var mission: H501MMission? = null

    override var isZH: Boolean = false

    private var isClickHisWaypoint = false
    /**
     * Tells apart the first drift calculation from later ones. diffLat and diffLon are only
     * meaningful after the first computation has run.
     */
    private var isFirstComputeDiffer = false//是否第一次计算漂移距离
    private var diffLat = 0.0
    private var diffLon = 0.0
    private var mAirLat = 0.0
    private var mAirLon = 0.0
    private var airHeight = 0f//飞机高度

    /**
     * Both markers are nullable. Each stays null until the matching map type is shown.
     */
    var aMapCameraFocus: H501MFocusMarker? = null
    var gMapCameraFocus: FocusMarkerGoogle? = null

    /**
     * Only the three listed values are meaningful. The head-mode fields relate to the airframe
     * type recorded here.
     */
    var headModelTag = 0//  0多旋翼  1 双云台  2 固定翼


    var fallDataStr: String? = null
    var lowpowerDown = false     //电量过低了引导下降

    internal var mCheckSDCardDialog: CheckSDCardDialog? = null

    private var selectMenuItem = -1
    /**
     * 0 means no radius adjustment has been applied.
     */
    override var cSurroundRadio = 0           //圆形环绕飞行半径调整

    internal var mBSSID: String? = null

    var showingForceFlyTips = false

    private var disConnectionTip: String? = null
    /**
     * Starts as true, so the AMap focus marker is the one in use until this flips. Only one of the
     * two focus markers below is expected to be live at a time.
     */
    private var isAmap = true//默认是高德地图

    private val alternateHandler = Handler()
    private var alternateRun = object : Runnable {
        override fun run() {
        }
    }

    /**
     * Null means no return type has been chosen yet. Read it with a null check rather than
     * assuming a default.
     */
    private var backType: Int? = null

    internal val USBConHandler = Handler()
    private val USBConRunnable = object : Runnable {
        override fun run() {
        }
    }
    override var reCordRate = 0
    internal var appVersion: String? = null

    /**
     * The countdown starts at 3 seconds. Code that counts it down should restore it before the
     * next return.
     */
    internal var backTimer = 3         //回收返航倒计时 s
    var needShowStatusList = false
    /**
     * The value counts sends, not milliseconds. 1 means the command goes out once per click.
     */
    var sendBackTimer = 1                //点击返航按钮发的持续时间，用返回发几次控制
    var sendDownTimer = 1                //点击降落按钮发的持续时间，用返回发几次控制
    val backdelayHandler = Handler()
    private val backdelayRunnable = object : Runnable {
        override fun run() {
        }
    }

    var appRunning = false
    var alternateTimer = 0

    private var airBattery = 0
    private var airDiffLat = 0.0
    private var airDiffLon = 0.0
    private var airDistance = 0.0
    private var airHeadMode = 0
    private var airIsConnection = false
    private var airRadius = 0.0
    private var alternateCancelTime = 0
    private var angle = 0
    private var article = 0f
    private var backConform: BackConfirmDialog.Builder? = null
    private var backConformShowing = false
    private var beginCheckForbid = false
    private var bleIsRecordStatus = false
    private var bleRegisterTime = 0
    private var builder: CustomDialog.Builder? = null
    private var builderBackToAlternate: AlternateCustomDialog.Builder? = null
    private var calibrationCompass: H501MCalibrationCompass? = null
    private var calibrationStatus = 0
    private var canPark = false
    private var cancelWaypointLine = false
    private var checkingIllegalBattery = false
    private var cleanRaduusTag = false
    private var clockCount = 0
    private var cloud_servo_raw = 0
    private var commRunnableStatus = 0
    private var connTimeOutTag = 0
    private var connectionUUID: String? = null
    private var distance = 0f
    private var downConform: BackConfirmDialog.Builder? = null
    private var downConformShowing = false
    private var downDialog: H501MCommonDialog? = null
    private var downing = false
    private var firstNoSdcard = false
    private var forbidCount = 0
    private var formatDialog: H501MCommonDialog? = null
    private var homeLat = 0.0
    private var homeLng = 0.0
    private var horizontalDialog: H501MCommonDialog? = null
    private var horizontalTime = 0
    private var ifFirstMylocation = false
    private var isErrorDrone = false
    private var isLinePreing = false
    private var isLock = false
    private var isLockConfirmDialog: IsLockConfirmDialog? = null
    private var isShowLockDialog = false
    private var locationManager: LocationManager? = null
    private var lowbatterTag15H507A = false
    private var mCToast: CToast? = null
    /**
     * Nullable so it is registered only once BLE work starts. Unregistering it twice, or when it
     * was never registered, throws.
     */
    private var mGattUpdateReceiver: BroadcastReceiver? = null
    private var needBackCorfirm = false
    private var onAltBackRestartHome = false
    private var output_raw = 0
    /**
     * Null until a mode is first recorded. This keeps "no previous mode" distinct from mode 0.
     */
    private var previousMode: Int? = null
    private var readyShowStatusList = false
    private var requestingSDC = 0
    private var sendWaypointTime = 0
    private var sensorCount = 0
    private var sensorRunStart = false
    private var showFWUpdate = false
    private var showdingSurroudnDialog = false
    private var startingRCP = false
    private var starttingFollow_ht011a = false
    private var starttingSurround_ht011a = false
    private var statusCount = 0
    private var statusDialog: StatusListDialog? = null
    private var steering_servo_raw = 0
    private var stopVideoTipsDialog: CustomDialog.Builder? = null
    private var stopingRCP = false
    private var stoppingRecode = false
    private var syncBleTime = 0
    private var timeTag = 0
    private var turnBackDialog: H501MCommonDialog? = null
    private var unLockOver = false
    private var unloackTag = 0
    private var videoSingle = 0
    private var wifiManager: WifiManager? = null
    private var yunTaiTimerTag = false
    private val aSoundByte: Byte = 0
    private val tSoundByte: Byte = 0
    private var mGetBitrate = 0
    private var calibrationType = 0
    private val maxWaypoint = 0
    private var batteryFunctionTemp = false
    private var openFaile: String? = null
    private var airName: String? = null
    private var mMyHandler: MyHandler? = null
    private var sendCloudDelay = 0L
    private var cloudHander: Handler? = null
    private var cloudRun: Runnable? = null
    private var chooseFollowType = 0
    private var chooseSurroundType = 0
    private var currentMode = 0
    private val mUnLockHandler = Handler()
    private val mUnLockRunnable = object : Runnable {
        override fun run() {
        }
    }
    private var rockType = 0
    /**
     * Android calls these callbacks on the main thread. They may therefore touch the main-thread
     * handlers and view state directly.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }
    /**
     * The timeout runnable must be removed when a connection succeeds. Otherwise it fires against
     * a live link.
     */
    private val connTimeOutHandler = Handler()
    private val connTimeOutRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val mBleConnHandler = Handler()
    private val mBleConnRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val mConnBleHandler = Handler()
    private val mConnBleRunnable = object : Runnable {
        override fun run() {
        }
    }
    /**
     * Posting this runnable more than once without first removing it queues duplicate runs.
     */
    private val mSyncBleHandler = Handler()
    private val mSyncBleRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val mBleDisConHandler = Handler()
    private val mBleDisConRun = object : Runnable {
        override fun run() {
        }
    }
    private val canHorizontalCHandler = Handler()
    private val canHorizontalCRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val calibHandler = Handler()
    /**
     * Unlike the val runnables, this one is assigned later. Any removeCallbacks call with it must
     * check for null first.
     */
    private var calibRunnable: Runnable? = null
    private val needUpdateFKHandler = Handler()
    private val needUpdateFKRunnable = Runnable { }
    private val stopRelaySetClodHandler = Handler()
    private val stopRelaySetClodRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val rockisEquipmentHandler = Handler()
    private val rockisEquipmentRunnable = Runnable { }
    private val showGPSWeekHandler = Handler()
    private val showGPSWeekRunnable = Runnable { }
    private val batteryUnTrueRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val autopilotVerHandler = Handler()
    private val autopilotVerRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val relayBaseDataHandler = Handler()
    private val relayBaseDataRunnable = object : Runnable {
        override fun run() {
        }
    }
    private var canShowLimitHeight = false
    /**
     * This handler is nullable and not created at construction. It has to be assigned, on a thread
     * with a Looper, before the runnable below can be posted.
     */
    private var maxHeightLimitHander: Handler? = null
    private var maxHeightLimitRun = object : Runnable {
        override fun run() {
        }
    }
    private var firstwayPointOver = false
    /**
     * Same rule as the other nullable handlers: assign it before posting, and null-check it before
     * removing callbacks on teardown.
     */
    private var wayPointOverHander: Handler? = null
    private var wayPointOverRun = object : Runnable {
        override fun run() {
        }
    }
    private var waiBaStatusHander: Handler? = null
    private var waiBaStatusRun = object : Runnable {
        override fun run() {
        }
    }
    private var oneKeyStatusHander: Handler? = null
    private var oneKeyStatusRun = object : Runnable {
        override fun run() {
        }
    }
    private var sensorStatusHander: Handler? = null
    private var sensorStatusRun = object : Runnable {
        override fun run() {
        }
    }
    private var sensorStatusResetHander: Handler? = null
    private var sensorStatusResetRun = object : Runnable {
        override fun run() {
        }
    }
    private var SENSOR_CANSHOW = false
    private val showWaitHandler = Handler()
    private val showWaitRunnable = object : Runnable {
        override fun run() {
        }
    }
    /**
     * Created on demand, like the other nullable handlers. Teardown must remove this runnable
     * before the screen goes away, or a pending notice can fire afterward.
     */
    private var lowBatteryNotifyHandler: Handler? = null
    private var lowBatteryNotifyRun = object : Runnable {
        override fun run() {
        }
    }
    private var checkMapTypeTimes = 0
    private var notifyHander: Handler? = null
    private var notifyRun = object : Runnable {
        override fun run() {
        }
    }
    private var disConUpdateHander: Handler? = null
    private var disConUpdateRun = object : Runnable {
        override fun run() {
        }
    }
    private var disConStopRecordHander: Handler? = null
    private var disConStopRecordRun = object : Runnable {
        override fun run() {
        }
    }
    private var motorStatus = 0
    private val waitHandler = Handler()
    private val waitRBRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val unLockHandler = Handler()
    private val unLockRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val mWaypointHandler = Handler()
    private val mWaypointRunnable = object : Runnable {
        override fun run() {
        }
    }
    /**
     * The list reference never changes. Callers clear and refill it, so holding a reference to it
     * sees later changes.
     */
    private val tempList = ArrayList<H501MMissionItem>()
    private val wifiHandler = Handler()
    private val wifiRunnable = object : Runnable {
        override fun run() {
        }
    }
    private var currentCMode_oldV = 0
    private val cameraTimeOutHandler = Handler()
    private val cameraTimeOutRunnable = object : Runnable {
        override fun run() {
        }
    }
    private var linePreHandler: Handler? = null
    private val linePreRunable = object : Runnable {
        override fun run() {
        }
    }
    private var dealType: String? = null
    private var cutDownHandler: Handler? = null
    private val cutDownRunable = object : Runnable {
        override fun run() {
        }
    }
    private val cloudVersionHandler = Handler()
    private val cloudVersionRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val checkSDCardHandler = Handler()
    private val checkSDCardRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val calibrationExceptionRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val commRunnable = object : Runnable {
        override fun run() {
        }
    }
    private val sendSpeedSetHandler = Handler()
    private val sendSpeedSetRunnable = object : Runnable {
        override fun run() {
        }
    }
    private var illegalStr: String? = null
    private var hType = 0
    private val getDCRadioHandler = Handler()
    private val runnablegetDCRadio = object : Runnable {
        override fun run() {
        }
    }

}
