/*
 * Drives the personal tab of the home screen. It shows the stored user's name, e-mail and avatar,
 * refreshes them from the server, and routes taps to records, feedback, settings, the school, mall
 * and forum pages, profile editing and log-out. The user is held in the userInfo field, which
 * starts from preferences; when a user-info request returns code 200, dealRegisterSuccess replaces
 * it, rewrites USERBEAN and TOKEN, and redraws through initData. Network replies arrive through
 * the three AjaxCallBack fields, while EventBus events and avatar bitmaps go through MyHandler so
 * that views change on the thread that created it. In customer mode most entries lead to gotoLogin
 * instead of their page, and long presses on the intoTest label or a long hold on the more row
 * share intoTestHandler to open the developer login screen.
 */
package com.dordalix.hbsdrone.activities.home

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.activities.DevLoginActivity
import com.dordalix.hbsdrone.cut.BaseFragment
import com.dordalix.hbsdrone.dialogs.RecordCleanDialog
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.api.MyHttpUtils
import com.dordalix.hbsdrone.alretra501M.api.RSAsecurity
import com.dordalix.hbsdrone.alretra501M.api.RsaSecret
import com.dordalix.hbsdrone.alretra501M.api.bean.LogoutResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.WebLoginResponse
import com.dordalix.hbsdrone.alretra501M.hutils.DeviceIdUtil
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.alretra501M.hutils.ImageUtils
import com.dordalix.hbsdrone.alretra501M.hutils.ValidateHelper
import com.dordalix.hbsdrone.alretra501M.view.widgets.WaitDialog
import com.dordalix.hbsdrone.ucenter.newUserCenter.EditUserInfoActivity
import com.dordalix.hbsdrone.ucenter.newUserCenter.MoreActivity
import com.dordalix.hbsdrone.ucenter.newUserCenter.WebInfoActivity
import com.dordalix.hbsdrone.ucenter.newUserCenter.WelcomeTwoActivity
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.NetUtil
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.StringUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.RoundImageView
import com.galneFen.SchoolMainWebViewActivity
import com.google.gson.Gson
import com.quaneno.bean.UserInfo
import com.quaneno.ui.center.TVCenterTVActivity
import com.quaneno.utils.RequestUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.lxj.feedback.SuggestActivity
import com.lxj.feedback.helper.SystemErrorUpload
import com.elnotix.ui.RecordActivity

import java.lang.ref.WeakReference

import net.tsz.afinal.http.AjaxCallBack

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NewPersonalFragment : BaseFragment() {

    private var drone: AlretraDrone? = null
    private lateinit var app: AlretraDroneApplication
    /**
     * Created on the first showWait(true) and reused for every later request; stays null while the
     * fragment has no activity.
     */
    protected var dialog: WaitDialog? = null
    internal lateinit var view: View
    /**
     * Position read from the FOUR_INDEX argument; stays -1 when no arguments were supplied.
     */
    private var mCurIndex = -1
    /**
     * Base folder for cached user files; onCreateView creates it and its userphoto/ child, where
     * initData looks for username.png.
     */
    private val path = Constants.USERCENTER
    /**
     * Raw user-info JSON from the last REQUEST_USER_INFO event; MyHandler parses it into mUserInfo
     * and startUserCenter passes it on, doing nothing while it is still null.
     */
    private var resultUserInfoJson: String? = null
    lateinit var mUserInfo: UserInfo
    private lateinit var mMyHandler: MyHandler
    var loginOutDialog: RecordCleanDialog? = null
    /**
     * Count of long presses on the intoTest label; the fourth press turns on developer mode, and
     * intoTestRunnable resets it to 0 when it runs with delayType 1.
     */
    var tochuCount = 0
    /**
     * True only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on the more row;
     * intoTestRunnable opens the developer screen only while it is still true.
     */
    var clicking = false
    private var isStartCenter = false
    var isCustomerMode = false
    /**
     * Set in onCreateView and cleared in onDestroy, so initData never touches views that do not
     * exist yet or any more.
     */
    var isInitView = false
    /**
     * Either "mall" or "forum", written just before webLoginRequest and read by both
     * webLoginCallBack and logoutCallBack to pick their branch.
     */
    var intoType = ""
    /**
     * 2 while the more row is held, 1 otherwise; intoTestRunnable uses it to tell a held row from
     * the long-press counter's timeout.
     */
    var delayType = 1
    private var bitmap: Bitmap? = null
    /**
     * Created with no looper argument while the fragment is built on the main thread, so both
     * gestures post to it there; removeCallbacksAndMessages(null) cancels every pending run of
     * intoTestRunnable from either gesture at once.
     */
    private val intoTestHandler = Handler()

    /**
     * Keeps only the size bits of screenLayout and treats large or extra-large as a tablet; for
     * example, size bits 4 (xlarge) give 4 >= 3, which is true, while 2 (normal) gives false, so
     * the phone layout is used.
     */
    private fun isTablet(): Boolean {
        return activity!!.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Runs 10 seconds after the more row is pressed, or 5 seconds after each long press on the
     * intoTest label. With delayType 2 and a stored USERBEAN it opens DevLoginActivity with inType
     * 1, but only if the finger is still down; with no stored user it only shows a toast. With
     * delayType 1 it closes the long-press window, so four long presses open developer mode only
     * if they all land before the first press's 5-second timer fires.
     */
    private val intoTestRunnable = Runnable {
        if (delayType == 2) {
            if ("" != PreferenceUtils.getPrefString(
                    AlretraDroneApplication.application,
                    "USERBEAN",
                    ""
                )
            ) {
                if (clicking) {
                    delayType = 1
                    clicking = false
                    // Clearing the queue here drops any other timers still waiting, so the screen
                    // opens once.
                    intoTestHandler.removeCallbacksAndMessages(null)
                    activity?.startActivity(Intent().setClass(activity!!, DevLoginActivity::class.java).putExtra("inType", 1))
                }
            } else {
                app?.toastUtil?.showToast(activity, "请先登录")
            }
        } else {
            tochuCount = 0
            intoTestHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Must run before initView and initData use the view field. It sets isInitView, reads the
     * stored user and fills either the phone or the tablet header.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.alretra_fragment_new_table_personal, container, false)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        drone = app.drone
        isInitView = true
        // The handler keeps only a weak reference to the activity and drops messages once that
        // activity is gone.
        mMyHandler = MyHandler(activity!!)
        userInfo = PreferenceUtils.getPrefUserInfo(activity)

        // With no stored user, both headers keep their layout defaults and no copy listener is
        // set.
        if (userInfo != null) {
            if (!isTablet()) {
                view.findViewById<RelativeLayout>(R.id.show_user_all_info)!!.visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.tab_show_user_all_info)!!.visibility = View.GONE
                // A non-empty nickname wins; a null or empty app_nick falls back to the username,
                // and the e-mail is shown either way.
                if (userInfo?.app_nick == null || userInfo?.app_nick?.length == 0) {
                    view.findViewById<TextView>(R.id.alretraPersonUserName)!!.text = userInfo?.username
                    view.findViewById<TextView>(R.id.show_user_email)!!.text = userInfo?.email
                } else {
                    view.findViewById<TextView>(R.id.alretraPersonUserName)!!.text = userInfo?.app_nick
                    view.findViewById<TextView>(R.id.show_user_email)!!.text = userInfo?.email
                }
                // Copies whatever the e-mail label shows at tap time, so a later refresh of the
                // label is what gets copied.
                view.findViewById<TextView>(R.id.show_user_email_copy)!!.setOnClickListener {
                    val cm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("Label", view.findViewById<TextView>(R.id.show_user_email)!!.text))
                    com.aliyun.vod.common.utils.ToastUtil.showToast(context, resources.getString(R.string.user_email_alreadcopy))
                }
            } else {
                view.findViewById<RelativeLayout>(R.id.show_user_all_info)!!.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.tab_show_user_all_info)!!.visibility = View.VISIBLE
                if (userInfo?.app_nick == null || userInfo?.app_nick?.length == 0) {
                    view.findViewById<TextView>(R.id.tab_alretraPersonUserName)!!.text = userInfo?.username
                    view.findViewById<TextView>(R.id.tab_show_user_email)!!.text = userInfo?.email
                } else {
                    view.findViewById<TextView>(R.id.tab_alretraPersonUserName)!!.text = userInfo?.app_nick
                    view.findViewById<TextView>(R.id.tab_show_user_email)!!.text = userInfo?.email
                }
                view.findViewById<TextView>(R.id.tab_show_user_email_copy)!!.setOnClickListener {
                    val cm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("Label", view.findViewById<TextView>(R.id.tab_show_user_email)!!.text))
                    com.aliyun.vod.common.utils.ToastUtil.showToast(context, resources.getString(R.string.user_email_alreadcopy))
                }
            }
        }
        // Hands the e-mail to the error uploader; it is null when no user is stored.
        SystemErrorUpload.useremail = userInfo?.email
        FileUtils.creatfileDir(path)
        FileUtils.creatfileDir(path + "userphoto/")
        isCustomerMode = PreferenceUtils.getPrefBoolean(
            AlretraDroneApplication.application,
            "IS_CUSTOMER_MODE",
            false
        )
        // Only hides the log-out row; onResume shows it again once customer mode is off.
        if (isCustomerMode) {
            view.findViewById<RelativeLayout>(R.id.logoutLay)!!.visibility = View.GONE
        }
        // initView registers this fragment with EventBus, so it runs after mMyHandler exists,
        // because onMessageEvent sends to it.
        initView()
        arguments?.let {
            mCurIndex = it.getInt(FOUR_INDEX)
        }
        return view
    }

    /**
     * Wires every entry row. Customer mode is read when a row is tapped, not when the listener is
     * set, so the value refreshed in onResume applies without rewiring.
     */
    private fun initView() {
        EventBus.getDefault().register(this)
        view.findViewById<RelativeLayout>(R.id.flyRecordLay)!!.setOnClickListener {
            if (isCustomerMode) {
                gotoLogin()
            } else {
                startActivity(Intent(activity, RecordActivity::class.java))
            }
        }
        view.findViewById<RelativeLayout>(R.id.feedBackLay)!!.setOnClickListener {
            if (isCustomerMode) {
                gotoLogin()
            } else {
                startActivity(Intent(activity, SuggestActivity::class.java))
            }
        }
        view.findViewById<RelativeLayout>(R.id.moreLay)!!.setOnClickListener {
            startActivity(Intent(activity, MoreActivity::class.java))
        }
        view.findViewById<ImageView>(R.id.centerEdit)!!.setOnClickListener {
            if (isCustomerMode) {
                gotoLogin()
            } else {
                startActivity(Intent(activity, EditUserInfoActivity::class.java))
            }
        }
        // Checks for a connection before customer mode; offline, it only shows a no-network toast
        // for 1000 ms.
        view.findViewById<RelativeLayout>(R.id.schoolLay)!!.setOnClickListener {
            if (!Utils.isCameraFastClick(800)) {
                if (NetUtil.isConnected(activity)) {
                    if (isCustomerMode) {
                        gotoLogin()
                    } else {
                        startActivity(
                            Intent(
                                activity,
                                SchoolMainWebViewActivity::class.java
                            )
                        )
                    }
                } else {
                    AlretraToast.getAlretraToast().showToastMessage(
                        activity, activity?.resources?.getString(R.string.alretra_person_user_no_network_notify), 1000
                    )
                }
            }
        }
        view.findViewById<RelativeLayout>(R.id.logoutLay)!!.setOnClickListener {
            showDeleteDialog()
        }
        // Mall and forum both set intoType and ask for web-login URLs; webLoginCallBack then opens
        // the matching page.
        view.findViewById<LinearLayout>(R.id.mallLay)!!.setOnClickListener {
            if (!Utils.isCameraFastClick(800)) {
                if (isCustomerMode)
                    gotoLogin()
                else {
                    intoType = "mall"
                    webLoginRequest()
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.forumLay)!!.setOnClickListener {
            if (isCustomerMode)
                gotoLogin()
            else if (!Utils.isCameraFastClick(800)) {
                intoType = "forum"
                webLoginRequest()
            }
        }
        // Reaches startUserCenter only when Utils.isH507ECameraRec(800) returns false; that method
        // adds its own preference check.
        view.findViewById<RelativeLayout>(R.id.alretraPersonSecondLay)!!.setOnClickListener {
            if (isCustomerMode)
                gotoLogin()
            else if (!Utils.isH507ECameraRec(800)) {
                startUserCenter()
            }
        }
    }

    companion object {
        const val FOUR_INDEX = "newPersonal_index"
    }

    /**
     * Skipped offline or in customer mode; otherwise it asks the server for a fresh profile and
     * also calls RequestUtil.getUserInfoMessage, as MyHandler does for message 2.
     */
    private fun getUserInfo() {
        if (ValidateHelper.isNetworkAvailable(AlretraDroneApplication.instance) &&
            !PreferenceUtils.getPrefBoolean(
                AlretraDroneApplication.application,
                "IS_CUSTOMER_MODE",
                false
            )
        ) {
            getUserInfoRequest()
            RequestUtil.getUserInfoMessage()
        }
    }

    /**
     * Stricter than getUserInfo because it also needs a stored user. It reloads userInfo from
     * preferences first and redraws at once through initData with that cached data, before any
     * reply arrives.
     */
    private fun requestUserInfo() {
        if (ValidateHelper.isNetworkAvailable(AlretraDroneApplication.instance) && !PreferenceUtils.getPrefBoolean(
                AlretraDroneApplication.application,
                "IS_CUSTOMER_MODE",
                false
            ) && PreferenceUtils.getPrefUserInfo(AlretraDroneApplication.application) != null
        ) {
            userInfo = PreferenceUtils.getPrefUserInfo(AlretraDroneApplication.application)
            getUserInfoRequest()
            RequestUtil.getUserInfoMessage()
            initData()
        }
    }

    /**
     * Re-reads customer mode and the stored user on every return to this screen, since both live
     * in preferences rather than in this fragment.
     */
    override fun onResume() {
        super.onResume()
        isCustomerMode = PreferenceUtils.getPrefBoolean(
            AlretraDroneApplication.application,
            "IS_CUSTOMER_MODE",
            false
        )
        userInfo = PreferenceUtils.getPrefUserInfo(activity)
        if (!isCustomerMode) {
            view.findViewById<RelativeLayout>(R.id.logoutLay)!!.visibility = View.VISIBLE
            getUserInfo()
        }
        // Rewires the intoTest and more-row gestures each time, replacing the earlier listeners.
        intoTest()
    }

    /**
     * Builds a fresh confirm dialog on each tap. Confirming while online calls logoutRequest and
     * leaves the rest to logoutCallBack. Confirming while offline empties USERBEAN at once, opens
     * the welcome screen and finishes the host activity. The dialog is dismissed in both cases.
     */
    private fun showDeleteDialog() {
        loginOutDialog = RecordCleanDialog(
            activity,
            resources.getString(R.string.title_alert),
            getString(R.string.h_is_login_out),
            resources.getString(R.string.ok),
            resources.getString(R.string.cancel),
            0
        )
        loginOutDialog?.show(activity)
        loginOutDialog?.setClicklistener(object : RecordCleanDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                if (ValidateHelper.isNetworkAvailable(AlretraDroneApplication.instance)) {
                    logoutRequest()
                } else {
                    PreferenceUtils.setPrefString(
                        AlretraDroneApplication.application,
                        "USERBEAN", ""
                    )
                    startActivity(Intent(activity, WelcomeTwoActivity::class.java))
                    if (activity != null) activity?.finish()
                }
                loginOutDialog?.dismiss()
            }

            override fun doCancel() {
                loginOutDialog?.dismiss()
            }

        })
    }

    /**
     * Draws the cached avatar, starts an avatar load and rewrites the phone labels from userInfo.
     * A missing username.png leaves the icons alone, and a decode error restores the default icon
     * in both the phone and tablet views.
     */
    private fun initData() {
        // setUserVisibleHint and dealRegisterSuccess may call this while no view exists; without
        // this guard, reading the lateinit view field would throw.
        if (!isInitView) {
            return
        }
        var fileIsExists = Utils.fileIsExists(path + "userphoto/username.png")
        if (fileIsExists) {
            try {
                bitmap = app.utils?.getLoacalBitmap(path + "userphoto/username.png")
                if (bitmap != null) {
                    view.findViewById<RoundImageView>(R.id.uicon)!!.setImageBitmap(bitmap)
                    view.findViewById<RoundImageView>(R.id.tab_uicon)!!.setImageBitmap(bitmap)
                }
            } catch (e: Exception) {
                view.findViewById<RoundImageView>(R.id.uicon)!!
                    .setImageResource(R.drawable.h501m_center_user_icon)
                view.findViewById<RoundImageView>(R.id.tab_uicon)!!
                    .setImageResource(R.drawable.h501m_center_user_icon)
            }
        }
        // Passes userInfo.facebig, the cache path and mMyHandler to ImageUtils; MyHandler's
        // message 10 is where a Bitmap is placed on both icons.
        if (ValidateHelper.isNetworkAvailable(AlretraDroneApplication.instance)) {
            ImageUtils.GetImageInputStream(
                userInfo?.facebig, path,
                mMyHandler, userInfo
            )
        }
        if (userInfo?.app_nick == null || userInfo?.app_nick?.length == 0) {
            view.findViewById<TextView>(R.id.alretraPersonUserName)!!.text = userInfo?.username
            view.findViewById<TextView>(R.id.show_user_email)!!.text = userInfo?.email
        } else {
            view.findViewById<TextView>(R.id.alretraPersonUserName)!!.text = userInfo?.app_nick
            view.findViewById<TextView>(R.id.show_user_email)!!.text = userInfo?.email
        }
        view.findViewById<TextView>(R.id.show_user_email_copy)!!.setOnClickListener {
            val cm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", view.findViewById<TextView>(R.id.show_user_email)!!.text))
            com.aliyun.vod.common.utils.ToastUtil.showToast(context, resources.getString(R.string.user_email_alreadcopy))
        }
    }

    /**
     * Refreshes the profile; failures and undecodable replies are ignored, so the cached profile
     * stays on screen.
     */
    var getUserInfoCallBack: AjaxCallBack<String?> = object : AjaxCallBack<String?>() {
        override fun onSuccess(strMsg: String?) {
            super.onSuccess(strMsg)
            val result = ApiResponse.get(
                strMsg,
                UserInfoResponse::class.java
            ) as UserInfoResponse?
            if (result != null) {
                // Only code 200 is acted on. The raw response is stored under LOGING_USER_INFO,
                // and dealRegisterSuccess writes the decoded user to USERBEAN; a reply that lands
                // after the log-out (USERBEAN emptied) signs no one back in.
                if (result.code == 200 && PreferenceUtils.getPrefUserInfo(AlretraDroneApplication.application) != null) {
                    dealRegisterSuccess(strMsg)
                    PreferenceUtils.setPrefString(
                        AlretraDroneApplication.application,
                        "LOGING_USER_INFO", strMsg
                    )
                }
            }
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
        }
    }
    //退出登录
    var logoutCallBack: AjaxCallBack<String?> = object : AjaxCallBack<String?>() {
        // The wait dialog is hidden first, so it goes away even when the reply cannot be decoded.
        override fun onSuccess(strMsg: String?) {
            super.onSuccess(strMsg)
            showWait(false)
            val result = ApiResponse.get(
                strMsg,
                LogoutResponse::class.java
            ) as LogoutResponse?
            if (result != null) {
                if (result.code == 200) {
                    val tongbu = result.tongbu
                    // Only when the last web entry opened was the mall is each sync URL from
                    // tongbu loaded into its own new WebView before leaving.
                    if ("mall" == intoType) {
                        val tongbuWebUrl = StringUtils.getTongbuWebUrl(tongbu)
                        for (i in 1..tongbuWebUrl.size) {
                            val webView = WebView(activity!!)
                            webView.loadUrl(tongbuWebUrl.get(i - 1))
                            LogX.e("" + (i - 1) + "   " + tongbuWebUrl.get(i - 1))
                        }
                    }
                    // Emptying USERBEAN ends the local session before the welcome screen opens and
                    // the host activity finishes.
                    PreferenceUtils.setPrefString(AlretraDroneApplication.application, "USERBEAN", "")
                    startActivity(
                        Intent(
                            activity,
                            WelcomeTwoActivity::class.java
                        )
                    )
                    if (activity != null) activity?.finish()
                } else {
                    // A non-200 code keeps the session and only shows the server's error text for
                    // 1000 ms.
                    AlretraToast.getAlretraToast().showToastMessage(activity, result.errorMsg, 1000)
                }
            }
        }

        // onStart shows the wait dialog, and both onSuccess and onFailure hide it, so each request
        // shows it only while it runs.
        override fun onStart() {
            super.onStart()
            showWait(true)
        }

        // A network failure shows MyHttpUtils' system error for errorNo, and the user stays logged
        // in.
        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
            showWait(false)
        }
    }
    //获取官网登录地址
    var webLoginCallBack: AjaxCallBack<String?> = object : AjaxCallBack<String?>() {
        // Turns the web-login reply into a WebInfoActivity launch. tongbu is passed both raw and
        // as the URL list from StringUtils.getTongbuWebUrl, and url is shopurl for the mall or
        // forumurl for any other intoType.
        override fun onSuccess(strMsg: String?) {
            super.onSuccess(strMsg)
            showWait(false)
            val result = ApiResponse.get(
                strMsg,
                WebLoginResponse::class.java
            ) as WebLoginResponse?
            if (result != null) {
                LogX.e("$result")
                if (result.code == 200) {
                    val tongbu = result.tongbu
                    if ("mall" == intoType) {
                        val tongbuWebUrl = StringUtils.getTongbuWebUrl(tongbu)
                        val bundle = Bundle()
                        bundle.putStringArrayList("synUrl", tongbuWebUrl)
                        bundle.putString("intoWebType", "mall")
                        bundle.putString("url", result.shopurl)
                        bundle.putString("tongbu", tongbu)
                        val intent = Intent()
                        intent.putExtras(bundle)
                        intent.setClass(activity!!, WebInfoActivity::class.java)
                        startActivity(intent)
                    } else {
                        val tongbuWebUrl = StringUtils.getTongbuWebUrl(tongbu)
                        val bundle = Bundle()
                        bundle.putStringArrayList("synUrl", tongbuWebUrl)
                        bundle.putString("intoWebType", "forum")
                        bundle.putString("url", result.forumurl)
                        bundle.putString("tongbu", tongbu)
                        val intent = Intent()
                        intent.putExtras(bundle)
                        intent.setClass(activity!!, WebInfoActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    AlretraToast.getAlretraToast().showToastMessage(activity, result.errorMsg, 1000)
                    // Code 417 also sends the user to the welcome screen and finishes the host
                    // activity; other error codes only show the toast.
                    if (result.code == 417) {
                        startActivity(
                            Intent(
                                activity,
                                WelcomeTwoActivity::class.java
                            )
                        )
                        if (activity != null) activity?.finish()
                    }
                }
            }
        }

        override fun onStart() {
            super.onStart()
            showWait(true)
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
            showWait(false)
        }
    }

    /**
     * Does nothing in customer mode. The token is sent encrypted by RSAsecurity.DESAndRSAEncrypt
     * along with the device id, and getUserInfoCallBack handles the reply.
     */
    fun getUserInfoRequest() {
        if (!isCustomerMode) {
            HubApi.getUserInfo(
                userInfo?.id,
                userInfo?.username,
                RSAsecurity.DESAndRSAEncrypt(userInfo!!.token),
                DeviceIdUtil.getDeviceId(AlretraDroneApplication.application), getUserInfoCallBack
            )
        }
    }

    /**
     * Decodes the same reply a second time into userInfo, swaps its token for the result of
     * RsaSecret.decryptByPublic, then saves the whole object as JSON in USERBEAN and the token
     * alone in TOKEN. The token is replaced before saving, so USERBEAN holds the form that the
     * request methods pass to DESAndRSAEncrypt. It ends with initData, so the new name, e-mail and
     * avatar are drawn.
     */
    private fun dealRegisterSuccess(strMsg: String?) {
        userInfo = ApiResponse.get(
            strMsg,
            UserInfoResponse::class.java
        ) as UserInfoResponse
        val decryptByPublic =
            RsaSecret.decryptByPublic(userInfo!!.token, 20)
        if (userInfo != null) {
            userInfo?.setToken(decryptByPublic)
        }
        PreferenceUtils.setPrefString(
            AlretraDroneApplication.application,
            "USERBEAN",
            JSON.toJSONString(userInfo)
        )
        PreferenceUtils.setPrefString(
            AlretraDroneApplication.application,
            "TOKEN",
            decryptByPublic
        )
        initData()
    }

    /**
     * Sends the username, the encrypted token and the device id; logoutCallBack handles the
     * result.
     */
    private fun logoutRequest() {
        HubApi.logout(
            userInfo?.username,
            RSAsecurity.DESAndRSAEncrypt(userInfo!!.token),
            DeviceIdUtil.getDeviceId(activity!!), logoutCallBack
        )
    }

    /**
     * Adds the CURRENT_COUNTRY preference, or an empty string when none is set, to the same
     * credentials; webLoginCallBack reads intoType to pick the page.
     */
    private fun webLoginRequest() {
        HubApi.webLogin(
            userInfo?.username,
            PreferenceUtils.getPrefString(activity, "CURRENT_COUNTRY", ""),
            RSAsecurity.DESAndRSAEncrypt(userInfo!!.token),
            DeviceIdUtil.getDeviceId(activity!!), webLoginCallBack
        )
    }

    //显示进度条
    protected fun showWait(isShow: Boolean) {
        // Showing reuses the single WaitDialog; hiding only dismisses it, so the next request
        // shows the same instance.
        if (isShow) {
            if (dialog == null && activity != null) {
                dialog = WaitDialog(activity)
            }
            if (dialog != null) {
                dialog?.show()
            }
        } else {
            dialog?.dismiss()
        }
    }

    /**
     * Left empty; data loads through setUserVisibleHint and onResume.
     */
    override fun lazyLoad() {
    }

    /**
     * Current user, null when nothing is stored. It is replaced from preferences in onCreateView,
     * onResume and requestUserInfo, and from the server in dealRegisterSuccess.
     */
    private var userInfo: UserInfoResponse? = null

    /**
     * Inner, so it can reach view and the fragment fields. It is created in onCreateView on the
     * main thread, so its messages are handled there, which lets events posted from other threads
     * change views through it.
     */
    inner class MyHandler : Handler {
        val mActivityReference: WeakReference<Activity>

        constructor(activity: Activity) {
            mActivityReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            // Messages are dropped once the activity has been collected.
            if (mActivityReference.get() != null) {
                when (msg.what) {
                    // Parses the JSON that onMessageEvent stored just before sending this message.
                    1 -> {
                        val gson = Gson()
                        mUserInfo = gson.fromJson(resultUserInfoJson, UserInfo::class.java)
                        mUserInfo.code
                    }
                    // Sent after SYN_UPLOAD_SUCCESS, so the user-info message is requested again.
                    2 -> RequestUtil.getUserInfoMessage()
                    // Carries the avatar Bitmap in obj and sets it on the phone and tablet icons
                    // alike.
                    10 -> {
                        val bitmap = msg.obj as Bitmap
                        view.findViewById<RoundImageView>(R.id.uicon)!!.setImageBitmap(bitmap)
                        view.findViewById<RoundImageView>(R.id.tab_uicon)!!.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }

    /**
     * Opens the TV user center only when the AIR_CONN_Network_DEBUG preference is on and a
     * REQUEST_USER_INFO event has already supplied JSON; otherwise the tap does nothing.
     */
    private fun startUserCenter() {
        if (PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "AIR_CONN_Network_DEBUG", false)) {
            if (resultUserInfoJson == null) return
            val intent = Intent()
            intent.setClass(activity!!, TVCenterTVActivity::class.java)
            intent.putExtra("mUserInfo", resultUserInfoJson)
            startActivity(intent)
            isStartCenter = true
        }
    }

    /**
     * Sets the status label from the DEVELOPER_MODE and DEV_DEVELOPER_TESTER flags, with developer
     * mode taking priority, and installs the two hidden gestures.
     */
    fun intoTest() {
        val intoTest = view?.findViewById<TextView>(R.id.intoTest)
        val prefBoolean = PreferenceUtils.getPrefBoolean(activity, "DEV_DEVELOPER_TESTER", false)
        if (PreferenceUtils.getPrefBoolean(activity, "DEVELOPER_MODE", false)) {
            intoTest?.text = "当前为开发模式(长按4次进入设置)"
        } else {
            if (prefBoolean) {
                intoTest?.text = "测试模式"
            } else {
                intoTest?.text = ""
            }
        }
        // Each long press schedules intoTestRunnable 5 seconds later and adds to the count. With
        // presses at 0, 1, 2 and 3 seconds the count reaches 4 before the first timer resets it,
        // so DEVELOPER_MODE is saved and DevLoginActivity opens with inType 12.
        intoTest?.setOnLongClickListener {
            intoTestHandler.postDelayed(intoTestRunnable, 5000)
            tochuCount++
            if (tochuCount > 3) {
                PreferenceUtils.setPrefBoolean(activity, "DEVELOPER_MODE", true)
                activity?.startActivity(Intent().setClass(activity!!, DevLoginActivity::class.java).putExtra("inType", 12))
            }
            // Returning false leaves the long press unconsumed.
            false
        }
        // Never consumes touches, so the row's click still opens MoreActivity; holding the row
        // down for 10 seconds is what reaches intoTestRunnable with delayType 2.
        view?.findViewById<RelativeLayout>(R.id.moreLay)?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    delayType = 2
                    clicking = true
                    intoTestHandler.postDelayed(intoTestRunnable, 10000)
                }
                // Lifting or cancelling drops the pending timer, along with every other one on
                // intoTestHandler.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    delayType = 1
                    clicking = false
                    intoTestHandler.removeCallbacksAndMessages(null)
                }
            }
            false
        }
    }

    /**
     * EventBus calls this on the posting thread by default, so all view work is passed to
     * mMyHandler. Only REQUEST_USER_INFO and SYN_UPLOAD_SUCCESS are handled; other events are
     * ignored.
     */
    @Subscribe
    fun onMessageEvent(msg: OSSMessageEvent) {
        val message = Message()
        val message1 = msg.message
        if (message1.equals(EventType.REQUEST_USER_INFO.toString())) {
            resultUserInfoJson = msg.mObject.toString()
            message.what = 1
            mMyHandler?.sendMessage(message)
        } else if (message1.equals(EventType.SYN_UPLOAD_SUCCESS.toString())) {
            val message1 = Message()
            message1.what = 2
            mMyHandler?.sendMessage(message1)
        }
    }

    /**
     * Each time the tab becomes visible, the stored profile is redrawn and a refresh is requested,
     * provided requestUserInfo's checks pass.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            requestUserInfo()
        }
    }

    /**
     * Events stop arriving from onStop on; registration happens only in initView, which runs from
     * onCreateView.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop()
    }

    /**
     * Clearing isInitView first makes later initData calls return before they touch the view.
     */
    override fun onDestroy() {
        isInitView = false
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every locked entry in customer mode leads here.
     */
    fun gotoLogin() {
        startActivity(Intent(activity, WelcomeTwoActivity::class.java))
    }



}
