package com.dordalix.hbsdrone.fragments;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StrokeText;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GoogleFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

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
        BLE_RECODE_BEGING,//开始蓝牙录像
        BLE_RECODE_END,  //结束蓝牙录像
        BLE_UP_FLY,//色尔乌三一键起飞
        BLE_DOWN_FLY,//色尔乌三一键降落
        BLE_RETURN_BACK,//色尔乌三自动返航
        BLE_CANCEL_RETURN_BACK,//色尔乌三取消返航
        BLE_PHOTO,//蓝牙自动拍照
        BLE_AUTO_CONNECTION,//蓝牙自动连接
        CANCEL_DRAW, // 取消划线动作
    }

    /**
     * @param: 无
     * @Description: 获取手机当前位置的偏移量
     */
    public void getLoactionLatLon() {

        String longitude = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE", "");
        String latitude = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE", "");

        if (!latitude.endsWith("") || latitude != "" && !longitude.endsWith("") || longitude != "") {
            //偏移量
            drone.locationGPS.setDifferenceLat(Double.parseDouble(latitude));
            drone.locationGPS.setDifferenceLon(Double.parseDouble(longitude));
        }
    }

    //获取小数点后面7位的经纬度
    public double getDecimal(double d) {
        // BigDecimal(double) takes the exact binary value and ROUND_DOWN cuts toward zero rather
        // than rounding, so 22.123456789 gives 22.1234567 and -113.99999999 gives -113.9999999.
        double decimal = new BigDecimal(d).setScale(7, BigDecimal.ROUND_DOWN).doubleValue();
        return decimal;
    }

    public void setTopLocation(String latlon) {
        alretraTopRockerLatLon.setText(latlon);
    }

    private String airName;
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    private float dist;
    private ImageView leftIsUnLock;
    private ImageView leftTurnBack;
    private ImageView alretraStopImage;
    private FrameLayout alretraStopLay;
    private IsLockConfirmDialog isLockConfirmDialog;
    private boolean isUnLockOverTag = false;
    private boolean isPhotoGraph = true;
    private boolean selectUnLock = false;
    private boolean isWithfly = false; //是否是跟飞模式
    private boolean cancelWaypointLine = false;
    private int unloackTag = 0;
    private int modeTimeout = 0;
    private ImageView cameraPhotosOrVideo;
    private ImageView cameraPreviewPic;
    private ImageView cameraToggleVideoPic;
    private FrameLayout alretraRecTimeLay;
    private TextView mChronometer;
    private boolean turnBackTag = false;
    private boolean airIsConnection;
    private int bigOrSmallWindow;
    public boolean wayPointFlay;
    private boolean SURROUND_FLY;
    public boolean isLock;
    private int currentMode;
    private int selectMenuItem;
    private boolean bleIsRecordStatus;
    /**
     * 等待解锁动作
     */
    private boolean unLockOver;

    private boolean selectHead;
    //返航，降落，自动降落
    private boolean isMotorStop;

    private boolean isMotorStopTag;

    private ImageView alretraHeadImage;

    private StrokeText alretraTopRockerLatLon;
    private MyHandler mMyHandler;

    //获取当前的云台状态
    private byte headModes;
    private Handler mUnLockHandler;
    private Runnable mUnLockRunnable;
    private Handler handlerRetuanBack;
    private Runnable runnableRetuanBack;
    private Handler cancelRBHandler;
    private Runnable cancelRBRunnable;
    private Handler waitHandler;
    private Runnable waitRBRunnable;
    private Handler mWaypointHandler;
    private Runnable mWaypointRunnable;
    private Handler unLockHandler;
    private Runnable unLockRunnable;
    private Runnable PhotographRunnable;

    private void vibrate() {
        Vibrator vibrator = (Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000L);
    }

    public void setVibrate(long timeVibrate) {
        Vibrator vibrator = (Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        vibrator.vibrate(timeVibrate);
    }

    /**
     * Status 4 shows the locked icon and arms the delayed unlock runnable; status 3 runs the full
     * motor-stop cleanup. Any other value changes nothing.
     */
    public void setLockStatus(int status) {
        // After a status 4 arrives, the first status 3 sends free-head at most once;
        // isMotorStopTag blocks repeats until the next status 4 resets it.
        if (status == 3 && isMotorStop) {
            if (!drone.airMode.isHeadMode() && !isMotorStopTag) {
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
                isMotorStopTag = true;
            }
        } else if (status == 4) {
            isMotorStop = true;
            isMotorStopTag = false;
        }


        if (status == 4) {
            leftIsUnLock.setImageResource(R.drawable.alretra_501_left_locks);
            if (isLockConfirmDialog != null && isLockConfirmDialog.isShowing()) {
                isLockConfirmDialog.setContextTitle(app.getResources().getString(R.string.alretra_603_lock_dron));
                isLock = false;
            }
            setUplaodStatu();
            isLock = false;

            if (cancelWaypointLine) {
                setTool(GoogleEditorTools.NONE);
                LogX.e("*******同步一键起飞********");
                cancelWaypointLine = false;
            }

            // Once the aircraft reports lock status, the delayed unlock runnable is not scheduled.
            if (drone.airMode.isAirLockStatus()) {
                return;
            }

            // Repeated status 4 reports schedule the runnable only once, until motorStopsWorking
            // clears isUnLockOverTag.
            if (isUnLockOverTag) {
                return;
            }
            // Removing the runnable before posting keeps a single pending unlockRunnable, which
            // fires 1500 ms later.
            unLockHandler.removeCallbacks(unLockRunnable);
            unLockHandler.postDelayed(unLockRunnable, 1500);
            isUnLockOverTag = true;
        } else if (status == 3) {
            motorStopsWorking();
        }
    }

    /**
     * Open return-home and waypoint modes are closed on the aircraft before any UI or local flags
     * are reset.
     */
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
        // cancelWaypointLine keeps the return-back(0) command and the timer stop to one send per
        // stop cycle; status 4 clears it again.
        if (!cancelWaypointLine) {

            /**
             * 老的取消返航
             */
            cancelModeTime();
            waitHandler.removeCallbacks(waitRBRunnable);
            drone.mavLinkSendMessage.sendReturnRouteBack(0);
            cancelWaypointLine = true;
        }

        isLock = true;
        alretraStopLay.setVisibility(View.GONE);
        setUplaodStatu();
        /**
         * ht011自动返航
         */
        if (drone.airConnectionStatus.isAirConnection()) {
            // A return-back cancel is sent here only when this screen started the return
            // (turnBackTag).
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

        /**
         * ht103自动返航
         */
        if (!drone.commonButtonStatus.isAutoSelectReturnBack()) {
            stopTurnBackModeTime();
            stopAnimation();
            turnBackTag = false;
            leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);
        }


        // Pending unlock callbacks and counters are cleared so the next take-off starts fresh.
        // selectUnLock is false at the check below, so the unlock button is always re-enabled
        // here.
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
            // The stop button is shown only when bigOrSmallWindow is 2; for any other layout it is
            // hidden.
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

    //设置解锁按钮是否可以点击
    private void setLockOpenStatus(boolean isopen) {
        if (isopen) {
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
        // Only requestCode 1 with resultCode 2 starts sharing; getNeedGPS runs for every result.
        if (resultCode == 2 && requestCode == 1) {
            setTool(GoogleEditorTools.SHAREBEGIN);
        }
    }

    private void selectPhotoVideo() {
        app.drone.hCamera.setTouchCamera(true);

        drone.mavLinkSendMessage.sendSDCardRequestd();

    }

    private void bleRequestSdcardStatus(int bleCode) {
        drone.mavLinkSendMessage.sendSDCardRequestd();
        if (bleCode == 1) {
            app.drone.hCamera.setHT009TouchCamera(true);
        } else if (bleCode == 2) {
            drone.ht016.setRelayerTouchStatus(true);
        }
    }

    private void photoVideo() {
        if (drone.sdCardStatus.isSdcardStatus()) {
            LogX.e("==============drone.sdCardStatus.getSd_surplus()=======================" + drone.sdCardStatus.getSd_surplus());
            // At or below 200 of getSd_surplus's units, the card counts as full and no capture is
            // started.
            if (drone.sdCardStatus.getSd_surplus() <= 200) {
                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.download_error_sdcard_not_free), 500);
            } else {
                setPhotosOrVideo();
            }
        } else {
            noSdcardNotify();
        }
    }

    private void videoBle() {
        // A tap that isCameraFastClick(1200) flags is dropped before any command is sent.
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
                    // Recording can only start while phone GPS is on; stopping a recording has no
                    // such check.
                    if (!gpsIsOpen()) {
                        return;
                    }
                    selectPhotoVideo();
                } else {
                    noSdcardNotify();
                }
            }
        }
    }

    /**
     * @Description: 判斷用戶是否開啟GPS
     */
    private boolean gpsIsOpen() {
        if (!Utils.gpsIsOPen(app)) {
            commNotify(app.getResources().getString(R.string.alretra_gps_service_close), 1000);
            return false;
        }
        return true;
    }

    private void tackPictureBle() {

        if (drone.airConnectionStatus.isAirConnection()) {

            if (!drone.sdCardStatus.isSdcardStatus()) {
                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.hbs_sdcard_absence), 500);

                // With HT009 connected, BLE_PHOTO is still set when the card is missing, so the
                // tool state follows the button press.
                if (drone.commonButtonStatus.isHT009IsConnection()) {
                    setTool(GoogleEditorTools.BLE_PHOTO);
                }
                return;
            } else {
                if (Utils.isCameraFastClick(1200)) {
                    return;
                }
                if (drone.sdCardStatus.getSd_surplus() <= 200) {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.download_error_sdcard_not_free), 500);
                    setVisibleMode();
                } else if (drone.airMode.isRecord()) {
                    if (drone.commonButtonStatus.isHT009IsConnection()) {
                        setTool(GoogleEditorTools.BLE_PHOTO);
                    }
                    LogX.e("airName:" + airName);
                    // During recording, a still photo is taken only for the "H501A" airName.
                    if (airName.equals("H501A")) {
                        startPhoto();
                    }
                } else {
                    if (drone.commonButtonStatus.isHT009IsConnection()) {
                        setTool(GoogleEditorTools.BLE_PHOTO);
                    }
                    // The photograph-mode command goes out first, and PhotographRunnable follows
                    // 100 ms later. Removing it first keeps only one pending.
                    mMyHandler.removeCallbacks(PhotographRunnable);
                    drone.mavLinkSendMessage.sendPhotographMode();
                    mMyHandler.postDelayed(PhotographRunnable, 100);
                    cameraToggleVideoPic.setEnabled(true);
                    cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
                    cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_pic_preview_btn_bg);
                    isPhotoGraph = true;
                    cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_video_touch_btn_bg);

                }

            }
        }
    }

    /**
     * 一键起飞色尔乌
     */
    private void bleTakeOff() {
        if (drone.airConnectionStatus.isAirConnection()) {
            if (isCalibrationOver() && showEquipmentCertificationDialog()) {
                isNeedGPSFlay();
                LogX.e("**蓝牙一键起飞***");
                setTool(GoogleEditorTools.BLE_UP_FLY);
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                // The unlock instruction is sent first; mUnLockRunnable checks the result 200 ms
                // later, with unloackTag reset for that check.
                mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                unloackTag = 0;
            }
        }
    }

    /**
     * 一键起飞或降落
     */
    private void bleTakeoffOrLand() {

        if (drone.airConnectionStatus.isAirConnection()) {
            // The motor state decides the action: stopped means take off after calibration,
            // certification and GPS checks; running means land.
            if (!drone.airHeartBeat.isMotorStatus()) {
                if (isCalibrationOver() && showEquipmentCertificationDialog() && isNeedGPSFlay()) {
                    LogX.e("**蓝牙一键起飞***");
                    if (drone.commonButtonStatus.isHT009IsConnection()) {
                        setTool(GoogleEditorTools.BLE_UP_FLY);
                    }
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                    mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                    unloackTag = 0;
                }
            } else {
                // Landing is not sent while returning home.
                if (!drone.airMode.isReturnBackMode()) {
                    if (drone.commonButtonStatus.isHT009IsConnection()) {
                        setTool(GoogleEditorTools.BLE_DOWN_FLY);
                    }
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
                    mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                    unloackTag = 0;
                }
            }
        }
    }

    private void selectHead() {
        if (airIsConnection) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
            alretraHeadImage.setAlpha(Utils.alphaZero);
            alretraHeadImage.setEnabled(false);
        } else {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000);
        }
    }

    private void ht011aChangeHead(boolean isTouchDown) {
        if (drone.airMode.isReturnBackMode()) {
            return;
        }
        LogX.e("机头的状态：" + drone.airMode.isHeadMode()); // true 已经开启

        //发送云台指令
        if (airIsConnection) {
            // headModes starts at 0 on every call, so only bit 0x40 is ever sent. Down sends 0x40
            // only when head mode is on. Up sends 0x00 only when head mode is off.
            headModes = 0x00;
            if (isTouchDown) { // 云台往下移动
                if (drone.airMode.isHeadMode()) {
                    headModes |= 0x40;
                    drone.mavLinkSendMessage.sendHeadModel((short) headModes);
                }
            } else { // 云台往上移动
                if (drone.airMode.isHeadMode()) {

                } else {
                    headModes &= ~0x40;
                    drone.mavLinkSendMessage.sendHeadModel((short) headModes);
                }
            }
        } else {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000);
        }

    }

    private void ht011aReturnBackOrUnReturnBack() {

        // The checks run in order: connected, flying, and not already returning. The first one
        // that fails ends the call silently.
        if (!airISConnection()) {
            return;
        }

        if (!airIsFly()) {
            return;
        }

        if (turnBackTag) {
            return;
        }


        getNeedGPS();
        /**
         * 两个功能冲突，如果打开环绕，此时需要进行关闭
         */
        if (drone.airMode.isSurroundFly()) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
        }

        // The take-off point flag is stored in preferences and on locationGPS before the return is
        // sent.
        PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true);
        drone.locationGPS.setAirUpFlyPoint(true);
        // Stopping pending return and cancel callbacks first means the new return cannot be undone
        // by an older cancel.
        stopTurnBackModeTime();
        sendReturnBack();
        turnBackTag = true;
        drone.commonButtonStatus.setAutoSelectReturnBack(true);

    }

    private void ht011aOpenCloseFollowMe(boolean isOpen) {

        if (!airISConnection()) {
            return;
        }
        if (!gpsIsOpen()) {
            return;
        }
        if (!airIsBinding()) {
            return;
        }

        if (!airIsGpsTest()) {
            return;
        }

        if (!airIsFly()) {
            return;
        }
        if (!lowBatteryWarning()) {
            return;
        }

        if (drone.airMode.isReturnBackMode()) {
            return;
        }
        if (isOpen) {
            if (!isWithfly) {
                drone.alretraSendInstructionAir.sendModeInstruction(com.bridalor.drone.AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE, true);
                // currentMode and selectMenuItem use 3 for follow and 4 for surround.
                currentMode = 3;
                selectMenuItem = 3;
                setFollowModeStatus();
                startTimerTask();
                // The first timer tick comes 3000 ms after the mode command, then one every 1000
                // ms.
                timer.schedule(task, 3000, 1000);
            }
        } else {
            if (isWithfly) {
                cancelModeTime();
                stopButtonClick();
                LogX.e("关闭跟飞模式");
            }
        }
    }

    private void ht011aOpenOrcloseSurround(boolean isOpen) {

        if (!airISConnection()) {
            return;
        }
        if (!gpsIsOpen()) {
            return;
        }
        if (!airIsBinding()) {
            return;
        }

        if (!airIsGpsTest()) {
            return;
        }

        if (!airIsFly()) {
            return;
        }

        if (!lowBatteryWarning()) {
            return;
        }

        if (drone.airMode.isReturnBackMode()) {
            return;
        }
        // Surround is refused when dist is under 3, matching the less-than-three-metres message.
        if (dist < 3) {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_surround_mode_less_than_three_m), 1000);
            return;
        }
        if (isOpen) {
            if (!SURROUND_FLY) {
                drone.alretraSendInstructionAir.sendModeInstruction(com.bridalor.drone.AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, true);
                startTimerTask();
                timer.schedule(task, 3000, 1000);
                currentMode = 4;
                selectMenuItem = 4;
            }
        } else {
            if (SURROUND_FLY) {
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
            }
        }
    }


    private void noSdcardNotify() {
        mChronometer.setVisibility(View.GONE);
        alretraRecTimeLay.setVisibility(View.GONE);
        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.hbs_sdcard_absence), 500);
        drone.ht016.playHT016TouchSound();
    }

    private Timer timer;
    private TimerTask task;

    /**
     * Any running timer is cancelled first. A cancelled java.util.Timer cannot schedule again, so
     * a new Timer and task are made on each call. The caller must schedule the task.
     */
    public void startTimerTask() {
        cancelModeTime();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // A new Message is made each tick, because a sent Message cannot be posted again.
                Message message = new Message();
                message.what = 114;
                if (mMyHandler != null) {
                    mMyHandler.sendMessage(message);
                }
            }
        };
    }

    /**
     * This resets modeTimeout and can be called repeatedly; fields are nulled so startTimerTask
     * always makes new ones.
     */
    public void cancelModeTime() {
        modeTimeout = 0;

        if (timer != null) {
            timer.cancel();
            timer = null;
            LogX.e("------timer.cancel();------");
        }

        if (task != null) {
            task.cancel();
            task = null;
        }

    }

    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is checked; on newer Android getRunningTasks may list only this
        // app's own tasks.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }

        return false;
    }

    //沉浸式  隐藏手机底部的导航状态栏
    public void hideNavigationBar() {
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        // Below API 19, where sticky immersive is not available, only low-profile dimming is
        // added.
        if (Build.VERSION.SDK_INT >= 19) {
            uiFlags |= 0x00001000; // SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        // This needs the fragment to be attached; getActivity() is null otherwise.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    /**
     * Both the return and cancel-return callbacks are removed, so neither fires after this.
     */
    public void stopTurnBackModeTime() {
        handlerRetuanBack.removeCallbacks(runnableRetuanBack);
        cancelRBHandler.removeCallbacks(cancelRBRunnable);
    }

    //停止上传数据
    public void stopUpLoadTime() {
        mWaypointHandler.removeCallbacks(mWaypointRunnable);
    }



}
