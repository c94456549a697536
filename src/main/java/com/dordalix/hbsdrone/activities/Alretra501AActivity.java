package com.dordalix.hbsdrone.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dordalix.hbsdrone.BleDevice.ht009.BluetoothLeService;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.helpers.OnEditorInteraction;
import com.dordalix.hbsdrone.activities.home.CommActivity;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.dialogs.MapChooseDialog;
import com.dordalix.hbsdrone.drone.variables.mission.Mission;
import com.dordalix.hbsdrone.drone.variables.mission.MissionItem;
import com.dordalix.hbsdrone.fragments.EditWaypointListFragment;
import com.dordalix.hbsdrone.fragments.EditorMapFragment;
import com.dordalix.hbsdrone.fragments.GestureMapFragment;
import com.dordalix.hbsdrone.fragments.H501AFragment;
import com.dordalix.hbsdrone.fragments.RCFragment;
import com.dordalix.hbsdrone.fragments.RCFragmentTwo;
import com.dordalix.hbsdrone.fragments.StudyFragment;
import com.dordalix.hbsdrone.fragments.helpers.MapProjection;
import com.dordalix.hbsdrone.fragments.mission.MissionDetailFragment;
import com.dordalix.hbsdrone.helpers.units.Length;
import com.dordalix.hbsdrone.alretra501M.hutils.HViewUtils;
import com.dordalix.hbsdrone.utils.CToast;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.MapCommonUtil;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.utils.WiFiThread;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;
import com.lorlavel.model.NoflyArea;
import com.tandong.swichlayout.SwitchLayout;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

public class Alretra501AActivity extends CommActivity implements
	GestureMapFragment.OnPathFinishedListener, H501AFragment.OnEditorToolSelected, MissionDetailFragment.OnWayPointTypeChangeListener, OnEditorInteraction, ActionMode.Callback, EditorMapFragment.OnCameraCoordListener, AlretraDroneInterfaces.OnDroneListener, StudyFragment.OnStudyVoerListener {
	
	/**
	 * Shared drone model taken from the application in onCreate; its events, joystick, status and
	 * GPS members are read and written throughout, so it must be assigned before initView
	 * registers this activity as a listener.
	 */
	public AlretraDrone drone;
	public AlretraDroneApplication app;
	private ProgressDialog pd = null;
	private EditWaypointListFragment editWaypointListFragment;
	
	/**
	 * selectTag is 1 while the map fills the screen and 2 while the video does, and switchPlay
	 * flips it. screenWidth and screenHeight come from getWindowsWH and size every inset; level
	 * holds the last Wi-Fi RSSI in dBm read by wifiInfo.
	 */
	private int selectTag,screenWidth,screenHeight,level;
	
	private ActionMode contextualActionBar;
	
	/**
	 * Mission length limit in meters, reloaded from the WappointMaxHeight preference (default
	 * 1000) on each ALRETRA_MISSION_UPDATE; until the first such event it is 0, and the
	 * clear-mission dialog and destoryAll use whatever value was loaded last.
	 */
	private double MaxMissionLength = 0;
	private String mBSSID;
	
	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	private  IntentFilter wifiIntentFilter;
	
	private boolean mapIsMove = false;
	
	private SharedPreferences prefs;
	
	private GestureMapFragment gestureMapFragment;
	private EditorMapFragment planningMapFragment;
	
	private H501AFragment editorToolsFragment;
	private View view;
	private FrameLayout editorToolsFragmentLay;
	private int selectWinTag = 1,cameraWidth,cameraHight;
	private int mapWidth,mapHight;
	private ViewGroup.LayoutParams para;
	private TextView gpsAddressTest;

	/**
	 * Static, so these flags outlive a single activity instance; together they let
	 * gpsOrLatLngSwithMap and swithingMap run the map-region check once per process instead of on
	 * every GPS update.
	 */
	public static boolean isFirstCheckChina,isFirstGpsSwith;
	private FragmentManager fragmentManager;
	private View mContainerItemDetail;
	private MissionDetailFragment itemDetailFragment;
	private Mission mission;
	
	private String provider;
	private  LocationManager locationManager;
	
	private TextureView cameraTextureOne;
	
	private NetworkInfo wifiNetworkInfo;
	
	private Surface surface;
	private SurfaceTexture surfaceTexture;
	//MENU_DELETE 删除航线menu、MENU_REVERSE 反转航线menu
	private final int MENU_DELETE = 1, MENU_REVERSE=2;

	private FrameLayout alretraPlayCamera;
	private ImageView  drawer_tab;
	private LinearLayout mSlidingDrawer;
	
	private FrameLayout  alretraFirstShowBg;
	
	/**
	 * Start-up pane choice read from SHOW_WINDOW_TAG: 1 opens with the map large and the drawer
	 * shown, any other value opens with the video large.
	 */
	private int windowsTag;
	
	/**
	 * isOpenLeft mirrors whether the waypoint history drawer is showing; isOpenDrawer toggles it
	 * and every close path sets it back to false.
	 */
	private boolean isStartUDP = false,isOpenLeft = false;
	private FrameLayout  mMapFrameLayout ;
	private FrameLayout sliding_drawer_content;
	private TextView videoBitrate;
	/**
	 * Latest video bitrate computed by the one-second tick (message 8); -1 until the first tick,
	 * and any value above 0 is treated as a live stream.
	 */
	private int mGetBitrate=-1;
	
	private RCFragment rcFragment;
	private RCFragmentTwo rcFragmentTwo;
	/**
	 * Pixel offset of the small inset pane from the left edge; topMargin, set in getScreenHW, is
	 * its vertical counterpart.
	 */
	private int leftMargin = 40;
	private CToast mCToast;
	
	private StringBuffer sb = new StringBuffer();
	/**
	 * isPlayState gates playCamera; it starts true and the SHAREBEGIN tool sets it true again.
	 */
	private boolean isPlayState=true,mGetBitrateTag = false;
	private FrameLayout mHbsSwitchs;
	
	private Drawable switch_blackk_bg;
	//定位时间间隔
	private int  minTime = 500;
	//间隔距离为1m
	private int minDistance = 1;
	private int ALRETRA_WIFI_STATU_10=0,ALRETRA_WIFI_STATU_30 = 0;
	private String addressIp = "";
	/**
	 * Counts entries into initView and is forced to 2 on a user pane swap; selectMap and
	 * selectPlayCamera animate only when it exceeds 1, so the first layout made from onCreate is
	 * applied without animation.
	 */
	private int	isFirstEnter = 0;
	
	private Alretra501AActivity.MyHandler mMyHandler;
	private int topMargin;
	private WiFiThread ucenterThread;
	private boolean playFailure ;
	/**
	 * Set to 1 in onCreate and incremented in each onResume, so the first resume makes it 2;
	 * isPlayVideo treats a value above 2 as a later resume.
	 */
	private int firatTag = 0;
	private long tsStart;
	private String connectionUUID;
	private BluetoothLeService bluetoothService;
	/**
	 * Set by the CLEAN_RADIUS tool to suppress the mission-too-long dialog; it is cleared whenever
	 * setSubmitStatu runs, including at the end of each mission update, so the suppression lasts
	 * for at most one update.
	 */
	private boolean cleanRaduusTag = false;
	/**
	 * Tick counter for mSyncBleRunnable, also read by message 121; reset to 0 when it reaches 30.
	 */
	private int syncBleTime = 0;
	private Alretra501AActivity alretra501AActivity = null;
	private boolean isAlive = false;
	/**
	 * True once the Bluetooth sync poll has been started for the current drone connection; set
	 * under ALRETRA_HEARTBEAT and cleared by ALRETRA_AIR_DISCONNECTION.
	 */
	private boolean isFirstSyncBle;
	/**
	 * Counts consecutive one-second ticks that saw no bitrate; at 10 the pane backgrounds are
	 * reset and the count starts over.
	 */
	private int videoPlayerBitrate = 0;
	//蓝牙指令
	private byte aSoundByte =  -0X0f;
	private byte tSoundByte = -0X0e;
	
	/**
	 * Number of characteristic activations tried by message 120 since the last services-discovered
	 * event.
	 */
	private int repetitiveActivationTag = 0;
	
	private boolean isFirstLoction = false;
	private boolean isOpenFPV = false;
	private List< NoflyArea > listLatLon;
	
	boolean tempTAG = false;
	
	public Alretra501AActivity() {
		super();
	}

	/**
	 * Order matters: immersive flags are applied before the layout is inflated, drone must be
	 * assigned before initView registers the listener, and the Bluetooth binding starts only after
	 * initView has registered the GATT receiver.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		hideNavigationBar();
		
		super.onCreate(savedInstanceState);

		app = (AlretraDroneApplication) getApplication();
		drone = app.drone;
		
		Utils.addFlagsOrClearFlags(this,true);
		
		setContentView(R.layout.alretra_activity_editor);
		
		firatTag = 1;
		// selectTag = 1 为地图 ，2 为摄像头
		
		alretra501AActivity = this;
		isAlive = true;
		initView();
		// Tag 1 binds the Bluetooth service only when a device address was saved earlier; with
		// none saved, binding waits for an ALRETRA_BLUE_SCAN_RESULT event.
		bleautoConnect(1);
		// Registers page 2 with the shared button-status object; onDestroy removes the same value.
		app.drone.commonButtonStatus.addPageValue(2);
	}
	
	
	
	/**
	 * Wires the views, reads the start-up preferences and adds the fragments; the MyHandler
	 * instance is created before anything can post to it and is reused if initView runs again.
	 */
	public void initView(){
		drone.events.addDroneListener(this);
		if(mMyHandler == null){
			mMyHandler = new Alretra501AActivity.MyHandler(this);
		}
		
		// The first call makes this 1, so the pane layout applied from setupMapEditorToolsFragment
		// below is not animated.
		isFirstEnter ++;
		topMargin = (int) getResources().getDimension(R.dimen.alretra_603_small_padding_top);
		// Replaces the dimension-based topMargin just read with one sixth of the shorter screen
		// side.
		getScreenHW();
		windowsTag =  PreferenceUtils.getPrefInt(this,"SHOW_WINDOW_TAG", 0) ;
		//是否取消任务
		PreferenceUtils.setPrefBoolean(this, "ALRETRA_MAVLINK_CANCEL_TIMER", false);
		
		switch_blackk_bg =  getResources().getDrawable(
				R.drawable.alretra_603_switch_blackk_bg);
		
		wifiIntentFilter = new IntentFilter();
		wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		
		
		fragmentManager = getFragmentManager();
		planningMapFragment = (EditorMapFragment) fragmentManager.findFragmentById(R.id.mapFragment);
		mHbsSwitchs = (FrameLayout) findViewById(R.id.alretra603_map_id);
		mContainerItemDetail = findViewById(R.id.containerItemDetail);
		mission = app.getMission();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		cameraTextureOne = (TextureView) findViewById(R.id.cameraTextureOne);
		
		drawer_tab = (ImageView) findViewById(R.id.drawer_tab);
		mSlidingDrawer  = (LinearLayout) findViewById(R.id.sliding_layout_drawer);
		
		sliding_drawer_content = (FrameLayout) findViewById(R.id.sliding_drawer_content);
		
		alretraFirstShowBg = (FrameLayout) findViewById(R.id.insert_frame);
		
		mHbsSwitchs.setOnClickListener(switchLay);
		drawer_tab.setOnClickListener(switchLay);
		
		mMapFrameLayout = (FrameLayout) findViewById(R.id.gestureMapFragment);
		alretraPlayCamera = (FrameLayout) findViewById(R.id.frameh603);
		
		editorToolsFragmentLay = (FrameLayout) findViewById(R.id.editorToolsFragment);
		
		videoBitrate = (TextView) findViewById(R.id.videoBitrate);
		videoBitrate.setVisibility(View.GONE);
		
		// Must run before setupMapEditorToolsFragment, whose selectMap or selectPlayCamera size
		// the inset from screenWidth and screenHeight.
		getWindowsWH();
		setupMapEditorToolsFragment();
		
		initRockerValue();
		
		// Starts with the Bluetooth remote marked disconnected; ALRETRA_BLE_DATA_AVAILABLE sets it
		// true once data flows.
		drone.commonButtonStatus.setHT009IsConnection(false);
		drone.relayHeartBeat.setModelName("");
		
		// Registered here and unregistered in removeBleConnection during onDestroy; the two calls
		// must stay paired, since unregistering a receiver that was never registered throws.
		registerReceiver(app.getBleBroadcastReceiver().mGattUpdateReceiver, app.getBleBroadcastReceiver().makeGattUpdateIntentFilter());
		// ALRETRA_FIRST_501_START of 0 means the tutorial has not been run: the overlay and
		// StudyFragment are shown and the GPS check waits for onStudyOver. Otherwise the GPS check
		// runs now and any tutorial fragment is removed.
		if(PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_501_START",0) == 0){
			alretraFirstShowBg.setVisibility(View.VISIBLE);
			PreferenceUtils.setPrefBoolean(app, "CURRENT_MAP_TYPE",false);
			addStudyFragment();
		}else{
			checkGPSStatus();
			alretraFirstShowBg.setVisibility(View.GONE);
			removerStudyFragment();
		}
		
		// Places the pane-swap button over the inset rectangle.
		setCameraDefult();
	}

	/**
	 * Shows msg through the shared toast helper using the application context; dur is passed
	 * through unchanged.
	 */
	public void commNotify(String msg, int dur) {
		AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), msg, dur);
	}
	/**
	 * Makes the map fill the screen and shrinks the video into a top-left inset one fifth of each
	 * screen dimension, offset by leftMargin and topMargin; with screenWidth 1920 and screenHeight
	 * 1080 the inset is 384 by 216 pixels. The video frame is brought to front so the inset draws
	 * above the map.
	 */
	public void selectMap(){
		getWindowsWH();
		FrameLayout.LayoutParams paramss = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mMapFrameLayout.setLayoutParams(paramss);
		// The view keeps this params object, so setting gravity after setLayoutParams still
		// applies at the next layout pass.
		paramss.gravity = Gravity.TOP;
		alretraPlayCamera.bringToFront();
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth/5, screenHeight/5);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		alretraPlayCamera.setLayoutParams(params);
		params.gravity = Gravity.TOP;
		// 1 地图大
		//2 摄像头大
		if(mGetBitrate>0){
			mHbsSwitchs.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
		}
		
		if(isFirstEnter > 1){
			SwitchLayout.ScaleBigLeftTop(mMapFrameLayout, false, null, Constants.ANIM_TIME);
		}
		// Tells the tool fragment which pane is large: 1 for the map here, 2 for the video in
		// selectPlayCamera.
		editorToolsFragment.setTaggleMode(1);
		
		mSlidingDrawer.setVisibility(View.VISIBLE);
		
		// Constants.select_mode is a static shared with other code: 3 here, 2 in selectPlayCamera.
		Constants.select_mode = 3;
		
		// With the drone connected, recenters the map on the live position at zoom 18, or, when
		// that position is still 0.0, on the last position saved by updateView under GET_LAT and
		// GET_LNG.
		if(drone.airConnectionStatus.isAirConnection()){
			if(gestureMapFragment != null){
				if(app.getLocalLatLon().getLocationGPStoMapLat() != 0.0 && app.getLocalLatLon().getLocationGPStoMapLon() != 0.0){
					gestureMapFragment.findAirLocation(app.getLocalLatLon().getLocationGPStoMapLat(),
							app.getLocalLatLon().getLocationGPStoMapLon(),18);
				}else{
					String mLat = PreferenceUtils.getPrefString(this, "GET_LAT", "");
					String mLon = PreferenceUtils.getPrefString(this, "GET_LNG", "");
					if((!mLat.equals("") || mLat != "") && (!mLon.equals("") || mLon != "")){
						gestureMapFragment.addGPStoMapLocation(Double.valueOf(mLat), Double.valueOf(mLon));
					}
				}
			}
		}
	}
	
	/**
	 * topMargin becomes one sixth of the shorter real screen side whatever the orientation; a 2340
	 * by 1080 screen gives 180.
	 */
	private void getScreenHW(){
		int w = HViewUtils.getRealWidth(this);
		int h = HViewUtils.getRealHeight(this);
		topMargin = w > h ? h/6 : w/6;
		LogX.e("topMargin"+topMargin);
	}
	
	/**
	 * 选择播放摄像头(大小地图相同尺寸，不缩放父窗体....)
	 */
	public  void selectPlayCamera(){
		// Mirror image of selectMap: the video frame takes the full width at screenHeight and the
		// map becomes the inset, brought to front so it draws above the video.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, screenHeight);
		alretraPlayCamera.setLayoutParams(params);
		mMapFrameLayout.bringToFront();
		
		FrameLayout.LayoutParams paraTwo = new FrameLayout.LayoutParams(screenWidth/5, screenHeight/5);
		Constants.select_mode = 2;
		
		paraTwo.leftMargin = leftMargin;
		paraTwo.topMargin = topMargin;
		
		mMapFrameLayout.setLayoutParams(paraTwo);
		paraTwo.gravity = Gravity.TOP;
		
		alretraPlayCamera.setBackgroundColor(Color.TRANSPARENT);
		cameraTextureOne.setVisibility(View.VISIBLE);
		// Animates only on later swaps, as in selectMap.
		if(isFirstEnter > 1){
			if(mGetBitrate>0){
				cameraTextureOne.setVisibility(View.VISIBLE);
			}
			
			SwitchLayout.ScaleBigLeftTop(alretraPlayCamera, false, null, Constants.ANIM_TIME);
			
		}
		editorToolsFragment.setTaggleMode(2);
		mSlidingDrawer.setVisibility(View.GONE);
		
		if(mGetBitrate>0){
			mHbsSwitchs.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
		}else{
			mHbsSwitchs.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
		}
		// Same recentering as selectMap, at zoom 13 because the map is now the small inset.
		if(drone.airConnectionStatus.isAirConnection()){
			if(gestureMapFragment != null){
				if(app.getLocalLatLon().getLocationGPStoMapLat() != 0.0 && app.getLocalLatLon().getLocationGPStoMapLon() != 0.0){
					gestureMapFragment.findAirLocation(app.getLocalLatLon().getLocationGPStoMapLat(),
							app.getLocalLatLon().getLocationGPStoMapLon(),13);
				}else{
					String mLat = PreferenceUtils.getPrefString(this, "GET_LAT", "");
					String mLon = PreferenceUtils.getPrefString(this, "GET_LNG", "");
					if((!mLat.equals("") || mLat != "") && (!mLon.equals("") || mLon != "")){
						gestureMapFragment.addGPStoMapLocation(Double.valueOf(mLat), Double.valueOf(mLon));
					}
				}
				
			}
		}
	}
	/**
	 * 默认fpv 值
	 */
	public void setCameraDefult() {
		// Gives the pane-swap button mHbsSwitchs the same size and offsets as the inset pane, so a
		// tap on the inset reaches switchLay.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth/5, screenHeight/5);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		mHbsSwitchs.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
		mHbsSwitchs.setLayoutParams(params);
		params.gravity = Gravity.TOP;
	}
	/**
	 * 重置摇杆值
	 */
	private void initRockerValue(){
		// Zeroes all four stick axes so no stale stick value is sent, then turns on two player
		// options before any playback starts.
		drone.joystick.setAileron(0);
		drone.joystick.setElevator(0);
		drone.joystick.setThrottle(0);
		drone.joystick.setRudder(0);
		
		app.getVideoplayer().enableMulti(true);
		app.getVideoplayer().enableNoFrameSkip(true);
		
	}
	
	/**
	 * Both branches swap the panes: a selectTag of 1 becomes 2 and 2 becomes 1. They differ only
	 * for another value such as the initial 0, which goes to the map when windowsTag is 1 and to
	 * the video otherwise.
	 */
	public void switchPlay(){
		 
		if(windowsTag ==  1){
			if(selectTag == 1){
				selectPlayCamera();
				selectTag = 2;
			}else{
				selectMap();
				selectTag = 1;
			}
		}else{
			if(selectTag == 2){
				selectMap();
				selectTag = 1;
			}else{
				selectPlayCamera();
				selectTag = 2;
			}
		}
	}
	
	
	/**
	 * screenWidth is read from the SCREEN_HEIGHT key and screenHeight from SCREEN_WIDTH; both are
	 * 0 while those preferences are unset, which makes every inset 0 by 0.
	 */
	public void getWindowsWH(){
		screenWidth = PreferenceUtils.getPrefInt(app, Constants.SCREEN_HEIGHT, 0);
		screenHeight = PreferenceUtils.getPrefInt(app, Constants.SCREEN_WIDTH, 0);
	}
	
	/**
	 * Adds the two editor fragments that dictate how the user should interact with the map.
	 */
	private void setupMapEditorToolsFragment() {
		// The texture listener must be attached before the TextureView's surface becomes available
		// after layout, or onSurfaceTextureAvailable would never start playback. Each fragment is
		// added once, and the starting pane follows windowsTag and is recorded under FIRSTCHECK
		// (plus ISCAMERAFRAGMENT for the video case).
		cameraTextureOne.setSurfaceTextureListener(mTextureListenerOne);

		if(editorToolsFragment == null){
			 editorToolsFragment = new H501AFragment();
			fragmentManager.beginTransaction().add(R.id.editorToolsFragment, editorToolsFragment).commit();
		}
		if (gestureMapFragment == null) {
			gestureMapFragment = new GestureMapFragment();
			gestureMapFragment.setOnPathFinishedListener(this);
			fragmentManager.beginTransaction().add(R.id.gestureMapFragment, gestureMapFragment).commit();
		}
		
		if(windowsTag == 1){
			PreferenceUtils.setPrefInt(this,"FIRSTCHECK", 1);
			selectMap();
			selectTag = 1;
			
			mSlidingDrawer.setVisibility(View.VISIBLE);
			editorToolsFragment.setWindowTag(1);
		}else{
			PreferenceUtils.setPrefInt(this,"FIRSTCHECK", 2);
			PreferenceUtils.setPrefInt(this,"ISCAMERAFRAGMENT", 2);
			selectPlayCamera();
			selectTag = 2;
			mSlidingDrawer.setVisibility(View.GONE);
			
			editorToolsFragment.setWindowTag(2);
		}
		
		// The drawer content stays hidden until the drawer tab opens it.
		sliding_drawer_content.setVisibility(View.GONE);
	}
	
	
	/**
	 * 是否点击waypoint history
	 */
	public void isOpenDrawer(){
			// Opening always discards any existing list fragment and adds a new one, so the
			// history is rebuilt each time; closing removes it, hides the content and restores the
			// closed tab icon.
			if(!isOpenLeft){
				if(editWaypointListFragment != null){
					fragmentManager.beginTransaction().remove(editWaypointListFragment).commit();
					editWaypointListFragment = null;
				}
				if(editWaypointListFragment == null){
					editWaypointListFragment = new EditWaypointListFragment();
					fragmentManager.beginTransaction().add(R.id.sliding_drawer_content, editWaypointListFragment).commit();
				}
				sliding_drawer_content.setVisibility(View.VISIBLE);
				drawer_tab.setImageDrawable(getResources().getDrawable(R.drawable.drawer_tab_close));
				isOpenLeft = true;
			}else{
				if(editWaypointListFragment != null){
					fragmentManager.beginTransaction().remove(editWaypointListFragment).commit();
					editWaypointListFragment =  null;
				}
				sliding_drawer_content.setVisibility(View.GONE);
				drawer_tab.setImageDrawable(getResources().getDrawable(R.drawable.drawer_tab));
				isOpenLeft = false;
			}
	}
	/**
	 * 触摸关闭历史波点列表
	 */
	private void onTouchCloseHistory(){
		// Closes the history drawer on any touch that reaches the activity, without checking
		// whether it was open.
		if(editWaypointListFragment != null){
			fragmentManager.beginTransaction().remove(editWaypointListFragment).commit();
			editWaypointListFragment =  null;
		}
		sliding_drawer_content.setVisibility(View.GONE);
		drawer_tab.setImageDrawable(getResources().getDrawable(R.drawable.drawer_tab));
		isOpenLeft = false;
	}
	
	/**
	 * 地图和摄像头切换，打开历史航点列表
	 */
	private View.OnClickListener switchLay = new View.OnClickListener() {
		// Pane-swap taps are debounced by Utils.isFastClick and set isFirstEnter to 2 so the swap
		// animates; the drawer tab is ignored while the drone is in waypoint mode.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretra603_map_id:
				// 是否属于快速点击检测
				if(Utils.isFastClick()) return;
				isFirstEnter = 2;
				switchPlay();
				break;
			case R.id.drawer_tab:
				//当在航点任务的时候，禁止点击历史任务列表
				if(!drone.airMode.isWaypointMode()){
					isOpenDrawer();
				}
				break;
			}
		}
	};
	
	/**
	 * 初始化摄像头	 
	 */
	public TextureView.SurfaceTextureListener mTextureListenerOne = new TextureView.SurfaceTextureListener() {
		
		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
		
		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
				int height) {
		}
		
		// Returning true lets the TextureView release the SurfaceTexture itself after this
		// callback.
		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			return true;
		}
		
		// Starts playback only while this activity is in the foreground; otherwise onResume
		// reaches playback through isPlayVideo.
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
				int height) {
			LogX.e("onSurfaceTextureAvailable surface:" + surface);
			if(Utils.isForeground(Alretra501AActivity.this, Alretra501AActivity.class.getName())){
				playCamera();
			}
		}
	};
	
	private Handler handler = new Handler();
	/**
	 * One-shot: removes itself before applying the orientation preference; onResume posts it 500
	 * ms after each resume.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(runnable);
			//设置屏幕旋转角度
			setScreenWH();
		}
	};
	
	private Handler mSyncBleHandler = new Handler();
	/**
	 * Runs every 30 ms after a 400 ms start delay and, on the thirtieth run, marks Bluetooth
	 * messages as received and resets the counter; the last run lands about 400 + 29 × 30 = 1270
	 * ms after the trigger.
	 */
	private Runnable mSyncBleRunnable = new Runnable() {
		@Override
		public void run() {
			syncBleTime++;
			if(syncBleTime >= 30){
				syncBleTime = 0;
				app.getBluetoothNotify().setReceiveMsg(true);
				mSyncBleHandler.removeCallbacks(mSyncBleRunnable);
			}else{
				mSyncBleHandler.postDelayed(mSyncBleRunnable, 30);
			}
		}
	};
	
	//记录点击次数
	private int connBleTime = 0;
	
	/**
	 * Rechecks the Bluetooth link every 7 s while it is up; once the link is down it calls
	 * autoConnBle and does not reschedule itself.
	 */
	private Runnable checkBleConnRunnable = new Runnable() {
		@Override
		public void run() {
			if(!app.getBluetoothNotify().isBleConnState()){
				LogX.ble("----------------------->连接超时断开重新连接："+app.getBluetoothNotify().isBleConnState());
				autoConnBle();
			}else{
				mMyHandler.postDelayed(checkBleConnRunnable, 7000);
			}
		}
	};
	
	// 每秒刷新一次wifi信号和码率
	private Handler wifiHandler = new Handler();
	/**
	 * Reposts itself every second and sends message 8 to MyHandler for the Wi-Fi and bitrate
	 * refresh; after stopThread nulls the handler it keeps reposting without sending until
	 * onDestroy removes it.
	 */
	private Runnable wifiRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 8;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message);
			}
			wifiHandler.postDelayed(wifiRunnable, 1000);
		}
	};
	
	private Handler mBleConnHandler = new Handler();
	/**
	 * Sends message 120 every 200 ms and stops reposting when mMyHandler is null; message 120
	 * itself removes it once the link is confirmed or after one retry.
	 */
	private Runnable mBleConnRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 120;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message);
				mBleConnHandler.postDelayed(this, 200);
			}
		}
	};
	
	private Handler mStartVideoHandler = new Handler();
	/**
	 * Starts the TCP video stream when the player reports state 0 or the activity is in front,
	 * then drops any other pending copy of itself.
	 */
	private Runnable mStartVideoRunnable = new Runnable() {
		@Override
		public void run() {
			boolean isForeground = Utils.isForeground(app, Alretra501AActivity.class.getName());
			if(app.getVideoplayer().getPlayState() == 0 || isForeground){
				app.getVideoplayer().start("tcp://" + AddressSetting.host("192.168.31.111") + ":8855/");
			}
			mStartVideoHandler.removeCallbacks(mStartVideoRunnable);
		}
	};

	/**
	 * 播放摄像头
	 */
	public void playCamera() {
		// Binds the TextureView's surface to the shared player and, when the player is not in
		// state 1, queues a stream start one second later, removing any pending start first so
		// only one is queued. When the ALRETRA_501_IS_PLAY preference is true the player is
		// stopped instead. Nothing happens until the surface exists and isPlayState is true.
		boolean isPlayMov = PreferenceUtils.getPrefBoolean(this, Constants.ALRETRA_501_IS_PLAY,false);
		
		if(cameraTextureOne.getSurfaceTexture() != null && isPlayState){
			if(!isPlayMov){
				surfaceTexture = cameraTextureOne.getSurfaceTexture();
				surface = new Surface(surfaceTexture);
				app.getVideoplayer().setSurface(surface);
				surface.release();
				app.getVideoplayer().surfaceChanged();
				if(app.getVideoplayer().getPlayState() != 1){
					LogX.e("*************等待一秒*****************");
					mStartVideoHandler.removeCallbacks(mStartVideoRunnable);
					mStartVideoHandler.postDelayed(mStartVideoRunnable, 1000);
				}
				
			}else{
				LogX.e("---------stopVideoplayer-------------");
				app.stopVideoplayer();
			}
		}
	}
	
	/**
	 * A null title or message falls back to default English text; the user can cancel the dialog.
	 */
	private  void progressD(String title,String msg){
		pd = ProgressDialog.show(this, title ==null?"Processing" : title, msg==null ? "Please take a wait ! " : msg);
		pd.setCancelable(true);
	}
	
	/**
	 * Stops a playing stream (state 1) and clears Utils.isActive only when Utils.isForeground
	 * reports false; the window flags from Utils.addFlagsOrClearFlags are cleared in every case.
	 */
	@Override
	protected void onStop() {
		LogX.e("====>501AActivity onStop");
		super.onStop();
		if(!Utils.isForeground(this)){
			Utils.isActive=false;
			if(app.getVideoplayer().getPlayState() == 1){
				app.getVideoplayer().stop();
			}
		}
		Utils.addFlagsOrClearFlags(this, false);
	}



	/**
	 * Restores the on-screen sticks when ALRETRA_ACTIVITY_EXIT_TAG is 1, decides playback,
	 * re-registers the drone listener and restarts the periodic work; removeCallbacks before each
	 * post keeps repeated resumes from stacking Wi-Fi ticks or orientation updates.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Utils.addFlagsOrClearFlags(this, true);
		drone.commonButtonStatus.setCloseSettingDialog(false);
		getWindowsWH();
		super.onResume();
		if (!Utils.isActive) {
			Utils.isActive = true;
		}
		
		if(Constants.ALRETRA_ACTIVITY_EXIT_TAG==1){
			setRocker();
		}
		
		firatTag++;
		if(app.getVideoplayer().getPlayState() == 1){
			// An UNLOCK_TAG of 1 skips one isPlayVideo call while the stream is already playing
			// and is consumed here; in every other case isPlayVideo decides.
			if(Constants.UNLOCK_TAG == 1){
				Constants.UNLOCK_TAG = 0;
			}else{
				isPlayVideo();
			}
		}else{
			isPlayVideo();
		}
		// 添加监听
		addListener();
		
		if(ucenterThread == null){
			ucenterThread = new WiFiThread();
		}
		wifiHandler.removeCallbacks(wifiRunnable);
		wifiHandler.postDelayed(wifiRunnable, 10);
		
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 500);
	}
	
	/**
	 * Both choices keep landscape; SETTING_ROTATING_SCREEN only lets the sensor flip between the
	 * two landscape directions.
	 */
	private void setScreenWH(){
		if(!PreferenceUtils.getPrefBoolean(this, "SETTING_ROTATING_SCREEN",false)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}
	
	/**
	 * 添加监听
	 */
	public void addListener(){
		// Removing before adding keeps a single registration even though initView already added
		// this listener.
		drone.events.removeDroneListener(this);
		drone.events.addDroneListener(this);
	}

	/**
	 * Decides on resume and on FPV events whether to stop, restart or rebind the video player.
	 * ALRETRA_ACTIVITY_EXIT_TAG is always 0 when this returns.
	 */
	public void isPlayVideo(){
		boolean isPlayMov = PreferenceUtils.getPrefBoolean(this, Constants.ALRETRA_501_IS_PLAY,false);
		LogX.e("------->isPlayMov:"+isPlayMov);
		// A true ALRETRA_501_IS_PLAY preference always wins: the player is stopped and nothing
		// else runs.
		if(isPlayMov){
			Constants.ALRETRA_ACTIVITY_EXIT_TAG = 0;
			app.getVideoplayer().stop();
			return;
		}
		// Returning with the exit tag set, the FPV surface is rebound and the stream restarted
		// when the texture has a surface and the player is in state 2 or 0.
		if(Constants.ALRETRA_ACTIVITY_EXIT_TAG == 1 && !isPlayMov){
			Constants.ALRETRA_ACTIVITY_EXIT_TAG = 0;
			if(cameraTextureOne.getSurfaceTexture() != null){
				if(app.getVideoplayer().getPlayState() == 2){
					playFPV();
				}else if(app.getVideoplayer().getPlayState() != 1 && app.getVideoplayer().getPlayState() == 0){
					playFPV();
				}
			}
		}else if(app.getVideoplayer().getPlayState() != 1){
			if(surfaceTexture !=null  && surface !=null){
				app.getVideoplayer().start("tcp://" + AddressSetting.host("192.168.31.111") + ":8855/");
			}else if(firatTag > 2 || !isPlayMov){
				surfaceTexture = null;
				surface =  null;
				playFPV();
			}
		}
		
		Constants.ALRETRA_ACTIVITY_EXIT_TAG = 0;
	}
	/**
	 * Binds the current SurfaceTexture and starts the TCP stream; if the texture has no surface
	 * yet it only makes the view visible, and playback then starts from onSurfaceTextureAvailable
	 * through playCamera.
	 */
	private void playFPV(){
		if(null != cameraTextureOne){
			SurfaceTexture surface = cameraTextureOne.getSurfaceTexture();
			if (null != surface) {
				Surface mSurface =  new Surface(surface);
				app.getVideoplayer().setSurface(mSurface);
				mSurface.release();
				app.getVideoplayer().surfaceChanged();
				app.getVideoplayer().start("tcp://" + AddressSetting.host("192.168.31.111") + ":8855/");
			}else{
				cameraTextureOne.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 设置摇杆
	 */
	public void setRocker(){
		// Without the physical joystick, shows the on-screen RC fragment chosen by
		// SETTING_REMOTE_OPEN_CLOSE (false gives RCFragment, true gives RCFragmentTwo); with it,
		// removes both.
		if(!drone.joystick.isOpenJoystick()){//b分离式，非分离式
			if(!PreferenceUtils.getPrefBoolean(this, "SETTING_REMOTE_OPEN_CLOSE", false)){
				addRCFragment();
			}else{
				addRCFrahmentTwo();
			}
		}else{
			if(rcFragmentTwo != null){
				fragmentManager.beginTransaction().remove(rcFragmentTwo).commit();
				rcFragmentTwo = null;
			}
			if(rcFragment != null){
				fragmentManager.beginTransaction().remove(rcFragment).commit();
				rcFragment = null;
			}
		}
	}
	
	/**
	 * 添加实体摇杆（分离式）
	 */
	public void addRCFragment(){
		
		// Always replaces any existing RCFragment with a new one and removes RCFragmentTwo, so at
		// most one of the two is shown.
		if(rcFragment != null){
			fragmentManager.beginTransaction().remove(rcFragment).commit();
			rcFragment = null;
		}
		if(rcFragment == null){
			rcFragment =  new RCFragment();
			fragmentManager.beginTransaction().add(R.id.containerRC, rcFragment).commit();
		}
		if(rcFragmentTwo !=null){
			fragmentManager.beginTransaction().remove(rcFragmentTwo).commit();
			rcFragmentTwo = null;
		}
	}
	
	/**
	 * 确保rockerOne 不出现
	 */
	public void removerRCFragment(){
		if(rcFragment != null){
			fragmentManager.beginTransaction().remove(rcFragment).commit();
			rcFragment = null;
		}
		if(rcFragmentTwo !=null){
			fragmentManager.beginTransaction().remove(rcFragmentTwo).commit();
			rcFragmentTwo = null;
		}
	}
	/**
	 * 添加屏幕摇杆（非分离式）
	 */
	public void addRCFrahmentTwo(){
		// Counterpart of addRCFragment for RCFragmentTwo in the alretraRockerFrame container.
		if(rcFragmentTwo != null){
			fragmentManager.beginTransaction().remove(rcFragmentTwo).commit();
			rcFragmentTwo =  null;
		}
		if(rcFragmentTwo == null){
			rcFragmentTwo =  new RCFragmentTwo();
			fragmentManager.beginTransaction().add(R.id.alretraRockerFrame, rcFragmentTwo).commit();
		}
		if(rcFragment !=null){
			fragmentManager.beginTransaction().remove(rcFragment).commit();
			rcFragment = null;
		}
	}
	/**
	 * 点击移除rockerOne
	 */
	public void touchRockerOne(){
		// Toggles RCFragment; on removal all four axes are zeroed so the last stick position is
		// not held.
		if(rcFragment == null){
			rcFragment =  new RCFragment();
			fragmentManager.beginTransaction().add(R.id.containerRC, rcFragment).commit();
		}else{
			fragmentManager.beginTransaction().remove(rcFragment).commit();
			rcFragment = null;
			drone.joystick.setRudder(0);
			drone.joystick.setAileron(0);
			drone.joystick.setThrottle(0);
			drone.joystick.setElevator(0);
		}
	}
	/**
	 * 点击移除RockerTwo
	 */
	public void touchRockerTwo(){
		// Same toggle for RCFragmentTwo; here the axes are zeroed before the fragment is removed.
		if(rcFragmentTwo == null){
			rcFragmentTwo =  new RCFragmentTwo();
			fragmentManager.beginTransaction().add(R.id.alretraRockerFrame, rcFragmentTwo).commit();
		}else{
			drone.joystick.setRudder(0);
			drone.joystick.setAileron(0);
			drone.joystick.setThrottle(0);
			drone.joystick.setElevator(0);
			fragmentManager.beginTransaction().remove(rcFragmentTwo).commit();
			rcFragmentTwo = null;
		}
	}
	/**
	 * 处理接收数据
	 * @param droneEventsType
	 * @param drone
	 * @param extra
	 */
	@Override
	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType droneEventsType, AlretraDrone drone,Object extra) {

		switch (droneEventsType) {
			case ALRETRA_MISSION_UPDATE:
				LogX.e("------------->更新任务");
				// Closes the detail panel when this update removed its item from the mission.
				if (itemDetailFragment != null
						&& !app.getMission().hasItem(
						itemDetailFragment.getItem())) {
					removeItemDetail();
				}
				
				// In waypoint-history mode the map is centered on the first path point; the loop
				// acts only at index 0, so an empty path leaves the map where it is.
				if(drone.commonButtonStatus.isWaypointHistory()){
					List<LatLng> points = app.getMission().getPathPoints();
					for(int i=0; i < points.size();i++){
						if ( i == 0 ){
							LatLng mLatLng = points.get(0);
							if(gestureMapFragment != null){
								LogX.e("mLatLng.latitude:"+mLatLng.latitude+","+mLatLng.longitude);
								gestureMapFragment.findWaypointLoation(mLatLng.latitude, mLatLng.longitude);
							}
						}
					}
				}
				
				// Reloaded on every update, so a changed preference applies to the next one; with
				// a limit of 1000 m and a 1250 m mission the warning shows both lengths and the
				// delete button calls delIllegalMission(1000).
				MaxMissionLength = Double.valueOf(PreferenceUtils.getPrefInt(this,"WappointMaxHeight",1000));
				
				if (app.getMission().getMissonLength(true).valueInMeters() > MaxMissionLength && !cleanRaduusTag) {

					String message = getString(R.string.mission_too_long_warning);

					message =  String.format(message, new Object[] {
							new Length(MaxMissionLength).toString(),app.getMission().getMissonLength(true) == null? "not defined": app.getMission().getMissonLength(true).toString()});

					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage(message);
					builder.setTitle(R.string.mission_too_long_warning_title);
					builder.setButtonVisibility(false);

					builder.setPositiveButton(R.string.missiontoolongdialog_forcedelete,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									app.getMission().delIllegalMission(MaxMissionLength);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton(
							R.string.missiontoolongdialog_keepitwas,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									 dialog.dismiss();
								}

							});

					CustomDialog dialog = builder.create();
					dialog.show(this);
					builder.setCancelable(false);
				}
				setSubmitStatu();
				break;
			case ALRETRA_BLUE_SCAN_RESULT:
				// A scan result binds the service if none is bound, otherwise reconnects at once
				// (bleautoConnect tag 2).
				bleautoConnect(2);
				break;
			case ALRETRA_BLE_SYSNC_MSG:
				LogX.e("============连接上蓝牙，同步飞机的状态=============");
				// Restarts the sync poll; removing first keeps a single chain of mSyncBleRunnable
				// running.
				mSyncBleHandler.removeCallbacks(mSyncBleRunnable);
				mSyncBleHandler.postDelayed(mSyncBleRunnable, 400);
				break;
			case ALRETRA_CALIBRATIONCOMPASS_OVER:
				LogX.e("是否完成："+ drone.airRelayEquipmentCertification.isAuthentication());
				// Opens EquipmentCertificationDialog when the drone is neither certified nor
				// authenticated.
				if(!drone.airRelayEquipmentCertification.isAirEquipmentCertification()&&!drone.airRelayEquipmentCertification.isAuthentication()){
					startActivity(new Intent(this, EquipmentCertificationDialog.class));
				}
				break;
			case ALRETRA_HEARTBEAT:
				// The sync poll is started only once per connection. ALRETRA_AIR_DISCONNECTION
				// resets the flag.
				if(!isFirstSyncBle){
					if(drone.commonButtonStatus.isHT009IsConnection()){
						LogX.e("============连接上蓝牙，同步飞机的状态=============");
						mSyncBleHandler.postDelayed(mSyncBleRunnable, 400);
						isFirstSyncBle = true;
					}
				}
				break;
			case ALRETRA_GPS_MANAGER:
				// Rounds the notified position with sevenDouble before updateView, which converts
				// it for the map and stores it; the map-region switch then runs at most once per
				// process.
				double latLat = app.getLocalLatLon().getNotifyLat();
				double lonLon = app.getLocalLatLon().getNotifyLon();
				float longiNumger = app.getLocalLatLon().getLocationAccuracy();
				
				double locLat  = app.getUtils().sevenDouble(latLat);
				double locLon  = app.getUtils().sevenDouble(lonLon);
				LogX.e("locLat:"+locLat+"   ,locLon:"+locLon);
				updateView( locLat, locLon, longiNumger);
				//判断加载哪个地图
				gpsOrLatLngSwithMap();
				break;
			case ALRETRA_SEND_BEL_HEAR:
				// Sends the time data on the registered write characteristic through the bound
				// service.
				app.getBluetoothNotify().sendTimeData(app.getRegisterBleUUID().getWriteCharacteristic(),bluetoothService);
				break;
			case ALRETRA_AIR_DISCONNECTION:
				// Lets the next heartbeat start a fresh sync poll and tells listeners to close the
				// GPS test dialog.
				isFirstSyncBle = false;
				drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_TESTGPSDIALOG, CommonNotify.DEFAUL);
				break;
				//第一次安装软件执行新手指导fragment
			case ALRETRA_NOVICE_GUIDE:
				// Shows the tutorial overlay again on request.
				alretraFirstShowBg.setVisibility(View.VISIBLE);
				addStudyFragment();
				break;
			case ALRETRA_SWITCHING_MAP:
				gpsOrLatLngSwithMap();
				break;
			case ALRETRA_SWITCHING_MAP_TEST:
				swithingMap();
				break;
			case ALRETRA_OPEN_FPV:
				cameraTextureOne.setVisibility(View.VISIBLE);
				alretraPlayCamera.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
				isPlayVideo();
				break;
			case ALRETRA_CLOSE_FPV:
				LogX.e("ALRETRA_CLOSE_FPV");
				isPlayVideo();
				break;
			case ALRETRA_BLE_GATT_CONNECTED:
				LogX.e("蓝牙连接");
				// The connection is up; the service's receive timeout starts and can later report
				// through onReceiveTimeout.
				bluetoothService.startBleReceiveOutTime();
				break;
			case ALRETRA_BLE_GATT_SERVICES_DISCOVERED:
				LogX.ble("设置到适配器");
				// Resets the activation counter and starts the 200 ms message-120 loop that
				// confirms the link or retries activation once.
				repetitiveActivationTag = 0;
				mBleConnHandler.removeCallbacks(mBleConnRunnable);
				mBleConnHandler.postDelayed(mBleConnRunnable, 10);
				break;
			// First data means the remote is connected: the flag goes true, the service starts
			// receiving and its connection status is reset.
			case ALRETRA_BLE_DATA_AVAILABLE:
				//变成ble已连接
				drone.commonButtonStatus.setHT009IsConnection(true);
				bluetoothService.setBleStartReceive(true);
				bluetoothService.bleResetConnStatus();
				break;
			case ALRETRA_BLE_SEND_MESSAGE_FAILED:
				 // A failed send is handled like a connection timeout: close, disconnect,
				 // reconnect.
				 bleConnectionTimeOut();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Runs its body once per process: it resets isFirstCheckChina and the stored map-type status
	 * so swithingMap makes its region check, then sets isFirstGpsSwith.
	 */
	private void gpsOrLatLngSwithMap(){
		if(!isFirstGpsSwith){
			isFirstCheckChina = false;
			PreferenceUtils.setPrefInt(app, "CURRENT_MAP_TYPE_STATU", 0);
			swithingMap();
			isFirstGpsSwith = true;
		}
	}
	
	/**
	 * Acts only on the first call after isFirstCheckChina is cleared. When MapCommonUtil.isInArea
	 * is false it stores CURRENT_MAP_TYPE true, clears the saved Bluetooth device address and
	 * UUID, opens AlretraGoogleActivity and finishes this activity; inside the area nothing
	 * changes.
	 */
	private void swithingMap(){
		boolean inArea = MapCommonUtil.isInArea();
		if(!isFirstCheckChina){
			isFirstCheckChina = true; 
			if(!inArea){
				LogX.e("==========Switch to Google maps============");
				PreferenceUtils.setPrefBoolean(app, "CURRENT_MAP_TYPE",true);
				PreferenceUtils.setPrefString(app, "ALRETRA_HT009_DEVICE_ADDRESS", "");
				app.getBluetoothNotify().setBleUUID("");
				startActivity(new Intent(this,AlretraGoogleActivity.class));
				finish();
			}
		}
	}
	
	/**
	 * 设置提交状态
	 */
	private void setSubmitStatu(){
		// Clearing cleanRaduusTag re-enables the mission-too-long check; the tool fragment then
		// refreshes its upload state.
		cleanRaduusTag = false;
		if(editorToolsFragment != null){
			editorToolsFragment.setUplaodStatu();
		}
	}
	
	/**
	 * 自动连接蓝牙
	 */
	private void autoConnBle(){
		// Two paths: a UUID already held by the notify object, from a scan, is compared with the
		// saved address, any connection to a different device is closed, and the new UUID is saved
		// and connected; with no UUID, the saved address is connected if one exists. Both paths
		// then mark Bluetooth data as not yet valid or received so the link starts fresh.
		connBleTime++;
		if(!app.getBluetoothNotify().getBleUUID().equals("")&&app.getBluetoothNotify().getBleUUID() != null){
			connectionUUID = PreferenceUtils.getPrefString(app,"ALRETRA_HT009_DEVICE_ADDRESS", "");
			//如果选择的uuid 和给的uuid不一致则断开重新链接
			if(!connectionUUID.equals(app.getBluetoothNotify().getBleUUID())){
				if(bluetoothService != null){
					bluetoothService.disconnect();
					bluetoothService.close();
				}
			}
			connectionUUID = app.getBluetoothNotify().getBleUUID();
			PreferenceUtils.setPrefString(app, "ALRETRA_HT009_DEVICE_ADDRESS", connectionUUID);
			boolean isConne;
			// Exceptions from connect are logged and swallowed, so a failed attempt still reaches
			// the flag reset below.
			try {
				if(bluetoothService != null){
				isConne = bluetoothService.connect(connectionUUID);
				LogX.ble("选择连接 uuid:"+connectionUUID +"     ,isConnection:"+isConne);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			connectionUUID = PreferenceUtils.getPrefString(app,"ALRETRA_HT009_DEVICE_ADDRESS", "");
			if(!connectionUUID.equals("")){
				boolean isConne = bluetoothService.connect(connectionUUID);
				LogX.ble("自动连接 uuid:"+connectionUUID +"     ,isConnection:"+isConne);
			}
			
		}
		app.getBluetoothNotify().setDataValid(false);
		app.getBluetoothNotify().setReceiveMsg(false);
		//用于判断蓝牙数据的返回
		app.getBluetoothNotify().receiveTimeNotify = false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Saves the planning map's camera position before navigating to the parent activity.
			planningMapFragment.saveCameraPosition();
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	//================EditorInterface====================
	@Override
	public void onMapClick(LatLng point) {
		// Every tap first drops the selection and detail panel, then the current tool decides;
		// focus, waypoint and guide placement are ignored while the motors run.
		mission.clearSelection();
		removeItemDetail();
		notifySelectionChanged();
		switch (getTool()) {
		case LIGHTHOUSE://选择焦点
			if(!drone.airHeartBeat.isMotorStatus()){
				PreferenceUtils.getPrefInt(this, "DefaultHeight",30);
				// The focus point is stored as tapped, without the GPS difference offset shown in
				// the log.
				app.getCameraFocus().initialize(point);
				
				LogX.e("Focus lat:"+(point.latitude+ drone.locationGPS.getDifferenceLat())+"     ,lon:"+ (point.longitude + drone.locationGPS.getDifferenceLon()));
				editorToolsFragment.isSendWaypointStatus(false);
				
				app.getLocalLatLon().setFocusLat(point.latitude);
				app.getLocalLatLon().setFocusLon(point.longitude);
				app.getAirStatusManage().setChangeWaypoint(false);
				setSubmitStatu();
			}
			
			break;
		case MARKER://选择航点
			drone.commonButtonStatus.setWaypointHistory(false);
			if(!drone.airHeartBeat.isMotorStatus()){
				app.getAirStatusManage().setChangeWaypoint(false);
				this.mission.addWaypoint(point);
				editorToolsFragment.isSendWaypointStatus(false);
				setSubmitStatu();
			}
			break;
		case GUIDE:
			if(!drone.airHeartBeat.isMotorStatus()){
				app.getMGuide().initialize(point);
				
				// The guide point adds the GPS difference offset and keeps seven decimals:
				// 22.5431234567 plus 0.0012 gives 22.5443234567, formatted to 22.5443235.
				double latGuide = point.latitude + drone.locationGPS.getDifferenceLat();
				double lonGuide = point.longitude + drone.locationGPS.getDifferenceLon();
				
				DecimalFormat fnum  = new DecimalFormat("######0.0000000");
				LogX.e("兴趣点 latGuide："+latGuide + "   ,lonGuide:"+lonGuide);
				
				double mLatGuid = Double.valueOf(fnum.format(latGuide));
				double mLogGuid = Double.valueOf(fnum.format(lonGuide));
				
				editorToolsFragment.isSendWaypointStatus(false);
				
				app.getLocalLatLon().setGuideLat(mLatGuid);
				app.getLocalLatLon().setGuideLon(mLogGuid);
				
				app.getAirStatusManage().setChangeWaypoint(false);
				
				setSubmitStatu();
			}
			
			break;
		case NONE:
			// With no tool selected, a tap turns off the drawing gesture layer.
			gestureMapFragment.disableGestureDetection();
			break;
		default:
			break;
		}
	}

	/**
	 * Requires editorToolsFragment, which cleanAllFragment sets to null.
	 */
	public H501AFragment.EditorTools getTool() {
		return editorToolsFragment.getTool();
	}

	/**
	 * Each tool change first clears the detail panel and selection, then applies the tool.
	 * Map-editing tools switch gesture detection, BACKHMOE finishes the activity, and the BLE_
	 * tools send one command byte to the remote only while both the drone link and the Bluetooth
	 * remote are connected.
	 */
	@Override
	public void editorToolChanged(H501AFragment.EditorTools tool) {
		removeItemDetail();
		mission.clearSelection();
		notifySelectionChanged();
		
		switch (tool) {
			case CANCEL_DRAW:
				// CANCEL_DRAW turns gesture detection off and clears mapIsMove.
				gestureMapFragment.isGestureDetection(false);
				mapIsMove = false;
				break;
			case DRAW:
				if(mapIsMove){
					gestureMapFragment.isGestureDetection(true);
					mapIsMove = true;
				}else{
					gestureMapFragment.isGestureDetection(false);
					mapIsMove = false;
				}
				setSubmitStatu();
			case POLY:
				gestureMapFragment.enableGestureDetection();
				break;
			case TRASHAll:
				sb.append("");
				app.getAirStatusManage().setChangeWaypoint(false);
				// TRASHAll marks the waypoints unchanged and asks for confirmation before clearing
				// the mission.
				doClearMissionConfirmation();
				break;
			case BACKHMOE:
				isAlive = false;
				finish();
				LogX.e("---------------->返回到选择机型界面");
				break;
			case SHAREBEGIN:
				isPlayState = true;
			break;
				// -------------------------------屏幕和实体摇杆切换（或取消）
			case TOGGLERC:
				// TOGGLERC toggles RCFragmentTwo when SETTING_REMOTE_OPEN_CLOSE is true and
				// RCFragment otherwise; map scrolling is then on only while the physical joystick
				// is open.
				boolean isOpenJoystick = PreferenceUtils.getPrefBoolean(this, "SETTING_REMOTE_OPEN_CLOSE", false);
				if(!drone.joystick.isOpenJoystick() && !isOpenJoystick){
					touchRockerOne();
				}else{
					if(!isOpenJoystick){
						touchRockerOne();
					}else{
						touchRockerTwo();
					}
				}
				if(!drone.joystick.isOpenJoystick()){// b分离式控制摇杆，非分离式控制摇杆
					gestureMapFragment.isScrollGestures(false);
				}else{
					gestureMapFragment.isScrollGestures(true);
				}
			break;
			// SHARE cancels a queued stream start and drops the held surface, so the next
			// isPlayVideo rebinds through playFPV.
			case SHARE:
				//移除handler
				mStartVideoHandler.removeCallbacks(mStartVideoRunnable);
				surface = null;
			break;
			case MAPMODE:
				// MAPMODE swaps the panes like a tap on the inset.
				switchPlay();
			break;
			case RESETMAPlINE:
				if(gestureMapFragment != null){
					gestureMapFragment.resetTolreance();
				}
			break;
			case CLEAN_RADIUS:
				cleanRaduusTag = true;
			break;
			case CLEAN_RADIUS_EQUALS:
				if(gestureMapFragment != null){
					gestureMapFragment.clearWaypointLine();
				}
			break;
			// The BLE_ commands send aSoundByte or tSoundByte on the write characteristic; when
			// either connection flag is false the tap is dropped without feedback.
			case BLE_DOWN_FLY:
				//发送操控指令
				if(drone.airConnectionStatus.isAirConnection()&&drone.commonButtonStatus.isHT009IsConnection()){
					app.getBluetoothNotify().sendBleInstruct(app.getRegisterBleUUID().getWriteCharacteristic(),bluetoothService, aSoundByte);
				}
			break;
			case BLE_UP_FLY:
				if(drone.airConnectionStatus.isAirConnection()&&drone.commonButtonStatus.isHT009IsConnection()){
					LogX.e("-----------蓝牙一键起飞------------>"+app.getRegisterBleUUID().getWriteCharacteristic());
					app.getBluetoothNotify().sendBleInstruct(app.getRegisterBleUUID().getWriteCharacteristic(),bluetoothService, aSoundByte);
				}
			break;
			case BLE_RECODE_BEGING:
				//发送蓝牙开始录像
				if(drone.airConnectionStatus.isAirConnection()&&drone.commonButtonStatus.isHT009IsConnection()){
					LogX.e("发送同步录像的状态===========");
					editorToolsFragment.setRecordStatusTag(true);
					boolean isSuc = app.getBluetoothNotify().sendBleInstruct(app.getRegisterBleUUID().getWriteCharacteristic(),bluetoothService, aSoundByte);
					LogX.e("蓝牙开始录像 isSuccess:"+ isSuc);
				}
			break;
			case BLE_RECODE_END:
				//发送蓝牙停止录像
				if(drone.airConnectionStatus.isAirConnection()&&drone.commonButtonStatus.isHT009IsConnection()){
					editorToolsFragment.setRecordStatusTag(false);
					LogX.e("蓝牙停止录像");
					app.getBluetoothNotify().sendBleInstruct(app.getRegisterBleUUID().getWriteCharacteristic(),bluetoothService, aSoundByte);
				}
			break;
			case BLE_PHOTO:
				//发送拍照指令
				if(drone.airConnectionStatus.isAirConnection()&&drone.commonButtonStatus.isHT009IsConnection()){
					editorToolsFragment.setRecordStatusTag(false);
					LogX.e("蓝牙拍照");
					app.getBluetoothNotify().sendBleInstruct(app.getRegisterBleUUID().getWriteCharacteristic(),bluetoothService, tSoundByte);
				}
			break;
			case BLE_RETURN_BACK:
				//发送点击返航盘
				if(drone.airConnectionStatus.isAirConnection()&&drone.commonButtonStatus.isHT009IsConnection()){
					app.getBluetoothNotify().sendBleInstruct(app.getRegisterBleUUID().getWriteCharacteristic(),bluetoothService, tSoundByte);
				}
			break;
			case BLE_CANCEL_RETURN_BACK:
				//发送返回盘
				if(drone.airConnectionStatus.isAirConnection()&&drone.commonButtonStatus.isHT009IsConnection()){
					app.getBluetoothNotify().sendBleInstruct(app.getRegisterBleUUID().getWriteCharacteristic(),bluetoothService, aSoundByte);
				}
			break;
			default:
			break;
		}
	}

	/**
	 * Adds the fragment on the left that lists the drone's waypoints, or removes it if it
	 * already exists.
	 */
	private void setupWaypointHistory() {
		// Adds the waypoint list to the drawer when none exists, otherwise removes it.
		if (this.editWaypointListFragment == null) {
			editWaypointListFragment = new EditWaypointListFragment();
			fragmentManager.beginTransaction().add(R.id.sliding_drawer_content, editWaypointListFragment).commit();
		} else if (editWaypointListFragment != null) {
			fragmentManager.beginTransaction().remove(editWaypointListFragment).commit();
			}
		}

	/**
	 * @param item
	 */
	private void showItemDetail(MissionItem item) {
		// Both branches reach addItemDetail, which replaces itemDetailFragment with the item's own
		// detail fragment.
		if (itemDetailFragment == null) {
			addItemDetail(item);
		} else {
			switchItemDetail(item);
		}
	}

	//设置高度和悬停的地点
	private void addItemDetail(MissionItem item) {
		// Nothing is shown while the motors run. Without the embedded container the detail
		// fragment appears as a dialog; with it, the fragment goes into containerItemDetail.
		LogX.e("------------------->显示设置高度和悬停的界面");
		// 发送航点的时候不能选点或者设置高度
		if(!drone.airHeartBeat.isMotorStatus()){
			itemDetailFragment = item.getDetailFragment();
			if (mContainerItemDetail == null) {
				itemDetailFragment.show(fragmentManager, "Item detail dialog");
			} else {
				fragmentManager.beginTransaction().add(R.id.containerItemDetail, itemDetailFragment).commit();
			}
		}
	}

	public MissionDetailFragment getItemDetailFragment() {
		return itemDetailFragment;
	}
	
	public void switchItemDetail(MissionItem item) {
		addItemDetail(item);
	}

	/**
	 * 移除高度设置页面
	 */
	private void removeItemDetail() {
		// Undoes addItemDetail the way it was shown (dismiss for the dialog, remove for the
		// container) and nulls the field so the next showItemDetail adds a fresh one.
		if (itemDetailFragment != null) {
			if (mContainerItemDetail == null) {
				itemDetailFragment.dismiss();
			} else {
				fragmentManager.beginTransaction().remove(itemDetailFragment).commit();
			}
			itemDetailFragment=null;
		}
	}
	
	/**
	 * Used to create waypoints.
	 */
	@Override
	public void onPathFinished(List<Point> path) {
		// Converts the drawn screen points to map coordinates through the map projection; with no
		// map the gesture is dropped. Only the DRAW tool adds them as waypoints, while the motors
		// are off and with the airline id reset to -1; the tool then returns to NONE, so each
		// gesture draws one path.
		LogX.e("============>onPathFinished");
		if(gestureMapFragment.getSupperLinMap() == null)
			return;
		List<LatLng> points = MapProjection.projectPathIntoMap(path, gestureMapFragment.getSupperLinMap());
		switch (getTool()) {
			case DRAW:
				// 飞机在发送航点的时候不上传任务
				if(!drone.airHeartBeat.isMotorStatus()){
					app.getAirStatusManage().setChangeWaypoint(false);
					drone.commonButtonStatus.setWaypointHistory(false);
					//重置航线Id
					app.getCurrentAirline().setAirline_id(-1);
					this.app.getMission().addWaypoints(points);
					editorToolsFragment.isSendWaypointStatus(false);
					setSubmitStatu();
				}
			 	break;
			default:
				break;
		}
		this.editorToolsFragment.setTool(H501AFragment.EditorTools.NONE);
	}

	@Override
	public void onWaypointTypeChanged(MissionItem newItem, MissionItem oldItem) {
		LogX.e("===============>onWaypointTypeChanged");
		// Swaps the item in the mission first, then shows the new item's detail.
		this.mission.replace(oldItem, newItem);
		showItemDetail(newItem);
	}

	// =================ActionMode.Callback====================

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Delete removes every selected waypoint and closes the action mode; Reverse reverses the
		// mission order and keeps the mode open.
		LogX.e("============>onActionItemClicked");
		switch (item.getItemId()) {
		case MENU_DELETE:
			mission.removeWaypoints(mission.getSelected());
			notifySelectionChanged();
			mode.finish();
			return true;
		case MENU_REVERSE:
			mission.reverse();
			notifySelectionChanged();
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// The tool fragment's view is hidden while the action mode is active and shown again in
		// onDestroyActionMode.
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "Delete");
		menu.add(Menu.NONE, MENU_REVERSE, Menu.NONE, "Reverse");
		editorToolsFragment.getView().setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		mission.clearSelection();
		notifySelectionChanged();
		// onItemClick and onItemLongClick test this field to know whether the action mode is
		// active.
		contextualActionBar = null;
		editorToolsFragment.getView().setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returns false because the menu built in onCreateActionMode never changes.
		return false;
	}

	// ====================EditorListener=====================
	@Override
	public boolean onItemLongClick(MissionItem item) {
		// With the action mode open, a long click on a selected item clears the selection and on
		// any other item selects every item; without it, the detail panel closes, the tool resets
		// and the action mode starts with just that item selected.
		if (contextualActionBar != null) {
			if (this.mission.selectionContains(item)) {
				this.mission.clearSelection();
			} else {
				mission.clearSelection();
				mission.addToSelection(mission.getItems());
			}
			notifySelectionChanged();
		} else {
			removeItemDetail();
			editorToolsFragment.setTool(H501AFragment.EditorTools.NONE);
			contextualActionBar = startActionMode(this);
			mission.clearSelection();
			mission.addToSelection(item);
			notifySelectionChanged();
		}
		return true;
	}

	@Override
	public void onItemClick(MissionItem item) {
		// TRASH deletes the item unless the motors run. Otherwise, in action mode a click toggles
		// the item's selection; outside it, a click on the selected item deselects it and closes
		// the detail, and on another item selects only that item and opens its detail.
		switch (editorToolsFragment.getTool()) {
			case TRASH:
				// 发送航点的时候不能选点或者设置高度
				if(drone.airHeartBeat.isMotorStatus()){
					break;
				}
				app.getAirStatusManage().setChangeWaypoint(false);
				deletePoint( item);
				break;
			default:
				if (contextualActionBar != null) {
					if (this.mission.selectionContains(item)) {
						this.mission.removeItemFromSelection(item);
					} else {
						this.mission.addToSelection(item);
					}
				} else {
					if (this.mission.selectionContains(item)) {
						this.mission.clearSelection();
						removeItemDetail();
					} else {
						editorToolsFragment.setTool(H501AFragment.EditorTools.NONE);
						mission.setSelectionTo(item);
						showItemDetail(item);
					}
				}
				break;
		}
		notifySelectionChanged();
	}
	/**
	 * 删除航点
	 * @param item
	 */
	private void deletePoint( MissionItem item ){
				// After removal an empty mission resets the tool to NONE; when the item's mission
				// has at most one item left the route line is cleared, since one point draws no
				// line, and the upload flag is turned off.
				mission.removeWaypoint(item);
				mission.clearSelection();
				if(mission.getItems().size()<=0){
					editorToolsFragment.setTool(H501AFragment.EditorTools.NONE);
				}
				editorToolsFragment.isSendWaypointStatus(false);
				
				//应对其中一个航点的是时候没有航线
				if(item.getMission().getItems().size() <= 1){
					gestureMapFragment.clearWaypointLine();
					editorToolsFragment.isSendWaypoint = false;
				}
	}

	private void notifySelectionChanged() {
		mission.getSelected();
	}

	/**
	 * An empty mission only shows a toast with duration 800; otherwise the confirmed dialog clears
	 * focus, guide, every waypoint and the route line, disables upload and resets the airline id
	 * to -1.
	 */
	private void doClearMissionConfirmation() {
		if (mission.getItems().size() <= 0) {
			AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), getResources().getString(R.string.alretra_501_delete_waypoint_notify),800);
		} else {
			sb = new  StringBuffer("");
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(getString(R.string.dlg_clear_mission_confirm));
			builder.setTitle(R.string.dlg_clear_mission_title);
			builder.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							editorToolsFragment.isSendWaypointStatus(false);
							//清除焦点和兴趣点
							app.getCameraFocus().disable();
							app.getMGuide().disable();
							app.getMission().delIllegalMission(MaxMissionLength);
							List<MissionItem> items = mission.getItems();
							
							if (app.getMission().getMissonLength(true)
									.valueInMeters() > MaxMissionLength) {
								app.getMission().delIllegalMission(MaxMissionLength);
							}
							mission.removeWaypoints(items);
							
							cancelGuideFocus();
							gestureMapFragment.clearWaypointLine();

							// 整个航点清除完成就将uplaod设置不可用状态
							editorToolsFragment.isSendWaypoint = false;

							 setSubmitStatu();
							
							app.getCurrentAirline().setAirline_id(-1);
							
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			CustomDialog dialog = builder.create();
			dialog.show(this);
			builder.setCancelable(true);
		}
	}

	/**
	 * 取消兴趣点和焦点，将保存数据中的数据清空
	 */
	private void cancelGuideFocus(){
		// Resets both stored points to 0.0, the same values the TRASH handlers in onFocusClick and
		// onGuideClick write.
		app.getLocalLatLon().setGuideLat(0.0);
		app.getLocalLatLon().setGuideLon(0.0);
		app.getLocalLatLon().setFocusLat(0.0);
		app.getLocalLatLon().setFocusLon(0.0);
	}
	
	//==============OnEditorInteractionListener===============
	
	@Override
	public void onListVisibilityChanged() {
	}

	@Override
	public void onListClear() {
		// Clearing from the list goes through the same confirmation as TRASHAll.
		doClearMissionConfirmation();
	}

	// ================OnFocusClickedListener================

	@Override
	public void onFocusClick(Marker focusMarker) {
		// With TRASH selected, tapping the focus marker disables it and zeroes its stored
		// position; other tools ignore the tap.
		switch (editorToolsFragment.getTool()) {
			case TRASH:
				app.getCameraFocus().disable();
				app.getLocalLatLon().setFocusLat(0.0);
				app.getLocalLatLon().setFocusLon(0.0);
				break;
			default:
				break;
		}
	}

	// =====================OnGuideClickedListener======================
	@Override
	public void onGuideClick(Marker mGuideMode) {
		// Guide-point counterpart of onFocusClick.
		switch (editorToolsFragment.getTool()) {
			case TRASH:
				app.getMGuide().disable();
				app.getLocalLatLon().setGuideLat(0.0);
				app.getLocalLatLon().setGuideLon(0.0);
				break;
			default:
				break;
		}
	}
	
	//=========================OnClickWindowsListener==================
	@Override
	public void windowsClick(H501AFragment.EditorTools mTools) {
		// MSWITCH closes the history drawer and removes its list fragment.
		switch (mTools) {
		case MSWITCH:
			sliding_drawer_content.setVisibility(View.GONE);
			drawer_tab.setImageDrawable(getResources().getDrawable(
					R.drawable.drawer_tab));
			isOpenLeft = false;
			if(editWaypointListFragment != null){
				fragmentManager.beginTransaction().remove(editWaypointListFragment).commit();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void toggleRCClick(H501AFragment.EditorTools mTools) {
		// Same fragment choice as the TOGGLERC case, without updating map scrolling.
		if(!PreferenceUtils.getPrefBoolean(this, "SETTING_REMOTE_OPEN_CLOSE", false)){
			touchRockerOne();
		}else{
			touchRockerTwo();
		}
	}
	
	/**
	 * Scrolling is decided by drone.joystick.isOpenJoystick(): on only while the physical joystick
	 * is open.
	 */
	@Override
	public void setIsScrollMap(boolean is) {
		if(gestureMapFragment != null){
			if(!drone.joystick.isOpenJoystick()){
				gestureMapFragment.isScrollGestures(false);
			}else{
				gestureMapFragment.isScrollGestures(true);
			}
		}
	}
	
	@Override
	public void setLayer(int mLayer) {
		if(gestureMapFragment != null){
			gestureMapFragment.setLayer(mLayer);
		}
	}

	/**
	 * Removes the map (after removeMap), list, RC and tool fragments and nulls each field;
	 * commit() throws IllegalStateException once the activity state is saved, which is caught and
	 * logged, and fields already cleared stay null.
	 */
	public void cleanAllFragment(){
		try {
			if(gestureMapFragment != null){
				gestureMapFragment.removeMap();
				gestureMapFragment = null;
			}
			if(gestureMapFragment != null)
			{
				fragmentManager.beginTransaction().remove(gestureMapFragment).commit();
				gestureMapFragment = null;
			}
			if(editWaypointListFragment != null){
				fragmentManager.beginTransaction().remove(editWaypointListFragment).commit();
				editWaypointListFragment = null;
			}
			if(rcFragment != null){
				fragmentManager.beginTransaction().remove(rcFragment).commit();
				rcFragment = null;
			}
			if(rcFragmentTwo != null){
				fragmentManager.beginTransaction().remove(rcFragmentTwo).commit();
				rcFragmentTwo = null;
			}
			if(editorToolsFragment != null){
				getFragmentManager().beginTransaction().remove(editorToolsFragment).commit();
				editorToolsFragment = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * mMyHandler must be non-null on entry, and stopThread then nulls it. Cancels queued video
	 * starts and Bluetooth checks, resets the heartbeat and cancel-timer preferences, trims the
	 * mission above MaxMissionLength, removes every waypoint and clears the route line.
	 */
	public void destoryAll() {
		// 移除handler
		mStartVideoHandler.removeCallbacks(mStartVideoRunnable);
		mMyHandler.removeCallbacks(checkBleConnRunnable);
		 
		this.mGetBitrateTag = false;
		stopThread();
		
		PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FIRSTCHECK",1);
		
		// 心跳包断线
		PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "HEARTBEAT_IS_LINE",false);
		PreferenceUtils.setPrefBoolean(AlretraApplication.getApplication(), "ALRETRA_MAVLINK_CANCEL_TIMER",false);
		
		List<MissionItem> items = mission.getItems();
		
		if(app.getMission().getMissonLength(true).valueInMeters() > MaxMissionLength){
			app.getMission().delIllegalMission(MaxMissionLength);
		}
		if (items.size() > 0) {

			for (int i = 0; i < items.size(); i++) {
				while (items.size() != 0) {
					mission.removeWaypoint(items
							.get(i));
				}
			}
			if(gestureMapFragment != null){
				gestureMapFragment.clearWaypointLine();
			}
		}
		Constants.UNLOCK_TAG = 0;
	}
	
	/**
	 * Closes and disconnects the bound service's link and clears the registered characteristic;
	 * the service itself stays bound until onDestroy unbinds it.
	 */
	private void removeBle(){
		if(bluetoothService != null){
			bluetoothService.close();
			bluetoothService.disconnect();
			app.getRegisterBleUUID().cleanCharacteristic();
		}
	}

	/**
	 * Teardown order: page value, fragments, Bluetooth receiver and activation loop, video,
	 * Bluetooth link, service unbinding, then mission and handlers; destoryAll runs before
	 * super.onDestroy, and the Wi-Fi thread created in onResume is destroyed after it.
	 */
	@Override
	protected void onDestroy() {
		app.drone.commonButtonStatus.deletePageValue(2);

		cleanAllFragment();
		removeBleConnection();
		app.stopVideoplayer();
		removeBle();
		if(bluetoothService !=null){
			bluetoothService.removeHandler();
			unbindService(mServiceConnection);
			bluetoothService = null;
		}
		// 将所有任务的航点全部删除

		destoryAll();
		super.onDestroy();
		ucenterThread.destoeyThread();
		app.getCameraFocus().disable();
		app.getMGuide().disable();
		cancelGuideFocus();
		surface = null;
		
		drone.events.removeDroneListener(this);
		mSyncBleHandler.removeCallbacks(mSyncBleRunnable);
		mBleConnHandler.removeCallbacks(mBleConnRunnable);
		wifiHandler.removeCallbacks(wifiRunnable);
		System.gc();
	}

	/**
	 * Marks Bluetooth data invalid and not received, stops the message-120 loop and unregisters
	 * the GATT receiver registered in initView.
	 */
	private void removeBleConnection(){
		app.getBluetoothNotify().setDataValid(false);
		app.getBluetoothNotify().setReceiveMsg(false);
		//用于判断蓝牙数据的返回
		app.getBluetoothNotify().receiveTimeNotify = false;
		
		cancelRunnable();
		unregisterReceiver(app.getBleBroadcastReceiver().mGattUpdateReceiver);
	}

	/**
	 * Returns the BSSID of the current Wi-Fi connection.
	 */
	private String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getBSSID();
	}

	/**
	 * Called each second by message 8 and acts only while the tool fragment exists. Publishes the
	 * phone's BSSID, MAC and SSID to the drone model, then maps RSSI to bars: 0 to -55 dBm is 4,
	 * -56 to -75 is 3, -76 to -85 is 2, -86 to -100 is 1, anything else 0; e.g. -70 gives 3.
	 * Without a drone connection it shows 0 bars and records nothing in the track.
	 */
	public void wifiInfo() {
		wifiManager = (WifiManager) app
				.getSystemService(Context.WIFI_SERVICE);
		wifiNetworkInfo = ((ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		WifiInfo connectionInfo = wifiManager.getConnectionInfo();
		
		if (editorToolsFragment != null) {
			wifiInfo = wifiManager.getConnectionInfo();
			addressIp = Utils.intToIp(wifiManager.getConnectionInfo().getIpAddress());
			
			
			mBSSID = wifiInfo.getBSSID();
			level = wifiInfo.getRssi();
			drone.airPhoneBSSID.setPhoneBSSID(mBSSID);
			drone.airPhoneBSSID.setPhoneMAC(wifiInfo.getMacAddress());
			drone.airPhoneBSSID.setCurrentWifiName(connectionInfo.getSSID());
			
			if(!drone.airConnectionStatus.isAirConnection()){
				editorToolsFragment.setWifiState(0,mBSSID);
			}else{
				app.getMTrackUtil().setAirWifiSignal(level);
				if (level <= 0 && level >= -55) {
					editorToolsFragment.setWifiState(4,mBSSID);
					app.mTrackUtil.setAirWifiSignalStr("4");
				} else if (level < -55 && level >= -75) {
					editorToolsFragment.setWifiState(3,mBSSID);
					app.mTrackUtil.setAirWifiSignalStr("3");
				} else if (level < -75 && level >= -85) {
					editorToolsFragment.setWifiState(2,mBSSID);
						app.mTrackUtil.setAirWifiSignalStr("2");
				} else if (level < -85 && level >= -100) {
					editorToolsFragment.setWifiState(1,mBSSID);
					app.mTrackUtil.setAirWifiSignalStr("1");
				} else {
					editorToolsFragment.setWifiState(0,mBSSID);
					app.mTrackUtil.setAirWifiSignalStr("0");
				}
			}
		}
	}
	
	/**
	 * Ends the tutorial and runs the GPS check that initView deferred on first run.
	 */
	@Override
	public void onStudyOver() {
		removerStudyFragment();
		checkGPSStatus();
	}

	/**
	 * Removes the four message codes and nulls the handler; wifiRunnable and mBleConnRunnable then
	 * stop sending, and their null checks keep them from failing.
	 */
	public void stopThread(){
		if(mMyHandler != null){
			mMyHandler.removeMessages(0);
			mMyHandler.removeMessages(8);
			mMyHandler.removeMessages(120);
			mMyHandler.removeMessages(121);
			mMyHandler = null;
		}
	}

	/**
	 * Touches not consumed by child views close the detail panel and history drawer and reapply
	 * immersive mode; returning true consumes every such event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			removeItemDetail();
			hideNavigationBar();
			onTouchCloseHistory();
		}
		return true;
	}

	/**
	 * Back finishes the activity directly, bypassing default handling, and marks it no longer
	 * alive.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isAlive = false;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideNavigationBar();
		}
	}

	/**
	 * API 19 and later get sticky immersive mode; older versions, which lack the immersive flags,
	 * fall back to low-profile. It is reapplied on focus gain and touch because the system can
	 * bring the bars back.
	 */
	public void hideNavigationBar() {
		int uiFlags = 0x00000000;
		if (Build.VERSION.SDK_INT >= 19) {
			uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiFlags);
	}

	@Override
	public void onScaleValue(int scale) {
	}
	/**
	 * Passes the tapped coordinate to the tool fragment's computeDiffer and marks the waypoints as
	 * unchanged.
	 */
	@Override
	public void onLatLonClick(double lat, double lon) {
		if(editorToolsFragment != null){
			editorToolsFragment.computeDiffer(lat,lon,false);
			app.getAirStatusManage().setChangeWaypoint(false);
		}
	}
	@Override
	public void onLatLonCancel() {
		if(editorToolsFragment != null){
			editorToolsFragment.cancelCompute();
		}
	}

	/**
	 * 坐标的方位
	 */
	@Override
	public void coordValue(float mLng) {
		if(editorToolsFragment != null){
			editorToolsFragment.setBearing(mLng);
		}
	}
	@Override
	public void findMyLocation(double mLat,double mLon) {
		if(gestureMapFragment != null){
			gestureMapFragment.findMyLocation(mLat, mLon);
		}
	}

	/**
	 * A latitude or longitude of exactly 0.0 is treated as no position and skipped.
	 */
	@Override
	public void addMMarkerMap(double lat, double lng, double alt,
			boolean b) {
		if(gestureMapFragment != null && lat != 0.0 && lng !=0.0){
			gestureMapFragment.addMMarkerMap(lat, lng, alt,b);
		}
	}

	/**
	 * Adds the tutorial only once; removerStudyFragment hides the overlay and clears the field so
	 * ALRETRA_NOVICE_GUIDE can add it again.
	 */
	private void addStudyFragment(){
		if(studyFragment == null){
			 studyFragment = new StudyFragment();
			 getFragmentManager().beginTransaction().add(R.id.insert_frame, studyFragment).commit();
		}
	}
	
	public void removerStudyFragment(){
		if(studyFragment != null){
			alretraFirstShowBg.setVisibility(View.GONE);
			getFragmentManager().beginTransaction().remove(studyFragment).commit();
			studyFragment = null;
		}
	}
	
	private StudyFragment  studyFragment;
	
	/**
	 * true, sent while a bitrate is live, makes the video texture visible and the pane backgrounds
	 * transparent; false only touches the swap button while the video is large.
	 */
	public void setFragmentBgStatus(boolean b){
		
		if(b){
			cameraTextureOne.setVisibility(View.VISIBLE);
			mHbsSwitchs.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
			alretraPlayCamera.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
			if(selectTag == 2){
				mHbsSwitchs.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
			}else{
				mHbsSwitchs.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
			}
		}else{
			if(selectTag == 2){
				mHbsSwitchs.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
			}
		}
	}
	
	public void cancelRunnable(){
		mBleConnHandler.removeCallbacks(mBleConnRunnable);
	}
	
	/**
	 * Without GPS hardware a toast is shown. With GPS present but disabled, a dialog is offered
	 * only on API 23 (M) and later; its confirm button opens the location settings with request
	 * code 1, handled in onActivityResult.
	 */
	private void checkGPSStatus(){
		if(Utils.hasGPSDevice(this)){
			//获取到定位服务
			locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			if(!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
				LogX.e("-------GPS未打开----------");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					final MapChooseDialog  gpsTips  = new MapChooseDialog(
							this,
							getResources().getString(R.string.title_alert),
							getResources().getString(R.string.alretra_GPS_dont_opoen),
							getResources().getString(R.string.go_to_setting),
							getResources().getString(R.string.cancel),
							0
							);
					// A different show overload is used when the device has a navigation bar.
					if (!Utils.checkDeviceHasNavigationBar(this)) {
						gpsTips.show();
					}else{
						gpsTips.show(this);
					}
					gpsTips.setClicklistener(new MapChooseDialog.OnCommonClickListenerInterface() {
						@Override
						public void doConfirm() {
							Intent intent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );   
							startActivityForResult(intent,1);
							gpsTips.dismiss();
						}
						@Override
						public void doCancel() {
							gpsTips.dismiss();
						}
					});
				}
			}
		}else{
			LogX.e("-------没有GPS模块----------");
			commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_no_gps_drvier), 1200);
		}
	}
	
	/**
	 * Offset between the raw position and its map-converted form; null until first computed, which
	 * updateView checks on low satellite counts.
	 */
	private Double diffLat,diffLon;
	
	/**
	 * True once the offset has been computed for the current run of fixes with at least six
	 * satellites.
	 */
	private boolean ifFirstMylocation = false;
	/**
	 * A 0,0 position counts as no fix: the stored map position is shown instead and the offset is
	 * marked for recomputation. Otherwise diff = raw - converted is taken once per run of fixes
	 * with six or more satellites, so raw - diff is the map position; raw 22.5400000 converted to
	 * 22.5372000 gives diff 0.0028, and later fixes shift by that amount. The result is saved
	 * under GET_LAT and GET_LNG and drawn on the map.
	 */
	private  void  updateView(double lat, double lng,float longiNumger){
		if(lat == 0 && lng ==0){
			double locLat  = app.getUtils().sevenDouble(app.getLocalLatLon().getLocationMapLat());
			double locLon  = app.getUtils().sevenDouble(app.getLocalLatLon().getLocationMapLon());
			LogX.e("==0  updateView:"+locLat+","+locLon);
			if(editorToolsFragment != null){
				editorToolsFragment.setLocationLotLon(locLat, locLon,false);
			}
			ifFirstMylocation = false;
			app.getMTrackUtil().setLocationLatLng(locLat, locLon, 0);
		}else{
			if(editorToolsFragment != null){
				editorToolsFragment.setLocationLotLon(lat, lng,true);
			}
			if(drone.airGPS.getGpsNumber() >= 6){
				if(!ifFirstMylocation){
					LatLng latLng = app.getUtils().convert(new LatLng(lat,lng),this);
					diffLat = Utils.sub(lat, latLng.latitude);
					diffLon = Utils.sub(lng, latLng.longitude);
					PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LAT", String.valueOf(Utils.sub(lat,diffLat)));
					PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LNG",String.valueOf(Utils.sub(lng,diffLon)));
					ifFirstMylocation = true;
				}
				app.getMTrackUtil().setLocationLatLng(Utils.sub(lat,diffLat), Utils.sub(lng,diffLon),app.getLocalLatLon().getNotifyAltitude());
			}else{
				// Below six satellites the offset is recomputed on the next good fix, reused
				// meanwhile unless never set, and the track point is converted afresh by
				// setAirLatLonFlyRecord.
				ifFirstMylocation = false;
				if(diffLat == null || diffLon == null){
					LatLng latLng = app.getUtils().convert(new LatLng(lat,lng),this);
					diffLat = Utils.sub(lat, latLng.latitude);
					diffLon = Utils.sub(lng, latLng.longitude);
				}
				setAirLatLonFlyRecord(lat, lng);
			}
			PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LAT", String.valueOf(Utils.sub(lat,diffLat)));
			PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "GET_LNG",String.valueOf(Utils.sub(lng,diffLon)));
			if(gestureMapFragment != null){
				double locationLat = Utils.sub(lat,diffLat);
				double locationLon = Utils.sub(lng,diffLon);
				LogX.e("locationLat:"+locationLat+"   ,locationLon:"+locationLon);
				gestureMapFragment.addGPStoMapLocation(locationLat,locationLon);
			}
		}
	}
	/**
	 * Converts each point freshly: lat - (lat - converted) is the converted latitude, so the track
	 * gets the map position without the cached offset.
	 */
	private void setAirLatLonFlyRecord(double lat, double lng){
		LatLng latLng = app.getUtils().convert(new LatLng(lat,lng),this);
		double mLaF = Utils.sub(lat, latLng.latitude);
		double mLoF = Utils.sub(lng, latLng.longitude);
		
		double recordLat = Utils.sub(lat,mLaF);
		double recordLon = Utils.sub(lng,mLoF);
		app.getMTrackUtil().setLocationLatLng(recordLat, recordLon,app.getLocalLatLon().getNotifyAltitude());
	}
	
	/**
	 * Resets the service and all Bluetooth data flags, stops the activation loop and centers both
	 * sticks using the SETTING_REMOTE_MODEL preference (default 3) and the current joystick mode.
	 */
	private void bleDisConnected(){
		LogX.e("-------------------->bleDisConnected");
		if(bluetoothService!= null)
			bluetoothService.bleResetDisStatus();
		drone.commonButtonStatus.setHT009IsConnection(false);
		//用于判断蓝牙数据的发送
		app.getBluetoothNotify().setDataValid(false);
		//是否收到数据
		app.getBluetoothNotify().setReceiveMsg(false);
		//用于判断蓝牙数据的返回
		app.getBluetoothNotify().receiveTimeNotify = false;
		
		app.getBluetoothNotify().setReceiveTimeNotify(false);
		cancelRunnable();
		int model = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(),"SETTING_REMOTE_MODEL", 3);
		drone.joystick.setRockerRightValue(0, 0,model,drone.joystick.isJoystickMode());
		drone.joystick.setRockerLeftValue(0, 0,model,drone.joystick.isJoystickMode());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogX.e("==========onRestoreInstanceState============");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogX.e("===========onSaveInstanceState11111111111===========");
	}
	
	/**
	 * 自动连接蓝牙 1:已保存设备地址时绑定服务 2:扫描出来的蓝牙
	 */
	private void bleautoConnect(int tag){
		// Tag 2 binds when no service is bound yet and otherwise reconnects directly; after a
		// bind, onServiceConnected calls autoConnBle.
		if(tag == 1){
			if(!"".equals(PreferenceUtils.getPrefString(app,"ALRETRA_HT009_DEVICE_ADDRESS", ""))){
				bleBindService();
			}
		}else{
			if(bluetoothService == null){
				bleBindService();
			}else{
				autoConnBle();
			}
		}
	}
	
	/**
	 * BIND_AUTO_CREATE creates the service if needed; the return value is only logged, and the
	 * service reference arrives later in onServiceConnected.
	 */
	private void bleBindService(){
		if(bindService(new Intent(this,BluetoothLeService.class),mServiceConnection,Context.BIND_AUTO_CREATE)){
			LogX.ble("---------------绑定成功");
		}else{
			LogX.ble("===============绑定失败");
		}
	}
	
    /**
     * On connect: fetch the service from the local binder, initialize it (a failure is logged and
     * setup continues), start its connection timeout, connect, and install callbacks that route a
     * receive timeout to the disconnect handling and a connection timeout to a reconnect.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			//类型转换
			bluetoothService = ((BluetoothLeService.LocalBinder)service).getService();
			if(!bluetoothService.initialize()){
				LogX.ble("Unable to initialize Bluetooth");
			}
			bluetoothService.startBleConnOutTime();
			autoConnBle();
			bluetoothService.setCallback(new BluetoothLeService.BleServiceCallback() {
				@Override
				public void onReceiveTimeout() {
					toastBleDisconnection();
				}
				@Override
				public void onConnTimeout() {
					LogX.ble("--------------->没有接收到蓝牙服务器发过来的数据时自动启动重连");
					bleConnectionTimeOut();
				}
			});
		}

		// Called when the service's process ends unexpectedly, not on unbindService; later calls
		// then see a null service.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			bluetoothService = null;
		}
    };
    
    /**
     * 连接超时，断开后重新连接
     */
	private void bleConnectionTimeOut(){
		// Closes and disconnects any current link, then reconnects; autoConnBle runs even when no
		// service is bound.
		if(bluetoothService !=null){
			bluetoothService.close();
			bluetoothService.disconnect();
		}
		autoConnBle();
	}
	
	/**
	 * runOnUiThread keeps the view and state updates on the main thread whatever thread the
	 * service callback uses; the toast appears only while the app is in front.
	 */
	private void toastBleDisconnection(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bleDisConnected();
				//是否在前端
				if(drone.lifeHandler.isAppInForeground(Alretra501AActivity.this)){
					commNotify(AlretraApplication.getApplication().getString(R.string.ht009_bel_dis_connection), 1000);
				}
			}
		});
	}
	
	/**
	 * Main-thread handler for message codes 0 (player state), 8 (one-second refresh), 120
	 * (Bluetooth activation check) and 121 (sync check); messages are ignored once the
	 * WeakReference to the activity is cleared.
	 */
	class MyHandler extends Handler{

		WeakReference<Activity> mActivityReference;
		MyHandler(Activity activity){
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final Activity activity = mActivityReference.get();
			if (activity != null){
				Bundle  commPD = msg.getData();
				switch(msg.what){
				/**
				 * 0 为播放器
				 */
				case 0 :
					PreferenceUtils.getPrefBoolean(
									Alretra501AActivity.this, "ALRETRA_PLAY_VIDEO_SDCARD_AIR",false);
					// Message 0 carries the player state in the bundle under "state"; 0 is playing
					// and -1, -2, -3 and 2 are failures.
					int what = commPD.getInt("state");
					//play
					if(what == 0){
						commPD.getInt("size");
					// 播放失败的状态
					}else if(what == -1 || what==-2 || what==-3 || what == 2){
						
						// On failure the swap button turns black while the map is large and stays
						// transparent while the video is.
						playFailure = true;
						
						if(selectTag == 2){
							mHbsSwitchs.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
						}else{
							mHbsSwitchs.setBackgroundResource(R.drawable.alretra_603_switch_blackk_bg);
						}
					}
				break;
							case 8:
								// Refreshes Wi-Fi, then bitrate = getBitrate() × 8 / 1024 in
								// integer division; 262144 gives 2048 and anything below 128 gives
								// 0. A positive bitrate shows the video, and ten zero ticks in a
								// row reset the pane backgrounds.
								wifiInfo();
								videoPlayerBitrate++;
								//比特率算法
								mGetBitrate = (app.getVideoplayer().getBitrate()*8)/1024;
								videoBitrate.setText("Bitrate："+mGetBitrate+"  "+",resolution:"+app.getVideoplayer().getFrameWidth()+"x"+app.getVideoplayer().getFrameHeight());
								if(mGetBitrate > 0){
									setFragmentBgStatus(true);
									videoPlayerBitrate = 0;
								}else{
									boolean isPlayMov = PreferenceUtils.getPrefBoolean(Alretra501AActivity.this, Constants.ALRETRA_501_IS_PLAY,false);
									if(videoPlayerBitrate >= 10){
										setFragmentBgStatus(false);
										videoPlayerBitrate = 0;
									}
									if(!isPlayMov){
										if(mGetBitrate>0){
											cameraTextureOne.setVisibility(View.VISIBLE);
											alretraPlayCamera.setBackgroundResource(R.drawable.alretra_603_switch_transparent_bg);
										}
									}
								}
								break;
							case 120://发送数据
										// The loop stops once the service receives and data is
										// valid. Otherwise the first failing tick re-runs
										// readAndwritFeatures and the second resets the counter
										// and stops the loop, so each services-discovered event
										// gives at most one retry.
										if(bluetoothService.isBleStartReceive() && app.getBluetoothNotify().isDataValid()){
											mBleConnHandler.removeCallbacks(mBleConnRunnable);
											LogX.e("==取消重复激活====");
										}else{
											repetitiveActivationTag++;
											if(repetitiveActivationTag <= 1){
												LogX.e("==重复激活====");
												app.getRegisterBleUUID().readAndwritFeatures(bluetoothService);
											}else{
												repetitiveActivationTag = 0;
												mBleConnHandler.removeCallbacks(mBleConnRunnable);
											}
										}
									break;
							case 121:
								LogX.e("=="+"syncBleTime===="+syncBleTime);
								// Marks messages received once the sync poll has reached 30 ticks.
								if(syncBleTime >= 30){
									app.getBluetoothNotify().setReceiveMsg(true);
								}
							break;
				}
			}
		}
		}
	
	/**
	 * Request code 1 is the location-settings screen opened by checkGPSStatus; if GPS is now on,
	 * the drone's location manager is opened, otherwise nothing changes. locationManager is set
	 * only by checkGPSStatus, so a null one skips the check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 if(requestCode == 1){//判断申请码 一致
			 
			 if(locationManager !=null){
				if(locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
					LogX.e("-----定位已打开的处理-----");
					drone.gpsManager.openLocation();
				}else{
					LogX.e("-----定位依然没有打开的处理-----");
				}
			}
		 }
	}
	
}
