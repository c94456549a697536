package com.dordalix.hbsdrone.fragments;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MAVLink.common.msg_mission_item;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.dordalix.hbsdrone.googleMap.mission.GoogleMissionItem;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.H501AThread;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.utils.ParameterUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {
    private boolean isFirstConnection = false;
    private AlretraDroneApplication app;
    private TextView airConnectionStatus;
    private ImageView airConnectionStatusBg;
    private Double airDiffLat,airDiffLon = airDiffLat = 0.0;
    private ImageView airPicSingal,airTitleRemoteSignalSignal;
    private boolean isToggleOpen = true;
    private List<Map<String, String>> mList = new ArrayList();
    private boolean isCalibration = false;
    private WifiManager wifiManager = null;
    private double mAirLat = 0, mAirLon = 0;
    private boolean isSend = false;
    private int other = 0;
    private float rotate = 0;
    private AlretraDrone drone;
    private static GoogleOnEditorToolSelected listener;
    private boolean turnBackTag = false;
    private boolean airIsConnection, threadTag, firstNoSdcard;
    private int airBattery, airHeadMode;
    private AnimationDrawable frameAnim;
    private ImageView leftTurnBack;
    private H501AThread h501AThread;
    private int ALRETRA_WIFI_STATU_10, ALRETRA_WIFI_STATU_30;
    public boolean isSendWaypoint;
    private boolean isShowCalibration;
    private boolean isShowCurrent;
    private List<msg_mission_item> tempData;
    private List<GoogleMissionItem> tempList;
    private int currentMode;
    private boolean isFirstLoction;
    private boolean startReturnBackTag;
    private TextView alretraFollowWaypoint, alretraValueFollowMeBtn, alretraValueDone;
    private LinearLayout alretraValueRightLay;
    private Handler mWaypointHandler;
    private Runnable mWaypointRunnable;
    private short airGPSNum;
    private Handler unLockHandler;
    private Runnable unLockRunnable;
    private FrameLayout alretraWaypointDialogLay;
    private LinearLayout mapRightLayTwo, rightUpload;
    private ImageView topMapCalibration;
    private LinearLayout cameraLeftTools;
    private float bearing;
    private int radius;

    public enum GoogleEditorTools {
        HISTORY, LIGHTHOUSE, MARKER, DRAW, POLY, TRASH, TRASHAll, NONE, CLEANLINE, MAPMODEL, BACKHMOE, COMPASSBTN,
        SETTINGBTN, MSWITCH, TOGGLERC, ROCKER, GUIDE, SHARE, SHAREBEGIN,MYLOCATION,AIRLOCATION,MAPMODE,RESETMAPlINE,
        CLEAN_RADIUS,CLEAN_RADIUS_EQUALS,BLE_RECODE_BEGING,BLE_RECODE_END,BLE_UP_FLY,BLE_DOWN_FLY,
        BLE_RETURN_BACK,BLE_CANCEL_RETURN_BACK,BLE_PHOTO,BLE_AUTO_CONNECTION,CANCEL_DRAW
    }

    //上传航点，超出半径的航点先询问是否删除
    public void uploadAirPoint(){
        // An empty mission sends nothing and only refreshes the upload status.
        if(app.getGoogleMission().isEmpty()){
            setUplaodStatu();
            return;
        }
        if(airIsConnection){
            isSendWaypoint = false;
            isSend = false;
            // Any mission already on the aircraft is cancelled before the new one is checked and
            // sent.
            drone.mavLinkSendMessage.sendCancelWaypoint();
            tempData = app.getGoogleMission().getMsgMissionItems();
            // Collects every waypoint farther than radius from the reference point, keeping
            // indexes aligned between getMsgMissionItems() and getItems().
            for(int i=0;i<tempData.size();i++){
                float lat = Float.parseFloat(String.valueOf(tempData.get(i).x));
                float lon = Float.parseFloat(String.valueOf(tempData.get(i).y));
                // The distance is truncated to whole units before it is compared with radius, so a
                // point exactly on the boundary is kept.
                int value = (int)Utils.getDistance(airDiffLat, airDiffLon,lat, lon);
                if(value > radius){
                    tempList.add(app.getGoogleMission().getItems().get(i));
                }
            }
            // With any out-of-radius points the user chooses between deleting them, keeping them,
            // or deleting them and uploading; otherwise the mission uploads at once.
            if(tempList.size() > 0){
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage(R.string.alretra_501_waypoint_out_of_radius_context).setTitle(R.string.alretra_501_waypoint_out_of_radius_title).setButtonVisibility(true);
                builder.setPositiveButton(R.string.missiontoolongdialog_forcedelete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When every waypoint is out of range, CLEAN_RADIUS_EQUALS is used,
                        // because the whole mission is being removed.
                        if(tempList.size() == tempData.size()){
                            setTool(GoogleEditorTools.CLEAN_RADIUS_EQUALS);
                            app.getGoogleMission().removeWaypoints(tempList);
                        }else{
                            setTool(GoogleEditorTools.CLEAN_RADIUS);
                            app.getGoogleMission().removeWaypoints(tempList);
                        }
                        // The temp lists must be cleared on every branch; tempList is appended to
                        // and never reset anywhere else, so the next upload would otherwise
                        // include stale points.
                        deleteTempList();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.alretra_501_waypoint_out_of_radius_retain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        drone.mavLinkSendMessage.sendCancelWaypoint();
                        rightUpload.setEnabled(false);
                        sendGuideFocus();
                        app.getGoogleMission().sendMissionToAPM(drone);
                        alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                        deleteTempList();
                        dialog.dismiss();
                        // Removing the pending callback first keeps one upload check scheduled at
                        // a time, 500 ms after sending.
                        mWaypointHandler.removeCallbacks(mWaypointRunnable);
                        mWaypointHandler.postDelayed(mWaypointRunnable, 500);
                    }
                });
                builder.setDeleteAndSubmitButton(R.string.alretra_mission_dialog_delete_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        drone.mavLinkSendMessage.sendCancelWaypoint();
                        // Removal happens before sendMissionToAPM so only the kept waypoints are
                        // uploaded.
                        if(tempList.size() == tempData.size()) {
                            setTool(GoogleEditorTools.CLEAN_RADIUS_EQUALS);
                            app.getGoogleMission().removeWaypoints(tempList);
                        }else{
                            setTool(GoogleEditorTools.CLEAN_RADIUS);
                            app.getGoogleMission().removeWaypoints(tempList);
                        }
                        rightUpload.setEnabled(false);
                        sendGuideFocus();
                        deleteTempList();
                        app.getGoogleMission().sendMissionToAPM(drone);
                        alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        mWaypointHandler.removeCallbacks(mWaypointRunnable);
                        mWaypointHandler.postDelayed(mWaypointRunnable, 500);
                    }
                });
                builder.create().show(getActivity());
                // setCancelable is called after show(), so it only has effect if the builder reads
                // it after showing.
                builder.setCancelable(false);
            }else{
                drone.mavLinkSendMessage.sendCancelWaypoint();
                rightUpload.setEnabled(false);
                sendGuideFocus();
                LogX.e("isSendOver:"+app.getGoogleMission().sendMissionToAPM(drone));
                alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                deleteTempList();
                mWaypointHandler.removeCallbacks(mWaypointRunnable);
                mWaypointHandler.postDelayed(mWaypointRunnable, 500);
            }
        }else{
            // With no aircraft connection nothing is sent; only a short notice is shown.
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000);
        }
    }

    public void sendGuideFocus(){
        // Guide focus height comes from the "DefaultHeight" preference, 30 when unset.
        int height = PreferenceUtils.getPrefInt(app, "DefaultHeight", 30);//引导点焦点的高度
        // A focus of 0 latitude or 0 longitude counts as no focus, and then 0, 0, 0 is sent.
        if(app.getLocalLatLon().getFocusLat() != 0 && app.getLocalLatLon().getFocusLon() != 0) {
            // The map focus is shifted by the stored GPS offset so the aircraft receives
            // coordinates in its own GPS frame.
            double lat = ParameterUtil.add(app.getLocalLatLon().getFocusLat(), drone.locationGPS.getDifferenceLat());
            double lon = ParameterUtil.add(app.getLocalLatLon().getFocusLon(), drone.locationGPS.getDifferenceLon());
            LogX.e("mLat:"+lat+"   ,mLon:"+lon);
            drone.mavLinkSendMessage.sendFocus((float) lat, (float) lon, height);
        }else{
            drone.mavLinkSendMessage.sendFocus(0, 0, 0);
        }
    }

    private void deleteTempList(){
        tempList.clear();
        tempData.clear();
    }

    /**
     * Called with every heartbeat; it updates mode flags, return-home UI and the status text.
     */
    public void airAllMode(short heartbeatMode, short gpsNum) {
        setIsRecording();
        // Bit 6 (0x40) of the heartbeat mode is a head-mode flag carried on top of the flight
        // mode; 00000001 is an octal literal equal to 1, so the test reads that single bit.
        if (((heartbeatMode >> 6) & 00000001) == 0x1) {
            // Strips the flag so the remaining value is the plain flight mode, e.g. 0x48 (72)
            // becomes 8, which is return-home, while head mode is reported separately.
            airHeadMode = heartbeatMode - 0x40;
            setHeadModel(1);
        } else {
            airHeadMode = heartbeatMode;
            setHeadModel(0);
        }
        // Mode 8 is return-home; with auto return-back off, the fragment cancels it instead of
        // showing the return UI.
        if (airHeadMode == 8){
            if (!drone.commonButtonStatus.isAutoSelectReturnBack()){
                sendCancelReturnBack();
            }else {
                drone.airMode.setReturnBackMode(true);
                // startReturnBackTag makes the one-time return-home setup run once per return,
                // although this method runs on every heartbeat.
                if (!startReturnBackTag) {
                    stopTurnBackModeTime();
                    startAnimation();
                    if (isToggleOpen) {//虚拟摇杆处于开启状态
                        if (currentMode == 1) {
                            setRockerMenuShow();
                        }
                    } else {
                        openOrCloseRocker();
                    }
                    startReturnBackTag = true;
                    if (!drone.airMode.isHeadMode()){
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD,true);
                    }
                }
                // Restarts the return animation if it stopped while the aircraft is still
                // returning.
                if (frameAnim != null && !frameAnim.isRunning()){
                    startAnimation();
                }
                // A pending waypoint mission is cancelled and waypoint mode closed so it cannot
                // resume after return-home takes over.
                if (drone.airMode.isWaypointMode()){//飞机处于航点模式
                    turnBackTag = true;
                    drone.mavLinkSendMessage.sendCancelWaypoint();//清除航点
                    drone.mavLinkSendMessage.sendCloseWaypointMode();//关闭航点模式
                }
                if (drone.airHeartBeat.isMotorStatus()){//如果电机是开启状态
                    setLockOpenStatus(false);
                }
                turnBackTag = true;
            }
        }else {
            if (!drone.commonButtonStatus.isAutoSelectReturnBack()){
                drone.airMode.setReturnBackMode(false);
                // Tears down the return UI only if it was started, so ordinary heartbeats outside
                // return-home do nothing here.
                if (startReturnBackTag){ //当返航加载条已经开启状时
                    startReturnBackTag = false;
                    stopAnimation();
                    setLockOpenStatus(true);
                    stopTurnBackModeTime();
                    leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);
                    turnBackTag = false;
                    // The same three reset calls run three times in a row.
                    for (int i=0;i<3;i++){
                        currentMode = 1;
                        cancelModeTime();
                        cancelFollowMeMode();
                        stopAllMode();
                    }
                }
            }
        }
        // Mode values 32, 16 and 128 map to waypoint, follow and surround flight; each flag is set
        // or cleared on every heartbeat so it tracks the latest mode.
        if (airHeadMode == 32){
            setWaypointMode(true);
            LogX.e("=====航点模式===========");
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

        // The status text is only updated once at least 6 satellites are reported; below that the
        // previous text stays.
        if (airGPSNum >= 6) {
            // A battery value below 10 overrides the mode text with the low-battery warning.
            if(airBattery < 10){
                airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_low_battery));
                airConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_connection_gps_is_too_weak);
            }else {
                airConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_connection_bg);
                if (drone.airHeartBeat.isMotorStatus()){
                    switch (airHeadMode) {
                        case 4:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_gps_hold_mode));
                            if (drone.commonButtonStatus.isAutoSelectReturnBack()) {
                                // In GPS hold with auto return-back on, this throttles the return
                                // command to once per 3000 ms, because heartbeats keep arriving in
                                // mode 4 until the aircraft switches. Returning early also skips
                                // the rest of this method.
                                if (Utils.isCameraFastClick(3000)) {
                                    return;
                                }
                                sendReturnBack();
                            }
                            break;
                        case 32:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_waypoint_mode));
                            break;
                        case 16:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_follow_mode));
                            break;
                        case 128:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_surround_fly_mode));
                            break;
                        case 8:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_return_home_mode));
                            break;
                        case 2:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_altitude_hold_mode));
                            break;
                    }
                }else {
                    airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_lock_mode));
                }
            }
        }
    }

    public void followFlyMode(int mode) {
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

    /**
     * Resets shared state held by the drone object and Constants as well as this fragment's own
     * state, and removes the drone listener so no callbacks reach the destroyed fragment.
     */
    public void destoryEditor() {
        stopRecordPath();
        hcOver();
        other = 0;
        // Clears the stored GPS-lost position by writing 0.0 to both preferences.
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LAT, (float) 0.0);
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LON, (float) 0.0);
        threadTag = false;
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        drone.ht016.setRelayerTouchStatus(false);
        cleanHandler();
        Constants.ALRETRA_ACTIVITY_EXIT_TAG = 0;
        drone.commonButtonStatus.setHT009IsConnection(false);
        isShowCalibration = false;
        isShowCurrent = false;
        drone.events.removeDroneListener(this);
        unLockHandler.removeCallbacks(unLockRunnable);
        isFirstConnection = false;
        h501AThread.destoeyThread();
        firstNoSdcard = false;
        stopTurnBackModeTime();
        isFirstLoction = false;
        closeRceiverUDPData();
        drone.commonButtonStatus.setRelayerCmaeraIsTouch(false);
        drone.relayHeartBeat.setModelName("");
    }

    public void isSendWaypointStatus(boolean isSend) {
            isSendWaypoint = isSend;
    }


    //检测是否有网络连接
    public boolean isWifiConnected(Context context) {
        // Any connected active network returns true, not only Wi-Fi. The context argument is
        // ignored; the application's service is used.
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if ((activeNetInfo != null) && (activeNetInfo.isConnected())) {
            if (wifiManager != null) {
                wifiManager.getConnectionInfo();
            }
            return true;
        }
        return false;
    }

    /**
     * Levels 0 to 4 pick the signal icon. Levels 1 and 2 each notify only on the first report of a
     * run; each resets the other's counter, so the notice repeats only after switching between
     * them.
     */
    public void setWifiState(int level, String wifi) {
        switch (level) {
            case 0:
                airPicSingal.setImageResource(R.drawable.alretra_signal_normal);
                airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_normal);
                setSignalImage(wifi);
                break;
            case 1:
                ALRETRA_WIFI_STATU_10 += 1;
                ALRETRA_WIFI_STATU_30 = 0;
                if (ALRETRA_WIFI_STATU_10 == 1) {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_wifi_10), 1000);
                }
                airPicSingal.setImageResource(R.drawable.alretra_signal_one);
                airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_one);
                setSignalImage(wifi);
                break;
            case 2:
                ALRETRA_WIFI_STATU_30 += 1;
                ALRETRA_WIFI_STATU_10 = 0;
                if (ALRETRA_WIFI_STATU_30 == 1) {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_wifi_30), 1000);
                }
                airPicSingal.setImageResource(R.drawable.alretra_signal_two);
                airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_two);
                setSignalImage(wifi);
                break;
            case 3:
                airPicSingal.setImageResource(R.drawable.alretra_signal_three);
                airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_three);
                setSignalImage(wifi);
                break;
            case 4:
                airPicSingal.setImageResource(R.drawable.alretra_signal_four);
                airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_four);
                setSignalImage(wifi);
                break;
        }
    }

    private void lorlaVelReturnBack(int lorlaVelModel) {
        // 0x8f selects the aircraft-side no-fly message; any other value shows the other message.
        // Both then return home.
        if (lorlaVelModel == 0x8f) {
            commNotify(getResources().getString(R.string.alretra_no_fly_aeras_air_back), 1200);
        } else {
            commNotify(getResources().getString(R.string.alretra_no_fly_aeras_bj_back), 1200);
        }
        // Surround flight is ended before the return command.
        if (drone.airMode.isSurroundFly()) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
        }
        sendReturnBack();
        stopTurnBackModeTime();
        // Set after the return is sent, marking a return as started by this fragment.
        turnBackTag = true;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    public void setSignalImage(String wifi){
        drone.airBSSID.getAirBssid();
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * 矫正航模位置
     *
     * @param mCurrentPointLat 当前点纬度
     * @param mCurrentPointLon 当前点经度
     */
    public void computeDiffer(double mCurrentPointLat, double mCurrentPointLon, boolean isGPStoMap) {
        double diffLat = Utils.sub(mAirLat, mCurrentPointLat);
        double diffLon = Utils.sub(mAirLon, mCurrentPointLon);
        drone.locationGPS.setDifferenceLat(diffLat);
        drone.locationGPS.setDifferenceLon(diffLon);
        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE", Double.toString(diffLat));
        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE", Double.toString(diffLon));
        // Without map correction the calibration view closes and the aircraft marker is redrawn
        // with the new offset; otherwise the corrected position is stored and drawn.
        if (!isGPStoMap) {
            isOpenCalibration(false);
            setAirMarkerLoction(true, false);
        } else {// 地图图片矫正航模差值移动
            app.getLocalLatLon().setLocationGPStoMapLat(Utils.sub(mAirLat, drone.locationGPS.getDifferenceLat()));//航模真实GPS矫正经纬度
            app.getLocalLatLon().setLocationGPStoMapLon(Utils.sub(mAirLon, drone.locationGPS.getDifferenceLon()));
            setAirImage(app.getLocalLatLon().getLocationGPStoMapLat(), app.getLocalLatLon().getLocationGPStoMapLon(), rotate, true);
        }
    }

    /**
     * 取消 校准
     */
    public void cancelCompute() {
        topMapCalibration.setImageResource(R.drawable.alretra_top_compass_normal);
        // Sets isCalibration to true, although the method is named for cancelling.
        isCalibration = true;
    }

    /**
     * With isGPStoMap, the stored corrected position is used only if the GPS test preference
     * reports success; otherwise the raw aircraft position is used.
     */
    public void setAirMarkerLoction(boolean isRecenter, boolean isGPStoMap) {
        if (!isGPStoMap) {
           listener.addMMarkerMap(Utils.sub(mAirLat, drone.locationGPS.getDifferenceLat()),Utils.sub(mAirLon,drone.locationGPS.getDifferenceLon()), Utils.add(rotate, bearing), isRecenter);
        } else {
            if (PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, false)) {//判断是否GPS定位成功
                listener.addMMarkerMap(app.getLocalLatLon().getLocationGPStoMapLat(), app.getLocalLatLon().getLocationGPStoMapLon(), Utils.add(rotate, bearing), true);
            }else {
                listener.addMMarkerMap(mAirLat, mAirLon, Utils.add(rotate, bearing), true);
            }
        }
    }

    /**
     * The heading is rotate plus bearing. bearing is reset to 0 after each draw, so a bearing
     * given through setBearing applies to one marker update only.
     */
    public void setAirImage(double mLat, double mLon, float rotate, boolean isGPStoMap) {
        if (isGPStoMap) {
            listener.addMMarkerMap(mLat, mLon, Utils.add(rotate, bearing), false);
        } else {
            listener.addMMarkerMap( Utils.sub(mLat, drone.locationGPS.getDifferenceLat()),Utils.sub(mLon, drone.locationGPS.getDifferenceLon()), Utils.add(rotate, bearing), false);
        }
        bearing = 0.0f;
    }
}
