/*
 * Shows the start menu over a background image that is scaled larger than the screen, and keeps
 * accelerometer readings for the screen's sensor listener. initViews wires the four menu entries
 * and the skip label to one click listener, loads the background bitmap, sizes the image, runs the
 * startup runnable on the ThreadUtils pool, and registers the accelerometer listener. Screen size,
 * oversized image size, layout params and the latest sensor values are exposed through static
 * accessors to the listener, runnable and handler helpers. The run loop posts a periodic tick to
 * uiHandler while the running flag is set. onDestroy unregisters the sensor, stops that loop and
 * shuts the pool down.
 */
package com.dordalix.hbsdrone.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentFrameLayout;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.DroidPlannerApp;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Utils;

import unnamed.Drone;
import unnamed.FileUtils;
import unnamed.NetworkUtils;
import unnamed.PrefUtils;
import unnamed.StartClickListener;
import unnamed.StartHandler;
import unnamed.StartRunnable;
import unnamed.StartSensorListener;
import unnamed.ThreadUtils;
import unnamed.ToastUtils;
import unnamed.UpdateService;
import unnamed.UpdateUtils;

public class StartUpActivity extends Activity implements Runnable {

	public DroidPlannerApp droneApp;
	public static Drone droneContext;
	private Bitmap backgroundBitmap;
	private ImageView backgroundImage;
	private int screenHeight;
	private int screenWidth;
	/**
	 * These are the background image's dimensions, set in computeLayout to about 111% of the
	 * screen width and 113% of the screen height.
	 */
	private int scaledHeight;
	private int scaledWidth;
	/**
	 * The latest sensor values; they change only through setSensorX and setSensorY.
	 */
	private float sensorX;
	private float sensorY;
	private PercentFrameLayout.LayoutParams imageLayoutParams;
	private SensorManager sensorManager;
	private Sensor accelerometer = null;
	private Thread workerThread;
	/**
	 * The loop in run keeps going only while this is true; stopWorkerThread clears it.
	 */
	private boolean running = false;
	private TextView skipLabel;

	private LinearLayout menuLayout1;
	private LinearLayout menuLayout2;
	private LinearLayout menuLayout3;
	private LinearLayout menuLayout4;
	private UpdateService updater;
	private int serviceVersion;
	private View.OnClickListener clickHandler = new StartClickListener(
			this);
	private Runnable startupRunnable = new StartRunnable(this);

	/**
	 * Receives the tick messages (what = 3) that run posts every 50 ms.
	 */
	public Handler uiHandler = new StartHandler(this);

	public static float getSensorX(StartUpActivity activity) {
		return activity.sensorX;
	}

	public static float setSensorX(StartUpActivity activity, float sensorX) {
		activity.sensorX = sensorX;
		return sensorX;
	}

	public static int getScreenWidth(StartUpActivity activity) {
		return activity.screenWidth;
	}

	public static PercentFrameLayout.LayoutParams getImageLayoutParams(
			StartUpActivity activity) {
		return activity.imageLayoutParams;
	}

	public static ImageView getBackgroundImage(StartUpActivity activity) {
		return activity.backgroundImage;
	}

	public static Runnable getStartupRunnable(StartUpActivity activity) {
		return activity.startupRunnable;
	}

	public static float getSensorY(StartUpActivity activity) {
		return activity.sensorY;
	}

	public static float setSensorY(StartUpActivity activity, float sensorY) {
		activity.sensorY = sensorY;
		return sensorY;
	}

	public static int getScreenHeight(StartUpActivity activity) {
		return activity.screenHeight;
	}

	public static int getScaledWidth(StartUpActivity activity) {
		return activity.scaledWidth;
	}

	public static int getScaledHeight(StartUpActivity activity) {
		return activity.scaledHeight;
	}

	/**
	 * backgroundImage must be found before computeLayout, which sets its layout params. The
	 * startup runnable is queued on the pool before the sensor listener starts.
	 */
	public void initViews() {

		droneApp = (DroidPlannerApp) getApplication();
		droneContext = droneApp.drone;
		menuLayout1 = (LinearLayout) findViewById(R.id.start_mode_hb);
		menuLayout2 = (LinearLayout) findViewById(R.id.start_mode_simtion);
		menuLayout3 = (LinearLayout) findViewById(R.id.start_theme);
		menuLayout4 = (LinearLayout) findViewById(R.id.start_mode_hb603);
		backgroundImage = (ImageView) findViewById(R.id.start_bg);
		skipLabel = (TextView) findViewById(R.id.start_skip);

		menuLayout1.setOnClickListener(clickHandler);
		menuLayout2.setOnClickListener(clickHandler);
		menuLayout3.setOnClickListener(clickHandler);
		menuLayout4.setOnClickListener(clickHandler);
		skipLabel.setOnClickListener(clickHandler);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		backgroundBitmap = FileUtils.loadBitmap(getApplicationContext(),
				"alretra_603_main_bg.jpg");

		computeLayout();

		ThreadUtils.execute(startupRunnable);

		// start accelerometer listener
		registerSensor();
	}

	/**
	 * Sizes are truncated by the int cast. For example, a 1920 x 1080 display gives 2131 (1920 x
	 * 1.11 = 2131.2) by 1220 (1080 x 1.13 = 1220.4).
	 */
	public void computeLayout() {
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();

		display.getSize(outSize);
		screenHeight = outSize.y;
		screenWidth = outSize.x;

		double factor = 1.11;

		// background image is scaled larger than the screen
		scaledWidth = (int) (screenWidth * factor);
		scaledHeight = (int) (screenHeight * 1.13);
		imageLayoutParams = new PercentFrameLayout.LayoutParams(
				scaledWidth, scaledHeight);
		backgroundImage.setLayoutParams(imageLayoutParams);
	}

	/**
	 * Uses SENSOR_DELAY_GAME. The listener stays registered from onCreate until onDestroy.
	 */
	public void registerSensor() {
		sensorManager.registerListener(sensorListener, accelerometer,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void unregisterSensor() {
		sensorManager.unregisterListener(sensorListener);
	}

	/**
	 * check update of software
	 */
	public void checkUpdate() {
		// The update path comes from UpdateUtils, and the check runs only when a network is
		// available; otherwise the user sees the no-network toast.
		String path = UpdateUtils.getUpdatePath(this);
		updater = UpdateService.getInstance(this);

		if (NetworkUtils.isNetworkAvailable(this)) {// is network valid
			updater.startCheck(path, 1);
			String version = UpdateService.getServerVersion();
			// The server version is parsed from the text before the first dash, so "12-release"
			// gives 12, which is stored under SERVICE_VERSION. A string with no dash makes
			// substring throw, and a non-numeric prefix makes valueOf throw NumberFormatException.
			serviceVersion = Integer.valueOf(version.substring(0,
					version.indexOf("-")));
			PrefUtils.putInt(getApplicationContext(), "SERVICE_VERSION",
					serviceVersion);
			Utils.log("自动检查更新");
		} else {
			ToastUtils
					.show(getApplicationContext(), getResources()
							.getString(R.string.no_network_info));
		}
	}

	SensorEventListener sensorListener = new StartSensorListener(
			this);

	/**
	 * Acts only when a thread exists and is alive. The calling thread sleeps 500 ms first, then
	 * running is cleared and the thread interrupted. An interrupt during the loop's 50 ms sleep is
	 * swallowed, so at most one more tick is sent before the loop sees running is false and exits.
	 */
	public void stopWorkerThread() {
		if (workerThread != null) {
			if (workerThread.isAlive()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				running = false;
				workerThread.interrupt();
				workerThread = null;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1, the shared video player is stopped and detached from its surface,
		// but only when its play state reports 1.
		switch (requestCode) {
		case 1:
			// stop video playback
			if (droneContext.videoPlayer.getPlayState() == 1) {
				droneContext.videoPlayer.stop();
				droneContext.videoPlayer.detachSurface();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.hideSystemUi(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		initViews();
	}

	/**
	 * The sensor is unregistered and the worker stopped before ThreadUtils.shutdown closes the
	 * shared pool.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterSensor();
		stopWorkerThread();
		ThreadUtils.shutdown();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Utils.hideSystemUi(this);
		}
	}

	@Override
	public void run() {
		// running is checked at the top of each pass, so once it is false the loop ends without
		// sending another tick. A new Message is built for each tick, never reused.
		while (true) {
			if (!running) {
				break;
			}
			// post a tick to the UI handler every 50 ms
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
			Message msg = new Message();
			msg.what = 3;
			uiHandler.sendMessage(msg);
		}
	}
}
