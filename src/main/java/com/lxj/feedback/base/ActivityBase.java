/*
 * Base activity that gives subclasses a short toast and one tracked progress dialog, which can be
 * shown and later dismissed.
 */
package com.lxj.feedback.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * 提供Toast提示和进度对话框的基础Activity
 * 
 */
public class ActivityBase extends Activity {

	private ProgressDialog mDialog;

	protected void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showDialog(String msg, boolean cancelable) {
		// Each call replaces the stored reference, so dismissDialog only closes the most recently
		// shown dialog.
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(msg);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	protected void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

}
