/*
 * Lists the pictures and videos held on the drone in two pager tabs and fetches each item's
 * thumbnail one at a time, then each video's metadata. onCreate links the album API and both UDP
 * sockets to the drone and asks for the image stream to be turned off. Once the stream reports
 * off, it requests the picture list. From then on, main-thread EventBus messages drive the walk: a
 * finished list starts requestThumb, and each success, failure or missing-file reply advances,
 * retries or drops the current item. The shared state is walkView, the per-list counters and
 * delayType, which chooses what the Handler timer mRunnable does when it fires. onDestroy stops
 * both timers, unregisters, hands the listed thumbnail paths to FileUtils.cleanUseless and clears
 * the album.
 */
package com.alretra.drone.h517A.picPre

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.file.fileUtils.PicFileSave
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.share.newManager.ListFragmentPagerAdapter
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.Utils
import com.alretra.drone.h517A.picPre.EvenbusMessage.MessageEvent
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon
import com.alretra.drone.h517A.picPre.bean.PicBean
import com.alretra.drone.h517A.picPre.service.AlbumAPI
import com.alretra.drone.h517A.picPre.service.PicUDPACKSendSocket
import com.alretra.drone.h517A.picPre.service.PicUDPSendSocket
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone

import java.io.File

import kotlinx.android.synthetic.main.activity_pic_preview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PicPreviewActivity : BaseActivity() {
    private var isPicEdit = false
    private var isVideoEdit = false
    /**
     * Count of pictures whose thumbnail step has begun; the picture in flight is at index
     * reqPicCount - 1. For example, after the first requestThumb call on a three-item list it is 1
     * and index 0 is requested.
     */
    private var reqPicCount = 0
    /**
     * Consecutive STR_THUMB_READY or STR_THUMB_ERROR replies for the current item;
     * requestNextThumb resets it, and the third one drops the item.
     */
    private var rqFaileControl = 0
    /**
     * Consecutive STR_FILE_NOTEXIST replies for the current item, counted and reset the same way
     * as rqFaileControl.
     */
    private var noExistControl = 0
    private lateinit var mPagerAdapter: ListFragmentPagerAdapter
    /**
     * 0 while the picture tab is shown, 1 for the video tab; it decides which fragment the toolbar
     * buttons act on and which empty-list toast the timer shows.
     */
    private var currentView = 0
    private var blueColor = 0
    private var whiteColor = 0
    /**
     * Set after the first switch to the video tab, so the video list is requested only once.
     */
    private var hadRequestVideoT = false
    private lateinit var airPicFragment: AirPicFragment
    private lateinit var airVideoFragment: AirVideoFragment

    private lateinit var app: AlretraDroneApplication

    private var drone: AlretraDrone? = null

    /**
     * Pager order: index 0 is the picture fragment and index 1 the video fragment, matching the
     * positions handled in onPageSelected.
     */
    private val mFragments = ArrayList<Fragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.hideNavigationBar(this@PicPreviewActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pic_preview)
        app = application as AlretraDroneApplication
        drone = app.drone
        // Registered before any album request goes out, so replies posted as events reach Event.
        EventBus.getDefault().register(this)
        FileUtils.fileDirExists(PicFileParameter.filePath)
        FileUtils.fileDirExists(PicFileParameter.filePath_big)
        FileUtils.fileDirExists(PicFileParameter.filePath_video)
        waitCanceledOnTouchOutside(false)
        // The album API and both sockets are given the drone here; the !! throws if the
        // application has no drone.
        AlbumAPI.instance.init(drone!!)
        PicUDPSendSocket.getInstance().setDecodeData(drone)
        PicUDPACKSendSocket.getInstance().setPicACKSend(drone)
        // Thumbnail lists are only requested once the drone reports the stream off, either at once
        // below or through rqRunnable's polling.
        AlbumAPI.instance.requestPicStream(PicFileParameter.STREAM_ON_OFF.STREAM_OFF.value)
        blueColor = ContextCompat.getColor(app, R.color.pic_title)
        whiteColor = ContextCompat.getColor(app, R.color.white)
        // With delayType 2, if the wait is still showing after 5 s, mRunnable shows the empty-list
        // toast for the current tab and hides the wait.
        delayType = 2
        mHandler.postDelayed(mRunnable, 5000)
        mInitView()
        // Reset to false in onDestroy.
        TypeCommon.isInAblum = true
        // If the stream is already off, the picture list is requested at once; otherwise
        // rqRunnable checks every 100 ms.
        if (!drone?.airBaseParameters?.isFPVStreamOn!!) {
            LogX.e("\u56fe\u4f20\u672a\u5173\u95ed")
            requestpicThumbList()
        } else {
            rqHandler.postDelayed(rqRunnable, 100)
        }
    }

    /**
     * These stay true while a walk still has items left in that list; they hold back a newly
     * arrived list and keep the 6 s retry timer armed.
     */
    private var requestingPic = false
    private var requestingVideo = false
    /** The list whose thumbnails are being fetched (0 pictures, 1 videos), whichever tab is shown. */
    private var walkView = 0
    /** The other list came in while this list's thumbnails were still being fetched. */
    private var listWaiting = false

    /**
     * Runs on the main thread and dispatches on the message type string, so it shares the counters
     * with the Handler timers without locking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        if (messageEvent.type == "STR_STREAM_ON") {
        } else if (messageEvent.type == "PIC_LIST_TRA_COMPLETE") {
            LogX.e("pic==== \u5f00\u59cb\u83b7\u53d6\u7f29\u7565\u56fe")
            showWait(true)
            // A list that comes in while thumbnails are still being fetched waits for that walk
            // to end, so two walks never share the transfer.
            if (requestingPic || requestingVideo) {
                listWaiting = true
            } else {
                // requestpicThumbList sets dealStatus to 1 and requestVideoThumbList sets it to 2,
                // so subtracting 1 gives walkView 0 for pictures and 1 for videos.
                walkView = drone?.airAlbumManager?.dealStatus!! - 1
                requestThumb()
            }
        } else if (messageEvent.type == "DOWNLOAD_SUCCESS") {
            // The file name is cleared before requestNextThumb also calls transmissionComplete.
            // delayType 0 matches no branch in mRunnable until requestThumb sets it to 3 again.
            PicFileSave.getInstance().setFilename("")
            delayType = 0
            requestNextThumb()
        } else if (messageEvent.type == "STR_THUMB_READY" || messageEvent.type == "STR_THUMB_ERROR") {
            LogX.e("pic==== \u751f\u6210\u5931\u8d25\u6216\u751f\u6210\u5b8c\u6210 \u91cd\u65b0\u8bf7\u6c42\u7f29\u7565\u56fe" + messageEvent.type + " rqFaileControl=" + rqFaileControl)
            delayType = 0
            rqFaileControl++
            if (rqFaileControl >= 3) {
                if (walkView == 0) {
                    // The counter was already advanced in requestThumb, so reqPicCount - 1 is the
                    // item that failed. Removing it shifts later items down by one, so the
                    // counter is stepped back to keep the next requestThumb call on the next item.
                    drone?.airAlbumManager?.airPicManager?.picList?.removeAt(reqPicCount - 1)
                    reqPicCount--
                } else {
                    drone?.airAlbumManager?.airvideoManager?.videoList?.removeAt(reqVideoCount - 1)
                    reqVideoCount--
                }
                requestNextThumb()
            } else {

                // Both indices are passed, and reRequestThumb uses only the one that belongs to
                // walkView. For example, with reqPicCount 4, index 3 is requested again.
                reRequestThumb(reqPicCount - 1, reqVideoCount - 1)
            }
        } else if (messageEvent.type == "STR_FILE_NOTEXIST") {
            LogX.e("pic==== \u6587\u4ef6\u4e0d\u5b58\u5728 noExistControl=$noExistControl")

            // Below three replies nothing is re-sent here; the 6 s timer armed in requestThumb
            // re-requests the item instead.
            noExistControl++
            if (noExistControl >= 3) {
                if (walkView == 0) {
                    // The picture is removed only while index reqPicCount - 1 is still in the
                    // list. For example, with a size of 2 and reqPicCount 3, nothing is removed
                    // and the counter stays.
                    if (drone?.airAlbumManager?.airPicManager?.picList?.size!! > reqPicCount - 1) {
                        drone?.airAlbumManager?.airPicManager?.picList?.removeAt(reqPicCount - 1)
                        reqPicCount--
                    }
                } else {
                    drone?.airAlbumManager?.airvideoManager?.videoList?.removeAt(reqVideoCount - 1)
                    reqVideoCount--
                }
                requestNextThumb()
            }
        } else if (messageEvent.type == "PICBEAN_REMOVED") {
            // The message carries the removed PicBean, and its isPicture flag picks which fragment
            // refreshes its data.
            val picBean = messageEvent.message as PicBean
            if (picBean.isPicture) {
                airPicFragment.picDatasRemove()
            } else {
                airVideoFragment.videoDatasRemove()
            }
        } else if (messageEvent.type == "STR_FILE_SIZE") {
            delayType = 0

            // The reply has the form "FSIZE:<size>;DUR:<duration>". For "FSIZE:1024;DUR:37", infos
            // is ["FSIZE:1024", "37"] and sizes is ["", "1024"], giving duration "37" and fileSize
            // "1024". A part that is absent stays "0".
            val videoInfo = messageEvent.message.toString()
            LogX.e("pic====videoInfo=$videoInfo")
            val infos = videoInfo.split(";DUR:")
            var duration = "0"
            var fileSize = "0"
            if (infos.size > 1)
                duration = infos[1]
            val sizes = infos[0].split("FSIZE:")
            if (sizes.size > 1)
                fileSize = sizes[1]
            // reqVideoInfo - 1 is the video whose metadata was requested last. The next
            // requestVideoInfo call then sends the following request, so replies chain one at a
            // time.
            val bean = drone?.airAlbumManager?.airvideoManager?.videoList!![reqVideoInfo - 1]
            bean.playTime = duration.toInt()
            airVideoFragment.mAdapterNotify(reqVideoInfo - 1, duration, fileSize)
            requestVideoInfo()
        }
    }

    /**
     * Ends the current transfer and resets both retry counters, so the next item gets three fresh
     * attempts, then continues the walk.
     */
    private fun requestNextThumb() {
        PicFileSave.getInstance().transmissionComplete()
        LogX.e("pic==============\u8bf7\u6c42\u4e0b\u4e00\u4e2a")
        noExistControl = 0
        rqFaileControl = 0
        requestThumb()
    }

    private var reqVideoCount = 0
    /**
     * Advances through the list chosen by walkView. An item whose thumbnail file already exists
     * only refreshes its row and recurses, so a run of cached items passes in one call. The first
     * item without a local file is requested, and the walk waits for its reply event. At the end
     * of the picture list, a waiting video list is walked next, otherwise the wait is hidden. At
     * the end of the video list, metadata requests start.
     */
    private fun requestThumb() {
        if (walkView == 0) {
            if (reqPicCount < drone?.airAlbumManager?.airPicManager?.picList!!.size) {
                requestingPic = true
                // The counter moves before the request goes out, so reqPicCount - 1 is the item in
                // flight, as every event branch expects.
                reqPicCount++
                val it = drone?.airAlbumManager?.airPicManager?.picList?.get(reqPicCount - 1)!!
                val thumbnailPath = it.thumbnailPath
                if (!File(thumbnailPath).exists()) {
                    PicFileSave.getInstance().setFilename(thumbnailPath)
                    AlbumAPI.instance.reqPicDatasList(
                            drone?.airAlbumManager?.airPicManager?.picList?.get(reqPicCount - 1)!!.serviceName,
                            PicFileParameter.FILETYPE.FILE_THUMB.value,
                            PicFileParameter.TRANSTYPE.TRANS_TYPE_FDATA.value, shortArrayOf(0))
                    airPicFragment.picDatasUpdate(reqPicCount - 1)
                } else {
                    airPicFragment.picDatasUpdate(reqPicCount - 1)
                    // Recursion depth grows with the number of consecutive items whose thumbnails
                    // are already on disk.
                    requestThumb()
                }
            } else {

                requestingPic = false
                LogX.e("pic===================mRunnable requestThumb")
                // A list that came in meanwhile is walked next.
                if (listWaiting) {
                    listWaiting = false
                    // reqVideoCount is not reset, so the video walk resumes after the last video
                    // it handled.
                    walkView = 1
                    requestThumb()
                } else {
                    showWait(false)
                }
            }
        } else if (walkView == 1) {
            if (reqVideoCount < drone?.airAlbumManager?.airvideoManager?.videoList?.size!!) {
                requestingVideo = true
                reqVideoCount++
                val it = drone?.airAlbumManager?.airvideoManager?.videoList?.get(reqVideoCount - 1)!!
                val thumbnailPath = it.thumbnailPath
                if (!File(thumbnailPath).exists()) {
                    PicFileSave.getInstance().setFilename(thumbnailPath)
                    AlbumAPI.instance.reqPicDatasList(
                            drone?.airAlbumManager?.airvideoManager?.videoList!![reqVideoCount - 1].serviceName,
                            PicFileParameter.FILETYPE.FILE_THUMB.value,
                            PicFileParameter.TRANSTYPE.TRANS_TYPE_FDATA.value, shortArrayOf(0))
                    LogX.e("pic===== reqVideoCount" + (reqVideoCount - 1) + "  ")
                    airVideoFragment.videoDatasUpdate(reqVideoCount - 1)
                } else {
                    airVideoFragment.videoDatasUpdate(reqVideoCount - 1)
                    requestThumb()
                }
            } else {
                // Once all video thumbnails are done, the per-video metadata requests start;
                // picture mode ends the wait. Either first walks a list that came in meanwhile.
                requestingVideo = false
                if (listWaiting) {
                    listWaiting = false
                    walkView = 0
                    requestThumb()
                }
                requestVideoInfo()
            }
        }
        // Clears the pending timer, including the 5 s one from onCreate, before deciding whether
        // to arm a new one.
        mHandler.removeCallbacksAndMessages(null)
        delayType = 3

        // While a walk runs, 6 s with no reply that reaches requestThumb makes mRunnable re-send
        // the in-flight item through reqThumb's counters.
        if (requestingPic || requestingVideo)
            mHandler.postDelayed(mRunnable, 6000)
        LogX.e("pic===================\u5b9a\u65f6\u542f\u52a8")
    }

    /**
     * Re-sends the thumbnail request for one index without moving any counter. A picture index
     * past the end sends nothing, while a video index past the end ends the video walk and starts
     * the metadata requests.
     */
    private fun reRequestThumb(mRreqPicCount: Int, mReqVideoCount: Int) {
        if (walkView == 0) {
            if (mRreqPicCount < drone?.airAlbumManager?.airPicManager?.picList?.size!!) {
                AlbumAPI.instance.reqPicDatasList(
                        drone?.airAlbumManager?.airPicManager?.picList?.get(mRreqPicCount)!!.serviceName,
                        PicFileParameter.FILETYPE.FILE_THUMB.value,
                        PicFileParameter.TRANSTYPE.TRANS_TYPE_FDATA.value, shortArrayOf(0))
            }
        } else if (walkView == 1) {
            LogX.e("video mReqVideoCount=" + mReqVideoCount + "  " +
                    "" + drone?.airAlbumManager?.airvideoManager?.videoList!!.size)
            if (mReqVideoCount < drone?.airAlbumManager?.airvideoManager?.videoList?.size!!) {
                AlbumAPI.instance.reqPicDatasList(
                        drone?.airAlbumManager?.airvideoManager?.videoList!![mReqVideoCount].serviceName,
                        PicFileParameter.FILETYPE.FILE_THUMB.value,
                        PicFileParameter.TRANSTYPE.TRANS_TYPE_FDATA.value, shortArrayOf(0))
            } else {
                requestingVideo = false
                requestVideoInfo()
            }
        }
    }

    /**
     * dealStatus 1 makes the coming PIC_LIST_TRA_COMPLETE start the picture walk (walkView 0).
     */
    private fun requestpicThumbList() {
        showWait(true)
        drone?.airAlbumManager?.dealStatus = 1
        AlbumAPI.instance.requestPicList(195)
    }

    /**
     * dealStatus 2 makes the coming list reply start the video walk (walkView 1), or wait behind a
     * running picture walk.
     */
    private fun requestVideoThumbList() {
        if (!hadRequestVideoT) {
            // While the pictures' thumbnails are still being fetched, their timer is left as it
            // is; the end of that walk ends the wait.
            if (!requestingPic) {
                delayType = 2
                mHandler.postDelayed(mRunnable, 5000)
            }
            showWait(true)
            drone?.airAlbumManager?.dealStatus = 2
            AlbumAPI.instance.requestPicList(196)
        }
    }

    private var reqVideoInfo = 0

    /**
     * Sends one metadata request per call. Each STR_FILE_SIZE reply calls it again until
     * reqVideoInfo reaches the list size, and then the wait is hidden. The counter is never reset,
     * so a later pass only covers entries added past it.
     */
    private fun requestVideoInfo() {
        if (reqVideoInfo < drone?.airAlbumManager?.airvideoManager?.videoList?.size!!) {
            reqVideoInfo++
            AlbumAPI.instance.reqPicDatasList(
                    drone?.airAlbumManager?.airvideoManager?.videoList!![reqVideoInfo - 1].serviceName,
                    PicFileParameter.FILETYPE.FILE_VIDEO.value,
                    PicFileParameter.TRANSTYPE.TRANS_TYPE_FMETA.value, shortArrayOf(0))
            LogX.e("pic===============\u8bf7\u6c42\u65f6\u95f4" + reqVideoInfo + " " +
                    drone?.airAlbumManager?.airvideoManager?.videoList?.size + " " +
                    drone?.airAlbumManager?.airvideoManager?.videoList!![reqVideoInfo - 1].serviceName)
        } else {
            showWait(false)
        }
    }

    var delayType = 1//0,请求数据  1，返回上一页
    /**
     * Built while the activity is constructed on the main thread, so mRunnable runs on the same
     * thread as Event.
     */
    private val mHandler = Handler()
    /**
     * Reads delayType when it runs, not when it was posted: 1 finishes, 2 shows the empty-list
     * toast for the current tab and hides the wait, 3 re-requests the in-flight item, and 0 does
     * nothing. Each run first drops every other pending post on mHandler.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            mHandler.removeCallbacksAndMessages(null)
            if (delayType == 1) {
                finish()
            } else if (delayType == 2) {
                if (currentView == 0) {
                    if (drone?.airAlbumManager?.airPicManager?.picList == null || drone?.airAlbumManager?.airPicManager?.picList?.size!! == 0) {
                        AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), getString(R.string.h_pic_nopic), 1000)
                    }
                } else if (currentView == 1) {
                    if (drone?.airAlbumManager?.airvideoManager?.videoList == null || drone?.airAlbumManager?.airvideoManager?.videoList?.size!! == 0) {
                        AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), getString(R.string.h_pic_novideo), 1000)
                    }
                }
                LogX.e("pic===================mRunnable 5s")
                showWait(false)
            } else if (delayType == 3) {
                reRequestThumb(reqPicCount - 1, reqVideoCount - 1)
                LogX.e("pic===================\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c \u6ca1\u6709\u6570\u636e\u8fd4\u56de")
            }
        }
    }
    /**
     * 图传视频流未关闭时，定时请求关闭图传，关闭后再请求缩略图列表
     */
    private var rqCount = 0

    private val rqHandler = Handler()
    /**
     * While the stream is on, it re-posts itself every 100 ms, and rqCount passing 10 (the 11th
     * poll, about 1.1 s) sends the stream-off request again. Once the stream is off, it requests
     * the picture list and stops.
     */
    private val rqRunnable = object : Runnable {
        override fun run() {
            if (drone?.airBaseParameters?.isFPVStreamOn!!) {
                rqCount++
                if (rqCount > 10) {
                    rqCount = 0
                    AlbumAPI.instance.requestPicStream(PicFileParameter.STREAM_ON_OFF.STREAM_OFF.value)
                }
                rqHandler.postDelayed(this, 100)
            } else {
                LogX.e("\u56fe\u4f20\u5df2\u7ecf\u5173\u95ed")
                requestpicThumbList()
                rqHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    private fun mInitView() {
        viewpager.addOnPageChangeListener(onPageChangeListener)
        // ViewPager raises any limit below 1 to 1, so both tabs' fragments are kept alive.
        viewpager.offscreenPageLimit = 0

        airVideoFragment = AirVideoFragment()
        mFragments.add(newPicFragment(0))
        mFragments.add(newVideoFragment(1))

        mPagerAdapter = ListFragmentPagerAdapter(supportFragmentManager, mFragments)
        viewpager.adapter = mPagerAdapter
        onClickOption()
    }

    /**
     * The fragment is stored in airPicFragment, so event handlers and buttons reach the same
     * instance the pager shows; its position goes in the "index" argument.
     */
    private fun newPicFragment(index: Int): AirPicFragment {
        val fragment = AirPicFragment()
        val bundle = Bundle()
        bundle.putInt("index", index)
        airPicFragment = fragment
        fragment.arguments = bundle
        return airPicFragment
    }

    /**
     * Same as newPicFragment, for airVideoFragment.
     */
    private fun newVideoFragment(index: Int): AirVideoFragment {
        val fragment = AirVideoFragment()
        val bundle = Bundle()
        bundle.putInt("index", index)
        airVideoFragment = fragment
        fragment.arguments = bundle
        return airVideoFragment
    }

    /**
     * Select-all, cancel, delete and download each act on the fragment of currentView.
     */
    private fun onClickOption() {
        picBack.setOnClickListener {
            LogX.e("--------------->\u4e3b\u754c\u9762\u8fd4\u56de\u6309\u94ae!!!!")
            exitPicActivity()
        }

        picBt.setOnClickListener {
            viewpager.currentItem = 0
        }

        videoBt.setOnClickListener {
            viewpager.currentItem = 1
        }

        picSelect.setOnClickListener {
            editStatus(true)
        }

        picSelectAll.setOnClickListener {
            if (currentView == 0)
                airPicFragment.selectAll()
            else
                airVideoFragment.selectAll()
        }

        picCancel.setOnClickListener {
            editStatus(false)
            if (currentView == 0)
                airPicFragment.cancelAll()
            else
                airVideoFragment.cancelAll()
        }
        hDelete.setOnClickListener {
            if (currentView == 0) {
                airPicFragment.deleteSelect()
            } else {
                airVideoFragment.deleteSelect()
            }
        }
        hDowload.setOnClickListener {
            if (currentView == 0) {
                airPicFragment.downloadSelect()
            } else {
                airVideoFragment.downloadSelect()
            }
        }
    }

    /**
     * Swaps the toolbar between its browse set and its edit set, and records the edit flag only
     * for the tab that is current.
     */
    private fun editStatus(isEdit: Boolean) {
        if (isEdit) {
            picCancel.visibility = View.VISIBLE
            picBack.visibility = View.GONE
            picSelect.visibility = View.GONE
            picSelectAll.visibility = View.VISIBLE
            picBoomLay.visibility = View.VISIBLE
        } else {
            picCancel.visibility = View.GONE
            picBack.visibility = View.VISIBLE
            picSelect.visibility = View.VISIBLE
            picSelectAll.visibility = View.GONE
            picBoomLay.visibility = View.GONE
        }
        if (currentView == 0) {
            isPicEdit = isEdit
            airPicFragment.setEdit(isEdit)
        }
        if (currentView == 1) {
            isVideoEdit = isEdit
            airVideoFragment.setEdit(isEdit)
        }
    }

    /**
     * After a tab switch, the toolbar follows the new tab's edit flag: if only the other tab was
     * editing, edit mode ends, and if only this tab was, it comes back. When both or neither were
     * editing, the toolbar is left as it is.
     */
    private fun choosePicView() {
        currentView = 0
        picBt.setTextColor(blueColor)
        picBt.setBackgroundResource(R.drawable.alretra_501_share_title_tab_bg)
        videoBt.setTextColor(whiteColor)
        videoBt.setBackgroundResource(R.color.bg_transparent)
        picBt.isChecked = true
        videoBt.isChecked = false

        if (isVideoEdit && !isPicEdit)
            editStatus(false)
        if (!isVideoEdit && isPicEdit)
            editStatus(true)
    }

    private fun chooseVideoView() {
        currentView = 1
        picBt.setTextColor(whiteColor)
        picBt.setBackgroundResource(R.color.bg_transparent)
        videoBt.setTextColor(blueColor)
        videoBt.setBackgroundResource(R.drawable.alretra_501_share_title_tab_bg)
        picBt.isChecked = false
        videoBt.isChecked = true
        // Called before hadRequestVideoT is set, so only the first visit to the video tab sends
        // the list request.
        requestVideoThumbList()
        hadRequestVideoT = true
        if (isPicEdit && !isVideoEdit)
            editStatus(false)
        if (!isPicEdit && isVideoEdit)
            editStatus(true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            Utils.hideNavigationBar(this@PicPreviewActivity)
        }
    }

    /**
     * Returning true consumes every touch that reaches the activity itself.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            Utils.hideNavigationBar(this@PicPreviewActivity)
        }
        return true
    }

    /**
     * The back key leaves through exitPicActivity rather than the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPicActivity()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The finish goes through mRunnable with delayType 1, about 100 ms later.
     */
    private fun exitPicActivity() {
        delayType = 1
        mHandler.postDelayed(mRunnable, 100)
    }

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(arg0: Int) {
        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
        }

        // Positions 0 and 1 match the order of mFragments.
        override fun onPageSelected(arg0: Int) {
            LogX.e("onPageChangeListener:$arg0")
            when (arg0) {
                0 -> {
                    choosePicView()
                }
                1 -> {
                    chooseVideoView()
                }
            }
        }
    }

    /**
     * Timers are cancelled and the event subscription dropped before the album is cleared, so no
     * callback or reply reaches the lists afterwards. The thumbnail paths still in both lists are
     * passed to FileUtils.cleanUseless for the thumbnail folder, and that call is skipped when
     * both lists are empty.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        rqHandler.removeCallbacksAndMessages(null)
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        var pathList = arrayListOf<String>()
        for (i in drone?.airAlbumManager?.airvideoManager?.videoList?.indices!!) {
            pathList.add(drone?.airAlbumManager?.airvideoManager?.videoList!![i]?.thumbnailPath!!)
        }
        for (i in drone?.airAlbumManager?.airPicManager?.picList?.indices!!) {
            pathList.add(drone?.airAlbumManager?.airPicManager?.picList!![i]?.thumbnailPath!!)
        }
        if (pathList.size > 0)
            FileUtils.cleanUseless(PicFileParameter.filePath, pathList)
        drone?.airAlbumManager?.clear()
        TypeCommon.isInAblum = false
        PicUDPSendSocket.getInstance().onClose()
        PicUDPACKSendSocket.getInstance().onClose()
    }

}
