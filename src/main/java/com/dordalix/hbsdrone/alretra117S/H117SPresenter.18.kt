package com.dordalix.hbsdrone.alretra117S

import android.os.Handler
import android.text.TextUtils
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.dialogs.CheckSDCardDialog
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import android.content.Context

class H117SPresenter(
        private val context: Context,
        private val view: H117SContract.View,
        private val drone: AlretraDrone,
        private val app: AlretraDroneApplication
) : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    private var mMyHandler: MyHandler = MyHandler()

    private var homeLat = 0.0
    private var homeLng = 0.0
    private var needFormatSDCardTag = false
    private var timeTag = 0

    private var fullScenerySetAngle = 0.toFloat()
    private var fullScenerySetSpeed = 0.toFloat()

    var dealType: String = ""
    var cutDownHandler: Handler = Handler()

    private val cloudVersionHandler = Handler()
    // Keeps asking for the gimbal version until the drone has reported one
    private val cloudVersionRunnable = object : Runnable {
        override fun run() {
            getClondVesion()
        }
    }

    private val checkSDCardHandler = Handler()
    private val checkSDCardRunnable = object : Runnable {
        override fun run() {
            // Nulling the field lets checkSDCardDialog create a fresh dialog next time.
            mCheckSDCardDialog?.dismiss()
            mCheckSDCardDialog = null
        }
    }

    private val calibrationExceptionRunnable = object : Runnable {
        override fun run() {
        }
    }

    private val commRunnable = object : Runnable {
        override fun run() {
            timeTag++
            if (timeTag >= commAllTime) {
                cancelCommRunnable()
            } else {
                mMyHandler.postDelayed(this, 1000)
            }
        }
    }

    var isDetectionMode = false

    var reCordRate = 0
    var appVersion: String? = null
    var illegalStr: String = ""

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

    private var mCheckSDCardDialog: CheckSDCardDialog? = null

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


    private var commAllTime = 0
    private var commRunnableStatus = 0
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

    private var motorStatus = 0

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
        val mojst = if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.getApplication(), "SETTING_REMOTE_US_JP", true)) "1" else "2"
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
}
