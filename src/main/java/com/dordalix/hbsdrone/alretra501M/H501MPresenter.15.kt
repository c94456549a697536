package com.dordalix.hbsdrone.alretra501M

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiInfo
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCalibrationCompass
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.LogX
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.lang.ref.WeakReference

/**
 * Presenter for the H501M screen; it also listens to drone events, which reach the UI through
 * MyHandler by message code.
 */
class H501MPresenter : H501MContract.Presenter, AlretraDroneInterfaces.OnDroneListener {
    private val context: Context
    private val view: H501MContract.View
    private val drone:AlretraDrone
    private var wifiInfo: WifiInfo? = null
    private var selectMenuItem = 0
    private var mGetBitrate: Int = 0
    private var isStoping: Boolean? = null
    private var windowsTag = 0
    private  val mUnLockHandler: Handler
    private  val mUnLockRunnable: Runnable
    private  var downing: Boolean = false
    private  var unloackTag = 0
    private  var bluetoothService: H501MBluetoothLeService?=null;
    private  var syncBleTime = 0
    private  var isBleStart = false
    private  var isFirstConnection = false
    private  var repetitiveActivationTag = 0
    private  var isSurroundFly = false
    private  var isWithFly = false
    private  var sendWaypointTime = 0
    private  var airDiffLat = 0.0
    private  var airDiffLon = 0.0
    private  var airDiffHomeLat = 0.0
    private  var airDiffHomeLon = 0.0
    private  val canHorizontalCHandler: Handler
    private  var horizontalDialog: H501MCommonDialog? = null
    private  var calibrationType = 0
    private  var starttingFollow_ht011a = false
    private  var airName: String? = null
    private  var starttingSurround_ht011a = false
    private  var modeTimeout = 0

    private  val mBleConnHandler:Handler
    private  val mBleConnRunnable:Runnable
    private  val calibHandler:Handler
    private val app: AlretraDroneApplication
    private  val rockisEquipmentHandler: Handler
    private  val rockisEquipmentRunnable: Runnable
    private  val showGPSWeekHandler: Handler
    private  val showGPSWeekRunnable: Runnable
    private  val autopilotVerHandler: Handler
    private  val autopilotVerRunnable: Runnable
    private  var airGPSNum = 0
    private  val mWaypointHandler:Handler
    private  val mWaypointRunnable: Runnable

    private  var mMyHandler:MyHandler

    /**
     * Runs on the thread that created it. Every branch is skipped once the activity is gone, so
     * messages left in the queue do nothing after it is collected.
     */
    inner class MyHandler(activity: Activity) : Handler() {
        /**
         * The weak reference keeps queued messages from holding the activity alive.
         */
        private val mActivityReference: WeakReference<Activity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            if (mActivityReference.get() != null) {
                if (msg.what == MSGWHAT.WHAT_134) {
                    val airGPS = drone.airGPS
                    airGPSNum = airGPS.gpsNumber
                    setAirIsConnection(true)
                    val airConnectionStatus = drone.airConnectionStatus
                    airConnectionStatus.setAirConnection(true)

                    // The first heartbeat after connecting sends the time sync and the parameter
                    // request once; isFirstConnection stops them repeating on later heartbeats.
                    if (!isFirstConnection) {
                        //同步时间
                        drone.mavLinkSendMessageh501m.sendSysTime()

                        drone.airHeartBeat.requestAirBaseValue()
                        //同步参数
                        drone.mavLinkSendMessageh501m.sendRequestParamList()
                         // The inner test can never pass when the outer one does, so the version
                         // poll is only scheduled when autopilotVer is empty.
                         if("" != drone.airBaseParameters.autopilotVer){
                             if (drone.airBaseParameters.autopilotVer == "") {
                                 // Removing first keeps a single pending poll, so repeated
                                 // heartbeats do not stack copies.
                                 autopilotVerHandler.removeCallbacks(autopilotVerRunnable)
                                 autopilotVerHandler.postDelayed(autopilotVerRunnable, 100)
                             }
                         }else{
                             autopilotVerHandler.removeCallbacks(autopilotVerRunnable)
                             autopilotVerHandler.postDelayed(autopilotVerRunnable, 100)
                         }
                         // Only these three aircraft names fetch the cloud version.
                         if("H117A" == airName ||"H211A" == airName ||"Zino-A" == airName ){
                             getClondVesion()
                         }
                        isFirstConnection = true
                    }

                    // With no satellites the local GPS count is cleared to 0.
                    if (airGPSNum == 0) {
                        app.localLatLon.setLocalGPSNumber(0.0)
                    }

                } else if (msg.what == 114) {
                    // Each 114 message is one check of whether the requested flight mode turned
                    // on. On the third check without success the mode is reported as failed and
                    // rolled back.
                    modeTimeout++

                    if (modeTimeout == 3) {
                        // selectMenuItem 4 is surround, 3 is follow and 5 is waypoint; each has
                        // its own failure message and cancel step.
                        if (selectMenuItem == 4) {
                            if (!isSurroundFly()) {
                                commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_surround_mode_failed_to_open),1000)
                                starttingSurround_ht011a = false
                                cancelSurround()

                            }
                        } else if (selectMenuItem == 3) {
                            if (!isWithFly()) {
                                commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_follow_mode_failed_to_open),1000)
                                starttingFollow_ht011a = false
                                followCommand(0)
                            }
                        } else if (selectMenuItem == 5) {
                            if (!getIswayPointFly()) {
                                commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_waypoint_mode_failed_to_open),1000)
                               cancelWaypointMode()
                                view.startWaypointHisResult(false)
                            }
                        }
                        // The counter is reset after the timeout so a later mode request gets a
                        // fresh count of three.
                        cancelModeTime()
                        modeTimeout = 0
                    } else {
                        // Before the third check, the timer stops as soon as the selected mode
                        // reports active. modeTimeout is not reset on this path.
                        if(selectMenuItem == 4)
                            if (isSurroundFly()) {
                                cancelModeTime()
                            }
                        if(selectMenuItem ==3)
                            if (isWithFly()) {
                                cancelModeTime()
                            }
                        if(selectMenuItem ==5)
                            if (getIswayPointFly()) {
                                cancelModeTime()
                            }
                    }
                } else if (msg.what == MSGWHAT.WHAT_BLE_RECONNECT) {
                    // The old link is dropped before reconnecting so two connections never run at
                    // once.
                    if (bluetoothService != null)
                        bluetoothService!!.disconnect()
                    connAutoBle()
                } else if (msg.what == 120) {
                    // Valid data ends the retry loop. Otherwise startBle is tried up to 5 more
                    // times, then the counter resets and retries stop.
                    if (isBleStart && app.bluetoothNotify.isDataValid()) {
                        mBleConnHandler.removeCallbacks(mBleConnRunnable)
                        setBleRegisterTime(0)
                    } else {
                        repetitiveActivationTag++
                        if (repetitiveActivationTag <= 5)
                            startBle()
                        else {
                            repetitiveActivationTag = 0
                            mBleConnHandler.removeCallbacks(mBleConnRunnable)
                            setBleRegisterTime(0)
                        }
                    }

                } else if (msg.what == MSGWHAT.BLECONN) {
                    bleautoConnect(2)

                } else if (msg.what == 121) {
                    app.bluetoothNotify.setReceiveMsg(true)
                    return
                } else if (msg.what == MSGWHAT.WHAT_128) {
                    setLockStatus(3)
                    // The current aircraft offset is saved as the home reference. 128 and 129 both
                    // do this, setting lock status 3 and 4 respectively.
                    airDiffHomeLat = airDiffLat
                    airDiffHomeLon = airDiffLon
                } else if (msg.what == MSGWHAT.WHAT_129) {
                    airDiffHomeLat = airDiffLat
                    airDiffHomeLon = airDiffLon
                    setLockStatus(4)
                } else if (msg.what == MSGWHAT.WHAT_138) {
                    setLockStatus(5)
                } else if (msg.what == MSGWHAT.WHAT_130) {
                    // Removing the runnable stops the upload timeout count (WHAT_118), so a late
                    // tick cannot report failure after this success.
                    mWaypointHandler.removeCallbacks(mWaypointRunnable)
                    setisSendWaypoint(true)
                    LogX.e("发送成功航点")
                    view.showWaitDialogLay(false)
                    commNotify(context.getString(R.string.tip_send_successfully),1000)
                    app.getH501mMission().saveWaypointData(drone)
                    view.uploadWaypointHisResult(true)

                }else if(msg.what == 141) {
                    mWaypointHandler.removeCallbacks(mWaypointRunnable)
                    view.showWaitDialogLay(false)
                    commNotify(context.getString(R.string.tip_send_fail),1000)
                    view.uploadWaypointHisResult(false)

                }
                else if (msg.what == 8) {

                    wifiInfo()
                    // The bitrate is multiplied by 8 and divided by 1024, e.g. 256000 gives 2000.
                    // A positive value means video is arriving.
                    mGetBitrate = app.videoplayer.getBitrate() * 8 / 1024
                    if (mGetBitrate > 0) {
                        view.setFragmentBgStatus(true, windowsTag)
                    } else {
                        view.setFragmentBgStatus(false, windowsTag)
                    }
                } else if (msg.what == 111) {
                    // Seconds left on the 10 s timer, put in the message by
                    // MyCountDownTimer10s.onTick.
                    val time_silen = msg.data.getLong("msg");
                    // The timer is cancelled once the record state matches the requested one. If
                    // it still differs with 1 s or less left, a timeout notice is shown.
                    if (isStoping() == drone.airMode.isRecord) {
                        cancelTimer10()
                    } else {
                        if (time_silen <= 1) {
                            commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_501_setting_relay_timeout_notify),1000)
                            cancelTimer10()
                        }
                    }
                } else if (msg.what == MSGWHAT.WHAT_140) {
                    rockisEquipmentHandler.postDelayed(rockisEquipmentRunnable, 200)
                } else if (msg.what == MSGWHAT.WHAT_143) {
                    showGPSWeekHandler.postDelayed(showGPSWeekRunnable, 500)
                } else if (msg.what == MSGWHAT.WHAT_144){
                    view.setSrroundAriRadiusDataShow(drone.airMode.surroundMode.surroundRadiu,drone.airMode.surroundMode.surroundSpeek)
                    if (drone.airMode.surroundMode.surroundStatus == 4){
                        view.surroundSuspend(true)
                    }else{
                        view.surroundSuspend(false)
                    }
                }else if(msg.what == MSGWHAT.WHAT_145){
                    if (calibrationType == 1) {
                        commNotify(context.getString(R.string.alretra_calibration_failed),1000)
                    } else {

                        commNotify(context.getString(R.string.h501m_horizontal_calibration_false),1000)

                    }
                    // The dialog and any pending horizontal calibration callbacks are cleared on
                    // failure so none fire later.
                    if (horizontalDialog != null)
                        horizontalDialog!!.dismiss()
                    horizontalDialog = null
                    canHorizontalCHandler.removeCallbacksAndMessages(null)
                    showWaiting(false, "")
                }else if (msg.what == MSGWHAT.CALIBRATION_HORIZONTAL) {
                    setCompassCalibration(2)
                    return
                } else if (msg.what == MSGWHAT.CALIBRATION_VERTICAL) {
                    setCompassCalibration(3)
                    return
                } else if (msg.what == MSGWHAT.CALIBRATION_OVER) {
                    setCompassCalibration(1)
                    return
                } else if (msg.what == MSGWHAT.WHAT_142) {
                    showHorizontalDialog()

                } else if (msg.what == MSGWHAT.WHAT_139) {
                    // Status 1 dismisses the compass calibration dialog. Any other status opens a
                    // new dialog tagged with that status.
                    if (calibrationStatus != 1) {
                        try {
                            calibrationCompass = H501MCalibrationCompass(context)
                            calibrationCompass?.setOnKeyListener(calibrationCompass?.keylistener)
                            calibrationCompass?.setCalibrationTag(calibrationStatus)
                            // This cast assumes the context is an Activity; the catch only logs
                            // any exception the block throws.
                            calibrationCompass?.show(context as Activity)
                            calibrationCompass?.setCalibrationClicklistener(H501MCalibrationCompass.OnClickListenerInterface {
                                dismissCalibration()
                            })
                            showCalibration = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        dismissCalibration()
                    }
                    // The pending calibration runnable is cancelled whichever branch ran.
                    calibHandler.removeCallbacks(calibRunnable)

                } else if (msg.what == MSGWHAT.WHAT_112) {
                    // Each 112 counts one unlock retry tick. At 7 the retries stop, downing is
                    // cleared and the count resets.
                    unloackTag++
                    if (unloackTag >= 7) {
                        downing = false
                        mUnLockHandler.removeCallbacks(mUnLockRunnable)
                        unloackTag = 0
                    }
                    return
                }
                else if (msg.what == MSGWHAT.WHAT_118) {
                    sendWaypointTime++
                    LogX.e("sendWaypointTime:$sendWaypointTime")
                    // The seventh tick without a confirmation ends the waypoint upload as failed
                    // and clears the sending flag.
                    if (sendWaypointTime >= 7) {
                        sendWaypointTime = 0
                        mWaypointHandler.removeCallbacks(mWaypointRunnable)
                        setisSendWaypoint(false)
                        view.sendWayPointResult(false)
                        view.showWaitDialogLay(false)
                        commNotify(context.getString(R.string.tip_send_fail),1000)
                        view.uploadWaypointHisResult(false)
                    }
                    return

                }
            }
        }
    }

    /**
     * Posts the whole seconds left to MyHandler on each tick as message 111, so the check runs on
     * the handler's thread. onFinish sends nothing, so the last check happens at the final tick.
     */
    inner class MyCountDownTimer10s(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            val m = Message()
            val bundle = Bundle()
            // Integer division rounds down, e.g. 1999 ms gives 1, which is what triggers the
            // timeout branch.
            bundle.putLong("msg", millisUntilFinished / 1000)
            m.data = bundle
            m.what = 111
            mMyHandler.sendMessage(m)
        }
        override fun onFinish() {
        }
    }


}
