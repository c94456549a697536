/*
 * Hosts three feed tabs, each a child fragment in its own container with one shown at a time, plus
 * an optional posting fragment, and relays EventBus traffic to them. onCreateView registers for
 * events and calls initData, which adds the children and selects tab 0. onMessageEvent turns each
 * OSSMessageEvent into a numeric code for mHandler, parking the payload first in resultJson,
 * exceptionStatus or mAlltopicsBean. handleMessage then routes the work to the child whose index
 * equals TVUtil.fragmentCurrentPage, a shared static that changeTextView sets. onResume loads
 * TVUtil.switchService from preferences, and onDestroy unregisters from the bus.
 */
package com.dordalix.hbsdrone.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.quaneno.bean.TVAllJson
import com.quaneno.selectpic.UploadImageEvent
import com.quaneno.ui.FollowTVFragment
import com.quaneno.ui.NewPostTVFragment
import com.quaneno.ui.NewestTVFragment
import com.quaneno.ui.RecommendTVFragment
import com.quaneno.utils.LogX
import com.quaneno.utils.TVUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.util.VodUtil
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.jpush.ExampleUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 社区新页面
 */
class NewTVFragment : Fragment() {
    /**
     * Inflated layout, assigned in onCreateView; every findViewById in this class goes through it,
     * so any view-touching method called before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var view: View
    /**
     * Read from the arguments under FIV_INDEX; stays -1 when the fragment has no arguments.
     */
    private var mCurIndex = -1
    /**
     * The three children are null until initFragment creates them; the `!!` uses in the tab
     * clicks, changeTextView and handler code 104 depend on initFragment having run first.
     */
    private var mRecommendFragment: RecommendTVFragment? = null
    private var mNewestFragment: NewestTVFragment? = null
    private var mFollowFragment: FollowTVFragment? = null
    /**
     * Load mode handed to updateListData with the JSON: 0 for HOME_REQUEST_SUCCESS, 1 for
     * HOME_UP_LOAD_MORE, 2 for HOME_DONW_LOAD_LATEST.
     */
    private var mCurIndeLoadModel = 0
    private lateinit var app: AlretraDroneApplication
    private lateinit var drone: AlretraDrone
    private var isStartActivity = false //是否启动Activity
    /**
     * Gates the toasts of handler codes 103 and 106; changed only in setUserVisibleHint and false
     * until that reports the fragment visible.
     */
    private var isCurrent = false
    //无网络状态
    private var exceptionStatus = 0
    /**
     * True once the post button opens the posting fragment, reset in onResume; decides which
     * branch handler code 104 takes.
     */
    private var isOpenUpoadView = false
    /**
     * Set from a DELETE_CENTER_USER_WORKS event just before code 109 is sent, which is what lets
     * code 109 dereference it with `!!`.
     */
    private var mAlltopicsBean: TVAllJson.AlltopicsBean? = null
    /**
     * Non-null exactly while a posting fragment added by addPostFragment has not been removed by
     * removePostFragment.
     */
    var mNewPostTVFragment: NewPostTVFragment? = null
    /**
     * Order matters: the view must be inflated and app assigned before initData, which logs app,
     * reads it and looks up views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.quaneno_table, container, false)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        drone = app.drone
        val args = arguments
        if (args != null) {
            mCurIndex = args.getInt(FIV_INDEX)
        }
        // Guarded because EventBus throws when the same subscriber registers twice, which a
        // recreated view would otherwise do.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initData()
        return view
    }

    /**
     * 初始化数据
     */
    fun initData() {
        LogX.e("initData app--->  $app")
        // Reset here and set again by changeTextView(0) below, so handler routing starts on the
        // recommend tab.
        TVUtil.fragmentCurrentPage = 0
        if (!TVUtil.switchService) {//默认
            LogX.e("======>开始")
            // Runs only when switchService is false; handler code 105 repeats this same call with
            // true as the last argument.
            app.stsAuthorization?.getOSSUploadInfo(VodUtil.httpstsServer, VodUtil.stsFormBody(app), false)
        }
        //展开Fragment
        initFragment()
        //默认初始化
        changeTextView(0)
        // changeTextView already calls requestTvData for the tab, so each click both reloads the
        // tab and asks the child to show its dialog.
        view.findViewById<LinearLayout>(R.id.tvRecommend)!!.setOnClickListener {
            changeTextView(0)
            mRecommendFragment!!.showOrHideDialog(true)
        }
        view.findViewById<LinearLayout>(R.id.tvNewes)!!.setOnClickListener {
            changeTextView(1)
            mNewestFragment!!.showOrHideDialog(true)
        }
        view.findViewById<LinearLayout>(R.id.tvFollow)!!.setOnClickListener {
            changeTextView(2)
            mFollowFragment!!.showOrHideDialog(true)
        }
        // Offline, this posts NETWORK_EXCEPTION with 404, which this fragment's own onMessageEvent
        // receives and turns into handler code 106 (network error toast if current, then dialogs
        // hidden).
        view.findViewById<ImageView>(R.id.tvNewPostBtns)!!.setOnClickListener {
            if (!ExampleUtil.isConnected(app)) {
                val event = OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), 404)
                EventBus.getDefault().post(event)
            } else {
                isOpenUpoadView = true
                addPostFragment()
            }
        }
    }

    /**
     * 初始化Fragment页面
     */
    private fun initFragment() {
        // Each child is created only when its field is null, so repeated calls add no duplicates;
        // each gets its own transaction into its own container, and commitAllowingStateLoss
        // schedules the commit rather than running it at once.
        if (mRecommendFragment == null) {//推荐
            mRecommendFragment = RecommendTVFragment()
            val mManager = fragmentManager
            val mTransaction = mManager!!.beginTransaction()
            mTransaction.add(R.id.oneFragment, mRecommendFragment!!).commitAllowingStateLoss()
        }
        if (mNewestFragment == null) {//最新
            mNewestFragment = NewestTVFragment()
            val mManager = fragmentManager
            val mTransaction = mManager!!.beginTransaction()
            mTransaction.add(R.id.twoFragment, mNewestFragment!!).commitAllowingStateLoss()
        }
        if (mFollowFragment == null) {//关注
            mFollowFragment = FollowTVFragment()
            val mManager = fragmentManager
            val mTransaction = mManager!!.beginTransaction()
            mTransaction.add(R.id.threeFragment, mFollowFragment!!).commitAllowingStateLoss()
        }
    }

    // 添加Fragment
    fun addPostFragment() {
        //判断页面是否存在
        if (mNewPostTVFragment == null) {
            mNewPostTVFragment = NewPostTVFragment()
            val mManager = fragmentManager
            val mTransaction = mManager!!.beginTransaction()
            mTransaction.add(R.id.tvAddFragment, mNewPostTVFragment!!).commitAllowingStateLoss()
        }
    }

    // 移除Fragment
    fun removePostFragment() {
        // Clearing the reference after removal lets the next addPostFragment create a fresh
        // instance.
        if (mNewPostTVFragment != null) {
            val mManager = fragmentManager
            val mTransaction = mManager!!.beginTransaction()
            mTransaction.remove(mNewPostTVFragment!!).commitAllowingStateLoss()
            mNewPostTVFragment = null
        }
    }

    /**
     * 更改 标题颜色切换显示的Fragment
     *
     * @param position 当前界面
     */
    fun changeTextView(position: Int) {
        LogX.e("当前界面：$position")
        when (position) {
            0 -> {
                // activity!! throws if the fragment is detached when a tab switch happens.
                view.findViewById<TextView>(R.id.tvRecommendText)!!.setTextColor(activity!!.resources.getColor(R.color.quaneno_table_pressed))
                view.findViewById<TextView>(R.id.tvNewesText)!!.setTextColor(activity!!.resources.getColor(R.color.quaneno_table_normal))
                view.findViewById<TextView>(R.id.tvFollowText)!!.setTextColor(activity!!.resources.getColor(R.color.quaneno_table_normal))
                view.findViewById<ImageView>(R.id.tvCursorOne)!!.setBackgroundResource(R.color.quaneno_table_pressed)
                view.findViewById<ImageView>(R.id.tvCursorTwo)!!.setBackgroundResource(R.color.quaneno_line)
                view.findViewById<ImageView>(R.id.tvCursorThree)!!.setBackgroundResource(R.color.quaneno_line)
                //推荐
                TVUtil.fragmentCurrentPage = 0
                mFollowFragment?.hideWaitDialog()
                mNewestFragment?.hideWaitDialog()
                // Data is requested on every selection, including re-selecting the tab already
                // shown.
                mRecommendFragment!!.requestTvData(0)
                view.findViewById<FrameLayout>(R.id.twoFragment)!!.visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.threeFragment)!!.visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.oneFragment)!!.visibility = View.VISIBLE
            }
            1 -> {
                view.findViewById<TextView>(R.id.tvRecommendText)!!.setTextColor(activity!!.resources.getColor(R.color.quaneno_table_normal))
                view.findViewById<TextView>(R.id.tvNewesText)!!.setTextColor(activity!!.resources.getColor(R.color.quaneno_table_pressed))
                view.findViewById<TextView>(R.id.tvFollowText)!!.setTextColor(activity!!.resources.getColor(R.color.quaneno_table_normal))
                view.findViewById<ImageView>(R.id.tvCursorOne)!!.setBackgroundResource(R.color.quaneno_line)
                view.findViewById<ImageView>(R.id.tvCursorTwo)!!.setBackgroundResource(R.color.quaneno_table_pressed)
                view.findViewById<ImageView>(R.id.tvCursorThree)!!.setBackgroundResource(R.color.quaneno_line)
                //最新
                TVUtil.fragmentCurrentPage = 1
                mRecommendFragment?.hideWaitDialog()
                mFollowFragment?.hideWaitDialog()
                mNewestFragment!!.requestTvData(1)
                view.findViewById<FrameLayout>(R.id.oneFragment)!!.visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.threeFragment)!!.visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.twoFragment)!!.visibility = View.VISIBLE
            }
            2 -> {
                view.findViewById<TextView>(R.id.tvRecommendText)!!.setTextColor(activity!!.resources.getColor(R.color.quaneno_table_normal))
                view.findViewById<TextView>(R.id.tvNewesText)!!.setTextColor(activity!!.resources.getColor(R.color.quaneno_table_normal))
                view.findViewById<TextView>(R.id.tvFollowText)!!.setTextColor(activity!!.resources.getColor(R.color.quaneno_table_pressed))
                view.findViewById<ImageView>(R.id.tvCursorOne)!!.setBackgroundResource(R.color.quaneno_line)
                view.findViewById<ImageView>(R.id.tvCursorTwo)!!.setBackgroundResource(R.color.quaneno_line)
                view.findViewById<ImageView>(R.id.tvCursorThree)!!.setBackgroundResource(R.color.quaneno_table_pressed)
                //关注
                TVUtil.fragmentCurrentPage = 2
                mRecommendFragment?.hideWaitDialog()
                mNewestFragment?.hideWaitDialog()
                mFollowFragment!!.requestTvData(2)
                view.findViewById<FrameLayout>(R.id.oneFragment)!!.visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.twoFragment)!!.visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.threeFragment)!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * isCurrent only follows this hint, so toasts for codes 103 and 106 appear only while the host
     * reports the fragment visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            LogX.e("相当于Fragment的onResume")
            isCurrent = true
        } else {
            LogX.e("相当于Fragment的onPause")
            isCurrent = false
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Payloads travel in resultJson rather than in the Message, so each
     * branch reads whatever value the field holds when the message is handled.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            LogX.e("newTVFragment resultJson--->: " + resultJson + "  ，msg.what：" + msg.what)
            when (msg.what) {
                // Hides the recommend and follow dialogs directly, then updataFragment hides the
                // current page's dialog as well.
                0 -> {  //请求主界面数据成功
                    //隐藏等待动画
                    mRecommendFragment?.hideWaitDialog()
                    mFollowFragment?.hideWaitDialog()
                    updataFragment(resultJson)
                }
                // Forwards the stored server reply unchanged as UploadImageEvent code 2.
                100 -> {
                    EventBus.getDefault().post(
                            UploadImageEvent(EventType.UPLOAD_IMAGE_OR_VIDEO.toString(), 2, resultJson))
                }
                101 -> {
                    LogX.e("TVUtil.artworkID----> " + TVUtil.artworkID + "   " + resultJson + "  ,tag:" + TVUtil.fragmentCurrentPage)
                    // changeStatus runs on the current child only when TVUtil.resuleJson accepts
                    // the reply; otherwise nothing happens.
                    if (TVUtil.resuleJson(resultJson)) {
                        val tag = TVUtil.fragmentCurrentPage
                        when (tag) {
                            0 -> mRecommendFragment?.changeStatus()
                            1 -> mNewestFragment?.changeStatus()
                            2 -> mFollowFragment?.changeStatus()
                        }
                    }
                }
                // An accepted reply refreshes the current child's adapter; a rejected one only
                // hides the waiting dialogs.
                102 -> if (TVUtil.resuleJson(resultJson)) {
                    //更新列表数据
                    val tag = TVUtil.fragmentCurrentPage
                    LogX.e("删除成功==> $tag")
                    when (tag) {
                        0 -> mRecommendFragment?.updateAdapter()
                        1 -> mNewestFragment?.updateAdapter()
                        2 -> mFollowFragment?.updateAdapter()
                    }
                } else {
                    hideWaitDialog()
                }
                // Toasts only while current and only for status 205 (timeout string) or 206
                // (no-network string); any other status just hides the dialogs.
                103 -> {
                    if (isCurrent) {
                        if (exceptionStatus == 205) {
                            // When activity is null, the toast gets null text instead of
                            // dereferencing the activity.
                            app.toastUtil.showToast(activity, if (activity == null) null else activity!!.resources.getString(R.string.alretra_501_setting_relay_timeout_notify))
                        } else if (exceptionStatus == 206) {
                            app.toastUtil.showToast(
                                    activity,
                                    if (activity == null) null else activity!!.resources.getString(R.string.alretra_person_user_no_network_notify)
                            )
                        }
                    }
                    hideWaitDialog()
                }
                // Open posting view: posts UploadImageEvent code 5 with 1; otherwise reloads the
                // current tab, and a page outside 0..2 reloads nothing.
                104 -> if (isOpenUpoadView) {
                    EventBus.getDefault().post(UploadImageEvent(EventType.UPLOAD_IMAGE_OR_VIDEO.toString(), 5, 1))
                } else {
                    if (TVUtil.fragmentCurrentPage == 0) {
                        mRecommendFragment!!.requestTvData(0)
                    } else if (TVUtil.fragmentCurrentPage == 1) {
                        mNewestFragment!!.requestTvData(1)
                    } else if (TVUtil.fragmentCurrentPage == 2) {
                        mFollowFragment!!.requestTvData(2)
                    }
                }
                // Posts UploadImageEvent code 4 with 1, then requests upload info again with true
                // as the last argument.
                105 -> {
                    EventBus.getDefault().post(UploadImageEvent(EventType.UPLOAD_IMAGE_OR_VIDEO.toString(), 4, 1))
                    app.stsAuthorization?.getOSSUploadInfo(VodUtil.httpstsServer, VodUtil.stsFormBody(app), true)
                }
                106 -> {
                    if (isCurrent) {
                        app.toastUtil.showToast(activity, if (activity == null) null else activity!!.resources.getString(R.string.network_error))
                    }
                    hideWaitDialog()
                }
                // Tells the current child to drop its selected item; sent on
                // SHOW_PHOTO_DELETE_USER_WORKS.
                107 -> {
                    //删除点击图片状态
                    val tag = TVUtil.fragmentCurrentPage
                    when (tag) {
                        0 -> mRecommendFragment?.deleteSelectItem()
                        1 -> mNewestFragment?.deleteSelectItem()
                        2 -> mFollowFragment?.deleteSelectItem()
                    }
                }
                // The posting fragment is removed before the current list refreshes its header.
                108 -> {
                    removePostFragment()
                    //更新列表数据
                    val tag = TVUtil.fragmentCurrentPage
                    when (tag) {
                        0 -> mRecommendFragment?.pullHeader()
                        1 -> mNewestFragment?.pullHeader()
                        2 -> mFollowFragment?.pullHeader()
                    }
                }
                // Uses the bean stored by the DELETE_CENTER_USER_WORKS branch just before this
                // code was sent.
                109 -> {
                    //更新列表数据
                    val tag = TVUtil.fragmentCurrentPage
                    LogX.e("删除成功==> $tag")
                    when (tag) {
                        0 -> mRecommendFragment?.syncRemoveList(mAlltopicsBean!!)
                        1 -> mNewestFragment?.syncRemoveList(mAlltopicsBean!!)
                        2 -> mFollowFragment?.syncRemoveList(mAlltopicsBean!!)
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * 事件监听函数
     */
    @Subscribe
    fun onMessageEvent(msg: OSSMessageEvent) {
        val message = msg.message
        if (message == EventType.STS_REQUEST_SUCCESS.toString()) {//设置STS授权请求成功
            // stsTokenRequestSuccess sets the flag and triggers code 104; stsRequestSuccess only
            // sets the flag; any other value sets neither, yet the update time is still recorded.
            if (msg.mObject == VodUtil.stsTokenRequestSuccess) {
                LogX.e("重新获取Token成功----> " + msg.mObject as Int)
                VodUtil.stsIsRequestSuccess = true
                mHandler.sendMessage(Message().apply {
                    what = 104
                })
            } else if (msg.mObject == VodUtil.stsRequestSuccess) {
                LogX.e(
                        " sts授权成功--->getOSSUploadInfo  accessKeyId:" + app.stsOrVodModel?.accessKeyId +
                                " \n,expiration:" + app.stsOrVodModel?.expiration + " \n" +
                                ",message.mObject:" + msg.mObject.toString()
                )
                VodUtil.stsIsRequestSuccess = true
            }
            TVUtil.setStsUpdateTime()
        } else if (message == EventType.STS_REQUEST_FAILURE.toString()) {
            LogX.e("message---> 请求失败！！！！")
            // Clears the flag so later code sees the authorization as not obtained, then shows the
            // network error via code 106.
            VodUtil.stsIsRequestSuccess = false
            mHandler.sendMessage(Message().apply {
                what = 106
            })
        } else if (message == EventType.OSS_UPLOAD_TOKEN_EXPIRED.toString()) {
            LogX.e("认证过期---> 请求失败！！！！")
            mHandler.sendMessage(Message().apply {
                what = 105
            })
        } else if (message == EventType.OSS_UPLOAD_SUCCESS.toString()) {//发布上传成功
            // When switchService is false, mObject is cast to UploadFileInfo. When it is true an
            // UploadFileInfo payload is passed on; any other payload, such as the empty string,
            // posts UploadImageEvent code 1 with 2 instead.
            if (!TVUtil.switchService) {
                //放到消息队列中
                val event = UploadImageEvent(
                        EventType.UPLOAD_IMAGE_OR_VIDEO.toString(),
                        3,
                        msg.mObject as UploadFileInfo
                )
                EventBus.getDefault().post(event)
            } else {
                val info = msg.mObject
                if (info is UploadFileInfo) {
                    //放到消息队列中
                    val event = UploadImageEvent(
                            EventType.UPLOAD_IMAGE_OR_VIDEO.toString(),
                            3,
                            info
                    )
                    EventBus.getDefault().post(event)
                } else {
                    LogX.e("继续上传-----》")
                    val event: UploadImageEvent = UploadImageEvent(EventType.UPLOAD_IMAGE_OR_VIDEO.toString(), 1, 2)
                    EventBus.getDefault().post(event)
                }
            }
        } else if (message == EventType.OSS_UPLOAD_FAILURE.toString()) { //发布上传失败
            val event = UploadImageEvent(EventType.UPLOAD_IMAGE_OR_VIDEO.toString(), 1, 3)
            EventBus.getDefault().post(event)
            LogX.e("上传失败----> " + msg.mObject as String)
        } else if (message == EventType.HOME_REQUEST_SUCCESS.toString()) {//请求主界面数据成功
            // The three load events differ only in mCurIndeLoadModel; all store the reply and send
            // code 0, which hands both values to the current child.
            mCurIndeLoadModel = 0
            val msgs = Message()
            resultJson = msg.mObject.toString()
            msgs.what = 0
            mHandler.sendMessage(msgs)
        } else if (message == EventType.HOME_UP_LOAD_MORE.toString()) {//上拉加载更多
            mCurIndeLoadModel = 1
            val msgs = Message()
            resultJson = msg.mObject.toString()
            msgs.what = 0
            mHandler.sendMessage(msgs)
            LogX.e("上拉加载更多----> ")
        } else if (message == EventType.HOME_DONW_LOAD_LATEST.toString()) {//下拉加载最新
            mCurIndeLoadModel = 2
            val msgs = Message()
            resultJson = msg.mObject.toString()
            msgs.what = 0
            mHandler.sendMessage(msgs)
        } else if (message == EventType.SYN_UPLOAD_SUCCESS.toString()) { // 发布通知服务器上传成功
            // A payload of "1" posts UploadImageEvent code 1 with 4 straight away; any other
            // string is stored and forwarded through code 100.
            if (msg.mObject as String != "1") {
                val msgs = Message()
                resultJson = msg.mObject.toString()
                msgs.what = 100
                mHandler.sendMessage(msgs)
            } else {
                EventBus.getDefault().post(UploadImageEvent(EventType.UPLOAD_IMAGE_OR_VIDEO.toString(), 1, 4))
            }
        } else if (message == EventType.TOUCH_SMALL_BUTTON.toString()) {
            val msgs = Message()
            resultJson = msg.mObject.toString()
            msgs.what = 101
            mHandler.sendMessage(msgs)
        } else if (message == EventType.SYN_UPLOAD_FAILURE.toString() // 发布通知服务器上传失败
        ) {
            hideWaitDialog()
        } else if (message == EventType.SYN_UPLOAD_OVER.toString()) { // 通知服务器发布完成
            //更新Fragment
            if (msg.mObject as Int == 1) {
                removePostFragment()
            } else {
                mHandler.sendMessage(Message().apply {
                    what = 108
                })
            }
        } else if (message == EventType.USERINFO_CONTENT_DATA_SUCCESS.toString()) {
            LogX.e("----------->个人中心数据请求成功")
        } else if (message == EventType.DELETE_USER_WORKS.toString()) {
            val msgs = Message()
            resultJson = msg.mObject.toString()
            msgs.what = 102
            mHandler.sendMessage(msgs)
        } else if (message == EventType.NETWORK_EXCEPTION.toString()) {
            // Stored before sending so code 103 can pick its toast; e.g. 404 maps to code 106,
            // while 205 maps to 103 and the timeout toast.
            exceptionStatus = msg.mObject as Int
            LogX.e("exceptionStatus: $exceptionStatus")
            val mMessage = Message()
            if (exceptionStatus == 404) {
                mMessage.what = 106
            } else {
                mMessage.what = 103
            }
            mHandler.sendMessage(mMessage)
        } else if (message == EventType.SHOW_OR_HIDE_DIALOG_CENTER.toString()) {
            // Toggles the centered dialog layout directly on the posting thread rather than
            // through mHandler.
            val visibly = msg.mObject as Boolean
            LogX.e("显示或者隐藏对话框:$visibly")
            if (visibly) {
                view.findViewById<FrameLayout>(R.id.alretraTVDialogLay)!!.visibility = View.VISIBLE
            } else {
                view.findViewById<FrameLayout>(R.id.alretraTVDialogLay)!!.visibility = View.GONE
            }
        } else if (message == EventType.SHOW_PHOTO_DELETE_USER_WORKS.toString()) {
            val msgs = Message()
            msgs.what = 107
            mHandler.sendMessage(msgs)
        } else if (message == EventType.SHARE_LINE.toString()) { //分享
            val result: String = msg.mObject as String
            // The share reply is parsed only when TVUtil.shareViewTag is 0, and the parsed string
            // is only logged.
            if (TVUtil.shareViewTag == 0) {
                //解析分享链接
                val str: String = TVUtil.resuleShareJson(result, activity!!)
                LogX.e("返回分享链接：$str")
            }
        } else if (message == EventType.DELETE_CENTER_USER_WORKS.toString()) {
            // Stored before code 109 is sent so the handler's `!!` on it holds.
            mAlltopicsBean = msg.mObject as TVAllJson.AlltopicsBean
            val msgs = Message()
            msgs.what = 109
            mHandler.sendMessage(msgs)
        }
    }

    /**
     * Sends code 108, then removes any pending posts of itself from mHandler.
     */
    private val mRunnable = Runnable {
        val msgs = Message()
        msgs.what = 108
        mHandler.sendMessage(msgs)
        removeRunnable()
    }

    private fun removeRunnable() {
        mHandler.removeCallbacks(mRunnable)
    }

    /**
     * Written by each branch that sends codes 0, 100, 101 or 102, and read by the handler when it
     * handles the message.
     */
    private var resultJson = ""

    /**
     * 隐藏等待框
     */
    private fun hideWaitDialog() {
        // Hides the shared centered dialog, then only the current page's own dialog.
        view.findViewById<FrameLayout>(R.id.alretraTVDialogLay)!!.visibility = View.GONE
        val tag = TVUtil.fragmentCurrentPage
        when (tag) {
            0 -> mRecommendFragment?.hideWaitDialog()
            1 -> mNewestFragment?.hideWaitDialog()
            2 -> mFollowFragment?.hideWaitDialog()
        }
    }

    /**
     * 更新Fragment
     */
    private fun updataFragment(result: String) {
        // Passes the reply and load mode to the current child; for a page outside 0..2 no child is
        // updated, but the dialogs are still hidden.
        when (TVUtil.fragmentCurrentPage) {
            0 -> mRecommendFragment?.updateListData(result, mCurIndeLoadModel)
            1 -> mNewestFragment?.updateListData(result, mCurIndeLoadModel)
            2 -> mFollowFragment?.updateListData(result, mCurIndeLoadModel)
        }
        hideWaitDialog()
    }

    override fun onResume() {
        super.onResume()
        //是否打开批量发布
        isOpenUpoadView = false
        // Defaults to false when unset; initData runs in onCreateView before this, so its
        // switchService check sees the value stored earlier.
        val tvServiceModel = PreferenceUtils.getPrefBoolean(activity, "SWITH_TV_SERVICE", false)
        LogX.e("社区的服务器：$tvServiceModel")
        TVUtil.switchService = tvServiceModel
    }

    override fun onDestroy() {
        isStartActivity = false
        // Balances the register in onCreateView; messages already queued in mHandler are still
        // handled afterwards.
        EventBus.getDefault().unregister(this)
        LogX.e("============onDestroy=======>")
        super.onDestroy()
    }

    companion object {
        /**
         * Argument key read into mCurIndex by onCreateView.
         */
        const val FIV_INDEX = "tv_index"
    }
}
