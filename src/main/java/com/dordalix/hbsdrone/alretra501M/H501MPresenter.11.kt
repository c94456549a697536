package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import com.MAVLink.common.msg_mission_item
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.utils.ParameterUtil
import java.util.Timer
import java.util.TimerTask

class H501MPresenter(private val context: Context) : H501MContract.Presenter,
    AlretraDroneInterfaces.OnDroneListener {
    private lateinit var drone: AlretraDrone
    private lateinit var view: H501MContract.View
    private val maxWaypoint: Int = 0
    private var selectMenuItem = 0
    private val DEV_IGNORE_WAYPOINT_CONTROL = false
    private var isWithFly = false//跟随飞行
    private var isSurroundFly = false //环绕飞行
    private var isLineModeFly = false //画线模式
    private lateinit var app: AlretraDroneApplication
    private var currentMode = 0

    private var isLock: Boolean = false//是否已经解锁
    var isLockConfirmDialog: IsLockConfirmDialog? = null
    //-------------------------------无人机数据-链接状态变量集合----------------------------

    private var airIsConnection: Boolean = false //true 连接成功，反之失败
    private var airHeadMode: Int = 0 // 当前模式
    private var airBattery: Int = 0//电池容量（n%）

    private var airDiffLat: Double = 0.0//差值 维度
    private var airDiffLon: Double = 0.0//差值 经度

    private lateinit var mWaypointHandler: Handler
    private lateinit var tempData: MutableList<msg_mission_item>
    private lateinit var tempList: ArrayList<H501MMissionItem>
    private lateinit var mWaypointRunnable: Runnable

    private var selectModleShowing: Boolean = false//航线模式时 地图上图标显示状态

    private var timer: Timer? = null
    private lateinit var task: TimerTask

    //-------------------------------参数变量集合----------------------------
    private var rockType: Int = 0 //摇杆模式

    //-------------------------------标志位变量集合----------------------------
    private var isToggleOpen: Boolean = false//true 表示开启 反之关闭
    private var windowsTag: Int = 0 //菜单选择标志

    private var turnBackTag: Boolean = false //返航
    private var isSendWaypoint: Boolean = false //此变量代表是否上传航点任务,true 上传成功，反之失败
    private var iswayPointFly: Boolean = false //开启航点飞行状态
    private var cleanRaduusTag: Boolean =
        false// 清除一条纯不合格的航点，来代替全删 true 会直接删除地图上的航线，false则不删除
    private var modeTimeout: Int = 0
    private fun lowBatteryWarning(): Boolean {
        val battery = drone.battery
        // Unlocking is refused when the battery reports its function disabled; true here means the
        // caller must stop.
        if (!battery.isBatteryFunction) {
            val string = context.getString(R.string.h501m_lowe_battery_forbidden)
            commNotify(string, 1000)
            return true
        }
        return false
    }

    fun lowBatteryNumber(): Boolean {
        val battery = airBattery
        // Battery is treated as low below 25%, so 25 itself passes; the percentage is formatted
        // into the notice.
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
        if (!airIsConnection) {
            val string = AlretraApplication.getApplication().resources.getString(R.string.disconnected)
            commNotify(string, 1000)
            showSelectModle(false)
            return false
        } else {
            return true
        }
    }

    private fun getNeedGPS() {
        val needGps = PreferenceUtils.getPrefBoolean(
            app,
            Constants.ALRETRA_NO_GPS_CAN_UNLOCK_H501M, false
        )
        // The saved flag is sent to the joystick as 1 or 0; it defaults to false, giving 0 when
        // the preference was never set.
        if (needGps) {
            drone.joystick.setIsNeedGPS(1)
        } else {
            drone.joystick.setIsNeedGPS(0)
        }
    }

    private fun beginOrCloseWapPoin() {
        // Taps within 500 ms of the previous one are ignored so a double tap cannot toggle
        // waypoint flight on and straight off.
        if (Utils.isCameraFastClick(500)) {
            return
        }
        // Each check in the chain shows its own notice on failure, so an empty branch means the
        // reason has already been reported; opening waypoint flight needs connection, GPS mode, a
        // GPS check, at least 25% battery, binding and the drone flying.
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
        // Waypoint flight can only start after a mission upload has succeeded; otherwise the user
        // is asked to upload first.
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
                    // Menu item 5 marks waypoint flight as the selected mode before the mode
                    // instruction is sent.
                    selectMenuItem = 5
                    drone.alretraSendInstructionAirh501m.sendModeInstruction(
                        AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY,
                        true
                    )

                    LogX.e("开启航点")
                    waypointDialog.dismiss()
                    startTimerTask()
                    // The status timer first fires 5 s after waypoint mode is requested and then
                    // every 1 s; startTimerTask must run first so that task is initialised.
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
        if (setUplaodStatu()) {//true上传
            if (airIsConnection) {
                tempData = app.h501mMission.msgMissionItems
                val size = app.h501mMission.items.size
                // maxWaypoint is initialised to 0 and never reassigned here, so any mission with
                // at least one item takes the "too many waypoints" branch and the radius check
                // below is not reached.
                if (size > maxWaypoint) {
                    waypointOverMuch()
                } else {
                    val prefInt = PreferenceUtils.getPrefInt(
                        context,
                        "MaxRadius_117a", 300
                    )
                    val tempSize = tempData.size
                    for (i in 0 until tempSize) {
                        // Coordinates go through toString() and back to Float before the distance
                        // check, so each waypoint is compared at Float precision against the
                        // drone-side offset airDiffLat/airDiffLon.
                        val touchedVectorX = tempData[i].x.toString().toFloat()
                        val touchedVectorY = tempData[i].y.toString().toFloat()
                        val distance = Utils.getDistance(
                            airDiffLat,
                            airDiffLon,
                            touchedVectorX,
                            touchedVectorY
                        ).toInt()
                        // The distance is truncated to Int before comparison; with the default
                        // radius of 300, a waypoint 300.9 away is kept and one 301 away is
                        // collected as out of range.
                        if (distance > prefInt) {
                            // tempData and app.h501mMission.items are indexed with the same i, so
                            // this relies on msgMissionItems and items being the same length and
                            // order.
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
                                // Any pending waypoint runnable is removed before re-posting, so
                                // repeated uploads leave only one check scheduled 500 ms later.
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
                        // setCancelable is called on the builder after create() and show(), so
                        // whether it affects the dialog already shown depends on
                        // CustomDialog.Builder.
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
        val altitude = PreferenceUtils.getPrefInt(app, "DefaultHeight_117a", 30)

        // A focus point is only sent when both coordinates are non-zero; otherwise an all-zero
        // focus with zero altitude is sent, leaving 0.0 as the "no focus" marker.
        if (app.localLatLon.focusLat != 0.0 && app.localLatLon.focusLon != 0.0) {
            // The stored focus is shifted by the GPS difference offset so it matches the drone's
            // coordinate frame; the altitude comes from the saved default height, 30 if unset.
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

    private fun deleteTempList() {
        tempList.clear()
        tempData.clear()
    }

    /**
     * 切换自由模式
     */
    private fun freeMenuMode() {
        currentMode = 1
        selectMenuItem = 1
        stopAllMode()
        showSelectModle(false)
        openOrCloseRocker(true)
        val motorStatus = drone.airHeartBeat.isMotorStatus
        // The right panel only changes while the motors are stopped, so the flight layout stays in
        // place in the air.
        if (!motorStatus) {
            view.setRightFragment(windowsTag, 1)
        }

    }

    /**
     * 航线模式
     */
    private fun wayPointModle() {
        setUplaodStatu()
        commNotify(app.resources.getString(R.string.alretra_501_notify_map_szie),1500)

        // With windowsTag 2 the windows are swapped back before route mode is entered.
        if (windowsTag == 2) {
            switchPlay()
        }
        // The on-screen sticks are closed on entering route mode except for stick types 2 and 4.
        if (rockType != 2 && rockType != 4) {
            openOrCloseRocker(false)
        }
        currentMode = 2
        selectMenuItem = 2
        val motorStatus = drone.airHeartBeat.isMotorStatus
        // The right panel is only swapped while the motors are stopped.
        if (!motorStatus) {
            view.setRightFragment(windowsTag, 2)
        }
        showSelectModle(false)
    }

    private fun stopAllMode() {
        // The mode timer and its timeout counter are reset before any flight mode is stopped, so a
        // pending timeout cannot fire after the stop.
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

    private fun openOrCloseRocker(show: Boolean) {
        // The sticks are only toggled while H501MActivity is in the foreground;
        // openOrCloseRockerOnresume skips this check for use on resume.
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
        closeAllMenu()

        if (airISConnection()) {
            if (!iswayPointFly) {
                // A longer 1200 ms guard than the start button, since each upload cancels and
                // resends the whole mission.
                if (Utils.isCameraFastClick(1200)) {
                    return
                }
                // With the constant false, an upload always needs the GPS check to pass first.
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
        if (!airISConnection()) { //测试网络链接
        } else if (airIsFly()) {
            // Head mode 10 is the landing state, where the button offers to cancel the landing
            // instead of return-home.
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
        if (!airISConnection()) {
            return
        }
        if (!isEquipmentCertification()) {
            return
        }
        userCheckSensorStatus()
        // Both lock flags are reset before the motor state decides between unlocking and the
        // return/landing dialog.
        Constants.ALRETRA_LOCK = false
        Constants.ALRETRA_UNLOCK = false

        // With motors stopped the button unlocks; with motors running the same button drives
        // return-home or landing cancel.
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
                // A forced takeoff without GPS still refuses when the battery function is
                // disabled, and the dialog closes either way.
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

}
