/*
 * Shows a refreshable list of topic posts and keeps it in step with server responses and with the
 * user's actions on each row. Pull-down and pull-up gestures post messages to mHandler. The
 * handler calls pullHeader or pullFooter, and these send a request through app.synDataToService,
 * chosen by currentFragment. Responses come back through updateListData into updataAdapterData.
 * That method replaces or appends rows in imagesList, copies them into imagesListTemp for
 * onResume, and hides the wait dialog and overlay. Row callbacks check connectivity first, then
 * hand follow, like, favorite, share, comment and delete off to RequestUtil.
 */
package com.quaneno.ui

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView

import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.TVOperationDialog
import com.quaneno.adapter.TVAdapter
import com.quaneno.adapter.TVAdapter.OnItemPositionClickListener
import com.quaneno.base.BaseTVFragment
import com.quaneno.bean.AWS_AliyunJson
import com.quaneno.bean.TVAllJson.AlltopicsBean
import com.quaneno.utils.LogX
import com.quaneno.utils.RequestUtil
import com.quaneno.utils.TVUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.util.VodUtil
import com.jpush.ExampleUtil
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus

open class TVBaseTVFragment : BaseTVFragment(), OnItemPositionClickListener {
    /**
     * Selects the feed: 0 and 1 both use allTopNewUrl, 2 uses allFollowTopicUrl, and any other
     * value makes pullHeader, pullFooter and requestTvData send nothing. requestTvData sets it, so
     * later pulls keep asking for the same feed.
     */
    var currentFragment: Int = 0
    var imagesList: ArrayList<AlltopicsBean>? = null
    private var loastRequestId: Int = 0
    /**
     * Row last picked through onShowPhoto or deletePhotoOrVideo; deleteSelectItem needs one of
     * those to have run first, otherwise reading this lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAlltopicsBean: AlltopicsBean

    var mTVAdapter: TVAdapter? = null

    var imagesListTemp = ArrayList<AlltopicsBean>()

    /* 位置 */
    var position = -1

    /**
     * Created with no Looper argument, so it binds to the looper of the thread building the
     * fragment; the refresh listeners post what=1 for a pull-down and what=2 for a pull-up, and
     * other codes are ignored.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == 1) {
                pullHeader()

            } else if (msg.what == 2) {
                pullFooter()
            }
        }
    }

    /**
     * 初始化事件
     */
    override fun initEvents() {
        imagesList = ArrayList()
        // imagesList is created here, so the `!!` reads in the other methods rely on initEvents
        // having run first.
        mTVAdapter = TVAdapter(activity!!, imagesList!!)
        mTVAdapter?.setOnItemPositionClickListener(this)
        mView?.findViewById<ListView>(R.id.tvMainListView)?.adapter = (mTVAdapter)

        setpullrefresh()

        // The listener only logs, but it makes the overlay clickable, so taps that land on it
        // while a request is running are consumed.
        mView?.findViewById<FrameLayout>(R.id.tvBaseHideFly)?.setOnClickListener {
            LogX.e("================================>")
        }
    }

    /**
     * Parses the response into a list of beans; an empty list returns at once without hiding the
     * wait dialog or ending the refresh animation, and only a first element with code 200 reaches
     * updataAdapterData.
     */
    fun updateListData(jsonStr: String, loadModel: Int) {

        LogX.e("jsonStr:${jsonStr}")

        val mTVAllJson = AWS_AliyunJson.fromJson(jsonStr)
        LogX.e("mTVAllJson.size：${mTVAllJson.size}")

        if (mTVAllJson.size < 1) {

            return
        }

        LogX.e("mTVAllJson:${mTVAllJson.size}")

        if (mTVAllJson[0].code == 200) {
            LogX.e("mTVAllJson:${mTVAllJson.size}")

            updataAdapterData(mTVAllJson, loadModel)
        }
    }

    /**
     * 设置下拉刷新加载
     */
    private fun setpullrefresh() {
        // The header and footer are set up before their listeners; every lookup goes through the
        // nullable mView, so nothing is registered if the view does not exist yet.
        mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setRefreshHeader(MaterialHeader(activity).setColorSchemeColors(activity!!.resources.getColor(R.color.colorPrimary)).setShowBezierWave(false))

        mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {

                if (!ExampleUtil.isConnected(context)) {
                    EventBus.getDefault().post(OSSMessageEvent(EventType.STS_REQUEST_FAILURE.toString(), 1000))
                } else {
                    LogX.e("============> 下拉加载最新 ${currentFragment}")

                    // A pull-down starts again from the newest posts, so the saved paging id goes
                    // back to 0.
                    loastRequestId = 0

                    val message = Message()
                    message.what = 1
                    mHandler.sendMessage(message)

                    // The argument is a delay in milliseconds, so the spinner stays up for at most
                    // 25 s; hideWaitDialog and updataAdapterData can end it earlier through
                    // TVUtil.finishRefresh.
                    mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(25 * 1000)
                }
            }

        })

        mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setRefreshFooter(BallPulseFooter(activity!!).setSpinnerStyle(SpinnerStyle.Scale))

        mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(object : OnLoadMoreListener {

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                LogX.e("============> 上拉加载更多：${imagesList!!.size}")

                if (!ExampleUtil.isConnected(context)) {
                    EventBus.getDefault().post(OSSMessageEvent(EventType.STS_REQUEST_FAILURE.toString(), 1000))
                } else {
                    // pullFooter reads the last row, so on an empty list no message is sent and
                    // the footer spinner is left as it is.
                    if (imagesList!!.size > 0) {

                        val message = Message()
                        message.what = 2
                        mHandler.sendMessage(message)

                        mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(25 * 1000)
                    }
                }

            }
        })
    }

    fun pullHeader() {
        LogX.e("============> 下拉加载最新 ${currentFragment}   ,VodUtil.downLoadLatest:${VodUtil.downLoadLatest}")

        // Shows the overlay for the length of the request; hideWaitDialog sets it back to GONE.
        mView?.findViewById<FrameLayout>(R.id.tvBaseHideFly)?.visibility = View.VISIBLE

        if (currentFragment == 0) {
            // Passes an empty id with mode 2, so the server is asked for the newest page and not
            // for a page after a given post.
            app.synDataToService?.synUploadInfo(VodUtil.allTopNewUrl(), VodUtil.newAirworkFormBody(app, ""), 2)
        } else if (currentFragment == 1) {

            app.synDataToService?.synUploadInfo(VodUtil.allTopNewUrl(), VodUtil.newAirworkFormBody(app, ""), 2)
        } else if (currentFragment == 2) {

            app.synDataToService?.synUploadInfo(VodUtil.allFollowTopicUrl(), VodUtil.newAirworkFormBody(app, ""), 2)
        }

    }

    fun pullFooter() {
        mView?.findViewById<FrameLayout>(R.id.tvBaseHideFly)?.visibility = View.VISIBLE

        // The last loaded row is the paging cursor: if the list ends with id "57", the form body
        // carries "57", so the next page follows that post.
        var mAlltopicsBean = imagesList?.get(imagesList!!.size - 1)
        LogX.e("mAlltopicsBean?.id---->  ${mAlltopicsBean?.id}")

        // Used only in the log line below; the request sends the id string itself.
        val loastId = Integer.parseInt(mAlltopicsBean?.id)

        LogX.e("loastRequestId:${loastRequestId}   ,loastId:${loastId}")

        if (currentFragment == 0) {
            app.synDataToService?.synUploadInfo(VodUtil.allTopNewUrl(), VodUtil.newAirworkFormBody(app, mAlltopicsBean?.id.toString()), VodUtil.upLoadMore)
        } else if (currentFragment == 1) {

            app.synDataToService?.synUploadInfo(VodUtil.allTopNewUrl(), VodUtil.newAirworkFormBody(app, mAlltopicsBean?.id.toString()), VodUtil.upLoadMore)
        } else if (currentFragment == 2) {

            app.synDataToService?.synUploadInfo(VodUtil.allFollowTopicUrl(), VodUtil.newAirworkFormBody(app, mAlltopicsBean?.id.toString()), VodUtil.upLoadMore)
        }
    }

    fun tvBaseHideFlyHide() {
        // Any exception thrown while hiding is printed and then dropped, so callers go on.
        try {
            mView?.findViewById<FrameLayout>(R.id.tvBaseHideFly)?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新Adapter数据
     */
    fun updataAdapterData(newDta: ArrayList<AlltopicsBean>, loadModel: Int) {

        // Runs before the size check, so the dialog and overlay are hidden even when the page is
        // empty.
        hideWaitDialog()

        if (newDta.size >= 1) {

            when (loadModel) {
                //替换全部数据
                0, 2 -> {
                    imagesList?.clear()
                    imagesList?.addAll(newDta)

                    // The notify is posted to the list view's message queue, so it runs on the UI
                    // thread after the change to the list.
                    mView?.findViewById<ListView>(R.id.tvMainListView)?.post {
                        mTVAdapter?.notifyDataSetChanged()
                    }
                }

                //上拉加载更多
                1 -> {
                    for (it in newDta) {
                        imagesList?.add(it)
                    }

                    mView?.findViewById<ListView>(R.id.tvMainListView)?.post {
                        mTVAdapter?.notifyDataSetChanged()
                    }
                }
            }

            LogX.e("imagesList======> ${imagesList?.size} ,newDta:${newDta.size}    ,loadModel:${loadModel}")
        }

        // imagesListTemp is set to a copy of imagesList after each response, so onResume
        // restores every row loaded so far.
        imagesListTemp.clear()
        imagesList?.let { imagesListTemp.addAll(it) }

        if (mView != null) {
            LogX.e("mView --->${mView}")
            // `!!` assumes the layout has a refreshLayout whenever mView is set.
            TVUtil.finishRefresh(mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!)
        }
    }

    /**
     * 请求云数据
     */
    fun requestTvData(type: Int) {
        // Uses the same feed choice as pullHeader, but sends TVUtil.artworkID as the id.
        // currentFragment is set after the request, so the value passed here becomes the feed for
        // later pulls.
        if (type == 0) {
            app.synDataToService?.synUploadInfo(VodUtil.allTopNewUrl(), VodUtil.newAirworkFormBody(app, TVUtil.artworkID), 2)
        } else if (type == 1) {
            app.synDataToService?.synUploadInfo(VodUtil.allTopNewUrl(), VodUtil.newAirworkFormBody(app, TVUtil.artworkID), 2)
        } else if (type == 2) {
            app.synDataToService?.synUploadInfo(VodUtil.allFollowTopicUrl(), VodUtil.newAirworkFormBody(app, TVUtil.artworkID), 2)
        }

        currentFragment = type

        showOrHideDialog(true)
    }

    /**
     * 改变状态
     */
    fun changeStatus() {
        // Passes the adapter and the list view; `!!` needs both initEvents and the view to exist.
        RequestUtil.changeStatus(mTVAdapter!!, mView?.findViewById<ListView>(R.id.tvMainListView)!!, 3)
    }

    fun deleteSelectItem() {
        RequestUtil.requestDelete(mAlltopicsBean)
    }

    /**
     * Removes the row at position, the index saved by deletePhotoOrVideo or onShowPhoto; any
     * exception, such as an index out of range, is printed and the adapter is still notified only
     * if removal succeeded before it.
     */
    fun updateAdapter() {
        showOrHideDialog(false)
        LogX.e("imagesList:${imagesList!!.size}    ,mTVAdapter :${mTVAdapter}")

        try {
            if (imagesList!!.size > 0) {
                var mAlltopicsBean = imagesList!!.get(position)
                imagesList!!.remove(mAlltopicsBean)
            }
            mTVAdapter?.notifyDataSetChanged()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 同步删除列表中对应的Item
     */
    fun syncRemoveList(mAlltopicsBean: AlltopicsBean) {
        try {
            var deleteId = mAlltopicsBean.id

            for (index in imagesList!!) {
                var itemId = index.id

                LogX.e("deleteId-->${deleteId}  ,itemId:${itemId}")

                if (deleteId == itemId) {
                    imagesList!!.remove(index)
                    LogX.e("----------->同步删除")
                    // Stopping right after the removal ends the for-each loop before its iterator
                    // is used again on the changed list, which would throw
                    // ConcurrentModificationException.
                    break
                }
            }
            mTVAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            LogX.e("----------->同步删除异常：${e.printStackTrace()}")
        }
    }

    /**
     * Common end for a request: hides the wait dialog and overlay and ends any running refresh or
     * load-more animation.
     */
    fun hideWaitDialog() {
        showOrHideDialog(false)
        tvBaseHideFlyHide()

        if (mView != null) {
            TVUtil.finishRefresh(mView?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!)
        }
    }

    /* 关注 */
    override fun onIsFollow(postion: Int, mAlltopicsBean: AlltopicsBean) {
        if (!ExampleUtil.isConnected(app)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.requestFollow(mAlltopicsBean)
        }

    }

    //删除已发布的作品
    override fun onDeleteItem(postion: Int, mAlltopicsBean: AlltopicsBean) {
        LogX.e("--------删除已发布的作品------")
        deletePhotoOrVideo(postion, mAlltopicsBean)

    }

    /**
     * 删除图片或视频
     */
    fun deletePhotoOrVideo(postion: Int, mAlltopicsBean: AlltopicsBean) {

        if (!ExampleUtil.isConnected(app)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            /* 位置 */
            position = postion
            this.mAlltopicsBean = mAlltopicsBean

            var string = activity!!.resources.getString(R.string.title_alert)
            var string2 = activity!!.resources.getString(R.string.quaneno_delete_favorite)
            var string3 = resources.getString(R.string.ok)
            var string4 = resources.getString(R.string.cancel)

            val tvOperationDialog = TVOperationDialog(activity, string, string2, string3, string4, 0)
            tvOperationDialog.show(activity)

            tvOperationDialog.setClicklistener(object : TVOperationDialog.OnTVClickListenerInterface {

                override fun doConfirm() {
                    showOrHideDialog(true)
                    RequestUtil.requestDelete(mAlltopicsBean)
                    tvOperationDialog.dismiss()
                }

                override fun doCancel() {
                    tvOperationDialog.dismiss()
                }
            })
        }
    }

    /* 收藏 */
    override fun onIsFavorite(postion: Int, mAlltopicsBean: AlltopicsBean) {

        if (!ExampleUtil.isConnected(app)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.requestFavorite(mAlltopicsBean)
        }
    }

    /* 赞 */
    override fun onIsLike(postion: Int, mAlltopicsBean: AlltopicsBean) {

        if (!ExampleUtil.isConnected(app)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.requestLike(mAlltopicsBean)
        }
    }

    override fun onEditMessage(postion: AlltopicsBean) {
        if (!ExampleUtil.isConnected(app)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.startComment(activity!!)
        }
    }
    /* 分享 */
    override fun onShare(postion: Int, mAlltopicsBean: AlltopicsBean) {
        // Set before the connectivity check, so the tag is 0 even when offline and the share
        // dialog is not opened.
        TVUtil.shareViewTag = 0

        if (!ExampleUtil.isConnected(app)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.startShowShareDialog(mAlltopicsBean)
        }
    }

    /* 点击Item */
    override fun onShowPhoto(position: Int, mAlltopicsBean: AlltopicsBean) {

        if (!ExampleUtil.isConnected(app)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            // Saving the index and bean lets updateAdapter and deleteSelectItem act on the row
            // that was opened later.
            this.position = position
            this.mAlltopicsBean = mAlltopicsBean
            RequestUtil.startShowPhoto(activity!!, position)
        }
    }

    override fun onPlayVideo(videoPath: String) {
        if (!ExampleUtil.isConnected(app)) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404))
        } else {
            RequestUtil.playTVVideo(activity!!, videoPath)
        }
    }

    /**
     * 播放视频
     */
    fun startVideo(palyurl: String) {
        val uri = Uri.parse(palyurl)
        val intent = Intent(Intent.ACTION_VIEW)
        LogX.e("URI:::::::::${uri.toString()}")
        intent.setDataAndType(uri, "video/mp4")
        startActivity(intent)
    }

    /**
     * Rebuilds the visible list from imagesListTemp, which holds every row loaded so far.
     * The list is restored before super.onResume().
     */
    override fun onResume() {
        imagesList?.clear()
        imagesList?.addAll(imagesListTemp)
        mTVAdapter?.notifyDataSetChanged()

        LogX.e("----------onResume----------->")

        super.onResume()
    }

    /**
     * Layout inflated by BaseTVFragment; it must hold the tvMainListView, refreshLayout and
     * tvBaseHideFly ids used above.
     */
    override fun getContentViewId(): Int {
        return R.layout.quaneno_recommend
    }
}
