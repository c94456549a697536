package com.dordalix.hbsdrone.alretra501M

import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ServiceConnection
import android.location.LocationManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import com.MAVLink.common.msg_mission_item
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.focus.H501MFocusMarker
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.focus.FocusMarkerGoogle
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCalibrationCompass
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.CToast
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.util.Timer
import java.util.TimerTask

class H501MPresenter
    (private val view: H501MContract.View, activity: Activity, tag: Int?) : H501MContract.Presenter,
    AlretraDroneInterfaces.OnDroneListener {
    // The context comes from the view when the presenter is built, so it is tied to that view's
    // lifetime.
    private val context: Context = view.getViewContext()
    private var mAirLat //升高起飞点纬度
            = 0.0
    private var mAirLon //升高起飞点经度
            = 0.0
    private val drone: AlretraDrone
    private var downDialog //岁问提示是否下降框
            : H501MCommonDialog? = null
    private var turnBackDialog
            : H501MCommonDialog? = null

    private var mCToast: CToast? = null

    private var airHeight //飞机当前的高度
            = 0f
    private var airRadius //飞机距离Home点的距离
            = 0.0
    private var airHeadMode //飞头模式
            = 0
    private var airGPSNum //卫星个数
            = 0
    private var airDistance //飞行的总距离
            = 0.0
    private var airDiffLat //起飞点与飞机当前点    纬度只差
            = 0.0
    private var airDiffLon //起飞点与飞机当前点    经度只差
            = 0.0
    private var airDiffHomeLat //起飞点与Home点   纬度只差
            = 0.0
    private var airDiffHomeLon //起飞点与Home点   经度只差
            = 0.0
    private var airBattery //飞机当前的电量
            = 0
    // Starts as false, so the aircraft is treated as locked until an unlock is confirmed.
    private var isLock = false //解锁的状态，默认为未解锁
    private var selectUnLock //正在解锁中，默认为false
            = false
    private var isWithFly //正在跟随中
            = false
    // Starts as false, so no switching is handled during swipe-left or while the guide screen is
    // showing.
    private var neadDeal = false //判断是否需要处理信步切换。左滑操作，以及展示引导界面时，默认为不处理

    //是否正在飞往航点
    private var iswayPointFly = false

    //校准的状态
    private var isShowCalibration = false //默认没有进入校准模式

    //是否按下 飞控 按钮
    private var isHeadMode = false
    private var isOpenLeft = false //左按钮飞控，默认为false
    private var timer: Timer? = null
    private var task: TimerTask? = null
    // Stays null until the first mode change is recorded, so any restore has to cover the case
    // where there is no earlier mode.
    private var previousMode //记录前一个飞行模式
            : Int? = null
    // The aircraft sound state and the jump mode state are vals fixed at 0, so nothing in this
    // class can change them.
    private val aSoundByte //飞机声音开关的状态
            : Byte = 0
    private val tSoundByte //跳跃模式开关的状态
            : Byte = 0
    private var lowbatterTag10 = false //用来判断低电量
    private var lowbatterTag20s = false //用来判断低电量,进入跟随或航线模式后启动
    private var lowbatterTag30s = false //用来判断低电量,进入跟随或航线模式后启动
    private var lowbatterTag40s = false //用来判断低电量,进入跟随或航线模式后启动
    private var lowbatterTag15s = false //用来判断低电量,进入跟随或航线模式后启动
    private var lowbatterTag15H507A = false //用来判断低电量,进入跟随或航线模式后启动
    private var rece507AData //遥控状态
            = 0
    private var windowsTag
            = 0

    private var selectMenuItem //标记选择哪个菜单
            = 0

    private var mGetBitrate //获得的码率
            = 0
    private var headModelTag //判断是否点击头模式，点击头模式未生效时，不可点击返回键
            = 0
    private var currentEditorTool: Common.EditorTools? = null

    private var calibrationType = 0
    // This is a fixed limit of 2 and cannot be changed at runtime.
    private val maxWaypoint = 2
    // Starts as true, assuming battery status is supported until something shows otherwise.
    private var batteryFunctionTemp = true     //是否支持电池状态

    /*******************************************切换到google*********************************************/
    private var isAmap = false

    /*********************************************返回*************************************************/
    /**
     * 1 表示返回到视频预览状态
     */
    private var backType //返回类型
            : Int? = null

    /************************************程序开发过程中测试状态********************************************/
    private val DEV_DEVELOPER_MODE = false
    // This is a fixed constant with no setter, so any check on it always takes the same branch.
    private val DEV_IGNORE_WAYPOINT_CONTROL = true

    //全景拍摄
    private var isFullSceneryFly //全景拍摄
            = false
    private var cloudErrorCount = 0
    private var airName: String? = null //连接的飞机名称

    // The application may be null, so each use has to handle the missing case.
    private val app: AlretraDroneApplication? = view.getApplication()

    // The mission is read from the shared flight model when the presenter is created. Reassigning
    // this field does not replace the flight model's own item.
    private var mission: H501MMission = FlightModel.getFlightModel().missionItem

    // The handler is created together with the presenter, before the countdown timer can exist, so
    // onTick always has a handler to post to.
    private var mMyHandler = MyHandler()

    private var cloudHander: Handler? = null
    private var cloudRun: Runnable? = null

    private var remoteTypeChange
            = false

    //扫码入口记录
    private var isToggleOpen = false

    // A nullable Boolean has three states. Null means no stop has been requested yet, which is
    // different from false.
    private var isStoping: Boolean? = null //是否正在关闭服务
    private var ifFirstMylocation = false //第一次接收自己位置
    private var phoneGPSNumber
            = 0f
    private var isStaticRockerOpen //静态摇杆点击状态
            = false
    private var locationManager: LocationManager? = null
    // Starts as true so that first-connection handling runs once.
    private var isFirstConnection = true //是否第一次连接
    private var wifiManager //获取连接Wifi SSID
            : WifiManager? = null
    private var wifiInfo: WifiInfo? = null //获取连接Wifi SSID
    private var mBSSID: String? = null
    private var surroundLat //环绕飞行点纬度
            = 0.0
    private var surroundLon //环绕飞行点经度
            = 0.0
    private var requestSdStatus //请求SD卡的剩余情况
            = false
    private var isRocketModeFly //是否是一键飞行模式
            = false
    private var chooseFollowType //选择哪种跟随模式
            = 0
    private var chooseSurroundType //选择哪种环绕模式
            = 0
    private var showdingSurroudnDialog //显示正在环绕的Dialog
            = false
    private var starttingFollow_ht011a //正在跟随中
            = false
    private var starttingSurround_ht011a //正在环绕中
            = false
    private var isChangeSurroundFollow //切换跟随和环绕模式
            = false
    private var currentMode //显示当前模式
            = 0

    //航线
    private var isLineModeFly = false //判断是否航线

    // Starts as true so that the first angle difference is calculated without an earlier value.
    private var isFirstComputeDiffer: Boolean = true //判断是否第一次计算角度差值

    private var rotate //地图旋转角度
            = 0f
    private var dist = 0f
    private var speed = 0f

    private var isLinePreing //正在预览航线
            = false

    // Starts at 20. The sensor status value counts from here.
    private var sensorCount = 20 //显示传感器状态数值
    // Lets the sensor step run only once. It is set to false after it has run.
    private var sensorRunStart //只执行一次传感器，执行后为false
            = true
    private var headModes: Short = 0 //默认为0
    private var diffLon = 0.0
    private var diffLat = 0.0

    private var horizontalTime //正在进入水平校准界面
            = 0
    private var level = 0
    private var article = 0f
    // Starts as true, so the unlock prompt is allowed the first time.
    private var isShowLockDialog //显示解锁提示框
            = true
    private var airIsConnection //判断飞机是否连接
            : Boolean = false
    // Starts as true, meaning the motors are treated as stopped before any status has arrived.
    private var isMotorStop //是否停桨，默认为ture
            = true
    // The flag works the opposite way to its name. False means the motors have stopped and a
    // hardware check is valid, while true means they are still running and the check is ignored.
    private var isMotorStopTag //是否停桨了 false:已经停桨,可以检查硬件故障，true：没有停桨，检查硬件故障无效
            = false
    private var bearing //航向角 （指南针指示的角度）
            = 0f
    // Starts as true, so the remote control is treated as connected until told otherwise.
    private var isBleStart //判断遥控是否连接
            = true
    private var forwardRecord //录像时，切换模式直接进行录像
            = false
    private var zhuapaiplaying //正在抓拍
            = false
    private var playing //正在播放录像
            = false
    private var zhuapainoEnoughSDC //抓拍没有空间了
            = false
    private var noEnoughSDC //录像没有足够的空间了
            = false
    // Starts as true. It is set to false each time the SD card is missing and back to true when a
    // card is present.
    private var firstNoSdcard //SD卡状态
            = true //每次没有SD卡时为false，有SD卡时为true

    private var isFirstDisConnectRelay = false //判断是否第一次断开远程接收机
    private var relayDisconn //断开远程接收机
            = false

    private var connTimeOutTag = 0 //蓝牙连接超时的Handler 监控
    private var bluetoothService //连接蓝牙服务
            : H501MBluetoothLeService? = null
    private var mNotifyCharacteristic //蓝牙通道
            : BluetoothGattCharacteristic? = null
    private var mGattUpdateReceiver: BroadcastReceiver? = null //接收广播
    private var myCountDownTimer10s: MyCountDownTimer10s? = null

    private var bleConnected = false


    //蓝绿双控
    private var bleIsRecordStatus = false //当前蓝牙是否在录像
    private var bleRegisterTime = 0 //记录预览界面多次点击拍照按钮次数，

    private var aMapCameraFocus: H501MFocusMarker? = null
    private var calibrationCompass: H501MCalibrationCompass? = null
    private var calibrationStatus = 0
    private var canShowCError = false
    private var cancelWaypoint = 0
    private var cancelWaypointLine = false
    private var characteristic: BluetoothGattCharacteristic? = null
    private var cleanRaduusTag = false
    private var cloud_servo_raw = 0
    private var connectionUUID: String? = null
    private var distance = 0f
    private var downing = false
    private var gMapCameraFocus: FocusMarkerGoogle? = null
    private var horizontalDialog: H501MCommonDialog? = null
    private var isCircleModeFly = false
    private var isLockConfirmDialog: IsLockConfirmDialog? = null
    private var isRecordPathTag = false
    private var isSendWaypoint = false
    private var isSurroundFly = false
    private var isUnLockOverTag = false
    private var mBlcCount = 0
    private var modeTimeout = 0
    private var photoVideoTime = 0
    private var repetitiveActivationTag = 0
    private var selectModleShowing = false
    private var sendRequesSDcardStatus = 0
    private var sendStopVideoCount = 0
    private var sendWaypointTime = 0
    private var steering_servo_raw = 0
    private var stopVideoTime = 0
    private var syncBleTime = 0
    private var turnBackTag = false
    private var unLockOver = false
    private var unloackTag = 0
    private var videoPlayerBitrate = 0
    private var bleDataTimeOut = 0
    private val mUnLockHandler: Handler
    private val mUnLockRunnable: Runnable
    private var rockType = 0
    private val mServiceConnection: ServiceConnection
    private val connTimeOutHandler: Handler
    private val connTimeOutRunnable: Runnable
    private val mBleConnHandler: Handler
    private val mBleConnRunnable: Runnable
    private val mConnBleHandler: Handler
    private val mConnBleRunnable: Runnable
    private val mSyncBleHandler: Handler
    private val mSyncBleRunnable: Runnable
    private val mBleDisConHandler: Handler
    private val mBleDisConRun: Runnable
    private val canHorizontalCHandler: Handler
    private val canHorizontalCRunnable: Runnable
    private val calibHandler: Handler
    private var calibRunnable: Runnable? = null
    private var relayCenterCloudRaw = 0
    private var thresholdCloudRaw = 0
    private val dealCoudHandler: Handler
    private val dealCoudRunnable: Runnable
    private val rockisEquipmentHandler: Handler
    private val rockisEquipmentRunnable: Runnable
    private val showGPSWeekHandler: Handler
    private val showGPSWeekRunnable: Runnable
    private val autopilotVerHandler: Handler
    private val autopilotVerRunnable: Runnable
    private val relayBaseDataHandler: Handler
    private val relayBaseDataRunnable: Runnable
    private var canShowLimitHeight = false
    private var maxHeightLimitHander: Handler? = null
    private var maxHeightLimitRun: Runnable
    private var firstwayPointOver = false
    private var wayPointOverHander: Handler? = null
    private var wayPointOverRun: Runnable
    private var waiBaStatusHander: Handler? = null
    private var waiBaStatusRun: Runnable
    private var oneKeyStatusHander: Handler? = null
    private var oneKeyStatusRun: Runnable
    private var sensorStatusHander: Handler? = null
    private var sensorStatusRun: Runnable
    private var sensorStatusResetHander: Handler? = null
    private var sensorStatusResetRun: Runnable
    private var SENSOR_CANSHOW = false
    private val showWaitHandler: Handler
    private val showWaitRunnable: Runnable
    private var lowBatteryNotifyHandler: Handler? = null
    private var lowBatteryNotifyRun: Runnable
    private var checkMapTypeTimes = 0
    private var notifyHander: Handler? = null
    private var notifyRun: Runnable
    private var disConUpdateHander: Handler? = null
    private var disConUpdateRun: Runnable
    private var disConStopRecordHander: Handler? = null
    private var disConStopRecordRun: Runnable
    private val handlerRetuanBack: Handler
    private val runnableRetuanBack: Runnable
    private val cancelRBHandler: Handler
    private val cancelRBRunnable: Runnable
    private var motorStatus = 0
    private val waitHandler: Handler
    private val waitRBRunnable: Runnable
    private val unLockHandler: Handler
    private val unLockRunnable: Runnable
    private val mWaypointHandler: Handler
    private val mWaypointRunnable: Runnable
    private var forwardClickMode = 0
    private var tempData: List<msg_mission_item>? = null
    private val tempList: ArrayList<H501MMissionItem> = ArrayList()
    private val wifiHandler: Handler
    private val wifiRunnable: Runnable
    private var addressIp: String? = null
    private var isPhotoGraph = false
    private val zhuapaiRecTimeHandler: Handler
    private val zhuapaiRecTimeRunnable: Runnable
    private val recTimeHandler: Handler
    private val recTimeRunnable: Runnable
    private var noEnoughSDCNotifyHandler: Handler? = null
    private var noEnoughSDCNotifyRun: Runnable
    private val sendStopVideoHandler: Handler
    private val sendStopVideoRunnable: Runnable
    private var linePreHandler: Handler? = null
    private val linePreRunable: Runnable
    private var dealType: String? = null
    private var cutDownHandler: Handler? = null
    private val cutDownRunable: Runnable
    private val cloudVersionHandler: Handler
    private val cloudVersionRunnable: Runnable
    private var cloudErrorHander: Handler? = null
    private var cloudErrorRun: Runnable


    // The drone is built from the activity and its listener is registered before any callback can
    // be used. backType keeps the tag passed in and stays null when no tag is given.
    init {
        drone = AlretraDrone(activity)
        // This presenter is registered as the drone's listener, so every drone callback is
        // delivered to this object for as long as the drone holds it.
        drone.setOnDroneListeners(this)
        backType = tag
    }

    // MyCountDownTimer10s 类，用于处理倒计时逻辑
    inner class MyCountDownTimer10s(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // 在每次倒计时间隔时被调用
            val message = Message()
            val bundle = Bundle()
            // Whole seconds remaining, truncated rather than rounded, so 9,999 ms left posts 9 and
            // 10,000 ms posts 10. A tick that arrives slightly early can therefore show one second
            // less than expected.
            bundle.putLong("msg", millisUntilFinished / 1000)
            message.data = bundle
            // The handler dispatches on code 111 to find the countdown update. The receiving side
            // must switch on this same value.
            message.what = 111
            // The tick is forwarded through mMyHandler instead of touching the view here. This
            // keeps the update on the thread that owns mMyHandler, whichever thread posts it.
            mMyHandler.sendMessage(message)
        }

        /**
         * Nothing is posted when the countdown finishes. The last message the handler sees is the
         * final tick, not a zero.
         */
        override fun onFinish() {
            // 在倒计时结束时被调用
        }
    }

}
