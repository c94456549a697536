/*
 * Shows a welcome screen with a looping background video, login and register buttons, and a terms
 * sentence whose two clickable spans open the user terms and the privacy page in WebTermActivity.
 * onCreate hides the navigation bar and registers the activity with ActivityManager. It then runs
 * initView to wire the video and buttons, and setCustomerModeView to build the terms text and the
 * agree checkbox that gates customer mode. Registration and customer mode each first request a
 * permission set, and a denial shows the settings dialog with tip code 1 or 2.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.activities.home.CommActivity
import com.dordalix.hbsdrone.activities.home.NewSelectTableActivity
import com.dordalix.hbsdrone.alretra501M.hutils.ActivityManager
import com.dordalix.hbsdrone.alretra501M.hutils.GetCurrentLocation
import com.dordalix.hbsdrone.permission.PermissionReq
import com.dordalix.hbsdrone.permission.PermissionUtil
import com.dordalix.hbsdrone.permission.ResultListener
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.dordalix.hbsdrone.widgets.CustomVideoView
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.bean.CommonUrl

class WelcomeTwoActivity : CommActivity() {


    private var videoview: CustomVideoView? = null

    /**
     * Covers the termsTv1 slice of the terms text. A language code outside the six listed falls
     * back to "en", so the URL becomes CommonUrl.term_us followed by "en".
     */
    internal var clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            var lan = AppLanguageUtils.getAppLanguage(this@WelcomeTwoActivity)
            lan = AppLanguageUtils.getSupportLanguage(lan)
            if (lan != "zh" && lan != "ru" && lan != "ja" && lan != "fr" && lan != "en" && lan != "de") {
                lan = "en"
            }
            val termUrl = CommonUrl.term_us + lan
            val bundle = Bundle()
            bundle.putString("termUrl", termUrl)
            bundle.putString("termType", "term_us")
            startActivity(Intent(this@WelcomeTwoActivity, WebTermActivity::class.java).putExtras(bundle))
        }

        // Runs whenever the span is drawn, so the link keeps the signal_3 color with no underline.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.signal_3)
            ds.isUnderlineText = false
        }
    }
    /**
     * Covers the termsTv3 slice and applies the same language fallback, but builds the URL from
     * term_private and passes termType "term_private".
     */
    internal var clickableSpan2: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            var lan = AppLanguageUtils.getAppLanguage(this@WelcomeTwoActivity)
            lan = AppLanguageUtils.getSupportLanguage(lan)
            if (lan != "zh" && lan != "ru" && lan != "ja" && lan != "fr" && lan != "en" && lan != "de") {
                lan = "en"
            }
            val termUrl = CommonUrl.term_private + lan
            val bundle = Bundle()
            bundle.putString("termUrl", termUrl)
            bundle.putString("termType", "term_private")
            startActivity(Intent(this@WelcomeTwoActivity, WebTermActivity::class.java).putExtras(bundle))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.signal_3)
            ds.isUnderlineText = false
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * posted runnables run on that thread.
     */
    private val localHandler = Handler()
    /**
     * Builds a new GetCurrentLocation on each run, so no location helper is kept between runs.
     */
    private val localRunnalble = Runnable {
        val getCurrentLocation = GetCurrentLocation()
        getCurrentLocation.getLocation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The navigation bar is hidden before super.onCreate and is hidden again on every video
        // touch.
        Utils.hideNavigationBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_two)
        // Pairs with finishActivity in onDestroy, which removes this instance from
        // ActivityManager.
        ActivityManager.getAppManager().addActivity(this)

        initView()

        setCustomerModeView()

    }

    private fun initView() {
        videoview = findViewById<CustomVideoView>(R.id.videoview)!!
        // The portrait_only boolean resource picks the launch2 video for portrait-only builds and
        // launch otherwise.
        if (resources.getBoolean(R.bool.portrait_only)) {
            //设置视频路径
            videoview!!.setVideoURI(Uri.parse("android.resource://" + packageName + "/" + R.raw.launch2))
        }else{
            //设置视频路径
            videoview!!.setVideoURI(Uri.parse("android.resource://" + packageName + "/" + R.raw.launch))
        }

        //启动视频播放
        videoview!!.start()
        // start is called once before the video is prepared; this listener starts it again and
        // sets looping once the player is ready.
        videoview!!.setOnPreparedListener {
            // 开始播放视频
            it.start()
            it.isLooping = true
        }

        findViewById<Button>(R.id.btn_login)!!.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }

        findViewById<Button>(R.id.btn_regist)!!.setOnClickListener {
           goRegitst()
        }

        // Returning false leaves the touch unconsumed, so the view's default touch handling still
        // runs.
        videoview!!.setOnTouchListener { p0, p1 ->
            Utils.hideNavigationBar(this)
            false
        }


    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * tipCode is 1 when location is denied during registration and 2 when storage is denied for
     * customer mode.
     */
    fun jumpGoSetDialog(tipCode: Int) {
        PermissionUtil.showGoSetDialog(this, tipCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (videoview != null) {
            videoview!!.stopPlayback()
        }
        ActivityManager.getAppManager().finishActivity(this)
    }


    private fun setCustomerModeView() {

        val logTips = StringBuilder()
        var temp: String
        var termsTv1: String
        var termsTv2: String
        var termsTv3: String
        var termsTv4 = ""
        val langeuages = AppLanguageUtils.getAppLanguage(this@WelcomeTwoActivity)
        val lan = AppLanguageUtils.getSupportLanguage(langeuages)
        // For "ja" the sentence has an empty prefix and an extra trailing piece; for any other
        // language it starts with zino_deal_tips and has no trailing piece.
        if (lan== "ja"){
            temp = ""
            termsTv1 = getString(R.string.h_terms2)
            termsTv2 = getString(R.string.h_terms3)
            termsTv3 = getString(R.string.h_terms4)
            termsTv4 = getString(R.string.h_terms9_ja)
        }else{
            temp = getString(R.string.zino_deal_tips)
            termsTv1 = getString(R.string.h_terms2)
            termsTv2 = getString(R.string.h_terms3)
            termsTv3 = getString(R.string.h_terms4)
        }

        logTips.append(temp)
        logTips.append(termsTv1)
        logTips.append(termsTv2)
        logTips.append(termsTv3)
        if (lan== "ja"){
            logTips.append(termsTv4)
        }

        val ssb = SpannableStringBuilder()
        ssb.append(logTips.toString())


        // Offsets are running sums of the piece lengths. With temp 10, termsTv1 4, termsTv2 3 and
        // termsTv3 5 characters long, span one covers 10..14 and span two covers 17..22. termsTv2
        // and termsTv4 stay plain text.
        ssb.setSpan(clickableSpan, temp.length, temp.length + termsTv1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(clickableSpan2, temp.length+termsTv1.length+termsTv2.length, temp.length+termsTv1.length+termsTv2.length+termsTv3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        val termsTvView = findViewById<AppCompatTextView>(R.id.login_terms_explain)!!

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        termsTvView.movementMethod = LinkMovementMethod.getInstance()
        findViewById<AppCompatTextView>(R.id.login_terms_explain)!!.text = ssb

        // The customer-mode entry starts disabled and is enabled only while dealCheck is checked.
        findViewById<TextView>(R.id.customerMode)!!.isEnabled = false

        // Reads the checkbox state after the click. Checked gives white text and the
        // login_right_normal drawable; unchecked gives grey_white_bc text and login_right_action.
        findViewById<CheckBox>(R.id.dealCheck)!!.setOnClickListener {
            val agree = findViewById<CheckBox>(R.id.dealCheck)!!
            if (agree.isChecked) {
                findViewById<TextView>(R.id.customerMode)!!.isEnabled = true
                findViewById<TextView>(R.id.customerMode)!!.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
                setDrawbleRight(false)
            } else {
                findViewById<TextView>(R.id.customerMode)!!.isEnabled = false
                findViewById<TextView>(R.id.customerMode)!!.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.grey_white_bc))
                setDrawbleRight(true)
            }
        }

        findViewById<TextView>(R.id.customerMode)!!.setOnClickListener {

            jumpHome()
        }


    }

    /**
     * setCompoundDrawables uses the bounds already on the drawable, so they are set to its minimum
     * size first. A null drawable leaves the right side empty.
     */
    private fun setDrawbleRight(action: Boolean) {
        val draw: Drawable?
        draw = if (action) {
            ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.login_right_action)
        } else {
            ContextCompat.getDrawable(AlretraDroneApplication.getApplication(), R.drawable.login_right_normal)
        }
        draw?.setBounds(0, 0, draw.minimumWidth, draw.minimumHeight)
        findViewById<TextView>(R.id.customerMode)!!.setCompoundDrawables(null, null, draw, null)
    }

    /**
     * Spreads storagePermissions into the request; only onGranted continues to customerMode.
     */
    private fun jumpHome() {
        PermissionReq.with(this@WelcomeTwoActivity)
                .permissions(*storagePermissions)
                .result(object : ResultListener() {
                    override fun onGranted() {
                        customerMode()

                    }

                    override fun onDenied() {
                        jumpGoSetDialog(2)
                    }

                }).request()
    }

    /**
     * Requests locationPermissions; on success it turns on GPS, queues a location lookup and opens
     * RegisterActivity.
     */
    private fun goRegitst() {
        PermissionReq.with(this@WelcomeTwoActivity)
                .permissions(*locationPermissions)
                .result(object : ResultListener() {
                    override fun onGranted() {
                        val drone = (AlretraApplication.getApplication() as AlretraDroneApplication).drone
                        drone.gpsManager.openLocation()
                        // A zero delay still queues the runnable, so the lookup runs after this
                        // callback returns.
                        localHandler!!.postDelayed(localRunnalble, 0)
                        startActivity(Intent(this@WelcomeTwoActivity, RegisterActivity::class.java))
                    }

                    override fun onDenied() {
                        jumpGoSetDialog(1)
                    }

                }).request()
    }


    /**
     * Saves IS_CUSTOMER_MODE as true before opening NewSelectTableActivity, so the flag is stored
     * before the next screen starts.
     */
    private fun customerMode() {
        PreferenceUtils.setPrefBoolean(AlretraDroneApplication.getApplication(), "IS_CUSTOMER_MODE", true)
        startActivity(Intent(this, NewSelectTableActivity::class.java))
        // Asks ActivityManager to finish activities of this class and then calls finish on this
        // instance.
        ActivityManager.getAppManager().finishActivity(WelcomeTwoActivity::class.java)
        finish()
    }

}
