/*
 * Handles account sign-up by email or, when the stored country is CN, also by phone number. A
 * register tap validates the visible form, then chains two asynchronous HubApi calls: an
 * availability check whose callback, on code 200, sends the actual registration. The phone form's
 * send-code button runs the same phone check, and the shared optionType field tells that check's
 * callback whether to request a code or to register. A Handler countdown locks the send-code
 * button after a code is sent. On success the user object and decrypted token go to preferences
 * and the profile-editing screen opens.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.percent.PercentLinearLayout
import android.support.percent.PercentRelativeLayout
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.api.MyHttpUtils
import com.dordalix.hbsdrone.alretra501M.api.RSAsecurity
import com.dordalix.hbsdrone.alretra501M.api.RsaSecret
import com.dordalix.hbsdrone.alretra501M.api.bean.CommonResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.alretra501M.hutils.DeviceIdUtil
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.bridalor.drone.bean.CommonUrl

import net.tsz.afinal.http.AjaxCallBack

//注册
class RegisterActivity : BaseActivity() {

    /**
     * Set only by the two tab click listeners; check() and the register click use it to choose
     * which form to read and which request chain to start.
     */
    var registerType = 1    //1-邮箱注册  2-手机号注册
    /**
     * Passed unchanged as the country argument of both registration requests.
     */
    var country: String = ""

    //用户协议
    internal var clickableSpan: ClickableSpan = object : ClickableSpan() {
        // Builds the terms URL from the app language. Any language outside the six listed falls
        // back to English, so a supported language of "ko" would open CommonUrl.term_us + "en".
        override fun onClick(widget: View) {
            var languege = AppLanguageUtils.getAppLanguage(this@RegisterActivity)
            languege = AppLanguageUtils.getSupportLanguage(languege)
            if (languege !in listOf("zh", "ru", "ja", "fr", "en", "de")) {
                languege = "en" //默认是英语
            }
            val webViewUrl = CommonUrl.term_us + languege
            val bundle = Bundle()
            bundle.putString("termUrl", webViewUrl)
            bundle.putString("termType", "term_us")
            startActivity(Intent(this@RegisterActivity, WebTermActivity::class.java).putExtras(bundle))
        }
    }
    //隐私条款
    internal var clickableSpan2: ClickableSpan = object : ClickableSpan() {
        // Uses the same language fallback as the span above; only the base URL and the termType
        // extra differ.
        override fun onClick(widget: View) {
            var languege = AppLanguageUtils.getAppLanguage(this@RegisterActivity)
            languege = AppLanguageUtils.getSupportLanguage(languege)
            if (languege !in listOf("zh", "ru", "ja", "fr", "en", "de")) {
                languege = "en"
            }
            val webViewUrl = CommonUrl.term_private + languege
            val bundle = Bundle()
            bundle.putString("termUrl", webViewUrl)
            bundle.putString("termType", "term_private")
            startActivity(Intent(this@RegisterActivity, WebTermActivity::class.java).putExtras(bundle))
        }
    }

    /**
     * Filled by check() in email mode and read later by requestCheckEmail() and registerEmail(),
     * so check() must run first.
     */
    private var em_emailStr = ""
    private var em_passwordStr = ""

    /**
     * Copied from tel_telephoneStrRg only after every phone-form check passes; this is the number
     * that registerTelephone() sends.
     */
    private var tel_telephoneStr = ""
    /**
     * Read by check() at register time.
     */
    private var tel_telephoneStrRg = ""
    /**
     * Read by tel_checkTelephone() at send-code time. requestCheckTelephone() and
     * requestTelephoneCode() send this value, including in the register chain.
     */
    private var tel_telephoneStrSC = ""
    private var tel_emailStr = ""
    private var tel_passwordStr = ""
    private var tel_codeStr = ""

    /**
     * Written just before each requestCheckTelephone() call so that checkTelephoneCallBack can
     * pick the next request. A second check started before the first returns would make both
     * callbacks follow the latest value.
     */
    var optionType = "sendCode" //sendCode  register
    /**
     * Its onStart does not show the wait dialog; the click handlers show it before sending the
     * request.
     */
    var checkTelephoneCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            val response = ApiResponse.get(t, CommonResponse::class.java)
            if (response != null) {
                val commonResponse = response as CommonResponse
                // On 200 the wait dialog stays up because the next request's callback shows and
                // hides it. Every other outcome hides it here.
                if (commonResponse.code == 200) {
                    //根据不同的case发送验证码或者注册
                    if ("sendCode" == optionType) {
                        requestTelephoneCode()
                    } else if ("register" == optionType) {
                        registerTelephone()
                    }
                } else {
                    showWait(false)
                    commNotify(commonResponse.getErrorMsg("checkTelephone"), 1000)
                }
            } else {
                showWait(false)
            }
            // Runs after every parsed or unparsed success, so send-code becomes tappable again
            // even while a code request is still in flight; getCodeCallBack later disables it
            // through senddingCode(true).
            findViewById<TextView>(R.id.tel_sendcode)!!.isEnabled = true
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onFailure(t: Throwable, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
            showWait(false)
            findViewById<TextView>(R.id.tel_sendcode)!!.isEnabled = true
        }
    }
    /**
     * Final step of the send-code chain: a 200 reply starts the resend countdown, and any other
     * code shows the server's error text.
     */
    var getCodeCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            showWait(false)
            val response = ApiResponse.get(t, CommonResponse::class.java)
            if (response != null) {
                val commonResponse = response as CommonResponse
                if (commonResponse.code == 200) {
                    senddingCode(true)
                } else {
                    commNotify(commonResponse.getErrorMsg("getTelephoneCode"), 1000)
                }
            }
        }

        override fun onStart() {
            super.onStart()
            showWait(true)
        }

        override fun onFailure(t: Throwable, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
            showWait(false)
        }
    }
    /**
     * Final step of phone registration. Success shows a notice, then hands the raw reply string to
     * dealRegisterSuccess.
     */
    var registerTelephoneCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            showWait(false)
            val response = ApiResponse.get(t, CommonResponse::class.java)
            if (response != null) {
                val commonResponse = response as CommonResponse
                if (commonResponse.code == 200) {
                    commNotify(getString(R.string.login_register_add_info), 1000)
                    // Passes the unparsed body on so it can be parsed a second time as a
                    // UserInfoResponse, which carries the token and id.
                    dealRegisterSuccess(t)
                } else {
                    commNotify(commonResponse.getErrorMsg("register"), 1000)
                }
            }
        }

        override fun onStart() {
            super.onStart()
            showWait(true)
        }

        override fun onFailure(t: Throwable, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            showWait(false)
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
        }
    }

    /**
     * First step of email registration: only a 200 reply moves on to registerEmail(), leaving the
     * wait dialog up for that request.
     */
    var checkEmailCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            val response = ApiResponse.get(t, CommonResponse::class.java)
            if (response != null) {
                val commonResponse = response as CommonResponse
                if (commonResponse.code == 200) {
                    registerEmail()
                } else {
                    showWait(false)
                    commNotify(commonResponse.getErrorMsg("checkEmail"), 1000)
                }
            } else {
                showWait(false)
            }
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onFailure(t: Throwable, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            showWait(false)
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
        }
    }

    /**
     * Unlike the phone path, a 200 reply here goes straight to dealRegisterSuccess with no notice
     * first.
     */
    var registerEmailCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            showWait(false)
            val response = ApiResponse.get(t, CommonResponse::class.java)
            if (response != null) {
                val commonResponse = response as CommonResponse
                if (commonResponse.code == 200) {
                    dealRegisterSuccess(t)
                } else {
                    commNotify(commonResponse.getErrorMsg("register"), 1000)
                }
            }
        }

        override fun onStart() {
            super.onStart()
            showWait(true)
        }

        override fun onFailure(t: Throwable, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            showWait(false)
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
        }
    }

    //60秒后重新获取验证码
    var timeCount = 60
    private val codeHandler = Handler()
    /**
     * Each tick decrements before it checks. After senddingCode(true) sets 60, the first tick
     * shows 59, the ticks run once a second down to 1, and the tick about 59 seconds later reaches
     * 0 and restores the button.
     */
    private val codeRunnable = object : Runnable {
        override fun run() {
            timeCount--
            if (timeCount > 0) {
                val tel_sendcode = findViewById<TextView>(R.id.tel_sendcode)!!
                tel_sendcode.setText("" + timeCount)
                // Reposts itself, so the countdown continues until timeCount reaches 0 or
                // senddingCode clears the Handler's queue.
                codeHandler.postDelayed(this, 1000)
            } else {
                senddingCode(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        //进行判断手机注册功能是否开启
        if ("CN" == PreferenceUtils.getPrefString(this, "CURRENT_COUNTRY", "")) {
            // The phone tab header stays hidden unless the saved country is exactly "CN", so
            // registerType remains 1 (email) for other countries.
            findViewById<PercentLinearLayout>(R.id.typeHead)!!.visibility = View.VISIBLE//显示手机注册的功能
        }

        findViewById<TextView>(R.id.emailType)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                registerType = 1
                findViewById<PercentRelativeLayout>(R.id.emailContenLay)!!.visibility = View.VISIBLE//显示邮箱注册填写信息

                findViewById<PercentRelativeLayout>(R.id.telephoneContenLay)!!.visibility = View.GONE//隐藏手机号附录填写信息

                findViewById<TextView>(R.id.emailType)!!.setBackgroundColor(ContextCompat.getColor(this@RegisterActivity, R.color.white))
                findViewById<TextView>(R.id.telephoneType)!!.setBackgroundColor(ContextCompat.getColor(this@RegisterActivity, R.color.login_register_bg))
            }
        })

        findViewById<TextView>(R.id.telephoneType)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                registerType = 2
                findViewById<PercentRelativeLayout>(R.id.emailContenLay)!!.visibility = View.GONE//隐藏邮箱注册填写信息

                findViewById<PercentRelativeLayout>(R.id.telephoneContenLay)!!.visibility = View.VISIBLE//显示手机号附录填写信息

                findViewById<TextView>(R.id.telephoneType)!!.setBackgroundColor(ContextCompat.getColor(this@RegisterActivity, R.color.white))
                findViewById<TextView>(R.id.emailType)!!.setBackgroundColor(ContextCompat.getColor(this@RegisterActivity, R.color.login_register_bg))
            }
        })

        // Returning false leaves the touch unconsumed, so child views still receive it after the
        // navigation bar is hidden.
        findViewById<PercentRelativeLayout>(R.id.loginLay)!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                Utils.hideNavigationBar(this@RegisterActivity)
                return false
            }
        })

        findViewById<TextView>(R.id.toLogin)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
                finish()
            }
        })

        findViewById<Button>(R.id.register)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Shows the wait dialog here because checkEmailCallBack and checkTelephoneCallBack
                // do not show it in their onStart.
                showWait(true)
                findViewById<Button>(R.id.register)!!.isEnabled = false
                if (check()) {
                    if (registerType == 1) {
                        requestCheckEmail()
                    } else if (registerType == 2) {
                        optionType = "register"
                        requestCheckTelephone()
                    }
                } else {
                    showWait(false)
                }
                // The requests run asynchronously, so the button is enabled again as soon as this
                // handler returns, not when the server replies.
                findViewById<Button>(R.id.register)!!.isEnabled = true
            }
        })

        findViewById<TextView>(R.id.tel_sendcode)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Stays disabled until checkTelephoneCallBack re-enables it, which stops repeated
                // taps while the check is pending.
                findViewById<TextView>(R.id.tel_sendcode)!!.isEnabled = false
                showWait(true)
                if (tel_checkTelephone()) {
                    optionType = "sendCode" //获取验证码
                    requestCheckTelephone()
                } else {
                    showWait(false)
                }
            }
        })

        // Clears any stored user object each time the screen opens; dealRegisterSuccess writes a
        // new one.
        PreferenceUtils.setPrefString(AlretraDroneApplication.application, "USERBEAN", "")

        //用户协议  及隐私条款
        val term7 = getString(R.string.h_terms7)
        val term2 = getString(R.string.h_terms2)
        val term3 = getString(R.string.h_terms3)
        val term4 = getString(R.string.h_terms4)
        val term8 = getString(R.string.h_terms8)
        val builder = SpannableStringBuilder()
        // Japanese adds the trailing term8 after the last link; span offsets are unaffected
        // because it comes after term4.
        builder.append(if ("ja" == AppLanguageUtils.getSupportLanguage(AppLanguageUtils.getAppLanguage(this)))
            term7 + term2 + term3 + term4 + term8
        else
            term7 + term2 + term3 + term4)
        // The spans cover term2 and term4 only. With lengths 5, 4, 3 and 6 for term7, term2, term3
        // and term4, the first span covers [5,9) and the second covers [12,18).
        builder.setSpan(clickableSpan, term7.length, (term7 + term2).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(clickableSpan2, (term7 + term2 + term3).length, (term7 + term2 + term3 + term4).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        findViewById<TextView>(R.id.terms_explain)!!.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.terms_explain)!!.text = builder
    }


    /**
     * Reads the active form into the fields and shows the first failing rule's message. It returns
     * false on the first failure, so only one message appears per tap.
     */
    private fun check(): Boolean {
        if (registerType == 1) {
            em_emailStr = findViewById<EditText>(R.id.email)!!.text.toString().trim()
            em_passwordStr = findViewById<EditText>(R.id.em_password)!!.text.toString().trim()
            if (em_emailStr.isEmpty() || !Utils.isEmail(em_emailStr)) {
                commNotify(getString(R.string.login_email_tip2), 1000)
                return false
            } else if (em_passwordStr.isEmpty() || em_passwordStr.length < 6 || em_passwordStr.length > 20) {
                commNotify(getString(R.string.login_password_tip2), 1000)
                return false
            }
        } else {
            tel_emailStr = findViewById<EditText>(R.id.tel_email)!!.text.toString().trim()
            tel_passwordStr = findViewById<EditText>(R.id.tel_password)!!.text.toString().trim()
            tel_codeStr = findViewById<EditText>(R.id.tel_code)!!.text.toString().trim()
            tel_telephoneStrRg = findViewById<EditText>(R.id.telephone)!!.text.toString().trim() //手机号
            // Rules are checked in the order phone, email, password, code. The code is only
            // required to be non-empty here; the server validates it.
            if (tel_telephoneStrRg.isEmpty()) {
                commNotify(getString(R.string.login_telephone_tip), 1000)
                return false
            } else if (tel_emailStr.isEmpty() || !Utils.isEmail(tel_emailStr)) {
                commNotify(getString(R.string.login_email_tip2), 1000)
                return false
            } else if (tel_passwordStr.isEmpty() || tel_passwordStr.length < 6 || tel_passwordStr.length > 20) {
                commNotify(getString(R.string.login_password_tip2), 1000)
                return false
            } else if (tel_codeStr.isEmpty()) {
                commNotify(getString(R.string.login_code_tip2), 1000)
                return false
            } else {
                tel_telephoneStr = tel_telephoneStrRg //手机号
            }
        }
        return true
    }

    private fun tel_checkTelephone(): Boolean {
        // Stores the trimmed number in tel_telephoneStrSC; an empty value blocks the send-code
        // request.
        tel_telephoneStrSC = findViewById<EditText>(R.id.telephone)!!.text.toString().trim() //手机号
        if (tel_telephoneStrSC.isEmpty()) {
            commNotify(getString(R.string.login_telephone_tip), 1000)
            return false
        } else {
            return true
        }
    }

    /**
     * Sends tel_telephoneStrSC, which is the number captured at the last send-code tap, even when
     * called from the register chain.
     */
    private fun requestCheckTelephone(){
        HubApi.checkTelephone(tel_telephoneStrSC, checkTelephoneCallBack)
    }

    private fun requestTelephoneCode(){
        HubApi.getTelephoneCode(tel_telephoneStrSC, getCodeCallBack)
    }

    private fun registerTelephone(){
        // The verification code is sent through RSAsecurity.DESAndRSAEncrypt; the number, password
        // and email are passed as read by check().
        HubApi.registerTelephone(tel_telephoneStr, tel_passwordStr, tel_emailStr,
                RSAsecurity.DESAndRSAEncrypt(tel_codeStr), country, DeviceIdUtil.getDeviceId(this),
                registerTelephoneCallBack)
    }

    private fun requestCheckEmail(){
        HubApi.checkEmail(em_emailStr, checkEmailCallBack)
    }

    private fun registerEmail(){
        // Sends the email and password captured by check(), plus the device id from DeviceIdUtil.
        HubApi.registerEmail(em_emailStr, em_passwordStr,
                country, DeviceIdUtil.getDeviceId(this), registerEmailCallBack)
    }

    //处理注册成功的返回
    private fun dealRegisterSuccess(t: String?){
        // The same body already passed the code 200 check; here it is read as a UserInfoResponse
        // to get the token and user id.
        val baseBean = ApiResponse.get(t, UserInfoResponse::class.java)
                as UserInfoResponse
        // The token arrives encrypted and is replaced with its decrypted form, so the stored user
        // object and the TOKEN preference hold the same value.
        var tonken = RsaSecret.decryptByPublic(baseBean.token, 20)
        baseBean.token = tonken
        PreferenceUtils.setPrefString(AlretraDroneApplication.application, "USERBEAN", JSON.toJSONString(baseBean)) //保存用户对象
        PreferenceUtils.setPrefString(AlretraDroneApplication.application, "TOKEN", tonken) //保存token

        // Passes the new user's id as "uid" and closes this screen so Back does not return to the
        // sign-up form.
        startActivity(Intent(this@RegisterActivity, RegisterEditUserInfoActivity::class.java).putExtra("uid", baseBean.id))
        finish()
    }

    //是否已经发送验证码，设置按钮的禁用状态，并且显示发送验证码之后的数字
    fun senddingCode(type: Boolean) {
        // true restarts the countdown from 60 and disables the button; false stops ticking and
        // restores the label and enabled state.
        if (type) {
            findViewById<TextView>(R.id.tel_sendcode)!!.isEnabled = false
            // Clears any pending tick before the reset so two countdowns never run on the same
            // button.
            codeHandler.removeCallbacksAndMessages(null)
            timeCount = 60
            codeHandler.postDelayed(codeRunnable, 0)
        } else {
            codeHandler.removeCallbacksAndMessages(null)
            findViewById<TextView>(R.id.tel_sendcode)!!.setText(getString(R.string.login_send_code))
            findViewById<TextView>(R.id.tel_sendcode)!!.isEnabled = true
        }
    }
}
