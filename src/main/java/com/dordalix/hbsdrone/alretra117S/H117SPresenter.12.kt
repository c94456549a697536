package com.dordalix.hbsdrone.alretra117S

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CheckSDCardDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CommonNotify

@Suppress("CAST_NEVER_SUCCEEDS")
@SuppressLint("StaticFieldLeak")
class H117SPresenter() : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {


    private lateinit var view: H117SContract.View
    private lateinit var drone: AlretraDrone
    private var starttingSurround_ht011a = false
    private var starttingFollow_ht011a = false
    private lateinit var context: Context
    /**当前所选悬停和悬停2中的哪个*/
    private var selectMenuItem = 0
    private var windowsTag = 0
    /**轨迹模式标识*/
    var iswayPointFly = false
    /**智跟模式标识*/
    var isWithFly = false
    /**环绕模式标识*/
    var isSurroundFly = false
    /**火箭模式标识*/
    var isRocketModeFly = false
    /**圆顶模式标识*/
    var isFullSceneryFly = false
    /**周边模式标识*/
    var isCircleModeFly = false
    /**车道线模式标识*/
    var isLineModeFly = false
    /**当前飞行模式*/
    var currentMode = 0
    private var isFirstConnection = false
    private var airHeadMode = 0
    private var needFormatSDCardTag = false
    var backType: Int? = null
    private var turnBackTag = false
    var previousMode:Int? = null
    private lateinit var app: AlretraDroneApplication
    private var airIsConnection: Boolean = false
    private var firstNoSdcard: Boolean = false
    private var needSoundBatteryOld = false
    private var needSoundXudian = false
    private var onAltBackRestartHome = false
    private var showAlternateBack = false
    private var canPark = false
    private var toAlternatePointOnBack = false
    private var downing = false
    private var formatDialog: H501MCommonDialog? = null
    private var mCheckSDCardDialog : CheckSDCardDialog? = null
    private lateinit var mMyHandler: MyHandler
    private var isZH: Boolean = false
    var isFullSceneryCam = false
    private var isShowCalibration = false
    private var timeRunnableIsStart = false
    private lateinit var batteryUnTrueRunnable: Runnable
    private lateinit var disConUpdateHander: Handler
    private lateinit var disConUpdateRun: Runnable
    private lateinit var disConStopRecordHander: Handler
    private lateinit var disConStopRecordRun: Runnable
    private lateinit var handlerRetuanBack: Handler
    private lateinit var runnableRetuanBack: Runnable
    private lateinit var cancelRBHandler: Handler
    private lateinit var cancelRBRunnable: Runnable
    private var headModes: Short = 0
    private var requestingSDC = 0
    private var userTouchCancelBack= false
    private var isFaster = false
    private var motorStatus = 0
    private var isHeadMode = false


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
}
