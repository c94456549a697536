/*
 * Builds a WebView in code with JavaScript on and a default client, so links open inside the view.
 * It uses intoWebType as the title and loads url; without a url the page stays blank.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the shop or the forum: the page of the extra "url" ("intoWebType" is mall or forum). */
public class WebInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("intoWebType"));
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
