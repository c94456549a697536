package com.dordalix.hbsdrone.fragments;

import android.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.H501AThread;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StrokeText;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

/**
 * Fragment for the flight screen; it is its own click handler for every control wired in intiView
 * and its own drone event listener. Fields without a declaration here come from BaseFragment.
 */
public class H501AFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    private View mView;
    private FragmentManager mFragmentManager;
    private MyHandler mMyHandler;
    private View.OnTouchListener onTouchListener;
    private Drawable drawable;
    private String airName;

    /**
     * 顶部
     */
    private TextView alretraProgressBarText;// 顶部，提示文字
    private ImageView mapModelBtn;// 地图切换模式
    private ImageView locationBtn;// 地图定位
    private LinearLayout airBackBtn;// 返航按钮
    private LinearLayout airConnectBtn;
    private ImageView airGPSSignalImage;
    private TextView airGPSSignal;
    private ImageView airTitleRemoteSignalSignal;// 顶部遥控信号
    private ImageView airPicSingal;// 顶部飞机信号
    private TextView leftIsHead;// 机头
    private TextView leftWaypoint;// 航点
    private ImageView leftIsUnLock;// 锁定状态
    private ImageView leftTurnBack;
    private ImageView alretraRemoteSignalImg;// 遥控
    private ImageView alretraPicSingalImg;// 图传
    private ImageView alretraHeadImage;
    private ImageView alretraLeftRocker;
    private FrameLayout alretraRecTimeLay;// 录像时间
    private ImageView alretraStopImage;

    /**
     * top电量
     */
    private ImageView alretraBatteryImg;// 飞机电量
    private TextView alretraBatteryLevel;// 飞机电量

    /**
     * 顶部飞机名 ，滚动
     */
    private TextView airConnectionStatus;
    private FrameLayout airConnectionStatusFra;// 滚动
    private ImageView airConnectionStatusBg;// 蒙版

    private TextView mChronometer;// 记时

    /**
     * 顶部摇杆值
     */
    private TextView alretraRockerThrottle;// 油门
    private TextView alretraRockerRudder;// 方向舵
    private TextView alretraRockerElevator;// 升降舵
    private TextView alretraRockerAileron;// 副翼

    private StrokeText alretraPitch;// 俯仰
    private StrokeText alretraRoll;// 横滚
    private StrokeText alretraYaw;// 偏航

    private TextView Altitude;
    private TextView Distance;
    private TextView Speed;// 速度
    private TextView alretraHeight;
    private TextView alretraDistance;

    private TextView alretraRockerModeBtn;// 摇杆的模式
    private TextView alretraValueFollowMeBtn;// 摇杆的跟随

    private StrokeText alretraTopAirLatLon;// 航空模型的经纬度
    private StrokeText alretraTopRockerLatLon;// 遥控模型的经纬度

    private FrameLayout alretraCommDialogLay;
    private FrameLayout alretraWaypointDialogLay;// 航点图层

    /**
     * 右边
     */
    private FrameLayout alretraSelectMapLay;// 选择地图图层
    private ImageView alretraMapNormal;// 普通地图
    private ImageView alretraMapSatellite;// 卫星地图
    private ImageView alretraMapNight;// 夜视地图
    private FrameLayout alretraSelectMapLocationLay;// 选择地图定位
    private ImageView alretraMapMy;// 我的位置
    private ImageView alretraMapAir;// 飞机位置

    private AlretraDrone drone;
    private AlretraDroneApplication app;

    private LinearLayout alretraRockerModeRightLay;// 模式右边的图层
    private LinearLayout alretraValueRightLay;// 值右边的图层
    private LinearLayout alretraPhotoLay;
    private LinearLayout editorToolsDraw;
    private ImageView alretraFollowModeMenu;
    private LinearLayout editorToolsTrash;
    private LinearLayout alretraGuidePiont;
    private LinearLayout editorToolsGuide;
    private ImageView alretraFocus;
    private ImageView alretraGuide;

    private FrameLayout alretraModeFragment;// 停止中间的图层
    private FrameLayout alretraStopLay;// 结束悬停中间的图层
    private LinearLayout alretraRockerLay;// 摇杆整体最大的一个大图层
    private LinearLayout alretraLefMenutLay;// 左边的 MenutLay图层
    private LinearLayout alretraRightMenutLay;// 右边的 rightMenutLay图层
    private LinearLayout cameraLeftTools;// 相机 左边的图层
    private ImageView cameraPreviewPic;// 显示bitmap
    private TextView cameraTimeOrNum;// 相机状态,拍照和视频的时间
    private ImageView cameraToggleVideoPic;// 拍照开始录像按钮
    private ImageView cameraPhotosOrVideo;// 拍照或者录像的状态

    private ImageView alretraMenuRockerBtnImage;// alretra_menu_rocker_btn 下的 ImageView图片资源
    private ImageView alretraMenuWaypointBtnImage;// alretra_menu_waypoint_btn 下的 ImageView图片资源
    private ImageView alretraMenuFollowBtnImage;// alretra_menu_follow_btn 下的 ImageView图片资源
    private ImageView alretraMenuSurroundBtnImage;// alretra_menu_suround_btn 下的 ImageView图片资源
    private ImageView alretraMenuVRBtnImage;// alretra_menu_vr_btn 下的 ImageView图片资源

    private TextView alretraMenuRockerBtnText;// alretra_menu_rocker_btn 下的文字
    private TextView alretraMenuWaypointBtnText;// alretra_menu_waypoint_btn 下的文字
    private TextView alretraMenuFollowBtnText;// alretra_menu_follow_btn 下的文字
    private TextView alretraMenuSurroundBtnText;// alretra_menu_suround_btn 下的文字
    private TextView alretraMenuVRBtnText;// alretra_menu_vr_btn 下的文字

    private TextView alretraValueDone;//右边完成按钮
    private LinearLayout alretraHeadLay;
    private LinearLayout alretraHeadRight;
    private LinearLayout alretraHeadRightTwo;
    private LinearLayout mapRightLayTwo;
    private TextView alretraUploadText;
    private ImageView alretraUploadImage;
    private TextView alretraRockerModeDoneOrStop;// 右边的停止按钮文字


    private LinearLayout alretraMenuFollowBtn;// 底部按钮
    private LinearLayout alretraMenuRockerBtn;// 底部按钮
    private LinearLayout alretraMenuSurroundBtn;// 底部按钮
    private LinearLayout alretraMenuWaypointBtn;// 底部按钮

    private TextView alretraWaypointOtherMode;
    private TextView alretraFollowWaypoint;
    private FrameLayout alretraCameraSilentMode;
    private ImageView alretraDelLine;
    private LinearLayout alretraDeletPiont;
    private ImageView alretraDelPoint;
    private LinearLayout alretraWayDraw;

    private ImageView alretraWayPoint;
    private ImageView alretraWayLine;
    private H501AThread h501AThread;
    /**
     * Static, so it outlives this fragment and holds whichever host activity was set last; every
     * new instance overwrites it in intiView.
     */
    private static OnEditorToolSelected listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.alretra_fragment_editor_tools, container, false);
        mFragmentManager = getFragmentManager();
        intiView(mView);
        // onTouchListener is never assigned in this class, so this passes whatever the field holds
        // at this point, which may be null and then clears any touch listener on the root view.
        mView.setOnTouchListener(onTouchListener);
       // drone is dereferenced here and inside intiView but is not assigned in this class, so it
       // must already be set before onCreateView runs or both calls throw.
       drone.events.addDroneListener(this);
        // Starts the periodic worker only after the drone listener is attached, so the first
        // events it triggers can reach this fragment.
        setNewThread(true);
        return mView;
    }
    /**
     * Looks up every view from the inflated layout, attaches this fragment as their click
     * listener, then applies the saved mode and the initial connection, lock and upload state. It
     * must run once per inflation, because each call replaces every cached view reference.
     */
    public void intiView(View view) {
        // The host activity must implement OnEditorToolSelected; any other activity throws
        // ClassCastException here, before any view is looked up.
        listener =  (OnEditorToolSelected) getActivity();
        rightUpload = (LinearLayout) view.findViewById(R.id.rightUpload);
        alretraWayDraw=(LinearLayout)view.findViewById(R.id.alretraWayDraw);
        alretraPhotoLay = (LinearLayout) view.findViewById(R.id.alretraPhotoLay);
        editorToolsDraw=(LinearLayout)view.findViewById(R.id.editorToolsDraw);
        alretraWayLine = (ImageView) view.findViewById(R.id.alretraWayLine);
        alretraWayPoint = (ImageView) view.findViewById(R.id.alretraWayPoint);
        alretraDeletPiont =  (LinearLayout) view.findViewById(R.id.alretraDeletPiont);
        alretraFollowModeMenu = (ImageView) view.findViewById(R.id.alretraFollowModeMenu);
        editorToolsTrash =(LinearLayout)view.findViewById(R.id.editorToolsTrash);
        alretraDelLine = (ImageView) view.findViewById(R.id.alretraDelLine);
        alretraDelPoint = (ImageView) view.findViewById(R.id.alretraDelPoint);
        alretraGuidePiont =  (LinearLayout) view.findViewById(R.id.alretraGuidePiont);
        editorToolsGuide =(LinearLayout)view.findViewById(R.id.editorToolsGuide);
        alretraFocus = (ImageView) view.findViewById(R.id.alretraFocus);
        alretraGuide = (ImageView) view.findViewById(R.id.alretraGuide);
        airBackBtn = (LinearLayout) view.findViewById(R.id.airBackBtn);// 返航按钮
        airGPSSignalImage = (ImageView) view.findViewById(R.id.airGPSSignalImage);
        airGPSSignal = (TextView) view.findViewById(R.id.airGPSSignal);
        mapModelBtn = (ImageView) view.findViewById(R.id.mapModelBtn);
        locationBtn = (ImageView) view.findViewById(R.id.locationBtn);
        leftIsHead = (TextView) view.findViewById(R.id.leftIsHead);
        leftWaypoint = (TextView) view.findViewById(R.id.leftWaypoint);// 航点

        alretraRemoteSignalImg = (ImageView) view.findViewById(R.id.alretraRemoteSignalImg);
        alretraPicSingalImg = (ImageView) view.findViewById(R.id.alretraPicSingalImg);
        alretraHeadImage = (ImageView) view.findViewById(R.id.alretraHeadImage);
        // Kept as a local and not a field, because after its click listener is set the fragment
        // only needs to know it by id in onClick.
        LinearLayout airStopBtn = (LinearLayout) view.findViewById(R.id.airStopBtn);// 停止按钮

        topOne = (LinearLayout) view.findViewById(R.id.topOne);
        topTwo = (LinearLayout) view.findViewById(R.id.topTwo);
        // topThree is looked up twice; the second lookup returns the same view and has no further
        // effect.
        topThree = (LinearLayout) view.findViewById(R.id.topThree);
        topThree = (LinearLayout) view.findViewById(R.id.topThree);
        alretraRockerLay = (LinearLayout) view.findViewById(R.id.alretraRockerLay);
        airConnectBtn = (LinearLayout) view.findViewById(R.id.airConnectBtn);
        topLeftTools = (LinearLayout) view.findViewById(R.id.topLeftTools);

        alretraRecTimeLay = (FrameLayout) view.findViewById(R.id.alretraRecTimeLay);
        alretraHeadLay = (LinearLayout) view.findViewById(R.id.alretraHeadLay);
        alretraHeadRight = (LinearLayout) view.findViewById(R.id.alretraHeadRight);
        alretraHeadRightTwo = (LinearLayout) view.findViewById(R.id.alretraHeadRightTwo);

        alretraSelectMapLay = (FrameLayout) view.findViewById(R.id.alretraSelectMapLay);
        alretraMapNormal = (ImageView) view.findViewById(R.id.alretraMapNormal);
        alretraMapSatellite = (ImageView) view.findViewById(R.id.alretraMapSatellite);
        alretraMapNight = (ImageView) view.findViewById(R.id.alretraMapNight);

        alretraSelectMapLocationLay = (FrameLayout) view.findViewById(R.id.alretraSelectMapLocationLay);
        alretraMapMy = (ImageView) view.findViewById(R.id.alretraMapMy);
        alretraMapAir = (ImageView) view.findViewById(R.id.alretraMapAir);
        mapRightLayTwo = (LinearLayout) view.findViewById(R.id.mapRightLayTwo);

        alretraUploadText = (TextView) view.findViewById(R.id.alretraUploadText);
        alretraUploadImage = (ImageView) view.findViewById(R.id.alretraUploadImage);

        alretraRockerModeRightLay = (LinearLayout) view.findViewById(R.id.alretraRockerModeRightLay);
        cameraLeftTools = (LinearLayout) view.findViewById(R.id.cameraLeftTools);
        alretraValueRightLay = (LinearLayout) view.findViewById(R.id.alretraValueRightLay);

        alretraRightMenutLay = (LinearLayout) view.findViewById(R.id.alretraRightMenutLay);

        alretraLefMenutLay = (LinearLayout) view.findViewById(R.id.alretraLefMenutLay);
        cameraPreviewPic = (ImageView) view.findViewById(R.id.cameraPreviewPic);
        cameraTimeOrNum = (TextView) view.findViewById(R.id.cameraTimeOrNum);
        cameraToggleVideoPic = (ImageView) view.findViewById(R.id.cameraToggleVideoPic);
        cameraPhotosOrVideo = (ImageView) view.findViewById(R.id.cameraPhotosOrVideo);

        airTitleRemoteSignalSignal = (ImageView) view.findViewById(R.id.airTitleRemoteSignalSignal);
        airPicSingal = (ImageView) view.findViewById(R.id.airPicSingal);

        leftTurnBack = (ImageView) view.findViewById(R.id.leftTurnBack);
        alretraLeftRocker = (ImageView) view.findViewById(R.id.alretraLeftRocker);// 摇杆显示

        alretraStopImage = (ImageView) view.findViewById(R.id.alretraStopImage);
        alretraBatteryImg = (ImageView) view.findViewById(R.id.alretraBatteryImg);
        topMapCalibration = (ImageView) view.findViewById(R.id.topMapCalibration);
        alretraBatteryLevel = (TextView) view.findViewById(R.id.alretraBatteryLevel);
        airConnectionStatus = (TextView) view.findViewById(R.id.airConnectionStatus);
        airConnectionStatusBg = (ImageView) view.findViewById(R.id.airConnectionStatusBg);
        airConnectionStatusFra = (FrameLayout) view.findViewById(R.id.airConnectionStatusFra);
        mChronometer = (TextView) view.findViewById(R.id.mChronometer);

        alretraRockerThrottle = (TextView) view.findViewById(R.id.alretraRockerThrottle);
        alretraRockerRudder = (TextView) view.findViewById(R.id.alretraRockerRudder);
        alretraRockerElevator = (TextView) view.findViewById(R.id.alretraRockerElevator);
        alretraRockerAileron = (TextView) view.findViewById(R.id.alretraRockerAileron);

        alretraPitch = (StrokeText) view.findViewById(R.id.alretraPitch);
        alretraRoll = (StrokeText) view.findViewById(R.id.alretraRoll);
        alretraYaw = (StrokeText) view.findViewById(R.id.alretraYaw);

        alretraValueDone = (TextView) view.findViewById(R.id.alretraValueDone);
        alretraRockerModeDoneOrStop = (TextView) view.findViewById(R.id.alretraRockerModeDoneOrStop);

        alretraMenuRockerBtnText = (TextView) view.findViewById(R.id.alretraMenuRockerBtnText);
        alretraMenuWaypointBtnText = (TextView) view.findViewById(R.id.alretraMenuWaypointBtnText);
        alretraMenuFollowBtnText = (TextView) view.findViewById(R.id.alretraMenuFollowBtnText);
        alretraMenuSurroundBtnText = (TextView) view.findViewById(R.id.alretraMenuSurroundBtnText);

        alretraMenuVRBtnText = (TextView) view.findViewById(R.id.alretraMenuVRBtnText);
        alretraMenuRockerBtnImage = (ImageView) view.findViewById(R.id.alretraMenuRockerBtnImage);
        alretraMenuWaypointBtnImage = (ImageView) view.findViewById(R.id.alretraMenuWaypointBtnImage);
        alretraMenuFollowBtnImage = (ImageView) view.findViewById(R.id.alretraMenuFollowBtnImage);
        alretraMenuSurroundBtnImage = (ImageView) view.findViewById(R.id.alretraMenuSurroundBtnImage);
        alretraMenuVRBtnImage = (ImageView) view.findViewById(R.id.alretraMenuVRBtnImage);

        Altitude = (TextView) view.findViewById(R.id.Altitude);
        Distance = (TextView) view.findViewById(R.id.Distance);
        Speed = (TextView) view.findViewById(R.id.Speed);
        alretraHeight = (TextView) view.findViewById(R.id.alretraHeight);
        alretraDistance = (TextView) view.findViewById(R.id.alretraDistance);

        alretraRockerModeBtn = (TextView) view.findViewById(R.id.alretraRockerModeBtn);
        alretraValueFollowMeBtn = (TextView) view.findViewById(R.id.alretraValueFollowMeBtn);

        alretraTopAirLatLon = (StrokeText) view.findViewById(R.id.alretraTopAirLatLon);
        alretraTopRockerLatLon = (StrokeText) view.findViewById(R.id.alretraTopRockerLatLon);

        leftIsUnLock = (ImageView) view.findViewById(R.id.leftIsUnLock);

        alretraWaypointOtherMode = (TextView) view.findViewById(R.id.alretraWaypointOtherMode);
        alretraFollowWaypoint = (TextView) view.findViewById(R.id.alretraFollowWaypoint);

        alretraModeFragment = (FrameLayout) view.findViewById(R.id.alretraModeFragment);
        alretraStopLay = (FrameLayout) view.findViewById(R.id.alretraStopLay);
        alretraCommDialogLay = (FrameLayout) view.findViewById(R.id.alretraCommDialogLay);
        alretraWaypointDialogLay = (FrameLayout) view.findViewById(R.id.alretraWaypointDialogLay);
        alretraCameraSilentMode = (FrameLayout) view.findViewById(R.id.alretraCameraSilentMode);
        alretraProgressBarText = (TextView) view.findViewById(R.id.alretraProgressBarText);
        alretraMenuWaypointBtn = (LinearLayout) view.findViewById(R.id.alretraMenuWaypointBtn);
        alretraMenuRockerBtn = (LinearLayout) view.findViewById(R.id.alretraMenuRockerBtn);
        alretraMenuFollowBtn = (LinearLayout) view.findViewById(R.id.alretraMenuFollowBtn);
        alretraMenuSurroundBtn = (LinearLayout) view.findViewById(R.id.alretraMenuSurroundBtn);

        // Starting images: the camera shows photo mode and the battery shows the normal level
        // until the first telemetry update replaces them.
        cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
        alretraBatteryImg.setImageResource(R.drawable.alretra_battery_level_normal);

        // Every control below sends its clicks to this fragment's onClick, which tells them apart
        // by view id. A control missing from this list gets no click handling at all.
        rightUpload.setOnClickListener(this);
        mapModelBtn.setOnClickListener(this);
        airBackBtn.setOnClickListener(this);
        airStopBtn.setOnClickListener(this);
        cameraPreviewPic.setOnClickListener(this);
        cameraToggleVideoPic.setOnClickListener(this);
        cameraPhotosOrVideo.setOnClickListener(this);
        leftTurnBack.setOnClickListener(this);
        locationBtn.setOnClickListener(this);
        topMapCalibration.setOnClickListener(this);
        leftIsHead.setOnClickListener(this);
        leftWaypoint.setOnClickListener(this);
        editorToolsDraw.setOnClickListener(this);
        editorToolsTrash.setOnClickListener(this);
        editorToolsGuide.setOnClickListener(this);
        alretraWayLine.setOnClickListener(this);
        alretraWayPoint.setOnClickListener(this);
        alretraDelLine.setOnClickListener(this);
        alretraDelPoint.setOnClickListener(this);
        alretraFocus.setOnClickListener(this);
        alretraGuide.setOnClickListener(this);

        leftIsUnLock.setOnClickListener(this);
        airConnectionStatusFra.setOnClickListener(this);
        alretraFollowModeMenu.setOnClickListener(this);
        alretraMenuFollowBtn.setOnClickListener(this);
        alretraMenuSurroundBtn.setOnClickListener(this);
        alretraMenuWaypointBtn.setOnClickListener(this);
        alretraLeftRocker.setOnClickListener(this);
        alretraMenuRockerBtn.setOnClickListener(this);
        alretraValueDone.setOnClickListener(this);
        alretraFollowWaypoint.setOnClickListener(this);
        alretraRockerModeBtn.setOnClickListener(this);
        alretraValueFollowMeBtn.setOnClickListener(this);
        alretraRockerModeDoneOrStop.setOnClickListener(this);

        // 地图相关操作
        alretraMapNight.setOnClickListener(this);
        alretraMapSatellite.setOnClickListener(this);
        alretraMapNormal.setOnClickListener(this);
        alretraMapMy.setOnClickListener(this);
        alretraMapAir.setOnClickListener(this);
        alretraStopLay.setOnClickListener(this);
        alretraHeadImage.setOnClickListener(this);
        alretraCommDialogLay.setOnClickListener(this);
        alretraPhotoLay.setOnClickListener(this);
        alretraWaypointDialogLay.setOnClickListener(this);
        // Reads the saved mode flag from the SDK application context, defaulting to 0 when it has
        // never been stored. setTaggleMode below lays out the screen from this value, so it must
        // be read first.
        windowsTag = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FIRSTCHECK",
                0);
        // A new H501AThread is made on every inflation and replaces the previous reference without
        // stopping it here.
        h501AThread =  new H501AThread();
        // The GPS poll starts 10 ms after setup rather than at once, which lets the remaining
        // initialisation in this method finish on the main thread before the first run.
        gpsHandler.postDelayed(gpsRunnable, 10L);
        setTaggleMode(windowsTag);
        // Queries the motor status at setup, before the first heartbeat arrives.
        drone.airHeartBeat.isMotorStatus();
        // Starts the connection indicator in state 2; later drone events move it from there.
        setAirConnectionStatus(2);
        // The camera controls start in photo mode, which matches the photo-mode image set on
        // cameraPhotosOrVideo above.
        isPhotoGraph = true;
        // The handler is reused when it already exists, so a second inflation does not create
        // another one bound to a different activity.
        if (mMyHandler == null)
            mMyHandler = new MyHandler(getActivity());
        openRocker();
        setUplaodStatu();
        // Defaults to an empty string, so the equals checks below never see null, and a missing
        // name simply matches no model.
        airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");
        // Clears the relay's model name so that a name left over from an earlier connection is not
        // shown before the new one is reported.
        drone.relayHeartBeat.setModelName("");
        // The lock indicator starts in the locked-open state no matter what the drone actually
        // reports, until its first status update arrives.
        setLockOpenStatus(true);
        LogX.e("airName:"+airName+"   ,gpsIsOPen:"+ Utils.gpsIsOPen(app));
        // For these two models the preview control is disabled, dimmed and detached from its click
        // listener. All four steps are needed: with only some of them it could still look active
        // or still respond to taps. The alpha value 100 on the 0–255 scale draws it at about 39%
        // opacity.
        if(airName.equals("H216A") || airName.equals("H507A")){
            cameraPreviewPic.setEnabled(false);
            cameraPreviewPic.setClickable(false);
            cameraPreviewPic.setImageAlpha(100);
            cameraPreviewPic.setOnClickListener(null);
        }
    }

}
