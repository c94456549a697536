package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import android.os.Handler
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CheckSDCardDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.BackConfirmDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class H117SPresenter(private val context: Context, private val view: H117SContract.View, private val drone: AlretraDrone) : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {
    private var cloud_servo_raw = 0
    private var needBackCorfirm = false

    private var lowpowerDown = false
    private var turnBackTag = false
    private var airIsConnection = false
    private var bleConnected = false
    private var videoSingle = 0
    private var isDetectionMode = false
    var yunTaiTimerTag = false


    var angle = 0
    var output_raw = 0
    private var airHeadMode = 0


    private var airName: String? = null
    private val app: AlretraDroneApplication = context.applicationContext as AlretraDroneApplication
    private var isZH = false

    var canPark = false


//========================限高==========================

    var canShowLimitHeight = false


    //限高
    private var maxHeightLimitHander = Handler()
    private var maxHeightLimitRun = object : Runnable {
        override fun run() {
            canShowLimitHeight = true
        }
    }

    var firstwayPointOver = false


    //固件升级完成 清空版本号
    private fun cleanVersion() {
        LogX.e("固件升级完成 清空版本号")
    }

    //固件升级完成 更新版本号
    private fun requestVersions() {
        LogX.e("固件升级完成 更新版本号")
        drone.mavLinkSendMessageh501m.sendRequesRelayVersion()
    }

    private fun lowBatteryConfirmTips(drone: AlretraDrone) {
        val airHeartBeat = drone.airHeartBeat

        // Low-battery handling runs only while motors are on.
        if (airHeartBeat.isMotorStatus) {
            if ("H117A" == airName) {
                // Return confirmation is asked only on flight controllers at or above the given
                // version for each model; other models never set it here.
                needBackCorfirm = Utils.checkFKVersion(arrayOf("1", "2", "04"), drone?.airBaseParameters?.autopilotVer)
            } else if ("H117P" == airName) {
                needBackCorfirm = Utils.checkFKVersion(arrayOf("1", "0", "12"), drone?.airBaseParameters?.autopilotVer)
            }
            // batteryFunction 0 triggers a return once per low-battery episode:
            // batteryFunctionTemp is rearmed only when the value leaves 0, and a landing already
            // in progress blocks it.
            if (drone.battery.batteryFunction == 0) {
                if (batteryFunctionTemp && !lowpowerDown) {
                    batteryFunctionTemp = false
                    if (!turnBackTag) {
                        val str: String = context.getResources().getString(R.string.alretra_501_low_battery_notify_back)
                        noticeTip(str, 2, 5000)
                        if (isZH) {
                            Utility.playSound(app, R.raw.s_lowpower_return_cn)
                        } else {
                            Utility.playSound(app, R.raw.s_lowpower_return_en)
                        }
                    }
                    if (needBackCorfirm) {
                        // With confirmation enabled, a return already under way skips the dialog
                        // and goes straight to doReturnBack.
                        if (!drone.airMode.isReturnBackMode)
                            backConfirm()
                        else
                            doReturnBack()
                    } else {
                        doReturnBack()
                    }
                }
            } else {
                batteryFunctionTemp = true
            }
            if (needBackCorfirm) {

                // batteryFunction 2 prompts a landing once, unless returning or in head mode 10;
                // lowpowerDown stays true while the value stays 2, so the prompt and sound are not
                // repeated.
                if (drone.battery.batteryFunction == 2) {

                    if (drone.battery.batteryFunction == 2) {

                        if (!drone.airMode.isReturnBackMode && airHeadMode != 10 && !lowpowerDown) {
                            downConfirm()

                            if (isZH) {
                                Utility.playSound(app, R.raw.s_seriouslowpower_landing_cn)
                            } else {
                                Utility.playSound(app, R.raw.s_seriouslowpower_landing_en)
                            }
                        }
                    }
                    lowpowerDown = true
                } else {
                    lowpowerDown = false
                }
                // Leaving level 2 closes the back confirm dialog if hType is 3, and hType becomes
                // 4 so it is closed only once.
                if (drone.battery.batteryFunction != 2 && hType == 3) {
                    backConform?.dDismiss()
                    hType = 4
                }
            }
        }
    }

    private var hType = 0


    private var backConform: BackConfirmDialog.Builder? = null

    private var batteryFunctionTemp = false

    fun doReturnBack() {
        closeLeftSelectModeDialog()
        startReturnBack(2)
    }


    /**
     * Each check is a precondition for auto park; the order matters because the low-battery and
     * recording checks also clear canPark and show a tip once.
     */
    private fun checkCanPark(): Boolean {
        if (!PreferenceUtils.getPrefBoolean(context, Constants.IS_AUTO_PARK, false)) {
            return false
        }
        if (drone.airBaseParameters.isCloudGood == false) {
            return false
        }
        if (videoSingle < 1) {
            return false
        }
        // At or below 15 percent battery, park is cancelled rather than just refused.
        if (drone.battery.batteryValue <= 15) {
            if (canPark) {
                canPark = false
                val park_tips3 = context.resources.getString(R.string.park_tips3)
                noticeTip(park_tips3, 1, 3000)
            }
            return false
        }
        if (!canPark) {
            return false
        }
        // Parking is only accepted between 5 and 15 in altitude; at exactly 15 none of the later
        // altitude checks apply.
        if (drone.airBaseParameters.altitude > 15) {
            return false
        }
        if (drone.airBaseParameters.altitude < 15 && drone.airMode.isRecord) {
            if (canPark) {
                canPark = false
                val park_tips4 = context.resources.getString(R.string.park_tips4)
                noticeTip(park_tips4, 1, 3000)
            }
            return false
        }
        if (drone.airBaseParameters.altitude < 5) {
            if (canPark) {
                canPark = false
            }
            return false
        }

        // Success consumes canPark, so each request allows one park.
        canPark = false

        return true
    }

    private var mCheckSDCardDialog: CheckSDCardDialog? = null
    private var formatDialog: H501MCommonDialog? = null
    private fun sdCarStatusCheck(sdStatus: Int) {
        if (sdStatus == 1) {
            val str: String = context.getResources().getString(R.string.hbs_sdcard_absence)
            noticeTip(str, 1, 3000)
        } else if (sdStatus == 2) {
            val str: String = context.getResources().getString(R.string.hbs_sdcard_error)
            noticeTip(str, 1, 3000)
            removeCameraTimeOutHandler()
        } else if (sdStatus == 4) {
            // Fast repeated status 4 reports within one second are ignored so the speed check
            // dialog opens once.
            if (!Utils.isCameraFastClick(1000L)) {
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_speed_check)
                checkSDCardDialog(str, 1)
                removeCameraTimeOutHandler()
            }
        } else if (sdStatus == 5) {
            // While the check dialog is open, the result is shown in it; otherwise it becomes a
            // tip, with sound for a low speed.
            val checkDialog = mCheckSDCardDialog
            if (checkDialog != null && checkDialog.isShowing()) {
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_speed_low)
                checkSDCardDialog(str, 2)
            } else {
                removeCameraTimeOutHandler()
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_speed_low)
                noticeTip(str, 1, 3000)
                if (isZH) {
                    Utility.playSound(app, R.raw.s_card_speed_low_cn)
                } else {
                    Utility.playSound(app, R.raw.s_card_speed_low_en);
                }
            }
        } else if (sdStatus == 6) {
            val checkDialog = mCheckSDCardDialog
            if (checkDialog != null && checkDialog.isShowing()) {
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_speed_ok)
                checkSDCardDialog(str, 2)
            } else {
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_speed_ok)
                noticeTip(str, 1, 3000)
            }
        } else if (sdStatus == 7) {

        } else if (sdStatus == 8) {
            val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_check_error)
            noticeTip(str, 1, 3000)
            removeCameraTimeOutHandler()
        } else if (sdStatus == 9) {
            // The format prompt opens only if no format dialog exists yet.
            if (formatDialog == null) {
                val str: String = context.getResources().getString(R.string.alretra_zino_sdcard_format_content)
                needFormatSDCard(str, 0)
            }
            removeCameraTimeOutHandler()
        }
    }

    private fun selectSDCardRequestd() {
        app.drone.hCamera.setRequestSDCardStatus(true)
        drone.mavLinkSendMessage.sendSDCardRequestd()
    }

    /* *
 * 获取云台角度
 */
    private fun dealCoudRaw() {

        output_raw = drone.airBaseParameters.output_raw

        // Stick values within 15 of the centre value 127 count as released; only a larger
        // deflection starts or keeps the gimbal adjustment loop.
        if (Math.abs(output_raw - 127) > 15) {
            // At either angle limit, pushing further toward that limit stops the loop instead of
            // starting a new one, so no command is sent past the range.
            if (angle == Constants.minCloundAngle && output_raw - 127 < 0 || angle == Constants.maxCloundAngle && output_raw - 127 > 0) {
                stopYunTaiTimer()
                return
            }
            // The flag ensures only one adjustment thread runs at a time; a second stick event
            // while it is set only refreshes output_raw.
            if (!yunTaiTimerTag) {

                yunTaiTimerTag = true
                view.relaySettingCloud(true)
                mCloudAjustThread().start()
            }

        } else {
            //摇杆中点，松开云台摇杆
            stopYunTaiTimer()
        }
    }

    private var sendCloudDelay = 0L

    //停止发送云台指令定时器
    private fun stopYunTaiTimer() {
        if (yunTaiTimerTag) {


            yunTaiTimerTag = false
            // A stop command is sent at a fixed speed value; the view state is cleared one second
            // later by the delayed runnable.
            drone.airBaseParameters.ytSpeedValue = 4500
            startSendCloudRat()
            sendCloudDelay = 50L
            stopRelaySetClodHandler.postDelayed(stopRelaySetClodRunnable, 1000L)
        }
    }

    private val stopRelaySetClodHandler = Handler()
    private val stopRelaySetClodRunnable = object : Runnable {
        override fun run() {
            view.relaySettingCloud(false)
        }
    }

    var needSoundBatteryOld = false

    var needSoundXudian = false

    fun ajustCloud() {
        if (Math.abs(output_raw - 127) <= 15) {
            yunTaiTimerTag = false
            return
        }
        // Deflection is clamped to 40 either side of 127 (87 to 167), so the fastest step is the
        // same at full stick.
        if (Math.abs(output_raw - 127) > 40) {
            if (output_raw < 127) {
                output_raw = 87
            } else {
                output_raw = 167
            }
        }
        if ("H117A" == airName || "H117P" == airName) {
            if (output_raw - 127 > 0) {
                // The 15-unit dead zone is subtracted so the step starts at zero just outside it.
                // Example: output_raw 167 gives 167-127-15 = 25 units, times (max-min)/9000
                // degrees per call.
                angle = (cloud_servo_raw + (Constants.maxCloundAngle - Constants.minCloundAngle) / 9000.0f * (output_raw - 127 - 15)).toInt()
            } else {
                angle = (cloud_servo_raw + (Constants.maxCloundAngle - Constants.minCloundAngle) / 9000.0f * (output_raw - 127 + 15)).toInt()
            }
            // The new angle is clamped to the limit on the side the stick points to, so
            // cloud_servo_raw stays within minCloundAngle..maxCloundAngle.
            if (output_raw - 127 > 0) {
                if (angle <= Constants.maxCloundAngle) {
                    cloud_servo_raw = angle
                } else {
                    cloud_servo_raw = Constants.maxCloundAngle
                }
            } else {
                if (angle >= Constants.minCloundAngle) {
                    cloud_servo_raw = angle
                } else {
                    cloud_servo_raw = Constants.minCloundAngle
                }
            }
        } else if ("H211A" == drone.airBaseParameters.airSelectMode) {
            //转向机
            sendSteeringAircraft(drone.airBaseParameters.output_raw * (Constants.maxCloundAngle - Constants.minCloundAngle) / (Constants.maxSteerAngle - Constants.minSteerAngle))
        }

        // The view ball is moved here only when the aircraft does not report new raw data or
        // detection mode is on.
        if (drone != null && drone.airBaseParameters != null && drone.airBaseParameters.isNewRaw == false ||
                isDetectionMode) {
            view.setCloundBall(cloud_servo_raw)
        }
        sendCloudPlatform(cloud_servo_raw)
    }

    private fun maxLimitTips() {
        // Limit-height tips are allowed again only after five seconds.
        maxHeightLimitHander.postDelayed(maxHeightLimitRun, 5000L)
    }


    private fun relayDiscon() {
        drone.airConnectionStatus.isRelayControl = false
        drone.airConnectionStatus.connectionType = 0
        view.setRemoteSignalImg(1)
        // Without a BLE controller, on-screen rockers come back once the relay drops.
        if (!bleConnected) {
            setRockerType(1)
            openOrCloseRocker(true)
        }
        airIsConnection = false
        view.showRecTime(false)
        drone.airConnectionStatus.isReceiveBSSID = false
        // Relay identity fields are blanked so stale model and version values are not shown after
        // reconnecting.
        drone.relayHeartBeat.modelName = ""
        drone.relayHeartBeat.softwareVer = ""
        drone.relayHeartBeat.hardwareVer = ""
        drone.relayHeartBeat.h501m_modelName = ""
        drone.relayHeartBeat.reallyModelName = ""
    }

    inner class mCloudAjustThread : Thread() {
        override fun run() {
            try {
                while (yunTaiTimerTag) {
                    ajustCloud()

                    val airBaseParameters = drone?.airBaseParameters
                    // The loop runs every 200 ms when new raw data is reported and detection mode
                    // is off, otherwise every 10 ms, so the step size per call sets the gimbal
                    // speed.
                    if ((airBaseParameters == null || airBaseParameters.isNewRaw) && !isDetectionMode()) {
                        Thread.sleep(200)
                    } else {
                        Thread.sleep(10)
                    }
                }
                // Reached when stopYunTaiTimer or ajustCloud clears the flag; the thread then ends
                // and the view leaves the adjusting state.
                view.relaySettingCloud(false)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }


    }
}
