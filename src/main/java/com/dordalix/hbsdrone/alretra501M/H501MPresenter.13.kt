package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.share.newManager.PhotoManagerActivity
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class H501MPresenter : H501MContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    private val context: Context
    private val view: H501MContract.View
    private val drone: AlretraDrone
    private var airName: String? = null
    private val app: AlretraDroneApplication
    private var mission: H501MMission? = null//航点管理
    private var rockType: Int = 0
    private var locationManager: LocationManager? = null
    private var myCountDownTimer10s: MyCountDownTimer10s? = null
    private var windowsTag = 0

    /**
     * Without a GPS device a different notice is shown than when GPS exists but is turned off; the
     * manager is obtained only when a device exists.
     */
    private fun checkGPSStatus() {
        //check GPS status
        if (Utils.hasGPSDevice(context)) {
            locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager//获得LocationManager引用
            // 判断GPS模块是否开启，如果没有则提示
            if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_GPS_dont_opoen), 1500)
            }
        } else {
            commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_no_gps_drvier), 1200)
        }
    }

    private fun videoOrPic() {
        // While the drone is recording the camera mode is never switched; the H501M check does
        // nothing.
        if (drone.airMode.isRecord) {
            // 录像中不切换影像模式
            if ("H501M" == drone.airBaseParameters.airSelectMode) {
            }
        } else {
            // isPhotoGraph toggles, the view type is set and the matching mode command is sent
            // together, so view, flag and drone stay in step: 2 for video, 1 for photo.
            if (isPhotoGraph) {
                view.setCameraType(2)//录像模式
                isPhotoGraph = false
                drone.mavLinkSendMessageh501m.sendRecordingMode()
            } else {
                view.setCameraType(1)//拍照模式
                isPhotoGraph = true
                drone.mavLinkSendMessageh501m.sendPhotographMode()
            }
        }
    }

    /**
     * The zhuapai flags and photoVideoTime are reset before the runnable is posted with no delay,
     * so it starts from a clean state after the SD card request.
     */
    private fun checkSDMemory() {
        drone.mavLinkSendMessageh501m.sendSDCardRequestd()
        zhuapaiplaying = false
        photoVideoTime = 0
        zhuapainoEnoughSDC = false
        zhuapaiRecTimeHandler.postDelayed(zhuapaiRecTimeRunnable, 0)
    }

    //视频
    var playing: Boolean = false
    //SD卡空间是否不足
    var noEnoughSDC: Boolean = false
    var zhuapainoEnoughSDC: Boolean = false
    var zhuapaiplaying: Boolean = false
    private var photoVideoTime: Int = 0
    var forwardRecord: Boolean = false
    private val recTimeRunnable: Runnable
    private val recTimeHandler: Handler
    private var isRecordPathTag: Boolean = false
    //是否处于直线飞行模式
    private var isLineModeFly: Boolean = false
    private var isSurroundFly: Boolean = false
    private var isWithFly: Boolean = false
    private var iswayPointFly: Boolean = false
    //选择模式是否正在显示
    private var selectModleShowing: Boolean = false
    private var currentEditorTool: Common.EditorTools? = null
    var isStoping: Boolean? = null

    private val showWaitRunnable: Runnable
    private val showWaitHandler: Handler
    private val zhuapaiRecTimeRunnable: Runnable
    private val zhuapaiRecTimeHandler: Handler

    private var isToggleOpen = false
    private var isPhotoGraph = false

    //Action
    override fun option(tools: Common.EditorTools) {
        currentEditorTool = tools
        view.removeItemDetail()
        mission?.clearSelection()
        when (tools) {
            Common.EditorTools.NONE -> {
                closeAllMenu()
            }
            Common.EditorTools.alretraHead -> {
                setAlretraHead()
            }
            Common.EditorTools.STOP_ALLMODE//停止
            -> {
                stopAllMode()
            }
            Common.EditorTools.ROCKER//摇杆
            -> {
                // rockType 2 or 4 blocks the rocker toggle, marker, trash and lighthouse tools;
                // DRAW and TRASHAll still run but leave the rocker as it is.
                if (rockType == 2 || rockType == 4) {
                    return
                }
                isToggleOpen = !isToggleOpen
                openOrCloseRocker(isToggleOpen)
            }
            Common.EditorTools.MODE//模式
            -> {
                selectModleShowing = !selectModleShowing
                showSelectModle(selectModleShowing)

            }
            Common.EditorTools.DRAW//开始绘制
            -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
                view.isGestureDetection(true)
                setUplaodStatu()
            }
            Common.EditorTools.MARKER//创建航点
            -> {
                if (rockType == 2 || rockType == 4) {
                    return
                }
                openOrCloseRocker(false)
            }
            Common.EditorTools.POLY
            -> {
                view.isGestureDetection(true)
            }
            Common.EditorTools.TRASH//删除
            -> {
                if (rockType == 2 || rockType == 4) {
                    return
                }
                openOrCloseRocker(false)
            }
            Common.EditorTools.UnLock//解锁
            -> {
                setLockClick()
            }
            Common.EditorTools.TRASHAll//删除航点
            -> {
                if (rockType != 2 && rockType != 4) {
                    openOrCloseRocker(false)
                }
                resetWaypointStatu()
            }
            Common.EditorTools.StartWaypoint//开始航点
            -> {
                beginOrCloseWapPoin()
            }
            Common.EditorTools.uploadWaypoint//发送航点
            -> {
                sendWayPoint()
            }
            Common.EditorTools.LIGHTHOUSE//灯塔
            -> {
                if (rockType == 2 || rockType == 4) {
                    return
                }
                openOrCloseRocker(false)
            }
            Common.EditorTools.PreviewPic//预览照片
            -> {
                // Photo preview opens only for H117A, H211A and Zino-A; any other or null airName
                // does nothing.
                if ("H117A" == airName) {
                    cameraPreviewPic()
                } else if ("H211A" == airName) {
                    cameraPreviewPic()
                } else if ("Zino-A" == airName) {
                    cameraPreviewPic()
                }
            }
            Common.EditorTools.selectPhotoVideo//照片与视频
            -> if (drone.airConnectionStatus.isAirConnection) {
                startPhotoOrVideo()
            } else {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.disconnected), 1000)
            }
            Common.EditorTools.videoOrPic//录像与拍照
            -> if (drone.airConnectionStatus.isAirConnection) {
                videoOrPic()
            } else {
                commNotify(AlretraApplication.getApplication().resources.getString(R.string.disconnected), 1000)
            }
            Common.EditorTools.showModeDialog//显示模式对话框
            -> {
                // In line mode status 1 shows the recover prompt and 2 the suspend prompt; other
                // modes show the side views and open the rocker before showing their mode view.
                if (isLineModeFly) {
                    if (drone.airMode.lineModeBean.status == 1) {
                        sendShowLineRecover()
                    } else if (drone.airMode.lineModeBean.status == 2) {
                        //悬停
                        sendShowLineSuspend()
                    }
                } else {
                    view.hintLeftRightView(true)
                    openOrCloseRocker(true)
                    if (isSurroundFly) {//环绕模式
                        view.showSurroundModeView(3)
                    } else if (isWithFly) { //跟随模式
                        view.showFollowModeView(2)
                    } else if (iswayPointFly) {//航点模式
                        view.showWaypointModeView()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Waypoints are deleted before the sent flag is cleared, so no state says sent while points
     * remain.
     */
    private fun resetWaypointStatu() {
        deleteAllWaypoint()
        setisSendWaypoint(false)
    }

    //===============================================拍照录像======================================================

    private fun startPhoto() {
        // Without an SD card no photo command is sent; the user is told instead and the wait
        // dialog is not shown.
        if (drone.sdCardStatus.isSdcardStatus) {
            showWaitingVideo(true)
            // The wait dialog is shown and showWaitRunnable runs 30 ms later, once the click sound
            // and photo command are under way.
            showWaitHandler.postDelayed(showWaitRunnable, 30)
            Utility.playSoundSystemCameraClick(app)
            drone.mavLinkSendMessageh501m.sendPhotograph()
        } else {
            noSdcardNotifyShow()
        }
    }

    private fun cameraPreviewPic() {
        val intent = Intent()
        intent.setClass(AlretraApplication.getApplication(), PhotoManagerActivity::class.java)
        context.startActivity(intent)
        showSelectModle(false)
    }

    inner class MyCountDownTimer10s
    /**
     * @param millisInFuture    表示以毫秒为单位的倒计时总数
     * 例如 millisInFuture=1000 表示1秒
     * @param countDownInterval 表示间隔 毫秒
     * 例如 countDownInterval=1000 表示每1000ms调用一次onTick()
     */
    (millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            val message = Message()
            val bundle = Bundle()
            bundle.putLong("msg", millisUntilFinished / 1000)
            message.data = bundle
            message.what = 111//倒计时进度更新
            mMyHandler.sendMessage(message)
        }

        override fun onFinish() {

        }
    }

    private fun cancelRecTimeRunnable() {
        photoVideoTime = 0
        recTimeHandler.removeCallbacksAndMessages(null)
        requestSdStatus = false
    }

    /**
     * An SD card request goes out before any check, so the status can arrive while the wait dialog
     * and countdown run; in video mode an uncertified device returns early after that request.
     */
    private fun startPhotoOrVideo() {
        drone.mavLinkSendMessageh501m.sendSDCardRequestd()
        if (isPhotoGraph) {

        } else {
            if (!isEquipmentCertification()) return
        }
        playing = false
        photoVideoTime = 0
        noEnoughSDC = false
        showWaitingVideo(true)
        resetTimeOut10s()
        // Any pending recTimeRunnable is removed before a new post, so repeated taps do not queue
        // several runs.
        recTimeHandler.removeCallbacks(recTimeRunnable)
        recTimeHandler.postDelayed(recTimeRunnable, 10)
    }

    private fun showWaitingVideo(show: Boolean) {
        //显示等待对话框
        view.showWaitDialogLay(show)
        //等待时禁用拍摄按钮
        view.enableCameraPhotosOrVideo(!show)
    }

    private var requestSdStatus = false
    private fun setIsRecording() {
        if (drone.airMode.isRecord) {

            // With windowsTag equal to 1 the recording time is hidden even while recording.
            if (windowsTag == 1) {
                view.showRecTime(false)
            } else {
                view.showRecTime(true)
            }
            view.setCameraType(3)//录像中
            isPhotoGraph = false
            // The countdown is cancelled only on the first report of recording; forwardRecord then
            // stays true, so later reports while recording leave the timer alone.
            if (!forwardRecord) {
                //取消10s计时
                cancelTimer10()
            }
            forwardRecord = true
        } else {
            view.showRecTime(false)
            // When recording ends the countdown is cancelled only if recording had been seen
            // before, then the shown time is reset and the button returns to photo or video type.
            if (forwardRecord) {
                cancelTimer10()
            }

            forwardRecord = false
            view.setAlretraCameraRecTime("00:00:00")
            if (!isPhotoGraph) {
                view.setCameraType(2)
            } else {
                view.setCameraType(1)
            }

        }
    }

    private var sendRequesSDcardStatus = 0
    private fun setPhotosOrVideo() {
        // In photo mode the countdown is cancelled first, so the wait dialog is hidden before
        // startPhoto shows it again for its own short wait.
        if (isPhotoGraph) {
            //取消10s计时
            cancelTimer10()
            startPhoto()
        } else {
            // The drone's isRecord flag decides between stop and start, not a local flag, so a
            // recording started elsewhere is still stopped here.
            if (drone.airMode.isRecord) {
                isStoping = false
                stopVideoTime = 0
                endRecodVideo()
                sendStopVideoCount = 0
                // The stop-video runnable is posted with no delay once the stop command and
                // counters are reset; sendStopVideoCount must be zeroed before the post so the
                // runnable starts counting from zero.
                sendStopVideoHandler.postDelayed(sendStopVideoRunnable, 0)
            } else {
                isStoping = true
                startRecodVideo()
            }
        }
    }

    var sendStopVideoCount = 0

    /**
     * Only every second start of recording sends an extra SD card status request; the counter goes
     * 1, then 2 and back to 0, so the first call after a reset sends none.
     */
    private fun startRecodVideo() {
        sendRequesSDcardStatus++
        if (sendRequesSDcardStatus >= 2) {
            sendRequesSDcardStatus = 0
            drone.mavLinkSendMessageh501m.sendSDCardRequestd()
        }
        drone.mavLinkSendMessageh501m.sendRecordingBegin()
        Utility.playSound(app, R.raw.recording)
    }

    private fun endRecodVideo() {
        drone.mavLinkSendMessageh501m.sendRecordingStop()
        Utility.playSound(app, R.raw.recording)
        drone.mavLinkSendMessageh501m.sendSDCardRequestd()
    }


    /**
     * Cancelling the countdown also clears every pending recTimeHandler callback, resets
     * photoVideoTime and requestSdStatus, and hides the wait dialog, which enables the capture
     * buttons again.
     */
    private fun cancelTimer10() {
        cancelRecTimeRunnable()
        showWaitingVideo(false)
        if (myCountDownTimer10s != null) {
            myCountDownTimer10s!!.cancel()
            // onFinish is called by hand after cancel because a cancelled CountDownTimer does not
            // call it; it is empty here, so this changes nothing yet.
            myCountDownTimer10s!!.onFinish()
            myCountDownTimer10s = null
        }
    }

    /**
     * Any running countdown is cancelled before a new one starts, so only one timer ever posts
     * countdown messages to mMyHandler.
     */
    private fun resetTimeOut10s() {
        if (myCountDownTimer10s != null) {
            myCountDownTimer10s!!.cancel()
            myCountDownTimer10s = null
        }
        // The class is named 10s but counts down 8000 ms with a tick every 1000 ms, so onTick
        // sends message 111 about eight times with 7, 6, 5 … 0 seconds left, since integer
        // division truncates.
        myCountDownTimer10s = MyCountDownTimer10s(8000, 1000)
        myCountDownTimer10s!!.start()
    }

    fun commNotify(message: String, duration: Int) {

        AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), message, duration)
    }

    /**
     * Track recording is stopped only once, because the tag is cleared before the call.
     */
    private fun stopRecordPath() {
        if (isRecordPathTag) {
            isRecordPathTag = false
            app.getMTrackUtil().startOrStopRecordingTrack(false)
        }
    }

    private var stopVideoTime = 0
    private val sendStopVideoHandler: Handler
    private val sendStopVideoRunnable: Runnable

}
