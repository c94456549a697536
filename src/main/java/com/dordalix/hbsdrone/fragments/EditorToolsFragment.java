/*
 * Drives the map screen's tool overlay: it turns incoming MAVLink telemetry into on-screen
 * readouts (attitude, altitude, speed, GPS position, satellites, battery, SD card, flight mode,
 * lock state) and turns button taps into camera and flag commands, popups, dialogs and editor-tool
 * changes for the host activity. Each message reaches onMessage, which passes it to
 * handleTelemetry; that method switches on the message id and hands each kind to a small handler
 * that writes into the views. updateConnectionState switches the whole overlay between its
 * connected (1), disconnected (2) and error layouts. Most views and flight values live in static
 * fields, so static helpers and the listener, runnable and handler objects built with this
 * fragment all share one copy. initViews, called from onCreateView, binds those views and must run
 * before any telemetry or click arrives; onStart joins the drone event bus, and onDestroy stops
 * location updates, SD polling, the network timer and the telemetry logger.
 */
package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.percent.PercentLinearLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.common.msg_altitude;
import com.MAVLink.common.msg_attitude;
import com.MAVLink.common.msg_battery_status;
import com.MAVLink.common.msg_command_ack;
import com.MAVLink.common.msg_command_long;
import com.MAVLink.common.msg_gps_raw_int;
import com.MAVLink.common.msg_gps_status;
import com.MAVLink.common.msg_heartbeat;
import com.MAVLink.common.msg_local_position_ned;
import com.MAVLink.common.msg_param_value;
import com.MAVLink.alretra.msg_alretra_quad_status;
import com.MAVLink.alretra.msg_alretra_sd_status;
import com.dordalix.hbsdrone.DroidPlannerApp;
import com.dordalix.hbsdrone.ErrorReportApp;
import com.dordalix.hbsdrone.activities.Alretra501AActivity;
import com.dordalix.hbsdrone.dialogs.CalibrationCompassDialog;
import com.dordalix.hbsdrone.dialogs.LockDialog;
import com.dordalix.hbsdrone.dialogs.SettingDialog;
import com.dordalix.hbsdrone.dialogs.UnLockDialog;
import com.dordalix.hbsdrone.drone.DroneInterfaces.DroneEventsType;
import com.dordalix.hbsdrone.share.FragmentMain;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StrokeText;
import com.tandong.swichlayout.SwitchLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import unnamed.ActionListener;
import unnamed.AlertDialogBuilder;
import unnamed.AppConstants;
import unnamed.BaseFragment;
import unnamed.CameraCommander;
import unnamed.CameraHandler;
import unnamed.CameraRunnable;
import unnamed.ConfirmDialog;
import unnamed.ConnectionListener;
import unnamed.ConnectionProvider;
import unnamed.Drone;
import unnamed.DroneListener;
import unnamed.EditorToolsHost;
import unnamed.ElapsedTimerTask;
import unnamed.ExitNoListener;
import unnamed.ExitYesListener;
import unnamed.FlyingNoListener;
import unnamed.FlyingYesListener;
import unnamed.FollowHandler;
import unnamed.FollowRunnable;
import unnamed.Formatter;
import unnamed.GpsStatusListenerImpl;
import unnamed.HideToastRunnable;
import unnamed.IconGridAdapter;
import unnamed.IconItemClickListener;
import unnamed.LocationListenerImpl;
import unnamed.MapOffsetHelper;
import unnamed.ModeItemClickListener;
import unnamed.PrefUtils;
import unnamed.ProgressTimer;
import unnamed.ReturnNoListener;
import unnamed.ReturnYesListener;
import unnamed.RthNoListener;
import unnamed.RthYesListener;
import unnamed.SdHandler;
import unnamed.SdPollRunnable;
import unnamed.TelemetryLogger;
import unnamed.ThreadUtils;
import unnamed.ToastUtils;
import unnamed.TouchListener;

/**
 * 地图工具Fragment
 * 
 */
public class EditorToolsFragment extends BaseFragment implements
                                                      ActionListener, DroneListener, View.OnClickListener,
                                                      ConnectionListener {

  /**
   * Passed as the popup flag for the flight-mode button; showPopup treats 1 as the map-type grid
   * and any other value, this one included, as the mode grid.
   */
  private static final int MAPMODE = 2;

  /**
   * Widget references are static: every instance shares them, and initViews reassigns them each
   * time a view is built, which lets static methods such as updateBottomPanel and updateMapOffset
   * reach them without an instance.
   */
  private static ImageView modeButton; // 模式按钮
  private static ImageView calibrationButton; // 调整按钮
  private static ImageView lockButton; // 锁定按钮
  private static ImageView connectionIcon; // 连接图标
  /**
   * 飞机电池容量
   */
  private static double batteryCapacity;
  /**
   * Free SD space from the latest SD status message; updateRecordTime divides it by the per-unit
   * recording size to get the first figure of the "remaining/total" text.
   */
  private static float sdSurplus; // SD卡剩余容量
  /**
   * Built in initViews around the current drone; every photo, video, status request and flag
   * change in this class goes through it.
   */
  private static CameraCommander cameraCommander;
  /**
   * Taken from the application object in initViews and again in onResume, so handlers always use
   * the drone the app currently holds.
   */
  private static Drone drone; // 无人机对象
  private static Activity activity; // 活动
  private static MediaPlayer mp; // 媒体播放器
  private static ImageView mapModeButton; // 地图模式切换
  /**
   * Disabled in initViews, so it only shows the battery percentage and never takes user input.
   */
  private static SeekBar batterySeekBar; // 电池进度条
  /**
   * 视频录制时间
   */
  private static TextView recordTimeText;
  private static EditorToolsHost host; // 宿主Activity
  private static StrokeText hintText; // 提示信息
  /**
   * 飞机电池电压
   */
  private static Double batteryVoltage;
  private static float sdCapacity; // SD卡容量
  private static ImageView gpsIcon;
  private static LinearLayout bottomLayout;
  private static TextView batteryText; // 电池文本
  private static StrokeText coordinatesText; // 坐标文本
  private static ImageView signalIcon; // 信号图标
  private static LinearLayout rcLayout; // 遥控布局
  private static TextView modeText; // 模式文本
  /**
   * Visible-satellite count from the last GPS status message, passed straight to updateSatellites.
   */
  private static short satelliteCount; // 卫星数量
  /**
   * Only read and written through the static accessors below.
   */
  private static int displayMode;
  private static ImageView gpsStatusIcon;
  private static LinearLayout cameraLayout;
  private static TextView satelliteText; // 卫星文本
  /**
   * Whether the on-screen remote-control mode is on; initViews forces it true, the RC button flips
   * it, and while it is true updateHeadlessIcon follows the aircraft and updateBottomPanel shows
   * only the record panel.
   */
  private static boolean remoteOpen; // 遥控是否打开
  /**
   * 飞机电池电量
   */
  private static int batteryMah;
  private static ImageView locationIcon;
  private static LinearLayout controlLayout;
  private static TextView flightTimeText; // 飞行时间文本
  /**
   * Extra map rotation added once to the next offset update; updateMapOffset and restoreOffset
   * both reset it to zero after use.
   */
  private static float pendingRotation;
  /**
   * 飞机功率
   */
  private static int powerWatts;
  private static ImageView satelliteIcon; // 卫星图标
  private static LinearLayout toastLayout; // 提示布局
  private static TextView toastText; // 提示文本
  private static LinearLayout recordPanel;
  private static TextView altitudeText; // 高度文本
  private static TextView speedText; // 速度文本
  private static TextView distanceText; // 距离文本
  private static TextView pitchText; // 俯仰文本
  private static TextView yawText; // 偏航文本
  private static TextView rollText; // 横滚文本
  private static TextView statusText; // 状态文本
  private static ImageView targetButton; // 目标按钮
  private static ImageView shareButton; // 分享按钮
  private static ImageView recordButton; // 录像按钮
  private static ImageView shutterButton; // 拍照按钮
  private static ImageView sdButton;
  private static ImageView headlessButton; // 无头模式设置
  private static ImageView exitButton; // 退出按钮
  private static ImageView returnButton; // 返航按钮
  private static ImageView batteryIcon; // 电池图标
  /**
   * True in photo mode, false while the camera is in video mode; updateRecordTime writes its text
   * only when true and updateSdCapacity only when false.
   */
  public static boolean photoMode = true;
  private static List messageQueue = new ArrayList<>();
  private static MapOffsetHelper mapOffsetHelper = new MapOffsetHelper();
  /**
   * 1 when headless flight is selected, 0 when not; changed by the headless button while RC is on
   * and by quad status messages through updateHeadlessIcon.
   */
  private static short headlessMode = 1; // 无头模式
  /**
   * Starts at 100, which matches neither 0 nor 1, so the photo and video checks that compare
   * against those values fail until the first quad status message sets the real value.
   */
  private static short recordingStatus = 100;
  /**
   * Guards the one-time camera requests and SD poll that updateConnectionState starts on the first
   * heartbeat; cleared on disconnect and in onDestroy so the next connection repeats them.
   */
  private static boolean initialized = false; // 初始化
  /**
   * Overwritten with the aircraft's GPS fix on every GPS_RAW_INT message; applyOffset and
   * restoreOffset use this pair as the reference point for the stored map offset.
   */
  private static double homeLatitude = 22.5249586;
  private static double homeLongitude = 113.939037;
  /**
   * Set true when the aircraft acknowledges command 39, just before the mission is sent.
   */
  private static boolean missionSent = false; // 航点任务状态
  private static int calibrationState = 0; // 校准状态
  /**
   * Aircraft yaw in degrees from the last attitude message; used as the map rotation when GPS or
   * stored offsets are pushed to mapOffsetHelper.
   */
  private static float heading = 0.0f; // 方向
  private IconGridAdapter gridAdapter;
  private ConfirmDialog confirmDialog; // 确认对话框
  private FragmentManager fragmentManager; // Fragment管理器
  private ProgressDialog progressDialog; // 进度对话框
  public LocationManager locationManager;
  private PercentLinearLayout drawPanel;
  private View rootView; // 主布局
  private FrameLayout overlayLayout; // 覆盖布局
  private GridView iconGrid; // 图标网格
  private LinearLayout popupLayout; // 弹出框布局
  private PopupWindow popupWindow;
  private ProgressTimer progressTimer; // 进度定时器
  private Timer timer;
  private TelemetryLogger telemetryLogger; // 遥测记录器
  public DroidPlannerApp app;
  private String loadingMessage;
  private ProgressDialog commandDialog; // 命令对话框
  private PercentLinearLayout markerPanel;
  private GridView modeGrid; // 模式网格
  private String hintMessage; // 提示文本
  private int mapStyle;
  private PercentLinearLayout zoomPanel;
  private double airLatitude; // 飞机纬度
  private double airLongitude; // 飞机经度
  private int selectedItem;
  private ImageView zoomToggle;
  private ImageView lighthouseIcon;
  private LinearLayout satelliteLayout;
  private ImageView guideIcon;
  private LinearLayout gpsLayout;
  private ImageView drawToggle;
  private LinearLayout locationLayout;
  private ImageView drawIcon;
  private LinearLayout wifiLayout; // Wifi布局
  private ImageView markerIcon;
  private ImageView trashToggle;
  private ImageView trashAllIcon;
  private ImageView trashIcon;
  private ImageView remoteButton; // 遥控设置按钮
  private ImageView followMeButton;
  private EditorTools editorTool = EditorTools.NONE; // 当前的编辑工具

  /* 航点标志 */
  public boolean missionPending = true;
  public boolean cameraSynced = true; // 相机同步
  /**
   * Monitor held while onDroneEvent clears missionPending.
   */
  private Object lock = new Object(); // 同步锁
  /**
   * Flipped by toggleCalibration; onResume first loads it from preferences and then flips it.
   */
  private boolean calibrating = false;
  private boolean firstRun = true;
  private WifiInfo wifiInfo = null;
  private WifiManager wifiManager = null;
  private boolean drawPanelOpen = false;
  private boolean markerPanelOpen = false;
  private boolean zoomPanelOpen = false;
  private float defaultLatF = 22.524666f;
  private float defaultLngF = 113.94174f;
  private double defaultLat = 22.5246656;
  private double defaultLng = 113.941743;
  private boolean followMode = true;
  /**
   * Tracks whether the aircraft is locked: heartbeat state, lock and unlock dialog results and the
   * headless button in non-RC mode all update it, and the lock button uses it to choose which
   * dialog to open.
   */
  private boolean locked = true;
  /**
   * Bit mask of FLAG_LOCK, FLAG_HEADLESS and FLAG_FOLLOW; each toggle sets or clears one bit with
   * |= or &= ~ and resends the whole mask as a short, so the other bits are kept.
   */
  private byte controlFlags = 0;
  int defaultLatE7 = 225249582; // 默认纬度
  int defaultLngE7 = 1139390373;
  /**
   * Chooses between the two return dialogs in onClick: 0 shows the first pair of texts and
   * listeners, any other value the second; set through setReturnMode.
   */
  private int returnMode = 0;
  /**
   * Becomes true when any MAVLink message arrives or onAction runs, and false only in
   * onConnectionClosed; the wifi, headless and unlock paths refuse to act while it is false.
   */
  private boolean droneConnected = false;
  /**
   * Count low-battery reports in the 11–20 band; updateBatteryIcon vibrates only for the first
   * four and resets both counters when a reading falls outside 0..100.
   */
  private int warnCount = 0;
  private int criticalCount = 0;
  /**
   * Counts updateCameraState calls; cameraRunnable is posted from there only while the count is
   * below 2, which means only on the first call.
   */
  private int handlerCount = 0;
  private Runnable cameraRunnable = new CameraRunnable(this);
  Handler cameraHandler = new CameraHandler(this);
  public Runnable sdPollRunnable = new SdPollRunnable(this);
  public Handler sdHandler = new SdHandler(this);
  /**
   * Runs hideToastRunnable two seconds after showHint displays a hint.
   */
  private Handler toastHandler = new Handler();
  /**
   * 提示隐藏
   */
  private Runnable hideToastRunnable = new HideToastRunnable(this);
  private LocationListener locationListener = new LocationListenerImpl(this);
  private GpsStatus.Listener gpsStatusListener = new GpsStatusListenerImpl(this);
  private Handler followHandler = new FollowHandler(this); // 跟随线程Handler
  private Runnable followRunnable = new FollowRunnable(this); // 跟随线程

  /**
   * These static accessors take an instance so that code outside the class, such as the helper
   * listeners and runnables built with this fragment, can read and write its private fields.
   */
  public static double getAirLatitude(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.airLatitude;
  }

  public static int getDisplayMode() {
    return displayMode;
  }

  /**
   * Stores the mode in the shared static field and returns the same value.
   */
  public static int setDisplayMode(int displayMode) {
    EditorToolsFragment.displayMode = displayMode;
    return displayMode;
  }

  public static int getSelectedItem(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.selectedItem;
  }

  public static int setReturnMode(EditorToolsFragment editorToolsFragment, int returnMode) {
    editorToolsFragment.returnMode = returnMode;
    return returnMode;
  }

  public static CameraCommander getCameraCommander() {
    return cameraCommander;
  }

  public static IconGridAdapter getGridAdapter(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.gridAdapter;
  }

  public static Drone getDrone() {
    return drone;
  }

  public static ProgressDialog getCommandDialog(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.commandDialog;
  }

  public static WifiInfo getWifiInfo(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.wifiInfo;
  }

  public static WifiInfo setWifiInfo(EditorToolsFragment editorToolsFragment, WifiInfo wifiInfo) {
    editorToolsFragment.wifiInfo = wifiInfo;
    return wifiInfo;
  }

  public static WifiManager getWifiManager(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.wifiManager;
  }

  public static Handler getToastHandler(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.toastHandler;
  }

  public static ImageView getReturnButton() {
    return returnButton;
  }

  public static LinearLayout getToastLayout() {
    return toastLayout;
  }

  public static PopupWindow getPopupWindow(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.popupWindow;
  }

  public static PopupWindow setPopupWindow(EditorToolsFragment editorToolsFragment,
      PopupWindow popupWindow) {
    editorToolsFragment.popupWindow = popupWindow;
    return popupWindow;
  }

  public static TextView getToastText() {
    return toastText;
  }

  public static EditorToolsHost getHost() {
    return host;
  }

  public static MapOffsetHelper getMapOffsetHelper() {
    return mapOffsetHelper;
  }

  public static StrokeText getHintText() {
    return hintText;
  }

  public static Runnable getHideToastRunnable(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.hideToastRunnable;
  }

  /**
   * Subtracts the drone's stored offset from the given position and adds the pending rotation to
   * the given rotation. For example, lat 30.0 with latOffset 0.001 gives 29.999 and rot 10 with
   * pendingRotation 5 gives 15. Needs drone to be set, which initViews does.
   */
  public static void updateMapOffset(double lat, double lng, float rot) {
    mapOffsetHelper.updateOffset(lat - drone.mapOffset.latOffset, lng - drone.mapOffset.lngOffset,
        rot + pendingRotation);
    // The pending rotation applies to one update only.
    pendingRotation = 0f;
  }

  /**
   * Static so it can run without an instance; it returns early until initViews has bound the three
   * layouts it checks, and it assumes the buttons bound in the same pass are set too.
   */
  public static void updateBottomPanel(int connection) {
    if (bottomLayout == null || rcLayout == null || cameraLayout == null) {
      return;
    }
    // Connection state 2 shows only the bottom layout and hides every flight control and camera
    // panel.
    if (connection == 2) {
      bottomLayout.setVisibility(View.VISIBLE);
      rcLayout.setVisibility(View.GONE);
      mapModeButton.setVisibility(View.GONE);
      modeButton.setVisibility(View.GONE);
      calibrationButton.setVisibility(View.GONE);
      targetButton.setVisibility(View.GONE);
      cameraLayout.setVisibility(View.GONE);
      recordPanel.setVisibility(View.GONE);
    } else {
      bottomLayout.setVisibility(View.GONE);
      if (!remoteOpen) {
        recordPanel.setVisibility(View.VISIBLE);
        rcLayout.setVisibility(View.VISIBLE);
        targetButton.setVisibility(View.VISIBLE);
        cameraLayout.setVisibility(View.VISIBLE);
        mapModeButton.setVisibility(View.VISIBLE);
        modeButton.setVisibility(View.VISIBLE);
        calibrationButton.setVisibility(View.VISIBLE);
      } else {
        recordPanel.setVisibility(View.VISIBLE);
      }
    }
  }

  public static boolean isConnected(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.droneConnected;
  }

  public static boolean setMissionSent(boolean handled) {
    missionSent = handled;
    return handled;
  }

  public static double getAirLongitude(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.airLongitude;
  }

  public static int getCalibrationState() {
    return calibrationState;
  }

  public static int setCalibrationState(int i) {
    EditorToolsFragment.calibrationState = i;
    return i;
  }

  public static Handler getFollowHandler(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.followHandler;
  }

  public static ImageView getSignalIcon() {
    return signalIcon;
  }

  public static Runnable getCameraRunnable(EditorToolsFragment editorToolsFragment) {
    return editorToolsFragment.cameraRunnable;
  }

  /**
   * Fades the view from opaque to clear over 500 ms and back again without end, so one full blink
   * takes one second; it runs until stopBlink clears the animation. Null views are ignored.
   */
  private void startBlink(View v) {
    if (null != v) {
      Animation anim = new AlphaAnimation(1.0f, 0.0f);
      anim.setDuration(500);
      anim.setInterpolator(new LinearInterpolator());
      anim.setRepeatCount(Animation.INFINITE);
      anim.setRepeatMode(Animation.REVERSE);
      v.startAnimation(anim);
    }
  }

  public static ImageView getGpsIcon() {
    return gpsIcon;
  }

  private void stopBlink(View v) {
    if (null != v) {
      v.clearAnimation();
    }
  }

  public static ImageView getGpsStatusIcon() {
    return gpsStatusIcon;
  }

  public static ImageView getLocationIcon() {
    return locationIcon;
  }

  /**
   * Creates the location manager on first use, then asks for GPS fixes at a 10 ms minimum interval
   * with no minimum distance and adds the GPS status listener. Any exception, such as a missing
   * location permission, is printed and otherwise ignored, so the screen still opens.
   */
  private void startLocationUpdates() {
    try {
      // 1. 获取位置管理器
      if (null == locationManager) {
        locationManager =
            (LocationManager) ErrorReportApp.getAppContext().getSystemService(
                Context.LOCATION_SERVICE);
      }
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 0,
          locationListener);
      locationManager.addGpsStatusListener(gpsStatusListener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes both listeners; does nothing if startLocationUpdates never created the manager.
   */
  private void stopLocationUpdates() {
    if (null != locationManager) {
      locationManager.removeGpsStatusListener(gpsStatusListener);
      locationManager.removeUpdates(locationListener);
    }
  }

  /**
   * Buzzes the phone for 200 ms; used for low-battery warnings.
   */
  private void vibrate() {
    Vibrator vibrator =
        (Vibrator) ErrorReportApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    vibrator.vibrate(200);
  }

  /**
   * Cuts the value to 7 decimal places toward zero: 0.123456789 becomes 0.1234567 and -0.123456789
   * becomes -0.1234567.
   */
  public double round(double value) {
    BigDecimal bigValue = new BigDecimal(value);
    return bigValue.setScale(7, BigDecimal.ROUND_DOWN).doubleValue();
  }

  public EditorTools getEditorTool() {
    return this.editorTool;
  }

  /**
   * Callback from the ConfirmDialog opened in onTargetClicked; it marks the activity as recording
   * and the link as connected.
   */
  @Override
  public void onAction() {
    Alretra501AActivity.setRecording(true);

    droneConnected = true;
  }

  /**
   * Stores how far the given point is from the current GPS fix. With homeLatitude 30.0 and
   * offsetLat 29.999 the offset is 0.001, written truncated to drone.mapOffset and to preferences.
   * restoreOffset then reads it back and gives the helper 30.0 − 0.001 = 29.999, the point passed
   * in.
   */
  public void applyOffset(double offsetLat, double offsetLng) {
    final double offset_latitude = EditorToolsFragment.homeLatitude - offsetLat;
    final double offset_longitude = EditorToolsFragment.homeLongitude - offsetLng;
    drone.mapOffset.latOffset = round(offset_latitude);
    drone.mapOffset.lngOffset = round(offset_longitude);
    PrefUtils.putString(ErrorReportApp.getAppContext(), "PREF_OFFSET_LONGITUDE",
        Double.toString(round(offset_longitude)));
    PrefUtils.putString(ErrorReportApp.getAppContext(), "PREF_OFFSET_LATITUDE",
        Double.toString(round(offset_latitude)));
    restoreOffset();
  }

  public void setPendingRotation(float rotation) {
    EditorToolsFragment.pendingRotation = rotation;
  }

  /**
   * Builds the overlay for a freshly inflated root view. It must run before any telemetry handler
   * or click, since those use the fields bound here. The host activity must implement
   * EditorToolsHost or the cast throws.
   */
  public void initViews(View rootView) {
    if (null == telemetryLogger) {
      telemetryLogger = new TelemetryLogger();
    }
    // Turns off the shared auto-refresh flag each time the overlay is built.
    AppConstants.autoRefresh = false;
    host = (EditorToolsHost) getActivity();
    app = (DroidPlannerApp) ErrorReportApp.getAppContext();
    drone = app.drone;
    cameraCommander = new CameraCommander(drone);
    // 图标id
    targetButton = (ImageView) rootView.findViewById(2131755423);
    drawPanel = (PercentLinearLayout) rootView.findViewById(2131755411);
    drawToggle = (ImageView) rootView.findViewById(2131755414);
    drawIcon = (ImageView) rootView.findViewById(2131755412);
    markerIcon = (ImageView) rootView.findViewById(2131755413);
    markerPanel = (PercentLinearLayout) rootView.findViewById(2131755415);
    trashToggle = (ImageView) rootView.findViewById(2131755418);
    trashAllIcon = (ImageView) rootView.findViewById(2131755416);
    trashIcon = (ImageView) rootView.findViewById(2131755417);
    zoomPanel = (PercentLinearLayout) rootView.findViewById(2131755419);
    zoomToggle = (ImageView) rootView.findViewById(2131755422);
    lighthouseIcon = (ImageView) rootView.findViewById(2131755420);
    guideIcon = (ImageView) rootView.findViewById(2131755421);
    LinearLayout homeLayout = (LinearLayout) rootView.findViewById(2131755365);
    satelliteIcon = (ImageView) rootView.findViewById(2131755383);
    satelliteText = (TextView) rootView.findViewById(2131755384);
    mapModeButton = (ImageView) rootView.findViewById(2131755399);
    modeButton = (ImageView) rootView.findViewById(2131755398);
    headlessButton = (ImageView) rootView.findViewById(2131755405);
    gpsStatusIcon = (ImageView) rootView.findViewById(2131755380);
    locationIcon = (ImageView) rootView.findViewById(2131755377);
    LinearLayout settingsLayout = (LinearLayout) rootView.findViewById(2131755390);
    satelliteLayout = (LinearLayout) rootView.findViewById(2131755382);
    gpsLayout = (LinearLayout) rootView.findViewById(2131755379);
    locationLayout = (LinearLayout) rootView.findViewById(2131755376);
    locationLayout = (LinearLayout) rootView.findViewById(2131755376);
    wifiLayout = (LinearLayout) rootView.findViewById(2131755372);
    bottomLayout = (LinearLayout) rootView.findViewById(2131755424);
    rcLayout = (LinearLayout) rootView.findViewById(2131755410);
    controlLayout = (LinearLayout) rootView.findViewById(2131755402);
    cameraLayout = (LinearLayout) rootView.findViewById(2131755397);
    recordPanel = (LinearLayout) rootView.findViewById(2131755409);
    batterySeekBar = (SeekBar) rootView.findViewById(2131755389);
    flightTimeText = (TextView) rootView.findViewById(2131755392);
    toastLayout = (LinearLayout) rootView.findViewById(2131755395);
    toastText = (TextView) rootView.findViewById(2131755396);
    shareButton = (ImageView) rootView.findViewById(2131755425);
    recordTimeText = (TextView) rootView.findViewById(2131755426);
    recordButton = (ImageView) rootView.findViewById(2131755428);
    shutterButton = (ImageView) rootView.findViewById(2131755427);
    sdButton = (ImageView) rootView.findViewById(2131755429);
    gpsIcon = (ImageView) rootView.findViewById(2131755381);
    signalIcon = (ImageView) rootView.findViewById(2131755378);
    remoteButton = (ImageView) rootView.findViewById(2131755403);
    exitButton = (ImageView) rootView.findViewById(2131755404);
    returnButton = (ImageView) rootView.findViewById(2131755406);
    followMeButton = (ImageView) rootView.findViewById(2131755407);
    batteryIcon = (ImageView) rootView.findViewById(2131755387);
    calibrationButton = (ImageView) rootView.findViewById(2131755400);
    batteryText = (TextView) rootView.findViewById(2131755388);
    modeText = (TextView) rootView.findViewById(2131755375);
    connectionIcon = (ImageView) rootView.findViewById(2131755374);
    overlayLayout = (FrameLayout) rootView.findViewById(2131755373);
    pitchText = (TextView) rootView.findViewById(2131755366);
    rollText = (TextView) rootView.findViewById(2131755367);
    yawText = (TextView) rootView.findViewById(2131755368);
    altitudeText = (TextView) rootView.findViewById(2131755369);
    distanceText = (TextView) rootView.findViewById(2131755371);
    speedText = (TextView) rootView.findViewById(2131755370);
    statusText = (TextView) rootView.findViewById(2131755431);
    coordinatesText = (StrokeText) rootView.findViewById(2131755393);
    hintText = (StrokeText) rootView.findViewById(2131755394);
    lockButton = (ImageView) rootView.findViewById(2131755408);
    // 点击事件
    batterySeekBar.setEnabled(false);
    // Every view in this array sends taps to onClick, which tells them apart by id.
    View clickables[] =
        {targetButton, mapModeButton, homeLayout, settingsLayout, remoteButton, shareButton, recordButton, shutterButton, sdButton, returnButton, exitButton, modeButton, calibrationButton, headlessButton, drawToggle, trashToggle, zoomToggle, drawIcon, markerIcon, trashAllIcon, trashIcon, lighthouseIcon, guideIcon, followMeButton, lockButton, wifiLayout};
    for (View v : clickables) {
      v.setOnClickListener(this);
    }
    // Only a stored value of 2 forces the bottom panel into its disconnected layout at start.
    int firstcheck =
        PrefUtils.getInt(ErrorReportApp.getAppContext(), "FIRSTCHECK", 0);
    if (firstcheck == 2) {
      updateBottomPanel(firstcheck);
    }
    // Starts in the disconnected layout, then starts the network timer, loads the saved map offset
    // into the drone, and starts location updates, telemetry logging and the map helper before
    // deciding the final connection layout.
    updateConnectionState(2);
    startWifiMonitor();
    loadOffset();
    startLocationUpdates();
    telemetryLogger.start(drone);
    drone.mapHelper.start();
    // The camera UI always starts in photo mode with recording off, whatever the aircraft reported
    // before.
    drone.vehicleInfo.recording = false;
    photoMode = true;
    // droneConnected is an instance field, so when the same fragment rebuilds its view it keeps
    // the previous link state.
    if (!droneConnected) { // 连接是否断开
      updateConnectionState(2);
    } else {
      updateConnectionState(1);
    }
    // RC mode is forced on each time the view is built: the preference, the static flag and the
    // host are all updated, and unless the connection type is 2 the flight buttons are hidden.
    PrefUtils.putBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE", true);
    remoteOpen = true;
    host.onRcToggled(EditorTools.TOGGLERC);
    if (AppConstants.connectionType != 2) {
      updateRemoteButtons(2);
    }
  }

  /**
   * 显示选择弹窗
   * 
   * @param view
   * @param flag
   */
  public void showPopup(View view, int flag) {
    // Inflates a new popup layout on each call. Flag 1 shows the icon grid with three icons and
    // keeps its adapter in gridAdapter; any other flag shows the mode grid with two icons. Width
    // and height come from dimension resources, and the popup opens below the anchor, shifted left
    // by 105 or 40 pixels.
    popupLayout =
        (LinearLayout) LayoutInflater.from(ErrorReportApp.getAppContext()).inflate(2130968768, null);
    iconGrid = (GridView) popupLayout.findViewById(2131755975);
    modeGrid = (GridView) popupLayout.findViewById(2131755976);
    int width;
    int height;
    if (flag == 1) { // 地图模式切换
      modeGrid.setVisibility(View.GONE);
      iconGrid.setVisibility(View.VISIBLE);
      gridAdapter =
          new IconGridAdapter(ErrorReportApp.getAppContext(), new int[]{2130838153, 2130838154, 2130838156}, 1);
      iconGrid.setAdapter(gridAdapter);
      width = (int) getResources().getDimension(2131427461);
      height = (int) getResources().getDimension(2131427460);
      popupWindow = new PopupWindow(popupLayout, width, height);
    } else {
      modeGrid.setVisibility(View.VISIBLE);
      iconGrid.setVisibility(View.GONE);
      IconGridAdapter adapter =
          new IconGridAdapter(ErrorReportApp.getAppContext(), new int[]{2130837917, 2130837914}, 2);
      modeGrid.setAdapter(adapter);
      width = (int) getResources().getDimension(2131427457);
      height = (int) getResources().getDimension(2131427456);
      popupWindow = new PopupWindow(popupLayout, width, height);
    }
    // A focusable popup with a background drawable can be closed by touching outside it or
    // pressing back.
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    if (flag == 1) {
      popupWindow.showAsDropDown(view, -105, 0);
    } else {
      popupWindow.showAsDropDown(view, -40, 0);
    }
    // Both grids get listeners whichever one is visible; the hidden grid simply receives no taps.
    iconGrid.setOnItemClickListener(new IconItemClickListener(this));
    modeGrid.setOnItemClickListener(new ModeItemClickListener(this));
  }

  /**
   * Any message at all counts as proof of a live link, so the disconnect blink stops and the
   * connected flag is set after each one is handled.
   */
  @Override
  public void onMessage(MAVLinkMessage message) {
    handleTelemetry(message);
    stopBlink(overlayLayout);
    droneConnected = true;
  }

  /**
   * ACK_MISSION closes any progress dialog and clears missionPending under lock only when the
   * mission ack code is 20. ACK_CAMERA_FOCUS only closes the dialog. Every other event is ignored.
   */
  @Override
  public void onDroneEvent(DroneEventsType event, Drone drone) {
    switch (event) {
      case ACK_MISSION:
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        if (drone.missionProxy.getAckCode() == 20) {
          synchronized (lock) {
            missionPending = false;
          }
        }
        break;

      case ACK_CAMERA_FOCUS:
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        break;

      default:
        break;
    }
  }

  /**
   * Stores the tool and forwards it to the host on every call, NONE included.
   */
  public void setEditorTool(EditorTools editorTool) {
    this.editorTool = editorTool;

    if (editorTool == EditorTools.NONE) {
      host.setTool(this.editorTool);
    } else {
      host.setTool(this.editorTool);
    }

  }

  /**
   * Turns a per-unit recording size into a "remaining/total" count. The text must hold digits
   * followed by "KB", or digits followed by "M", or the parse throws. handleSdStatus passes
   * "12352KB": 12352 / 1024 is integer division, giving 12, so with sdCapacity 3000 and sdSurplus
   * 1500 the text reads "125/250". Only photo mode writes the text.
   */
  public void updateRecordTime(String recordTime) {
    int firstRemainingTime, secondRemainingTime;
    if (Utils.hasSuffix(recordTime, "KB")) {
      int videoKB = Integer.valueOf(recordTime.substring(0, recordTime.indexOf("K")));
      float videoMB = videoKB / 1024;

      firstRemainingTime = (int) (Math.rint(sdCapacity / videoMB));
      secondRemainingTime = (int) (Math.rint(sdSurplus / videoMB));

    } else {
      int videoMBPerSecond = Integer.valueOf(recordTime.substring(0, recordTime.indexOf("M")));
      firstRemainingTime = (int) (Math.rint(sdCapacity / videoMBPerSecond));
      secondRemainingTime = (int) (Math.rint(sdSurplus / videoMBPerSecond));
    }
    if (photoMode) {
      recordTimeText.setText(secondRemainingTime + "/" + firstRemainingTime);
    }
  }

  /**
   * Both arguments are ignored and the decision rests on droneConnected. When connected it asks
   * for the camera state and posts what = 1, which handleMessage turns into a mission load;
   * otherwise it only shows a toast.
   */
  @Override
  public void onConnectionChanged(boolean arg0, boolean arg1) {
    if (droneConnected) {
      cameraCommander.requestState(drone);
      getUiHandler().sendEmptyMessage(1);
    } else {
      ToastUtils.show(ErrorReportApp.getAppContext(), this.getResources().getString(2131296375));
    }
  }

  /**
   * Switches the overlay to the disconnected layout and starts the overlay blink, which runs until
   * the next message reaches onMessage.
   */
  @Override
  public void onConnectionClosed() {
    updateConnectionState(2);
    Alretra501AActivity.setRecording(false);
    startBlink(overlayLayout);
    droneConnected = false;
  }

  /**
   * Value 2 hides the RC-only controls and any other value shows them, the record panel included;
   * unlike updateBottomPanel it never touches the bottom layout. The parameter hides the static
   * connectionIcon field, which stays unchanged here.
   */
  public void updateRemoteButtons(int connectionIcon) {

    if (bottomLayout == null || rcLayout == null || cameraLayout == null) {
      return;
    }
    if (connectionIcon == 2) {
      rcLayout.setVisibility(View.GONE);
      mapModeButton.setVisibility(View.GONE);
      modeButton.setVisibility(View.GONE);
      calibrationButton.setVisibility(View.GONE);
      targetButton.setVisibility(View.GONE);
      cameraLayout.setVisibility(View.GONE);

    } else {
      recordPanel.setVisibility(View.VISIBLE);
      rcLayout.setVisibility(View.VISIBLE);
      targetButton.setVisibility(View.VISIBLE);
      cameraLayout.setVisibility(View.VISIBLE);
      mapModeButton.setVisibility(View.VISIBLE);
      modeButton.setVisibility(View.VISIBLE);
      calibrationButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Routes one MAVLink message by id to the matching readout update; message types not listed are
   * ignored. Runs inside onMessage.
   */
  public void handleTelemetry(MAVLinkMessage msg) {
    Message msgE = null;
    switch (msg.msgid) {
      // Every heartbeat refreshes the lock icon and the connected layout; the initialized flag in
      // updateConnectionState keeps its one-time requests from repeating.
      case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
        updateLockIcon(((msg_heartbeat) msg).system_status);
        updateConnectionState(1);
        break;
      case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE:
        handleParamValue(msg);
        break;
      // GPS_RAW_INT carries latitude and longitude as degrees times 10^7, so a raw lat of
      // 300000000 becomes 30.0. The fix replaces the home reference and is pushed to the map
      // helper with the current heading.
      case msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT: {
        msg_gps_raw_int gps = ((msg_gps_raw_int) msg);
        float airLatF = (float) gps.lat / 10000000;
        float airLonF = (float) gps.lon / 10000000;
        EditorToolsFragment.homeLatitude = (double) gps.lat / 10000000;
        EditorToolsFragment.homeLongitude = (double) gps.lon / 10000000;
        updateMapOffset(EditorToolsFragment.homeLatitude, EditorToolsFragment.homeLongitude,
            EditorToolsFragment.heading);
        // A zero latitude or longitude keeps the previous coordinate text on screen.
        if (EditorToolsFragment.homeLatitude != 0 && EditorToolsFragment.homeLongitude != 0) {
          Utils.log("mAirLat:" + EditorToolsFragment.homeLatitude + ","
              + EditorToolsFragment.homeLongitude);
          coordinatesText.setText("(" + EditorToolsFragment.homeLatitude + ","
              + EditorToolsFragment.homeLongitude + ")");
        }
        break;
      }
      case msg_gps_status.MAVLINK_MSG_ID_GPS_STATUS:
        msg_gps_status satellitesData = ((msg_gps_status) msg);
        // satellites_visible from GPS_STATUS drives the satellite icon and count.
        satelliteCount = satellitesData.satellites_visible;
        updateSatellites(satelliteCount);
        break;
      case msg_attitude.MAVLINK_MSG_ID_ATTITUDE:
        handleAttitude(msg);
        break;
      // The speed text shows vx and the distance text shows x, both as received with a unit added;
      // the other components are read but not displayed.
      case msg_local_position_ned.MAVLINK_MSG_ID_LOCAL_POSITION_NED: {
        msg_local_position_ned ned = ((msg_local_position_ned) msg);
        float x = ned.x;
        float y = ned.y;
        float z = ned.z;
        float vx = ned.vx;
        float vy = ned.vy;
        float vz = ned.vz;
        speedText.setText(vx + "m/s");
        distanceText.setText(x + "m");
        break;
      }
      case msg_alretra_sd_status.MAVLINK_MSG_ID_ALRETRA_SD_STATUS: // SD卡信息
        handleSdStatus(msg);
        break;
      // Recording state is copied into vehicleInfo. Mode values of 64 and above mean headless: 64
      // is taken off once and the headless icon is set, so 72 shows headless with mode 8, and only
      // a raw 128 reaches case 64. Modes other than 2, 8, 16, 32 and 64 fall back to the default
      // text.
      case msg_alretra_quad_status.MAVLINK_MSG_ID_ALRETRA_QUAD_STATUS: {
        msg_alretra_quad_status msgQuadStatus = (msg_alretra_quad_status) msg;
        int status = msgQuadStatus.quad_mode_status;
        recordingStatus = msgQuadStatus.recording_status;
        if (recordingStatus == 1) {
          drone.vehicleInfo.recording = true;
        } else {
          drone.vehicleInfo.recording = false;
        }
        if (status >= 64) {
          status -= 64;
          updateHeadlessIcon(1);
        } else {
          updateHeadlessIcon(0);
        }
        switch (status) {
          case 2:
            modeText.setText(ErrorReportApp.getAppContext().getResources().getString(2131296438));
            break;
          case 8:
            modeText.setText(ErrorReportApp.getAppContext().getResources().getString(2131296448));
            break;
          case 16:
            modeText.setText(ErrorReportApp.getAppContext().getResources().getString(2131296440));
            break;
          case 32:
            modeText.setText(ErrorReportApp.getAppContext().getResources().getString(2131296450));
            break;
          case 64:
            modeText.setText(ErrorReportApp.getAppContext().getResources().getString(2131296443));
            break;
          default:
            modeText.setText(ErrorReportApp.getAppContext().getResources().getString(2131296352));
            break;
        }
        updateCameraState();
        break;
      }
      // Compass calibration progress: param2 is the status and param6 the step, and both go to the
      // calibration dialog. Status 0 with step 0 resets calibrationState; status 1 with step 1 or
      // 2 sends what = 20000 to sdHandler.
      case msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG: {
        msg_command_long commandLongMsg = ((msg_command_long) msg);
        int msgNum = (int) commandLongMsg.param6;
        int status2 = (int) commandLongMsg.param2; // 校准状态
        // msgE is local and starts null, so each COMMAND_LONG gets a new Message; a Message cannot
        // be queued twice.
        if (msgE == null) {
          msgE = new Message();
        }
        CalibrationCompassDialog.update(status2, msgNum);
        if (status2 == 0 && msgNum == 0) { // 进度为开始
          calibrationState = 0;
          break;
        }
        if (status2 == 1 && msgNum == 1) { // 进度为结束
          msgE.what = 20000;
          sdHandler.sendMessage(msgE);
          break;
        }
        if (status2 == 1 && msgNum == 2) {
          msgE.what = 20000;
          sdHandler.sendMessage(msgE);
        }
        break;
      }
      // Acks for command 7 only show a toast. Ack 39 marks the mission as sent, posts what = 2 to
      // the UI handler and then sends the mission.
      case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:
        switch (((msg_command_ack) msg).command) {
          case 7:
            Utils.log("wifi 修改状态");
            ToastUtils.show(ErrorReportApp.getAppContext(), ErrorReportApp.getAppContext()
                .getResources().getString(2131297066)
                + ErrorReportApp.getAppContext().getResources().getString(2131296962));
            break;
          case 39:
            missionSent = true;
            getUiHandler().sendEmptyMessage(2);
            Utils.log("发送成功航点");
            ToastUtils.showLong(ErrorReportApp.getAppContext(),
                ErrorReportApp.getAppContext().getResources().getString(2131296975));
            drone.missionProxy.sendMission(drone);
            break;
          default:
            break;
        }
        break;
      case msg_altitude.MAVLINK_MSG_ID_ALTITUDE: {
        // Altitude above mean sea level from ALTITUDE, shown in metres.
        float currentAlt = ((msg_altitude) msg).altitude_amsl;
        altitudeText.setText(String.valueOf(currentAlt) + "m");
        break;
      }
      case msg_battery_status.MAVLINK_MSG_ID_BATTERY_STATUS:
        handleBatteryStatus(msg);
        break;
      default:
        break;
    }
  }

  /**
   * Shows the hint and slides it in from the right, then queues the hide two seconds later. A null
   * hint shows as "null" because of the string join.
   */
  public void showHint(String hint) {
    toastLayout.setVisibility(View.VISIBLE);
    toastText.setVisibility(View.VISIBLE);
    toastText.setText("" + hint);
    SwitchLayout.getSlideFromRight(toastText, null, AppConstants.animDuration);
    toastHandler.postDelayed(hideToastRunnable, 2000);
  }

  /**
   * Closes each of the three side panels that is visible, with its child icons, and clears its
   * open flag. It checks view visibility, not the flags, so a panel hidden some other way is
   * skipped.
   */
  public void hidePanels() {
    // marker hide
    if (markerPanel.getVisibility() == View.VISIBLE) {
      SwitchLayout.getSlideToRight(markerPanel, null, AppConstants.animDuration);
      markerPanel.setVisibility(View.GONE);
      trashAllIcon.setVisibility(View.GONE);
      trashIcon.setVisibility(View.GONE);
      markerPanelOpen = false;
    }
    // zoom hide
    if (zoomPanel.getVisibility() == View.VISIBLE) {
      SwitchLayout.getSlideToRight(zoomPanel, null, AppConstants.animDuration);
      zoomPanel.setVisibility(View.GONE);
      lighthouseIcon.setVisibility(View.GONE);
      guideIcon.setVisibility(View.GONE);
      zoomPanelOpen = false;
    }
    // draw hide
    if (drawPanel.getVisibility() == View.VISIBLE) {
      SwitchLayout.getSlideToRight(drawPanel, null, AppConstants.animDuration);
      drawPanel.setVisibility(View.GONE);
      drawIcon.setVisibility(View.GONE);
      markerIcon.setVisibility(View.GONE);
      drawPanelOpen = false;
    }
  }

  /**
   * Has no effect while RC mode is off, so headlessMode follows the aircraft only while RC is on.
   * 0 means headless off, any other value on.
   */
  public void updateHeadlessIcon(int headless) {
    if (remoteOpen) {
      if (headless == 0) {
        headlessMode = 0;
        headlessButton.setImageResource(2130837730);
      } else {
        headlessMode = 1;
        headlessButton.setImageResource(2130837729);
      }
    }

  }

  /**
   * Only string parameters (param_type 11) are used. The name and value byte arrays become strings
   * and are trimmed, which also strips padding NUL bytes. Known names are copied into vehicleInfo,
   * and SoftwareVer is also saved to preferences. Unknown names and other parameter types change
   * nothing.
   */
  public void handleParamValue(MAVLinkMessage msg) {
    msg_param_value paramValue = ((msg_param_value) msg);
    if (paramValue.param_type == 11) {
      String tv = new String(paramValue.param_value2).trim();
      String id = new String(paramValue.param_id).trim();

      if (id.equals("ModelName") || id == "ModelName") {
        drone.vehicleInfo.modelName = tv;
      } else if (id.equals("SoftwareVer") || id == "SoftwareVer") {
        drone.vehicleInfo.softwareVersion = tv;

        PrefUtils.putString(ErrorReportApp.getAppContext(), "AIR_SOFTWAREVER", tv);
      } else if (id.equals("BatteryCap") || id == "BatteryCap") {
        drone.vehicleInfo.capacity = tv;
      } else if (id.equals("QuadPower") || id == "QuadPower") {
        drone.vehicleInfo.power = tv;
      } else if (id.equals("BatteryVoltage") || id == "BatteryVoltage") {
        drone.vehicleInfo.voltage = tv;
      } else if (id.equals("RecordBitrate") || id == "RecordBitrate") {
        drone.vehicleInfo.bitrate = tv;
      }

    } else {
      new String(paramValue.param_id).trim();
    }

  }

  /**
   * In photo mode a picture is taken only when the SD state is 0 and recordingStatus is 0, with no
   * second shot within 600 ms. SD state 1 and any other nonzero state show different toasts. SD
   * state 0 with any other recordingStatus does nothing.
   */
  public void onShutter() {
    // 拍照
    if (photoMode) {
      if (drone.vehicleInfo.sdState == 0 && recordingStatus == 0) {
        if (!Utils.isRapidClick(600)) {
          String uriStr = "file:///system/media/audio/ui/camera_click.ogg";
          Uri uri = Uri.parse(uriStr);
          // One MediaPlayer is created for the shutter sound on first use and reused afterwards.
          if (mp == null) {
            mp = MediaPlayer.create(ErrorReportApp.getAppContext(), uri);
            mp.start();
          } else {
            mp.start();
          }
          cameraCommander.takePhoto(drone);
          shutterButton.setImageResource(2130837812);
        }
      } else if (drone.vehicleInfo.sdState == 1) {
        ToastUtils.showLong(ErrorReportApp.getAppContext(),
            ErrorReportApp.getAppContext().getResources().getString(2131296431));
      } else {
        ToastUtils.showLong(ErrorReportApp.getAppContext(),
            ErrorReportApp.getAppContext().getResources().getString(2131296432));
      }
    } else {// 录像
      // In video mode, with the SD state at 0 and no second tap within 1000 ms, a tap stops
      // recording when both the local flag and the aircraft status say it is on, and starts it
      // otherwise.
      if (drone.vehicleInfo.sdState == 0) {
        if (!Utils.isRapidClick(1000)) {
          if (drone.vehicleInfo.recording && recordingStatus == 1) {
            MediaPlayer.create(ErrorReportApp.getAppContext(), 2131230720).start();
            cameraCommander.stopVideo(drone);
            drone.vehicleInfo.recording = false;
            shutterButton.setImageResource(2130837825);
            recordButton.setImageResource(2130837811);
          } else {
            MediaPlayer.create(ErrorReportApp.getAppContext(), 2131230720).start();
            shutterButton.setImageResource(2130837826);
            recordButton.setImageResource(2130837811);
            cameraCommander.startVideo(drone);
            drone.vehicleInfo.recording = true;
          }
        }
      } else if (drone.vehicleInfo.sdState == 1) {
        ToastUtils.showLong(ErrorReportApp.getAppContext(),
            this.getResources().getString(2131296431));
      } else {
        ToastUtils.showLong(ErrorReportApp.getAppContext(),
            this.getResources().getString(2131296432));
      }
    }
  }

  /**
   * Zero or a negative count shows the no-signal icon and "N/S".
   */
  public void updateSatellites(int number) {
    if (number > 0) {
      satelliteIcon.setImageResource(2130837979);
      satelliteText.setText("" + number);
    } else {
      satelliteIcon.setImageResource(2130837978);
      satelliteText.setText("N/S");
    }
  }

  /**
   * Capacity and free space must be stored before updateRecordTime runs, because it reads them.
   * Status 0 marks the card ready and rounds both sizes into vehicleInfo; 1 and 2 only set the
   * state; any other status leaves the previous state.
   */
  public void handleSdStatus(MAVLinkMessage msg) {
    msg_alretra_sd_status sdStatusMsg = (msg_alretra_sd_status) msg;
    sdCapacity = sdStatusMsg.sd_capacity;
    short sdStatus = sdStatusMsg.sd_status;
    sdSurplus = sdStatusMsg.sd_surplus;
    updateRecordTime("12352KB");
    switch (sdStatus) {
      case 0:
        drone.vehicleInfo.sdState = 0;
        drone.vehicleInfo.sdCapacity = (int) (Math.rint(sdCapacity));
        drone.vehicleInfo.sdSurplus = (int) (Math.rint(sdSurplus));
        updateSdCapacity(drone.vehicleInfo.sdSurplus);
        break;
      case 1:
        drone.vehicleInfo.sdState = 1;
        break;
      case 2:
        drone.vehicleInfo.sdState = 2;
        break;
      default:
        break;
    }

  }

  public void updateCameraState() {
    // The counter is never reset here, so cameraRunnable is posted from this method only on its
    // first call in this instance.
    handlerCount++;
    if (handlerCount < 2) {
      ThreadUtils.post(cameraRunnable);
    }
    // Icons change only while the SD state is 0. Idle in photo mode shows the photo icons; a
    // confirmed recording shows the recording icons and switches to video mode; any other case
    // changes only the shutter icon.
    if (drone.vehicleInfo.sdState == 0) {
      if (recordingStatus == 0 && photoMode) {
        shutterButton.setImageResource(2130837813);
        recordButton.setImageResource(2130837811);
      } else if (drone.vehicleInfo.recording && recordingStatus == 1) {
        shutterButton.setImageResource(2130837826);
        recordButton.setImageResource(2130837811);
        photoMode = false;
      } else {
        shutterButton.setImageResource(2130837825);
      }
    }
  }

  public void updateBatteryIcon(int battery) {
    // The ranges run from high to low. A value from 0 to 10 takes its own branch, and any value
    // outside 0..100 resets the vibration counters and shows the default icon.
    // updateConnectionState relies on this by passing 200.
    if (battery <= 100 && battery > 80) { // 100-80
      batteryIcon.setImageResource(2130837771);
    } else if (battery <= 80 && battery > 60) {
      batteryIcon.setImageResource(2130837775);
    } else if (battery <= 60 && battery > 40) {
      batteryIcon.setImageResource(2130837774);
    } else if (battery <= 40 && battery > 20) {
      batteryIcon.setImageResource(2130837773);
    } else if (battery <= 20 && battery > 10) {
      batteryIcon.setImageResource(2130837772);
      // With warnCount starting at 0 after a reset, the first four reports in the 11–20 band
      // vibrate and the fifth and later ones do not.
      warnCount++;
      if (warnCount < 5) {
        vibrate(); // 手机震动
      }
    } else if (battery <= 10 && battery >= 0) {
      // The 0–10 band keeps its own count, so crossing from the warning band into it vibrates
      // again up to four times.
      criticalCount++;
      batteryIcon.setImageResource(2130837770);
      if (criticalCount < 5) {
        vibrate(); // 手机震动
      }
    } else {
      // Resetting here lets a later drop back into a low band vibrate again.
      warnCount = 0;
      criticalCount = 0;
      batteryIcon.setImageResource(2130837776);
    }

  }

  /**
   * battery_remaining is a signed byte; MAVLink sends -1 when the level is not estimated, which
   * shows "-1%" and takes the default icon branch. When capacity, voltage and power text are all
   * known, each numeric prefix is parsed. For example "5200mAh" gives 5.2, "11.1V" gives 11.1 and
   * "200W" gives 200, and these feed the flight-time estimate.
   */
  public void handleBatteryStatus(MAVLinkMessage msg) {
    byte battery;
    battery = ((msg_battery_status) msg).battery_remaining;
    batterySeekBar.setProgress((int) battery);
    batteryText.setText((int) battery + "%");
    updateBatteryIcon(battery);
    if (drone.vehicleInfo.capacity != null && drone.vehicleInfo.voltage != null
        && drone.vehicleInfo.power != null) {
      if (drone.vehicleInfo.capacity != "" && !drone.vehicleInfo.capacity.equals("")) {
        // The text before the first "m" must be an integer, or parseInt throws.
        batteryMah = Integer.parseInt(drone.vehicleInfo.capacity.split("m")[0]);
        batteryCapacity = batteryMah / (double) 1000;// 电池电量
      }
      if (drone.vehicleInfo.voltage != "" && !drone.vehicleInfo.voltage.equals("")) {
        batteryVoltage =
            Double.valueOf(drone.vehicleInfo.voltage.split("V")[0]);
      }
      // The estimate is recomputed only when the power text is set; capacity and voltage come from
      // the static fields, which may hold values from earlier messages.
      if (drone.vehicleInfo.power != "" && !drone.vehicleInfo.power.equals("")) {
        powerWatts = Integer.parseInt(drone.vehicleInfo.power.split("W")[0]);
        double flightTimeInSeconds;
        flightTimeInSeconds =
            Utils.estimateFlightTime(batteryCapacity, Double.valueOf(Integer.toString(battery)), batteryVoltage, Double.valueOf(Integer.toString(powerWatts)));
        String time = Formatter.format(flightTimeInSeconds);
        flightTimeText.setText(time);
      }
    }
  }

  public void startWifiMonitor() {
    // Both system services come from the application context, so they do not hold on to the
    // activity.
    wifiManager =
        (WifiManager) ErrorReportApp.getAppContext().getSystemService(Context.WIFI_SERVICE);

    ConnectivityManager connectivityManager =
        (ConnectivityManager) ErrorReportApp.getAppContext().getSystemService(
            Context.CONNECTIVITY_SERVICE);

    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    if (activeNetInfo != null) {
      // The one-second timer is scheduled only when a network is active at start. A timer from an
      // earlier view is cancelled first, and onDestroy cancels the current one.
      if (timer != null) {
        timer.cancel();
      }
      timer = new Timer();
      // java.util.Timer runs the task on its own background thread every second, starting after
      // one second, so the task must not touch views directly.
      timer.scheduleAtFixedRate(new ElapsedTimerTask(this, activeNetInfo), 1000, 1000);
    }
  }

  /**
   * 1 means connected, 2 disconnected; any other value is treated as a link error.
   */
  public void updateConnectionState(int connection) {
    if (connection == 1) {
      modeText.setText(ErrorReportApp.getAppContext().getResources().getString(2131296352));
      connectionIcon.setImageResource(2130837759);
      bottomLayout.setEnabled(true);
      shutterButton.setEnabled(true); // 拍摄按钮可用
      recordButton.setEnabled(true); // 录影按钮可用
      // The first heartbeat after a reset sets the camera icons, asks for status, parameters and
      // telemetry, and starts SD polling after 5 seconds; initialized stops later heartbeats from
      // repeating this.
      if (!initialized) {
        recordButton.setImageResource(2130837822);
        shutterButton.setImageResource(2130837815);
        cameraCommander.requestStatus(drone);
        cameraCommander.requestParams(drone);
        cameraCommander.requestTelemetry(drone);
        initialized = true;
        sdHandler.postDelayed(sdPollRunnable, 5000);
      }
    } else if (connection == 2) {
      modeText.setText(ErrorReportApp.getAppContext().getResources().getString(2131296375));
      connectionIcon.setImageResource(2130837761);
      recordButton.setImageResource(2130837823);
      shutterButton.setImageResource(2130837814);
      recordButton.setEnabled(false);
      shutterButton.setEnabled(false);
      sdButton.setEnabled(false);
      bottomLayout.setEnabled(false);
      initialized = false;
      batterySeekBar.setProgress(100);
      batteryText.setText("N/S");
      yawText.setText("0°");
      pitchText.setText("0°");
      rollText.setText("0°");
      altitudeText.setText("0.0m");
      speedText.setText("0.0m/s");
      distanceText.setText("0.0m");
      updateBatteryIcon(200);
      updateSatellites(0);
    } else {
      ToastUtils.showLong(ErrorReportApp.getAppContext(),
          ErrorReportApp.getAppContext().getResources().getString(2131296588));
      modeText.setText(ErrorReportApp.getAppContext().getResources().getString(2131296588));
      connectionIcon.setImageResource(2131361899);
      recordButton.setImageResource(2130837823);
      shutterButton.setImageResource(2130837814);
      recordButton.setEnabled(false);
      shutterButton.setEnabled(false);
      bottomLayout.setEnabled(false);
      initialized = false;
    }
  }

  /**
   * Converts radians to degrees and cuts the fraction toward zero for display: a yaw of -1.0 rad
   * is -57.29°, shown as "-57°". heading keeps the fractional value for the next offset update.
   */
  public void handleAttitude(MAVLinkMessage msg) {
    float roll, pitch, yaw2;
    msg_attitude attitude = ((msg_attitude) msg);
    roll = attitude.roll; // 原始（Y轴）（-pi..+pi）
    pitch = attitude.pitch;
    yaw2 = attitude.yaw;
    pitchText.setText((int) ((pitch / Math.PI) * 180) + "°");
    rollText.setText((int) ((roll / Math.PI) * 180) + "°");
    yawText.setText((int) ((yaw2 / Math.PI) * 180) + "°");
    EditorToolsFragment.heading = (float) (yaw2 / Math.PI) * 180f;
  }

  /**
   * Flips the calibration state and saves its inverse to preferences. onResume loads that
   * preference into calibrating and then calls this, so a saved false gives calibrating true and
   * saves false again; the state survives a pause unchanged.
   */
  public void toggleCalibration() {
    if (!calibrating) {
      calibrationButton.setImageResource(2130837983);
      calibrating = true;
      PrefUtils.putBoolean(ErrorReportApp.getAppContext(), "mapCalibrationRadioOpenClose", false);
    } else {
      calibrationButton.setImageResource(2130837984);
      calibrating = false;
      PrefUtils.putBoolean(ErrorReportApp.getAppContext(), "mapCalibrationRadioOpenClose", true);
    }

  }

  public void updateSdCapacity(int size) {
    // Doubles the size with integer arithmetic: 1000 becomes 2000 before formatting. The text
    // changes only in video mode.
    final int capacity = (int) (size * 8 / 4);
    if (!photoMode) {
      recordTimeText.setText(Formatter.format(capacity));
    }
  }

  /**
   * While flying, a yes/no dialog asks before going on. When a mission is ready but the guard
   * disallows it, the refusal is logged and shown. Otherwise any open confirmation dialog is
   * closed and a new one is shown, with this fragment as its action listener so that onAction runs
   * on confirm.
   */
  public void onTargetClicked() {
    if (drone.flightState.isFlying()) {
      drone.logger.info("target is flying,operation denied");
      AlertDialogBuilder alertDialog = new AlertDialogBuilder(getActivity());
      alertDialog.setTitle(2131296369);
      alertDialog.setMessage(getString(2131296368));
      alertDialog.setPositiveButton(android.R.string.yes, new FlyingYesListener(this));
      alertDialog.setNegativeButton(android.R.string.no, new FlyingNoListener(this));
      alertDialog.create().show();
      alertDialog.setCancelable(false);

    } else if (drone.missionProxy.isMissionReady() && !drone.guard.isAllowed()) {
      drone.logger.info(getString(2131296372));
      ToastUtils.show(ErrorReportApp.getAppContext(), ErrorReportApp.getAppContext()
          .getResources().getString(2131296372));
    } else {
      if (confirmDialog != null && confirmDialog.isShowing()) {
        confirmDialog.dismiss();
      }
      confirmDialog = new ConfirmDialog(drone, getActivity());
      confirmDialog.setActionListener(this);
      confirmDialog.show();
    }
  }

  /**
   * 更新锁定图标
   * 
   * @param lockState
   */
  public void updateLockIcon(int lockState) {
    // Heartbeat system_status uses MAVLink MAV_STATE values: 3 (standby) shows locked and 4
    // (active) shows unlocked. Any other state leaves both the icon and the flag as they were.
    switch (lockState) {
      case 3:
        lockButton.setImageResource(2130837724);
        locked = true;
        break;
      case 4:
        lockButton.setImageResource(2130837725);
        locked = false;
        break;
      default:
        break;
    }
  }

  /**
   * 消息处理
   */
  @Override
  public boolean handleMessage(Message msg) {
    // what = 1, posted by onConnectionChanged, loads the mission and sends 2000 to the delay
    // handler; what = 2, posted after ack 39, sends 2001. Returns false in every case.
    super.handleMessage(msg);
    switch (msg.what) {
      case 1:
        drone.missionProxy.loadMission(drone);
        getDelayHandler().sendEmptyMessage(2000);
        break;
      case 2:
        getDelayHandler().sendEmptyMessage(2001);
        break;
      default:
        break;
    }
    return false;
  }

  /**
   * When both saved offset strings are present, the map helper gets the current home point minus
   * the stored offset, rotated by the pending rotation plus the heading. The pending rotation is
   * cleared either way.
   */
  public void restoreOffset() {
    String long2 =
        PrefUtils.getString(ErrorReportApp.getAppContext(), "PREF_OFFSET_LONGITUDE", "");
    String lat2 =
        PrefUtils.getString(ErrorReportApp.getAppContext(), "PREF_OFFSET_LATITUDE", "");
    if ((long2 != "" || !long2.equals("")) && (lat2 != "" || !lat2.equals(""))) {
      mapOffsetHelper.updateOffset(EditorToolsFragment.homeLatitude - Double.valueOf(lat2),
          EditorToolsFragment.homeLongitude - Double.valueOf(long2),
          pendingRotation + EditorToolsFragment.heading);
    }
    pendingRotation = 0f;
  }

  /**
   * Copies the offset strings saved by applyOffset into drone.mapOffset, so the next
   * updateMapOffset subtracts them; initViews calls it before location updates and telemetry
   * start.
   */
  public void loadOffset() {
    String long2 =
        PrefUtils.getString(ErrorReportApp.getAppContext(), "PREF_OFFSET_LONGITUDE", "");
    String lat2 =
        PrefUtils.getString(ErrorReportApp.getAppContext(), "PREF_OFFSET_LATITUDE", "");
    if (!lat2.endsWith("") || lat2 != "" && !long2.endsWith("") || long2 != "") {
      drone.mapOffset.latOffset = Double.parseDouble(lat2);
      drone.mapOffset.lngOffset = Double.parseDouble(long2);
    }

  }

  /**
   * 启动进度条
   */
  public void startProgressTimer() {
    // Cancels any running timer first, so only one progress timer is active at a time.
    if (progressTimer != null) {
      progressTimer.cancel();
      progressTimer = null;
    }
    progressTimer = new ProgressTimer(this, 1500, 20);
    progressTimer.start();
  }

  /**
   * 停止进度条
   */
  public void stopProgressTimer() {
    // Calls onFinish by hand after cancel, so the finish step runs even when the timer is stopped
    // early. Does nothing if no timer is running.
    if (progressTimer != null) {
      progressTimer.cancel();
      progressTimer.onFinish();
      progressTimer = null;
    }

  }

  /**
   * 接收来自外层的跳转结果
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Switches on the result code, not the request code: 3 is the unlock result and 4 the lock
    // result. Success is read from the AppConstants flags, which onClick clears before opening
    // either dialog, so a stale success cannot carry over. An unlock is applied only while
    // connected.
    super.onActivityResult(requestCode, resultCode, data);
    switch (resultCode) {
      case 3: // 解锁完成
        if (droneConnected) {
          if (AppConstants.unlockResult) { // 是否解锁成功
            lockButton.setImageResource(2130837725);
            startProgressTimer(); // 开启进度条计时器
            locked = false;
          }
        } else {
          Toast.makeText(getActivity(),
              this.getResources().getString(2131296375), Toast.LENGTH_SHORT).show();
        }
        break;
      case 4: // 上锁完成
        if (AppConstants.lockResult) { // 是否上锁成功
          lockButton.setImageResource(2130837724);
          startProgressTimer(); // 开启进度条计时器
          locked = true;
        }
        break;
      default:
        break;
    }

    // Returning from the share screen, opened with request code 1, with result 2 starts the share
    // tool.
    if (resultCode == 2 && requestCode == 1) {
      EditorTools toolFor = EditorTools.NONE;
      setEditorTool(EditorTools.SHAREBEGIN);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    setRefreshEnabled(true);
  }

  @Override
  public void onAttach(Context context) {
    // The platform Fragment's onAttach(Context) calls the Activity overload above when the host is
    // an Activity, so refresh is enabled on either path. The cast assumes the context is an
    // Activity.
    super.onAttach(context);
    activity = (Activity) context;
  }

  @Override
  public void onClick(View v) {
    // Cases may set the tool, and setEditorTool(toolFor) always runs after the switch, so a tap
    // whose case leaves NONE resets the host's tool to NONE.
    EditorTools toolFor = EditorTools.NONE;

    switch (v.getId()) {
      case 2131755365: // 返回
        // Leaving the screen stops the map helper started in initViews.
        drone.mapHelper.stop();
        toolFor = EditorTools.BACKHMOE;
        setEditorTool(toolFor);
        break;
      case 2131755372: // wifi连接
        // 未连接
        if (!droneConnected) {
          // The wifi area opens the system wifi settings only while no link is up.
          Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS); // 得到Wifi设置跳转Intent
          startActivity(wifiIntent);
        }
        break;
      case 2131755390: {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SettingDialog.class);
        startActivity(intent);
        break;
      }
      case 2131755398:
        showPopup(modeButton, MAPMODE);
        break;
      case 2131755399: // 地图切换开关
        toolFor = EditorTools.MAPMODEL;
        showPopup(mapModeButton, 1);
        break;
      case 2131755400:
        toggleCalibration();
        break;
      // Each tap flips RC mode: the preference, the static flag, the helper's RC mode (the
      // opposite of remoteOpen) and the headless icon all change. Unless the connection type is 2,
      // controls are hidden (2) or shown (3). TOGGLERC makes the host get onRcToggled after the
      // switch.
      case 2131755403: // 遥控开关
        if (!remoteOpen) {
          remoteButton.setImageResource(2130837891);
          PrefUtils.putBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE", true);// 遥控开[偏好设置记录]
          remoteOpen = true;
          toolFor = EditorTools.TOGGLERC;
          MapOffsetHelper.setRcMode(false);
          headlessButton.setImageResource(2130837729);
          if (AppConstants.connectionType != 2) {
            updateRemoteButtons(2);
          }
        } else {
          remoteButton.setImageResource(2130837887);
          PrefUtils.putBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE", false);// 遥控关[偏好设置记录]
          remoteOpen = false;
          toolFor = EditorTools.TOGGLERC;
          MapOffsetHelper.setRcMode(true);
          headlessButton.setImageResource(2130837904);
          if (AppConstants.connectionType != 2) {
            updateRemoteButtons(3);
          }
        }
        break;
      case 2131755404: { // 退出
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(getActivity());
        alertDialog.setTitle(2131296507);
        alertDialog.setMessage(getString(2131296508));
        alertDialog.setPositiveButton(android.R.string.yes,
            new ExitYesListener(this));
        alertDialog.setNegativeButton(android.R.string.no,
            new ExitNoListener(this));
        alertDialog.create().show();
        alertDialog.setCancelable(false);
        break;
      }
      // Needs a live link. With RC off the button flips the lock bit and the locked flag; with RC
      // on it flips the headless bit and shows a hint. Each branch sends the whole flag mask, so
      // the follow bit is kept.
      case 2131755405: // 无头
        if (droneConnected) {
          if (!remoteOpen) {
            if (locked) {
              Toast.makeText(getActivity(), this.getResources().getString(2131296498),
                  Toast.LENGTH_SHORT).show();
              locked = false;
              controlFlags |= AppConstants.FLAG_LOCK;
              cameraCommander.setFlags(drone, (short) controlFlags);
              headlessButton.setImageResource(2130837905);
            } else {
              headlessButton.setImageResource(2130837904);
              locked = true;
              controlFlags &= ~AppConstants.FLAG_LOCK;
              Toast.makeText(getActivity(), this.getResources().getString(2131296460),
                  Toast.LENGTH_SHORT).show();
              cameraCommander.setFlags(drone, (short) controlFlags);

            }
          } else {
            // 当前是否无头
            if (headlessMode == 0) {
              headlessMode = 1;
              controlFlags |= AppConstants.FLAG_HEADLESS;
              cameraCommander.setFlags(drone, (short) controlFlags);
              headlessButton.setImageResource(2130837729);
              showHint("无头模式");
            } else {
              headlessMode = 0;
              controlFlags &= ~AppConstants.FLAG_HEADLESS;
              cameraCommander.setFlags(drone, (short) controlFlags);
              headlessButton.setImageResource(2130837730);
              showHint("有头模式");
            }
          }
        } else {
          Toast.makeText(getActivity(),
              this.getResources().getString(2131296375), Toast.LENGTH_SHORT).show();
        }
        break;
      // returnMode selects one of two confirmation dialogs; the chosen action runs in the yes
      // listener.
      case 2131755406:
        // 返航
        if (returnMode == 0) {
          AlertDialogBuilder alertDialog =
              new AlertDialogBuilder(getActivity());
          alertDialog.setTitle(2131296509);
          alertDialog.setMessage(getString(2131296510));
          alertDialog.setPositiveButton(android.R.string.yes,
              new RthYesListener(this));
          alertDialog.setNegativeButton(android.R.string.no,
              new RthNoListener(this));
          alertDialog.create().show();
          alertDialog.setCancelable(false);
        } else {
          AlertDialogBuilder alertDialog =
              new AlertDialogBuilder(getActivity());
          alertDialog.setTitle(2131296458);
          alertDialog.setMessage(getString(2131296459));
          alertDialog.setPositiveButton(android.R.string.yes,
              new ReturnYesListener(this));
          alertDialog.setNegativeButton(android.R.string.no,
              new ReturnNoListener(this));
          alertDialog.create().show();
          alertDialog.setCancelable(false);
        }
        break;
      // followMode is true while not following. The first tap sets the follow bit, sends the flags
      // and starts followRunnable after 100 ms; the next tap clears the bit and removes any
      // pending follow callback.
      case 2131755407: // 跟随
        if (followMode) {
          followMode = false;
          controlFlags |= AppConstants.FLAG_FOLLOW;
          cameraCommander.setFlags(drone, (short) controlFlags);
          Utils.log("跟飞模式");
          ToastUtils.show(getActivity(), "跟飞模式");
          followHandler.postDelayed(followRunnable, 100);
        } else {
          ToastUtils.show(getActivity(), "取消跟飞模式");
          followMode = true;
          controlFlags &= ~AppConstants.FLAG_FOLLOW;
          cameraCommander.setFlags(drone, (short) controlFlags);
          followHandler.removeCallbacks(followRunnable);
          Utils.log("取消跟飞模式");
        }
        break;
      // Clears both result flags before opening the dialog, then opens unlock (request 3) when
      // locked and lock (request 4) when not; onActivityResult acts on the outcome.
      case 2131755408:
        AppConstants.lockResult = false;
        AppConstants.unlockResult = false;
        if (locked) {
          Intent unLockIntent = new Intent(getActivity(), UnLockDialog.class);// 解锁dialog
          startActivityForResult(unLockIntent, 3);
        } else {
          Intent lockIntent = new Intent(getActivity(), LockDialog.class);// 上锁dialog
          startActivityForResult(lockIntent, 4);
        }
        break;
      // The host is given the tool here and again by setEditorTool after the switch.
      case 2131755412: // 绘图
        toolFor = EditorTools.DRAW;
        if (toolFor != EditorTools.NONE) { // 设置辅助工具
          host.setTool(toolFor);
        }
        hidePanels();
        break;
      case 2131755413: // 标记
        toolFor = EditorTools.MARKER;
        if (toolFor != EditorTools.NONE) { // 设置辅助工具
          host.setTool(toolFor);
        }
        hidePanels();
        break;
      // Opening the draw panel closes the zoom and marker panels, so at most one side panel is
      // open at a time; a second tap closes it.
      case 2131755414: // 绘图切换
        if (!drawPanelOpen) { // 如果绘图面板没打开
          drawPanelOpen = true;
          drawPanel.setVisibility(View.VISIBLE);
          drawIcon.setVisibility(View.VISIBLE);
          markerIcon.setVisibility(View.VISIBLE);
          SwitchLayout.getSlideFromRight(drawPanel, null, AppConstants.animDuration);
          // zoomPanel hide
          if (zoomPanel.getVisibility() == View.VISIBLE) {
            SwitchLayout.getSlideToRight(zoomPanel, null, AppConstants.animDuration);
            zoomPanel.setVisibility(View.GONE);
            zoomPanelOpen = false;
          }
          // markerPanel hide
          if (markerPanel.getVisibility() == View.VISIBLE) {
            SwitchLayout.getSlideToRight(markerPanel, null, AppConstants.animDuration);
            markerPanel.setVisibility(View.GONE);
            markerPanelOpen = false;
          }
        } else {
          SwitchLayout.getSlideToRight(drawPanel, null, AppConstants.animDuration);
          drawPanel.setVisibility(View.GONE);
          drawIcon.setVisibility(View.GONE);
          markerIcon.setVisibility(View.GONE);
          drawPanelOpen = false;
        }
        break;
      // Only sets the tool and closes panels; setEditorTool after the switch passes the tool to
      // the host.
      case 2131755416: // 删除所有标记
        toolFor = EditorTools.TRASHAll;
        hidePanels();
        break;
      case 2131755417: // 删除标记
        toolFor = EditorTools.TRASH;
        hidePanels();
        break;
      case 2131755418: // 切换删除按钮
        if (!markerPanelOpen) {
          markerPanelOpen = true;
          markerPanel.setVisibility(View.VISIBLE);
          trashAllIcon.setVisibility(View.VISIBLE);
          trashIcon.setVisibility(View.VISIBLE);
          SwitchLayout.getSlideFromRight(markerPanel, null, AppConstants.animDuration);
          // drawPanel hide
          if (drawPanel.getVisibility() == View.VISIBLE) {
            SwitchLayout.getSlideToRight(drawPanel, null, AppConstants.animDuration);
            drawPanel.setVisibility(View.GONE);
            drawPanelOpen = false;
          }
          // zoomPanel hide
          if (zoomPanel.getVisibility() == View.VISIBLE) {
            SwitchLayout.getSlideToRight(zoomPanel, null, AppConstants.animDuration);
            zoomPanel.setVisibility(View.GONE);
            zoomPanelOpen = false;
          }
        } else {
          SwitchLayout.getSlideToRight(markerPanel, null, AppConstants.animDuration);
          markerPanel.setVisibility(View.GONE);
          trashAllIcon.setVisibility(View.GONE);
          trashIcon.setVisibility(View.GONE);
          markerPanelOpen = false;
        }
        break;
      case 2131755420:
        toolFor = EditorTools.LIGHTHOUSE;
        hidePanels();
        break;
      // The guide tool is allowed only when the mapGuideRadioOpenClose preference is on; otherwise
      // a toast explains and the tool falls back to NONE.
      case 2131755421:
        boolean mapGuide =
            PrefUtils.getBoolean(ErrorReportApp.getAppContext(), "mapGuideRadioOpenClose", false);
        if (mapGuide) {
          toolFor = EditorTools.GUIDE;
          host.setTool(toolFor);
          setEditorTool(toolFor);
        } else {
          ToastUtils.showLong(ErrorReportApp.getAppContext(),
              this.getResources().getString(2131296466));
        }
        hidePanels();
        break;
      case 2131755422:
        if (!zoomPanelOpen) {
          zoomPanelOpen = true;
          zoomPanel.setVisibility(View.VISIBLE);
          lighthouseIcon.setVisibility(View.VISIBLE);
          guideIcon.setVisibility(View.VISIBLE);
          SwitchLayout.getSlideFromRight(zoomPanel, null, AppConstants.animDuration);
          // drawPanel hide
          if (drawPanel.getVisibility() == View.VISIBLE) {
            SwitchLayout.getSlideToRight(drawPanel, null, AppConstants.animDuration);
            drawPanel.setVisibility(View.GONE);
            drawPanelOpen = false;
          }
          // markerPanel hide
          if (markerPanel.getVisibility() == View.VISIBLE) {
            SwitchLayout.getSlideToRight(markerPanel, null, AppConstants.animDuration);
            markerPanel.setVisibility(View.GONE);
            markerPanelOpen = false;
          }
        } else {
          SwitchLayout.getSlideToRight(zoomPanel, null, AppConstants.animDuration);
          zoomPanel.setVisibility(View.GONE);
          lighthouseIcon.setVisibility(View.GONE);
          guideIcon.setVisibility(View.GONE);
          zoomPanelOpen = false;
        }
        break;
      case 2131755423:
        hidePanels();
        onTargetClicked();
        break;
      // Releases the activity's resources, then opens the share screen with request code 1;
      // onActivityResult starts SHAREBEGIN when it returns result 2.
      case 2131755425: {
        Alretra501AActivity.release();
        toolFor = EditorTools.SHARE;
        Intent intent2 = new Intent();
        intent2.setClass(ErrorReportApp.getAppContext(), FragmentMain.class);
        startActivityForResult(intent2, 1);
        break;
      }
      // cameraRunnable is posted before onShutter decides whether a photo or video action runs.
      case 2131755427: // 拍摄
        ThreadUtils.post(cameraRunnable);
        onShutter();
        break;
      case 2131755428: // 录像按钮
        // From photo mode, a tap switches the camera to video mode, sends startRecord and resets
        // the timer text.
        if (photoMode) {// 开始录像
          recordButton.setImageResource(2130837811);
          shutterButton.setImageResource(2130837825);
          shareButton.setImageResource(2130837824);
          cameraCommander.startRecord(drone);
          recordTimeText.setText("00:00:00");
          photoMode = false; // 在录像
        } else {
          // In video mode, while recording, a tap plays the shutter sound, takes a photo and
          // disables this button; when not recording, it goes back to photo mode and sends
          // stopRecord.
          if (drone.vehicleInfo.recording) {
            String uriStr = "file:///system/media/audio/ui/camera_click.ogg"; // 得到音频文件路径
            Uri uri = Uri.parse(uriStr); // 将路径转换成URI格式
            if (mp == null) { // 若媒体播放器为空
              mp = MediaPlayer.create(ErrorReportApp.getAppContext(), uri);
              mp.start();
            } else { // 播放
              mp.start();
            }
            cameraCommander.takePhoto(drone);
            recordButton.setEnabled(false);
          } else {
            recordButton.setEnabled(true);
            shutterButton.setImageResource(2130837813);
            recordButton.setImageResource(2130837822);
            shareButton.setImageResource(2130837816);
            recordTimeText.setText("00/00");
            photoMode = true;
            cameraCommander.stopRecord(drone);
          }
        }
        break;
      default:
        break;
    }

    // Only the RC toggle notifies the host through onRcToggled; every tap still ends with
    // setEditorTool.
    if (toolFor == EditorTools.TOGGLERC) { // 遥控设置
      host.onRcToggled(toolFor);
    }
    setEditorTool(toolFor);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRefreshEnabled(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The root view is inflated before initViews binds ids from it. The ConnectionProvider gets
    // this fragment as its listener and is not stored here.
    rootView = inflater.inflate(2130968666, container, false);
    fragmentManager = getFragmentManager();
    initViews(rootView);
    rootView.setOnTouchListener(new TouchListener(this));
    // wifi连接获取
    new ConnectionProvider(ErrorReportApp.getAppContext(), this);
    setRefreshEnabled(true);
    return rootView;
  }

  @Override
  public void onDestroy() {
    // Undoes what initViews and updateConnectionState started: location listeners, the pending SD
    // poll and the network timer. initialized is cleared so the next view repeats its
    // first-connection requests, and the logger is dropped so initViews creates a new one.
    super.onDestroy();
    Utils.log("603主界面退出~~~~");
    stopLocationUpdates();
    initialized = false;
    sdHandler.removeCallbacks(sdPollRunnable);
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    telemetryLogger.stop();
    telemetryLogger.stop();
    telemetryLogger = null;
  }

  @Override
  public void onPause() {
    // Closes the progress dialog so it is not left showing while the fragment is paused.
    super.onPause();
    // 关闭进度条对话框
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onResume() {
    // Reloads the map style and calibration preference, runs the calibration round trip described
    // at toggleCalibration, takes the current drone from the application and restarts location
    // updates.
    super.onResume();
    mapStyle =
        PrefUtils.getInt(ErrorReportApp.getAppContext(), "mapNormalSatelliteNightModel", 0);
    calibrating =
        PrefUtils.getBoolean(ErrorReportApp.getAppContext(), "mapCalibrationRadioOpenClose", false);
    MapOffsetHelper.setMapStyle(mapStyle);
    toggleCalibration();
    drone = ((DroidPlannerApp) getActivity().getApplication()).drone;
    startLocationUpdates();
  }

  @Override
  public void onStart() {
    // Registers for drone events, which then arrive through onDroneEvent.
    super.onStart();
    hintMessage = getString(2131296374);
    loadingMessage = getString(2131296370);
    drone.eventBus.addListener(this); // 添加监听器

  }

}
