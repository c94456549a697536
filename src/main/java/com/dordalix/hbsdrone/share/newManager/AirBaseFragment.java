/*
 * Base pager fragment that calls lazyLoad each time its page becomes visible. If
 * setNewThread(true) was called first, onCreate also builds a background-looper handler and a
 * main-looper handler, and both route messages to handleMessage. The codes baseDialogShow and
 * baseDialogDis show or hide a shared loading dialog, and onDestroy stops the background looper.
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
import com.dordalix.hbsdrone.utils.LogX;

public abstract class AirBaseFragment extends Fragment implements Handler.Callback {
    protected boolean isVisible;
    private boolean isNewThread;
    private Handler mMyhandler, mMyhandlerMain;
    private HandlerThread handlerThread;
    /**
     * Message what codes that handleMessage turns into showing or hiding the loading dialog.
     */
    public static final int baseDialogShow = 2000, baseDialogDis = 2001;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint super just stored, so onVisible and its lazyLoad run again every
        // time the page is shown, not only the first time.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag only takes effect if setNewThread(true) ran before this point; both handlers
        // use this fragment as their callback, so a message from either runs handleMessage on that
        // handler's own thread.
        if (isNewThread) {
            LogX.e("=============AirBaseFragment============");
            handlerThread = new HandlerThread("AirBaseFragment");
            handlerThread.start();
            mMyhandler = new Handler(handlerThread.getLooper(), this);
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
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

            case baseDialogShow:
                if (getActivity() != null)
                    UIHelper.showDialogForLoading(getActivity(), getResources().getString(R.string.alretra_comm_dialog_loding), true);

                break;
            case baseDialogDis:
                if (getActivity() != null)
                    UIHelper.hideDialogForLoading();

                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }

    @Override
    public void onDestroy() {
        if (isNewThread) {
            // Quitting the looper ends the background thread's loop and drops any messages still
            // queued.
            mMyhandler.getLooper().quit();
            mMyhandler = null;
        }
        if (handlerThread != null) {
            handlerThread.interrupt();
            handlerThread = null;
        }
        super.onDestroy();
    }


}
