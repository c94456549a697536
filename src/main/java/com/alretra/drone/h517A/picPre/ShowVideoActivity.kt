/*
 * Plays one album video, either as a local file through a MediaPlayer on a SurfaceView when its
 * name contains "_TL", or as a stream from the drone decoded by a native decoder onto a
 * TextureView. Online playback is driven by AlbumAPI commands, and the drone answers through
 * MyHandler messages carrying the position, seek completion and download progress. Downloads,
 * deletes and decoder poll results come back as EventBus events handled in Event on the main
 * thread. CheckPlayThread polls the decoder for the life of the screen, and onDestroy must stop
 * that thread before the decoder is closed.
 */
package com.alretra.drone.h517A.picPre

import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.DeleteTipsDialog
import com.dordalix.hbsdrone.file.fileUtils.PicFileSave
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.dordalix.hbsdrone.newcut.ui.MobileCreateVideoActivity
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.StringUtils
import com.dordalix.hbsdrone.utils.Utils
import com.alretra.drone.h517A.picPre.EvenbusMessage.MessageEvent
import com.alretra.drone.h517A.picPre.bean.PicBean
import com.alretra.drone.h517A.picPre.service.AlbumAPI
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter
import com.alretra.drone.onLineVideo.OnLineDecodeJNI
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as its own listener for file transfer, surface, player, click, seek bar and touch
 * callbacks. The seek bar uses mSseekarListener, and the surfaces use mTextureListenerOne or this
 * class's SurfaceHolder callbacks.
 */
class ShowVideoActivity : BaseActivity(), PicVideoInfoFragment.OnShowFragmentListener, PicFileSave.FileOperateCallback,
    SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    View.OnClickListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
    SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * The order of steps matters here. picBean and fileName must be set before checkDelayCam,
     * which reads fileName. isLocalVideo must be decided before mInitView, so a local video never
     * gets the texture listener that starts streaming.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.hideNavigationBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h_video_show_activity)
        app = application as AlretraDroneApplication
        drone = app?.drone
        EventBus.getDefault().register(this)
        val intent = intent
        // This throws if the intent has no extras or the "picBean" entry is not a PicBean.
        picBean = intent.extras!!.getSerializable("picBean") as PicBean
        LogX.e(picBean.toString())
        // fileName is the thumbnail name cut at its last dot, so "clip_TL.jpg" becomes "clip_TL".
        // It is shown as the title and tested for "_TL".
        fileName = picBean?.thumbnailName?.substring(0, picBean?.thumbnailName?.lastIndexOf(".")!!)
        // The thumbnail stays in tempImg as a placeholder until playLocal runs or the first
        // position message arrives and hides it.
        if (File(picBean!!.thumbnailPath).exists()) {
            Glide.with(this).load(picBean!!.thumbnailPath)
                .apply(Utils.getRequestOptions())
                .into(findViewById<View>(R.id.tempImg) as ImageView)
        }
        checkDelayCam()
        mMyHandler = MyHandler(this)
        // Paired with setOnlinePlaying(false) in onDestroy.
        drone?.airAlbumManager?.airvideoManager?.setOnlinePlaying(true)
        mInitView()
    }

    @Volatile
    private var sleepTime = 10L
    private var drone: AlretraDrone? = null
    private var fullScreen = false
    private var isActive = false
    var confirmDialog: DeleteTipsDialog? = null
    private var picBean: PicBean? = null
    private var app: AlretraDroneApplication? = null
    private var fileName: String? = null
    /**
     * This is the loop condition of CheckPlayThread, and onDestroy clears it.
     */
    @Volatile
    private var onlineShowing = true
    private var gzdThead: CheckPlayThread? = null
    internal var mMyHandler: MyHandler? = null
    /**
     * The message code for mHandler's 500 ms clock tick. MyHandler reuses code 1 for a different
     * meaning, but the two handlers never share messages.
     */
    private var UPDATE_TIME = 1
    /**
     * Set when the user has paused. It is flipped only in clickPause and decides which icon is
     * shown and whether play or pause is sent next.
     */
    private var isPausing = false
    /**
     * Set when Event paused the remote stream in response to a decoder result. CheckPlayThread
     * reads it from its own thread.
     */
    @Volatile
    private var isPausingReceive = false
    /**
     * Set while the user drags the seek bar, so position updates do not move the thumb. Local
     * seeks clear it at once, while online seeks wait for MyHandler message 2.
     */
    private var isChanging = false
    /**
     * Set by the first localPlay, after which playLocal resumes with start() instead of preparing
     * again.
     */
    private var isPrepared = false
    /**
     * Set on DOWNLOAD_SUCCESS and cleared by onLineStart. While it is set, onLineSeek restarts the
     * stream before seeking.
     */
    private var isReserveEnd = false
    private var isLocalVideo = false
    private var isLocalData = false
    private var mPlayer: MediaPlayer? = null
    private var path: String? = null

    /**
     * Builds a new decoder, stores it on the drone so the rest of the class reaches it as
     * drone.onLineJNI, and points it at a Surface over the TextureView's texture. Nothing happens
     * if the texture does not exist yet.
     */
    private fun mInitJNI() {
        if ((findViewById<View>(R.id.surfaceView) as TextureView).surfaceTexture != null) {
            drone!!.onLineJNI = OnLineDecodeJNI()
            drone!!.onLineJNI.setHandel(mMyHandler)
            val mSurface: Surface =
                Surface((findViewById<View>(R.id.surfaceView) as TextureView).surfaceTexture)
            drone!!.onLineJNI.init(mSurface)
            drone!!.onLineJNI.play()
        }
    }

    /**
     * If the full video already exists at detailsPath, the download button is dimmed and disabled.
     * The stream then starts from 0 ms.
     */
    private fun mInitData() {
        if (File(picBean!!.detailsPath).exists()) {
            (findViewById<View>(R.id.downloadLay) as LinearLayout).isEnabled = false
            (findViewById<View>(R.id.downloadLay) as LinearLayout).alpha = 0.3f
        }
        mInitJNI()
        isLocalData = false
        onLineStart(0)
    }

    /**
     * Attached only for online videos, so streaming begins once the TextureView has a texture to
     * draw into.
     */
    private val mTextureListenerOne = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            mInitData()
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        // Returning false leaves releasing the SurfaceTexture to the app rather than the view.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }

    }

    /**
     * The seek bar counts whole seconds up to playTime, and seeks are converted to milliseconds
     * before they are sent. CheckPlayThread is started here for local and online videos alike.
     */
    private fun mInitView() {
        (findViewById<View>(R.id.vTitle) as TextView).text = fileName
        (findViewById<View>(R.id.alretraSeekbar) as SeekBar).max = picBean!!.playTime
        (findViewById<View>(R.id.alretraSeekbar) as SeekBar).setOnSeekBarChangeListener(mSseekarListener)
        if (!isLocalVideo) {
            findViewById<TextureView>(R.id.surfaceView)?.surfaceTextureListener = mTextureListenerOne
        }
        findViewById<TextView>(R.id.alretraCurrenttime)?.text = "00:00"
        findViewById<TextView>(R.id.alretraDuration)?.text =
            CommonTools.secToMinuteSecond(picBean!!.playTime)
        (findViewById<View>(R.id.showinfoLay) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The info fragment is added once and then reused until onShowBackListener removes
                // it and clears this field.
                if (null == infoFragment) {
                    infoFragment = PicVideoInfoFragment()
                    supportFragmentManager.beginTransaction().add(R.id.showfmentC, infoFragment!!).commit()
                }
                infoFragment?.setDetial(
                    fileName, StringUtils.formatDate(picBean?.date!!), "",
                    picBean?.thumbnailPath
                )
            }

        })
        (findViewById<View>(R.id.downloadLay) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Playback is paused before the transfer starts, and isPausing stops a second
                // click from resuming it.
                if (!isPausing) {
                    clickPause()
                }
                downloadVideo()
            }

        })
        (findViewById<View>(R.id.deleteLay) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                confirmDelete()
            }

        })
        (findViewById<View>(R.id.pause) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickPause()
            }

        })
        (findViewById<View>(R.id.vback) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        (findViewById<View>(R.id.surfaceLay) as FrameLayout).setOnClickListener(object : View.OnClickListener {
            // Tapping the video toggles full screen by hiding or showing the title and bottom
            // bars.
            override fun onClick(v: View) {
                if (fullScreen) {
                    fullScreen = false
                    (findViewById<View>(R.id.vBottomLay) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.vTitleLay) as LinearLayout).visibility = View.VISIBLE
                } else {
                    fullScreen = true
                    (findViewById<View>(R.id.vBottomLay) as LinearLayout).visibility = View.GONE
                    (findViewById<View>(R.id.vTitleLay) as LinearLayout).visibility = View.GONE
                }
            }

        })
        gzdThead = CheckPlayThread()
        gzdThead!!.start()
    }

    /**
     * Toggles pause. For local files both branches call playLocal, which chooses pause or start
     * from mPlayer.isPlaying. Online, the command goes both to the drone through AlbumAPI and to
     * the decoder.
     */
    private fun clickPause() {
        if (!isPausing) {
            isPausing = true
            (findViewById<View>(R.id.pause) as ImageView).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.alretra_share_download_process_start
                )
            )
            if (isLocalVideo) {
                playLocal()
            } else {
                onLinePause()
                drone?.onLineJNI?.pause()
            }
        } else {
            isPausing = false
            (findViewById<View>(R.id.pause) as ImageView).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.alretra_share_download_process_stop
                )
            )
            if (isLocalVideo) {
                playLocal()
            } else {
                onLinePlay()
                drone?.onLineJNI?.play()
            }
        }
    }

    /**
     * Events arrive on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        if (messageEvent.type == "DOWNLOAD_SUCCESS") {
            (findViewById<View>(R.id.processLay) as RelativeLayout).visibility = View.GONE
            // Only a download started by this screen gets registered with the media scanner and
            // copied to the public Download folder.
            if (downlading) {
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(File(picBean!!.detailsPath))
                    )
                )
                val ll: File = File(picBean!!.detailsPath)
                MobileCreateVideoActivity.copyPrivateToDownload(
                    AlretraApplication.getApplication(),
                    ll.getAbsolutePath(),
                    ll.getName(),
                    true
                )
                // For a "_TL" video that had to be downloaded first, checkDelayCam skipped
                // playback, so playback starts now that the file exists.
                if (isLocalVideo) {
                    playLocal()
                    PicFileSave.getInstance().setFilename("")
                } else {
                    showToast(getString(R.string.alretra_alretra_home_title_share_download_success))
                }
            }
            downlading = false
            (findViewById<View>(R.id.processLay) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                }

            })
            // Marks the stream as ended so the next seek calls onLineStart first.
            isReserveEnd = true

        } else if (messageEvent.type == "STR_FILE_NOTEXIST") {
            // The drone cannot send the requested video, so no DOWNLOAD_SUCCESS will come to
            // take the overlay down.
            if (downlading) {
                (findViewById<View>(R.id.processLay) as RelativeLayout).visibility = View.GONE
                downlading = false
            }
        } else if (messageEvent.type == "FREMOVED") {
            // Republished with the bean so other subscribers can drop the item before this screen
            // closes.
            EventBus.getDefault().post(MessageEvent(picBean, "PICBEAN_REMOVED"))
            showToast(getString(R.string.h117p_delet_success))
            finish()
        } else if (messageEvent.type == "ONLINEVIDEO_REUSLT") {
            // A result of 1 pauses the remote stream once and shortens polling to 10 ms. A result
            // of 0 sets polling to 100 ms and resumes the stream only if this path paused it.
            if (messageEvent.message == 1 && !isPausingReceive) {
                isPausingReceive = true
                onLinePause()
                sleepTime = 10
            } else if (messageEvent.message == 0) {
                sleepTime = 100
                if (isPausingReceive) {
                    isPausingReceive = false
                    onLinePlay()
                }
            }
        }
    }

    private var infoFragment: PicVideoInfoFragment? = null

    override fun onShowBackListener() {
        if (infoFragment != null) {
            supportFragmentManager.beginTransaction().remove(infoFragment!!).commit()
            infoFragment = null
        }
    }

    private fun showToast(message: String) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.application, message, 1000)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            Utils.hideNavigationBar(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // isActive is only ever set to true, never cleared.
        if (!isActive) {
            isActive = true
        }
    }

    override fun onDestroy() {
        // Stops the 500 ms clock chain and the pending start message first, so no callback touches
        // a released player.
        mHandler.removeCallbacksAndMessages(null)
        drone?.airAlbumManager?.airvideoManager?.setOnlinePlaying(false)
        // Ends the CheckPlayThread loop and waits for it, so the decoder is not used after close.
        onlineShowing = false
        // interrupt ends a sleep early, and join waits until any inputData call in progress
        // returns before close runs below.
        gzdThead?.interrupt()
        gzdThead?.join()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The drone is told to stop streaming before the local decoder is closed.
        onLineStop()
        drone?.onLineJNI?.close()
        if (mPlayer != null) {
            mPlayer!!.release()
            mPlayer = null
        }
        super.onDestroy()
    }

    /**
     * Confirming sends the delete request, but the screen closes only when the FREMOVED event
     * arrives.
     */
    private fun confirmDelete() {
        confirmDialog = DeleteTipsDialog(
            this,
            resources.getString(R.string.title_alert),
            getString(R.string.alretra_501_video_corp_delet_file), resources.getString(R.string.ok),
            resources.getString(
                R.string.cancel
            ),
            0
        )
        confirmDialog?.show(this)
        confirmDialog?.setClicklistener(object : DeleteTipsDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                deletePicVideo()
                confirmDialog?.dismiss()
            }

            override fun doCancel() {

                confirmDialog?.dismiss()
            }

        })
    }

    /**
     * Converts bytes received into a percentage of the file size. For example, 512000 of 2048000
     * bytes gives 25.0, shown as "25%". A null or zero size returns early, so there is no division
     * by zero. The text goes to MyHandler as message 101 so the view is updated on its looper.
     */
    override fun process(receiverLength: Long) {
        if (picBean?.getfSize() == null || picBean?.getfSize() == 0) {
            return
        }
        // The Double division keeps the fraction before it is truncated by toInt.
        val pro = receiverLength / picBean!!.getfSize().toDouble() * 100
        val m = android.os.Message()
        m.obj = "${pro.toInt()}%"
        m.what = 101
        mMyHandler?.sendMessage(m)
    }

    override fun onSuccess() {
    }

    override fun onFailed(error: String?) {
    }

    private fun deletePicVideo() {
        // This uses the same request as downloadVideo, but the TRANS_TYPE_FRMOV transfer type asks
        // for removal instead of data.
        AlbumAPI.instance.reqPicDatasList(
            picBean?.serviceName!!,
            PicFileParameter.FILETYPE.FILE_VIDEO.getValue(),
            PicFileParameter.TRANSTYPE.TRANS_TYPE_FRMOV.getValue(),
            shortArrayOf(0)
        )
    }

    private fun onLineStart(milseconds: Int) {
        isReserveEnd = false
        AlbumAPI.instance.onLineStart(picBean?.serviceName!!, milseconds)
    }

    private fun onLinePlay() {
        AlbumAPI.instance.onLinePlay(picBean?.serviceName!!)
    }

    private fun onLinePause() {
        AlbumAPI.instance.onLinePause(picBean?.serviceName!!)
    }

    /**
     * A stream that has ended is restarted at the target first. A user pause is undone through
     * clickPause, which also resumes the decoder, so the seek is followed by playback.
     */
    private fun onLineSeek(milseconds: Int) {
        if (isReserveEnd) {
            onLineStart(milseconds)
        }
        if (isPausing) {
            clickPause()
        }
        AlbumAPI.instance.onLineSeek(picBean?.serviceName!!, milseconds)
    }

    private fun onLineStop() {
        AlbumAPI.instance.onLineStop(picBean?.serviceName!!)
    }

    var downlading = false
    var savePath = ""

    /**
     * The save path and this callback are registered with PicFileSave before the data request is
     * sent. The overlay is hidden again by DOWNLOAD_SUCCESS, or by STR_FILE_NOTEXIST while
     * downlading is true.
     */
    private fun downloadVideo() {
        (findViewById<View>(R.id.processLay) as RelativeLayout).visibility = View.VISIBLE
        downlading = true
        savePath = PicFileParameter.filePath_video + picBean?.detailsName
        PicFileSave.getInstance().setFilename(savePath)
        PicFileSave.getInstance().setFileOperateCallback(this)
        AlbumAPI.instance.reqPicDatasList(
            picBean?.serviceName!!,
            PicFileParameter.FILETYPE.FILE_VIDEO.getValue(),
            PicFileParameter.TRANSTYPE.TRANS_TYPE_FDATA.getValue(),
            shortArrayOf(0)
        )
    }

    private fun checkDelayCam() {
        // Names containing "_TL" use local playback. An existing file starts playing after 1000
        // ms, and a missing one is downloaded first, with Event starting playback when it arrives.
        if (fileName!!.contains("_TL")) {
            localVideoInit()
            isLocalVideo = true
            path = picBean?.detailsPath
            if (File(picBean!!.detailsPath).exists()) {
                initPlayer(1)
                // 20: start local playback
                mHandler.sendEmptyMessageDelayed(20, 1000)
            } else {
                initPlayer(2)
                downloadVideo()
            }
        }
    }

    private fun localVideoInit() {
        (findViewById<View>(R.id.localSurfaceView) as SurfaceView).visibility = View.VISIBLE
        (findViewById<View>(R.id.surfaceLay) as FrameLayout).visibility = View.GONE
    }

    private fun initPlayer(type: Int) {
        // keepScreenOn stops the display from sleeping while the local surface is shown.
        mPlayer = MediaPlayer()
        (findViewById<View>(R.id.localSurfaceView) as SurfaceView).holder.setKeepScreenOn(true)
        (findViewById<View>(R.id.localSurfaceView) as SurfaceView).holder.addCallback(this)
    }

    /**
     * The player is reset and prepared for the first start; resuming after a pause is handled in
     * playLocal. prepare() blocks the main thread while the file is opened.
     */
    private fun localPlay() {
        if (null != mPlayer) {
            mPlayer!!.reset()
        }
        mPlayer?.setDataSource(path)
        mPlayer?.setDisplay((findViewById<View>(R.id.localSurfaceView) as SurfaceView).holder)
        mPlayer?.prepare()
        isPrepared = true
        mPlayer?.start()
        mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500)
    }

    /**
     * Handles three cases. A playing player is paused and its clock stopped, a prepared one is
     * resumed, and an unprepared one is set up by localPlay.
     */
    private fun playLocal() {
        (findViewById<View>(R.id.tempImg) as ImageView).visibility = View.GONE
        if (null == mPlayer) {
            return
        }
        if (mPlayer!!.isPlaying) {
            mPlayer!!.pause()
            mHandler.removeMessages(UPDATE_TIME)
        } else if (isPrepared) {
            mPlayer!!.start()
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500)
        } else {
            localPlay()
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        LogX.e("surfaceCreated===")
    }

    override fun onPrepared(mp: MediaPlayer) {
        LogX.e("onPrepared===")
    }

    override fun onCompletion(mp: MediaPlayer) {
        try {
            LogX.e("onCompletion===")
        } catch (e: IOException) {
            System.out.println("player初始化失败！")
        }
    }

    private val mSseekarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isChanging = true
        }

        // Progress in seconds becomes milliseconds, so 75 becomes 75000. Local seeks happen only
        // after prepare. Online seeks go to both the drone and the decoder, and showWait(true)
        // stays until MyHandler message 2 calls showWait(false).
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            if (isChanging) {
                val t = seekBar.progress * 1000
                if (isLocalVideo) {
                    if (isPrepared) {
                        mPlayer?.seekTo(t)
                    }
                    isChanging = false
                } else {
                    onLineSeek(t)
                    drone?.onLineJNI?.seek(t)
                    showWait(true)
                }
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (mPlayer != null && fromUser) {
            mPlayer!!.seekTo(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }

    /**
     * This is created during construction on the main thread. The UPDATE_TIME message reposts
     * itself every 500 ms until playLocal pauses or onDestroy clears the queue.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == UPDATE_TIME) {
                updateTime()
                sendEmptyMessageDelayed(UPDATE_TIME, 500)
            } else if (msg.what == 20) {
                playLocal()
            }
        }
    }

    /**
     * Runs until onlineShowing is cleared or the thread is interrupted. Any exception, including
     * the InterruptedException thrown by interrupt during sleep, ends the loop and is only
     * printed.
     */
    inner class CheckPlayThread : Thread() {
        override fun run() {
            try {
                // Stops when onDestroy clears onlineShowing or interrupts the sleep.
                while (onlineShowing) {
                    if (isPausingReceive) {
                        // An empty buffer of length 0 is passed only to read a result. With no
                        // decoder, the result is null.
                        val reusult: Int? = drone?.onLineJNI?.inputData(ByteArray(0), 0)
                        // Posted from this thread and handled on the main thread by Event.
                        EventBus.getDefault().post(MessageEvent(reusult, "ONLINEVIDEO_REUSLT"))
                    }
                    sleep(sleepTime)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSeekComplete(mp: MediaPlayer?) {

    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }

    private fun updateTime() {
        // The position comes in milliseconds and is shown in whole seconds, so 65400 becomes 65
        // for both the label and the seek bar.
        var player = mPlayer ?: return
        findViewById<TextView>(R.id.alretraCurrenttime)?.text =
            CommonTools.secToMinuteSecond(player.currentPosition / 1000)
        findViewById<SeekBar>(R.id.alretraSeekbar)?.progress = player.currentPosition / 1000
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {

    }

    override fun onClick(v: View) {
    }

    inner class MyHandler(activity: Activity) : Handler() {
        override fun handleMessage(msg: Message) {
            // A cleared reference makes every message a no-op.
            if (mActivityReference.get() == null) {
                return
            }
            when (msg.what) {
                // seek finished
                2 -> {
                    isChanging = false
                    showWait(false)
                }
                // online playback position, arg1 in seconds
                1 -> {
                    // The shown position is arg1 plus one second, so an arg1 of 4 shows 5 seconds.
                    // It is written to the label every time, but to the seek bar only while the
                    // user is not dragging it.
                    var time = msg.arg1 + 1
                    findViewById<TextView>(R.id.alretraCurrenttime)?.text = CommonTools.secToMinuteSecond(time)
                    if (!isChanging) {
                        findViewById<SeekBar>(R.id.alretraSeekbar)!!.progress = time
                    }
                    findViewById<ImageView>(R.id.tempImg)!!.visibility = View.GONE
                }
                // download progress text
                101 -> {
                    // msg.obj is the percentage text built in process.
                    findViewById<TextView>(R.id.dProcess)!!.text = msg.obj.toString()
                }
            }
        }

        val mActivityReference: WeakReference<Activity>

        init {
            mActivityReference = WeakReference(activity)
        }
    }
}
