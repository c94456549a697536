/*
 * Shows one topic, taken from the first entry of TVUtil.listItemList, together with its comments
 * in a list that supports pull-to-refresh, load-more and posting new comments. Fetches and posts
 * go out through app.synDataToService.synUploadInfo with request codes 4 and 5. Replies come back
 * as OSSMessageEvent objects on EventBus. onMessageEvent stores the raw reply in resuleComment and
 * passes it to mHandler as message 1 (a comment list) or 2 (a publish result). The activity
 * registers with EventBus in initEvents and unregisters in onDestroy.
 */
package com.quaneno.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.dordalix.hbsdrone.R
import com.google.gson.Gson
import com.quaneno.adapter.CommentAdapter
import com.quaneno.base.BaseTVActivity
import com.quaneno.bean.TVAllJson
import com.quaneno.bean.TVComment
import com.quaneno.dialog.CommentDialog
import com.quaneno.utils.LogX
import com.quaneno.utils.TVUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.util.VodUtil
import com.quaneno.widgets.RoundImageView
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.BallPulseFooter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommentTVActivity : BaseTVActivity(), CommentDialog.OnCommitListener {

    override fun getContentViewId(): Int {
        return R.layout.quaneno_comment
    }

    /**
     * Registration comes before initView because initView already sends the first fetch, and its
     * reply has to find this subscriber.
     */
    override fun initEvents() {
        EventBus.getDefault().register(this)
        initView()
    }

    /**
     * Set in initView; every request reads tvMain.id, so initView must run before any fetch or
     * post.
     */
    private lateinit var tvMain: TVAllJson.AlltopicsBean
    private var commentAdapter: CommentAdapter? = null
    private var commentDialog: CommentDialog? = null
    /**
     * Raw reply shared between onMessageEvent and mHandler; a second event arriving before the
     * handler runs overwrites the first.
     */
    private var resuleComment = ""
    /**
     * Backing list handed to CommentAdapter; it is only mutated in place so the adapter keeps
     * seeing the same instance.
     */
    private val commentList = ArrayList<TVComment.OnetopiccommentBean>()
    private var imageUrl = ""

    fun initView() {
        val dataList = TVUtil.listItemList
        LogX.e("data---->   " + dataList.size)
        // Precondition: the list must be non-empty and its first item an AlltopicsBean, otherwise
        // this line throws.
        tvMain = dataList[0] as TVAllJson.AlltopicsBean
        commentAdapter = CommentAdapter(this, commentList)
        findViewById<ListView>(R.id.tvCommetListView)!!.adapter = commentAdapter
        findViewById<LinearLayout>(R.id.tvNewPostBackLay)!!.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvNewPostTitle)!!.text =
            resources.getString(R.string.quaneno_write_comment)
        findViewById<TextView>(R.id.tvCommentDate)!!.text = tvMain.createtime
        findViewById<TextView>(R.id.tvNewPostShareText)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tvCommentDes)!!.text = tvMain.content
        // A null or empty publish_face loads nothing, so the placeholder face is shown.
        Glide.with(this).load(tvMain.publish_face?.firstOrNull()).apply(TVUtil.requestOptions).into(findViewById<RoundImageView>(R.id.tvCommentPhoto)!!)
        findViewById<TextView>(R.id.tvCommentName)!!.text = tvMain.publish_nick
        // Type "1" shows the first image address, or loads "" when there is none; any other type
        // shows coverURL.
        if (tvMain.type == "1") {
            if (tvMain.img_address.size > 0) {
                imageUrl = tvMain.img_address[0]
            }
            Glide.with(this).load(imageUrl).apply(TVUtil.requestOptions)
                .thumbnail(0.1f)
                .into(findViewById<ImageView>(R.id.tvCommentImage)!!)
        } else {
            Glide.with(this).load(tvMain.coverURL).apply(TVUtil.requestOptions)
                .thumbnail(0.1f)
                .into(findViewById<ImageView>(R.id.tvCommentImage)!!)
        }

        findViewById<LinearLayout>(R.id.tvCommentEditWrit)!!.setOnClickListener {
            // A fresh CommentDialog is built on each accepted click, replacing the previous
            // reference.
            if (TVUtil.isFastClick(1000)) {
                LogX.e("------------------>发表")
                commentDialog = CommentDialog(this,
                    R.style.inputDialog)
                commentDialog?.setOnCommitListener(this)
                commentDialog?.show()
                val window = commentDialog?.window
                // The gravity is applied after show(), once the dialog window exists.
                window?.setGravity(Gravity.BOTTOM)
            }
        }
        setpullrefresh()
        requestCommentData()
    }

    private fun setpullrefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setRefreshHeader(
            MaterialHeader(this)
                .setColorSchemeColors(resources.getColor(R.color.colorPrimary)).setShowBezierWave(false)
        )
        // Status 0 makes notifyAdapterDate replace the list; finishRefresh(3000) closes the header
        // after three seconds if no reply ends it sooner.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            pullLoadStatus = 0
            requestCommentData()
            LogX.e( "============> 下拉刷新")
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(3000)
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setRefreshFooter(
            BallPulseFooter(this).setSpinnerStyle(
                SpinnerStyle.Scale
            )
        )
        // Status 1 makes notifyAdapterDate append, unless fewer than 10 comments are loaded.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            LogX.e("============> 上拉加载")
            pullLoadStatus = 1
            loadMoreData()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(3000)
        }
    }

    /**
     * 0 means replace the list and 1 means append; it is read only in notifyAdapterDate.
     */
    private var pullLoadStatus: Int = 0

    /**
     * With fewer than 10 comments it fetches from the start; otherwise it sends the last comment's
     * id as the cursor. For example, with 12 loaded comments, the request carries
     * commentList[11].id.
     */
    private fun loadMoreData() {
        if (commentList.size < 10) {
            requestCommentData()
        } else {
            LogX.e("synUploadInfo  4")
            val itemCommit = commentList.get(commentList.size - 1)
            val synDataToService = app.synDataToService
            if (synDataToService != null) {
                synDataToService.synUploadInfo(
                    VodUtil.singleCommentUrl(),
                    VodUtil.singleCommentFormBody(
                        app,
                        tvMain.id,
                        itemCommit.id
                    ), 4
                )
            }
        }
    }

    /**
     * Sends the typed text with request code 5 and always dismisses the dialog; the list reloads
     * only when a PUBLISH_CONNMENTS reply passes TVUtil.resuleJson.
     */
    override fun onCommit(et: EditText) {
        LogX.e("onCommit:" + et.text.toString())
        LogX.e("synUploadInfo  5")
        val synDataToService = app.synDataToService
        if (synDataToService != null) {
            synDataToService.synUploadInfo(
                VodUtil.commentUrl(),
                VodUtil.commentFormBody(
                    app,
                    tvMain.id, et.text.toString()
                ), 5
            )
        }
        commentDialog?.dismiss()
    }

    /**
     * Example: with 7 comments loaded and status 1, the 7 are cleared and the reply replaces them;
     * with 10 loaded and status 1, the reply is appended after the 10.
     */
    private fun notifyAdapterDate(mTVCommentList: List<TVComment.OnetopiccommentBean>) {
        if (pullLoadStatus == 0) {
            commentList.clear()
        } else {
            if (commentList.size < 10) {
                commentList.clear()
            }
        }
        commentList.addAll(mTVCommentList)
        commentAdapter?.notifyDataSetChanged()
    }

    /**
     * The empty comment id requests the first page; if synDataToService is null nothing is sent
     * and only the three-second timeouts close the indicators.
     */
    private fun requestCommentData() {
        LogX.e("synUploadInfo  4")
        val synDataToService = app.synDataToService
        if (synDataToService != null) {
            synDataToService.synUploadInfo(
                VodUtil.singleCommentUrl(),
                VodUtil.singleCommentFormBody(
                    app,
                    tvMain.id,
                    ""
                ), 4
            )
        }
    }

    /**
     * Uses EventBus's default posting mode, so it runs on the poster's thread; work is handed to
     * mHandler. Events with any other message are ignored.
     */
    @Subscribe
    fun onMessageEvent(msg: OSSMessageEvent) {
        val message: String? = msg.message
        if (message == EventType.GET_SINGLE_CONNMENTS.toString()) {
            LogX.e("--得到单个品论--> " + msg.mObject)
            resuleComment = msg.mObject.toString()
            val message = Message()
            message.what = 1
            mHandler.sendMessage(message)
        } else if (message == EventType.PUBLISH_CONNMENTS.toString()) {
            resuleComment = msg.mObject.toString()
            val message = Message()
            message.what = 2
            mHandler.sendMessage(message)
        }
    }

    @SuppressLint("HandlerLeak")
    private var mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Both indicators are closed before parsing, so they stop even when the reply
                    // code is not 200.
                    if (findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.isEnableLoadMore!!) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    }
                    if (findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.isEnableRefresh!!) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    }
                    // Malformed JSON makes Gson throw here; a code other than 200 leaves the list
                    // unchanged.
                    var mTVCommentResule: TVComment = Gson().fromJson(resuleComment, TVComment::class.java)
                    if (mTVCommentResule.code == 200) {
                        notifyAdapterDate(mTVCommentResule.onetopiccomment as List<TVComment.OnetopiccommentBean>)
                    }
                }

                2 -> {
                    // On success, status resets to 0 and the first page is fetched again, so the
                    // reloaded list replaces the old one.
                    if (TVUtil.resuleJson(resuleComment)) {
                        LogX.e("synUploadInfo  4")
                        Toast.makeText(this@CommentTVActivity,R.string.quaneno_pulish_comment_success,Toast.LENGTH_SHORT).show()
                        pullLoadStatus = 0
                        val synDataToService = app.synDataToService
                        if (synDataToService != null) {
                            synDataToService.synUploadInfo(
                                VodUtil.singleCommentUrl(),
                                VodUtil.singleCommentFormBody(
                                    app,
                                    tvMain.id,
                                    ""
                                ), 4
                            )
                        }
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in initEvents.
        EventBus.getDefault().unregister(this)
    }



}
