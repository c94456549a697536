/*
 * Shows a return-home choice dialog in which a radio group picks the destination type, updates the
 * tip text to match, and hands that choice to a caller-supplied listener when a button is pressed.
 * onCreate fetches the application and its drone before init inflates the layout, wires the
 * listeners and sizes the window. The field backType is shared state: radio changes write it and
 * every confirm-style button reads it. Button clicks call the listener without a null check, so
 * setClicklistener has to be called before the dialog can be tapped. The overridden show and the
 * focus and start hooks together keep the host's immersive full-screen mode while the dialog is
 * up.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.CToast;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

public class H501MReturnBackDialog extends Dialog {

	private String title;
	private String confirmButtonText;
	private String cacelButtonText;
	private String content;
	private int image;
	private ImageView okLine;
	private Button fasterBackBtn;
	private ImageView fasterBackLine;
	private Button normalBackBtn;
	private ImageView normalBackLine;
	private TextView tvContent;
	
	private RadioButton alretraTakeoffPoint;
	private RadioButton alretraMobilePoint;
	private RadioButton download;
	private AlretraDrone drone;
	private AlretraDroneApplication app;
		
	private OnCommonClickListenerInterface clickListenerInterface;
	private CToast mCToast;
	private Context context;
	Button tvConfirm;
	/**
	 * Return type sent to doConfirm: 1 for the download option, 2 for the takeoff point and 3 for
	 * the mobile point; it stays 2 unless a radio change arrives first.
	 */
	int backType = 2;
	
	/**
	 * Maps the checked radio id to its tip string and its backType code; ids outside the three
	 * options change nothing.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.download:{
					String downnow=context.getResources().getString(R.string.h501m_down_now_tips);
					tvContent.setText(downnow);
					backType=1;
					break;
				}
				case R.id.alretraTakeoffPoint:{
					String returnPoint=context.getResources().getString(R.string.alretra_air_returnback_up_point);
					tvContent.setText(returnPoint);
					backType=2;
					break;
				}
				case R.id.alretraMobilePoint:{
					String returnPoint=context.getResources().getString(R.string.alretra_501_trunback_dialog_title);
					tvContent.setText(returnPoint);
					backType=3;
					// When the phone location's reported accuracy is above 5, a toast with
					// duration 1000 warns about GPS accuracy; the choice is still recorded as 3.
					if (app.getLocalLatLon().getLocationAccuracy() > 5f) {
						String str = context.getResources().getString(R.string.alretra_gps_accuracy);
						commNotify(str, 1000);
					}
					break;
				}
				default:
					break;
			}
		}
	};
	public interface OnCommonClickListenerInterface{
		void doCancel();
		/**
		 * backType carries the 1/2/3 code above.
		 */
		void doConfirm(int backType, boolean isFaster);	// isFaster 是否启动加速返回
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app and drone are assigned before init because init calls drone.locationGPS.
		app = (AlretraDroneApplication) AlretraApplication.getApplication();
		drone = app.drone;
		init();
	}

	/**
	 * Only stores the texts; views are built in onCreate, so these values are read when the dialog
	 * is first created.
	 */
	public H501MReturnBackDialog(Context context, String title, String content, String confirmButtonText,
			String cacelButtonText, int image) {
		super(context, R.style.LockDialogSetting);
		this.context = context;
		this.title=title;

		this.confirmButtonText = confirmButtonText;
		this.cacelButtonText = cacelButtonText;
		this.image = image;
		this.content=content;
	}
	
	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.h501m_return_back_dialog, null);
		setContentView(view);
		// Resets the ALRETRA_DOWNNEW preference to false each time the dialog content is built.
		PreferenceUtils.setPrefBoolean(context, Constants.ALRETRA_DOWNNEW, false);
		TextView tvTitle = (TextView)view.findViewById(R.id.alretraReturnCommonTitle);
		tvContent = (TextView) view.findViewById(R.id.alretraReturnCommonContent);
		tvConfirm = (Button) view.findViewById(R.id.alretraReturnCommonConfirm);
		Button tvCancle = (Button) view.findViewById(R.id.alretraReturnCommonCancel);
		RadioGroup alretraUpPointGroup = (RadioGroup) view.findViewById(R.id.alretraUpPointGroup);
		alretraTakeoffPoint = (RadioButton) view.findViewById(R.id.alretraTakeoffPoint);
		alretraMobilePoint = (RadioButton) view.findViewById(R.id.alretraMobilePoint);
		download = (RadioButton) view.findViewById(R.id.download);
		okLine = (ImageView) view.findViewById(R.id.okLine);
		fasterBackBtn = (Button) view.findViewById(R.id.fasterBackBtn);
		fasterBackLine = (ImageView)view.findViewById(R.id.fasterBackLine);
		normalBackBtn = (Button) view.findViewById(R.id.normalBackBtn);
		normalBackLine = (ImageView)view.findViewById(R.id.normalBackLine);
		drone.locationGPS.setAirUpFlyPoint(true);
		tvTitle.setText(title);
		tvConfirm.setText(confirmButtonText);
		tvCancle.setText(cacelButtonText);
		tvContent.setText(content);
		// Runs before every draw: text that wraps past one line is aligned to the top-left, and a
		// single line is centred horizontally; returning true lets the frame draw.
		tvContent.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (tvContent.getLineCount() > 1) {
							tvContent.setGravity(Gravity.TOP);
						} else {
							tvContent.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
						}
						return true;
					}
				});
		// One listener class serves all four buttons and dispatches on the clicked view id.
		tvConfirm.setOnClickListener(new clickListener());
		tvCancle.setOnClickListener(new clickListener());
		fasterBackBtn.setOnClickListener(new clickListener());
		normalBackBtn.setOnClickListener(new clickListener());
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams attributes = window.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// Window takes 60% of the screen width; height is 60% on portrait-only resources and 50%
		// otherwise, e.g. 1080x1920 gives 648x1152, and 1920x1080 gives 1152x540.
		if (context.getResources().getBoolean(R.bool.portrait_only)){
			attributes.width = (int) (d.widthPixels * 0.6);
			attributes.height = (int) (d.heightPixels * 0.6);
		} else {
			attributes.width = (int) (d.widthPixels * 0.6);
			attributes.height = (int) (d.heightPixels * 0.5);
		}
		window.setAttributes(attributes);
		getWindow().setGravity(Gravity.CENTER);

		alretraUpPointGroup.setOnCheckedChangeListener(onCheckedChangeListener);

		// Locales whose language code does not end in "zh" get smaller radio labels, 10 on
		// portrait-only resources and 13 otherwise.
		if (!AlretraApplication.getApplication().getResources().getConfiguration()
				.locale.getLanguage().endsWith("zh")) {
			if (context.getResources().getBoolean(R.bool.portrait_only)) {
				alretraTakeoffPoint.setTextSize(10.0f);
				alretraMobilePoint.setTextSize(10.0f);
				download.setTextSize(10.0f);
			} else {
				alretraTakeoffPoint.setTextSize(13.0f);
				alretraMobilePoint.setTextSize(13.0f);
				download.setTextSize(13.0f);
			}
		}
	}

	public void commNotify(String message, int duration) {
		AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), message, duration);
	}

	public void setClicklistener(OnCommonClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface=clickListenerInterface;
	}
	
	/**
	 * Confirm and normal-back both report isFaster false; only the faster-back button reports
	 * true.
	 */
	private class clickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretraReturnCommonConfirm:
				clickListenerInterface.doConfirm(backType, false);
				break;
			case R.id.alretraReturnCommonCancel:
				clickListenerInterface.doCancel();
				break;
			case R.id.fasterBackBtn:
				clickListenerInterface.doConfirm(backType, true);
				break;
			case R.id.normalBackBtn:
				clickListenerInterface.doConfirm(backType, false);
				break;			
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		Window window = getWindow();
		// FLAG_FULLSCREEN hides the status bar on every API level; the immersive sticky flags
		// below need API 19.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
		if (Build.VERSION.SDK_INT >= 19 ) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			window.getDecorView().setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Applied again on each focus gain, because the system bars can reappear when focus moves;
		// this set also includes LAYOUT_FULLSCREEN.
		if(Build.VERSION.SDK_INT >= 19 && hasFocus){
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}
	
	/**
	 * The window is made non-focusable while it is attached, so adding it does not take focus and
	 * reset the bars; it copies the activity's current system UI flags; focus is then re-enabled
	 * and the layout is pushed to the window manager so the dialog can take input.
	 */
	public void show(Activity context) {  
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		getWindow().getDecorView().setSystemUiVisibility(
				context.getWindow().getDecorView().getSystemUiVisibility());
		super.show();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.updateViewLayout(getWindow().getDecorView(),
						getWindow().getAttributes());
	}
	
}
