/*
 * Sets up a language-aware activity. attachBaseContext swaps in the context from AppLanguageUtils
 * before creation, and onCreate sets the layout and then calls findViews and init. Unlike the
 * other base activities, it creates the optional background HandlerThread and its main-looper
 * partner before the hooks run. The flag must therefore be set before onCreate for init to get
 * working handlers. onDestroy quits the background looper.
 */
package com.dordalix.hbsdrone.activities.helpers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dordalix.hbsdrone.activities.home.CommActivity;
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils;

/**
 * Activity的基类,提供通用的方法和变量
 */
public abstract class ShareBaseActivity extends CommActivity implements Handler.Callback {


    /**
     * Read in onCreate before findViews and init. Calling setNewThread from those hooks is too
     * late to create the handlers.
     */
    private boolean isNewThread;

    //不能重写他
    private Handler mMyhandler;
    private Handler mMyhandlerMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        if (isNewThread) {//默认false
            //开启了一个子线程
            HandlerThread thread = new HandlerThread("ShareBaseActivity");
            thread.start();
            // Both handlers exist before findViews() and init() run, so init can post work to the
            // background thread.
            mMyhandler = new Handler(thread.getLooper(), this);
            mMyhandlerMain = new Handler(getMainLooper(), this);
        }
        findViews();
        init();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the layout and every resource lookup use the wrapped context.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase));
    }

    /**
     * 设置是否起一个子线程
     *
     * @param isNewThread
     */
    public void setNewThread(boolean isNewThread) {
        this.isNewThread = isNewThread;
    }

    /**
     * 获取当前runnable handler
     *
     * @return
     */
    public Handler getmMyhandler() {
        return mMyhandler;
    }

    /**
     * 获取主线程handler
     *
     * @return
     */
    public Handler getmMyhandlerMain() {
        return mMyhandlerMain;
    }

    /**
     * getContentView ID
     *
     * @return
     */
    protected abstract int getContentViewId();

    /**
     * findViews
     */
    protected abstract void findViews();

    /**
     * 一般用于初始化数据，处理业务逻辑，和读取繁忙操作请使用：mMyhandler
     */
    protected abstract void init();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isNewThread) {
            // Only the background looper is quit. The main-looper handler is left as is.
            mMyhandler.getLooper().quit();
            mMyhandler = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        }
        // No message code is handled here, so every message is reported as not handled.
        return false;
    }

}
