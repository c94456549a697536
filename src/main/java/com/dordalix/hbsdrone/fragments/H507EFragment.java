/*
 * Runs the main flight screen for a connected drone. It binds its views with ButterKnife,
 * registers as a drone event listener, and redraws altitude, speed, attitude, stick, battery,
 * signal and camera views on each event. Taps and a stick gesture pass connection, certification,
 * battery and sensor checks before lock, unlock, head-mode, flip and camera commands go out
 * through the drone object. Handler/Runnable pairs drive the Wi-Fi poll, the flip resends,
 * recording confirmation, the horizontal-calibration timeout, autopilot-version polling and
 * delayed compass and overlay steps. setDisConnStatus resets the shared flags, and onDestroy also
 * calls it.
 */
package com.dordalix.hbsdrone.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLinearLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.MAVLink.alretra.msg_alretra_quad_status;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CalibrationCompass;
import com.dordalix.hbsdrone.dialogs.CommonDialog;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utility;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StrokeText;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

import jcifs.util.LogStream;

/**
 * Receives drone events through onDroneEvent from the moment onCreateView registers it until
 * onDestroy removes it, and writes to the bound views straight from those callbacks.
 */
public class H507EFragment extends BaseFragment implements AlretraDroneInterfaces.OnDroneListener {

    @BindView(R.id.h507eHead)
    ImageView h507eHead;
    @BindView(R.id.h507eAirConnectionStatus)
    TextView h507eAirConnectionStatus;
    @BindView(R.id.h507eAirBackBtn)
    PercentLinearLayout h507eAirBackBtn;
    @BindView(R.id.h507eAlitude)
    TextView h507eAlitude;
    @BindView(R.id.h507eSpeed)
    TextView h507eSpeed;
    @BindView(R.id.h507eAirConnectionStatusBg)
    ImageView h507eAirConnectionStatusBg;
    @BindView(R.id.h507eVideoSingal)
    ImageView h507eVideoSingal;
    @BindView(R.id.h507eJoystickSignal)
    ImageView h507eJoystickSignal;
    @BindView(R.id.h507eElevator)
    StrokeText h507eElevator;
    @BindView(R.id.h507eThrottle)
    StrokeText h507eThrottle;
    @BindView(R.id.h507eAileron)
    StrokeText h507eAileron;
    @BindView(R.id.h507eRudder)
    StrokeText h507eRudder;
    @BindView(R.id.h507eBatteryImg)
    ImageView h507eBatteryImg;
    @BindView(R.id.h507eBatteryLevel)
    TextView h507eBatteryLevel;
    @BindView(R.id.h507ePitch)
    StrokeText h507ePitch;
    @BindView(R.id.h507eRoll)
    StrokeText h507eRoll;
    @BindView(R.id.h507eYaw)
    StrokeText h507eYaw;
    @BindView(R.id.h507ePreviewPic)
    ImageView h507ePreviewPic;
    @BindView(R.id.h507ePhotosOrVideo)
    ImageView h507ePhotosOrVideo;
    @BindView(R.id.h507eChangeVideoPic)
    ImageView h507eChangeVideoPic;
    @BindView(R.id.h507eRecTime)
    StrokeText h507eRecTime;
    @BindView(R.id.h507eUnLock)
    ImageView h507eUnLock;
    @BindView(R.id.h507eStunt)
    ImageView h507eStunt;
    @BindView(R.id.h507eSeetingBtn)
    ImageView h507eSeetingBtn;
    @BindView(R.id.title)
    PercentLinearLayout title;
    @BindView(R.id.h507eAirConnectLay)
    LinearLayout h507eAirConnectLay;
    @BindView(R.id.h507eCommDialogLay)
    PercentFrameLayout h507eCommDialogLay;
    @BindView(R.id.h507eRecTimeLay)
    PercentFrameLayout h507eRecTimeLay;
    @BindView(R.id.progressBar2)
    ProgressBar progressBar2;
    @BindView(R.id.alretraProgressBarText)
    TextView alretraProgressBarText;
    @BindView(R.id.alretraWaypointDialogLay)
    PercentFrameLayout alretraWaypointDialogLay;


    /**
     * Set in onCreateView and released in onDestroyView; after unbind the bound view fields are
     * cleared, which is why setHCOver, removeSerround and setDisConnStatus check some views for
     * null before touching them.
     */
    Unbinder unbinder;
    /***无人机端连接状态***/
    private boolean airIsConnection = false;
    /**
     * Application instance used for resources, colors, system services and the shared drone;
     * onCreateView sets it and every other method reads it.
     */
    private AlretraDroneApplication app;
    /**
     * Drone object taken from the application; onCreateView registers this fragment on its events,
     * and every command and status read in this class goes through it.
     */
    private AlretraDrone drone;
    /**
     * Mirrors the drone's record flag as setAirConnection last saw it. While set, the camera
     * switch keeps video mode, and the next SD-card event turns a shutter tap into a stop request.
     */
    private boolean isRec = false;
    /**
     * Set only by setBatteryVlaue; airAllMode shows the low-battery status text whenever it is
     * below 10, which includes the starting value 0 before any battery event arrives.
     */
    private int battery;//当前无人机端电量
    /**
     * The reported quad_mode with the headless bit removed; airAllMode uses it to choose the
     * flight-mode text and the isLanding flag.
     */
    private int airCurrentMode;
    /**
     * Set when the in-progress calibration event arrives while the need-calibration flag is on;
     * only then does the over event start the delayed overlay close.
     */
    private boolean autoHCTag = false;
    /**
     * Resolved once in onCreateView and reused whenever the battery text goes back to the normal
     * color.
     */
    private int whiteColor;
    /**
     * True when the last mode report had the headless bit clear. The head button sends
     * ALRETRA_FREE_HEAD with false when this is true and true when it is false, so each tap asks
     * for the opposite of the reported state.
     */
    private boolean airIsHead = false;
    /**
     * False means photo mode and true means video mode; the shutter handling in the SD-card event
     * and the mode switch button both branch on it.
     */
    private boolean isTackPicture = false;
    /**
     * Set once the compass dialog has been shown or cancelled; while set, setCompassCalibration no
     * longer schedules a new dialog and only updates an open one.
     */
    private boolean isShowCalibration = false;
    /**
     * Set when a compass dialog has been scheduled but not yet shown, so repeated stage events do
     * not post calibRunnable twice.
     */
    private boolean isShowCurrent = false;
    /**
     * Set when head mode is reported, so the next change to headless can show one toast; cleared
     * after that toast.
     */
    private boolean isToastHeadMode = false;
    /**
     * True from a flip tap until removeSerround; while set, head-mode taps and further flip taps
     * are ignored.
     */
    private boolean aerobaticsTag = false;
    /**
     * Makes allowFlay show its low-battery toast once. The unlock tap clears it after a refusal so
     * every tap toasts again, while the stick gesture keeps it set until all sticks read zero.
     */
    private boolean isAllowFlay = false;
    private boolean sensorStabilizedTag = false;
    /**
     * True whenever any stick reads non-zero; the lock and unlock taps return without any message
     * while it is set.
     */
    private boolean joystickIsValue = false;
    /**
     * False after connect or destroy, so the first SD-card event is only recorded and does not
     * take a photo or start or stop a recording.
     */
    private boolean firstGetSDCardStatus = false;
    /**
     * Cleared when the motors start and set again after the post-flight head request in the
     * motor-stop event, so that request goes out at most once per flight.
     */
    private boolean isFirstHead = true;
    private boolean isHCing = false;
    /**
     * Limits the stick-gesture sensor messages to one until all four sticks return to zero.
     */
    private boolean sensorErrorTag = false;
    private boolean isSurroundFly;
    /***电池电量运行提醒***/
    private boolean lowbatterTag40 = false;
    /**
     * Each of these five flags, with lowbatterTag40 above, lets notifyLowbattery fire once per
     * battery band; setLowBatterDeful clears them all at 0% and on disconnect.
     */
    private boolean lowbatterTag30 = false;
    private boolean lowbatterTag20 = false;
    private boolean lowbatterTag15 = false;
    private boolean lowbatterTag10 = false;
    /**
     * 接口回调参数
     */
    private OnH507EToolSelected listener;

    /**
     * Unbinding here clears the ButterKnife view fields, but onDestroy still runs later and
     * reaches views only through null checks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 无人机锁定状态
     */
    private boolean isLock;

    /**
     * Binding must happen before any view field is used. The cast of the activity throws if the
     * host does not implement OnH507EToolSelected. The Wi-Fi poll starts 1 s after creation and
     * keeps running until disconnect or destroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.alretra_h507e_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;
        drone.events.addDroneListener(this);
        listener = (OnH507EToolSelected) getActivity();
        wifiHandler.postDelayed(wifiRunnable, 1000);
        h507ePreviewPic.setImageAlpha(100);
        h507ePreviewPic.setEnabled(false);
        whiteColor = ContextCompat.getColor(app, R.color.white);
        return root;
    }

    /**
     * Counts mode reports; setHeadModel acts on every fifth one and then sets it back to 0.
     */
    private int headModelTag = 0;

    /**
     * 设置连接H507E界面按钮监听
     */
    @OnClick({R.id.h507eAirBackBtn, R.id.h507eUnLock, R.id.h507eHead, R.id.h507eStunt,
            R.id.h507eAirConnectionStatus, R.id.h507eSeetingBtn, R.id.h507ePreviewPic, R.id.h507eChangeVideoPic, R.id.h507ePhotosOrVideo})
    public void onClick(View view) {
        // Every branch that talks to the drone first checks a connection flag and shows the
        // disconnected toast otherwise, except the back and settings buttons, which only notify
        // the host activity.
        switch (view.getId()) {
            case R.id.h507eAirBackBtn:
                listener.changeSelected(H507ETools.BACK_HOME);
                break;
            case R.id.h507eHead:
                if (airIsConnection) {
                    // Taps closer together than 800 ms, as judged by Utils.isCameraFastClick, are
                    // dropped so one toggle is not sent twice.
                    if (Utils.isCameraFastClick(800)) {
                        return;
                    }
                    // No head-mode change while a flip is running, because the flip path itself
                    // forces the head state.
                    if (!aerobaticsTag) {
                        LogX.e("-----airIsHead-------" + airIsHead);
                        if (airIsHead) {
                            LogX.e("-----发送无头-------");
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, false);
                        } else {
                            LogX.e("-----发送有头-------");
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
                        }
                    }
                } else {
                    commNotify(app.getResources().getString(R.string.disconnected), 1000);
                }
                break;
            // Opens the system Wi-Fi settings only while disconnected; tapping the status while
            // connected does nothing.
            case R.id.h507eAirConnectionStatus:
                if (!airIsConnection) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                break;
            case R.id.h507eSeetingBtn:
                listener.changeSelected(H507ETools.SETTING_DIALOG);
                break;
            case R.id.h507eUnLock://解锁
                // Checks the drone object's connection flag, which setAirConnection sets on every
                // heartbeat and setDisConnStatus clears.
                if (drone.airConnectionStatus.isAirConnection()) {
                    // Motors off leads to the unlock (takeoff) path and motors on to the lock
                    // path; each path needs all sticks centred before the dialog opens.
                    if (!drone.airHeartBeat.isMotorStatus()) {
                        // Unlock order: certification first, then battery through allowFlay, then
                        // sensor status, then centred sticks; the first check that fails stops the
                        // tap.
                        if (!drone.airRelayEquipmentCertification.isAirEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()) {
                            showEquipmentCertificationDialog();
                            return;
                        }
                        if (!allowFlay()) {
                            // Cleared after a refusal so the low-battery toast shows again on the
                            // next tap.
                            isAllowFlay = false;
                            return;
                        }
                        //Sensor
                        int sensorStatus = drone.airHeartBeat.getSensorStatus();
                        // Sensor status 1 shows the initialization-error message and 2 the
                        // read-error message; any other value lets unlock continue.
                        if (sensorStatus == 1) {
                            commNotify(app.getResources().getString(R.string.h507e_sensor_initialization_error), 1000);
                            return;
                        } else if (sensorStatus == 2) {
                            commNotify(app.getResources().getString(R.string.h507e_sensor_read_error), 1000);
                            return;
                        }
                        if (joystickIsValue) {
                            return;
                        }
                        // Records which command the dialog's confirm button will send: true sends
                        // takeoff, false sends ALRETRA_LOCK.
                        isLock = true;
                        setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_unlock_dron), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
                    } else {
                        if (joystickIsValue) {
                            return;
                        }
                        isLock = false;
                        setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_lock_dron), getResources().getString(R.string.ok), app.getResources().getString(R.string.cancel));
                    }
                } else {
                    commNotify(app.getResources().getString(R.string.disconnected), 1000);
                }
                break;
            case R.id.h507eStunt://翻滚
                if (airIsConnection) {
                    // A stored remote model of 3, which is also the default when none is stored,
                    // blocks the flip and shows the joystick-mode message.
                    if (PreferenceUtils.getPrefInt(getActivity(), "SETTING_REMOTE_MODEL_507E", 3) == 3) {
                        commNotify(app.getResources().getString(R.string.h507e_joystick_mode_one), 1000);
                        return;
                    }
                    if (!drone.airHeartBeat.isMotorStatus()) {
                        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_open_fly), 1000);
                        return;
                    }
                    // The drone's flip permission flag; setDisConnStatus clears it, and when it is
                    // off the low-battery no-flip message is shown.
                    if (!drone.airHeartBeat.isFlip()) {
                        commNotify(app.getResources().getString(R.string.h507e_low_batter_noe_flip), 1000);
                        return;
                    }
                    // isLanding is set by airAllMode while the mode value is 8, so flips are
                    // silently refused during landing.
                    if(isLanding){
                        return;
                    }
                    if (!aerobaticsTag) {
                        // A headless drone is first asked for the head state, the same request the
                        // head button sends in that state.
                        if (!airIsHead) {
                            LogX.e("===============翻滚=发送有头======================");
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
                        }
                        // Sends the flip once now and starts surroundRunnable 10 ms later, which
                        // resends it three times at 1 s intervals and then cancels it.
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, true);
                        aerobaticsTag = true;
                        h507eStunt.setImageResource(R.drawable.h507e_flip_pressed);
                        recWaitHandler.removeCallbacks(surroundRunnable);
                        recWaitHandler.postDelayed(surroundRunnable, 10);
                        vibrate();
                    }
                } else {
                    commNotify(app.getResources().getString(R.string.disconnected), 1000);
                }
                break;
            case R.id.h507ePhotosOrVideo:
                if (airIsConnection) {
                    tackPictureOrVideo();
                } else {
                    commNotify(app.getResources().getString(R.string.disconnected), 1000);
                }
                break;
            case R.id.h507eChangeVideoPic:
                // Mode switches within 500 ms of the last one are dropped.
                if (Utils.isH507ECameraFastClick(500)) {
                    return;
                }
                if (airIsConnection) {
                    // Photo to video: the command is sent first, then the flag and all three
                    // camera icons switch to video.
                    if (!isTackPicture) {
                        //发送录像模式
                        LogX.e("======发送录像模式===========");
                        drone.mavLinkSendMessage.sendRecordingMode();
                        isTackPicture = true;
                        h507ePhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_normal);
                        h507eChangeVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
                        h507ePreviewPic.setImageResource(R.drawable.alretra_camera_video_preview_normal);
                        h507ePreviewPic.setImageAlpha(100);
                    } else {
                        // While recording, the mode cannot change; only the fast-click check runs,
                        // so the tap has no effect.
                        if (isRec) {
                            if (Utils.isCameraFastClick(1000)) {
                                return;
                            }
                        } else {
                            //切换到拍照模式
                            LogX.e("=======发送拍照模式===========");
                            h507ePhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
                            h507eChangeVideoPic.setImageResource(R.drawable.alretra_501_camera_video_touch_btn_bg);
                            isTackPicture = false;
                            drone.mavLinkSendMessage.sendPhotographMode();
                            h507ePreviewPic.setImageResource(R.drawable.alretra_camera_pic_preview_normal);
                            h507ePreviewPic.setImageAlpha(100);
                        }
                    }
                } else {
                    commNotify(app.getResources().getString(R.string.disconnected), 1000);
                }
                break;
            // The preview image is disabled in onCreateView, and this branch only logs.
            case R.id.h507ePreviewPic:
                LogX.e("==========h507ePreviewPic===============");
                break;
        }

    }

    /**
     * Registering a click handler makes the overlay clickable, so taps on it are consumed instead
     * of reaching the controls beneath while it is shown.
     */
    @OnClick(R.id.alretraWaypointDialogLay)
    public void onClick() {
    }

    /***
     * 解锁飞行
     */
    private IsLockConfirmDialog isLockConfirmDialog;

    /**
     * Each call builds a new dialog and replaces the field. The confirm callback reads isLock when
     * pressed, so it sends whatever the last unlock tap selected, then dismisses.
     */
    public void setIsUnLockDialog(Context context, String text, String ok, String canle) {
        isLockConfirmDialog = new IsLockConfirmDialog(getActivity(), text, ok, canle);
        isLockConfirmDialog.show(getActivity());
        isLockConfirmDialog.setClicklistener(new IsLockConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (isLock) {
                    drone.mavLinkSendMessage.sendH507ETakeoff();
                } else {
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
                }
                isLockConfirmDialog.dismiss();
            }

            @Override
            public void doCancel() {
                isLockConfirmDialog.dismiss();
            }
        });
    }

    /**
     * Counts runs of dialogWaitRunnable; setHCOver sets it back to 0 so the next calibration again
     * waits two runs.
     */
    private int dialogWaitTag = 0;
    private Handler dialogWaitHandler = new Handler();
    /**
     * The first run, 10 ms after calibration ends, re-posts after 500 ms. The second run closes
     * the overlay.
     */
    private Runnable dialogWaitRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the over event posts this at 10 ms, the tag becomes 1 and it re-posts at 500
            // ms; the tag then becomes 2 and setHCOver hides the overlay, about 510 ms after the
            // event.
            dialogWaitTag = dialogWaitTag + 1;
            if (dialogWaitTag == 1) {
                dialogWaitHandler.postDelayed(dialogWaitRunnable, 500);
            } else if (dialogWaitTag >= 2) {
                LogX.e("===========dialogWaitHandler====dialogWaitRunnable==========");
                setHCOver();
            }
        }
    };
    /**
     * Central message handler built on the looper of the thread that creates the fragment. what 1
     * reads Wi-Fi, 2 and 4 show the relay-timeout toast, and 3 opens the compass dialog.
     */
    private Handler wifiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The poll keeps ticking while disconnected, but the Wi-Fi is read only once a
                // heartbeat has set airIsConnection.
                case 1:
                    if (airIsConnection) {
                        wifiInfo();
                    }
                    break;
                case 2:
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_setting_relay_timeout_notify), 1000);
                    break;
                // Reached 1800 ms after a calibration stage event. If an over event has zeroed
                // type and stage in the meantime, no dialog is shown and only the pending runnable
                // is cleared.
                case 3:
                    if (calibrationType != 0 && calibrationStage != 0) {
                        try {
                            if (Utils.isScreenChange(getActivity())) {
                                calibrationCompass = new CalibrationCompass(getActivity());
                                calibrationCompass.setOnKeyListener(calibrationCompass.keylistener);
                                calibrationCompass.setCalibrationTag(calibrationType, calibrationStage);
                                calibrationCompass.show(getActivity());
                                // Cancelling leaves isShowCalibration set and the field null, so
                                // later stage events neither reopen nor update the dialog until an
                                // over event clears the flags.
                                calibrationCompass.setCalibrationClicklistener(new CalibrationCompass.OnClickListenerInterface() {
                                    @Override
                                    public void doCancel() {
                                        isShowCalibration = true;
                                        calibrationCompass.removerRunnable();
                                        calibrationCompass.dismiss();
                                        calibrationCompass = null;
                                    }
                                });
                                isShowCalibration = true;
                            } else {
                                // When Utils.isScreenChange returns false, both flags are cleared
                                // so the next stage event can schedule the dialog again.
                                isShowCalibration = false;
                                isShowCurrent = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    calibHandler.removeCallbacks(calibRunnable);
                    break;
                case 4://机器端未回应消息
                    commNotify(app.getResources().getString(R.string.alretra_501_setting_relay_timeout_notify), 1000);
                    break;
            }
        }
    };
    /**
     * Sends message 1 and re-posts itself every 1000 ms until setDisConnStatus or onDestroy
     * removes it; setAirConnection restarts it 10 ms after the first heartbeat.
     */
    private Runnable wifiRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            wifiHandler.sendMessage(message);
            wifiHandler.postDelayed(wifiRunnable, 1000);
        }
    };

    /**
     * 判断拍照和录像的发送结果；
     */
    private int isRecTag = 0;

    /**
     * Shared by recWaitRunnable and surroundRunnable; each removeCallbacks names its own runnable,
     * so stopping one loop leaves the other running.
     */
    private Handler recWaitHandler = new Handler();
    /**
     * Runs 1 s apart, starting 10 ms after takePictureVideo. From the second run on it stops as
     * soon as isRec is set. The fifth run always stops it, and only then, if isRec is set, shows
     * the timeout toast.
     */
    private Runnable recWaitRunnable = new Runnable() {
        @Override
        public void run() {
            isRecTag = isRecTag + 1;
            LogX.e("=========recWaitHandler=isRecTag=========" + isRecTag + " ,isRec:" + isRec);
            if (isRecTag >= 5) {
                isRecTag = 0;
                recWaitHandler.removeCallbacks(recWaitRunnable);
                if (isRec) {
                    Message message = new Message();
                    message.what = 4;
                    // Calls handleMessage directly, so the toast shows within this run instead of
                    // being queued.
                    wifiHandler.handleMessage(message);
                }
            } else if (isRecTag >= 2 && isRec) {
                isRecTag = 0;
                recWaitHandler.removeCallbacks(recWaitRunnable);
            } else {
                recWaitHandler.postDelayed(recWaitRunnable, 1000);
                LogX.e("==========isRecTag=========" + isRecTag);
            }
        }
    };
    /**
     * 翻滚指令发送次数；
     */
    private int surroundFlyTag = 0;

    /**
     * Trace after a flip tap: runs at 10 ms, about 1 s and about 2 s send the flip again (tags 1
     * to 3). The run at about 3 s reaches tag 4 and calls removeSerround, which sends the cancel.
     */
    private Runnable surroundRunnable = new Runnable() {
        @Override
        public void run() {
            surroundFlyTag = surroundFlyTag + 1;
            if (surroundFlyTag >= 4) {
                removeSerround();
            } else {
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, true);
                recWaitHandler.postDelayed(surroundRunnable, 1000);
            }
        }
    };
    /**
     * 判断飞机是否在校正指南针；
     */
    private Handler calibHandler = new Handler();
    /**
     * Posted by setCompassCalibration 1800 ms after the first stage event, and removed by the over
     * event.
     */
    private Runnable calibRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 3;
            if (wifiHandler != null) {
                wifiHandler.sendMessage(message);
            }
        }
    };
    /***
     * 指南针校正状态参数
     **/
    private int calibrationType;
    /**
     * calibrationType is 1 during calibration and 0 when it is over; calibrationStage is 1 for the
     * horizontal step, 2 for the vertical step and 0 when over, as set by onDroneEvent.
     */
    private int calibrationStage;
    /**
     * Non-null only while the compass dialog built in message 3 exists; the cancel callback, the
     * over path and dismissCalibration set it back to null.
     */
    private CalibrationCompass calibrationCompass;

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancels any flip and resets connection state on the shared drone object before removing the
     * listener, so the drone's flags read as disconnected even if the link is still up.
     */
    @Override
    public void onDestroy() {
        removeSerround();
        firstGetSDCardStatus = false;
        drone.airHeartBeat.removerRunnable();
        setDisConnStatus();
        drone.events.removeDroneListener(this);
        wifiHandler.removeCallbacks(wifiRunnable);
        canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
        firstGetSDCardStatus = false;
        setHCOver();
        app.stopVideoplayer();
        super.onDestroy();
    }

    /**
     * All user messages go through this application-wide toast, with the display time in
     * milliseconds.
     */
    private void commNotify(String text, int time) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), text, time);
    }


    /**
     * Uses the RSSI in dBm from wifiInfo. For example, -60 falls in the -56 to -75 band and shows
     * three bars. Positive values and values below -100 show the empty icon, as does being
     * disconnected.
     */
    private void setWifiSingleImage(int level) {
        if (airIsConnection) {
            if (level <= 0 && level >= -55) {
                h507eVideoSingal.setImageResource(R.drawable.alretra_signal_four);
                h507eJoystickSignal.setImageResource(R.drawable.alretra_signal_four);
            } else if (level < -55 && level >= -75) {
                h507eVideoSingal.setImageResource(R.drawable.alretra_signal_three);
                h507eJoystickSignal.setImageResource(R.drawable.alretra_signal_three);
            } else if (level < -75 && level >= -85) {
                h507eVideoSingal.setImageResource(R.drawable.alretra_signal_two);
                h507eJoystickSignal.setImageResource(R.drawable.alretra_signal_two);
            } else if (level < -85 && level >= -100) {
                h507eVideoSingal.setImageResource(R.drawable.alretra_signal_one);
                h507eJoystickSignal.setImageResource(R.drawable.alretra_signal_one);
            } else {
                h507eVideoSingal.setImageResource(R.drawable.alretra_signal_normal);
                h507eJoystickSignal.setImageResource(R.drawable.alretra_signal_normal);
            }
        } else {
            h507eVideoSingal.setImageResource(R.drawable.alretra_signal_normal);
            h507eJoystickSignal.setImageResource(R.drawable.alretra_signal_normal);
        }
    }

    /**
     * Dispatches each drone event to a view update or a state change; events not listed here are
     * ignored.
     */
    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType droneEventsType, AlretraDrone drone, Object object) {
        switch (droneEventsType) {
            // Each heartbeat re-marks the link as connected and refreshes the lock and recording
            // views.
            case ALRETRA_HEARTBEAT:
                setAirConnection();
                break;
            case ALRETRA_AIR_RECTIME_TIME:
                // The recording time is cast to int before Utils.time2String formats it.
                int time = (int) drone.sdCardStatus.getRecTime();
                h507eRecTime.setText(Utils.time2String(time));
                break;
            case ALRETRA_AIR_DISCONNECTION:
                setDisConnStatus();
                break;
            case ALRETRA_AIL_MODE:
                msg_alretra_quad_status quad_status = drone.airMode.getQuad_status();
                airAllMode(quad_status.quad_mode_status, quad_status.recording_status);
                break;
            case ALRETRA_BASE_VALUE:
                setHeightValue();
                break;
            case ALRETRA_JOYSTICK_VALUE:
                setJoystickValue();
                break;
            case ALRETRA_AIR_ATTITUDE:
                setAttitudeValue();
                break;
            case ALRETRA_BATTERY:
                setBatteryVlaue();
                break;
            case ALRETRA_SDCARD_VALUE:
                boolean isSdcardStatus = drone.sdCardStatus.isSdcardStatus();
                int surplus = drone.sdCardStatus.getSd_surplus();
                LogX.e("sdcard：" + isSdcardStatus + " ,surplus:" + surplus + "    ,firstGetSDCardStatus:" + firstGetSDCardStatus);
                // The first SD-card event after connect or destroy is only recorded. Every later
                // one turns a shutter tap into a photo, or a recording start or stop.
                if (!firstGetSDCardStatus) {
                    firstGetSDCardStatus = true;
                    return;
                }

                if (isSdcardStatus) {
                    if (!isTackPicture) {//拍照
                        // A photo or a recording start needs getSd_surplus to report more than
                        // 200; otherwise the card-full toast shows.
                        if (surplus > 200) {
                            LogX.e("-------拍照--------");
                            Utils.playSoundSystemCameraClick(getActivity());
                            drone.mavLinkSendMessage.sendPhotograph();
                        } else {
                            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.download_error_sdcard_not_free), 500);
                        }
                    } else {//录像
                        LogX.e("-------录像---------isRec-" + isRec + "   ,begingRec:");
                        // Stopping needs no free-space check; the icons go back to video-idle
                        // right away instead of waiting for the drone's record flag.
                        if (isRec) {
                            LogX.e("-------停止录像----------");
                            Utility.playSound(app, R.raw.recording);
                            drone.mavLinkSendMessage.sendRecordingStop();
                            h507ePhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_normal);
                            h507eChangeVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
                        } else {
                            if (surplus > 200) {
                                LogX.e("-------开始录像----------");
                                Utility.playSound(app, R.raw.recording);
                                drone.mavLinkSendMessage.sendRecordingBegin();
                                // After the start command, takePictureVideo begins the loop that
                                // waits for the drone to report recording.
                                takePictureVideo();
                            } else {
                                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.download_error_sdcard_not_free), 500);
                            }
                        }
                    }
                } else {
                    LogX.e("------No SDCard------");
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.hbs_sdcard_absence), 800);
                }
                break;
            case ALRETRA_COMPASS_CALIBRATION_HORIZONTAL:
                // Stage values passed are (1,1) horizontal, (1,2) vertical and (0,0) over.
                setCompassCalibration(1, 1);
                break;
            case ALRETRA_COMPASS_CALIBRATION_VERTICAL:
                setCompassCalibration(1, 2);
                break;
            case ALRETRA_COMPASS_CALIBRATION_OVER:
                setCompassCalibration(0, 0);
                break;
            // showHorizontalDialog ignores this event while a dialog is already open.
            case ALRETRA_NEED_HORIZONTAL_CALIBRATION:
                showHorizontalDialog();
                break;
            case ALRETRA_NEED_HORIZONTAL_CALIBRATION_ING:
                // Acts only when the need flag is on, which the dialog's confirm sets. It shows
                // the wait overlay and marks the calibration as automatic, so the over event will
                // close it.
                if (drone.compassCalibration.isNeedHorizontalCalibrationTag()) {
                    isHCing = false;
                    alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                    alretraProgressBarText.setVisibility(View.VISIBLE);
                    alretraProgressBarText.setText(app.getString(R.string.alretra_progress_wait_text));
                    autoHCTag = true;
                }
                break;
            case ALRETRA_NEED_HORIZONTAL_CALIBRATION_OVER:
                // Closes the overlay about 510 ms later through dialogWaitRunnable and stops the
                // 10 s timeout so it cannot show its toast.
                if (drone.compassCalibration.isNeedHorizontalCalibrationTag()) {
                    if (autoHCTag) {
                        alretraProgressBarText.setVisibility(View.VISIBLE);
                        alretraProgressBarText.setText(app.getString(R.string.alretra_calibration_over));
                        dialogWaitHandler.removeCallbacks(dialogWaitRunnable);
                        dialogWaitHandler.postDelayed(dialogWaitRunnable, 10);
                        canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                        canHorizontalCTag = 0;
                    }
                }
                break;
            case ALRETRA_START_HORIZONTAL:
                // Shows the wait overlay and starts the timeout with isHorizontalDialogCancel set,
                // so about 9 s later the timeout hides the overlay and shows the toast unless an
                // over event comes first.
                alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                alretraProgressBarText.setVisibility(View.VISIBLE);
                alretraProgressBarText.setText(app.getString(R.string.alretra_progress_wait_text));
                canHorizontalCTag = 0;
                isHorizontalDialogCancel = true;
                canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10);
                break;
            case ALRETRA_MOTOR_START:
                // Marks that a flight has started, which allows the post-flight head request in
                // the motor-stop event.
                isFirstHead = false;
                break;
            case ALRETRA_MOTOR_STOP:
                // After a flight, if the last report was headless, sends ALRETRA_FREE_HEAD with
                // true once. If head mode is reported instead, the flag stays clear and later stop
                // events check again.
                if (airIsConnection) {
                    if (!isFirstHead) {
                        if (!airIsHead) {
                            LogX.e("---------/电机停止发送无头模式---------");
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
                            isFirstHead = true;
                        }
                    }
                }
                break;
            case ALRETRA_SENSOR_STAABILIZED:
                // With the flight flag off, the low-battery text is shown instead of the
                // stabilized message.
                if(!drone.commonButtonStatus.isH507eIsFlay()){
                    commNotify(app.getResources().getString(R.string.alretra_low_battery), 1000);
                }else{
                    commNotify(app.getResources().getString(R.string.h507e_sensor_stabilized), 1000);
                }
                break;
        }
    }

    /***
     * 设置飞行高度和速度
     */
    private void setHeightValue() {
        drone.airBaseParameters.getX();
        float speed = drone.airBaseParameters.getVx();
        float alitude = drone.airBaseParameters.getAltitude();
        // The floats are shown as Java's default float text, for example 12.5 becomes "12.5", with
        // no rounding or unit.
        h507eAlitude.setText(alitude + "");
        h507eSpeed.setText(speed + "");
    }

    /**
     * 绘制飞机姿态
     */
    private void setAttitudeValue() {
        float pitch = (float) drone.attitude.getPitch();
        float yaw = (float) drone.attitude.getYaw();
        float roll = (float) drone.attitude.getRoll();
        // The int cast truncates toward zero, for example -3.7° shows as "-3°".
        h507ePitch.setText("Pitch: " + (int) pitch + "°");
        h507eRoll.setText("Roll: " + (int) roll + "°");
        h507eYaw.setText("Yaw: " + (int) yaw + "°");
    }

    /*** 显示摇杆值，并检测摇杆解锁手势
     * **/
    private void setJoystickValue() {
        int aileronRaw = drone.joystick.getAileronRaw();
        int elevatorRaw = drone.joystick.getElevatorRaw();
        int throttleRaw = drone.joystick.getThrottleRaw();
        int rudderRaw = drone.joystick.getRudderRaw();
        // Raw values are divided by 10 with integer division, for example 537 shows "A:53%" and
        // -537 shows "A:-53%".
        h507eAileron.setText("A:" + (aileronRaw / 10) + "%");
        h507eElevator.setText("E:" + (elevatorRaw / 10) + "%");
        h507eThrottle.setText("T:" + throttleRaw / 10 + "%");
        h507eRudder.setText("R:" + (rudderRaw / 10) + "%");
        // The paired bounds hold only when every value is exactly 0, so joystickIsValue is false
        // only when all four sticks read zero.
        if (aileronRaw <= 0 && aileronRaw >= 0 && elevatorRaw <= 0 && elevatorRaw >= 0 && throttleRaw <= 0 && throttleRaw >= 0 && rudderRaw <= 0 && rudderRaw >= 0) {
            joystickIsValue = false;
        } else {
            joystickIsValue = true;
        }
        // All sticks at zero re-arms the one-time sensor and low-battery messages of the gesture
        // below.
        if (aileronRaw == 0 && elevatorRaw == 0 && throttleRaw == 0 && rudderRaw == 0) {
            sensorErrorTag = false;
            isAllowFlay = false;
        }

        // Gesture: aileron at or above the drone's stick threshold while the other three are at or
        // below its negative, checked only while connected with motors off. This path only reports
        // failed checks and sends no command.
        if (aileronRaw >= drone.joystick.getJoystickComm() && elevatorRaw <= -drone.joystick.getJoystickComm() && throttleRaw <= -drone.joystick.getJoystickComm()
                && rudderRaw <= -drone.joystick.getJoystickComm()) {
            if (drone.airConnectionStatus.isAirConnection()) {
                if (!drone.airHeartBeat.isMotorStatus()) {
                    if (!drone.airRelayEquipmentCertification.isAirEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()) {
                        // Returns early when Utils.isCameraFastClick(1000) reports a recent call,
                        // as the tap paths do, before opening the certification screen.
                        if (Utils.isCameraFastClick(1000)) {
                            return;
                        }
                        showEquipmentCertificationDialog();
                        return;
                    }
                    if (!allowFlay()) {
                       return;
                    }
                    //Sensor
                    int sensorStatus = drone.airHeartBeat.getSensorStatus();
                    if (sensorStatus == 1) {
                        if (!sensorErrorTag) {
                            sensorErrorTag = true;
                            commNotify(app.getResources().getString(R.string.h507e_sensor_initialization_error), 1000);
                        }
                    } else if (sensorStatus == 2) {
                        if (!sensorErrorTag) {
                            sensorErrorTag = true;
                            commNotify(app.getResources().getString(R.string.h507e_sensor_read_error), 1000);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断是否是飞行器是否电量充足
     * 返回值 true 电量充足，飞行器可用 否则为电量不足，飞行器不可用
     **/
    private boolean allowFlay() {
        // Returns true when the drone's flight flag is set. Otherwise it returns false and shows
        // the low-battery toast only if isAllowFlay was clear, then sets it, so repeated calls
        // stay silent until a caller clears it.
        if (drone.commonButtonStatus.isH507eIsFlay()) {
            return true;
        }
        if (!isAllowFlay) {
            isAllowFlay = true;
            commNotify(app.getResources().getString(R.string.alretra_low_battery), 1000);
        }
        return false;
    }

    private void setBatteryVlaue() {
        battery = drone.battery.getBatteryValue();
        int color = 0;
        h507eBatteryLevel.setText(battery + "%");
        // Bands: 81–100 white, 61–80 white, 41–60 white, 21–40 red, 1–20 leaves the text color as
        // it was, and 0 changes only the image. Values above 100 or below 0 update only the
        // number.
        if (battery <= 100 && battery > 80) {
            h507eBatteryLevel.setTextColor(whiteColor);
            h507eBatteryImg.setImageResource(R.drawable.alretra_battery_100);
        } else if (battery <= 80 && battery > 60) {
            h507eBatteryLevel.setTextColor(whiteColor);
            h507eBatteryImg.setImageResource(R.drawable.alretra_battery_80);
        } else if (battery <= 60 && battery > 40) {
            h507eBatteryLevel.setTextColor(whiteColor);
            h507eBatteryImg.setImageResource(R.drawable.alretra_battery_60);
        } else if (battery <= 40 && battery > 20) {
            // For example, 35% sets lowbatterTag40 and alerts once; a later 28% alerts once more
            // through lowbatterTag30.
            if (battery <= 40 && battery > 30) {
                if (!lowbatterTag40) {
                    lowbatterTag40 = true;
                    notifyLowbattery(battery);
                }
            } else if (battery <= 30 && battery > 20) {
                if (!lowbatterTag30) {
                    lowbatterTag30 = true;
                    notifyLowbattery(battery);
                }
            }
            color = ContextCompat.getColor(app, R.color.alretra_battery_text_color_red);
            h507eBatteryLevel.setTextColor(color);
            h507eBatteryImg.setImageResource(R.drawable.alretra_battery_40);
        } else if (battery <= 20 && battery > 0) {
            if (battery <= 20 && battery > 15) {
                if (!lowbatterTag20) {
                    lowbatterTag20 = true;
                    notifyLowbattery(battery);
                }
            } else if (battery <= 15 && battery > 10) {
                if (!lowbatterTag15) {
                    lowbatterTag15 = true;
                    notifyLowbattery(battery);
                }
            } else if (battery <= 10 && battery > 0) {
                if (!lowbatterTag10) {
                    lowbatterTag10 = true;
                    notifyLowbattery(battery);
                }
            }
            h507eBatteryImg.setImageResource(R.drawable.alretra_battery_20);
        } else if (battery == 0) {
            h507eBatteryImg.setImageResource(R.drawable.alretra_battery_10);
            setLowBatterDeful();
        }
    }

    /***
     * 电量小于40% 提醒
     **/
    public void notifyLowbattery(int batteryvalue) {
        // Alerts only while the motors run, but the caller sets the band flag either way, so a
        // band passed while landed does not alert later in that descent.
        if (drone.airHeartBeat.isMotorStatus()) {
            vibrate();//震动
            commNotify(String.format(app.getResources().getString(R.string.alretra_501_low_battery_notify), batteryvalue) + "%", 1000);
            Utility.playSoundLowBattery(app, R.raw.alretra_low_battery);//播放提示音
        }
    }

    /***
     * 判断飞机状态
     **/
    public void airAllMode(short quad_mode, short recording_status) {
        // Bit 6 (value 64) set means headless. For example, quad_mode 68 gives airCurrentMode 4
        // and the GPS text, while 4 alone means the same mode with head mode.
        if (((quad_mode >> 6) & 1) == 1) {//无头模式
            airCurrentMode = quad_mode - 64;
            airIsHead = false;
            h507eHead.setImageResource(R.drawable.h507e_headless_normal);
            setHeadModel(1);
        } else {
            airCurrentMode = quad_mode;
            airIsHead = true;
            h507eHead.setImageResource(R.drawable.h507e_have_a_head_normal);
            setHeadModel(0);
        }

        // Below 10% the low-battery text replaces the mode text; when the battery value is above
        // 100, the mode text is still shown.
        if (battery < 10) {
            h507eAirConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_low_battery));
            h507eAirConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_connection_gps_is_too_weak);
        } else {
            h507eAirConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_connection_bg);
            if (drone.airHeartBeat.isMotorStatus()) {
                // The default case comes first but still matches only values other than 2, 4 and
                // 8; it clears isLanding and leaves the text unchanged.
                switch (airCurrentMode) {
                    default:
                        isLanding = false;
                        break;
                    case 2://高度模式
                        h507eAirConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_altitude_hold_mode));
                        isLanding = false;
                        break;
                    case 4://GPS模式
                        h507eAirConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_gps_hold_mode));
                        isLanding = false;
                        break;
                    case 8://智能降落模式
                        h507eAirConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.h507e_air_mode_landing));
                        isLanding = true;
                        break;
                }
            } else {
                h507eAirConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_lock_mode));
            }
        }
    }

    private boolean isSelectHeadButton;

    //记录模式变动次数
    public void setHeadModel(int headModel) {
        // Only every fifth mode report is judged. A head report arms isToastHeadMode. The next
        // judged headless report shows one toast, and a later judged head report shows the
        // head-mode toast, so toasts appear only on a change.
        if (++headModelTag == 5) {
            String str = app.getResources().getString(R.string.hubsna_501_select_head_mode);
            String text = "";
            if (headModel == 0) {
                text = String.format(str, app.getResources().getString(R.string.alretra_501_head_mode));
                if (isSelectHeadButton) {
                    commNotify(text, 1000);
                    isSelectHeadButton = false;
                }
                isToastHeadMode = true;
            } else {
                text = String.format(str, app.getResources().getString(R.string.alretra_501_no_head_mode));
                if (!isSelectHeadButton) {
                    if (isToastHeadMode) {
                        commNotify(text, 500);
                        isToastHeadMode = false;
                    }
                    isSelectHeadButton = true;
                }
            }
            headModelTag = 0;
        }
    }

    /***
     * 连接上无人车发送无人机基本值请求
     **/
    private void setAirConnection() {
        // The drone's connection flag is set on every heartbeat, while the setup below runs only
        // on the first heartbeat after isFirstConnection was cleared.
        drone.airConnectionStatus.setAirConnection(true);
        // First heartbeat: starts autopilot-version polling if none is stored, requests base
        // values, and restarts the Wi-Fi poll at 10 ms.
        if (!isFirstConnection) {
            isFirstConnection = true;
            LogX.e("=========requestAirBaseValue======" + drone.airBaseParameters.getAutopilotVer());
            if (drone.airBaseParameters.getAutopilotVer() == null || drone.airBaseParameters.getAutopilotVer().equals("")) {
                LogX.e("--------getAutopilotVer-----");
                autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
                autopilotVerHandler.postDelayed(autopilotVerRunnable, 1000);
            }
            drone.airHeartBeat.requestAirBaseValue();
            wifiHandler.removeCallbacks(wifiRunnable);
            wifiHandler.postDelayed(wifiRunnable, 10);
        }
        airIsConnection = true;
        // Motors running shows the lock icon and stopped shows the unlock icon, matching the lock
        // or unlock action a tap will offer.
        if (drone.airHeartBeat.isMotorStatus()) {
            h507eUnLock.setImageResource(R.drawable.alretra_501_left_locks);
        } else {
            h507eUnLock.setImageResource(R.drawable.alretra_501_left_unlock);
        }
        if (drone.sdCardStatus.isSdcardStatus()) {
            // A drone that reports recording forces video mode and shows the timer. Once the
            // confirm loop has run at least twice, it is stopped here.
            if (drone.airMode.isRecord()) {
                h507eRecTime.setVisibility(View.VISIBLE);
                isRec = true;
                isTackPicture = true;
                h507ePhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_pressed);
                h507eChangeVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
                if (isRecTag >= 2) {
                    recWaitHandler.removeCallbacks(recWaitRunnable);
                    isRecTag = 0;
                }
            } else {
                isRec = false;
                h507eRecTime.setText(Utils.time2String(0));
                h507eRecTime.setVisibility(View.GONE);
                // In video mode with recording off, the icons return to video-idle; a confirm loop
                // that has run three or more times is stopped.
                if (isTackPicture) {
                    if (isRecTag >= 3) {
                        recWaitHandler.removeCallbacks(recWaitRunnable);
                        isRecTag = 0;
                    }
                    h507ePhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_normal);
                    h507eChangeVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
                }
            }
        }
    }

    /**
     * 拍照或者录像
     */
    private void tackPictureOrVideo() {
        // Calls blocked by Utils.isH507ECameraRec(1000) are dropped. Otherwise the confirm loop is
        // reset and only an SD-card status request is sent; the capture itself happens when the
        // reply event arrives.
        if (Utils.isH507ECameraRec(1000)) {
            return;
        }
        isRecTag = 0;
        recWaitHandler.removeCallbacks(recWaitRunnable);
        drone.mavLinkSendMessage.sendSDCardRequestd();
    }

    /***
     * 判断录像是否开始
     **/
    private void takePictureVideo() {
        LogX.e("---------takePictureVideo-------");
        // Removing before posting keeps a single confirm loop running when the start is requested
        // again.
        recWaitHandler.removeCallbacks(recWaitRunnable);
        recWaitHandler.postDelayed(recWaitRunnable, 10);
    }

    /***
     * 指南针校正接口
     **/
    private void setCompassCalibration(int callType, int callTag) {
        // The values are stored before any check because message 3, which runs 1800 ms later,
        // reads them to decide whether to show the dialog.
        this.calibrationType = callType;
        this.calibrationStage = callTag;
        // Passes the activity class name to Utils.isForeground; when it is false, nothing is
        // scheduled or updated, but the over-event reset just below still runs.
        boolean isForeground = Utils.isForeground(getActivity(), "com.dordalix.hbsdrone.activities.Alretra507EActivity");
        // Over: clears both flags, drops a pending dialog and dismisses an open one, which may
        // also open the certification screen.
        if (callType == 0 && callTag == 0) {
            isShowCalibration = false;
            isShowCurrent = false;
            calibHandler.removeCallbacks(calibRunnable);
            dismissCalibration();
        }
        // First stage event in the foreground schedules the dialog once; while it is open, later
        // stage events only change its displayed stage.
        if (isForeground) {
            if (!isShowCalibration) {
                if (!isShowCurrent) {
                    if (callType != 0 && callTag != 0) {
                        calibHandler.postDelayed(calibRunnable, 1800);
                        isShowCurrent = true;
                    }
                }
            } else {
                if (calibrationCompass != null && calibrationCompass.isShowing()) {
                    if (callType == 0 && callTag == 0) {
                        calibrationCompass.removerRunnable();
                        calibrationCompass.dismiss();
                        calibrationCompass = null;
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATIONCOMPASS_OVER, CommonNotify.DEFAUL);
                    } else {
                        calibrationCompass.setCalibrationTag(callType, callTag);
                    }
                }
            }
        }
    }

    private void dismissCalibration() {
        // Does nothing when no dialog is showing; after a real dismissal while connected, it goes
        // on to the certification check.
        if (calibrationCompass != null && calibrationCompass.isShowing()) {
            calibrationCompass.removerRunnable();
            calibrationCompass.dismiss();
            calibrationCompass = null;
            if (airIsConnection) {
                showEquipmentCertificationDialog();
            }
        }
    }

    /** Opens the equipment certification screen unless the drone or the user is certified. */
    private void showEquipmentCertificationDialog() {
        if (drone.airRelayEquipmentCertification.isAirEquipmentCertification()
                || drone.airRelayEquipmentCertification.isAuthentication()) {
            return;
        }
        // The activity's static isActive flag stops a second certification screen from opening
        // while one is active.
        if (!EquipmentCertificationDialog.isActive) {
            startActivity(new Intent(getActivity(), EquipmentCertificationDialog.class));
        }
    }

    /**
     * Values passed to the host's changeSelected; onClick sends only BACK_HOME and SETTING_DIALOG.
     */
    public enum H507ETools {
        NONE, BACK_HOME, SETTING_DIALOG
    }

    /**
     * Called from onDestroy after onDestroyView has cleared the bound fields, hence the null
     * checks on the two overlay views.
     */
    private void setHCOver() {
        if (alretraWaypointDialogLay != null) {
            alretraWaypointDialogLay.setVisibility(View.GONE);
        }
        if (alretraProgressBarText != null) {
            alretraProgressBarText.setVisibility(View.GONE);
        }
        // Clears the drone's need-calibration flag, so later in-progress and over events are
        // ignored until the dialog's confirm sets it again.
        drone.compassCalibration.setNeedHorizontalCalibrationTag(false);
        dialogWaitHandler.removeCallbacks(dialogWaitRunnable);
        dialogWaitTag = 0;
        autoHCTag = false;
        isHCing = false;
        canHorizontalCTag = 0;
    }

    /**
     * The host activity must implement this, because onCreateView casts getActivity() to it
     * without a check.
     */
    public interface OnH507EToolSelected {
        /**
         * 切换选中的功能
         *
         * @param tools   按下按钮的功能
         */
        void changeSelected(H507ETools tools);
    }

    /**
     * 水平校正超时检测
     **/

    private int canHorizontalCTag = 0;
    /**
     * Its own handler so the timeout can be cancelled independently of the other loops.
     */
    private Handler canHorizontalCHandler = new Handler();
    /**
     * Runs every 1000 ms starting 10 ms after start or confirm, so the tenth run comes about 9 s
     * later. If the run is not cancelled, it closes the overlay and shows the timeout toast.
     */
    private Runnable canHorizontalCRunnable = new Runnable() {
        @Override
        public void run() {
            canHorizontalCTag = canHorizontalCTag + 1;
            LogX.e("====canHorizontalCTag===" + canHorizontalCTag);
            if (canHorizontalCTag >= 10) {
                // If the dialog was cancelled in the meantime, the tenth run does nothing and does
                // not re-post, so the loop ends without a toast.
                if (isHorizontalDialogCancel) {
                    setHCOver();
                    canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                    alretraWaypointDialogLay.setVisibility(View.GONE);
                    Message message = new Message();
                    message.what = 4;
                    if (wifiHandler != null) {
                        wifiHandler.sendMessage(message);
                    }
                }
            } else {
                canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 1000);
            }
        }
    };
    /**
     * Static, so it is shared by every instance of this fragment; setDisConnStatus clears it so
     * the next heartbeat repeats the first-connection setup.
     */
    public static boolean isFirstConnection = false;

    /**
     * Non-null while the dialog is open, so repeated need-calibration events do not stack dialogs.
     */
    private CommonDialog horizontalDialog;
    /**
     * Must be true for the timeout to close the overlay and show its toast; confirm and the start
     * event set it, and cancel clears it.
     */
    private boolean isHorizontalDialogCancel;

    private void showHorizontalDialog() {
        // Built only when none is open; both buttons dismiss it and set the field back to null so
        // the next event can show it again.
        if (horizontalDialog == null) {
            horizontalDialog = new CommonDialog(getActivity(),
                    getResources().getString(R.string.alretra_501_need_horizontal_dialog_title),
                    getString(R.string.alretra_501_need_horizontal_dialog_message),
                    getResources().getString(R.string.alretra_hy007_calibration),
                    getResources().getString(R.string.cancel), 0);
            horizontalDialog.show(getActivity());
            horizontalDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
                @Override
                public void doConfirm() {
                    // Confirm starts calibration on the drone, shows the wait overlay, sets the
                    // need flag that the in-progress and over events check, and starts the 10 s
                    // timeout.
                    drone.compassCalibration.setHorizontalCalibration(true);
                    alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                    alretraProgressBarText.setVisibility(View.VISIBLE);
                    alretraProgressBarText.setText(app.getString(R.string.alretra_progress_wait_text));
                    horizontalDialog.dismiss();
                    horizontalDialog = null;
                    drone.compassCalibration.setNeedHorizontalCalibrationTag(true);
                    isHorizontalDialogCancel = true;
                    canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                    canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10);
                }

                @Override
                public void doCancel() {
                    // Cancel turns calibration off on the drone, clears the need flag and stops
                    // any running timeout.
                    isHorizontalDialogCancel = false;
                    drone.compassCalibration.setHorizontalCalibration(false);
                    horizontalDialog.dismiss();
                    drone.compassCalibration.setNeedHorizontalCalibrationTag(false);
                    horizontalDialog = null;
                    canHorizontalCTag = 0;
                    canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                }
            });
        }
    }

    public void wifiInfo() {
        try {
            // WIFI_SERVICE is a static constant, so it is read through the activity reference
            // here.
            WifiManager wifiManager = (WifiManager) app.getSystemService(getActivity().WIFI_SERVICE);
            ConnectivityManager cm = (ConnectivityManager) AlretraApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.getActiveNetworkInfo();
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            // The RSSI in dBm is kept in the static LogStream.level field and also drives the
            // signal icons; the BSSID and MAC go to the drone object.
            LogStream.level = wifiinfo.getRssi();
            drone.airPhoneBSSID.setPhoneBSSID(wifiinfo.getBSSID());
            drone.airPhoneBSSID.setPhoneMAC(wifiinfo.getMacAddress());
            setWifiSingleImage(LogStream.level);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets every local flag and the shared drone state to disconnected. onDestroy also calls
     * this, so no view work is done there once the views are unbound.
     */
    private void setDisConnStatus() {
        LogX.e("------连接断开----------");
        setHCOver();
        canHorizontalCTag = 0;
        isFirstHead = false;
        drone.airHeartBeat.setFlip(false);
        firstGetSDCardStatus = false;
        isFirstConnection = false;
        airIsConnection = false;
        // Views are updated only while still bound; the state reset below runs either way.
        if (h507eAirConnectionStatusBg != null) {
            h507eAirConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_unconnection_bg);
            h507eAirConnectionStatus.setText(getActivity().getResources().getString(R.string.disconnected));
            h507eBatteryLevel.setText("N/A");
            h507eBatteryImg.setImageResource(R.drawable.alretra_battery_level_normal);
            h507eBatteryLevel.setTextColor(whiteColor);
            h507eVideoSingal.setImageResource(R.drawable.alretra_signal_normal);
            h507eJoystickSignal.setImageResource(R.drawable.alretra_signal_normal);
            h507ePhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
            h507eChangeVideoPic.setImageResource(R.drawable.alretra_501_camera_video_touch_btn_bg);
            h507eRecTime.setVisibility(View.GONE);
            h507eRecTime.setText(Utils.time2String(0));
        }
        // Stops the Wi-Fi poll; the next first heartbeat restarts it.
        wifiHandler.removeCallbacks(wifiRunnable);
        isRec = false;
        isTackPicture = false;
        isShowCalibration = false;
        isShowCurrent = false;
        recWaitHandler.removeCallbacks(recWaitRunnable);
        isRecTag = 0;
        // Clearing both certification flags means the next unlock after reconnecting shows the
        // certification screen until the drone reports certification again.
        drone.airRelayEquipmentCertification.setAirEquipmentCertification(false);
        drone.airRelayEquipmentCertification.setAuthentication(false);
        drone.airBaseParameters.setAutopilotVer("");
        drone.compassCalibration.setHorizontalCalibration(false);
        drone.sdCardStatus.setSd_surplus(0);
        drone.sdCardStatus.setSd_capacity(0);
        drone.airConnectionStatus.setAirConnection(false);
        drone.airConnectionStatus.setAirConnection(false);
        drone.airMode.setRecord(false);
        drone.sdCardStatus.setSdcardStatus(false);
        // Re-arms every battery alert for the next connection.
        setLowBatterDeful();
        dismissCalibration();
    }

    /***
     * 震动
     **/
    private void vibrate() {
        // Vibrates for 1000 ms through the system vibrator service.
        Vibrator vibrator = (Vibrator) AlretraApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    /***
     * 是否处于降落模式
     **/
    private boolean isLanding = false;

    /**
     * Resets the flip icon, counter and flag, and always sends the cancel, even when no flip is
     * running, as when onDestroy calls it.
     */
    private void removeSerround() {
        if (h507eStunt != null) {
            h507eStunt.setImageResource(R.drawable.h507e_flip_nomal);
        }
        surroundFlyTag = 0;
        recWaitHandler.removeCallbacks(surroundRunnable);
        aerobaticsTag = false;
        LogX.e("---------发送取消翻滚---------");
        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
    }

    /**
     * Clears all five band flags so each band can alert again.
     */
    public void setLowBatterDeful() {
        lowbatterTag40 = false;
        lowbatterTag30 = false;
        lowbatterTag20 = false;
        lowbatterTag15 = false;
        lowbatterTag10 = false;
    }

    /**
     * Started 1 s after the first heartbeat when no autopilot version is stored.
     */
    private Handler autopilotVerHandler = new Handler();
    private Runnable autopilotVerRunnable = new Runnable() {
        @Override
        public void run() {
            LogX.e("drone.airBaseParameters.getAutopilotVer():" + drone.airBaseParameters.getAutopilotVer());
            // Requests the version and checks again every 1000 ms until a non-empty version is
            // stored; setDisConnStatus empties it, so the next first heartbeat starts polling
            // again.
            if (drone.airBaseParameters.getAutopilotVer() == null || drone.airBaseParameters.getAutopilotVer().equals("")) {
                drone.mavLinkSendMessage.sendAutopilotVer();
                autopilotVerHandler.postDelayed(autopilotVerRunnable, 1000);
            } else {
                autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
            }
        }
    };
}
