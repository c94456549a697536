/*
 * Runs the first step of password recovery: the user types a phone number or email address, asks
 * for a verification code, and then proceeds to the reset screen. Tapping send sorts the input
 * into "email" or "telephone" and runs a two-request chain: an existence check, then a code
 * request only when that check returns code 418. A successful code response starts a 60-second
 * countdown on the send button and stores the decrypted server value in key. The next button
 * passes only when the typed code equals key, so a code must have been received first.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.api.MyHttpUtils
import com.dordalix.hbsdrone.alretra501M.api.RsaSecret
import com.dordalix.hbsdrone.alretra501M.api.bean.CommonResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.FindPsswordCodeResponse
import com.dordalix.hbsdrone.alretra501M.hutils.ActivityManager
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils

import net.tsz.afinal.http.AjaxCallBack

class ForgetPasswordActivity : BaseActivity() {

    /**
     * Set only by checkSendCode, so it stays empty until the first send tap and is then forwarded
     * unchanged to ResetPasswordActivity.
     */
    private var type = ""
    private var numberStr=""
    /**
     * Captured when send is tapped, while numberStr is read again when next is tapped; editing the
     * field in between sends a different number to the reset screen.
     */
    private var numberCode=""
    private var codeStr=""
    private var country: String=""

    /**
     * Stays empty until a code response arrives, and check rejects an empty code, so next cannot
     * pass before then.
     */
    private var key=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        // Read once here and used only by the email code request; the hint below reads the
        // preference again instead.
        country = PreferenceUtils.getPrefString(this@ForgetPasswordActivity, "CURRENT_COUNTRY","")

        findViewById<ImageView>(R.id.back)!!.setOnClickListener {
            finish()
        }

        // Paired with finishActivity in onDestroy.
        ActivityManager.getAppManager().addActivity(this)

        findViewById<TextView>(R.id.sendCode)!!.setOnClickListener {
            // checkSendCode must run first, because it sets both numberCode and the type used by
            // this branch.
            if(checkSendCode()){
                if("email" == type){
                    requestCheckEmail()
                }else{
                    requestCheckTelephone()
                }
            }
        }

        findViewById<Button>(R.id.next)!!.setOnClickListener {
            if(check()){
                // These values come from the check call just made, not from the values captured at
                // send time.
                val bundle=Bundle()
                bundle.putString("type",type)
                bundle.putString("codeStr",codeStr)
                bundle.putString("numberStr",numberStr)
                startActivity(Intent(this@ForgetPasswordActivity,ResetPasswordActivity::class.java)
                    .putExtras(bundle))
            }
        }

        if("CN"==PreferenceUtils.getPrefString(this@ForgetPasswordActivity, "CURRENT_COUNTRY","")){
            findViewById<EditText>(R.id.number)!!.hint = getString(R.string.login_name)
        }else{
            findViewById<EditText>(R.id.number)!!.hint = getString(R.string.login_email)
        }
    }

    /**
     * Reads both fields into the shared state, then checks the number before the code, so an empty
     * number is reported even when the code is also wrong.
     */
    private fun check():Boolean{
        numberStr=findViewById<EditText>(R.id.number)!!.text.toString().trim()
        codeStr=findViewById<EditText>(R.id.code)!!.text.toString().trim()

        if(numberStr.isEmpty()){
            var str = getString(R.string.login_no_number)
            commNotify(str, 1000)
            return false
        }

        // An empty code and a mismatch with key show the same message.
        if(codeStr.isEmpty() || codeStr!=key){
            var str = getString(R.string.login_code_tip3)
            commNotify(str, 1000)
            return false
        }
        return true
    }

    private fun checkSendCode():Boolean{
        numberCode=findViewById<EditText>(R.id.number)!!.text.toString().trim()

        if(numberCode.isEmpty()){
            var str= getString(R.string.login_no_number)
            commNotify(str, 1000)
            return false
        }
        // Any input that Utils.isEmail rejects is treated as a telephone number, with no further
        // format check.
        type=if (Utils.isEmail(numberCode)){
            "email"
        }else{
            "telephone"
        }
        return true
    }

    private fun requestCheckTelephone(){
        HubApi.checkTelephone(numberCode ,checkTelephoneCallBack )
    }

    /**
     * Here code 200 shows a notice and ends the flow, and 418 continues to the code request. On
     * 418 the wait indicator stays up, because the next request's callbacks show and hide it.
     */
    var checkTelephoneCallBack: AjaxCallBack<String> =
        object : AjaxCallBack<String>() {
            override fun onStart() {
                super.onStart()
                showWait(true)
            }

            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                var r = ApiResponse.get(t, CommonResponse::class.java)
                r?.let {
                    if(it.code == 200){
                        var str: String = getString(R.string.login_no_tel_error_code_418)
                        commNotify(str, 1000)
                        showWait(false)
                    }else if(it.code ==418){
                        requestTelephoneCode()
                    }else{
                        showWait(false)
                    }
                }
            }

            override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
                super.onFailure(t, errorNo, strMsg)
                MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.getInstance(), errorNo)
                showWait(false)
            }
        }

    private fun requestTelephoneCode(){
        HubApi.getFindPsswordTelephoneCode(numberCode ,getCodeCallBack)
    }

    /**
     * Handles the code request for phone numbers. The countdown starts before key is set, and any
     * non-200 code shows the server's errorMsg.
     */
    var getCodeCallBack: AjaxCallBack<String> =
        object : AjaxCallBack<String>() {
            override fun onStart() {
                super.onStart()
                showWait(true)
            }

            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                showWait(false)

                var r = ApiResponse.get(t, FindPsswordCodeResponse::class.java)
                r?.let {
                    if(it.code ==200){
                        senddingCode(true)
                        // The stored value is what check compares the typed code against.
                        key= RsaSecret.decryptByPublic(it.key, 20);
                    }else{
                        commNotify(it.errorMsg, 1000)
                    }
                }
            }

            override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
                super.onFailure(t, errorNo, strMsg)
                MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.getInstance(), errorNo)
                showWait(false)
            }
        }

    private fun requestCheckEmail(){
        HubApi.checkEmail(numberCode, checkEmailCallBack)
    }

    /**
     * Uses the same code meanings as checkTelephoneCallBack: 200 shows the email notice, 418
     * requests an email code, and other codes only hide the wait indicator.
     */
    var checkEmailCallBack: AjaxCallBack<String> =
        object : AjaxCallBack<String>() {
            override fun onStart() {
                super.onStart()
                showWait(true)
            }

            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                var r = ApiResponse.get(t, CommonResponse::class.java)
                r?.let {
                    if(it.code == 200){
                        showWait(false)
                        var str: String = getString(R.string.login_no_email_error_code_418)
                        commNotify(str, 1000)
                    }else if(it.code ==418){
                        requestgetEmailCode()
                    }else{
                        showWait(false)
                    }
                }
            }

            override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
                super.onFailure(t, errorNo, strMsg)
                MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.getInstance(), errorNo)
                showWait(false)
            }
        }

    private fun requestgetEmailCode(){
        // Only the email request sends the country value, unlike requestTelephoneCode.
        HubApi.getEmailCode(numberCode, country, getEmailCodeCallBack)
    }

    /**
     * Handles the email code request in the same way as getCodeCallBack, storing the decrypted
     * value in key on code 200.
     */
    var getEmailCodeCallBack: AjaxCallBack<String> =
        object : AjaxCallBack<String>() {
            override fun onStart() {
                super.onStart()
                showWait(true)
            }

            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                showWait(false)

                var r = ApiResponse.get(t, FindPsswordCodeResponse::class.java)
                r?.let {
                    if(it.code ==200){
                        senddingCode(true)
                        key= RsaSecret.decryptByPublic(it.key, 20);
                    }else{
                        commNotify(it.errorMsg, 1000)
                    }
                }
            }

            override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
                super.onFailure(t, errorNo, strMsg)
                MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.getInstance(), errorNo)
                showWait(false)
            }
        }

    /**
     * Counts down the seconds left before send can be tapped again; it is reset to 60 at each new
     * send.
     */
    var timeCount = 60
    private val codeHandler = Handler()

    private val codeRunnable = object : Runnable {
        override fun run() {
            // Decrements before testing. Starting from 60, the button shows 59 right away and then
            // 58, 57 and so on down to 1 at one-second steps. The run after that takes the count
            // to 0 and restores the button, about 59 seconds after the start.
            if (--timeCount > 0) {
                findViewById<TextView>(R.id.sendCode)!!.text = "" + timeCount
                codeHandler?.postDelayed(this, 1000)
            } else {
                senddingCode(false)
            }
        }
    }

    /**
     * The parameter selects start or stop, and both paths clear pending callbacks first. A second
     * successful send therefore restarts the count instead of running two countdowns at once.
     */
    fun senddingCode(type: Boolean) {
        if (type) {
            findViewById<TextView>(R.id.sendCode)!!.isEnabled = false
            codeHandler.removeCallbacksAndMessages(null)
            timeCount = 60
            // A zero delay makes the first tick, showing 59, run on the next pass of the main
            // loop.
            codeHandler.postDelayed(codeRunnable, 0)
        } else {
            codeHandler.removeCallbacksAndMessages(null)
            findViewById<TextView>(R.id.sendCode)!!.text = getString(R.string.login_send_code)
            // Re-enabling comes last, after the pending ticks are removed, so no late tick can
            // overwrite the restored label.
            findViewById<TextView>(R.id.sendCode)!!.isEnabled = true
        }
    }

    /**
     * Removes this screen from ActivityManager, undoing the registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.getAppManager().finishActivity(this)
    }

}
