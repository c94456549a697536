package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CheckGPSDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.H501MChooseFollowTypeDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.H501MChooseWaypointTypeDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.util.Timer
import java.util.TimerTask

class H501MPresenter : H501MContract.Presenter , AlretraDroneInterfaces.OnDroneListener{
    private var task: TimerTask? = null
    private var timer: Timer? = null
    private var headModes: Short = 0
    var iswayPointFly = false
    var isWithFly = false
    var isSurroundFly = false
    var isLineModeFly = false
    var isRocketModeFly = false
    var isCircleModeFly = false
    var isFullSceneryFly = false
    private var isHeadMode = false
    private var isMotorStopTag = false
    var turnBackTag = false
    var backType: Int? = null
    private var isMotorStop = false
    private var cancelWaypointLine = false
    private var windowsTag = 0
    private var unloackTag = 0
    private var modeTimeout = 0
    var selectUnLock: Boolean = false
    private var isUnLockOverTag = false
    private var isRecordPathTag = false
    private var airHeadMode = 0
    private var mGetBitrate = 0
    private var previousMode: Int? = null
    private lateinit var context: Context
    private lateinit var view: H501MContract.View
    private lateinit var drone: AlretraDrone
    private lateinit var app: AlretraDroneApplication
    private lateinit var mMyHandler: MyHandler
    private var chooseFollowType = 0
    var currentMode: Int = 1

    private var downing: Boolean = false

    private var downDialog: H501MCommonDialog? = null

    private lateinit var handlerRetuanBack: Handler
    private lateinit var runnableRetuanBack: Runnable

    private lateinit var cancelRBHandler: Handler
    private lateinit var cancelRBRunnable: Runnable

    private var motorStatus: Int = 0

    private lateinit var waitHandler: Handler
    private lateinit var waitRBRunnable: Runnable

    private lateinit var unLockHandler: Handler
    private lateinit var unLockRunnable: Runnable

    private var turnBackDialog: H501MCommonDialog? = null

    private var headModelTag: Int = 0
    private var starttingFollow_ht011a: Boolean = false
    private var starttingSurround_ht011a: Boolean = false

    var forwardClickMode = 1

    /**
     * Decodes the mode byte the aircraft reports. Bit 7 is the headless flag and the low bits are
     * the flight mode. For example, 0x85 (133) has bit 7 set, so it gives flight mode 5 (follow)
     * with headless handling, while 0x05 gives mode 5 with head mode.
     */
    private fun airAllMode(mode: Short) {
        val tempMode: Int = mode.toInt()
        // bit 7 carries the headless flag, the rest is the flight mode
        if (((tempMode shr 7) and 1) == 1) {
            // Reached only when bit 7 is set, so subtracting 128 just clears that bit. For
            // example, 135 - 128 = 7.
            airHeadMode = mode - 128
            // The head-mode indicator changes only on every fifth call to dealHeadModel, so one
            // stray frame does not flip the UI.
            dealHeadModel(1)
        } else {
            airHeadMode = mode.toInt()
            dealHeadModel(0)
        }
        when (airHeadMode) {
            // Mode 0 returns before previousMode and the connection status view are updated, so a
            // 0 frame is ignored entirely.
            0 -> return
            4 -> {//返航
                val airMode = drone.airMode
                airMode.setReturnBackMode(true)
                if (!turnBackTag) {
                    airBackInstructions(0)
                }
                if (!isHeadMode) {
                    // Clears bit 7 of headModes, which switches the aircraft to head mode while it
                    // returns. It is only sent when isHeadMode is false.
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
        // While turnBackTag is set, the per-mode flags and currentMode stay frozen. Only
        // previousMode and the status view keep tracking the reported mode.
        if (!turnBackTag) {
            if (airHeadMode == 6) {
                iswayPointFly = true
                currentMode = 5
                cancelModeTime()
            } else {
                // The cancel callback fires only on the transition out of a mode, not on every
                // frame that reports another mode. The same pattern applies to the follow,
                // surround, line, rocket, circle and full-scenery blocks below.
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
                // The view is switched only once after a follow start was requested. Clearing the
                // flag stops repeat switches on later frames.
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
                // The start result is reported only on entry into line mode, because isLineModeFly
                // is still false at that point.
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
            // Re-enables the rocker only on the first frame of mode 4, or when the previous frame
            // was a different mode. previousMode is assigned afterwards so this comparison sees
            // the last frame.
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

    /**
     * Drops any pending return or cancel post before posting, so only the latest request runs
     * after the 10 ms delay.
     */
    private fun sendReturnBack(type: Int) {
        this.backType = type
        stopTurnBackModeTime()
        handlerRetuanBack.postDelayed(runnableRetuanBack,10)
    }

    /**
     * A pending return-home post is removed before the cancel is posted, so the cancel cannot be
     * overtaken by an earlier return request.
     */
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
     * Handles motor lock-status changes. motorStatus holds the previous status until the end of
     * this method, so the "!= motorStatus" checks fire only on a status change.
     */
    fun setLockStatus(status: Int) {
        if (status == 3 && isMotorStop) {
            // Asks for free-head mode once per motor stop. isMotorStopTag blocks repeats until
            // status 4 resets it.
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
                // Posts the unlock runnable once, 1500 ms after entering status 4. isUnLockOverTag
                // prevents reposting on later status-4 frames.
                if (!isUnLockOverTag) {
                    unLockHandler.removeCallbacks(unLockRunnable)
                    unLockHandler.postDelayed(unLockRunnable,  1500)
                    isUnLockOverTag = true
                }
                // Track recording starts only once per run of status 4. Status 3 calls
                // stopRecordPath.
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
                // cancelWaypointLine makes this cleanup run once per run of status 3. Status 4
                // clears it so the next lock runs it again.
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
        // Stored last so the checks above compare against the previous status.
        motorStatus = status
    }


    /**
     * Acts on every fifth call only, and only that call's status counts. Status 0 sets isHeadMode
     * true, and any other status sets it false.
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

    private fun startTimerTask() {
        // Any earlier timer and task are cancelled first, so at most one exists at a time.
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

    private fun cancelModeTime() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (task != null) {
            task!!.cancel()
            task = null
        }
        // The timeout counter restarts from zero whenever the mode timer is cancelled.
        modeTimeout = 0
    }

    /**
     * Modes 10 and 11 open chooser dialogs, which call back into setMode. Mode 10 routes to 2 or
     * 5, and mode 11 routes to 3 or 6.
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
                // The && chain stops at the first failing check. Each check shows its own notice,
                // so the user sees only the first reason. Keep the order if the order of notices
                // matters.
                if (airISConnection() && isGPSMode() && !lowBatteryNumber() && airIsBinding() && airIsGpsTest() && airIsFly()) {
                    openFollowMeDialog()
                }
                showSelectModle(false)
            }
            4 -> {
                if (airISConnection() && isGPSMode() && !lowBatteryNumber() && airIsBinding() && airIsGpsTest() && airIsFly()) {
                    // The surround tutorial dialog is shown while the preference is true, which is
                    // the default. Otherwise surround opens directly.
                    if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_SHOW_SURROUND_STUDY", true)) {
                        surroundStudyDialog(context, app.resources.getString(R.string.alretra_603_unlock_dron), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel))
                    } else {
                        openSurroundDialog()
                    }
                }
                showSelectModle(false)
            }
            5 -> {
                // A waypoint history view is not opened while a waypoint flight is in progress. A
                // notice is shown instead.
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

    override fun checkCanGZ(): Boolean {
        // When the detection-test preference is set, every precondition is skipped.
        if (PreferenceUtils.getPrefBoolean(context, Constants.SHOW_DETECTION_TEST, false)) {
            return true
        }
        // Unlike the follow and surround paths, this omits airIsGpsTest and additionally requires
        // a positive video bitrate.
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
        // Any bitrate above 0 counts as a working video link, and 0 before the first report fails.
        return mGetBitrate > 0
    }

    private fun chooseWaypointType() {
        val chooseWDialog = H501MChooseWaypointTypeDialog(context,
                context.getString(R.string.alretra_501_need_horizontal_dialog_title),
                context.getString(R.string.alretra_501_need_horizontal_dialog_message),
                context.getResources().getString(R.string.alretra_hy007_calibration),
                context.getResources().getString(R.string.cancel), 0)
        // The context must be an H501MActivity here, or the cast throws ClassCastException.
        chooseWDialog?.show(context as H501MActivity)
        chooseWDialog?.setClicklistener(object : H501MChooseWaypointTypeDialog.OnCommonClickListenerInterface {
            override fun doConfirm(type: Int) {
                // Type 1 selects mode 2 and any other type selects mode 5.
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
                // Type 1 selects mode 3 and any other type selects mode 6.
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

    private fun isGPSMode(): Boolean {
        // Only flight mode 3 passes. Every other mode, including headless frames decoded to 3,
        // depends solely on airHeadMode.
        if (airHeadMode != 3) {
            val toast = context.getString(R.string.h501m_start_mode_false)
            commNotify(toast,1000)
            return false
        }
        return true
    }

    private fun airIsBinding(): Boolean {
        val airRelayEquipmentCertification = drone.airRelayEquipmentCertification
        if (!airRelayEquipmentCertification.isAirEquipmentCertification()) {
            // The certification dialog is started only if it is not already in the foreground, so
            // repeated checks do not stack dialogs.
            if (!checkEquipment()) {
                startCDialog()
            }
            return false
        }
        return true
    }

    private fun airIsGpsTest(): Boolean {
        // A GPS test counts as passed only if the stored flag is true, and it defaults to false.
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
        // Skipped when the GPS check activity is already in the foreground, so taps do not open
        // duplicates.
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
}
