package com.dordalix.hbsdrone.alretra501M.view.optionFragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.provider.Settings
import android.support.percent.PercentLinearLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.H117SActivity
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone

import java.lang.ref.WeakReference

/**
 * Status bar at the top of the flight screen. The public setters may be called from any thread.
 * They only post a Message to mMyHandler, and MyHandler then changes the views on the thread that
 * created it.
 */
class HeadDataFragment : Fragment() {
    internal var view: View? = null
    internal var mMyHandler: MyHandler? = null
    internal lateinit var drone: AlretraDrone
    internal lateinit var app: AlretraDroneApplication
    /**
     * These two counters count repeated Wi-Fi states 2 and 1. Each one resets the other, so at
     * most one of them is non-zero.
     */
    private var ALRETRA_WIFI_STATU_30 = 0
    private var ALRETRA_WIFI_STATU_10 = 0
    var listener: HeadDataListener? = null
    private var airSelectName = "H501M"
    var WifiState = 0
    var isDisconnect = true
    /**
     * This is the icon group picked by setairConnectionView and drawn by setTopBackIcon. It is not
     * the raw status code: for example, status 7 maps to 3 and status 5 maps to 2.
     */
    var currentMode = 1
    /**
     * The last video link level. It is kept so the two links can be packed into one value:
     * VideoWifiState * 10 + WifiState.
     */
    var VideoWifiState = 0
    var isCalibrationWrong = false
    var running = false   //旋转icon

    private var delayModeRunning: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        view = inflater.inflate(R.layout.h501m_option_head_fragment, container, false)
        // Created here on the main thread, so every posted message is handled on the UI thread. It
        // becomes null in onDestroy, and after that all setters drop their updates without error.
        mMyHandler = MyHandler(this)
        app = AlretraApplication.baseApp as AlretraDroneApplication
        drone = app.drone
        // airSelectName is read once, so it follows the model connected when the view was built.
        val baseParameters = drone.airBaseParameters
        airSelectName = baseParameters.airSelectMode
        // For H117A, the voltage label is shown only when Utils.checkFKVersion accepts the
        // autopilot version against {"1","2","0"}. For H117P it is always shown.
        if ("H117A" == airSelectName) {
            val str = arrayOf("1", "2", "0")
            val isFK = Utils.checkFKVersion(str, drone.airBaseParameters?.autopilotVer)
            if (isFK) {
                view?.findViewById<TextView>(R.id.batteryV)?.visibility = View.VISIBLE
            }
        }
        if ("H117P" == airSelectName)
            view?.findViewById<TextView>(R.id.batteryV)?.visibility = View.VISIBLE

        view?.findViewById<PercentLinearLayout>(R.id.settingBtn)?.setOnClickListener {
            // Taps are ignored while the H501M_ROCKER_DOING preference is set. Taps within 1000 ms
            // of the previous one are also ignored.
            if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.getApplication(), "H501M_ROCKER_DOING", false)) return@setOnClickListener
            if (Utils.isCameraFastClick(1000)) return@setOnClickListener
            if (listener != null)
                listener!!.toSetting()
        }
        view?.findViewById<PercentLinearLayout>(R.id.airBackBtn)?.setOnClickListener {
            val airSelectMode = app.drone.airBaseParameters.airSelectMode
            // For H117A and H117P, leaving asks for confirmation unless the motor status is 3.
            // Other models leave at once.
            if ("H117A" == airSelectMode || "H117P" == airSelectMode)
            {
                if(drone.airMode.getMotorStatus() != 3)
                    showExitDialog()
                else
                    exitActivity()
            } else
                exitActivity()
        }
        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setOnClickListener {
            // When the aircraft is connected, or on H117A/H117P even without a connection, a tap
            // opens calibration. Otherwise it opens the system Wi-Fi settings.
            if (drone.airConnectionStatus.isAirConnection) {
                if (listener != null) {
                    listener!!.toCalibration()
                }
            } else if ("H117A" == drone.airBaseParameters.airSelectMode || "H117P" == drone.airBaseParameters.airSelectMode) {
                if (listener != null) {
                    listener!!.toCalibration()
                }
            } else {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(intent)
            }
        }
        // Queue message 0 so the bar starts in its disconnected state ("N/A" battery, "N/S" GPS).
        disconnectionStatus()
        return view
    }


    interface HeadDataListener {
        fun toSetting()
        fun toCalibration()
        fun mFinish()
    }

    fun setHeadDataListener(listener: HeadDataListener) {
        this.listener = listener
    }

    //退出页面
    private fun exitActivity() {

        if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.getApplication(), "H501M_ROCKER_DOING", false))
            return
        if (listener != null)
            listener!!.mFinish()
    }

    /**
     * Posts message 0, which resets the battery, GPS, rotate and back icons and sets isDisconnect.
     */
    fun disconnectionStatus() {
        val message = Message()
        message.what = 0
        if (mMyHandler != null) {
            if (mMyHandler != null) {
                mMyHandler!!.sendMessage(message)
            }
        }
    }

    //旋转图标
    fun setTopRotateIcon(running: Boolean) {
        this.running = running
        val message = Message()
        message.what = 7
        if (mMyHandler != null) {
            mMyHandler!!.sendMessage(message)
        }
    }

    private fun setTopRotateIcon() {
        if (running) {
            view?.findViewById<ImageView>(R.id.topRotateIcon)?.setImageDrawable(
                ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_rotate))
        } else {
            view?.findViewById<ImageView>(R.id.topRotateIcon)?.setImageDrawable(
                ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_rotate_off))
        }
    }

    /**
     * When the flag is true, message 9 redraws the status as 109 (calibration wrong). When it is
     * false, nothing is redrawn here; the next status update shows the normal text again.
     */
    fun isCalibrationWrong(isCalibrationWrong: Boolean) {
        this.isCalibrationWrong = isCalibrationWrong
        val message = Message()
        message.what = 9
        if (mMyHandler != null) {
            mMyHandler!!.sendMessage(message)
        }
    }

    fun setairConnectionStatusView(status_id: Int) {
        val message = Message()
        message.what = 1
        message.arg1 = status_id
        if (mMyHandler != null) {
            mMyHandler!!.sendMessage(message)
        }
    }

    /**
     * Passes only the listed status codes to mTrackUtil, as decimal strings. Any other code is
     * ignored.
     */
    fun setTrackMode(status_id: Int) {
        when (status_id) {
            14 ->
                app.mTrackUtil.setAirStatus("14")
            15 ->
                app.mTrackUtil.setAirStatus("15")
            17 ->
                app.mTrackUtil.setAirStatus("17")
            18 ->
                app.mTrackUtil.setAirStatus("18")
            1 ->
                app.mTrackUtil.setAirStatus("1")
            2 ->
                app.mTrackUtil.setAirStatus("2")
            3 ->
                app.mTrackUtil.setAirStatus("3")
            4 ->
                app.mTrackUtil.setAirStatus("4")
            5 ->
                app.mTrackUtil.setAirStatus("5")
            6 ->
                app.mTrackUtil.setAirStatus("6")
            7 ->
                app.mTrackUtil.setAirStatus("7")
            12 ->
                app.mTrackUtil.setAirStatus("12")
            8 ->
                app.mTrackUtil.setAirStatus("8")
            9 ->
                app.mTrackUtil.setAirStatus("9")
            10 ->
                app.mTrackUtil.setAirStatus("10")
            11 ->
                app.mTrackUtil.setAirStatus("11")
            47 ->
                app.mTrackUtil.setAirStatus("47")
        }
    }

    fun setRemoteSignalImg(type: Int) {
        val message = Message()
        message.what = 4
        message.arg1 = type
        if (mMyHandler != null) {
            mMyHandler!!.sendMessage(message)
        }
    }

    /**
     * Type 1 shows the remote control icon. Any other value shows the relay icon.
     */
    private fun setRemoteSignalImgView(type: Int) {
        if (type == 1)
            view?.findViewById<ImageView>(R.id.alretraRemoteSignalImg)?.setImageResource(R.drawable.h501m_remotecontrol)
        else
            view?.findViewById<ImageView>(R.id.alretraRemoteSignalImg)?.setImageResource(R.drawable.h501m_statusba_relay)
    }

    fun setGPSImg(status: Int) {
        val message = Message()
        message.what = 5
        message.arg1 = status
        if (mMyHandler != null) {
            mMyHandler!!.sendMessage(message)
        }
    }

    /**
     * Runs on the handler thread through message 1, and also directly from message 9. In most mode
     * branches the text and background change only when the battery is enough, GPS is good, the
     * motor status is 4 and calibration is not wrong. currentMode is updated even when the text is
     * not.
     */
    fun setairConnectionView(status_id: Int) {
        // 101 and 1012 mean the aircraft link is lost
        if (status_id == 101 || status_id == 1012) {
            // With USB connected, a lost link shows the air-disconnected text on a warning
            // background instead of the plain disconnected one.
            if (!drone.airConnectionStatus.isUSBConnect) {
                view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_disconnected))
                view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_disconnect)
            } else if (drone.airConnectionStatus.isUSBConnect) {
                view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h_air_disconnected))
                view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h117a_statusbar_warming2)
            }
            currentMode = 1
        } else {
            // On H117A and H117P, system protection overrides every status. This returns early, so
            // setTrackMode and the back icon refresh (message 6) are skipped.
            if (app.mavLinkMsgHandler.isSystemProtection) {
                val airSelectMode = app.drone.airBaseParameters.airSelectMode
                if ("H117A" == airSelectMode || "H117P" == airSelectMode) {
                    view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_sys_hot_ready))
                    view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_warming)
                    return
                }
            }
            when (status_id) {
                103 -> {
                    if (drone.battery.isBatteryEnough && !isCalibrationWrong) {
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_GPS_is_too_weak))
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_warming)
                    }
                }
                // Low battery depends only on the calibration flag and does not change
                // currentMode.
                102 -> {
                    if (!isCalibrationWrong) {
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_low_battery))
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_warming)
                    }
                }
                105 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && !isCalibrationWrong) {
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_idling))
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                    }
                    currentMode = 1
                }
                // Shown even when the battery or GPS is bad.
                109 -> {
                    view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.calibration_wrong))
                    view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_warming)
                }

                128 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_free_head_mode))
                    }
                    currentMode = 1
                }
                1011 ->
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_lock_mode))
                    }
                // Status 47 sets currentMode to 14. setTopBackIcon has no case for 14, 17 or 18,
                // so in those modes the back icon keeps its previous image.
                47 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_choose_fllow_pic))
                    }
                    currentMode = 14
                }
                14 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_line_mode))
                    }
                    currentMode = 14
                }
                15 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.helixCamera))
                    }
                    currentMode = 15
                }
                17 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.delay_cam_mode))
                    }
                    currentMode = 17
                }
                18 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.full_scenery_mode))
                    }
                    currentMode = 18
                }
                7 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.alretra_603_surround_fly_mode))
                    }
                    currentMode = 3
                }
                4 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_turn_back))
                    }
                    currentMode = 4
                }
                12 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.circleCamera))
                    }
                    currentMode = 12
                }
                5 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_follow_mode))
                    }
                    currentMode = 2
                }
                1 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_mode_sel))
                    }
                    currentMode = 1
                }
                2 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_altitude_hold_mode))
                    }
                    currentMode = 1
                }
                3 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_mode_hover))
                    }
                    currentMode = 1
                }
                11 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.rocketCamera))
                    }
                    currentMode = 11
                }
                8 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_mode_sports))
                    }
                    currentMode = 1
                }
                9 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_mode_skill))
                    }
                    currentMode = 1
                }
                10 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_mode_landing))
                    }
                    currentMode = 1
                }
                6 -> {
                    if (drone.battery.isBatteryEnough && drone.airGPS.isGpsSignalGood && drone.airMode.getMotorStatus() == 4 && !isCalibrationWrong) {
                        view?.findViewById<FrameLayout>(R.id.airConnectionStatusFra)?.setBackgroundResource(R.drawable.h501m_statusbar_connect)
                        view?.findViewById<TextView>(R.id.airConnectionStatus)?.setText(resources.getString(R.string.h501m_waypoint_mode))
                    }
                    currentMode = 5
                }
            }
            // Called for every status except a lost link (101 or 1012).
            setTrackMode(status_id)
        }
        // Queued after currentMode is set, so setTopBackIcon reads the new mode.
        val message = Message()
        message.what = 6
        if (mMyHandler != null) {
            mMyHandler!!.sendMessage(message)
        }
    }

    //设置顶部返回键
    private fun setTopBackIcon() {
        when (currentMode) {
            1 ->
                view?.findViewById<ImageView>(R.id.topBackIcon)?.setImageDrawable(
                    ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_normalmode_02))
            2 ->
                view?.findViewById<ImageView>(R.id.topBackIcon)?.setImageDrawable(
                    ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_followme_02))
            5 ->
                view?.findViewById<ImageView>(R.id.topBackIcon)?.setImageDrawable(
                    ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_waypoint_02))
            11 ->
                view?.findViewById<ImageView>(R.id.topBackIcon)?.setImageDrawable(
                    ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_rocket_02))
            4 ->
                view?.findViewById<ImageView>(R.id.topBackIcon)?.setImageDrawable(
                    ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_return))
            3 ->
                view?.findViewById<ImageView>(R.id.topBackIcon)?.setImageDrawable(
                    ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_surround_02))
            15 ->
                view?.findViewById<ImageView>(R.id.topBackIcon)?.setImageDrawable(
                    ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_helix_02))
            12 ->
                view?.findViewById<ImageView>(R.id.topBackIcon)?.setImageDrawable(
                    ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_circle_02))
            47 ->
                view?.findViewById<ImageView>(R.id.topBackIcon)?.setImageDrawable(
                    ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_trace_02))
        }
    }

    /**
     * The percentage is posted as arg1 and the voltage as arg2. The voltage label reads
     * drone.airBaseParameters.voltage itself, not arg2.
     */
    fun setBatteryView(battery: Int, voltage: Int) {
        val message = Message()
        message.what = 8
        message.arg1 = battery
        message.arg2 = voltage
        if (mMyHandler != null) {
            mMyHandler!!.sendMessage(message)
        }
    }

    /**
     * Picks an icon in 20-point bands, for example 55 gives battery_60. 0 gives the empty icon.
     * Values below 0 or above 100 leave the icon unchanged. voltage is not used.
     */
    private fun setBatteryVlaue507A(battery: Int, voltage: Int) {
        if (81 <= battery && 100 >= battery) {
            //电量高
            view?.findViewById<TextView>(R.id.alretraBatteryLevel)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            view?.findViewById<ImageView>(R.id.alretraBatteryImg)?.setImageResource(R.drawable.h501m_battery_100)
        } else if (61 <= battery && 80 >= battery) {
            //电量高
            view?.findViewById<TextView>(R.id.alretraBatteryLevel)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            view?.findViewById<ImageView>(R.id.alretraBatteryImg)?.setImageResource(R.drawable.h501m_battery_80)
        } else if (41 <= battery && 60 >= battery) {
            //电量一般
            view?.findViewById<TextView>(R.id.alretraBatteryLevel)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            view?.findViewById<ImageView>(R.id.alretraBatteryImg)?.setImageResource(R.drawable.h501m_battery_60)
        } else if (21 <= battery && 40 >= battery) {
            //电量一般
            view?.findViewById<TextView>(R.id.alretraBatteryLevel)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            view?.findViewById<ImageView>(R.id.alretraBatteryImg)?.setImageResource(R.drawable.h501m_battery_40)
        } else if (1 <= battery && 20 >= battery) {
            //电量低
            view?.findViewById<TextView>(R.id.alretraBatteryLevel)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            view?.findViewById<ImageView>(R.id.alretraBatteryImg)?.setImageResource(R.drawable.h501m_battery_20)
        } else if (0 == battery) {
            //没电量图标
            view?.findViewById<ImageView>(R.id.alretraBatteryImg)?.setImageResource(R.drawable.h501m_battery_10)
        }
    }

    /**
     * infoIp travels as msg.obj, but message 3 only uses the status.
     */
    fun setWifiState(status: Int, infoIp: String?) {
        val message = Message()
        message.what = 3
        message.arg1 = status
        message.obj = infoIp
        if (mMyHandler != null) {
            mMyHandler!!.sendMessage(message)
        }
    }

    /**
     * Lower status means a stronger signal: 0 shows signal_05 and 4 or 5 show signal_01. On H501M
     * the image link and the tracking values follow this link. Other statuses leave the images
     * unchanged but are still stored in WifiState.
     */
    fun setWifiStateView(status: Int) {
        when (status) {
            0 -> {
                view?.findViewById<ImageView>(R.id.airTitleRemoteSignalSignal)?.setImageResource(R.drawable.h501m_signal_05)
                if (airSelectName == "H501M") {
                    view?.findViewById<ImageView>(R.id.airPicSingal)?.setImageResource(R.drawable.h501m_signal_05)
                    app.mTrackUtil.setAirHdSignal("0")
                    app.mTrackUtil.setAirWifiSignal(0)
                    app.mTrackUtil.setAirWifiSignalStr("0")
                }
            }
            1 -> {
                ALRETRA_WIFI_STATU_10++
                ALRETRA_WIFI_STATU_30 = 0
                view?.findViewById<ImageView>(R.id.airTitleRemoteSignalSignal)?.setImageResource(R.drawable.h501m_signal_04)
                if (airSelectName == "H501M") {
                    view?.findViewById<ImageView>(R.id.airPicSingal)?.setImageResource(R.drawable.h501m_signal_04)
                    app.mTrackUtil.setAirHdSignal("1")
                    app.mTrackUtil.setAirWifiSignal(1)
                    app.mTrackUtil.setAirWifiSignalStr("1")
                }

            }
            2 -> {
                ALRETRA_WIFI_STATU_30++
                ALRETRA_WIFI_STATU_10 = 0
                view?.findViewById<ImageView>(R.id.airTitleRemoteSignalSignal)?.setImageResource(R.drawable.h501m_signal_03)
                if (airSelectName == "H501M") {
                    view?.findViewById<ImageView>(R.id.airPicSingal)?.setImageResource(R.drawable.h501m_signal_03)
                    app.mTrackUtil.setAirHdSignal("2")
                    app.mTrackUtil.setAirWifiSignal(2)
                    app.mTrackUtil.setAirWifiSignalStr("2")
                }
            }

            3 -> {
                view?.findViewById<ImageView>(R.id.airTitleRemoteSignalSignal)?.setImageResource(R.drawable.h501m_signal_02)
                if (airSelectName == "H501M") {
                    view?.findViewById<ImageView>(R.id.airPicSingal)?.setImageResource(R.drawable.h501m_signal_02)
                    app.mTrackUtil.setAirHdSignal("3")
                    app.mTrackUtil.setAirWifiSignal(3)
                    app.mTrackUtil.setAirWifiSignalStr("3")
                }
            }
            4, 5 -> {
                view?.findViewById<ImageView>(R.id.airTitleRemoteSignalSignal)?.setImageResource(R.drawable.h501m_signal_01)
                if (airSelectName == "H501M") {
                    view?.findViewById<ImageView>(R.id.airPicSingal)?.setImageResource(R.drawable.h501m_signal_01)
                    app.mTrackUtil.setAirHdSignal("4")
                    app.mTrackUtil.setAirWifiSignal(4)
                    app.mTrackUtil.setAirWifiSignalStr("4")
                }
            }
            else -> {

            }
        }
        WifiState = status
        // On H117A and H117P, the tracking value packs both links. For example, video 3 and wifi 2
        // give 32. The string values are capped at "4", so 5 is reported as 4.
        if ("H117A" == airSelectName || "H117P" == airSelectName) {
            app.mTrackUtil.setAirWifiSignal(VideoWifiState * 10 + WifiState)
            if (status > 4) {
                app.mTrackUtil.setAirWifiSignalStr("4")
                app.mTrackUtil.setAirHdSignal("4")
            } else {
                app.mTrackUtil.setAirWifiSignalStr(status.toString())
                app.mTrackUtil.setAirHdSignal(status.toString())

            }
        }
    }

    fun videoWifiSignal(status: Int) {
        val message = Message()
        message.what = 10
        message.arg1 = status
        if (mMyHandler != null) {
            mMyHandler!!.sendMessage(message)
        }
    }

    /**
     * H501M shows the image link from the Wi-Fi state, so this video signal is ignored for that
     * model.
     */
    fun setVideoSignal(status: Int) {
        if (airSelectName == "H501M") return
        when (status) {
            0 -> {
                view?.findViewById<ImageView>(R.id.airPicSingal)?.setImageResource(R.drawable.h501m_signal_05)
            }
            1 -> {
                view?.findViewById<ImageView>(R.id.airPicSingal)?.setImageResource(R.drawable.h501m_signal_04)
            }
            2 -> {
                view?.findViewById<ImageView>(R.id.airPicSingal)?.setImageResource(R.drawable.h501m_signal_03)
            }

            3 -> {
                view?.findViewById<ImageView>(R.id.airPicSingal)?.setImageResource(R.drawable.h501m_signal_02)
            }
            4, 5 -> {
                view?.findViewById<ImageView>(R.id.airPicSingal)?.setImageResource(R.drawable.h501m_signal_01)
            }
            else -> {

            }
        }
        VideoWifiState = status
        if ("H117A" == airSelectName || "H117P" == airSelectName) {
            app.mTrackUtil.setAirWifiSignal(VideoWifiState * 10 + WifiState)
            if (status > 4) {
                app.mTrackUtil.setAirWifiSignalStr("4")
                app.mTrackUtil.setAirHdSignal("4")
            } else {
                app.mTrackUtil.setAirWifiSignalStr(status.toString())
                app.mTrackUtil.setAirHdSignal(status.toString())
            }
        }
    }

    /**
     * Vibrates for 1000 ms.
     */
    private fun vibrate() {
        val vibrator = AlretraApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(1000)
    }

    /**
     * Alerts only while the heartbeat reports the motors running. The percentage is put into the
     * format string, and a literal "%" is added after it.
     */
    private fun notifyLowbattery(battery: Int) {
        if (drone.airHeartBeat.isMotorStatus) {
            vibrate()
            var message = resources.getString(R.string.alretra_501_low_battery_notify)
            message = String.format(message, battery)
            commNotify(message + "%", 1000)
            Utility.playSoundLowBattery(activity, R.raw.alretra_low_battery)
        }
    }

    private fun commNotify(mess: String, showTime: Int) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), mess, showTime)
    }

    /**
     * Both branches use the same icon. At 0, the text shows "0" while connected and "N/S" after a
     * disconnect.
     */
    private fun setGPSImgView(status: Int) {
        if (status > 0) {
            view?.findViewById<ImageView>(R.id.airGPSSignalImage)?.setImageResource(R.drawable.alretra_title_gps_mormal)
            view?.findViewById<TextView>(R.id.airGPSSignal)?.setText("" + status.toString())
        } else {
            view?.findViewById<ImageView>(R.id.airGPSSignalImage)?.setImageResource(R.drawable.alretra_title_gps_mormal)
            if (!isDisconnect)
                view?.findViewById<TextView>(R.id.airGPSSignal)?.setText("0")
            else view?.findViewById<TextView>(R.id.airGPSSignal)?.setText("N/S")
        }
    }

    /**
     * The fragment is held only through a WeakReference, and messages are dropped once it has been
     * collected.
     */
    inner class MyHandler(fragment: Fragment) : Handler() {
        val mActivityReference: WeakReference<Fragment> = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            if (mActivityReference.get() == null) return
            when (msg.what) {
                1 -> {
                    // Any status except 101 marks the link as connected. This includes 1012, even
                    // though setairConnectionView treats 1012 as lost.
                    if(msg.arg1 != 101)
                    isDisconnect = false
                    setairConnectionView(msg.arg1)
                }
                2 -> setBatteryView(msg.arg1, msg.arg2)
                5 -> setGPSImgView(msg.arg1)
                8 -> {
                    view?.findViewById<TextView>(R.id.alretraBatteryLevel)?.setText(
                        msg.arg1.toString() + "%")
                    view?.findViewById<TextView>(R.id.batteryV)?.setText(drone.airBaseParameters.voltage.toString() + "V")
                    setBatteryVlaue507A(msg.arg1, msg.arg2)
                }
                4 -> setRemoteSignalImgView(msg.arg1)
                3 -> {
                    setWifiStateView(msg.arg1)
                }
                0 -> {
                    isDisconnect = true
                    view?.findViewById<ImageView>(R.id.alretraBatteryImg)?.setImageResource(
                        R.drawable.h501m_battery_level_normal)
                    view?.findViewById<TextView>(R.id.alretraBatteryLevel)?.setText("N/A")
                    view?.findViewById<TextView>(R.id.batteryV)?.setText("N/A")
                    view?.findViewById<TextView>(R.id.airGPSSignal)?.setText("N/S")
                    view?.findViewById<TextView>(R.id.alretraBatteryLevel)?.setTextColor(
                        ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
                    // This posts another message 5, which runs after this reset.
                    setGPSImg(0)
                    view?.findViewById<ImageView>(R.id.topRotateIcon)?.setImageDrawable(
                        ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_rotate_off))
                    view?.findViewById<ImageView>(R.id.topBackIcon)?.setImageDrawable(
                        ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.h501m_normalmode_02))
                }
                6 -> setTopBackIcon()
                7 -> setTopRotateIcon()
                9 -> {
                    if (isCalibrationWrong) {
                        setairConnectionView(109)
                    }
                }
                10 -> {
                    setVideoSignal(msg.arg1)
                }

            }
        }
    }

    /**
     * Removes queued messages so none touch the views after destruction. Setters called later do
     * nothing because the handler is null.
     */
    override fun onDestroy() {
        super.onDestroy()
        cleanHandler()
    }

    private fun cleanHandler() {
        if (mMyHandler != null) {
            mMyHandler!!.removeCallbacksAndMessages(null)
        }
        mMyHandler = null
    }

    /**
     * The host activity must be an H117SActivity. This path is reached only for H117A and H117P.
     */
    private fun showExitDialog() {
        var zinoExitDialog: H501MCommonDialog? = H501MCommonDialog(activity, activity?.getString(R.string.hubsna_zino_exit_title),
            activity?.getString(R.string.hubsna_zino_exit_content), context?.resources?.getString(R.string.hubsna_zino_exit_next),
            context?.resources?.getString(R.string.cancel), R.drawable.alretra_zino_exit_pic, R.drawable.alretra_lock_logo)
        zinoExitDialog?.setCanceledOnTouchOutside(false)
        // The dialog cannot be cancelled with a tap outside or with the back key, so one of its
        // two buttons must be pressed.
        zinoExitDialog?.setCancelable(false)
        zinoExitDialog?.show(activity as H117SActivity)
        zinoExitDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                zinoExitDialog?.dismiss()
                exitActivity()
            }

            override fun doCancel() {
                zinoExitDialog?.dismiss()
            }
        })
    }

    /**
     * Only stores the flag. Nothing in this class reads it.
     */
    fun isDelayModeRunning(isDelayModeRunning:Boolean){
        this.delayModeRunning = isDelayModeRunning
    }
}
