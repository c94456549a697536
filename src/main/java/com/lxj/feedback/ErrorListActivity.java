/*
 * Lists saved feedback text files so the user can review them, swipe-delete them one by one,
 * upload them or wipe them all. onCreate builds the WXMessage rows from the files GetSuggestList
 * returns and closes the screen when there are none. onStart binds those rows to the swipe list,
 * and onDelete keeps the file, the data list and the view in step. Uploads run on a worker thread
 * that only reports an outcome code to showUserSuggestHandler, which dismisses the shared progress
 * dialog and picks the result dialog on the main thread.
 */
package com.lxj.feedback;

import com.dordalix.hbsdrone.R;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.feedback.helper.MyAdapter;
import com.lxj.feedback.helper.Upload;
import com.lxj.feedback.helper.WXMessage;
import com.lxj.feedback.operatingFile.ConfigureTxtContent;
import com.lxj.feedback.operatingFile.GetSuggestList;
import com.dordalix.hbsdrone.utils.CToast;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.lxj.feedback.utils.IsContentAvailable;
import com.lxj.feedback.utils.OpenWifiCookie;
import com.lxj.feedback.utils.ToastUtil;
import com.lxj.feedback.widget.BaseActivity;
import com.dordalix.hbsdrone.widgets.swipe.DelSlideListView;
import com.dordalix.hbsdrone.widgets.swipe.ListViewonSingleTapUpListenner;
import com.dordalix.hbsdrone.widgets.swipe.OnDeleteListioner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ErrorListActivity extends BaseActivity implements OnDeleteListioner, ListViewonSingleTapUpListenner, View.OnClickListener, DialogInterface.OnCancelListener {
    private Button lxj_system_error_tell_us;
    private DelSlideListView mDelSlideListView;
    private MyAdapter mMyAdapter;
    /**
     * Backing list handed by reference to MyAdapter; it is filled once in onCreate, so a row
     * removed in onDelete must leave this list before the adapter is notified.
     */
    private List<WXMessage> data = new ArrayList<WXMessage>();
    private GetSuggestList gsl;
    private ConfigureTxtContent ctc;
    private List<File> mFileList;
    private ArrayList<HashMap<String, Object>> mListAllText;
    /**
     * Outcome codes carried in Message.what from the upload thread to showUserSuggestHandler.
     */
    protected static final int UPLOAD_SUCCESS = 1;
    protected static final int NO_CONNECT = 2;
    protected static final int UPLOAD_FALSE = 3;
    private CToast cToast;
    private ErrorListActivity THIS_ACTIVITY = this;
    private Button lxj_delete_files_bt;
    private Upload ul;
    private OpenWifiCookie openWifiCookie;
    private ImageView lxj_left_iv;
    private TextView lxj_title_name;
    private ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before the content view is set, and re-applied on touch and on focus gain
        // because the system clears the hidden-navigation state when the user interacts.
        hideNavigationBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lxj_system_error_main);
        // Passing 0 gives every row a formatted date; getDate then re-reads the file list and
        // closes the screen when it is empty.
        initData(0);
        mListAllText = getDate(1, 0);
        initView();
    }

    private void initData(int delay) {
        ctc = new ConfigureTxtContent();
        gsl = new GetSuggestList();
        ul = new Upload(THIS_ACTIVITY);
        openWifiCookie=new OpenWifiCookie();


        pd = new ProgressDialog(THIS_ACTIVITY);
        mFileList = new ArrayList<File>();
        // The list just allocated is replaced by whatever getFile(0) returns, so the loop depends
        // on that result.
        mFileList = gsl.getFile(0);

            String date = null;
            for (File file : mFileList) {
                // Files that vanished after listing are skipped, so data can hold fewer rows than
                // mFileList.
                if (file.exists()) {

                    String title = ctc.getTxtSixContent(file, 0);
                    // With a non-zero delay, date stays null and every row is shown without a
                    // time.
                    if (delay == 0) {
                        date = ctc.formatTxtDate(file);
                    }
                    WXMessage msg = new WXMessage();
                    msg.setTime(date);
                    msg.setTitle(title);
                    // This absolute path is what onDelete later passes to deleteFile, so each row
                    // must point at its own file.
                    msg.setFilePath(file.getAbsolutePath());
                    data.add(msg);
                }
            }

    }
    /**
     * Re-reads the file list for totalCount into mFileList, overwriting the list initData used,
     * and adds one map per file that still exists; only k == 0 also formats the file's date.
     */
    public ArrayList<HashMap<String, Object>> getDate(int k, int totalCount) {
        ArrayList<HashMap<String, Object>> listAllText = new ArrayList<HashMap<String, Object>>();
        mFileList = gsl.getFile(totalCount);
        // An empty or missing list shows the no-record toast and closes the screen, since there is
        // nothing to show.
        if (mFileList == null || !(mFileList.size() > 0)) {// 判断该文件夹下是否有文件
            ToastUtil.showShort(getString(R.string.lxj_no_record), THIS_ACTIVITY);
            finish();
        }
        for (File file : mFileList) {
            if (file.exists()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                String str = ctc.getTxtSixContent(file, k).toString();
                String time = null;
                if (k == 0) {
                    time = ctc.formatTxtDate(file);
                }
                listAllText.add(map);
            }
        }
        return listAllText;
    }
    private void initView() {
        lxj_left_iv=(ImageView) findViewById(R.id.lxj_left_imageview);
        lxj_title_name=(TextView) findViewById(R.id.lxj_title_name);
        lxj_title_name.setText(getString(R.string.lxj_history_list));
        lxj_delete_files_bt=(Button) findViewById(R.id.lxj_delete_files_Button);
        lxj_delete_files_bt.setVisibility(View.VISIBLE);
        lxj_system_error_tell_us = (Button) findViewById(R.id.lxj_system_error_tell_us);
        lxj_left_iv.setOnClickListener(this);
        lxj_delete_files_bt.setOnClickListener(this); //删除所有的反馈建议内容
        lxj_system_error_tell_us.setOnClickListener(this);
        // Only looked up here; the adapter and listeners are attached in onStart, after data has
        // been filled.
        mDelSlideListView = (DelSlideListView) findViewById(R.id.lxj_system_listview);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // A new adapter is built on every start over the same data list, so rows deleted earlier
        // stay gone when the user comes back to this screen.
        mMyAdapter = new MyAdapter(this, data);
        mDelSlideListView.setAdapter(mMyAdapter);
        // Both the list view and the adapter report deletions to onDelete.
        mDelSlideListView.setDeleteListioner(this);
        mDelSlideListView.setSingleTapUpListenner(this);
        mMyAdapter.setOnDeleteListioner(this);
    }
    @Override
    public void onBack() {
    }
    @Override
    public boolean isCandelete(int position) {
        // Every row may be swiped and deleted, whatever its position.
        return true;
    }
    @Override
    public void onSingleTapUp() {
    }

    /* 处理上传结果的Handler */
    private Handler showUserSuggestHandler = new Handler() {

        // Runs on the main thread: each outcome first dismisses the progress dialog opened by
        // uploadUserSuggestfiles, then shows the matching dialog and redraws the list.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS:

                    pd.dismiss();
                    showSucceedDialog();
                    mMyAdapter.notifyDataSetChanged();
                    break;
                case UPLOAD_FALSE:
                    pd.dismiss();
                    showSuggestAgainDialog();
                    mMyAdapter.notifyDataSetChanged();
                    break;
                case NO_CONNECT:
                    pd.dismiss();
                    showFalseConnectDialog();
                    mMyAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /** 显示正在提交的进度对话框 */
    private void showProgressDialog() {
        // Not cancellable, so the dialog stays up until the handler dismisses it when the upload
        // thread reports.
        pd.setCancelable(false);
        pd.setMessage(getResources().getString(R.string.lxj_submit_now));
        pd.show();
    }
    private CustomDialog.Builder builder;

    /** 显示上传文件成功的对话框，2秒后自动关闭 */
    private void showSucceedDialog() {
        // A progress dialog serves only as a message box here; the delayed runnable closes it 2000
        // ms later on the main looper.
        final ProgressDialog builderFalseConn=new ProgressDialog(THIS_ACTIVITY);
        builderFalseConn.setMessage(getString(R.string.lxj_upload_success_dialog));
        builderFalseConn.setCancelable(true);
        builderFalseConn.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                builderFalseConn.dismiss();
            }
        }, 2000);
    }

    /** 显示还没有连接的对话框，点击去连接 */
    private void showFalseConnectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(THIS_ACTIVITY);
        builder.setTitle(getString(R.string.lxj_false_propt_dialog))
                .setMessage("~~(>_<)~~"+getString(R.string.lxj_you_not_connect_go_to_connect_dialog)).setPositiveButton(getString(R.string.lxj_go_to_connect_now_dialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The positive button passes control to OpenWifiCookie with this activity as
                // context.
                openWifiCookie.openWifiCookie(THIS_ACTIVITY);
            }
        });
        builder.show();
    }

    /** 显示上传文件失败，是否重新上传的对话框 */
    private void showSuggestAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(THIS_ACTIVITY);
        builder.setTitle(getString(R.string.lxj_false_propt_dialog))
                .setMessage("~~(>_<)~~"+getString(R.string.lxj_upload_false_submit_again_dialog))
                .setPositiveButton(getString(R.string.lxj_try_it_again_dialog), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying re-enters the whole flow, which opens a new progress dialog and
                        // starts a new worker thread.
                        uploadUserSuggestfiles();
                    }
                });
        builder.show();

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.lxj_left_imageview){
            finish();
        }

        else if (v.getId() == R.id.lxj_delete_files_Button) {
            showWhetherDleteDalog();

        } else if (v.getId() == R.id.lxj_system_error_tell_us) {
            // Uploads are refused while the SSID contains this literal, and the not-connected
            // dialog is shown instead. indexOf also matches when getSSID wraps the name in double
            // quotes.
            if(getConnectWifiSsid().indexOf("ALRETRA-H501A")!=-1){
                showFalseConnectDialog();
            }else{
                uploadUserSuggestfiles();
            }
        }
    }
    /** 返回当前连接的Wifi的SSID */
    public String getConnectWifiSsid() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // getSSID commonly returns the name in double quotes, which is why callers search inside
        // the string rather than compare it whole.
        return info.getSSID();
    }

    /** 显示是否删除文件的对话框 ，点击进行删除文件操作 */
    protected void showWhetherDleteDalog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(THIS_ACTIVITY);
        builder.setTitle(getString(R.string.lxj_subit_suggest_dialog)).setMessage(getString(R.string.lxj_suggest_is_important_for_us)).setCancelable(true)
                .setNegativeButton(getString(R.string.lxj_subit_before_delete_dialog), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button uploads instead of deleting, so nothing is removed
                        // on this path.
                        uploadUserSuggestfiles();
                    }
                })
                .setPositiveButton(getString(R.string.lxj_subit_directly_delete_dialog), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletes through Upload, detaches the adapter so the list view drops the
                        // old rows, then closes the screen.
                        ul.onClickDeleteFile();
                        mDelSlideListView.setAdapter(null);
                        finish();
                    }
                });
        builder.show();// 让弹出框显示
    }
    // 上传用户建议文件的线程
    public void uploadUserSuggestfiles() {
        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                Message msg=new Message();
                // Network state is read before the upload so a failure can be classified: success
                // always wins, a failure with no network gives NO_CONNECT, and a failure with
                // network gives UPLOAD_FALSE. Example: isSuccess false and isNetworkAvailable true
                // give UPLOAD_FALSE.
                boolean isNetworkAvailable=IsContentAvailable.isNetworkAvailable(THIS_ACTIVITY);
                boolean isSuccess=ul.UploadForFiles();
                if(isSuccess){
                    msg.what=UPLOAD_SUCCESS;
                }else if(!isSuccess&!isNetworkAvailable){
                    msg.what= NO_CONNECT;
                }else if(!isSuccess & isNetworkAvailable){
                    msg.what=UPLOAD_FALSE;
                }

                // The result is posted rather than applied here, because the dialogs and the
                // adapter must be touched on the main thread.
                showUserSuggestHandler.sendMessage(msg);
            }
        }.start();
    }

    private void showTextDialog(int totalCount) {
        // Reads the map at index totalCount and casts its fileText entry to String for the dialog
        // builder, so totalCount must be a valid index into mListAllText.
        builder = new CustomDialog.Builder(this, 2, (String) mListAllText.get(totalCount).get("fileText"));
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial touch re-hides the bars, not every move event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideNavigationBar();
        }
        return super.onTouchEvent(event);
    }
    /**
     * 获得焦点时隐藏虚拟按键
     * */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            hideNavigationBar();
        }
    }
    /**
     * ***这是一个替换虚拟按键概念的方法
     * */
    public void hideNavigationBar() {  // 按钮虚化功能
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        // API 19 and later add one more flag bit; older versions use low-profile mode instead.
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions |= 0x00001000;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
    @Override
    public void onCancel(DialogInterface dialog) {
    }
    @Override
    public void onDelete(int position) {
        // The path is read before the row is removed. The row then leaves the list whether or not
        // the file was deleted, and only the toast shows which case happened.
        if(gsl.deleteFile(data.get(position).getFilePath())){
            ToastUtil.showLong(getString(R.string.alretra_delete_file_success),this);
        }else{
            ToastUtil.showLong(getString(R.string.alretra_delete_file_failed),this);
        }
        data.remove(position);
        mDelSlideListView.deleteItem();
        // Removal from data comes first, so the adapter redraws without that row.
        mMyAdapter.notifyDataSetChanged();
    }
}
