/*
 * Settings dialog, shown as a centred window, for stick-control options. It offers four on/off
 * choices kept as boolean preferences, a seek bar that sets how far the side and forward/back
 * stick values may swing from centre, a calibration trigger and a background-image picker. Radio
 * clicks write a preference, and then getPrefrence rereads all four so each pair of buttons
 * mirrors what is stored. The seek bar stores its value and rescales the rocker object held by the
 * application. A picked image is resolved to a file path, saved and passed to every registered
 * OnChangeBgListener, which onCreate fills with the TZSFragment instance.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.TZSFragment;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

import java.util.ArrayList;
import java.util.List;

public class TZSSettingDialog extends Activity {
	private RadioButton tzsGravitySensorOpen, tzsGravitySensorClose,tzsRemoteUS,tzsRemoteJp,tzsOperatingModelOpen,tzsOperatingModelClose,tzsFineTuningOpen,tzsFineTuningClose;
	private SeekBar alretraSideseekBar;
	private TextView alretraCalibrete;
	private AlretraDroneApplication app;
	private AlretraDrone drone;
	private LinearLayout settingBg;
	/**
	 * Receivers of a newly chosen background path; onActivityResult calls each one in list order.
	 */
	private List<OnChangeBgListener> mList=new ArrayList<>();
	private int number;
	public interface OnChangeBgListener{
		public void setBgUri(String mUri);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alretra_tzs_setting_main);
		initView();
		getPrefrence();
		// Registers the fragment so that a background picked in the gallery reaches it through
		// setBgUri.
		mList.add(TZSFragment.getInstance());
	}
	public void initView(){
		// Sizes the window to half the screen height and 60% of its width, with no dimming behind
		// it; on a 1920 by 1080 display that is 540 high by 1152 wide.
		final Display d = getWindowManager().getDefaultDisplay();
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = (int) (d.getHeight() * 0.5);
		lp.width = (int) (d.getWidth() * 0.6);
		lp.alpha = 1.0f;
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.CENTER);
		tzsGravitySensorOpen = (RadioButton)findViewById(R.id.tzsGravitySensorOpen);
		tzsGravitySensorClose= (RadioButton)findViewById(R.id.tzsGravitySensorClose);
		tzsRemoteUS = (RadioButton)findViewById(R.id.tzsRemoteUS);
		tzsRemoteJp	  = (RadioButton)findViewById(R.id.tzsRemoteJp);
		tzsFineTuningOpen = (RadioButton)findViewById(R.id.tzsFineTuningOpen);
		tzsFineTuningClose= (RadioButton)findViewById(R.id.tzsFineTuningClose);
		tzsOperatingModelOpen = (RadioButton)findViewById(R.id.tzsOperatingModelOpen);
		tzsOperatingModelClose= (RadioButton)findViewById(R.id.tzsOperatingModelClose);
		alretraSideseekBar = (SeekBar)findViewById(R.id.alretraSideseekBar);
		alretraCalibrete = (TextView)findViewById(R.id.alretraCalibrete);
		settingBg = (LinearLayout)findViewById(R.id.alretra_tzs_setting_bg);
		tzsGravitySensorOpen.setOnClickListener(radioClick);
		tzsGravitySensorClose.setOnClickListener(radioClick);
		tzsRemoteUS.setOnClickListener(radioClick);
		tzsRemoteJp.setOnClickListener(radioClick);
		tzsOperatingModelOpen.setOnClickListener(radioClick);
		tzsOperatingModelClose.setOnClickListener(radioClick);
		alretraCalibrete.setOnClickListener(radioClick);
		tzsFineTuningOpen.setOnClickListener(radioClick);
		tzsFineTuningClose.setOnClickListener(radioClick);
		alretraSideseekBar.setOnSeekBarChangeListener(mChangeListener);
		settingBg.setOnClickListener(radioClick);
		// The drone and the rocker used below come from the application object, so changes made
		// here act on state that other screens read.
		app = (AlretraDroneApplication) AlretraApplication.getApplication();
		drone = app.drone;
		int side = app.getMRocker().mSide;
		// Restores the stored range onto the seek bar; if it differs from the bar's current
		// progress, the change listener runs and applies it to the rocker again.
		initValue();
		// The range is forced to the full 100 only when the stored flag is exactly 1, and the flag
		// then moves to 2, so this happens once; 0 and other values leave the stored range alone.
		number = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_START_APP", 0);
		if(number == 1){
			setSeekBarValue(100);
			PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_START_APP", 2);
		}
	}
	/**
	 * Maps each stored boolean to a pair of buttons, checking one and clearing the other. The
	 * defaults are off for gravity sensor, operating model and fine tuning, and true (the US
	 * button) for the remote model.
	 */
	public void getPrefrence(){
		Boolean gravity = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "HEARTBEAT_TZS_GRAVITY_SENSOR", false);
		if(gravity){
			tzsGravitySensorOpen.setChecked(true);
			tzsGravitySensorClose.setChecked(false);
		} else{
			tzsGravitySensorOpen.setChecked(false);
			tzsGravitySensorClose.setChecked(true);
		}
		Boolean remote = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "HEARTBEAT_REMOTE_MODEL_306", true);
		if(remote){
			tzsRemoteUS.setChecked(true);
			tzsRemoteJp.setChecked(false);
		} else{
			tzsRemoteUS.setChecked(false);
			tzsRemoteJp.setChecked(true);
		}
		Boolean operatingModel = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "HEARTBEAT_OPERATING_MODEL", false);
		if(operatingModel){
			tzsOperatingModelOpen.setChecked(true);
			tzsOperatingModelClose.setChecked(false);
		} else{
			tzsOperatingModelOpen.setChecked(false);
			tzsOperatingModelClose.setChecked(true);
		}
		Boolean fineTuning = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "ALRETRA_FINE_TUNING", false);
		if(fineTuning){
			tzsFineTuningOpen.setChecked(true);
			tzsFineTuningClose.setChecked(false);
		} else{
			tzsFineTuningOpen.setChecked(false);
			tzsFineTuningClose.setChecked(true);
		}
	}
	/**
	 * Shared by all radio buttons, the calibration text and the background layout, dispatching on
	 * the view id.
	 */
	private View.OnClickListener radioClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tzsGravitySensorOpen:
				// Writes first and then rereads, so both buttons of the pair are set from the
				// stored value rather than from the click alone.
				PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "HEARTBEAT_TZS_GRAVITY_SENSOR", true);
				getPrefrence();
				break;
			case R.id.tzsGravitySensorClose:
				PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "HEARTBEAT_TZS_GRAVITY_SENSOR", false);
				getPrefrence();
				break;
			case R.id.tzsRemoteUS:
				PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "HEARTBEAT_REMOTE_MODEL_306", true);
				getPrefrence();
				break;
			case R.id.tzsRemoteJp:
				PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "HEARTBEAT_REMOTE_MODEL_306", false);
				getPrefrence();
				break;
			case R.id.tzsOperatingModelOpen:
				PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "HEARTBEAT_OPERATING_MODEL", true);
				getPrefrence();
				break;
			case R.id.tzsOperatingModelClose:
				PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "HEARTBEAT_OPERATING_MODEL", false);
				getPrefrence();
				break;
			case R.id.alretraCalibrete:
				// Calibration sets the rocker's calibration field to 1 and the fragment's static
				// send flag, then asks the fragment to send its instruction at once.
				app.getMRocker().mCalibration = 1;
				TZSFragment.sendContentSate = true;
				TZSFragment.sendInstruct();
				break;
			case R.id.tzsFineTuningOpen:
				PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "ALRETRA_FINE_TUNING", true);
				getPrefrence();
				break;
			case R.id.tzsFineTuningClose:
				PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "ALRETRA_FINE_TUNING", false);
				getPrefrence();
				break;
			case R.id.alretra_tzs_setting_bg:
				gallery();
				break;
			}
		}
	};
	private SeekBar.OnSeekBarChangeListener mChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Fires for user drags and for setProgress calls alike, so every change is stored and
		// applied.
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			setSeekBarValue(progress);
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	/**
	 * Stores the value as the side/forward-back range and rescales the rocker; it is called from
	 * the listener and also directly for the first-start case.
	 */
	public void setSeekBarValue(int progress){
		alretraSideseekBar.setProgress(progress);
		PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "ALRETRA_SIDE_MAX_VALUE", progress);
		setSideFbMax(progress);
	}
	// scales the side/fb stick values around the centre value 128 by the chosen range
	public void setSideFbMax(int maxValue){
		// The seek bar value is stretched by 1.08, rounded and offset by 20, so 100 becomes 128
		// and 0 becomes 20. With 128 the factor is 1 and side equals mSide. With 20, a stick at
		// 255 gives 128 + 127/128 x 20 = 147.8, cut to 147, so the range narrows toward centre.
		// Side uses mSide and fb uses mSb.
		float value = maxValue * 1.08f;
		maxValue = (int)Math.rint(value);
		maxValue += 20;
		app.getMRocker().side = (int) ((128 + (app.getMRocker().mSide- 128) / 128.0 * maxValue));
		app.getMRocker().fb = (int) ((128 + (app.getMRocker().mSb - 128) / 128.0 * maxValue));
	}
	public void initValue(){
		// A missing preference reads as 0, the narrowest range.
		int value = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "ALRETRA_SIDE_MAX_VALUE", 0);
		alretraSideseekBar.setProgress(value);
	}
	
	public void gallery(){
		// Request code 0 marks this gallery pick for onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 0);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Data may be null, for example when the picker is cancelled; the method then returns
		// before calling the superclass.
		if(requestCode == 0 ){
			if(data==null){
				return;
			}
			String picPath;
			Uri originalUri = data.getData();
			// geturi turns a file URI into a media content URI when one matches, so the DATA query
			// below can find the path.
			originalUri = geturi(data);
			Cursor actualCursor =managedQuery(originalUri,new String[]{MediaStore.Images.Media.DATA}, null,null,null);
			// The path is stored under ALRETRA_TZS_SETTING_BG and sent to each listener only when
			// the query yields a row; otherwise nothing changes.
			if(actualCursor!=null && actualCursor.moveToFirst()){
				int actual_column_index = actualCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualCursor.moveToFirst();
				picPath = actualCursor.getString(actual_column_index);
				PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "ALRETRA_TZS_SETTING_BG", picPath);
				for(int i=0;i<mList.size();i++){
					mList.get(i).setBgUri(picPath);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Returns null if decoding throws for any reason, after printing the stack trace.
	 */
	private Bitmap getBitmapFromUri(Uri uri){
		try {
			ContentResolver mResolver = AlretraApplication.getApplication().getContentResolver();
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(mResolver,uri);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Uri geturi(android.content.Intent intent) {  
	    Uri uri = intent.getData();  
	    String type = intent.getType();  
	    // Only file URIs with no type or an image type are converted; content URIs and other types
	    // are returned unchanged.
	    if (uri.getScheme().equals("file") && (type == null || type.contains("image/"))) {  
	        String path = uri.getEncodedPath();  
	        if (path != null) {  
	            path = Uri.decode(path);  
	            ContentResolver cr = this.getContentResolver();  
	            StringBuffer buff = new StringBuffer();  
	            buff.append("(")  .append(Images.ImageColumns.DATA).append("=") .append("?") .append(")");  
	            // Looks up the MediaStore image whose DATA column equals the decoded path,
	            // selecting only its _ID.
	            Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI,new String[] { Images.ImageColumns._ID }, buff.toString(), new String[] { path }, null);  
	            int index = 0;  
	            // If several rows match, the loop ends holding the last row's id.
	            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {  
	                index = cur.getColumnIndex(Images.ImageColumns._ID);  
	                // set _id value  
	                index = cur.getInt(index);  
	            }  
	            if (index == 0) {  
	                //do nothing   
	            } else {  
	                Uri uri_temp = Uri.parse("content://media/external/images/media/"+ index);  
	                if (uri_temp != null) {  
	                    uri = uri_temp;  
	                }  
	            }  
	        }  
	    }  
	    return uri;  
	}  

}
