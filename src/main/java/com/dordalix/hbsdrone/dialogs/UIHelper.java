/*
 * Shows and hides one shared loading dialog held in a static field. showDialogForLoading inflates
 * a layout with the hint text and shows a styled Dialog, and hideDialogForLoading cancels it. Each
 * show call replaces the stored reference, so hide reaches only the dialog from the latest call.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * 工具类
 * 
 */
public class UIHelper {

	/**
	 * Null until the first show. Afterwards it holds the most recently created dialog, and through
	 * it the activity that dialog was built on.
	 */
	private static Dialog mLoadingDialog;

	/**
	 * 加载声明LOADING提示框
	 */
	public static void showDialogForLoading(Activity context, String loadingHint, boolean finish) {
		View view = LayoutInflater.from(context).inflate(R.layout.alretra_comm_layout_loading_dialog, null);
		TextView msg = (TextView) view.findViewById(R.id.id_tv_loading_dialog_text);
		msg.setText(loadingHint);

		mLoadingDialog = new Dialog(context, R.style.loading_dialog_style);// 创建自定义样式dialog
		mLoadingDialog.setCancelable(finish);// 是否可以用“返回键”取消
		mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		mLoadingDialog.show();
	}

	/**
	 * 取消声明LOADING提示框
	 */
	public static void hideDialogForLoading() {
		// Does nothing before the first show, or when that dialog is no longer showing.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
		}

	}
}
