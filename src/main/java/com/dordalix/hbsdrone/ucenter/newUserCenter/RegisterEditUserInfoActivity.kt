/*
 * Registration profile screen where a new user sets nickname, sex, country zone and avatar before
 * entering the app. On save, check validates the form, storage permission is requested, and
 * updateUserInfo posts the fields with the encrypted stored token. A 200 reply opens
 * NewSelectTableActivity and closes this screen and WelcomeTwoActivity. The avatar has its own
 * chain: a picture sheet messages handlerphoto, a camera or storage permission request starts
 * takePhoto, takeSuccess uploads the file, and the returned image URL is sent with a second
 * request. The fields userInfo, sex, countryCode and nickName hold the form state that the network
 * calls read.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.View

import com.bumptech.glide.Glide
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.activities.home.NewSelectTableActivity
import com.dordalix.hbsdrone.alretra501M.TakePhotoBaseActivity
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.api.MyHttpUtils
import com.dordalix.hbsdrone.alretra501M.api.RSAsecurity
import com.dordalix.hbsdrone.alretra501M.api.bean.CommonResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.UploadFileResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.ZoneBean
import com.dordalix.hbsdrone.alretra501M.hutils.ActivityManager
import com.dordalix.hbsdrone.alretra501M.hutils.CustomHelper
import com.dordalix.hbsdrone.alretra501M.hutils.DeviceIdUtil
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.alretra501M.hutils.ImageUtils
import com.dordalix.hbsdrone.permission.PermissionReq
import com.dordalix.hbsdrone.permission.PermissionUtil
import com.dordalix.hbsdrone.permission.ResultListener
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.jph.takephoto.model.TResult
import kotlinx.android.synthetic.main.activity_register_edit_user_info.*

import java.io.File

import net.tsz.afinal.http.AjaxCallBack

class RegisterEditUserInfoActivity : TakePhotoBaseActivity() {
    /**
     * Loaded from preferences in onCreate. Both submit paths force-unwrap its token, so a null
     * value here throws as soon as the user saves or uploads.
     */
    var userInfo: UserInfoResponse? = null
    lateinit var token: String
    var nickName: String? = null
    /**
     * Holds "1", "2" or "3", written only by setSex. The default "3" matches the value stored by
     * the secret option.
     */
    var sex = "3"
    /**
     * Seeded from the CURRENT_COUNTRY preference in initData and replaced by the zone picker
     * result. check rejects an empty value or "KONG".
     */
    var countryCode: String? = null
    /**
     * Assigned only in onActivityResult, so it must not be read before a zone has been picked.
     */
    lateinit var chooseZone: ZoneBean

    private val path = Constants.DOWNLAOD_SHARE_IMAGE
    private lateinit var app: AlretraDroneApplication

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_edit_user_info)
        // userInfo and app are loaded before initData and before any listener can fire, so later
        // callbacks can rely on them.
        userInfo = PreferenceUtils.getPrefUserInfo(this)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        initData()
        reSave.setOnClickListener {
            // check runs before the permission request. This also stores nickName, which
            // updateUserInfo reads when permission is granted.
            if (check()) {
                PermissionReq.with(this)
                    .permissions(*storagePermissions)
                    .result(object : ResultListener() {
                        override fun onGranted() {
                            updateUserInfo()
                        }

                        override fun onDenied() {
                            // Code 2 selects the storage-permission wording of the settings
                            // dialog.
                            jumpGoSetDialog(2)
                        }
                    })
                    .request()
            }
        }

        /**性别**/
        man.setOnClickListener { setSex(1) }
        woman.setOnClickListener { setSex(2) }
        secret.setOnClickListener { setSex(3) }
        uzone.setOnClickListener {
            // Passes the current code so the picker can show it. The reply is handled in
            // onActivityResult.
            startActivityForResult(Intent(this, SelectZoneActivity::class.java).putExtra("code", countryCode), 101)
        }
        uicon.setOnClickListener {
            // The sheet reports the user's choice to handlerphoto: 1 for camera, 2 for gallery.
            ImageUtils.showSheetPic(this, handlerphoto)
        }

    }

    /**
     * 显示跳转到设置界面的对话框
     * tipCode：2是存储权限，3是相机权限
     */
    fun jumpGoSetDialog(tipCode: Int) {
        PermissionUtil.showGoSetDialog(this, tipCode)
    }

    /**
     * Needs camera permission before launching capture through the shared takePhoto instance. On
     * denial it shows the dialog with code 3.
     */
    fun jumpPhoto() {
        val req = PermissionReq.with(this)
        req.permissions(*cameraPermissions).result(object : ResultListener() {
            override fun onGranted() {
                CustomHelper.selectPic("takePhoto", takePhoto)
            }

            override fun onDenied() {
                jumpGoSetDialog(3)
            }
        }).request()
    }

    /**
     * Same flow as jumpPhoto, but it needs storage permission and opens the gallery picker
     * instead.
     */
    fun jumpPic() {
        val req = PermissionReq.with(this)
        req.permissions(*storagePermissions).result(object : ResultListener() {
            override fun onGranted() {
                CustomHelper.selectPic("pickPic", takePhoto)
            }

            override fun onDenied() {
                jumpGoSetDialog(2)
            }
        }).request()
    }


    /**
     * Fills the chosen option and resets the other two to the outlined background and normal text
     * colour. A null value or any value other than 1 to 3 changes nothing, so sex keeps its
     * previous value.
     */
    private fun setSex(type: Int?) {

        if (type != null && type == 1) {
            sex = "1"
            man.setBackgroundColor(ContextCompat.getColor(this, R.color.login_bg))
            man.setTextColor(ContextCompat.getColor(this, R.color.white))
            woman.background = ContextCompat.getDrawable(this, R.drawable.user_info_sex_bg)
            woman.setTextColor(ContextCompat.getColor(this, R.color.login_text))
            secret.background = ContextCompat.getDrawable(this, R.drawable.user_info_sex_bg)
            secret.setTextColor(ContextCompat.getColor(this, R.color.login_text))
        } else if (type != null && type == 2) {
            sex = "2"
            woman.setBackgroundColor(ContextCompat.getColor(this, R.color.login_bg))
            woman.setTextColor(ContextCompat.getColor(this, R.color.white))
            man.background = ContextCompat.getDrawable(this, R.drawable.user_info_sex_bg)
            man.setTextColor(ContextCompat.getColor(this, R.color.login_text))
            secret.background = ContextCompat.getDrawable(this, R.drawable.user_info_sex_bg)
            secret.setTextColor(ContextCompat.getColor(this, R.color.login_text))
        } else if (type != null && type == 3) {
            sex = "3"
            secret.setBackgroundColor(ContextCompat.getColor(this, R.color.login_bg))
            secret.setTextColor(ContextCompat.getColor(this, R.color.white))
            man.background = ContextCompat.getDrawable(this, R.drawable.user_info_sex_bg)
            man.setTextColor(ContextCompat.getColor(this, R.color.login_text))
            woman.background = ContextCompat.getDrawable(this, R.drawable.user_info_sex_bg)
            woman.setTextColor(ContextCompat.getColor(this, R.color.login_text))
        }
    }

    private fun initData() {
        countryCode = PreferenceUtils.getPrefString(this, "CURRENT_COUNTRY", "");
        // The zone list is parsed from the raw resource on each call. The label uses the Chinese
        // name when Utils.isZh is true and the English name otherwise. If no bean matches
        // countryCode, the safe call sets null text.
        if (Utils.isZh(this)) {
            uzone.setText(
                FileUtils.getZoneBean(
                    FileUtils.getZoneDatas(resources.openRawResource(R.raw.coutrycode)),
                    countryCode
                )?.name
            )
        } else {
            uzone.setText(
                FileUtils.getZoneBean(
                    FileUtils.getZoneDatas(resources.openRawResource(R.raw.coutrycode)),
                    countryCode
                )?.enName
            )
        }
    }

    /**
     * Returns false after showing the first failing message: the nickname is tested before the
     * country. Whitespace-only nicknames pass because the text is not trimmed.
     */
    fun check(): Boolean {
        nickName = uname.text.toString()
        if (nickName.isNullOrEmpty()) {
            commNotify(getString(R.string.login_no_nick_name), 1000)
            return false
        } else if (countryCode.isNullOrEmpty() || "KONG" == countryCode) {
            commNotify(getString(R.string.login_no_country), 1000)
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch keys on the result code 101, not the request code, so the picker must finish
        // with that code.
        if (resultCode == 101) {//选择国家的回调
            // The cast is non-null, so a 101 result must carry a chooseZone extra or this line
            // throws.
            chooseZone = data?.extras?.getSerializable("chooseZone") as ZoneBean
            countryCode = chooseZone.code
            if (Utils.isZh(this)) {
                uzone.setText(chooseZone.name)
            } else {
                uzone.setText(chooseZone.enName)
            }
        }
    }

    /**
     * 提交用户修改到服务器
     */
    fun updateUserInfo() {
        // The token is sent in encrypted form through RSAsecurity.DESAndRSAEncrypt, together with
        // the device id. updateUserInfoCallBack receives the reply.
        HubApi.updateUserInfo(
            userInfo?.id, userInfo?.username,
            sex, countryCode, nickName, RSAsecurity.DESAndRSAEncrypt(userInfo!!.token), DeviceIdUtil.getDeviceId(this),
            updateUserInfoCallBack
        )
    }

    @SuppressLint("HandlerLeak")
    private val handlerphoto = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    jumpPhoto()
                }
                2 -> {
                    jumpPic()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * onStart shows the wait indicator and both outcomes hide it. An unparsable body, where
     * ApiResponse.get gives null, hides the wait and shows nothing else.
     */
    private var updateUserInfoCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            showWait(false)
            val response = ApiResponse.get(t, CommonResponse::class.java)
            response?.let {
                if (it.code == 200) {
                    commNotify(AlretraDroneApplication.application.getString(R.string.login_update_success_200), 1000)
                    startActivity(
                        Intent(
                            this@RegisterEditUserInfoActivity,
                            NewSelectTableActivity::class.java
                        )
                    )
                    // Clears customer mode before leaving, so the next screen treats this as a
                    // registered user.
                    PreferenceUtils.setPrefBoolean(AlretraDroneApplication.application, "IS_CUSTOMER_MODE", false)
                    // Closes the welcome screen that still sits in the back stack. Together with
                    // finish() this means Back cannot return to registration.
                    ActivityManager.getAppManager().finishActivity(WelcomeTwoActivity::class.java)
                    finish()
                } else {
                    // Any non-200 code shows the server message for the editUserInfo context and
                    // keeps the user on this screen.
                    commNotify(it.getErrorMsg("editUserInfo"), 1000)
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
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
        }
    }

    /**
     * takeCancel and takeFail only defer to TakePhotoBaseActivity.
     */
    override fun takeCancel() {
        super.takeCancel()
    }

    override fun takeFail(result: TResult, msg: String) {
        super.takeFail(result, msg)
    }

    override fun takeSuccess(result: TResult) {
        super.takeSuccess(result)
        // The preview loads the local compressed file at once, before the upload result is known.
        // The image stays shown even if the upload fails.
        Glide.with(this).load(File(result.image.compressPath)).into(uicon)
        HubApi.uploadFile(result.image.compressPath, uploadCallBack)
    }

    /**
     * First step of the avatar chain: it uploads the file. On code 200 it passes the server imgurl
     * to sendUserImgUrl, and a null parsed response ends the chain silently.
     */
    var uploadCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            showWait(false)
            val response = ApiResponse.get(
                t,
                UploadFileResponse::class.java
            )
            response?.let {
                if (it.code == 200) {
                    HubApi.sendUserImgUrl(
                        userInfo?.id,
                        it.imgurl,
                        RSAsecurity.DESAndRSAEncrypt(userInfo!!.token),
                        DeviceIdUtil.getDeviceId(this@RegisterEditUserInfoActivity),
                        sendImgURLCallBack
                    )
                } else {
                    // This branch uses the raw errorMsg field, unlike the getErrorMsg helper used
                    // by the other callbacks.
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
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
        }
    }
    /**
     * Final step of the avatar chain. It only shows a message and does not navigate, so the user
     * stays on this screen to finish the form.
     */
    var sendImgURLCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            showWait(false)
            val response = ApiResponse.get(t, CommonResponse::class.java)
            response?.let {
                if (it.code == 200) {
                    commNotify(
                        AlretraDroneApplication.application.getString(R.string.login_update_error_code_200),
                        1000
                    )

                } else {
                    commNotify(response.getErrorMsg("editUserInfo"), 1000)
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
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
        }
    }

    fun onClick(view: View) {
    }
}
