/*
 * Shows stored error and suggestion text records in a swipe-to-delete list and lets the user read,
 * delete or upload them. The WXMessage list mlist is rebuilt from GetSuggestList each time onStart
 * runs, and it is shared by MyAdapter, the delete overlay, the upload loop and the per-file upload
 * callback. An upload runs on a background thread that posts a result code to showHandler, which
 * dismisses the progress dialog and shows the matching dialog on the main thread. Deleting one row
 * takes two steps: onDelete records the position, then a click on the overlay's delete view
 * removes the file and the row. hideNavigationBar is reapplied on create, on focus gain and on
 * touch down to keep the screen full.
 */
package com.lxj.feedback;

import com.dordalix.hbsdrone.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.feedback.helper.MyAdapter;
import com.lxj.feedback.helper.SwipeAdapter;
import com.lxj.feedback.helper.SystemErrorUpload;
import com.lxj.feedback.helper.WXMessage;
import com.lxj.feedback.operatingFile.ConfigureTxtContent;
import com.lxj.feedback.operatingFile.GetSuggestList;
import com.dordalix.hbsdrone.utils.CToast;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.lxj.feedback.utils.IsContentAvailable;
import com.lxj.feedback.utils.LogUtil;
import com.lxj.feedback.utils.OpenWifiCookie;
import com.lxj.feedback.utils.ToastUtil;
import com.lxj.feedback.widget.BaseActivity;
import com.dordalix.hbsdrone.widgets.swipe.DelSlideListView;
import com.lxj.feedback.widget.HiitDialog;
import com.dordalix.hbsdrone.widgets.swipe.ListViewonSingleTapUpListenner;
import com.dordalix.hbsdrone.widgets.swipe.OnDeleteListioner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示系统的错误的LIST
 */
public class SystemActivity extends BaseActivity implements
		OnDeleteListioner, ListViewonSingleTapUpListenner, View.OnClickListener,
		DialogInterface.OnCancelListener, SystemErrorUpload.UploadSuccessCallBack {
	/**
	 * These codes are the msg.what values the upload thread sends to showHandler; showHandler also
	 * handles 1001, which nothing in this class sends.
	 */
	protected static final int UPLOAD_SUCCES = 1;
	protected static final int UPLOAD_FALSE = 2;
	protected static final int CONNECT_FLASE = 3;
	protected static final int NO_FILE = 4;
	private TextView lxj_title_name;
	private Button lxj_delete_files_bt;
	private Button lxj_system_error_tell_us;
	/**
	 * Backing list of MyAdapter, replaced in onStart. Positions from onDelete and setLongCallBack
	 * index into it.
	 */
	private List<WXMessage> mlist = new ArrayList<WXMessage>();
	/**
	 * Filled only by getDate; the list screen itself reads mlist instead.
	 */
	private List<File> mFileList = new ArrayList<File>();
	private int tag = 0;
	private CustomDialog.Builder customBbuilder;
	private SwipeAdapter mAdapter;
	private ArrayList<HashMap<String,Object>> mListAllText;
	private ConfigureTxtContent ctc;
	private GetSuggestList gsl;
	private ProgressDialog pd;
	private SystemErrorUpload systemErrorUpload;
	private OpenWifiCookie openWifiCookie;
    private TextView alretraDelete;
    private FrameLayout alretraDialogLay;
    private FrameLayout alretraContextLay;
    private FrameLayout alretraDeleteLay;
    private TextView csk_commontText;
    private TextView alretraCancel;
    private ImageView lxj_left_iv;
	private CToast cToast;
    /**
     * Position recorded by onDelete and used by the delete click. It stays 0 until a swipe delete
     * happens.
     */
    private int delID=0;
    Intent i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        hideNavigationBar();
		// hideNavigationBar runs before super.onCreate and setContentView; it sets its flags on
		// the window's decor view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lxj_system_error_main);
		initData();
		initView();
	}

	private void initData() {
		ctc = new ConfigureTxtContent();
		gsl = new GetSuggestList();
		// The activity implements UploadSuccessCallBack, and its callback removes a row once that
		// row's file has been uploaded.
		systemErrorUpload = new SystemErrorUpload(SystemActivity.this);
		openWifiCookie = new OpenWifiCookie();
		// A single ProgressDialog is reused for every upload: showProgressDialog reconfigures and
		// shows it, and showHandler dismisses it.
		pd = new ProgressDialog(this);
	}

	/**
	 * 处理上传子线程的结果
	 */
	private Handler showHandler = new Handler() {
		// The Handler is created during activity construction on the main thread, so these cases
		// run there and can touch views. NO_FILE only shows a toast and leaves pd as it is. Case
		// 1001 refreshes mAdapter and then clears that field.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPLOAD_SUCCES:
				pd.dismiss();
				showSucceedDialog();
				mMyAdapter.notifyDataSetChanged();
				break;
			case UPLOAD_FALSE:
				pd.dismiss();
				showSuggestAgainDialog();
				mMyAdapter.notifyDataSetChanged();
				break;
			case CONNECT_FLASE:
				pd.dismiss();
				showFalseConnectDialog();
				mMyAdapter.notifyDataSetChanged();
				break;
			case NO_FILE:
                ToastUtil.showShort(getResources().getString(R.string.lxj_no_suggest_record),SystemActivity.this);
				break;
            case 1001:
                mAdapter.notifyDataSetChanged();
                mAdapter=null;
                break;
			default:
				break;
			}
		};
	};

	/**
	 * 将系统的错误的log 文件写到list里面
	 * 
	 * @return 有bug的话 填充文件目录list
	 */
	public ArrayList<HashMap<String, Object>> getDate(final int mode,
                                                      int flag) {
		// Mode 0 adds a "fileDate" entry; every mode stores "fileText" and "filePathLlistItem".
		// Files that no longer exist are skipped, so three listed files with one deleted give two
		// maps.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		mFileList = gsl.getFile(flag); // 填充文件目录list
		// finish() only schedules the close, so the method carries on and returns whatever the
		// loop builds; an empty file list gives an empty result.
		if (mFileList == null || mFileList.size() <= 0) {
            ToastUtil.showShort(getString(R.string.lxj_no_suggest_record),SystemActivity.this);
            finish();
		}
		String time = null;
		for (File mFiletitleList : mFileList) {
			if (mFiletitleList.exists()) {
				String context = ctc.getTxtSixContent(mFiletitleList, mode)
						.toString();
				if (mode == 0) {
					time = ctc.formatTxtDate(mFiletitleList);// 获得示例list时间
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (mode == 0) {
					map.put("fileDate", time);// 保存文件时间
				}
				map.put("fileText", context);// 保存文件内容
				map.put("filePathLlistItem", mFiletitleList);// 保存文件路径
				listItem.add(map);
			}
		}
		return listItem;
	}

	/**
	 * 手势适配器
	 */
	MyAdapter mMyAdapter;

	DelSlideListView mDelSlideListView;

	/**
	 * Only looks up views and wires click listeners; the list adapter and swipe listeners are
	 * attached in onStart.
	 */
	private void initView() {
		lxj_left_iv = (ImageView) findViewById(R.id.lxj_left_imageview);
		lxj_delete_files_bt = (Button) findViewById(R.id.lxj_delete_files_Button);
		lxj_delete_files_bt.setVisibility(View.VISIBLE);
		lxj_system_error_tell_us = (Button) findViewById(R.id.lxj_system_error_tell_us);
		lxj_system_error_tell_us.setVisibility(View.VISIBLE);
        lxj_title_name = (TextView) findViewById(R.id.lxj_title_name);
        alretraDelete = (TextView) findViewById(R.id.alretraDelete);
        alretraDelete = (TextView) findViewById(R.id.alretraDelete);
		lxj_title_name.setText(getText(R.string.lxj_system_error_list));
		mDelSlideListView = (DelSlideListView) findViewById(R.id.lxj_system_listview);
        alretraDialogLay = (FrameLayout) findViewById(R.id.alretraDialogLay);
        alretraContextLay = (FrameLayout) findViewById(R.id.alretraContextLay);
        alretraDeleteLay= (FrameLayout) findViewById(R.id.alretraDeleteLay);
        csk_commontText = (TextView) findViewById(R.id.csk_commontText);
        alretraCancel= (TextView) findViewById(R.id.alretraCancel);
        alretraDelete = (TextView) findViewById(R.id.alretraDelete);

        lxj_left_iv.setOnClickListener(this);
		lxj_delete_files_bt.setOnClickListener(this);
		lxj_system_error_tell_us.setOnClickListener(this);
        alretraContextLay.setOnClickListener(this);
        alretraDelete.setOnClickListener(this);
        alretraCancel.setOnClickListener(this);
        alretraDeleteLay.setOnClickListener(this);
        // If HiitDialog construction throws anything, it is printed and dialog keeps its null
        // default.
        try {
            dialog=new HiitDialog(SystemActivity.this);
        }catch (Throwable t){
            System.out.println(t);
        }

	}

    HiitDialog dialog=null;

    /**
     * Shows the full text of the file behind row position in the overlay, which a click on
     * alretraContextLay hides and clears. position must be a valid index into mlist.
     */
    public void setLongCallBack(int position) {
        LogUtil.doLog("position:"+position);
        alretraContextLay.setVisibility(View.VISIBLE);
        csk_commontText.setText(GetSuggestList.ReadTxtFile(mlist.get(position).getFilePath()));

    }

    @Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because the list is reloaded here, coming back to the activity rebuilds it from storage,
		// so row selections held in memory are lost. A new adapter is made and every listener is
		// registered again.
		mlist = gsl.getFileMessage();
		mMyAdapter = new MyAdapter(this, mlist);
		mDelSlideListView.setAdapter(mMyAdapter);
		mDelSlideListView.setDeleteListioner(this);
		mDelSlideListView.setSingleTapUpListenner(this);
		mMyAdapter.setOnDeleteListioner(this);

	}


	@Override
	/**
	 * view添加按钮事件
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lxj_left_imageview) {
			finish();
		} else if (id == R.id.lxj_delete_files_Button) {// 是否删除
			showWhetherDleteDalog();
		} else if (id == R.id.lxj_system_error_tell_us) {// 投诉建议
			LogUtil.doLog("getConnectWifiSsid:" + getConnectWifiSsid());
			// When the current SSID contains the fixed fragment, no upload is tried and the
			// connect-WiFi dialog appears instead; any other SSID goes on to upload. The substring
			// test matches whether or not the platform wraps the SSID in quotes.
			if (getConnectWifiSsid().indexOf("ALRETRA-H501A") != -1) {
				showFalseConnectDialog();
			} else {
                uploadSystemErrorfiles();
			}
		} else if (id == R.id.alretraContextLay) {//query report
            alretraContextLay.setVisibility(View.GONE);
            csk_commontText.setText("");
		} else if (id == R.id.alretraDelete) {//delete
            // The row is removed from mlist whether or not the file delete succeeded; only the
            // toast differs. mlist shrinks before deleteItem and notifyDataSetChanged, so the
            // adapter sees the new size.
            if (gsl.deleteFile(mlist.get(delID).getFilePath())) {
                ToastUtil.showLong(getString(R.string.alretra_delete_file_success),SystemActivity.this);
            } else {
                ToastUtil.showLong(getString(R.string.alretra_delete_file_failed),SystemActivity.this);
            }
            mlist.remove(delID);
            mDelSlideListView.deleteItem();
            mMyAdapter.notifyDataSetChanged();
            alretraDeleteLay.setVisibility(View.GONE);
		} else if (id == R.id.alretraCancel) {//cancel
            alretraDeleteLay.setVisibility(View.GONE);
		}

	}


	/**
	 * 请稍后progressDialog！
	 */
	private void showProgressDialog() {
		// Not cancelable, so the user cannot close it while the thread runs; only showHandler's
		// result cases dismiss it.
		pd.setCancelable(false);
		pd.setMessage(getResources().getString(R.string.lxj_submit_now));
		pd.show();

	}

	/**
	 * 是否删除？dialog
	 */
	private void showWhetherDleteDalog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle(getString(R.string.lxj_subit_suggest_dialog));
		builder.setMessage(getString(R.string.lxj_system_error_is_important_for_us));
		builder.setCancelable(true);
		// The negative button uploads the selected rows; the positive button deletes every file
		// and closes the activity.
		builder.setNegativeButton(
				getString(R.string.lxj_subit_before_delete_dialog),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						uploadSystemErrorfiles();
					}
				});
		builder.setPositiveButton(
				getString(R.string.lxj_subit_directly_delete_dialog),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAllFile();
					}
				});
		builder.show();
	}

	/**
	 * 直接删除系统错误文件！
	 */
	private void deleteAllFile() {
		// Delegates the file removal to SystemErrorUpload, then closes without waiting for any
		// result.
		systemErrorUpload.onClickDeleteFile();
		finish();
	}

	public void uploadSystemErrorfiles() {
		// Only rows marked selected are collected. With none selected, the HiitDialog is shown and
		// no thread is started.
		final List<File> filepaht = new ArrayList<File>(); // 文件存放路径
		for (WXMessage message : mlist) {
			if (message.isSelect()) {
				File file = new File(message.getFilePath());
				filepaht.add(file);
			}
		}
		if (filepaht.size()==0)
		{
            dialog.show();

			return ;
		}
		showProgressDialog();
		// The worker never touches views; it reports only through showHandler, so its result is
		// handled on the main thread.
		new Thread() {
			public void run() {
				android.os.Message msg = new Message();
				boolean isAvailable = IsContentAvailable
						.isNetworkAvailable(SystemActivity.this);
				boolean isupload = systemErrorUpload.UploadForFiles(
						filepaht, SystemActivity.this);
				// A finished upload maps to UPLOAD_SUCCES whatever the network check says. A failed
				// upload with the network up maps to UPLOAD_FALSE, and a failed upload with no
				// network maps to CONNECT_FLASE.
				if (isupload) {
					msg.what = UPLOAD_SUCCES;
				} else if (!isupload & isAvailable) {
					msg.what = UPLOAD_FALSE;
				} else if (!isAvailable & !isupload) {
					msg.what = CONNECT_FLASE;
				}
				showHandler.sendMessage(msg);
			}

		}.start();

	}

	/**
	 * 上传成功
	 */
	private void showSucceedDialog() {
        // Shown as a ProgressDialog with just a message and closed by a main-thread Handler after
        // 2000 ms.
        final ProgressDialog builderFalseConn = new ProgressDialog(this);
		builderFalseConn.setMessage(getString(R.string.lxj_upload_success_dialog));
		builderFalseConn.setCancelable(true);
		builderFalseConn.show();
        new Handler().postDelayed(new Runnable(){
            public void run() {
                builderFalseConn.dismiss();
            }
        }, 2000);

		mMyAdapter.notifyDataSetChanged();

	}

	/**
	 * 你还没有连接WiFi ！ 点击连接WiFi 按钮
	 */
	private void showFalseConnectDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle(getString(R.string.lxj_false_propt_dialog));
		// The message is a fixed prefix followed by the localized text; the positive button opens
		// the WiFi settings through OpenWifiCookie.
		builder.setMessage("~~(>_<)~~"
				+ getString(R.string.lxj_you_not_connect_go_to_connect_dialog));
		builder.setPositiveButton(
				getString(R.string.lxj_go_to_connect_now_dialog),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openWifiCookie.openWifiCookie(SystemActivity.this);
					}
				});
		builder.show();

	}

	/**
	 * 网络失败 请再次提交！ dialog
	 */
	private void showSuggestAgainDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle(getString(R.string.lxj_false_propt_dialog));
		builder.setMessage("~~(>_<)~~"
				+ getString(R.string.lxj_upload_false_submit_again_dialog));
		builder.setPositiveButton(
				getString(R.string.lxj_try_it_again_dialog),
				new DialogInterface.OnClickListener() {

					// The retry button only closes the dialog; the user has to press upload again
					// to resend.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * 全屏的东西
	 */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that reaches the activity, because no child consumed it, hides the delete
		// confirmation and reapplies the full-screen flags.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        alretraDeleteLay.setVisibility(View.GONE);
            hideNavigationBar();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideNavigationBar();
        }
	}

    @Override
	public void onBack() {

	}



	@Override
	public void onSingleTapUp() {

	}

	@Override
	public boolean isCandelete(int position) {
		// Every row may be swiped to delete; position is not checked.
		return true;
	}

	/**
	 * 记录待删除的位置并显示删除确认
	 */
	@Override
	public void onDelete(int ID) {
        // Only the position is stored here. The actual delete waits for the alretraDelete click in
        // onClick.
        delID=ID;
        alretraDeleteLay.setVisibility(View.VISIBLE);
	}

	/**
	 * 获得当前连接WiFi的SSID
	 * 
	 * @return SSID
	 */
	public String getConnectWifiSsid() {
		// Uses the application context to get the WifiManager and returns the SSID reported for
		// the current connection.
		WifiManager wifi = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getSSID();
	}

	/**
	 * 上传成功事件
	 */
	@Override
	public void callback(final String succssFileName) {
		// runOnUiThread runs the body at once when called on the main thread and otherwise posts
		// it there, so mlist and the adapter change only on the main thread. The match is by
		// substring: the name "a.txt" matches the first row whose path contains it, such as
		// ".../a.txt", and only that one row is removed.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				WXMessage mWxmessge=null;
				for (WXMessage message:mlist){
					if (message.getFilePath().contains(succssFileName)){
						mWxmessge=message;
						break;
					}
				}
				if (mWxmessge!=null) {
					mlist.remove(mWxmessge);
					mMyAdapter.notifyDataSetChanged();
				}
			}});

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

    public void hideNavigationBar() {

        int uiOptions;
        // On KitKat and later, sticky immersive mode lets the bars come back briefly after an edge
        // swipe and then hide again. Older versions use low-profile mode instead of the sticky
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION   //hide navigation bar button
                    | View.SYSTEM_UI_FLAG_FULLSCREEN   // for hiding the top bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);

    }


}
