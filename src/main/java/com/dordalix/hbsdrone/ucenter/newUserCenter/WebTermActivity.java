/*
 * Builds a WebView with a default client, so links stay inside it, and JavaScript left at its
 * default. It uses termType as the title and loads termUrl when present, otherwise stays blank.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the terms of use or the privacy policy: the page of the extra "termUrl". */
public class WebTermActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("termType"));
        String url = getIntent().getStringExtra("termUrl");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
