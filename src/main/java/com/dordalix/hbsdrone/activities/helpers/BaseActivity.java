/*
 * Sets up an activity in a fixed order: onCreate sets the layout, then calls the subclass hooks
 * findViews, initGetData, widgetListener and init, one after another. If isNewThread is true after
 * init, it starts a HandlerThread and makes two handlers, one on that thread and one on the main
 * looper. Both handlers send their messages to this class's handleMessage. onDestroy quits the
 * background looper.
 */
package com.dordalix.hbsdrone.activities.helpers;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dordalix.hbsdrone.activities.home.CommActivity;

public abstract class BaseActivity extends CommActivity implements Handler.Callback {

    //显示
    public static final int baseDialogShow = 400;
    //隐藏
    public static final int baseDialogDis = 401;

    /**
     * Read at the end of onCreate and again in onDestroy. It defaults to false, so both handlers
     * stay null unless it is set by then.
     */
    private boolean isNewThread;

    //不能重写他
    private Handler mMyhandler;
    private Handler mMyhandlerMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        findViews();
        initGetData();
        widgetListener();
        init();
        // The check runs after init(), so a subclass may call setNewThread(true) from init().
        // getmMyhandler() still returns null while init() runs.
        if (isNewThread) {//默认false
            //开启了一个子线程
            HandlerThread thread = new HandlerThread("BaseActivity");
            thread.start();
            mMyhandler = new Handler(thread.getLooper(), this);
            // Both handlers use this object as callback. A message runs handleMessage on the
            // thread of whichever handler sent it.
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
            // Quitting the looper ends the background thread. mMyhandlerMain is left set.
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
        // Returning false marks no message as handled. Both known codes fall through with no
        // action.
        return false;
    }


}
