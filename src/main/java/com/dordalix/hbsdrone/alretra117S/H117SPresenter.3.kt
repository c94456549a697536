package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.MAVLink.common.msg_mission_item
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.view.setting.H501MSettingDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.BackConfirmDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService

class H117SPresenter(
    private val context: Context,
    private val view: H117SContract.View,
    private val drone: AlretraDrone
) : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {
    private val app: AlretraDroneApplication = AlretraDroneApplication.application
    var isSendWaypoint = false

    private var isChangeSurroundFollow = false

    private var commAllTime = 0
    var bleDataTimeOut = 0
    
    private var remoteTypeChange = false
    
    var cloud_servo_raw: Int = 0
    var steering_servo_raw: Int = 0
    var videoSingle: Int = 0

    // 机型
    private var airName: String? = null

    var rotate: Float = 0.toFloat()
    private var airHeight: Float = 0.toFloat()
    private var airHeadMode: Int = 0
    private var airBattery: Int = 0

    private var bleConnected = false
    var relayDisconn = false

    private var isZH: Boolean = false
    private var mMyHandler: MyHandler? = null
    
    var illegaleBatCheckLong = 0
    
    private var illegalStr: String = ""

    private var calibrationType = 0

    private var unLockOver = false

    var bleRegisterTime: Int = 0

    var userTouchCancelBack = false

    var isAmap = false

    var isStaticRockerOpen = false

    var sendCloudDelay: Long = 0

    var cloudHander: Handler = Handler()

    var cloudRun: Runnable = Runnable { }

    var mSingleThreadExecutor: ExecutorService? = null

    private var cleanRaduusTag = false
    private var downConform: BackConfirmDialog.Builder? = null
    private var downing = false
    private var horizontalTime = 0
    private var isCalibrationWrong = false
    private var isIntoCameraPre = false
    private var isShowLockDialog = false
    private var needBackCorfirm = false
    private var needFormatSDCardTag = false
    private var starttingFollow_ht011a = false
    private var starttingSurround_ht011a = false
    private var task: TimerTask? = null
    private var timeRunnableIsStart = false
    private var timer: Timer? = null
    private var windowsTag = 0
    private var disConnectionTip: String? = null
    private var openFaile: String? = null
    private var rockType = 0
    private var isToggleOpen = false
    private var motorStatus = 0
    private var tempData: List<msg_mission_item>? = null

    private var maxHeightLimitHander: Handler? = null
    private var wayPointOverHander: Handler? = null
    private var waiBaStatusHander: Handler? = null
    private var oneKeyStatusHander: Handler? = null
    private var sensorStatusHander: Handler? = null
    private var sensorStatusResetHander: Handler? = null
    private var lowBatteryNotifyHandler: Handler? = null
    private var notifyHander: Handler? = null
    private var disConUpdateHander: Handler? = null
    private var disConStopRecordHander: Handler? = null

    private val canHorizontalCHandler = Handler()
    private val canHorizontalCRunnable = object : Runnable {
        override fun run() {
        }
    }

    private val wifiHandler: Handler? = Handler()
    private val wifiRunnable = object : Runnable {
        override fun run() {
        }
    }

    private val sendSpeedSetHandler = Handler()
    private val sendSpeedSetRunnable = object : Runnable {
        override fun run() {
        }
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
        illegaleBatCheckLong = PreferenceUtils.getPrefInt(AlretraDroneApplication.application , "ZINO_PRO_ILLEGAL_BATTERY_CHECK_TIME" ,22)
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

}
