package com.dordalix.hbsdrone.alretra117S

import android.bluetooth.BluetoothGattCharacteristic
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCalibrationCompass
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CommonNotify

class H117SPresenter
/**
 * Constructor class
 *
 * @param app    global variable
 * @param view   page interface class
 * @param drone  drone instance
 * @param model  data model instance
 * @param server Bluetooth service interface
 */
(private val app: AlretraDroneApplication, view: H117SContract.View, private val drone: AlretraDrone, model: H117SContract.Model?,
    server: H501MBluetoothLeService) : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {


    private var context: Context? = null
    private var bluetoothService: H501MBluetoothLeService? = null
    /**
     * BLE characteristic used for sending instructions
     */
    private var characteristic: BluetoothGattCharacteristic? = null
    /**
     * Receive the Bluetooth command sending BroadcastReceive
     */
    private var mGattUpdateReceiver: BroadcastReceiver? = null


    var mBlcCount = 0
    /**
     * Whether the BLE GATT connection is established
     */
    private var bleConnected: Boolean = false

    private var isBleStart = false
    /**
     * Record the count of connecting BLE command send.
     */
    private var connTimeOutTag = 0
    /**
     * Repetitive activation timetag
     */
    private var repetitiveActivationTag = 0
    private var aSoundByte: Byte = 0
    private var tSoundByte: Byte = 0
    /**
     * The handler for the runnable
     */
    private lateinit var mMyHandler: MyHandler
    /**
     * Calibration compass
     */
    private var calibrationCompass: H501MCalibrationCompass? = null
    /**
     * Calibration status
     */
    private var calibrationStatus = 0
    /**
     * Whether to show calibration page
     */
    private var isShowCalibration = false
    /**
     * Calibration runnable
     */
    private lateinit var calibRunnable: Runnable
    /**
     * The handler for the calibration
     */
    private lateinit var calibHandler: Handler

    /**
     * Can execute calibration handler
     */
    private lateinit var canHorizontalCHandler: Handler
    /**
     * Can execute calibration runnable
     */
    private lateinit var canHorizontalCRunnable: Runnable

    /**
     * Calibration timeout count
     */
    private var horizontalTime = 0
    /**
     * Check dialog display
     */
    private var horizontalDialog: H501MCommonDialog? = null
    /**
     * The runnable for the calibration exception
     */
    private lateinit var calibrationExceptionRunnable: Runnable


    private lateinit var mBleConnHandler: Handler
    private lateinit var mBleConnRunnable: Runnable
    private lateinit var mBleDisConHandler: Handler
    private lateinit var mBleDisConRun: Runnable

    init {
        bluetoothService = server
        drone.setDroneListener(this)
        drone.events.addDroneListener(this)
        initmGattUpdateReceiver()
        Utils.showLog("h501mP=>" + Thread.currentThread())
        //监听BLE掉线反馈去刷新界面
        mBleDisConRun = Runnable {
            // Runs only while the service reports a BLE disconnect; each pass that neither gives
            // up nor reconnects re-posts itself after 1000 ms, so mBlcCount counts roughly seconds
            // since the last data packet.
            if (bluetoothService!!.isBleDisconn()) {
                // After more than 2 silent passes, and while connTimeOutTag is 5 or less, one
                // reconnect is attempted. If connect() returns false the rocker is reset at once.
                if (mBlcCount > 2 && connTimeOutTag <= 5) {
                    BLEDisconnected()
                    if (!app.mHt009Service.connect()) {
                        reSetRocke()
                    }
                    //如果BLE的遥控器一直在重试
                } else if (mBlcCount > 12) {
                    BLEDisconnected()
                    // Setting 10 keeps the reconnect branch above closed until a GATT connect or a
                    // valid data packet sets connTimeOutTag back to 0.
                    this.connTimeOutTag = 10
                    app.mHt009Service.closeBle()
                    reSetRocke()
                    mBlcCount = 0
                    //Each handler interval 1s
                } else {
                    mBlcCount += 1
                    mBleDisConHandler.postDelayed(mBleDisConRun, 1000)
                }
            }
            //Check every 1 second
        }

        mBleConnRunnable = Runnable {
            val connectSendTime = drone.ht009Connection!!.connectSendTime
            val bleWriteSuc = drone.ht009Connection!!.isBleWriteSuc
            //如果还在发送连接命令，那就增加发送次数
            if (connectSendTime < 6) {
                bluetoothService!!.appStartInit()
                bluetoothService!!.sendConnectInstruct()
                bluetoothService!!.receiveTimeRepetitiveAc()
                connTimeOutTag++
                //如果连接命令发送次数达到4次或以上且写入成功
                if (connectSendTime >= 4 && bleWriteSuc) {
                    BLEDisconnected()
                    app.isMarsControl = false
                    if (repetitiveActivationTag < 1) {
                        app.mHt009Service.closeBle()
                        app.mHt009Service.connect()
                        repetitiveActivationTag++
                    }
                }
                // The write flag is cleared before each send so the next pass sees only the result
                // of that send.
                drone.ht009Connection!!.setBleWriteSuc(false)
                //1s检测一次,如果没到连接最大值的话
                mBleConnHandler.postDelayed(mBleConnRunnable, 1000)
            } else {
                //如果连上命令通道，便重置连接命令发送次数
                drone.ht009Connection!!.connectSendTime = 0
                repetitiveActivationTag = 0
            }
        }
    }

    fun bleOption(type: Int) {
        if (type == 1) {
            app.bluetoothNotify.sendBleInstructH501M(characteristic, bluetoothService!!, aSoundByte)
        } else {
            app.bluetoothNotify.sendBleInstructH501M(characteristic, bluetoothService!!, tSoundByte)
        }
    }

    // Clears every connection flag and stops both retry runnables. isBleStart is read before it is
    // cleared, so the disconnect notice shows only if data had been received and the app is in the
    // foreground.
    private fun BLEDisconnected() {
        bleConnected = false
        drone.commonButtonStatus.isHT009IsConnection = false
        app.bluetoothNotify.isDataValid = false
        app.bluetoothNotify.isReceiveMsg = false
        app.bluetoothNotify.receiveTimeNotify = false
        mBleConnHandler.removeCallbacks(mBleConnRunnable)
        // The rocker is switched to type 1 unless the air link has connectionType 1 with an HT011A
        // relay.
        if (drone.airConnectionStatus.connectionType == 1 && drone.relayHeartBeat.modelName != "HT011A") {
            setRockerType(1)
        } else if (drone.airConnectionStatus.connectionType != 1) {
            setRockerType(1)
        }
        openOrCloseRocker(true)
        // 7 is above the limit of 5 used by the disconnect runnable, so no automatic reconnect
        // follows an explicit disconnect until the counter is reset.
        connTimeOutTag = 7
        mBleDisConHandler.removeCallbacksAndMessages(null)
        if (isBleStart && drone.lifeHandler.isAppInForeground(context!!)) {
            val disText = context!!.resources.getString(R.string.ht009_bel_dis_connection)
            noticeTip(disText, 1, 3000)
        }
        isBleStart = false
        reSetRocke()
    }

    private fun initmGattUpdateReceiver() {
        mGattUpdateReceiver = object : BroadcastReceiver() {
            // Handles the ht009 GATT broadcasts: disconnect, connect, data and services
            // discovered. The action strings must match the ones the service sends.
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (action != null) {
                    when (action) {
                    // 无线蓝牙断开，或者重连
                        "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_DISCONNECTED" -> {
                            BLEDisconnected()
                        }
                        "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_CONNECTED" -> {
                            bleConnected = true
                            connTimeOutTag = 0
                            openOrCloseRocker(true)
                            mBlcCount = 0
                            mBleDisConHandler.removeCallbacksAndMessages(null)
                            // Any pending watchdog is removed first so only one 1 s disconnect
                            // check runs per connection.
                            mBleDisConHandler.postDelayed(mBleDisConRun, 1000)
                        }
                        "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_DATA_AVAILABLE" -> {
                            // Any data proves the link is alive, so the silent-pass counter used
                            // by mBleDisConRun starts again.
                            mBlcCount = 0
                            val data = intent.getByteArrayExtra("com.dordalix.hbsdrone.BleDevice.ht009.EXTRA_DATA")
                            // Only packets longer than 5 bytes count as a registration. With the
                            // threshold of 1, the first such packet marks the HT009 as connected
                            // and enables the disconnect notice.
                            if (data.size > 5) {
                                bleRegisterTime++
                                if (bleRegisterTime >= 1) {
                                    connTimeOutTag = 0
                                    drone.commonButtonStatus.isHT009IsConnection = true
                                    isBleStart = true
                                    bleRegisterTime = 0
                                }
                            }
                            // Data is not displayed on a connectionType 1 link with an HT011A
                            // relay, and is displayed only while the app is in the foreground.
                            if (!(drone.airConnectionStatus.connectionType == 1 && drone.relayHeartBeat.modelName == "HT011A")) {
                                if (drone.lifeHandler.isAppInForeground(context)) {
                                    app.bluetoothNotify.displayDataH501M(data)
                                }
                            }
                            if (drone.airConnectionStatus.connectionType == 1 && drone.relayHeartBeat.modelName != "HT011A") {
                                setRockerType(2)
                            } else if (drone.airConnectionStatus.connectionType != 1) {
                                setRockerType(2)
                            }
                        }

                        "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_SERVICES_DISCOVERED" -> {

                            repetitiveActivationTag = 0
                            mBleConnHandler.removeCallbacks(mBleConnRunnable)
                            // Any pending connect loop is removed first, then restarted at once,
                            // so discovering services twice never runs two loops.
                            mBleConnHandler.postDelayed(mBleConnRunnable, 0)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    // par1 == 1 means calibration succeeded: the dialog is closed and a success notice shown.
    // Other values update the open compass dialog, or open it through calibRunnable on the
    // first-start path.
    private fun setCompassCalibration(par1: Int) {
        calibrationStatus = par1
        val isForeground = Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra117S.H117SActivity")
        val firstStart = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_207s_START", 0)
        if (par1 == 1) {
            isShowCalibration = false
            calibHandler.removeCallbacks(calibRunnable)
            dismissCalibration(0)
            val successText = context!!.resources.getString(R.string.alretra_calibration_success)
            noticeTip(successText, 1, 3000)
        }
        // Nothing beyond the success handling happens until the first-start preference is non-zero
        // and the activity is in the foreground.
        if (firstStart != 0) {
            if (isForeground) {
                if (isShowCalibration && calibrationCompass != null && calibrationCompass!!.isShowing) {
                    if (calibrationCompass != null && calibrationCompass!!.isShowing) {
                        if (par1 == 1) {
                            dismissCalibration(0)
                        } else {
                            calibrationCompass!!.setCalibrationTag(par1)
                        }
                    }
                    return
                }
                if (par1 != 1) {
                    calibHandler.postDelayed(calibRunnable, 0)
                }
            }
        }
    }

    private fun showHorizontalDialog() {
        // Only one dialog exists at a time. Confirm dismisses it but keeps the reference, so later
        // calls do not create a new one until cancel clears it.
        if (horizontalDialog == null) {
            horizontalDialog = H501MCommonDialog(context!!, context!!.resources.getString(R.string.alretra_501_need_horizontal_dialog_title),
                    context!!.resources.getString(R.string.alretra_501_need_horizontal_dialog_message),
                    context!!.resources.getString(R.string.alretra_hy007_calibration),
                    context!!.resources.getString(R.string.cancel), 0, 0)
            horizontalDialog?.show(context as H117SActivity)

            horizontalDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
                override fun doConfirm() {
                    showWaiting(true, app.getString(R.string.alretra_progress_wait_text))
                    horizontalTime = 0
                    callCalibration(2)
                    horizontalDialog?.dismiss()
                    canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
                    // Starts the check for whether level calibration may run, 10 ms after the
                    // calibration request has been sent.
                    canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10)
                }

                override fun doCancel() {
                    horizontalDialog?.dismiss()
                    horizontalDialog = null
                    canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
                }
            })
        }
    }

    internal fun getCalibrationCompass(): H501MCalibrationCompass? {
        return calibrationCompass
    }

    internal fun setCalibrationCompass(calibrationCompass: H501MCalibrationCompass?) {
        this.calibrationCompass = calibrationCompass
    }

    internal fun getCalibrationStatus(): Int {
        return calibrationStatus
    }

    internal fun setCalibrationStatus(calibrationStatus: Int) {
        this.calibrationStatus = calibrationStatus
    }

    internal fun isShowCalibration(): Boolean
    {
        return isShowCalibration
    }

    internal fun setShowCalibration(showCalibration: Boolean) {
        isShowCalibration = showCalibration
    }

    internal fun getCalibRunnable(): Runnable {
        return calibRunnable
    }

    internal fun setCalibRunnable(calibRunnable: Runnable) {
        this.calibRunnable = calibRunnable
    }

    // type 0 also notifies listeners that compass calibration is over. Any other type only closes
    // the dialog and stops its exception timeout.
    private fun dismissCalibration(type: Int) {
        if (calibrationCompass != null && calibrationCompass!!.isShowing) {
            if (calibrationCompass != null) {
                calibrationCompass!!.removerRunnable()
            }
            if (calibrationCompass != null) {
                calibrationCompass!!.dismiss()
            }
            calibrationCompass = null
            mMyHandler.removeCallbacks(calibrationExceptionRunnable)
            if (type == 0) {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATIONCOMPASS_OVER,
                        CommonNotify.DEFAUL)
            }
        }
    }

    // Closes the compass dialog but keeps the reference and sends no event, unlike
    // dismissCalibration.
    override fun dismisDialog() {
        if (calibrationCompass != null) {
            calibrationCompass?.removerRunnable()
            calibrationCompass?.dismiss()
        }
    }

}
