/*
 * Sets up the application. On start it stores itself in a static instance and installs the crash
 * handler. When the network is available and the error directory has entries, it uploads the error
 * files through SystemErrorUpload on a background thread. It also exposes the SSID and BSSID of
 * the current Wi-Fi connection.
 */
package com.lxj.feedback.SystemErrorTest;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lxj.feedback.helper.SystemErrorUpload;
import com.lxj.feedback.utils.Configure;
import com.lxj.feedback.utils.IsContentAvailable;

import java.io.File;

/**
 * 安装崩溃处理器并在有网络时上传错误日志的Application
 */
public class CrashApplication extends Application {
    /**
     * Set only in onCreate, so getInstance returns null until the application has been created.
     */
    public static CrashApplication baseApp;
    public static CrashApplication getInstance() {
        return baseApp;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        baseApp = this;
        CrashHandler.getInstance().init(getApplicationContext());
		// Uploads only when the network is up and dirIsEmpty() is true, which here means the error
		// directory holds at least one entry. The upload waits on the network, so it runs on a
		// thread of its own.
		if (IsContentAvailable.isNetworkAvailable(this) && dirIsEmpty()){
			Log.d("lxj","application");
    		new Thread(this::uploadSystemErrorList).start();
    	}
    }
    private SystemErrorUpload systemErrorUpload;
    private boolean isSuccess;

    public void uploadSystemErrorList() {        
        // The uploader is created on the first call and reused afterwards. Passing a null list
        // makes UploadForFiles fall back to its default file set.
        if (systemErrorUpload == null) {
            systemErrorUpload = new SystemErrorUpload(activity);
        }        
        isSuccess=systemErrorUpload.UploadForFiles(null, null);        
        if (isSuccess) {
        }
    }
    private Activity activity;
    
    
    public boolean dirIsEmpty() {
    	String dirPath = Configure.systemerror_filePath;
    	File checkFile = new File(dirPath);
    	if (checkFile.exists() && checkFile.isDirectory() && checkFile.list().length > 0 && !(checkFile.list().equals(null))) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public String getConnectWifiSsid(){
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}

	public String getLocalMacAddress() {
		// Reads the service through baseApp rather than this, so it depends on onCreate having
		// already run.
		WifiManager wifi = (WifiManager) baseApp.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getBSSID();
	}
}
