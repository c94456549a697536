package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Flight-screen fragment for the H501A: it turns Bluetooth button events (take-off, land, photo,
 * head mode, return, follow, surround) into drone commands and owns the Handler/Runnable and Timer
 * pairs behind them.
 */
public class H501AFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    /*定义tools的名称*/
    public enum EditorTools {
        HISTORY,
        LIGHTHOUSE,
        MARKER,
        DRAW,
        POLY,
        TRASH,
        TRASHAll,
        NONE,//不操作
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
        MYLOCATION,//我的位置
        AIRLOCATION,//无人机位置
        MAPMODE,//地图模式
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
     * Holds the Activity only weakly, so messages still queued here do not keep a finished
     * Activity in memory.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }
    }

    private String airName;
    private TextView alretraProgressBarText;
    private AlretraDroneApplication app;
    private boolean isPhotoGraph = true;// 默认拍照
    private AlretraDrone drone;

    private boolean isWithfly = false;              //进入跟随标志
    private MyHandler mMyHandler;
    private int unloackTag = 0;//解锁标签

    private int modeTimeout = 0;//模式超时时间
    private TimerTask task;
    private Timer timer;
    private boolean airIsConnection;

    private TextView mChronometer;
    private FrameLayout alretraRecTimeLay;
    private ImageView cameraPhotosOrVideo;//拍照和录像界面切换按钮
    private ImageView cameraPreviewPic;//回看按钮
    private ImageView cameraToggleVideoPic;//拍照录像
    private ImageView alretraHeadImage;
    private FrameLayout alretraWaypointDialogLay;

    private boolean autoHCTag;  //判断是否在进行自动水平校准

    private boolean SURROUND_FLY;//判断环绕飞行是否开启标记
    private float dist;//环绕距离
    private int currentMode;//当前模式
    private int selectMenuItem;

    private Handler calibHandler;
    private Runnable calibRunnable;

    private Handler gpsHandler;
    private Runnable gpsRunnable;

    private boolean selectHead;
    private boolean isHCing;   //判断是否在进行水平校准

    public static boolean turnBackTag; //返航标签

    private byte headModes;

    private Handler mUnLockHandler;
    private Runnable mUnLockRunnable;

    private int millisUntilFinished;
    private Handler mCameraHandle;
    private Runnable mCameraRunnable;

    private Handler handlerRetuanBack;
    private Runnable runnableRetuanBack;

    private Handler cancelRBHandler;
    private Runnable cancelRBRunnable;

    private Handler waitHandler;
    private Runnable waitRBRunnable;

    private Handler mWaypointHandler;

    private Runnable mWaypointRunnable;

    private Runnable noFlyRunnable;

    private Handler autopilotVerHandler;
    private Runnable autopilotVerRunnable;

    private Handler relayerNameHandler;
    private Runnable relayerNameRunnable;

    private int canHorizontalCTag;
    private Handler canHorizontalCHandler;
    private Runnable canHorizontalCRunnable;

    private int dialogWaitTag;
    private Handler dialogWaitHandler;
    private Runnable dialogWaitRunnable;

    private Handler outContactHandler;
    private Runnable outContactRunnable;

    private Runnable stopVideoRunnable;

    private Runnable PhotographRunnable;

    private Handler monitorRelayerHandler;
    private Runnable monitorRelayerRunnable;

    //取消相机计时并重置
    private void cancelCameraHandle() {
        mCameraHandle.removeCallbacks(
                mCameraRunnable);
        // Resets the camera countdown to 6 for the next run.
        millisUntilFinished = 6;
    }

    private void tackPictureBle() {
        if (drone.airConnectionStatus.isAirConnection()) {
            PreferenceUtils.getPrefBoolean(app, "HANVE_SDCARD", false);

            if (drone.sdCardStatus.isSdcardStatus()) {

                // Taps closer together than 1200 ms are dropped.
                if (Utils.isCameraFastClick(1200L)) {
                    return;
                }
                // If free space is at or below 200, recording is not started and the view returns
                // to its visible mode.
                if (drone.sdCardStatus.getSd_surplus() <= 200) {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.download_error_sdcard_not_free), 500);

                    setVisibleMode();

                    return;
                }

                if (drone.airMode.isRecord()) {
                    if (drone.commonButtonStatus.isHT009IsConnection()) {
                        setTool(EditorTools.BLE_PHOTO);
                    }
                    LogX.e("airName:" + airName);
                    // Only "H501A" starts a photo here. Any other name does nothing in this
                    // branch.
                    switch (airName) {

                        case "H501A":
                            startPhoto();
                            break;
                    }

                } else {

                    if (drone.commonButtonStatus.isHT009IsConnection()) {
                        setTool(EditorTools.BLE_PHOTO);
                    }
                    // Removing the pending runnable before posting it again means repeated presses
                    // leave only one run, 100 ms after the last mode switch.
                    mMyHandler.removeCallbacks(PhotographRunnable);
                    drone.mavLinkSendMessage.sendPhotographMode();
                    mMyHandler.postDelayed(PhotographRunnable, 100);
                    cameraToggleVideoPic.setEnabled(true);
                    cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
                    cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_pic_preview_btn_bg);
                    // The UI and the flag are switched to photo mode together with the command, so
                    // the next press takes the recording branch only after the drone reports it.
                    isPhotoGraph = true;
                    cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_video_touch_btn_bg);
                }
            } else {

                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.hbs_sdcard_absence), 500);
                if (drone.commonButtonStatus.isHT009IsConnection()) {
                    setTool(EditorTools.BLE_PHOTO);
                }

            }
        }
    }

    private void bleTakeOff() {
        if (drone.airConnectionStatus.isAirConnection()) {
            if (!isCalibrationOver()) {
                return;
            }
            if (!showEquipmentCertificationDialog()) {
                return;
            }
            isNeedGPSFlay();
            // 发送解锁指令
            LogX.e("**蓝牙一键起飞***");
            setTool(EditorTools.BLE_UP_FLY);
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
            // The unlock runnable runs 200 ms later. Because it is posted from this thread, the
            // reset of unloackTag on the next line always happens before it runs.
            mUnLockHandler.postDelayed(mUnLockRunnable, 200L);
            unloackTag = 0;
        }
    }

    private void bleTakeoffOrLand() {
        if (drone.airConnectionStatus.isAirConnection()) {
            if (!drone.airHeartBeat.isMotorStatus()) {
                if (!isCalibrationOver()) {
                    return;
                }
                if (!showEquipmentCertificationDialog()) {
                    return;
                }
                // Here the GPS check gates take-off. bleTakeOff calls the same check but ignores
                // its result.
                if (!isNeedGPSFlay()) {
                    return;
                }

                // 发送解锁指令
                LogX.e("**蓝牙一键起飞***");
                if (drone.commonButtonStatus.isHT009IsConnection()) {
                    setTool(EditorTools.BLE_UP_FLY);
                }
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                mUnLockHandler.postDelayed(mUnLockRunnable, 200L);
                unloackTag = 0;
            } else {
                // The land command is not sent while the drone is returning.
                if (!drone.airMode.isReturnBackMode()) {
                    // 发送降落指令
                    if (drone.commonButtonStatus.isHT009IsConnection()) {
                        setTool(EditorTools.BLE_DOWN_FLY);
                    }
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
                    mUnLockHandler.postDelayed(mUnLockRunnable, 200L);
                    unloackTag = 0;
                }
            }
        }
    }


    private void selectHead() {
        if (airIsConnection) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
            alretraHeadImage.setAlpha(Utils.alphaZero);
            // The head button stays disabled and transparent after free-head is sent.
            alretraHeadImage.setEnabled(false);
        } else {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000);
        }
    }

    /*H501A选择机头的方向*/
    private void ht011aChangeHead(boolean isOpen) {
        // Head-mode changes are ignored while the drone is returning.
        if (drone.airMode.isReturnBackMode()) {
            return;
        }
        LogX.e("机头的状态：" + drone.airMode.isHeadMode() + "  ,isOpen:" + isOpen);
        if (airIsConnection) {
            // Reset on every call, so only bit 6 is ever carried in the value sent.
            headModes = 0;
            if (isOpen) {
                if (drone.airMode.isHeadMode()) {
                    // Bit 6 is the head-mode flag; starting from 0, this sends 0x40 (64). It is
                    // sent only when the drone currently reports head mode, so a repeated press
                    // while already headless sends nothing.
                    headModes |= (byte) (0x1 << 6);
                    drone.mavLinkSendMessage.sendHeadModel((short) headModes);
                    LogX.e("切换无头");
                }
            } else {
                if (!drone.airMode.isHeadMode()) {
                    // Clearing bit 6 from 0 leaves 0, so switching back to head mode always sends
                    // 0. As above, it is sent only when the drone is not already in head mode.
                    headModes &= (byte) ~(0x1 << 6);
                    drone.mavLinkSendMessage.sendHeadModel((short) headModes);
                    LogX.e("切换有头");
                }
            }
        } else {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000);
        }
    }

    /*一键返航*/
    private void ht011aReturnBackOrUnReturnBack() {

        if (!airISConnection()) {
            return;
        }
        if (!airIsFly()) {
            return;
        }
        // The flag is static, so a return already sent blocks a second one, even from another
        // instance of this fragment.
        if (turnBackTag) {
            return;
        }
        getNeedGPS();
        if (drone.airMode.isSurroundFly()) {
            // Surround flight is switched off before the return command is sent.
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
        }

        // Marks this return as chosen by the user and stores the take-off-point flag, both in
        // preferences and on the drone object.
        drone.commonButtonStatus.setAutoSelectReturnBack(true);

        PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true);
        drone.locationGPS.setAirUpFlyPoint(true);

        // Any pending return or cancel-return runnables are removed first, so a stale one cannot
        // undo the command sent next.
        stopTurnBackModeTime();

        sendReturnBack();  //返回操作
        // Set only after the command has been sent. Every guard above returns early and leaves the
        // flag unchanged.
        turnBackTag = true;
    }

    private void ht011aOpenCloseFollowMe(boolean isOpenFollowMode) {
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
        if (isOpenFollowMode) {
            if (!isWithfly) {
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE, true);

                // Follow mode is stored as 3 and surround as 4 in currentMode and selectMenuItem.
                currentMode = 3;
                selectMenuItem = currentMode;
                setFollowModeStatus();
                startTimerTask();
                // The first mode-timeout tick (message 114) comes after 3000 ms and then every
                // 1000 ms. schedule must follow startTimerTask, which builds a fresh Timer and
                // task; a cancelled Timer cannot be scheduled again.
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

    private void ht011aOpenOrcloseSurround(boolean isOpenSurround) {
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
        // Surround distances under 3 are rejected, and this applies to turning surround off as
        // well as on.
        if (dist < 3) {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_surround_mode_less_than_three_m), 1000);
            return;
        } else {
            if (isOpenSurround) {
                if (!SURROUND_FLY) {
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, true);
                    startTimerTask();
                    timer.schedule(task, 3000, 1000);
                    currentMode = 4;
                    selectMenuItem = currentMode;
                }
            } else {
                if (SURROUND_FLY) {
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
                }

            }
        }
    }


    public void startTimerTask() {
        // Cancels any earlier timer first, so only one mode-timeout timer runs and modeTimeout
        // restarts from 0.
        cancelModeTime();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread. The message is handed to the handler, so
                // the work is done on the handler's thread.
                Message message = new Message();
                message.what = 114;
                // cleanHandler sets mMyHandler to null, and a tick that was already running can
                // still reach this point afterwards.
                if (mMyHandler != null) {
                    mMyHandler.sendMessage(message);
                }
            }
        };
    }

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


    private void noSdcardNotify() {
        LogX.e("-------------->提示sdcard不在位");

        drone.ht016.playHT016TouchSound();

        mChronometer.setVisibility(View.GONE);
        alretraRecTimeLay.setVisibility(View.GONE);
        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.hbs_sdcard_absence), 500);
    }

    /*时时时时时时时时时时时时时时时时时时时*
     * 判断activity是否处于前台的方法        *
     * 参数：上下文和activity名字
     *时时时时时时时时时时时时时时时时时时时*/
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is read. On newer Android versions this call returns only the caller's
        // own tasks.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            // The full class name of the top Activity must match exactly.
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    public void hideNavigationBar() {
        int uiOptions = 0;
        // From API 19, sticky immersive mode keeps the bars hidden after a swipe. Earlier versions
        // only dim them with low profile.
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |   //全屏
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public void stopTurnBackModeTime() {
        handlerRetuanBack.removeCallbacks(runnableRetuanBack);
        cancelRBHandler.removeCallbacks(cancelRBRunnable);
    }

    public void stopUpLoadTime() {
        mWaypointHandler.removeCallbacks(mWaypointRunnable);
    }

    /**
     * Clears all horizontal-calibration state together: the dialog, the progress text, the
     * drone-side flag, the wait timer and both calibration flags.
     */
    private void hcOver() {
        canHorizontalCTag = 0;
        alretraWaypointDialogLay.setVisibility(View.GONE);
        alretraProgressBarText.setVisibility(View.GONE);
        drone.compassCalibration.setNeedHorizontalCalibrationTag(false);

        dialogWaitHandler.removeCallbacks(dialogWaitRunnable);
        dialogWaitTag = 0;
        autoHCTag = false;
        isHCing = false;
    }


    /*时时时时时时时时时时时时时时时时时时时*
     *退出去清除所有的handler
     *时时时时时时时时时时时时时时时时时时时*/

    public void cleanHandler() {
        canHorizontalCTag = 0;
        canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
        dialogWaitHandler.removeCallbacks(dialogWaitRunnable);
        autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
        mWaypointHandler.removeCallbacks(mWaypointRunnable);

        cancelRBHandler.removeCallbacks(cancelRBRunnable);
        waitHandler.removeCallbacks(waitRBRunnable);
        mUnLockHandler.removeCallbacks(mUnLockRunnable);

        gpsHandler.removeCallbacks(gpsRunnable);
        calibHandler.removeCallbacks(calibRunnable);
        mWaypointHandler.removeCallbacks(noFlyRunnable);
        outContactHandler.removeCallbacks(outContactRunnable);

        monitorRelayerHandler.removeCallbacks(monitorRelayerRunnable);
        mMyHandler.removeCallbacks(stopVideoRunnable);

        //清除触摸镜头状态
        app.drone.hCamera.setHT009TouchCamera(false);
        app.drone.hCamera.setTouchCamera(false);

        relayerNameHandler.removeCallbacks(relayerNameRunnable);
        cancelCameraHandle();
        cancelModeTime();

        if (mMyHandler != null) {
            mMyHandler.removeMessages(0);
            mMyHandler.removeMessages(1);
            mMyHandler.removeMessages(110);
            mMyHandler.removeMessages(111);
            mMyHandler.removeMessages(112);
            mMyHandler.removeMessages(114);
            mMyHandler.removeMessages(115);
            mMyHandler.removeMessages(118);
            mMyHandler.removeMessages(119);
            mMyHandler.removeMessages(120);
            mMyHandler.removeMessages(121);
            mMyHandler.removeMessages(122);
            mMyHandler.removeMessages(123);
            mMyHandler.removeMessages(124);
            mMyHandler.removeMessages(125);
            mMyHandler.removeMessages(126);
            mMyHandler.removeMessages(127);
            mMyHandler.removeMessages(128);
            mMyHandler.removeMessages(129);
            mMyHandler.removeMessages(130);
            mMyHandler.removeMessages(131);
            mMyHandler.removeMessages(132);
            mMyHandler.removeMessages(133);
            mMyHandler.removeMessages(134);
            mMyHandler.removeMessages(135);
            mMyHandler.removeMessages(136);

            // A null token removes every remaining callback and message. After this the handler is
            // null, and the timer task checks for that.
            mMyHandler.removeCallbacksAndMessages(null);

            mMyHandler = null;
        }
    }
}
