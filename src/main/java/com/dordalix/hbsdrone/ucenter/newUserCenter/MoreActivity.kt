/*
 * Shows a settings screen that opens the terms and privacy pages, switches a TV service flag,
 * shows the app version and two stored timestamps, and lets the user delete the local firmware
 * folder. onCreate registers the activity with ActivityManager and calls initView to check the
 * radio button that matches the stored flag, then wires the click handlers. The TV flag lives in
 * both the "SWITH_TV_SERVICE" preference and TVUtil.switchService, and every handler here writes
 * both together. Clearing posts timeRunnable one second ahead, shows the wait indicator and
 * deletes the folder; the runnable later hides the indicator and blanks the size label.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.drone.variables.Version
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.hutils.ActivityManager
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.share.download.SambaDownloadUtil
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.quaneno.utils.TVUtil
import com.bridalor.drone.bean.CommonUrl

import java.io.File

/**
 * 更多
 */
class MoreActivity : BaseActivity() {

    /**
     * Created while the activity is constructed, so it posts back to that thread; onDestroy clears
     * it so a pending run cannot reach the views of a finished activity.
     */
    var timeHandler = Handler()

    /**
     * Runs one second after a clear tap. It empties the size label instead of measuring the folder
     * again, so the label is blank after any clear.
     */
    var timeRunnable: Runnable = object : Runnable {
        override fun run() {
            showWait(false)
            val rubbishSizeTv = findViewById<TextView>(R.id.rubbishSize)!!
            rubbishSizeTv.text = ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hides the navigation bar before the base setup runs; it is hidden again on focus changes
        // and on each touch-down below.
        hideNavigationBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)
        ActivityManager.getAppManager().addActivity(this)
        initView()
        findViewById<RelativeLayout>(R.id.terms_us)!!.setOnClickListener {
            // Any language outside the six listed codes falls back to "en". For example, "ko"
            // gives "en" and the URL CommonUrl.term_us + "en"; the code is appended directly to
            // the base URL.
            val language = AppLanguageUtils.getSupportLanguage(AppLanguageUtils.getAppLanguage(this@MoreActivity))
            var lang = if ("zh" == language || "ru" == language || "ja" == language
                || "fr" == language || "en" == language || "de" == language
            ) language
            else "en"
            //term_us
            val url = CommonUrl.term_us + lang
            // The URL and a type tag travel to WebTermActivity as bundle extras.
            val bundle = Bundle()
            bundle.putString("termUrl", url)
            bundle.putString("termType", "term_us")
            startActivity(Intent(this@MoreActivity, WebTermActivity::class.java).putExtras(bundle))
        }
        // Uses the same language fallback as the terms row, but with the term_private base URL.
        findViewById<RelativeLayout>(R.id.term_private)!!.setOnClickListener {
            val language = AppLanguageUtils.getSupportLanguage(AppLanguageUtils.getAppLanguage(this@MoreActivity))
            var lang = if ("zh" == language || "ru" == language || "ja" == language
                || "fr" == language || "en" == language || "de" == language
            ) language
            else "en"
            val url = CommonUrl.term_private + lang
            val bundle = Bundle()
            bundle.putString("termUrl", url)
            bundle.putString("termType", "term_private")
            startActivity(Intent(this@MoreActivity, WebTermActivity::class.java).putExtras(bundle))
        }

        val headTitle = findViewById<TextView>(R.id.headTitle)!!
        headTitle.text = getString(R.string.alretra_more)
        val headBack = findViewById<ImageView>(R.id.headBack)!!
        headBack.setOnClickListener { finish() }


        // The Open button stores false and the Close button stores true. initView uses the same
        // pairing, so the checked button always agrees with the stored flag.
        val alretraTVServiceOpen = findViewById<RadioButton>(R.id.AlretraTVServiceOpen)!!
        alretraTVServiceOpen.setOnClickListener {
            PreferenceUtils.setPrefBoolean(this, "SWITH_TV_SERVICE", false)

            TVUtil.switchService = false
        }

        val alretraTVServiceClose = findViewById<RadioButton>(R.id.AlretraTVServiceClose)!!
        alretraTVServiceClose.setOnClickListener {
            PreferenceUtils.setPrefBoolean(this, "SWITH_TV_SERVICE", true)
            TVUtil.switchService = true
        }

        // The developer-mode preference defaults to false. When it is set, the test panel is
        // revealed; nothing on this screen hides the panel again.
        val developerMode = PreferenceUtils.getPrefBoolean(this, "DEVELOPER_MODE", false)
        if (developerMode) {
            //开发者模式
            val notifyTimeTv = findViewById<LinearLayout>(R.id.moretest)!!
            notifyTimeTv.visibility = View.VISIBLE
        }

        // Fills the size label once at startup. If the folder is missing, the label keeps its
        // layout text.
        getRubbishSize()

        // The runnable is posted before the delete, and the delete runs inside this click on the
        // UI thread. The one-second delay therefore counts from before the deletion, and the
        // runnable cannot run until the click returns.
        findViewById<RelativeLayout>(R.id.clear)!!.setOnClickListener {
            timeHandler.postDelayed(timeRunnable, 1000)
            showWait(true)
            cleanRubbish()
        }

        val versionName = Version.getVersionNamse(this)
        val appVersion = findViewById<TextView>(R.id.appVersion)!!
        // The !! above already makes the view non-null, so this block always runs.
        appVersion?.let {
            it.text = "X-Alretra V$versionName"
        }

        // Both timestamps default to 0L when they were never stored. Each is formatted with
        // Utils.formatDate2 for the code label.
        val time1 =
            PreferenceUtils.getPrefLong(AlretraDroneApplication.application, "INSTALL_TIME", 0L)

        val time2 =
            PreferenceUtils.getPrefLong(AlretraDroneApplication.application, "RECORD_DELETE_TIME", 0L)

        val codeTv  = findViewById<TextView>(R.id.code)!!
        codeTv ?.let {
            val s1 = Utils.formatDate2(time1)
            val s2 = Utils.formatDate2(time2)
            codeTv.text = "code1:${s1} code2:${s2}"
        }

    }

    /**
     * Sets the radio buttons and TVUtil.switchService from the stored flag. With the default of
     * false, the Open button is checked.
     */
    fun initView() {
        val switchService = PreferenceUtils.getPrefBoolean(this, "SWITH_TV_SERVICE", false)
        if (switchService) {
            //显示华视TV服务
            val alretraTVServiceClose = findViewById<RadioButton>(R.id.AlretraTVServiceClose)!!
            alretraTVServiceClose.setChecked(true)
            TVUtil.switchService = true
        } else {
            //不显示华视TV服务
            val alretraTVServiceOpen = findViewById<RadioButton>(R.id.AlretraTVServiceOpen)!!
            alretraTVServiceOpen.setChecked(true)
            TVUtil.switchService = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, including a timeRunnable that
        // has not yet run.
        timeHandler.removeCallbacksAndMessages(null)
        // Unregisters the activity, pairing with addActivity in onCreate.
        ActivityManager.getAppManager().finishActivity(this)
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideNavigationBar()
    }

    /**
     * Re-hides the bar on each ACTION_DOWN and still passes every event on to super.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (null != event) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> hideNavigationBar()
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 计算本地固件大小
     */
    private fun getRubbishSize() {
        // Measures the whole firmware path with FileUtils.getFileSizes and formats it with
        // SambaDownloadUtil.convertFileSize for display.
        val path = Constants.ALRETRA_FIRMWARE
        val file = File(path)
        if (file.exists()) {
            val length = FileUtils.getFileSizes(file)
            val format = SambaDownloadUtil.convertFileSize(length)
            val rubbishSize = findViewById<TextView>(R.id.rubbishSize)!!
            rubbishSize.text = format
        }
    }

    /**
     * 清理垃圾
     */
    private fun cleanRubbish() {
        val path = Constants.ALRETRA_FIRMWARE
        val file = File(path)
        // A missing path makes this a no-op; otherwise the whole directory at that path is
        // deleted.
        if (file.exists()) {
            FileUtils.deleteDir(path)
        }
    }

}
