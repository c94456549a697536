package com.dordalix.hbsdrone.alretra117S

import android.bluetooth.BluetoothGattCharacteristic
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ServiceConnection
import android.os.Handler
import com.dordalix.hbsdrone.BleDevice.ht009.H501MBluetoothLeService
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.CheckSDCardDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class H117SPresenter : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    private var appRunning = false

    private lateinit var context: Context
    private lateinit var view: H117SContract.View
    private lateinit var drone: AlretraDrone
    private lateinit var app: AlretraDroneApplication
    /*
	 * 统一消息处理，每一个类都有自己的myhander，不干扰
	 * */
    private lateinit var mMyHandler: MyHandler
    private var isZH = false
    private lateinit var cloudHander: Handler
    /*
	 * 二次开锁时需要用到
	 * */
    private lateinit var mUnLockHandler: Handler
    private lateinit var mUnLockRunnable: Runnable
    private var isRecordPathTag = false
    private var bluetoothService: H501MBluetoothLeService? = null
    private lateinit var mGattUpdateReceiver: BroadcastReceiver
    private var mNotifyCharacteristic: BluetoothGattCharacteristic? = null
    private var characteristic: BluetoothGattCharacteristic? = null

    /**
     * 计时看是否调用
     */
    private lateinit var connTimeOutHandler: Handler
    private lateinit var connTimeOutRunnable: Runnable

    /**
     * 检测sd卡的时候使用时候使用了dialog,请注意及时关闭
     */
    private var mCheckSDCardDialog: CheckSDCardDialog? = null
    /**
     * 请求SD卡状态的来源：1 拍照，2 录像
     */
    private var requestingSDC:Int = 0

    private var needFormatSDCardTag = false
    private var firstNoSdcard = false

    /**
     * 检测到禁售的电池
     * 是否是不合法的
     */
    private var checkingIllegalBattery = false

    /*
	 * 蓝牙连接，判断意外连接成功后断开
	 * */
    private lateinit var mServiceConnection: ServiceConnection
    private lateinit var mBleConnHandler: Handler
    private lateinit var mBleConnRunnable: Runnable
    private lateinit var mConnBleHandler: Handler
    private lateinit var mConnBleRunnable: Runnable
    private lateinit var mSyncBleHandler: Handler
    private lateinit var mSyncBleRunnable: Runnable
    /*
	 * 断开蓝牙的handler
	 * */
    private lateinit var mBleDisConHandler: Handler
    private lateinit var calibHandler: Handler
    private var calibRunnable: Runnable? = null

    private var isShowCalibration = false
    private lateinit var needUpdateFKHandler: Handler
    private lateinit var stopRelaySetClodHandler: Handler
    private lateinit var autopilotVerHandler: Handler
    private lateinit var autopilotVerRunnable: Runnable
    private lateinit var maxHeightLimitHander: Handler

    private lateinit var sensorStatusResetHander: Handler
    private lateinit var changeRecordACkStartHandler: Handler
    private lateinit var disConStopRecordHander: Handler
    private lateinit var handlerRetuanBack: Handler

    /**
     * 取消返航
     */
    private lateinit var cancelRBHandler: Handler
    private lateinit var cancelRBRunnable: Runnable
    private lateinit var delayStartRCPathHandler: Handler
    private lateinit var delayStopRCPathHandler: Handler

    private lateinit var waitHandler: Handler
    private lateinit var waitRBRunnable: Runnable
    private lateinit var unLockHandler: Handler
    private lateinit var unLockRunnable: Runnable

    /**
     * 航点指令计时看是否调用
     */
    private lateinit var mWaypointHandler: Handler
    private lateinit var mWaypointRunnable: Runnable
    private var yunTaiTimerTag = false
    private lateinit var wifiHandler: Handler
    private var currentCMode_oldV = 1
    private var isFirstConnection = false
    lateinit var linePreHandler: Handler
    private lateinit var linePreRunable: Runnable
    var article = 0f
    var speed = 0f
    var distance = 0f
    var isLinePreing = false
    var circleTurn = 0
    var fullScenerySetAngle = 0f
    var fullScenerySetSpeed = 0f
    private lateinit var dealType:String//判断在哪个界面收到了快收80不作处理只抛出提示
    private lateinit var cutDownHandler:Handler
    private lateinit var cutDownRunable:Runnable

    /*
    **切换设置时间
    */
    private lateinit var sendSpeedSetHandler:Handler

    private lateinit var USBConHandler:Handler

    private lateinit var getDCRadioHandler:Handler

    /**
     * Returns true only when the card status and free space allow capture. A visible SD card
     * dialog blocks every request, so a second prompt is never stacked on the first.
     */
    private fun checkCanUseCamera(type: Int): Boolean {
        if (null != mCheckSDCardDialog ) {
            if (mCheckSDCardDialog!!.isShowing()) {
                return false
            }
        }
        // 检查 相机是否可以使用
        if (type == 0) {
            // Status codes 0, 5, 6 and 7 let capture go ahead; any other status falls through to
            // the format/status check at the end. Code 7 is let in here but is always refused by
            // the free-space check below.
            if (drone.sdCardStatus.sdStatus == 5 || drone.sdCardStatus.sdStatus == 0 || drone.sdCardStatus.sdStatus == 6 || drone.sdCardStatus.sdStatus == 7) {
                // Capture needs more than 420 units of free space on the card. Status 7 is refused
                // even when there is enough space, so it always ends in the "card full" tip and
                // sound.
                if (drone.sdCardStatus.sd_surplus > 420 && drone.sdCardStatus.sdStatus != 7) {
                    return true
                }
                val noSDcardOrFull: String = context.getResources().getString(R.string.download_error_sdcard_not_free)
                noticeTip(noSDcardOrFull, 1, 3000)
                if (isZH) {
                    Utility.playSound(app, R.raw.s_memorycard_full_cn)
                } else {
                    Utility.playSound(app, R.raw.s_memorycard_full_en)
                }
                return false
            }
        } else {
            // The record path is stricter than type 0: only statuses 0, 6 and 7 go on to the space
            // check. Status 5, which photo mode accepts, is sent to the status check here.
            if (drone.sdCardStatus.sdStatus != 0 && drone.sdCardStatus.sdStatus != 6 && drone.sdCardStatus.sdStatus != 7) {
                needFormatSDCardTag = false
                // The card status prompt is only shown for camera version 1; other cameras just
                // get a refusal with no tip.
                if (drone.hCamera.cameraVessionID == 1) {
                    sdCarStatusCheck(drone.sdCardStatus.sdStatus)
                }
                return false
            }
            if (drone.sdCardStatus.sd_surplus > 420 && drone.sdCardStatus.sdStatus != 7) {
                return true
            }
            val noSDcardOrFull: String = context.getResources().getString(R.string.download_error_sdcard_not_free)
            noticeTip(noSDcardOrFull, 1, 3000)
            if (isZH) {
                Utility.playSound(app, R.raw.s_memorycard_full_cn)
            } else {
                Utility.playSound(app, R.raw.s_memorycard_full_en)
            }
            return false
        }
        // Reached only for type 0 with a status outside 0/5/6/7. As in the record path, the format
        // flag is cleared before the status is checked.
        needFormatSDCardTag = false
        if (drone.hCamera.cameraVessionID == 1) {
            sdCarStatusCheck(drone.sdCardStatus.sdStatus)
        }
        return false
    }

    /**
     * 切换拍照/录像
     */
    private fun videoOrPic_Old() {
        // The mode cannot be switched while recording; the call is ignored without any tip.
        if (!drone.airMode.isRecord) {
            if (currentCMode_oldV == 1) {
                currentCMode_oldV = 2
                view.setCameraType(2)
                changeToRecordMode()
            } else {
                currentCMode_oldV = 1
                view.setCameraType(1)
                changeToPhotoMode()
            }
        }
    }

    private fun changeToRecordMode() {
        drone.mavLinkSendMessageh501m.sendRecordingMode()
    }

    private fun changeToPhotoMode() {
        drone.mavLinkSendMessageh501m.sendPhotographMode()
    }

    // take photos OR video
    private fun setPhotosOrVide_Old() {
        showCameraProgress()
        // The SD card request is asynchronous. requestingSDC records whether the reply should lead
        // to a photo (1) or to starting a recording (2).
        if (currentCMode_oldV == 1) {
            requestingSDC = 1
            drone.mavLinkSendMessageh501m.sendSDCardRequestd()
        } else if (currentCMode_oldV == 2) {
            if (!drone.airMode.isRecord) {
                requestingSDC = 2
                drone.mavLinkSendMessageh501m.sendSDCardRequestd()
            } else {
                endRecodVideo()
            }
        }
    }

    /**
     * 错误信息提示窗
     */
    fun noticeTip(tipContent: String, tipType: Int, tipShowTime: Int) {
        view.commNiticeMessage(tipContent, tipType, tipShowTime)
    }

    private fun stopRecordPath() {
        if (isRecordPathTag) {
            isRecordPathTag = false
            app.getMTrackUtil().startOrStopRecordingTrack(false)
        }
    }

    /**
     * Teardown stops everything a delayed callback could touch, so nothing fires after the
     * presenter is gone. appRunning is cleared first so any callback already running can see that
     * shutdown has begun.
     */
    override fun destroy() {
// 释放资源
        appRunning = false
        checkingIllegalBattery = false
        getDCRadioHandler.removeCallbacksAndMessages(null)
        USBConHandler.removeCallbacksAndMessages(null)
        delayStartRCPathHandler.removeCallbacksAndMessages(null)
        delayStopRCPathHandler.removeCallbacksAndMessages(null)
        sendSpeedSetHandler.removeCallbacksAndMessages(null)
        // The track is stopped while the app object is still usable, so recording cannot outlive
        // the screen.
        stopRecordPath()
        removeBle()
        // removeBle() already unbinds the service and clears bluetoothService, so this branch only
        // runs if the reference was set again in between. This avoids unbinding twice.
        if (bluetoothService != null) {
            context.unbindService(mServiceConnection)
            bluetoothService = null
        }
        dismisDialog()
        mMyHandler.removeCallbacksAndMessages(null)
        if (null != drone.events ) {
            drone.events.removeDroneListener(this)
        }
        handlerRetuanBack.removeCallbacksAndMessages(null)
        // unregisterReceiver throws if the receiver was never registered. destroy must therefore
        // only run after the receiver has been registered.
        context.unregisterReceiver(mGattUpdateReceiver)
        mBleDisConHandler.removeCallbacksAndMessages(null)
        app.bluetoothNotify.receiveTimeNotify = false
        app.bluetoothNotify.isDataValid = false
        app.bluetoothNotify.receiveMsg = false
        drone.commonButtonStatus.setHT009IsConnection(false)
        removeCameraTimeOutHandler()
        wifiHandler.removeCallbacksAndMessages(null)
        app.getCameraFocus().disable()
        app.getMGuide().disable()
        cancelGuideFocus()
        drone.events.removeDroneListener(this)
        mSyncBleHandler.removeCallbacks(mSyncBleRunnable)
        mConnBleHandler.removeCallbacks(mConnBleRunnable)
        mBleConnHandler.removeCallbacks(mBleConnRunnable)
        disConStopRecordHander.removeCallbacksAndMessages(null)
        connTimeOutHandler.removeCallbacks(connTimeOutRunnable)
        app.stopVideoplayer()
        Constants.UNLOCK_TAG = 0
        // The saved lost-GPS position is reset to 0,0 so the next session does not reuse this
        // session's coordinates.
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LAT, 0f)
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LON, 0f)
        autopilotVerHandler.removeCallbacks(autopilotVerRunnable)
        mWaypointHandler.removeCallbacks(mWaypointRunnable)
        cancelRBHandler.removeCallbacks(cancelRBRunnable)
        waitHandler.removeCallbacks(waitRBRunnable)
        mUnLockHandler.removeCallbacks(mUnLockRunnable)
        // calibRunnable is nullable, and removeCallbacks with null does nothing, so calling this
        // is harmless when no calibration was ever posted.
        calibHandler.removeCallbacks(calibRunnable)
        maxHeightLimitHander.removeCallbacksAndMessages(null)
        cancelModeTime()
        needUpdateFKHandler.removeCallbacksAndMessages(null)
        Constants.ALRETRA_ACTIVITY_EXIT_TAG = 0
        isShowCalibration = false
        drone.events.removeDroneListener(this)
        unLockHandler.removeCallbacks(unLockRunnable)
        isFirstConnection = false
        firstNoSdcard = false
        stopTurnBackModeTime()
        sensorStatusResetHander.removeCallbacksAndMessages(null)
        cloudHander.removeCallbacksAndMessages(null)
        yunTaiTimerTag = false
        linePreHandler.removeCallbacksAndMessages(null)
        changeRecordACkStartHandler.removeCallbacksAndMessages(null)
        stopRelaySetClodHandler.removeCallbacksAndMessages(null)

        System.gc()
    }


    /**
     * 断开蓝牙
     */
    private fun removeBle() {
        if (bluetoothService != null) {
            if (bluetoothService != null) {
                bluetoothService!!.disconnect()
            }
            if (bluetoothService != null) {
                bluetoothService!!.close()
            }
            context.unbindService(mServiceConnection)
            bluetoothService = null
        }
        mNotifyCharacteristic = null
        characteristic = null
    }

    /**
     * Both sticks are set to centre (0,0) using the saved remote model. When no model is stored,
     * model 2 is used.
     */
    fun reSetRocke() {
        val model_key: Int = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "H501M_SETTING_REMOTE_MODEL",
                2)
        drone.joystick.setRockerRightValue(0f, 0f, model_key,
                drone.joystick.isJoystickMode())
        drone.joystick.setRockerLeftValue(0f, 0f, model_key,
                drone.joystick.isJoystickMode())
    }

    fun closeLeftSelectModeDialog() {
        view.dismissModeDialog()
    }


    /**
     * The preview values are stored on the presenter so linePreRunable can read them. A delay of 0
     * runs the preview on the handler's next loop rather than inside this call.
     */
    override fun sendShowLinePre(article: Float, speed: Float, distance: Float) {
        this.article = article
        this.speed = speed
        this.distance = distance
        isLinePreing = true
        linePreHandler.postDelayed(linePreRunable, 0)
    }

    override fun reEditLine() {
        isLinePreing = false
        view.cleanLineModeMap()
    }

    /**
     * dealType records which screen issued the command, so an early reply is only shown as a tip.
     * The 8000 ms countdown then catches the case where no reply ever comes back.
     */
    override fun sendShowLineStart() {
        isLinePreing = false
        drone.mavLinkSendMessageh501m.sendShowLineStart()
        dealType = "LineModeStart"
        cutDownHandler.postDelayed(cutDownRunable,8000)
    }

    override fun sendShowLineStop() {
        drone.mavLinkSendMessageh501m.sendShowLineStop()
        dealType = "LineModeStop"
        cutDownHandler.postDelayed(cutDownRunable,8000)
    }

    override fun sendShowLineSuspend() {
        drone.mavLinkSendMessageh501m.sendShowLineSuspend()
    }

    override fun sendShowLineRecover() {
        drone.mavLinkSendMessageh501m.sendShowLineRecover()
    }

    fun updateLineModeMap(mLat: Double, mLon: Double) {
        view.updateLineModeMap(mLat, mLon)
    }

    override fun sendRocketDistance(distance:Int) {
        drone.mavLinkSendMessageh501m.sendRocketDistance(distance)
    }

    override fun sendRocketStart(distance: Int) {
        drone.mavLinkSendMessageh501m.sendRocketStart(distance)
        dealType = "RockeStart"
        cutDownHandler.postDelayed(cutDownRunable,8000)
    }

    /**
     * The last two arguments are the width and height of the selection box, not a second corner.
     * For example, a box from (10,20) to (110,70) is sent as 10, 20, 100, 50.
     */
    override fun sendRocketPosition(x: Int, y: Int, x2: Int, y2: Int) {
        drone.mavLinkSendMessageh501m.sendRocketPosition((x).toFloat(), (y).toFloat(), x2 - x.toFloat(), y2 - y.toFloat())
    }

    /**
     * Here dealType and the timer are set before the command is sent, so a fast reply already sees
     * "RockeStop".
     */
    override fun sendRocketStop() {
        dealType = "RockeStop"
        cutDownHandler.postDelayed(cutDownRunable,8000)
        drone.mavLinkSendMessageh501m.sendRocketStop()
    }

    /**
     * The turn direction is kept in circleTurn because sendCircleStart sends the last value
     * chosen. Until this is called, that value is 0.
     */
    override fun sendCircleTurn(type:Int) {
        circleTurn = type
        drone.mavLinkSendMessageh501m.sendCircleTurn(type)
    }

    override fun sendCircleStart() {
        dealType = "CircleStart"
        cutDownHandler.postDelayed(cutDownRunable,8000)
        drone.mavLinkSendMessageh501m.sendCircleStart(circleTurn)
    }

    override fun sendCirclePosition(x: Int, y: Int, x2: Int, y2: Int) {
        drone.mavLinkSendMessageh501m.sendCirclePosition((x).toFloat(), (y).toFloat(), x2 - x.toFloat(), y2 - y.toFloat())
    }

    override fun sendCircleStop() {
        dealType = "CircleStop"
        cutDownHandler.postDelayed(cutDownRunable,8000)
        drone.mavLinkSendMessageh501m.sendCircleStop()
    }
}
