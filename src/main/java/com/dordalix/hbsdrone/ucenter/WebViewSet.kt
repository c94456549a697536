/*
 * setWebView switches on JavaScript and DOM storage. The WebViewClient field, once a caller
 * attaches it, keeps link navigation inside the view.
 */
package com.dordalix.hbsdrone.ucenter

import android.app.Activity
import android.webkit.WebView
import android.webkit.WebViewClient

/** Sets up the user centre's web views (the shop and forum pages). */
class WebViewSet {
    val webViewClient: WebViewClient = WebViewClient()

    fun setWebView(webView: WebView, activity: Activity) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }
}
