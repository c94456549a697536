/*
 * Shows a one-button dialog whose text is the string passed to the constructor, built and sized in
 * init when the dialog is created. A tap on the confirm button is passed to the listener given
 * through setClicklistener. Fullscreen handling follows the same sequence as the update dialog.
 * The dialog is shown without focus while copying the activity's system UI flags, then the bars
 * are hidden again on start and whenever focus returns.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

public class WebViewDialog extends Dialog {

	private Context context;
	private String title, confirmButtonText, cacelButtonText, content;
	private int image;
	private OnCommonClickListenerInterface clickListenerInterface;

	public WebViewDialog(Context context, String con) {
		super(context, R.style.LockDialogSetting);

		this.context = context;
		this.title = title;
		this.confirmButtonText = confirmButtonText;
		this.cacelButtonText = cacelButtonText;
		this.image = image;
		// content, taken from con, is the text init puts into alretraWebViewCon.
		this.content = con;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.alretra_webview_dialog, null);
		setContentView(view);
		final TextView tvContent = (TextView) view.findViewById(R.id.alretraWebViewCon);
		Button alretraWebviewConfirm = (Button) view.findViewById(R.id.alretraWebviewConfirm);
		tvContent.setText(content);
		// Evaluated before every draw, so alignment follows the current line count. Wrapped text
		// is top-aligned, and a single line is also centered horizontally.
		tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (tvContent.getLineCount()>1) {
					tvContent.setGravity(Gravity.TOP);
				} else {
					tvContent.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				}
				return true;
			}
		});


		// The listener looks up clickListenerInterface at tap time, so setClicklistener may be
		// called after show but must come before the first tap.
		alretraWebviewConfirm.setOnClickListener(new clickListener());

		Window window = this.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A 1080x1920 portrait screen gives 864 x 576 px. Otherwise the window is 60% wide and 50%
		// high, e.g. 1920x1080 gives 1152 x 540 px.
		if (context.getResources().getBoolean(R.bool.portrait_only)) {
			wl.width = (int) (dm.widthPixels * 0.8);
			wl.height = (int) (dm.heightPixels * 0.3);
		} else {
			wl.width = (int) (dm.widthPixels * 0.6);
			wl.height = (int) (dm.heightPixels * 0.5);
		}
		window.setAttributes(wl);

		this.getWindow().setGravity(Gravity.CENTER);
	}

	public void setClicklistener(OnCommonClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretraWebviewConfirm:
				clickListenerInterface.doConfirm();
				break;
			case R.id.alretraCommonCancel:
				clickListenerInterface.doCancel();
				break;
			default:
				break;
			}
		}

	}

	public interface OnCommonClickListenerInterface {
		public void doConfirm();

		public void doCancel();
	}

	@Override
	protected void onStart() {
		super.onStart();
		//定义全屏参数
		Window dialogWindow = getWindow();
		// FLAG_FULLSCREEN hides the status bar. On API 19 and above, the immersive sticky flags
		// also hide the navigation bar.
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= 19) {
			dialogWindow.getDecorView().setSystemUiVisibility(
					(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
							| View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied on every focus gain so the bars stay hidden after focus leaves and returns. It
		// adds LAYOUT_FULLSCREEN to the set used in onStart.
		if ((Build.VERSION.SDK_INT >= 19) && hasFocus) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
					| View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	public void show(Activity mActivity) {
		// The window is not focusable while being added, so showing it does not take focus from
		// the immersive activity. The activity's current system UI flags are copied first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		getWindow().getDecorView().setSystemUiVisibility((mActivity.getWindow().getDecorView().getSystemUiVisibility()));

		super.show();
		// Focus is restored only after show, and updateViewLayout below applies that change to the
		// window already on screen.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		wm.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
	}
}
