/*
 * Gates entry to one of two test screens behind a dynamic key. On create it loads the last saved
 * key from preferences, then, if a user is stored, asks HubApi to refresh the token; a reply with
 * code 200 replaces the key both in memory and in preferences. The button handler compares the
 * typed text with the in-memory key and, on a match, opens the screen chosen by the inType extra
 * before finishing.
 */
package com.dordalix.hbsdrone.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.devMode.FortesterActivity
import com.dordalix.hbsdrone.alretra117a.test.ForTestActivity
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.api.RSAsecurity
import com.dordalix.hbsdrone.alretra501M.api.bean.DevResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.alretra501M.hutils.DeviceIdUtil
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import net.tsz.afinal.http.AjaxCallBack

class DevLoginActivity : Activity() {
    var app: AlretraDroneApplication? = null
    var inType: Int = 0// 1进入FortesterActivity，12进入ForTestActivity
    internal var userInfo: UserInfoResponse? = null
    var tpassWord = ""// 动态密码
    /**
     * Handles the reply to updateToken; a reply that does not parse, or one whose code is not 200,
     * leaves the current key untouched, and the code is logged only when the reply parsed.
     */
    internal var updateTokenCallBack: AjaxCallBack<*> = object : AjaxCallBack<String>() {

        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            val drResponse = ApiResponse.get(t, DevResponse::class.java)
            if (drResponse != null) {
                val dev = drResponse as DevResponse
                if (dev.code == 200) {
                    // Saved so that a later launch can already check against this key before its
                    // own refresh reply arrives.
                    tpassWord = drResponse.test_mode_key
                    PreferenceUtils.setPrefString(
                        this@DevLoginActivity,
                        "DEV_DEVELOPER_PASSWORD",
                        tpassWord
                    )
                }
                LogX.e("onSuccess----------------" + dev.code)
            }
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            LogX.e("updateTokenInfo==" + errorNo + "  " + strMsg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_login)
        app = AlretraDroneApplication.getApplication() as AlretraDroneApplication
        // Read before the refresh request is sent, so the button already works with the saved key
        // while the reply is pending; the reply may replace it at any moment after.
        tpassWord = PreferenceUtils.getPrefString(
            this,
            "DEV_DEVELOPER_PASSWORD",
            ""
        )
        updateTokenInfo()

        // Any value other than 1 or 12, including the missing-extra default 0, lets a correct key
        // close this screen without opening another one.
        inType = getIntent().getIntExtra("inType", 0)
        val button = findViewById<Button>(R.id.loginBt)
        button!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val editText = findViewById<EditText>(R.id.lgpassword)
                val lgpassword = (editText as EditText).getText().toString()

                // Only the latest key passes the check, and only once a key is known.
                if (tpassWord.isNotEmpty() && tpassWord == lgpassword) {
                    if (inType == 1) {
                        startActivity(
                            android.content.Intent().setClass(
                                this@DevLoginActivity,
                                FortesterActivity::class.java
                            )
                        )
                    } else if (inType == 12) {
                        startActivity(
                            android.content.Intent().setClass(
                                this@DevLoginActivity,
                                ForTestActivity::class.java
                            )
                        )
                    }
                    finish()
                } else {
                    app?.toastUtil?.showToast(this@DevLoginActivity, "密码错误")
                }
            }
        })

    }

    /**
     * Sends the stored username, the token encrypted by RSAsecurity and this device's id; with no
     * stored user no request is made and the key stays as loaded from preferences.
     */
    private fun updateTokenInfo() {
        userInfo = PreferenceUtils.getPrefUserInfo(this)
        if (userInfo != null) {
            HubApi.updateToken(
                userInfo?.username,
                RSAsecurity.DESAndRSAEncrypt(userInfo?.token!!),
                DeviceIdUtil.getDeviceId(this),
                updateTokenCallBack
            )
        }
    }
}
