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

public class H501AFragment extends BaseFragment implements View.OnClickListener,
        AlretraDroneInterfaces.OnDroneListener {
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    private Drawable drawable;
    private CalibrationCompass calibrationCompass; // 校准的调用
    private MyHandler mMyHandler;
    private TextView Altitude; // 高度
    private TextView Speed; // 水平速度
    private TextView Distance; // 飞行距离
    private TextView mChronometer; // 视频时间
    private ImageView airPicSingal;
    private ImageView airTitleRemoteSignalSignal;
    private ImageView cameraPhotosOrVideo; // 拍照还是录像
    private ImageView cameraToggleVideoPic;
    private TextView airConnectionStatus;
    private ImageView airConnectionStatusBg;
    // 广播接收到的 值
    private int airBattery;
    private short airGPSNum;
    private float alitude;
    private float dist;
    public boolean isSendWaypoint = false;
    private boolean isFirstConnection = false; // 是否第一次赋值
    private boolean isFirstRequestRelayerVersion = false; // 是否第一次请求遥控器版本号
    private boolean isPhotoGraph = true;
    private boolean selectUnLock = false;
    private boolean isWithfly = false;
    private boolean isSend = false;
    private int unloackTag = 0;
    private int modeTimeout = 0;
    private int bigOrSmallWindow; // 开启窗口大小的标记
    private boolean wayPointFlay = false;
    private boolean SURROUND_FLY = false;
    private int currentMode;
    private TextView leftWaypoint; // 左下角模式
    private int sendWaypointTime = 0; // 上传航点的 计数器
    private int rece507AData = 0;
    private Handler calibHandler;
    private Runnable calibRunnable;
    private int par2, par6; // 校准回调的参数
    private boolean isShowCalibration = false; // 是否显示校准页面
    private boolean isShowCurrent = false; // 是否弹出校准提示
    private LinearLayout alretraValueRightLay;
    private TextView alretraValueFollowMeBtn;
    private TextView alretraFollowWaypoint;
    private LinearLayout alretraMenuFollowBtn;
    private FrameLayout alretraWaypointDialogLay; // 此提示语是用于对遥控器进行动作的提示
    private LinearLayout rightUpload; // 右面上传航点按钮
    private TextView alretraDistance;
    private TextView alretraHeight;
    private boolean isOpenECDialog = false;
    private Runnable isActiveRunnable;
    private UDPReceiveJoystickThread mUDPRecJoyThread; // 自拍杆摇杆线程
    private LinearLayout mapRightLayTwo;
    private LinearLayout cameraLeftTools;
    private FrameLayout alretraCommDialogLay;// 此提示语是用于对遥控器进行动作的提示
    private boolean isHCing = false;
    private Handler mUnLockHandler;
    private Runnable mUnLockRunnable;
    private Handler autopilotVerHandler;
    private Runnable autopilotVerRunnable;
    private Handler relayerNameHandler;
    private Runnable relayerNameRunnable;
    private TextView alretraProgressBarText;// 进度条
    private float rotate = 0;
    private Handler canHorizontalCHandler;
    private Runnable canHorizontalCRunnable;
    private int canHorizontalCTag = 0;
    private Handler dialogWaitHandler;
    private Runnable dialogWaitRunnable;
    private boolean autoHCTag = false;
    private Handler outContactHandler;
    private Runnable outContactRunnable;
    public static boolean turnBackTag = false; // 航点 返航标识

    private boolean isHorizontalDialogCancel; // 是否取消了水平校准
    private IsLockConfirmDialog isLockConfirmDialog;

    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the activity only weakly; once it is collected every message is
            // dropped, so no view or drone call runs after the screen is gone.
            final Activity activity = mActivityReference.get();
            if (activity != null) {

                // Each message code is one drone or UI event posted from elsewhere; any code not
                // listed falls to the default branch, which resets the signal icons.
                switch (msg.what) {
                    case 0: // 保存航点任务
                        alretraCommDialogLay.setVisibility(View.GONE);
                        isSend = false;
                        // Both saveMission calls run in order: the exported mission first, then
                        // the raw item list, so the two stored forms match the same mission.
                        app.getDao().saveMission(app.getMission().exportMission()); // 保存航点的数据
                        app.getDao().saveMission(app.getMission().getItems()); // 保存航点数据
                        break;

                    case 1: // 航点发送失败
                        alretraCommDialogLay.setVisibility(View.GONE);
                        commNotify(AlretraApplication.getApplication().getResources()
                                .getString(R.string.alretra_501_waypoint_send_failed), 1000);
                        break;

                    case 2: // 滑动摇杆 一键返航
                        // turnBackTag picks the argument: 1 when no waypoint return is active, 0
                        // while one is.
                        if (!turnBackTag) {
                            drone.mavLinkSendMessage.sendReturnRouteBack(1);
                        } else {
                            drone.mavLinkSendMessage.sendReturnRouteBack(0);
                        }
                        break;

                    case 110: // 摇杆指令
                        // The "msg" value works as a countdown; while it is 3 or more only the
                        // first four stick values are written.
                        long msgCommand = msg.getData().getLong("msg");
                        drone.joystick.setAileron(1000);
                        drone.joystick.setThrottle(-1000);
                        drone.joystick.setRudder(-1000);
                        drone.joystick.setElevator(-1000);

                        // Below 3 the sticks are brought back to center, except the rudder, which
                        // stays at -1000, and the send flag is cleared so no more stick data goes
                        // out.
                        if (msgCommand < 3) {
                            drone.joystick.setAileron(0);
                            drone.joystick.setThrottle(0);
                            drone.joystick.setElevator(0);
                            Constants.ALRETRA_SENDROCKER_DATA_TAG = false;// 发送摇杆数据的开关置为false
                        }
                        break;

                    case 111: // 右边录像 定时器
                        long value3s = msg.getData().getLong("msg");
                        LogX.e("\u5f00\u542f\u5f55\u50cf \u5b9a\u65f6\u5668value3s:" + value3s + "   ,isPhotoGraph:" + isPhotoGraph);
                        // Once the drone reports recording, the buttons are enabled again and the
                        // timer stops, whatever the countdown value is.
                        if (drone.airMode.isRecord()) {
                            LogX.e("---------------->\u5f00\u542f\u5f55\u50cf\u6210\u529f");
                            cameraToggleVideoPic.setEnabled(true);
                            cameraToggleVideoPic.setClickable(true);
                            cameraPhotosOrVideo.setClickable(true);
                            cameraPhotosOrVideo.setEnabled(true);
                            alretraCommDialogLay.setVisibility(View.GONE);
                            cancelCameraHandle();
                        } else if (!isPhotoGraph) {
                            // The value ranges: exactly 2 makes the record button clickable again;
                            // 0 or less is a timeout; 3 or more keeps both buttons locked. The
                            // value 1 changes nothing.
                            if (value3s < 3 && value3s > 1) {
                                LogX.e("=======\u53ef\u4ee5\u70b9\u51fb\u5f55\u50cf\u6309\u94ae============");
                                cameraPhotosOrVideo.setClickable(true);
                                cameraPhotosOrVideo.setEnabled(true);

                            } else if (value3s <= 0) {
                                commNotify(AlretraApplication
                                                .getApplication()
                                                .getResources()
                                                .getString(
                                                        R.string.alretra_501_setting_relay_timeout_notify),
                                        1000);
                                LogX.e("=======\u5f00\u542f\u5f55\u50cf\u5931\u8d25============");
                                cameraToggleVideoPic.setEnabled(true);
                                cameraToggleVideoPic.setClickable(true);
                                alretraCommDialogLay.setVisibility(View.GONE);
                                cancelCameraHandle();
                            } else if (value3s > 2) {
                                LogX.e("=======\u4e0d\u5141\u8bb8\u70b9\u51fb\u5f55\u50cf\u6309\u94ae============");
                                cameraPhotosOrVideo.setClickable(false);
                                cameraPhotosOrVideo.setEnabled(false);
                                cameraToggleVideoPic.setEnabled(false);
                                cameraToggleVideoPic.setClickable(false);
                            }
                        }
                        break;

                    case 112: //开锁
                        // The unlock poll counts its ticks; on the seventh tick it gives up, stops
                        // the runnable and puts the lock display back.
                        unloackTag++;
                        setLockOpenStatus(false);
                        if (unloackTag >= 7) {
                            selectUnLock = false;
                            mUnLockHandler.removeCallbacks(mUnLockRunnable);
                            unloackTag = 0;
                            setLockOpenStatus(true);
                        }

                        break;

                    case 114:// 模式头部
                        // The mode poll counts ticks without feedback; only the third tick reverts
                        // the requested mode, then the counter is reset.
                        modeTimeout++;
                        LogX.e("modeTimeout:" + modeTimeout + " ,currentMode:" + currentMode);
                        // The counter is compared with ==, so it must be reset to 0 after it
                        // reaches 3, or it would never match again.
                        if (modeTimeout == 3) { // 连续3次还未 反馈数据 就会取消飞行模式

                            if (currentMode == 4 && !SURROUND_FLY) { // 环绕飞行
                                commNotify(AlretraApplication.getApplication().getResources()
                                        .getString(
                                                R.string.alretra_501_surround_mode_failed_to_open),
                                        1000);

                                setCancelSurroundMode();
                                setCancelSurroundModeStatus();
                                currentMode = 1;
                                freeMenuMode();
                            } else if (currentMode == 3 && !isWithfly) { // 跟随
                                commNotify(AlretraApplication.getApplication().getResources()
                                        .getString(
                                                R.string.alretra_501_follow_mode_failed_to_open),
                                        1000);
                                cancelFollowMeMode();
                                stopAllMode();

                            } else if (currentMode == 2 && !wayPointFlay) { // 航点
                                commNotify(AlretraApplication.getApplication().getResources()
                                        .getString(
                                                R.string.alretra_501_waypoint_mode_failed_to_open),
                                        1000);
                                drone.alretraSendInstructionAir.sendModeInstruction(
                                        AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false);
                                leftWaypoint.setText(app.getResources().getString(
                                        R.string.alretra_501_waypoint_drone)); // 用于 底部义文
                                // currentMode stays 2 after the waypoint request is cancelled;
                                // only the bottom label and the sent instruction change.
                                currentMode = 2;
                            }
                            cancelModeTime();
                            modeTimeout = 0;
                        } else {
                            // Before the timeout, a mode the drone has confirmed stops the poll
                            // early, so a later tick cannot count as a failure.
                            if (currentMode == 4 && SURROUND_FLY) { // 已经开启的环绕飞行
                                cancelModeTime();
                            }
                            if (currentMode == 3 && isWithfly) {
                                cancelModeTime();
                                setFollowModeStatus();
                                // bigOrSmallWindow == 2 means the camera window is open, so the
                                // camera tools take the place of the value panel.
                                if (bigOrSmallWindow == 2) { // 如果摄像头窗口开启了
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
                            if (currentMode == 2 && wayPointFlay) { // 航点
                                alretraMenuFollowBtn.setEnabled(true);
                                alretraMenuFollowBtn.setBackgroundResource(R.drawable.alretra_501_home_setting_btn_bg);
                                cancelModeTime();
                                currentMode = 2;
                            }
                        }
                        break;

                    case 115: // 滑动摇杆 取消一键返航
                        drone.commonButtonStatus.setAutoSelectReturnBack(false);
                        LogX.e("-------\u6ed1\u52a8\u6447\u6746 \u53d6\u6d88\u4e00\u952e\u8fd4\u822a--------");
                        stopTurnBackModeTime();
                        sendCancelReturnBack();
                        setTool(EditorTools.BLE_CANCEL_RETURN_BACK);
                        turnBackTag = false;
                        commNotify(AlretraApplication.getApplication().getResources()
                                .getString(R.string.alretra_501_cancel_turnback_notify), 1000);
                        break;

                    case 118: // 上传航点的计时
                        sendWaypointTime++;
                        LogX.e("sendWaypointTime:" + sendWaypointTime);
                        // The upload poll counts eight ticks as a timeout; any earlier tick after
                        // the success flag is set ends it as a success.
                        if (sendWaypointTime >= 8) { // 超时
                            sendWaypointTime = 0;
                            stopUpLoadTime();
                            isSendWaypoint = false;
                            rightUpload.setEnabled(true);
                            alretraWaypointDialogLay.setVisibility(View.GONE);
                            commNotify(AlretraApplication.getApplication().getResources()
                                    .getString(R.string.alretra_501_setting_relay_timeout_notify), 1000);
                        } else if (sendWaypointTime < 9 && isSendWaypoint) {
                            sendWaypointTime = 0;
                            stopUpLoadTime();
                            rightUpload.setEnabled(true);
                            alretraWaypointDialogLay.setVisibility(View.GONE);
                            commNotify(AlretraApplication.getApplication().getResources()
                                    .getString(R.string.tip_send_successfully), 1000);
                        }
                        break;

                    case 119:
                        break;

                    case 120: // 弹出罗盘校准页面
                        // The compass dialog opens only when both callback values are nonzero; a
                        // zero value just stops the runnable.
                        if (par2 != 0 && par6 != 0) {
                            try {
                                // When the screen check fails, both flags are cleared, so a later
                                // message can try the calibration prompt again.
                                if (isScreenChange()) {
                                    calibrationCompass = new CalibrationCompass(getActivity());
                                    calibrationCompass.setOnKeyListener(calibrationCompass.keylistener);
                                    calibrationCompass.setCalibrationTag(par2, par6);
                                    calibrationCompass.show(getActivity());
                                    LogX.e("calibrationCompass:" + calibrationCompass);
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

                    case 121:// 飞机经纬度
                        double airGPSALat = drone.airGPS.getAirLat();
                        double airGPSALon = drone.airGPS.getAirLon();
                        // A coordinate equal to 0 counts as no fix, and the position is sent as
                        // 0,0.
                        if (airGPSALat != 0 && airGPSALon != 0) {

                            double airGPSBLat = app.getUtils().sevenDouble(airGPSALat);
                            double airGPSBLon = app.getUtils().sevenDouble(airGPSALon);
                            // For H507A only every eighth fix is applied; for example fixes 8, 16
                            // and 24 are passed on and the rest are dropped, which lowers the
                            // update rate for that model.
                            if (drone.airBaseParameters.getAirSelectMode().equals("H507A")) {
                                rece507AData++;
                                if (rece507AData >= 8) {
                                    setAirLatLon(airGPSBLat, airGPSBLon);
                                    rece507AData = 0;
                                }
                            } else {
                                setAirLatLon(airGPSBLat, airGPSBLon);
                            }
                        } else {
                            setAirLatLon(0, 0);
                        }
                        break;

                    case 122: // 飞机模式状态

                        msg_alretra_quad_status quad_status = drone.airMode.getQuad_status();
                        short quad_mode_status = quad_status.quad_mode_status;
                        short recording_status = quad_status.recording_status;
                        airAllMode(quad_mode_status, recording_status);

                        break;

                    case 123:// 姿态

                        float pitch = (float) drone.attitude.getPitch();
                        float yaw = (float) drone.attitude.getYaw();
                        float roll = (float) drone.attitude.getRoll();
                        // This local rotate hides the field of the same name; the field is not
                        // updated here.
                        float rotate = drone.attitude.getRotate();
                        setAttitude(roll, pitch, yaw, rotate);

                        break;

                    case 124:// 距离、水平速度
                        float x = drone.airBaseParameters.getX();
                        float speed = drone.airBaseParameters.getVx();
                        // The vy and vz values are read and dropped; only vx is shown as speed,
                        // and x is shown as distance.
                        drone.airBaseParameters.getVy();
                        drone.airBaseParameters.getVz();
                        dist = x;
                        Speed.setText("" + speed);
                        Distance.setText("" + dist);
                        alretraDistance.setText(dist + "m");
                        app.getMTrackUtil().setAirDisSpeed(dist, speed);
                        break;

                    case 125:// 高度 altitude
                        alitude = drone.airBaseParameters.getAltitude();
                        Altitude.setText("" + alitude);
                        alretraHeight.setText(alitude + "m");
                        // The stored track height is rounded to one decimal, while the on-screen
                        // text shows the full float.
                        app.getMTrackUtil().setAirHeight(Utils.commRetainDouble(alitude, 1));
                        break;

                    case 126:// 电量;

                        setBatteryStatus(drone.battery.getBatteryValue());
                        // The battery value is read twice; both reads must give the same value for
                        // the display and the track to agree.
                        app.getMTrackUtil().setAirBattery(drone.battery.getBatteryValue());
                        break;

                    case 127:// 飞机SD卡录像时间
                        mChronometer.setVisibility(View.VISIBLE);
                        int recTime = (int) drone.sdCardStatus.getRecTime();
                        mChronometer.setText(Utils.formatSecond(recTime));
                        break;

                    case 128:
                        setLockStatus(3);

                        break;

                    case 129:
                        setLockStatus(4);
                        break;

                    case 130: // 航点发送成功
                        app.getAirStatusManage().setChangeWaypoint(true);
                        isSendWaypoint = true;
                        isSend = true;
                        LogX.e("\u53d1\u9001\u6210\u529f\u822a\u70b9");
                        app.getMission().saveWaypointData(drone);
                        setTool(EditorTools.NONE);
                        break;

                    case 131: // 罗盘校准
                        setCompassCalibration(1, 1);
                        break;

                    case 132: // 结束校准
                        setCompassCalibration(1, 2);
                        break;

                    case 133:// 结束校准
                        setCompassCalibration(0, 0);
                        break;

                    case 134:// 心跳 airConnectionStatus
                        drone.airHeartBeat.getMsgHeartbeat(); // 心跳包
                        setAirConnectionStatus(1);
                        airGPSNum = (short) drone.airGPS.getGpsNumber();
                        // 刚连接上飞机的时候需要赋值
                        if (!isFirstConnection) {

                            // The autopilot version is asked for after 100 ms only if it is null
                            // or empty, so the null check has to stay first.
                            if (drone.airBaseParameters.getAutopilotVer() == null
                                    || drone.airBaseParameters.getAutopilotVer().equals("")) {
                                // 需要手机请求自驾仪版本号
                                autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
                                autopilotVerHandler.postDelayed(autopilotVerRunnable, 100);
                            }
                            drone.mavLinkSendMessage.sendSysTime(); // 发送系统时间
                            drone.airHeartBeat.requestAirBaseValue();
                            isFirstConnection = true;
                            // A heartbeat cancels the pending loss-of-contact runnable.
                            outContactHandler.removeCallbacks(outContactRunnable);

                        }
                        // Below 6 satellites the status shows a warning. Low battery, under 10,
                        // takes priority over the weak GPS text, and both use the weak GPS
                        // background.
                        if (drone.airGPS.getGpsNumber() < 6) {
                            if (airBattery < 10) {
                                airConnectionStatus.setText(AlretraApplication.getApplication()
                                        .getResources().getString(R.string.alretra_low_battery));
                            } else {
                                airConnectionStatus.setText(AlretraApplication.getApplication()
                                        .getResources()
                                        .getString(R.string.alretra_501_GPS_is_too_weak));
                            }
                            airConnectionStatusBg
                                    .setImageResource(R.drawable.alretra_603_top_connection_gps_is_too_weak);
                        }

                        PreferenceUtils.setPrefString(AlretraDroneApplication.getApplication(),
                                "AIR_SOFTWAREVER", drone.airBaseParameters.getSoftwareVersion()); // 保存飞机软件版本号
                        // 从心跳中取的是“gps卫星数” 有的时候 gps卫星数 为0 则把 曾强器值置为0
                        if (drone.airGPS.getGpsNumber() == 0) {
                            app.getLocalLatLon().setLocalGPSNumber(0.0);
                        }


                        break;

                    case 135:// GPS卫星数;
                        airGPSNum = (short) drone.airGPS.getGpsNumber();
                        setGPSImg(airGPSNum);
                        app.getMTrackUtil().setAirGPSNumber(airGPSNum);
                        break;

                    case 136: //未连接飞机
                        airDisConnection();
                        break;

                    case 137:
                        LogX.e("===============\u663e\u793a\u5bf9\u8bdd\u6846====================" + isLockConfirmDialog);
                        if (isLockConfirmDialog != null) {
                            LogX.e("===============isLockConfirmDialog \u4e0d\u7b49\u4e8e\u7a7a====================");
                            // If the dialog is already showing, the request is absorbed: the
                            // cancel flag and both horizontal calibration flags on the drone are
                            // cleared, so no second dialog opens.
                            if (!isLockConfirmDialog.isShowing()) {
                                LogX.e("===============\u663e\u793a isLockConfirmDialog====================");
                                showHorizontalDialog();
                            } else {
                                // 对话框已显示时，不再重复弹出
                                isHorizontalDialogCancel = false;
                                drone.compassCalibration.setHorizontalCalibration(false);
                                drone.compassCalibration.setNeedHorizontalCalibrationTag(false);
                            }
                        } else {
                            showHorizontalDialog();
                        }
                        break;

                    case 138: //电罗盘 零度校准
                        if (drone.compassCalibration.isNeedHorizontalCalibrationTag()) { //判断是是否需要水平校准
                            // isHCing makes sure the progress runnable is started only once per
                            // calibration; later 138 messages only refresh the prompt.
                            if (!isHCing) {
                                isHorizontalDialogCancel = true;//第一次进水平
                                canHorizontalCTag = 0;
                                canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                                canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10);
                                isHCing = true;
                            }
                            alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                            alretraProgressBarText.setVisibility(View.VISIBLE);
                            alretraProgressBarText.setText(app.getString(R.string.alretra_progress_wait_text));
                            autoHCTag = true;
                        }
                        break;

                    case 139:// 电罗盘 零度校准完成
                        // Completion is shown only when this screen started the automatic
                        // calibration (autoHCTag), so a 139 message without a 138 before it is
                        // ignored.
                        if (drone.compassCalibration.isNeedHorizontalCalibrationTag() && autoHCTag) { //判断是是否需要水平校准
                            alretraProgressBarText.setVisibility(View.VISIBLE);
                            alretraProgressBarText.setText(app.getString(R.string.alretra_calibration_over));
                            dialogWaitHandler.removeCallbacks(dialogWaitRunnable);
                            // The progress poll is stopped and its counter reset, and the dialog
                            // closing is posted through its own handler.
                            dialogWaitHandler.postDelayed(dialogWaitRunnable, 10);
                            canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                            canHorizontalCTag = 0;
                        }
                        break;

                    case 140: // 中继超时提示
                        commNotify(
                                app.getResources().getString(
                                        R.string.alretra_501_setting_relay_timeout_notify), 1000);
                        break;

                    case 141: // 航点上传失败
                        isSend = false;
                        LogX.e("\u53d1\u9001\u822a\u70b9\u5931\u8d25\uff01");
                        sendWaypointTime = 0;
                        stopUpLoadTime();
                        isSendWaypoint = false;
                        rightUpload.setEnabled(true);
                        alretraWaypointDialogLay.setVisibility(View.GONE);
                        commNotify(AlretraApplication.getApplication().getResources()
                                .getString(R.string.tip_send_fail), 1000);
                        break;

                    case 142: // 开始水平校准，显示等待提示
                        alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                        alretraProgressBarText.setVisibility(View.VISIBLE);
                        alretraProgressBarText.setText(app.getString(R.string.alretra_progress_wait_text));
                        isHorizontalDialogCancel = true;
                        canHorizontalCTag = 0;
                        // The progress runnable is removed before it is posted, so repeated 142
                        // messages never leave two copies running.
                        canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                        canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10);
                        break;

                    case 143:
                        if (drone.airMode.isReturnBackMode()) {//执行回调
                            lorlaVelReturnBack(143);
                        }
                        break;

                    case 144:
                        if (drone.airMode.isReturnBackMode()) {//执行回调
                            lorlaVelReturnBack(144);
                        }
                        break;

                    case 145:
                        // Stops the activity check and marks the EC dialog closed, so it can be
                        // opened again.
                        mMyHandler.removeCallbacks(isActiveRunnable);
                        isOpenECDialog = false;
                        break;

                    case 146:// 遥控器发送的心跳包
                        // For HT016 a joystick receive thread is started once and kept; the null
                        // check stops a second thread on later heartbeats.
                        if (drone.relayHeartBeat.getModelName().equals("HT016")) {
                            if (mUDPRecJoyThread == null) { // 如果 资源为空
                                mUDPRecJoyThread = new UDPReceiveJoystickThread();
                                mUDPRecJoyThread.start();
                            }
                        } else {
                            // A non-empty model name needs nothing more. An empty name asks for
                            // the relayer name once, 100 ms later, guarded by
                            // isFirstRequestRelayerVersion.
                            if (drone.relayHeartBeat.getModelName() != ""
                                    && !drone.relayHeartBeat.getModelName().equals("")) {

                            } else {
                                if (!isFirstRequestRelayerVersion) {
                                    isFirstRequestRelayerVersion = true;
                                    relayerNameHandler.removeCallbacks(relayerNameRunnable);
                                    relayerNameHandler.postDelayed(relayerNameRunnable, 100);
                                }
                            }
                        }
                        break;

                    default: // 其它消息：恢复信号图标
                        // The default branch also resets the upload counter, so any unlisted
                        // message restarts the upload timeout.
                        sendWaypointTime = 0;
                        airPicSingal.setImageResource(R.drawable.alretra_signal_normal);
                        airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_normal);
                        break;
                }
            }

        }
    }

    /**
     * Callbacks for map and tool actions; which EditorTools value is passed decides what the host
     * does.
     */
    public interface OnEditorToolSelected {
        void addMMarkerMap(double latitude, double longitude, double altitude, boolean flag);

        void editorToolChanged(EditorTools tool);

        void findMyLocation(double latitude, double longitude);

        void setIsScrollMap(boolean isScroll);

        void setLayer(int layer);

        void toggleRCClick(EditorTools tool);

        void windowsClick(EditorTools tool);
    }

    /**
     * Tool and action codes passed through setTool and the editor callbacks; the BLE_ values stand
     * for remote or stick actions, such as cancelling return in message 115.
     */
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

}
