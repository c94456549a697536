package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Message
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common.EditorTools
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.share.newManager.PhotoManagerActivity
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import com.alretra.drone.h517A.picPre.PicPreviewActivity
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class H117SPresenter : H117SContract.Presenter,
    AlretraDroneInterfaces.OnDroneListener {

    private lateinit var drone: AlretraDrone
    private var isWithFly: Boolean = false
    private var isSurroundFly: Boolean = false
    private var iswayPointFly: Boolean = false
    private lateinit var context: Context
    private lateinit var view: H117SContract.View
    private var isToggleOpen: Boolean = false
    private lateinit var disConnectionTip: String
    private var selectModleShowing: Boolean = false
    private var wifiManager: WifiManager? = null
    private var wifiInfo: WifiInfo? = null
    private var level: Int = 0
    private var isLineModeFly: Boolean = false
    private var mBSSID: String? = null
    private var windowsTag: Int = 0
    private var locationManager: LocationManager? = null
    private lateinit var app: AlretraDroneApplication
    private lateinit var addressIp: String
    private var currentEditorTool: EditorTools? = null
    private var isFullSceneryCam: Boolean = false
    private lateinit var cameraTimeOutHandler: Handler
    private lateinit var cameraTimeOutRunnable: Runnable

    private lateinit var showWaitHandler: Handler
    private lateinit var showWaitRunnable: Runnable
    private var airIsConnection: Boolean = false

    private var isIntoCameraPre: Boolean = false
    private var motorStatus: Int = 0

    private var stoppingRecode: Boolean = false

    private lateinit var airName: String
    private lateinit var mMyHandler: MyHandler
    private var mission: H501MMission? = null
    private var rockType: Int = 0

    private fun wifiInfo() {
        val context = AlretraApplication.getApplication()
        val systemService =
            context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)
        wifiManager = systemService as WifiManager
        wifiInfo = wifiManager!!.connectionInfo
        val ipAddress = wifiManager!!.connectionInfo.ipAddress
        // The IP is read from a second connectionInfo call rather than the wifiInfo held above, so
        // both reads reflect the link at roughly the same moment.
        addressIp = Utils.intToIp(ipAddress)
        mBSSID = wifiInfo?.bssid
        level = wifiInfo!!.rssi
        // The phone's BSSID and MAC are stored on the drone object on every call, before the
        // connection check, so they stay current even while the aircraft is disconnected.
        drone.airPhoneBSSID.phoneBSSID = mBSSID
        drone.airPhoneBSSID.phoneMAC = wifiInfo?.macAddress
        // Before any RSSI bucket is checked, the icon is forced to 0 bars while the aircraft link
        // is down, even if the phone still has a strong Wi-Fi signal.
        if (!drone.airConnectionStatus.isAirConnection) {
            setWifiState(0, mBSSID)
            return
        }
        // Signal bars come from the RSSI in dBm: -55..0 gives 4, -75..-56 gives 3, -85..-76 gives
        // 2 and -100..-86 gives 1. Anything else, such as -101 or a positive reading, falls
        // through to 0. For example, -70 gives 3 bars.
        if (level in -55..0) {
            setWifiState(4, mBSSID)
            return
        }
        if (level < -55 && level >= -75) {
            setWifiState(3, mBSSID)
            return
        }
        if (level < -75 && level >= -85) {
            setWifiState(2, mBSSID)
            return
        }
        if (level < -85 && level >= -100) {
            setWifiState(1, mBSSID)
        } else {
            setWifiState(0, mBSSID)
        }
    }

    private fun setWifiState(signal: Int, ssid: String?) {
        // Over a USB link the Wi-Fi indicator is never updated, so the view keeps whatever state
        // it last had.
        if (drone.airConnectionStatus.isUSBConnect) {
            return
        }
        view.setWifiState(signal, ssid)
    }

    override fun option(tools: EditorTools) {
        // The tool is recorded and the item detail and mission selection are cleared for every
        // option, before the tool-specific branch runs, including NONE and unhandled tools.
        this.currentEditorTool = tools
        view.removeItemDetail()
        mission?.clearSelection()
        when (tools) {
            EditorTools.StartWaypoint -> {
                beginOrCloseWapPoin()
            }
            EditorTools.uploadWaypoint -> {
                sendWayPoint()
            }
            EditorTools.STOP_ALLMODE ->{
                stopAllMode()
            }
            EditorTools.UnLock -> {
                val updateVer = drone.airBaseParameters.autopilotVer
                var ver = 0
                if (updateVer != null && "" != updateVer) {
                    ver = Utils.getNumber(updateVer)
                }
                // This condition can never be true, because no value is both below 10 and above
                // 1000. In practice the lock toggle always runs.
                if (ver < 10 && ver > 1000) {
                    val message = Message()
                    message.what = MSGWHAT.WHAT_150
                    mMyHandler.sendMessage(message)
                } else {
                    setLockClick()
                }

            }
            EditorTools.TRASH -> {
                // When rockType is 2 or 4, the rocker is left untouched by the editing tools. The
                // same guard repeats in the branches below.
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }

            }
            EditorTools.TRASHAll -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
                resetWaypointStatu()
            }
            EditorTools.POLY -> {
                view.isGestureDetection(true)
            }
            EditorTools.LIGHTHOUSE -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
            }
            EditorTools.DRAW -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
                view.isGestureDetection(true)
                setUplaodStatu()
            }
            EditorTools.MARKER -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
            }
            EditorTools.ROCKER -> {
                if (rockType != 2 && rockType != 4) {
                    // isToggleOpen flips only when the rocker may change. With rockType 2 or 4 a
                    // tap is ignored and the toggle state is kept.
                    isToggleOpen = !isToggleOpen
                    openOrCloseRocker(isToggleOpen)
                }
            }
            EditorTools.alretraHead -> {
                setAlretraHead()
            }
            EditorTools.showModeDialog ->{
                if (isLineModeFly){
                    // In line mode, status 1 sends a recover and status 2 sends a suspend. Any
                    // other status does nothing, and the mode panels below are not shown.
                    if (drone.airMode.lineModeBean.status === 1){
                        sendShowLineRecover()
                    }else if (drone.airMode.lineModeBean.status === 2){
                        sendShowLineSuspend()
                    }
                }else{
                    view.hintLeftRightView(true)
                    openOrCloseRocker(true)
                    if (isSurroundFly){
                        view.showSurroundModeView(3)
                    }else if (isWithFly) {
                        view.showFollowModeView(2)
                    }else if (iswayPointFly){
                        view.showWaypointModeView()
                    }
                }
            }
            EditorTools.NONE -> {
                closeAllMenu()
            }
            EditorTools.MODE -> {
                selectModleShowing = !selectModleShowing
                showSelectModle(selectModleShowing)
            }
            EditorTools.PreviewPic -> {
                cameraPreviewPic()
            }
            EditorTools.videoOrPic ->{
                if (!drone.airConnectionStatus.isAirConnection) {
                    noticeTip(
                            disConnectionTip,
                            1,
                            3000
                    )
                    return
                }
                // Camera actions are refused while panorama or delay capture runs, so capture
                // commands do not interleave.
                if (drone.airMode.originalityMode.isFullSceneryCamRunning || drone.airMode.originalityMode.isDelayCamRunning) {
                    val tips = context.resources.getString(R.string.full_scenery_tips3)
                    noticeTip(tips, 1, 3000)
                    return
                }
                // cameraVessionID 1 uses the newer camera command path, and any other value uses
                // the _Old variant.
                if (drone.hCamera.cameraVessionID === 1) {
                    videoOrPic()
                } else {
                    videoOrPic_Old()
                }
            }
            EditorTools.selectPhotoVideo ->{
                if (!drone.airConnectionStatus.isAirConnection) {
                    noticeTip(
                            disConnectionTip,
                            1,
                            3000
                    )
                    return
                }
                if (drone.airMode.originalityMode.isFullSceneryCamRunning || drone.airMode.originalityMode.isDelayCamRunning) {
                    val tips = context.resources.getString(R.string.full_scenery_tips3)
                    noticeTip(tips, 1, 3000)
                    return
                }
                if (airIsBinding()) {
                    if (drone.hCamera.cameraVessionID === 1) {
                        setPhotosOrVideo()
                    } else {
                        setPhotosOrVide_Old()
                    }
                }
            }
            EditorTools.stopDelayMode ->{
                stopDelayMode()
            }
            EditorTools.delayCamSuspend ->{
                pauseDelayMode()
            }
            // Restarting delay mode calls the same pause routine as suspending it.
            EditorTools.restartDelayMode ->{
                pauseDelayMode()
            }
            EditorTools.stopFullSceneryMode ->{
                if (isFullSceneryCam) {
                    stopFullSceneryCam()
                }
            }
            else -> {
            }
        }
    }

    private fun resetWaypointStatu() {
        deleteAllWaypoint()
        setisSendWaypoint(false)
    }

    private fun checkGPSStatus() {
        if (Utils.hasGPSDevice(context)) {
            val systemService = context.applicationContext
                    .getSystemService(Context.LOCATION_SERVICE)
            locationManager = systemService as LocationManager
            if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                val tips = context.resources.getString(R.string.alretra_GPS_dont_opoen)
                noticeTip(tips, 1, 3000)
            }
        } else {
            //没有GPS模块
            val tips = context.resources.getString(R.string.alretra_no_gps_drvier)
            noticeTip(tips, 1, 3000)
        }
    }



    private fun videoOrPic() {
        if (!drone.airMode.isRecord) {
            if (drone.hCamera.cameraMode === 0) {
                changeToRecordMode()
            } else {
                changeToPhotoMode()
            }
        }
    }

    /**
     * Preview is refused unless the aircraft is H117A or H117P. For H117P the air link is also
     * required. For H117A the picture version must pass when connected. Outside USB, motorStatus
     * must be 3. No recording may be running.
     */
    private fun checkCanIntoCameraPre(): Boolean {
        if ("H117P" == airName) {
            if (!drone.airConnectionStatus.isAirConnection) {
                val sting = context.resources.getString(R.string.h_air_disconnected)
                noticeTip(sting, 1, 3000)
                return false
            }
        }
        if ("H117A" == airName || "H117P" == airName) {
        } else {
            return false
        }

        // The version gate is skipped for H117P. For other models it only blocks while the
        // aircraft is connected, so a disconnected H117A with an old version still passes.
        if ("H117P" != airName) {
            if (!Utils.checkPicVersion(drone.airBaseParameters.softwareVersion)) {
                if (airIsConnection) {
                    val zino_setting_tips3 =
                            context.resources.getString(R.string.zino_setting_tips3)
                    noticeTip(zino_setting_tips3, 1, 3000)
                    return false
                }
            }
        }
        if (!drone.airConnectionStatus.isUSBConnect && motorStatus !== 3) {
            val air_is_running = context.resources.getString(R.string.alretra_501_air_is_running)
            noticeTip(air_is_running, 1, 1000)
            return false
        }
        if (drone.airMode.isRecord) {
            val zino_album_tip1 = context.resources.getString(R.string.zino_album_tip1)
            noticeTip(zino_album_tip1, 1, 1000)
            return false
        }
        return true
    }

    private fun cameraPreviewPic() {
        if (checkCanIntoCameraPre()) {
            // Here the model is taken from airSelectMode, while the check above used airName. A
            // mismatch between them chooses the activity independently of the check.
            if ("H117P" == drone.airBaseParameters.airSelectMode) {
                val intent = Intent(context, PicPreviewActivity::class.java)
                context.startActivity(intent)
            } else {
                val intent = Intent()
                intent.setClass(AlretraApplication.getApplication(), PhotoManagerActivity::class.java)
                context.startActivity(intent)
            }
            showSelectModle(false)
            // Entering the preview also closes the mode menu and sets isIntoCameraPre.
            isIntoCameraPre = true
        }
    }

    private fun showWaitingVideo(isShow: Boolean) {
        view.showWaitDialogLay(isShow)
        view.enableCameraPhotosOrVideo(!isShow)
    }

    private fun setIsRecording() {
        if (drone.airMode.isRecord) {
            // When windowsTag is 1, the record timer stays hidden during recording.
            if (windowsTag === 1) {
                view.showRecTime(false)
            } else {
                view.showRecTime(true)
            }
            view.setCameraType(3)
            // While a stop is pending, the timeout and wait dialog stay up until isRecord turns
            // false. The else branch then clears them and shows camera type 2.
            if (!stoppingRecode)
                removeCameraTimeOutHandler()

        } else {
            view.showRecTime(false)
            view.setAlretraCameraRecTime("00:00:00")
            if (drone.hCamera.cameraVessionID === 1) {
                if (drone.hCamera.cameraMode === 1) {
                    view.setCameraType(2)
                } else if (drone.hCamera.cameraMode === 0) {
                    view.setCameraType(1)
                }
            }
            // The reset happens here, after the camera-type mapping above. That puts type 2 last
            // so it wins over the mode-derived type.
            if (stoppingRecode) {
                stoppingRecode = false
                removeCameraTimeOutHandler()
                view.setCameraType(2)
            }
        }
    }

    private fun setPhotosOrVideo() {
        if (drone.hCamera.cameraMode === 0) {
            startPhoto()
        } else {
            startOrStopVideo()
        }
    }

    private fun startPhoto() {
        // Any pending record timeout and wait dialog are cleared before a photo request, even if
        // the camera check then refuses it.
        removeCameraTimeOutHandler()
        if (checkCanUseCamera(0)) {
            drone.mavLinkSendMessageh501m.sendPhotograph()
        }
    }

    private fun photoSound() {
        showWaitingVideo(true)
        // The wait overlay is shown, and showWaitRunnable is posted to run after 100 ms.
        showWaitHandler.postDelayed(showWaitRunnable, 100)
        Utility.playSoundSystemCameraClick(app)
    }

    private fun startRecodVideo() {
        if (checkCanUseCamera(1)) {
            drone.mavLinkSendMessageh501m.sendRecordingBegin()
            Utility.playSound(app, R.raw.recording)
            showCameraProgress()
        } else {
            removeCameraTimeOutHandler()
        }
    }

    private fun showCameraProgress() {
        // Any earlier timeout is cancelled first, so only one 10-second (10000 ms) timeout is
        // pending. When it fires, cameraTimeOutRunnable runs; if the drone confirms before then,
        // removeCameraTimeOutHandler cancels it.
        cameraTimeOutHandler.removeCallbacksAndMessages(null)
        showWaitingVideo(true)
        cameraTimeOutHandler.postDelayed(cameraTimeOutRunnable, 10000)
    }

    private fun startOrStopVideo() {
        if (drone.airMode.isRecord) {
            endRecodVideo()
        } else {
            startRecodVideo()
        }
    }

    private fun endRecodVideo() {
        // A stop is ignored while recTime is under 4, so recordings shorter than about 4 units
        // cannot be ended. stoppingRecode stays false in that case.
        if (drone.sdCardStatus.recTime < 4) {
            LogX.e("video 录像时间太短 " + drone.sdCardStatus.recTime)
            return
        }
        // stoppingRecode must be set before the stop command goes out. That way the next status
        // update with isRecord false is taken as this stop completing.
        stoppingRecode = true
        showCameraProgress()
        drone.mavLinkSendMessageh501m.sendRecordingStop()
        Utility.playSound(app, R.raw.recording)
    }

    private fun removeCameraTimeOutHandler() {
        this.cameraTimeOutHandler.removeCallbacksAndMessages(null)
        showWaitingVideo(false)
    }
}
