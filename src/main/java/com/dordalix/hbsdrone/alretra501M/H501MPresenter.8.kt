package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.os.Handler
import android.os.Vibrator
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or

class H501MPresenter(private val view: H501MContract.View, private val app: AlretraDroneApplication) : H501MContract.Presenter, AlretraDroneInterfaces.OnDroneListener {
    private val drone: AlretraDrone = app.getAlretraDrone()
    private val context: Context = app as Context
    private var dist = 0f
    private val mUnLockHandler = Handler()
    private val mUnLockRunnable: UnLockRunnable

    private var airBattery = 0
    private var airHeadMode = 0
    private var airIsConnection = false
    private var bleIsRecordStatus = false
    private var headModes: Short = 0
    private var lowbatterTag10 = false
    private var lowbatterTag15H507A = false
    private var lowbatterTag15s = false
    private var lowbatterTag20s = false
    private var lowbatterTag30s = false
    private var lowbatterTag40s = false
    private var turnBackTag = false
    private var unloackTag = 0
    private var isPhotoGraph = false


    private fun ht016videoStop() {
        // This shares the 1200 ms fast-click guard with photo capture, so a stop pressed right
        // after a photo is dropped.
        if (Utils.isCameraFastClick(1200)) {
            return
        }
        if (drone!!.airConnectionStatus.isAirConnection() && drone!!.airMode.isRecord()) {
            LogX.e("*****控制停止录像*******")

            if ("HT016" == drone!!.relayHeartBeat.getH501m_modelName()) {
                drone!!.mavLinkSendMessageh501m.sendHT016VoiceStopVideo()
            }
            // bleEndRecord checks the connection and recording state again, and it toggles through
            // startPhotoOrVideo.
            bleEndRecord()
            bleIsRecordStatus = false
        }

    }

    private fun bleTakeoff() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (!isEquipmentCertification()) {
                return
            }
            userCheckSensorStatus()
            // userCheckSensorStatus runs before this check, so it runs even when motors are
            // already on or the battery warning stops the takeoff.
            if (drone!!.airHeartBeat.isMotorStatus() || lowBatteryWarning()) {
                return
            }
            if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                bleOption(1)
                LogX.e("**蓝牙一键起飞***")
            }
            // Here takeoff is refused when GPS is weak and the stored preference is true, even
            // though its name reads as permission to unlock without GPS.
            val isNoGpsCan = PreferenceUtils.getPrefBoolean(context, Constants.ALRETRA_NO_GPS_CAN_UNLOCK_H501M, false)
            if (!drone!!.airGPS.isGpsSignalGood() && isNoGpsCan) {
                val message = context.getString(R.string.alretra_501_no_gps_dialog_title)
                commNotify(message, 1000)
                return
            }
            // The unlock is sent first, and the runnable follows 200 ms later on the main-thread
            // handler. Resetting unloackTag after posting gives the runnable a fresh count when it
            // runs.
            sendUnLock(true)
            mUnLockHandler.postDelayed(mUnLockRunnable, 200)
            unloackTag = 0
        }

    }

    private fun bleLand() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (!drone!!.airHeartBeat.isMotorStatus() || drone!!.airMode.isReturnBackMode()) {
                return
            }
            if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                bleOption(1)
            }
            airBackInstructions(1)
            unloackTag = 0
        }

    }

    private fun ht011aChangeHead(isOpen: Boolean) {
        if (drone!!.airMode.isReturnBackMode()) {
            return
        }
        if (airIsConnection) {
            // headModes is rebuilt from zero on every call, so only bit 7 (0x80) is ever set, and
            // no earlier bits are carried over.
            headModes = 0
            if (isOpen) {
                // Opening is only allowed when airHeadMode is 2 or 3. The command is only sent if
                // the drone already reports head mode.
                if (airHeadMode == 3 || airHeadMode == 2) {
                    if (drone!!.airMode.isHeadMode()) {
                        headModes = headModes or (0x01 shl 7).toShort()
                        drone!!.mavLinkSendMessageh501m.sendHeadModel(headModes)
                    }
                } else {
                    commNotify(context!!.getString(R.string.h501m_nohead_disable), 1000)
                }

            } else {
                if (!drone!!.airMode.isHeadMode()) {
                    // Clearing bit 7 on a value that was just reset to zero always yields zero.
                    // Closing is only sent when the drone no longer reports head mode.
                    headModes = headModes and (0x01 shl 7).toShort().inv()
                    drone!!.mavLinkSendMessageh501m.sendHeadModel(headModes)
                }
            }
        } else {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000)
        }
    }

    private fun gpsIsOpen(): Boolean {
        var gpsIsOPen: Boolean = true
        // The result shows a notice when the phone's location service is off, and returns false in
        // that case.
        if (!Utils.gpsIsOPen(app)){
            commNotify(app.resources.getString(R.string.alretra_gps_service_close), 1000)
            gpsIsOPen = false
        }
        return gpsIsOPen
    }


    private fun bleCancelReturnBack() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (!drone!!.airHeartBeat.isMotorStatus() || !turnBackTag) {
                return
            }
            if (drone!!.airConnectionStatus.isAirConnection()) {
                if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                    bleOption(1)
                }
            }
            stopReturnBack()
        }

    }

    private fun bleReturnBack() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            // turnBackTag blocks a second return request. The cancel path below needs it set.
            if (!drone!!.airHeartBeat.isMotorStatus() || drone!!.airMode.isReturnBackMode() || turnBackTag) {
                return
            }
            if (drone!!.airConnectionStatus.isAirConnection()) {
                if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                    bleOption(2)
                }
            }
            startReturnBack(2)
        }

    }

    private fun bleTakePic() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (Utils.isCameraFastClick(1200)) {
                return
            }
            if ("HT016" == drone!!.relayHeartBeat.getH501m_modelName()) {
                drone!!.mavLinkSendMessageh501m.sendHT016VoiceTakePhoto()
            }
            if (!drone!!.sdCardStatus.isSdcardStatus()) {
                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.hbs_sdcard_absence), 500)
                LogX.e("蓝牙拍照")
                if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                    bleOption(2)
                }
                return
            }
            // Capture is refused when 200 or less free space remains on the SD card, in the units
            // reported by getSd_surplus.
            if (drone!!.sdCardStatus.getSd_surplus() <= 200) {
                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.download_error_sdcard_not_free), 500)
                showSelectModle(false)
                return
            }
            // While recording, no photo is started. The HT009 acknowledgement is skipped only for
            // the H501M select mode.
            if (drone!!.airMode.isRecord()) {
                LogX.e("蓝牙拍照")
                if ("H501M" != drone!!.airBaseParameters.airSelectMode) {
                    if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                        bleOption(2)
                    }
                }
            } else {
                LogX.e("蓝牙拍照")
                if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                    bleOption(2)
                }
                startPhoto()

                view.setCameraType(1)
                // This flag makes the next record request switch the camera back to recording mode
                // first.
                isPhotoGraph = true
            }
        }
    }

    private fun bleEndRecord() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            if (drone!!.airMode.isRecord()) {
                LogX.e("*****/蓝牙控制停止录像*******")
                if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                    bleOption(1)
                }
                startPhotoOrVideo()
            }
        }

    }

    private fun bleBeginRecord() {
        if (drone!!.airConnectionStatus.isAirConnection()) {
            // Without an HT009 connection, recording is only allowed for connection type 1 with an
            // HT011A relay.
            if (!drone!!.commonButtonStatus.isHT009IsConnection()) {
                if (drone!!.airConnectionStatus.getConnectionType() != 1) {
                    return
                }
                if ("HT011A" != drone!!.relayHeartBeat.getModelName()) {
                    return
                }
            }
            if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                bleOption(1)
            }
            if (!isEquipmentCertification()) {
                return
            }
            if (drone!!.sdCardStatus.isSdcardStatus()) {
                if (isPhotoGraph) {
                    // The switch back to recording mode is only sent over HT009. Otherwise
                    // isPhotoGraph stays set.
                    if (drone!!.commonButtonStatus.isHT009IsConnection()) {
                        drone!!.mavLinkSendMessageh501m.sendRecordingMode()
                        isPhotoGraph = false
                    }
                }
                startPhotoOrVideo()
            } else {
                noSdcardNotifyShow()
            }

        }

    }

    /**
     * Updates the battery view and raises each low-battery notice once per level band.
     */
    private fun batteryChange() {
        airBattery = drone!!.battery.getBatteryValue()
        // Below 16 the battery is marked not enough, so the 11–15 and 1–10 bands always arrive
        // with that state already set.
        if (airBattery < 16) {
            drone!!.battery.setBatteryEnough(false)
            view.setairConnectionStatusView(102)
        } else {
            drone!!.battery.setBatteryEnough(true)
        }

        // The distance is truncated to an integer, for example 12.9f is shown as 12.
        view!!.setBatteryView(drone!!.battery.getBatteryValue(),dist.toInt())

        // Bands run 31–40, 26–30, 21–25, 16–20, 11–15 and 1–10, so each notice fires once when the
        // level first enters a band. Entering a band clears the flags of all lower bands, so a
        // battery that rises again and then drops re-arms those notices. At 0 or above 40 no flag
        // changes.
        if (20 <= airBattery && 40 >= airBattery) {
            if (31 <= airBattery && 40 >= airBattery) {
                if (!lowbatterTag40s) {
                    lowbatterTag40s = true
                    notifyLowbattery(airBattery)
                }
                lowbatterTag30s = false
                lowbatterTag20s = false
                lowbatterTag15s = false
                lowbatterTag15H507A = false
                lowbatterTag10 = false
            } else if (26 <= airBattery && 30 >= airBattery) {
                if (!lowbatterTag30s) {
                    lowbatterTag30s = true
                    notifyLowbattery(airBattery)
                }
                lowbatterTag20s = false
                lowbatterTag15s = false
                lowbatterTag15H507A = false
                lowbatterTag10 = false
            } else if (21 <= airBattery && 25 >= airBattery) {
                if (!lowbatterTag20s) {
                    lowbatterTag20s = true
                    notifyLowbattery(airBattery)
                }
                lowbatterTag15s = false
                lowbatterTag15H507A = false
                lowbatterTag10 = false
            }
        } else if (1 <= airBattery && 20 >= airBattery) {
            if (16 <= airBattery && 20 >= airBattery) {
                if (!lowbatterTag15s) {
                    lowbatterTag15s = true
                    notifyLowbattery(airBattery)
                }
                lowbatterTag15H507A = false
                lowbatterTag10 = false
            } else if (15 >= airBattery && 11 <= airBattery) {
                if (!lowbatterTag15H507A) {
                    lowbatterTag15H507A = true
                    notifyLowbattery(airBattery)
                }
                lowbatterTag10 = false
            } else if (1 <= airBattery && 10 >= airBattery) {
                if (!lowbatterTag10) {
                    lowbatterTag10 = true
                    notifyLowbattery(airBattery)
                }
            }
        }
    }

    private fun vibrate() {
        val vibrator = AlretraApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(1000)
    }

    private fun notifyLowbattery(battery: Int) {
        // A notice is only scheduled while the motors run. A band entered on the ground still sets
        // its flag, so that band stays silent after takeoff until a higher band resets it.
        if (drone.airHeartBeat.isMotorStatus) {
            lowBatteryNotifyHandler.postDelayed(lowBatteryNotifyRun, 50)
        }
    }

    private lateinit var lowBatteryNotifyHandler: Handler
    private lateinit var lowBatteryNotifyRun: LowBatteryNotifyRun

}
