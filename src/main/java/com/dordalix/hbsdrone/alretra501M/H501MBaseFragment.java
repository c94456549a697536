/*
 * A base fragment that can run its own HandlerThread and offers two handlers, one on that thread
 * and one on the main looper, both routed to handleMessage. setNewThread(true) must come before
 * onCreate, because the thread is only made there; otherwise both getters return null.
 * handleMessage shows or dismisses a progress dialog for the two base codes, and showWait shows or
 * hides a WaitDialog that is created on first use and then reused.
 */
package com.dordalix.hbsdrone.alretra501M;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.view.widgets.WaitDialog;

public class H501MBaseFragment extends Fragment implements Handler.Callback{

    /**
     * The what values that handleMessage acts on; subclasses that override it can pass these on to
     * super.
     */
    static public final int baseDialogShow = 2000;
    static public final int baseDialogDis = 2001;

    /**
     *   出现进度条
     */
    private ProgressDialog progressDialog;
    /**
     * 等待对话框
      */
    protected WaitDialog dialog;

    /**
     * Both stay null unless isNewThread was true when onCreate ran.
     */
    private Handler mMyhandler;
    private Handler mMyhandlerMain;
    private boolean isNewThread;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isNewThread) {
            HandlerThread ht = new HandlerThread("baseFragment");
            //开启一个子线程
            ht.start();

            mMyhandler = new Handler(ht.getLooper(), this);
            // getActivity is non-null here because onCreate runs after the fragment is attached.
            mMyhandlerMain = new Handler(getActivity().getMainLooper(), this);
        }
    }

    /**
     *  设置为新线程
     */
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
        // This runs on the looper of the handler that got the message, so a code sent through
        // getmMyhandler is handled on the background thread.
        switch (msg.what) {
            case baseDialogShow:
                if (getActivity() != null) {
                    progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getResources().getString(R.string.dialog_send_title), true, true);
                }
                break;
            case baseDialogDis:
                if (getActivity() != null && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
        }
        // Returning false lets Handler.handleMessage run as well, which does nothing for the plain
        // Handlers built here.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 删除多余的线程
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isNewThread && mMyhandler != null) {
            // Quitting the looper ends the background thread and drops its pending messages;
            // mMyhandlerMain stays set.
            mMyhandler.getLooper().quit();
            mMyhandler = null;
        }
    }

    /**
     * A null show throws NullPointerException when it is unboxed. Any exception from dismiss, for
     * example after the window has gone, is swallowed.
     */
    public void showWait(final Boolean show){
        if(show){
            if(dialog==null)  {
                dialog=new WaitDialog(getContext());

            }
            dialog.show();
        }
        else if(dialog!=null){
            try{
                dialog.dismiss();
            }catch (Exception ex){

            }

        }
    }
}
