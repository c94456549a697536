/*
 * Base fragment that passes visibility changes from setUserVisibleHint to subclasses and calls
 * lazyLoad each time the fragment becomes visible. It can also own a background HandlerThread and
 * a main-thread Handler. Both dispatch to handleMessage, which shows or hides a shared loading
 * dialog for the two base message codes.
 */
package com.dordalix.hbsdrone.share.newManager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.UIHelper;

public abstract class ShareBaseFragment extends Fragment implements Handler.Callback {

    /**
     * Message codes that handleMessage turns into showing or hiding the loading dialog; a subclass
     * message using either value toggles the dialog too.
     */
    public static final int baseDialogShow = 2000;
    public static final int baseDialogDis = 2001;
    private Handler mMyhandler;
    private Handler mMyhandlerMain;
    private boolean isNewThread;

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible and invisible callbacks fire on every hint change, so lazyLoad can run more
        // than once.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 显示时加载数据
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNewThread(true) must be called before onCreate; otherwise both handlers stay null and
        // their getters return null.
        if (isNewThread) {
            HandlerThread handlerThread = new HandlerThread("ShareBaseFragment");
            handlerThread.start();// 创建一个HandlerThread并启动它
            mMyhandler = new Handler(handlerThread.getLooper(), this);// 使用HandlerThread的looper对象创建Handler
            // Both handlers use this fragment as their callback, so a message reaches
            // handleMessage on the thread that owns the handler's looper.
            mMyhandlerMain = new Handler(getActivity().getMainLooper(), this);
        }

    }

    public void setNewThread(boolean newThread) {
        isNewThread = newThread;
    }

    public Handler getmMyhandler() {
        return mMyhandler;
    }

    public Handler getmMyhandlerMain() {
        return mMyhandlerMain;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case baseDialogShow:
                if (getActivity() != null) {
                    UIHelper.showDialogForLoading(getActivity(),
                            getResources().getString(R.string.alretra_comm_dialog_loding), true);
                }
                break;

            case baseDialogDis:
                if (getActivity() != null) {
                    UIHelper.hideDialogForLoading();
                }
                break;
        }
        // Returning false lets a Handler subclass's own handleMessage see the message as well.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the background looper is stopped, and quit drops the messages still queued on it;
        // the main handler is left in place.
        if (isNewThread) {
            mMyhandler.getLooper().quit();
            mMyhandler = null;
        }
    }
}
