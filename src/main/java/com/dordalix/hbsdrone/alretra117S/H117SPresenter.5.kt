package com.dordalix.hbsdrone.alretra117S

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Handler
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.view.setting.pictureSetting.PictureSettingActivity
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.focus.H501MFocusMarker
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.focus.FocusMarkerGoogle
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.util.UUID

class H117SPresenter : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener{
    private var windowsTag = 0
    private var isOpenLeft = false
    private var connTimeOutTag = 0
    private var mission: H501MMission? = null
    private var characteristic: BluetoothGattCharacteristic? = null
    private var mNotifyCharacteristic: BluetoothGattCharacteristic? = null
    private var bluetoothService: H501MBluetoothLeService? = null
    private var gMapCameraFocus: FocusMarkerGoogle? = null
    private var aMapCameraFocus: H501MFocusMarker? = null
    private var currentMode = Constants.H123S_LEARNING_MOD
    private var connectionUUID: String? = null
    private var isSendWaypoint = false
    private var rockType = 1
    private lateinit var context: Context
    private lateinit var app: AlretraDroneApplication
    private lateinit var drone: AlretraDrone
    private lateinit var view: H117SContract.View
    /** 用来标记设备是否连接**/
    private var airIsConnection = false
    /** 天带无头 **/
    private var isHeadMode = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(),
        Constants.H501M_IS_AERIAL_FREE_MODE_SWITCH, true)
    private var airHeadMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(),
        Constants.H501M_AERIAL_MODE_SWITCH, 0)
    private lateinit var mServiceConnection: ServiceConnection
    private lateinit var connTimeOutHandler: Handler
    private lateinit var connTimeOutRunnable: Runnable

    override fun deleteWaypoint(mItems: H501MMissionItem?) {
        setisSendWaypoint(false)
        mission?.removeWaypoint(mItems)
        mission?.clearSelection()
        // Assumes the item and its mission are non-null; the `!!` throws NullPointerException
        // otherwise. When one waypoint or none remains, no line can be drawn, so the polyline is
        // cleared.
        if (mItems?.mission?.items?.size!! <= 1) {
            clearWaypointLine()
        }
    }

    private fun setAlretraHead() {
        if (airISConnection()) {
            if (isHeadMode) {
                // Free-head mode is sent only when the stored aerial mode is 2 or 3 and the
                // aircraft is not detecting. Otherwise a tip is shown for 3000 ms and no
                // instruction goes out.
                if ((airHeadMode == 3 || airHeadMode == 2) && !drone.airBaseParameters.isDetectioning) {
                    drone.alretraSendInstructionAirh501m.sendModeInstruction(
                        AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD,
                        true
                    )
                } else {
                    val enabletooltip =
                        context.resources.getString(R.string.h501m_nohead_disable)
                    noticeTip(enabletooltip, 1, 3000)
                }
            } else {
                // With the head-mode switch off, free-head is sent without checking the aerial
                // mode.
                drone.alretraSendInstructionAirh501m.sendModeInstruction(
                    AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD,
                    true
                )
            }
        }
    }


    override fun onPathFinished(path: List<LatLng>) {
        val button = drone.commonButtonStatus
        button.waypointHistory = false
        //清除历史航线
        app.currentAirline.airline_id = -1
        app.h501mMission.addWaypoints(path)
        // Each waypoint change refreshes the upload status and clears the sent flag, so the
        // mission has to be uploaded again.
        setUplaodStatu()
        setisSendWaypoint(false)
    }

    override fun addOneWayPoint(point: LatLng): H501MMissionItem? {
        val item = mission?.addWaypoint(point)
        setUplaodStatu()
        setisSendWaypoint(false)
        return item
    }

    fun addOneHisWayPoint(point: LatLng, airHeight: Float,rotate:Float,realLatLng: LatLng): H501MMissionItem? {
        val item = mission?.addWaypoint(point, airHeight.toInt(),rotate,realLatLng)
        setUplaodStatu()
        setisSendWaypoint(false)
        return item
    }

    override fun setisSendWaypoint(status: Boolean) {
        isSendWaypoint = status
    }

    override fun dealCalibration(lat: Double, lon: Double) {
        computeDiffer(lat, lon, false)
        setisSendWaypoint(false)
    }

    private fun cancelGuideFocus() {
        // Zero in all four fields means no guide point and no focus point are set.
        app.localLatLon.guideLat = 0.0
        app.localLatLon.guideLon = 0.0
        app.localLatLon.focusLat = 0.0
        app.localLatLon.focusLon = 0.0
    }

    private fun clearWaypointLine() {
        view.clearWaypointLine()
    }

    override fun addFocus(coord: LatLng) {
        setisSendWaypoint(false)
        // The preference defaults to true, so the AMap focus marker is used unless Google Maps was
        // chosen.
        if (PreferenceUtils.getPrefBoolean(
                app,
                "CURRENT_MAP_TYPE_207s",
                true
            )
        ) {
            aMapCameraFocus?.updatePosition(true, 0f, coord)
        } else {
            gMapCameraFocus?.updatePosition(true, 0f, coord.latitude, coord.longitude)
        }

        app.localLatLon.focusLat = coord.latitude
        app.localLatLon.focusLon = coord.longitude
    }

    override fun getAFocusMark(): Marker {
        // Throws unless setAmapcameraFocus was called first.
        return aMapCameraFocus?.focusMarker!!
    }

    override fun getGFocusMark(): com.google.android.gms.maps.model.Marker {
        // Throws unless setGmapcameraFocus was called first.
        return gMapCameraFocus?.focusMarker!!
    }

    override fun setAmapcameraFocus(focusMarker: Marker) {
        aMapCameraFocus = H501MFocusMarker(drone, focusMarker)
    }

    override fun setGmapcameraFocus(focusMarker: com.google.android.gms.maps.model.Marker) {
        gMapCameraFocus = FocusMarkerGoogle(drone, focusMarker)
    }

    override fun switchPlay() {
        // The tag moves between 1 (map) and 2 (camera). Any other value, such as the initial 0,
        // falls to the last branch and opens the camera view.
        if (windowsTag == 1) {
            if (windowsTag == 1) {
                selectPlayCamera()
                windowsTag = 2
            } else {
                selectMap()
                windowsTag = 1
            }
        } else {
            if (windowsTag == 2) {
                selectMap()
                windowsTag = 1
            } else {
                selectPlayCamera()
                windowsTag = 2
            }
        }
    }

    override fun isOpenDrawer() {
        if (!isOpenLeft) {
            isOpenLeft = true
            view.isOpenDrawer(true)
        } else {
            isOpenLeft = false
            view.isOpenDrawer(false)
        }
    }

    /**
     * 初始化
     */
    private fun setupView() {
        // A stored 0 means first launch, so the study guide is shown.
        if (PreferenceUtils.getPrefInt(
                AlretraApplication.getApplication(),
                "ALRETRA_FIRST_207s_START",
                0
            ) == 0
        ) {
            view.showStudy(true)
        } else {
            view.showStudy(false)
        }
    }

    private fun selectMap() {
        view.selectMap()
        setTaggleMode(1)
        view.showSlidingDrawerRight(true)
        Constants.select_mode = 3
    }

    private fun selectPlayCamera() {
        view.selectPlayCamera()
        Constants.select_mode = 2
        setTaggleMode(2)
        view.showSlidingDrawerRight(false) //隐藏右侧滑动抽屉
    }

    private fun setTaggleMode(itemType: Int) {
        // The mode selection bar is hidden before the right fragment is swapped. The fragment
        // receives the current mode as well as the view type.
        showSelectModle(false) //隐藏模式选择栏
        windowsTag = itemType
        if (itemType == 2) { //是右侧是视频
            view.setRightFragment(2, currentMode)
        } else {
            view.setRightFragment(1, currentMode)
        }
    }

    override fun toSettingCamera() {
            // Camera settings are blocked only while the aircraft is connected and reports a
            // camera version other than 1.
            if (drone.hCamera.cameraVessionID != 1 && airIsConnection) {
                val tips = context.resources.getString(R.string.zino_update_tc_tips)
                noticeTip(tips, 1, 3000)
            } else {
                val intent = Intent()
                intent.setClass(context, PictureSettingActivity::class.java)
                context.startActivity(intent)
            }
    }

    fun setRockerType(rockType: Int) {
        view.setRockerType(rockType)
        this.rockType = rockType
    }

    /**
     * 自动连接蓝牙 ht009
     */
    override fun bleautoConnect(type: Int) {
        // Type 1 binds only if a device address was saved earlier. Other types bind if no service
        // is held, and otherwise reconnect through the existing service.
        if (type == 1) {
            if ("" != PreferenceUtils.getPrefString(
                    app,
                    "ALRETRA_HT009_DEVICE_ADDRESS",
                    ""
                )
            ) {
                bleBindService()
            }
        } else {
            if (bluetoothService == null) {
                bleBindService()
            } else {
                connAutoBle()
            }
        }
    }

    /**
     * 绑定蓝牙服务
     */
    private fun bleBindService() {
        // The timeout tag is reset before the timeout runnable is posted, so the runnable starts
        // counting from zero. It is posted 10 ms after the bind starts.
        connTimeOutTag = 0
        connTimeOutHandler.postDelayed(connTimeOutRunnable, 10)
        val bluetoothServiceIntent =
            Intent(context, H501MBluetoothLeService::class.java)
        // bindService returning true means only that the bind was requested. The service object
        // arrives later through mServiceConnection.
        if (context.bindService(bluetoothServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
            LogX.e("---------------绑定成功")
        } else {
            LogX.e("===============绑定失败")
        }
    }

    private fun makeGattUpdateIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_CONNECTED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_DISCONNECTED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_SERVICES_DISCOVERED")
        intentFilter.addAction("com.dordalix.hbsdrone.BleDevice.ht009.ACTION_DATA_AVAILABLE")
        return intentFilter
    }

    /**
     * 连接的相关操作
     */
    private fun connAutoBle() {
        // A UUID reported by the notifier takes priority over the saved address and overwrites it
        // in preferences.
        if ("" != app.bluetoothNotify.bleUUID && null != app.bluetoothNotify.bleUUID) {
            connectionUUID =
                PreferenceUtils.getPrefString(
                    app,
                    "ALRETRA_HT009_DEVICE_ADDRESS",
                    ""
                )
            //如果选中连接的设备与已经连接的设备uuid不一样就，关闭这个连接
            if (connectionUUID != app.bluetoothNotify.bleUUID) {
                if (bluetoothService != null) {
                    bluetoothService?.disconnect()
                    bluetoothService?.close()
                }
            }
            connectionUUID = app.bluetoothNotify.bleUUID
            PreferenceUtils.setPrefString(
                app,
                "ALRETRA_HT009_DEVICE_ADDRESS",
                connectionUUID
            )
            bluetoothService?.connect(connectionUUID)
        } else {
            connectionUUID =
                PreferenceUtils.getPrefString(
                    app,
                    "ALRETRA_HT009_DEVICE_ADDRESS",
                    ""
                )
            // With no reported UUID, a connection is attempted only when an address was saved. An
            // empty string means none.
            if (connectionUUID != "") {
                bluetoothService?.connect(connectionUUID)
            }
        }
        // The receive flags are cleared after every attempt, so stale data is not taken as coming
        // from the new link.
        app.bluetoothNotify.setDataValid(false)
        app.bluetoothNotify.receiveMsg = false
        app.bluetoothNotify.receiveTimeNotify = false
    }

    /**
     * 主要完成 启动ble 模块  作用是往蓝牙模块   写 一个初始数据特征值，采用监听
     */
    fun startBle() {
        // 16-bit UUIDs expanded on the Bluetooth base UUID (0000xxxx-0000-1000-8000-00805f9b34fb).
        val bluetoothGattSer = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        val bluetoothGattSer1 =
            bluetoothService?.bluetoothGatt?.getService(bluetoothGattSer)
        // If the service is missing, characteristic keeps its previous value, which may be null.
        bluetoothGattSer1?.let {
            characteristic =
                it.getCharacteristic(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"))
        }

        if (null != characteristic) { //首先对characteristic进行非空判断 ，如果不空，则进一步判断
            val charaProp =
                characteristic?.properties
            if (characteristic?.uuid.toString() == "0000fff5-0000-1000-8000-00805f9b34fb") {
                characteristic?.value = "s".toByteArray() //这串代码的主要用来向模块中写入数据。
                bluetoothService?.wirteCharacteristic(characteristic)
            } else {
                if (charaProp!! and BluetoothGattCharacteristic.PROPERTY_READ > 0) { //进一步判断 ----读取/写入
                    // Any earlier notify characteristic has its notifications turned off before
                    // the new one is read and written.
                    if (mNotifyCharacteristic != null) { //判断特征值是否为空
                        bluetoothService?.setCharacteristicNotification(
                            mNotifyCharacteristic!!,
                            false
                        )
                        mNotifyCharacteristic = null
                    }
                    bluetoothService?.readCharacteristic(characteristic)
                    // These are the ASCII bytes of the text "0x00", not a single zero byte.
                    characteristic?.value = "0x00".toByteArray()
                    bluetoothService?.wirteCharacteristic(characteristic)
                }
            }
            if (charaProp!! or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                //判断 打开通知：仅对fff6或fff4
                if (characteristic?.uuid.toString() == "0000fff6-0000-1000-8000-00805f9b34fb" ||
                    characteristic?.uuid.toString() == "0000fff4-0000-1000-8000-00805f9b34fb"
                ) {
                    // The characteristic is kept so that its notifications can be turned off on
                    // the next call.
                    mNotifyCharacteristic = characteristic
                    // The value is set to the bytes of the standard enable-notification descriptor
                    // value before notifications are enabled.
                    characteristic?.value =
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    bluetoothService?.setCharacteristicNotification(
                        characteristic,
                        true
                    )
                }
            }
        }
    }

}
