/*
 * Dialog that checks the drone's GPS against the phone's location by polling once a second. Each
 * tick, a handler message increments a counter and runs checkGps, which measures the distance
 * between the two coordinates. A distance of 12 metres or less marks the test passed, both in a
 * preference and in the drone's locationGPS, stops polling, and closes the dialog a second later
 * after firing a location event. Reaching the configured number of ticks without success shows a
 * failure message instead, and the button then closes the dialog. Back is swallowed and touches
 * outside are ignored.
 */
package com.dordalix.hbsdrone.dialogs;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.home.CommActivity;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;
import com.bridalor.utils.AirType;

/**
 * 
 * 501 检测GPS
 *
 */
public class TestGPSDialog extends CommActivity {
	
	private Button alretraCheckGPSSkip;
	private LinearLayout alretraCheckGpsLay;
    private AlretraDrone drone;
    private TextView alretraTestGpsNotify,alretraTestGpsTitle,alretraSearchDisText;
    private AlretraDroneApplication app;
    /**
     * Number of one-second ticks allowed before the test fails; it is reread from preferences on
     * resume and on each tick.
     */
    private int testTimeout;
    //搜索计时
    private int timing = 0;
    private ImageView alretraSearchTest;
    private FrameLayout alretraSearchPicFly;
    private AnimationDrawable animationDrawable;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(AirType.isUse501MProtocol(drone)){
					testTimeout = PreferenceUtils.getPrefInt(TestGPSDialog.this, "SETTING_OTHER_TEST_GPS_TIMEOUT_H501M", 10);
				}else{
					testTimeout = PreferenceUtils.getPrefInt(TestGPSDialog.this, "SETTING_OTHER_TEST_GPS_TIMEOUT_NEW", 10);
				}	
				timing ++;
				checkGps();
				break;
			}
		};
	};
	/**
	 * Posts one tick and reschedules itself a second later, so ticks continue until mRunnable is
	 * removed, which happens on success, on timeout, or when the skip button is pressed.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
			mHandler.postDelayed(this, 1000);
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Utils.hideNavigationBar(this);
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false); 
        setContentView(R.layout.alretra_activity_check_test_gps_dialog);
        initWindow();
        init();
    }

    /**
     * 初始化窗口属性
     */
    public void initWindow(){
    	app=(AlretraDroneApplication) AlretraApplication.getApplication();
		drone=app.drone;
    	Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用 
        android.view.WindowManager.LayoutParams p = this.getWindow().getAttributes(); // 获取对 话框当前的参数值 
        Point size = new Point();
        d.getSize(size);
        // Portrait-only builds get a window 60% wide by 70% high; other builds get half the screen
        // each way, which on a 1920 by 1080 landscape screen is 960 by 540.
        if(this.getResources().getBoolean(R.bool.portrait_only)) {
            p.height = (int) (size.y*0.7); // 高度 
            p.width = (int) (size.x*0.6); // 宽度 
        }else{
            p.height = (int) (size.y*0.5); // 高度 
            p.width = (int) (size.x*0.5); // 宽度 
        }

        // Fully opaque, with no dimming of what is behind.
        p.alpha = 1.0f;       
        p.dimAmount = 0.0f;
        this.getWindow().setAttributes(p); // 设置生效 
        this.getWindow().setGravity(Gravity.CENTER);      
    }
    
    /**
     * 初始化控件
     */
    private void init(){
    	alretraCheckGPSSkip = (Button)findViewById(R.id.alretraCheckGPSSkip);
    	alretraCheckGpsLay = (LinearLayout)findViewById(R.id.alretraCheckGpsLays);
    	alretraSearchTest = (ImageView) findViewById(R.id.alretraSearchTest);
    	alretraTestGpsNotify = (TextView)findViewById(R.id.alretraTestGpsNotify);
    	alretraTestGpsTitle = (TextView)findViewById(R.id.alretraTestGpsTitle);
    	alretraSearchDisText = (TextView)findViewById(R.id.alretraSearchDisText);
    	alretraSearchPicFly = (FrameLayout)findViewById(R.id.alretraSearchPicFly);
    	alretraCheckGPSSkip.setOnClickListener(onClickListener);

    	int id = ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.black);
    	alretraSearchTest.setImageResource(R.drawable.alretra_test_gps_progressbar);
    	animationDrawable = (AnimationDrawable) alretraSearchTest.getDrawable();
    	alretraSearchDisText.setText(getResources().getString(R.string.alretra_501_setting_test_gps_doing));
    	// The animation starts now and the first tick follows one second later.
    	animationDrawable.start();
    	mHandler.postDelayed(mRunnable, 1000);
    }

	public void checkGps() {
		// A latitude and longitude both exactly 0 is taken as no fix for that device; the test
		// keeps waiting but still counts toward the timeout.
		double dorneLat = app.getFreshcoordinate().getLat();
		double droneLon = app.getFreshcoordinate().getLon();
		
		double telewpnenLat = app.getLocalLatLon().getNotifyLat();
		double telewpnenLon = app.getLocalLatLon().getNotifyLon();
		
		if((dorneLat == 0 && droneLon == 0 ) || (telewpnenLat == 0 && telewpnenLon ==0)){
			alretraSearchDisText.setText(getResources().getString(R.string.alretra_501_setting_test_gps_doing));
			testGPSTimeOut();
			return;
		}
		// The distance in metres is truncated, so 12.9 counts as 12 and passes.
		int distance = (int) getDistance(dorneLat,droneLon,telewpnenLat,telewpnenLon);
		if (distance <= 12) {
			String str = getResources().getString(R.string.alretra_501_setting_test_gps_dis);
			alretraSearchDisText.setText(String.format(str, distance+""));
			// Polling stops before success is recorded, so no later tick can run the timeout path.
			mHandler.removeCallbacks(mRunnable);
			PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS,true);
			
			drone.locationGPS.setTestGPS(true);
			String yes = getResources().getString(R.string.alretra_501_gps_check_dialog_yes_gps_notify);
			commNotify(yes, 1000);
			// Removing before posting keeps only one close pending.
			mHandler.removeCallbacks(testWaitRunnable);
			mHandler.postDelayed(testWaitRunnable, 1000);
		} else{
			
			if(distance != 0){
				String str = getResources().getString(R.string.alretra_501_setting_test_gps_dis);
				alretraSearchDisText.setText(String.format(str, distance+""));
			}
			testGPSTimeOut();
		}
	}
	
	/**
	 * Runs one second after success: tells listeners the location step finished, then closes the
	 * dialog.
	 */
	private Runnable testWaitRunnable = new Runnable() {
		
		@Override
		public void run() {
			drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_MY_LOCATION, CommonNotify.DEFAUL);
			finish();
			mHandler.removeCallbacks(testWaitRunnable);
		}
	};

	private void testGPSTimeOut() {
		// Fails only once the tick count reaches the timeout; with the default of 10, that is the
		// tenth tick.
		if (timing >= testTimeout) {
			
			// A success stored earlier is left in place and false is written only otherwise, while
			// the drone's flag is set false either way.
			if(!isTestGPS()){
				PreferenceUtils.setPrefBoolean(TestGPSDialog.this, Constants.ALRETRA_TEST_GPS_IS_USCCESS,false);
			}
			drone.locationGPS.setTestGPS(false);
			alretraTestGpsTitle.setText(getResources().getString(R.string.alretra_501_gps_check_dialog_test_failed));
			alretraTestGpsNotify.setVisibility(View.VISIBLE);
			// If the drone reports a good GPS signal, the message points at the phone's GPS;
			// otherwise it points at the drone's lack of signal.
			if (drone.airGPS.isGpsSignalGood()) {
				alretraTestGpsNotify.setText(getString(R.string.h_gps_check_dialog_phone_gps));
			} else {
				alretraTestGpsNotify.setText(getString(R.string.alretra_501_gps_check_dialog_no_gps_notify));
			}
			alretraSearchPicFly.setVisibility(View.GONE);
			alretraSearchTest.setImageResource(R.drawable.alretra_test_gps_progressbar);
	    	animationDrawable = (AnimationDrawable) alretraSearchTest.getDrawable();
			// The button now reads OK and, through the skip handler, closes the dialog.
			alretraCheckGPSSkip.setText(getResources().getString(R.string.ok));
			animationDrawable.stop();
			mHandler.removeCallbacks(mRunnable);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretraCheckGPSSkip:
				// Skip applies the same preference rule as a timeout, stops polling and closes the
				// dialog.
				if(!isTestGPS()){
					PreferenceUtils.setPrefBoolean(TestGPSDialog.this, Constants.ALRETRA_TEST_GPS_IS_USCCESS,false);
				}
				drone.locationGPS.setTestGPS(false);
				mHandler.removeCallbacks(mRunnable);
				finish();
				break;
				
			}
		}
	};
	
	private boolean isTestGPS(){
		return PreferenceUtils.getPrefBoolean(TestGPSDialog.this, Constants.ALRETRA_TEST_GPS_IS_USCCESS,false);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed, so the dialog is left only through the button or a successful test.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		return true;
    	}
        return false;
    }

	@Override
	protected void onResume() {
		super.onResume();
		if(AirType.isUse501MProtocol(drone)){
			testTimeout = PreferenceUtils.getPrefInt(TestGPSDialog.this, "SETTING_OTHER_TEST_GPS_TIMEOUT_H501M", 10);
		}else{
			testTimeout = PreferenceUtils.getPrefInt(TestGPSDialog.this, "SETTING_OTHER_TEST_GPS_TIMEOUT_NEW", 10);
		}
	}
	
	public void commNotify(String text, int time) {
		AlretraToast.getAlretraToast().showToastMessage(this, text, time);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
    @Override
    protected void onDestroy() {
    	// Drops a pending close when the activity goes away.
    	mHandler.removeCallbacks(testWaitRunnable);
    	super.onDestroy();
    }
    
    @Override
	protected void onPause() {
    	super.onPause();
    	// Stops whatever animation the image currently shows.
    	animationDrawable = (AnimationDrawable) alretraSearchTest.getDrawable();
    	animationDrawable.stop();
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// From API 19 on, regaining focus reapplies sticky immersive mode, hiding the status and
		// navigation bars that system events may bring back.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && hasFocus){
			 getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					    | View.SYSTEM_UI_FLAG_FULLSCREEN
					    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
    
    
	/**
	 * Returns the straight-line distance in metres between the two points, taken from the first
	 * element of the result array.
	 */
	public double getDistance(double userLat,double userLon,double alarmLat,double alarmLon) {
	    float[] results = new float[1];
	    Location.distanceBetween(userLat,userLon, alarmLat,alarmLon, results);
	    return results[0];
	}
}
