/*
 * Runs as a background service that tries to join a stored Wi-Fi network. onCreate switches Wi-Fi
 * on through the wifiHelper of the app-wide Drone and loads the stored network name and password.
 * When no password is stored, it writes a default one back to preferences. checkScanResults walks
 * the helper's scan results and asks the helper to add a network config when four things hold: the
 * SSID matches the stored name, the current SSID equals a fixed literal, auto-connect is not "0"
 * and the connection state is 0. It then restarts the scan timer, and onDestroy cancels that timer
 * and empties the handler queue.
 */
package com.dordalix.hbsdrone.service;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;

import com.dordalix.hbsdrone.DroidPlannerApp;
import com.dordalix.hbsdrone.ErrorReportApp;
import com.dordalix.hbsdrone.utils.Utils;

import java.util.List;

import unnamed.AppConstants;
import unnamed.Drone;
import unnamed.PrefUtils;
import unnamed.ScanCountDownTimer;
import unnamed.ScanHandler;
import unnamed.ScanRunnable;

/**
 * 使用后台连接wifi
 *
 */
public class WIFIService extends Service {
	
	private DroidPlannerApp app;
    private Drone droneController;
    private String locationName;
    private String password;

	/**
	 * Built with a reference to this service; getHandler gives outside code access to it, since
	 * the field is private.
	 */
	private Handler handler = new ScanHandler(this);
	private Runnable scanRunnable = new ScanRunnable(this);

	public static Handler getHandler(WIFIService wifiService) {
		return wifiService.handler;
	}

	// 扫描倒计时
	private unnamed.ScanCountDownTimer scanTimer;

	//获取当前连接的wifi的 SSID
	private String getConnectedSsid() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();

		// WifiInfo.getSSID wraps a UTF-8 name in double quotes, so they are stripped to compare it
		// with plain names.
		String ssid = info.getSSID().replace("\"", "");
		return ssid;
	}

	//扫描数据
	public void checkScanResults() {
        this.droneController.wifiHelper.getSsid().replace("\"", "");
        List<ScanResult> scanResults = this.droneController.wifiHelper.getScanResults();

        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult result = scanResults.get(i);
            // The state and the auto-connect flag are read again for every result; an unset flag
            // reads as "10", which passes the not-"0" test below.
            int status = this.droneController.wifiHelper.getConnectionState(ErrorReportApp.getAppContext());
            String extra = PrefUtils.getString(ErrorReportApp.getAppContext(), AppConstants.AUTO_CONNECT, "10");
            String sChat = result.SSID;
            // locationName is loaded in onCreate, so this method needs the service to have been
            // created first.
            String wifiID = this.locationName.replace("\"", "");
            Utils.log("locName:" + wifiID);
            if (sChat==wifiID || sChat.equals(wifiID)) {
                Utils.log("locName:" + wifiID + ",ssid:" + sChat
                        + ",getInfo():" + getConnectedSsid());
                // Example: stored name "Cam", a result "Cam", auto-connect unset and state 0 leads
                // to addNetwork; with auto-connect "0" nothing is added.
                if ("0x".equals(getConnectedSsid())
                        && !extra.equals("0") && status == 0) {
                    Utils.log("尝试连接");
                    this.droneController.wifiHelper.addNetwork(this.droneController.wifiHelper
                            .createWifiConfig(wifiID, this.password, 3));
                }
            }
        }

        // The timer is restarted on every call, whether or not any result matched.
        this.startTimer();
	}
	
	//启动定时器
	public void	startTimer(){
		// Any running timer is cancelled first, so this service keeps at most one
		// ScanCountDownTimer live.
		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer = null;
		}
		scanTimer = new ScanCountDownTimer(this,8000, 1000);
		scanTimer.start();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}
	
	//当Service第一次被创建后将立即回调该方法
	@Override
	public void onCreate() {
		super.onCreate();
        app = (DroidPlannerApp) getApplicationContext();
        // The Drone comes from the application object rather than being created here.
        droneController = app.drone;
		this.droneController.wifiHelper.openWifi();
		this.droneController.wifiHelper.getSsid();
        locationName = PrefUtils.getString(getApplicationContext(),
                AppConstants.WIFI_NAME, "");
        password = PrefUtils.getString(getApplicationContext(),
                AppConstants.WIFI_PASSWORD, "");
		// An empty stored password is replaced by a default in preferences and in the password field.
		if (password.equals("") || password == "") {
            PrefUtils.putString(getApplicationContext(),
                    AppConstants.WIFI_PASSWORD, "12345678");
            password = "12345678";
		}
	}

	@Override
	public void onDestroy() {
		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer = null;
		}
		// Passing null removes every pending callback and message on this handler, so none reach
		// the service after it is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
