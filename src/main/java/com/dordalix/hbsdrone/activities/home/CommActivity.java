/*
 * A base activity that wraps its context with AppLanguageUtils, checks groups of runtime
 * permissions and asks for the ones still missing. checkPermissions uses findDeniedPermissions to
 * build the list of missing permissions. If that list is not empty, it sends one request with
 * PERMISSON_REQUESTCODE and returns false. The system's answer arrives later in
 * onRequestPermissionsResult, which hands it on to PermissionReq. The missing-permission dialog
 * can open this app's settings screen; when that screen, or any other launched activity, returns a
 * result, the activity finishes, as it also does on Back.
 */
package com.dordalix.hbsdrone.activities.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.PermissionsDialog;
import com.dordalix.hbsdrone.permission.PermissionReq;
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class CommActivity extends FragmentActivity {
	
    //必须要授予的权限
    protected String[] needPermissions = {
    		Manifest.permission.ACCESS_COARSE_LOCATION,
    		Manifest.permission.ACCESS_FINE_LOCATION,
    		Manifest.permission.WRITE_EXTERNAL_STORAGE,
    		Manifest.permission.READ_EXTERNAL_STORAGE,
    		Manifest.permission.CAMERA
   };
    
    /**
     * 通讯 需要的权限
     */
	protected String[] commPermissions = {
    		Manifest.permission.ACCESS_COARSE_LOCATION,
    		Manifest.permission.ACCESS_FINE_LOCATION,
    		Manifest.permission.WRITE_EXTERNAL_STORAGE,
    		Manifest.permission.READ_EXTERNAL_STORAGE
   };
	
	/**
     * 位置信息  需要的权限
     */
	protected String[] locationPermissions = {
    		Manifest.permission.ACCESS_COARSE_LOCATION,
    		Manifest.permission.ACCESS_FINE_LOCATION
   };
	
	/**
	 * 存储卡  需要的权限
	 */
	protected String[] storagePermissions = {
    		Manifest.permission.WRITE_EXTERNAL_STORAGE,
    		Manifest.permission.READ_EXTERNAL_STORAGE
   };
	
	
	/**
	 * 相机  需要的权限
	 */
	protected String[] cameraPermissions = {
			Manifest.permission.CAMERA
	};
	
	//检查后要处理的程序 
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

        }

    };

	@Override
	protected void attachBaseContext(Context newBase) {
		// The context is wrapped before the framework stores it, so resources looked up by this
		// activity and its subclasses come from the context AppLanguageUtils returns.
		super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase));
	};

    /**
     * This request code goes out with every permission request made by checkPermissions and comes
     * back in onRequestPermissionsResult, which forwards it to PermissionReq unchanged; it is 0
     * unless a subclass changes it.
     */
    public int PERMISSON_REQUESTCODE = 0;
    //判断是否需要检测
    public boolean isNeedCheck = true;
    
    
	/**
	 * 检测权限，有未授予的权限时发起申请
	 * @param permissions 要检测的权限
	 * @return 全部已授予时返回 true
	 */
	public boolean checkPermissions(String... permissions) {
		// findDeniedPermissions builds a fresh list on every call, so only its size decides
		// whether a request is sent.
		List<String> needRequestPermissonList = findDeniedPermissions(permissions);
		if (needRequestPermissonList != null && needRequestPermissonList.size() > 0) {
		    // All missing permissions go out in one request, and the outcome arrives
		    // asynchronously; false here means a request was sent, not that one was denied. For
		    // example, with locationPermissions where only FINE is missing, the array is
		    // {ACCESS_FINE_LOCATION}.
		    ActivityCompat.requestPermissions(this,needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
		    return false;
		}
		// An empty argument list, or one where every permission is already granted, returns true
		// and sends no request.
		return true;
	}

    /**
     * 获取权限集中需要申请权限的列表
     * @param permissions 要检测的权限
     * @return 需要申请的权限
     */
    private List<String> findDeniedPermissions(String[] permissions) {
	    List<String> needRequestPermissonList = new ArrayList<String>();
        	for (String perm : permissions) {
        	    // A permission is re-requested if it is not granted, and also if the system
        	    // reports that a rationale should be shown.
        	    if (ContextCompat.checkSelfPermission(this,perm) != PackageManager.PERMISSION_GRANTED
        	        || ActivityCompat.shouldShowRequestPermissionRationale(this,perm)) {
        	        needRequestPermissonList.add(perm);
        	    }
        	}
    	return needRequestPermissonList;
    }

	/**
	 * 检测是否所有的权限都已经授权
	 */
	private boolean verifyPermissions(int[] grantResults) {
        	// An empty results array skips the loop and counts as fully granted; the first result
        	// that is not granted stops the loop with false.
        	for (int result : grantResults) {
        		if (result != PackageManager.PERMISSION_GRANTED) {
        			return false;
        		}
        	}
        	return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] paramArrayOfInt) {
		super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
		// super runs first, and then PermissionReq gets the same request code, permissions and
		// results so that it can finish whatever request it is tracking.
		PermissionReq.onRequestPermissionsResult(requestCode, permissions,
                paramArrayOfInt);
	}
	
	 
    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
    	// The dialog gets the permissions title and the Settings and Cancel labels from resources.
    	// Confirm opens this app's settings page, and Cancel finishes the activity.
    	PermissionsDialog dialog = new PermissionsDialog(this, "",
                getResources().getString(R.string.permissions_title), getResources().getString(R.string.settings), 
                getResources().getString(R.string.cancel),0);
         dialog.onWindowFocusChanged(false);
         // With the dialog not cancelable, Back and outside touches do not dismiss it, so the user
         // has to choose one of its two buttons.
         dialog.setCancelable(false);
         dialog.setClicklistener(new PermissionsDialog.OnCommonClickListenerInterface() {
             @Override
             public void doConfirm() {
             	//启动应用信息 给用户自己开启权限
             	startAppSettings();
             }
 
             @Override
             public void doCancel() {
       		   finish();
             }
         });
         dialog.show(this);
    }

	/**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI makes the application-details screen open on this app rather than a
        // list of apps.
        intent.setData(Uri.parse("package:" + getPackageName()));
        // Request code 1 is not checked on return; onActivityResult finishes the activity for any
        // result.
        startActivityForResult(intent,1);
    }
    
    public void myRequestPermissionsResult() {
    	
    }
    
    // “返回键”结束
   	@Override
   	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
   		// Key code 4 is KeyEvent.KEYCODE_BACK; Back finishes the activity and returns false, so it
   		// bypasses the default Back handling.
   		if (paramInt == 4) {
   			finish();
   			return false;
   		}
   		// All other keys keep their default handling.
   		return super.onKeyDown(paramInt, paramKeyEvent);
   	}
   	
   	
   	@Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		// The result is ignored, so coming back from app settings or any other activity started
   		// for a result closes this activity.
   		finish();
   	}
}
