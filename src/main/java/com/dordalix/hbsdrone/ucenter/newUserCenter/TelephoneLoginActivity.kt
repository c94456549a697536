/*
 * Runs a phone-number login that uses a code sent by the server. Tapping send code first checks
 * the number with one request, and only a 418 reply leads to a second request for the code. A
 * successful code reply starts a countdown that keeps the send button disabled. Tapping next sends
 * the number, an encrypted code, the saved country and the device id. A 200 reply saves the user
 * and token, asks for storage permission, and only then opens the home screen.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.activities.home.NewSelectTableActivity
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.api.MyHttpUtils
import com.dordalix.hbsdrone.alretra501M.api.RSAsecurity
import com.dordalix.hbsdrone.alretra501M.api.RsaSecret
import com.dordalix.hbsdrone.alretra501M.api.bean.CommonResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.FindPsswordCodeResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.alretra501M.hutils.DeviceIdUtil
import com.dordalix.hbsdrone.permission.PermissionReq
import com.dordalix.hbsdrone.permission.PermissionUtil
import com.dordalix.hbsdrone.permission.ResultListener
import com.dordalix.hbsdrone.utils.PreferenceUtils

import net.tsz.afinal.http.AjaxCallBack

class TelephoneLoginActivity : BaseActivity() {
    private var type: String = ""
    /**
     * numberStr and codeStr are filled by check(), and numberCode by checkSendCode(). Both
     * send-code requests and telephoneLogin() send numberCode, the value from the last send-code
     * tap.
     */
    private var numberStr: String = ""
    private var numberNext: String = ""
    private var numberCode: String = ""
    private var codeStr: String = ""
    /**
     * Set only when the code request gets a 200 reply, from the decrypted key field of that reply.
     */
    var key: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_telephone_login)

        findViewById<ImageView>(R.id.back)!!.setOnClickListener {
            finish()
        }

        // Validation runs before any request, so an empty field never reaches the server. The
        // countdown is started by the callbacks, not here.
        findViewById<TextView>(R.id.sendCode)!!.setOnClickListener {
            if (checkSendCode()) {
                requestCheckTelephone()
            }
        }

        findViewById<Button>(R.id.next)!!.setOnClickListener {
            if (check()) {
                telephoneLogin()
            }
        }
    }

    /**
     * Both fields are read fresh on each tap. The number is checked first, so only the first
     * missing field is reported.
     */
    private fun check(): Boolean {
        numberStr = findViewById<EditText>(R.id.number)!!.text.toString().trim()
        codeStr = findViewById<EditText>(R.id.code)!!.text.toString().trim()
        if (TextUtils.isEmpty(numberStr)) {
            commNotify(
                    getString(R.string.login_no_number),
                    1000
            )
            return false
        } else if (TextUtils.isEmpty(codeStr)) {
            commNotify(
                    getString(R.string.login_code_tip2),
                    1000
            )
            return false
        }
        return true
    }

    private fun checkSendCode(): Boolean {
        // Each tap overwrites the number saved by the previous tap, so later requests use the
        // latest one.
        numberCode = findViewById<EditText>(R.id.number)!!.text.toString().trim()
        if (TextUtils.isEmpty(numberCode)) {
            commNotify(
                    getString(R.string.login_no_number),
                    1000
            )
            return false
        }
        return true
    }

    /**
     * Two-step send flow: this callback's onSuccess only shows the number error on 200, and on 418
     * chains into requestTelephoneCode(). Any other code or an unparsable reply only hides the
     * wait indicator.
     */
    var checkTelephoneCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            var response = ApiResponse.get(t, CommonResponse::class.java)
            if (response != null) {
                response as CommonResponse
                if (response.code == 200) {
                    // A 200 reply ends the flow here, so the wait indicator is hidden on this
                    // branch.
                    commNotify(
                            getString(R.string.login_no_tel_error_code_418),
                            1000
                    )
                    showWait(false)
                } else if (response.code == 418) {
                    requestTelephoneCode()
                } else {
                    showWait(false)
                }
            } else {
                showWait(false)
            }
        }

        override fun onStart() {
            super.onStart()
            showWait(true)
        }

        // A network failure in the check step also calls senddingCode(true). This disables send
        // code and starts the 60-second countdown, as a sent code would.
        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            showWait(false)
            senddingCode(true)
            MyHttpUtils.showSysErrorMessage(
                    AlretraDroneApplication.instance,
                    errorNo
            )
        }
    }

    /**
     * Second step of the send flow, reached only from a 418 check reply. The wait indicator is
     * hidden before parsing, so every reply clears it. A 200 reply starts the countdown, any other
     * code shows the server's errorMsg, and an unparsable reply shows nothing.
     */
    var getCodeCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            showWait(false)
            var response = ApiResponse.get(t, FindPsswordCodeResponse::class.java)
            if (response != null) {
                response as FindPsswordCodeResponse
                if (response.code == 200) {
                    senddingCode(true)
                    // The countdown starts before the key is decrypted. The button is therefore
                    // disabled even if decryption fails later.
                    key = RsaSecret.decryptByPublic(response.key, 20)
                } else {
                    commNotify(response.errorMsg, 1000)
                }
            }
        }

        override fun onStart() {
            super.onStart()
            showWait(true)
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            showWait(false)
            MyHttpUtils.showSysErrorMessage(
                    AlretraDroneApplication.instance,
                    errorNo
            )
        }
    }

    private fun requestCheckTelephone() {
        HubApi.checkTelephone(numberCode, checkTelephoneCallBack)
    }

    private fun requestTelephoneCode() {
        HubApi.getFindPsswordTelephoneCode(numberCode, getCodeCallBack)
    }

    /**
     * On a 200 reply the raw body, not the parsed object, goes to dealRegisterSuccess(), which
     * parses it again as UserInfoResponse. Other codes show the message that getErrorMsg gives for
     * "telephoneLogin".
     */
    var tloginCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            showWait(false)
            var response = ApiResponse.get(t, CommonResponse::class.java)
            if (response != null) {
                response as CommonResponse
                if (response.code == 200) {
                    dealRegisterSuccess(t.toString())
                } else {
                    commNotify(response.getErrorMsg("telephoneLogin"), 1000)
                }
            }
        }

        override fun onStart() {
            super.onStart()
            showWait(true)
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            showWait(false)
            MyHttpUtils.showSysErrorMessage(
                    AlretraDroneApplication.instance,
                    errorNo
            )
        }
    }

    /**
     * Seconds left on the send-code button. It is reset to 60 by each senddingCode(true) and
     * lowered before display, so the first value shown is 59.
     */
    var timeCount = 60
    /**
     * The country comes from the CURRENT_COUNTRY preference, which falls back to an empty string.
     * The code is encrypted before sending, while the number is sent as typed.
     */
    private fun telephoneLogin() {
        HubApi.telephoneLogin(
                numberCode, PreferenceUtils.getPrefString(
                this,
                "CURRENT_COUNTRY", ""
        ), RSAsecurity.DESAndRSAEncrypt(codeStr), DeviceIdUtil.getDeviceId(this), tloginCallBack
        )
    }

    /**
     * The decrypted token is written back into the object before it is serialized. As a result,
     * USERBEAN and TOKEN both hold the decrypted token.
     */
    private fun dealRegisterSuccess(result: String) {
        var uinfo = ApiResponse.get(result, UserInfoResponse::class.java)
        uinfo as UserInfoResponse
        var token = RsaSecret.decryptByPublic(uinfo.token, 20)
        uinfo.token = token

        val userBeanStr = JSON.toJSONString(uinfo)
        PreferenceUtils.setPrefString(
                AlretraDroneApplication.application, "USERBEAN", userBeanStr
        )
        PreferenceUtils.setPrefString(AlretraDroneApplication.application, "TOKEN", token)
        jumpHome()
    }

    /**
     * Login data is already saved when this runs. On denial the user stays on this screen with the
     * settings dialog open.
     */
    private fun jumpHome() {
        // 申请存储权限
        PermissionReq.with(this@TelephoneLoginActivity)
                .permissions(*storagePermissions)
                .result(object : ResultListener() {
                    override fun onGranted() {
                        startActivity(
                                Intent(
                                        this@TelephoneLoginActivity,
                                        NewSelectTableActivity::class.java
                                )
                        )
                        // IS_CUSTOMER_MODE is cleared only after storage permission is granted.
                        // finish() removes this screen, so going back from the home screen does
                        // not return here.
                        PreferenceUtils.setPrefBoolean(
                                AlretraDroneApplication.application,
                                "IS_CUSTOMER_MODE", false
                        )
                        finish()
                    }

                    override fun onDenied() {
                        jumpGoSetDialog()
                    }
                })
                .request()
    }

    fun jumpGoSetDialog() {
        PermissionUtil.showGoSetDialog(this, 2)
    }

    /**
     * true disables the button and restarts the countdown, and false stops it and restores the
     * label and the enabled state. Pending callbacks are removed in both branches so that two
     * countdowns never tick at once.
     */
    fun senddingCode(type: Boolean) {
        if (type) {
            findViewById<TextView>(R.id.sendCode)!!.isEnabled = false
            codeHandler.removeCallbacksAndMessages(null)
            timeCount = 60
            // A zero delay makes the first tick run at once, so 59 shows right after the reset.
            codeHandler.postDelayed(codeRunnable, 0)
        } else {
            codeHandler.removeCallbacksAndMessages(null)
            findViewById<TextView>(R.id.sendCode)!!.text = getString(R.string.login_send_code)
            findViewById<TextView>(R.id.sendCode)!!.isEnabled = true
        }
    }

    /**
     * A Handler made without arguments binds to the looper of the thread that creates it. Here
     * that is the thread building the activity, so codeRunnable updates the views on that thread.
     */
    private val codeHandler = Handler()
    // Counts down once per second on the send-code button, then re-enables it
    private val codeRunnable: Runnable = object : Runnable {
        override fun run() {
            // Trace: after a reset to 60, the runs show 59 down to 1, one second apart. On the
            // 60th run timeCount reaches 0 and senddingCode(false) restores the button, about 59
            // seconds after the start.
            timeCount--
            if (timeCount > 0) {
                findViewById<TextView>(R.id.sendCode)!!.text = timeCount.toString() + ""
                codeHandler.postDelayed(this, 1000)
            } else {
                senddingCode(false)
            }
        }
    }
}
