/*
 * Replays one stored flight record on an AMap or a Google map, chosen by the ISAMAP extra, with
 * per-frame telemetry shown beside the map. onCreate reads the record id, list position and id
 * lookup map and prepares the chosen map view. Once that map exists, setupRecord loads the
 * PathRecord through DBRecord, splits its fields into parallel per-frame lists with RecordUtil,
 * and draws the full trace with its start and home markers. Frames are then rendered by
 * showItemDate, driven by the seek bar or by TraceRePlayTimer callbacks, and each frame extends
 * the played line and moves the aircraft marker. The arrows switch records by stopping playback,
 * resetting the view and running setupRecord again.
 */
package com.elnotix.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.home.CommActivity;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bridalor.application.AlretraApplication;
import com.elnotix.bean.LeftXYValue;
import com.elnotix.bean.PathRecord;
import com.elnotix.bean.RightXYValue;
import com.elnotix.bean.SerializableIDMap;
import com.elnotix.db.DBRecord;
import com.elnotix.util.RecordUtil;
import com.elnotix.util.TraceRePlayTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two map callbacks start the drawing of the record: AMap.OnMapLoadedListener for AMap and
 * OnMapReadyCallback for Google. RecordShareFragment.OnShareTool lets the share screen close
 * itself through onShareBack.
 */
public class RecordShowActivity extends CommActivity implements AMap.OnMapLoadedListener, LocationSource.OnLocationChangedListener, LocationSource, LocationListener, RecordShareFragment.OnShareTool, OnMapReadyCallback {


    @BindView(R.id.recordShowIsJoystick)
    ImageView recordShowIsJoystick;
    @BindView(R.id.recordShowTitleLay)
    LinearLayout recordShowTitleLay;
    @BindView(R.id.recordShowPic)
    ImageView recordShowPic;
    @BindView(R.id.recordShowAllDis)
    TextView recordShowAllDis;
    @BindView(R.id.recordShowDis)
    TextView recordShowDis;
    @BindView(R.id.recordShowHeight)
    TextView recordShowHeight;
    @BindView(R.id.recordShowAllTime)
    TextView recordShowAllTime;
    @BindView(R.id.recordShowSpeed)
    TextView recordShowSpeed;
    @BindView(R.id.recordShowAddress)
    TextView recordShowAddress;
    @BindView(R.id.recordShowDate)
    TextView recordShowDate;

    @BindView(R.id.recordShowMap)
    com.amap.api.maps.MapView recordShowMap;
    @BindView(R.id.recordShowBack)
    ImageView recordShowBack;
    @BindView(R.id.recordShowSeekBar)
    SeekBar recordShowSeekBar;
    @BindView(R.id.recordShowIsPlay)
    ImageView recordShowIsPlay;
    @BindView(R.id.recordShowFastForward)
    TextView recordShowFastForward;
    @BindView(R.id.recordShowLeftArroe)
    ImageView recordShowLeftArroe;
    @BindView(R.id.recordShowRightArrow)
    ImageView recordShowRightArrow;
    @BindView(R.id.recordShowShare)
    ImageView recordShowShare;
    @BindView(R.id.recordShowAirLocation)
    ImageView recordShowAirLocation;

    /**
     * Holds the share fragment while it is attached and is null otherwise. onKeyDown tests it, so
     * a key press first closes the share screen instead of reaching the default key handling.
     */
    private Fragment fg;
    @BindView(R.id.recordShowAirLatLng)
    TextView recordShowAirLatLng;
    @BindView(R.id.recordShowJoystickLatLng)
    TextView recordShowJoystickLatLng;
    @BindView(R.id.recordGPSnumber)
    TextView recordGPSnumber;
    @BindView(R.id.joystickType)
    ImageView joystickTypeImag;
    @BindView(R.id.recordHDWifi)
    ImageView recordHDWifi;
    @BindView(R.id.recordJoystickWifi)
    ImageView recordJoystickWifi;
    @BindView(R.id.recordBatteryValue)
    TextView recordBatteryValue;
    @BindView(R.id.recordBatteryImage)
    ImageView recordBatteryImage;
    @BindView(R.id.jdHeightText)
    TextView jdHeightText;
    @BindView(R.id.dianyaText)
    TextView dianyaText;
    @BindView(R.id.flyLog)
    TextView flyLogText;
    @BindView(R.id.flyLog2)
    TextView flyLog2Text;
    @BindView(R.id.uRockType)
    TextView uRockTypeText;
    @BindView(R.id.isHeadMode)
    TextView isHeadModeText;
    @BindView(R.id.batteryFunction)
    TextView batteryFunctionText;
    @BindView(R.id.isBatteryXundian)
    TextView isBatteryXundianText;
    @BindView(R.id.isBatteryOld)
    TextView isBatteryOldText;
    @BindView(R.id.sensors_present)
    TextView sensors_presentText;
    @BindView(R.id.sensors_health)
    TextView sensors_healthText;
    @BindView(R.id.totalFlyTimeText)
    TextView totalFlyTimeText;

    @BindView(R.id.airAutopilotVerText)
    TextView airAutopilotVerText;
    @BindView(R.id.airYunTaiVerText)
    TextView airYunTaiVerText;
    @BindView(R.id.airPictureVerText)
    TextView airPictureVerText;
    @BindView(R.id.appVersionText)
    TextView appVersionText;

    @BindView(R.id.illegalBat)
    TextView illegalBatText;
    @BindView(R.id.fallStr)
    TextView fallStrText;
    @BindView(R.id.virtualCount)
    TextView virtualCountText;
    @BindView(R.id.consumptionCount)
    TextView consumptionCountText;
    @BindView(R.id.isFall)
    TextView isFallText;
    @BindView(R.id.isPowerOff)
    TextView isPowerOffText;
    @BindView(R.id.isUSBConnect)
    TextView isUSBConnectText;
    @BindView(R.id.flyNumber)
    TextView flyNumberText;
    @BindView(R.id.airPitchText)
    TextView airPitchText;
    @BindView(R.id.airRollText)
    TextView airRollText;
    @BindView(R.id.airYawText)
    TextView airYawText;
    @BindView(R.id.airCiChangText)
    TextView airCiChangText;
    @BindView(R.id.airYuntaiStatusText)
    TextView airYuntaiStatusText;
    @BindView(R.id.airGPSStatusText)
    TextView airGPSStatusText;
    @BindView(R.id.airMorotStatusText)
    TextView airMorotStatusText;
    @BindView(R.id.airMorotStatusStrText)
    TextView airMorotStatusStrText;
    @BindView(R.id.airBatteryStatusText)
    TextView airBatteryStatusText;//电量状态
    @BindView(R.id.airAirStatusText)
    TextView airAirStatusText;//飞机状态
    @BindView(R.id.airSensorStatusText)
    TextView airSensorStatusText;//传感器状态
    @BindView(R.id.airBssid)
    TextView airBssidText;
    @BindView(R.id.homeLatText)
    TextView homeLatText;

    @BindView(R.id.recordDebugModelLay)
    ScrollView recordDebugModelLay;
    @BindView(R.id.alretraProgressBarRightright)
    ProgressBar alretraProgressBarRightright;
    @BindView(R.id.alretraProgressBarRightleft)
    ProgressBar alretraProgressBarRightleft;
    @BindView(R.id.alretraProgressBarRightBottom)
    ProgressBar alretraProgressBarRightBottom;
    @BindView(R.id.alretraProgressBarRightUp)
    ProgressBar alretraProgressBarRightUp;
    @BindView(R.id.alretraProgressBarLeftright)
    ProgressBar alretraProgressBarLeftright;
    @BindView(R.id.alretraProgressBarLeftleft)
    ProgressBar alretraProgressBarLeftleft;
    @BindView(R.id.alretraProgressBarLeftBottom)
    ProgressBar alretraProgressBarLeftBottom;
    @BindView(R.id.alretraProgressBarLeftUp)
    ProgressBar alretraProgressBarLeftUp;


    @BindView(R.id.alretraRecordJoystickLeftOne)
    LinearLayout alretraRecordJoystickLeftOne;
    @BindView(R.id.alretraRecordJoystickLeftTwo)
    LinearLayout alretraRecordJoystickLeftTwo;
    @BindView(R.id.RecordShowFunctionKey)
    FrameLayout RecordShowFunctionKey;

    /**
     * Set only on the Google path in onCreate, so every lifecycle forward below checks it for
     * null. The AMap path uses mMapView instead.
     */
    private MapView gMapView;
    @BindView(R.id.recordGoogleLayout)
    FrameLayout gmapLayout;
    @BindView(R.id.recordAmapLayout)
    FrameLayout amapLayout;
    @BindView(R.id.mapShowTypeLay)
    LinearLayout mapShowTypeLay;
    @BindView(R.id.alretraBleDialogLay)
    FrameLayout alretraBleDialogLay;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.errors_count1)
    TextView errors_count1Text;
    @BindView(R.id.errors_count2)
    TextView errors_count2Text;
    private Polyline gPolyline;//轨迹线
    private PolylineOptions gPolyoptions;//轨迹线
    private Marker gOriginRoleMarker;
    /**
     * gallAirLatLng holds the track shifted by the record's offset and is the list that gets
     * drawn. gallAirLatLng_really holds the unshifted points and is read only for the coordinate
     * text in showItemDate. The AMap pair, allAirLatLng and allAirLatLng_really, follows the same
     * split.
     */
    private List<com.google.android.gms.maps.model.LatLng> gallAirLatLng;
    private List<com.google.android.gms.maps.model.LatLng> gallAirLatLng_really;
    private List<LatLng> allAirLatLng_really;
    private com.google.android.gms.maps.model.LatLng gstartLatLng;
    /**
     * Stays null until useGoogleMap runs, and onMapReady relies on that null to tell whether the
     * map has already been set up.
     */
    private GoogleMap gMap;
    private UiSettings gUiSettings;
    private Polyline gOriginPolyline;//轨迹线
    private Marker gOriginStartMarker;
    private Marker gHomeMarker;


    /**
     * 状态值
     */
    private TraceRePlayTimer mRePlay;
    private PathRecord mRecord;
    /**
     * Per-frame lists parsed from the record. Frame i of the replay reads element i of each list,
     * so each is expected to hold one entry per track point. The seek bar maximum is taken from
     * the track length.
     */
    private List<RightXYValue> allRightXY;
    private List<LeftXYValue> allLeftXY;
    private List<LatLng> allAirLatLng;
    private List<String> allHeight;
    private List<String> allBattery;
    private List<String> allGPSNumber;
    private List<String> allWifiSignal;
    private List<String> allSpeed;
    private List<String> allRotate;
    private List<String> flyLineDis;

    /**
     * mRecordItemId is the database id passed to queryRecordById. mRecordPosition is the record's
     * place in the caller's list, and mRecordListSize is that list's length. The arrows move the
     * position and turn it into an id through idIndexMap.
     */
    private int mRecordItemId, mRecordListSize;
    private String airType;
    /**
     * Because it is static, one value is shared by every instance of this activity and can be read
     * from other classes. onCreate overwrites it from the intent, or with -1 when the extra is
     * absent.
     */
    public static int mRecordPosition;
    /**
     * Message code sent by onMapLoaded; handler answers it by running setupRecord.
     */
    private static final int AMAP_LOADED = 2;
    /**
     * Fixed pool of twice the processor count plus three threads, for example 11 threads on four
     * cores. onDestroy stops it with shutdownNow.
     */
    private ExecutorService mThreadPool;
    private boolean isAmap = false;
    /**
     * Maps a list position to a record id. It is filled from the SerializableIDMap passed as
     * INDEX_INFO and is read only by selectIndex.
     */
    private Map<Integer, Integer> idIndexMap;
    private int lineColor;
    private List<String> airPitch, airRoll, airYaw, ciChangX, ciChangY, ciChangZ;
    private List<String> gpsStatus;
    private List<String> morotStr;
    /**
     * Created empty instead of left null because dealBatterStatus appends to it. setDefauleValue
     * clears it before each record is parsed.
     */
    List<String> batteryStatus = new ArrayList<>();
    private List<String> airStatus;
    private List<String> sensorStatus;
    private List<String> allDistance;
    private List<LatLng> allJoystickLatLng;
    private List<String> ciChangLoad;
    private List<String> morotA;
    private List<String> morotB;
    private List<String> morotC;
    private List<String> morotD;
    /**
     * Starts empty because dealYuntaiStatu appends to it and both trace drawers read its size. An
     * empty list means no home marker is drawn and showItemDate skips the home label.
     */
    List<LatLng> homeLatLng = new ArrayList<>();
    /**
     * True whenever no TraceRePlayTimer is running. startOrStop reads it to choose between
     * starting and stopping, and stopPlay sets it back.
     */
    private boolean isStop = true;
    private boolean isDebug;
    /**
     * Index of the frame on screen, written by the seek bar and by the timer callbacks. It is the
     * first frame of the next replay and the point the locate button centres on.
     */
    private int playingFrames = 0;
    private LatLng startLatLng;

    /**
     * ButterKnife must bind the layout before the extras are read, because the map choice toggles
     * the two bound map containers. The chosen map view's own onCreate must run before initView
     * asks it for its map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideNavigationBar();
        super.onCreate(savedInstanceState);
        Utils.addFlagsOrClearFlags(this, true);
        setContentView(R.layout.alretra_record_recorddisplay_activity);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 3);
        lineColor = getResources().getColor(R.color.air_line_color);
        // If reading the extras throws, for example when INDEX_INFO is absent or not a
        // SerializableIDMap, the error is only printed. isAmap then stays false and the container
        // visibility from the layout is left as it was, so the Google path is taken.
        if (intent != null) {
            try {
                mRecordItemId = intent.getIntExtra("record_id", -1);
                mRecordListSize = intent.getIntExtra("record_list_size", -1);
                mRecordPosition = intent.getIntExtra("RECORD_MAP_KEY", -1);
                idIndexMap = ((SerializableIDMap) intent.getExtras().get("INDEX_INFO")).getMap();
                // Only the exact string yes selects AMap; any other value, or no extra at all,
                // selects Google.
                if ("yes".equals(intent.getStringExtra("ISAMAP"))) {
                    isAmap = true;
                    amapLayout.setVisibility(View.VISIBLE);
                    gmapLayout.setVisibility(View.GONE);
                } else {
                    isAmap = false;
                    amapLayout.setVisibility(View.GONE);
                    gmapLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Assigned before initView because on the Google path initView can reach setupRecord at
        // once, and both setupRecord and showItemDate use it.
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        if (isAmap) {
            //高德地图的初始化直接在Activity中
            mMapView = (com.amap.api.maps.MapView) findViewById(R.id.recordShowMap);
            mMapView.onCreate(savedInstanceState);
        } else {
            // The view's onCreate must come before both getMapAsync here and the synchronous
            // getMap call made later by initMap.
            gMapView = (MapView) findViewById(R.id.recordGoogleShowMap);
            gMapView.onCreate(savedInstanceState);
            // Drawing of the record starts from initMap, or from onMapReady when the map was not
            // ready there, or from onMapLoaded for AMap.
            gMapView.getMapAsync(this);
        }
        initView();
        setIsDebugModel();
    }

    private AlretraDroneApplication app;

    /**
     * Runs on creation and again on every record switch. Resetting firstInit makes the next AMap
     * trace move the camera to its first point. It also stops seek bar changes from rendering
     * frames until the user drags or presses play.
     */
    private void initView() {
        firstInit = true;
        recordShowSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        initMap();//定位航线
        quickPlay();//设置左右箭头显示状态
        showWiteDialog();//显示加载框
    }

    /**
     * 设置左右箭头显示状态
     */
    private void quickPlay() {
        // Sets the arrows from the list position. In a list of five, position 0 dims the left
        // arrow and position 4 dims the right; with one record both are dimmed. When the extras
        // are absent, position -1 and size -1 leave both arrows enabled.
        if (mRecordPosition == 0) {
            previousEnable(false);
        } else {
            previousEnable(true);
        }
        if (mRecordPosition == mRecordListSize - 1) {
            nextEnable(false);
        } else {
            nextEnable(true);
        }
    }

    /**
     * Alpha and the enabled flag always change together, so a dimmed arrow also ignores clicks.
     * This keeps the position from being stepped past either end of the list.
     */
    private void nextEnable(boolean isEnable) {
        if (isEnable) {
            recordShowRightArrow.setAlpha(RecordUtil.alphaOne);
            recordShowRightArrow.setEnabled(true);
        } else {
            recordShowRightArrow.setAlpha(RecordUtil.alphaZero);
            recordShowRightArrow.setEnabled(false);
        }
    }

    private void previousEnable(boolean isEnable) {
        if (isEnable) {
            recordShowLeftArroe.setAlpha(RecordUtil.alphaOne);
            recordShowLeftArroe.setEnabled(true);
        } else {
            recordShowLeftArroe.setAlpha(RecordUtil.alphaZero);
            recordShowLeftArroe.setEnabled(false);
        }
    }

    /**
     * 切换记录时通过索引获取详细记录
     *
     * @param id
     * @return
     */
    private int selectIndex(int id) {
        // Scans idIndexMap for the entry whose key equals the position. With {0→17, 1→23},
        // selectIndex(1) returns 23. A position with no entry returns 0, which is then used as the
        // record id.
        for (Map.Entry<Integer, Integer> entry : idIndexMap.entrySet()) {
            if (id == entry.getKey()) {
                return entry.getValue();
            }
        }
        return 0;
    }

    /**
     * 控件点击事件
     *
     * @param v
     */
    @OnClick({R.id.recordShowTitleLay, R.id.alretraBleDialogLay,R.id.recordShowBack, R.id.recordShowLeftArroe, R.id.recordShowRightArrow, R.id.recordShowShare, R.id.recordShowAirLocation, R.id.recordShowIsJoystick, R.id.recordShowIsPlay, R.id.recordShowFastForward, R.id.map_type_selection,
            R.id.nromal_map, R.id.satellite_map, R.id.terrain_map})
    public void optionClick(View v) {
        switch (v.getId()) {
            case R.id.recordShowTitleLay:
                break;
            case R.id.alretraBleDialogLay:
                LogX.e("alretraBleDialogLay");
                break;
            // Centres on frame playingFrames of the shifted track, so the view lands on the
            // aircraft marker. AMap moves at once, while Google animates, keeping the current zoom
            // and resetting bearing and tilt to 0.
            case R.id.recordShowAirLocation:
                if (isAmap) {
                    if (mAMap != null)
                        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(allAirLatLng.get(playingFrames).latitude, allAirLatLng.get(playingFrames).longitude)));
                } else {
                    if (gMap != null)
                        gMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(new com.google.android.gms.maps.model.LatLng(gallAirLatLng.get(playingFrames).latitude, gallAirLatLng.get(playingFrames).longitude), gMap.getCameraPosition().zoom, 0, 0)));
                }
                break;
            case R.id.recordShowBack:
                finish();
                break;
            // The position changes before the lookup, so the id belongs to the new record.
            // Playback stops first, so timer callbacks cannot render from lists that are about to
            // be cleared. initView then resets firstInit, the polyline options and the arrows.
            // Finally, setupRecord redraws directly because the map already exists.
            case R.id.recordShowRightArrow:
                mRecordItemId = selectIndex(++mRecordPosition);
                LogX.e("右边加上:" + mRecordPosition);
                stopPlay();
                initView();
                setupRecord();
                break;
            case R.id.recordShowShare:
                addShareFragment();
                break;
            // Mirrors the right arrow. quickPlay disables this arrow at position 0, so clicks
            // cannot take the position below 0.
            case R.id.recordShowLeftArroe:
                mRecordItemId = selectIndex(--mRecordPosition);
                LogX.e("左边减去:" + mRecordPosition);
                stopPlay();
                initView();
                setupRecord();
                break;
            // The second stick panel follows the first one's visibility, so the two are always
            // shown and hidden together.
            case R.id.recordShowIsJoystick:
                if (alretraRecordJoystickLeftOne.getVisibility() == View.GONE) {
                    alretraRecordJoystickLeftOne.setVisibility(View.VISIBLE);
                    alretraRecordJoystickLeftTwo.setVisibility(View.VISIBLE);
                } else {
                    alretraRecordJoystickLeftOne.setVisibility(View.GONE);
                    alretraRecordJoystickLeftTwo.setVisibility(View.GONE);
                    alretraRecordJoystickLeftTwo.setVisibility(View.GONE);
                }
                break;
            case R.id.recordShowIsPlay:
                startOrStop();
                break;
            // Cycles the speed through 1, 2, 3, 4 and back to 1, stored in the static
            // RecordUtil.fastForward. setupRecord resets it to 1 whenever a record is loaded.
            case R.id.recordShowFastForward:
                if (RecordUtil.fastForward == 4) {
                    RecordUtil.fastForward = 1;
                    recordShowFastForward.setText("X" + RecordUtil.fastForward);
                } else {
                    RecordUtil.fastForward++;
                    recordShowFastForward.setText("X" + RecordUtil.fastForward);
                }
                break;
            // showMapType mirrors whether the map type panel is open. Each type button below also
            // closes the panel.
            case R.id.map_type_selection:
                if (showMapType) {
                    showMapType = false;
                    mapShowTypeLay.setVisibility(View.GONE);
                } else {
                    showMapType = true;
                    mapShowTypeLay.setVisibility(View.VISIBLE);
                }
                break;
            // Codes 1, 2 and 3 go to setMapShow, which maps them to the constants of whichever map
            // is in use.
            case R.id.nromal_map:
                setMapShow(1);
                showMapType = false;
                mapShowTypeLay.setVisibility(View.GONE);
                break;
            case R.id.satellite_map:
                setMapShow(2);
                showMapType = false;
                mapShowTypeLay.setVisibility(View.GONE);
                break;
            case R.id.terrain_map:
                setMapShow(3);
                showMapType = false;
                mapShowTypeLay.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 添加分享界面
     */
    private void addShareFragment() {
        // At most one share fragment exists at a time. fallInfo is set by showCurrentFallData only
        // when stored fall data matches this flight number, and it is passed as the fallInfo
        // argument. Without it, the fragment gets no arguments.
        if (recordShareFragment == null) {
            recordShareFragment = new RecordShareFragment();
            if (fallInfo != null && !"".equals(fallInfo)) {
                Bundle bundle = new Bundle();
                bundle.putString("fallInfo", fallInfo);
                recordShareFragment.setArguments(bundle);
            }
            fg = recordShareFragment;
            getSupportFragmentManager().beginTransaction().add(R.id.recordShareFragment, recordShareFragment).commit();
        }
    }

    /**
     * Clears both fg and recordShareFragment. addShareFragment can then build a fresh fragment,
     * and onKeyDown goes back to normal key handling.
     */
    public void removeShareFragment() {
        if (recordShareFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(recordShareFragment).commit();
            fg = null;
            recordShareFragment = null;
        }
    }

    private RecordShareFragment recordShareFragment;
    /**
     * onProgressChanged fires for drags and also when showItemDate calls setProgress during
     * replay. setRecordProgress therefore hands the index to the timer when one exists, instead of
     * rendering the frame a second time.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setRecordProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the thumb is held, startOrStopProgress stops the trace setters from appending
            // points, so a drag only moves the marker. Clearing firstInit lets frames render even
            // before the first play.
            startOrStopProgress = true;
            firstInit = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the map is redrawn with the played line running from the first track
            // point up to the thumb position.
            startOrStopProgress = false;
            if (isAmap) {
                stopTrackingTouch(seekBar.getProgress());
            } else {
                gStopTrackingTouch(seekBar.getProgress());
            }
        }
    };

    /**
     * 设置进度条和状态
     *
     * @param progress
     */
    private void setRecordProgress(int progress) {
        // With a replay running, the new index goes to the timer, which reports back through
        // update. Without one, the frame is rendered here unless firstInit is still set, which
        // keeps setupRecord's setProgress(0) from drawing a frame.
        playingFrames = progress;
        if (mRePlay != null) {
            mRePlay.setPlayIndex(progress);
        } else {
            if (!firstInit) {
                showItemDate(progress);
            }
        }
    }

    /**
     * Callbacks from TraceRePlayTimer. update renders each frame as it is reached; stop keeps the
     * final index and resets the play controls through stopPlay.
     */
    TraceRePlayTimer.TraceRePlayListener traceRePlayListener = new TraceRePlayTimer.TraceRePlayListener() {

        @Override
        public void update(int index) {
            playingFrames = index;
            showItemDate(index);
        }

        @Override
        public void stop(int index) {
            playingFrames = index;
            stopPlay();
            LogX.e("onTraceUpdateFinish index:" + index);
        }
    };

    /**
     * 开始播放和停止播放
     */
    private void startOrStop() {
        // Starting needs both isStop and no existing timer. The timer gets the frame count and
        // playingFrames as its first frame. The played line is redrawn up to that frame before the
        // timer starts, so the line and the marker agree with the resume point.
        if (isStop) {
            if (mRePlay == null) {
                if (isAmap) {
                    mRePlay = new TraceRePlayTimer(allAirLatLng.size(), playingFrames, traceRePlayListener);
                    stopTrackingTouch(playingFrames);
                } else {
                    mRePlay = new TraceRePlayTimer(gallAirLatLng.size(), playingFrames, traceRePlayListener);
                    gStopTrackingTouch(playingFrames);
                }
                mRePlay.startTrace();
                recordShowIsPlay.setImageResource(R.drawable.record_process_stop);
                isStop = false;
            }
            firstInit = false;
        } else {
            stopPlay();
        }
    }

    /**
     * A stop on the last frame rewinds playingFrames to 0, so the next play starts over. On a
     * 120-point track, a stop at frame 119 resets to 0, while a stop at frame 60 resumes there.
     */
    private void stopPlay() {
        if (mRePlay != null) {
            mRePlay.stopTrace();
            mRePlay = null;
        }
        isStop = true;
        recordShowIsPlay.setImageResource(R.drawable.alretra_501_video_play_normal);
        if (isAmap) {
            if (playingFrames == allAirLatLng.size() - 1) {
                playingFrames = 0;
            }
        } else {
            if (playingFrames == gallAirLatLng.size() - 1) {
                playingFrames = 0;
            }
        }
    }

    /**
     * Removing the pending runnable first means repeated calls, such as quick record switches,
     * restart the 1.5 second delay instead of stacking it. The overlay hides when message 1 from
     * the runnable reaches showWDialogHandler.
     */
    private void showWiteDialog() {
        showWDialogHandler.removeCallbacks(showWDialogRunnable);
        showWDialogHandler.postDelayed(showWDialogRunnable, 1500);
        alretraBleDialogLay.setVisibility(View.VISIBLE);
    }

    private Runnable showWDialogRunnable = new Runnable() {
        @Override
        public void run() {
            showWDialogHandler.removeCallbacks(showWDialogRunnable);
            Message message = new Message();
            message.what = 1;
            showWDialogHandler.sendMessage(message);
        }
    };
    /**
     * A Handler built without a Looper uses the looper of the thread that creates the activity, so
     * the overlay is hidden on the main thread. onDestroy removes everything still queued on this
     * handler.
     */
    private Handler showWDialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showWDialogHandler.removeCallbacks(showWDialogRunnable);
                    alretraBleDialogLay.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Handles AMAP_LOADED by running setupRecord, so drawing happens as a message on the main
     * thread queue after the map reports it has loaded.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AMAP_LOADED:
                    setupRecord();
                    break;
            }
        }
    };

    /**
     * 根据索将显示数据
     *
     * @param index
     */
    private void showItemDate(int index) {
        // Renders frame index from every parallel list. Any exception, such as an index past the
        // end of a shorter list or a value that fails to parse, is caught and logged. The views
        // keep whatever was set before the failing line.
        try {
            if (mRecord != null) {
                recordShowDate.setText(mRecord.getDate());
                // Both distance strings are parsed to double and rounded to one decimal place by
                // Utils.commRetainDouble before the m suffix is added.
                recordShowAllDis.setText(Utils.commRetainDouble(Double.valueOf(flyLineDis.get(index)), 1) + "m");
                recordShowDis.setText(Utils.commRetainDouble(Double.valueOf(allDistance.get(index)), 1) + "m");
                double height = Double.valueOf(allHeight.get(index));
                // Negative heights are skipped, so the label keeps the last value of zero or more.
                if (height > 0 || height == 0) {
                    recordShowHeight.setText(allHeight.get(index) + "m");
                }
                String speed = allSpeed.get(index);
                recordShowSpeed.setText(Utils.commRetainDouble(Double.valueOf(speed), 1) + "m/s");
                // For the two air types named here, a value above 10 packs two levels. The tens
                // digit becomes videoSignal and the units digit the other level, so 43 gives 4 and
                // 3. A value from 0 to 10 keeps videoSignal at 0 and is passed whole, so 10
                // matches no case in set117WifiSignalImg. Other types and negative values go to
                // setWifiSignalImg.
                int wifiSignal = Integer.valueOf(allWifiSignal.get(index));
                if (wifiSignal >= 0 && ("H117A".equals(airType) || "H117P".equals(airType))) {
                    int videoSignal = 0;//图传
                    if (wifiSignal > 10) {
                        videoSignal = (wifiSignal - (wifiSignal % 10)) / 10;
                        wifiSignal = wifiSignal % 10;
                    }
                    set117VideoWifiSignalImg(videoSignal);
                    set117WifiSignalImg(wifiSignal);
                } else {
                    setWifiSignalImg(wifiSignal);
                }
                recordGPSnumber.setText(allGPSNumber.get(index));
                String joystickLatLng = allJoystickLatLng.get(index).toString();
                // Keeps the text after the first colon of the LatLng's toString form. When there
                // is no colon, indexOf gives -1 and the whole string is kept.
                recordShowJoystickLatLng.setText(joystickLatLng.substring(joystickLatLng.indexOf(":") + 1, joystickLatLng.length()));

                // The coordinate text uses the unshifted points, rounded by sevenDouble, while the
                // map draws the shifted ones.
                String aircraftlocation = null;
                if (isAmap) {
                    String latitude = app.getUtils().sevenDouble(allAirLatLng_really.get(index).latitude) + "";
                    String longitude = app.getUtils().sevenDouble(allAirLatLng_really.get(index).longitude) + "";
                    aircraftlocation = "(" + latitude + "," + longitude + ")";
                } else {
                    String latitude = app.getUtils().sevenDouble(gallAirLatLng_really.get(index).latitude) + "";
                    String longitude = app.getUtils().sevenDouble(gallAirLatLng_really.get(index).longitude) + "";
                    aircraftlocation = "(" + latitude + "," + longitude + ")";
                }
                recordShowAirLatLng.setText(aircraftlocation);
                setBatteryImg(Integer.valueOf(allBattery.get(index)));
                // Elapsed time counts two frames as one second with integer division, so frame 121
                // shows 60 seconds.
                recordShowAllTime.setText(RecordUtil.formatSecond((index / 2)));
                // This setProgress comes back through onProgressChanged. During replay it hands
                // the same index to the timer; otherwise it renders nothing extra because the
                // index is unchanged.
                recordShowSeekBar.setProgress(index);
                if (isAmap) {
                    setTraceLine(index);
                } else {
                    gSetTraceLine(index);
                }
                // Each stick axis drives a pair of bars by sign. A positive value fills the first
                // bar, a negative one fills the second with its magnitude, and zero empties both.
                // For leftX -30, LeftUp shows 0 and LeftBottom shows 30.
                int leftXValue = Integer.valueOf(allLeftXY.get(index).getLeftX());
                int leftYValue = Integer.valueOf(allLeftXY.get(index).getLeftY());
                int rightXValue = Integer.valueOf(allRightXY.get(index).getRightX());
                int rightYValue = Integer.valueOf(allRightXY.get(index).getRightY());
                if (leftXValue > 0) {
                    alretraProgressBarLeftUp.setProgress(leftXValue);
                    alretraProgressBarLeftBottom.setProgress(0);
                } else if (leftXValue == 0) {
                    alretraProgressBarLeftUp.setProgress(0);
                    alretraProgressBarLeftBottom.setProgress(0);
                } else {
                    alretraProgressBarLeftUp.setProgress(0);
                    alretraProgressBarLeftBottom.setProgress(Math.abs(leftXValue));
                }

                if (leftYValue > 0) {
                    alretraProgressBarLeftright.setProgress(leftYValue);
                    alretraProgressBarLeftleft.setProgress(0);
                } else if (leftYValue == 0) {
                    alretraProgressBarLeftright.setProgress(0);
                    alretraProgressBarLeftleft.setProgress(0);
                } else {
                    alretraProgressBarLeftright.setProgress(0);
                    alretraProgressBarLeftleft.setProgress(Math.abs(leftYValue));
                }

                if (rightXValue > 0) {
                    alretraProgressBarRightUp.setProgress(rightXValue);
                    alretraProgressBarRightBottom.setProgress(0);
                } else if (rightXValue == 0) {
                    alretraProgressBarRightUp.setProgress(0);
                    alretraProgressBarRightBottom.setProgress(0);
                } else {
                    alretraProgressBarRightUp.setProgress(0);
                    alretraProgressBarRightBottom.setProgress(Math.abs(rightXValue));
                }

                if (rightYValue > 0) {
                    alretraProgressBarRightright.setProgress(rightYValue);
                    alretraProgressBarRightleft.setProgress(0);
                } else if (rightYValue == 0) {
                    alretraProgressBarRightright.setProgress(0);
                    alretraProgressBarRightleft.setProgress(0);
                } else {
                    alretraProgressBarRightright.setProgress(0);
                    alretraProgressBarRightleft.setProgress(Math.abs(rightYValue));
                }
                // The fields below come from optional record columns. Each one is shown only when
                // its list has data, and each list is read at the same frame index as the track.
                if (airPitch != null && airPitch.size() > 0) {
                    airPitchText.setText("Pitch:" + airPitch.get(index));
                }
                if (airRoll != null && airRoll.size() > 0) {
                    airRollText.setText("Roll:" + airRoll.get(index));
                }
                if (airYaw != null && airYaw.size() > 0) {
                    airYawText.setText("Yaw:" + airYaw.get(index));
                }
                if (gpsStatus != null && gpsStatus.size() > 0) {
                    airGPSStatusText.setText("GSP状态:" + gpsStatus.get(index));
                }
                if (morotStr != null && morotStr.size() > 0) {
                    airMorotStatusStrText.setText("状态:" + morotStr.get(index));
                }
                // A list the record lacks may be empty rather than null (batteryStatus and
                // homeLatLng start empty, and setupRecord empties the others), so each check also
                // skips an empty list.
                if (batteryStatus != null && batteryStatus.size() > 0) {
                    airBatteryStatusText.setText("电量状态:" + batteryStatus.get(index));
                }
                if (airStatus != null && airStatus.size() > 0) {
                    airAirStatusText.setText("飞机状态:" + airStatus.get(index));
                }
                // The sensor list may hold two entries per frame. When it is longer than
                // airStatus, frame i reads entry 2i, so frame 5 reads entry 10. A frame whose
                // entry lies past the end leaves the label unchanged.
                if (sensorStatus != null && sensorStatus.size() > 0) {
                    if (sensorStatus.size() > airStatus.size()) {
                        int sindex = index * 2;
                        if (sindex < sensorStatus.size()) {
                            airSensorStatusText.setText("传感器状态:" + sensorStatus.get(sindex));
                        }
                    } else {
                        airSensorStatusText.setText("传感器状态:" + sensorStatus.get(index));
                    }
                }
                // Only the X list is checked. Y, Z and ciChangLoad are read at the same index, and
                // an index past the end of any of them ends the frame through the catch below.
                if (ciChangX != null && ciChangX.size() > 0) {
                    airCiChangText.setText(" 磁场向量 X:" + ciChangX.get(index) + " Y:" + ciChangY.get(index) + " Z:" + ciChangZ.get(index) + " L:" + ciChangLoad.get(index));
                }
                if (yuntaiStatusList != null && yuntaiStatusList.size() > 0) {
                    airYuntaiStatusText.setText("云台状态:" + yuntaiStatusList.get(index));
                }
                if (morotA != null && morotA.size() > 0) {
                    airMorotStatusText.setText("A：" + morotA.get(index) + " B：" + morotB.get(index) + " C：" + morotC.get(index) + " D：" + morotD.get(index));
                }
                if (voltages != null && voltages.size() > 0) {
                    dianyaText.setText("电压：" + voltages.get(index));
                }
                if (altitudeLocals != null && altitudeLocals.size() > 0) {
                    jdHeightText.setText("绝对高度：" + altitudeLocals.get(index));
                }
                if (fkFlyLog != null && fkFlyLog.size() > 0) {
                    flyLogText.setText("飞控log：" + "\n" + fkFlyLog.get(index));
                }
                if (fkFlyLog2 != null && fkFlyLog2.size() > 0) {
                    flyLog2Text.setText("飞控log2：" + "\n" + fkFlyLog2.get(index));
                }
                // The label shows the stored home point, while the marker goes to that point minus
                // the record's offset, matching the shifted trace. On AMap, mHomeMarker exists
                // only if addOriginTrace found home data when it drew the trace.
                if (homeLatLng != null && homeLatLng.size() > 0) {
                    String lat_lng = null;
                    if (isAmap) {
                        String latitude = app.getUtils().sevenDouble(homeLatLng.get(index).latitude) + "";
                        String longitude = app.getUtils().sevenDouble(homeLatLng.get(index).longitude) + "";
                        lat_lng = "(" + latitude + "," + longitude + ")";
                    } else {
                        String latitude = app.getUtils().sevenDouble(homeLatLng.get(index).latitude) + "";
                        String longitude = app.getUtils().sevenDouble(homeLatLng.get(index).longitude) + "";
                        lat_lng = "(" + latitude + "," + longitude + ")";
                    }
                    homeLatText.setText("home点：" + lat_lng);
                    if (isAmap) {
                        LatLng latLng = new LatLng(Utils.sub(Double.valueOf(homeLatLng.get(index).latitude), Double.valueOf(lagDiff)), Utils.sub(Double.valueOf(homeLatLng.get(index).longitude), Double.valueOf(lngDiff)));
                        mHomeMarker.setPosition(latLng);
                        mHomeMarker.setToTop();
                    } else {
                        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(Utils.sub((homeLatLng.get(index).latitude), lagDiff), Utils.sub(homeLatLng.get(index).longitude, lngDiff));
                        gHomeMarker.setPosition(latLng);
                    }
                }
                // The USB flag picks the joystick icon for each frame. Records without that data
                // always show the default icon.
                if (isUSBConnects != null && isUSBConnects.size() > 0) {
                    isUSBConnectText.setText("usb连接：" + isUSBConnects.get(index));
                    if ("true".equals(isUSBConnects.get(index))) {
                        //摇杆选择线连接
                        joystickTypeImag.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.h501m_statusba_relay));
                    } else {
                        joystickTypeImag.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.record_yaogan));
                    }
                } else {
                    joystickTypeImag.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.record_yaogan));
                }


                if (uRockType != null && uRockType.size() > 0) {
                    uRockTypeText.setText("摇杆类型：" + uRockType.get(index));
                }
                if (isHeadMode != null && isHeadMode.size() > 0) {
                    isHeadModeText.setText("有无头：" + isHeadMode.get(index));
                }
                if (batteryFunction != null && batteryFunction.size() > 0) {
                    batteryFunctionText.setText("是否低电：" + batteryFunction.get(index));
                }
                if (isBatteryXundian != null && isBatteryXundian.size() > 0) {
                    isBatteryXundianText.setText("是否虚电：" + isBatteryXundian.get(index));
                }
                if (isBatteryOld != null && isBatteryOld.size() > 0) {
                    isBatteryOldText.setText("电池老化：" + isBatteryOld.get(index));
                }
                if (sensors_present != null && sensors_present.size() > 0) {
                    sensors_presentText.setText("飞行器故障状态：" + sensors_present.get(index));
                }
                if (sensors_health != null && sensors_health.size() > 0) {
                    sensors_healthText.setText("飞行器健康状态：" + sensors_health.get(index));
                }
                if (errors_count1 != null && errors_count1.size() > 0) {
                    errors_count1Text.setText("飞行器校准状态：" + errors_count1.get(index));
                }

                if (errors_count2 != null && errors_count2.size() > 0) {
                    errors_count2Text.setText("磁场干扰状态：" + errors_count2.get(index));
                }

                if (flyTime != null && flyTime.size() > 0) {
                    totalFlyTimeText.setText("总飞行时间：" + flyTime.get(index));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogX.e("===>Exception:" + e.toString());
        }
    }

    /**
     * Signal bands for the general case, with both icons changing together. 0 to -55 shows four
     * bars, -56 to -75 three, -76 to -85 two, and -86 to -100 one, so -70 shows three. Positive
     * values and values below -100 show the normal icon.
     */
    private void setWifiSignalImg(int wifiSignal) {
        if (wifiSignal <= 0 && wifiSignal >= -55) {
            recordHDWifi.setImageResource(R.drawable.alretra_signal_four);
            recordJoystickWifi.setImageResource(R.drawable.alretra_signal_four);
        } else if (wifiSignal < -55 && wifiSignal >= -75) {
            recordHDWifi.setImageResource(R.drawable.alretra_signal_three);
            recordJoystickWifi.setImageResource(R.drawable.alretra_signal_three);
        } else if (wifiSignal < -75 && wifiSignal >= -85) {
            recordHDWifi.setImageResource(R.drawable.alretra_signal_two);
            recordJoystickWifi.setImageResource(R.drawable.alretra_signal_two);
        } else if (wifiSignal < -85 && wifiSignal >= -100) {
            recordHDWifi.setImageResource(R.drawable.alretra_signal_one);
            recordJoystickWifi.setImageResource(R.drawable.alretra_signal_one);
        } else {
            recordHDWifi.setImageResource(R.drawable.alretra_signal_normal);
            recordJoystickWifi.setImageResource(R.drawable.alretra_signal_normal);
        }
    }

    /**
     * Levels 4 and 5 share the first image and 0 maps to the last. Any other value leaves the
     * current image in place. set117VideoWifiSignalImg applies the same table to the other icon.
     */
    private void set117WifiSignalImg(int wifiSignalHz) {
        switch (wifiSignalHz) {
            case 4:
            case 5:
                recordJoystickWifi.setImageResource(R.drawable.h501m_signal_01);
                break;
            case 3:
                recordJoystickWifi.setImageResource(R.drawable.h501m_signal_02);
                break;
            case 2:
                recordJoystickWifi.setImageResource(R.drawable.h501m_signal_03);
                break;
            case 1:
                recordJoystickWifi.setImageResource(R.drawable.h501m_signal_04);
                break;
            case 0:
                recordJoystickWifi.setImageResource(R.drawable.h501m_signal_05);
                break;
        }
    }

    private void set117VideoWifiSignalImg(int wifiSignalHz) {
        switch (wifiSignalHz) {
            case 4:
            case 5:
                recordHDWifi.setImageResource(R.drawable.h501m_signal_01);
                break;
            case 3:
                recordHDWifi.setImageResource(R.drawable.h501m_signal_02);
                break;
            case 2:
                recordHDWifi.setImageResource(R.drawable.h501m_signal_03);
                break;
            case 1:
                recordHDWifi.setImageResource(R.drawable.h501m_signal_04);
                break;
            case 0:
                recordHDWifi.setImageResource(R.drawable.h501m_signal_05);
                break;
        }
    }

    /**
     * 根据电量值设置电量显示
     *
     * @param battery
     */
    private void setBatteryImg(int battery) {
        // Bands of twenty points: 81 to 100 uses the 100 image, 61 to 80 the 80 image, and so on
        // down to 1 to 20, while 0 has its own image. Values of 40 and below turn the text red,
        // and 55 shows the 60 image. Values above 100 or below 0 change nothing.
        int recordBatteryColor = ContextCompat.getColor(app, R.color.record_battery_color);
        int red = ContextCompat.getColor(app, R.color.red);
        if (battery <= 100 && battery > 80) {
            recordBatteryValue.setTextColor(recordBatteryColor);
            recordBatteryValue.setText(battery + "%");
            recordBatteryImage.setImageResource(R.drawable.alretra_battery_100);
        } else if (battery <= 80 && battery > 60) {
            recordBatteryValue.setTextColor(recordBatteryColor);
            recordBatteryImage.setImageResource(R.drawable.alretra_battery_80);
            recordBatteryValue.setText(battery + "%");
        } else if (battery <= 60 && battery > 40) {
            recordBatteryValue.setTextColor(recordBatteryColor);
            recordBatteryImage.setImageResource(R.drawable.alretra_battery_60);
            recordBatteryValue.setText(battery + "%");
        } else if (battery <= 40 && battery > 20) {
            recordBatteryValue.setTextColor(red);
            recordBatteryImage.setImageResource(R.drawable.alretra_battery_40);
            recordBatteryValue.setText(battery + "%");
        } else if (battery <= 20 && battery > 0) {
            recordBatteryValue.setTextColor(red);
            recordBatteryImage.setImageResource(R.drawable.alretra_battery_20);
            recordBatteryValue.setText(battery + "%");
        } else if (battery == 0) {
            recordBatteryValue.setTextColor(red);
            recordBatteryImage.setImageResource(R.drawable.alretra_battery_10);
            recordBatteryValue.setText(battery + "%");
        }
    }

    /**
     * Empties the per-frame lists in place before a record is parsed. dealYuntaiStatu and
     * dealBatterStatus append instead of replacing, and optional lists are reassigned only when
     * the new record has that field. Without this clear, a record lacking a field would show the
     * previous record's values for it.
     */
    private void setDefauleValue() {
        if (allLeftXY != null)
            allLeftXY.clear();
        if (allAirLatLng != null && allAirLatLng.size() > 0)
            allAirLatLng.clear();
        if (allHeight != null && allHeight.size() > 0)
            allHeight.clear();
        if (allBattery != null && allBattery.size() > 0)
            allBattery.clear();
        if (allGPSNumber != null && allGPSNumber.size() > 0)
            allGPSNumber.clear();
        if (allWifiSignal != null && allWifiSignal.size() > 0)
            allWifiSignal.clear();
        if (allDistance != null && allDistance.size() > 0)
            allDistance.clear();
        if (allLeftXY != null && allLeftXY.size() > 0)
            allLeftXY.clear();
        if (allRightXY != null && allRightXY.size() > 0)
            allRightXY.clear();
        if (allSpeed != null && allSpeed.size() > 0)
            allSpeed.clear();
        if (airPitch != null && airPitch.size() > 0)
            airPitch.clear();
        if (airRoll != null && airRoll.size() > 0)
            airRoll.clear();
        if (airYaw != null && airYaw.size() > 0)
            airYaw.clear();
        if (ciChangX != null && ciChangX.size() > 0)
            ciChangX.clear();
        if (ciChangY != null && ciChangY.size() > 0)
            ciChangY.clear();
        if (ciChangZ != null && ciChangZ.size() > 0)
            ciChangZ.clear();
        if (gpsStatus != null && gpsStatus.size() > 0)
            gpsStatus.clear();
        if (morotStr != null && morotStr.size() > 0)
            morotStr.clear();
        if (batteryStatus != null && batteryStatus.size() > 0)
            batteryStatus.clear();
        if (airStatus != null && airStatus.size() > 0)
            airStatus.clear();
        if (sensorStatus != null && sensorStatus.size() > 0)
            sensorStatus.clear();
        if (yuntaiStatusList != null && yuntaiStatusList.size() > 0)
            yuntaiStatusList.clear();
        if (allJoystickLatLng != null && allJoystickLatLng.size() > 0)
            allJoystickLatLng.clear();
        if (ciChangLoad != null && ciChangLoad.size() > 0)
            ciChangLoad.clear();
        if (morotA != null && morotA.size() > 0)
            morotA.clear();
        if (morotB != null && morotB.size() > 0)
            morotB.clear();
        if (morotC != null && morotC.size() > 0)
            morotC.clear();
        if (morotD != null && morotD.size() > 0)
            morotD.clear();
        if (homeLatLng != null && homeLatLng.size() > 0)
            homeLatLng.clear();
        if (voltages != null && voltages.size() > 0)
            voltages.clear();
        if (isUSBConnects != null && isUSBConnects.size() > 0)
            isUSBConnects.clear();
        if (uRockType != null && uRockType.size() > 0)
            uRockType.clear();
        if (isHeadMode != null && isHeadMode.size() > 0)
            isHeadMode.clear();
        if (batteryFunction != null && batteryFunction.size() > 0)
            batteryFunction.clear();
        if (isBatteryXundian != null && isBatteryXundian.size() > 0)
            isBatteryXundian.clear();
        if (isBatteryOld != null && isBatteryOld.size() > 0)
            isBatteryOld.clear();
        if (sensors_present != null && sensors_present.size() > 0)
            sensors_present.clear();
        if (sensors_health != null && sensors_health.size() > 0)
            sensors_health.clear();
        if (errors_count1 != null && errors_count1.size() > 0)
            errors_count1.clear();
        if (errors_count2 != null && errors_count2.size() > 0)
            errors_count2.clear();
        if (flyTime != null && flyTime.size() > 0)
            flyTime.clear();
        if (altitudeLocals != null && altitudeLocals.size() > 0)
            altitudeLocals.clear();

        // The null check on one bar stands for all eight, since ButterKnife binds them in the same
        // call. Every stick bar goes back to 0.
        if (alretraProgressBarLeftUp != null) {
            alretraProgressBarLeftUp.setProgress(0);
            alretraProgressBarLeftBottom.setProgress(Math.abs(0));

            alretraProgressBarLeftright.setProgress(0);
            alretraProgressBarLeftleft.setProgress(Math.abs(0));

            alretraProgressBarRightUp.setProgress(0);
            alretraProgressBarRightBottom.setProgress(Math.abs(0));

            alretraProgressBarRightright.setProgress(0);
            alretraProgressBarRightleft.setProgress(Math.abs(0));
        }
    }

    @Override
    public void onDestroy() {
        // Queued overlay messages are dropped and the timer is stopped first, so no frame callback
        // or delayed hide reaches the views of a destroyed activity. Map views get onDestroy
        // before super, and the pool is shut down last.
        showWDialogHandler.removeCallbacksAndMessages(null);
        LogX.e("onDestroy mRePlay:" + mRePlay);
        if (mRePlay != null) {
            mRePlay.stopTrace();
        }
        if (mMapView != null)
            mMapView.onDestroy();
        if (gMapView != null)
            gMapView.onDestroy();
        super.onDestroy();
        if (mThreadPool != null) {
            mThreadPool.shutdownNow();
        }
    }

    private DBRecord dbhelper;

    /**
     * Loads and draws the record with id mRecordItemId. It clears the map and makes fresh
     * played-line options, then queries the record with the database opened and closed around that
     * one call. After clearing the lists, it parses fields, sets labels, draws traces and sizes
     * the seek bar. Drawing reads homeLatLng, which is filled only while the yuntai field is
     * parsed, so parsing must come first.
     */
    private void setupRecord() {
        if (isAmap) {
            cancelMap();
            initpolyline();
        } else {
            gCancelMap();
            gInitpolyline();
        }
        // Each loaded record starts at normal speed, and the label is reset to match.
        RecordUtil.fastForward = 1;
        recordShowFastForward.setText("X" + RecordUtil.fastForward);
        // Created once with the application context and reused on later record switches.
        if (dbhelper == null) {
            dbhelper = new DBRecord(getApplicationContext());
        }
        dbhelper.open();
        mRecord = null;
        mRecord = dbhelper.queryRecordById(mRecordItemId);
        dbhelper.close();
        setDefauleValue();
        // When the query finds nothing, the lists are already cleared and only a log line is
        // written, so the map stays empty.
        if (mRecord != null) {
            // The offset is stored as "latOffset#lngOffset". An empty or one-part string leaves
            // both offsets at 0.
            lagDiff = 0;
            lngDiff = 0;
            String laglngDiffStr = mRecord.getLaglngDiff();
            if (laglngDiffStr != null && !"".equals(laglngDiffStr)) {
                // For example, "0.0012#-0.0031" gives lagDiff 0.0012 and lngDiff -0.0031. split
                // drops trailing empty strings, so "0.0012#" yields one part and both offsets stay
                // 0.
                String[] strings = laglngDiffStr.split("#");
                if (strings.length > 1) {
                    if (strings[0] != null && !"".equals(strings[0])) {
                        lagDiff = Double.valueOf(strings[0]);
                    }
                    if (strings[1] != null && !"".equals(strings[1])) {
                        lngDiff = Double.valueOf(strings[1]);
                    }
                }
            }
            // RecordUtil.cancelAllLatLngList runs before the track is rebuilt. Only the list pair
            // for the map in use is rebuilt; the other pair is left as it was.
            RecordUtil.cancelAllLatLngList();
            if (isAmap) {
                allAirLatLng_really = RecordUtil.getAllLatLng(mRecord.getmLatLng());
                allAirLatLng = RecordUtil.getAllLatLng_diff(mRecord.getmLatLng(), lagDiff, lngDiff);
            } else {
                gallAirLatLng_really = RecordUtil.getGoogleAllLatLng(mRecord.getmLatLng());
                gallAirLatLng = RecordUtil.getGoogleAllLatLng_diff(mRecord.getmLatLng(), lagDiff, lngDiff);
            }
            // airType is kept so showItemDate can choose how to read each signal value.
            airType = mRecord.getmAirType();
            allHeight = RecordUtil.getAllFlyHeight(mRecord.getmHeight());
            allBattery = RecordUtil.getAllFlyBattery(mRecord.getmBattery());
            allGPSNumber = RecordUtil.getAllFlyGps(mRecord.getmGPSNumber());
            allWifiSignal = RecordUtil.getAllFlyWifi(mRecord.getmWifiSignal());
            allDistance = RecordUtil.getAllFlyDis(mRecord.getDistance());
            flyLineDis = RecordUtil.getAllFlyLineDis(mRecord.getmFlyLineDistance());
            allLeftXY = RecordUtil.getAllLeftXY(mRecord.getmLeftXY());
            allRightXY = RecordUtil.getAllRightXY(mRecord.getmRightXY());
            allSpeed = RecordUtil.getAllFlySpeed(mRecord.getmSpeed());
            // Headings read each frame to rotate the aircraft marker; an empty entry counts as 0.
            allRotate = RecordUtil.getFlyRotate(mRecord.getmAirRotate());
            allJoystickLatLng = RecordUtil.getJoystickAllLatLng(mRecord.getmJoystickLatLng());
            LogX.e("mRecord.getAirPitch():" + mRecord.getAirPitch());
            if (mRecord.getAirPitch() != null) {
                airPitch = RecordUtil.getAllFlyPitch(mRecord.getAirPitch());
            }
            if (mRecord.getAirRoll() != null) {
                airRoll = RecordUtil.getAllFlyRoll(mRecord.getAirRoll());
            }
            if (mRecord.getAirYaw() != null) {
                airYaw = RecordUtil.getAllFlyYaw(mRecord.getAirYaw());
            }
            if (mRecord.getCichang_x() != null) {
                ciChangX = RecordUtil.getAllFlyCiCHangX(mRecord.getCichang_x());
            }
            if (mRecord.getCichang_y() != null) {
                ciChangY = RecordUtil.getAllFlyCiCHangY(mRecord.getCichang_y());
            }
            if (mRecord.getCichang_z() != null) {
                ciChangZ = RecordUtil.getAllFlyCiCHangZ(mRecord.getCichang_z());
            }
            // Each GPS status entry may carry a motor status after '#', but only the first entry
            // is tested. If it has '#', every entry is split, so "a#b" adds a to gpsStatus and b
            // to morotStr; if not, the whole list becomes gpsStatus. When getAllFlyGPSStatus
            // returns null, the motor parts come from getAllMotorStatus and gpsStatus is not
            // assigned.
            if (mRecord.getGpsStatus() != null) {
                List<String> allFlyGPSStatus = RecordUtil.getAllFlyGPSStatus(mRecord.getGpsStatus());
                if (allFlyGPSStatus != null) {
                    if (allFlyGPSStatus.get(0).contains("#")) {
                        List<String> gpsStatusTemp = new ArrayList<>();
                        List<String> mortorStatusTemp = new ArrayList<>();
                        for (int i = 0; i < allFlyGPSStatus.size(); i++) {
                            String[] strings = allFlyGPSStatus.get(i).split("#");
                            gpsStatusTemp.add(strings[0]);
                            mortorStatusTemp.add(strings[1]);
                        }
                        gpsStatus = gpsStatusTemp;
                        morotStr = mortorStatusTemp;
                    } else {
                        gpsStatus = allFlyGPSStatus;
                    }
                } else {
                    List<String> allMotorStatus = RecordUtil.getAllMotorStatus(mRecord.getGpsStatus());
                    if (allMotorStatus.get(0).contains("#")) {
                        List<String> mortorStatusTemp = new ArrayList<>();
                        for (int i = 0; i < allMotorStatus.size(); i++) {
                            String[] strings = allMotorStatus.get(i).split("#");
                            mortorStatusTemp.add(strings[1]);
                        }
                        morotStr = mortorStatusTemp;
                    }
                }
            }
            // A '#' anywhere in the battery field marks combined entries, which dealBatterStatus
            // splits into batteryStatus and the two flight log lists. Otherwise the parsed list
            // replaces batteryStatus.
            if (mRecord.getAirBatteryStatus() != null) {
                if (mRecord.getAirBatteryStatus().contains("#")) {
                    dealBatterStatus();
                } else {
                    batteryStatus = RecordUtil.getAllFlyBatteryStatus(mRecord.getAirBatteryStatus());
                }
            }
            if (mRecord.getAirStatus() != null) {
                airStatus = RecordUtil.getAllFlyAirStatus(mRecord.getAirStatus());
            }
            if (mRecord.getSensorStatus() != null) {
                sensorStatus = RecordUtil.getAllFlySensorStatus(mRecord.getSensorStatus());
            }
            // With '#', dealYuntaiStatu spreads each entry over yuntaiStatusList, voltages,
            // altitudeLocals, homeLatLng and the optional lists. Without it, only yuntaiStatusList
            // is assigned and no home marker is drawn.
            if (mRecord.getYuntaiStatus() != null) {
                LogX.e("======" + mRecord.getYuntaiStatus());
                if (mRecord.getYuntaiStatus().contains("#")) {
                    dealYuntaiStatu();
                } else {
                    yuntaiStatusList = RecordUtil.getAllFlyYuntaiStatus(mRecord.getYuntaiStatus());
                }
            }
            if (mRecord.getCichang_load() != null) {
                ciChangLoad = RecordUtil.getAllFlyCiChangLoad(mRecord.getCichang_load());
            }
            if (mRecord.getMotorA() != null) {
                morotA = RecordUtil.getAllFlyMorotA(mRecord.getMotorA());
            }

            if (mRecord.getMotorB() != null) {
                morotB = RecordUtil.getAllFlyMorotB(mRecord.getMotorB());
            }

            if (mRecord.getMotorC() != null) {
                morotC = RecordUtil.getAllFlyMorotC(mRecord.getMotorC());
            }

            if (mRecord.getMotorD() != null) {
                morotD = RecordUtil.getAllFlyMorotD(mRecord.getMotorD());
            }

            // tuchuanVersion must run before the labels and showFallData, since it sets
            // pictureVer, appVersion, flyNumber, flySerialNumbers and the count strings they read.
            String airAutopilotVer = mRecord.getAirAutopilotVer();
            String yuntaiVer = mRecord.getYuntaiVer();
            tuchuanVersion();

            airAutopilotVerText.setText("飞控版本号：" + airAutopilotVer);
            airYunTaiVerText.setText("云台版本号：" + yuntaiVer);
            airPictureVerText.setText("图像版本号：" + pictureVer);
            // These strings start as "" and only tuchuanVersion overwrites them, so each label is
            // set only when the picture version field carried that part.
            if (!"".equals(appVersion)) {
                appVersionText.setText("app版本：" + appVersion);
            }
            if (!"".equals(illegalBatteryStr)) {
                illegalBatText.setText("非法电池：" + illegalBatteryStr);
            }
            if (!"".equals(virtualCountStr)) {
                virtualCountText.setText("虚电次数：" + virtualCountStr);
            }
            if (!"".equals(consumptionCountStr)) {
                consumptionCountText.setText("耗电过快次数：" + consumptionCountStr);
            }
            LogX.e("pictureVer=" + pictureVer);
            showFallData();
            // The fall label joins the summary built by showCurrentFallData with the history lines
            // from tuchuanVersion.
            if (!"".equals(fallHisStr)) {
                fallStrText.setText("炸机记录：" + currentFallDataStr + "\n" + fallHisStr);
            }
            String address = mRecord.getmAddress();
            // The start point is shifted by the same offset as the track. It is then passed to
            // updataCityName with the record id and address, and becomes the aircraft marker's
            // first position.
            if (isAmap) {
                startLatLng = mRecord.getStartpoint();
                startLatLng = new LatLng(Utils.sub(Double.valueOf(startLatLng.latitude), Double.valueOf(lagDiff)), Utils.sub(Double.valueOf(startLatLng.longitude), Double.valueOf(lngDiff)));
                app.getMTrackUtil().updataCityName(startLatLng.latitude, startLatLng.longitude, mRecordItemId, address);
                addOriginTrace(startLatLng, allAirLatLng);
            } else {
                gstartLatLng = mRecord.getmGoogleStartPoint();
                gstartLatLng = new com.google.android.gms.maps.model.LatLng(Utils.sub(gstartLatLng.latitude, lagDiff), Utils.sub(gstartLatLng.longitude, lngDiff));
                app.getMTrackUtil().updataCityName(gstartLatLng.latitude, gstartLatLng.longitude, mRecordItemId, address);
                gAddOriginTrace(gstartLatLng, gallAirLatLng);
            }
            // Google Maps is centred on the first track point rather than the start point, and
            // is not moved when the list is empty.
            if (isAmap) {
                // On AMap the camera jumps to the shifted start point at zoom 18. mAMap exists
                // here because this path reaches setupRecord only after initMap.
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatLng, 18F));
            } else if (gallAirLatLng.size() > 0) {
                gMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(new com.google.android.gms.maps.model.LatLng(gallAirLatLng.get(0).latitude, gallAirLatLng.get(0).longitude), 18F, 0, 0)));
            }
            // Unknown or absent air types fall through to the default picture.
            if ("H501M".equals(mRecord.getmAirType())) {
                recordShowPic.setImageResource(R.drawable.product_501m_min);
            } else if ("H501A".equals(mRecord.getmAirType())) {
                recordShowPic.setImageResource(R.drawable.product_501a_min);
            } else if ("H507A".equals(mRecord.getmAirType())) {
                recordShowPic.setImageResource(R.drawable.product_507a_min);
            } else if ("H507E".equals(mRecord.getmAirType())) {
                recordShowPic.setImageResource(R.drawable.product_507_min);
            } else if ("H216A".equals(mRecord.getmAirType())) {
                recordShowPic.setImageResource(R.drawable.product_216a_min);
            } else if ("H117A".equals(mRecord.getmAirType())) {
                recordShowPic.setImageResource(R.drawable.product_117a_min);
            } else if ("H117P".equals(mRecord.getmAirType())) {
                recordShowPic.setImageResource(R.drawable.product_117pro_min);
            } else {
                recordShowPic.setImageResource(R.drawable.alretra_record_pic_defaul);
            }
            recordShowDate.setText(mRecord.getDate());
            recordShowAddress.setText(address);
            // Total distance is first taken from the record. The first rendered frame replaces it
            // with that frame's value from flyLineDis.
            recordShowAllDis.setText(mRecord.getmFlyLineAllDis() + "m");
            if (isAmap) {
                // The seek bar runs over list indices, so its maximum is size - 1. With 241 points
                // the maximum is 240 and the total time shows 120 seconds.
                recordShowAllTime.setText(RecordUtil.formatSecond(((allAirLatLng.size() - 1) / 2)));
                recordShowSeekBar.setMax(allAirLatLng.size() - 1);
            } else {
                recordShowAllTime.setText(RecordUtil.formatSecond(((gallAirLatLng.size() - 1) / 2)));
                recordShowSeekBar.setMax(gallAirLatLng.size() - 1);
            }
            // After initView, firstInit is set, so this reset moves the thumb without rendering
            // frame 0.
            recordShowSeekBar.setProgress(0);

            recordShowDis.setText("0m");
            recordShowSpeed.setText("0.0 m/s");
        } else {
            Log.i("MY", "mRecord == null");
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the system bars again each time the window regains focus.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    public void hideNavigationBar() {
        int uiFlags = 0;
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19 on, so older versions use
        // SYSTEM_UI_FLAG_LOW_PROFILE in its place.
        if (Build.VERSION.SDK_INT >= 19) {
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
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
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event that reaches the activity, and hides the bars again on each
        // touch down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideNavigationBar();
        }
        return true;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener arg0) {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    boolean showMapType = false;
    private AMap mAMap;
    private com.amap.api.maps.model.Marker mHomeMarker;
    private com.amap.api.maps.UiSettings mUiSettings;
    private com.amap.api.maps.MapView mMapView;
    private com.amap.api.maps.model.Polyline mOriginPolyline;//轨迹线
    /**
     * Camera bearing read once when the map is first set up. Each marker rotation is this value
     * minus the recorded heading.
     */
    private float rotateAngle = 0;
    private com.amap.api.maps.model.Marker mOriginStartMarker;
    private com.amap.api.maps.model.Marker mOriginRoleMarker;
    private com.amap.api.maps.model.PolylineOptions mPolyoptions;//飞行线
    private com.amap.api.maps.model.Polyline mPolyline;//飞行线
    /**
     * True from initView until the user first drags the seek bar or presses play. While it is set,
     * setRecordProgress skips rendering and addOriginTrace moves the AMap camera to the first
     * point.
     */
    private boolean firstInit = true;
    /**
     * True only while the seek bar thumb is held. setTraceLine and gSetTraceLine then move the
     * marker without extending the played line.
     */
    private boolean startOrStopProgress = false;

    /**
     * 清除高德地图上的轨迹和标记
     */
    private void cancelMap() {
        // Removes the overlays of the previous record. mHomeMarker is nulled and mPolyoptions
        // dropped, so initpolyline must run before the next setTraceLine; setupRecord calls it
        // right after.
        if (mAMap != null) {
            mAMap.clear(true);
            if (mOriginPolyline != null)
                mOriginPolyline.remove();
            if (mOriginStartMarker != null)
                mOriginStartMarker.remove();
            if (mOriginRoleMarker != null)
                mOriginRoleMarker.remove();
            if (mHomeMarker != null) {
                mHomeMarker.remove();
                mHomeMarker = null;
            }
            mPolyoptions = null;
        }
    }

    /**
     * Moves the aircraft marker to frame index. Unless the thumb is held, it also adds the point
     * to mPolyoptions and adds a polyline built from every point collected so far. Errors such as
     * an index past the end of allRotate are printed and end the call.
     */
    private void setTraceLine(int index) {
        try {
            // Frame 1 draws frame 0 first, so a played line started at frame 1 still begins at the
            // first point; setupRecord's frame 0 is not rendered while firstInit is set.
            if (index == 1) {
                setTraceLine(0);
            }
            LatLng jumpPoint = allAirLatLng.get(index);
            mOriginRoleMarker.setPosition(jumpPoint);
            // The marker angle is rotateAngle minus the heading, so a heading of 90 with bearing 0
            // gives -90. setToTop keeps the marker above both lines.
            String rotate = allRotate.get(index);
            float rota = 0;
            if (!startOrStopProgress) {
                mPolyoptions.add(jumpPoint);
                mPolyline = mAMap.addPolyline(mPolyoptions);
            }
            if (rotate.length() > 0) {
                rota = Float.valueOf(rotate);
            }
            mOriginRoleMarker.setRotateAngle(-rota + rotateAngle);
            mOriginRoleMarker.setToTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调节进度条停止拖动触发事件
     *
     * @param value
     */
    private void stopTrackingTouch(int value) {
        // Rebuilds the AMap overlays for a chosen frame. The map is cleared, new options are made,
        // and the full trace and markers are redrawn with the aircraft at frame value. Points 0 to
        // value - 1 become the played line, since subList excludes its end: value 50 gives 50
        // points, and 0 gives none.
        mAMap.clear();
        initpolyline();
        addOriginTrace(allAirLatLng.get(value), allAirLatLng);
        List<LatLng> list = allAirLatLng.subList(0, value);
        mPolyoptions.addAll(list);
        mPolyline = mAMap.addPolyline(mPolyoptions);
    }

    /**
     * 设置一些amap的属性
     */
    private void initMap() {
        // The AMap and its settings are fetched only once. The load listener later reaches
        // setupRecord through onMapLoaded and handler. On the Google path a map that is already
        // available is used at once; otherwise onMapReady takes it.
        if (isAmap) {
            if (mAMap == null) {
                mAMap = mMapView.getMap();
                mUiSettings = mAMap.getUiSettings();
                mAMap.setOnMapLoadedListener(this);
                mUiSettings.setZoomControlsEnabled(false);
                rotateAngle = mAMap.getCameraPosition().bearing;
            }
            initpolyline();
        } else {
            if (gMap == null) {
                if (gMapView.getMap() != null) {
                    useGoogleMap(gMapView.getMap());
                }
            }
        }
    }

    /**
     * 初始化轨迹线的宽度，颜色，可见度
     */
    private void initpolyline() {
        // The played line is one unit wider than the full trace (13 against 12) and uses
        // record_bg, so it covers the trace as frames advance. Geodesic segments follow the
        // earth's curve between points.
        mPolyoptions = new com.amap.api.maps.model.PolylineOptions();
        mPolyoptions.width(LINE_PLAYER_WIDTH);
        mPolyoptions.geodesic(true);
        mPolyoptions.color(ContextCompat.getColor(RecordShowActivity.this, R.color.record_bg));
    }

    private int LINE_WIDTH = 12;
    private int LINE_PLAYER_WIDTH = 13;

    /**
     * Draws the full trace in lineColor and the aircraft marker at start. When home data exists,
     * it also places the home marker at the first home point minus the offset. The camera moves to
     * the first track point at the current zoom only while firstInit is set, so a seek bar release
     * leaves the view alone. With an empty list and firstInit set, get(0) throws and the catch
     * skips everything, markers included.
     */
    private void addOriginTrace(LatLng start, List<LatLng> pointList) {
        try {
            float zoom = mAMap.getCameraPosition().zoom;
            LogX.e("     ,zoom:" + zoom);
            if (firstInit) {
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pointList.get(0).latitude, pointList.get(0).longitude), zoom));
            }
            mOriginRoleMarker = mAMap.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.record_air_loction))));
            if (homeLatLng.size() > 0) {
                addHomeMarker(new LatLng(Utils.sub(Double.valueOf(homeLatLng.get(0).latitude), Double.valueOf(lagDiff)), Utils.sub(Double.valueOf(homeLatLng.get(0).longitude), Double.valueOf(lngDiff))));
            } else {
                LogX.e("没有home点数据");
            }
            if (pointList != null && pointList.size() > 0) {
                mOriginPolyline = mAMap.addPolyline(new com.amap.api.maps.model.PolylineOptions().color(lineColor).addAll(pointList).width(LINE_WIDTH));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加home点
     *
     * @param home
     */
    private void addHomeMarker(LatLng home) {
        // Kept in mHomeMarker so showItemDate can move it to each frame's home point.
        mHomeMarker = mAMap.addMarker(new MarkerOptions().position(home).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.home_point_01))));
    }

    @Override
    public void onMapLoaded() {
        // Posts to handler instead of calling setupRecord directly, so drawing runs as a main
        // thread message.
        Message message = handler.obtainMessage();
        message.what = AMAP_LOADED;
        handler.sendMessage(message);
    }

    public void gmapSetting() {
        // setMyLocationEnabled(true) needs location permission to have been granted. gUiSettings
        // is set in useGoogleMap before this runs.
        gMap.setBuildingsEnabled(true);
        gMap.setIndoorEnabled(true);
        gMap.setMyLocationEnabled(true);
        if (gUiSettings != null) {
            gUiSettings.setCompassEnabled(false);
            gUiSettings.setMyLocationButtonEnabled(false);
        }

    }

    private void gInitpolyline() {
        gPolyoptions = new PolylineOptions();
        gPolyoptions.width(LINE_PLAYER_WIDTH);
        gPolyoptions.geodesic(true);
        gPolyoptions.color(ContextCompat.getColor(RecordShowActivity.this, R.color.record_bg));
    }

    private void gAddOriginTrace(com.google.android.gms.maps.model.LatLng start, List<com.google.android.gms.maps.model.LatLng> pointList) {
        // Unlike the AMap version, the camera moves to the first point every time the list is
        // non-empty, seek bar releases included. An empty list skips the trace and the camera
        // move, but the aircraft marker is still added.
        if (pointList != null && pointList.size() > 0) {
            gOriginPolyline = gMap.addPolyline(new PolylineOptions().color(lineColor).addAll(pointList).width(LINE_WIDTH));
            float zoom = gMap.getCameraPosition().zoom;
            gMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(pointList.get(0).latitude, pointList.get(0).longitude), zoom));
        }
        gOriginRoleMarker = gMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(start).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.record_air_loction))));
        if (homeLatLng.size() > 0) {
            gAddHomeMarker(new com.google.android.gms.maps.model.LatLng(Utils.sub(homeLatLng.get(0).latitude, lagDiff), Utils.sub(homeLatLng.get(0).longitude, lngDiff)));
        } else {
            LogX.e("没有home点数据");
        }
    }

    /**
     * 添加home点
     *
     * @param home
     */
    private void gAddHomeMarker(com.google.android.gms.maps.model.LatLng home) {
        gHomeMarker = gMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(home).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.home_point_01))));
    }

    /**
     * Same clean-up as cancelMap for the Google map. gPolyoptions must be rebuilt by gInitpolyline
     * before the next gSetTraceLine, which setupRecord does at once.
     */
    private void gCancelMap() {
        if (gMap != null) {
            gMap.clear();
            if (gOriginPolyline != null)
                gOriginPolyline.remove();
            if (gOriginStartMarker != null)
                gOriginStartMarker.remove();
            if (gOriginRoleMarker != null)
                gOriginRoleMarker.remove();
            if (gHomeMarker != null) {
                gHomeMarker.remove();
                gHomeMarker = null;
            }
            gPolyoptions = null;
        }
    }

    /**
     * Google counterpart of setTraceLine, with the same frame 0 catch-up and held-thumb rule. The
     * marker turns through setRotation, and there is no setToTop step.
     */
    private void gSetTraceLine(int index) {
        try {
            if (index == 1) {
                gSetTraceLine(0);
            }
            LogX.e("----setTraceLine index:" + index);
            com.google.android.gms.maps.model.LatLng jumpPoint = gallAirLatLng.get(index);
            gOriginRoleMarker.setPosition(jumpPoint);
            String rotate = allRotate.get(index);
            float rota = 0;
            if (!startOrStopProgress) {
                gPolyoptions.add(jumpPoint);
                gPolyline = gMap.addPolyline(gPolyoptions);
            }
            if (rotate.length() > 0) {
                rota = Float.valueOf(rotate);
            }
            gOriginRoleMarker.setRotation(-rota + rotateAngle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild as stopTrackingTouch on the Google map: the points before value form the played
     * line, and the aircraft marker sits at frame value.
     */
    private void gStopTrackingTouch(int value) {
        gMap.clear();
        gInitpolyline();
        gAddOriginTrace(gallAirLatLng.get(value), gallAirLatLng);
        List<com.google.android.gms.maps.model.LatLng> list = gallAirLatLng.subList(0, value);
        gPolyoptions.addAll(list);
        gPolyline = gMap.addPolyline(gPolyoptions);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the Google map view has the saved state forwarded, and any error there is printed
        // without stopping the save.
        super.onSaveInstanceState(savedInstanceState);
        try {
            if (gMapView != null)
                gMapView.onSaveInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Map views resume before super. lineColor is read again on each resume, and the flags set
        // here are cleared again in onStop.
        if (gMapView != null)
            gMapView.onResume();
        if (mMapView != null)
            mMapView.onResume();
        lineColor = getResources().getColor(R.color.air_line_color);
        Utils.addFlagsOrClearFlags(this, true);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the share screen is shown, any key, not only back, closes it and is consumed.
        if (fg != null) {
            removeShareFragment();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onShareBack() {
        removeShareFragment();
    }

    /** The record on show, for its share card. */
    PathRecord getRecord() {
        return mRecord;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Guards against setting the map up twice, since initMap may already have taken a map that
        // was available synchronously.
        if (gMap == null) {
            useGoogleMap(googleMap);
        }
    }

    /** Takes the ready Google map, sets it up and draws the record on it. */
    private void useGoogleMap(GoogleMap googleMap) {
        gMap = googleMap;
        gUiSettings = gMap.getUiSettings();
        gUiSettings.setZoomControlsEnabled(false);
        // The bearing at this moment becomes rotateAngle for every marker rotation on this map.
        rotateAngle = gMap.getCameraPosition().bearing;
        gmapSetting();
        setupRecord();
    }

    @Override
    public void onPause() {
        if (gMapView != null)
            gMapView.onPause();
        if (mMapView != null)
            mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.addFlagsOrClearFlags(this, false);
    }

    private void setIsDebugModel() {
        // The debug panel follows the AIR_RECORD_DEBUG preference, which is false when unset. It
        // is read once per onCreate.
        isDebug = PreferenceUtils.getPrefBoolean(this, "AIR_RECORD_DEBUG", false);
        if (recordDebugModelLay != null) {
            if (isDebug) {
                recordDebugModelLay.setVisibility(View.VISIBLE);
            } else {
                recordDebugModelLay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each entry is split on '#' by position: 0 yuntaiStatusList, 1 voltages, 2 altitudeLocals, 3
     * and 4 homeLatLng, 5 isUSBConnects, and 6 to 15 the ten lists from uRockType to flyTime.
     * Entries need at least five parts, and an entry with more than six parts must have all
     * sixteen. Every value is appended, so setDefauleValue clears these lists first.
     */
    public void dealYuntaiStatu() {
        List<String> allFlyYuntai = RecordUtil.getAllFlyYuntaiStatus(mRecord.getYuntaiStatus());
        for (String yuntai : allFlyYuntai) {
            String[] strings = yuntai.split("#");

            yuntaiStatusList.add(strings[0]);
            voltages.add(strings[1]);
            altitudeLocals.add(strings[2]);
            homeLatLng.add(new LatLng(Double.valueOf(strings[3]), Double.valueOf(strings[4])));
            if (strings.length > 5) {
                isUSBConnects.add(strings[5]);
            }
            if (strings.length > 6) {
                uRockType.add(strings[6]);
                isHeadMode.add(strings[7]);
                batteryFunction.add(strings[8]);
                isBatteryXundian.add(strings[9]);
                isBatteryOld.add(strings[10]);
                sensors_present.add(strings[11]);
                sensors_health.add(strings[12]);
                errors_count1.add(strings[13]);
                errors_count2.add(strings[14]);
                flyTime.add(strings[15]);
            }
        }
    }

    /**
     * Parts of the picture version field, filled by tuchuanVersion. The strings start as "" so
     * setupRecord can skip labels the field did not carry.
     */
    String pictureVer = "";
    String flySerialNumbers;
    String fallHisStr = "";
    String illegalBatteryStr = "";
    /**
     * Lists appended to by dealYuntaiStatu and dealBatterStatus. They are created here so
     * appending never meets null.
     */
    List<String> voltages = new ArrayList<>();
    List<String> altitudeLocals = new ArrayList<>();
    List<String> fkFlyLog = new ArrayList<>();
    List<String> fkFlyLog2 = new ArrayList<>();
    List<String> yuntaiStatusList = new ArrayList<>();
    List<String> isUSBConnects = new ArrayList<>();
    String appVersion = "";
    String virtualCountStr = "";
    String consumptionCountStr = "";
    List<String> uRockType = new ArrayList<>();
    List<String> isHeadMode = new ArrayList<>();
    List<String> batteryFunction = new ArrayList<>();
    List<String> isBatteryXundian = new ArrayList<>();
    List<String> isBatteryOld = new ArrayList<>();
    List<String> sensors_present = new ArrayList<>();
    List<String> sensors_health = new ArrayList<>();
    List<String> errors_count1 = new ArrayList<>();
    List<String> errors_count2 = new ArrayList<>();
    List<String> flyTime = new ArrayList<>();

    String flyNumber;
    String airBssids;

    /**
     * 处理图传记录
     */
    public void tuchuanVersion() {
        // Splits the picture version field on '#'. Part 0 is pictureVer, 1 is flyNumber and 2 is
        // flySerialNumbers; optional parts 3 to 8 fill airBssids, appVersion, illegalBatteryStr,
        // fallHisStr, virtualCountStr and consumptionCountStr. A field holding '#' must have at
        // least three parts, and a field without '#' changes nothing.
        String pictureVerStr = mRecord.getPictureVer();
        if (pictureVerStr != null && !"".equals(pictureVerStr)) {
            if (pictureVerStr.contains("#")) {
                String[] split = pictureVerStr.split("#");
                pictureVer = split[0];
                flyNumber = split[1];
                flySerialNumbers = split[2];
                if (split.length > 3) {
                    airBssids = split[3];
                }
                if (split.length > 4) {
                    appVersion = split[4];
                }
                if (split.length > 5) {
                    illegalBatteryStr = split[5];
                }
                if (split.length > 6) {
                    // Semicolons in the fall history become line breaks, one entry per line in the
                    // label.
                    fallHisStr = split[6].replace(";", "\n");
                }
                if (split.length > 7) {
                    virtualCountStr = split[7];
                }
                if (split.length > 8) {
                    consumptionCountStr = split[8];
                }
                LogX.e("flySerialNumbers=" + flySerialNumbers);
            }
        }
    }


    /**
     * 炸机处理
     */
    String fallInfo;
    String currentFallDataStr = "";

    /**
     * Shows the MAC and flight number, then looks for stored fall data under flySerialNumbers. It
     * checks the FLYERRORLOGS preference map first and FLYERRORLOGS_DOWNLOAD second, so the local
     * entry wins when both have one. With no match, both fall labels get their fixed default text.
     * Every entry of both maps is logged.
     */
    public void showFallData() {
        if (airBssids != null) {
            airBssidText.setText("mac地址：" + airBssids);
        }
        if (flyNumber != null) {
            flyNumberText.setText("飞行编号：" + flyNumber);
        }
        Map<String, String> fallDatas = PreferenceUtils.getHashMap("FLYERRORLOGS");
        Set<Map.Entry<String, String>> fallData = fallDatas.entrySet();
        for (Map.Entry<String, String> entry : fallData) {
            LogX.e(entry.getKey() + "  value=  " + entry.getValue());
        }
        Map<String, String> downFallDatas = PreferenceUtils.getHashMap("FLYERRORLOGS_DOWNLOAD");
        Set<Map.Entry<String, String>> downFallData = downFallDatas.entrySet();
        for (Map.Entry<String, String> entry : downFallData) {
            LogX.e("下载的 key:" + entry.getKey() + "  value=  " + entry.getValue());
        }
        if (fallDatas.containsKey(flySerialNumbers)) {
            LogX.e("本机记录");
            String fallDataStr = fallDatas.get(flySerialNumbers);
            showCurrentFallData(fallDataStr);
        } else if (downFallDatas.containsKey(flySerialNumbers)) {
            LogX.e("下载的记录");
            String fallDataStr = downFallDatas.get(flySerialNumbers);
            showCurrentFallData(fallDataStr);
        } else {
            isFallText.setText("炸机：否");
            isPowerOffText.setText("异常断电：否");
        }
    }

    /**
     * 展示每次飞行的炸机信息
     *
     * @param fallDataStr
     */
    private void showCurrentFallData(String fallDataStr) {
        // The JSON is applied only when its flyNumber equals this record's flyNumber. In that case
        // fallInfo keeps the raw JSON for the share screen. Each of isFall and isPowerOff picks
        // its label text by whether it equals "1". The type is read from the key datatType as
        // spelled.
        JSONObject fallJson = JSON.parseObject(fallDataStr);
        String flyNumberStr = fallJson.getString("flyNumber");
        String isFall = fallJson.getString("isFall");
        String isPowerOff = fallJson.getString("isPowerOff");
        if (flyNumber.equals(flyNumberStr)) {
            fallInfo = fallDataStr;
            if ("1".equals(isFall)) {
                isFallText.setText("炸机：是");
            } else {
                isFallText.setText("炸机：否");
            }
            if ("1".equals(isPowerOff)) {
                isPowerOffText.setText("异常断电：是");
            } else {
                isPowerOffText.setText("异常断电：否");
            }
            String dataType = fallJson.getString("datatType");
            String airNameStr = "";
            if (fallJson.containsKey("airName")) {
                airNameStr = fallJson.getString("airName");
            }
            String timeStr = "";
            if (fallJson.containsKey("time")) {
                timeStr = fallJson.getString("time");
            }

            String restartType = "";
            if (fallJson.containsKey("restartType")) {
                restartType = fallJson.getString("restartType");
            }
            // Builds a compact line such as "t,num:12,isF:1,isP:0,tp:d,n,rT:r;" for time t, flight
            // 12, type d, name n and restart type r. Absent optional keys leave their parts empty,
            // and setupRecord puts this line before the fall history.
            currentFallDataStr = timeStr + ",num:" + flyNumberStr + ",isF:" + isFall + ",isP:" + isPowerOff + ",tp:" + dataType + "," + airNameStr + ",rT:" + restartType + ";";
            LogX.e("当前飞行记录 炸机数据：currentFallDataStr" + currentFallDataStr);
        }
    }

    private void setMapShow(int type) {
        if (isAmap) {
            setAMapType(type);
        } else {
            setGMapType(type);
        }
    }

    /**
     * 调整地图类型
     */
    public void setAMapType(int type) {
        // With no AMap yet, the call does nothing. Codes 1 and 2 use the named constants, and 3
        // passes the raw value 3 to setMapType.
        if (mAMap != null) {
            if (type == 1) {
                mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
            } else if (type == 2) {
                mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            } else if (type == 3) {
                mAMap.setMapType(3);
            }
        }
    }

    /**
     * Code 3 selects the hybrid type here. gMap must already be set when this runs.
     */
    public void setGMapType(int type) {
        if (type == 1) {
            gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (type == 2) {
            gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (type == 3) {
            gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
    }

    /**
     * Latitude and longitude offsets from the record's laglngDiff field, 0 unless it parses. They
     * are subtracted from the start and home points before drawing, while the text fields show the
     * stored values.
     */
    private double lagDiff = 0;
    private double lngDiff = 0;

    /**
     * Each entry has the form status#log#log2. Part 0 always goes to batteryStatus; part 1, when
     * present, is formatted into fkFlyLog, and part 2 into fkFlyLog2. All three lists are appended
     * to.
     */
    public void dealBatterStatus() {
        List<String> allFlyBatterStatus = RecordUtil.getAllFlyBatteryStatus(mRecord.getAirBatteryStatus());
        for (String batteryStatusChild : allFlyBatterStatus) {
            String[] strings = batteryStatusChild.split("#");
            batteryStatus.add(strings[0]);
            if (strings.length > 1) {
                fkFlyLog.add(formatFlyLog(strings[1]));
            }
            if (strings.length > 2) {
                fkFlyLog2.add(formatFlyLog2(strings[2]));
            }
        }
    }

    /**
     * Labels 15 comma-separated values in a fixed order, from time_usec to fields_updated. Fewer
     * than 15 values throws ArrayIndexOutOfBoundsException, and extra values are ignored.
     */
    public String formatFlyLog(String fkFlyLog) {
        String[] flgLog = fkFlyLog.split(",");
        String fkFlyLogStr = "time_usec=" + flgLog[0] + ", xacc=" + flgLog[1] + ", yacc=" + flgLog[2] + ", zacc=" + flgLog[3] + ", xgyro=" + flgLog[4] + ", ygyro=" + flgLog[5] +
                ", zgyro=" + flgLog[6] + ", xmag=" + flgLog[7] + ", ymag=" + flgLog[8] + ", zmag=" + flgLog[9] + ", abs_pressure=" + flgLog[10] + ", diff_pressure=" + flgLog[11] +
                ", pressure_alt=" + flgLog[12] + ", temperature=" + flgLog[13] + ", fields_updated=" + flgLog[14];
        return fkFlyLogStr;
    }

    /**
     * Needs at least 19 comma-separated values. Parts 1 to 4 are joined back with commas under
     * attitude_quaternion, and every other part gets one label each.
     */
    public String formatFlyLog2(String fkFlyLog2) {
        String[] flgLog2 = fkFlyLog2.split(",");
        String fkFlyLog2Str = "time_usec=" + flgLog2[0] + ", attitude_quaternion=" +
                flgLog2[1] + "," + flgLog2[2] + "," + flgLog2[3] + "," + flgLog2[4] +
                ", rollspeed=" + flgLog2[5] + ", pitchspeed=" + flgLog2[6] + ", yawspeed=" + flgLog2[7] +
                ", lat=" + flgLog2[8] + ", lon=" + flgLog2[9] + ", alt=" + flgLog2[10] +
                ", vx=" + flgLog2[11] + ", vy=" + flgLog2[12] + ", vz=" + flgLog2[13] +
                ", ind_airspeed=" + flgLog2[14] + ", true_airspeed=" + flgLog2[15] + ", xacc=" + flgLog2[16] + ", yacc=" + flgLog2[17] + ", zacc=" + flgLog2[18];
        return fkFlyLog2Str;
    }
}
