/*
 * Base fragment that can run a background HandlerThread next to a main-thread handler and show or
 * dismiss a progress dialog in response to two message codes. Subclasses opt in with setNewThread
 * before onCreate. Both handlers send their messages to handleMessage, and onDestroy stops the
 * background looper.
 */
package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordalix.hbsdrone.R;

public class BaseFragment extends Fragment implements Handler.Callback {

    /**
     * Read only in onCreate and onDestroy; if it is false there, both handler getters return null.
     */
    private boolean isNewThread;

    public static final int baseDialogShow = 2000;
    /**
     * Equals 2001, one above the show code.
     */
    public static final int baseDialogDis = baseDialogShow + 1;

    private Handler mMyhandler;
    private Handler mMyhandlerMain;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNewThread) {
            HandlerThread handlerThread = new HandlerThread("baseFragment");
            handlerThread.start();
            // Both handlers use this fragment as their callback, so each code runs on the thread
            // of whichever handler it was sent to.
            mMyhandler = new Handler(handlerThread.getLooper(), this);
            mMyhandlerMain = new Handler(getActivity().getMainLooper(), this);
        }
    }

    public void setNewThread(boolean isNewThread) {
        this.isNewThread = isNewThread;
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
                // The null checks skip the dialog when the fragment is not attached to an
                // activity.
                if (getActivity() != null) {
                    progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getResources().getString(R.string.dialog_send_title), true, true);
                }
                break;
            case baseDialogDis:
                if (getActivity() != null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
        // Returning false lets Handler also call its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isNewThread) {
            if (mMyhandler != null) {
                // Only the background looper is quit, because quitting the main looper is not
                // allowed; mMyhandlerMain is left as it is.
                mMyhandler.getLooper().quit();
                mMyhandler = null;
            }
        }
    }

}
