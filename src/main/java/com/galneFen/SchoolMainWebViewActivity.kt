/*
 * Hosts a full-screen WebView that loads a school web page, adding the current language and the
 * drone's selected model name to the URL. The back arrow and the hardware back key step back
 * through the WebView history, and close the activity only when no history is left. onCreate gets
 * the views and the drone, initData builds the URL, and show sets up WebView settings, loads the
 * page and attaches both clients. The chrome client shows page script dialogs as WebViewDialog
 * popups and hides the wait indicator when loading finishes. The view client turns images back on
 * after each page and shows a fixed error page when a load fails.
 */
package com.galneFen

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.utils.AddressSetting
import com.dordalix.hbsdrone.dialogs.WebViewDialog
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.drone.AlretraDrone

class SchoolMainWebViewActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in onCreate and later read with !!, so show and onKeyDown only work after onCreate has
     * run.
     */
    private var webView: WebView? = null
    private lateinit var app: AlretraDroneApplication
    private lateinit var drone: AlretraDrone

    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.hideNavigationBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alretra_school_main_webview)
        Utils.addFlagsOrClearFlags(this, true)
        webView = findViewById<WebView>(R.id.schoolWebView)!!
        app = application as AlretraDroneApplication
        // Must be set before initData, because the URL reads drone.airBaseParameters.
        drone = app.drone
        val titleBack = findViewById<ImageView>(R.id.schoolTitleBack)!!
        titleBack.setOnClickListener(this)
        // Runs last because it needs both webView and drone to be ready.
        initData()
    }

    fun initData() {
        // The wait indicator shown here stays up until onProgressChanged reports 100.
        showWait(true)
        var url = AddressSetting.url(SchoolUtil.SchoolUrl)
        val currentLanguage = SchoolUtil.getCurrentLanguage(this)
        // Parameters are added with no leading separator, so the string from AddressSetting.url
        // must already end where a parameter can start; a base ending in "?" gives
        // "...?l=<lang>&modelname=<name>".
        url += "l=$currentLanguage&modelname=${drone.airBaseParameters.airSelectModeName}"
        show(url)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.schoolTitleBack -> {
                // If Utils.isCameraChangeFastClick(800) reports a repeat tap, the tap is dropped,
                // so it cannot trigger a second goBack.
                if (Utils.isCameraChangeFastClick(800)) {
                    return
                }
                goBack()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The key is used here only when the WebView has history; otherwise it goes to super,
        // which handles back normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView!!.canGoBack()) {
                goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Goes back one page, or finishes the activity on the first page; does nothing while webView
     * is null.
     */
    fun goBack() {
        if (null != webView) {
            if (webView!!.canGoBack()) {
                webView!!.goBack()
            } else {
                finish()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the navigation bar again each time the window regains focus, matching the hide
        // done in onCreate.
        if (hasFocus) {
            Utils.hideNavigationBar(this)
        }
    }

    fun show(url: String) {
        val setting = webView!!.settings
        // Below KITKAT, images start turned off and are turned on in onPageFinished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView!!.settings.loadsImagesAutomatically = true
        } else {
            webView!!.settings.loadsImagesAutomatically = false
        }
        webView!!.settings.setUserAgentString("android")
        // 1024 * 1024 * 8 = 8,388,608 bytes, which is 8 MB.
        setting.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
        setting.javaScriptEnabled = true
        setting.domStorageEnabled = true
        webView!!.requestFocus()
        webView!!.isHorizontalScrollBarEnabled = false
        webView!!.isVerticalScrollBarEnabled = false
        webView!!.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        setting.defaultTextEncodingName = "UTF-8"
        setting.javaScriptEnabled = true
        // cacheMode is set three times in this method; the last assignment, LOAD_NO_CACHE at the
        // end, is the one that takes effect.
        setting.cacheMode = WebSettings.LOAD_DEFAULT
        webView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Scale 1, together with useWideViewPort and loadWithOverviewMode, fits the page to the
        // screen width.
        webView!!.setInitialScale(1)
        setting.setSupportZoom(false)
        setting.builtInZoomControls = false
        setting.displayZoomControls = false
        setting.setAppCacheEnabled(true)
        setting.domStorageEnabled = true
        // Network images stay blocked until onPageFinished clears this flag, so text appears
        // before images are fetched.
        setting.blockNetworkImage = true
        setting.saveFormData = false
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true
        setting.databaseEnabled = true
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH)
        setting.setSupportMultipleWindows(false)
        setting.javaScriptCanOpenWindowsAutomatically = true
        setting.setAllowFileAccess(false)
        setting.textZoom = 100
        webView!!.loadUrl(url)
        webView!!.setWebChromeClient(MyWebViewClient())
        webView!!.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Turns automatic image loading on for the below-KITKAT case; on newer versions it
                // is already on.
                if (!webView!!.settings.loadsImagesAutomatically) {
                    webView!!.settings.loadsImagesAutomatically = true
                }
                webView!!.settings.blockNetworkImage = false
                super.onPageFinished(view, url)
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // For each SSL error, a dialog holds the handler until the user picks continue
                // (proceed) or cancel.
                val builder = AlertDialog.Builder(this@SchoolMainWebViewActivity)
                builder.setMessage(R.string.notification_error_ssl_cert_invalid)
                builder.setPositiveButton("continue", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        handler.proceed()
                    }
                })

                builder.setNegativeButton("cancel", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        handler.cancel()
                    }
                })

                builder.create().show()
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Replaces the failed page with a fixed centred HTML message; a null base URL
                // means relative links have nothing to resolve against.
                view.loadDataWithBaseURL(null, "<div align=\"center\"><br><span style=\"color:#242424;display:block;padding-top:50px\">数据加载失败</span></div>", "text/html", "utf-8", null)
            }
        })
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    override fun onStop() {
        super.onStop()
        // Clears the flags that onCreate set with true.
        Utils.addFlagsOrClearFlags(this, false)
    }

    /**
     * A WebChromeClient, despite its name: it handles page script dialogs and load progress.
     */
    inner class MyWebViewClient : WebChromeClient() {
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            val dialog = WebViewDialog(AlretraDroneApplication.getInstance(), "\n\t\t$message")
            dialog.show()
            dialog.setClicklistener(object :
                WebViewDialog.OnCommonClickListenerInterface {
                override fun doConfirm() {
                    dialog.dismiss()
                }

                override fun doCancel() {}
            })
            // The alert is confirmed at once, so page script continues while the dialog is still
            // showing; its confirm button only closes it.
            result.confirm()
            return true
        }

        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            val dialog = WebViewDialog(AlretraDroneApplication.getInstance(), "\n\t\t$message")
            dialog.show()
            dialog.setClicklistener(object :
                WebViewDialog.OnCommonClickListenerInterface {
                override fun doConfirm() {
                    dialog.dismiss()
                    result.confirm()
                }

                override fun doCancel() {
                    dialog.dismiss()
                    result.cancel()
                }
            })
            // Back-cancelling the dialog also resolves the result, so the page script does not
            // wait forever.
            dialog.setOnCancelListener { result.cancel() }
            return true
        }

        override fun onJsPrompt(
            view: WebView,
            url: String,
            message: String,
            defaultValue: String,
            result: JsPromptResult
        ): Boolean {
            val dialog = WebViewDialog(AlretraDroneApplication.getInstance(), "\n\t\t$message")
            dialog.show()
            dialog.setClicklistener(object :
                WebViewDialog.OnCommonClickListenerInterface {
                override fun doConfirm() {
                    dialog.dismiss()
                    // confirm() is called with no string, so the prompt returns no entered text
                    // and defaultValue is not used.
                    result.confirm()
                }

                override fun doCancel() {}
            })
            dialog.setOnCancelListener { result.cancel() }
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress reaches 100 on every load, including history steps; calling showWait(false)
            // again after it is already hidden is harmless.
            if (newProgress == 100) {
                showWait(false)
            }
        }
    }
}
