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
import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.util.Log
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.drone.variables.Version
import com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil
import com.dordalix.hbsdrone.usbmuxd.usb.ConnectStatus
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.application.AlretraApplication
import com.bridalor.application.AlretraHandleMessageApp
import com.bridalor.drone.bean.CommonNotify
import java.util.Random
import android.content.Intent
import com.dordalix.hbsdrone.alretra501M.view.setting.H501MSettingDialog
import com.dordalix.hbsdrone.utils.Utils
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.helpers.geoTools.GeoTools
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m
import com.dordalix.hbsdrone.alretra501M.view.widgets.SourrundStudyDialog
import com.bridalor.drone.bean.AirMode
import java.util.concurrent.Executors
import android.bluetooth.BluetoothGattDescriptor
import android.content.IntentFilter
import com.amap.api.maps.model.Marker
import com.dordalix.hbsdrone.alretra501M.view.setting.pictureSetting.PictureSettingActivity
import java.util.UUID
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon
import com.bridalor.service.VideoSocketClient
import android.content.DialogInterface
import com.MAVLink.enums.MAV_CAMERA_STATUS
import com.dordalix.hbsdrone.helpers.units.Length
import android.os.Vibrator
import com.elnotix.fallLog.FallDataUtil
import android.annotation.SuppressLint
import android.os.Build
import com.dordalix.hbsdrone.dialogs.CheckGPSDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.H501MChooseFollowTypeDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.H501MChooseWaypointTypeDialog
import com.bridalor.drone.bean.AirRealyEquipmentCertification
import com.bridalor.utils.ParameterUtil
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MReturnBackDialog
import com.dordalix.hbsdrone.alretra501M.bean.Common.EditorTools
import com.dordalix.hbsdrone.share.newManager.PhotoManagerActivity
import com.alretra.drone.h517A.picPre.PicPreviewActivity
import android.text.TextUtils
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.alretra.drone.h517A.firmwareUpdate.FirmwareBean
import com.alretra.drone.h517A.firmwareUpdate.FirmwareCommon
import com.alretra.drone.h517A.firmwareUpdate.FirmwareUpdateActivity
import com.alretra.drone.h517A.firmwareUpdate.FirmwareUtils
import com.alretra.drone.h517A.firmwareUpdate.ProductUpdateBean
import java.io.File
import java.util.HashMap
import com.dordalix.hbsdrone.alretra501M.bean.ViewConstant
import com.bridalor.drone.bean.AirBaseParameters
import java.lang.ref.WeakReference


/**
 * Presenter for the H117S screen. It serves the contract's view and also receives drone events
 * through AlretraDroneInterfaces.OnDroneListener, so state here is changed from both sides.
 */
class H117SPresenter(context: Context, view: H117SContract.View) : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {
    private val context: Context = context
    private val view: H117SContract.View = view
    /**
     * Null until a GATT characteristic is assigned. Any write or notify setup must check it first.
     */
    private var mNotifyCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * BLE characteristic used for sending instructions
     */
    private var characteristic: BluetoothGattCharacteristic? = null
    private var mSingleThreadExecutor: ExecutorService? = null
    /**
     * Null until Wi-Fi details are read. mBSSID and addressIp are kept as separate nullable
     * strings and may be null independently.
     */
    var wifiInfo: WifiInfo? = null
    /**
     * Whether to show calibration page
     */
    private var isShowCalibration = false
	private var isCalibrationWrong: Boolean = false
    /**
     * Whether the BLE GATT connection is established
     */
    private var bleConnected: Boolean = false
    private var isBleStart: Boolean = false
    /**
     * Null until the service connection delivers a binder. It should be cleared again on
     * disconnect so stale calls are not made.
     */
    private var bluetoothService: H501MBluetoothLeService? = null
    //蓝牙连接超过一段时间
    var mBlcCount = 0
    private var showAlternateBack = false//视距内返航中，点击视距外返航，弹框是否显示
    /**
     * Counts poll cycles, not milliseconds. It should be reset whenever a mode change is
     * confirmed.
     */
    private var modeTimeout = 0
	private var turnBackTag: Boolean = false
    private var cancelWaypoint = 0//取消返航，是否处于航点
    private var currentEditorTool: Common.EditorTools? = null
    private var isForce: Int = 0
    private var flySerialNumber: Int = 0
    /**
     * Handler() with no arguments binds to the Looper of the thread that builds the presenter.
     * Every val handler below is created at construction, so the presenter must be built on a
     * thread that has a Looper, such as the main thread, or the constructor throws.
     */
    private var changeRecordACkStartHandler = Handler()
    /**
     * This runnable is posted on the handler declared just above. Remove it on that same handler,
     * because removeCallbacks only affects the queue it was posted to.
     */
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
    var isMotorStop = false//电机停转的提示
    private var lowbatterTag30s: Boolean = false
    private var lowbatterTag15s: Boolean = false
    private var lowbatterTag10: Boolean = false
    private var lowbatterTag20s: Boolean = false
    private var lowbatterTag40s: Boolean = false
    private var isRecordPathTag: Boolean = false
    /**周边模式标识*/
    var isCircleModeFly: Boolean = false
    var isDetectionMode: Boolean = false
    /**轨迹模式标识*/
    var iswayPointFly: Boolean = false//是否是航点飞行
    /**火箭模式标识*/
    var isRocketModeFly: Boolean = false
    /**车道线模式标识*/
    var isLineModeFly: Boolean = false
    /**环绕模式标识*/
    var isSurroundFly: Boolean = false
    //私有记录
    var isWithFly: Boolean = false
    /**圆顶模式标识*/
    var isFullSceneryFly: Boolean = false
    var isFullSceneryCam: Boolean = false
    private var isUnLockOverTag = false//解锁完成
    var isFirstConnection: Boolean = false
    var isStaticRockerOpen = false
    var isMotorStopTag = false//电机转动
    /** 天带无头 **/
    private var isHeadMode = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(),
        Constants.H501M_IS_AERIAL_FREE_MODE_SWITCH, true)
    /**
     * Kept as a Short to match how the value is exchanged. Widening it means converting at each
     * use.
     */
    var headModes: Short = 0
    //video
	private var userRequestFormatSDcard: Boolean = false
    private var waitChangeRecordACK = false
    private var waitChangePhontoACK = false
	private var airGPSNum: Int = 0
    //手机gps定位
    private var phoneGPSNumber = 0.toFloat()
    private var needFormatSDCardTag : Boolean = false
    private var selectUnLock = false//是否已弹框选择过三个状态
	private var timeRunnableIsStart: Boolean = false // 开启计时线程
    //live Video
    private var videoPlayerBitrate = 0
    internal var isOpenLeft = false
    var needGetSrroundRadio: Boolean = false
    var isIntoCameraPre: Boolean = false
    /**
     * Every pending runnable on these main-thread handlers keeps the presenter reachable. All of
     * them should be removed when the view is destroyed.
     */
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
    /**
     * 取消返航
     */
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
                app.mTrackUtil.startOrStopRecordingTrack(true)
            }
            // The starting flag is cleared even when the conditions fail, so another start request
            // can be accepted.
            startingRCP = false
        }
    }
    private var delayStopRCPathHandler = Handler()
    private var elayStopRCPathRunnable = object : Runnable {
        override fun run() {
            delayStopRCPathHandler.removeCallbacksAndMessages(null)
            stopRecordPath()
            stopingRCP = false
        }
    }
    /**
     * Only 0 and 1 have a meaning here. Any other value matches neither selection mode.
     */
    @JvmField var forwardClickMode: Int = 1//向前向后向左向右功能
    /**
     * Null means nothing is staged. A non-null list holds imported mission items kept for a
     * repeated operation and should be cleared once used.
     */
    private var tempData: MutableList<msg_mission_item> = ArrayList()
    private var needSoundBatteryOld = true
    private var addressIp: String? = ""
    private var isToggleOpen = true
    var isSendWaypoint = false
//  启动计时器
    private var task: TimerTask? = null
    private var isChangeSurroundFollow = false
	private var isFirstDisConnectRelay: Boolean = false //是否第一次接上
    private var fwCheckCount: Int = 0
    /**
     * The starting count for the battery check is 5. Whatever decrements it should reset it before
     * a new check.
     */
    private var illegaleBatCheckLong = 22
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
	private var userTouchCancelBack: Boolean = false
    /**
     * -1 is neither of the two directions, so it marks that no direction has been chosen yet.
     */
    private var circleTurn = 2
    private var fullScenerySetAngle = 90.0f
    private var fullScenerySetSpeed = 10.0f
    var rotate: Float = 0.toFloat()
    var speed: Float = 0.toFloat()
    var level: Int = 0
    @JvmField var bearing: Float = 0.toFloat()
	// 备降
    var dist: Float = 0.toFloat()
    private var needSoundXudian = true
    //环绕数据
    var surroundLat = -1.0;
    var surroundLon = -1.0;
    private var needVoice = true
    private var needVoice2 = true
    private var bleDataTimeOut: Int = 3
    var timer: Timer? = null
    /**
     * Counts repeat activations. 0 means none has occurred yet.
     */
    var repetitiveActivationTag: Int = 0
    private var selectModleShowing: Boolean = false
    var toAlternatePointOnBack: Boolean = false
    /**
     * Only the three listed values are meaningful. Code that sets it should reset it to 0 once the
     * dialog outcome has been handled.
     */
    private var windowsTag: Int = 1
	private var checkFKUpdate: Boolean = false// 固件强制更新本次生命周期内是否执行
	private var remoteTypeChange: Boolean = false
    /**
     * The cast runs at construction. It throws ClassCastException unless the application object is
     * a AlretraDroneApplication.
     */
    var app = context.applicationContext as AlretraDroneApplication
private var isFaster = false//执行加速操作
	private var relayDisconn: Boolean = false
    private val DEV_DEVELOPER_MODE: Boolean = PreferenceUtils.getPrefBoolean(
        this.context,
        "DEVELOPER_MODE", false
    )
    /**
     * This follows DEV_DEVELOPER_MODE. While that is false, this is false too.
     */
    private val DEV_IGNORE_WAYPOINT_CONTROL: Boolean = PreferenceUtils.getPrefBoolean(
        this.context,
        "IGNORE_WAYPOINT_CONTROL", false
    )
    /**
     * The value counts ticks. It is not a duration, so slowing the send rate means raising it.
     */
    internal var commAllTime = 1//固定频率  避免频繁发送数据
    private var mission: H501MMission
    private var isZH: Boolean = true
    private var isClickHisWaypoint = false
    /**
     * Tells apart the first drift calculation from later ones. diffLat and diffLon are only
     * meaningful after the first computation has run.
     */
    private var isFirstComputeDiffer: Boolean = false
    private var diffLat: Double = 0.0
    private var diffLon: Double = 0.0
    private var mAirLat = 0.0;
    private var mAirLon = 0.0;
    private var airHeight: Float = 0.toFloat()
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
    private var fallDataStr = ""
    var lowpowerDown = false     //电量过低了引导下降
    /**
     * 检测sd卡的时候使用时候使用了dialog,请注意及时关闭
     */
    private var mCheckSDCardDialog: CheckSDCardDialog? = null
    /**当前所选悬停和悬停2中的哪个*/
    private var selectMenuItem: Int = 1
    /**
     * 0 means no radius adjustment has been applied.
     */
    var cSurroundRadio:Int = 0
    internal var mBSSID: String? = null
    var showingForceFlyTips : Boolean = false
    private var disConnectionTip = this.context.resources.getString(R.string.disconnected)
    //*************whether it's Chinese or English map***********************
    private var isAmap: Boolean = MapCommonUtil.isInArea()
    private val alternateHandler: Handler = Handler()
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
    /**
     * Null means no return type has been chosen yet. Read it with a null check rather than
     * assuming a default.
     */
    var backType: Int? = null
    private var USBConHandler: Handler = Handler()
    private var USBConRunnable = object : Runnable {
        override fun run() {
            USBConHandler.removeCallbacksAndMessages(null)
            LogX.e("USB=======  检测插入重连 " + ConnectStatus.mIsStoped)
            // Reopens USB only when the connection is marked as stopped.
            if (ConnectStatus.mIsStoped) {
                val app: AlretraDroneApplication =
                    AlretraApplication.getApplication() as AlretraDroneApplication
                app.mAlretraUSBClient.opneConnectedUSB()
            }
        }

    }
    private var reCordRate = 5
    private var appVersion: String = Version.getVersionNamse(context)
    /**
     * The countdown starts at 3 seconds. Code that counts it down should restore it before the
     * next return.
     */
    private var backTimer = 10
    private var needShowStatusList: Boolean = true
    /**
     * The value counts sends, not milliseconds. 1 means the command goes out once per click.
     */
    private var sendBackTimer = 10
    private var sendDownTimer = 10
    // 返航/降落确认倒计时
    private var backdelayHandler = Handler()
    /**
     * Shared timer for the return/landing confirm flow; hType picks the branch: 1 return
     * countdown, 2 resend return-cancel, 3 landing countdown, 4 low-power landing resend, 5
     * confirmed landing resend. Each branch either reposts itself after 1000 ms or clears the
     * handler, so only one chain runs at a time.
     */
    var backdelayRunnable: Runnable = object : Runnable {
        override fun run() {
            LogX.e("backdelayRunnable   hType=" + hType)
            // hType picks the behaviour. 1 counts down and then returns home. 3 counts down and
            // then sends instruction 1 (descend). 2, 4 and 5 resend an instruction up to 9 times.
            // The countdown runs while the timer is 2 or more. Starting from 10, it shows 9..1
            // once a second and acts on the tick after reaching 1, about 10 s after the first run.
            if (hType == 1) {
                if (backTimer < 2) {
                    backdelayHandler.removeCallbacksAndMessages(null)
                    doReturnBack()
                    var f = backConform
                    if (f != null) {
                        f.dDismiss()
                    }
                } else {
                    backTimer = backTimer - 1
                    if (backConform != null) {
                        backConform!!.setSecondText(backTimer.toString())
                    }
                    backdelayHandler.removeCallbacksAndMessages(null)
                    backdelayHandler.postDelayed(this, 1000)
                }
            } else if (hType == 2) {
                // The counter is raised before the check. Starting at 10, this sends nothing, so
                // resending needs sendBackTimer reset below 9 beforehand. From 0 it sends at most
                // 9 times, and only while the battery function flag is off.
                sendBackTimer = sendBackTimer + 1
                if (sendBackTimer < 10 &&
                    !drone.battery.isBatteryFunction()
                ) {
                    airBackInstructions(0)
                    backdelayHandler.postDelayed(this, 1000)
                } else {
                    backdelayHandler.removeCallbacksAndMessages(null)
                }
            } else if (hType == 3) {//下降
                if (backTimer < 2) {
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
                    backTimer = backTimer - 1
                    if (backConform != null) {
                        backConform!!.setSecondText(backTimer.toString())
                    }
                    if (downConform != null) {
                        downConform!!.setSecondText(backTimer.toString())
                    }
                    backdelayHandler.removeCallbacksAndMessages(null)
                    backdelayHandler.postDelayed(this, 1000)
                }
            } else if (hType == 4) {
                // Same bounded resend as hType 2, but it continues only while getBatteryFunction()
                // is 2. Type 4 sends cancel (0), type 5 sends instruction 1.
                sendDownTimer = sendDownTimer + 1
                if (sendDownTimer < 10 &&
                    drone.battery.getBatteryFunction() == 2
                ) {
                    airBackInstructions(0)
                    backdelayHandler.postDelayed(this, 1000)
                } else {
                    backdelayHandler.removeCallbacksAndMessages(null)
                }
            } else if (hType == 5) {
                sendDownTimer = sendDownTimer + 1
                if (sendDownTimer < 10 &&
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
    var appRunning = true;
    // 备降倒计时，每秒刷新对话框中的剩余时间
    var alternateTimer = 15;
    private var airBattery: Int = 0
    private var airDiffLat: Double = 0.0
    private var airDiffLon: Double = 0.0
    private var airDistance = 0.0;
    private var airHeadMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(),
        Constants.H501M_AERIAL_MODE_SWITCH, 0)
    /** 用来标记设备是否连接**/
	private var airIsConnection: Boolean = false
    var airRadius = 0.0;
    var alternateCancelTime: Int = 0
    private var angle = 0
    private var article = 0f
    var backConform: BackConfirmDialog.Builder? = null
	private var backConformShowing: Boolean = false
	var beginCheckForbid : Boolean = false
    private var bleIsRecordStatus: Boolean = false
    var bleRegisterTime: Int = 0
    private var builder: CustomDialog.Builder? = null
    private var builderBackToAlternate: AlternateCustomDialog.Builder? = null
    /**
     * Calibration compass
     */
    @JvmField internal var calibrationCompass: H501MCalibrationCompass? = null
    /**
     * Calibration status
     */
    private var calibrationStatus = 0
    private var canPark = false
    private var cancelWaypointLine = false
    /**
     * 检测到禁售的电池
     * 是否是不合法的
     */
    private var checkingIllegalBattery = false
    private var cleanRaduusTag = false
    private var clockCount = 0
    var cloud_servo_raw: Int = 0
    private var commRunnableStatus: Int = 0
    /**
     * Record the count of connecting BLE command send.
     */
    private var connTimeOutTag: Int = 0
    private var connectionUUID: String? = null
    private var distance = 0f
    private var downConform: BackConfirmDialog.Builder? = null
	private var downConformShowing: Boolean = false
    private var downDialog: H501MCommonDialog? = null
    private var downing : Boolean = false
    private var firstNoSdcard: Boolean = false
    private var forbidCount = 0
    private var formatDialog: H501MCommonDialog? = null
	private var homeLat: Double = 0.toDouble()
	private var homeLng: Double = 0.toDouble()
    /**
     * Check dialog display
     */
    private var horizontalDialog: H501MCommonDialog? = null
    /**
     * Calibration timeout count
     */
    private var horizontalTime: Int = 0
    private var ifFirstMylocation = false
    private var isErrorDrone : Boolean = false
    var isLinePreing: Boolean = false
    private var isLock : Boolean = false
    private var isLockConfirmDialog: IsLockConfirmDialog? = null
    private var isShowLockDialog : Boolean = false
    private var locationManager: LocationManager? = null
    private var lowbatterTag15H507A: Boolean = false
    private var mCToast: CToast? = null
    /**
     * Nullable so it is registered only once BLE work starts. Unregistering it twice, or when it
     * was never registered, throws.
     */
    private lateinit var mGattUpdateReceiver: BroadcastReceiver
    private var needBackCorfirm = false
	private var onAltBackRestartHome: Boolean = false
    private var output_raw = 0
    /**
     * Null until a mode is first recorded. This keeps "no previous mode" distinct from mode 0.
     */
    private var previousMode: Int? = null
	private var readyShowStatusList: Boolean = false    // 是否弹出状态列表
    /**
     * 请求SD卡状态的来源：1 拍照，2 录像
     */
    private var requestingSDC:Int = 0
    private var sendWaypointTime = 0
    private var sensorCount = 0
	private var sensorRunStart: Boolean = false
	private var showFWUpdate: Boolean = false
    //-------------------------------环绕开始-------------------------------
    private var showdingSurroudnDialog = false
    private var startingRCP = false
    private var starttingFollow_ht011a = false
    private var starttingSurround_ht011a = false
    private var statusCount = 0
    private var statusDialog: StatusListDialog? = null
    var steering_servo_raw: Int = 0
    private var stopVideoTipsDialog: CustomDialog.Builder? = null
    private var stopingRCP = false
    private var stoppingRecode: Boolean = false
    private var syncBleTime = 0
    private var timeTag: Int = 0
    private var turnBackDialog: H501MCommonDialog? = null
    private var unLockOver: Boolean = false
    private var unloackTag : Int = 0
    var videoSingle: Int = 0
    private var wifiManager: WifiManager? = null
    private var yunTaiTimerTag = false
    private val aSoundByte = 0xF1.toByte()
    private val tSoundByte = 0xF2.toByte()
    private var mGetBitrate = -1
    private var calibrationType = 1
    /**
     * Upper bound on the number of waypoints.
     */
    private val maxWaypoint = 129
    private var batteryFunctionTemp: Boolean = true
    private var openFaile = this.context.resources.getString(R.string.originalityText_2)
    // 机型
    private var airName = "H117A"
    /**
     * The handler for the runnable
     */
    private lateinit var mMyHandler: MyHandler
    private var sendCloudDelay = 1000L
    private var cloudHander: Handler = Handler()
    /**
     * Reschedules itself with the current sendCloudDelay, so changing that delay changes the
     * period from the next tick on. Gimbal data is sent only for H117A/H117P and only while the
     * aircraft is connected.
     */
    private var cloudRun: Runnable = object : Runnable {
        override fun run() {
            if (getAirIsConnection()) {// 云台相关
                if ("H117A".equals(airName) || "H117P".equals(airName)) {
                    sendCloudPlatform(cloud_servo_raw)
                }
            }
            getCloudHander().postDelayed(this, sendCloudDelay)
        }
    }
    // 更改选择的跟随类型
    private var chooseFollowType: Int = 1
    private var chooseSurroundType: Int = 2
    /**当前飞行模式*/
    private var currentMode: Int = 1
    /*
	 * 二次开锁时需要用到
	 * */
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
    /**
     * The timeout runnable must be removed when a connection succeeds. Otherwise it fires against
     * a live link.
     */
    private val connTimeOutHandler: Handler = Handler()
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
    /**
     * Posting this runnable more than once without first removing it queues duplicate runs.
     */
    private val mSyncBleHandler = Handler()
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
                app.bluetoothNotify.setReceiveMsg(true)
                mSyncBleHandler.removeCallbacks(this)
            } else {
                mSyncBleHandler.postDelayed(this, 30)
            }
        }
    }
    /*
	 * 断开蓝牙的handler
	 * */
    private val mBleDisConHandler = Handler()
    /**
     * Counts one tick per second. Once the count passes bleDataTimeOut while BLE is started,
     * it disconnects and stops rescheduling itself; with the default 3 that happens on the 4th
     * tick. While BLE is not started it keeps polling, and mBlcCount is not reset here, so an
     * earlier count carries over into the next check.
     */
    private val mBleDisConRun = object : Runnable {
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
    /**
     * Can execute calibration handler
     */
    private val canHorizontalCHandler: Handler = Handler()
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
    /**
     * The handler for the calibration
     */
    private val calibHandler = Handler()
    /**
     * Unlike the val runnables, this one is assigned later. Any removeCallbacks call with it must
     * check for null first.
     */
    private var calibRunnable: Runnable = object : Runnable {
        override fun run() {
            val msg = Message()
            msg.what = MSGWHAT.WHAT_139
            mMyHandler.sendMessage(msg)
        }
    }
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
            sendCloudDelay = 1000L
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
	/**
	 * Re-requests relay parameters only while some identity field is still empty. It runs once per
	 * post and is posted again from event 47.
	 */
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
//========================限高==========================
    private var canShowLimitHeight = true
    /**
     * This handler is nullable and not created at construction. It has to be assigned, on a thread
     * with a Looper, before the runnable below can be posted.
     */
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
    private var firstwayPointOver = true
    /**
     * Same rule as the other nullable handlers: assign it before posting, and null-check it before
     * removing callbacks on teardown.
     */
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
    //sensor status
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
    private val showWaitHandler = Handler()
    private var showWaitRunnable = object : Runnable {
        override fun run() {
            showWaitingVideo(false)
        }
    }
    /**
     * Created on demand, like the other nullable handlers. Teardown must remove this runnable
     * before the screen goes away, or a pending notice can fire afterward.
     */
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
                if (iswayPointFly) {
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
    var motorStatus: Int = 3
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
    /**
     * 航点指令计时看是否调用
     */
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
    /**
     * The list reference never changes. Callers clear and refill it, so holding a reference to it
     * sees later changes.
     */
    private val tempList = ArrayList<H501MMissionItem>()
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
            // A new ClockThread starts only when clockCount is 0. The runnable does not check
            // for a thread already started but not yet counted.
            if (clockCount == 0) {
                val myClockThread = ClockThread()
                myClockThread.start()
                LogX.e("======ClockThread===")
            }

        }
    }
    private var currentCMode_oldV = 1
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
                drone.mavLinkSendMessageh501m.sendShowLinePre(getArticle().toFloat(), getSpeed().toFloat(), getDistance().toFloat())
                linePreHandler.postDelayed(this, 500)
            } else {
                isLinePreing = false
                linePreHandler.removeCallbacksAndMessages(null)
            }
        }
    }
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
    // Keeps asking for the gimbal version until the drone has reported one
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
    /**
     * The runnable for the calibration exception
     */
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
    /*
    **切换设置时间
    */
    private var sendSpeedSetHandler = Handler()
    private var sendSpeedSetRunnable = object : Runnable {

        override fun run() {
            // Sends the speed setting and then reposts, so it repeats every second until removed.
            sendSpeedSetting()
            sendSpeedSetHandler.removeCallbacksAndMessages(null)
            sendSpeedSetHandler.postDelayed(this, 1000)
        }

    }
    private var illegalStr: String = ""
    private var hType = 1
    private var getDCRadioHandler = Handler()
    var runnablegetDCRadio: Runnable = object : Runnable {
        override fun run() {
            // Refreshes the surround radius every 500 ms while needed. When that ends, the
            // line-mode map is cleared.
            if (needGetSrroundRadio) {
                setSurroundRadio(cSurroundRadio)
                getDCRadioHandler.postDelayed(this, 500)
            } else {
                getDCRadioHandler.removeCallbacksAndMessages(null)
                if (view != null) {
                    view!!.cleanLineModeMap()
                }
            }
        }
    }
    private val drone: AlretraDrone = (AlretraApplication.getApplication() as AlretraHandleMessageApp).drone
    private var userSelecMode = 0
    private var sendAutoBackIsOk = false
    private var stopBtnLong = 0

    init {
        // The presenter is registered as a drone listener before the rest of the setup, so drone
        // callbacks may arrive while later fields are still at their defaults.
        drone.events.addDroneListener(this)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        val airBaseParameters = drone.airBaseParameters
        airName = airBaseParameters.getAirSelectMode()
        mission = app.h501mMission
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
                AlretraApplication.getApplication(),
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
        } else {
            isZH = false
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

    private fun getCloudHander(): Handler {
        return cloudHander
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

    internal fun disConnectedBle() {
    }

    /**
     * The line-mode preview values that sendShowLinePre stores.
     */
    public fun getArticle(): Int {
        return article.toInt()
    }

    public fun getDistance(): Int {
        return distance.toInt()
    }

    public fun getSpeed(): Int {
        return speed.toInt()
    }

    fun setCanShowLimitHeight(need: Boolean) {
        canShowLimitHeight = need
    }

    fun getFirstwayPointOver(): Boolean {
        return firstwayPointOver
    }

    fun setFirstwayPointOver(need: Boolean) {
        firstwayPointOver = need
    }

    fun setNeedShowStatusList(needShow: Boolean) {
        needShowStatusList = needShow;
    }

    fun getNeedShowStatusList(): Boolean {
        return needShowStatusList;
    }

    override fun onTouchListener() {
        closeAllMenu()
    }

    override fun onResume() {
        // 根据飞控版本判断是否需要返回确认
        if ("H117A" == airName) {
            // Only H117A and H117P set needBackCorfirm here, each with its own firmware version
            // triple. Any other model keeps whatever value it already had.
            needBackCorfirm = Utils.checkFKVersion(arrayOf("1", "2", "04")
                , drone?.airBaseParameters?.autopilotVer)
        } else if ("H117P" == airName) {
            needBackCorfirm = Utils.checkFKVersion(arrayOf("1", "0", "12")
                , drone?.airBaseParameters?.autopilotVer)
        }

        // The default is 22 when the preference is missing. The key carries the PRO prefix but is
        // read for every model.
        illegaleBatCheckLong = PreferenceUtils.getPrefInt(AlretraApplication.getApplication() , "ZINO_PRO_ILLEGAL_BATTERY_CHECK_TIME" ,22)
        if("H117A" == airName){
            // illegalStr stays unchanged for models other than H117A and H117P. On the first
            // resume it stays empty.
            illegalStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication() ,"ZINO_ILLEGAL_BATTERY", "")
        }else if("H117P" == airName){
            illegalStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication() ,"ZINO_PRO_ILLEGAL_BATTERY", "")
        }
        LogX.e("===非法电池=======illegalStr:$illegalStr")
        
        
        LogX.e("================needBackCorfirm=" + needBackCorfirm + "  " + drone?.airBaseParameters?.autopilotVer)

        // 按设置打开或关闭图传流
        if (airName == "H117P") {
            val image = PreferenceUtils.getPrefBoolean(context, Constants.ALRETRA_IS_PLAY_501M, true)
            // A request goes out only when the saved preference and the current stream state
            // disagree. This keeps repeated resumes from re-sending the same stream command.
            if (image && !drone.airBaseParameters.isFPVStreamOn) {
                drone.mavLinkSendMessageh501m.requestPicStream(PicFileParameter.STREAM_ON_OFF.STREAM_ON.value)
            } else if (!image && drone.airBaseParameters.isFPVStreamOn) {
                drone.mavLinkSendMessageh501m.requestPicStream(PicFileParameter.STREAM_ON_OFF.STREAM_OFF.value)
            }
        }


        sendSpeedSetHandler.postDelayed(sendSpeedSetRunnable, 1000)
        
        wifiHandler?.postDelayed(wifiRunnable, 1000)

        isIntoCameraPre = false

        addListener()
        getNeedGPS()
        val isShowStudy = PreferenceUtils.getPrefBoolean(context, "SHOW_STUDY_207s", false)
        if (isShowStudy) {
            view.showStudy(true)
        }
        // The flag is cleared right after it is read, so the guide shows once per request and not
        // on every resume.
        PreferenceUtils.setPrefBoolean(context, "SHOW_STUDY_207s", false)

        val isOpen = PreferenceUtils.getPrefBoolean(context, "SETTING_REMOTE_OPEN_CLOSE_207s", false)
        if (!isOpen) {
            // When the static rocker setting is off, the rocker goes back to the last toggle
            // state. When it is on, it is opened only on the transition from off, which
            // isStaticRockerOpen tracks below.
            openOrCloseRockerOnresume(isToggleOpen)
        } else {
            if (!isStaticRockerOpen) {
                openOrCloseRockerOnresume(true)
            }
        }
        // This must run after the branch above, which compares against the previous value.
        isStaticRockerOpen = isOpen

        // 设置摇杆样式
        setRockerType(rockType)
        // Rocker types 2 and 4 force the rocker open, overriding the result of the checks above.
        if (rockType == 2 || rockType == 4) {
            openOrCloseRockerOnresume(true)
        }

        if (remoteTypeChange) {
            remoteTypeChange = false
            openOrCloseRockerOnresume(isToggleOpen)
        }
        
        // Geomagnetic calibration runs before level calibration. Both reset horizontalTime and
        // restart canHorizontalCRunnable, so when both flags are set, calibrationType ends as 2.
        callCalibrationHorizontal()
        callCalibrationLevel()
        val toRock = PreferenceUtils.getPrefBoolean(context, Constants.H501M_USER_NEW_GUIDE, false)
        // Cleared before it is acted on, so the guide shows at most once per set flag.
        PreferenceUtils.setPrefBoolean(context, Constants.H501M_USER_NEW_GUIDE, false)
        if (toRock) {
            view.showStudy(true)
        }
        
        if (relayDisconn) {
            relayDiscon()
        }
        // Reset on every resume, so relayDiscon runs once per flagged disconnect.
        relayDisconn = false

        var preBoolean = PreferenceUtils.getPrefBoolean(context, Constants.H501M_REQUEST_BIND, false)
        // The bind request is consumed even if the calibration screen is already in front and
        // startCDialog is skipped.
        PreferenceUtils.setPrefBoolean(context, Constants.H501M_REQUEST_BIND, false)


        if (preBoolean) {
            if (!Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.CalibrationCompass")) {
                startCDialog()
            }
        }
        
        if ("H117A" == airName || "H117P" == airName) {
            // A zero delay still posts the runnable to the handler queue, so it runs after
            // onResume returns, not inline.
            cloudHander.postDelayed(cloudRun, 0)
        }

    }

    private fun callCalibrationLevel() {
        val level = PreferenceUtils.getPrefBoolean(context, Constants.H501M_CALLCALIBRATION_LEVEL, false)
        if (level) {
            calibrationType = 2
            val text = app.getString(R.string.alretra_progress_wait_text)
            
            showWaiting(true, text)
            callCalibration(2)
            horizontalTime = 0
            // Removing any pending run first keeps a second calibration request from queuing a
            // duplicate runnable.
            canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
            canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10)
        }
        PreferenceUtils.setPrefBoolean(context, Constants.H501M_CALLCALIBRATION_LEVEL, false)
    }

    private fun callCalibrationHorizontal() {
        val preBoolean = PreferenceUtils.getPrefBoolean(context, Constants.H501M_REQUAST_CALLCALIBRATION_GEOMAGNETIC, false)
        if (preBoolean) {
            calibrationType = 1
            
            callCalibration(1)
            horizontalTime = 0
            canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
            canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10)
        }
        PreferenceUtils.setPrefBoolean(context, Constants.H501M_REQUAST_CALLCALIBRATION_GEOMAGNETIC, false)
    }

    /**
     * 注册飞机事件监听
     */
    private fun addListener() {
        // Removing before adding keeps repeated onResume calls from registering this listener more
        // than once.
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
        // Throws if airBaseParameters or isCloudGood is null, despite the safe calls.
        val isAirGood = drone?.airBaseParameters?.isCloudGood!!
        var type = 1
        // Type 0 only when the gimbal is good, no calibration error is recorded, and the compass
        // needs no horizontal calibration. Otherwise it is type 1.
        if (isAirGood && !isCalibrationWrong && !drone.compassCalibration.needHorizontalCalibration) {
            type = 0
        }
        statusList(type)
        showSelectModle(false)
    }

    override fun sendCloudPlatform(servo_raw: Int) {
        cloud_servo_raw = servo_raw
        startSendCloudRat()
    }

    override fun sendCloudPlatformClick(servo_raw: Int) {
        cloud_servo_raw = servo_raw
        startSendCloudRatClick()
    }

    override fun sendSteeringAircraft(servo_raw: Int) {
        steering_servo_raw = servo_raw
        // Unlike the gimbal calls, the steering value is sent immediately instead of through
        // startSendCloudRat.
        drone.mavLinkSendMessageh501m.sendLazyAircraft(steering_servo_raw)
    }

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
            selectMenuItem = 3 //3跟随模式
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

    private fun openSurroundDialog() {
        view!!.showSurroundModeView(1)
    }

    override fun setShowdSurroundnDialog(showing: Boolean) {
        showdingSurroudnDialog = showing
    }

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
            selectMenuItem = 4 //环绕模式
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
                        AlretraApplication.getApplication(),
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

    override fun deleteWaypoint(mItems: H501MMissionItem?) {
        setisSendWaypoint(false)
        mission?.removeWaypoint(mItems)
        mission?.clearSelection()
        // Assumes the item and its mission are non-null; the `!!` throws NullPointerException
        // otherwise. When one waypoint or none remains, no line can be drawn, so the polyline is
        // cleared.
        if (mItems?.mission?.items?.size!! <= 1) {
            clearWaypointLine()
        }
    }

    private fun setAlretraHead() {
        if (airISConnection()) {
            if (isHeadMode) {
                // Free-head mode is sent only when the stored aerial mode is 2 or 3 and the
                // aircraft is not detecting. Otherwise a tip is shown for 3000 ms and no
                // instruction goes out.
                if ((airHeadMode == 3 || airHeadMode == 2) && !drone.airBaseParameters.isDetectioning) {
                    drone.alretraSendInstructionAirh501m.sendModeInstruction(
                        AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD,
                        true
                    )
                } else {
                    val enabletooltip =
                        context.resources.getString(R.string.h501m_nohead_disable)
                    noticeTip(enabletooltip, 1, 3000)
                }
            } else {
                // With the head-mode switch off, free-head is sent without checking the aerial
                // mode.
                drone.alretraSendInstructionAirh501m.sendModeInstruction(
                    AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD,
                    true
                )
            }
        }
    }

    override fun onPathFinished(path: List<LatLng>) {
        val button = drone.commonButtonStatus
        button.waypointHistory = false
        //清除历史航线
        app.currentAirline.airline_id = -1
        app.h501mMission.addWaypoints(path)
        // Each waypoint change refreshes the upload status and clears the sent flag, so the
        // mission has to be uploaded again.
        setUplaodStatu()
        setisSendWaypoint(false)
    }

    override fun addOneWayPoint(point: LatLng): H501MMissionItem? {
        val item = mission?.addWaypoint(point)
        setUplaodStatu()
        setisSendWaypoint(false)
        return item
    }

    fun addOneHisWayPoint(point: LatLng, airHeight: Float,rotate:Float,realLatLng: LatLng): H501MMissionItem? {
        val item = mission?.addWaypoint(point, airHeight.toInt(),rotate,realLatLng)
        setUplaodStatu()
        setisSendWaypoint(false)
        return item
    }

    override fun setisSendWaypoint(status: Boolean) {
        isSendWaypoint = status
    }

    override fun dealCalibration(lat: Double, lon: Double) {
        computeDiffer(lat, lon, false)
        setisSendWaypoint(false)
    }

    private fun cancelGuideFocus() {
        // Zero in all four fields means no guide point and no focus point are set.
        app.localLatLon.guideLat = 0.0
        app.localLatLon.guideLon = 0.0
        app.localLatLon.focusLat = 0.0
        app.localLatLon.focusLon = 0.0
    }

    private fun clearWaypointLine() {
        view.clearWaypointLine()
    }

    override fun addFocus(coord: LatLng) {
        setisSendWaypoint(false)
        // The preference defaults to true, so the AMap focus marker is used unless Google Maps was
        // chosen.
        if (PreferenceUtils.getPrefBoolean(
                app,
                "CURRENT_MAP_TYPE_207s",
                true
            )
        ) {
            aMapCameraFocus?.updatePosition(true, 0f, coord)
        } else {
            gMapCameraFocus?.updatePosition(true, 0f, coord.latitude, coord.longitude)
        }

        app.localLatLon.focusLat = coord.latitude
        app.localLatLon.focusLon = coord.longitude
    }

    override fun getAFocusMark(): Marker {
        // Throws unless setAmapcameraFocus was called first.
        return aMapCameraFocus?.focusMarker!!
    }

    override fun getGFocusMark(): com.google.android.gms.maps.model.Marker {
        // Throws unless setGmapcameraFocus was called first.
        return gMapCameraFocus?.focusMarker!!
    }

    override fun setAmapcameraFocus(focusMarker: Marker) {
        aMapCameraFocus = H501MFocusMarker(drone, focusMarker)
    }

    override fun setGmapcameraFocus(focusMarker: com.google.android.gms.maps.model.Marker) {
        gMapCameraFocus = FocusMarkerGoogle(drone, focusMarker)
    }

    override fun switchPlay() {
        // The tag moves between 1 (map) and 2 (camera). Any other value, such as the initial 0,
        // falls to the last branch and opens the camera view.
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

    override fun isOpenDrawer() {
        if (!isOpenLeft) {
            isOpenLeft = true
            view.isOpenDrawer(true)
        } else {
            isOpenLeft = false
            view.isOpenDrawer(false)
        }
    }

    /**
     * 初始化
     */
    private fun setupView() {
        // A stored 0 means first launch, so the study guide is shown.
        if (PreferenceUtils.getPrefInt(
                AlretraApplication.getApplication(),
                "ALRETRA_FIRST_207s_START",
                0
            ) == 0
        ) {
            view.showStudy(true)
        } else {
            view.showStudy(false)
        }
    }

    private fun selectMap() {
        view.selectMap()
        setTaggleMode(1)
        view.showSlidingDrawerRight(true)
        Constants.select_mode = 3
    }

    private fun selectPlayCamera() {
        view.selectPlayCamera()
        Constants.select_mode = 2
        setTaggleMode(2)
        view.showSlidingDrawerRight(false) //隐藏右侧滑动抽屉
    }

    private fun setTaggleMode(itemType: Int) {
        // The mode selection bar is hidden before the right fragment is swapped. The fragment
        // receives the current mode as well as the view type.
        showSelectModle(false) //隐藏模式选择栏
        windowsTag = itemType
        if (itemType == 2) { //是右侧是视频
            view.setRightFragment(2, currentMode)
        } else {
            view.setRightFragment(1, currentMode)
        }
    }

    override fun toSettingCamera() {
            // Camera settings are blocked only while the aircraft is connected and reports a
            // camera version other than 1.
            if (drone.hCamera.cameraVessionID != 1 && airIsConnection) {
                val tips = context.resources.getString(R.string.zino_update_tc_tips)
                noticeTip(tips, 1, 3000)
            } else {
                val intent = Intent()
                intent.setClass(context, PictureSettingActivity::class.java)
                context.startActivity(intent)
            }
    }

    fun setRockerType(rockType: Int) {
        view.setRockerType(rockType)
        this.rockType = rockType
    }

    /**
     * 自动连接蓝牙 ht009
     */
    override fun bleautoConnect(type: Int) {
        // Type 1 binds only if a device address was saved earlier. Other types bind if no service
        // is held, and otherwise reconnect through the existing service.
        if (type == 1) {
            if ("" != PreferenceUtils.getPrefString(
                    app,
                    "ALRETRA_HT009_DEVICE_ADDRESS",
                    ""
                )
            ) {
                bleBindService()
            }
        } else {
            if (bluetoothService == null) {
                bleBindService()
            } else {
                connAutoBle()
            }
        }
    }

    /**
     * 绑定蓝牙服务
     */
    private fun bleBindService() {
        // The timeout tag is reset before the timeout runnable is posted, so the runnable starts
        // counting from zero. It is posted 10 ms after the bind starts.
        connTimeOutTag = 0
        connTimeOutHandler.postDelayed(connTimeOutRunnable, 10)
        val bluetoothServiceIntent =
            Intent(context, H501MBluetoothLeService::class.java)
        // bindService returning true means only that the bind was requested. The service object
        // arrives later through mServiceConnection.
        if (context.bindService(bluetoothServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
            LogX.e("---------------绑定成功")
        } else {
            LogX.e("===============绑定失败")
        }
    }

    private fun makeGattUpdateIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_CONNECTED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_DISCONNECTED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_SERVICES_DISCOVERED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_DATA_AVAILABLE")
        return intentFilter
    }

    /**
     * 连接的相关操作
     */
    private fun connAutoBle() {
        // A UUID reported by the notifier takes priority over the saved address and overwrites it
        // in preferences.
        if ("" != app.bluetoothNotify.bleUUID && null != app.bluetoothNotify.bleUUID) {
            connectionUUID =
                PreferenceUtils.getPrefString(
                    app,
                    "ALRETRA_HT009_DEVICE_ADDRESS",
                    ""
                )
            //如果选中连接的设备与已经连接的设备uuid不一样就，关闭这个连接
            if (connectionUUID != app.bluetoothNotify.bleUUID) {
                if (bluetoothService != null) {
                    bluetoothService?.disconnect()
                    bluetoothService?.close()
                }
            }
            connectionUUID = app.bluetoothNotify.bleUUID
            PreferenceUtils.setPrefString(
                app,
                "ALRETRA_HT009_DEVICE_ADDRESS",
                connectionUUID
            )
            bluetoothService?.connect(connectionUUID)
        } else {
            connectionUUID =
                PreferenceUtils.getPrefString(
                    app,
                    "ALRETRA_HT009_DEVICE_ADDRESS",
                    ""
                )
            // With no reported UUID, a connection is attempted only when an address was saved. An
            // empty string means none.
            if (connectionUUID != "") {
                bluetoothService?.connect(connectionUUID)
            }
        }
        // The receive flags are cleared after every attempt, so stale data is not taken as coming
        // from the new link.
        app.bluetoothNotify.setDataValid(false)
        app.bluetoothNotify.receiveMsg = false
        app.bluetoothNotify.receiveTimeNotify = false
    }

    /**
     * 主要完成 启动ble 模块  作用是往蓝牙模块   写 一个初始数据特征值，采用监听
     */
    fun startBle() {
        // 16-bit UUIDs expanded on the Bluetooth base UUID (0000xxxx-0000-1000-8000-00805f9b34fb).
        val bluetoothGattSer = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        val bluetoothGattSer1 =
            bluetoothService?.bluetoothGatt?.getService(bluetoothGattSer)
        // If the service is missing, characteristic keeps its previous value, which may be null.
        bluetoothGattSer1?.let {
            characteristic =
                it.getCharacteristic(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"))
        }

        if (null != characteristic) { //首先对characteristic进行非空判断 ，如果不空，则进一步判断
            val charaProp =
                characteristic?.properties
            if (characteristic?.uuid.toString() == "0000fff5-0000-1000-8000-00805f9b34fb") {
                characteristic?.value = "s".toByteArray() //这串代码的主要用来向模块中写入数据。
                bluetoothService?.wirteCharacteristic(characteristic)
            } else {
                if (charaProp!! and BluetoothGattCharacteristic.PROPERTY_READ > 0) { //进一步判断 ----读取/写入
                    // Any earlier notify characteristic has its notifications turned off before
                    // the new one is read and written.
                    if (mNotifyCharacteristic != null) { //判断特征值是否为空
                        bluetoothService?.setCharacteristicNotification(
                            mNotifyCharacteristic!!,
                            false
                        )
                        mNotifyCharacteristic = null
                    }
                    bluetoothService?.readCharacteristic(characteristic)
                    // These are the ASCII bytes of the text "0x00", not a single zero byte.
                    characteristic?.value = "0x00".toByteArray()
                    bluetoothService?.wirteCharacteristic(characteristic)
                }
            }
            if (charaProp!! or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                //判断 打开通知：仅对fff6或fff4
                if (characteristic?.uuid.toString() == "0000fff6-0000-1000-8000-00805f9b34fb" ||
                    characteristic?.uuid.toString() == "0000fff4-0000-1000-8000-00805f9b34fb"
                ) {
                    // The characteristic is kept so that its notifications can be turned off on
                    // the next call.
                    mNotifyCharacteristic = characteristic
                    // The value is set to the bytes of the standard enable-notification descriptor
                    // value before notifications are enabled.
                    characteristic?.value =
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    bluetoothService?.setCharacteristicNotification(
                        characteristic,
                        true
                    )
                }
            }
        }
    }

    fun bleOption(type: Int) {
        if (type == 1) {
            app.bluetoothNotify.sendBleInstructH501M(characteristic, bluetoothService!!, aSoundByte)
        } else {
            app.bluetoothNotify.sendBleInstructH501M(characteristic, bluetoothService!!, tSoundByte)
        }
    }

    // Clears every connection flag and stops both retry runnables. isBleStart is read before it is
    // cleared, so the disconnect notice shows only if data had been received and the app is in the
    // foreground.
    private fun BLEDisconnected() {
        bleConnected = false
        drone.commonButtonStatus.isHT009IsConnection = false
        app.bluetoothNotify.isDataValid = false
        app.bluetoothNotify.isReceiveMsg = false
        app.bluetoothNotify.receiveTimeNotify = false
        mBleConnHandler.removeCallbacks(mBleConnRunnable)
        // The rocker is switched to type 1 unless the air link has connectionType 1 with an HT011A
        // relay.
        if (drone.airConnectionStatus.connectionType == 1 && drone.relayHeartBeat.modelName != "HT011A") {
            setRockerType(1)
        } else if (drone.airConnectionStatus.connectionType != 1) {
            setRockerType(1)
        }
        openOrCloseRocker(true)
        // 7 is above the limit of 5 used by the disconnect runnable, so no automatic reconnect
        // follows an explicit disconnect until the counter is reset.
        connTimeOutTag = 7
        mBleDisConHandler.removeCallbacksAndMessages(null)
        if (isBleStart && drone.lifeHandler.isAppInForeground(context!!)) {
            val disText = context!!.resources.getString(R.string.ht009_bel_dis_connection)
            noticeTip(disText, 1, 3000)
        }
        isBleStart = false
        reSetRocke()
    }

    private fun initmGattUpdateReceiver() {
        mGattUpdateReceiver = object : BroadcastReceiver() {
            // Handles the ht009 GATT broadcasts: disconnect, connect, data and services
            // discovered. The action strings must match the ones the service sends.
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (action != null) {
                    when (action) {
                    // 无线蓝牙断开，或者重连
                        "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_DISCONNECTED" -> {
                            BLEDisconnected()
                        }
                        "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_CONNECTED" -> {
                            bleConnected = true
                            connTimeOutTag = 0
                            openOrCloseRocker(true)
                            mBlcCount = 0
                            mBleDisConHandler.removeCallbacksAndMessages(null)
                            // Any pending watchdog is removed first so only one 1 s disconnect
                            // check runs per connection.
                            mBleDisConHandler.postDelayed(mBleDisConRun, 1000)
                        }
                        "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_DATA_AVAILABLE" -> {
                            // Any data proves the link is alive, so the silent-pass counter used
                            // by mBleDisConRun starts again.
                            mBlcCount = 0
                            val data = intent.getByteArrayExtra("com.dordalix.hbsdrone.BleDevice.ht009.EXTRA_DATA")
                            // Only packets longer than 5 bytes count as a registration. With the
                            // threshold of 1, the first such packet marks the HT009 as connected
                            // and enables the disconnect notice.
                            if (data!!.size > 5) {
                                bleRegisterTime++
                                if (bleRegisterTime >= 1) {
                                    connTimeOutTag = 0
                                    drone.commonButtonStatus.isHT009IsConnection = true
                                    isBleStart = true
                                    bleRegisterTime = 0
                                }
                            }
                            // Data is not displayed on a connectionType 1 link with an HT011A
                            // relay, and is displayed only while the app is in the foreground.
                            if (!(drone.airConnectionStatus.connectionType == 1 && drone.relayHeartBeat.modelName == "HT011A")) {
                                if (drone.lifeHandler.isAppInForeground(context)) {
                                    app.bluetoothNotify.displayDataH501M(data)
                                }
                            }
                            if (drone.airConnectionStatus.connectionType == 1 && drone.relayHeartBeat.modelName != "HT011A") {
                                setRockerType(2)
                            } else if (drone.airConnectionStatus.connectionType != 1) {
                                setRockerType(2)
                            }
                        }

                        "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_SERVICES_DISCOVERED" -> {

                            repetitiveActivationTag = 0
                            mBleConnHandler.removeCallbacks(mBleConnRunnable)
                            // Any pending connect loop is removed first, then restarted at once,
                            // so discovering services twice never runs two loops.
                            mBleConnHandler.postDelayed(mBleConnRunnable, 0)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    // par1 == 1 means calibration succeeded: the dialog is closed and a success notice shown.
    // Other values update the open compass dialog, or open it through calibRunnable on the
    // first-start path.
    private fun setCompassCalibration(par1: Int) {
        calibrationStatus = par1
        val isForeground = Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra117S.H117SActivity")
        val firstStart = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_207s_START", 0)
        if (par1 == 1) {
            isShowCalibration = false
            calibHandler.removeCallbacks(calibRunnable)
            dismissCalibration(0)
            val successText = context!!.resources.getString(R.string.alretra_calibration_success)
            noticeTip(successText, 1, 3000)
        }
        // Nothing beyond the success handling happens until the first-start preference is non-zero
        // and the activity is in the foreground.
        if (firstStart != 0) {
            if (isForeground) {
                if (isShowCalibration && calibrationCompass != null && calibrationCompass!!.isShowing) {
                    if (calibrationCompass != null && calibrationCompass!!.isShowing) {
                        if (par1 == 1) {
                            dismissCalibration(0)
                        } else {
                            calibrationCompass!!.setCalibrationTag(par1)
                        }
                    }
                    return
                }
                if (par1 != 1) {
                    calibHandler.postDelayed(calibRunnable, 0)
                }
            }
        }
    }

    private fun showHorizontalDialog() {
        // Only one dialog exists at a time. Confirm dismisses it but keeps the reference, so later
        // calls do not create a new one until cancel clears it.
        if (horizontalDialog == null) {
            horizontalDialog = H501MCommonDialog(context!!, context!!.resources.getString(R.string.alretra_501_need_horizontal_dialog_title),
                    context!!.resources.getString(R.string.alretra_501_need_horizontal_dialog_message),
                    context!!.resources.getString(R.string.alretra_hy007_calibration),
                    context!!.resources.getString(R.string.cancel), 0, 0)
            horizontalDialog?.show(context as H117SActivity)

            horizontalDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
                override fun doConfirm() {
                    showWaiting(true, app.getString(R.string.alretra_progress_wait_text))
                    horizontalTime = 0
                    callCalibration(2)
                    horizontalDialog?.dismiss()
                    canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
                    // Starts the check for whether level calibration may run, 10 ms after the
                    // calibration request has been sent.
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

    internal fun getCalibrationCompass(): H501MCalibrationCompass? {
        return calibrationCompass
    }

    internal fun setCalibrationCompass(calibrationCompass: H501MCalibrationCompass?) {
        this.calibrationCompass = calibrationCompass
    }

    internal fun getCalibrationStatus(): Int {
        return calibrationStatus
    }

    internal fun setCalibrationStatus(calibrationStatus: Int) {
        this.calibrationStatus = calibrationStatus
    }

    internal fun isShowCalibration(): Boolean
    {
        return isShowCalibration
    }

    internal fun setShowCalibration(showCalibration: Boolean) {
        isShowCalibration = showCalibration
    }

    internal fun getCalibRunnable(): Runnable {
        return calibRunnable
    }

    internal fun setCalibRunnable(calibRunnable: Runnable) {
        this.calibRunnable = calibRunnable
    }

    // type 0 also notifies listeners that compass calibration is over. Any other type only closes
    // the dialog and stops its exception timeout.
    private fun dismissCalibration(type: Int) {
        if (calibrationCompass != null && calibrationCompass!!.isShowing) {
            if (calibrationCompass != null) {
                calibrationCompass!!.removerRunnable()
            }
            if (calibrationCompass != null) {
                calibrationCompass!!.dismiss()
            }
            calibrationCompass = null
            mMyHandler.removeCallbacks(calibrationExceptionRunnable)
            if (type == 0) {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATIONCOMPASS_OVER,
                        CommonNotify.DEFAUL)
            }
        }
    }

    // Closes the compass dialog but keeps the reference and sends no event, unlike
    // dismissCalibration.
    override fun dismisDialog() {
        if (calibrationCompass != null) {
            calibrationCompass?.removerRunnable()
            calibrationCompass?.dismiss()
        }
    }

	/**
	 * Dispatches every drone event by its DroneEventsType. A few branches call return, which also
	 * skips the rest of this method.
	 */
	override fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType, drone: AlretraDrone, mObjece: Any?) {
		val msg: Message
		var message: String
		when (event) {
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CAMERA_CHANGE -> {
				val camersVer = mObjece as Int
				view.setNewCloundBall(camersVer)
			}

			// Utils.isNotifyMeaasge(1000) is used as a throttle, so repeated events close together
			// show the mode-switch tip at most once per window.
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_SWITCH_VIDEO_TIP -> if (!Utils.isNotifyMeaasge(1000)) {
				message = context.resources.getString(R.string.zino_camera_setting_swith_video_model)
				noticeTip(message, 1, 3000)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_GRID_LINE -> {
				val isGridLine = mObjece as Boolean
				view.isShowGridLine(isGridLine)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_RESET_CAMERA -> if (mObjece as Boolean) {
				//展示成功
				val string = context.resources.getString(R.string.zino_reset_camera_success)
				noticeTip(string, 2, 10000)
			} else {
				//重置失败
				val string = context.resources.getString(R.string.zino_reset_camera_failed)
				noticeTip(string, 1, 3000)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_MANUAL_FORMATTING_SDCARD -> {
				val string = context.resources.getString(R.string.zino_camera_setting_sdcard_format)
				needFormatSDCard(string, 1)
			}

			// A status of 1 always reports success. A status of 0 reports failure only when the
			// user asked for the format. The request flag is cleared on every outcome, so a later
			// automatic result stays silent.
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_SDCARD_FORMAT -> {
				cancelCommRunnable()
				val status = mObjece as Int
				if (status == 1) {
					//sdcard format success
					message = context.resources.getString(R.string.alretra_zino_sdcard_format_success)
					noticeTip(message, 1, 3000)
				} else if (status == 0) {
					message = context.resources.getString(R.string.alretra_zino_sdcard_format_failed)
					if (userRequestFormatSDcard)
						noticeTip(message, 1, 3000)
				}
				userRequestFormatSDcard = false
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_YUNTAI_CALIBRATION_STATUS -> {
				val j = mObjece as Int
				val sendMessage = Message()
				sendMessage.what = MSGWHAT.WHAT_146
				// Both 1 and 0 post WHAT_146 after their tip. For -1 the waiting view is shown,
				// calibrationType is set to 3, and canHorizontalCRunnable is re-posted. Removing
				// the callback first keeps only one run pending.
				when (j) {
					1 -> {
						message = context.resources.getString(R.string.alretra_zino_yuntai_calibration_success)
						noticeTip(message, 1, 10000)

						mMyHandler.sendMessage(sendMessage)
					}
					-1 -> {
						showWaiting(true, "")
						calibrationType = 3
						canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
						canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10.toLong())
					}
					0 -> {
						message = context.resources.getString(R.string.alretra_zino_yuntai_calibration_failed_two)
						noticeTip(message, 1, 3000)

						mMyHandler.sendMessage(sendMessage)
					}
				}
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_USB_CONNECTED_STATUS -> {
				val usbStatus = mObjece as Int
				// When USB is lost, video switches to the UDP stream and the broken-link sound
				// plays, except on the firmware update screen. When USB is connected, the UDP
				// stream stops. Both paths drop the pending USBConRunnable that event 239 posted.
				if (usbStatus == 0) {
					LogX.e("USB--> USB断开连接！！！！！")
					USBConHandler.removeCallbacksAndMessages(null)
					VideoSocketClient.getInstance().startVideoUdop()
					if (!isFiremwareUpdateActivity()) {
						if (isZH) {
							Utility.playSound(app as Context, R.raw.s_usblink_broken_cn)
						} else {
							Utility.playSound(app as Context, R.raw.s_usblink_broken_en)
						}
					}
					trackYuntai()
				} else if (usbStatus == 1) {
					LogX.e("USB--> USB连接！！！！！")
					USBConHandler.removeCallbacksAndMessages(null)
					VideoSocketClient.getInstance().stopVideoUdop()
				}
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_WIFI_STATE -> {
				val wifiState = mObjece as Int
				view.setWifiState(wifiState, "")
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_VIDEO_SIGNAL -> {
				videoSingle = mObjece as Int
				view.videoWifiSignal(videoSingle)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HEARTBEAT -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_134
				mMyHandler.sendMessage(msg)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_DISCONNECTION -> {
				airDisConnection()
				drone.airConnectionStatus.isAirConnection = false
			}

			// Events 3, 4 and 5 close the calibration dialog and cancel its pending runnable, so a
			// queued runnable cannot reopen it after the step has moved on. Only 3 and 4 reset the
			// calibration dialog.
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_COMPASS_CALIBRATION_HORIZONTAL -> {
				msg = Message()
				msg.what = MSGWHAT.CALIBRATION_HORIZONTAL
				mMyHandler.sendMessage(msg)
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
				resetCalibrationDialog()
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_COMPASS_CALIBRATION_VERTICAL -> {
				msg = Message()
				msg.what = MSGWHAT.CALIBRATION_VERTICAL
				mMyHandler.sendMessage(msg)
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
				resetCalibrationDialog()
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_COMPASS_CALIBRATION_OVER -> {
				msg = Message()
				msg.what = MSGWHAT.CALIBRATION_OVER
				mMyHandler.sendMessage(msg)
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_IS_BINDING -> airIsBinding()

			// WHAT_142 is posted only while the motors are reported stopped.
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_NEED_HORIZONTAL_CALIBRATION -> if (!drone.airHeartBeat.isMotorStatus) {
				msg = Message()
				msg.what = MSGWHAT.WHAT_142
				mMyHandler.sendMessage(msg)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATION_HORIZONTAL_OVER -> {
				message = context.resources.getString(R.string.alretra_horizontal_calibration_over)
				noticeTip(message, 1, 3000)
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
				showWaiting(false, "")
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATION_HORIZONTAL_FALSE -> {
				message = context.resources.getString(R.string.h501m_horizontal_calibration_false)
				noticeTip(message, 1, 3000)
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
				showWaiting(false, "")
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATION_FALSE_ACK -> {
				horizontalDialog?.dismiss()
				horizontalDialog = null
				canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
				showWaiting(false, "")
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_BATTERY -> {
				batteryChange()
				lowBatteryConfirmTips(drone)
				trackYuntai()
				app.mTrackUtil.setAirBattery(drone.battery.batteryValue)
				trackBatterStatus()
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_GPS_NUMBER -> {
				airGPSNum = drone.airGPS.gpsNumber
				view.setGPSNum(airGPSNum)
				app.mTrackUtil.setAirGPSNumber(airGPSNum)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_ATTITUDE -> {
				val pitch = drone.attitude.pitch.toFloat()
				val yaw = drone.attitude.yaw.toFloat()
				val roll = drone.attitude.roll.toFloat()
				rotate = drone.attitude.rotate
				view.setAttitude(roll, pitch, yaw, rotate)
				app.mTrackUtil.setAirRotate(Utils.commRetainDouble(rotate.toDouble(), 2))
				app.mTrackUtil.setAttitudeValue("" + pitch, "" + roll, "" + yaw)
			}

			// Each report stores dist from airBaseParameters.x. The home position is read as z for
			// latitude and y for longitude.
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_BASE_VALUE -> {
				dist = drone.airBaseParameters.x.toFloat()
				val vx = drone.airBaseParameters.vx.toFloat()

				// needVoice2 handles a home change after the first fix: the "home refreshed" sound
				// plays once when the stored home differs from the new one and motorStatus is 4.
				// The comparison must run before homeLat and homeLng are overwritten below.
				if (airIsConnection && needVoice2 && !needVoice) {
					if (homeLat != drone.airBaseParameters.z
						|| homeLng != drone.airBaseParameters.y
					) {
						if (motorStatus == 4) {
							if (isZH) {
								Utility.playSound(app as Context, R.raw.s_home_refresh_careful_cn)
							} else {
								Utility.playSound(app as Context, R.raw.s_home_refresh_careful_en)
							}
							needVoice2 = false
						}
					}
				}
				homeLat = drone.airBaseParameters.z
				homeLng = drone.airBaseParameters.y

				// needVoice handles the first home fix. It plays only once GPS is good,
				// motorStatus is 4 and neither coordinate is 0.0, because 0.0 is treated here as
				// "no home yet".
				if (needVoice) {
					if (drone.airGPS.isGpsSignalGood && motorStatus == 4) {
						if (homeLat != 0.0 && homeLng != 0.0) {
							needVoice = false
							if (isZH) {
								Utility.playSound(app as Context, R.raw.s_home_refresh_careful_cn)
							} else {
								Utility.playSound(app as Context, R.raw.s_home_refresh_careful_en)
							}
						}
					}
				}

				setHomeMarker(app.utils.sevenDouble(homeLat), app.utils.sevenDouble(homeLng))

				trackYuntai()
				app.mTrackUtil.setAirDisSpeed(Utils.commRetainDouble(dist.toDouble(), 2), Utils.commRetainDouble(vx.toDouble(), 2))
				// Above 1000 the distance is shown as a whole number, for example 1234.6 shows as
				// "1234". At or below 1000 it keeps one decimal place.
				if (dist > 1000) {
					view.setSpeakAirhight(CommonTools.floatFormat_OnePoint(vx), dist.toInt().toString() + "")
				} else {
					view.setSpeakAirhight(CommonTools.floatFormat_OnePoint(vx), CommonTools.floatFormat_OnePoint(dist))
				}
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_ALTITUDE -> {
				airHeight = drone.airBaseParameters.altitude
				view.setHNAValue_AlretraHeight(CommonTools.floatFormat_OnePoint(airHeight), CommonTools.floatFormat_OnePoint(airHeight) + "m")
				view.setFollowAirHight(airHeight)
				view.setSurrowAirHight(airHeight)
				view.setWaypointAirHight(airHeight)

				// The height-limit tip fires once per arming of canShowLimitHeight, and only when
				// height exceeds 500 and the UNHEIGHTLIMIT preference is off.
				if (airHeight > 500 && canShowLimitHeight && !PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "UNHEIGHTLIMIT", false)) {
					canShowLimitHeight = false
					maxLimitTips()
				}

				app.mTrackUtil.setAirHeight(Utils.commRetainDouble(airHeight.toDouble(), 2))
				trackYuntai()
				if (isRecordPathTag) {
					trackData()
				}
			}

			// airRadius is the distance from the stored surround centre to the aircraft.
			// airDistance is the distance from the phone location to the aircraft.
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_LAT_LON -> {
				val oldlatlng = LatLng(surroundLat, surroundLon)
				val newLatLng = LatLng(drone.airGPS.airLat, drone.airGPS.airLon)
				val dis = GeoTools.getDistance(oldlatlng, newLatLng)
				airRadius = dis.valueInMeters()
				view.setSrroundAriRadiusData(airRadius)

				val locHomeLatlng = LatLng(drone.locationGPS.locationLat, drone.locationGPS.locationLon)
				val dis2 = GeoTools.getDistance(locHomeLatlng, LatLng(drone.airGPS.airLat, drone.airGPS.airLon))
				airDistance = dis2.valueInMeters()
				view.setFollowAirDistance(airDistance)


				if (!drone.airGPS.isGpsSignalGood) {
					view.setairConnectionStatusView(103)
				}

				// A fix with either coordinate at 0.0 is passed on as (0.0, 0.0), so the marker
				// code sees a single "no position" value.
				if (drone.airGPS.airLat != 0.0 && drone.airGPS.airLon != 0.0) {
					setAirLatLon(drone.airGPS.airLat, drone.airGPS.airLon)
				} else {
					setAirLatLon(0.0, 0.0)
				}

				trackGPSStatusandMotroStatus()
			}

			// Motor state is set from the event itself (7 and 163 stopped, 6 running) after the
			// matching message is posted.
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_MOTOR_STOP -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_128
				mMyHandler.sendMessage(msg)
				drone.airHeartBeat.isMotorStatus = false
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_MOTOR_START -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_129
				mMyHandler.sendMessage(msg)
				drone.airHeartBeat.isMotorStatus = true
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_MOTOR_CRITICAL -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_138
				mMyHandler.sendMessage(msg)
				drone.airHeartBeat.isMotorStatus = false
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ROCK_UNLOCK_STATUS -> waiBaStatusHander.postDelayed(waiBaStatusRun, 50)
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ONEKEY_UNLOCK_STATUS -> oneKeyStatusHander.postDelayed(oneKeyStatusRun, 50)

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_YES_RECORD -> {
				drone.airMode.setRecord(true)
				setIsRecording()
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_NO_RECORD -> {
				// recTime is reset before the record flag is cleared, so the next recording timer
				// starts from zero.
				drone.sdCardStatus.recTime = 0L
				drone.airMode.setRecord(false)
				setIsRecording()
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_RECTIME_TIME -> {
				val recTime = drone.sdCardStatus.recTime.toInt()
				view.setAlretraCameraRecTime(Utils.formatSecond(recTime))
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_SOFT_VERSION -> {
				var addDot: String?
				val application = AlretraApplication.getApplication()
				addDot = drone.airBaseParameters.softwareVersion
				PreferenceUtils.setPrefString(application, "AIR_SOFTWAREVER", addDot)

				addDot = drone.airBaseParameters.autopilotVer

				// An empty autopilot version means it has not been received yet, so the version
				// flags and the forced-update check wait for a later report.
				if (addDot != "") {
					PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "AutopilotVer", addDot)
					// H117P always uses the new raw format. Other models use it only when the
					// version passes checkFKVersion against 1.0.42. An empty version leaves newRaw
					// true.
					if ("H117P" == drone.airBaseParameters.airSelectMode) {
						drone.airBaseParameters.setNewRaw(true)
					} else {
						var newRaw = true
						if ("" != drone.airBaseParameters?.autopilotVer) {
							if (!Utils.checkFKVersion(arrayOf("1", "0", "42"), drone.airBaseParameters?.autopilotVer)) {
								newRaw = false
							}
						}
						drone.airBaseParameters.setNewRaw(newRaw)
					}
					// checkFKUpdate limits the forced firmware-update check to once per presenter
					// lifetime.
					if (!checkFKUpdate) {
						checkFKFourceUpdate()
					}
				}

				//飞控版本记录  飞行日志
				app.mTrackUtil.setAutopilotVer(drone.airBaseParameters.autopilotVer)
				app.mTrackUtil.setYunTaiVer(drone.airBaseParameters.cloudVersion)
				app.mTrackUtil.setPictureVer(drone.airBaseParameters.softwareVersion)
				app.mTrackUtil.setVerRS(drone.relayHeartBeat.softwareVer)
				app.mTrackUtil.setVerPW(drone.airBaseParameters.getPWSoftwareVer())
				app.mTrackUtil.setTofVer("")

				//飞行id
				app.mTrackUtil.setFlyID(drone.droneFallLog.flyNumber.toString())
				app.mTrackUtil.setFallDataStr(fallDataStr)

				if (isRecordPathTag) {
					trackData()
				}
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIL_MODE -> airAllMode(drone.airMode.quad_status.quad_mode_status)

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_COLSE_TURNBACK -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_115
				mMyHandler.sendMessage(msg)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CONNECTION_AIR -> view.setRemoteSignalImg(1)

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CONNECTION_RELAY -> {
				// On connectionType 1, an HT011A or HT016 relay selects rocker type 4 and opens
				// the rocker. Any other relay selects type 3, and only when BLE is not connected.
				if (drone.airConnectionStatus.connectionType == 1 && ("HT011A".equals(drone.relayHeartBeat.modelName) || "HT016".equals(drone.relayHeartBeat.modelName))) {
					setRockerType(4)
					openOrCloseRocker(true)
				} else if (drone.airConnectionStatus.connectionType == 1 && !bleConnected) {
					setRockerType(3)
				}

				view.setRemoteSignalImg(2)
				// isFirstDisConnectRelay marks that the relay is currently attached. The status
				// list and the 1012 status show only on the first connect after a disconnect, and
				// event 52 acts only while the flag is set.
				if (!isFirstDisConnectRelay) {
					LogX.e("-------------------中继链接上-------")
					readyShowStatusList = true
				}
				if (!isFirstDisConnectRelay && !drone.airConnectionStatus.isAirConnection) {
					view.setairConnectionStatusView(1012)
				}
				isFirstDisConnectRelay = true
				// If any relay identity field is still empty, a re-request of the relay parameters
				// is scheduled 1.5 s later.
				if ("" == drone.relayHeartBeat.softwareVer
					|| "" == drone.relayHeartBeat.hardwareVer
					|| "" == drone.relayHeartBeat.modelName
				) {
					relayBaseDataHandler.postDelayed(relayBaseDataRunnable, 1500.toLong())
				}
				if (airName == "H117P" && !showFWUpdate) {
					val isUp = checkFWUpdate()
					firmwareUpdateDialog(isUp)
				}
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_RELAY_DISCONNECTION -> if (isFirstDisConnectRelay) {
				LogX.e("--------------------------中继断开-----------------------")
				isFirstDisConnectRelay = false
				// relayDisconn is true only for the duration of relayDiscon(), so that code can
				// tell a relay drop apart from other callers.
				relayDisconn = true
				relayDiscon()
				relayDisconn = false
				reSetRocke()
				view.setairConnectionStatusView(101)
				message = context.resources.getString(R.string.h117p_usb_tips)
				noticeTip(message, 1, 5000)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_SEND_WAYPOINT_SUCCESS -> {
				message = context.resources.getString(R.string.tip_send_successfully)
				noticeTip(message, 1, 3000)
				msg = Message()
				msg.what = MSGWHAT.WHAT_130
				mMyHandler.sendMessage(msg)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_SEND_WAYPOINT_FAILED -> {
				msg = Message()
				msg.what = 141
				mMyHandler.sendMessage(msg)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_JOYSTICK_VALUE -> {
				view.setRockerData()
				var Y = drone.joystick.aileronRaw
				var X = drone.joystick.elevatorRaw
				var Yuan = drone.joystick.throttleRaw
				var Zhou = drone.joystick.rudderRaw
				// Any stick value outside -100..100 is treated as a binding problem. The binding
				// check is throttled to once per 3 s.
				if (Y > 100 || Y < -100 || X > 100 || X < -100 || Yuan > 100 || Yuan < -100 || Zhou < -100 || Zhou > 100) {
					//检测绑定
					if (drone.airConnectionStatus.isAirConnection && !Utils.isCameraFastClick(3000)) {
						airIsBinding()
					}
				}

				app.mTrackUtil.setJoystickData(Yuan, Zhou, X, Y)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_NO_EQUIPMENT -> if (drone.airConnectionStatus.isAirConnection) {
				message = context.resources.getString(R.string.alretra_501_setting_other_phone_no_equipment_certification)
				noticeTip(message, 1, 3000)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_MISSION_UPDATE -> updateWaypointLine(drone)
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_GPS_MANAGER -> updateView(app.localLatLon.notifyLat, app.localLatLon.notifyLon)
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_LOCATION_GPS -> {
				phoneGPSNumber = app.localLatLon.localGPSNumber.toFloat()
				view.setFollowGpsSign(phoneGPSNumber)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_NO_GPS_LOCATION -> setLocationLotLon(app.localLatLon.locationMapLat, app.localLatLon.locationMapLon, false)

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_SURROUND_SPEAK_RADIU -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_144
				mMyHandler.sendMessage(msg)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_START_FOLLOW_FALSE, AlretraDroneInterfaces.DroneEventsType.ALRETRA_START_SURROUND_FALSE -> cancelModeTime()

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_SURROUND_SETSPEEK_FALSE -> {
				val strtemp = context.resources.getString(R.string.h501m_set_surroud_speek_false)
				val maxSpeek = drone.airMode.surroundMode.surroundCurrentMaxSpeek
				message = String.format(strtemp, CommonTools.floatFormat_OnePoint(maxSpeek))
				noticeTip(message, 1, 3000)
				view.setMaxSpeek(maxSpeek)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_OPEN_WAYPOINT_FAILED -> {
				message = context.resources.getString(R.string.alretra_501_waypoint_mode_failed_to_open)
				noticeTip(message, 1, 3000)
				cancelModeTime()
				view.startWaypointHisResult(false)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_OPEN_WAYPOINT_SUCCESS -> {
				firstwayPointOver = true
				cancelModeTime()
				setSpeedWaypoint(4.0f)
				view.startWaypointHisResult(true)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_WAYPOINT_FAILED -> {
				message = context.resources.getString(R.string.h501m_waypoint_mode_close_false)
				noticeTip(message, 1, 3000)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_WAYPOINT_SETSPEEK_SUCCESS -> view.setWaypointSpeekSuccess(true)
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_WAYPOINT_SETSPEEK_FALSE -> view.setWaypointSpeekSuccess(false)
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_WAYPOINT_STATUS -> {
				view.setWaypointSpeektNextPoint(drone.airMode.waypointModeBean.speek, drone.airMode.waypointModeBean.nextPoint)
				val waypointModeBean = drone.airMode?.waypointModeBean
				// A waypoint status of 1 after the first waypoint has completed schedules the
				// over-handling 200 ms later and announces the drag change.
				if (waypointModeBean != null && waypointModeBean.status == 1 && firstwayPointOver) {
					wayPointOverHander.postDelayed(wayPointOverRun, 200)
					drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_WAYPOINT_DRAGE_CHANGE, CommonNotify.DEFAUL)
				}
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_HEADMODE_SUCCESS -> {
				val str = context.resources.getString(R.string.hubsna_501_select_head_mode)
				message = String.format(str, context.resources.getString(R.string.alretra_501_head_mode))
				noticeTip(message, 0, 3000)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_OPEN_HEADMODE_SUCCESS -> {
				val str = context.resources.getString(R.string.hubsna_501_select_head_mode)
				message = String.format(str, context.resources.getString(R.string.alretra_501_no_head_mode))
				noticeTip(message, 0, 3000)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_SEND_BEL_HEAR -> app.bluetoothNotify.sendTimeDataH501M(characteristic, bluetoothService)
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLUE_SCAN_RESULT -> if (!bleConnected) {
				bleautoConnect(2)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_SYSNC_MSG -> {
				//连接成功
				mSyncBleHandler.removeCallbacks(mSyncBleRunnable)
				mSyncBleHandler.postDelayed(mSyncBleRunnable, 400.toLong())
				if (drone.lifeHandler.isAppInForeground(context))
					noticeTip(context.resources.getString(R.string.alretra_ble_connection_success), 0, 3000)

				drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG, CommonNotify.DEFAUL)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_UP_FLAY -> {
				closeLeftSelectModeDialog()
				bleTakeoff()
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_DOWN_FLAY -> {
				closeLeftSelectModeDialog()
				bleLand()
				stopDetection()
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_PHOTO_BEGING -> bleTakePic()
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_RETURN_BACK -> {
				closeLeftSelectModeDialog()
				bleReturnBack()
				view.closeAllModeDialog()
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_CANCEL_RETURN_BACK -> bleCancelReturnBack()
			// A phone-triggered photo is ignored while a full-scenery or delayed capture is
			// running. The return here leaves onDroneEvent entirely.
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_TACK_PICTURE -> if (airISConnection() && !isIntoCameraPre) {
				if (drone.airMode.originalityMode.isFullSceneryCamRunning || drone.airMode.originalityMode.isDelayCamRunning) {
					return
				}
				ht016PhoneStart()
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_VIDEO -> if (airISConnection() && airIsBinding()) {
				if (drone.airMode.originalityMode.isFullSceneryCamRunning || drone.airMode.originalityMode.isDelayCamRunning) {
					return
				}

				if (!isIntoCameraPre) {
					drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING, 0)
					ht016videoStart()
				}
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_VIDEO_STOP -> if (airISConnection() && airIsBinding()) {
				ht016videoStop()
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_FREE_HEAD -> {
				ht011aChangeHead(true)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_FREE_HEAD_CLOSE -> {
				ht011aChangeHead(false)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_RETURN_BACK -> {
				// In head mode 4 with back type 4, sending the phone position stops and the
				// current return is stopped, with a flag set so home is restarted.
				if (airHeadMode == 4 && backType != null && backType == 4) {
					TypeCommon.sendPhoneLat = false
					onAltBackRestartHome = true
					stopReturnBack()
				}
				LogX.e("提示框  返航")
				if (backConformShowing) {
					closeBackConfirm()
				}

				if (downConformShowing) {
					closeDownConfirm()
				}
				// Head mode 4 stops here, after the confirm dialogs are closed, so no return or
				// follow toggle is sent.
				if (airHeadMode == 4) {
					return
				}
				closeLeftSelectModeDialog()

				if (drone.airMode.isFollowMode && drone.airMode.isSurroundFly)
					return
				stopDetection()

				ht011aReturnBackOrUnReturnBack()
				view.closeAllModeDialog()
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_RETURN_BACK_CLOSE -> {
				closeLeftSelectModeDialog()
				// Cancelling return needs the aircraft in flight and turnBackTag set.
				// userTouchCancelBack records that the user cancelled it.
				if (airIsFly() && turnBackTag) {
					stopTurnBackModeTime()
					sendCancelReturnBack()
					turnBackTag = false
					//用户主动取消
					userTouchCancelBack = true
					drone.airMode.setUserReturnBackTag(false)
					if (isZH) {
						Utility.playSound(app as Context, R.raw.s_cancer_return_cn)
					} else {
						Utility.playSound(app as Context, R.raw.s_cancer_return_en)
					}
				}
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_FELLOW_MODE -> {
				closeLeftSelectModeDialog()
				ht011aOpenCloseFollowMe(true)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_FELLOW_MODE_CLOSE -> ht011aOpenCloseFollowMe(false)
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_SURROUND_MODE -> {
				closeLeftSelectModeDialog()
				ht011aOpenOrcloseSurround(true)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_SURROUND_MODE_CLOSE -> ht011aOpenOrcloseSurround(false)
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_LIGHT -> if (drone.airConnectionStatus.isAirConnection) {
				if (drone.commonButtonStatus.isHT009IsConnection)
					bleOption(1)
				drone.mavLinkSendMessageh501m.sendCloseLight()
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CHECK_CERTIFICATION -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_140
				mMyHandler.sendMessage(msg)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CHECK_PGSWEEK -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_143
				mMyHandler.sendMessage(msg)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_REMOTETYPE_CHANGE -> {
				view.remoteTypeChange(true)
				remoteTypeChange = true
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_SENSOR_STATUS -> {
				val mM130 = mObjece as Int
				if (mM130 == 1) {
					if (airIsConnection) {
						sensorStatusHander.postDelayed(sensorStatusRun, 50)
						if (!sensorRunStart) {
							sensorRunStart = true
							// sensorRunStart makes the reset runnable start once, while the status
							// runnable is posted on each report.
							sensorStatusResetHander.postDelayed(sensorStatusResetRun, 0)
						}
					}
					// The sensor value is hex-padded to four digits, for example "ff" becomes
					// "00ff", and logged as "0x00ff". An empty string stays empty.
					val mark = Utils.IntToHex(drone.airSysStatus.sensorValue)
					var fuck = mark
					if (mark.length < 4) {
						if (mark.length >= 3) {
							//例如 fff --- 0fff
							fuck = "0$mark"
						} else if (mark.length >= 2) {
							//例如 ff -- 00ff
							fuck = "00$mark"
						} else if (mark.length >= 1) {
							fuck = "000$mark"
						}
					}
					app.mTrackUtil.setSensorStatus("0x$fuck")
				} else {
					app.mTrackUtil.setSensorStatus("normal")
				}
				app.mTrackUtil.setCiChangValue("" + drone.airBaseParameters.errors_comm, "" + drone.airBaseParameters.errors_count3, "" + drone.airBaseParameters.errors_count4, "" + drone.airBaseParameters.load)
				app.mTrackUtil.setMorotStatus("" + drone.airBaseParameters.dianji_1, "" + drone.airBaseParameters.dianji_2, "" + drone.airBaseParameters.dianji_3, "" + drone.airBaseParameters.dianji_4.toInt())
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CHECK_SENSOR_STATUS -> if (airIsConnection) {
				userCheckSensorStatus()
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLEAN_WAYPOINT_HISTORY -> {
				if (rockType != 2 && rockType != 4) {
					openOrCloseRocker(false)
				}
				resetWaypointStatu()
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_OUT_RAW -> if (airName == "H117A" || airName == "H117P") {
				dealCoudRaw()
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_TAKEOFF -> {
				if (backConformShowing) {
					closeBackConfirm()
				}
				if (downConformShowing) {
					closeDownConfirm()
				}
				if (airHeadMode != 4) {
					stopDetection()
					closeLeftSelectModeDialog()
					if (!drone.airHeartBeat.isMotorStatus) {
						val autopilotVer = drone.airBaseParameters.autopilotVer
						val number = if (autopilotVer != null && "" != autopilotVer) Utils.getNumber(autopilotVer) else 0
						// This condition can never be true, because no number is both below 10 and
						// above 1000, so WHAT_150 is never sent from here.
						if (number < 10 && number > 1000) {
							msg = Message()
							msg.what = MSGWHAT.WHAT_150
							mMyHandler.sendMessage(msg)
							return
						}
						val noGpsCanUnlock = PreferenceUtils.getPrefBoolean(context, Constants.H_NO_GPS_CAN_UNLOCK_117A, false)
						// Takeoff without good GPS needs the H_NO_GPS_CAN_UNLOCK_117A preference.
						// Otherwise the force-fly tip is shown, and only when bound.
						if (!drone.airGPS.isGpsSignalGood && !noGpsCanUnlock) {
							if (airIsBinding()) {
								forceFlyTips()
							}
						} else {
							bleTakeoff()
						}
					} else {
						bleLand()
					}
				}
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATION_WRONG -> {
				isCalibrationWrong = true
				view.isCalibrationWrong(true)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATION_NORMAL -> {
				isCalibrationWrong = false
				view.isCalibrationWrong(false)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_NO_SDCARD -> {
				if (app.drone.hCamera.isTouchCamera) {
					app.drone.hCamera.setTouchCamera(false)
					message = context.resources.getString(R.string.hbs_sdcard_absence)
					noticeTip(message, 1, 3000)
				}
				if (app.drone.hCamera.isRequestSDCardStatus) {
					app.drone.hCamera.setRequestSDCardStatus(false)
					message = context.resources.getString(R.string.hbs_sdcard_absence)
					noticeTip(message, 1, 3000)
				}
				requestingSDC = 0
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_SDCARD_STATUS -> {
				val sdStatus = mObjece as Int
				// Camera version 1 only clears the camera timeout. For other versions a pending
				// photo (1) or recording (2) request switches the camera mode first and then
				// starts. This is skipped while the SD dialog is showing.
				if (drone.hCamera.cameraVessionID == 1) {
					removeCameraTimeOutHandler()
				} else if (mCheckSDCardDialog == null || !mCheckSDCardDialog!!.isShowing) {
					if (requestingSDC == 1) {
						//拍照  自动切换画面  先切换 再请求
						drone.mavLinkSendMessageh501m.sendPhotographMode()
						startPhoto()
						requestingSDC = 0
					} else if (requestingSDC == 2) {
						drone.mavLinkSendMessageh501m.sendRecordingMode()
						startOrStopVideo()
						requestingSDC = 0
					}
				}
				sdCarStatusCheck(sdStatus)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ORIGINALITY_ROCKET_ACK -> {
				cutDownHandler.removeCallbacksAndMessages(null)
				when (drone.airMode.originalityMode.ackStatus) {
					1 -> {
						message = context.resources.getString(R.string.originalityText_3)
						noticeTip(message, 0, 3000)
					}
					2 -> {
						message = context.resources.getString(R.string.originalityText_1)
						noticeTip(message, 0, 3000)
					}
					3 -> {
						message = context.resources.getString(R.string.originalityText_4)
						noticeTip(message, 0, 3000)
					}
					4 -> {
						message = context.resources.getString(R.string.originalityText_2)
						noticeTip(message, 1, 3000)
					}
				}
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ORIGINALITY_ROCKET_FINISH -> {
				message = context.resources.getString(R.string.originalityText_5)
				noticeTip(message, 0, 3000)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ORIGINALITY_CIRCLE_ACK -> {
				when (drone.airMode.originalityMode.ackStatus) {
					1 -> {
						message = context.resources.getString(R.string.originalityText_start_succ)
						noticeTip(message, 0, 3000)
					}
					2 -> {
						message = context.resources.getString(R.string.originalityText_6)
						noticeTip(message, 0, 3000)
					}
					3 -> {
						message = context.resources.getString(R.string.h501m_circle_mode_stop)
						noticeTip(message, 0, 3000)
					}
					4 -> {
						message = context.resources.getString(R.string.originalityText_2)
						noticeTip(message, 1, 3000)
					}
				}
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ORIGINALITY_CIRCLE_FINISH -> {
				message = context.resources.getString(R.string.originalityText_10)
				noticeTip(message, 1, 3000)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_LINE_MODE_STATUS -> if (drone.airMode.lineModeBean.status == 3) {
				message = context.resources.getString(R.string.h501m_line_mode_stop_success)
				noticeTip(message, 1, 3000)
				view.cleanLineModeMap()
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_LINE_MODE_POSITION_CHANGE -> {
				LogX.e("=======================HUBSAN_LINE_MODE_POSITION_CHANGE")
				if (isAmap) {
					if (drone.locationGPS.isTestGPS) {
						val endPLat = Utils.sub(drone.airMode.lineModeBean.getmLat(), drone.locationGPS.differenceLat)
						val endPLon = Utils.sub(drone.airMode.lineModeBean.getmLon(), drone.locationGPS.differenceLon)
						updateLineModeMap(endPLat, endPLon)
					} else {
						val latLng = app.utils.convert(LatLng(drone.airMode.lineModeBean.getmLat(), drone.airMode.lineModeBean.getmLon()), context)
						updateLineModeMap(latLng.latitude, latLng.longitude)
					}
				} else {
					updateLineModeMap(drone.airMode.lineModeBean.getmLat(), drone.airMode.lineModeBean.getmLon())
				}
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_LINE_MODE_ACK -> {
				cutDownHandler.removeCallbacksAndMessages(null)
				if (drone.airMode.lineModeBean.ackStatus == 2) {
					message = context.resources.getString(R.string.h501m_line_mode_start_success)
					noticeTip(message, 0, 3000)
					view.closeLineModeTwo()
				} else if (drone.airMode.lineModeBean.ackStatus == 3) {
					message = context.resources.getString(R.string.h501m_follow_false_tip1)
					noticeTip(message, 1, 3000)
					view.cleanLineModeMap()
				} else if (drone.airMode.lineModeBean.ackStatus == 4) {
					message = context.resources.getString(R.string.h501m_line_mode_stop_success)
					noticeTip(message, 0, 3000)
					view.cleanLineModeMap()
				} else if (drone.airMode.lineModeBean.ackStatus == 5) {
					message = context.resources.getString(R.string.h501m_line_mode_start_failse2)
					noticeTip(message, 1, 3000)
				}
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_FULL_SCENRY_ACK -> {
				when (drone.airMode.originalityMode.ackStatus) {
					1 -> if (drone.airBaseParameters.altitude < 5.0f) {
						message = context.resources.getString(R.string.gz_low_heigt_error_one)
						noticeTip(message, 1, 3000)
					} else {
						message = context.resources.getString(R.string.originalityText_start_1)
						noticeTip(message, 0, 3000)
					}
					2 -> {
						message = context.resources.getString(R.string.h501m_full_scenery_mode_out_success)
						noticeTip(message, 0, 3000)
					}
					3 -> {
						message = context.resources.getString(R.string.h501m_full_scenery_mode_failed)
						noticeTip(message, 1, 3000)
					}
				}
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_FULL_SCENRY_FINISH -> {
				message = context.resources.getString(R.string.h501m_full_scenery_mode_out_success)
				noticeTip(message, 0, 3000)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOUD_ERROR_TIPS -> {
				val errorType = mObjece as Int
				if (errorType == 1) {
					//校准过程中异常处理
					message = context.resources.getString(R.string.alretra_zino_yuntai_error)
					noticeTip(message, 2, 5000)
				} else if (errorType == 2) {
					//云台角度不够
					message = context.resources.getString(R.string.alretra_zino_yuntai_angle_error)
					noticeTip(message, 2, 5000)
				} else if (errorType == 3) {
					//云台校准失败
					message = context.resources.getString(R.string.alretra_zino_yuntai_calibration_failed)
					noticeTip(message, 2, 5000)
				} else if (errorType == 4) {
					//电流异常
					message = context.resources.getString(R.string.alretra_zino_yuntai_current_error2)
					noticeTip(message, 2, 5000)
				} else if (errorType == 5) {
					//电流异常
					message = context.resources.getString(R.string.alretra_zino_yuntai_current_error)
					noticeTip(message, 2, 5000)
					//卡住语音
					if (isZH) {
						Utility.playSound(app as Context, R.raw.s_check_gimbal_jammed_cn)
					} else {
						Utility.playSound(app as Context, R.raw.s_check_gimbal_jammed_en)
					}
				}
				trackYuntai()
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_BATTERY_UNTRUE -> {
				if (!timeRunnableIsStart) {
					timeRunnableIsStart = true
					msg = Message()
					msg.what = MSGWHAT.WHAT_149
					mMyHandler.sendMessage(msg)
				}
				if (needSoundXudian) {
					if (isZH) {
						Utility.playSound(app as Context, R.raw.s_battery_erro_cn)
					} else {
						Utility.playSound(app as Context, R.raw.s_battery_erro_en)
					}
					needSoundXudian = false
				}
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT016_CHANGE_NORMAL_MODEL -> {
				val str = AlretraApplication.getApplication().getString(R.string.hubsna_501_select_head_mode)
				message = String.format(str, AlretraApplication.getApplication().getString(R.string.setting_non_professional_model))
				noticeTip(message, 0, 3000)
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT016_CHANGE_PRO_MODEL -> {
				val strPro = AlretraApplication.getApplication().getString(R.string.hubsna_501_select_head_mode)
				message = String.format(strPro, AlretraApplication.getApplication().getString(R.string.setting_professional_model))
				noticeTip(message, 0, 3000)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_PICTURE_MODE -> {
				if (drone.hCamera!!.cameraMode == 0) {
					message = context.resources.getString(R.string.zino_camera_swith_video_model)
					noticeTip(message, 0, 3000)
					drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING, 0)
				} else {
					message = context.resources.getString(R.string.zino_camera_swith_picture_model)
					noticeTip(message, 0, 3000)
					drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING, 0)
				}
				// After a mode-switch acknowledgement, the waiting record or photo start runs 300
				// ms later. Each flag is cleared first, so the start runs once.
				if (waitChangeRecordACK) {
					waitChangeRecordACK = false
					changeRecordACkStartHandler.postDelayed(changeRecordACkStartRunnable, 300)
				}
				if (waitChangePhontoACK) {
					waitChangePhontoACK = false
					changePhotoACkStartHandler.postDelayed(changePhotoACkStartRunnable, 300)
				}
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TAKE_PHOTO -> if ((mObjece as Int) == 0) {
				drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING, 0)
				LogX.e("--拍照失败")
			} else {
				photoSound()
				LogX.e("--拍照成功")
				drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CHECK_CAN_SHOW_PIC_SETTING, 0)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS -> {
				val msgB = mObjece as NotifyBean
				noticeTip(msgB.message, msgB.type, msgB.duration)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_HT011A_LOCK_OR_UNLOCK -> {
				msg = Message()
				msg.what = MSGWHAT.WHAT_150
				mMyHandler.sendMessage(msg)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_USB_CONNECTED_RECONNECT -> USBConHandler.postDelayed(USBConRunnable, 5000)

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_PARK_START -> if (checkCanPark()) {
				view.startPark()
			}
			AlretraDroneInterfaces.DroneEventsType.ALRETRA_PARK_STOP -> {
				view.stopPark()
				view.quickParkMode()
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_UPDATE_SIGNAL_WIFI -> changeWifiSSID(mObjece.toString())

			AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW -> if ((mObjece as Int) == 1) {
				message = context.resources.getString(R.string.delay_cam_tips3)
				noticeTip(message, 1, 3000)
			} else {
				val timeStr = Utils.time2String2(drone.hCamera.delayCTime)
				val countStr = drone.hCamera.delayCNumble.toString() + "/" + drone.hCamera.delayTotalNumble
				// The percentage is captured count times 100 divided by total, for example 3 of 12
				// gives 25. A total of 0 gives infinity or NaN as a Double before toInt().
				val percent = drone.hCamera.delayCNumble * 100.0 / drone.hCamera.delayTotalNumble
				view.updateDelayCamShow(timeStr, countStr, percent.toInt())
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_DELAYCAM_RUNNING -> {
				val delayCamRun = mObjece as Int
				view.isDelayCamRUn(delayCamRun)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_BATTERY_OLD -> {
				if (needSoundBatteryOld) {
					if (isZH) {
						Utility.playSound(app as Context, R.raw.s_battery_erro_cn)
					} else {
						Utility.playSound(app as Context, R.raw.s_battery_erro_en)
					}
					needSoundBatteryOld = false
				}
				val str = AlretraApplication.getApplication().getString(R.string.battery_too_lod)
				noticeTip(str, 2, 8000)
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_FULL_SCENRY_PROGRESS -> {
				val originalityMode = drone.airMode.originalityMode
				val countStr = originalityMode.fsCurrent.toString() + "/" + originalityMode.fsTotalCount
				// Same percentage as above, for example 5 of 20 gives 25.
				val percent = originalityMode.fsCurrent * 100.0 / originalityMode.fsTotalCount
				view.updateFullScenery(countStr, percent.toInt())
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_FULL_SCENRY_CAM_ACK -> {
				val ackStatus = drone.airMode.originalityMode.ackStatus
				LogX.e("===========全景拍照 开启结果：$ackStatus")
				if (ackStatus == 3) {
					message = context.resources.getString(R.string.h501m_line_mode_start_failse)
					noticeTip(message, 1, 3000)
					view.fullSceneryCamRunning(false)
				}
			}

			AlretraDroneInterfaces.DroneEventsType.ALRETRA_DELAYCAM_SURROUND_POSITION -> {
				if (isAmap) {
					if (drone.locationGPS.isTestGPS) {
						val endPLat = Utils.sub(drone.airMode.originalityMode.surroundDelayCamLat, drone.locationGPS.differenceLat)
						val endPLon = Utils.sub(drone.airMode.originalityMode.surroundDelayCamLon, drone.locationGPS.differenceLon)
						updateSuDelayCamCenterMap(endPLat, endPLon)
					} else {
						val latLng = app.utils.convert(LatLng(drone.airMode.originalityMode.surroundDelayCamLat, drone.airMode.originalityMode.surroundDelayCamLon), context)
						updateSuDelayCamCenterMap(latLng.latitude, latLng.longitude)
					}
				} else {
					updateSuDelayCamCenterMap(drone.airMode.originalityMode.surroundDelayCamLat, drone.airMode.originalityMode.surroundDelayCamLon)
				}
			}

			AlretraDroneInterfaces.DroneEventsType.FIRMWARE_UPDATE_SUCCESS -> requestVersions()

			else -> {
			}
		}
	}

    //固件升级完成 清空版本号
    private fun cleanVersion() {
        LogX.e("固件升级完成 清空版本号")
    }

    //固件升级完成 更新版本号
    private fun requestVersions() {
        LogX.e("固件升级完成 更新版本号")
        drone.mavLinkSendMessageh501m.sendRequesRelayVersion()
    }

    private fun lowBatteryConfirmTips(drone: AlretraDrone) {
        val airHeartBeat = drone.airHeartBeat

        // Low-battery handling runs only while motors are on.
        if (airHeartBeat.isMotorStatus) {
            if ("H117A" == airName) {
                // Return confirmation is asked only on flight controllers at or above the given
                // version for each model; other models never set it here.
                needBackCorfirm = Utils.checkFKVersion(arrayOf("1", "2", "04"), drone?.airBaseParameters?.autopilotVer)
            } else if ("H117P" == airName) {
                needBackCorfirm = Utils.checkFKVersion(arrayOf("1", "0", "12"), drone?.airBaseParameters?.autopilotVer)
            }
            // batteryFunction 0 triggers a return once per low-battery episode:
            // batteryFunctionTemp is rearmed only when the value leaves 0, and a landing already
            // in progress blocks it.
            if (drone.battery.batteryFunction == 0) {
                if (batteryFunctionTemp && !lowpowerDown) {
                    batteryFunctionTemp = false
                    if (!turnBackTag) {
                        val str: String = context.getResources().getString(R.string.alretra_501_low_battery_notify_back)
                        noticeTip(str, 2, 5000)
                        if (isZH) {
                            Utility.playSound(app, R.raw.s_lowpower_return_cn)
                        } else {
                            Utility.playSound(app, R.raw.s_lowpower_return_en)
                        }
                    }
                    if (needBackCorfirm) {
                        // With confirmation enabled, a return already under way skips the dialog
                        // and goes straight to doReturnBack.
                        if (!drone.airMode.isReturnBackMode)
                            backConfirm()
                        else
                            doReturnBack()
                    } else {
                        doReturnBack()
                    }
                }
            } else {
                batteryFunctionTemp = true
            }
            if (needBackCorfirm) {

                // batteryFunction 2 prompts a landing once, unless returning or in head mode 10;
                // lowpowerDown stays true while the value stays 2, so the prompt and sound are not
                // repeated.
                if (drone.battery.batteryFunction == 2) {

                    if (drone.battery.batteryFunction == 2) {

                        if (!drone.airMode.isReturnBackMode && airHeadMode != 10 && !lowpowerDown) {
                            downConfirm()

                            if (isZH) {
                                Utility.playSound(app, R.raw.s_seriouslowpower_landing_cn)
                            } else {
                                Utility.playSound(app, R.raw.s_seriouslowpower_landing_en)
                            }
                        }
                    }
                    lowpowerDown = true
                } else {
                    lowpowerDown = false
                }
                // Leaving level 2 closes the back confirm dialog if hType is 3, and hType becomes
                // 4 so it is closed only once.
                if (drone.battery.batteryFunction != 2 && hType == 3) {
                    backConform?.dDismiss()
                    hType = 4
                }
            }
        }
    }

    fun doReturnBack() {
        closeLeftSelectModeDialog()
        startReturnBack(2)
    }

    /**
     * Each check is a precondition for auto park; the order matters because the low-battery and
     * recording checks also clear canPark and show a tip once.
     */
    private fun checkCanPark(): Boolean {
        if (!PreferenceUtils.getPrefBoolean(context, Constants.IS_AUTO_PARK, false)) {
            return false
        }
        if (drone.airBaseParameters.isCloudGood == false) {
            return false
        }
        if (videoSingle < 1) {
            return false
        }
        // At or below 15 percent battery, park is cancelled rather than just refused.
        if (drone.battery.batteryValue <= 15) {
            if (canPark) {
                canPark = false
                val park_tips3 = context.resources.getString(R.string.park_tips3)
                noticeTip(park_tips3, 1, 3000)
            }
            return false
        }
        if (!canPark) {
            return false
        }
        // Parking is only accepted between 5 and 15 in altitude; at exactly 15 none of the later
        // altitude checks apply.
        if (drone.airBaseParameters.altitude > 15) {
            return false
        }
        if (drone.airBaseParameters.altitude < 15 && drone.airMode.isRecord) {
            if (canPark) {
                canPark = false
                val park_tips4 = context.resources.getString(R.string.park_tips4)
                noticeTip(park_tips4, 1, 3000)
            }
            return false
        }
        if (drone.airBaseParameters.altitude < 5) {
            if (canPark) {
                canPark = false
            }
            return false
        }

        // Success consumes canPark, so each request allows one park.
        canPark = false

        return true
    }

    private fun sdCarStatusCheck(sdStatus: Int) {
        if (sdStatus == 1) {
            val str: String = context.getResources().getString(R.string.hbs_sdcard_absence)
            noticeTip(str, 1, 3000)
        } else if (sdStatus == 2) {
            val str: String = context.getResources().getString(R.string.hbs_sdcard_error)
            noticeTip(str, 1, 3000)
            removeCameraTimeOutHandler()
        } else if (sdStatus == 4) {
            // Fast repeated status 4 reports within one second are ignored so the speed check
            // dialog opens once.
            if (!Utils.isCameraFastClick(1000L)) {
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_speed_check)
                checkSDCardDialog(str, 1)
                removeCameraTimeOutHandler()
            }
        } else if (sdStatus == 5) {
            // While the check dialog is open, the result is shown in it; otherwise it becomes a
            // tip, with sound for a low speed.
            val checkDialog = mCheckSDCardDialog
            if (checkDialog != null && checkDialog.isShowing()) {
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_speed_low)
                checkSDCardDialog(str, 2)
            } else {
                removeCameraTimeOutHandler()
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_speed_low)
                noticeTip(str, 1, 3000)
                if (isZH) {
                    Utility.playSound(app, R.raw.s_card_speed_low_cn)
                } else {
                    Utility.playSound(app, R.raw.s_card_speed_low_en);
                }
            }
        } else if (sdStatus == 6) {
            val checkDialog = mCheckSDCardDialog
            if (checkDialog != null && checkDialog.isShowing()) {
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_speed_ok)
                checkSDCardDialog(str, 2)
            } else {
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_speed_ok)
                noticeTip(str, 1, 3000)
            }
        } else if (sdStatus == 7) {

        } else if (sdStatus == 8) {
            val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_check_error)
            noticeTip(str, 1, 3000)
            removeCameraTimeOutHandler()
        } else if (sdStatus == 9) {
            // The format prompt opens only if no format dialog exists yet.
            if (formatDialog == null) {
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_format_content)
                needFormatSDCard(str, 0)
            }
            removeCameraTimeOutHandler()
        }
    }

    private fun selectSDCardRequestd() {
        app.drone.hCamera.setRequestSDCardStatus(true)
        drone.mavLinkSendMessage.sendSDCardRequestd()
    }

    /* *
 * 获取云台角度
 */
    private fun dealCoudRaw() {

        output_raw = drone.airBaseParameters.output_raw

        // Stick values within 15 of the centre value 127 count as released; only a larger
        // deflection starts or keeps the gimbal adjustment loop.
        if (Math.abs(output_raw - 127) > 15) {
            // At either angle limit, pushing further toward that limit stops the loop instead of
            // starting a new one, so no command is sent past the range.
            if (angle == Constants.minCloundAngle && output_raw - 127 < 0 || angle == Constants.maxCloundAngle && output_raw - 127 > 0) {
                stopYunTaiTimer()
                return
            }
            // The flag ensures only one adjustment thread runs at a time; a second stick event
            // while it is set only refreshes output_raw.
            if (!yunTaiTimerTag) {

                yunTaiTimerTag = true
                view.relaySettingCloud(true)
                mCloudAjustThread().start()
            }

        } else {
            //摇杆中点，松开云台摇杆
            stopYunTaiTimer()
        }
    }

    //停止发送云台指令定时器
    private fun stopYunTaiTimer() {
        if (yunTaiTimerTag) {


            yunTaiTimerTag = false
            // A stop command is sent at a fixed speed value; the view state is cleared one second
            // later by the delayed runnable.
            drone.airBaseParameters.ytSpeedValue = 4500
            startSendCloudRat()
            sendCloudDelay = 50L
            stopRelaySetClodHandler.postDelayed(stopRelaySetClodRunnable, 1000L)
        }
    }

    fun ajustCloud() {
        if (Math.abs(output_raw - 127) <= 15) {
            yunTaiTimerTag = false
            return
        }
        // Deflection is clamped to 40 either side of 127 (87 to 167), so the fastest step is the
        // same at full stick.
        if (Math.abs(output_raw - 127) > 40) {
            if (output_raw < 127) {
                output_raw = 87
            } else {
                output_raw = 167
            }
        }
        if ("H117A" == airName || "H117P" == airName) {
            if (output_raw - 127 > 0) {
                // The 15-unit dead zone is subtracted so the step starts at zero just outside it.
                // Example: output_raw 167 gives 167-127-15 = 25 units, times (max-min)/9000
                // degrees per call.
                angle = (cloud_servo_raw + (Constants.maxCloundAngle - Constants.minCloundAngle) / 9000.0f * (output_raw - 127 - 15)).toInt()
            } else {
                angle = (cloud_servo_raw + (Constants.maxCloundAngle - Constants.minCloundAngle) / 9000.0f * (output_raw - 127 + 15)).toInt()
            }
            // The new angle is clamped to the limit on the side the stick points to, so
            // cloud_servo_raw stays within minCloundAngle..maxCloundAngle.
            if (output_raw - 127 > 0) {
                if (angle <= Constants.maxCloundAngle) {
                    cloud_servo_raw = angle
                } else {
                    cloud_servo_raw = Constants.maxCloundAngle
                }
            } else {
                if (angle >= Constants.minCloundAngle) {
                    cloud_servo_raw = angle
                } else {
                    cloud_servo_raw = Constants.minCloundAngle
                }
            }
        } else if ("H211A" == drone.airBaseParameters.airSelectMode) {
            //转向机
            sendSteeringAircraft(drone.airBaseParameters.output_raw * (Constants.maxCloundAngle - Constants.minCloundAngle) / (Constants.maxSteerAngle - Constants.minSteerAngle))
        }

        // The view ball is moved here only when the aircraft does not report new raw data or
        // detection mode is on.
        if (drone != null && drone.airBaseParameters != null && drone.airBaseParameters.isNewRaw == false ||
                isDetectionMode) {
            view.setCloundBall(cloud_servo_raw)
        }
        sendCloudPlatform(cloud_servo_raw)
    }

    private fun maxLimitTips() {
        // Limit-height tips are allowed again only after five seconds.
        maxHeightLimitHander.postDelayed(maxHeightLimitRun, 5000L)
    }

    private fun relayDiscon() {
        drone.airConnectionStatus.isRelayControl = false
        drone.airConnectionStatus.connectionType = 0
        view.setRemoteSignalImg(1)
        // Without a BLE controller, on-screen rockers come back once the relay drops.
        if (!bleConnected) {
            setRockerType(1)
            openOrCloseRocker(true)
        }
        airIsConnection = false
        view.showRecTime(false)
        drone.airConnectionStatus.isReceiveBSSID = false
        // Relay identity fields are blanked so stale model and version values are not shown after
        // reconnecting.
        drone.relayHeartBeat.modelName = ""
        drone.relayHeartBeat.softwareVer = ""
        drone.relayHeartBeat.hardwareVer = ""
        drone.relayHeartBeat.h501m_modelName = ""
        drone.relayHeartBeat.reallyModelName = ""
    }

    /**
     * 刷新航线并检查航点数量和长度
     */
    private fun updateWaypointLine(drone: AlretraDrone) {
        view.removeItemDetail()
        // Only the first path point is used, to move the view to the start of a historical route.
        if (drone.commonButtonStatus.isWaypointHistory()) {
            val points = app.h501mMission.pathPoints
            val size = points.size
            for (i in 0 until size) {
                if (i == 0) {
                    val latLng = points[i]
                    view.toWayPointLocation(latLng.latitude, latLng.longitude)
                }
            }
        }
        // 高度
        var height =
            if ("H117P" == airName) PreferenceUtils.getPrefInt(
                context,
                "WappointMaxHeight_117p",
                2000
            )
            else PreferenceUtils.getPrefInt(
                context,
                "WappointMaxHeight_117a",
                1000
            )
        // The count check comes first, so a mission that is both over the count and too long shows
        // only the count dialog; the length dialog appears after a later refresh.
        if (app.h501mMission.items.size > maxWaypoint) {
            waypointOverMuch()
        } else if (app.h501mMission.getMissonLength(true)
                .valueInMeters() > height
        ) {
            waypointToLong(height.toDouble())
        }

        // The upload status is refreshed whether or not a warning dialog was shown.
        setUplaodStatu()

    }

    private fun waypointToLong(maxMissionLength: Double) {
        val s = String.format(
            context.resources
                .getString(R.string.mission_too_long_warning),
            Length(maxMissionLength).toString(), if (app.h501mMission.getMissonLength(true) == null)
                "not defined"
            else
                app.h501mMission.getMissonLength(true).toString()
        )
        val builder = CustomDialog.Builder(context)
        builder.setMessage(s)
        builder
            .setTitle(R.string.mission_too_long_warning_title)
        builder.setButtonVisibility(false)
        builder.setPositiveButton(
            R.string.missiontoolongdialog_forcedelete,
            object : DialogInterface.OnClickListener {
                override fun onClick(
                    di: DialogInterface,
                    i: Int
                ) {
                    // Force delete trims the mission to the length limit; keep leaves it
                    // unchanged, so the warning can come back on the next refresh.
                    app.h501mMission.delIllegalMission(maxMissionLength)
                    di.dismiss()
                }
            })
        builder.setNegativeButton(
            R.string.missiontoolongdialog_keepitwas,
            DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        )
        val dialog = builder.create()
        // This cast requires the presenter's context to be an Activity.
        dialog.show(context as Activity)
        // Cancelable is set after create() and show(), on the builder rather than the built
        // dialog.
        builder.setCancelable(false)
    }

    private fun waypointOverMuch() {
        val s = String.format(
            context.resources.getString(R.string.h501m_waypoint_number_tip2),
            maxWaypoint
        )
        val builder = CustomDialog.Builder(context)
        builder.setMessage(s)
        builder
            .setTitle(R.string.h501m_waypoint_number_tip1)
        builder.setButtonVisibility(false)
        builder.setPositiveButton(
            R.string.missiontoolongdialog_forcedelete,
            object : DialogInterface.OnClickListener {
                override fun onClick(
                    di: DialogInterface,
                    i: Int
                ) {
                    // Trims the mission down to maxWaypoint items.
                    app.h501mMission.delOvermuchMission(maxWaypoint)
                    di.dismiss()
                }
            })
        builder.setNegativeButton(
            R.string.missiontoolongdialog_keepitwas,
            DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        )
        val dialog = builder.create()
        dialog.show(context as Activity)
        builder.setCancelable(false)
    }

    /**
     * 检查状态,UserCheckSensorStatus() 和checkSensorStatus() 配合使用，避免多次进行提示
     */
    private fun userCheckSensorStatus() {
        // The flag is re-armed before posting, so the check run 50 ms later can show one tip.
        // Further posts before a reset show nothing.
        reSetSensorCanshow()
        sensorStatusHander.postDelayed(sensorStatusRun, 50)
    }

    fun checkSensorStatus() {
        // One-shot gate: the first call clears the flag, so later calls are silent until
        // reSetSensorCanshow runs. The chain stops at the first failing sensor, so only one tip is
        // shown per cycle.
        if (SENSOR_CANSHOW) {
            SENSOR_CANSHOW = false
            if (!drone.airSysStatus.SENSOR_3D_GYRO_INIT) {
                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_3), 2, 8000
                )
            } else if (!drone.airSysStatus.SENSOR_3D_ACCEL_INIT) {

                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_4), 2, 8000

                )
            } else if (!drone.airSysStatus.SENSOR_ABSOLUTE_PRESSURE_INIT) {

                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_6), 2, 8000

                )
            } else if (!drone.airSysStatus.SENSOR_GPS_INIT) {

                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_2), 2, 8000

                )
            } else if (!drone.airSysStatus.SENSOR_3D_MAG_INIT) {

                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_5), 2, 8000

                )
            } else if (!drone.airSysStatus.SENSOR_3D_GYRO_HEAKTH) {

                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_8), 2, 8000
                )
            } else if (!drone.airSysStatus.SENSOR_3D_ACCEL_HEAKTH) {
                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_9), 2, 8000
                )
            } else if (!drone.airSysStatus.SENSOR_ABSOLUTE_PRESSURE_HEAKTH) {
                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_6), 2, 8000
                )
            } else if (!drone.airSysStatus.SENSOR_3D_MAG_HEAKTH) {
                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_10), 2, 8000
                )
            } else if (!drone.airSysStatus.SENSOR_GPS_HEAKTH) {
                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_7), 2, 8000
                )
            } else if (!drone.airSysStatus.SENSOR_3D_GYRO_PASS) {
                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_12), 2, 8000
                )
            } else if (!drone.airSysStatus.SENSOR_3D_ACCEL_PASS) {
                noticeTip(
                    context.resources
                        .getString(R.string.h501m_sensor_status_13), 2, 8000
                )
            } else if (!drone.airSysStatus.SENSOR_3D_MAG_PASS) {
            }

        }
    }

    fun reSetSensorCanshow() {
        SENSOR_CANSHOW = true
    }

    private fun ht011aReturnBackOrUnReturnBack() {
        // Return-to-home only runs while connected and airborne. turnBackTag blocks repeat
        // commands until it is cleared somewhere else.
        if (airISConnection() && airIsFly()) {
            if (!turnBackTag) {
                getNeedGPS()
                // An active surround flight is ended before the return command is sent.
                if (drone.airMode.isSurroundFly) {
                    drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false)
                }
                // The up-fly-point flag is kept in preferences as well as on the drone object.
                PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true)
                drone.locationGPS.isAirUpFlyPoint = true
                stopTurnBackModeTime()
                sendReturnBack(2)
                if (isZH) {
                    Utility.playSound(
                        app, R.raw.s_return_cn
                    )
                } else {
                    Utility.playSound(
                        app, R.raw.s_return_en
                    )
                }
                turnBackTag = true
                drone.airMode.userReturnBackTag = true
            }
        }
    }

    private fun ht011aOpenCloseFollowMe(isOpenFolloeMe: Boolean) {
        if (isOpenFolloeMe) {
            starttingFollow_ht011a = startFollow()
        } else {
            followCommand(0)
        }
    }

    private fun ht011aOpenOrcloseSurround(isOpenSurround: Boolean) {
        if (isOpenSurround) {
            // The surround type is set to 2 only when no surround dialog is showing. Surround
            // start is tried either way.
            if (!showdingSurroudnDialog) setSurroundType(2)
            starttingSurround_ht011a = startSurround()
        } else {
            cancelSurround()
        }
    }

    private fun ht016videoStart() {
        // Video start goes through the 1200 ms debounce in isCameraFastClick117; stop uses the
        // separate isCameraFastClick117Stop check.
        if (Utils.isCameraFastClick117(1200)) return
        if (!drone.airConnectionStatus.isAirConnection) return
        if (drone.airMode.isRecord) return
        // Camera version 1 must be in record mode before recording. In snap mode the mode is
        // switched first and waitChangeRecordACK is set so recording can start when the mode
        // change is confirmed. Other versions keep the mode in currentCMode_oldV: 1 is record, 2
        // is photo.
        if (drone.hCamera.cameraVessionID == 1) {
            if (drone.hCamera.cameraMode == MAV_CAMERA_STATUS.H117A_CAMERA_MODE_E.CAM_MODE_SNAP.value) {
                videoOrPic()
                waitChangeRecordACK = true
            } else {
                startRecodVideo()
            }
        } else {
            currentCMode_oldV = 1
            videoOrPic_Old()
            setPhotosOrVide_Old()
        }

    }

    private fun ht016PhoneStart() {
        if (Utils.isCameraFastClick117(1200)) return
        // Unlike video start, this does not check the link; it only refuses while recording.
        if (drone.airMode.isRecord) return
        if (drone.hCamera.cameraVessionID == 1) {
            // Same pattern for photos: if the camera is in record mode, it switches first and
            // waits for the acknowledgement.
            if (drone.hCamera.cameraMode == MAV_CAMERA_STATUS.H117A_CAMERA_MODE_E.CAM_MODE_RECORD.value) {
                videoOrPic()
                waitChangePhontoACK = true
            } else {
                startPhoto()
            }
        } else {
            currentCMode_oldV = 2
            videoOrPic_Old()
            setPhotosOrVide_Old()
        }

    }

    private fun ht016videoStop() {
        if (Utils.isCameraFastClick117Stop(1200)) return
        if (drone.airConnectionStatus.isAirConnection && drone.airMode.isRecord) {
            endRecodVideo()
            // Cleared only on stop; the start paths never set it, so it stays false unless set by
            // code not in this file.
            bleIsRecordStatus = false
        }
    }

    /**
     * ble
     */
    private fun bleTakeoff() {
        // Takeoff requires a live link and a bound aircraft; the sensor check is queued first so
        // any sensor warning can appear even when the motor or battery checks below block the
        // unlock.
        if (drone.airConnectionStatus.isAirConnection && airIsBinding()) {
            userCheckSensorStatus()
            if (!drone.airHeartBeat.isMotorStatus && !lowBatteryWarning()) {
                if (drone.commonButtonStatus.isHT009IsConnection) bleOption(1)
                val h_canGPS117a = PreferenceUtils.getPrefBoolean(context, Constants.H_NO_GPS_CAN_UNLOCK_117A, false)
                // The no-GPS block applies only when the H_NO_GPS_CAN_UNLOCK_117A preference is
                // true; with it false (the default) the unlock is sent whatever the GPS state.
                if (!drone.airGPS.isGpsSignalGood && h_canGPS117a) {
                    // motorStatus 3 picks the "too weak to fly" text; every other value shows the
                    // generic no-GPS title.
                    if (motorStatus == 3) {
                        noticeTip(context.resources.getString(R.string.h117_GPS_is_too_weak_fly), 1, 3000)
                    } else noticeTip(context.resources.getString(R.string.alretra_501_no_gps_dialog_title), 1, 3000)
                } else {
                    // The unlock is sent at once and mUnLockRunnable is posted 200 ms later;
                    // unloackTag is reset to 0 after both.
                    sendUnLock(true)
                    mUnLockHandler.postDelayed(
                        mUnLockRunnable, 200
                    )
                    unloackTag = 0
                }

            }
        }

    }

    /**
     * need check gps
     */
    private fun weakGPSSignal(): Boolean {
        // Always returns true when GPS is weak, but only shows a tip when connected.
        if (!drone.airGPS.isGpsSignalGood) {
            if (drone.airConnectionStatus.isAirConnection) {
                if (motorStatus == 3) {
                    noticeTip(context.resources.getString(R.string.h117_GPS_is_too_weak_fly), 1, 3000)
                } else noticeTip(context.resources.getString(R.string.alretra_501_no_gps_dialog_title), 1, 3000)
            }
            return true

        } else {
            return false
        }

    }

    /**
     * 降落
     */
    private fun bleLand() {
        if (drone.airConnectionStatus.isAirConnection) {
            // Landing is refused while the motors are stopped or a return-home is in progress.
            if (drone.airHeartBeat.isMotorStatus && !drone.airMode.isReturnBackMode) {
                if (drone.commonButtonStatus.isHT009IsConnection) bleOption(1)
                // In head mode 10, land is sent straight away; in any other mode the user must
                // confirm it in a dialog first.
                if (airHeadMode == 10) {
                    airBackInstructions(0)
                } else landTip()
                unloackTag = 0

            }
        }
    }

    private fun landTip() {
        val landDialog = H501MCommonDialog(
            context,
            context.resources.getString(R.string.alretra_touch_down),
            context.resources.getString(R.string.h501m_down_now_tips),
            context.resources.getString(R.string.ok),
            context.resources.getString(R.string.cancel),
            0, 0
        )
        // This cast requires the context to be an H117SActivity.
        landDialog.show(context as H117SActivity)
        landDialog.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                airBackInstructions(1)
                landDialog.dismiss()

            }

            override fun doCancel() {
                landDialog.dismiss()
            }
        })
    }

    /**
     * 开关头向
     * true 开启
     * false 关闭
     * */
    private fun ht011aChangeHead(isOpen: Boolean) {
        // Head mode cannot be changed while returning; the call returns before any tip is shown.
        if (drone.airMode.isReturnBackMode) return
        if (airIsConnection) {
            headModes = 0
            if (isOpen) {
                if (airHeadMode == 3 || airHeadMode == 2) {
                    if (drone.airBaseParameters.isDetectioning) {
                        val tip = context.resources.getString(R.string.h501m_nohead_disable)
                        noticeTip(tip, 1, 3000)
                        return
                    }
                    if (drone.airMode.isHeadMode) {
                        // Bit 0x80 of headModes carries the head flag; headModes is reset to 0
                        // first, so only this bit is ever sent.
                        headModes = (headModes.toInt() or 0x80).toShort()
                        drone.mavLinkSendMessageh501m.sendHeadModel(headModes)
                        return
                    }
                } else {
                    val tip = context.resources.getString(R.string.h501m_nohead_disable)
                    noticeTip(tip, 1, 3000)
                }
            } else {
                if (!drone.airMode.isHeadMode) {
                    headModes = (headModes.toInt() and 0x80.inv()).toShort()
                    drone.mavLinkSendMessageh501m.sendHeadModel(headModes)
                }
            }
        } else {
            noticeTip(disConnectionTip, 1, 3000)
        }
    }

    /**
     * gps是否打开
     */
    private fun gpsIsOpen(): Boolean {
        if (!Utils.gpsIsOPen(app)) {
            val tip = context.resources.getString(R.string.alretra_gps_service_close)
            noticeTip(tip, 1, 3000)
            return false
        }
        return true
    }

    /**
     * ble 取消返航
     */
    private fun bleCancelReturnBack() {
        if (drone.airConnectionStatus.isAirConnection && drone.airHeartBeat.isMotorStatus && turnBackTag == true) {

            if (drone.airConnectionStatus.isAirConnection && drone.commonButtonStatus.isHT009IsConnection) {
                bleOption(1)
            }
            stopReturnBack()
        }
    }

    /**
     * ble 返航
     */
    private fun bleReturnBack() {
        if (drone.airConnectionStatus.isAirConnection && drone.airHeartBeat.isMotorStatus
                && !drone.airMode.isReturnBackMode && !turnBackTag) {

            if (drone.airConnectionStatus.isAirConnection && drone.commonButtonStatus.isHT009IsConnection) {
                bleOption(2)
            }
            startReturnBack(2)
        }
    }

    /**
     * ble 拍照  发送HT009发送指令
     */
    private fun bleTakePic() {

        if (drone.airConnectionStatus.isAirConnection) {
            // Presses within 1200 ms of the last one are dropped before any command or tip is
            // sent.
            if (Utils.isCameraFastClick(1200L)) {
                return
            }
            if ("HT016".equals(drone.relayHeartBeat.h501m_modelName)) {
                drone.mavLinkSendMessageh501m.sendHT016VoiceTakePhoto()
            }

            if (!drone.sdCardStatus.isSdcardStatus) {
                val tip = context.resources.getString(R.string.hbs_sdcard_absence)
                noticeTip(tip, 1, 3000)
                if (drone.commonButtonStatus.isHT009IsConnection) {
                    bleOption(2)
                }
                return
            } else if (drone.sdCardStatus.sd_surplus <= 200) {
                val tip = context.resources.getString(R.string.download_error_sdcard_not_free)
                noticeTip(tip, 1, 3000)
                if (isZH) {
                    Utility.playSound(app, R.raw.s_memorycard_full_cn)
                } else {
                    Utility.playSound(app, R.raw.s_memorycard_full_en)
                }
                showSelectModle(false)
                return
            }
            if (drone.airMode.isRecord) {
                if ("H501M" != drone.airBaseParameters.airSelectMode) {
                    if (drone.commonButtonStatus.isHT009IsConnection) {
                        bleOption(2)
                    }
                }
            } else {
                if (drone.commonButtonStatus.isHT009IsConnection) {
                    bleOption(2)
                }
                startPhoto()
                view.setCameraType(1)
            }
        }
    }

    /**
     * 电池变化
     */
    private fun batteryChange() {
        airBattery = drone.battery.batteryValue
        // At 15 or below the battery is marked not enough and the illegal battery check is ended
        // before the band notifications run.
        if (airBattery <= 15) {
            drone.battery.setBatteryEnough(false)
            view.setairConnectionStatusView(102)
            stopCheckIllegalBattery()
        } else {
            drone.battery.setBatteryEnough(true)
        }
        view.setBatteryView(drone.battery.batteryValue, dist.toInt())
        // Bands are checked from high to low and each band clears the flags of all lower bands, so
        // each band notifies once per descent; climbing back above a band re-arms it. Example: 35
        // notifies once, 28 notifies once, then a rise to 33 does not notify again because
        // lowbatterTag40s is still set.
        if (31 <= airBattery && 40 >= airBattery) { //  30 <    电量   <= 40
            if (!lowbatterTag40s) {
                lowbatterTag40s = true
                notifyLowbattery(airBattery)
            }
            lowbatterTag30s = false
            lowbatterTag20s = false
            lowbatterTag15s = false
            lowbatterTag15H507A = false
            lowbatterTag10 = false
        } else if (26 <= airBattery && 30 >= airBattery) { //  25 <    电量   <= 30
            if (!lowbatterTag30s) {
                lowbatterTag30s = true
                notifyLowbattery(airBattery)
            }
            lowbatterTag20s = false
            lowbatterTag15s = false
            lowbatterTag15H507A = false
            lowbatterTag10 = false
        } else if (21 <= airBattery && 25 >= airBattery) { //  20 <    电量   <= 25
            if (!lowbatterTag20s) {
                lowbatterTag20s = true
                notifyLowbattery(airBattery)
            }
            lowbatterTag15s = false
            lowbatterTag15H507A = false
            lowbatterTag10 = false
        } else if (16 <= airBattery && 20 >= airBattery) {
            if (!lowbatterTag15s) {
                lowbatterTag15s = true
                notifyLowbattery(airBattery)
            }
            lowbatterTag15H507A = false
            lowbatterTag10 = false
        } else if (11 <= airBattery && 15 >= airBattery) {
            if (!lowbatterTag15H507A) {
                lowbatterTag15H507A = true
                notifyLowbattery(airBattery)
            }
            lowbatterTag10 = false
        } else if (1 <= airBattery && 10 >= airBattery && !lowbatterTag10) {
            lowbatterTag10 = true
            notifyLowbattery(airBattery)
        }
    }

    private fun stopCheckIllegalBattery() {
        // Runs only once per check, and only while motorStatus equals 4; checkingIllegalBattery is
        // cleared before the result is used, so a second low reading does nothing.
        if (checkingIllegalBattery && motorStatus == 4) {
            checkingIllegalBattery = false

            if (drone.droneFallLog.checkIllegalBattery(false, illegaleBatCheckLong)) {
                if ("H117A" == airName) {
                    var illegalStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "ZINO_ILLEGAL_BATTERY", "")
                    // Start times are appended with a trailing comma, so the stored string grows
                    // as a comma separated list, one entry per flagged flight.
                    illegalStr += "${app.mTrackUtil.startTime},"
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "ZINO_ILLEGAL_BATTERY", illegalStr)
                    LogX.e("===3=======illegalStr:$illegalStr")
                } else if ("H117P" == airName) {
                    var illegalStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "ZINO_PRO_ILLEGAL_BATTERY", "")
                    illegalStr += "${app.mTrackUtil.startTime},"
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "ZINO_PRO_ILLEGAL_BATTERY", illegalStr)
                    LogX.e("==========illegalStr:$illegalStr")
                }
                FallDataUtil.recordFallRecordName(app.mTrackUtil.startTime, "illegal")
            }
        }
    }

    private fun vibrate() {
        val vibrator = AlretraApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(1000)//1000指定时间的毫秒数
    }

    private fun notifyLowbattery(battery: Int) {
        // A notification is posted only while the motors report running; lowBatteryNotifyHandler
        // and lowBatteryNotifyRun are lateinit and must be set before the first battery change, or
        // this throws.
        if (drone.airHeartBeat.isMotorStatus) {
            lowBatteryNotifyHandler.postDelayed(lowBatteryNotifyRun, 100)
        }
    }

    private fun updateView(mLat: Double, mLon: Double) {
        // 0,0 is treated as no drone fix: the phone location is shown instead and the first
        // location offset is re-armed for the next real fix.
        if (mLat == 0.0 && mLon == 0.0) {
            val mlat = app.utils.sevenDouble(app.localLatLon.locationMapLat)
            val mlon = app.utils.sevenDouble(app.localLatLon.locationMapLon)
            setLocationLotLon(mlat, mlon, false)
            ifFirstMylocation = false
            app.mTrackUtil.setLocationLatLng(mlat, mlon, 0.0)
        } else {
            setLocationLotLon(mLat, mLon, true)

            if (isAmap) {
                if (app.localLatLon.localGPSNumber >= 6) {
                    //记住第一次mylocation的值
                    if (!ifFirstMylocation) {
                        // The offset between the raw and converted coordinate is taken once on the
                        // first fix with at least 6 satellites, then applied to every later fix,
                        // so the offset does not move from fix to fix.
                        val latlng = app.utils.convert(LatLng(mLat, mLon), context)
                        diffLat = Utils.sub(mLat, latlng.latitude)
                        diffLon = Utils.sub(mLon, latlng.longitude)
                        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LAT", Utils.sub(mLat, diffLat).toString())
                        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LNG", Utils.sub(mLon, diffLon).toString())
                        ifFirstMylocation = true
                    }
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LAT", Utils.sub(mLat, diffLat).toString())
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LNG", Utils.sub(mLon, diffLon).toString())
                    view.addGPStoMapLocation(Utils.sub(mLat, diffLat)!!, Utils.sub(mLon, diffLon)!!)
                }
                // Accuracy is rounded to two decimals, for example 3.456 becomes 3.46. Outside the
                // 6-satellite branch the offset may still be 0, so raw coordinates are passed on.
                app.mTrackUtil.setLocationLatLng(Utils.sub(mLat, diffLat)!!, Utils.sub(mLon, diffLon)!!,
                        Math.round(app.localLatLon.locationAccuracy * 100).toDouble() / 100)
            } else {
                view.addGPStoMapLocation(mLat, mLon)
                app.mTrackUtil.setLocationLatLng(mLat, mLon,
                        Math.round(app.localLatLon.locationAccuracy * 100).toDouble() / 100)
            }
        }
    }

    private fun setLocationLotLon(lat: Double, lon: Double, mainLoc: Boolean) {
        if (mainLoc) {
            drone.locationGPS.locationLat = lat
            drone.locationGPS.locationLon = lon
            switchMap()
        } else {
            drone.locationGPS.locationLat = 0.0
            drone.locationGPS.locationLon = 0.0
            app.freshcoordinate.setLon(0.0)
            app.freshcoordinate.setLat(0.0)
        }
        // The hemisphere letter replaces the sign, and each part is cut to 11 characters, for
        // example "N22.54321098765" becomes "N22.5432109".
        if (lat != 0.0 && lon != 0.0) {
            val latStr = if (lat >= 0) "N${lat}" else "S${-lat}"
            val lonStr = if (lon >= 0) "E${lon}" else "W${-lon}"
            val accuracy = app.localLatLon.locationAccuracy
            val accmLatLon = CommonTools.floatFormat_OnePoint(accuracy)

            if (latStr.length > 11) {
                val latStr2 = latStr.substring(0, 11)
                if (lonStr.length > 11) {
                    val lonStr2 = lonStr.substring(0, 11)
                    view.setAlretraTopRockerLatLon("$latStr2 , $lonStr2 , ${accmLatLon}m")
                } else {
                    view.setAlretraTopRockerLatLon("$latStr2 , $lonStr , ${accmLatLon}m")
                }
            } else {
                if (lonStr.length > 11) {
                    val lonStr2 = lonStr.substring(0, 11)
                    view.setAlretraTopRockerLatLon("$latStr , $lonStr2 , ${accmLatLon}m")
                } else {
                    view.setAlretraTopRockerLatLon("$latStr , $lonStr , ${accmLatLon}m")
                }
            }
        } else {
            // Shown when either coordinate is exactly 0, and has no accuracy part.
            view.setAlretraTopRockerLatLon("N00.0000000 , E000.0000000")
        }

    }

    /**
     * 按所在区域切换地图
     */
    private fun switchMap() {
        // The map type is checked only when the counter is exactly 1; the increment makes the
        // check run once until the counter is set back to 1 from outside.
        if (checkMapTypeTimes == 1) {
            checkMapTypeTimes++
            val prefAmap = PreferenceUtils.getPrefBoolean("CURRENT_MAP_TYPE_207s", true)
            isAmap = MapCommonUtil.isInArea()
            if (isAmap) {
                // The view is switched only when the stored map type disagrees with the area
                // result, so a matching preference leaves the map as it is.
                if (!prefAmap) {
                    view.switchMap()
                }
            } else {
                if (prefAmap) {
                    view.switchMap()
                }
            }
        }
    }

    private fun setAirLatLon(lat: Double, lon: Double) {
        mAirLat = lat
        mAirLon = lon
        app.mTrackUtil.setAirLatLng(mAirLat, mAirLon)
        app.freshcoordinate.setLat(lat)
        app.freshcoordinate.setLon(lon)

        // H117P and H117A are placed using the stored offset whenever the map is not AMap or GPS
        // is good. Other models use the offset only when isTestGPS is already set.
        if ("H117P" == drone.airBaseParameters.airSelectMode || "H117A" == drone.airBaseParameters.airSelectMode) {
            if (isAmap) {
                if (drone.airGPS.isGpsSignalGood) {
                    drone.locationGPS.isTestGPS = true
                    // The offset is computed only on the first good fix; this class never sets
                    // isFirstComputeDiffer back to false, so every later fix reuses that offset.
                    if (!isFirstComputeDiffer) {
                        val mGPS = app.utils.convert(LatLng(lat, lon), context)
                        // Compute the offset before the lines below read
                        // differenceLat/differenceLon; otherwise they would subtract the previous
                        // or default offset.
                        computeDiffer(mGPS.latitude, mGPS.longitude, true)
                        setAirImage(mGPS.latitude, mGPS.longitude, rotate, true)
                        isFirstComputeDiffer = true
                    }
                    app.localLatLon.locationGPStoMapLat = Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!
                    app.localLatLon.locationGPStoMapLon = Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!
                    setAirImage(
                        app.localLatLon.locationGPStoMapLat,
                        app.localLatLon.locationGPStoMapLon,
                        rotate,
                        true
                    )
                    // toInt() truncates toward zero, so any fix with |lat| < 1 or |lon| < 1 is
                    // treated as no fix and the offset is not logged.
                    if (lat.toInt() != 0 && lon.toInt() != 0) {
                        app.mTrackUtil.setlatlngDiff(
                            drone.locationGPS.differenceLat.toString() + "#" + drone.locationGPS.differenceLon.toString()
                        )
                    }
                } else {
                    // With weak GPS each fix is converted directly, and the logged offset is that
                    // fix's own raw-minus-converted difference instead of the stored one.
                    val mGPS = app.utils.convert(LatLng(lat, lon), context)
                    setAirImage(mGPS.latitude, mGPS.longitude, rotate, true)
                    if (lat.toInt() != 0 && lon.toInt() != 0) {
                        app.mTrackUtil.setlatlngDiff(
                            "${Utils.sub(lat, mGPS.latitude)}#${Utils.sub(lon, mGPS.longitude)}"
                        )
                    }
                }
            } else {
                // Off AMap, isTestGPS is set even without a good signal, so findAriLoction will
                // also place the marker by subtracting the stored offset.
                drone.locationGPS.isTestGPS = true
                setAirImage(
                    Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!,
                    Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!,
                    rotate,
                    true
                )
                if (lat.toInt() != 0 && lon.toInt() != 0) {
                    app.mTrackUtil.setlatlngDiff(
                        drone.locationGPS.differenceLat.toString() + "#" + drone.locationGPS.differenceLon.toString()
                    )
                }
            }
        } else {
            // Without both a good signal and AMap, the marker is placed with the current stored
            // offset, which may be the default.
            if (drone.airGPS.isGpsSignalGood && isAmap) {
                if (drone.locationGPS.isTestGPS) {
                    if (!isFirstComputeDiffer) {
                        val mGPS = app.utils.convert(LatLng(lat, lon), context)
                        computeDiffer(mGPS.latitude, mGPS.longitude, true)
                        setAirImage(mGPS.latitude, mGPS.longitude, rotate, true)
                        isFirstComputeDiffer = true
                    }
                    app.localLatLon.locationGPStoMapLat = Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!
                    app.localLatLon.locationGPStoMapLon =
                        Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!
                    setAirImage(
                        app.localLatLon.locationGPStoMapLat,
                        app.localLatLon.locationGPStoMapLon,
                        rotate,
                        true
                    )
                    if (lat.toInt() != 0 && lon.toInt() != 0) {
                        app.mTrackUtil.setlatlngDiff(
                            drone.locationGPS.differenceLat.toString() + "#" + drone.locationGPS.differenceLon.toString()
                        )
                    }
                } else {
                    val mGPS = app.utils.convert(LatLng(lat, lon), context)
                    setAirImage(mGPS.latitude, mGPS.longitude, rotate, true)
                    if (lat.toInt() != 0 && lon.toInt() != 0) {
                        app.mTrackUtil.setlatlngDiff(
                            "${Utils.sub(lat, mGPS.latitude)}#${Utils.sub(lon, mGPS.longitude)}"
                        )
                    }
                }
            } else {
                setAirImage(
                    Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!, Utils.sub(mAirLon,
                            drone.locationGPS.differenceLon)!!, rotate, true
                )
                if (lat.toInt() != 0 && lon.toInt() != 0) {
                    app.mTrackUtil.setlatlngDiff(
                        drone.locationGPS.differenceLat.toString() + "#" + drone.locationGPS.differenceLon.toString()
                    )
                }
            }
        }
        view.updateDistanceToFirst(LatLng(mAirLat, mAirLon))
        // airDiffLat/airDiffLon keep their last value when the fix is exactly zero.
        if (mAirLat != 0.0 && mAirLon != 0.0) {
            airDiffLat = Utils.sub(mAirLat, drone.locationGPS.differenceLat)
            airDiffLon = Utils.sub(mAirLon, drone.locationGPS.differenceLon)
        }
        // Zero coordinates are treated as no fix: nothing is saved and a zero placeholder is
        // shown.
        if (mAirLat != 0.0 && mAirLon != 0.0) {
            PreferenceUtils.setPrefString(
                app, "ALRETRA_AIR_LATITUDE", lat.toString()
            )
            PreferenceUtils.setPrefString(
                app, "ALRETRA_AIR_LONGITUDE", lon.toString()
            )
            // The hemisphere letter carries the sign, so the number is always shown non-negative,
            // e.g. -33.9 becomes "S" followed by 33.9.
            val lat2 = if (lat >= 0) {
                "N" + Utils.getDecimalStr(lat)
            } else {
                "S" + Utils.getDecimalStr(-lat)
            }
            val lon2 = if (lon >= 0) {
                "E" + Utils.getDecimalStr(lon)
            } else {
                "W" + Utils.getDecimalStr(-lon)
            }
            view.setAirLatLon("$lat2 , $lon2")
        } else {
            view.setAirLatLon("N00.0000000 , E000.0000000")
        }
    }

    /**
     * 计算坐标（自动计算/手动计算）
     *
     *
     * 这里的“经纬度”都是指高德地图报出的经纬度
     *
     * @param mLoctionLat 纬度
     * @param mLoctionLon 经度
     * @param auto 是否自动
     */
    private fun computeDiffer(mLoctionLat: Double, mLoctionLon: Double, auto: Boolean) {
        // The offset is raw drone position minus converted map position. For example, a raw
        // 22.5400 against a converted 22.5372 gives 0.0028, and later fixes are placed by
        // subtracting it, so 22.5410 is drawn at 22.5382.
        val differenceLat = Utils.sub(mAirLat,mLoctionLat)!!
        val differenceLon = Utils.sub(mAirLon,mLoctionLon)!!
        // The offset is stored on drone.locationGPS because setAirImage, findAriLoction and
        // setAirLatLon all read it back from there.
        drone.locationGPS.differenceLat = differenceLat
        drone.locationGPS.differenceLon = differenceLon
        PreferenceUtils.setPrefString(
            AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE",
            differenceLon.toString()
        )
        PreferenceUtils.setPrefString(
            AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE",
            differenceLat.toString()
        )
        // In auto mode the caller draws the marker itself, so it is drawn here only for manual
        // computation.
        if (!auto) {
            setAirImage(
                Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!,
                Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!, rotate, true
            )
        }
    }

    /**
     * 添加飞机马克
     */
    private fun setAirImage(mAirLat: Double, mAirLon: Double, rotate: Float, auto: Boolean) {
        // When auto is true the coordinates are already offset-corrected. Otherwise the stored
        // offset is subtracted here.
        if (auto) {
            view.addMMarkerMap(mAirLat, mAirLon, rotate.toDouble(), false)
        } else {
            view.addMMarkerMap(
                Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!,
                Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!, rotate.toDouble(), false
            )
        }
    }

    //查找飞机的坐标位置
    override fun findAriLoction() {
        // Once isTestGPS is set, the marker is placed using the stored offset. Before that, the
        // raw position goes through the map conversion.
        if (drone.locationGPS.isTestGPS) {
            view.addMMarkerMap(
                Utils.sub(mAirLat, drone.locationGPS.differenceLat)!!,
                Utils.sub(mAirLon, drone.locationGPS.differenceLon)!!, rotate.toDouble(), true
            )
        } else {
            val mGPS = app.utils.convert(LatLng(mAirLat, mAirLon), context)
            view.addMMarkerMap(mGPS.latitude, mGPS.longitude, rotate.toDouble(), true)
        }
    }

    fun startReturnBack(backType: Int, mIsFaster: Boolean = false) {
        // Any running return-home timer is stopped before the new command is sent.
        stopTurnBackModeTime()
        //获得返航模式并发送到飞机
        sendReturnBack(backType, mIsFaster)
        turnBackTag = true
        drone.airMode.setUserReturnBackTag(true)
        // && binds tighter than ||, so the alternate-point check applies only to backType 4. Types
        // 2 and 3 always play the return sound.
        if (backType == 2 || backType == 3 || backType == 4 && !toAlternatePointOnBack) {
            if (isZH) {
                Utility.playSound(app, R.raw.s_return_cn)
            } else {
                Utility.playSound(app, R.raw.s_return_en)
            }
        }
    }

    private fun stopReturnBack() {
        stopTurnBackModeTime()
        sendCancelReturnBack()
        turnBackTag = false
        drone.airMode.setUserReturnBackTag(false)
        // The cancel sound is skipped while heading to an alternate point or restarting home after
        // one.
        if (!toAlternatePointOnBack && !onAltBackRestartHome) {
            if (isZH) {
                Utility.playSound(app, R.raw.s_cancer_return_cn)
            } else {
                Utility.playSound(app, R.raw.s_cancer_return_en)
            }
        }
    }

    /**
     * Recording state and the waiting indicator are cleared, and the camera timeout is removed, so
     * no late timeout acts after the card-absent notice.
     */
    private fun noSdcardNotifyShow() {
        view.showRecTime(false)
        val msg = context.resources.getString(R.string.hbs_sdcard_absence)
        noticeTip(msg, 1, 3000)
        showWaitingVideo(false)
        removeCameraTimeOutHandler()
    }

    fun getAirIsConnection(): Boolean {
        return airIsConnection
    }

    fun setAirIsConnection(airIsConnection: Boolean) {
        this.airIsConnection = airIsConnection
    }

    private fun airDisConnection() {

        if (drone.airConnectionStatus.isAirConnection)
            vibrate()
        // motorStatus 4 is the state in which the weak signal warning and sound are given on
        // disconnect.
        if (motorStatus == 4) {
            if (drone.airConnectionStatus.isUSBConnect) {
                val str_linking = context.resources.getString(R.string.singe_week)
                noticeTip(str_linking, 1, 3000)
                if (isZH)
                    Utility.playSound(app, R.raw.s_signalpool_adjustantenna_cn)
                else
                    Utility.playSound(app, R.raw.s_signalpool_adjustantenna_en)
            }
        }
        // Every per-connection flag is reset so the next connection repeats its first-connection
        // checks.
        requestingSDC = 0
        airIsConnection = false
        needFormatSDCardTag = false
        if (formatDialog != null && formatDialog!!.isShowing) {
            formatDialog!!.dismiss()
            formatDialog = null
        }
        if(mCheckSDCardDialog != null && mCheckSDCardDialog!!.isShowing){
            mCheckSDCardDialog!!.dismiss()
            mCheckSDCardDialog = null;
        }
        stopYunTaiTimer()
        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_EQUIMENT_DIALOG, CommonNotify.DEFAUL)
        view.setairConnectionStatusView(101)
        isFirstConnection = false
        isShowCalibration = false
        firstNoSdcard = false
        downing = false
        if (currentMode != 1 && currentMode != 2) view.setRightFragment(windowsTag, 1)
        removeCameraTimeOutHandler()
        motorStatus = 3
        showWaiting(false, "")
        // The update is delayed 2 s and recording is stopped after 2 minutes (120000 ms) of lost
        // link. A reconnect can still cancel these posted runnables.
        disConUpdateHander.postDelayed(disConUpdateRun, 2000)
        drone.airConnectionStatus.setReceiveBSSID(false)
        disConStopRecordHander.postDelayed(disConStopRecordRun, (60 * 2 * 1000).toLong())
        view.setLockFly(1)
        timeRunnableIsStart = false
        mMyHandler.removeCallbacks(batteryUnTrueRunnable)
        dismissCalibration(1)
        // Both sound flags are armed again so the battery warnings play again after reconnecting.
        needSoundBatteryOld = true
        needSoundXudian = true
        trackYuntai()
    }

    private fun selectCurrentMode() {
        // Only menu item 2 maps to mode 2. Every other value, including the default 0, gives mode
        // 1.
        currentMode = if (selectMenuItem == 2) 2 else 1
    }

    private fun airAllMode(headMode_short: Short) {
        // bit7 是附加标志，交给 dealHeadModel 处理，其余位为模式值
        if ((headMode_short.toInt() shr 7 and 0x1) == 1)
        {
            // Bit 7 set means the flag is stripped before the mode is compared, so a raw 0x85
            // (133) becomes mode 5 with dealHeadModel(1); a raw 0x05 gives the same mode with
            // dealHeadModel(0).
            airHeadMode = headMode_short - 128
            dealHeadModel(1)
        } else {
            airHeadMode = headMode_short.toInt()
            dealHeadModel(0)
        }
        // Mode 0 stops here, so previousMode and the connection status view keep the last non-zero
        // mode.
        if (airHeadMode == 0) return
        when (airHeadMode) {
            10 -> {//降落模式
                // The landing sound plays only on the transition into mode 10, not on every
                // repeated report of it while landing.
                if (previousMode == null || previousMode != 10) {// 如果飞机由其他模式切换到降落模式，就播放语音提示
                    if (motorStatus == 4) {// 当飞机处于解锁电机状态，才播放降落的提示音
                        if (isZH) {
                            Utility.playSound(app, R.raw.s_landing_cn)
                        } else {
                            Utility.playSound(app, R.raw.s_landing_en)
                        }
                        // Whether the user cancelled return or the flight moved on, the flag is
                        // consumed once and hands phone position sending back on through
                        // TypeCommon.sendPhoneLat.
                        if (userTouchCancelBack) {
                            userTouchCancelBack = false
                            TypeCommon.sendPhoneLat = true
                        }
                    }
                }
            }

            4 -> {
                // This check runs before isReturnBackMode is set below, so the park tip and
                // stopDetection happen only on entry into return mode, not on each repeated mode 4
                // report.
                if (!drone.airMode.isReturnBackMode) {
                    stopDetection()
                    canPark = true
                    // The park tip needs auto park enabled, a non-empty autopilot version that
                    // fails the 1.1.51 check, and a model other than H117P.
                    if (PreferenceUtils.getPrefBoolean(context, Constants.IS_AUTO_PARK, false) && "" != drone.airBaseParameters?.autopilotVer &&
                            !Utils.checkFKVersion(arrayOf("1", "1", "51"), drone.airBaseParameters?.autopilotVer) && "H117P" != drone.airBaseParameters?.airSelectMode) {
                        val str_park = context.resources.getString(R.string.park_tips7)
                        noticeTip(str_park, 1, 3000)
                    }
                }

                drone.airMode.isReturnBackMode = true
                if (!turnBackTag) {
                    airBackInstructions(0)
                }

                if (!isHeadMode) {
                    // -129 is ~0x80, so only bit 7 is cleared and the other mode bits are sent
                    // back unchanged.
                    headModes = (headModes.toInt() and -129).toShort()// 清除 bit7
                    drone.mavLinkSendMessageh501m.sendHeadModel(headModes)
                }
                selectCurrentMode()

                view.setRightFragment(windowsTag, currentMode)
                view.closeAllModeDialog()// 切换到返航模式时，关闭所有模式的设置提示框

                if ("H117A" == drone.airBaseParameters.airSelectMode) {
                    alternateCheck()
                } else if ("H117P" == drone.airBaseParameters.airSelectMode) {
                    alternateCheck()
                }
            }
            else -> {
                // Leaving return mode resets backType to 0 so a later return does not reuse the
                // old type.
                if (previousMode == 4) {
                    backType = 0
                }

                // A pending alternate-point return is started only after the aircraft has left
                // mode 4; the flag is cleared first so it fires once.
                if (toAlternatePointOnBack) {
                    toAlternatePointOnBack = false
                    startReturnBack(4)
                }

                if (onAltBackRestartHome) {
                    onAltBackRestartHome = false
                    startReturnBack(2)
                }

                if (!turnBackTag) {
                    showAlternateBack = false
                }
                if (drone.airMode.isReturnBackMode) {
                    view.stopPark()//打断停车
                    view.quickParkMode()
                }

                // This must stay after the isReturnBackMode check above, or the park interruption
                // would never run.
                drone.airMode.isReturnBackMode = false
                if (userTouchCancelBack) {
                    userTouchCancelBack = false
                    TypeCommon.sendPhoneLat = true
                }
            }
        }


        // Mode 18 sets currentMode outside the turnBackTag block, so it is tracked even while
        // turnBackTag is set.
        if (airHeadMode == 18) {
            LogX.e("================airHeadMode:18")
            // 如果模式是全景相机
            view.fullSceneryCamRunning(true)
            isFullSceneryCam = true
            currentMode = 18
        } else {
            if (isFullSceneryCam) {
                view.fullSceneryCamRunning(false)
            }
            isFullSceneryCam = false
        }

        // While turnBackTag is set, none of the mode flags below change, and previousMode is still
        // updated.
        if (!turnBackTag) {
            if (airHeadMode == 6) {
                currentMode = 5
                iswayPointFly = true
                cancelModeTime()
            } else {
                // Each mode uses the same pattern: the cancel callback runs only when the flag was
                // set, so it fires once on leaving the mode and not on every later report.
                if (iswayPointFly)
                    view.cancelWayPointCallBack(true)
                iswayPointFly = false
            }
            // currentMode uses its own numbering, so air mode 5 maps to 3, 6 to 5 and 7 to 4,
            // while 11, 12, 14 and 15 keep their values.
            if (airHeadMode == 5) {
                currentMode = 3
                isWithFly = true
                cancelModeTime()
                view.startFollowCallBack(true)
                // The follow view is shown only when the start came from this presenter, and the
                // flag is cleared so it is shown once.
                if (starttingFollow_ht011a) {
                    view.showFollowModeView(2)
                    starttingFollow_ht011a = false
                }


            } else {
                if (isWithFly)
                    view.cancelFollowCallBack(true)
                isWithFly = false
            }

            if (airHeadMode == 7) {
                currentMode = 4
                isSurroundFly = true
                cancelModeTime()
                view.startSurroundCallBack(true)
                if (starttingSurround_ht011a) {
                    view.showSurroundModeView(3)
                    starttingSurround_ht011a = false
                }
            } else {
                if (isSurroundFly)
                    view.cancelSurroundCallBack(true)
                isSurroundFly = false
            }

            //车道线
            if (airHeadMode == 14) {
                // startLineModeResult fires only on entry into mode 14, while rocket, circle and
                // full scenery callbacks are repeated on each report.
                if (!isLineModeFly)
                    view.startLineModeResult(true)
                isLineModeFly = true
                currentMode = 14
            } else {
                if (isLineModeFly)
                    view.cleanLineModeMap()
                isLineModeFly = false
            }

            if (airHeadMode == 11) {
                view.rocketModeStarted(true)
                currentMode = 11
                isRocketModeFly = true
            } else {
                if (isRocketModeFly)
                    view.rocketModeStarted(false)
                isRocketModeFly = false
            }
            if (airHeadMode == 12) {
                view.circleModeStarted(true)
                currentMode = 12
                isCircleModeFly = true
            } else {
                if (isCircleModeFly)
                    view.circleModeStarted(false)
                isCircleModeFly = false
            }

            if (airHeadMode == 15) {
                view.fullSceneryModeStarted(true)
                currentMode = 15
                isFullSceneryFly = true
            } else {
                if (isFullSceneryFly)
                    view.fullSceneryModeStarted(false)
                isFullSceneryFly = false
            }

            //普通飞行模式
            if (airHeadMode == 1 || airHeadMode == 2 || airHeadMode == 3 || airHeadMode == 8 || airHeadMode == 9 || airHeadMode == 10 || airHeadMode == 128) {
                selectCurrentMode()
            }
            view.setRightFragment(windowsTag, currentMode)


            if (airHeadMode == 4) {
                // The stick control is opened once, on entry into return mode only.
                if (previousMode == null || previousMode != 4) {
                    openOrCloseRocker(true)
                }
            }
        }
        // Set after all the transition checks above, which compare against the mode from the
        // previous report.
        previousMode = airHeadMode;
        view.setairConnectionStatusView(airHeadMode)
    }

    private fun sendReturnBack(backType: Int, mIsFaster: Boolean = false) {
        isFaster = mIsFaster
        this.backType = backType
        drone.airMode.currentBackType = backType
        // Pending return and cancel posts are cleared first so only the latest request reaches the
        // aircraft.
        stopTurnBackModeTime()
        // The short 10 ms post puts the send on the handler thread after the state above is
        // stored.
        handlerRetuanBack.postDelayed(runnableRetuanBack, 10)
    }

    private fun sendCancelReturnBack(){

        // A queued return send is dropped so a cancel cannot be overtaken by an earlier return.
        handlerRetuanBack.removeCallbacksAndMessages(null)
        stopTurnBackModeTime()
        cancelRBHandler.postDelayed(cancelRBRunnable, 10)

    }

    private fun stopTurnBackModeTime(){
        handlerRetuanBack.removeCallbacksAndMessages(null)
        cancelRBHandler.removeCallbacksAndMessages(null)
    }

    fun setLockStatus(status: Int) {

//        状态为3且电机曾停止时，发送无头模式指令
        if (status == 3 && isMotorStop) {
            // Status 3 sends the free-head instruction once after a status 4 has been seen;
            // isMotorStopTag blocks repeats until the next status 4 clears it.
            if (!isHeadMode && !isMotorStopTag) {
                drone.alretraSendInstructionAirh501m.sendModeInstruction(
                    AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD,
                    true
                )
                isHeadMode = false
                isMotorStopTag = true
            }
        } else if (status == 4) {
            // Status 4 arms the one-shot free-head instruction for the next status 3.
            isMotorStop = true
            isMotorStopTag = false
        }

        var airMode: AirMode
        when (status) {

            3 -> {

                checkingIllegalBattery = false
                drone.airBaseParameters.isDetectioning()

                view.setairConnectionStatusView(1011)

                // Passing null removes every pending callback and message for this handler, not
                // just one runnable.
                handlerRetuanBack.removeCallbacksAndMessages(null) // 清空所有消息

                turnBackDialog?.dismiss()
                downDialog?.dismiss()

                turnBackTag = false
                airMode = drone.airMode
                airMode.isUserReturnBackTag = false
                downing = false

                if (motorStatus != 3) {
                    airBackInstructions(0)
                    view.setTopRotateIcon(false)
                    if (drone.airMode.isRecord) {
                        stopVideoTips(R.string.stop_record_tip1)
                    }
                }

                view.setLockFly(1)
                updateLockConfirmDialog(false)

                // The cancelWaypointLine flag makes this cleanup run once per lock; status 4
                // clears it so the next lock runs it again.
                if (!cancelWaypointLine) {
                    cancelModeTime()
                    waitHandler.removeCallbacks(waitRBRunnable)
                    airBackInstructions(0)
                    cancelWaypointLine = true
                }

                stopTurnBackModeTime()
                unloackTag = 0
                view.closeAllModeDialog()


//               轨迹功能延迟三秒后开始停止录制

                if (isRecordPathTag) {
                    // Path recording is stopped only after a 3000 ms delay once the motors lock;
                    // if status 4 arrives first, that branch cancels this pending stop and stops
                    // the recording immediately.
                    delayStopRCPathHandler.postDelayed(elayStopRCPathRunnable, 3000)
                    stopingRCP = true
                }

            }

            4 -> {
                if (motorStatus != 4) {
                    // The illegal-battery check starts only when the battery is at 90 or more, and
                    // checkingIllegalBattery keeps it from starting twice; status 3 and 5 clear
                    // that flag.
                    if (airBattery >= 90) {
                        if (!checkingIllegalBattery) {
                            drone.droneFallLog.checkIllegalBattery(true, illegaleBatCheckLong)
                            checkingIllegalBattery = true
                        }
                    }
                    view.setTopRotateIcon(true)
                    noticeTip(
                        context.resources.getString(R.string.bei_back_tip1),
                        AnimMessage.DESC_TYPE,
                        8000
                    )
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
                // The unlock runnable is posted once, 1500 ms after the first status 4; earlier
                // pending posts are removed first so only one is queued.
                if (!isUnLockOverTag) {
                    unLockHandler.removeCallbacks(unLockRunnable)
                    unLockHandler.postDelayed(unLockRunnable, 1500)
                    isUnLockOverTag = true
                }

//              停止轨迹功能
                if (stopingRCP) {
                    // A lock seen earlier may have queued a delayed stop; removing all callbacks
                    // here keeps that stop from firing later, after the motors have unlocked
                    // again.
                    delayStopRCPathHandler.removeCallbacksAndMessages(null)
                    stopRecordPath()
                    stopingRCP = false
                }

//                轨迹录制中
                if (!startingRCP) {
                    // The startingRCP flag lets the delayed start be queued only once per unlock;
                    // repeated status 4 reports would otherwise queue several 2000 ms starts.
                    delayStartRCPathHandler.postDelayed(delayStartRCPathRunnable, 2000)
                    startingRCP = true
                }

            }
            5 -> {
                if (motorStatus != 5) {
                    view.setairConnectionStatusView(105)
                    view.setTopRotateIcon(true)
                    view.setLockFly(5)
                }
                checkingIllegalBattery = false
            }
        }
        // motorStatus keeps the previous status until this point, so the "motorStatus != status"
        // checks above run their one-time work only when the status changes.
        motorStatus = status

        // Both voice flags are re-armed on every lock, so the next prompts can play again after
        // the following unlock.
        if (status == 3) {
            needVoice = true
            needVoice2 =true
        }

//        GPS状态和无人机状态
        trackGPSStatusandMotroStatus()

        // The status list is hidden once the motors report status 4 or 5.
        if (status == 4 || status == 5) {
            needShowStatusList = false
        }
    }

    fun getFlySerialNumber(): Int {
        return flySerialNumber
    }

    fun setFlySerialNumber(flySerialNumber: Int) {
        this.flySerialNumber = flySerialNumber
    }

    private fun dealHeadModel(headModel: Int) {
//       headModelTag 如果 不等于5 什么都不做 如果 == 5 就显示老头模式
        headModelTag++
        if (headModelTag == 5) {
            if (headModel == 0) {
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
     * This builds a timer and a task that post message 114, but it does not schedule them; the
     * caller must schedule the task for it to run. Any earlier timer is cancelled first so only
     * one exists at a time.
     */
    private fun startTimerTask() {
        cancelModeTime()
        timer = Timer()
        task = object : TimerTask() {
            override fun run() {
                val msg = Message()
                msg.what = 114
                mMyHandler.sendMessage(msg)
            }
        }
    }

//  取消计时器
    private fun cancelModeTime() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (task != null) {
            task!!.cancel()
            task = null
        }
        // Cancelling also resets modeTimeout to 0, so a restarted timer counts from zero.
        modeTimeout = 0
    }

    fun getForwardClickMode(): Int {
        return forwardClickMode
    }

    fun setForwardClickMode(forwardClickMode: Int) {
        this.forwardClickMode = forwardClickMode
    }

    override fun setMode(mode: Int) {
        // Every mode request marks menu item 1 as selected, even when the checks below reject the
        // mode.
        selectMenuItem = 1

        when (mode) {

            1 -> {
                freeMenuMode()
                forwardClickMode = 1
            }
            2 -> {
                if (isClickHisWaypoint) {
                    resetWaypointStatu()
                    isClickHisWaypoint = false
                }
                wayPointModle()
                forwardClickMode = 2
                drone.events.notifyDroneEvent(
                    AlretraDroneInterfaces.DroneEventsType.ALRETRA_WAYPOINT_DRAGE_CHANGE,
                    CommonNotify.DEFAUL
                )
            }
            3 -> {
                // The checks use && and short-circuit, so at most the first failing check shows
                // its tip or dialog.
                if (airISConnection() && isGPSMode() && !lowBatteryNumber() && airIsBinding() && airIsGpsTest() && airIsFly()) {
                    openFollowMeDialog()
                }
                showSelectModle(false)
            }
            4 -> {
                if (airISConnection() && isGPSMode() && !lowBatteryNumber() && airIsBinding() && airIsGpsTest() && airIsFly()) {
                    if (PreferenceUtils.getPrefBoolean(
                            AlretraApplication.getApplication(),
                            "H501M_SHOW_SURROUND_STUDY",
                            true
                        )
                    ) {
                        surroundStudyDialog(context, context.resources.getString(R.string.alretra_603_unlock_dron), context.resources.getString(R.string.ok), context.resources.getString(
                            R.string.cancel))
                    } else {
                        openSurroundDialog()
                    }
                }
                showSelectModle(false)

            }
            5 -> {
                // Without a connection this returns before the mode menu is hidden.
                if (!airISConnection()) return
                if (!iswayPointFly) {
                    resetWaypointStatu()
                    view.showWaypointHisModeView(1)
                    isClickHisWaypoint = true
                } else {
                    noticeTip(
                        context.resources.getString(R.string.h501m_on_waypoint_forbidden),
                        1,
                        3000
                    )
                }
                showSelectModle(false)
            }
            6 -> {
                if (checkCanGZ()) {
                    view.choosePicFollow()
                    if (!drone.airMode.isHeadMode) {
                        drone.mavLinkSendMessageh501m.sendHeadModel(0.toShort())
                    }
                }
            }
            7 -> {

//                航线模式
                if (checkCanLineMode()) {
                    deleteAllWaypoint()
                    view.showLineModeView()
                }
            }
            10 -> {
                val airConnectionStatus = drone.airConnectionStatus
                // Entering waypoint type selection is refused only when the drone is connected and
                // the battery is low; when it is disconnected, the dialog still opens.
                if (airConnectionStatus.isAirConnection && lowBatteryNumber()) {
                    return
                }
                chooseWaypointType()
                showSelectModle(false)
            }
            11 -> {
                chooseFollowType()
                showSelectModle(false)
            }
        }
    }

    override fun checkCanGZ(): Boolean {
        // When the SHOW_DETECTION_TEST preference is set, all flight checks are skipped and the
        // mode is allowed.
        if (PreferenceUtils.getPrefBoolean(context, Constants.SHOW_DETECTION_TEST, false)) {
            return true
        }

        return airISConnection() && isGPSMode() && !lowBatteryNumber() && airIsBinding() && airIsFly()
    }

    override fun checkCanLineMode(): Boolean {
        if (PreferenceUtils.getPrefBoolean(context, Constants.SHOW_DETECTION_TEST, false)) {
            return true
        }
        return airISConnection() && isGPSMode() && !lowBatteryNumber() && airIsBinding() && airIsFly()
    }

    private fun chooseWaypointType() {
        var chooseWDialog: H501MChooseWaypointTypeDialog? = null
        chooseWDialog = H501MChooseWaypointTypeDialog(context, context.resources.getString(R.string.alretra_501_need_horizontal_dialog_title), context.resources.getString(R.string.alretra_501_need_horizontal_dialog_message), context.resources.getString(R.string.alretra_hy007_calibration), context.resources.getString(
            R.string.cancel), 0)
        // The context must be an H117SActivity, or this cast throws.
        chooseWDialog?.show(context as H117SActivity)
        chooseWDialog?.setClicklistener(object : H501MChooseWaypointTypeDialog.OnCommonClickListenerInterface {
            override fun doConfirm(type: Int) {
                if (type == 1) {
                    setMode(2)
                } else {
                    setMode(5)
                }
                // The choice re-enters setMode: type 1 maps to mode 2, and any other type maps to
                // mode 5.
                chooseWDialog?.dismiss()
            }

            override fun doCancel() {
                chooseWDialog?.dismiss()
            }
        })
    }

    private fun chooseFollowType() {
        var chooseWDialog: H501MChooseFollowTypeDialog? = null
        chooseWDialog = H501MChooseFollowTypeDialog(context, context.resources.getString(R.string.alretra_501_need_horizontal_dialog_title), context.resources.getString(R.string.alretra_501_need_horizontal_dialog_message), context.resources.getString(R.string.alretra_hy007_calibration), context.resources.getString(
            R.string.cancel), 0)
        chooseWDialog?.show(context as H117SActivity)
        chooseWDialog?.setClicklistener(object : H501MChooseFollowTypeDialog.OnCommonClickListenerInterface {
            override fun doConfirm(type: Int) {
                if (type == 1) {
                    setMode(3)
                } else {
                    // Picture follow (mode 6) is refused below API 21, and the dialog stays open
                    // after the tip.
                    if (Build.VERSION.SDK_INT < 21) {
                        noticeTip(context.resources.getString(R.string.h_gz_error_8), 2, 5 * 1000)
                        return
                    }
                    setMode(6)
                }
                chooseWDialog?.dismiss()
            }

            override fun doCancel() {
                chooseWDialog?.dismiss()
            }
        })
    }

    override fun isGPSMode(): Boolean {
        // Only airHeadMode 3 counts as GPS mode; any other value shows a tip and returns false.
        if (airHeadMode != 3) {
            noticeTip(context.resources.getString(R.string.h501m_start_mode_false),
                    1, 3000)
            return false
        } else return true
    }

    //  是否配对
    private fun airIsBinding(): Boolean {
        val airRelayEquipmentCertification: AirRealyEquipmentCertification
        airRelayEquipmentCertification = drone.airRelayEquipmentCertification
        // Without certification this always returns false. The calibration dialog opens only if
        // the equipment certification screen is not in the foreground and the dialog is not
        // already showing.
        if (!airRelayEquipmentCertification.isAirEquipmentCertification) {
            if (!checkEquipment()) {
                if (calibrationCompass != null && calibrationCompass!!.isShowing) return false
                startCDialog()
            }
            return false
        }
        return true
    }

    private fun airIsGpsTest(): Boolean {
        // For H117A and H117P, the result depends on the GPS signal even if the GPS test has not
        // been done. For other models, an untested GPS opens the check dialog and fails.
        if ("H117A" == drone.airBaseParameters.airSelectMode || "H117P" == drone.airBaseParameters.airSelectMode) {
            if (!drone.locationGPS.isTestGPS) {
                checkGPSStatus()
                showSelectModle(false)
            }
            if (drone.airGPS.isGpsSignalGood) {
                return true
            } else {
                noticeTip(context.resources.getString(R.string.alretra_501_GPS_is_too_weak),
                        1, 3000)
                return false
            }

        } else {
            if (!drone.locationGPS.isTestGPS) {
                checkGPSStatus()
                showSelectModle(false)
                startCheckGpsDialog()
                return false
            }
        }

        return true
    }

    private fun airIsFly(): Boolean {
        if (!drone.airHeartBeat.isMotorStatus) {
            noticeTip(context.resources.getString(R.string.alretra_501_open_fly),
                    1, 3000)
            return false
        }
        return true
    }

    private fun startCheckGpsDialog() {
        // The check dialog is started only if it is not already in the foreground, so a second
        // copy is not opened on top of it.
        if (!Utils.isForeground(AlretraApplication.getApplication(),
                        "com.dordalix.hbsdrone.dialogs.CheckGPSDialog")) {
            val intent = Intent(context, CheckGPSDialog::class.java)
            context.startActivity(intent)
        }
    }

    private fun checkEquipment(): Boolean {
        return Utils.isForeground(context,
                "com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog")
    }

    private fun lowBatteryWarning(): Boolean {
        if (!drone.battery.isBatteryFunction) {
            val forbidden = context.resources.getString(R.string.h501m_lowe_battery_forbidden)
            noticeTip(forbidden, 2, 5000)
            return true
        }
        return false
    }

    override fun lowBatteryNumber(): Boolean {
        val batteryValue = drone.battery.batteryValue
        if (batteryValue <= 25) {
            val lowBattery = context.resources.getString(R.string.alretra_battery_notify)
            noticeTip(String.format(lowBattery, batteryValue), 2, 5000)
            return true
        }
        return false
    }

    private fun airISConnection(): Boolean {
        if (!airIsConnection) {
            val disconnected = context.resources.getString(R.string.disconnected)
            noticeTip(disconnected, 1, 3000)
            showSelectModle(false)
            return false
        }
        return true
    }

    private fun getNeedGPS() {
        if (PreferenceUtils.getPrefBoolean(app, Constants.H_NO_GPS_CAN_UNLOCK_117A, false)) {
            drone.joystick.setIsNeedGPS(1)
        } else {
            drone.joystick.setIsNeedGPS(0)
        }
    }

    private fun beginOrCloseWapPoin() {
        // Taps within 500 ms of the previous one are dropped, so one press cannot both open and
        // stop waypoint mode.
        if (Utils.isCameraFastClick(500)) {
            return
        }
        if (airISConnection()) {
            if (!iswayPointFly) {
                // The checks short-circuit left to right, so only the first failing check shows
                // its notice. lowBatteryNumber() is negated because it returns true when the
                // battery is low.
                if (isGPSMode() && airIsGpsTest() && !lowBatteryNumber() && airIsBinding() && airIsFly()
                ) {
                    openWaypoint()
                }
            } else {
                // While a return flight is under way (turnBackTag), a tap on the waypoint button
                // leaves the active modes running.
                if (!turnBackTag) {
                    stopAllMode()
                }
            }
        }
        showSelectModle(false)
    }

    private fun openWaypoint() {
        // Waypoint flight can only be started after a mission has been uploaded; otherwise the
        // user is asked to send the waypoints first.
        if (isSendWaypoint) {
            val waypointDialog = H501MCommonDialog(
                    context,
                    context.getResources().getString(R.string.alretra_603_waypoint_mode),
                    context.getResources().getString(R.string.alretra_501_waypoint_dialog_title),
                    context.getResources().getString(R.string.ok),
                    context.getResources().getString(R.string.cancel),
                    R.drawable.alretra_501_waypoint_dialog_bg,0
            )
            waypointDialog.show(context as H117SActivity)
            waypointDialog.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
                override fun doConfirm() {
                    selectMenuItem = 5
                    drone.alretraSendInstructionAirh501m.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, true)
                    waypointDialog.dismiss()

                    startTimerTask()
                    // The task created by startTimerTask() starts after 5000 ms and then repeats
                    // every 1000 ms; the safe call does nothing if the timer was not created.
                    timer?.schedule(task, 5000, 1000)
                }

                override fun doCancel() {
                    waypointDialog.dismiss()
                }

            })
        } else {
            val alretra_501_please_send_waypoint = context.resources.getString(R.string.alretra_501_please_send_waypoint)
            noticeTip(alretra_501_please_send_waypoint,
                    1,
                    3000)
        }
    }

    /**
     * 上传航点到飞机
     */
    private fun uploadAirPoint() {
        if (setUplaodStatu()) {

            if (airIsConnection) {
                tempData = app.h501mMission.msgMissionItems
                // A mission with more than maxWaypoint (49) items is rejected before any distance
                // check. Exactly 49 waypoints are allowed.
                if (app.h501mMission.items.size > maxWaypoint) {
                    waypointOverMuch()
                } else {
                    // The allowed radius is 300 m by default and 2000 m for the "H117P" model,
                    // unless a value has been stored in the preferences.
                    var maxDis = PreferenceUtils.getPrefInt(context, "MaxRadius_117a", 300)

                    if ("H117P" == airName) {
                        maxDis = PreferenceUtils.getPrefInt(context, "MaxRadius_117p", 2000)
                    }

                    // tempData and app.h501mMission.items are read with the same index i, so both
                    // lists must stay the same length and order.
                    for (i in tempData.indices) {
                        // x and y go through toString() before toFloat(), so any fractional
                        // precision beyond Float is lost before the distance is computed.
                        val lat = (tempData.get(i).x).toString().toFloat()
                        val lng = (tempData.get(i).y).toString().toFloat()
                        //计算航点距离
                        val waypointDis = Utils.getDistance(airDiffLat, airDiffLon, lat.toDouble(), lng.toDouble()).toInt()
                        if (waypointDis > maxDis) {
                            tempList.add(app.h501mMission.items.get(i))
                        }
                    }
                    // tempList holds every waypoint beyond the radius. It is only emptied by
                    // deleteTempList(), which each dialog button calls, so the list does not grow
                    // across uploads.
                    if (tempList.size > 0) {
                        isFirstComputeDiffer = false
                        val builder = CustomDialog.Builder(context)
                        builder.setMessage(R.string.alretra_501_waypoint_out_of_radius_context)
                        builder.setTitle(R.string.alretra_501_waypoint_out_of_radius_title)
                        builder.setButtonVisibility(true)
                        builder.setPositiveButton(R.string.missiontoolongdialog_forcedelete, DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // When every waypoint is out of range, the drawn waypoint line is
                            // cleared as well. Otherwise cleanRaduusTag marks that only some
                            // points were removed.
                            if (tempList.size == tempData.size) {
                                clearWaypointLine()
                                app.h501mMission.removeWaypoints(tempList)
                            } else {
                                cleanRaduusTag = true
                                app.h501mMission.removeWaypoints(tempList)
                            }
                            deleteTempList()
                            setUplaodStatu()
                        })
                        builder.setNegativeButton(R.string.alretra_501_waypoint_out_of_radius_retain, DialogInterface.OnClickListener { dialog, which ->
                            view.showWaitDialogLay(true, "")
                            dialog.dismiss()
                            // Any mission already on the aircraft is cancelled and the focus point
                            // is sent before the new mission goes out. This keeps the same order
                            // as the other upload paths.
                            drone.mavLinkSendMessageh501m.sendCancelWaypoint()
                            sendGuideFocus()
                            app.h501mMission.sendMissionToAPM(drone)

                            deleteTempList()
                            // Removing the pending runnable before posting means only one hide of
                            // the wait dialog is ever queued, even after repeated uploads.
                            mWaypointHandler.removeCallbacks(mWaypointRunnable)
                            mWaypointHandler.postDelayed(mWaypointRunnable, 500)
                            setUplaodStatu()
                        })
                        // This choice removes the out-of-range points and then uploads the rest.
                        // The "force delete" button above only removes them and uploads nothing.
                        builder.setDeleteAndSubmitButton(R.string.alretra_mission_dialog_delete_submit, DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            drone.mavLinkSendMessageh501m.sendCancelWaypoint()
                            if (tempList.size == tempData.size) {
                                clearWaypointLine()
                                app.h501mMission.removeWaypoints(tempList)
                            } else {
                                cleanRaduusTag = true
                                app.h501mMission.removeWaypoints(tempList)
                            }
                            sendGuideFocus()
                            deleteTempList()

                            app.h501mMission.sendMissionToAPM(drone)
                            view.showWaitDialogLay(true, "")
                            mWaypointHandler.removeCallbacks(mWaypointRunnable)
                            mWaypointHandler.postDelayed(mWaypointRunnable, 500)
                            setUplaodStatu()
                        })
                        val dialog = builder.create()
                        dialog.show(context as H117SActivity)
                        // Cancelable is set on the builder after create() and show(), so the
                        // dialog that was already built may not pick it up.
                        builder.setCancelable(false)
                    } else {
                        view.showWaitDialogLay(true, "")
                        drone.mavLinkSendMessageh501m.sendCancelWaypoint()
                        sendGuideFocus()
                        app.h501mMission.sendMissionToAPM(drone)
                        deleteTempList()


                        mWaypointHandler.removeCallbacks(mWaypointRunnable)
                        // With no points out of range, the wait dialog is hidden after only 10 ms,
                        // compared with 500 ms on the dialog paths.
                        mWaypointHandler.postDelayed(mWaypointRunnable, 10)
                        setUplaodStatu()
                    }
                }
            } else {
                noticeTip(disConnectionTip, 1, 3000)
            }
        }
    }

    private fun sendGuideFocus() {
        val homeAlt: Int = PreferenceUtils.getPrefInt(app, "DefaultHeight_117a", 30)
        // A focus point counts as set only when both latitude and longitude are non-zero.
        // Otherwise a zero focus is sent.
        if (app.localLatLon.focusLat != 0.0 && app.localLatLon.focusLon != 0.0) {
            // The stored focus is shifted by the GPS difference the drone reports before it is
            // sent, so it is in the aircraft's coordinate frame.
            val focusLat = ParameterUtil.add(app.localLatLon.focusLat, drone.locationGPS.differenceLat)
            val focusLon = ParameterUtil.add(app.localLatLon.focusLon, drone.locationGPS.differenceLon)
            drone.mavLinkSendMessageh501m.sendFocus(focusLat.toFloat(),
                    focusLon.toFloat(),
                    homeAlt.toFloat())
        } else {
            drone.mavLinkSendMessageh501m.sendFocus(0f, 0f, 0f)
        }
    }

    private fun deleteTempList() {
        tempList.clear()
        // tempData refers to the list returned by app.h501mMission.msgMissionItems. Clearing it
        // may also clear the mission's own message list if that getter does not return a copy.
        tempData.clear()
    }

    private fun freeMenuMode() {
        currentMode = 1
        selectMenuItem = 1
        stopAllMode()
        showSelectModle(false)
        openOrCloseRocker(true)
        // The right-hand panel is only switched while the motors are stopped.
        if (!drone.airHeartBeat.isMotorStatus) {
            view.setRightFragment(windowsTag, 1)
        }
    }

    private fun wayPointModle() {
        setUplaodStatu()
        val notify_map_size = context.resources.getString(R.string.alretra_501_notify_map_szie)
        noticeTip(notify_map_size, 1, 3000)
        if (windowsTag == 2) {
            switchPlay()
        }

        // For rocker types 2 and 4 the rocker is left as it is when entering waypoint mode.
        if (rockType == 2 || rockType == 4) {

        } else {
            openOrCloseRocker(false)
        }
        currentMode = 2
        selectMenuItem = 2
        if (!drone.airHeartBeat.isMotorStatus) {
            view.setRightFragment(windowsTag, 2)
        }
        showSelectModle(false)
    }

    private fun stopAllMode() {
        // The mode timer is cancelled first so a scheduled timeout cannot fire again during the
        // stop commands. Each stop command is then sent only for a mode whose flag is set.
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

    private fun closeAllMenu() {
        showSelectModle(false)
        view.hintRockmapSecondeView()
        view.dismissRightOption()
    }

    private fun showSelectModle(show: Boolean) {
        selectModleShowing = show
        view.showSelectModle(show)
        view.showRightMapHistoryView(show)
    }

    private fun openOrCloseRocker(show: Boolean) {
        // The rocker state is only changed while H117SActivity is in the foreground.
        // openOrCloseRockerOnresume changes it without this check.
        if (Utils.isForeground(context, "com.dordalix.hbsdrone.alretra117S.H117SActivity")) {
            isToggleOpen = show
            view.openOrCloseRocker(show)
        }
    }

    private fun isActivityForegrounds(): Boolean {
        return Utils.isForeground(context, "com.dordalix.hbsdrone.alretra117S.H117SActivity")
    }

    private fun isFiremwareUpdateActivity(): Boolean {
        return Utils.isForeground(context, "com.alretra.drone.h517A.firmwareUpdate.FirmwareUpdateActivity")
    }

    private fun openOrCloseRockerOnresume(show: Boolean) {
        isToggleOpen = show
        view.openOrCloseRocker(show)
    }

    private fun sendWayPoint() {
        closeAllMenu()
        if (airISConnection() && !iswayPointFly) {
            // The 1200 ms debounce applies only once connected and not already flying waypoints,
            // so rejected taps do not start the debounce window.
            if (Utils.isCameraFastClick(1200)) {
                return
            }
            // When DEV_IGNORE_WAYPOINT_CONTROL is false, an upload needs the GPS check to pass.
            if (DEV_IGNORE_WAYPOINT_CONTROL || airIsGpsTest()) {
                uploadAirPoint()
            }
        }
        showSelectModle(false)
    }

    private fun leftTurnBack() {
        if (airISConnection() && airIsFly()) {
            // Head mode 10 is handled as a descent in progress, so the button offers to cancel the
            // descent before any return-home option.
            if (airHeadMode == 10) {
                //取消下降
                val context = context
                val title = context.getResources().getString(R.string.title_alert)
                val message = context.getResources().getString(R.string.h501m_cancal_down_back_sure_message)
                downCancel(true, title, message, 0)
            } else if (!turnBackTag) {
                //返航面板
                val title = context.getResources().getString(R.string.title_alert)
                val message = context.getResources().getString(R.string.alretra_air_returnback_up_point)
                returnBackDialog(title,
                        message,
                        R.drawable.alretra_501_turnback_dialog_bg)
            } else {
                //取消返航
                val title = context.getResources().getString(R.string.title_alert)
                val message = context.getResources().getString(R.string.alretra_cancal_turn_back_sure_message)
                turnBackOrCancelBack(true, title, message, 0)
            }
        }
        showSelectModle(false)
    }

    private fun setLockClick() {
        if (airISConnection() && airIsBinding()) {
            userCheckSensorStatus()
            // Both lock flags are reset before the unlock or return-home path runs.
            Constants.ALRETRA_LOCK = false
            Constants.ALRETRA_UNLOCK = false
            if (!drone.airHeartBeat.isMotorStatus) {
                //解锁
                doUnlock()
            } else {
                if (drone.airHeartBeat.isMotorStatus) {
                    leftTurnBack()
                }
            }
        }
    }

    /**
     * 解锁
     */
    private fun doUnlock() {
        // isLock is set before the unlock dialog appears, whether or not the user then confirms.
        isLock = true
        val context = context
        val title = context.getResources().getString(R.string.alretra_603_unlock_dron)
        val confirmButtonText = context.getResources().getString(R.string.ok)
        val cacelButtonText = context.getResources().getString(R.string.cancel)
        setIsUnLockDialog(context, title, confirmButtonText, cacelButtonText)
    }

    private fun setIsUnLockDialog(context: Context,title:String,confirmButtonText: String, cacelButtonText: String){
         isLockConfirmDialog= IsLockConfirmDialog(context,title,confirmButtonText,cacelButtonText)
        (isLockConfirmDialog as IsLockConfirmDialog).show(context as H117SActivity)
        isLockConfirmDialog?.setClicklistener(object : IsLockConfirmDialog.ClickListenerInterface{
            override fun doConfirm() {
                if (airIsBinding()) {
                    //判断是否前保持解锁GPS信号不好不要解锁
                    val hUnlock117A = PreferenceUtils.getPrefBoolean(context, Constants.H_NO_GPS_CAN_UNLOCK_117A, false);
                    // When the no-GPS-unlock preference is on and the fix is weak, a 3000 ms tip
                    // is shown and no unlock is sent.
                    if(!drone.airGPS.isGpsSignalGood && hUnlock117A){
                        noticeTip(context.resources.getString(R.string.h117_GPS_is_too_weak_fly),1,3000);
                    }else {
                        // isLock here tracks the dialog title set by updateLockConfirmDialog. True
                        // means the dialog currently offers unlocking.
                        if (isLock) {
                            selectUnLock = true
                            unloackTag = 0
                            // With a good GPS fix, unlocking goes straight on unless the
                            // low-battery warning takes over. Without a fix, the user must first
                            // confirm in the force-fly dialog.
                            if (drone.airGPS.isGpsSignalGood) {
                                //低电量警告
                                if(!lowBatteryWarning()){sendUnLock(true)}
                            } else {
                                //弹出cf确认对话框
                                forceFlyTips()

                                unloackTag = 0;

                            }
                        } else {
                            unloackTag = 0;
                            sendUnLock(false)
                        }
                    }
                }
                    // These run whether or not the aircraft is bound, so confirming always closes
                    // the dialog and clears the showing flag.
                    isShowLockDialog = false
                    isLockConfirmDialog?.dismiss()


            }

            override fun doCancel() {
                selectUnLock = false
                isShowLockDialog = false
                    isLockConfirmDialog?.dismiss()

            }

        })

    }

    fun forceFlyTips() {
        // The flag keeps a second force-fly dialog from opening over the first. It is cleared only
        // in the dismiss listener, which covers every way the dialog can close.
        if(showingForceFlyTips){
            return
        }

        showingForceFlyTips = true

        var takeOffDialog = H501MCommonDialog(
            context,
            context.resources.getString(R.string.alretra_501_no_gps_dialog_title),
            context.resources.getString(R.string.alretra_501_no_gps_dialog_connect),
            context.resources.getString(R.string.alretra_501_no_gps_dialog_take_off),
            context.resources.getString(R.string.alretra_501_no_gps_dialog_give_up),
            R.drawable.alretra_501_gps_dialog_bg,
            0
        )
        takeOffDialog.show(context as H117SActivity)
        takeOffDialog.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                //低电量警告
                if(!lowBatteryWarning()){sendUnLock(true)}
                takeOffDialog.dismiss()
            }

            override fun doCancel() {
                takeOffDialog.dismiss()
            }

        })
        takeOffDialog.setOnDismissListener() {
            showingForceFlyTips = false
        }
    }

    private fun startCDialog(){

        // Returns at once for a drone flagged by isErrorDrone. The certification screen opens only
        // when it is not already in front and H117SActivity is, so repeated calls do not stack
        // copies.
        if(isErrorDrone){return}
        if (!Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog")) {
            if (Utils.isForeground(context, "com.dordalix.hbsdrone.alretra117S.H117SActivity")) { // 应用在前台
                val intent = Intent(context, EquipmentCertificationDialog::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(intent)
            }
        }
    }

    private fun updateLockConfirmDialog(lock: Boolean){
        // lock true switches the title to the lock wording and sets isLock false. Otherwise it
        // switches to unlock wording and sets isLock true. Both happen only while the dialog is
        // showing; a closed or null dialog leaves isLock unchanged.
        if(lock){
            val dialog = isLockConfirmDialog
            if(dialog!=null){
                if(dialog.isShowing){
                    dialog.setContextTitle(context.resources.getString(R.string.alretra_603_lock_dron));
                    isLock = false;
                }
            }
        }else{
            val dialog = isLockConfirmDialog
            if(dialog!=null){
                if(dialog.isShowing){
                    dialog.setContextTitle(context.resources.getString(R.string.alretra_603_unlock_dron));
                    isLock = true;
                }
            }
        }
    }

    private fun turnBack(){
        val turnBackNoGpsDialog =  H501MCommonDialog(context, context.resources.getString(R.string.alretra_501_no_gps_dialog_title),
            context.resources.getString(R.string.alretra_501_turn_back_dialog_gps_weak),
            context.resources.getString(R.string.alretra_501_turn_back_auto_manually), context.resources.getString(R.string.alretra_501_turn_back_manually),R.drawable.alretra_501_gps_dialog_bg, 0)
        turnBackNoGpsDialog.show(context as H117SActivity)
        turnBackNoGpsDialog.setClicklistener(object :H501MCommonDialog.OnCommonClickListenerInterface{
            override fun doConfirm() {
                startReturnBack(2)
                turnBackNoGpsDialog.dismiss()
            }

            override fun doCancel() {
                turnBackNoGpsDialog.dismiss()
            }

        })
    }

    private fun returnBackDialog(title:String,message:String,image:Int){

        var mReturnBackDialog = H501MReturnBackDialog(context, title,message,context.resources.getString(R.string.ok), context.resources.getString(R.string.cancel), image)
        mReturnBackDialog.show(context as H117SActivity)
        // Set as soon as the return dialog is shown, before the user chooses.
        TypeCommon.sendPhoneLat = true;
        mReturnBackDialog.setClicklistener(object :H501MReturnBackDialog.OnCommonClickListenerInterface{
            override fun doConfirm(backType: Int, misFaster: Boolean) {
                if(airIsConnection){
                    // Type 1 resets unlock state and marks a descent before sending return
                    // instruction 1.
                    if(backType == 1){
                        unloackTag = 0;
                        isLock = false;
                        downing = true;
                        airBackInstructions(1);
                    }else {
                        //判断GPS信号是否比较好
                        if(backType == 3){
                            val lat = app.localLatLon.notifyLat;
                            val lon = app.localLatLon.notifyLon;
                            // Type 3 needs a usable phone position: an accuracy value of 20 or
                            // less and a latitude and longitude that are not exactly 0.0. For
                            // example, an accuracy of 35 stops it with a tip.
                            if(app.localLatLon.locationAccuracy > 20 || lat == 0.0 || lon == 0.0){
                                noticeTip((context as H117SActivity).resources.getString(R.string.zino_return_tip1),1,3000);
                            }else{
                                startReturnBack(backType, misFaster);
                            }
                        }else{
                            startReturnBack(backType, misFaster);
                        }
                    }

                }else{
                    // While disconnected, confirming only shows the disconnection tip, which stays
                    // empty until it is assigned.
                    noticeTip(disConnectionTip,1,3000)
                }
                mReturnBackDialog.dismiss()
            }

            override fun doCancel() {
                mReturnBackDialog.dismiss()
            }

        })
    }

    private fun turnBackOrCancelBack(isTurnBack: Boolean,title: String,message: String,image: Int){
        turnBackDialog = H501MCommonDialog(context, title,message, context.resources.getString(R.string.setting_yes), context.resources.getString(R.string.setting_no),image, 0)
        turnBackDialog?.show(context as H117SActivity)
        turnBackDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                if(isTurnBack){
                    stopReturnBack();
                    userTouchCancelBack = true;
                }else {
                    if(airIsConnection) {
                        // Returning home needs the motors running. With them stopped, the dialog
                        // closes early with a tip.
                        if (!drone.airHeartBeat.isMotorStatus) {
                            noticeTip(context.resources.getString(R.string.alretra_501_open_fly), 1, 3000);
                            turnBackDialog?.dismiss()
                            return
                        }
                        // With a weak GPS fix, the user chooses in the turnBack dialog, whose
                        // confirm starts return type 2. With a good fix, type 0 starts at once.
                        if (!drone.airGPS.isGpsSignalGood) {
                            turnBack()
                        } else {
                            startReturnBack(0);
                        }
                    }
                }
                turnBackDialog?.dismiss()
            }

            override fun doCancel() {
                turnBackDialog?.dismiss()
            }

        })
    }

    private fun downCancel(isTurnBack: Boolean,title: String,message: String,image: Int) {
        downDialog = H501MCommonDialog(
            context,
            title,
            message,
            context.resources.getString(R.string.setting_yes),
            context.resources.getString(R.string.setting_no),
            image,
            0
        )
        downDialog?.show(context as H117SActivity)
        downDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                // Confirming sends return instruction 0. The isTurnBack flag passed in is not
                // read.
                airBackInstructions(0)
                downDialog?.dismiss()
            }

            override fun doCancel() {
                downDialog?.dismiss()
            }

        })
    }

    private fun needFormatSDCard(dialogContent : String,type : Int){


        // Only one format prompt is shown at a time. A second request while it is visible is
        // dropped, not queued.
        if(formatDialog != null && formatDialog?.isShowing == true){
            return
        }
        // Type 1 prompts every time. Any other type prompts once per presenter, and
        // needFormatSDCardTag then silences later requests of that type.
        if(type == 1 ){
            showNeedFormatSDCard(dialogContent,type)
        }else if(!needFormatSDCardTag){
            needFormatSDCardTag = true
            showNeedFormatSDCard(dialogContent,type)
        }




    }

    private fun showNeedFormatSDCard(dialogContent : String,type : Int){
        formatDialog = H501MCommonDialog(context,context.resources.getString(R.string.alretra_zino_sdcard_format_title),
            dialogContent,context.resources.getString(R.string.alretra_zino_sdcard_format_ok),context.resources.getString(R.string.button_setup_cancel), 0, 0)

        formatDialog?.setCancelable(false)
        formatDialog?.setCanceledOnTouchOutside(false)
        formatDialog?.show(context as H117SActivity)

        formatDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                formatDialog?.dismiss()
                formatDialog = null
                // The status is recorded and the old comm runnable is cancelled before a new one
                // starts with 5. The send happens between them, so the runnable tracks the format
                // request, not an earlier command.
                commRunnableStatus = MSGWHAT.WHAT_148 //格式化sd卡
                userRequestFormatSDcard = true
                drone.mavLinkSendMessageh501m.sendFormatSDCard()
                cancelCommRunnable()
                startCommRunnable(5)
            }

            override fun doCancel() {
                formatDialog?.dismiss()
                formatDialog = null
                // Cancelling a type 0 prompt sets the once-only tag, so it is not shown again.
                // Cancelling a type 1 prompt leaves it free to reappear.
                if(type == 0){needFormatSDCardTag = true }
            }
        })

    }

    //根据航点任务是否为空更新上传状态
    private fun setUplaodStatu() : Boolean{
        // Returns whether a mission is loaded, after pushing the same value to the view.
        if(app.h501mMission.isEmpty()){
            view.setUplaodStatu(false);
            return false
        }else {
            view.setUplaodStatu(true);
            return true
        }
    }

    override fun setBearing(bearing: Float) {
        this.bearing = bearing
    }

    private fun wifiInfo() {
        val context = AlretraApplication.getApplication()
        val systemService =
            context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)
        wifiManager = systemService as WifiManager
        wifiInfo = wifiManager!!.connectionInfo
        val ipAddress = wifiManager!!.connectionInfo.ipAddress
        // The IP is read from a second connectionInfo call rather than the wifiInfo held above, so
        // both reads reflect the link at roughly the same moment.
        addressIp = Utils.intToIp(ipAddress)
        mBSSID = wifiInfo?.bssid
        level = wifiInfo!!.rssi
        // The phone's BSSID and MAC are stored on the drone object on every call, before the
        // connection check, so they stay current even while the aircraft is disconnected.
        drone.airPhoneBSSID.phoneBSSID = mBSSID
        drone.airPhoneBSSID.phoneMAC = wifiInfo?.macAddress
        // Before any RSSI bucket is checked, the icon is forced to 0 bars while the aircraft link
        // is down, even if the phone still has a strong Wi-Fi signal.
        if (!drone.airConnectionStatus.isAirConnection) {
            setWifiState(0, mBSSID)
            return
        }
        // Signal bars come from the RSSI in dBm: -55..0 gives 4, -75..-56 gives 3, -85..-76 gives
        // 2 and -100..-86 gives 1. Anything else, such as -101 or a positive reading, falls
        // through to 0. For example, -70 gives 3 bars.
        if (level in -55..0) {
            setWifiState(4, mBSSID)
            return
        }
        if (level < -55 && level >= -75) {
            setWifiState(3, mBSSID)
            return
        }
        if (level < -75 && level >= -85) {
            setWifiState(2, mBSSID)
            return
        }
        if (level < -85 && level >= -100) {
            setWifiState(1, mBSSID)
        } else {
            setWifiState(0, mBSSID)
        }
    }

    private fun setWifiState(signal: Int, ssid: String?) {
        // Over a USB link the Wi-Fi indicator is never updated, so the view keeps whatever state
        // it last had.
        if (drone.airConnectionStatus.isUSBConnect) {
            return
        }
        view.setWifiState(signal, ssid)
    }

    override fun option(tools: EditorTools) {
        // The tool is recorded and the item detail and mission selection are cleared for every
        // option, before the tool-specific branch runs, including NONE and unhandled tools.
        this.currentEditorTool = tools
        view.removeItemDetail()
        mission?.clearSelection()
        when (tools) {
            EditorTools.StartWaypoint -> {
                beginOrCloseWapPoin()
            }
            EditorTools.uploadWaypoint -> {
                sendWayPoint()
            }
            EditorTools.STOP_ALLMODE ->{
                stopAllMode()
            }
            EditorTools.UnLock -> {
                val updateVer = drone.airBaseParameters.autopilotVer
                var ver = 0
                if (updateVer != null && "" != updateVer) {
                    ver = Utils.getNumber(updateVer)
                }
                // This condition can never be true, because no value is both below 10 and above
                // 1000. In practice the lock toggle always runs.
                if (ver < 10 && ver > 1000) {
                    val message = Message()
                    message.what = MSGWHAT.WHAT_150
                    mMyHandler.sendMessage(message)
                } else {
                    setLockClick()
                }

            }
            EditorTools.TRASH -> {
                // When rockType is 2 or 4, the rocker is left untouched by the editing tools. The
                // same guard repeats in the branches below.
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }

            }
            EditorTools.TRASHAll -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
                resetWaypointStatu()
            }
            EditorTools.POLY -> {
                view.isGestureDetection(true)
            }
            EditorTools.LIGHTHOUSE -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
            }
            EditorTools.DRAW -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
                view.isGestureDetection(true)
                setUplaodStatu()
            }
            EditorTools.MARKER -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
            }
            EditorTools.ROCKER -> {
                if (rockType != 2 && rockType != 4) {
                    // isToggleOpen flips only when the rocker may change. With rockType 2 or 4 a
                    // tap is ignored and the toggle state is kept.
                    isToggleOpen = !isToggleOpen
                    openOrCloseRocker(isToggleOpen)
                }
            }
            EditorTools.alretraHead -> {
                setAlretraHead()
            }
            EditorTools.showModeDialog ->{
                if (isLineModeFly){
                    // In line mode, status 1 sends a recover and status 2 sends a suspend. Any
                    // other status does nothing, and the mode panels below are not shown.
                    if (drone.airMode.lineModeBean.status === 1){
                        sendShowLineRecover()
                    }else if (drone.airMode.lineModeBean.status === 2){
                        sendShowLineSuspend()
                    }
                }else{
                    view.hintLeftRightView(true)
                    openOrCloseRocker(true)
                    if (isSurroundFly){
                        view.showSurroundModeView(3)
                    }else if (isWithFly) {
                        view.showFollowModeView(2)
                    }else if (iswayPointFly){
                        view.showWaypointModeView()
                    }
                }
            }
            EditorTools.NONE -> {
                closeAllMenu()
            }
            EditorTools.MODE -> {
                selectModleShowing = !selectModleShowing
                showSelectModle(selectModleShowing)
            }
            EditorTools.PreviewPic -> {
                cameraPreviewPic()
            }
            EditorTools.videoOrPic ->{
                if (!drone.airConnectionStatus.isAirConnection) {
                    noticeTip(
                            disConnectionTip,
                            1,
                            3000
                    )
                    return
                }
                // Camera actions are refused while panorama or delay capture runs, so capture
                // commands do not interleave.
                if (drone.airMode.originalityMode.isFullSceneryCamRunning || drone.airMode.originalityMode.isDelayCamRunning) {
                    val tips = context.resources.getString(R.string.full_scenery_tips3)
                    noticeTip(tips, 1, 3000)
                    return
                }
                // cameraVessionID 1 uses the newer camera command path, and any other value uses
                // the _Old variant.
                if (drone.hCamera.cameraVessionID === 1) {
                    videoOrPic()
                } else {
                    videoOrPic_Old()
                }
            }
            EditorTools.selectPhotoVideo ->{
                if (!drone.airConnectionStatus.isAirConnection) {
                    noticeTip(
                            disConnectionTip,
                            1,
                            3000
                    )
                    return
                }
                if (drone.airMode.originalityMode.isFullSceneryCamRunning || drone.airMode.originalityMode.isDelayCamRunning) {
                    val tips = context.resources.getString(R.string.full_scenery_tips3)
                    noticeTip(tips, 1, 3000)
                    return
                }
                if (airIsBinding()) {
                    if (drone.hCamera.cameraVessionID === 1) {
                        setPhotosOrVideo()
                    } else {
                        setPhotosOrVide_Old()
                    }
                }
            }
            EditorTools.stopDelayMode ->{
                stopDelayMode()
            }
            EditorTools.delayCamSuspend ->{
                pauseDelayMode()
            }
            // Restarting delay mode calls the same pause routine as suspending it.
            EditorTools.restartDelayMode ->{
                pauseDelayMode()
            }
            EditorTools.stopFullSceneryMode ->{
                if (isFullSceneryCam) {
                    stopFullSceneryCam()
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

    private fun checkGPSStatus() {
        if (Utils.hasGPSDevice(context)) {
            val systemService = context.applicationContext
                    .getSystemService(Context.LOCATION_SERVICE)
            locationManager = systemService as LocationManager
            if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                val tips = context.resources.getString(R.string.alretra_GPS_dont_opoen)
                noticeTip(tips, 1, 3000)
            }
        } else {
            //没有GPS模块
            val tips = context.resources.getString(R.string.alretra_no_gps_drvier)
            noticeTip(tips, 1, 3000)
        }
    }

    private fun videoOrPic() {
        if (!drone.airMode.isRecord) {
            if (drone.hCamera.cameraMode === 0) {
                changeToRecordMode()
            } else {
                changeToPhotoMode()
            }
        }
    }

    /**
     * Preview is refused unless the aircraft is H117A or H117P. For H117P the air link is also
     * required. For H117A the picture version must pass when connected. Outside USB, motorStatus
     * must be 3. No recording may be running.
     */
    private fun checkCanIntoCameraPre(): Boolean {
        if ("H117P" == airName) {
            if (!drone.airConnectionStatus.isAirConnection) {
                val sting = context.resources.getString(R.string.h_air_disconnected)
                noticeTip(sting, 1, 3000)
                return false
            }
        }
        if ("H117A" == airName || "H117P" == airName) {
        } else {
            return false
        }

        // The version gate is skipped for H117P. For other models it only blocks while the
        // aircraft is connected, so a disconnected H117A with an old version still passes.
        if ("H117P" != airName) {
            if (!Utils.checkPicVersion(drone.airBaseParameters.softwareVersion)) {
                if (airIsConnection) {
                    val zino_setting_tips3 =
                            context.resources.getString(R.string.zino_setting_tips3)
                    noticeTip(zino_setting_tips3, 1, 3000)
                    return false
                }
            }
        }
        if (!drone.airConnectionStatus.isUSBConnect && motorStatus !== 3) {
            val air_is_running = context.resources.getString(R.string.alretra_501_air_is_running)
            noticeTip(air_is_running, 1, 1000)
            return false
        }
        if (drone.airMode.isRecord) {
            val zino_album_tip1 = context.resources.getString(R.string.zino_album_tip1)
            noticeTip(zino_album_tip1, 1, 1000)
            return false
        }
        return true
    }

    private fun cameraPreviewPic() {
        if (checkCanIntoCameraPre()) {
            // Here the model is taken from airSelectMode, while the check above used airName. A
            // mismatch between them chooses the activity independently of the check.
            if ("H117P" == drone.airBaseParameters.airSelectMode) {
                val intent = Intent(context, PicPreviewActivity::class.java)
                context.startActivity(intent)
            } else {
                val intent = Intent()
                intent.setClass(AlretraApplication.getApplication(), PhotoManagerActivity::class.java)
                context.startActivity(intent)
            }
            showSelectModle(false)
            // Entering the preview also closes the mode menu and sets isIntoCameraPre.
            isIntoCameraPre = true
        }
    }

    private fun showWaitingVideo(isShow: Boolean) {
        view.showWaitDialogLay(isShow)
        view.enableCameraPhotosOrVideo(!isShow)
    }

    private fun setIsRecording() {
        if (drone.airMode.isRecord) {
            // When windowsTag is 1, the record timer stays hidden during recording.
            if (windowsTag === 1) {
                view.showRecTime(false)
            } else {
                view.showRecTime(true)
            }
            view.setCameraType(3)
            // While a stop is pending, the timeout and wait dialog stay up until isRecord turns
            // false. The else branch then clears them and shows camera type 2.
            if (!stoppingRecode)
                removeCameraTimeOutHandler()

        } else {
            view.showRecTime(false)
            view.setAlretraCameraRecTime("00:00:00")
            if (drone.hCamera.cameraVessionID === 1) {
                if (drone.hCamera.cameraMode === 1) {
                    view.setCameraType(2)
                } else if (drone.hCamera.cameraMode === 0) {
                    view.setCameraType(1)
                }
            }
            // The reset happens here, after the camera-type mapping above. That puts type 2 last
            // so it wins over the mode-derived type.
            if (stoppingRecode) {
                stoppingRecode = false
                removeCameraTimeOutHandler()
                view.setCameraType(2)
            }
        }
    }

    private fun setPhotosOrVideo() {
        if (drone.hCamera.cameraMode === 0) {
            startPhoto()
        } else {
            startOrStopVideo()
        }
    }

    private fun startPhoto() {
        // Any pending record timeout and wait dialog are cleared before a photo request, even if
        // the camera check then refuses it.
        removeCameraTimeOutHandler()
        if (checkCanUseCamera(0)) {
            drone.mavLinkSendMessageh501m.sendPhotograph()
        }
    }

    private fun photoSound() {
        showWaitingVideo(true)
        // The wait overlay is shown, and showWaitRunnable is posted to run after 100 ms.
        showWaitHandler.postDelayed(showWaitRunnable, 100)
        Utility.playSoundSystemCameraClick(app)
    }

    private fun startRecodVideo() {
        if (checkCanUseCamera(1)) {
            drone.mavLinkSendMessageh501m.sendRecordingBegin()
            Utility.playSound(app, R.raw.recording)
            showCameraProgress()
        } else {
            removeCameraTimeOutHandler()
        }
    }

    private fun showCameraProgress() {
        // Any earlier timeout is cancelled first, so only one 10-second (10000 ms) timeout is
        // pending. When it fires, cameraTimeOutRunnable runs; if the drone confirms before then,
        // removeCameraTimeOutHandler cancels it.
        cameraTimeOutHandler.removeCallbacksAndMessages(null)
        showWaitingVideo(true)
        cameraTimeOutHandler.postDelayed(cameraTimeOutRunnable, 10000)
    }

    private fun startOrStopVideo() {
        if (drone.airMode.isRecord) {
            endRecodVideo()
        } else {
            startRecodVideo()
        }
    }

    private fun endRecodVideo() {
        // A stop is ignored while recTime is under 4, so recordings shorter than about 4 units
        // cannot be ended. stoppingRecode stays false in that case.
        if (drone.sdCardStatus.recTime < 4) {
            LogX.e("video 录像时间太短 " + drone.sdCardStatus.recTime)
            return
        }
        // stoppingRecode must be set before the stop command goes out. That way the next status
        // update with isRecord false is taken as this stop completing.
        stoppingRecode = true
        showCameraProgress()
        drone.mavLinkSendMessageh501m.sendRecordingStop()
        Utility.playSound(app, R.raw.recording)
    }

    private fun removeCameraTimeOutHandler() {
        this.cameraTimeOutHandler.removeCallbacksAndMessages(null)
        showWaitingVideo(false)
    }

    /**
     * Returns true only when the card status and free space allow capture. A visible SD card
     * dialog blocks every request, so a second prompt is never stacked on the first.
     */
    private fun checkCanUseCamera(type: Int): Boolean {
        if (null != mCheckSDCardDialog ) {
            if (mCheckSDCardDialog!!.isShowing()) {
                return false
            }
        }
        // 检查 相机是否可以使用
        if (type == 0) {
            // Status codes 0, 5, 6 and 7 let capture go ahead; any other status falls through to
            // the format/status check at the end. Code 7 is let in here but is always refused by
            // the free-space check below.
            if (drone.sdCardStatus.sdStatus == 5 || drone.sdCardStatus.sdStatus == 0 || drone.sdCardStatus.sdStatus == 6 || drone.sdCardStatus.sdStatus == 7) {
                // Capture needs more than 420 units of free space on the card. Status 7 is refused
                // even when there is enough space, so it always ends in the "card full" tip and
                // sound.
                if (drone.sdCardStatus.sd_surplus > 420 && drone.sdCardStatus.sdStatus != 7) {
                    return true
                }
                val noSDcardOrFull: String = context.getResources().getString(R.string.download_error_sdcard_not_free)
                noticeTip(noSDcardOrFull, 1, 3000)
                if (isZH) {
                    Utility.playSound(app, R.raw.s_memorycard_full_cn)
                } else {
                    Utility.playSound(app, R.raw.s_memorycard_full_en)
                }
                return false
            }
        } else {
            // The record path is stricter than type 0: only statuses 0, 6 and 7 go on to the space
            // check. Status 5, which photo mode accepts, is sent to the status check here.
            if (drone.sdCardStatus.sdStatus != 0 && drone.sdCardStatus.sdStatus != 6 && drone.sdCardStatus.sdStatus != 7) {
                needFormatSDCardTag = false
                // The card status prompt is only shown for camera version 1; other cameras just
                // get a refusal with no tip.
                if (drone.hCamera.cameraVessionID == 1) {
                    sdCarStatusCheck(drone.sdCardStatus.sdStatus)
                }
                return false
            }
            if (drone.sdCardStatus.sd_surplus > 420 && drone.sdCardStatus.sdStatus != 7) {
                return true
            }
            val noSDcardOrFull: String = context.getResources().getString(R.string.download_error_sdcard_not_free)
            noticeTip(noSDcardOrFull, 1, 3000)
            if (isZH) {
                Utility.playSound(app, R.raw.s_memorycard_full_cn)
            } else {
                Utility.playSound(app, R.raw.s_memorycard_full_en)
            }
            return false
        }
        // Reached only for type 0 with a status outside 0/5/6/7. As in the record path, the format
        // flag is cleared before the status is checked.
        needFormatSDCardTag = false
        if (drone.hCamera.cameraVessionID == 1) {
            sdCarStatusCheck(drone.sdCardStatus.sdStatus)
        }
        return false
    }

    /**
     * 切换拍照/录像
     */
    private fun videoOrPic_Old() {
        // The mode cannot be switched while recording; the call is ignored without any tip.
        if (!drone.airMode.isRecord) {
            if (currentCMode_oldV == 1) {
                currentCMode_oldV = 2
                view.setCameraType(2)
                changeToRecordMode()
            } else {
                currentCMode_oldV = 1
                view.setCameraType(1)
                changeToPhotoMode()
            }
        }
    }

    private fun changeToRecordMode() {
        drone.mavLinkSendMessageh501m.sendRecordingMode()
    }

    private fun changeToPhotoMode() {
        drone.mavLinkSendMessageh501m.sendPhotographMode()
    }

    // take photos OR video
    private fun setPhotosOrVide_Old() {
        showCameraProgress()
        // The SD card request is asynchronous. requestingSDC records whether the reply should lead
        // to a photo (1) or to starting a recording (2).
        if (currentCMode_oldV == 1) {
            requestingSDC = 1
            drone.mavLinkSendMessageh501m.sendSDCardRequestd()
        } else if (currentCMode_oldV == 2) {
            if (!drone.airMode.isRecord) {
                requestingSDC = 2
                drone.mavLinkSendMessageh501m.sendSDCardRequestd()
            } else {
                endRecodVideo()
            }
        }
    }

    /**
     * 错误信息提示窗
     */
    fun noticeTip(tipContent: String, tipType: Int, tipShowTime: Int) {
        view.commNiticeMessage(tipContent, tipType, tipShowTime)
    }

    private fun stopRecordPath() {
        if (isRecordPathTag) {
            isRecordPathTag = false
            app.mTrackUtil.startOrStopRecordingTrack(false)
        }
    }

    /**
     * Teardown stops everything a delayed callback could touch, so nothing fires after the
     * presenter is gone. appRunning is cleared first so any callback already running can see that
     * shutdown has begun.
     */
    override fun destroy() {
// 释放资源
        appRunning = false
        checkingIllegalBattery = false
        getDCRadioHandler.removeCallbacksAndMessages(null)
        USBConHandler.removeCallbacksAndMessages(null)
        delayStartRCPathHandler.removeCallbacksAndMessages(null)
        delayStopRCPathHandler.removeCallbacksAndMessages(null)
        sendSpeedSetHandler.removeCallbacksAndMessages(null)
        // The track is stopped while the app object is still usable, so recording cannot outlive
        // the screen.
        stopRecordPath()
        removeBle()
        // removeBle() already unbinds the service and clears bluetoothService, so this branch only
        // runs if the reference was set again in between. This avoids unbinding twice.
        if (bluetoothService != null) {
            context.unbindService(mServiceConnection)
            bluetoothService = null
        }
        dismisDialog()
        mMyHandler.removeCallbacksAndMessages(null)
        if (null != drone.events ) {
            drone.events.removeDroneListener(this)
        }
        handlerRetuanBack.removeCallbacksAndMessages(null)
        // unregisterReceiver throws if the receiver was never registered. destroy must therefore
        // only run after the receiver has been registered.
        context.unregisterReceiver(mGattUpdateReceiver)
        mBleDisConHandler.removeCallbacksAndMessages(null)
        app.bluetoothNotify.receiveTimeNotify = false
        app.bluetoothNotify.isDataValid = false
        app.bluetoothNotify.receiveMsg = false
        drone.commonButtonStatus.setHT009IsConnection(false)
        removeCameraTimeOutHandler()
        wifiHandler?.removeCallbacksAndMessages(null)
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
        // The saved lost-GPS position is reset to 0,0 so the next session does not reuse this
        // session's coordinates.
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LAT, 0f)
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LON, 0f)
        autopilotVerHandler.removeCallbacks(autopilotVerRunnable)
        mWaypointHandler.removeCallbacks(mWaypointRunnable)
        cancelRBHandler.removeCallbacks(cancelRBRunnable)
        waitHandler.removeCallbacks(waitRBRunnable)
        mUnLockHandler.removeCallbacks(mUnLockRunnable)
        // calibRunnable is nullable, and removeCallbacks with null does nothing, so calling this
        // is harmless when no calibration was ever posted.
        calibHandler.removeCallbacks(calibRunnable)
        maxHeightLimitHander.removeCallbacksAndMessages(null)
        cancelModeTime()
        needUpdateFKHandler.removeCallbacksAndMessages(null)
        Constants.ALRETRA_ACTIVITY_EXIT_TAG = 0
        isShowCalibration = false
        drone.events.removeDroneListener(this)
        unLockHandler.removeCallbacks(unLockRunnable)
        isFirstConnection = false
        firstNoSdcard = false
        stopTurnBackModeTime()
        sensorStatusResetHander.removeCallbacksAndMessages(null)
        cloudHander.removeCallbacksAndMessages(null)
        yunTaiTimerTag = false
        linePreHandler.removeCallbacksAndMessages(null)
        changeRecordACkStartHandler.removeCallbacksAndMessages(null)
        stopRelaySetClodHandler.removeCallbacksAndMessages(null)

        System.gc()
    }

    /**
     * 断开蓝牙
     */
    private fun removeBle() {
        if (bluetoothService != null) {
            if (bluetoothService != null) {
                bluetoothService!!.disconnect()
            }
            if (bluetoothService != null) {
                bluetoothService!!.close()
            }
            context.unbindService(mServiceConnection)
            bluetoothService = null
        }
        mNotifyCharacteristic = null
        characteristic = null
    }

    /**
     * Both sticks are set to centre (0,0) using the saved remote model. When no model is stored,
     * model 2 is used.
     */
    fun reSetRocke() {
        val model_key: Int = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "H501M_SETTING_REMOTE_MODEL",
                2)
        drone.joystick.setRockerRightValue(0f, 0f, model_key,
                drone.joystick.isJoystickMode())
        drone.joystick.setRockerLeftValue(0f, 0f, model_key,
                drone.joystick.isJoystickMode())
    }

    fun closeLeftSelectModeDialog() {
        view.dismissModeDialog()
    }

    /**
     * The preview values are stored on the presenter so linePreRunable can read them. A delay of 0
     * runs the preview on the handler's next loop rather than inside this call.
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
        view.cleanLineModeMap()
    }

    /**
     * dealType records which screen issued the command, so an early reply is only shown as a tip.
     * The 8000 ms countdown then catches the case where no reply ever comes back.
     */
    override fun sendShowLineStart() {
        isLinePreing = false
        drone.mavLinkSendMessageh501m.sendShowLineStart()
        dealType = "LineModeStart"
        cutDownHandler.postDelayed(cutDownRunable,8000)
    }

    override fun sendShowLineStop() {
        drone.mavLinkSendMessageh501m.sendShowLineStop()
        dealType = "LineModeStop"
        cutDownHandler.postDelayed(cutDownRunable,8000)
    }

    override fun sendShowLineSuspend() {
        drone.mavLinkSendMessageh501m.sendShowLineSuspend()
    }

    override fun sendShowLineRecover() {
        drone.mavLinkSendMessageh501m.sendShowLineRecover()
    }

    fun updateLineModeMap(mLat: Double, mLon: Double) {
        view.updateLineModeMap(mLat, mLon)
    }

    override fun sendRocketDistance(distance:Int) {
        drone.mavLinkSendMessageh501m.sendRocketDistance(distance.toFloat())
    }

    override fun sendRocketStart(distance: Int) {
        drone.mavLinkSendMessageh501m.sendRocketStart(distance.toFloat())
        dealType = "RockeStart"
        cutDownHandler.postDelayed(cutDownRunable,8000)
    }

    /**
     * The last two arguments are the width and height of the selection box, not a second corner.
     * For example, a box from (10,20) to (110,70) is sent as 10, 20, 100, 50.
     */
    override fun sendRocketPosition(x: Int, y: Int, x2: Int, y2: Int) {
        drone.mavLinkSendMessageh501m.sendRocketPosition((x).toFloat(), (y).toFloat(), x2 - x.toFloat(), y2 - y.toFloat())
    }

    /**
     * Here dealType and the timer are set before the command is sent, so a fast reply already sees
     * "RockeStop".
     */
    override fun sendRocketStop() {
        dealType = "RockeStop"
        cutDownHandler.postDelayed(cutDownRunable,8000)
        drone.mavLinkSendMessageh501m.sendRocketStop()
    }

    /**
     * The turn direction is kept in circleTurn because sendCircleStart sends the last value
     * chosen. Until this is called, that value is 0.
     */
    override fun sendCircleTurn(type:Int) {
        circleTurn = type
        drone.mavLinkSendMessageh501m.sendCircleTurn(type)
    }

    override fun sendCircleStart() {
        dealType = "CircleStart"
        cutDownHandler.postDelayed(cutDownRunable,8000)
        drone.mavLinkSendMessageh501m.sendCircleStart(circleTurn)
    }

    override fun sendCirclePosition(x: Int, y: Int, x2: Int, y2: Int) {
        drone.mavLinkSendMessageh501m.sendCirclePosition((x).toFloat(), (y).toFloat(), x2 - x.toFloat(), y2 - y.toFloat())
    }

    override fun sendCircleStop() {
        dealType = "CircleStop"
        cutDownHandler.postDelayed(cutDownRunable,8000)
        drone.mavLinkSendMessageh501m.sendCircleStop()
    }

    override fun sendFullSceneryAngle(angle: Float) {
        fullScenerySetAngle = angle
        drone.mavLinkSendMessageh501m.sendFullScenerySetAngle(angle)
    }

    override fun sendFullScenerySpeed(speed: Float) {
        fullScenerySetSpeed = speed
        drone.mavLinkSendMessageh501m.sendFullScenerySetSpeed(speed)
    }

    override fun sendFullSceneryStart() {
        // Start sends the last angle and speed stored by the setters, which are 0 if neither was
        // called.
        drone.mavLinkSendMessageh501m.sendFullSceneryStart(fullScenerySetAngle, fullScenerySetSpeed)
    }

    override fun sendFullSceneryStop() {
        drone.mavLinkSendMessageh501m.sendFullSceneryStop()
    }

    override fun startOrStopDetectionMode(status: Boolean) {
        isDetectionMode = status

    }

    private fun stopDetection() {
        view.startOrStopDetectionMode(false)

    }

    fun getClondVesion() {
        // The request repeats every second only while the reported version is an empty string. The
        // first non-empty value ends the loop.
        if ("" == drone.airBaseParameters.cloudVersion) {
            drone.mavLinkSendMessageh501m.sendAutopilotVer()
            cloudVersionHandler.postDelayed(cloudVersionRunnable, 1000)
        }
    }

    /**
     * @param status 1 表示正在检测 2 表示检测完毕
     */
    private fun checkSDCardDialog(title: String, status: Int) {
        removeCameraTimeOutHandler()
        // Only one dialog exists at a time. Later calls just retitle it.
        if (null == mCheckSDCardDialog) {
            mCheckSDCardDialog = CheckSDCardDialog(context, title)
            mCheckSDCardDialog!!.setCanceledOnTouchOutside(false)
            mCheckSDCardDialog!!.setCancelable(false)
            // The context must be an H117SActivity, or this cast throws.
            mCheckSDCardDialog!!.show(context as H117SActivity)
            mCheckSDCardDialog!!.setClicklistener(object : CheckSDCardDialog.OnCheckSDcardClickListener {
                override fun doCancel() {
                    if (mCheckSDCardDialog != null) {
                        mCheckSDCardDialog!!.dismiss()
                        mCheckSDCardDialog = null
                    }
                }
            })
        }
        if (status == 1) {
            if (mCheckSDCardDialog != null) {
                if (mCheckSDCardDialog != null) {
                    mCheckSDCardDialog!!.setTitleContext(title)
                }
            }
        } else if (status == 2) {
            if (mCheckSDCardDialog != null) {
                if (mCheckSDCardDialog != null) {
                    mCheckSDCardDialog!!.setTitleContext(title)
                }
            }
            // "Done" leaves the result visible for 2 s, then checkSDCardRunnable dismisses it.
            // That runnable clears the field so the next check builds a new dialog.
            checkSDCardHandler.postDelayed(checkSDCardRunnable, 2000)
        }
    }

    /**
     * 重置显示校准弹出框时间
     */
    private fun resetCalibrationDialog() {
        // Removing before posting keeps only the latest 5 s deadline, so each call pushes the
        // deadline back.
        mMyHandler.removeCallbacks(calibrationExceptionRunnable)
        mMyHandler.postDelayed(calibrationExceptionRunnable, 5000)
    }

    private fun cancelCommRunnable() {
        needFormatSDCardTag = false
        // Every counter is set to -1 so a later tick cannot match a stale total.
        // cancelCommRunnable also hides the waiting indicator that startCommRunnable may have
        // shown.
        commRunnableStatus = -1
        timeTag = -1
        commAllTime = -1
        mMyHandler.removeCallbacks(commRunnable)
        showWaiting(false, "")
    }

    private fun startCommRunnable(time: Int) {
        commAllTime = time
        // Removing any pending tick first keeps a single tick chain alive, so a restart replaces
        // the old countdown rather than doubling the rate.
        mMyHandler.removeCallbacks(commRunnable)
        mMyHandler.postDelayed(commRunnable, 10)
        // The waiting indicator appears only for waits of 5 or more; shorter ones run silently.
        if (commAllTime >= 5) {
            showWaiting(true, "")
        }
    }

    /**
     * 设置飞行设置信息
     */
    private fun sendSpeedSetting() {

        // Each limit falls back to 100 when no preference has been saved.
        val verticalSpeed = PreferenceUtils.getPrefInt(context, "SETTING_MAX_VERTICAL_SPEED", 100)
        val horizontalSpeed = PreferenceUtils.getPrefInt(context, "SETTING_MAX_HORIZINTAL_SPEED", 100)
        val corneringSpeed = PreferenceUtils.getPrefInt(context, "SETTING_MAX_COURSE_SPEED", 100)
        drone.mavLinkSendMessageh501m.setSpeedSetting(verticalSpeed, horizontalSpeed, corneringSpeed)
    }

    fun trackGPSStatusandMotroStatus() {
        // The track record encodes GPS as "0" for a good signal and "1" otherwise.
        if (drone.airGPS.isGpsSignalGood) {
            app.mTrackUtil.setGPSStatus("0")
        } else {
            app.mTrackUtil.setGPSStatus("1")
        }
        app.mTrackUtil.setStMotor(motorStatus.toString())

    }

    // Writes gimbal, battery, sensor and home point status into the flight track record
    private fun trackYuntai() {
        val errorCode: String
        if (drone.airBaseParameters.isCloudGood)
            errorCode = "normal"
        else
            errorCode = drone.airBaseParameters.cloudErrorCode

        val cloudIsGood = if (drone.airBaseParameters.isCloudGood) "1" else "0"
        // Mode is "1" when SETTING_REMOTE_US_JP is true or unset, and "2" when it is false.
        val mojst = if (PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "SETTING_REMOTE_US_JP", true)) "1" else "2"
        // The fields are joined by '#' in a fixed order: error code, voltage, local altitude, home
        // lat/lng, USB flag, mode, head mode, battery function, the two battery flags, the sensor
        // fields, both error counts and total fly time. Readers of this string depend on that
        // order.
        val yuntai = errorCode + "#" + drone.airBaseParameters.voltage + "#" + drone.airBaseParameters.altitude_local + "#" + homeLat + "#" + homeLng + "#" +
                drone.airConnectionStatus?.isUSBConnect + "#" + mojst + "#" + drone.airMode.isHeadMode + "#" + drone.battery.batteryFunction + "#" +
                drone.battery.isBatteryXundian + "#" + drone.battery.isBatteryOld + "#" + drone.airSysStatus.sensors_present + "#" + drone.airSysStatus.sensors_health + "#" +
                drone.airSysStatus.errors_count1 + "#" + drone.airSysStatus.errors_count2 + "#" + drone.airBaseParameters.totalFlyTime
        app.mTrackUtil.setBatteryStatus(drone.battery.batteryFunction.toString())
        app.mTrackUtil.setIsXuDian(Utils.boolean2IntStr(drone.battery.isBatteryXundian))
        app.mTrackUtil.setIsOld(Utils.boolean2IntStr(drone.battery.isBatteryOld))
        app.mTrackUtil.setYuntaiStatus(yuntai)
        // The !! throws a NullPointerException if airConnectionStatus is null, even though the
        // string above tolerated null.
        app.mTrackUtil.setIsUSB(Utils.boolean2IntStr(drone.airConnectionStatus?.isUSBConnect!!))
        app.mTrackUtil.setVerFCHW(drone.airBaseParameters.getAPHardwareVer())
        app.mTrackUtil.setIsHead(Utils.boolean2IntStr(drone.airMode.isHeadMode))
        // The home point is written as "lat,lng" and stays "0.0,0.0" until homeLat and homeLng are
        // assigned.
        app.mTrackUtil.setHomeLAL(homeLat.toString() + "," + homeLng.toString())
        app.mTrackUtil.setMoJst(mojst)
        app.mTrackUtil.setZongV(drone.airBaseParameters.voltage.toString())
        app.mTrackUtil.setStMag(drone.airSysStatus.errors_count2.toString())
        app.mTrackUtil.setIsGimnor(cloudIsGood)
        app.mTrackUtil.setQyjAlt(drone.airBaseParameters.altitude_local.toString())
        app.mTrackUtil.setSens_FHC(drone.airSysStatus.sensors_present.toString() + "," + drone.airSysStatus
                .sensors_health
                .toString() + "," + drone.airSysStatus.errors_count1.toString())
        app.mTrackUtil.setBatStatus(Utils.boolean2IntStr(
                drone.battery.isBatteryXundian) + "," + Utils.boolean2IntStr(drone.battery.isBatteryXundian) + "," + Utils.boolean2IntStr(drone.battery.isBatteryXundian))
        app.mTrackUtil.setBatteryType("")
        app.mTrackUtil.setTotalflytime(drone.airBaseParameters.totalFlyTime.toString())
        val lat = PreferenceUtils.getPrefString(context, "ALTERNATE_LAT_REAL", "")
        val lng = PreferenceUtils.getPrefString(context, "ALTERNATE_LNG_REAL", "")
        // The alternate point is recorded only when a latitude string is stored. The longitude is
        // not checked separately.
        if (!TextUtils.isEmpty(lat)) {
            app.mTrackUtil.setAlternatePoint(lat + "," + lng)
        }
    }

    private fun trackData() {
        // The battery blacklist string is reloaded from preferences only on every fifth call, and
        // only for H117A or H117P. Any other model keeps the previous value, which may be null.
        if (++reCordRate % 5 == 0) {
            if ("H117A" == airName) {
                illegalStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "ZINO_ILLEGAL_BATTERY", "")
            } else if ("H117P" == airName) {
                illegalStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "ZINO_PRO_ILLEGAL_BATTERY", "")
            }
            // The counter is reset at each reload, so it cycles from 1 to 5 and never grows
            // without bound.
            reCordRate = 0
        }
        val str = StringBuilder()

        // The fields are '#'-separated in a fixed order: software version, fly number, serial, 0,
        // app version, battery blacklist, fall data, virtual count, consumption count.
        str.append(drone.airBaseParameters.getSoftwareVersion()).append("#")
        str.append(drone?.droneFallLog?.flyNumber).append("#")
        str.append(flySerialNumber).append("#")
        str.append(0).append("#")
        str.append(appVersion).append("#")
        str.append(illegalStr).append("#")
        str.append(fallDataStr).append("#")
        str.append(drone.battery.getVirtualCount()).append("#")
                .append(drone.battery.getConsumptionCount()).toString()

        app.mTrackUtil.setAutopilotVer(drone?.airBaseParameters?.autopilotVer)
        app.mTrackUtil.setAutopilotVer(drone.airBaseParameters.getAutopilotVer())
        app.mTrackUtil.setYunTaiVer(drone?.airBaseParameters?.getCloudVersion())
        app.mTrackUtil.setYunTaiVer(drone.airBaseParameters.getCloudVersion())
        app.mTrackUtil.setPictureVer(drone?.airBaseParameters?.softwareVersion)
        app.mTrackUtil.setPictureVer(drone.airBaseParameters.getSoftwareVersion())
        app.mTrackUtil.verRS = drone?.relayHeartBeat?.getSoftwareVer()
        app.mTrackUtil.setVerRS(drone.relayHeartBeat.getSoftwareVer())
        app.mTrackUtil.verPW = drone!!.airBaseParameters.getPWSoftwareVer()
        app.mTrackUtil.setVerPW(drone.relayHeartBeat.getRemotoBaseVersion())

        app.mTrackUtil.flyID = drone?.droneFallLog?.flyNumber.toString()
        app.mTrackUtil.setFlyID(drone.droneFallLog.flyNumber.toString())

        app.mTrackUtil.tofVer = ""
        app.mTrackUtil.setTofVer("")
        app.mTrackUtil.illegalStr = illegalStr
        app.mTrackUtil.setXudianCount(drone.battery.getVirtualCount().toString())
        app.mTrackUtil.setHaodianFastCount(drone.battery.getConsumptionCount().toString())
        app.mTrackUtil.setFallDataStr(fallDataStr)
    }

    /**
     * Reports "1" when the battery function is active and "0" otherwise.
     */
    private fun trackBatterStatus() {
        if (drone.battery.isBatteryFunction()) {
            app.mTrackUtil.setBatteryStatus("1")
        } else {
            app.mTrackUtil.setBatteryStatus("0")
        }
        drone.battery.isBatteryFunction()

        var hil_sen = drone?.airBaseParameters?.fly_log?.toString()
        var hil_state = drone?.airBaseParameters?.fly_log2?.toString()
        // Brackets are stripped so a list such as "[1, 2]" is recorded as "1, 2".
        hil_sen = drone?.airBaseParameters?.fly_log?.toString()?.replace("[", "")?.replace("]", "");
        hil_state = drone?.airBaseParameters?.fly_log2?.toString()?.replace("[", "")?.replace("]", "");

        app.mTrackUtil.hil_sen = hil_sen
        app.mTrackUtil.hil_state = hil_state
    }

    /**
     * On AMap the raw position is converted into the map's Mars (GCJ-02) coordinate system.
     * Otherwise the GPS difference offsets are subtracted instead.
     */
    private fun setHomeMarker(lat: Double?, lng: Double?) {
        if (isAmap) {
            // An exact 0.0 latitude or longitude is treated as no home fix, and no marker is
            // drawn.
            if (lat != 0.0 && lng != 0.0) {
                //火星坐标系转换
                val latLng: LatLng = app.utils.convert(LatLng(lat!!, lng!!), context)
                view.updateHomeMarker(latLng.latitude, latLng.longitude)
            }
        } else {
            this.view.updateHomeMarker(Utils.sub(lat, drone.locationGPS.getDifferenceLat())!!, Utils.sub(lng, drone.locationGPS.getDifferenceLon())!!)
        }
    }

    fun getShowFWUpdate(): Boolean {
        return showFWUpdate
    }

    fun setShowFWUpdate(showFWUpdate: Boolean) {
        this.showFWUpdate = showFWUpdate
    }

    fun getFwCheckCount(): Int {
        return fwCheckCount
    }

    fun setFwCheckCount(fwCheckCount: Int) {
        this.fwCheckCount = fwCheckCount
    }

    //Firmware update
    private fun checkFWUpdate(): Int {
        LogX.e("firmware：：" + drone.relayHeartBeat.getRemotoBaseVersion() + " " + !showFWUpdate + "  " + drone.relayHeartBeat.getSoftwareVer())
        LogX.e("firmware：" + PreferenceUtils.getPrefString(context, "FIRMWARE_VERSIONS", "") + " ")
        // Nothing is checked until a firmware version list has been stored in preferences.
        if ("" != PreferenceUtils.getPrefString(context, "FIRMWARE_VERSIONS", "")) {
            // Checking stops once 11 attempts have been counted, so a remote that never reports a
            // version cannot keep triggering checks.
            if (fwCheckCount > 10) {
                LogX.e("=====1==")
                return 0
            }
            fwCheckCount++
            val bean = ProductUpdateBean(context, "HT016P")
            LogX.e("=============" + bean.getVersion() + " " + bean.toString())
            // When the product entry has no version, local firmware files are deleted. Further
            // prompts are also suppressed.
            if (bean.getVersion().equals("")) {
                cleanFirmwareFile()
                showFWUpdate=true
                LogX.e("=====2==")
                return 0

            }
            if (drone.relayHeartBeat.getRemotoBaseVersion().equals("upgrading")) {
                LogX.e("=====3==")
                return 2
            }
            // When showFWUpdate is already true, the user has been prompted or the firmware
            // matched, so no new prompt is raised.
            if (!showFWUpdate && "" != PreferenceUtils.getPrefString(context, "FIRMWARE_VERSIONS", "") && "" != drone.relayHeartBeat.getRemotoBaseVersion()) {
                // A remote reporting "V_factory" is judged only by its Wi-Fi module version
                // against the product's Wi-Fi firmware entry.
                if ("V_factory" == drone.relayHeartBeat.getRemotoBaseVersion()) {
                    if ("" != drone.relayHeartBeat.getSoftwareVer()) {
                        val now_firmwareName_List = HashMap<String?, String?>()
                        now_firmwareName_List.put(FirmwareCommon.RemoteFW.RemoteWifi.value, drone.relayHeartBeat.getSoftwareVer())
                        val productUpdateBean = ProductUpdateBean(context, "HT016P")
                        val new_firmwareName_List = HashMap<String?, String?>()
                        val firmwareBean: FirmwareBean? = productUpdateBean.getFirmwareVersion(FirmwareCommon.RemoteFW.RemoteWifi.value)
                        if (firmwareBean == null) {
                            LogX.e("=====5==")
                            return 0
                        }
                        new_firmwareName_List.put(FirmwareCommon.RemoteFW.RemoteWifi.value, firmwareBean.getVersion())
                        if (FirmwareUtils.checkRemoteNeedUpdate(now_firmwareName_List, new_firmwareName_List)) {
                            LogX.e("=====6==")
                            return 1
                        }
                    }
                    return 0
                } else {
                    val productUpdateBean = ProductUpdateBean(context, "HT016P")
                    LogX.e("firmware======" + drone.relayHeartBeat.getRemotoBaseVersion() + "== " + productUpdateBean.getVersion())
                    // Otherwise any difference from the product version, older or newer, counts as
                    // needing an update.
                    if (drone.relayHeartBeat.getRemotoBaseVersion() != productUpdateBean.getVersion()) {
                        LogX.e("=====7==")
                        return 1
                    } else {
                        // Once the versions match, later checks return 0 without comparing again.
                        showFWUpdate = true
                        LogX.e("=====8==")
                        return 0
                    }
                }
            } else {
                LogX.e("=====4==")
                return 0
            }
        } else {
            LogX.e("=====1==")
            return 0
        }
    }

    private fun cleanFirmwareFile() {
        val firmwarePath = Constants.ALRETRA_FIRMWARE
        if (File(firmwarePath).exists()) {
            LogX.e("============删除固件")
            FileUtils.deleteDir(firmwarePath)
        }
    }

    private fun firmwareUpdateDialog(value: Int) {
        LogX.e("====firmwareUpdateDialog========" + value + "==");

        // When isForce is 1, both the update case and the upgrading case show the forced-update
        // message.
        isForce = ProductUpdateBean(context, "HT016P").getForce()
        LogX.e("isForce:" + isForce);
        var msg: String = "";
        when (value) {
            1 -> msg = if (isForce == 1) {
                context.getResources().getString(R.string.h517_fw_29);
            } else {
                context.getResources().getString(R.string.h517_fw_24);
            }
            2 -> msg = if (isForce == 1) {
                context.getResources().getString(R.string.h517_fw_29);
            } else {
                context.getResources().getString(R.string.h517_fw_23);
            }

            else -> return
        }

        // This is set before the dialog is shown, so the periodic check will not open a second
        // dialog.
        showFWUpdate = true
        val dialog = CustomDialog.Builder(context)
        dialog.setMessage(msg)
        dialog.setTitle(R.string.h517_fw_update)
        dialog.setButtonVisibility(false)
        dialog.setPositiveButton(R.string.h517_fw_4) { dialog, which ->
            dialog.dismiss()
            val intent = Intent()
            intent.setClass(context, FirmwareUpdateActivity::class.java)
            context.startActivity(intent)
        }

        var canCloseForce:Boolean = PreferenceUtils.getPrefBoolean(
            context, "CLOSE_FORCE_UPDATE", false
        )
        // The cancel button exists only when the update is not forced, or when the
        // CLOSE_FORCE_UPDATE preference allows forced updates to be closed.
        if (isForce == 0 || canCloseForce) {
            dialog.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            })
        }

        val customDialog = dialog.create()
        // The context must be an Activity here, or this cast throws.
        customDialog.show(context as Activity)
        dialog.setCancelable(false);
    }

    /**
     * 机型正确性检测
     */
    private fun checkAir() {
        // Developer mode skips the model check so any airframe can be used.
        if (DEV_DEVELOPER_MODE) return
        if ("H117A" == airName) {
            // The model name is read with a safe call; with no base parameters yet, no mismatch is
            // reported.
            if (("H117P" == drone.airBaseParameters?.modelName) || ("ZinoPro" == drone.airBaseParameters?.modelName)) {
                isErrorDrone = true
                errorPlan(context.resources.getString(R.string.h_error_air1))
            }
        } else if ("H117P" == airName) {
            if (("H117A" == drone.airBaseParameters?.modelName) || ("Zino" == drone.airBaseParameters?.modelName)) {
                isErrorDrone = true
                errorPlan(context.resources.getString(R.string.h_error_air3))
            }
        }
    }

    private fun errorPlan(msg: String) {
        // Only one error dialog is shown; builder is cleared on confirm so a later mismatch can
        // open it again.
        if (builder == null) {
            builder = CustomDialog.Builder(context)
            builder?.setMessage(msg)
            builder?.setTitle(R.string.title_alert)
            builder?.setButtonVisibility(false)

            builder?.setPositiveButton(R.string.h_error_air2) { dialog, which ->
                dialog.dismiss()
                builder = null

                // A wrong model can't go past this dialog: it is not cancelable and its only
                // button closes the screen.
                view.mFinish()
            }
            builder?.create()?.show(context as Activity)
            // setCancelable is called after show; the dialog relies on the builder still affecting
            // the dialog it created.
            builder?.setCancelable(false)
        }
    }

    fun changeWifiSSID(ssid: String) {
        val builder = CustomDialog.Builder(context)
        builder.setMessage(R.string.h117p_set_wifi_tip)
        builder.setTitle(R.string.title_alert)
        builder.setButtonVisibility(false)

        builder.setPositiveButton(R.string.h117p_set_wifi_tip2) { dialog, which ->
            dialog.dismiss()
            noticeTip(context.resources.getString(R.string.zino_setting_wifi_signal_tip3), 1, 3000)
            // ssid must hold digits only; toInt throws NumberFormatException on other text.
            if (ssid.isNotEmpty()) {
                drone.mavLinkSendMessageh501m.setWifiSignalList(ssid.toInt())
            }
        }

        builder.setNegativeButton(R.string.cancel) { dialog, which ->
            dialog.dismiss()
        }
        builder.create()?.show(context as Activity)
        builder.setCancelable(false)
    }

    /**
     * Opens the return confirm dialog and starts a 10 second countdown that returns automatically
     * if nobody answers.
     */
    private fun backConfirm() {
        statusDialogDismss()
        backConform = BackConfirmDialog.Builder(context)
        backConform?.setMessage(R.string.back_confirm_tip)
        backConform?.setTitle(R.string.back_confirm_tip2)
        backConform?.setPositiveButton(R.string.h501m_done) { dialog, which ->
            doReturnBack()
            backdelayHandler.removeCallbacksAndMessages(null)
            dialog.dismiss()
        }
        backConform?.setNegativeButton(R.string.back_cancel) { dialog, which ->
            backdelayHandler.removeCallbacksAndMessages(null)
            // Cancelling switches to branch 2; with sendBackTimer 0 the tick after one second
            // sends instruction 0 again after the immediate send below.
            backdelayHandler.postDelayed(backdelayRunnable, 1000)
            hType = 2
            sendBackTimer = 0
            airBackInstructions(0)
            dialog.dismiss()
        }
        // Any dismissal, including the auto close, stops the countdown and clears the showing flag
        // the runnable checks.
        backConform?.setMyOnDismissListener { dialog ->
            if (hType == 1) {
                backdelayHandler.removeCallbacksAndMessages(null)
            }
            backConformShowing = false
        }
        backConform?.create()?.show(context as Activity)
        backConform?.setCancelable(false)
        // The counters and hType must be set before the first post, because the runnable reads
        // them on its very next pass.
        backTimer = 10
        hType = 1
        backdelayHandler.postDelayed(backdelayRunnable, 0)
        backConformShowing = true
    }

    private fun closeBackConfirm() {
        if (backConform != null) {
            backConform!!.dDismiss()
        }
    }

    /**
     * Landing confirm: the positive button goes to branch 5, the negative to branch 4, and a
     * timeout behaves like the positive button.
     */
    private fun downConfirm() {
        statusDialogDismss()
        downConform = BackConfirmDialog.Builder(context)
        downConform?.setMessage(R.string.down_confirm_tip)
        downConform?.setTitle(R.string.down_confirm_tip4)
        downConform?.setTipsImg(R.drawable.down_confirm)
        downConform?.setPositiveButton(R.string.down_confirm_tip2) { dialog, which ->
            sendDownTimer = 0
            hType = 5
            backdelayHandler.removeCallbacksAndMessages(null)
            backdelayHandler.postDelayed(backdelayRunnable, 0)
            dialog.dismiss()
        }
        downConform?.setNegativeButton(R.string.down_confirm_tip3) { dialog, which ->
            sendDownTimer = 0
            hType = 4
            backdelayHandler.removeCallbacksAndMessages(null)
            backdelayHandler.postDelayed(backdelayRunnable, 0)
            dialog.dismiss()
        }
        downConform?.setMyOnDismissListener { dialog ->
            if (hType == 3) {
                backdelayHandler.removeCallbacksAndMessages(null)
            }
            downConformShowing = false
        }
        downConform?.create()?.show(context as Activity)
        downConform?.setCancelable(false)
        // backTimer is shared with the return dialog, so opening one confirm dialog restarts the
        // count used by the other.
        backTimer = 10
        hType = 3
        downConformShowing = true
        backdelayHandler.postDelayed(backdelayRunnable, 0)
    }

    private fun closeDownConfirm() {
        if (downConform != null) {
            downConform!!.dDismiss()
        }
    }

    private fun usbConnectTips(message: Int, title: Int, type: Int) {
        val dialog = CustomDialog.Builder(context)
        dialog.setMessage(message)
        dialog.setTitle(title)
        dialog.setButtonVisibility(false)
        dialog.setPositiveButton(R.string.h501m_surround_study_tip14) { di, which ->
            if (type == ViewConstant.TIPSFREEDELAYCAM) {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSFREEDELAYCAM)
            } else if (type == ViewConstant.TIPSRROUNDDELAYCAM) {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSRROUNDDELAYCAM)
            } else if (type == ViewConstant.TIPS_FULLSCENERY) {
                view?.showFSceneryDialog()
            }
            di.dismiss()
        }
        // The negative button saves "don't show again" for this tip type and then still opens the
        // mode, except for the USB tip, which only saves the flag.
        dialog.setNegativeButton(R.string.h501m_surround_study_tip13) { di, which ->
            if (type == ViewConstant.TIPSUSB) {
                PreferenceUtils.setPrefBoolean(context, "USBCONNECTTIPA2", false)
            } else if (type == ViewConstant.TIPSFREEDELAYCAM) {
                PreferenceUtils.setPrefBoolean(context, "TIPSDELAYCAM_FREE", false)
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSFREEDELAYCAM)
            } else if (type == ViewConstant.TIPSRROUNDDELAYCAM) {
                PreferenceUtils.setPrefBoolean(context, "TIPSDELAYCAM_SURROUND", false)
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSRROUNDDELAYCAM)
            } else if (type == ViewConstant.TIPS_FULLSCENERY) {
                PreferenceUtils.setPrefBoolean(context, "TIP_FULLSCENERY", false)
                view?.showFSceneryDialog()
            }
            di.dismiss()
        }
        dialog.create()?.show(context as Activity)
        dialog.setCancelable(false)
    }

    private fun showUSBConnTips() {
        // The returned flag is ignored, so this call has no visible effect.
        PreferenceUtils.getPrefBoolean(context, "USBCONNECTTIPA2", true)
    }

    /**
     * guide气泡显示完成
     */
    override fun showGuideOver() {
        showUSBConnTips()
    }

    override fun startDelayMode(shutterSpeed: Int, videoLength: Int, speed: Float, radius: Int,
                              turnDirection: Int, yaw: Int, type: Int, action: Int) {
        drone.mavLinkSendMessageh501m.delayCam(shutterSpeed, videoLength, speed, radius, turnDirection, yaw, type, action)
    }

    /**
     * 停止延时摄影
     */
    private fun stopDelayMode() {
        LogX.e("发送 stop DelayMode指令")
        drone.mavLinkSendMessageh501m.delayCamStop()
    }

    /**
     * 暂停delay模式
     */
    private fun pauseDelayMode() {
        drone.mavLinkSendMessageh501m.delayCamPause()
    }

    override fun showDelayTips(type: Int) {

        // Delay shooting needs camera mode 1; panorama below needs mode 0.
        if (drone.hCamera.cameraMode != 1) {
            changeToRecordMode()
        }
        if (type == ViewConstant.TIPSFREEDELAYCAM) {
            val isTipsDelay = PreferenceUtils.getPrefBoolean(context, "TIPSDELAYCAM_FREE", true)
            if (isTipsDelay) {
                usbConnectTips(R.string.delay_cam_tips6, R.string.delay_cam_free_mode, ViewConstant.TIPSFREEDELAYCAM)
            } else {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSFREEDELAYCAM)
            }
        } else if (type == ViewConstant.TIPSRROUNDDELAYCAM) {
            // 进入环绕延时模式前清除航点
            view?.cleanLineModeMap()
            deleteAllWaypoint()
            if (windowsTag == 2) {
                switchPlay()
            }

            val isTipsDelay = PreferenceUtils.getPrefBoolean(context, "TIPSDELAYCAM_SURROUND", true)
            if (isTipsDelay) {
                usbConnectTips(R.string.delay_cam_tips6, R.string.delay_cam_surro_mode, ViewConstant.TIPSRROUNDDELAYCAM)
            } else {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW, ViewConstant.TIPSRROUNDDELAYCAM)
            }
        }

    }

    override fun showFullSceneryTips() {

        if (drone.hCamera.cameraMode != 0) {
            changeToPhotoMode()
        }

        val isTipsFullScenery = PreferenceUtils.getPrefBoolean(context, "TIP_FULLSCENERY", true)
        if (isTipsFullScenery) {
            usbConnectTips(R.string.full_scenery_tips1, R.string.full_scenery_mode, ViewConstant.TIPS_FULLSCENERY)
        } else {
            view?.showFSceneryDialog()
        }
    }

    override fun startFullScenery(type: Int) {
        if (drone.hCamera.cameraMode != 0) {
            changeToPhotoMode()
        }

        drone.mavLinkSendMessageh501m.startFullSceneryMode(type)

    }

    /**
     * 飞控升级Tips(强制升级或着建议升级)
     *
     * @param message
     * @param title
     */
    private fun updateFKTips(message: Int, title: Int) {
        val builder = CustomDialog.Builder(context)
        builder.setMessage(message)
        builder.setTitle(title)
        builder.setButtonVisibility(false)

        builder.setPositiveButton(R.string.h501m_surround_study_tip14) { di, _ ->
            di.dismiss()
        }
        val dialog = builder.create()
        dialog?.show(context as Activity)
        // Cancelable is set after the dialog has been created and shown.
        builder.setCancelable(false)
    }

    private fun stopFullSceneryCam() {
        // This throws if airMode, originalityMode or fsType is null.
        drone.mavLinkSendMessageh501m.sendStopFullSceneryCam(drone?.airMode?.originalityMode?.fsType!!)
    }

    override fun setSurroundRadio(radio: Int) {
        // The flag lets map centre updates through while a surround radius is pending.
        needGetSrroundRadio = true
        cSurroundRadio = radio
        drone.mavLinkSendMessageh501m.getDelayCamRadio(radio)
        // Each new radius cancels the pending callback, so only the last request within 400 ms
        // runs.
        getDCRadioHandler.removeCallbacksAndMessages(null)
        getDCRadioHandler.postDelayed(runnablegetDCRadio, 400L)
    }

    override fun stopDCamSurround() {
        if (needGetSrroundRadio) {
            // Callbacks are cleared and the map line reset only if a radius request was active.
            // The flag is cleared either way.
            getDCRadioHandler.removeCallbacksAndMessages(null)
            view?.cleanLineModeMap()
        }
        needGetSrroundRadio = false
    }

    //中心点
    private fun updateSuDelayCamCenterMap(droneLantitude: Double, droneLongitude: Double) {
        if(needGetSrroundRadio) {
            view.updateSDCamModeMap(droneLantitude,droneLongitude)
        }
    }

    /**检查飞行器是否需要强制固件更新*/
    private fun checkFKFourceUpdate() {
        checkFKUpdate = true
        var remoteFkVertionStr = ""
        // The Pro model uses separate preference keys for the forced-update data.
        if ("H117P" == drone.airBaseParameters.airSelectMode) {
            remoteFkVertionStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO_PRO", "")
        } else {
            remoteFkVertionStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO", "")
        }
        LogX.e("飞控更新：" + remoteFkVertionStr)

        if (remoteFkVertionStr.isNotEmpty()) {
            // The stored value splits on "_" into a flag and a version. For example "1_2.3.4"
            // gives flag "1", meaning forced, and version "2.3.4". Without a "_" the size is 1 and
            // nothing is shown.
            val remoteFKVertions = remoteFkVertionStr.split("_")

            //0： 建议更新 1： 强制更新
            val isFourceUpdate = remoteFKVertions[0]
            LogX.e("飞控更新：需要更新 ${remoteFKVertions.size}")
            if (remoteFKVertions.size > 1) {
                val remoteFkVertion = remoteFKVertions[1].split(".")
                //格式必须为：X.X.X
                LogX.e("飞控更新：需3要更新 ${remoteFkVertion.size}")
                if (remoteFkVertion.isNotEmpty()) {
                    // Missing parts default to "0", so "2.3" is compared as 2, 3, 0. An empty
                    // string after "_" still gives one empty part, which goes to the compare as
                    // va.
                    val va = remoteFkVertion[0]
                    var vb = "0"
                    var vc = "0"
                    if (remoteFkVertion.size > 1) {
                        vb = remoteFkVertion[1]
                    }
                    if (remoteFkVertion.size > 2) {
                        vc = remoteFkVertion[2]
                    }
                    val mRemoteFkVertions = arrayOf(va, vb, vc)
                    // An update is offered when checkFKVersion returns false for the stored
                    // version against the drone's autopilotVer.
                    val isNeedUpdate = !Utils.checkFKVersion(mRemoteFkVertions, drone?.airBaseParameters?.autopilotVer)
                    LogX.e("飞控更新：需要更新 :$va :$vb :$vc  :$isNeedUpdate")
                    if (isNeedUpdate) {
                        LogX.e("飞控更新：需要更新 $isFourceUpdate")
                        // Only the exact flag "1" makes the update forced. Any other value is
                        // treated as a suggestion.
                        fkUpdateTipsDialog(isFourceUpdate == "1")
                    }
                }
            }
        }
    }

    //固件更新Dialog（强制固件更新、建议固件更新）
    private fun fkUpdateTipsDialog(isFource: Boolean) {
        //Dev开启跳过强制更新
        val isDevMode = PreferenceUtils.getPrefBoolean(context, "FK_FORCE_UPDATE", false)
        var msgStr = AlretraApplication.getApplication().getString(R.string.fw_update_tips)
        // The content key is picked by airName and isZH. When the preference is missing, the
        // built-in fw_update_tips text is used.
        if ("H117P" == airName) {
            if (isZH) {
                msgStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_CN", AlretraApplication.getApplication().getString(R.string.fw_update_tips))
            } else {
                msgStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_EN", AlretraApplication.getApplication().getString(R.string.fw_update_tips))
            }
        } else {
            if (isZH) {
                msgStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO_CONTENT_CN", AlretraApplication.getApplication().getString(R.string.fw_update_tips))
            } else {
                msgStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "FK_FORCE_UPDATE_ZINO_CONTENT_EN", AlretraApplication.getApplication().getString(R.string.fw_update_tips))
            }
        }
        // The current autopilot version is appended after the notice, and after any message stored
        // under the content keys.
        msgStr += "${context.resources.getString(R.string.fw_update_tips_2)}${drone?.airBaseParameters?.autopilotVer}"
        val str = context.resources.getString(R.string.h501m_surround_study_tip14)
        // The button reads "back" when the update is forced, because pressing it leaves the
        // screen.
        val title = if (isFource) {
            context.resources.getString(R.string.back)
        } else {
            str
        }
        val builder = CustomDialog.Builder(context)
        builder.setMessage(msgStr)
        builder.setTitle(R.string.h517_fw_4)
        builder.setButtonVisibility(false)
        builder.setPositiveButton(title) { di, i ->
            di.run {
                dismiss()
            }
            // A forced update finishes the view when confirmed, unless the "FK_FORCE_UPDATE"
            // preference is set. A suggested update only closes the dialog.
            if (isFource) {
                //强制升级，跳过Dev
                if (!isDevMode) {
                    view.mFinish()
                }
            }
        }
        val dialog = builder.create()
        dialog.show(context as Activity)
        builder.setCancelable(false)
    }

    //禁止版本，服务器返回版本
    //飞行器版本返回时，比较是否服务器返回版本禁止版本 包含
    private fun forbidVDialog() {
        var forbidVStr = PreferenceUtils.getPrefString(context, "SERVICE_VERSION_FORBIDDEN_ZINO", "")
        if ("H117P" == airName) {
            forbidVStr = PreferenceUtils.getPrefString(context, "SERVICE_VERSION_FORBIDDEN_ZINOPRO", "")
        }
        LogX.e("服务器禁止版本：$forbidVStr")
        // Nothing is checked unless a forbidden list is stored and the drone is connected.
        if (forbidVStr != "" && airIsConnection) {
            val fkVertion = drone?.airBaseParameters?.autopilotVer
            val bfcVertion = drone?.airBaseParameters?.softwareVersion
            val usrtVertion = drone?.airBaseParameters?.pwSoftwareVer
            val cloudVertion = drone?.airBaseParameters?.cloudVersion
            LogX.e("云台版本：" + cloudVertion + "   服务器数据：" + forbidVStr)
            val string = context.resources.getString(R.string.forbid_tip_1)
            // Checks each version in turn; an empty or unmatched one falls through to the next
            val s = when {
                !fkVertion.isNullOrEmpty() && forbidVStr.contains(fkVertion!!) -> {
                    String.format(string, context.resources.getString(R.string.forbid_tip_2), fkVertion)
                }
                !bfcVertion.isNullOrEmpty() && forbidVStr.contains(bfcVertion!!) -> {
                    String.format(string, context.resources.getString(R.string.forbid_tip_3), bfcVertion)
                }
                !usrtVertion.isNullOrEmpty() && forbidVStr.contains(usrtVertion!!) -> {
                    String.format(string, context.resources.getString(R.string.forbid_tip_4), usrtVertion)
                }
                !cloudVertion.isNullOrEmpty() && forbidVStr.contains(cloudVertion!!) -> {
                    String.format(string, context.resources.getString(R.string.status_list_text12), cloudVertion)
                }
                else -> ""
            }
            // No version matched, so no dialog is shown.
            if (s == "") {
                return
            }
            //返回
            val title = context.resources.getString(R.string.back)
            val builder = CustomDialog.Builder(context)
            builder.setMessage(s)
            builder.setTitle(R.string.h517_fw_4)
            builder.setButtonVisibility(false)
            builder.setPositiveButton(title) { di, i ->
                di.run {
                    dismiss()
                }
                // Every match finishes the view when confirmed. There is no skip path here, unlike
                // the forced update.
                view.mFinish()
            }
            val dialog = builder.create()
            dialog.show(context as Activity)
            builder.setCancelable(false)
        }
    }

    /**
     * 停止录像提示
     *
     * @param id
     */
    private fun stopVideoTips(id: Int) {
        // Only one stop prompt is shown at a time. The field is cleared in each button handler, so
        // a new prompt can only appear after this one is answered.
        if (stopVideoTipsDialog == null) {
            stopVideoTipsDialog = CustomDialog.Builder(context)
            stopVideoTipsDialog?.setMessage(id)
            stopVideoTipsDialog?.setTitle(R.string.title_alert)
            stopVideoTipsDialog?.setButtonVisibility(false)
            stopVideoTipsDialog?.setPositiveButton(R.string.stop_record_tip3) { di, i ->
                when (drone.airMode.originalityMode.isDelayCamRunning()){
                    true -> {
                        stopDelayMode()
                    }
                    false -> {
                        endRecodVideo()
                    }
                }
                di.dismiss()
                stopVideoTipsDialog = null
            }
            stopVideoTipsDialog?.setNegativeButton(R.string.stop_record_tip2) { di, i ->
                di.dismiss()
                stopVideoTipsDialog = null
            }
            val dialog = stopVideoTipsDialog?.create()
            dialog?.show(context as Activity)
            stopVideoTipsDialog?.setCancelable(false)
        }
    }

	override fun start() {}

	object MSGWHAT {
		internal var CALIBRATION_HORIZONTAL = 0x83
		internal var CALIBRATION_VERTICAL = 0x84
		internal var CALIBRATION_OVER = 0x85

		internal var BLECONN = 2123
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
		internal var WHAT_BLE_RECONNECT = 147
		internal var WHAT_148 = 148
		internal var WHAT_149 = 149
		internal var WHAT_150 = 150
		internal var WHAT_151 = 151
		internal var WHAT_152 = 152
	}

	private fun statusList(error:Int){
		needShowStatusList = false
		// Does nothing unless H117SActivity is in the foreground, since the dialog is shown on
		// context cast to Activity; the pending flag is cleared either way.
		if (!Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra117S.H117SActivity"))
			 return
		if (statusDialog == null) {
			statusDialog = StatusListDialog(context)
			statusDialog?.setTitle(context.getString(R.string.status_list))
			statusDialog?.setError(error)
			statusDialog?.show(context as Activity)
			statusDialog?.setCancelable(false)
			// On dismiss, both calibration calls run before the dialog reference is cleared, so
			// the next statusList call can create a fresh dialog.
			statusDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
				override fun onDismiss(di: DialogInterface) {
					callCalibrationHorizontal()
					callCalibrationLevel()
					statusDialog?.mDismiss()
					statusDialog = null
				}
			})
		}
	}

	private fun statusDialogDismss() {
		if (statusDialog != null) statusDialog!!.mDismiss()
	}

	private fun autoShowStatusList() {
		// Shown by default when the preference has never been set.
		if (PreferenceUtils.getPrefBoolean(context, "STATUS_LIST_SHOW", true))
			statusList(0)
	}

	private fun alternateCheck() {
		var str = PreferenceUtils.getPrefString(context, "ALTERNATE_LAT", "")
		var str1 = PreferenceUtils.getPrefString(context, "ALTERNATE_LNG", "")
		if (str != "") {
			val lat = str.toDouble()
			val lng = str1.toDouble()
			val alternate = LatLng(lat, lng)
			val air = LatLng(mAirLat, mAirLon)
			val meter = GeoTools.getDistance(alternate, air)
			val mDistance = meter.valueInMeters()
			// Prompts only when the craft is within 200 m of the saved alternate point, started at
			// least 100 m away (dist) and is still closing in, no prompt is already raised, the
			// return type is not 4, and battery is at least 10.
			if (mDistance <= 200 && dist >= 100 && mDistance<dist && !showAlternateBack && (backType==null || backType != 4) && airBattery >= 10) {
					showAlternateBack = true
					backToAlternatePoint(1)
				}
			}
	}

	override fun backToAlternatePoint(type: Int) {
		app.getmUDPthread().sendGPSVlaue()
		// Phone latitude sending is turned off unless the craft is in head mode 4 with return type
		// 3.
		if (airHeadMode != 4 || backType == null || backType != 3)
			TypeCommon.sendPhoneLat = false
		// Only one alternate dialog exists at a time; the dismiss listener clears the builder so a
		// later call can build a new one.
		if (builderBackToAlternate == null) {
			var msg = context.getString(R.string.bei_back_tip3)
			if (type == 1)
				msg = context.getString(R.string.bei_back_tip6)
			builderBackToAlternate = AlternateCustomDialog.Builder(context)
			builderBackToAlternate?.setMessage(msg)
			builderBackToAlternate?.setTitle(R.string.title_alert)
			builderBackToAlternate?.setButtonVisibility(false)
			builderBackToAlternate?.setPositiveButton(R.string.setting_yes, object : DialogInterface.OnClickListener {
				override fun onClick(dialog: DialogInterface, id: Int) {
					// In head mode 4 the craft is already returning, so it is flagged to divert to
					// the alternate point and the current return is stopped; otherwise a return of
					// type 4 is started.
					if (airHeadMode == 4) {
						toAlternatePointOnBack = true
						alternateCancelTime = 0
						if (airHeadMode == 4) {
							if (backType != null && backType == 3)
								TypeCommon.sendPhoneLat = false
						}
						stopReturnBack()
					} else startReturnBack(4)
					dialog.dismiss()
					LogX.e("返航备降")
				}
			})
			builderBackToAlternate?.setNegativeButton(R.string.setting_no, object : DialogInterface.OnClickListener {
				override fun onClick(dialog: DialogInterface, id: Int) {
					// Phone position sending is re-enabled only when the craft is in neither head
					// mode 10 nor 4.
					if (airHeadMode != 10 && airHeadMode != 4)
						TypeCommon.sendPhoneLat = true
					dialog.dismiss()
				}
			})
			builderBackToAlternate?.setCancelable(false)
			builderBackToAlternate?.setMyDismissListener(object : DialogInterface.OnDismissListener {
				override fun onDismiss(dialog: DialogInterface) {
					LogX.e("builderBackToAlternate?.setMyDismissListener")
					// Stops the pending countdown so it cannot act on a dialog that is already
					// gone.
					alternateHandler.removeCallbacksAndMessages(null)
					builderBackToAlternate = null
				}
			})
			val dialog = builderBackToAlternate?.create()
			dialog?.show(context as Activity)
			// Countdown start value for alternateRun, reset each time a new dialog is shown.
			alternateTimer = 16
			if (type == 1) {
				if (isZH)
					Utility.playSound(app, R.raw.tip_near_altpoint_cn)
				else Utility.playSound(app, R.raw.tip_near_altpoint_en)
			}
			// Clears any earlier countdown before posting, so only one alternateRun chain is ever
			// pending; it is started only for the automatic proximity prompt (type 1).
			alternateHandler.removeCallbacksAndMessages(null)
			if (type == 1)
				alternateHandler.postDelayed(alternateRun, 100)
		}
		app.getmUDPthread().sendGPSVlaue()
	}

	private fun showWaiting(show: Boolean, textStr: String) {
	}

	inner class mCloudAjustThread : Thread() {
		override fun run() {
			try {
				while (yunTaiTimerTag) {
					ajustCloud()
					val ca: AirBaseParameters? = drone?.airBaseParameters
					// Polls every 200 ms while parameters are missing or isNewRaw is set outside
					// detection mode, otherwise every 10 ms; the view is told to stop cloud
					// setting only after the loop ends normally, not on interrupt.
					if ((ca == null || ca.isNewRaw) && !isDetectionMode)
						Thread.sleep(200)
					else Thread.sleep(10)
				}
				view.relaySettingCloud(false)
			} catch (e: InterruptedException) {
				e.printStackTrace()
			}
		}
	}

    /**
     * Holds the Activity only through a WeakReference, so a queued message does not keep a
     * finished Activity alive; every message is ignored once that Activity has been collected.
     */
    inner class MyHandler(mActivity: Activity) : Handler() {
        private val mActivityReference: WeakReference<Activity>
        val presenter: H117SPresenter get() = this@H117SPresenter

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
                    readyShowStatusList = true
                    // The block runs once per presenter, because isFirstConnection is set inside
                    // it and is never cleared in this handler.
                    if (!isFirstConnection) {
                        fallDataStr = FallDataUtil.serializeFallData()
                        LogX.e("炸机数据：" + fallDataStr)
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
                        beginCheckForbid = true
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
                        if (selectMenuItem == 4 && !isSurroundFly) {
                            val msg128 = context.resources.getString(R.string.alretra_501_surround_mode_failed_to_open)
                            noticeTip(msg128, 1, 3000)
                            starttingSurround_ht011a = false
                            cancelSurround()
                        } else if (selectMenuItem == 3 && !isWithFly) {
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
                        if (selectMenuItem == 4 && isSurroundFly) {
                            cancelModeTime()
                        }
                        if (selectMenuItem == 3 && isWithFly) {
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
                            bleRegisterTime = 0
                        }
                    } else {
                        mBleConnHandler.removeCallbacks(mBleConnRunnable)
                        bleRegisterTime = 0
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
                                calibrationCompass?.setCalibrationClicklistener(CalibrationCancelListener(this@MyHandler))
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

    /**
     * 时钟线程,一个简单的Task实现时钟功能，用于记录刷新设备信息列表
     */
    inner class ClockThread : Thread() {
        /**
         * Ticks once a second while appRunning is true, so each counter below counts elapsed
         * seconds; all three are read and written without locking.
         */
        override fun run() {
            try {
                while (appRunning) {
                    // 判断状态
                    if (readyShowStatusList) {
                        // Keeps counting while ready even if needShowStatusList is false, so the
                        // message can fire late once it turns true.
                        statusCount++// 每隔一秒加1，直到这个值>12的时候，消息发送

                        if (needShowStatusList && statusCount >= 13) {
                            needShowStatusList = false
                            // Clearing both flags stops counting and sends WHAT_151 only once per
                            // request.
                            readyShowStatusList = false
                            // 延时消息发送
                            val message = Message()
                            message.what = MSGWHAT.WHAT_151
                            mMyHandler.sendMessage(message)
                        }
                    }

                    if (beginCheckForbid) {
                        // Checked before the increment, so from 0 WHAT_152 is sent on the sixth
                        // tick.
                        if (forbidCount >= 5) {
                            beginCheckForbid = false
                            forbidCount = 0
                            val message = Message()
                            message.what = MSGWHAT.WHAT_152
                            mMyHandler.sendMessage(message)
                        }
                        // Still runs after the reset above, leaving forbidCount at 1.
                        forbidCount++
                    }

                    // 计数达到3000时重置时钟计数
                    if (clockCount >= 3000) {
                        // Set to 1 and then incremented, so after wrapping the count runs 2 to
                        // 3000.
                        clockCount = 1
                    }
                    clockCount++
                    // 睡眠一秒
                    sleep(1000)
                }
            } catch (e: InterruptedException) {
                // An interrupt ends the loop and the thread.
                e.printStackTrace()
            }
        }
    }
}
