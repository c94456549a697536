package com.dordalix.hbsdrone.alretra117S

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import com.MAVLink.enums.MAV_CAMERA_STATUS
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.helpers.units.Length
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class H117SPresenter() : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    private lateinit var drone: AlretraDrone
    private lateinit var view: H117SContract.View

    private lateinit var context: Context
    private lateinit var app: AlretraDroneApplication
    private var maxWaypoint: Int = 0

    private lateinit var airName: String
    private var currentCMode_oldV = 0 // 录像：1，拍照:2

    //sensor status
    private lateinit var sensorStatusHander: Handler

    private lateinit var sensorStatusRun: Runnable

    var SENSOR_CANSHOW = true

    private var isZH: Boolean = false

    private lateinit var mUnLockHandler: Handler

    private lateinit var mUnLockRunnable: Runnable

    private var motorStatus = 1

    private var airHeadMode = 0

    private var unloackTag = 0

    private var bleIsRecordStatus: Boolean = false

    private var turnBackTag: Boolean = false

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

    private var showdingSurroudnDialog = false
    private var starttingSurround_ht011a = false
    private var starttingFollow_ht011a = false
    private var waitChangePhontoACK = false
    private var waitChangeRecordACK = false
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


}
