package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.MAVLink.common.msg_mission_item
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.helpers.geoTools.GeoTools
import com.dordalix.hbsdrone.alretra501M.view.setting.H501MSettingDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.util.Timer
import java.util.TimerTask

class H501MPresenter : H501MContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    private var airBattery: Int = 0
    private var airDiffHomeLat: Double = 0.0
    private var airDiffHomeLon: Double = 0.0
    private var airDiffLat: Double = 0.0
    private var airDiffLon: Double = 0.0
    private var airDistance: Double = 0.0
    private var airHeight: Float = 0f
    var airRadius: Double = 0.0
    private var bleConnected: Boolean = false
    var bleRegisterTime: Int = 0
    private var canShowCError: Boolean = false
    private var cleanRaduusTag: Boolean = false
    var cloud_servo_raw: Int = 0
    private var downing: Boolean = false
    private var horizontalTime: Int = 0
    private var isChangeSurroundFollow: Boolean = false
    var isSendWaypoint: Boolean = false
    private var isShowLockDialog: Boolean = false
    var isStaticRockerOpen: Boolean = false
    private var isSurroundFly: Boolean = false
    private var phoneGPSNumber: Float = 0f
    var relayDisconn: Boolean = false
    private var remoteTypeChange: Boolean = false
    private var requestSdStatus: Boolean = false
    var rotate: Float = 0f
    var showdingSurroudnDialog: Boolean = false
    private var starttingFollow_ht011a: Boolean = false
    private var starttingSurround_ht011a: Boolean = false
    var steering_servo_raw: Int = 0
    var surroundLat: Double = 0.0
    var surroundLon: Double = 0.0
    private var task: TimerTask? = null
    private var timer: Timer? = null
    private var unLockOver: Boolean = false

    private val context: Context
    private val view: H501MContract.View
    private val drone: AlretraDrone
    var bleDataTimeOut: Int = 0
    private var windowsTag: Int = 0
    private var selectMenuItem: Int = 0
    private var calibrationType: Int = 0
    var isAmap: Boolean = false
    private var airName: String? = null
    private val app: AlretraDroneApplication
    private var mMyHandler: MyHandler? = null
    var cloudHander: Handler
    var cloudRun: Runnable
    private var chooseFollowType: Int = 0
    var chooseSurroundType: Int = 0
    private var rockType: Int = 0

    private val canHorizontalCHandler: Handler
    private val canHorizontalCRunnable: Runnable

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

    private var tempData: List<msg_mission_item>? = null

    private val wifiHandler: Handler?
    private val wifiRunnable: Runnable
    private var isToggleOpen: Boolean = false
    private var noEnoughSDCNotifyHandler: Handler? = null
    private var noEnoughSDCNotifyRun: Runnable? = null
    private var cloudErrorHander: Handler? = null

    override fun onTouchListener() {
        closeAllMenu()
    }

    override fun onResume() {
        wifiHandler?.postDelayed(wifiRunnable, 1000)
        addListener()
        getNeedGPS()
        // One-shot flags left by other screens are consumed and reset here
        if (PreferenceUtils.getPrefBoolean(context, "SHOW_STUDY_207s", false)) {
            view.showStudy(true)
        }
        PreferenceUtils.setPrefBoolean(context, "SHOW_STUDY_207s", false)


        val isClose = PreferenceUtils.getPrefBoolean(
            context,
            "SETTING_REMOTE_OPEN_CLOSE_207s",
            false
        )
        // With the static-rocker setting off, the rocker follows the last toggle state; with it
        // on, the rocker is forced open.
        if (!isClose) {
            openOrCloseRockerOnresume(isToggleOpen)
        } else {
            if (!isStaticRockerOpen) {
                openOrCloseRockerOnresume(true)
            }
        }
        // Stored after the branch so the next resume compares against this pass's setting; the
        // static rocker is reopened only when the setting turns on while it was off.
        isStaticRockerOpen = isClose
        setRockerType(rockType)
        // Rocker types 2 and 4 always force the rocker open, overriding the toggle and
        // static-rocker state applied just above.
        if (rockType == 2 || rockType == 4) {
            openOrCloseRockerOnresume(true)
        }
        // A pending remote-type change reapplies the toggle state once and is then cleared, so
        // later resumes do not repeat it.
        if (remoteTypeChange) {
            remoteTypeChange = false
            openOrCloseRockerOnresume(isToggleOpen)
        }

        if (PreferenceUtils.getPrefBoolean(
                context,
                Constants.H501M_REQUAST_CALLCALIBRATION_GEOMAGNETIC,
                false
            )
        ) {
            calibrationType = 1
            callCalibration(1)
            // The counter restarts so the 10 ms check starts a fresh calibration cycle.
            horizontalTime = 0
            // Any pending check is removed before rescheduling, so repeated resumes leave one
            // pending run instead of stacking several.
            canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
            canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10)
        }
        // Cleared whether or not it was set, so one request starts geomagnetic calibration at most
        // once.
        PreferenceUtils.setPrefBoolean(
            context,
            Constants.H501M_REQUAST_CALLCALIBRATION_GEOMAGNETIC,
            false
        )

        if (PreferenceUtils.getPrefBoolean(
                context,
                Constants.H501M_CALLCALIBRATION_LEVEL,
                false
            )
        ) {
            // Level calibration shows a waiting indicator, unlike the geomagnetic path above; both
            // share the same timer check.
            calibrationType = 2
            val wait = app.getString(R.string.alretra_progress_wait_text)
            showWaiting(true, wait)
            callCalibration(2)
            horizontalTime = 0
            canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
            canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10)
        }
        // Cleared unconditionally, same as the geomagnetic flag, so the request fires once.
        PreferenceUtils.setPrefBoolean(
            context,
            Constants.H501M_CALLCALIBRATION_LEVEL,
            false
        )

        val isGuide1 = PreferenceUtils.getPrefBoolean(
            context,
            Constants.H501M_USER_NEW_GUIDE,
            false
        )
        // The guide flag is cleared before acting on it, so the guide shows at most once per
        // request.
        PreferenceUtils.setPrefBoolean(
            context,
            Constants.H501M_USER_NEW_GUIDE,
            false
        )
        if (isGuide1) {
            view.showStudy(true)
        }
        if (relayDisconn) {
            relayDiscon()
        }
        // Reset on every resume, so a disconnect is handled once.
        relayDisconn = false


        val isToCalibration = PreferenceUtils.getPrefBoolean(
            context,
            Constants.H501M_REQUEST_BIND,
            false
        )
        PreferenceUtils.setPrefBoolean(
            context,
            Constants.H501M_REQUEST_BIND,
            false
        )
        // The compass dialog is started only when the calibration screen is not already in front,
        // which avoids opening it twice.
        if (isToCalibration) {
            val isCalibration = Utils.isForeground(
                AlretraApplication.getApplication(),
                "com.dordalix.hbsdrone.dialogs.CalibrationCompass"
            )
            LogX.e("isCalibration" + isCalibration)
            if (!isCalibration) {
                startCDialog()
            }
        }
        // Only these two airName values start the cloud runnable; other aircraft never start it
        // here.
        if (("H117A" == airName) || ("H117P" == airName)) {
            cloudHander.postDelayed(cloudRun, 0)
        }

    }

    private fun addListener() {
        // Removing before adding keeps one registration when onResume runs again.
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
        val intent = Intent()
        intent.putExtra("todo", "Calibration")
        intent.setClass(context, H501MSettingDialog::class.java)
        context.startActivity(intent)
        showSelectModle(false)
    }


    /**
     * The raw value is cached before sending, so cloud_servo_raw holds the last requested value
     * even if the send fails.
     */
    override fun sendCloudPlatform(servo_raw: Int) {
        cloud_servo_raw = servo_raw
        drone.mavLinkSendMessageh501m.sendCloudPlatform(servo_raw, app)
    }


    /**
     * The raw value is cached in steering_servo_raw before sending, like the cloud value.
     */
    override fun sendSteeringAircraft(servo_raw: Int) {
        steering_servo_raw = servo_raw
        drone.mavLinkSendMessageh501m.sendLazyAircraft(servo_raw)
    }

    /**
     * Only sor == 3 sends the phone's notify position; every other value sends zeros.
     */
    private fun airBackInstructions(sor: Int) {
        if (sor == 3) {
            drone.mavLinkSendMessageh501m.sendOpenReturn(
                sor,
                app.getLocalLatLon().getNotifyLat().toFloat(),
                app.getLocalLatLon().getNotifyLon().toFloat(),
                false
            )
        } else if (sor == 0) {
            drone.mavLinkSendMessageh501m.sendOpenReturn(sor, 0f, 0f, false)
        } else {
            drone.mavLinkSendMessageh501m.sendOpenReturn(sor, 0f, 0f, false)
        }
    }

    private fun openFollowMeDialog() {
        view.showFollowModeView(1)
    }

    override fun setFollowType(type: Int) {
        this.chooseFollowType = type
    }

    /**
     * Checks run in order and stop at the first failure; only the last three explain themselves
     * and reopen the follow dialog, the earlier ones return false silently.
     */
    override fun startFollow(): Boolean {
        if (isSurroundFly) {
            return false
        }
        if (!airISConnection()) {
            return false
        }
        if (!isGPSMode()) {
            return false
        }
        if (lowBatteryNumber()) {
            return false
        }
        if (!gpsIsOpen()) {
            return false
        }
        if (!airIsBinding()) {
            return false
        }
        if (!airIsGpsTest()) {
            return false
        }
        if (!airIsFly()) {
            return false
        }
        val isReturnBackMode = drone.airMode.isReturnBackMode
        if (isReturnBackMode) {
            return false
        }

        // Follow needs a phone GPS count of at least 6, a height of at least 5 and a distance of
        // at least 5; airDistance is truncated, so 4.9 fails.
        if (phoneGPSNumber < 6) {
            commNotify(context.getString(R.string.h501m_phone_weekGPS), 1000)
            openFollowMeDialog()
            return false
        }
        if (airHeight < 5) {
            commNotify(
                context.getString(
                    R.string.h501m_air_height_notenough
                ), 1000
            )
            openFollowMeDialog()
            return false
        }
        if (airDistance.toInt() < 5) {
            commNotify(
                context.getString(
                    R.string.h501m_air_distance_notenough
                ), 1000
            )
            openFollowMeDialog()
            return false
        }
        // The timer task starts only after every check passes; the first run is 3000 ms after
        // scheduling, then every 1000 ms.
        selectMenuItem = 4
        startTimerTask()
        // schedule() runs only if startTimerTask left a non-null timer.
        if (timer != null) {
            timer!!.schedule(
                task,
                3000,
                1000
            )
        }
        // Follow is sent with the stored type from setFollowType, 0 by default; cancelFollow also
        // sends 0.
        followCommand(chooseFollowType)
        return true
    }

    private fun followCommand(type: Int) {
        drone.mavLinkSendMessageh501m.sendFollowMode(type)
    }

    override fun cancelFollow() {
        followCommand(0)
    }

    private fun openSurroundDialog() {
        view.showSurroundModeView(1)
    }

    override fun setShowdSurroundnDialog(showding: Boolean) {
       showdingSurroudnDialog = showding
    }

    /**
     * Type 1 centres on the aircraft's GPS position and leaves airRadius as it was. Any other type
     * centres on locationGPS and sets the radius to the aircraft's distance from it, for example
     * 30.0 when the aircraft is 30 m away.
     */
    override fun setSurroundType(surroundType: Int) {
        chooseSurroundType = surroundType
        if (chooseSurroundType == 1) {
            surroundLat = drone.airGPS.airLat
            surroundLon = drone.airGPS.airLon
        } else {
            surroundLat = drone.locationGPS.locationLat
            surroundLon = drone.locationGPS.locationLon
            airRadius = GeoTools.getDistance(
                LatLng(surroundLat, surroundLon),
                LatLng(drone.airGPS.airLat, drone.airGPS.airLon)
            ).valueInMeters()
            // The radius is pushed to the view only on the locationGPS branch.
            view.setSrroundAriRadiusData(airRadius)
        }
    }
}
