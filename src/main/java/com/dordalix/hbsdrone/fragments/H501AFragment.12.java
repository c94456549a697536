package com.dordalix.hbsdrone.fragments;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.H501AThread;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StrokeText;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class H501AFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    public enum EditorTools {

        HISTORY, LIGHTHOUSE, MARKER, DRAW, POLY, TRASH, TRASHAll,
        NONE, CLEANLINE, MAPMODEL, BACKHMOE, COMPASSBTN,
        SETTINGBTN, MSWITCH, TOGGLERC, ROCKER, GUIDE, SHARE,
        SHAREBEGIN, MYLOCATION, AIRLOCATION, MAPMODE, RESETMAPlINE,
        CLEAN_RADIUS, CLEAN_RADIUS_EQUALS, BLE_RECODE_BEGING,
        BLE_RECODE_END, BLE_UP_FLY, BLE_DOWN_FLY,BLE_RETURN_BACK,
        BLE_CANCEL_RETURN_BACK,BLE_PHOTO,BLE_AUTO_CONNECTION,CANCEL_DRAW
    }

    public static boolean turnBackTag = false;
    private FrameLayout alretraStopLay;
    private ImageView alretraStopImage;

    private boolean isFirstConnection = false;
    private boolean isUnLockOverTag = false;

    private List<Map<String, String>> mList = new ArrayList<>();
    private static OnEditorToolSelected listener;
    private boolean isCalibration = false;

    private H501AThread h501AThread;
    private boolean threadTag;
    private boolean firstNoSdcard;

    private boolean selectUnLock = false;
    private AlretraDroneApplication app;

    private AlretraDrone drone;

    private StrokeText alretraTopRockerLatLon;
    private ImageView airTitleRemoteSignalSignal, airPicSingal, topMapCalibration;
    private WifiManager wifiManager = null;
    private int bigOrSmallWindow;
    private IsLockConfirmDialog isLockConfirmDialog;

    private boolean isWithfly = false;
    private double mAirLat = 0.0;
    private double mAirLon = 0.0;
    private ImageView leftIsUnLock, leftTurnBack;
    private int ALRETRA_WIFI_STATU_10, ALRETRA_WIFI_STATU_30;
    private boolean wayPointFlay, SURROUND_FLY;
    public boolean isSendWaypoint;
    public boolean isLock;
    private boolean isShowCalibration;
    private boolean isShowCurrent;
    private boolean isFirstLoction;
    private boolean isMotorStop;
    private boolean isMotorStopTag;
    private Handler mUnLockHandler;
    private Runnable mUnLockRunnable;
    private Handler waitHandler;
    private Runnable waitRBRunnable;
    private Handler unLockHandler;
    private Runnable unLockRunnable;
    private boolean cancelWaypointLine = false;
    private int other = 0;
    private int unloackTag = 0;
    private float rotate = 0.0f, bearing;

    /**
     * Teardown order: the drone listener is removed and pending unlock callbacks dropped before
     * the worker thread is stopped, so no callback reaches a torn-down screen. After this, mList
     * is null and other methods must not use it.
     */
    public void destoryEditor() {
        stopRecordPath();
        hcOver();
        other = 0;

        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LAT, 0);
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LON, 0);
        threadTag = false;
        if (mList != null) {

            mList.clear();
            mList = null;
        }
        // Relayer touch and HT009 connection flags are reset so the next screen starts from a
        // disconnected state.
        drone.ht016.setRelayerTouchStatus(false);
        cleanHandler();
        Constants.ALRETRA_ACTIVITY_EXIT_TAG = 0;
        drone.commonButtonStatus.setHT009IsConnection(false);

        isShowCalibration = false;//已经离开界面销毁 所以校准不在存在
        isShowCurrent = false;
        drone.events.removeDroneListener(this);
        //关闭解锁监听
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

    public void isSendWaypointStatus(boolean isSendWaypoint) {
        this.isSendWaypoint = isSendWaypoint;
    }

    /**
     * Value 143 selects the aircraft-side no-fly message, and any other value selects the base
     * message. Surround flight is ended before return-home is sent.
     */
    private void lorlaVelReturnBack(int value) {
        if (value == 143) {
            commNotify(this.getResources().getString(R.string.alretra_no_fly_aeras_air_back), 1200);
        } else {
            commNotify(this.getResources().getString(R.string.alretra_no_fly_aeras_bj_back), 1200);
        }
        if (drone.airMode.isSurroundFly()) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
        }

        sendReturnBack();
        stopTurnBackModeTime();
        // Set after sending so motorStopsWorking knows to send the return-route cancel on landing.
        turnBackTag = true;
    }

    //检测wifi连接状态
    public boolean isWifiConnected(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Any connected active network counts as connected, not only WiFi.
        if (info != null && info.isConnected()) {

            if (wifiManager != null) {
                wifiManager.getConnectionInfo();
            }
            return true;
        }
        return false;
    }

    public void setBearing(float bearing) {

        this.bearing = bearing;
    }


    public void setWifiState(int level, String BSSID) {

        switch (level) {
            case 0:

                airPicSingal.setImageResource(R.drawable.alretra_signal_normal);
                airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_normal);
                setSignalImage(BSSID);

                break;
            case 1:

                airPicSingal.setImageResource(R.drawable.alretra_signal_one);
                airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_one);
                setSignalImage(BSSID);
                // The low-signal notice shows only on the first level-1 report in a row; a level-2
                // report resets this counter, so dropping back to 1 notifies again. Level 2 works
                // the same way with the other counter.
                if (++ALRETRA_WIFI_STATU_10 == 1) {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_wifi_10), 1000);
                }
                ALRETRA_WIFI_STATU_30 = 0;

                break;
            case 2:

                airPicSingal.setImageResource(R.drawable.alretra_signal_two);
                airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_two);
                setSignalImage(BSSID);
                if (++ALRETRA_WIFI_STATU_30 == 1) {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_wifi_30), 1000);
                }
                ALRETRA_WIFI_STATU_10 = 0;

                break;
            case 3:

                airPicSingal.setImageResource(R.drawable.alretra_signal_three);
                airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_three);
                setSignalImage(BSSID);

                break;
            case 4:

                airPicSingal.setImageResource(R.drawable.alretra_signal_four);
                airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_four);
                setSignalImage(BSSID);

                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setSignalImage(String sBssid) {

        drone.airBSSID.getAirBssid();
    }

    //飞机卡尔曼补偿点  与地图当前点做差值计算
    public void computeDiffer(double currentAirLat, double currentAirLon, boolean tag) {

        // Offset is stored aircraft point minus map point, e.g. 22.5431 - 22.5400 = 0.0031;
        // positions are later shown as raw minus offset.
        double lat = Utils.sub(mAirLat, currentAirLat);
        double lon = Utils.sub(mAirLon, currentAirLon);

        drone.locationGPS.setDifferenceLat(lat);
        drone.locationGPS.setDifferenceLon(lon);

        // Offsets are stored as strings so getLoactionLatLon can restore them on a later session.
        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE",
                Double.toString(lat));
        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE",
                Double.toString(lon));

        // tag false closes calibration and re-places the marker from the raw point; tag true shows
        // the corrected point directly.
        if (!tag) {
            isOpenCalibration(false);
            setAirMarkerLoction(true, false);
        } else {
            app.getLocalLatLon().setLocationGPStoMapLat(Utils.sub(mAirLat, drone.locationGPS.getDifferenceLat()));
            app.getLocalLatLon().setLocationGPStoMapLon(Utils.sub(mAirLon, drone.locationGPS.getDifferenceLon()));

            setAirImage(app.getLocalLatLon().getLocationGPStoMapLat(), app.getLocalLatLon().getLocationGPStoMapLon(), rotate, true);
        }
    }

    //取消修正罗盘
    public void cancelCompute() {
        topMapCalibration.setImageResource(R.drawable.alretra_top_compass_normal);
        isCalibration = true;
    }

    //移动地图自动添加飞机位置图标在地图中心
    public void setAirMarkerLoction(boolean translateLatlon, boolean movemap) {
        //movemap true 地图直接显示高德锚点
        if (!movemap) {
            listener.addMMarkerMap(Utils.sub(mAirLat, drone.locationGPS.getDifferenceLat()),
                    Utils.sub(mAirLon, drone.locationGPS.getDifferenceLon()), Utils.add((double) rotate, (double) bearing), translateLatlon);
        } else {
            // After a successful GPS test the stored map position is used; otherwise the raw
            // aircraft point is converted with the app's convert utility.
            if (PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, false)) {

                listener.addMMarkerMap(app.getLocalLatLon().getLocationGPStoMapLat(),
                        app.getLocalLatLon().getLocationGPStoMapLon(), Utils.add((double) rotate, (double) bearing), true);

            } else {
                com.amap.api.maps.model.LatLng localLatLng = app.getUtils()
                        .convert(new com.amap.api.maps.model.LatLng(mAirLat, mAirLon), getActivity());
                listener.addMMarkerMap(localLatLng.latitude, localLatLng.longitude, Utils.add((double) rotate, (double) bearing), true);
            }
            // The bearing is added once to the marker heading and then reset, so a stale bearing
            // does not rotate later markers.
            bearing = 0;
        }
    }

    //偏差修正后 使用卡尔曼点坐标
    public void setAirImage(double lat, double lon, float herrings, boolean translateLatlon) {
        // translateLatlon true means lat and lon are already map coordinates; false subtracts the
        // stored offset first.
        if (translateLatlon) {
            listener.addMMarkerMap(lat, lon, Utils.add((double) herrings, (double) bearing), false);
        } else {
            listener.addMMarkerMap(Utils.sub(lat, drone.locationGPS.getDifferenceLat()),
                    Utils.sub(lon, drone.locationGPS.getDifferenceLon()), Utils.add((double) herrings, (double) bearing), false);
        }
        bearing = 0;
    }

    //获取偏差
    public void getLoactionLatLon() {
        String longitude = PreferenceUtils.getPrefString(AlretraApplication.getApplication()
                , "PREF_OFFSET_LONGITUDE", "");
        String latitude = PreferenceUtils.getPrefString(AlretraApplication.getApplication()
                , "PREF_OFFSET_LATITUDE", "");

        // Both offsets are parsed only when this condition holds; an unparsable or empty stored
        // string makes Double.parseDouble throw NumberFormatException, so the stored offsets must
        // always be written in pairs by computeDiffer.
        if (!latitude.endsWith("") || latitude != "" && !longitude.endsWith("") || longitude != "") {
            drone.locationGPS.setDifferenceLat(Double.parseDouble(latitude));
            drone.locationGPS.setDifferenceLon(Double.parseDouble(longitude));
        }
    }

    /**
     * Truncates toward zero to 7 decimals, e.g. 22.54319999 becomes 22.5431999 and -1.23456789
     * becomes -1.2345678.
     */
    public double getDecimal(double value) {

        BigDecimal bd = new BigDecimal(value);
        return bd.setScale(7, BigDecimal.ROUND_DOWN).doubleValue();

    }

    public void setTopLocation(String loaction) {
        alretraTopRockerLatLon.setText(loaction);
    }

    private void vibrate() {

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    public void setVibrate(long vibrator) {

        Vibrator vibrator1 = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator1.vibrate(vibrator);
    }

    private boolean unLockOver = false;

    public void setLockStatus(int lock) {

        // Lock value 3 runs the motor-stop path and 4 the other path; free-head mode is sent once
        // on a 3 only after a 4 has set isMotorStop, and isMotorStopTag keeps it from being
        // re-sent on every repeated 3.
        if (lock == 3 && isMotorStop) {
            if (!drone.airMode.isHeadMode() && !isMotorStopTag) {
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
                isMotorStopTag = true;
            }
        } else {
            if (lock == 4) {
                isMotorStop = true;
                isMotorStopTag = false;
            }
        }

        switch (lock) {
            case 3:
                motorStopsWorking();
                break;
            case 4:
                leftIsUnLock.setImageResource(R.drawable.alretra_501_left_locks);
                if (isLockConfirmDialog != null && isLockConfirmDialog.isShowing()) {
                    isLockConfirmDialog.setContextTitle(app.getResources().getString(R.string.alretra_603_lock_dron));
                    isLock = false;
                }
                setUplaodStatu();
                isLock = false;

                // cancelWaypointLine is set by motorStopsWorking; the first 4 after it resets the
                // tool to NONE and clears the flag so the reset happens once.
                if (cancelWaypointLine) {
                    setTool(EditorTools.NONE);
                    LogX.e("*******同步一键起飞********");
                    cancelWaypointLine = false;
                }

                // The unlock runnable is posted at most once per state, 1500 ms later;
                // isUnLockOverTag blocks re-posting on repeated 4 values and is cleared again in
                // motorStopsWorking.
                if (!drone.airMode.isAirLockStatus()) {
                    if (!isUnLockOverTag) {
                        unLockHandler.removeCallbacks(unLockRunnable);
                        unLockHandler.postDelayed(unLockRunnable, 1500);
                        isUnLockOverTag = true;
                    }
                }

                break;
            default:
                break;
        }
    }


    private void motorStopsWorking() {
        if (drone.airMode.isReturnBackMode()) {
            drone.mavLinkSendMessage.sendCloseReturnRouteBack();
        }
        if (drone.airMode.isWaypointMode()) {
            drone.mavLinkSendMessage.sendCloseWaypointMode();
        }

        leftIsUnLock.setImageResource(R.drawable.alretra_501_left_unlock);
        cancelFollowMode();
        cancelSounnderMode();
        cancelWaypointMode();
        if (isLockConfirmDialog != null && isLockConfirmDialog.isShowing()) {
            isLockConfirmDialog.setContextTitle(app.getResources().getString(R.string.alretra_603_unlock_dron));
            isLock = true;
        }
        // The return-route-back(0) message and timer cancel run once until a 4 clears
        // cancelWaypointLine, so repeated 3 values do not resend it.
        if (!cancelWaypointLine) {

            cancelModeTime();

            waitHandler.removeCallbacks(waitRBRunnable);
            drone.mavLinkSendMessage.sendReturnRouteBack(0);
            cancelWaypointLine = true;
        }

        isLock = true;
        alretraStopLay.setVisibility(View.GONE);

        setUplaodStatu();



        // With the aircraft connected, return-home state is always cleared and auto return-back
        // deselected, so the next check also runs its reset.
        if (drone.airConnectionStatus.isAirConnection()){
            stopTurnBackModeTime();
            stopAnimation();
            if (turnBackTag) {
                LogX.e("---------->发送取消返航");
                drone.mavLinkSendMessage.sendReturnRouteBack(0);
            }
            turnBackTag = false;
            leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);
            drone.commonButtonStatus.setAutoSelectReturnBack(false);
        }

        if (!drone.commonButtonStatus.isAutoSelectReturnBack()) {
            stopTurnBackModeTime();
            stopAnimation();
            turnBackTag = false;
            leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);
        }



        // selectUnLock is set false just above, so the lock button is always re-enabled here.
        selectUnLock = false;
        mUnLockHandler.removeCallbacks(mUnLockRunnable);
        unLockHandler.removeCallbacks(unLockRunnable);
        unLockOver = false;
        isUnLockOverTag = false;
        unloackTag = 0;
        if (selectUnLock) {
            setLockOpenStatus(false);
        } else {
            setLockOpenStatus(true);
        }
    }

    private void stopSurroundModeStatus() {
        if (SURROUND_FLY) {
            // The stop button is shown only when bigOrSmallWindow is 2 and hidden otherwise; the
            // waypoint and follow helpers below follow the same rule.
            if (bigOrSmallWindow == 2) {
                alretraStopLay.setVisibility(View.VISIBLE);
                alretraStopImage.setImageResource(R.drawable.alretra_501_surround_stop_btn);
            } else {
                alretraStopLay.setVisibility(View.GONE);
            }
        }
    }

    private void stopWaypointModeStatus() {
        if (wayPointFlay) {
            if (bigOrSmallWindow == 2) {
                alretraStopLay.setVisibility(View.VISIBLE);
                alretraStopImage.setImageResource(R.drawable.alretra_501_waypoint_stop_btn);
            } else {
                alretraStopLay.setVisibility(View.GONE);
            }
        }
    }

    private void stopFollowMeModeStatus() {
        if (isWithfly) {
            if (bigOrSmallWindow == 2) {
                alretraStopLay.setVisibility(View.VISIBLE);
                alretraStopImage.setImageResource(R.drawable.alretra_501_follow_me_stop_btn);
            } else {
                alretraStopLay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A disabled lock button is also made unclickable and takes the alphaZero value, so a tap does
     * nothing while disabled.
     */
    private void setLockOpenStatus(boolean tag) {
        if (tag) {
            leftIsUnLock.setClickable(true);
            leftIsUnLock.setEnabled(true);
            leftIsUnLock.setAlpha(Utils.alphaOne);
        } else {
            leftIsUnLock.setClickable(false);
            leftIsUnLock.setEnabled(false);
            leftIsUnLock.setAlpha(Utils.alphaZero);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getNeedGPS();
        // Share begins only for request 1 with result 2; GPS is re-checked on every result.
        if (resultCode == 2) {
            if (requestCode == 1) {
                setTool(EditorTools.SHAREBEGIN);
            }
        }
    }

    private void selectPhotoVideo() {
        app.drone.hCamera.setTouchCamera(true);
        drone.mavLinkSendMessage.sendSDCardRequestd();
    }

    /**
     * Value 1 marks the HT009 camera touch, value 2 the relayer touch, and other values only
     * request SD card status.
     */
    private void bleRequestSdcardStatus(int value) {
        //查询sd卡
        drone.mavLinkSendMessage.sendSDCardRequestd();
        if (value == 1) {
            app.drone.hCamera.setHT009TouchCamera(true);
        } else if (value == 2) {
            drone.ht016.setRelayerTouchStatus(true);
        }

    }


    private void photoVideo() {

            if (drone.sdCardStatus.isSdcardStatus()) {
                LogX.e("==============drone.sdCardStatus.getSd_surplus()=======================" + drone.sdCardStatus.getSd_surplus());
                // Capture is refused when free SD space is 200 or less in the units getSd_surplus
                // reports.
                if (drone.sdCardStatus.getSd_surplus() <= 200) {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.download_error_sdcard_not_free), 500);
                } else {
                    setPhotosOrVideo();
                }
            } else {
                noSdcardNotify();
            }
    }

    //视频蓝牙摄像头
    private void videoBle() {
        // Taps within 1200 ms of the last one are ignored so one tap cannot toggle recording
        // twice.
        if (Utils.isCameraFastClick(1200)) {
            return;
        }
        if (drone.airConnectionStatus.isAirConnection()) {
            if (drone.airMode.isRecord()) {
                LogX.e("*****控制停止录像*******");
                selectPhotoVideo();
                bleIsRecordStatus = false;
            } else {
                if (drone.sdCardStatus.isSdcardStatus()) {
                    selectPhotoVideo();
                } else {
                    noSdcardNotify();
                }
            }
        }
    }

    private boolean bleIsRecordStatus;

    private boolean gpsIsOpen() {
        if (!Utils.gpsIsOPen(app)) {
            commNotify(app.getResources().getString(R.string.alretra_gps_service_close), 1000);
            return false;
        }
        return true;
    }

}
