/*
 * Base for the share fragments. setUserVisibleHint drives the onVisible/lazyLoad hook. If
 * setNewThread(true) is called before onCreate, a HandlerThread plus a worker handler and a
 * main-thread handler are created; both send their messages to this fragment's handleMessage.
 * Codes 2000 and 2001 show and hide a loading dialog. Without the flag, both handler getters
 * return null.
 */
package com.dordalix.hbsdrone.share.oldManager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.UIHelper;

public abstract class ShareBaseFragment extends Fragment implements
	Handler.Callback {
    protected boolean isVisible;
    private boolean isNewThread = false;
    public static final int baseDialogShow = 2000;
    public static final int baseDialogDis = 2001;
    /**
     * 用户可见时执行的操作
     */
    protected void onVisible() {
        lazyLoad();
    }

    // 延迟加载 子类必须重写此方法
    protected abstract void lazyLoad();

    // 用户不可见执行
    protected void onInvisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
	super.setUserVisibleHint(isVisibleToUser);
	// Reads the hint back after super has stored it, then runs the matching visible or invisible
	// hook.
	if (getUserVisibleHint()) {
	    isVisible = true;
	    onVisible();
	} else {
	    isVisible = false;
	    onInvisible();
	}
    }


    private Handler mMyhandler;
    private Handler mMyhandlerMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The flag is checked only here, so calling setNewThread after onCreate creates no handlers.
	if (isNewThread) {
	    HandlerThread mHandlerThread = new HandlerThread(
		    "ShareBaseFragment");
	    mHandlerThread.start();
	    mMyhandler = new Handler(mHandlerThread.getLooper(), this);

	    // Uses the same callback as the worker handler, so subclasses tell messages apart by what,
	    // not by which handler sent them.
	    mMyhandlerMain = new Handler(getActivity().getMainLooper(), this);
	}
    }

    public void setNewThread(boolean bs) {
	this.isNewThread = bs;
    }

    public Handler getmMyhandler() {
	return mMyhandler;
    }

    public Handler getmMyhandlerMain() {
	return mMyhandlerMain;
    }

    @Override
    public boolean handleMessage(Message msg) {
	// The dialog codes change UI, so they should be sent to the main-thread handler; any other
	// code is left to subclasses.
	switch (msg.what) {
	case baseDialogShow:
	    if(getActivity()!=null){
		UIHelper.showDialogForLoading(getActivity(),
			getResources().getString(
				R.string.alretra_comm_dialog_loding), true);
	    }

	    break;

	case baseDialogDis:
	    if(getActivity()!=null){
		UIHelper.hideDialogForLoading();
	    }


	    break;

	default:
	    break;
	}

	return false;
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Stops the worker looper so its thread can end; the main-thread handler is kept.
	if (isNewThread) {
	    getmMyhandler().getLooper().quit();
	    mMyhandler = null;
	}
    }
}
