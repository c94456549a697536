/*
 * Base fragment that calls loadData each time its user-visible hint is set to true. If
 * setUseWorkerThread(true) was called before onCreate, it also creates a background looper thread
 * and a main-looper handler, and both route their messages to handleMessage. handleMessage shows
 * or dismisses a progress dialog for two private message codes. Subclasses reach the handlers
 * through the getters and may override the visibility hooks.
 */
package com.dordalix.hbsdrone.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;

public abstract class ShareBaseFragment extends Fragment implements Handler.Callback {
	 protected boolean visibleToUser;	
	private Handler workerHandler, mainHandler;
	private final static int SHOW_PROGRESS_DIALOG = 2000;
	private final static int CANCEL_PROGRESS_DIALOG = 2001;
	private ProgressDialog progressDialog;
	
	/**
	 * Read only in onCreate and onDestroy, so set it before onCreate and leave it unchanged until
	 * onDestroy; onDestroy expects workerHandler to exist whenever this is true.
	 */
	private boolean useWorkerThread;	
	public Handler getWorkerHandler() {
		return workerHandler;
	}
	protected abstract void loadData();	
	public void setUseWorkerThread(boolean useWorkerThread) {
		this.useWorkerThread = useWorkerThread;
	}
	
	public Handler getMainHandler() {
		return mainHandler;
	}
	protected void onBecameVisible()
	{
		loadData();
	}
	
	protected void onBecameHidden()
	{
		return;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what)
		{
			case SHOW_PROGRESS_DIALOG:
				// The dialog needs an activity context, so with no attached activity the message
				// is dropped.
				if(getActivity()!=null)
				{
					// Indeterminate, and the user can cancel it.
					progressDialog=ProgressDialog.show(getActivity(), "", "Loding...", true, true);
				}
				break;
			case CANCEL_PROGRESS_DIALOG:
				// A CANCEL message reads progressDialog, so a SHOW must have been handled first.
				if(getActivity()!=null&&progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				break;
		}
		// Returning false lets each Handler also run its own handleMessage, which does nothing in
		// a plain Handler.
		return false;
	}
	
		@Override
    public void onAttach(Activity activity) {
	    super.onAttach(activity);
    }
		@Override
	    public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    if(useWorkerThread)
		    {
		    	HandlerThread handlerThread = new HandlerThread("sdcardBaseFragment");
				handlerThread.start();
				workerHandler = new Handler(handlerThread.getLooper(),this);
				// Both handlers share this callback, so a SHOW or CANCEL sent to either reaches
				// the same switch; the main one runs it on the UI thread.
				mainHandler = new Handler(getActivity().getMainLooper(), this);
				
		    }
	    }
		@Override
	    public void onDestroy() {
		    super.onDestroy();
		    if(useWorkerThread)
		    {
		    	// Quitting the looper lets the HandlerThread finish.
		    	workerHandler.getLooper().quit();
				workerHandler=null;
		    }
	    }
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Every call fires one hook, even when the value has not changed, so repeated true hints
		// reload data each time.
		if (getUserVisibleHint()) {
			visibleToUser = true;
			onBecameVisible();
		} else {
			visibleToUser = false;
			onBecameHidden();
		}
	}	
	
}
