package com.dordalix.hbsdrone.alretra501M

import android.app.ActivityManager
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCalibrationCompass
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.util.UUID

class H501MPresenter(context: H501MActivity, view: H501MContract.View) : H501MContract.Presenter,
    AlretraDroneInterfaces.OnDroneListener {

    private lateinit var context: Context
    private lateinit var view: H501MContract.View

    private lateinit var drone: AlretraDrone

    private var horizontalDialog: H501MCommonDialog? = null

    private lateinit var app: AlretraDroneApplication
    private lateinit var calibHandler: Handler
    private lateinit var canHorizontalCHandler: Handler
    private lateinit var mBleConnHandler: Handler
    private lateinit var mBleDisConHandler: Handler


    internal lateinit var calibRunnable: Runnable
    private lateinit var mBleConnRunnable: Runnable
    private lateinit var mBleDisConRun: Runnable
    private lateinit var canHorizontalCRunnable: Runnable

    private var connectionUUID: String? = null

    var mBlcCount = 0

    //---------------ht009-------------
    //是否连接状态
    var bleConnected: Boolean = false
    var isBleStart = false
    private var characteristic: BluetoothGattCharacteristic? = null
    var bluetoothService: H501MBluetoothLeService? = null

    //蓝牙数据接收
    private var mNotifyCharacteristic: BluetoothGattCharacteristic? = null

    private var aSoundByte: Byte = 0
    private var tSoundByte: Byte = 0
    /*
    * 自动连接蓝牙
    * 每次选择都保存uuid
    * */
    private fun connAutoBle() {
        LogX.e("ble自动连接")
        // A non-empty bleUUID means a device was chosen after scanning; it wins over the saved
        // address and is persisted, so later automatic connects reuse it.
        if (null != app.getBluetoothNotify().bleUUID && "" != app.getBluetoothNotify().bleUUID) {
            connectionUUID = PreferenceUtils.getPrefString(
                app, "ALRETRA_HT009_DEVICE_ADDRESS", ""
            )
            //不相等说明扫描过后自己选择的新的蓝牙，那么之前的不管是连接还是没连接都需要断开连接
            if (connectionUUID != app.getBluetoothNotify().bleUUID) {
                if (null != bluetoothService) {
                    bluetoothService?.disconnect()
                    bluetoothService?.close()

                }
            }
            connectionUUID = app.getBluetoothNotify().bleUUID
            PreferenceUtils.setPrefString(
                app, "ALRETRA_HT009_DEVICE_ADDRESS", connectionUUID
            )
            bluetoothService?.connect(connectionUUID)
            LogX.e("选择连接 uuid:" + connectionUUID + "     ,isConnection:")
        } else { //自动连接
            connectionUUID = PreferenceUtils.getPrefString(
                app, "ALRETRA_HT009_DEVICE_ADDRESS", ""
            )
            // With no saved address and no fresh choice, no connection is attempted.
            if ("" != connectionUUID) {
                bluetoothService?.connect(connectionUUID)
                LogX.e("自动连接 uuid:" + connectionUUID + "     ,isConnection:")
            }
        }
        // Data validity and receive flags are reset on every connect attempt so stale state from a
        // prior session is not trusted until new data arrives.
        app.getBluetoothNotify().setDataValid(false)
        app.getBluetoothNotify().setReceiveMsg(false)
        app.getBluetoothNotify().receiveTimeNotify = false
    }

    fun startBle() {
        var gattServer: BluetoothGattService? = null
        var gatt: BluetoothGatt? = null
        if (bluetoothService != null) {
            gatt =
                bluetoothService!!.bluetoothGatt
        }
        if (null != gatt) {
            gattServer = gatt.getService(
                (UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))
            )
        }
        if (gattServer != null) {
            characteristic = gattServer.getCharacteristic(
                UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb")
            )
        }
        var charaProp = 0
        if (null != characteristic) {
            charaProp = characteristic!!.properties
        }
        // Only fff4 is ever looked up above, so this fff5 write branch runs only if the returned
        // characteristic reports a different UUID; otherwise the read-property branch applies.
        if (characteristic != null && characteristic!!.uuid.toString() == ("0000fff5-0000-1000-8000-00805f9b34fb")) {
            characteristic!!.setValue("s".toByteArray())
            if (bluetoothService != null) {
                bluetoothService!!.wirteCharacteristic(characteristic)
            }
        } else {
            // Before reading, any characteristic previously registered for notification is
            // unsubscribed and forgotten, so at most one notify subscription is held at a time.
            if (charaProp and BluetoothGattCharacteristic.PROPERTY_READ > 0) {
                if (null != mNotifyCharacteristic) {
                    if (bluetoothService != null) {
                        bluetoothService!!.setCharacteristicNotification(
                            mNotifyCharacteristic, false
                        )
                    }
                    mNotifyCharacteristic = null
                }
                if (bluetoothService != null) {
                    bluetoothService!!.readCharacteristic(characteristic)
                }
                // Writes the four ASCII characters of the text "0x00", not a single zero byte.
                characteristic!!.setValue("0x00".toByteArray())
                if (bluetoothService != null) {
                    bluetoothService!!.wirteCharacteristic(characteristic)
                }
            }
        }
        // Uses bitwise or, so the result is positive whenever PROPERTY_NOTIFY is nonzero; the
        // block runs regardless of charaProp, and only the UUID check below decides whether
        // notification is enabled.
        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
            // Notification is enabled only for the fff6 or fff4 characteristic; any other
            // characteristic returns here without subscribing.
            if (characteristic != null && ((characteristic!!.uuid.toString() == ("0000fff6-0000-1000-8000-00805f9b34fb") || characteristic!!.uuid.toString() == ("0000fff4-0000-1000-8000-00805f9b34fb")))
            ) {
                mNotifyCharacteristic = characteristic
            } else {
                return
            }
            if (mNotifyCharacteristic != null) {
                mNotifyCharacteristic!!.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            }
            if (bluetoothService != null) {
                bluetoothService!!.setCharacteristicNotification(characteristic, true)
            }
        }
    }

    private var mGattUpdateReceiver: BroadcastReceiver? = null
    /*
    * 初始化广播
    *
    * */
    private fun initmGattUpdateReceiver() {
        mGattUpdateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action ?: return
                when (action) {
                    "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_CONNECTED" -> {
                        bleConnected = true
                        LogX.e("--------------------------------------蓝牙连接-----------------------------")
                        // Connecting clears the timeout counter that BLEDisconnected sets to 7,
                        // and restarts the disconnect watchdog one second later.
                        connTimeOutTag = 0
                        openOrCloseRocker(true)
                        mBlcCount = 0
                        mBleDisConHandler.removeCallbacksAndMessages(null)
                        mBleDisConHandler.postDelayed(mBleDisConRun, 1000)
                    }
                    "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_DATA_AVAILABLE" -> {
                        // Any received packet resets mBlcCount, which acts as the no-data counter
                        // for the disconnect watchdog.
                        mBlcCount = 0
                        val data = intent.getByteArrayExtra(
                            "com.dordalix.hbsdrone.BleDevice.ht009.EXTRA_DATA"
                        )
                        // Throws if the broadcast lacks EXTRA_DATA. Only packets longer than 5
                        // bytes mark the HT009 as connected and started; since bleRegisterTime is
                        // reset to 0 each time, the first such packet is enough.
                        if (data!!.size > 5) {
                            bleRegisterTime++
                            if (bleRegisterTime >= 1) {
                                connTimeOutTag = 0
                                drone.commonButtonStatus.isHT009IsConnection = true
                                isBleStart = true
                                bleRegisterTime = 0
                            }
                        }
                        var bleflag = false //正常的蓝牙连接
                        // When the high-frequency link (connectionType 1) reports an HT011A relay,
                        // Bluetooth data is neither displayed nor allowed to switch the rocker
                        // type, so the HT011A keeps control.
                        if (drone.airConnectionStatus.connectionType == 1) { //高频连接
                            val heartBeat = drone.relayHeartBeat
                            if (heartBeat.modelName == "HT011A") {
                                bleflag = true
                                LogX.e("同时连接蓝牙 ht011a")
                            }
                        }

                        if (!bleflag) {
                            if (drone.lifeHandler.isAppInForeground(context)) {
                                app.getBluetoothNotify().displayDataH501M(data)
                            }
                        }

                        if (drone.airConnectionStatus.connectionType == 1 && drone.relayHeartBeat.modelName == "HT011A") {

                        } else {
                            // Rocker type 2 is applied on every data packet otherwise;
                            // BLEDisconnected restores type 1.
                            setRockerType(
                                2
                            )
                        }
                    }
                    "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_SERVICES_DISCOVERED" -> {
                        LogX.e("---------------------------------设置到适配器--------------------")
                        // Discovery clears the repeated-activation flag and runs mBleConnRunnable
                        // immediately, replacing any pending run so it is never queued twice.
                        repetitiveActivationTag = 0 //清除多次重激标识
                        mBleConnHandler.removeCallbacks(mBleConnRunnable)
                        mBleConnHandler.postDelayed(mBleConnRunnable, 0)
                    }
                    "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_DISCONNECTED" -> {
                        LogX.e("蓝牙状态断开------------------------------------------------")
                        BLEDisconnected()
                    }
                }

            }
        }
    }

//---------------ht009--end

    fun bleOption(type: Int) {
        // Type 1 sends aSoundByte, any other value sends tSoundByte. Throws if bluetoothService is
        // null.
        if (type == 1) {
            app.getBluetoothNotify().sendBleInstructH501M(
                characteristic,
                bluetoothService!!, aSoundByte
            )
        } else {
            app.getBluetoothNotify().sendBleInstructH501M(
                characteristic,
                bluetoothService!!, tSoundByte
            )
        }
    }

    private fun setCompassCalibration(status: Int) {
        // The status is stored before any early return so it is kept even when the compass view
        // absorbs the update.
        calibrationStatus = status //记录当前的校准状态
        val isApp =
            isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra501M.H501MActivity")
        val isFirst =
            PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_207s_START", 0)
                .equals(0)

        // Status 1 means calibration succeeded: the pending calibration runnable is cancelled and
        // the layout hidden, whatever the foreground or first-start state.
        if (status == 1) {
            isShowCalibration = false
            calibHandler.removeCallbacks(calibRunnable) //校准成功 移除掉线程

            dismissCalibration() //隐藏校准布局
            commNotify(
                context.getString(R.string.alretra_calibration_success),
                1000
            )
        }
        // Further handling runs only after the first start, counted when the saved flag is
        // nonzero, and only while H501MActivity is the top task.
        if (!isFirst && isApp) { //*仅在app内*
            // If the compass is already showing, it is updated in place and the runnable is not
            // reposted.
            if (isShowCalibration) {
                if (calibrationCompass != null && calibrationCompass!!.isShowing) {
                    if (status == 1) {
                        dismissCalibration()
                    } else {//如果布局正在展示,更新校准指南针的校准状态 让页面跟着变化
                        calibrationCompass!!.setCalibrationTag(status)
                    }
                    return
                }
            }
            if (status != 1) {
                // Any non-success status posts the calibration runnable at once to show the
                // calibration prompt.
                calibHandler.postDelayed(calibRunnable, 0)
            }
        }
    }

    internal var isShowCalibration = false //通过返回记录是否的确需要校准
    internal var calibrationStatus = 0
    internal var calibrationCompass: H501MCalibrationCompass? = null
    /************************需要放平  */
    private var horizontalTime: Int = 0 //需要放平 延时发送水平校准的时间控制

    //用于断开连接的倒计时，如果长时间没有数据就进行断开连接操作
    private var connTimeOutTag = 0
    /**
     * The dialog is built only once; while horizontalDialog is non-null, further calls do nothing.
     * Confirm dismisses it without clearing the field, so it is not shown again until Cancel nulls
     * it.
     */
    private fun showHorizontalDialog() {
        if (null == horizontalDialog) {
            horizontalDialog = H501MCommonDialog(
                context, context.getString(
                    R.string.alretra_501_need_horizontal_dialog_title
                ), context.getString(
                    R.string.alretra_501_need_horizontal_dialog_message
                ), context.getResources().getString(
                    R.string.alretra_hy007_calibration
                ), context.getResources().getString(
                    R.string.cancel
                ),
                0, 0
            )
            horizontalDialog?.show(context as H501MActivity)
            if (null != horizontalDialog) {
                horizontalDialog!!.setClicklistener(object :
                    H501MCommonDialog.OnCommonClickListenerInterface {
                    override fun doConfirm() {
                        showWaiting(
                            true,
                            app.getString(R.string.alretra_progress_wait_text)
                        )
                        // The timer is reset before calibration type 2 is requested, and the
                        // follow-up runnable is restarted 10 ms later so only one chain runs.
                        horizontalTime = 0
                        callCalibration(2)
                        horizontalDialog?.dismiss()
                        canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable)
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
    }

    private fun showWaiting(show: Boolean, textStr: String) {
        view.showWaitDialogLay(show, textStr)
    }

    private var repetitiveActivationTag = 0
    /**
     * All connection flags are cleared first so incoming code sees the link as down before the UI
     * is changed.
     */
    private fun BLEDisconnected() {
        bleConnected = false
        drone.commonButtonStatus.isHT009IsConnection = false
        app.getBluetoothNotify().setDataValid(false)
        app.getBluetoothNotify().setReceiveMsg(false)
        app.getBluetoothNotify().receiveTimeNotify = false
        mBleConnHandler.removeCallbacks(mBleConnRunnable)
        LogX.e( "蓝牙断开")
        if (drone.airConnectionStatus.connectionType == 1) { //高频连接
            if (drone.relayHeartBeat.modelName == "HT011A") { //ht011a的话什么也不做

            } else {
                setRockerType(
                    1
                )
            }
        } else { //非高频的也改变遥杆状态
            setRockerType(
                1
            )
        }
        openOrCloseRocker(true)
        // Sets the timeout counter to 7, which a new connection clears back to 0, and stops the
        // disconnect watchdog.
        connTimeOutTag = 7
        mBleDisConHandler.removeCallbacksAndMessages(null)
        // The disconnect notice is shown only if data had actually been received since the last
        // connect, and only in the foreground; isBleStart is then cleared so repeated disconnect
        // broadcasts do not notify twice.
        if (isBleStart) { //只有连接过才提示断开
            if (drone.lifeHandler.isAppInForeground(context)) {
                val notify = context.getString(R.string.ht009_bel_dis_connection)
                commNotify(notify, 1000)
            }
        }
        isBleStart = false
        reSetRocke()
    }

    /**************************
     * 判断指定的Activity是否在前台
     */
    private fun isForeground(context: Context?, className: String): Boolean {
        if (context == null || TextUtils.isEmpty(className)) return false
        val mActivityManager =
            AlretraApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the top task is checked, and the ActivityManager comes from the application rather
        // than the context argument, which is used only for the null check.
        val list = mActivityManager.getRunningTasks(1)
        if (list != null && list.size > 0) {
            val cpn = list[0].topActivity
            if (className == cpn.className) return true
        }
        return false
    }


}
