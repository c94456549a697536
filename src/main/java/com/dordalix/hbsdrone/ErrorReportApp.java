/*
 * Base Application that installs a crash handler, keeps a static reference for app-wide context
 * access, and exits on a double back press. The static instance is set only in onCreate, so
 * getAppContext fails if it is called before that. handleExit needs two calls within one second
 * before it calls onTerminate, which ends the process.
 */
package com.dordalix.hbsdrone;

import android.app.Application;
import android.content.Context;

import unnamed.CrashHandler;
import unnamed.PrefUtils;
import unnamed.ReportSdk;
import unnamed.ToastUtils;

public class ErrorReportApp extends Application {
	public static ErrorReportApp instance = null;

	private static final ErrorReportApp defaultInstance = new ErrorReportApp();
	
	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	/**
	 * Holds the handler that was the default before onCreate installed crashHandler.
	 */
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	private Thread.UncaughtExceptionHandler crashHandler = new CrashHandler(
			this);

	private long lastExitClickTime;

	public ErrorReportApp() {
		ReportSdk.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		ReportSdk.setQqPic("YOUR_PIC_QQ_APP_ID", "YOUR_PIC_QQ_APP_SECRET");
		ReportSdk.setQqPost("YOUR_POST_QQ_APP_ID", "YOUR_POST_QQ_APP_SECRET");
		ReportSdk.setSina("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");

		ReportSdk.setBaidu("YOUR_BAIDU_API_KEY");
	}

	public void handleExit() {
		long currentTime = System.currentTimeMillis();
		// Example: calls at 0 ms and 800 ms exit; calls at 0 ms and 1500 ms only show the toast
		// again and restart the one-second window.
		if (currentTime - lastExitClickTime > 1 * 1000) {
			ToastUtils.show(this,this.getString(R.string.back_confirm));
			lastExitClickTime = currentTime;
		} else {
			onTerminate();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// The EXIT preference is reset to 0 on every start.
		PrefUtils.putInt(getApplicationContext(), "EXIT", 0);
	}

	@Override
	public void onTerminate() {
		System.exit(0);
		PrefUtils.putInt(this.getApplicationContext(), "EXIT", 0x5a);
		super.onTerminate();
	}
	
}
