package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import com.MAVLink.common.msg_mission_item
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.utils.ParameterUtil
import java.util.Timer
import java.util.TimerTask

class H117SPresenter(
        private val context: Context,
        private val view: H117SContract.View
) : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {
    private val drone: AlretraDrone

    private var airName: String
    private val maxWaypoint = 49
    private var disConnectionTip: String = ""
    private val DEV_IGNORE_WAYPOINT_CONTROL = false
    private val tempList: ArrayList<H501MMissionItem>
    private var tempData: MutableList<msg_mission_item> = ArrayList()
    private val mWaypointHandler = Handler()
    private val mWaypointRunnable = object : Runnable {
        override fun run() {
            view.showWaitDialogLay(false, "")
        }
    }
    private val app: AlretraDroneApplication
    private var airIsConnection = false
    private var airHeadMode = 0
    private var airDiffLat = 0.0
    private var airDiffLon = 0.0

    private var cleanRaduusTag = false
    private var isSendWaypoint = false
    private var isFirstComputeDiffer = false
    private var isLock = false
    private var selectModleShowing = false

    private var iswayPointFly = false
    private var isWithFly = false
    private var isSurroundFly = false
    private var isLineModeFly = false


    private var modeTimeout = 0
    private var task: TimerTask? = null
    private var timer: Timer? = null

    private var turnBackTag = false
    private var builder: CustomDialog.Builder? = null
    private var windowsTag = 0
    private var selectMenuItem = 0



    private var isToggleOpen = false
    private var rockType = 0

    /**
     * 1: 自由飞行  2: 航点飞行
     */
    private var currentMode = 0

    init {
        app = context.applicationContext as AlretraDroneApplication

        airName = AlretraDroneApplication.airName
        drone = app.getDrone()
        drone.setOnDroneListener(this)

        tempList = ArrayList<H501MMissionItem>()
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
                    homeAlt)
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

}
