/*
 * Shows a single web page whose address arrives as the "conn_url" intent extra, in a full-screen
 * portrait window. onCreate runs in a fixed order: window flags, layout, URL, view lookup, one
 * shared click listener for every control, and then loading and configuring the WebView with
 * chrome, client and long-click handlers. Static getters expose the WebView, its settings, the
 * main and error layouts and the title to code outside the class. Back walks the page history
 * before closing the activity, and onDestroy detaches and destroys the WebView.
 */
package com.lxj.shop.tabActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.shop.R;

import unnamed.WebChromeHandler;
import unnamed.WebClientHandler;
import unnamed.WebLongClickListener;
import unnamed.WebClickListener;

public class WebViewActivity extends Activity {
    private RelativeLayout rootLayout;//主布局
    private WebView webView;
    private ImageButton backButton;
    private ImageView flushButton;
    private TextView titleView;

    private LinearLayout mainLayout;
    private RelativeLayout errorSettingLayout;//加载错误提示
    private LinearLayout netSettingLayout;//打开无线信号的布局
    private LinearLayout dataSettingLayout;//打开数据连接按钮
    private ImageView errorBackButton;
    private ImageView errorFlushButton;
    private TextView errorTitleView;

    private RelativeLayout errorTitleLayout;

    private WebSettings settings;

    /**
     * Set by readUrl from the "conn_url" extra and loaded by setupWebView.
     */
    private String conn_url;

    /**
     * settings stays null until setupWebView has run.
     */
    public static WebSettings getSettings(WebViewActivity activity) {
        return activity.settings;
    }

    public static WebView getWebView(WebViewActivity activity) {
        return activity.webView;
    }

    public static LinearLayout getMainLayout(WebViewActivity activity) {
        return activity.mainLayout;
    }

    public static RelativeLayout getErrorSettingLayout(WebViewActivity activity) {
        return activity.errorSettingLayout;
    }

    public static TextView getTitleView(WebViewActivity activity) {
        return activity.titleView;
    }

    /**
     * Reads the extras bundle directly, so the launching intent is expected to carry "conn_url".
     */
    private void readUrl() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        conn_url = bundle.getString("conn_url");
    }

    /**
     * Created with the activity during construction, before onCreate runs, and bindClicks gives
     * this same instance to every clickable view.
     */
    private View.OnClickListener clickListener = new WebClickListener(this);
    /**
     * Needs findViews to have run first, since it uses the views found there.
     */
    private void bindClicks() {
        webView.setOnClickListener(clickListener);
        //返回
        backButton.setOnClickListener(clickListener);
        //刷新
        flushButton.setOnClickListener(clickListener);
        errorBackButton.setOnClickListener(clickListener);
        errorFlushButton.setOnClickListener(clickListener);
        errorTitleView.setOnClickListener(clickListener);
        errorTitleLayout.setOnClickListener(clickListener);

        dataSettingLayout.setOnClickListener(clickListener);
        netSettingLayout.setOnClickListener(clickListener);
    }

    /**
     * Needs readUrl and findViews first, because it uses conn_url and webView.
     */
    private void setupWebView() {
        webView.loadUrl(conn_url);

        settings = webView.getSettings();

        webView.setHorizontalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);// 是否显示着水平滚动条
        webView.requestFocus();
        webView.setScrollBarStyle(0);// WebView滚动条样式

        // set WebChromeClient Handler
        webView.setWebChromeClient(new WebChromeHandler(this));
        // Webview 设置WebViewClient Handler
        webView.setWebViewClient(new WebClientHandler(this));

        webView.setOnLongClickListener(new WebLongClickListener(this));
    }

    /**
     * Must follow setContentView, which creates the views these ids refer to. An id missing from
     * the layout leaves its field null.
     */
    private void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout_webview);

        webView = (WebView) findViewById(R.id.webView_1);
        backButton = (ImageButton) findViewById(R.id.back_button);
        flushButton = (ImageView) findViewById(R.id.flush_button);
        titleView = (TextView) findViewById(R.id.title_textview);

        mainLayout = (LinearLayout) findViewById(R.id.frameLayout_main);
        errorSettingLayout = (RelativeLayout) findViewById(R.id.webview_error_settintg_layout);
        errorBackButton = (ImageView) findViewById(R.id.error_back_button);
        errorFlushButton = (ImageView) findViewById(R.id.error_flush_button);
        errorTitleView = (TextView) findViewById(R.id.error_title_textview);
        errorTitleLayout = (RelativeLayout) findViewById(R.id.error_title_layout);

        netSettingLayout = (LinearLayout) findViewById(R.id.setting_net);
        dataSettingLayout = (LinearLayout) findViewById(R.id.setting_data);

    }

    /**
     * Called before setContentView, since requestWindowFeature is rejected after content is set.
     */
    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();
        // 设置布局内容
        setContentView(R.layout.activity_web_view);

        // readUrl and findViews must come before setupWebView, and findViews must come before
        // bindClicks, because those methods read the fields they set.
        readUrl();
        findViews();
        bindClicks();
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of rootLayout before it is destroyed. After this, no method may
        // use webView.
        rootLayout.removeView(webView);
        // 释放WebView
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Back with no history left ends the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        // For back with no history, this runs after finish(); any other key gets the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

}
