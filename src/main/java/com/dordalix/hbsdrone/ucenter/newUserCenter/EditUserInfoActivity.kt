/*
 * Lets the signed-in user edit their nickname, sex, country zone and avatar, and sends the changes
 * to the server through HubApi. onCreate loads the cached UserInfoResponse from preferences, and
 * initData fills the views from it. The save button stays disabled until setSaveBg(true) is called
 * by a field change. Saving runs check, then updateUserInfo; on code 200 the callback chains
 * getUserInfoRequest, whose success stores the refreshed profile and decrypted token in
 * preferences. Avatar changes start from handlerphoto, pass through a permission request to the
 * camera or gallery, land in path+"userphoto/username.png", and are uploaded by uploadCallBack,
 * which then posts the returned image URL through sendImgURLCallBack.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.TakePhotoBaseActivity
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.api.MyHttpUtils
import com.dordalix.hbsdrone.alretra501M.api.RSAsecurity
import com.dordalix.hbsdrone.alretra501M.api.RsaSecret
import com.dordalix.hbsdrone.alretra501M.api.bean.CommonResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.UploadFileResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.ZoneBean
import com.dordalix.hbsdrone.alretra501M.hutils.CustomHelper
import com.dordalix.hbsdrone.alretra501M.hutils.DeviceIdUtil
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.alretra501M.hutils.ImageUtils
import com.dordalix.hbsdrone.alretra501M.hutils.ValidateHelper
import com.dordalix.hbsdrone.permission.PermissionReq
import com.dordalix.hbsdrone.permission.PermissionUtil
import com.dordalix.hbsdrone.permission.ResultListener
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.RoundImageView
import com.peltalin.util.CutUtil
import com.bridalor.application.AlretraApplication
import com.jph.takephoto.model.TResult

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference

import net.tsz.afinal.http.AjaxCallBack

/**
 * Members used here but not declared here, such as takePhoto, cameraPermissions,
 * storagePermissions, commNotify and showWait, and the takeSuccess/takeFail/takeCancel hooks, are
 * inherited through TakePhotoBaseActivity.
 */
class EditUserInfoActivity : TakePhotoBaseActivity() {

    /**
     * Cached profile read in onCreate. updateUserInfo, getUserInfoRequest and uploadCallBack all
     * dereference userInfo!!.token, so these network calls throw if no profile was stored.
     */
    var userInfo: UserInfoResponse? = null

    lateinit var token: String

    /**
     * Assigned only from the zone picker's reply in onActivityResult. Reading it before that reply
     * throws UninitializedPropertyAccessException.
     */
    lateinit var chooseZone: ZoneBean

    private var app: AlretraDroneApplication? = null

    /**
     * Filled by check() from the nickname field. updateUserInfo passes it in two argument
     * positions.
     */
    var username: String? = null

    /**
     * Server sex code: "1", "2" or "3", matching the man, woman and secret buttons. It keeps "3"
     * unless setSex receives one of those values.
     */
    var sex: String = "3"

    /**
     * Starts as userInfo.country and is replaced by the code of the picked ZoneBean. check()
     * refuses to save while it is null or empty.
     */
    var countryCode: String? = null

    /**
     * Base directory for the local avatar copy. Every avatar read and write uses path +
     * "userphoto/username.png".
     */
    private val path: String = Constants.USERCENTER

    private lateinit var mMyHandler: myHandler

    /**
     * MediaStore entry that the camera writes into on API 29 and above. It is set in jumpPhoto and
     * read back in onActivityResult.
     */
    var insertUri: Uri? = null

    /**
     * Lets onActivityResult tell the API 29+ camera capture apart from the zone picker (101) and
     * the 1004–1007 results.
     */
    var CAMERA_REQUEST_CODE = 105  //拍照

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the immersive flags are set before the window content
        // is built.
        hideNavigationBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_info)
        // May be null if nothing was stored. The email field then receives null, and later
        // userInfo!! calls throw.
        userInfo = PreferenceUtils.getPrefUserInfo(this)
        findViewById<TextView>(R.id.uEmail)!!.setText(userInfo?.email)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        findViewById<TextView>(R.id.headTitle)!!.setText(R.string.h_edit_user_info)
        // Makes sure the directory exists before initData's download or any avatar copy writes
        // into it.
        FileUtils.creatfileDir(path)
        // initData calls setSex, which always enables the save button for a valid code. The
        // setSaveBg(false) at the end of onCreate undoes this.
        initData()
        findViewById<ImageView>(R.id.headBack)!!.setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.reSave)!!.setBackgroundColor(ContextCompat.getColor(this,R.color.grey))
        findViewById<Button>(R.id.reSave)!!.setOnClickListener {
            if (check()) {
                updateUserInfo()
            }
        }
        findViewById<TextView>(R.id.man)!!.setOnClickListener {
            setSex(1)
        }
        findViewById<TextView>(R.id.woman)!!.setOnClickListener {
            setSex(2)
        }
        findViewById<TextView>(R.id.secret)!!.setOnClickListener {
            setSex(3)
        }
        // Opens the zone picker with the current code so it can preselect it. Request code 101 is
        // used for this.
        findViewById<EditText>(R.id.uzone)!!.setOnClickListener {
            startActivityForResult(
                Intent(this, SelectZoneActivity::class.java).putExtra("code", countryCode)
                ,
                101
            )
        }
        findViewById<RoundImageView>(R.id.uicon)!!.setOnClickListener {
            // The sheet is given handlerphoto, which maps message 1 to the camera and message 2 to
            // the gallery.
            ImageUtils.showSheetPic(this, handlerphoto)
        }
        // Runs after every listener and initData, so the button starts disabled and grey whatever
        // initData did.
        setSaveBg(false)
    }

    /**
     * Re-applies the hidden-bar flags on every touch-down that reaches the activity, in case the
     * system showed the bars again.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            if (this.action == MotionEvent.ACTION_DOWN) {
                hideNavigationBar()
            }
        }
        return super.onTouchEvent(event)
    }


    /**
     * Focus changes, such as closing a dialog or returning from another screen, also re-hide the
     * bars.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideNavigationBar()
    }

    /**
     * The only place the save button's enabled state changes. Enabling it also switches the colour
     * from grey_white_bc to login_btn_bg.
     */
    private fun setSaveBg(enable: Boolean) {
        if (enable) {
            findViewById<Button>(R.id.reSave)!!.setBackgroundColor(ContextCompat.getColor(this,R.color.login_btn_bg))
            findViewById<Button>(R.id.reSave)!!.isEnabled = true
        } else {
            findViewById<Button>(R.id.reSave)!!.setBackgroundColor(ContextCompat.getColor(this,R.color.grey_white_bc))
            findViewById<Button>(R.id.reSave)!!.isEnabled = false
        }
    }

    /**
     * Highlights the chosen option and resets the other two to the outlined drawable. Any value
     * other than 1, 2 or 3, including a null sex from userInfo, changes neither sex nor the views.
     * Every valid call enables save, even if the value did not change.
     */
    private fun setSex(type: Int?) {
        if (type == 1) {
            sex = "1"
            findViewById<TextView>(R.id.man)!!.setBackgroundColor(ContextCompat.getColor(this,R.color.login_bg))
            findViewById<TextView>(R.id.man)!!.setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.woman)!!.background = ContextCompat.getDrawable(this,R.drawable.user_info_sex_bg)
            findViewById<TextView>(R.id.woman)!!.setTextColor(ContextCompat.getColor(this,R.color.login_text))
            findViewById<TextView>(R.id.secret)!!.background = ContextCompat.getDrawable(this,R.drawable.user_info_sex_bg)
            findViewById<TextView>(R.id.secret)!!.setTextColor(ContextCompat.getColor(this,R.color.login_text))
            setSaveBg(true)
        } else if (type == 2) {
            sex = "2"
            findViewById<TextView>(R.id.woman)!!.setBackgroundColor(ContextCompat.getColor(this,R.color.login_bg))
            findViewById<TextView>(R.id.woman)!!.setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.man)!!.background = ContextCompat.getDrawable(this,R.drawable.user_info_sex_bg)
            findViewById<TextView>(R.id.man)!!.setTextColor(ContextCompat.getColor(this,R.color.login_text))
            findViewById<TextView>(R.id.secret)!!.background = ContextCompat.getDrawable(this,R.drawable.user_info_sex_bg)
            findViewById<TextView>(R.id.secret)!!.setTextColor(ContextCompat.getColor(this,R.color.login_text))
            setSaveBg(true)
        } else if (type == 3) {
            sex = "3"
            findViewById<TextView>(R.id.secret)!!.setBackgroundColor(ContextCompat.getColor(this,R.color.login_bg))
            findViewById<TextView>(R.id.secret)!!.setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(R.id.woman)!!.background = ContextCompat.getDrawable(this,R.drawable.user_info_sex_bg)
            findViewById<TextView>(R.id.woman)!!.setTextColor(ContextCompat.getColor(this,R.color.login_text))
            findViewById<TextView>(R.id.man)!!.background = ContextCompat.getDrawable(this,R.drawable.user_info_sex_bg)
            findViewById<TextView>(R.id.man)!!.setTextColor(ContextCompat.getColor(this,R.color.login_text))
            setSaveBg(true)
        }
    }

    /**
     * Sets up mMyHandler first, because the image download below posts to it. Then fills the
     * avatar, nickname, sex and zone from userInfo.
     */
    private fun initData() {
        mMyHandler = myHandler(this)
        // Shows the previously saved avatar at once. The network download below can then replace
        // it through mMyHandler.
        if (Utils.fileIsExists(path + "userphoto/username.png")) {
            findViewById<RoundImageView>(R.id.uicon)!!.setImageBitmap(app?.utils?.getLoacalBitmap(path + "userphoto/username.png"))
            LogX.e("设置图片11111")
        }
        // The download runs only when a network is available. The downloaded image arrives later
        // as a message with what 10, holding a Bitmap.
        if (ValidateHelper.isNetworkAvailable(AlretraDroneApplication.instance)) {
            ImageUtils.GetImageInputStream(
                userInfo?.facebig, path, mMyHandler, userInfo
            )
        }
        // app_nick wins when present. Otherwise the account username is shown, for example "pilot"
        // when app_nick is empty.
        if (!userInfo?.app_nick.isNullOrEmpty()) {
            findViewById<EditText>(R.id.uname)!!.setText(userInfo?.app_nick)
        } else {
            findViewById<EditText>(R.id.uname)!!.setText(userInfo?.username)
        }
        setSex(userInfo?.sex)
        countryCode = userInfo?.country
        // Looks up the display name for the stored country code in the raw country-code resource.
        // If no entry matches, the field is set to null text.
        findViewById<EditText>(R.id.uzone)!!.setText(
            FileUtils.getZoneBean(
                FileUtils.getZoneDatas(resources.openRawResource(R.raw.coutrycode)), userInfo?.country
            )?.name
        )
        // Added last so the setText calls above do not trigger the watcher and enable save.
        findViewById<EditText>(R.id.uname)!!.addTextChangedListener(dd)
    }


    fun onClick(view: View) {
    }

    /**
     * Enables save once the nickname differs from both app_nick and username. It never disables it
     * again. For example, with username "pilot", typing "pilot2" enables save, and deleting back
     * to "pilot" leaves it enabled.
     */
    internal var dd: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            findViewById<EditText>(R.id.uname)!!.text.toString().apply {
                if (this != userInfo?.app_nick && this != userInfo?.username) {
                    setSaveBg(true)
                }
            }
        }
    }

    /**
     * Messages are dropped once the weakly referenced activity has been collected. Message 10 must
     * carry a Bitmap in obj, or the cast throws.
     */
    internal inner class myHandler(activity: Activity) : Handler() {
        private val mActivityReference: WeakReference<Activity>
        fun getMActivityReference(): WeakReference<Activity> {
            return mActivityReference
        }

        override fun handleMessage(msg: Message) {
            val activity = mActivityReference.get()
            if (activity != null) {
                when (msg.what) {
                    10 -> findViewById<RoundImageView>(R.id.uicon)!!.setImageBitmap(msg.obj as Bitmap)
                }
            }
        }

        init {
            mActivityReference = WeakReference<Activity>(activity)
        }
    }

    /**
     * KITKAT and later use the IMMERSIVE flag; older versions fall back to LOW_PROFILE. Any
     * exception from setting the flags is only logged.
     */
    fun hideNavigationBar() {
        val uiOptions: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) // 透明导航栏
        try {
            window.decorView.systemUiVisibility = uiOptions
        } catch (e: java.lang.Exception) {
            LogX.e("------------setSystemUiVisibility Exception-----------------")
        }
    }

    /**
     * Bridges the photo-source sheet to the two permission-gated entry points. Other message codes
     * are ignored.
     */
    private val handlerphoto = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> jumpPhoto()
                2 -> jumpPic()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * 跳转拍照界面
     */
    fun jumpPhoto() {
        // Asks for the camera permissions first. Denial opens the go-to-settings dialog with tip
        // code 3.
        PermissionReq.with(this)
            .permissions(*cameraPermissions)
            .result(object : ResultListener() {
                /**
                 * 申请权限成功
                 */
                override fun onGranted() {
                    // On API 29 and above the camera writes into a new MediaStore Downloads entry
                    // under Alretra/myphoto; the URI is kept in insertUri so onActivityResult can
                    // copy it. Lower versions use the TakePhoto library instead.
                    if (Build.VERSION.SDK_INT >= 29) {
                        val values = ContentValues()
                        // The current time in milliseconds keeps each capture's display name
                        // distinct.
                        val fileName = System.currentTimeMillis().toString() + ".png"
                        values.put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                        values.put(MediaStore.Downloads.MIME_TYPE, "image/png")
                        values.put(MediaStore.Downloads.TITLE, fileName)
                        values.put(
                            MediaStore.Downloads.RELATIVE_PATH,
                            Environment.DIRECTORY_DOWNLOADS + "/Alretra/myphoto"
                        )
                        // insert can return null. Then the camera gets no output URI, and
                        // onActivityResult skips the copy because insertUri is null.
                        insertUri = contentResolver.insert(
                            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                            values
                        )
                        val it = Intent("android.media.action.IMAGE_CAPTURE")
                        it.putExtra(MediaStore.EXTRA_OUTPUT, insertUri)
                        // Lets the external camera app write into the MediaStore entry this app
                        // owns.
                        it.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION //2
                        startActivityForResult(it, CAMERA_REQUEST_CODE)
                    } else {
                        // The TakePhoto library path reports back through takeSuccess rather than
                        // CAMERA_REQUEST_CODE.
                        CustomHelper.selectPic("takePhoto", takePhoto)
                    }
                }

                /**
                 * 申请权限失败
                 */
                override fun onDenied() {
                    jumpGoSetDialog(3)
                }
            })
            .request()
    }

    /**
     * Tip codes used here are 3 for a camera denial and 2 for a storage denial.
     */
    fun jumpGoSetDialog(tipCode: Int) {
        PermissionUtil.showGoSetDialog(this, tipCode)
    }

    /**
     * 跳转到相册
     */
    fun jumpPic() {
        // Gallery access needs the storage permissions. The picked image is delivered to
        // takeSuccess.
        PermissionReq.with(this)
            .permissions(*storagePermissions)
            .result(object : ResultListener() {
                /**
                 * 申请权限成功
                 */
                override fun onGranted() {
                    CustomHelper.selectPic("pickPic", takePhoto)
                }

                /**
                 * 申请权限失败
                 */
                override fun onDenied() {
                    jumpGoSetDialog(2)
                }
            })
            .request()
    }

    fun check(): Boolean {
        // Stores the nickname as a side effect, because updateUserInfo reads username rather than
        // the field.
        username = findViewById<EditText>(R.id.uname)!!.text.toString()
        if (username.isNullOrEmpty()) {
            // Checks run in order: nickname first, then country. Only the first failing rule is
            // shown, for 1000.
            commNotify(getString(R.string.login_no_nick_name), 1000)
            return false
        }
        if (countryCode.isNullOrEmpty()) {
            commNotify(getString(R.string.login_no_country), 1000)
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result code of 101 is taken as the zone picker's reply. Its extras must hold a
        // ZoneBean under "chooseZone", or the cast throws.
        if (resultCode == 101) {
            super.onActivityResult(requestCode, resultCode, data)
            chooseZone = (data?.extras?.getSerializable("chooseZone") as ZoneBean)!!
            countryCode = chooseZone?.code
            findViewById<EditText>(R.id.uzone)!!.setText(chooseZone?.name)
            setSaveBg(true)
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode != Activity.RESULT_CANCELED) { //拍照返回
            if (insertUri != null) {
                // Copies the captured image into the userphoto directory. The upload starts only
                // if username.png exists after the copy.
                CutUtil.photoUriToFileApiQ(AlretraApplication.getApplication(),insertUri!!,path+"userphoto/")
                if (Utils.fileIsExists(path + "userphoto/username.png")) {
                    LogX.e("设置图片11111")
                    HubApi.uploadFile(path+"userphoto/username.png",uploadCallBack)
                }
            }
        } else if (null != data && (requestCode == 1004 || requestCode == 1005 || requestCode == 1006||requestCode == 1007)) {
            val uri = data.data
            if (uri != null) {
                CutUtil.photoUriToFileApiQ(AlretraApplication.getApplication(),uri,path+"userphoto/")
                if (Utils.fileIsExists(path + "userphoto/username.png")) {
                    LogX.e("设置图片11111")
                    HubApi.uploadFile(path+"userphoto/username.png",uploadCallBack)
                }
            }
        } else {
            // Every other result, including a cancelled camera capture, is passed to the
            // superclass.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun updateUserInfo() {
        // The token is re-encrypted on each request. The nickname is sent both as the nickname and
        // as the name argument.
        HubApi.updateUserInfo(
            userInfo?.id,
            username, sex,
            countryCode, username, RSAsecurity.DESAndRSAEncrypt(userInfo!!.token),
            DeviceIdUtil.getDeviceId(this), updateUserInfoCallBack
        )
    }

    /**
     * Fetches the profile again so preferences hold what the server now has. The wait indicator is
     * dismissed in getUserInfoCallBack.
     */
    private fun getUserInfoRequest() {
        HubApi.getUserInfo(
            userInfo?.id, userInfo?.username, RSAsecurity.DESAndRSAEncrypt(userInfo!!.token),
            DeviceIdUtil.getDeviceId(this), getUserInfoCallBack
        )
    }

    /**
     * onStart shows the wait indicator. On 200, save is disabled and the indicator stays up until
     * the follow-up getUserInfoRequest finishes. Other codes hide it and show the server message.
     */
    var updateUserInfoCallBack: AjaxCallBack<String?> = object : AjaxCallBack<String?>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            val commonResponse = ApiResponse.get(t, CommonResponse::class.java)
            if (commonResponse != null) {
                val result = (commonResponse as CommonResponse).code
                if (result == 200) {
                    setSaveBg(false)
                    commNotify(AlretraDroneApplication.application.getString(R.string.login_update_success_200),
                        1000)
                    getUserInfoRequest()
                } else {
                    showWait(false)
                    commNotify(commonResponse.getErrorMsg("editUserInfo"), 1000)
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
     * Hides the wait indicator as soon as any body arrives. Only code 200 leads to the profile
     * being stored.
     */
    var getUserInfoCallBack: AjaxCallBack<String?> = object : AjaxCallBack<String?>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            showWait(false)
            val response = ApiResponse.get(t, UserInfoResponse::class.java)
            if (response != null) {
                val result = (response as UserInfoResponse).code
                if (result == 200) {
                    dealRegisterSuccess(t)
                } else {
                    commNotify(response.errorMsg, 1000)
                }
            }
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.instance, errorNo)
        }
    }

    private fun dealRegisterSuccess(t: String?) {
        // Parses the body a second time. The token field is replaced with its decrypted form
        // before storing.
        val result = ApiResponse.get(t, UserInfoResponse::class.java) as UserInfoResponse
        val token = RsaSecret.decryptByPublic(result.token, 20)
        result.token = token
        // The whole profile is saved as JSON under "USERBEAN", and the decrypted token separately
        // under "TOKEN". The in-memory userInfo of this activity is not changed.
        PreferenceUtils.setPrefString(
            AlretraDroneApplication.application, "USERBEAN", JSON.toJSONString(result)
        )
        PreferenceUtils.setPrefString(AlretraDroneApplication.application, "TOKEN", token)
    }

    /**
     * On 200, posts the returned imgurl to the server and starts getUserInfoRequest straight away,
     * without waiting for the URL call to finish.
     */
    var uploadCallBack: AjaxCallBack<String?> = object : AjaxCallBack<String?>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            val commonResponse = ApiResponse.get(t, UploadFileResponse::class.java)
            if (commonResponse != null) {
                val result = (commonResponse as UploadFileResponse).code
                if (result == 200) {
                    HubApi.sendUserImgUrl(userInfo?.id, commonResponse.imgurl,
                        RSAsecurity.DESAndRSAEncrypt(userInfo!!.token),
                        DeviceIdUtil.getDeviceId(this@EditUserInfoActivity),
                        sendImgURLCallBack)
                    getUserInfoRequest()
                } else {
                    commNotify(commonResponse.errorMsg, 1000)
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
     * On 200, reloads the avatar view from the local username.png copy so it matches the uploaded
     * image.
     */
    var sendImgURLCallBack: AjaxCallBack<String?> = object : AjaxCallBack<String?>() {
        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            showWait(false)
            val commonResponse = ApiResponse.get(t, CommonResponse::class.java)
            if (commonResponse != null) {
                val result = (commonResponse as CommonResponse).code
                if (result == 200) {
                    commNotify(AlretraDroneApplication.application.getString(R.string.login_update_error_code_200),
                        1000)
                    findViewById<RoundImageView>(R.id.uicon)!!.setImageBitmap(app?.utils?.getLoacalBitmap(path + "userphoto/username.png"))
                } else {
                    commNotify(commonResponse.getErrorMsg("editUserInfo"), 1000)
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
     * Shows the compressed image, copies it over username.png for later reloads, then uploads the
     * compressed file itself rather than the copy.
     */
    override fun takeSuccess(result: TResult) {
        super.takeSuccess(result)
        Glide.with(this).load(File(result.image.compressPath)).into(findViewById<RoundImageView>(R.id.uicon)!!)
        com.dordalix.hbsdrone.cut.uitls.FileUtils.copyFile(
            FileInputStream(result.image.compressPath),
            FileOutputStream(path + "userphoto/username.png")
        )
        HubApi.uploadFile(result.image.compressPath, uploadCallBack)
    }

    override fun takeFail(result: TResult, msg: String) {
        super.takeFail(result, msg)
    }

    override fun takeCancel() {
        super.takeCancel()
    }
}
