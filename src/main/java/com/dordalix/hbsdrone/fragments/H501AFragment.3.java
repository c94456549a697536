package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StrokeText;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.lorlavel.model.NoflyArea;
import com.lorlavel.util.AirportRunwayUtil;
import com.tandong.swichlayout.SwitchLayout;
import java.util.List;

public class H501AFragment extends BaseFragment implements View.OnClickListener,
        AlretraDroneInterfaces.OnDroneListener {

    private LinearLayout cameraLeftTools;
    private ImageView alretraDelLine;
    private ImageView alretraDelPoint;
    private LinearLayout alretraDeletPiont;
    private ImageView alretraFocus;
    private TextView alretraFollowWaypoint;
    private ImageView alretraGuide;
    private LinearLayout alretraGuidePiont;
    private LinearLayout alretraHeadRight;
    private LinearLayout alretraHeadRightTwo;
    private FrameLayout alretraRecTimeLay;
    private TextView alretraRockerAileron;
    private TextView alretraRockerElevator;
    private TextView alretraRockerModeBtn;
    private TextView alretraRockerRudder;
    private TextView alretraRockerThrottle;
    private FrameLayout alretraSelectMapLay;
    private FrameLayout alretraSelectMapLocationLay;
    private StrokeText alretraTopRockerLatLon;
    private TextView alretraValueFollowMeBtn;
    private LinearLayout alretraValueRightLay;
    private LinearLayout alretraWayDraw;
    private ImageView alretraWayLine;
    private ImageView alretraWayPoint;
    private TextView alretraWaypointOtherMode;
    private TextView mChronometer;
    private LinearLayout mapRightLayTwo;
    private int radius;
    private LinearLayout topLeftTools;
    private boolean isDrawClickMenu = false;
    private boolean isDelClickMenu = false;
    private boolean isGuideClickMenu = false;
    private boolean isWithfly = false;
    private boolean wayPointFlay;
    private boolean SURROUND_FLY;
    private boolean isNeedGpsTag;

    public enum EditorTools {
        HISTORY,
        LIGHTHOUSE,
        MARKER,
        DRAW,
        POLY,
        TRASH,
        TRASHAll,
        NONE,
        CLEANLINE,
        MAPMODEL,
        BACKHMOE,
        COMPASSBTN,
        SETTINGBTN,
        MSWITCH,
        TOGGLERC,
        ROCKER,
        GUIDE,
        SHARE,
        SHAREBEGIN,
        MYLOCATION,
        AIRLOCATION,
        MAPMODE,
        RESETMAPlINE,
        CLEAN_RADIUS,
        CLEAN_RADIUS_EQUALS,
        BLE_RECODE_BEGING,
        BLE_RECODE_END,
        BLE_UP_FLY,
        BLE_DOWN_FLY,
        BLE_RETURN_BACK,
        BLE_CANCEL_RETURN_BACK,
        BLE_PHOTO,
        BLE_AUTO_CONNECTION,
        CANCEL_DRAW
    }

    /**
     * Closes each slide-out menu that is visible: delete, guide and draw. It hides the menu and
     * its two buttons and clears that menu's click flag, so the next tap reopens it. Menus already
     * gone are left alone.
     */
    public void closeAllMenu() {
        if (alretraDeletPiont.getVisibility() == View.VISIBLE) {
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

    private boolean isToggleOpen = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 the framework calls only onAttach(Activity), so the background-thread flag
        // is set here too. On later levels onAttach(Context) sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setNewThread(true);
        }
    }

    private AlretraDrone drone;
    private String dtitle, dmessage;
    private AlretraDroneApplication app;
    private boolean isGuideOpen;
    private int whiteColor, greyWhite, transparent30;
    private List<NoflyArea>  listLatLon;
    private int mapModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;
        whiteColor = ContextCompat.getColor(app, R.color.white);
        greyWhite = ContextCompat.getColor(app, R.color.grey_white_bc);
        transparent30 = ContextCompat.getColor(app, R.color.transparent_30);
        // Set again here as well as in both onAttach overloads, so it holds on every API level.
        setNewThread(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setNewThread(true);
    }

     @Override
    public void onStart() {
        super.onStart();
        dtitle = getString(R.string.dialog_send_title);
        dmessage = getString(R.string.dialog_send_message);
        // windowsTag comes from the FIRSTCHECK preference on each start and defaults to 0 when not
        // stored.
        windowsTag = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FIRSTCHECK", 0);
    }

    private boolean isFirstLoction;

    /**
     * The airport runway list is loaded only on the first call, whatever its coordinates. If that
     * first fix is 0,0 the list stays unloaded for the life of the fragment.
     */
    public void setLocationLotLon(double latitude, double longitude, boolean isGPSConnection) {
        if (!isFirstLoction) {
            isFirstLoction = true;
            if (latitude != 0.0 && longitude != 0.0) {
                listLatLon = AirportRunwayUtil.getInstance().getAirportRunway(latitude, longitude, app.getAirDao());
            }
        }
        // Drone GPS location is written only while cancelFollowTag is set. Without a GPS
        // connection both the drone location and the fresh coordinate are zeroed.
        if (cancelFollowTag) {
            if (isGPSConnection) {
                drone.locationGPS.setLocationLat(latitude);
                drone.locationGPS.setLocationLon(longitude);
            } else {
                drone.locationGPS.setLocationLat(0.0);
                drone.locationGPS.setLocationLon(0.0);
                app.getFreshcoordinate().setLon(0.0);
                app.getFreshcoordinate().setLat(0.0);
            }
        }
        String slat = null;
        String slon = null;
        // A fix counts as present only when both latitude and longitude are non-zero. A real
        // position on the equator or the prime meridian shows the zero placeholder.
        if (latitude != 0.0 && longitude != 0.0) {
            // Hemisphere letters carry the sign, so the value is negated for S and W, e.g.
            // -33.5,151.2 shows "(S33.5,E151.2)".
            if (latitude >= 0) {
                slat = "(N" + latitude;
            } else {
                slat = "(S" + -latitude;
            }
            if (longitude >= 0) {
                slon = "E" + longitude + ")";
            } else {
                slon = "W" + -longitude + ")";
            }
            if (alretraTopRockerLatLon != null) {
                alretraTopRockerLatLon.setText(slat + "," + slon);
            }
        } else {
            if (alretraTopRockerLatLon != null) {
                alretraTopRockerLatLon.setText("(N00.0000000,E000.0000000)");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide button is shown faded and disabled unless the guide option is on in
        // preferences; the default is off.
        isGuideOpen = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "mapGuideRadioOpenClose", false);
        if (isGuideOpen) {
            alretraGuide.setAlpha(Utils.alphaOne);
            alretraGuide.setEnabled(true);
        } else {
            alretraGuide.setAlpha(Utils.alphaZero);
            alretraGuide.setEnabled(false);
        }
        getNeedGPS();
        // Logs whether this fragment is already registered before the check below.
        LogX.e("------h501a isDroneListener-------"+drone.events.isDroneListener(this));
        // The listener is added only if not yet registered, so repeated resumes do not add it
        // twice.
        if (!drone.events.isDroneListener(this)) {
            drone.events.addDroneListener(this);
        }
        mapModel = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 0);
        setMapSelectMode(mapModel);
        // drone is read again from the activity's application after the map mode is set. The lines
        // above use the drone from onCreate.
        drone = ((AlretraDroneApplication) getActivity().getApplication()).drone;
        setMapLineSeekBar();
        isOpenCalibration(PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(),"mapCalibrationRadioOpenClose",false));
        String airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");

        // H507A and H216A use a radius of 150; every other name, including the empty default, uses
        // 500.
        if (airName.equals("H507A") || airName.equals("H216A")) {
            radius = 150;
        } else {
            radius = 500;
        }
    }

    private int bigOrSmallWindow;

    public void setMapLineSeekBar() {
        // The returned seekbar value is not kept; the reset tool reads its own setting.
        PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "map_line_seekbar", 50);
        setTool(EditorTools.RESETMAPlINE);
    }

    private int windowsTag;
    private int currentMode;
    private boolean cancelFollowTag;

    /**
     * Lays out the toolbars for the window mode and currentMode. Mode 2 puts the camera tools in
     * front; any other value shows the map head and top tools. bigOrSmallWindow is stored before
     * the null check so the mode is kept even when the views are not yet bound.
     */
    public void setTaggleMode(int selectWindowsMode) {
        setVisibleMode();
        bigOrSmallWindow = selectWindowsMode;
        // The views are not bound before the layout exists; only the window mode is kept then.
        if (cameraLeftTools == null || topLeftTools == null) {
            return;
        }
        alretraSelectMapLay.setVisibility(View.GONE);
        alretraSelectMapLocationLay.setVisibility(View.GONE);
        // currentMode: 1 rocker, 2 waypoint, 3 follow me, 4 surround
        if (selectWindowsMode == 2) {
            if (drone.airMode.isRecord()) {
                mChronometer.setVisibility((View.VISIBLE));
                alretraRecTimeLay.setVisibility(View.VISIBLE);
            }
            topLeftTools.setVisibility((View.GONE));
            alretraHeadRight.setVisibility(View.GONE);
            alretraHeadRightTwo.setVisibility(View.GONE);
            cameraLeftTools.setVisibility((View.VISIBLE));
            mapRightLayTwo.setVisibility(View.GONE);
            switch (currentMode) {
                case 1:
                    // isToggleOpen true means the rocker menu is hidden in both window modes.
                    if (!isToggleOpen) {
                        cameraLeftTools.setVisibility(View.VISIBLE);
                        setRockerMenuShow();
                    } else {
                        setRockerMenuHide();
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                        alretraRockerModeBtn.setText(getResources().getString(R.string.camera_));
                        alretraFollowWaypoint.setTextColor(whiteColor);
                        alretraRockerModeBtn.setTextColor(whiteColor);
                    }
                    break;
                case 2:
                    alretraFollowWaypoint.setEnabled(false);
                    if (currentMode == 2) {
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_title));
                    }
                    alretraValueRightLay.setVisibility(View.GONE);
                    alretraWaypointOtherMode.setEnabled(false);
                    break;
                case 3:
                    alretraValueFollowMeBtn.setEnabled(true);
                    alretraFollowWaypoint.setEnabled(true);
                    alretraValueFollowMeBtn.setTextColor(whiteColor);
                    alretraFollowWaypoint.setText(getResources().getString(R.string.alretra_501_follow_me_title));
                    alretraValueRightLay.setVisibility(View.GONE);
                    break;
                case 4:
                    alretraValueFollowMeBtn.setEnabled(true);
                    alretraValueFollowMeBtn.setTextColor(whiteColor);
                    alretraFollowWaypoint.setEnabled(true);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_surround_me_title));
                    alretraValueRightLay.setVisibility(View.GONE);
                    break;
            }
        } else {
            alretraRecTimeLay.setVisibility(View.GONE);
            mChronometer.setVisibility((View.GONE));
            switch (currentMode) {
                case 1:
                    if (!isToggleOpen) {
                        cameraLeftTools.setVisibility((View.GONE));
                        setRockerMenuShow();
                    } else {
                        setRockerMenuHide();
                        cameraLeftTools.setVisibility((View.GONE));
                        alretraRockerModeBtn.setEnabled(false);
                        alretraRockerModeBtn.setTextColor(greyWhite);
                    }
                    alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                    mapRightLayTwo.setVisibility(View.GONE);
                    alretraValueRightLay.setVisibility(View.GONE);
                    break;
                case 2:
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                    alretraWaypointOtherMode.setEnabled(false);
                    cameraLeftTools.setVisibility((View.GONE));
                    alretraValueRightLay.setVisibility(View.GONE);
                    break;
                case 3:
                    alretraValueFollowMeBtn.setEnabled(false);
                    alretraValueFollowMeBtn.setTextColor(greyWhite);
                    alretraValueFollowMeBtn.setText(getResources().getString(R.string.alretra_501_follow_me_title));
                    alretraValueRightLay.setVisibility(View.VISIBLE);
                    mapRightLayTwo.setVisibility(View.GONE);
                    cameraLeftTools.setVisibility((View.GONE));
                    break;
                case 4:
                    alretraValueFollowMeBtn.setEnabled(false);
                    alretraValueFollowMeBtn.setTextColor(greyWhite);
                    alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_surround_me_title_value));
                    alretraValueRightLay.setVisibility(View.VISIBLE);
                    mapRightLayTwo.setVisibility(View.GONE);
                    cameraLeftTools.setVisibility((View.GONE));
                    break;
            }
            alretraHeadRight.setVisibility(View.VISIBLE);
            alretraHeadRightTwo.setVisibility(View.VISIBLE);
            topLeftTools.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cancel instruction is sent only while this fragment's matching flag is set: isWithfly
     * here, SURROUND_FLY and wayPointFlay in the two below. Otherwise the call does nothing.
     */
    public void cancelFollowMode() {
        if (isWithfly) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE, false);
        }
    }

    public void cancelSounnderMode() {
        if (SURROUND_FLY) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
        }
    }

    private void cancelWaypointMode() {
        if (wayPointFlay) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false);
        }
    }

    public void setRockerData() {
        int ailerron = drone.joystick.getAileronRaw();
        int elevator = drone.joystick.getElevatorRaw();
        int throttle = drone.joystick.getThrottleRaw();
        int rudder = drone.joystick.getRudderRaw();
        // The track utility takes the axes in the order throttle, rudder, elevator, aileron, which
        // differs from the order they are read in.
        app.getMTrackUtil().setJoystickData(throttle, rudder, elevator, ailerron);
        // Raw stick values are scaled by 0.1 and truncated to a whole percent, e.g. a raw throttle
        // of 997 shows "T: 99%" and -1000 shows "T: -100%".
        alretraRockerThrottle.setText("T: " + (int) (throttle * 0.1) + "%");
        alretraRockerRudder.setText("R: " + (int) (rudder * 0.1) + "%");
        alretraRockerElevator.setText("E: " + (int) (elevator * 0.1) + "%");
        alretraRockerAileron.setText("A: " + (int) (ailerron * 0.1) + "%");
        // Arming gesture check: aileron at or beyond +comm while elevator, throttle and rudder are
        // at or beyond -comm. Any stick outside its threshold clears isNeedGpsTag, so the low-GPS
        // notice can show again on the next gesture.
        if (ailerron >= drone.joystick.getJoystickComm() && elevator <= -drone.joystick.getJoystickComm()
                && throttle <= -drone.joystick.getJoystickComm() && rudder <= -drone.joystick.getJoystickComm()) {
            // The gesture only acts while the aircraft link is up and the motors are reported
            // stopped; with motors running it is ignored.
            if (drone.airConnectionStatus.isAirConnection()
                    && !drone.airHeartBeat.isMotorStatus()) {
                // With neither equipment certification nor authentication done, the certification
                // dialog is shown instead of the GPS check. setRockerData runs on each joystick
                // update, so a held gesture would reopen the dialog many times.
                if (!drone.airRelayEquipmentCertification.isAirEquipmentCertification()  && !drone.airRelayEquipmentCertification.isAuthentication()) {
                    // A one second debounce so the held gesture does not stack certification
                    // dialogs.
                    if (Utils.isCameraFastClick(1000L)) {
                        return;
                    }
                    showEquipmentCertificationDialog();
                } else {
                    isNeedGPSFlay();
                }
            }
        } else {
            isNeedGpsTag = false;
        }
    }

    /**
     * Returns false when fewer than 6 satellites are reported and no-GPS unlock is off in
     * preferences. The notice is shown once per gesture; isNeedGpsTag blocks repeats until the
     * sticks leave the gesture.
     */
    private boolean isNeedGPSFlay() {
        getNeedGPS();
        boolean canUnlockWithoutGps = PreferenceUtils.getPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
        // Exactly 6 satellites passes; 5 or fewer fails unless the preference allows unlocking
        // without GPS.
        if (drone.airGPS.getGpsNumber() < 6 && !canUnlockWithoutGps) {
            if (!isNeedGpsTag) {
                LogX.e("==========GPS信号差，禁止起飞==============");
                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_no_gps_dialog_title), 1000);
                isNeedGpsTag = true;
            }
            return false;
        }
        return true;
    }

}
