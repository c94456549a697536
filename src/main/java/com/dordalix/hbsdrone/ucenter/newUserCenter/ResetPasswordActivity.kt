/*
 * Takes a new password typed twice, validates it, and sends a reset request through the email or
 * the phone endpoint, depending on the "type" extra. The extras type, codeStr and numberStr must
 * all be present. check() must pass before requestResetPassword runs, because it fills the
 * password field that the request sends. On a reply with code 200, ForgetPasswordActivity and this
 * screen both close; each callback shows the wait indicator on start and hides it on success or
 * failure.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.api.MyHttpUtils
import com.dordalix.hbsdrone.alretra501M.api.RsaSecret
import com.dordalix.hbsdrone.alretra501M.api.bean.CommonResponse
import com.dordalix.hbsdrone.alretra501M.hutils.ActivityManager

import net.tsz.afinal.http.AjaxCallBack

class ResetPasswordActivity : BaseActivity() {
    /**
     * "email" selects the email endpoint; any other value, including an empty string, selects the
     * phone endpoint.
     */
    private var type = ""
    private var passwordStr = ""
    private var rePasswordStr = ""
    private var numberStr = ""
    private var codeStr = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        // The !! throws if an extra is missing, so the activity fails during creation.
        type = intent.getStringExtra("type")!!
        codeStr = intent.getStringExtra("codeStr")!!
        numberStr = intent.getStringExtra("numberStr")!!
        findViewById<ImageView>(R.id.back)!!.setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.next)!!.setOnClickListener {
            if (check()) {
                requestResetPassword()
            }
        }
    }

    /**
     * Both inputs are trimmed before they are checked. The length must be 6 to 20 characters, so
     * "abc12" (5) is rejected and 20 characters are accepted. After trimming, "abc123 " matches
     * "abc123".
     */
    private fun check(): Boolean {
        passwordStr = findViewById<EditText>(R.id.password)!!.text.toString().trim()
        if (passwordStr.isNullOrEmpty() || passwordStr.length < 6 || passwordStr.length > 20) {
            commNotify(getString(R.string.login_password_tip2), 1000)
            return false
        }
        rePasswordStr = findViewById<EditText>(R.id.rePassword)!!.text.toString().trim()

        if (passwordStr != rePasswordStr) {
            commNotify(getString(R.string.login_password_no_equal), 1000)
            return false
        }
        return true
    }

    /**
     * The number and the password are sent as they are; only the code goes through
     * RsaSecret.encryptByPublic, with the argument 20.
     */
    private fun requestResetPassword() {
        if ("email" == type) {
            HubApi.emailResetPassword(
                numberStr,
                passwordStr,
                RsaSecret.encryptByPublic(codeStr, 20),
                emailResetCallBack
            )
        } else {
            HubApi.telephoneResetPassword(
                numberStr,
                passwordStr,
                RsaSecret.encryptByPublic(codeStr, 20),
                telephoneResetCallBack
            )
        }
    }

    private val emailResetCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onStart() {
            super.onStart()
            showWait(true)
        }

        override fun onSuccess(t: String) {
            super.onSuccess(t)
            showWait(false)
            // ApiResponse.get parses the reply into CommonResponse. A null result skips the block,
            // so only the wait indicator is hidden.
            val response = ApiResponse.get(t, CommonResponse::class.java)
            response?.run {
                // The message is shown for every parsed reply, and the else branch below shows it
                // again for codes other than 200.
                commNotify((this as CommonResponse).getErrorMsg("resetPassword"), 1000)
                // Code 200 removes ForgetPasswordActivity through the ActivityManager stack and
                // then finishes this screen.
                if (200 == this.code) {
                    ActivityManager.getAppManager()
                        .finishActivity(ForgetPasswordActivity::class.java)
                    finish()
                } else {
                    commNotify((this as CommonResponse).getErrorMsg("resetPassword"), 1000)
                }
            }
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            // Shows a system message chosen by errorNo, using the application instance as context.
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
            showWait(false)
        }
    }

    /**
     * Matches emailResetCallBack except that it has no else branch, so the message is shown once
     * for every code.
     */
    private val telephoneResetCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onStart() {
            super.onStart()
            showWait(true)
        }

        override fun onSuccess(t: String) {
            super.onSuccess(t)
            showWait(false)
            val response = ApiResponse.get(t, CommonResponse::class.java)
            response?.run {
                commNotify((this as CommonResponse).getErrorMsg("resetPassword"), 1000)
                if (200 == this.code) {
                    ActivityManager.getAppManager()
                        .finishActivity(ForgetPasswordActivity::class.java)
                    finish()
                }
            }
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
            showWait(false)
        }
    }


}
