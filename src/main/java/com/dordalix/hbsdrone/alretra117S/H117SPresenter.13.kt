package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CheckGPSDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.H501MChooseFollowTypeDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.H501MChooseWaypointTypeDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCalibrationCompass
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.AirMode
import com.bridalor.drone.bean.AirRealyEquipmentCertification
import com.bridalor.drone.bean.CommonNotify
import java.util.Timer
import java.util.TimerTask

class H117SPresenter : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {
    private val view: H117SContract.View
    private val context: Context
    private val drone: AlretraDrone
    private var selectMenuItem = 0
    private var needVoice = false
    private var needVoice2 =false
    var isClickHisWaypoint = false
    private var mMyHandler: MyHandler
    private var illegaleBatCheckLong = 0
    private var checkingIllegalBattery = false
    private var isHeadMode = false
    private var isRecordPathTag = false // 判断是否是轨迹录制中
    private var isUnLockOverTag = false
    private var chooseFollowType = 0
    var startingRCP = false
    private val handlerRetuanBack: Handler
    private val unLockHandler: Handler
    private val unLockRunnable: Runnable
    private var flySerialNumber = 0
    private var unloackTag = 0
    private var motorStatus = 0
    private var isMotorStop = false
    private var isMotorStopTag = false
    var stopingRCP = false // 判断是否是正在停止轨迹录制中
    var selectUnLock = false
    private var forwardClickMode = 0
    private var headModelTag = 0
    private var airBattery = 0
    private var airHeadMode = 0
    private var calibrationCompass: H501MCalibrationCompass? = null
    private var cancelWaypointLine = false
    private var downDialog: H501MCommonDialog? = null
    private var downing = false
    private var iswayPointFly = false
    private var turnBackDialog: H501MCommonDialog? = null
    private var turnBackTag = false
    private var needShowStatusList = false
    private val delayStartRCPathHandler: Handler
    private val delayStartRCPathRunnable: Runnable
    private val delayStopRCPathHandler: Handler
    private val elayStopRCPathRunnable: Runnable
    private val waitHandler: Handler
    private val waitRBRunnable: Runnable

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

//  启动计时器
    private var task: TimerTask? = null
    private var timer: Timer? = null
    private var modeTimeout = 0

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
                            AlretraDroneApplication.getApplication(),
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
}
