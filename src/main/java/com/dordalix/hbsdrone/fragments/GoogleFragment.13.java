package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.MAVLink.alretra.msg_alretra_quad_status;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CalibrationCompass;
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.service.UDPReceiveJoystickThread;

import java.lang.ref.WeakReference;

@SuppressWarnings("ConstantConditions")
public class GoogleFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    private Drawable drawable;

    private IsLockConfirmDialog isLockConfirmDialog;

    private boolean isSend = false;
    private int unloackTag = 0;
    private Handler mUnLockHandler;
    private Runnable mUnLockRunnable;

    private Handler autopilotVerHandler;
    private Runnable autopilotVerRunnable;
    private Handler relayerNameHandler;
    private Runnable relayerNameRunnable;

    private Handler dialogWaitHandler;
    private Runnable dialogWaitRunnable;

    private boolean autoHCTag;

    private UDPReceiveJoystickThread mUDPRecJoyThread;// 处理手柄发过来的内容

    public boolean isSendWaypoint;
    public boolean wayPointFlay;

    private int rece507AData;

    private Runnable isActiveRunnable;
    private boolean isOpenECDialog;

    private Handler calibHandler;
    private Runnable calibRunnable;
    private CalibrationCompass calibrationCompass;
    private int par2;
    private int par6;

    /* 无人机电池电量 */
    private int airBattery;
    private short airGPSNum;

    private Handler canHorizontalCHandler;
    private Runnable canHorizontalCRunnable;
    private int canHorizontalCTag;
    private boolean isHCing;

    private boolean isFirstRequestRelayerVersion = false;
    private boolean isFirstConnection = false;


    private boolean isHorizontalDialogCancel;

    private int sendWaypointTime;

    private boolean isPhotoGraph = true; //是否是拍照
    private boolean isWithfly = false;
    private int modeTimeout = 0;
    private Handler outContactHandler;
    private Runnable outContactRunnable;

    private float rotate = 0.0F;
    private int bigOrSmallWindow;

    public interface GoogleOnEditorToolSelected {
        void toggleRCClick(GoogleEditorTools tools);

        void addMMarkerMap(double airLat, double airLon, double marLat, boolean isHeighAcc);

        void setLayer(int layer);

        void findMyLocation(double getAveLongitudeLoack, double getAveLatitudeLoack);

        void setIsScrollMap(boolean isScroll);

        void windowsClick(GoogleEditorTools clean);

        void editorToolChanged(GoogleEditorTools marker);
    }


    public enum GoogleEditorTools {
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
    private boolean selectUnLock = false; //一键解锁



    private boolean turnBackTag = false;

    private AlretraDroneApplication app;
    private AlretraDrone drone;

    private FrameLayout alretraCommDialogLay;

    private MyHandler mMyHandler;

    /*********************************** home控件 **********************************************/
    private TextView Distance, Altitude, Speed;     // 距离，高度，地速
    private TextView alretraDistance;
    private TextView alretraHeight;
    private TextView mChronometer;
    private float dist;
    private float alitude;
    private ImageView airConnectionStatusBg;        // 无人机连接状态背景图片
    private TextView airConnectionStatus;           //无人机连接状态
    private ImageView airPicSingal;                 //飞机信号强度
    private ImageView airTitleRemoteSignalSignal;

    private int currentMode; //1-自由飞行 2-航点飞行 3-跟随飞行 4-环绕飞行

    private LinearLayout rightUpload;
    private FrameLayout alretraWaypointDialogLay;
    private TextView alretraProgressBarText;
    private TextView alretraFollowWaypoint;
    private TextView leftWaypoint;
    private LinearLayout alretraMenuFollowBtn;          // menu 跟随
    private TextView alretraValueFollowMeBtn;
    private LinearLayout alretraValueRightLay;
    private LinearLayout mapRightLayTwo;

    /**************************相机控制*************************/
    private LinearLayout cameraLeftTools;
    private ImageView cameraPhotosOrVideo;
    private ImageView cameraToggleVideoPic;





    private boolean SURROUND_FLY;

    private boolean isShowCurrent;
    private boolean isShowCalibration;

    /**
     * Runs on the thread that owns its looper and turns each numbered message into UI and drone
     * updates. Every case reads fields of the enclosing fragment, so messages are handled only
     * while the activity held by the weak reference is still alive.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        @Override
        public void handleMessage(Message msg) {
            // The activity is reached through a weak reference so a queued message does not keep a
            // finished activity in memory. When it has been collected the whole message is
            // dropped, including drone commands such as return route.
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {

                    // Waypoint upload finished: the mission is saved twice, once as the exported
                    // form and once as the raw item list, so both stored copies match what was
                    // sent.
                    case 0:
                        alretraCommDialogLay.setVisibility(View.GONE);
                        isSend = false;
                        app.getDao().saveGoogleMission(app.getGoogleMission().exportMission());
                        app.getDao().saveGoogleMission(app.getGoogleMission().getItems());
                        break;
                    case 1:
                        alretraCommDialogLay.setVisibility(View.GONE);
                        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_waypoint_send_failed), 1000);
                        break;
                    case 2:
                        // turnBackTag is the current return state; the message sends 1 when it is
                        // not set and 0 when it is.
                        if (!turnBackTag) {
                            drone.mavLinkSendMessage.sendReturnRouteBack(1);
                        } else {
                            drone.mavLinkSendMessage.sendReturnRouteBack(0);
                        }
                        break;
                    // The four sticks are first forced to full deflection (aileron +1000, the
                    // others -1000). While the counter in "msg" is still 3 or more they stay
                    // there. Once it drops below 3 they are centred, except rudder, and rocker
                    // data sending is switched off.
                    case 110: {
                        long value = msg.getData().getLong("msg");
                        drone.joystick.setAileron(1000);
                        drone.joystick.setThrottle(-1000);
                        drone.joystick.setRudder(-1000);
                        drone.joystick.setElevator(-1000);
                        if (value < 3L) {
                            drone.joystick.setAileron(0);
                            drone.joystick.setThrottle(0);
                            drone.joystick.setElevator(0);
                            Constants.ALRETRA_SENDROCKER_DATA_TAG = false;
                        }
                        break;
                    }
                    // Record start countdown. A record status from the drone ends the wait at
                    // once, whatever the counter value. Otherwise, in video mode, values above 2
                    // lock the buttons, values 2 down to 2 (exclusive of 1) unlock the shutter,
                    // and 0 or below means a timeout.
                    case 111: { // 录像开启计时
                        long value = msg.getData().getLong("msg");
                        LogX.e("开启录像 定时器value3s:" + value + "   ,isPhotoGraph:" + isPhotoGraph);
                        if (drone.airMode.isRecord()) {
                            LogX.e("---------------->开启录像成功");
                            cameraToggleVideoPic.setEnabled(true);
                            cameraToggleVideoPic.setClickable(true);
                            cameraPhotosOrVideo.setClickable(true);
                            cameraPhotosOrVideo.setEnabled(true);
                            alretraCommDialogLay.setVisibility(View.GONE);
                            cancelCameraHandle();
                        } else if (!isPhotoGraph) {
                            // With an integer counter only value 2 falls in this range, so the
                            // shutter becomes clickable one tick before the timeout branch.
                            if (value < 3L && value > 1L) {
                                LogX.e("=======可以点击录像按钮============");
                                cameraPhotosOrVideo.setClickable(true);
                                cameraPhotosOrVideo.setEnabled(true);
                            } else if (value <= 0L) {
                                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_setting_relay_timeout_notify), 1000);
                                LogX.e("=======开启录像失败============");
                                cameraToggleVideoPic.setEnabled(true);
                                cameraToggleVideoPic.setClickable(true);
                                alretraCommDialogLay.setVisibility(View.GONE);
                                cancelCameraHandle();
                            } else if (value > 2L) {
                                LogX.e("=======不允许点击录像按钮============");
                                cameraPhotosOrVideo.setClickable(false);
                                cameraPhotosOrVideo.setEnabled(false);
                                cameraToggleVideoPic.setEnabled(false);
                                cameraToggleVideoPic.setClickable(false);
                            }
                        }
                        break;
                    }
                    // Unlock retry tick. Each tick counts one attempt and shows the locked state.
                    // On the seventh tick one-key unlock is abandoned, the repeat is stopped and
                    // the counter reset so a later unlock starts from zero.
                    case 112:
                        unloackTag++;
                        setLockOpenStatus(false);
                        if (unloackTag >= 7) {
                            selectUnLock = false;
                            mUnLockHandler.removeCallbacks(mUnLockRunnable);
                            unloackTag = 0;
                            setLockOpenStatus(true);
                        }
                        break;
                    // Mode start watchdog. Each tick counts one interval. A mode whose
                    // confirmation flag is still false on the third tick is rolled back; a mode
                    // confirmed earlier stops the timer before that.
                    case 114: // 模式开启超时检测
                        modeTimeout++;
                        LogX.e("modeTimeout:" + modeTimeout + " ,currentMode:" + currentMode);
                        // Exactly 3 is used, so the counter must be reset and the timer cancelled
                        // here. Otherwise later ticks would pass 3 and never reach the rollback
                        // branch again.
                        if (modeTimeout == 3) {
                            if (currentMode == 4 && !SURROUND_FLY) {
                                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_surround_mode_failed_to_open), 1000);
                                setCancelSurroundMode();
                                setCancelSurroundModeStatus();
                                currentMode = 1;
                                freeMenuMode();
                            } else if (currentMode == 3 && !isWithfly) {
                                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_follow_mode_failed_to_open), 1000);
                                cancelFollowMeMode();
                                stopAllMode();
                            } else if (currentMode == 2 && !wayPointFlay) {
                                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_waypoint_mode_failed_to_open), 1000);
                                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false);
                                leftWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_drone));
                                currentMode = 2;
                            }
                            // Runs for every mode after the third tick, even when no rollback
                            // branch matched, so the watchdog never runs past three ticks.
                            cancelModeTime();
                            modeTimeout = 0;
                        } else {
                            if (currentMode == 4 && SURROUND_FLY) {
                                cancelModeTime();
                            }
                            if (currentMode == 3 && isWithfly) {
                                cancelModeTime();
                                setFollowModeStatus();
                                // bigOrSmallWindow 2 shows the camera tools on the left; any other
                                // value shows the flight values panel instead.
                                if (bigOrSmallWindow == 2) {
                                    cameraLeftTools.setVisibility(View.VISIBLE);
                                    alretraValueRightLay.setVisibility(View.GONE);
                                } else {
                                    cameraLeftTools.setVisibility(View.GONE);
                                    alretraValueRightLay.setVisibility(View.VISIBLE);
                                }
                                mapRightLayTwo.setVisibility(View.GONE);
                                alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_follow_me_title));
                                alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_follow_me_title));
                            }
                            if (currentMode == 2 && wayPointFlay) {
                                alretraMenuFollowBtn.setEnabled(true);
                                alretraMenuFollowBtn.setBackgroundResource(R.drawable.alretra_501_home_setting_btn_bg);
                                cancelModeTime();
                                currentMode = 2;
                            }
                        }
                        break;
                    // Moving a stick cancels a one-key return. The auto-select flag is cleared
                    // first, then the return timer is stopped before the cancel is sent, so the
                    // timer cannot send return again.
                    case 115:
                        drone.commonButtonStatus.setAutoSelectReturnBack(false);
                        LogX.e("-------滑动摇杆 取消一键返航--------");
                        stopTurnBackModeTime();
                        sendCancelReturnBack();
                        setTool(GoogleFragment.GoogleEditorTools.BLE_CANCEL_RETURN_BACK);
                        turnBackTag = false;
                        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_cancel_turnback_notify), 1000);
                        break;
                    // Upload watchdog tick. If isSendWaypoint has not been set by message 130 by
                    // the eighth tick, the upload is reported as timed out. A success seen earlier
                    // ends the wait and reports success.
                    case 118:
                        sendWaypointTime++;
                        LogX.e("sendWaypointTime:" + sendWaypointTime);
                        if (sendWaypointTime >= 8) {
                            sendWaypointTime = 0;
                            stopUpLoadTime();
                            isSendWaypoint = false;
                            rightUpload.setEnabled(true);
                            alretraWaypointDialogLay.setVisibility(View.GONE);
                            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_setting_relay_timeout_notify), 1000);
                        } else if (sendWaypointTime < 9 && isSendWaypoint) {
                            sendWaypointTime = 0;
                            stopUpLoadTime();
                            rightUpload.setEnabled(true);
                            alretraWaypointDialogLay.setVisibility(View.GONE);
                            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.tip_send_successfully), 1000);
                        }
                        break;
                    case 119:
                        break;
                    // The compass calibration dialog opens only when both calibration parameters
                    // are nonzero. The calibration timer is removed whatever happens, so this
                    // message acts at most once per post.
                    case 120:
                        if (par2 != 0 && par6 != 0) {
                            try {
                                // isScreenChange decides whether the dialog may be shown now. If
                                // not, both display flags are cleared so a later pass can try
                                // again.
                                if (isScreenChange()) {
                                    calibrationCompass = new CalibrationCompass(getActivity());
                                    calibrationCompass.setOnKeyListener(calibrationCompass.keylistener);
                                    calibrationCompass.setCalibrationTag(par2, par6);
                                    calibrationCompass.show(getActivity());
                                    // Cancelling marks calibration as shown and drops the dialog
                                    // reference, so it will not reopen until the flag is reset.
                                    calibrationCompass.setCalibrationClicklistener(new CalibrationCompass.OnClickListenerInterface() {
                                        @Override
                                        public void doCancel() {
                                            isShowCalibration = true;
                                            calibrationCompass.removerRunnable();
                                            calibrationCompass.dismiss();
                                            calibrationCompass = null;
                                        }
                                    });
                                    // Any exception while building or showing the dialog is only
                                    // printed and the message still completes.
                                    isShowCalibration = true;
                                } else {
                                    isShowCalibration = false;
                                    isShowCurrent = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        calibHandler.removeCallbacks(calibRunnable);
                        break;
                    // A zero latitude or longitude counts as no fix, and both are sent as 0 rather
                    // than half a coordinate.
                    case 121: /* 接收无人机坐标 */
                        if (drone.airGPS.getAirLat() == 0 || drone.airGPS.getAirLon() == 0){
                            setAirLatLon(0,0); // 设置无人机当前经纬度
                        }else{
                            double sevenDouble = app.getUtils().sevenDouble(drone.airGPS.getAirLat());
                            double sevenDouble1 = app.getUtils().sevenDouble(drone.airGPS.getAirLon());
                            // For model "H507A" the map is updated only on every eighth fix. For
                            // example, fixes 1 to 7 are skipped and fix 8 is drawn, then the
                            // counter restarts.
                            if (drone.airBaseParameters.getAirSelectMode().equals("H507A")){
                                rece507AData++;
                                if (rece507AData>=8){
                                    setAirLatLon(sevenDouble, sevenDouble1); // 设置无人机当前经纬度
                                    rece507AData = 0;
                                }
                            }else{
                                setAirLatLon(sevenDouble, sevenDouble1); // 设置无人机当前经纬度
                            }
                        }
                        break;
                    case 122: { /* 接收飞机模式 */
                        msg_alretra_quad_status quad_status = drone.airMode.getQuad_status();
                        short airModeType = quad_status.quad_mode_status;
                        short recordStatus = quad_status.recording_status;
                        airAllMode(airModeType,recordStatus);
                        break;
                    }
                    case 123: { /* 接收姿态数据 */
                        float pitch = (float) drone.attitude.getPitch();
                        float yaw = (float) drone.attitude.getYaw();
                        float roll = (float) drone.attitude.getRoll();
                        float rotate = drone.attitude.getRotate();
                        setAttitude(roll, pitch, yaw, rotate);
                        break;
                    }
                    // Only X is shown as distance and Vx as ground speed. The Vy and Vz reads do
                    // not use their results.
                    case 124: { /* 接收仪表盘数据 */
                        dist = drone.airBaseParameters.getX();/* 距离 */
                        float speed = drone.airBaseParameters.getVx();/* 地速 */
                        drone.airBaseParameters.getVy();
                        drone.airBaseParameters.getVz();
                        Speed.setText("" + speed);
                        Distance.setText("" + dist);
                        alretraDistance.setText(String.valueOf(dist)+"m");
                        app.getMTrackUtil().setAirDisSpeed(dist,speed);
                        break;
                    }
                    case 125: /* 接收飞机气压 高度 */
                        alitude = drone.airBaseParameters.getAltitude();
                        Altitude.setText(""+String.valueOf(alitude));
                        alretraHeight.setText(String.valueOf(alitude)+"m");
                        // The track log stores the altitude rounded to one decimal, while the
                        // labels show the full float.
                        app.getMTrackUtil().setAirHeight(Utils.commRetainDouble(alitude, 1));
                        break;
                    case 126: /* 接受飞机电池电量 */
                        setBatteryStatus(drone.battery.getBatteryValue());

                        app.getMTrackUtil().setAirBattery(drone.battery.getBatteryValue());
                        break;
                    case 127: { // 摄像机 录像时间
                        mChronometer.setVisibility(View.VISIBLE);
                        int recTime = (int) drone.sdCardStatus.getRecTime();

                        mChronometer.setText(Utils.formatSecond(recTime));
                        break;
                    }
                    case 128:
                        setLockStatus(3);
                        break;
                    case 129:
                        setLockStatus(4);
                        break;
                    // Sets isSendWaypoint, which the 118 upload watchdog reads on its next tick to
                    // report success.
                    case 130: // 向无人机发送航点成功
                        app.getAirStatusManage().setChangeWaypoint(true);
                        isSendWaypoint = true;
                        isSend = true;
                        LogX.e("发送成功航点");
                        app.getGoogleMission().saveWaypointData();
                        setTool(GoogleFragment.GoogleEditorTools.NONE);
                        break;
                    /* 罗盘校准顶部提示信息 */
                    case 131:
                        setCompassCalibration(1, 1);
                        break;
                    case 132:
                        setCompassCalibration(1, 2);
                        break;
                    case 133:
                        setCompassCalibration(0, 0);
                        break;
                    // Heartbeat received. The one-time setup below runs on the first heartbeat
                    // only: it requests the autopilot version if it is missing, syncs the time,
                    // reads the body parameters and stops the lost-contact timer.
                    case 134: /* 机身连接状态 连接成功 */
                        drone.airHeartBeat.getMsgHeartbeat();

                        setAirConnectionStatus(1);
                        /* 接收 飞机 GPS星数*/
                        airGPSNum = (short) drone.airGPS.getGpsNumber();
                        if (!isFirstConnection){
                            if (drone.airBaseParameters.getAutopilotVer()==null || drone.airBaseParameters.getAutopilotVer().equals("")){
                                autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
                                autopilotVerHandler.postDelayed(autopilotVerRunnable,100);
                            }
                            drone.mavLinkSendMessage.sendSysTime(); //请求 同步系统时间
                            drone.airHeartBeat.requestAirBaseValue(); // 读取 机身参数的值
                            isFirstConnection = true;
                            outContactHandler.removeCallbacks(outContactRunnable);
                        }
                        // Fewer than 6 satellites replaces the status text. Battery under 10 takes
                        // priority over the weak GPS message, but the weak GPS background image is
                        // used either way.
                        if (airGPSNum < 6) {
                            if (airBattery < 10){
                                airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_low_battery));
                            }else{
                                airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_GPS_is_too_weak));
                            }
                            airConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_connection_gps_is_too_weak);
                        }

                        PreferenceUtils.setPrefString(AlretraDroneApplication.getApplication(),"AIR_SOFTWAREVER",drone.airBaseParameters.getSoftwareVersion());
                        // With no satellites the local GPS number is reset to 0.
                        if (airGPSNum==0){
                            app.getLocalLatLon().setLocalGPSNumber(0.0);
                        }
                        break;
                    case 135: /* 接收GPS数据 */
                        /* 接收 飞机 GPS星数*/
                        airGPSNum = (short) drone.airGPS.getGpsNumber();
                        setGPSImg(airGPSNum);
                        app.getMTrackUtil().setAirGPSNumber(airGPSNum);
                        break;
                    case 136: /* 机身连接状态 断开连接 */
                        airDisConnection();
                        break;
                    case 137: // 需校正水平静止校正
                        LogX.e("===============显示对话框====================" + String.valueOf(isLockConfirmDialog));
                        if (isLockConfirmDialog != null) {
                            LogX.e("===============isLockConfirmDialog 不等于空====================");
                            if (!isLockConfirmDialog.isShowing()) {
                                LogX.e("===============显示 isLockConfirmDialog====================");
                                showHorizontalDialog();
                            } else {
                                isHorizontalDialogCancel = false;
                                drone.compassCalibration.setHorizontalCalibration(false);
                                drone.compassCalibration.setNeedHorizontalCalibrationTag(false);
                            }
                        } else {
                            showHorizontalDialog();
                        }
                        break;
                    // Automatic level calibration start. isHCing prevents a second message from
                    // restarting the calibration timer and resetting its counter. The wait overlay
                    // is still refreshed each time.
                    case 138:
                        if (drone.compassCalibration.isNeedHorizontalCalibrationTag()){
                            if (!isHCing){ // 防止重复调用
                                isHorizontalDialogCancel = true;
                                canHorizontalCTag = 0;
                                canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                                canHorizontalCHandler.postDelayed(canHorizontalCRunnable,10);
                                isHCing = true;
                            }
                            alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                            alretraProgressBarText.setVisibility(View.VISIBLE);
                            alretraProgressBarText.setText(app.getString(R.string.alretra_progress_wait_text));
                            autoHCTag = true;
                        }
                        break;
                    case 139: // 自动校准结束
                        // Finishing only counts when this screen started the automatic
                        // calibration, because autoHCTag is set in 138.
                        if (drone.compassCalibration.isNeedHorizontalCalibrationTag() && autoHCTag) {
                            alretraProgressBarText.setVisibility(View.VISIBLE);
                            alretraProgressBarText.setText(app.getString(R.string.alretra_calibration_over));
                            dialogWaitHandler.removeCallbacks(dialogWaitRunnable);
                            dialogWaitHandler.postDelayed(dialogWaitRunnable, 10);
                            canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                            canHorizontalCTag = 0;
                        }
                        break;
                    case 140:
                        commNotify(app.getResources().getString(R.string.alretra_501_setting_relay_timeout_notify), 1000);
                        break;
                    case 141:
                        isSend = false;
                        LogX.e("发送航点失败！");
                        sendWaypointTime = 0;
                        stopUpLoadTime();
                        isSendWaypoint = false;
                        rightUpload.setEnabled(true);
                        alretraWaypointDialogLay.setVisibility(View.GONE);
                        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.tip_send_fail), 1000);
                        break;
                    // Unlike 138, this always restarts the calibration timer, without the isHCing
                    // guard or the need-calibration check.
                    case 142:
                        alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                        alretraProgressBarText.setVisibility(View.VISIBLE);
                        alretraProgressBarText.setText(app.getString(R.string.alretra_progress_wait_text));

                        isHorizontalDialogCancel = true;
                        canHorizontalCTag = 0;
                        canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                        canHorizontalCHandler.postDelayed(canHorizontalCRunnable,10);
                        break;
                    // Both no-fly-area notices act only while the drone is in return mode. The
                    // message number is passed on to tell the two apart.
                    case 143:
                        if (drone.airMode.isReturnBackMode()){
                            lorlaVelReturnBack(143);
                        }
                        break;
                    case 144:
                        if (drone.airMode.isReturnBackMode()){
                            lorlaVelReturnBack(144);
                        }
                        break;
                    // Stops the pending isActiveRunnable on this handler and allows the dialog to
                    // open again.
                    case 145:
                        mMyHandler.removeCallbacks(isActiveRunnable);
                        isOpenECDialog = false;
                        break;
                    // The "HT016" relay model gets a single UDP joystick receiver thread, started
                    // once and reused. For other models an empty model name triggers one delayed
                    // name request per fragment, because isFirstRequestRelayerVersion is never
                    // cleared here.
                    case 146:
                        if (drone.relayHeartBeat.getModelName().equals("HT016")) {
                            if (mUDPRecJoyThread == null) {
                                mUDPRecJoyThread = new UDPReceiveJoystickThread();
                                mUDPRecJoyThread.start();
                            }
                        } else {
                            if ((drone.relayHeartBeat.getModelName()=="" || drone.relayHeartBeat.getModelName().equals("")) && !isFirstRequestRelayerVersion){
                                isFirstRequestRelayerVersion = true;
                                relayerNameHandler.removeCallbacks(relayerNameRunnable);
                                relayerNameHandler.postDelayed(relayerNameRunnable,100);
                            }
                        }
                        break;
                    // Any unlisted message number resets the upload counter and puts both signal
                    // icons back to normal.
                    default:
                        sendWaypointTime = 0;
                        airPicSingal.setImageResource(R.drawable.alretra_signal_normal);
                        airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_normal);
                        break;
                }
            }
        }
    }


}
