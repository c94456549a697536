package com.dordalix.hbsdrone.alretra501M

import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CommonStatus
import com.bridalor.drone.bean.Joystick
import com.bridalor.drone.bean.RelayHeartBeat
import java.lang.ref.WeakReference

class H501MPresenter(
        private val context: Context,
        private val view: H501MContract.View
) : H501MContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    private val app: AlretraDroneApplication
    private val drone: AlretraDrone
    private var characteristic: BluetoothGattCharacteristic? = null
    private var mNotifyCharacteristic: BluetoothGattCharacteristic? = null
    private var bluetoothService: H501MBluetoothLeService? = null
    private var mMyHandler: MyHandler = MyHandler(context as Activity)
    private var cloudHander: Handler
    private val mUnLockHandler: Handler
    private val mUnLockRunnable: Runnable
    private val mServiceConnection: ServiceConnection
    private lateinit var mGattUpdateReceiver: BroadcastReceiver
    private val connTimeOutHandler: Handler
    private val connTimeOutRunnable: Runnable
    private val mBleConnHandler: Handler
    private val mBleConnRunnable: Runnable
    private val mConnBleHandler: Handler
    private val mConnBleRunnable: Runnable
    private val mSyncBleHandler: Handler
    private val mSyncBleRunnable: Runnable
    private val mBleDisConHandler: Handler
    private val calibHandler: Handler
    private var calibRunnable: Runnable? = null
    private val dealCoudHandler: Handler
    private val autopilotVerHandler: Handler
    private val autopilotVerRunnable: Runnable
    private var maxHeightLimitHander: Handler = MyHandler(context as Activity)
    private var sensorStatusResetHander: Handler = MyHandler(context as Activity)
    private var disConStopRecordHander: Handler = MyHandler(context as Activity)

    private val handlerRetuanBack: Handler = MyHandler(context as Activity)
    private val cancelRBHandler: Handler
    private val cancelRBRunnable: Runnable

    private val waitHandler: Handler
    private val waitRBRunnable: Runnable
    private val unLockHandler: Handler
    private val unLockRunnable: Runnable
    private val mWaypointHandler: Handler
    private val mWaypointRunnable: Runnable
    private val wifiHandler: Handler
    private var isPhotoGraph: Boolean = false
    private val recTimeHandler: Handler
    private val recTimeRunnable: Runnable
    private val sendStopVideoHandler: Handler

    var linePreHandler: Handler = MyHandler(context as Activity)
    private val linePreRunable: Runnable
    var isLinePreing = false//是否显示航线预览图
    var speed = 0f//速度
    var article = 0f//角度
    var distance = 0f//距离
    var dealType: String = ""
    var cutDownHandler: Handler = MyHandler(context as Activity)
    private val cutDownRunable: Runnable


    private var isFirstConnection: Boolean = false
    private var isShowCalibration: Boolean = false

    private val cloudVersionHandler: Handler
    private val cloudVersionRunnable: Runnable
    private var canShowCError: Boolean = false

    private var requestSdStatus = false
    private var firstNoSdcard = false

    /**
     * These are Handler message codes. The three CALIBRATION codes and BLECONN are separate from
     * the WHAT codes used by wifiHandler.
     */
    object MSGWHAT {
        internal var WHAT_112 = 112
        internal var WHAT_115 = 115
        internal var WHAT_118 = 118
        internal var WHAT_128 = 128
        internal var WHAT_129 = 129
        internal var WHAT_130 = 130
        internal var WHAT_134 = 134
        internal var WHAT_137 = 137
        internal var WHAT_138 = 138
        internal var WHAT_139 = 139
        internal var WHAT_140 = 140
        internal var WHAT_142 = 142
        internal var WHAT_143 = 143
        internal var WHAT_144 = 144
        internal var WHAT_145 = 145
        internal var WHAT_146 = 146
        internal var WHAT_BLE_RECONNECT = 147

        internal var CALIBRATION_HORIZONTAL = 131
        internal var CALIBRATION_VERTICAL = 132
        internal var CALIBRATION_OVER = 133

        internal var BLECONN = 2123
    }

    /**
     * Tear-down order is disconnect, then close, then unbind, then clear the reference.
     * unbindService is only called while bluetoothService is non-null, so a second call does
     * nothing and cannot unbind twice.
     */
    private fun removeBle() {
        if (null != bluetoothService) {
            if (bluetoothService != null) {
                bluetoothService!!.disconnect()
            }
            if (bluetoothService != null) {
                bluetoothService!!.close()
            }
            context.unbindService(mServiceConnection)
            bluetoothService = null
        }
        // The GATT characteristics are cleared even when no service was bound, so a later
        // reconnect never reuses stale handles.
        characteristic = null
        mNotifyCharacteristic = null
    }

    init {
        app = context.applicationContext as AlretraDroneApplication

        this.drone = app.alretraDrone


        mUnLockHandler = MyHandler(context as Activity)


        // This re-posts itself every 1000 ms and sends unLockDrone each time for as long as
        // airModeSet reports the lock state. It stops by itself once the drone is unlocked, or
        // when destroy removes it.
        mUnLockRunnable = object : Runnable {

            override fun run() {
                // Removing pending copies first keeps at most one instance of this runnable
                // queued, even if it was posted several times.
                mUnLockHandler.removeCallbacks(this)
                if (drone.airModeSet.isLockState()) {
                    val joystick: Joystick = drone.joystick

                    joystick.unLockDrone()
                    mUnLockHandler.postDelayed(this, 1000)
                }

            }
        }
        connTimeOutHandler = MyHandler(context as Activity)
        connTimeOutRunnable = object : Runnable {
            override fun run() {
                connTimeOutHandler.removeCallbacks(this)
                if (view != null) {
                    view.disconnectBTDevice()
                }
            }
        }


        mBleDisConHandler = MyHandler(context as Activity)


        mServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(
                    componentName: ComponentName,
                    service: IBinder
            ) {
                // onServiceConnected runs on the main thread after bindService succeeds; the
                // binder is cast to the service's LocalBinder, so this connection only works with
                // H501MBluetoothLeService.
                bluetoothService = (service as H501MBluetoothLeService.LocalBinder).service
                if (bluetoothService != null) {
                    // connect is only attempted when initialize() returns false. A true result
                    // from initialize() leaves the device unconnected, and no retry is scheduled.
                    if (!bluetoothService!!.initialize()) {

                        bluetoothService!!.connect(Constants.SELECT_DEVICE_MAC)
                        // The first retry connects to the same Constants.SELECT_DEVICE_MAC two
                        // seconds after the first connect call.
                        mBleConnHandler.postDelayed(mBleConnRunnable, 2000)
                    }


                }
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                bluetoothService = null
            }
        }
        // This handler is assigned after mServiceConnection. That order is fine because the
        // connection's callbacks run later, after init has finished.
        mBleConnHandler = MyHandler(context as Activity)

        mBleConnRunnable = Runnable {
            mBleConnHandler.removeCallbacks(mBleConnRunnable)
            if (bluetoothService != null) {
                bluetoothService!!.connect(Constants.SELECT_DEVICE_MAC)
            }
        }
        mConnBleHandler = MyHandler(context as Activity)

        mConnBleRunnable = Runnable {
            mConnBleHandler.removeCallbacks(mConnBleRunnable)
            if (bluetoothService != null) {
                bluetoothService!!.disconnect()
            }
        }
        mSyncBleHandler = MyHandler(context as Activity)

        // This re-posts itself every 200 ms and does no other work. Once started, it runs until
        // destroy removes it.
        mSyncBleRunnable = object : Runnable {
            override fun run() {
                mSyncBleHandler.postDelayed(this, 200)
            }
        }


        calibHandler = MyHandler(context as Activity)

        calibRunnable = object : Runnable {
            override fun run() {
                calibHandler.removeCallbacks(this)

                if (app.cameraFocus != null) {
                    app.cameraFocus!!.disable()
                }
                view.disMiss()
            }
        }
        dealCoudHandler = MyHandler(context as Activity)

        autopilotVerHandler = MyHandler(context as Activity)

        autopilotVerRunnable = object : Runnable {
            override fun run() {
                autopilotVerHandler.removeCallbacks(this)

            }
        }
        cloudHander = MyHandler(context as Activity)

        mWaypointHandler = MyHandler(context as Activity)

        mWaypointRunnable = object : Runnable {
            override fun run() {
                mWaypointHandler.removeCallbacks(this)
            }
        }
        cancelRBHandler = MyHandler(context as Activity)
        cancelRBRunnable = object : Runnable {
            override fun run() {
                cancelRBHandler.removeCallbacks(this)
            }
        }
        waitHandler = MyHandler(context as Activity)
        waitRBRunnable = object : Runnable {
            override fun run() {
                waitHandler.removeCallbacks(this)
            }
        }
        unLockHandler = MyHandler(context as Activity)
        unLockRunnable = object : Runnable {
            override fun run() {

                unLockHandler.removeCallbacks(this)


            }
        }



        // This is a plain Handler rather than MyHandler. It dispatches on msg.what using the
        // MSGWHAT codes, and each branch handles one step of the camera or reconnect flow.
        wifiHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == MSGWHAT.WHAT_112) {

                    // Dropping queued duplicates makes a burst of WHAT_112 messages produce a
                    // single live-view switch.
                    wifiHandler.removeMessages(MSGWHAT.WHAT_112)

                    if (app.isWIFIConnected) {
                        view.change2LiveViewEdit()
                        // The loading dialog is shown 500 ms after switching to live-view edit,
                        // through the WHAT_142 branch below.
                        wifiHandler.sendEmptyMessageDelayed(MSGWHAT.WHAT_142, 500)
                        commNotify(context.getString(R.string.h_cloud_download), 2000)


                    }
                    if (view != null) {

                        view.dismissLoading()
                    }
                } else if (msg.what == MSGWHAT.WHAT_142) {

                    if (null != view) {
                        view.showSendLoadingDialog()
                    }



                } else if (msg.what == MSGWHAT.WHAT_143) {
                    originalityVideo(false)
                    LogX.e("////发送停止录像！！！！")

                } else if (msg.what == MSGWHAT.WHAT_144) {
                    if (drone.airMode.isOriginalityVideo && !isPhotoGraph) {
                        startPhotoOrVideo()
                    }
                    view.dismissLoading()
                    commNotify(context.getString(R.string.h_picture_record_suc), 2000)

                } else if (msg.what == MSGWHAT.WHAT_145) {
                    // The photo-or-video toggle only runs when the drone is in originality-video
                    // mode and a photo was requested. The flag is then reset so the next WHAT_145
                    // does not toggle again.
                    cancelTimer10()
                    if (drone.airMode.isOriginalityVideo && isPhotoGraph) {

                        startPhotoOrVideo()
                        isPhotoGraph = false
                    }


                } else if (msg.what == MSGWHAT.WHAT_146) {
                    originalityVideo(true)

                } else if (msg.what == MSGWHAT.WHAT_BLE_RECONNECT) {
                    app.stopVideoplayer()
                    mBleConnHandler.removeCallbacks(mBleConnRunnable)
                    disConStopRecordHander.postDelayed(object : Runnable {
                        override fun run() {

                            mBleConnHandler.postDelayed(mBleConnRunnable, 0)
                        }
                    }, 0)
                }
            }
        }
        recTimeHandler = MyHandler(context as Activity)

        // This refreshes the recording time once per second. It never removes itself, so only
        // removeCallbacks in destroy stops it.
        recTimeRunnable = Runnable {
            view.renewRecTime()
            recTimeHandler.postDelayed(recTimeRunnable, 1000)
        }
        sendStopVideoHandler = MyHandler(context as Activity)


        linePreRunable = object : Runnable {
            override fun run() {
                linePreHandler.removeCallbacks(this)
            }
        }

        cutDownRunable = object : Runnable {
            override fun run() {
                cutDownHandler.removeCallbacks(this)
                commNotify(dealType, 1000)
            }
        }
        cloudVersionHandler = MyHandler(context as Activity)

        cloudVersionRunnable = object : Runnable {
            override fun run() {
                cloudVersionHandler.removeCallbacks(this)
                showCloudError()
            }
        }
    }

    /**
     * destroy must run once per presenter. It unregisters mGattUpdateReceiver, which is lateinit,
     * so calling destroy before the receiver is assigned throws
     * UninitializedPropertyAccessException.
     */
    override fun destroy() {

        stopRecordPath()
        removeBle()
        // removeBle has already cleared bluetoothService, so this block only matters if the
        // service is reassigned in between.
        if (bluetoothService != null) {
            context.unbindService(mServiceConnection)
            bluetoothService = null
        }


        val relayHeartBeat: RelayHeartBeat = drone.relayHeartBeat

        // An empty model name marks the relay heartbeat as having no model attached.
        relayHeartBeat.setModelName("")
        dismisDialog()

        mMyHandler.removeCallbacksAndMessages(null)
        if (drone != null && drone.events != null) {
            drone.events.removeDroneListener(this)
        }

        handlerRetuanBack.removeCallbacksAndMessages(null)

        context.unregisterReceiver(mGattUpdateReceiver)
        mBleDisConHandler.removeCallbacksAndMessages(null)

        // All three notify flags are reset so a later presenter starts from a state where no data
        // has been received.
        app.bluetoothNotify.receiveTimeNotify = false
        app.bluetoothNotify.isDataValid = false
        app.bluetoothNotify.isReceiveMsg = false
        val hT009IsConnection = false

        val commonStatus: CommonStatus = drone.commonButtonStatus
        commonStatus.setHT009IsConnection(hT009IsConnection)

        cancelTimer10()
        sendStopVideoHandler.removeCallbacksAndMessages(null)
        wifiHandler.removeCallbacksAndMessages(null)

        app.cameraFocus.disable()

        app.mGuide.disable()

        cancelGuideFocus()

        drone.events.removeDroneListener(this)
        mSyncBleHandler.removeCallbacks(mSyncBleRunnable)
        mConnBleHandler.removeCallbacks(mConnBleRunnable)
        mBleConnHandler.removeCallbacks(mBleConnRunnable)
        disConStopRecordHander.removeCallbacksAndMessages(null)

        connTimeOutHandler.removeCallbacks(connTimeOutRunnable)
        app.stopVideoplayer()


        Constants.UNLOCK_TAG = 0

        // The stored GPS-lost coordinates are reset to 0,0 for the next session.
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LAT, 0f)
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LON, 0f)

        autopilotVerHandler.removeCallbacks(autopilotVerRunnable)
        mWaypointHandler.removeCallbacks(mWaypointRunnable)

        cancelRBHandler.removeCallbacks(cancelRBRunnable)
        waitHandler.removeCallbacks(waitRBRunnable)
        mUnLockHandler.removeCallbacks(mUnLockRunnable)

        calibHandler.removeCallbacks(calibRunnable)
        recTimeHandler.removeCallbacks(recTimeRunnable)
        maxHeightLimitHander.removeCallbacksAndMessages(null)

        cancelTimer10()

        cancelModeTime()

        Constants.ALRETRA_ACTIVITY_EXIT_TAG = 0
        isShowCalibration = false

        drone.events.removeDroneListener(this)
        unLockHandler.removeCallbacks(unLockRunnable)
        isFirstConnection = false
        requestSdStatus = false
        firstNoSdcard = false
        stopTurnBackModeTime()
        sensorStatusResetHander.removeCallbacksAndMessages(null)
        cloudHander.removeCallbacksAndMessages(null)
        dealCoudHandler.removeCallbacksAndMessages(null)
        linePreHandler.removeCallbacksAndMessages(null)

        System.gc()
    }

    /**
     * This is an inner class, so every MyHandler still holds the presenter, which holds the
     * Context, in addition to the weak Activity reference. Every posted runnable must therefore be
     * removed in destroy.
     */
    inner class MyHandler(activity: Activity) : Handler() {
        // 持有弱引用HandlerActivity,GC回收时会被回收掉.
        val mActivityReference: WeakReference<Activity>

        init {
            mActivityReference = WeakReference(activity)
        }

    }

    fun reSetRocke() {

        // Remote model falls back to 2 when the preference has never been written.
        val remoteModel = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "H501M_SETTING_REMOTE_MODEL", 2)
        // Both sticks are centred with 0,0 values, using the stored remote model and the current
        // joystick mode.
        drone.joystick.setRockerRightValue(
            0f,
            0f,
            remoteModel,
            drone.joystick.isJoystickMode
        )
        drone.joystick.setRockerLeftValue(
            0f,
            0f,
            remoteModel,
            drone.joystick.isJoystickMode
        )
    }

    fun closeLeftSelectModeDialog() {
        view.dismissModeDialog()
    }

    override fun sendShowLinePre(article: Float, speed: Float, distance: Float) {

        this.article = article
        this.speed = speed
        this.distance = distance
        isLinePreing = true
        // Posting with a zero delay runs the runnable on a later loop pass rather than inline.
        linePreHandler.postDelayed(linePreRunable, 0)

    }

    override fun reEditLine() {
        isLinePreing = false

    }

    override fun sendShowLineStart() {

        isLinePreing = false
        drone.mavLinkSendMessageh501m.sendShowLineStart()
        dealType = "LineModeStart"
        // After 8 s, cutDownRunable shows dealType as a notification. Posting again before it
        // fires queues a second copy, but each run removes all pending copies.
        cutDownHandler.postDelayed(cutDownRunable, 8000)

    }

    override fun sendShowLineStop() {
        drone.mavLinkSendMessageh501m.sendShowLineStop()
        dealType = "LineModeStop"
        cutDownHandler.postDelayed(cutDownRunable, 8000)


    }

    override fun sendShowLineSuspend() {
        drone.mavLinkSendMessageh501m.sendShowLineSuspend()

    }

    override fun sendShowLineRecover() {
        drone.mavLinkSendMessageh501m.sendShowLineRecover()

    }


    override fun sendRocketStart() {
    }

    override fun sendRocketDistance(distance: Int) {
        val height = distance.toFloat()
        LogX.e("设置高度" + height)
        drone.mavLinkSendMessageh501m.sendRocketDistance(height)
    }

    override fun sendRocketPosition(x: Int, y: Int, x2: Int, y2: Int) {
        LogX.e("设置矩形框        " + x + "   " + y + "    " + x2 + "   " + y2)
        // The rectangle is sent as origin plus size. For example, corners (10,20) and (110,70)
        // give x=10, y=20, width=100, height=50. Because x2 - x.toFloat() subtracts after
        // converting to float, width and height are floats.
        drone.mavLinkSendMessageh501m.sendRocketPosition(
                x.toFloat(),
                y.toFloat(),
                x2 - x.toFloat(),
                y2 - y.toFloat()
        )
    }

    override fun sendRocketStop() {
        LogX.e("一飞冲天结束")
        dealType = "RockeStop"
        // The stop notice is scheduled before the stop command is sent. The order is unlike
        // sendCircleStop, but both end up with an 8 s notice.
        cutDownHandler.postDelayed(cutDownRunable, 8000)
        drone.mavLinkSendMessageh501m.sendRocketStop()
    }

    override fun toSettingCamera() {

    }

    override fun start() {

    }

    override fun sendCircleStart() {

    }

    override fun sendCircleTurn(type: Int) {
        LogX.e("设置环绕拍摄方向" + type)
        drone.mavLinkSendMessageh501m.sendCircleTurn(type)
    }

    override fun sendCirclePosition(x: Int, y: Int, x2: Int, y2: Int) {
        drone.mavLinkSendMessageh501m.sendCirclePosition(
                x.toFloat(),
                y.toFloat(),
                x2 - x.toFloat(),
                y2 - y.toFloat()
        )
    }

    override fun sendCircleStop() {
        dealType = "CircleStop"
        cutDownHandler.postDelayed(cutDownRunable, 8000)
        drone.mavLinkSendMessageh501m.sendCircleStop()
    }

    override fun sendFullSceneryStart() {

    }

    override fun sendFullSceneryStop() {

        drone.mavLinkSendMessageh501m.sendFullSceneryStop()
    }

    override fun sendFullSceneryAngle(angle: Float) {
        drone.mavLinkSendMessageh501m.sendFullScenerySetAngle(angle)
    }

    override fun sendFullScenerySpeed(speed: Float) {
        drone.mavLinkSendMessageh501m.sendFullScenerySetSpeed(speed)
    }

    fun updateLineModeMap(mLat: Double, mLon: Double) {
        view.updateLineModeMap(mLat, mLon)
    }

    fun getClondVesion() {
        val mBat = drone.airBaseParameters
        // Autopilot version is requested only while the cloud version is still empty. If the
        // version is still unknown after 1 s, cloudVersionRunnable reports a cloud error.
        if ("" == mBat.getCloudVersion()) {
            drone.mavLinkSendMessageh501m.sendAutopilotVer()
            cloudVersionHandler.postDelayed(cloudVersionRunnable, 1000)
        }

    }


    private fun showCloudError() {

        // The error is shown at most once per arming: canShowCError is cleared before the
        // notification is shown.
        if (canShowCError) {
            canShowCError = false
            val message = context.getString(R.string.h_cloud_error)
            commNotify(message, 1000)
        }


    }

    private fun originalityVideo(isAdd: Boolean) {
        val currentStatus = drone.sdCardStatus
        // Recording starts only if an SD card is present and the drone is not already recording.
        // In that case the drone is switched to recording mode before the start command is sent.
        if (currentStatus.sdcardStatus) {
            if (!drone.airMode.isRecord) {

                drone.mavLinkSendMessageh501m.sendRecordingMode()
                isPhotoGraph = false
                startPhotoOrVideo()
            }
        }

    }


}
