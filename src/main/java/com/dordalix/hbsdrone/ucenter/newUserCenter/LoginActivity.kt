/*
 * Runs the email or account-name login screen. On a tap, check() copies and validates the two
 * fields, and loginRequest() sends them with the stored country and the device id. loginCallBack
 * handles the reply. On code 200, dealRegisterSuccess() decrypts the token, stores the user and
 * token in preferences, and moves records saved without login into a per-email directory. It then
 * posts message 1 to MyHandler, which opens NewSelectTableActivity and closes this screen.
 * onCreate also builds the terms line with two clickable ranges that open WebTermActivity, and it
 * chooses the visible options and the name hint from the stored country.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View

import com.alibaba.fastjson.JSON
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.activities.home.NewSelectTableActivity
import com.dordalix.hbsdrone.cut.uitls.FileUtils
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.api.MyHttpUtils
import com.dordalix.hbsdrone.alretra501M.api.RsaSecret
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.alretra501M.hutils.ActivityManager
import com.dordalix.hbsdrone.alretra501M.hutils.DeviceIdUtil
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.bridalor.drone.bean.CommonUrl
import com.elnotix.file.FileRecord

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_login.*

import net.tsz.afinal.http.AjaxCallBack

/**
 * Email登录界面
 */
class LoginActivity : BaseActivity() {
    /**
     * Filled by check() and read by loginRequest(), so check() must run before each request.
     */
    var nameStr = ""
    var passwordStr = ""
    /**
     * Read from the "CURRENT_COUNTRY" preference in onCreate, with "" when unset, and sent
     * unchanged with the login request.
     */
    var country = ""
    /**
     * Assigned in onCreate; dealRegisterSuccess() posts to it, which only happens after onCreate
     * has run.
     */
    lateinit var mMyHandler: MyHandler
    
    /**
     * Opens the terms page whose URL is CommonUrl.term_us plus a language code, with termType
     * "term_us".
     */
    internal var clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val language = AppLanguageUtils.getSupportLanguage(AppLanguageUtils.getAppLanguage(this@LoginActivity))
            // Codes outside the six listed fall back to English. For example, an app language of
            // "ko" gives the URL term_us + "en".
            var newLanguage = if ("zh" == language || "ru" == language || "ja" == language ||
                "fr" == language || "en" == language || "de" == language
            ) language
            else "en"
            val mTermUrl = CommonUrl.term_us + newLanguage
            var bundle = Bundle()
            bundle?.putString("termUrl", mTermUrl)
            bundle?.putString("termType", "term_us")
            startActivity(Intent(this@LoginActivity, WebTermActivity::class.java).putExtras(bundle))
        }
    }
    
    /**
     * Same flow as clickableSpan, but it uses CommonUrl.term_private and termType "term_private".
     */
    internal var clickableSpan2: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val language = AppLanguageUtils.getSupportLanguage(AppLanguageUtils.getAppLanguage(this@LoginActivity))
            var newLanguage = if ("zh" == language || "ru" == language || "ja" == language ||
                "fr" == language || "en" == language || "de" == language
            ) language
            else "en"
            val mTermUrl = CommonUrl.term_private + newLanguage
            var bundle = Bundle()
            bundle?.putString("termUrl", mTermUrl)
            bundle?.putString("termType", "term_private")
            startActivity(Intent(this@LoginActivity, WebTermActivity::class.java).putExtras(bundle))
        }
    }
    
    /**
     * Both outcomes hide the wait indicator and re-enable the login button that the click handler
     * disabled.
     */
    var loginCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onStart() {
            super.onStart()
        }
        
        override fun onSuccess(t: String) {
            super.onSuccess(t)
            showWait(false)
            // A response that cannot be parsed re-enables the login button and returns here.
            val mRegisterResponse = ApiResponse.get(t, UserInfoResponse::class.java) as UserInfoResponse? ?: run {
                login.isEnabled = true
                return
            }
            // On success, dealRegisterSuccess() runs before the raw response string is saved under
            // "LOGING_USER_INFO". Any other code only shows the server's errorMsg.
            if (mRegisterResponse.code == 200) {
                commNotify(getString(R.string.alretra_person_user_login_success), 1000)
                dealRegisterSuccess(t)
                PreferenceUtils.setPrefString(AlretraDroneApplication.application, "LOGING_USER_INFO", t)
            } else
                commNotify(mRegisterResponse.errorMsg, 1000)
            login.isEnabled = true
        }
        
        // A transport failure shows a system message chosen by errorNo and leaves the stored login
        // data untouched.
        override fun onFailure(t: Throwable, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            showWait(false)
            login.isEnabled = true
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ActivityManager.getAppManager().addActivity(this)
        mMyHandler = MyHandler(this)
        // Returning false leaves the touch unconsumed, so child views still get it after the
        // navigation bar is hidden.
        loginLay.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                Utils.hideNavigationBar(this@LoginActivity)
                return false
            }
        })
        login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button stays disabled until loginCallBack reports back; a failed check()
                // undoes this at once.
                login.isEnabled = false
                showWait(true)
                if (check())
                    loginRequest()
                else {
                    showWait(false)
                    login.isEnabled = true
                }
            }
        })
        forgetPassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@LoginActivity, ForgetPasswordActivity::class.java))
            }
        })
        toRegist.setOnClickListener {
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
            finish()
        }
        telephoneLogin.setOnClickListener {
            startActivity(Intent(this@LoginActivity, TelephoneLoginActivity::class.java))
        }
        country = PreferenceUtils.getPrefString(this, "CURRENT_COUNTRY", "")
        // The telephone login entry is shown only for "CN"; otherwise it keeps its layout
        // visibility.
        if ("CN" == country)
            telephoneLogin.visibility = View.VISIBLE
        val term1 = getString(R.string.h_terms1)
        val term2 = getString(R.string.h_terms2)
        val term3 = getString(R.string.h_terms3)
        val term4 = getString(R.string.h_terms4)
        val term5 = getString(R.string.h_terms8)
        // The span offsets come only from the lengths of term1 to term4. For example, with lengths
        // 10, 5, 3 and 7, the first span covers [10,15) and the second covers [18,25). The
        // Japanese text adds term5 after term4, so these offsets are the same for it.
        var ss = SpannableStringBuilder()
        var language2 = AppLanguageUtils.getSupportLanguage(AppLanguageUtils.getAppLanguage(this@LoginActivity))
        var termStr: String
        if ("ja" == language2) {
            termStr = term1 + term2 + term3 + term4 + term5
            ss.append(termStr)
        } else {
            termStr = term1 + term2 + term3 + term4
            ss.append(termStr)
        }
        ss.setSpan(clickableSpan, term1.length, term1.length + term2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(
            clickableSpan2, term1.length + term2.length + term3.length,
            term1.length + term2.length + term3.length + term4.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan handlers.
        login_terms_explain.movementMethod = LinkMovementMethod.getInstance()
        login_terms_explain.text = ss
        // "CN" users get the account-name hint; all other countries, including an unset one, get
        // the email hint.
        if ("CN" == PreferenceUtils.getPrefString(this, "CURRENT_COUNTRY", "")) {
            loginName.hint = getString(R.string.login_name)
        } else {
            loginName.hint = getString(R.string.login_email)
        }
    }
    
    
    /**
     * The fields are not trimmed, so a value made only of spaces passes. The check stops at the
     * first empty field and shows one message for it.
     */
    fun check(): Boolean {
        nameStr = loginName.text.toString()
        passwordStr = loginPassword.text.toString()
        if (nameStr.isEmpty()) {
            commNotify(getString(R.string.login_no_number), 1000)
            return false
        }
        if (passwordStr.isEmpty()) {
            commNotify(getString(R.string.login_no_password), 1000)
            return false
        }
        return true
    }
    
    private fun loginRequest() {
        HubApi.login(nameStr, passwordStr, country, DeviceIdUtil.getDeviceId(this), loginCallBack)
    }
    
    /**
     * The Activity is held through a WeakReference, and messages are ignored once that reference
     * is cleared.
     */
    inner class MyHandler(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity>
        
        init {
            this.mActivityReference = WeakReference<Activity>(activity)
        }
        
        override fun handleMessage(msg: Message) {
            if (mActivityReference.get() != null) {
                // Message 1 leaves customer mode, opens the table selection screen, and closes
                // WelcomeTwoActivity and this activity.
                if (msg.what == 1) {
                    PreferenceUtils.setPrefBoolean(AlretraDroneApplication.application, "IS_CUSTOMER_MODE", false)
                    startActivity(Intent(this@LoginActivity,NewSelectTableActivity::class.java))
                    ActivityManager.getAppManager().finishActivity(WelcomeTwoActivity::class.java);
                    finish()
                }
            }
        }
    }
    
    
    /**
     * The response is parsed again from the same string that onSuccess has already parsed and
     * checked for code 200.
     */
    private fun dealRegisterSuccess(t: String) {
        val response = ApiResponse.get(t, UserInfoResponse::class.java) as UserInfoResponse
        
        // The decrypted token replaces the encrypted one, so both "USERBEAN" and "TOKEN" hold the
        // decrypted form.
        val dToken = RsaSecret.decryptByPublic(response.token, 20)
        response.token = dToken
        val data = JSON.toJSONString(response)

        PreferenceUtils.setPrefString(
            AlretraDroneApplication.application,
            "USERBEAN",
            data
        )
        PreferenceUtils.setPrefString(
            AlretraDroneApplication.application,
            "TOKEN",
            dToken
        )
        copyNoLogin2Current(response)
        // Navigation is posted only after the record copy has finished, because
        // copyNoLogin2Current runs synchronously before this line.
        val msg = Message()
        msg.what = 1
        mMyHandler.sendMessage(msg)

    }
    
    /**
     * 把没有登录的录像文件，拷贝至登录后目录
     */
    private fun copyNoLogin2Current(userInfo: UserInfoResponse) {

        // The user's email becomes part of the target path. It is appended directly to
        // FileRecord.txtrecordFilePath with no separator in between.
        val email = userInfo.email
        if (!File(FileRecord.txtrecordFilePathNoLogin).exists()) {
            File(FileRecord.txtrecordFilePathNoLogin).mkdirs()
        }

        // The no-login directory is created first if it is missing, so the listing has a real
        // directory to read.
        var mGroundFileList = File(FileRecord.txtrecordFilePathNoLogin).listFiles()
        var mFlyFileList = ArrayList<File>()
        for (file in mGroundFileList) {
            val fileName = file.name
            // Only entries whose name contains ".alretra" are treated as per-flight record
            // directories; other files stay where they are.
            if (fileName.contains(".alretra")) {
                mFlyFileList.add(file)
            }
        }
        // 没有创建目录
        if (!File(FileRecord.txtrecordFilePath + email).exists()) {
            File(FileRecord.txtrecordFilePath + email).mkdirs()
        }
        // copy 飞行/地面文件目录
        for (flyDir in mFlyFileList) {
            var name = flyDir.name
            if (!File(FileRecord.txtrecordFilePath + email + File.separator + name).exists()) {
                File(FileRecord.txtrecordFilePath + email + File.separator + name).mkdirs()
            }

            // copy 相应目录中的文件
            for (recordFile in flyDir.listFiles()) {
                // Subdirectories inside a record directory are neither copied nor removed. A
                // failed copy is silently skipped, and that source file stays in place.
                if (!recordFile.isDirectory) {
                    try {
                        val targetFile = File(FileRecord.txtrecordFilePath + email + File.separator + name + File.separator + recordFile.name)
                        FileUtils.copyFile(FileInputStream(recordFile), FileOutputStream(targetFile))
                        // Deleting each source after its copy turns the copy into a move.
                        recordFile.delete()
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
            // File.delete() on a directory only succeeds when it is empty, so a directory with a
            // failed file or a subdirectory stays behind.
            flyDir.delete() // 删除原目录
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from the ActivityManager list it joined in onCreate.
        ActivityManager.getAppManager().finishActivity(this)
    }
}
