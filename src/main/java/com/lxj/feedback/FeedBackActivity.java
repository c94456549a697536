/*
 * Takes a suggestion and a contact text, saves them to a named text file and uploads it on a
 * worker thread. saveAndWriteButton builds the file body, stores the contact in preferences,
 * writes the file only when the suggestion is non-empty and records its name in currentFileName,
 * which newThreadToUpload later reads. The field THREE is the flag shared between them: 3 means
 * nothing was written, any other value means upload. The worker posts an outcome code in
 * Message.arg1 to mHandler, which shows the matching dialog or toast on the main thread.
 */
package com.lxj.feedback;

import com.dordalix.hbsdrone.R;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lxj.feedback.helper.SystemErrorUpload;
import com.lxj.feedback.helper.Upload;
import com.lxj.feedback.operatingFile.FileNamed;
import com.lxj.feedback.operatingFile.WriteAndSaveEdite;
import com.lxj.feedback.utils.Configure;
import com.lxj.feedback.utils.IsContentAvailable;
import com.lxj.feedback.utils.OpenWifiCookie;
import com.lxj.feedback.utils.ToastUtil;
import com.lxj.feedback.widget.BaseActivity;

import java.io.File;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

	private EditText lxj_get_use_edit,lxj_feedback_contact_edit;
	private Button lxj_sub_bt,lxj_empty_bt;
	
	private Intent intent;
	private FileNamed fileNamed;
	
	private ImageView lxj_left_iv,lxj_right_iv;
	
	/**
	 * ONE, TWO and FOUR are outcome codes for mHandler. THREE starts at 0 and is set to 3 or FOUR
	 * by saveAndWriteButton to tell the worker whether there is a file to upload.
	 */
	private int ONE=1,TWO=2,THREE,FOUR=4;
	private String get_use_edit_str = "";
	/**
	 * Time of the last empty-input message in epoch milliseconds, used to throttle that toast.
	 */
	private double lastClick;
	private Upload ul;
	private OpenWifiCookie openWifiCookie;
	private LinearLayout hide_input_click;
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		hideNavigationBar();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lxj_uesr_feed_back);
		init();
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dispatches on arg1 rather than what; the cases match ONE, TWO, 3 and FOUR as set in
			// newThreadToUpload.
			switch (msg.arg1) {
			case 1:
				showSucceedDialog();
				pd.dismiss();
				break;
			case 2:
				pd.dismiss();
				showFalseConnectDialog();
				break;
			case 3:
				// Shows the toast only if more than 1000 ms have passed since the previous empty
				// submit, and always records the new time. Example: submits at 0, 500 and 1200 ms
				// show it once, because the third comes only 700 ms after the second.
				if (!(System.currentTimeMillis() - lastClick <= 1000)) {
					ToastUtil.showShort(getString(R.string.lxj_please_input_sug_opi), FeedBackActivity.this);
				}
				lastClick = System.currentTimeMillis();
				break;
			case 4:
				// A failure with network offers a retry, which calls newThreadToUpload again with
				// the same currentFileName.
				showSuggestAgainDialog();
				break;
			default:
				break;
			}
			
		}
	};

	private void showSucceedDialog() {
		final ProgressDialog builderFalseConn=new ProgressDialog(this);
        builderFalseConn.setMessage(getString(R.string.lxj_upload_success_dialog));
        builderFalseConn.setCancelable(true);
        builderFalseConn.show();
        // Closes the success box after 2000 ms; the isShowing check and the try block cover the
        // case where it is already gone, for example after the activity has closed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
            	try {
					if(builderFalseConn!=null&&builderFalseConn.isShowing()){
						builderFalseConn.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }, 2000);
	}
	/** 显示还没有连接的对话框，点击去连接 */
    private void showFalseConnectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lxj_false_propt_dialog))
                .setMessage("~~(>_<)~~"+getString(R.string.lxj_you_not_connect_go_to_connect_dialog)).setPositiveButton(getString(R.string.lxj_go_to_connect_now_dialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openWifiCookie.openWifiCookie(FeedBackActivity.this);
            }
        });
        builder.show();
    }

    /** 显示上传文件失败，是否重新上传的对话框 */
    private void showSuggestAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lxj_false_propt_dialog))
                .setMessage("~~(>_<)~~"+getString(R.string.lxj_upload_false_submit_again_dialog))
                .setPositiveButton(getString(R.string.lxj_try_it_again_dialog), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        newThreadToUpload();
                    }
                });
        builder.show();

    }
    private void init() {

		lxj_get_use_edit = (EditText) findViewById(R.id.lxj_use_write1);
		lxj_feedback_contact_edit = (EditText) findViewById(R.id.lxj_feedback_contact_edit);
		hide_input_click=(LinearLayout)findViewById(R.id.hide_input_click);
		lxj_sub_bt = (Button) findViewById(R.id.lxj_submit_button);
		lxj_empty_bt = (Button) findViewById(R.id.lxj_empty_edite_button);
		
		lxj_left_iv = (ImageView) findViewById(R.id.lxj_left_imageview);
		lxj_right_iv = (ImageView) findViewById(R.id.lxj_delete_files_ImageView);
		
		lxj_right_iv.setOnClickListener(this);
		lxj_sub_bt.setOnClickListener(this);
		lxj_empty_bt.setOnClickListener(this);
		lxj_left_iv.setOnClickListener(this);
		lxj_empty_bt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Changes the button colour on press and release; returning false leaves the event
				// unconsumed, so the click listener still fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v).setBackgroundColor(0x9D9D9D);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v).setBackgroundColor(0xB5B5B5);
				}
				return false;
			}
		});
		ul = new Upload(FeedBackActivity.this);
		pd = new ProgressDialog(FeedBackActivity.this);
		openWifiCookie=new OpenWifiCookie();
        // Tapping the outer layout hides the soft keyboard using that view's window token.
        hide_input_click.setOnClickListener(new View.OnClickListener() {//隐藏软键盘
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lxj_submit_button) {
			// Submitting is refused while the SSID contains this literal; the not-connected dialog
			// is shown instead.
			if(getConnectWifiSsid().indexOf("ALRETRA-H501A")!=-1){
				showFalseConnectDialog();
			}else{
				saveAndWriteButton();
			}
		} else if (id == R.id.lxj_delete_files_ImageView) {
			intent = new Intent(FeedBackActivity.this, ErrorListActivity.class);
			startActivity(intent);
		} else if (id == R.id.lxj_empty_edite_button) {
			// Clears only the suggestion field; the contact field keeps its text.
			lxj_get_use_edit.setText("");
			if (lxj_get_use_edit.length() < 0) {
				ToastUtil.showShort(getResources().getString(R.string.lxj_already_empty), FeedBackActivity.this);
			}
		} else if (id == R.id.lxj_left_imageview) {
			finish();
		}
	}
	/** 返回当前连接的Wifi的SSID */
	public String getConnectWifiSsid() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getSSID();
	}
	public void saveUserInfor(String userName){
		// Overwrites the single stored contact on every submit; commit writes synchronously on the
		// calling thread.
		SharedPreferences sp=getSharedPreferences("userinfortext", MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("lxj_feedback_contact_edit", userName);
		editor.commit();
	}
	/**
	 * Name of the file written last. It is set before the worker starts, so the thread uploads the
	 * file that this submit created.
	 */
	String currentFileName="";

	// 保存说点什么内容并且上传数据到服务器
	private void saveAndWriteButton() {


			// Body layout: the suggestion, a newline, a dashed separator line, a newline, then the
			// localized contact label followed by the contact text.
			get_use_edit_str = lxj_get_use_edit.getText().toString() + "\n" + "--------------------------------------------------" + "\n" + getResources().getString(R.string.lxj_contact_information)
					+ lxj_feedback_contact_edit.getText().toString();

		
		saveUserInfor(lxj_feedback_contact_edit.getText().toString());//保存联系人信息
		fileNamed = new FileNamed();
		// FileNamed builds the name from the contact text; the name is worked out even when
		// nothing will be written.
		String fileName = fileNamed.nameByTime(lxj_feedback_contact_edit.getText().toString()); // 生成txt文件的名字
		// Only a non-empty suggestion is written and opens the progress dialog; an empty one sets
		// the flag to 3, so the worker only posts the throttled toast.
		if (lxj_get_use_edit != null && lxj_get_use_edit.length() >= 1) {
			THREE=FOUR;
			writeEditeToTxt(fileName);
			showProgressDialog();
		} else {
			THREE=3;
		}
		currentFileName=fileName;
	    newThreadToUpload();
	}
	
	/** 显示正在提交的进度对话框 */
	private void showProgressDialog() {
		pd.setCancelable(false);
		pd.setMessage(getResources().getString(R.string.lxj_submit_now));
		pd.show();
	}


	private void newThreadToUpload() {
		// The e-mail is read once on the calling thread, before the worker starts.
		final String email=SystemErrorUpload.useremail;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean netWorkConnect=IsContentAvailable.isNetworkAvailable(FeedBackActivity.this);
				Message msg=new Message();
				// Flag 3 skips the upload entirely.
				if(THREE==3){
					msg.arg1=3;
				}else{
					File file = new File(Configure.filePath, currentFileName);
					// The upload is attempted even without network, but the network state decides
					// the code: no network gives TWO whatever the upload returned; with network,
					// success gives ONE and failure gives FOUR.
					boolean isSuccess=ul.UploadAdv(email,file,null);
					Log.e("FeedbackActivity","isSuccess:"+isSuccess+"====netWorkConnect:"+netWorkConnect);
					if(netWorkConnect){
						if(isSuccess & netWorkConnect){
							msg.arg1=ONE;
						}else if(!isSuccess & netWorkConnect){
							msg.arg1=FOUR;
						}
					}else{
						msg.arg1=TWO;
					}
				}
				mHandler.sendMessage(msg);
			}
		}).start();
		
	}
	
	private void writeEditeToTxt(String fileName) {
		
		WriteAndSaveEdite wae = new WriteAndSaveEdite(FeedBackActivity.this);
		// Passes the assembled body and the file name to WriteAndSaveEdite, which was built with
		// this activity as context.
		wae.sdcarTFExists(get_use_edit_str, fileName);
		
		
	}

	/**
	 *存在虚拟按键的手机，点击到屏幕的处理
	 *  */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the initial touch re-hides the bars, because user interaction brings the
			// navigation bar back.
			hideNavigationBar();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 获得焦点时隐藏虚拟按键
	 * */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideNavigationBar();
		}
	}

	/**
	 * ***这是一个替换虚拟按键概念的方法
	 * */
	public void hideNavigationBar() { // 按钮虚化功能
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
		// API 19 and later add one more flag bit; earlier versions use low-profile mode instead.
		if (Build.VERSION.SDK_INT >= 19) {
			uiOptions |= 0x00001000;
		} else {
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}
}
