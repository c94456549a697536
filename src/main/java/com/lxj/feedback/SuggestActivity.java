/*
 * Shows a feedback menu with two entries, the software-error list and the user-suggestion screen,
 * plus a back image that closes it. On creation it checks that external storage is mounted, then
 * builds File objects for the two directories named in Configure and creates any that are missing.
 * If storage is not mounted, those fields stay null and each entry shows the insert-SD-card toast
 * instead. Clicks go through onClick to the two intent methods, which start SystemActivity or
 * FeedBackActivity. Full-screen flags are reapplied on create, on touch down and on regaining
 * focus.
 */
package com.lxj.feedback;

import com.dordalix.hbsdrone.R;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.feedback.operatingFile.MakeFileAndFilePath;
import com.lxj.feedback.utils.Configure;
import com.lxj.feedback.utils.ToastUtil;
import com.lxj.feedback.widget.BaseActivity;

import java.io.File;

//主界面
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

private TextView lxj_system_error_ib;
private TextView lxj_suggest_ib;
private Intent intent;
private ImageView lxj_left_imageview;
MakeFileAndFilePath makeFileAndFilePath;
String path;
String systemerror_filePath;
/**
 * Set only in initDate when storage is mounted, otherwise null, which the two intent methods check
 * before use.
 */
File filepath;
File filesystemerror_filePath;


	
@Override
protected void onCreate(Bundle savedInstanceState) {
	hideNavigationBar();
	super.onCreate(savedInstanceState);
	setContentView(R.layout.lxj_suggest);
	
	// Must run before initView wires the clicks, because the click handlers read the File fields
	// set here.
	initDate();
	initView();
}

private void initDate() {

	makeFileAndFilePath=new MakeFileAndFilePath();
	//判断SD卡是否存在
	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	{
		path=Configure.filePath;
		systemerror_filePath=Configure.systemerror_filePath;
		filepath=new File(path);
		filesystemerror_filePath=new File(systemerror_filePath);
		//判断文件夹是否存在
		if(!filesystemerror_filePath.exists())
		{
			mkdirSystem();
		}
		//判断文件夹是否存在
		if(!filepath.exists()){
			mkdirFeedBack();
		}
	} else {// 请插入SD卡
		ToastUtil.showLong(getString(R.string.lxj_up_sdcar_whether_use),this);
	}
}

public boolean mkdirSystem() {
	makeFileAndFilePath.makeRootDirectory(systemerror_filePath);
	return false;
}

public boolean mkdirFeedBack() {
	makeFileAndFilePath.makeRootDirectory(path);
	return false;
}

public void intentSystemActivity() {
	// A null field means storage was not mounted during onCreate, so no directory was made and
	// nothing is started.
	if(filesystemerror_filePath==null){ToastUtil.showLong(getString(R.string.lxj_up_sdcar_whether_use),this);return;}
	if(!filesystemerror_filePath.exists())
	{
		boolean success=mkdirSystem();
		if(success)
		{
					intent=new Intent(SuggestActivity.this,SystemActivity.class);
					startActivity(intent);
		}
	}
	else
	{
		// The error directory already exists, so the error list screen opens directly.
		startActivity((intent=new Intent(SuggestActivity.this,SystemActivity.class)));
	}
	
}

public void intentFeedBackActivity() {
	
	if(filepath==null){ToastUtil.showLong(getString(R.string.lxj_up_sdcar_whether_use),this);return;}
	if(!filepath.exists())
	{
		if(mkdirFeedBack())
		{
			intent =new Intent(SuggestActivity.this, FeedBackActivity.class);
			startActivity(intent);
		}
	}
	else
	{
		intent = new Intent(SuggestActivity.this, FeedBackActivity.class);
		startActivity(intent);
	}
	
}


	private void initView() {
		lxj_system_error_ib=(TextView)findViewById(R.id.lxj_system_error);
		lxj_suggest_ib=(TextView)findViewById(R.id.lxj_suggest);
		lxj_left_imageview=(ImageView)findViewById(R.id.lxj_left_imageview);
		lxj_system_error_ib.setOnClickListener(this);
		lxj_suggest_ib.setOnClickListener(this);
		lxj_left_imageview.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id; a view with any other id does nothing.
		int id = v.getId();
		//系统错误按钮
		if (id == R.id.lxj_system_error) {
			intentSystemActivity();
		}
		//用户反馈按钮
		else if (id == R.id.lxj_suggest) {
			
			intentFeedBackActivity();
		}
		else if (id == R.id.lxj_left_imageview) {
			finish();
		}
		
	}	
	
	    @Override  
	    public boolean onTouchEvent(MotionEvent event) {  
	         // Without sticky immersive mode, touching the screen can bring the bars back and
	         // clear these flags, so they are set again on each press.
	         if (event.getAction() == MotionEvent.ACTION_DOWN)  
	         {  
	           hideNavigationBar();  
	            
	         }
	          return super.onTouchEvent(event);  
	    }
	    
	    
	    @Override  
	    public void onWindowFocusChanged(boolean hasFocus) {  
	         super.onWindowFocusChanged(hasFocus);  
	         // Regaining focus, for example after a dialog or another activity closes, sets the
	         // flags again.
	         if (hasFocus)  
	           { 
	             hideNavigationBar();  
	            
	         }
	  }
	    
	    public void hideNavigationBar()  
	    {  
	        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
	                | 0x00000800;      //SYSTEM_UI_FLAG_IMMERSIVE, written as a number for build API levels below 19
	        // From API 19, sticky immersive lets swiped-in bars hide again by themselves; older
	        // versions get the dimmed low-profile flag instead.
	        if( Build.VERSION.SDK_INT >= 19)  
	        {  
	            uiFlags |= 0x00001000;      //SYSTEM_UI_FLAG_IMMERSIVE_STICKY, written as a number for build API levels below 19
	        }  
	        else  
	        {  
	            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;  
	        }  
	          
	        getWindow().getDecorView().setSystemUiVisibility(uiFlags);  
	    }  
}
