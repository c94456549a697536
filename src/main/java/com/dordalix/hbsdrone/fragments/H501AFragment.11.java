package com.dordalix.hbsdrone.fragments;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MAVLink.common.msg_mission_item;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CalibrationCompass;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.drone.variables.mission.MissionItem;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.utils.ParameterUtil;
import java.util.List;

public class H501AFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    private TextView alretraValueFollowMeBtn,alretraFollowWaypoint;

    private AlretraDroneApplication app;
    private AlretraDrone drone;

    private TextView alretraBatteryLevel, alretraValueDone;
    private FrameLayout alretraStopLay;
    private int radius;
    private boolean isFirstSync = false, isFirstComputeDiffer = false, isToggleOpen = true, isPhotoGraph = true,isSend = false,airIsConnection,firstNoSdcard;
    private CalibrationCompass calibrationCompass;
    private Double airDiffLat = 0D, airDiffLon = 0d;
    private MyHandler mMyHandler;
    private boolean isFirstConnection = false;
    private LinearLayout alretraValueRightLay;
    private AnimationDrawable frameAnim;
    private int whiteColor;
    private LinearLayout mapRightLayTwo, cameraLeftTools;
    private FrameLayout alretraWaypointDialogLay;
    private LinearLayout rightUpload;
    private int airHeadMode;
    private ImageView cameraPhotosOrVideo, cameraToggleVideoPic,leftTurnBack,
            alretraBatteryImg,airConnectionStatusBg;
    private TextView airConnectionStatus,airGPSSignal;
    private int airBattery;
    private boolean lowbatterTag40, lowbatterTag40s, lowbatterTag30, lowbatterTag30s, lowbatterTag20, lowbatterTag20s,
            lowbatterTag15, lowbatterTag15H507A, lowbatterTag15s, lowbatterTag10;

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
     * Clears every low-battery warning flag so each warning can fire again, for example after a
     * new connection.
     */
    public void setLowBatterDeful(){
        lowbatterTag40 = false;
        lowbatterTag40s = false;
        lowbatterTag30 = false;
        lowbatterTag30s = false;
        lowbatterTag20 = false;
        lowbatterTag20s = false;
        lowbatterTag15H507A = false;
        lowbatterTag15 = false;
        lowbatterTag15s = false;
        lowbatterTag10 = false;
    }

    /**
     * Status 1 means connected. Any other value, including 2, takes the same disconnected path.
     */
    public void setAirConnectionStatus(int status) {
        if (status == 1) {
            cameraLeftTools.setEnabled(true);
            cameraPhotosOrVideo.setEnabled(true);
            cameraToggleVideoPic.setEnabled(true);
            airIsConnection = true;
        } else if (status == 2) {
            disconnectionStatus();
        } else {
            disconnectionStatus();
        }

    }

    /**
     * Resets the UI, the fragment flags and the drone state to the disconnected baseline. A later
     * connection then starts from scratch, with first-sync and first-compute work and the battery
     * warnings running again.
     */
    public void disconnectionStatus() {
        drone.airConnectionStatus.setAirConnection(false);
        airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.disconnected));
        airConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_unconnection_bg);
        cameraToggleVideoPic.setImageResource(R.drawable.alretra_camera_video_select_mode_normal);
        cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_normal);
        alretraBatteryImg.setImageResource(R.drawable.alretra_battery_level_normal);
        cameraToggleVideoPic.setEnabled(false);
        cameraPhotosOrVideo.setEnabled(false);
        cameraLeftTools.setEnabled(false);
        alretraBatteryLevel.setText("N/A");
        airGPSSignal.setText("N/S");
        alretraBatteryLevel.setTextColor(whiteColor);
        setGPSImg(0);
        alretraStopLay.setVisibility(View.GONE);
        isShowCalibration = false;
        isShowCurrent = false;
        setLowBatterDeful();
        isFirstSync = false;
        airIsConnection = false;
        isPhotoGraph = true;
        isFirstConnection = false;
        // The fresh coordinate is zeroed. Elsewhere a zero lat/lon pair is treated as "no
        // position".
        app.getFreshcoordinate().setLat(0.0);
        app.getFreshcoordinate().setLon(0.0);
        isToastHeadMode = false;
        drone.airConnectionStatus.setAirConnection(false);
        drone.airMode.setRecord(false);
        drone.airConnectionStatus.setReceiveBSSID(false);
        drone.commonButtonStatus.setRelayerCmaeraIsTouch(false);
        drone.airMode.setReturnBackMode(false);
        drone.airMode.setSurroundFly(false);
        drone.airMode.setFollowMode(false);
        drone.airMode.setWaypointMode(false);
        drone.airRelayEquipmentCertification.setAirEquipmentCertification(false);
        drone.airRelayEquipmentCertification.setAuthentication(false);
        drone.airBaseParameters.setAutopilotVer("");
        dismissCalibration();
        drone.compassCalibration.setHorizontalCalibration(false);
        isFirstComputeDiffer = false;
        startReturnBackTag = false;
        firstNoSdcard = false;
        // Pending autopilot-version and relayer-name polls are dropped so they do not run against
        // a lost link.
        autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
        relayerNameHandler.removeCallbacks(relayerNameRunnable);
        // With auto return selected, a disconnect asks for return home; otherwise the return
        // animation is only stopped.
        if(drone.commonButtonStatus.isAutoSelectReturnBack()){
            sendReturnBack();
        }else {
            stopAnimation();
        }
        setLockOpenStatus(true);
        cancelCameraHandle();
        motorStopsWorking();
    }

    /**
     * Dismisses and releases an open compass calibration dialog. If the link is still up, it may
     * then open the certification check, which is throttled to once per 1000 ms.
     */
    private void dismissCalibration(){
        if (null!=calibrationCompass && calibrationCompass.isShowing()){
            calibrationCompass.removerRunnable();
            calibrationCompass.dismiss();
            calibrationCompass = null;
            if (airIsConnection){
                if (Utils.isCameraFastClick(1000)) { return;}
                if (drone.airConnectionStatus.isAirConnection()){
                    showEquipmentCertificationDialog();
                }
            }
        }
    }

    private boolean isOpenECDialog;
    private Runnable isActiveRunnable;

    /**
     * 是否显示设备认证窗口
     *
     * @return 是否认证
     */
    private boolean showEquipmentCertificationDialog() {
        if (drone.airRelayEquipmentCertification.isAirEquipmentCertification()
                || drone.airRelayEquipmentCertification.isAuthentication()){
            return true;
        }
        if (!EquipmentCertificationDialog.isActive && !isOpenECDialog){
            mMyHandler.removeCallbacks(isActiveRunnable);
            mMyHandler.postDelayed(isActiveRunnable,400);
        }
        return false;
    }

    private boolean isShowCalibration,isShowCurrent;

    private List<msg_mission_item> tempData;
    private List<MissionItem> tempList;
    public boolean isSendWaypoint;

    /**
     * 上传航点，超出半径的航点先询问用户
     */
    public void uploadAirPoint(){
        if (app.getMission().isEmpty()) {
            setUplaodStatu();
        } else {
            if (airIsConnection){
                isSendWaypoint = false;
                isSend = false;
                drone.mavLinkSendMessage.sendCancelWaypoint();
                tempData = app.getMission().getMsgMissionItems();
                // The mission's message items and items are indexed together, so both lists are
                // assumed to be the same length and order.
                for (int i = 0; i < tempData.size(); i++) {
                    // Coordinates are rebuilt through their string form into floats before the
                    // distance check.
                    float latitude = Float.parseFloat(String.valueOf(tempData.get(i).x));
                    float longgitude = Float.parseFloat(String.valueOf(tempData.get(i).y));
                    double airDistance =  Utils.getDistance(airDiffLat,airDiffLon,latitude,longgitude);
                    // Distance is truncated to int before comparing with radius, so a point at
                    // radius + 0.9 still counts as inside.
                    if ((int)airDistance > radius){
                        tempList.add(app.getMission().getItems().get(i));
                    }
                }
                // If any waypoint lies outside the radius, the user chooses: delete those points,
                // keep them and upload, or delete them and upload. With none outside, the upload
                // goes straight through.
                if(tempList.size() > 0){
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage(R.string.alretra_501_waypoint_out_of_radius_context);
                    builder.setTitle(R.string.alretra_501_waypoint_out_of_radius_title);
                    builder.setButtonVisibility(true);
                    builder.setPositiveButton(R.string.missiontoolongdialog_forcedelete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When every waypoint lies outside, CLEAN_RADIUS_EQUALS is used
                            // instead of CLEAN_RADIUS, so the whole mission is cleared.
                            if(tempList.size() == tempData.size()){
                                setTool(EditorTools.CLEAN_RADIUS_EQUALS);
                                app.getMission().removeWaypoints(tempList);
                            }else{
                                setTool(EditorTools.CLEAN_RADIUS);
                                app.getMission().removeWaypoints(tempList);
                            }
                            // Both temp lists are cleared after each choice, because tempList is
                            // filled by add() and would otherwise collect points across uploads.
                            deleteTempList();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.alretra_501_waypoint_out_of_radius_retain,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            drone.mavLinkSendMessage.sendCancelWaypoint();
                            rightUpload.setEnabled(false);
                            sendGuideFocus();
                            app.getMission().sendMissionToAPM(drone);
                            alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                            deleteTempList();
                            dialog.dismiss();
                            // The waypoint runnable is re-posted 500 ms after upload, and any
                            // earlier post is removed first, so only one is pending.
                            mWaypointHandler.removeCallbacks(mWaypointRunnable);
                            mWaypointHandler.postDelayed(mWaypointRunnable,500);
                        }
                    });
                    builder.setDeleteAndSubmitButton(R.string.alretra_mission_dialog_delete_submit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            drone.mavLinkSendMessage.sendCancelWaypoint();
                            if(tempList.size() == tempData.size()){
                                setTool(EditorTools.CLEAN_RADIUS_EQUALS);
                                app.getMission().removeWaypoints(tempList);
                            }else{
                                setTool(EditorTools.CLEAN_RADIUS);
                                app.getMission().removeWaypoints(tempList);
                            }
                            rightUpload.setEnabled(false);
                            sendGuideFocus();
                            deleteTempList();
                            app.getMission().sendMissionToAPM(drone);
                            alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                            mWaypointHandler.removeCallbacks(mWaypointRunnable);
                            mWaypointHandler.postDelayed(mWaypointRunnable,500);
                        }
                    });
                    builder.create().show(getActivity());
                    builder.setCancelable(false);
                }else{
                    drone.mavLinkSendMessage.sendCancelWaypoint();
                    rightUpload.setEnabled(false);
                    sendGuideFocus();
                    boolean isSendOver = app.getMission().sendMissionToAPM(drone);
                    LogX.e("isSendOver:" + isSendOver);
                    alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                    deleteTempList();
                    mWaypointHandler.removeCallbacks(mWaypointRunnable);
                    mWaypointHandler.postDelayed(mWaypointRunnable,500);
                }
            } else {
                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000);
            }
        }
    }

    /**
     * 发送调焦数值
     */
    public void sendGuideFocus() {
        int height = PreferenceUtils.getPrefInt(app, "DefaultHeight", 30);
        double mLat, mLon;
        if (app.getLocalLatLon().getFocusLat() != 0 && app.getLocalLatLon().getFocusLon() != 0) {
            mLat = ParameterUtil.add(app.getLocalLatLon().getFocusLat(), drone.locationGPS.getDifferenceLat());
            mLon = ParameterUtil.add(app.getLocalLatLon().getFocusLon(), drone.locationGPS.getDifferenceLon());
            LogX.e("mLat:" + mLat + "   ,mLon:" + mLon);
            drone.mavLinkSendMessage.sendFocus((float) mLat, (float) mLon, height);
        }else{
            drone.mavLinkSendMessage.sendFocus(0,0,0);
        }

    }

    /**
     * Clears the lists in place. tempData comes from getMsgMissionItems(), so if that list is
     * shared, the mission's own list is cleared too.
     */
    private void deleteTempList() {
        tempList.clear();
        tempData.clear();
    }

    /**
     * 返航
     */
    private boolean startReturnBackTag;
    public static boolean turnBackTag;

    private Handler mWaypointHandler;
    private Runnable mWaypointRunnable;
    private Handler autopilotVerHandler;
    private Runnable autopilotVerRunnable;
    private Handler relayerNameHandler;
    private Runnable relayerNameRunnable;

    private int currentMode;
    public void airAllMode(short flightMode, short headMode) {
        setIsRecording();
        // bit 6 marks the head mode flag
        if ((flightMode >> 6 & 0x1) == 1) {
            airHeadMode = flightMode - 64;
            setHeadModel(1);
        } else {
            airHeadMode = flightMode;
            setHeadModel(0);
        }
        // Mode 8 is the return-home value, the same one that selects the return-home status text
        // further down.
        if (airHeadMode == 8) {
            // When auto return is not selected, a reported return-home mode is answered by sending
            // a cancel instead of being adopted.
            if (!drone.commonButtonStatus.isAutoSelectReturnBack()) {
                sendCancelReturnBack();
            }else{
                drone.airMode.setReturnBackMode(true);
                // startReturnBackTag makes the one-time entry work (animation, rocker menu, head
                // mode) run only on the first report of mode 8, not on every later report.
                if (!startReturnBackTag) {
                    stopTurnBackModeTime();
                    startAnimation();
                    if (isToggleOpen) {
                        if(currentMode == 1){
                            setRockerMenuShow();
                        }
                    } else {
                        openOrCloseRocker();
                    }
                    startReturnBackTag = true;
                    //返航时 若无航向模式则自动开启航向模式 一键返航
                    if(!drone.airMode.isHeadMode()){
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
                    }
                }
                // Restarts the animation if it stopped while the drone is still reporting
                // return-home mode.
                if (null != frameAnim && !frameAnim.isRunning()) {
                    startAnimation();
                }
                // An active waypoint mission is cancelled and waypoint mode closed so the mission
                // does not compete with the return.
                if(drone.airMode.isWaypointMode()){
                    turnBackTag = true;
                    drone.mavLinkSendMessage.sendCancelWaypoint();
                    drone.mavLinkSendMessage.sendCloseWaypointMode();
                }
                if(drone.airHeartBeat.isMotorStatus()){
                    setLockOpenStatus(false);
                }
                turnBackTag = true;
            }
        }else{
            // Leaving return-home clean-up only runs when auto return is not selected, and only
            // once, guarded by startReturnBackTag.
            if (!drone.commonButtonStatus.isAutoSelectReturnBack()) {
                drone.airMode.setReturnBackMode(false);
                if(startReturnBackTag){
                    startReturnBackTag = false;
                    stopAnimation();
                    setLockOpenStatus(true);
                    stopTurnBackModeTime();
                    LogX.e("------不在返航------");
                    leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);
                    turnBackTag = false;
                    // The loop runs the same mode-clearing calls three times; currentMode is left
                    // at 1 afterwards.
                    for (int i = 0; i < 3; i++) {
                        currentMode = 1;
                        cancelModeTime();
                        cancelFollowMeMode();
                        stopAllMode();
                    }
                }
            }
        }

        // The mode flags are reset on every call, so each is true only while airHeadMode equals
        // that mode's value.
        if (airHeadMode == 32) {
            setWaypointMode(true);
        } else {
            setWaypointMode(false);
        }
        if (airHeadMode == 16) {
            setFollowMode(true);
        } else {
            setFollowMode(false);
        }
        if (airHeadMode == 128) {
            setSurroundFly(true);
        } else {
            setSurroundFly(false);
        }
        // Status text and background are only updated with at least 6 GPS satellites; below that
        // the previous text stays.
        if (drone.airGPS.getGpsNumber() >= 6) {
            // A battery level under 10 takes priority over any mode text.
            if (airBattery < 10){
                airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_low_battery));
                airConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_connection_gps_is_too_weak);
            }else{
                airConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_connection_bg);
                if(drone.airHeartBeat.isMotorStatus()){
                    // Mode text is shown only while the motors report running; otherwise the lock
                    // text is shown.
                    switch (airHeadMode) {
                        case 2:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_altitude_hold_mode));
                            break;
                        case 4:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_gps_hold_mode));
                            // Under auto return, a GPS-hold report triggers a return request,
                            // throttled so it is sent at most once per 3000 ms; inside the
                            // throttle window the method returns early.
                            if (drone.commonButtonStatus.isAutoSelectReturnBack()) {
                                if (Utils.isCameraFastClick(3000)) {return;}
                                sendReturnBack();
                            }
                            break;
                        case 8:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_return_home_mode));
                            break;
                        case 16:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_follow_mode));
                            break;
                        case 32:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_waypoint_mode));
                            break;
                        case 128:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_surround_fly_mode));
                            break;

                    }
                }else{
                    airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_lock_mode));
                }
            }
        }
    }

    private boolean isToastHeadMode;

    /**
     * The type argument is not used; the panel is always set to the surround-me titles and stop
     * text.
     */
    public void followFlyMode(int type) {
        mapRightLayTwo.setVisibility(View.GONE);
        cameraLeftTools.setVisibility(View.GONE);
        alretraValueRightLay.setVisibility(View.VISIBLE);
        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_surround_me_title));
        alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_surround_me_title));
        alretraValueDone.setText(app.getResources().getString(R.string.alretra_501_waypoint_stop));
    }

    @Override
    public void onDestroy() {
        destoryEditor();
        super.onDestroy();
    }

}
