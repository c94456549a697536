/*
 * Works the same way as the plain base activity: a fixed order of layout and subclass hooks in
 * onCreate, and an optional background HandlerThread with a second handler on the main looper,
 * both feeding handleMessage. It builds on FragmentActivity and hides the navigation bar through
 * Utils. The hiding is done once before super.onCreate and again each time the window regains
 * focus.
 */
package com.dordalix.hbsdrone.activities.helpers;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.dordalix.hbsdrone.utils.Utils;

public abstract class BaseFragmentActivity extends FragmentActivity implements Handler.Callback {

    //显示
    public static final int baseDialogShow = 400;
    //隐藏
    public static final int baseDialogDis = 401;

    /**
     * Defaults to false. onCreate reads it only after init(), so it can be set from any hook up to
     * and including init.
     */
    private boolean isNewThread;

    //不能重写他
    private Handler mMyhandler;
    private Handler mMyhandlerMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the flags apply before the layout is set.
        Utils.hideNavigationBar(this);
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        findViews();
        initGetData();
        widgetListener();
        init();
        // Checked after all hooks have run, so neither handler exists during them.
        if (isNewThread) {//默认false
            //开启了一个子线程
            HandlerThread thread = new HandlerThread("BaseActivity");
            thread.start();
            mMyhandler = new Handler(thread.getLooper(), this);
            mMyhandlerMain = new Handler(getMainLooper(), this);
        }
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
     * 设置view控件的点击监听事件
     */
    protected abstract void widgetListener();


    /**
     * 一般用于Act获取传递的data数据变量
     */
    protected void initGetData() {
    }

    /**
     * 一般用于初始化数据，处理业务逻辑，和读取繁忙操作请使用：mMyhandler
     */
    protected abstract void init();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isNewThread) {
            // Only the background looper is quit. The main-looper handler needs no shutdown.
            mMyhandler.getLooper().quit();
            mMyhandler = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case baseDialogShow:

                break;
            case baseDialogDis:

                break;
        }
        // Returning false leaves every message marked as not handled. The two dialog codes
        // currently take no action.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus reapplies the hidden bar, because the system may show it again after
        // dialogs or other windows. Losing focus does nothing.
        if (hasFocus) {
            Utils.hideNavigationBar(this);
        }
    }
}
