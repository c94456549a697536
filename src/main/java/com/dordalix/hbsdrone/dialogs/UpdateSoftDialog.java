/*
 * Shows an update dialog with a title and message in one of three modes, chosen by the
 * constructor's isShowSeekBar value. Mode 1 shows a progress bar with both buttons disabled; mode
 * 2 shows the message with both buttons enabled; any other value shows the message and an extra
 * image. Views are built in init, which onCreate calls, so setSeekbarValue reaches them only after
 * the dialog has been created. Button taps go to the listener given through setClicklistener.
 * show(Activity) and the start and focus hooks keep the window fullscreen with the system bars
 * hidden.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;

public class UpdateSoftDialog extends Dialog {

	private Context context;
	private String title;
	private String content;
	private OnUpdateClickListenerInterface clickListenerInterface;
	private boolean isForce;
	private int isShowSeekBar;
	private TextView alretraUpdateContent, alretraCurrent;
	private LinearLayout alretraProgressLay,alretraButtonLay;
	private ProgressBar alretraProgressbar;

	public UpdateSoftDialog(Context context, String text1, String text2, int isShowSeekBar) {
		super(context, R.style.updateSoftDialog);

		this.context = context;
		title = text1;
		content = text2;
		this.isShowSeekBar = isShowSeekBar;
	}

	/**
	 * The bar gets the raw value, and its range comes from the layout. The label appends a percent
	 * sign, e.g. 42 becomes "42%". Calls made before init are dropped because the views are still
	 * null.
	 */
	public void setSeekbarValue(int value) {
		if (alretraProgressbar != null) {
			alretraProgressbar.setProgress(value);
		}
		if (alretraCurrent != null) {
			alretraCurrent.setText(String.valueOf(value)+"%");
		}
	}

	public void isForce(boolean isForce) {
		this.isForce = isForce;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.alretra_update_dialog, null);
		setContentView(view);

		TextView upGradeTitle = (TextView) view.findViewById(R.id.alretraUpdateTitle);
		alretraUpdateContent = (TextView) view.findViewById(R.id.alretraUpdateContent);
		Button upGradeConfirm = (Button) view.findViewById(R.id.alretraUpdateConfirm);
		Button upGradeCancel = (Button) view.findViewById(R.id.alretraUpdateCancel);
		alretraProgressLay = (LinearLayout) view.findViewById(R.id.alretraProgressLay);
		alretraButtonLay = (LinearLayout) view.findViewById(R.id.alretraButtonLay);
		alretraCurrent = (TextView) view.findViewById(R.id.alretraCurrent);
		alretraProgressbar = (ProgressBar) view.findViewById(R.id.alretraProgressbar);
		ImageView imageView3 = (ImageView) view.findViewById(R.id.imageView3);
		ImageView buttonLine = (ImageView) view.findViewById(R.id.buttonLine);

		upGradeTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lan_ting_hei_jian.TTF"));
		alretraUpdateContent.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lan_ting_hei_jian.TTF"));
		upGradeConfirm.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lan_ting_hei_jian.TTF"));
		upGradeCancel.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lan_ting_hei_jian.TTF"));

		upGradeTitle.setText(title);
		alretraUpdateContent.setText(content);
		// Runs before every draw, so alignment follows the current line count. Wrapped text is
		// top-aligned, while a single line is also centered horizontally. Returning true lets the
		// draw proceed.
		alretraUpdateContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (alretraUpdateContent.getLineCount()>1) {
					alretraUpdateContent.setGravity(Gravity.TOP);
				} else {
					alretraUpdateContent.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				}
				return true;
			}
		});

		// In mode 1 the message is hidden and both buttons are disabled and greyed, so the dialog
		// cannot be answered while progress is shown.
		if (isShowSeekBar == 1) {
			alretraProgressLay.setVisibility(View.VISIBLE);
			alretraUpdateContent.setVisibility(View.GONE);
			upGradeConfirm.setEnabled(false);
			upGradeConfirm.setClickable(false);
			upGradeCancel.setEnabled(false);
			upGradeCancel.setClickable(false);
			upGradeCancel.setTextColor(ContextCompat.getColor(context, R.color.grey_white_bc));
			upGradeConfirm.setTextColor(ContextCompat.getColor(context, R.color.grey_white_bc));
		} else if (isShowSeekBar == 2){
			alretraProgressLay.setVisibility(View.GONE);
			// This CENTER gravity holds only until the first draw, when the pre-draw listener
			// above sets its own gravity.
			alretraUpdateContent.setGravity(Gravity.CENTER);
			alretraUpdateContent.setVisibility(View.VISIBLE);
			upGradeConfirm.setEnabled(true);
			upGradeConfirm.setClickable(true);
			upGradeCancel.setEnabled(true);
			upGradeCancel.setClickable(true);
			upGradeCancel.setTextColor(ContextCompat.getColor(context, R.color.black));
			upGradeConfirm.setTextColor(ContextCompat.getColor(context, R.color.black));
		} else {
			alretraProgressLay.setVisibility(View.GONE);
			alretraUpdateContent.setVisibility(View.VISIBLE);
			// Other modes leave the buttons as the layout defines them and only reveal imageView3.
			imageView3.setVisibility(View.VISIBLE);
		}

		upGradeConfirm.setOnClickListener(new clickListener());
		upGradeCancel.setOnClickListener(new clickListener());

		LogX.e("============" + isForce);

		Window window = this.getWindow();
		// Removing the decor padding lets the content fill the width and height set below.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width depends on the portrait_only resource and height is 45% either way. For example, a
		// 1080x1920 portrait screen gives 907 x 864 px; otherwise width is 60% of the screen.
		if (context.getResources().getBoolean(R.bool.portrait_only)) {
			wl.width = (int) (dm.widthPixels * 0.84);
			wl.height = (int) (dm.heightPixels * 0.45);
		} else {
			wl.width = (int) (dm.widthPixels * 0.6);
			wl.height = (int) (dm.heightPixels * 0.45);
		}
		window.setAttributes(wl);

		this.getWindow().setGravity(Gravity.CENTER);
	}

	public void setClicklistener(OnUpdateClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	/**
	 * Forwards taps by view id to clickListenerInterface, which is read at tap time.
	 * setClicklistener must therefore have been called before the first tap.
	 */
	private class clickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretraUpdateConfirm:
				clickListenerInterface.doConfirm();
				break;
			case R.id.alretraUpdateCancel:
				clickListenerInterface.doCancel();
				break;
			default:
				break;
			}
		}

	}

	public interface OnUpdateClickListenerInterface {
		public void doConfirm();

		public void doCancel();
	}

	@Override
	protected void onStart() {
		super.onStart();
		//定义全屏参数
		Window dialogWindow = getWindow();
		// FLAG_FULLSCREEN hides the status bar for this window. On API 19 and above, the immersive
		// sticky flags also hide the navigation bar, which reappears only briefly on a swipe.
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= 19) {
			dialogWindow.getDecorView().setSystemUiVisibility(
					( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
							| View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					));
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied each time the dialog regains focus so the bars stay hidden after focus leaves
		// and returns. This set also adds LAYOUT_FULLSCREEN.
		if ((Build.VERSION.SDK_INT >= 19) && hasFocus) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
							| View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	public void show(Activity mActivity) {
		// Order matters. The window is added as not focusable, so showing it does not take focus
		// away from the immersive activity. It copies the activity's current system UI flags, and
		// only after show is it made focusable again.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		this.getWindow().getDecorView().setSystemUiVisibility((mActivity.getWindow().getDecorView().getSystemUiVisibility()));

		super.show();
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		// Clearing the flag after show changes the attributes of a window already added, so
		// updateViewLayout pushes them to the window manager.
		wm.updateViewLayout(this.getWindow().getDecorView(), this.getWindow().getAttributes());
	}
}
