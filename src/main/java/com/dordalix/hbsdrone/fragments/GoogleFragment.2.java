package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.percent.PercentLinearLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.H501AThread;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StrokeText;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.lorlavel.util.AirportRunwayUtil;
import com.tandong.swichlayout.SwitchLayout;

/**
 * Map screen fragment: view binding and click listener setup, the editor
 * drawer menus, the attach/create/start callbacks, and the display of the
 * current location coordinates.
 */
public class GoogleFragment extends BaseFragment implements
        View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {
    private LinearLayout mapRightLayTwo;
    private FrameLayout airConnectionStatusFra;
    private LinearLayout rightUpload, leftBtn, airBackBtn;
    private ImageView mapModelBtn, locationBtn;
    private ImageView topMapCalibration;
    private TextView leftIsHead, leftWaypoint, airGPSSignal;
    private ImageView alretraRemoteSignalImg;
    private ImageView alretraPicSingalImg;
    private ImageView airConnectionStatusBg;

    private LinearLayout topOne;
    private LinearLayout alretraRockerLay;
    private TextView mChronometer;
    private static GoogleOnEditorToolSelected listener;
    private ImageView airGPSSignalImage;

    private LinearLayout airConnectBtn, topLeftTools;
    private FrameLayout alretraRecTimeLay, alretraCommDialogLay,
            alretraWaypointDialogLay, alretraStopLay;
    private TextView alretraUploadText;

    private LinearLayout alretraHeadLay, alretraHeadRight, alretraHeadRightTwo;
    private FrameLayout alretraSelectMapLay, alretraSelectMapLocationLay;
    private ImageView alretraMapAir, alretraMapMy, alretraMapSatellite,
            alretraMapNormal, alretraMapNight, alretraUploadImage;

    private LinearLayout cameraLeftTools, alretraRockerModeRightLay, alretraValueRightLay;

    private ImageView airTitleRemoteSignalSignal, airPicSingal, cameraPreviewPic, cameraToggleVideoPic,
            cameraPhotosOrVideo, leftTurnBack,
            alretraLeftRocker, alretraBatteryImg, alretraHeadImage, leftIsUnLock;
    private TextView cameraTimeOrNum, Altitude, Distance, Speed, alretraBatteryLevel, airConnectionStatus, alretraHeight, alretraDistance;
    private FrameLayout alretraCameraSilentMode, alretraModeFragment;
    private TextView alretraProgressBarText, alretraRockerRudder, alretraRockerAileron, alretraRockerModeBtn, alretraValueFollowMeBtn,
            alretraRockerModeDoneOrStop, alretraRockerElevator, alretraRockerThrottle, alretraMenuRockerBtnText, alretraMenuWaypointBtnText,
            alretraMenuFollowBtnText, alretraMenuSurroundBtnText, alretraMenuVRBtnText, alretraValueDone;
    private StrokeText alretraTopAirLatLon, alretraTopRockerLatLon, alretraYaw, alretraPitch, alretraRoll;

    private PercentLinearLayout alretraWayDraw, alretraGuidePiont, alretraDeletPiont;

    private ImageView alretraDelPoint, alretraDelLine, alretraWayLine, alretraFocus,
            alretraGuide, alretraWayPoint, alretraFollowModeMenu;
    private TextView alretraFollowWaypoint, alretraWaypointOtherMode;
    private LinearLayout alretraPhotoLay, editorToolsDraw, editorToolsGuide, editorToolsTrash, alretraMenuFollowBtn,
            alretraMenuWaypointBtn, alretraMenuRockerBtn, alretraMenuSurroundBtn;
    private ImageView alretraStopImage, alretraMenuWaypointBtnImage, alretraMenuRockerBtnImage, alretraMenuFollowBtnImage,
            alretraMenuSurroundBtnImage, alretraMenuVRBtnImage;

    private AlretraDrone drone;
    private AlretraDroneApplication app;

    private Drawable drawable;
    private H501AThread h501AThread;
    private MyHandler mMyHandler;

    private String airName;

    @SuppressWarnings("deprecation")
    public void intiView(View view) {
        // The cast fails with ClassCastException if the host activity does not implement
        // GoogleOnEditorToolSelected, so any activity hosting this fragment must implement it. The
        // reference is static, so it outlives this instance and points at the most recently bound
        // activity.
        listener = (GoogleOnEditorToolSelected) getActivity();

        rightUpload = (LinearLayout) view.findViewById(R.id.rightUpload);
        alretraWayDraw = (PercentLinearLayout) view.findViewById(R.id.alretraWayDraw);
        alretraPhotoLay = (LinearLayout) view.findViewById(R.id.alretraPhotoLay);
        editorToolsDraw = (LinearLayout) view.findViewById(R.id.editor_tools_draw);
        alretraWayLine = (ImageView) view.findViewById(R.id.alretraWayLine);
        alretraWayPoint = (ImageView) view.findViewById(R.id.alretraWayPoint);

        alretraDeletPiont = (PercentLinearLayout) view.findViewById(R.id.alretraDeletPiont);
        alretraFollowModeMenu = (ImageView) view.findViewById(R.id.alretraFollowModeMenu);
        editorToolsTrash = (LinearLayout) view.findViewById(R.id.editor_tools_trash);
        alretraDelLine = (ImageView) view.findViewById(R.id.alretraDelLine);
        alretraDelPoint = (ImageView) view.findViewById(R.id.alretraDelPoint);

        alretraGuidePiont = (PercentLinearLayout) view.findViewById(R.id.alretraGuidePiont);
        editorToolsGuide = (LinearLayout) view.findViewById(R.id.editor_tools_guide);
        alretraFocus = (ImageView) view.findViewById(R.id.alretraFocus);
        alretraGuide = (ImageView) view.findViewById(R.id.alretraGuide);

        airBackBtn = (LinearLayout) view.findViewById(R.id.airBackBtn);
        airGPSSignalImage = (ImageView) view.findViewById(R.id.airGPSSignalImage);
        airGPSSignal = (TextView) view.findViewById(R.id.airGPSSignal);
        mapModelBtn = (ImageView) view.findViewById(R.id.mapModelBtn);
        locationBtn = (ImageView) view.findViewById(R.id.locationBtn);
        leftIsHead = (TextView) view.findViewById(R.id.leftIsHead);
        leftWaypoint = (TextView) view.findViewById(R.id.leftWaypoint);
        alretraRemoteSignalImg = (ImageView) view.findViewById(R.id.alretraRemoteSignalImg);
        alretraPicSingalImg = (ImageView) view.findViewById(R.id.alretraPicSingalImg);
        alretraHeadImage = (ImageView) view.findViewById(R.id.alretraHeadImage);

        LinearLayout camera_viewpager_id = (LinearLayout) view.findViewById(R.id.camera_viewpager_id);
        topOne = (LinearLayout) view.findViewById(R.id.topOne);
        topTwo = (LinearLayout) view.findViewById(R.id.topTwo);
        topThree = (LinearLayout) view.findViewById(R.id.topThree);
        topThree = (LinearLayout) view.findViewById(R.id.topThree);
        alretraRockerLay = (LinearLayout) view.findViewById(R.id.alretraRockerLay);
        airConnectBtn = (LinearLayout) view.findViewById(R.id.airConnectBtn);
        leftBtn = (LinearLayout) view.findViewById(R.id.leftBtn);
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

        cameraPreviewPic = (ImageView) view.findViewById(R.id.cameraPreviewPic);
        cameraTimeOrNum = (TextView) view.findViewById(R.id.cameraTimeOrNum);
        cameraToggleVideoPic = (ImageView) view.findViewById(R.id.cameraToggleVideoPic);
        cameraPhotosOrVideo = (ImageView) view.findViewById(R.id.cameraPhotosOrVideo);
        airTitleRemoteSignalSignal = (ImageView) view.findViewById(R.id.airTitleRemoteSignalSignal);

        airPicSingal = (ImageView) view.findViewById(R.id.airPicSingal);

        leftTurnBack = (ImageView) view.findViewById(R.id.leftTurnBack);

        alretraLeftRocker = (ImageView) view.findViewById(R.id.alretraLeftRocker);
        alretraStopImage = (ImageView) view.findViewById(R.id.alretraStopImage);
        alretraBatteryImg = (ImageView) view.findViewById(R.id.alretraBatteryImg);
        topMapCalibration = (ImageView) view.findViewById(R.id.topMapCalibration);

        alretraBatteryLevel = (TextView) view.findViewById(R.id.alretraBatteryLevel);
        airConnectionStatus = (TextView) view.findViewById(R.id.airConnectionStatus);
        airConnectionStatusBg = (ImageView) view.findViewById(R.id.airConnectionStatusBg);
        airConnectionStatusFra = (FrameLayout) view.findViewById(R.id.airConnectionStatusFra);
        alretraCameraSilentMode = (FrameLayout) view.findViewById(R.id.alretraCameraSilentMode);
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
        alretraProgressBarText = (TextView) view.findViewById(R.id.alretraProgressBarText);

        alretraMenuWaypointBtn = (LinearLayout) view.findViewById(R.id.alretraMenuWaypointBtn);
        alretraMenuRockerBtn = (LinearLayout) view.findViewById(R.id.alretraMenuRockerBtn);
        alretraMenuFollowBtn = (LinearLayout) view.findViewById(R.id.alretraMenuFollowBtn);
        alretraMenuSurroundBtn = (LinearLayout) view.findViewById(R.id.alretraMenuSurroundBtn);

        cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
        alretraBatteryImg.setImageResource(R.drawable.alretra_battery_level_normal);


        rightUpload.setOnClickListener(this);
        mapModelBtn.setOnClickListener(this);
        airBackBtn.setOnClickListener(this);
        camera_viewpager_id.setOnClickListener(this);

        cameraPreviewPic.setOnClickListener(this);
        cameraToggleVideoPic.setOnClickListener(this);
        cameraPhotosOrVideo.setOnClickListener(this);

        leftTurnBack.setOnClickListener(this);
        locationBtn.setOnClickListener(this);
        topMapCalibration.setOnClickListener(this);

        leftIsHead.setOnClickListener(this);
        leftWaypoint.setOnClickListener(this);

        // 绘制点相关操作菜单绑定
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

        // Read again in onStart, so the value here only holds until the fragment next starts; 0 is
        // used when the preference has never been written.
        windowsTag = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FIRSTCHECK", 0);

        h501AThread = new H501AThread();

        // The GPS runnable first runs after 10 ms instead of synchronously, so the rest of this
        // setup finishes before it starts.
        gpsHandler.postDelayed(gpsRunnable, 10);

        // Must come after windowsTag is read from preferences above, since the toggle mode is
        // chosen from that value.
        setTaggleMode(windowsTag);

        // Relies on drone having been assigned in onCreate; this method must not run before
        // onCreate or this line throws NullPointerException.
        drone.airHeartBeat.isMotorStatus();

        setAirConnectionStatus(2);

        isPhotoGraph = true; // 默认拍照模式

        // The handler is created only once and kept across repeated view bindings of this
        // fragment.
        if (mMyHandler == null) {
            mMyHandler = new MyHandler(getActivity());
        }

        openRocker();
        setUplaodStatu();
        airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");

        // Clears the model name held by the relay heartbeat each time the view is bound.
        drone.relayHeartBeat.setModelName("");
        setLockOpenStatus(true);

        LogX.e("airName:" + airName + "   ,gpsIsOPen:" + Utils.gpsIsOPen(app));

        // For these two model names the preview button is disabled, dimmed to alpha 100 of 255,
        // and its click listener removed, so it stays inactive even though it was registered
        // above. Any other name, including the empty default, keeps it active.
        if (airName.equals("H216A") || airName.equals("H507A")) {
            cameraPreviewPic.setEnabled(false);
            cameraPreviewPic.setClickable(false);
            cameraPreviewPic.setImageAlpha(100);
            cameraPreviewPic.setOnClickListener(null);
        }
    }

    /**
     * Collapses whichever editor drawers are open (delete, guide, draw). Each open drawer slides
     * out, its child buttons are hidden and its menu flag is reset, so the next tap on that tool
     * opens it again. A drawer that is already hidden is left alone and does not animate.
     */
    public void closeAllMenu() {

        if (alretraDeletPiont.getVisibility() == View.VISIBLE) {
            // The slide animation starts before the view is set to GONE, so the exit animation
            // still plays.
            SwitchLayout.getSlideToRight(alretraDeletPiont, null, Constants.anim_time);
            alretraDeletPiont.setVisibility(View.GONE);
            alretraDelLine.setVisibility(View.GONE);
            alretraDelPoint.setVisibility(View.GONE);
            isDelClickMenu = false;
        }
        if (alretraGuidePiont.getVisibility() == View.VISIBLE) {
            SwitchLayout.getSlideToRight(alretraGuidePiont, null, Constants.anim_time);
            alretraGuidePiont.setVisibility(View.GONE);
            alretraFocus.setVisibility(View.GONE);
            alretraGuide.setVisibility(View.GONE);
            isGuideClickMenu = false;
        }
        if (alretraWayDraw.getVisibility() == View.VISIBLE) {
            SwitchLayout.getSlideToRight(alretraWayDraw, null, Constants.anim_time);
            alretraWayDraw.setVisibility(View.GONE);
            alretraWayLine.setVisibility(View.GONE);
            alretraWayPoint.setVisibility(View.GONE);
            isDrawClickMenu = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) setNewThread(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;
        whiteColor = ContextCompat.getColor(app, R.color.white);
        greyWhite = ContextCompat.getColor(app, R.color.grey_white_bc);
        transparent30 = ContextCompat.getColor(app, R.color.transparent_30);

        // Also set in both onAttach overloads, so the flag is true whichever lifecycle path runs
        // first.
        setNewThread(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setNewThread(true);
    }

    /**
     * Fragment's lifecycle methods - onStart
     */
    @Override
    public void onStart() {
        super.onStart();

        // Dialog strings are loaded on every start, so they follow the current locale.
        dtitle = getString(R.string.dialog_send_title);
        dmessage = getString(R.string.dialog_send_message);

        windowsTag = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FIRSTCHECK", 0);

    }

    /**
     * Takes a location fix and shows it as "(N|S<lat>,E|W<lon>)". The first call with a nonzero
     * fix looks up nearby airport runways once. When cancelFollowTag is set, the fix is also
     * written to the drone's location.
     */
    public void setLocationLotLon(double latitude, double longitude, boolean isLocationValid) {
        // The flag is set even when the first fix is 0,0, so in that case the runway lookup is
        // skipped for good and never retried on a later call.
        if (!isFirstLoction) {
            isFirstLoction = true; // 首次获取到位置
            // A coordinate of exactly 0 on either axis counts as no fix, so positions on the
            // equator or the prime meridian are treated as missing.
            if (latitude != 0 && longitude != 0)
                listLatLon = AirportRunwayUtil.getInstance().getAirportRunway(latitude, longitude, app.getAirDao());
        }

        if (cancelFollowTag) {
            if (isLocationValid) {
                drone.locationGPS.setLocationLat(latitude);
                drone.locationGPS.setLocationLon(longitude);
            } else {
                drone.locationGPS.setLocationLat(0);
                drone.locationGPS.setLocationLon(0);
                app.getFreshcoordinate().setLon(0);
                app.getFreshcoordinate().setLat(0);
            }
        }

        if (latitude != 0 && longitude != 0) {

            String latLot = "";
            String lat = "(N";
            String lon = "E";
            // Zero counts as north or east; both branches are only reached when neither coordinate
            // is 0.
            if (latitude >= 0) lat = "(N";
            else lat = "(S";

            if (longitude >= 0) lon = "E";
            else lon = "W";

            // Shows the absolute values with hemisphere letters. For example, -33.8688 and
            // 151.2093 become "(S33.8688,E151.2093)". The digits come from Double's default string
            // form, not from a fixed width.
            latLot = (lat + Math.abs(latitude) + "," + lon + Math.abs(longitude) + ")");
            // The text view is null until intiView has run, so a fix that arrives early still
            // updates the drone state but shows nothing.
            if (alretraTopRockerLatLon != null) alretraTopRockerLatLon.setText(latLot);
        } else if (alretraTopRockerLatLon != null) {
            // A fix with either coordinate at 0 shows this fixed placeholder instead of the
            // number.
            alretraTopRockerLatLon.setText("(N00.0000000,E000.0000000)");
        }
    }


}
