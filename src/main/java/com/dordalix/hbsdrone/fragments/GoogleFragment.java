/*
 * Drives the flight screen for a connected aircraft: it binds the overlay views, turns taps and
 * remote-control events into drone commands and confirmation dialogs, and mirrors telemetry back
 * into labels, icons and the map marker. Drone events arrive in onDroneEvent, and most of them
 * only post a numeric what-code to MyHandler, whose handleMessage does the view work on the thread
 * that created it in intiView. Flight modes are tracked in currentMode together with wayPointFlay,
 * isWithfly and SURROUND_FLY, and airAllMode resynchronises all of them from every quad-status
 * message. Many small Handler and Runnable pairs resend a command every second until the drone's
 * state confirms it, and cleanHandler and destoryEditor cancel them when the fragment is
 * destroyed. Map layer, marker, scroll and tool changes are pushed to the host activity through
 * GoogleOnEditorToolSelected.
 */
package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.percent.PercentLinearLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.MAVLink.alretra.msg_alretra_quad_status;
import com.MAVLink.common.msg_mission_item;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;
import com.bridalor.service.UDPReceiveJoystickThread;
import com.bridalor.utils.ParameterUtil;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CalibrationCompass;
import com.dordalix.hbsdrone.dialogs.CheckGPSDialog;
import com.dordalix.hbsdrone.dialogs.CommonDialog;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog;
import com.dordalix.hbsdrone.dialogs.ReturnBackDialog;
import com.dordalix.hbsdrone.dialogs.SettingDialog;
import com.dordalix.hbsdrone.googleMap.mission.GoogleMissionItem;
import com.dordalix.hbsdrone.share.newManager.PhotoManagerActivity;
import com.dordalix.hbsdrone.share.oldManager.FragmentMain;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.H501AThread;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utility;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StrokeText;
import com.lorlavel.util.AirportRunwayUtil;
import com.tandong.swichlayout.SwitchLayout;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import com.lorlavel.model.NoflyArea;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Map screen fragment: view binding and click listener setup, the editor
 * drawer menus, the attach/create/start callbacks, and the display of the
 * current location coordinates.
 */
public class GoogleFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    /**
     * Host activity, cast in intiView. It is static, so every instance shares it and it keeps the
     * activity from the last intiView call. setTool, openRocker, closeRocker, the map layer and
     * marker calls and the root touch listener all dereference it, so none of them may run before
     * intiView has assigned it.
     */
    private static GoogleOnEditorToolSelected listener;

    private FragmentManager mFragmentManager;
    private View mView;
    private TextView airConnectionStatus;

    private AlretraDroneApplication app;
    private AlretraDrone drone;

    private FrameLayout alretraSelectMapLay;
    private FrameLayout alretraSelectMapLocationLay;
    private FrameLayout alretraWaypointDialogLay;
    private ImageView leftIsUnLock;

    /**
     * Created in intiView and set to null by cleanHandler. Most runnables and onDroneEvent check
     * it for null before posting, so once the fragment is torn down their messages are simply
     * skipped.
     */
    private MyHandler mMyHandler;
    private final int MSG_RECEIVED_MSG = 0;
    private final int MSG_DISCONNECTED = 1;
    private final int MSG_CONNECTED = 2;
    /**
     * Local connection flag. setAirConnectionStatus(1) sets it on every heartbeat (message 134),
     * and the disconnect paths clear it. airISConnection, the head button and several dialogs test
     * it instead of asking the drone object.
     */
    private boolean airIsConnection = false;
    private int vibrateItem = 0;
    private int sdcardTag = 0;
    private int fistTag = 0;
    private int runnableTag = 0;
    private double timeoutGps = 0;
    private int threadTime = 3000;
    private boolean threadTag = true;

    private Drawable drawable;


    private boolean firstNoSdcard = false;


    /**
     * Set when message 138 starts an automatic horizontal calibration. Message 139 shows the
     * completion text and starts the close-down only while this is true, and hcOver clears it
     * again.
     */
    private boolean autoHCTag = false;
    /**
     * Layout selector. The value 2 takes the camera-view branches throughout this class (top-left
     * map tools hidden, cameraLeftTools and the stop overlay shown), and any other value takes the
     * map-view branches. setTaggleMode and setWindowTag write it.
     */
    private int bigOrSmallWindow = 0;

    /**
     * Flight mode decoded by airAllMode from the status byte after bit 6 is removed. airAllMode
     * compares it with 2, 4, 8, 16, 32 and 128 to choose the status text and to sync waypoint,
     * follow, surround and return handling.
     */
    private int airHeadMode = 0;

    /**
     * Counts consecutive level-1 Wi-Fi reports. setWifiState toasts only when this becomes 1, and
     * a level-2 report resets it. ALRETRA_WIFI_STATU_30 works the same way for level 2 and is
     * reset by level 1.
     */
    private int ALRETRA_WIFI_STATU_10 = 0;
    private int ALRETRA_WIFI_STATU_30 = 0;

    /**
     * True while the aircraft reports waypoint mode (airHeadMode 32). setWaypointMode sets and
     * clears it, cancelWaypointMode sends the exit command only while it is true, and the mode
     * timeout in message 114 reads it to decide success.
     */
    public boolean wayPointFlay = false;
    private StringBuffer sb = new StringBuffer();
    private int sendAirLatLonTime = 0;
    /**
     * Set by message 130 after a waypoint upload is confirmed. The upload watchdog (message 118)
     * reads it to report success and stop counting, and uploadAirPoint clears it before each new
     * upload.
     */
    public boolean isSendWaypoint = false;


    /**
     * Attached to the root view in onCreateView. Any touch collapses the editor panels and both
     * map pickers, reports MSWITCH to the host through windowsClick, closes the mode menu and
     * hides the navigation bar again. It returns false, so the touch is not consumed and the
     * view's own touch handling still runs.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            closeAllMenu();
            listener.windowsClick(GoogleEditorTools.MSWITCH);
            setVisibleMode();
            Utils.hideNavigationBar(getActivity());
            alretraSelectMapLay.setVisibility(View.GONE);
            alretraSelectMapLocationLay.setVisibility(View.GONE);
            return false;
        }
    };



    /**
     * Guards track recording. The first motor-start event sets it and calls
     * startOrStopRecordingTrack(true) once; stopRecordPath clears it when the motors stop, on the
     * delayed stop after a disconnect and in destoryEditor.
     */
    private boolean isRecordPathTag = false;

    /**
     * Countdown for the record-start watchdog. cancelCameraHandle resets it to 6, and
     * mCameraRunnable decrements it before each send, so the first message carries 5.
     */
    private int millisUntilFinished = 6;
    private Handler mCameraHandle = new Handler();
    /**
     * Posts what-code 111 with the decremented countdown and reposts itself every second until
     * cancelCameraHandle removes it. startRecodVideo posts it after 100 ms, so the values 5, 4, 3,
     * 2, 1 and 0 arrive at about 0.1 s, 1.1 s, 2.1 s, 3.1 s, 4.1 s and 5.1 s. Case 111 treats 0 as
     * a failed start.
     */
    private Runnable mCameraRunnable = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putLong("msg", --millisUntilFinished);
            message.setData(bundle);
            message.what = 111;
            if (mMyHandler != null) {
                mMyHandler.sendMessage(message);
            }
            mCameraHandle.postDelayed(mCameraRunnable, 1000);
        }
    };

    private boolean isOver = false;

    /**
     * Open state of the mode menu panel (alretraModeFragment). The alretraFollowModeMenu button
     * toggles it, and setVisibleMode clears it whenever it hides the panel.
     */
    private boolean isMenuOpen = false;
    /**
     * True while the aircraft reports surround mode (airHeadMode 128). setSurroundFly sets it.
     * cancelSounnderMode, stopButtonClick and the mode timeout read it.
     */
    private boolean SURROUND_FLY = false;
    /**
     * Chooses what the lock confirmation dialog sends: true sends ALRETRA_UNLOCK (or leads to the
     * force-unlock dialog) and false sends ALRETRA_LOCK. setLockClick sets it from motor status
     * just before the dialog opens, and motor start/stop events and ALRETRA_CLOSE_SETTINGDIALOG
     * also overwrite it.
     */
    public boolean isLock = true;
    private boolean isShowLockDialog = false;
    private boolean isShowCalibration = false;
    private boolean isShowCurrent = false;
    private List<msg_mission_item> tempData = new ArrayList<msg_mission_item>();
    private List<GoogleMissionItem> tempList = new ArrayList<GoogleMissionItem>();
    /**
     * UI mode as this screen tracks it: freeMenuMode sets 1 with the rocker labels, the waypoint
     * paths set 2, follow sets 3 and surround sets 4. Layout switches, stopButtonClick and the
     * mode timeout in message 114 branch on it, so any new mode value needs cases in those places
     * too.
     */
    private int currentMode = 1;
    /**
     * Last mode picked from the menu, written alongside currentMode. setWaypointMode(false) reads
     * the value 1 to decide which menu entries to re-enable.
     */
    private int selectMenuItem = 1;
    private int testTimer = 50;
    private boolean bleIsRecordStatus = false;
    private boolean bleFirstRecordStatus = false;
    private boolean bleIsUpDownStatus = false;
    private boolean bleIsReturnBackStatus = false;
    private boolean isChangeSurroundFollow = false;
    /**
     * Set once gpsRunnable has finished its start-up cancel sequence, about one second after
     * intiView. Until then setLocationLotLon only updates the label and does not copy the phone
     * position into drone.locationGPS.
     */
    private boolean cancelFollowTag = false;
    private int sendWaypointTime = 0;
    private int AIR_LATLON = 200;
    /**
     * Counts aircraft position messages while the model is H507A; message 121 applies only every
     * eighth one and then resets the count.
     */
    private int rece507AData = 0;

    /**
     * Limits the low-satellite toast in isNeedGPSFlay to one per unlock stick gesture.
     * setRockerData clears it as soon as the sticks leave the gesture.
     */
    private boolean isNeedGpsTag = false;

    /**
     * Set on the first nonzero phone position so the runway lookup in setLocationLotLon runs once.
     * destoryEditor clears it.
     */
    private boolean isFirstLoction = false;

    /*function for start calibration*/
    private Handler calibHandler = new Handler();
    /**
     * One-shot: posts 120, whose handler builds and shows the compass calibration dialog.
     * setCompassCalibration posts it 1800 ms after the first nonzero calibration values arrive.
     */
    private Runnable calibRunnable = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 120;
            if (mMyHandler != null) {
                mMyHandler.sendMessage(message);
            }
        }
    };

    private FrameLayout alretraCameraSilentMode;

    /**
     * Hides the alretraCameraSilentMode overlay when it receives what 1. startPhoto and
     * setPhotosOrVideo show the overlay and post silentModeRunnable 100 ms later, so the overlay
     * is visible for about 100 ms after each camera action.
     */
    private Handler silentModeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                alretraCameraSilentMode.setVisibility(View.GONE);
                silentModeHandler.removeCallbacks(silentModeRunnable);
                LogX.e("----startPhoto  end----------->");
            }
        }
    };

    private Runnable silentModeRunnable = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            silentModeHandler.sendMessage(message);
        }
    };

    /**
     * Run counter for gpsRunnable; it goes back to 0 when the sequence ends.
     */
    private int cancelWaypoint = 0;
    private Handler gpsHandler = new Handler();
    // Resends the follow-me cancel command every 200 ms, up to six attempts
    private Runnable gpsRunnable = new Runnable() {

        // Started 10 ms after intiView. Runs 1 to 5 each send the cancel command and repost after
        // 200 ms; the sixth run finds the counter at 6, sets cancelFollowTag and resets the
        // counter. That makes five commands over roughly one second (10, 210, 410, 610 and 810
        // ms), with the flag set at about 1010 ms.
        @Override
        public void run() {
            cancelWaypoint++;
            if (cancelWaypoint >= 6) {
                cancelFollowTag = true;
                gpsHandler.removeCallbacks(gpsRunnable);
                cancelWaypoint = 0;
            } else {
                drone.mavLinkSendMessage.sendCancelFollowMeMode();
                gpsHandler.postDelayed(gpsRunnable, 200);
            }
        }
    };

    /**
     * Call counter for setHeadModel, which changes the head-mode UI only when the counter reaches
     * 5 and then resets it.
     */
    private int headModelTag = 0;
    private boolean selectHead = false;
    private boolean selectNoHead = false;
    /**
     * Lets setHeadModel announce a switch to no-head mode only after a head-mode report has been
     * seen. disconnectionStatus clears it, so the first report after a reconnect is not announced.
     */
    private boolean isToastHeadMode = false;

    /**
     * One-shot flags for the low-battery warnings, one per battery band and action. Each flag lets
     * its warning fire once until setLowBatterDeful clears them all, which happens at 0 %, in
     * airDisConnection and in disconnectionStatus.
     */
    private boolean lowbatterTag40 = false;
    private boolean lowbatterTag40s = false;
    private boolean lowbatterTag30 = false;
    private boolean lowbatterTag30s = false;
    private boolean lowbatterTag20 = false;
    private boolean lowbatterTag20s = false;
    private boolean lowbatterTag15 = false;
    private boolean lowbatterTag15H507A = false;
    private boolean lowbatterTag15s = false;
    private boolean lowbatterTag10 = false;

    private boolean isOpenECDialog = false;
    /**
     * Posted 400 ms after showEquipmentCertificationDialog asks for it. It starts
     * EquipmentCertificationDialog unless that dialog's static isActive flag is set, and only then
     * removes itself; if the dialog is already active it simply does nothing.
     */
    private Runnable isActiveRunnable = new Runnable() {

        @Override
        public void run() {
            if (!EquipmentCertificationDialog.isActive) {
                startActivity(new Intent(getActivity(), EquipmentCertificationDialog.class));
                mMyHandler.removeCallbacks(isActiveRunnable);
                isOpenECDialog = false;
            }
        }
    };

    /**
     * Set the first time airAllMode sees return mode (8) with auto return selected, so the
     * one-time setup (animation, rocker state, free-head command) runs once per return. It is
     * cleared when the return ends and on disconnect.
     */
    private boolean startReturnBackTag = false;
    /**
     * Keeps message 138 from restarting the horizontal calibration timeout while one is already
     * running. hcOver clears it.
     */
    private boolean isHCing = false;
    //返航，降落，自动降落
    private boolean isMotorStop = false;
    /**
     * Used with isMotorStop in setLockStatus: isMotorStop becomes true on the first motor start,
     * and after that the first motor stop sends one free-head command. This flag prevents further
     * sends until the next motor start clears it.
     */
    private boolean isMotorStopTag = false;

    /**
     * Counts recording starts. For H507A and H216A, startRecodVideo requests the SD-card status on
     * every second start and resets the count.
     */
    private int sendRequesSDcardStatus = 0;

    //获取当前的云台状态
    private byte headModes = 0;

    private Handler mUnLockHandler = new Handler();
    /**
     * Posts 112 every second. Case 112 keeps the lock button disabled and, on the seventh tick,
     * stops this runnable, clears selectUnLock and enables the button again. Callers post it 200
     * ms after a lock or unlock command, so the button stays disabled for about 6.2 s unless
     * motorStopsWorking removes it earlier.
     */
    private Runnable mUnLockRunnable = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 112;
            if (mMyHandler != null) {
                mMyHandler.sendMessage(message);
            }
            mUnLockHandler.postDelayed(this, 1000);
        }
    };

    private Handler handlerRetuanBack = new Handler();
    /**
     * Resends the return command every second until drone.airMode reports return mode, then clears
     * the Bluetooth return flags and stops. While it waits, the lock button is disabled only if
     * the aircraft is connected and auto return is not selected; otherwise the button is enabled
     * and, when disconnected, shown unlocked.
     */
    private Runnable runnableRetuanBack = new Runnable() {

        @Override
        public void run() {
            if (!drone.airMode.isReturnBackMode()) {
                if (drone.airConnectionStatus.isAirConnection()) {
                    if (!drone.commonButtonStatus.isAutoSelectReturnBack()) {
                        setLockOpenStatus(false);
                    } else {
                        setLockOpenStatus(true);
                    }
                } else {
                    setLockOpenStatus(true);
                    leftIsUnLock.setImageResource(R.drawable.alretra_501_left_unlock);
                }
                drone.mavLinkSendMessage.sendReturnRouteBack(1);
                handlerRetuanBack.postDelayed(runnableRetuanBack, 1000);

            } else {
                app.getBluetoothNotify().isBleReturBack = 0;
                app.getBluetoothNotify().cancelBleReturnBack = 0;
                handlerRetuanBack.removeCallbacks(runnableRetuanBack);
            }
        }
    };

    /*function handler for waiting return ack for WAPOINT CANCEL*/
    private Handler cancelRBHandler = new Handler();
    /**
     * Counterpart of runnableRetuanBack for cancelling. It resends the cancel (argument 0) every
     * second while the drone still reports return mode and stops as soon as it no longer does.
     */
    private Runnable cancelRBRunnable = new Runnable() {

        @Override
        public void run() {
            if (drone.airMode.isReturnBackMode()) {
                drone.mavLinkSendMessage.sendReturnRouteBack(0);
                cancelRBHandler.postDelayed(cancelRBRunnable, 1000);
                LogX.e("*********取消返航**************");
            } else {
                cancelRBHandler.removeCallbacks(cancelRBRunnable);
            }
        }
    };
    /*function handler for waiting WAPOINT*/
    private Handler waitHandler = new Handler();
    /**
     * The run posts itself and then removes that post at once, so each run only clears
     * isChangeSurroundFollow a single time. setFollowMode and setSurroundFly post it 10 ms after
     * leaving a mode, so a second exit notice within the same status message is suppressed.
     */
    private Runnable waitRBRunnable = new Runnable() {

        @Override
        public void run() {
            waitHandler.postDelayed(waitRBRunnable, 1000);
            isChangeSurroundFollow = false;
            waitHandler.removeCallbacks(this);
        }
    };
    /*function handler for waiting WAPOINT*/
    private Handler mWaypointHandler = new Handler();
    /**
     * Upload watchdog. It posts 118 every second, first 500 ms after an upload starts, until
     * stopUpLoadTime removes it. Case 118 stops it either on success or when sendWaypointTime
     * reaches 8, about 7.5 s after the upload began.
     */
    private Runnable mWaypointRunnable = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 118;
            if (mMyHandler != null) {
                mMyHandler.sendMessage(message);
            }
            mWaypointHandler.postDelayed(mWaypointRunnable, 1000);

        }
    };

    private Handler autopilotVerHandler = new Handler();
    /**
     * Requests the autopilot version every second while drone.airBaseParameters reports it as null
     * or empty, and stops once a value arrives. The first heartbeat (case 134) starts it and
     * disconnectionStatus removes it.
     */
    private Runnable autopilotVerRunnable = new Runnable() {

        @Override
        public void run() {
            if (drone.airBaseParameters.getAutopilotVer() == null || drone.airBaseParameters.getAutopilotVer().equals("")) {
                drone.mavLinkSendMessage.sendAutopilotVer();
                autopilotVerHandler.postDelayed(autopilotVerRunnable, 1000);
            } else {
                autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
            }
        }
    };
    //function handler for relayer name
    private Handler relayerNameHandler = new Handler();
    /**
     * Same retry pattern for the relay model name: while it is empty, the relay version is
     * requested every second. Message 146 starts it once per fragment.
     */
    private Runnable relayerNameRunnable = new Runnable() {

        @Override
        public void run() {
            if ("" == (drone.relayHeartBeat.getModelName()) || "".equals(drone.relayHeartBeat.getModelName())) {
                drone.mavLinkSendMessage.sendRequesRelayVersion();
                relayerNameHandler.postDelayed(relayerNameRunnable, 1000);
            } else {
                relayerNameHandler.removeCallbacks(relayerNameRunnable);
            }
        }
    };
    /**
     * Set by unLockRunnable 1500 ms after a motor start (setLockStatus(4)). The waypoint button
     * (leftWaypoint) does nothing until it is true, and motorStopsWorking clears it.
     */
    private boolean unLockOver = false;
    private Handler unLockHandler = new Handler();
    private Runnable unLockRunnable = new Runnable() {

        @Override
        public void run() {
            unLockOver = true;
            unLockHandler.removeCallbacks(unLockRunnable);
        }
    };

    /*function handler for horizontal calibration rejected*/
    private int canHorizontalCTag = 0;
    private int canHorizontalCTime = 0;
    private Handler canHorizontalCHandler = new Handler();
    /**
     * Horizontal calibration timeout. Each run adds 1 to canHorizontalCTag and reposts after 1 s.
     * When the tag reaches 12 for H216A or 10 otherwise, and isHorizontalDialogCancel is still
     * true, it closes the overlay through hcOver and posts 140 for the timeout toast. Started 10
     * ms after calibration begins, a limit of 10 is reached about 9 s later. Message 139 removes
     * it when calibration finishes first.
     */
    private Runnable canHorizontalCRunnable = new Runnable() {

        @Override
        public void run() {
            canHorizontalCTag++;
            LogX.e("====canHorizontalCTag===" + canHorizontalCTag);
            if (drone.airBaseParameters.getAirSelectMode().equals("H216A")) {
                canHorizontalCTime = 12;
            } else {
                canHorizontalCTime = 10;
            }
            if (canHorizontalCTag >= canHorizontalCTime) {
                if (isHorizontalDialogCancel) {
                    hcOver();
                    alretraWaypointDialogLay.setVisibility(View.GONE);
                    canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                    Message message = new Message();
                    message.what = 140;
                    if (mMyHandler != null) {
                        mMyHandler.sendMessage(message);
                    }
                }
            } else {
                canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 1000);
            }
        }
    };
    /*function handler for horizontal calibration dialog waiting*/
    private int dialogWaitTag = 0;
    /**
     * Run counter for dialogWaitRunnable; hcOver resets it.
     */
    private Handler dialogWaitHandler = new Handler();
    private Runnable dialogWaitRunnable = new Runnable() {

        @Override
        public void run() {
            // The first run reposts after 500 ms. The second run (tag 2) finishes through
            // hcOver(), which also resets the tag.
            dialogWaitTag++;
            if (dialogWaitTag == 1) {
                dialogWaitHandler.postDelayed(dialogWaitRunnable, 500);
            } else if (dialogWaitTag >= 2) {
                LogX.e("===========dialogWaitHandler====dialogWaitRunnable==========");
                hcOver();
            }
        }
    };
    /*function handler for out of contact reminder dialog*/
    private Handler outContactHandler = new Handler();
    /**
     * Stops track recording when it fires. airDisConnection schedules it after the aircraft is
     * lost, and the first heartbeat after a reconnect (case 134) removes it, so a short dropout
     * does not end the recorded track.
     */
    private Runnable outContactRunnable = new Runnable() {

        @Override
        public void run() {
            outContactHandler.removeCallbacks(outContactRunnable);
            stopRecordPath();

        }
    };



    /**
     * True while a horizontal calibration started from the dialog, from message 138 or from
     * message 142 is pending. The timeout runnable closes the overlay only while this is true, and
     * the dialog's cancel and case 137 set it false.
     */
    private boolean isHorizontalDialogCancel;

    /**
     * The next three runnables run once on mMyHandler. setPhotosOrVideo and tackPictureBle post
     * them 100 ms after sending the matching camera-mode command, so the mode command goes out
     * first and the start, stop or shoot action follows.
     */
    private Runnable stopVideoRunnable = new Runnable() {

        @Override
        public void run() {
            endRecodVideo();
            mMyHandler.removeCallbacks(stopVideoRunnable);
        }
    };

    private Runnable recordingRunnable = new Runnable() {

        @Override
        public void run() {
            startRecodVideo();
            mMyHandler.removeCallbacks(recordingRunnable);
        }
    };

    private Runnable PhotographRunnable = new Runnable() {

        @Override
        public void run() {
            startPhoto();
            mMyHandler.removeCallbacks(PhotographRunnable);
        }
    };

    private Handler monitorRelayerHandler = new Handler();
    // Centres both sticks and zeroes the control channels
    private Runnable monitorRelayerRunnable = new Runnable() {

        @Override
        public void run() {

            int modelName = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL", 3);
            drone.joystick.setRockerRightValue(0.0F, 0.0F, modelName, drone.joystick.isJoystickMode());
            drone.joystick.setRockerLeftValue(0.0F, 0.0F, modelName, drone.joystick.isJoystickMode());
            drone.joystick.setRudder(0);
            drone.joystick.setElevator(0);
            drone.joystick.setAileron(0);
            drone.joystick.setElevator(0);
            monitorRelayerHandler.removeCallbacks(monitorRelayerRunnable);
        }
    };

    /**
     * The framework recreates fragments through this public no-argument constructor, so all state
     * is prepared in onCreate and intiView instead of here.
     */
    public GoogleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onCreate has already set app and drone by the time this runs, and intiView depends on
        // both. The drone listener is added only after intiView has bound the views and created
        // mMyHandler that the event cases use.
        mView = inflater.inflate(R.layout.alretra_fragment_editor_tools, container, false);
        mFragmentManager = getFragmentManager();
        intiView(mView);
        mView.setOnTouchListener(onTouchListener);
        // destoryEditor removes this listener again.
        drone.events.addDroneListener(this);
        setNewThread(true);
        return mView;

    }
    private LinearLayout mapRightLayTwo;
    private FrameLayout airConnectionStatusFra;
    private LinearLayout rightUpload;
    private LinearLayout leftBtn;
    private LinearLayout airBackBtn;
    private ImageView mapModelBtn;
    private ImageView locationBtn;
    private ImageView topMapCalibration;
    private TextView leftIsHead;
    private TextView leftWaypoint;
    private TextView airGPSSignal;
    private ImageView alretraRemoteSignalImg;
    private ImageView alretraPicSingalImg;
    private ImageView airConnectionStatusBg;

    private LinearLayout topOne, topTwo, topThree;
    private List<NoflyArea> listLatLon;
    private String dtitle;
    private String dmessage;
    private int windowsTag;
    private LinearLayout alretraRockerLay;
    private TextView mChronometer;
    private ImageView airGPSSignalImage;

    private LinearLayout airConnectBtn;
    private LinearLayout topLeftTools;
    private FrameLayout alretraRecTimeLay;//地图选择  地图地址搜索按钮view
    private FrameLayout alretraCommDialogLay;
    private FrameLayout alretraStopLay;
    private TextView alretraUploadText;

    private LinearLayout alretraHeadLay;//轨迹控件布局
    private LinearLayout alretraHeadRight;
    private LinearLayout alretraHeadRightTwo;
    private ImageView alretraMapAir;
    private ImageView alretraMapMy;
    private ImageView alretraMapSatellite;
    private ImageView alretraMapNormal;
    private ImageView alretraMapNight;
    private ImageView alretraUploadImage;

    /**************************相机控制*************************/
    private LinearLayout cameraLeftTools;//相机左侧工具
    private LinearLayout alretraRockerModeRightLay;
    private LinearLayout alretraValueRightLay;/////轨迹右侧布局

    private ImageView airTitleRemoteSignalSignal;
    private ImageView airPicSingal;                 //飞机信号强度
    private ImageView cameraPreviewPic;
    private ImageView cameraToggleVideoPic;
    private ImageView cameraPhotosOrVideo;
    private ImageView leftTurnBack;
    private ImageView alretraLeftRocker;//遥控模式左侧
    private ImageView alretraBatteryImg;
    private ImageView alretraHeadImage;//头朝向控制
    private TextView cameraTimeOrNum;

    /*********************************** home控件 **********************************************/
    private TextView Altitude;     // 距离，高度，地速

    /*********************************** home控件 **********************************************/
    private TextView Distance;     // 距离，高度，地速

    /*********************************** home控件 **********************************************/
    private TextView Speed;     // 距离，高度，地速
    private TextView alretraBatteryLevel;
    private TextView alretraHeight;
    private TextView alretraDistance;
    private FrameLayout alretraModeFragment;
    private TextView alretraProgressBarText;
    private TextView alretraRockerRudder;
    private TextView alretraRockerAileron;
    private TextView alretraRockerModeBtn;//遥控模式
    private TextView alretraValueFollowMeBtn;
    private TextView alretraRockerModeDoneOrStop;
    private TextView alretraRockerElevator;
    private TextView alretraRockerThrottle;
    private TextView alretraMenuRockerBtnText;
    private TextView alretraMenuWaypointBtnText;
    private TextView alretraMenuFollowBtnText;
    private TextView alretraMenuSurroundBtnText;
    private TextView alretraMenuVRBtnText;
    private TextView alretraValueDone;
    private StrokeText alretraTopAirLatLon;
    private StrokeText alretraTopRockerLatLon;
    private StrokeText alretraYaw;
    private StrokeText alretraPitch;
    private StrokeText alretraRoll;

    private PercentLinearLayout alretraWayDraw;
    private PercentLinearLayout alretraGuidePiont;
    private PercentLinearLayout alretraDeletPiont;

    private ImageView alretraDelPoint;
    private ImageView alretraDelLine;
    private ImageView alretraWayLine;
    private ImageView alretraFocus;
    private ImageView alretraGuide;
    private ImageView alretraWayPoint;
    private ImageView alretraFollowModeMenu;
    private TextView alretraFollowWaypoint;// 遥控器模式  航点模式 多点模式
    private TextView alretraWaypointOtherMode;// 遥控器模式  航点模式 多点模式
    private LinearLayout alretraPhotoLay;
    private LinearLayout editorToolsDraw;
    private LinearLayout editorToolsGuide;
    private LinearLayout editorToolsTrash;
    private LinearLayout alretraMenuFollowBtn;          // menu 跟随
    private LinearLayout alretraMenuWaypointBtn;
    private LinearLayout alretraMenuRockerBtn;//设置遥控模式
    private LinearLayout alretraMenuSurroundBtn;
    private ImageView alretraStopImage;
    private ImageView alretraMenuWaypointBtnImage;
    private ImageView alretraMenuRockerBtnImage;
    private ImageView alretraMenuFollowBtnImage;
    private ImageView alretraMenuSurroundBtnImage;
    private ImageView alretraMenuVRBtnImage;
    private H501AThread h501AThread;

    private String airName;

    @SuppressWarnings("deprecation")
    public void intiView(View view) {
        // The host activity must implement GoogleOnEditorToolSelected; otherwise this cast throws
        // a ClassCastException as soon as the view is created.
        listener = (GoogleOnEditorToolSelected) getActivity();

        // Every field bound below is used later without null checks, so each id has to exist in
        // the alretra_fragment_editor_tools layout.
        rightUpload = (LinearLayout) view.findViewById(R.id.rightUpload);
        alretraWayDraw = (PercentLinearLayout) view.findViewById(R.id.alretraWayDraw);
        alretraPhotoLay = (LinearLayout) view.findViewById(R.id.alretraPhotoLay);
        editorToolsDraw = (LinearLayout) view.findViewById(R.id.editorToolsDraw);
        alretraWayLine = (ImageView) view.findViewById(R.id.alretraWayLine);
        alretraWayPoint = (ImageView) view.findViewById(R.id.alretraWayPoint);

        alretraDeletPiont = (PercentLinearLayout) view.findViewById(R.id.alretraDeletPiont);
        alretraFollowModeMenu = (ImageView) view.findViewById(R.id.alretraFollowModeMenu);
        editorToolsTrash = (LinearLayout) view.findViewById(R.id.editorToolsTrash);
        alretraDelLine = (ImageView) view.findViewById(R.id.alretraDelLine);
        alretraDelPoint = (ImageView) view.findViewById(R.id.alretraDelPoint);

        alretraGuidePiont = (PercentLinearLayout) view.findViewById(R.id.alretraGuidePiont);
        editorToolsGuide = (LinearLayout) view.findViewById(R.id.editorToolsGuide);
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


        // Every clickable view is routed to this fragment's onClick, which dispatches on the view
        // id.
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

        // The FIRSTCHECK preference gives the initial layout value passed to setTaggleMode;
        // onStart re-reads it.
        windowsTag = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FIRSTCHECK", 0);

        h501AThread = new H501AThread();

        // Starts the follow-me cancel sequence 10 ms from now; cancelFollowTag becomes true when
        // it ends.
        gpsHandler.postDelayed(gpsRunnable, 10);

        // Runs with currentMode still 1 and before mMyHandler exists, so only view state changes
        // here.
        setTaggleMode(windowsTag);

        drone.airHeartBeat.isMotorStatus();

        // Starts in the disconnected state. disconnectionStatus also clears the drone's mode and
        // certification flags and ends with motorStopsWorking.
        setAirConnectionStatus(2);

        isPhotoGraph = true; // 默认拍照模式

        // Created on the thread running onCreateView, which is the main thread, so
        // MyHandler.handleMessage may update views directly.
        if (mMyHandler == null) {
            mMyHandler = new MyHandler(getActivity());
        }

        // Starts with isToggleOpen true, the joystick's open flag off and map scrolling off, and
        // reports TOGGLERC to the host.
        openRocker();
        setUplaodStatu();
        airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");

        // With an empty relay model name, message 146 will start the relayer name request loop.
        drone.relayHeartBeat.setModelName("");
        setLockOpenStatus(true);

        LogX.e("airName:" + airName + "   ,gpsIsOPen:" + Utils.gpsIsOPen(app));

        // For these two models the gallery preview button is disabled, dimmed and has its click
        // listener removed.
        if (airName.equals("H216A") || airName.equals("H507A")) {
            cameraPreviewPic.setEnabled(false);
            cameraPreviewPic.setClickable(false);
            cameraPreviewPic.setImageAlpha(100);
            cameraPreviewPic.setOnClickListener(null);
        }
    }

    /**
     * Slides out whichever of the delete, guide and draw panels is visible, hides its buttons and
     * clears its open flag; panels that are already hidden are left alone. onClick calls this
     * before handling any click.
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

    @Override
    public void onAttach(Activity activity) {
        // On SDK 23 and later the platform calls onAttach(Context), which reaches this method
        // through super, so the version check keeps setNewThread from running twice in one attach
        // there.
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) setNewThread(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app and drone are fetched here, before onCreateView, because intiView and every click
        // handler dereference them.
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;
        // The colours are resolved once and reused by the menu show/hide helpers and the label
        // updates.
        whiteColor = ContextCompat.getColor(app, R.color.white);
        greyWhite = ContextCompat.getColor(app, R.color.grey_white_bc);
        transparent30 = ContextCompat.getColor(app, R.color.transparent_30);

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

        dtitle = getString(R.string.dialog_send_title);
        dmessage = getString(R.string.dialog_send_message);

        windowsTag = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FIRSTCHECK", 0);

    }

    public void setLocationLotLon(double latitude, double longitude, boolean isLocationValid) {
        // The flag is set only with a nonzero fix, so a first fix of 0,0 leaves the runway lookup
        // to a later call.
        if (!isFirstLoction) {
            if (latitude != 0 && longitude != 0) {
                isFirstLoction = true; // 首次获取到位置
                listLatLon = AirportRunwayUtil.getInstance().getAirportRunway(latitude, longitude, app.getAirDao());
            }
        }

        // cancelFollowTag is set by gpsRunnable about a second after intiView. Only from then on
        // does the phone position overwrite drone.locationGPS, and an invalid position zeroes it
        // together with the fresh coordinate.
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

        // Hemisphere letters replace signs: latitude -33.86 and longitude 151.2 display as
        // "(S33.86,E151.2)". If either coordinate is exactly 0, the placeholder text is shown
        // instead.
        if (latitude != 0 && longitude != 0) {

            String latLot = "";
            String lat = "(N";
            String lon = "E";
            if (latitude >= 0) lat = "(N";
            else lat = "(S";

            if (longitude >= 0) lon = "E";
            else lon = "W";

            latLot = (lat + Math.abs(latitude) + "," + lon + Math.abs(longitude) + ")");
            if (alretraTopRockerLatLon != null) alretraTopRockerLatLon.setText(latLot);
        } else if (alretraTopRockerLatLon != null) {
            alretraTopRockerLatLon.setText("(N00.0000000,E000.0000000)");
        }
    }

    /**
     * Codes passed to the host through setTool (editorToolChanged) and windowsClick. This file
     * only stores and forwards them; the host decides what each one does.
     */
    public enum GoogleEditorTools {
        HISTORY,//记录
        LIGHTHOUSE,//有人机
        MARKER,//标记
        DRAW,//画图
        POLY,//已经飞行
        TRASH,//删除
        TRASHAll,//清除
        NONE,//恢复
        CLEANLINE,  //清除轨迹
        MAPMODEL, //卫星地图
        BACKHMOE,//黑夜模式
        COMPASSBTN,//圆内飛行
        SETTINGBTN,
        MSWITCH,
        TOGGLERC,
        ROCKER,
        GUIDE,//引导卫星搜索
        SHARE,
        SHAREBEGIN,
        MYLOCATION,//设置我的位置
        AIRLOCATION,//设置飞机位置
        MAPMODE,//切换地图模式
        RESETMAPlINE,
        CLEAN_RADIUS,
        CLEAN_RADIUS_EQUALS,
        BLE_RECODE_BEGING,
        BLE_RECODE_END,
        BLE_UP_FLY,//对讲ble 起飞
        BLE_DOWN_FLY,//蓝牙降落
        BLE_RETURN_BACK,//蓝牙返航
        BLE_CANCEL_RETURN_BACK,//蓝牙取消返航
        BLE_PHOTO,//蓝牙拍照
        BLE_AUTO_CONNECTION,//点击默认连接
        CANCEL_DRAW,//绘制圆时，清除绘制的点
    }

	/** 遥感相关显示的逻辑 */
	private boolean isToggleOpen = true;
	private int mapModel;
	/**
	 * True while the aircraft reports follow mode (airHeadMode 16); setFollowMode sets it.
	 * cancelFollowMode sends the off command only while it is true.
	 */
	private boolean isWithfly = false;//地图跟踪模式
	/**
	 * Maximum waypoint distance used by uploadAirPoint, set in onResume: 150 for H507A and H216A,
	 * 500 otherwise. It is compared with Utils.getDistance after truncation to int.
	 */
	private int radius;
	private int whiteColor;
    private int greyWhite;

	public void setTaggleMode(int smallType) {
		setVisibleMode();
		this.bigOrSmallWindow = smallType;
		// The views are bound in intiView, so a call before that only records the layout value and
		// closes nothing else.
		if ((cameraLeftTools == null) || (topLeftTools == null)) {
			return;
		} else {
			alretraSelectMapLay.setVisibility(View.GONE);
			alretraSelectMapLocationLay.setVisibility(View.GONE);
			// Value 2 lays out the camera view: map tools hidden, camera tools shown, and the
			// recording timer shown only while the drone reports recording. The inner switch then
			// adjusts labels for currentMode.
			if (smallType == 2) {//相机大小窗
				if(drone.airMode.isRecord()){
					mChronometer.setVisibility(View.VISIBLE);
					alretraRecTimeLay.setVisibility(View.VISIBLE);
				}
				topLeftTools.setVisibility(View.GONE);
				alretraHeadRight.setVisibility(View.GONE);
				alretraHeadRightTwo.setVisibility(View.GONE);
				cameraLeftTools.setVisibility(View.VISIBLE);
				mapRightLayTwo.setVisibility(View.GONE);
					switch (currentMode) {
					case 1://遥控器
						if(!isToggleOpen){
							cameraLeftTools.setVisibility(View.VISIBLE);
							setRockerMenuShow();
						}else{
							setRockerMenuHide();
							alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
							alretraRockerModeBtn.setText(getResources().getString(R.string.camera_));
							alretraFollowWaypoint.setTextColor(whiteColor);
							alretraRockerModeBtn.setTextColor(whiteColor);
						}
						break;
					case 2://航点
						alretraFollowWaypoint.setEnabled(false);
						if(currentMode == 2)
							alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_title));
						alretraValueRightLay.setVisibility(View.GONE);
						alretraWaypointOtherMode.setEnabled(false);
						break;
					case 3://地图跟踪
						alretraValueFollowMeBtn.setEnabled(true);
						alretraFollowWaypoint.setEnabled(true);
						alretraValueFollowMeBtn.setTextColor(whiteColor);
						alretraFollowWaypoint.setText(getResources().getString(R.string.alretra_501_follow_me_title));
						alretraValueRightLay.setVisibility(View.GONE);
						break;
					case 4://环绕飞行
						alretraValueFollowMeBtn.setEnabled(true);
						alretraValueFollowMeBtn.setTextColor(whiteColor);
						alretraFollowWaypoint.setEnabled(true);
						alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_surround_me_title));
						alretraValueRightLay.setVisibility(View.GONE);
					// Case 4 has no break and runs into default, which only breaks.
					default:
						break;
					}
			} else {//地图大小窗
				// Map layout: the recording timer is hidden and the rocker, waypoint or
				// follow/surround panels are chosen by currentMode. The head controls and top-left
				// tools are shown after the switch for every mode.
				alretraRecTimeLay.setVisibility(View.GONE);
				mChronometer.setVisibility(View.GONE);
				switch (currentMode) {
				case 1://遥控器
					if(!isToggleOpen){
						cameraLeftTools.setVisibility(View.GONE);
						setRockerMenuShow();
					}else{
						setRockerMenuHide();
						cameraLeftTools.setVisibility(View.GONE);
						alretraRockerModeBtn.setEnabled(false);
						alretraRockerModeBtn.setTextColor(greyWhite);
					}
					alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
					mapRightLayTwo.setVisibility(View.GONE);
					alretraValueRightLay.setVisibility(View.GONE);
					break;
				case 2://航点
					mapRightLayTwo.setVisibility(View.VISIBLE);
					alretraWaypointOtherMode.setEnabled(false);
					cameraLeftTools.setVisibility(View.GONE);
					alretraValueRightLay.setVisibility(View.GONE);
					break;
				case 3://地图跟踪
					alretraValueFollowMeBtn.setEnabled(false);
					alretraValueFollowMeBtn.setTextColor(greyWhite);
					alretraValueFollowMeBtn.setText(getResources().getString(R.string.alretra_501_follow_me_title));
					alretraValueRightLay.setVisibility(View.VISIBLE);
					mapRightLayTwo.setVisibility(View.GONE);
					cameraLeftTools.setVisibility(View.GONE);
					break;
				case 4://环绕飞行
					alretraValueFollowMeBtn.setEnabled(false);
					alretraValueFollowMeBtn.setTextColor(greyWhite);
					alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_surround_me_title_value));
					alretraValueRightLay.setVisibility(View.VISIBLE);
					mapRightLayTwo.setVisibility(View.GONE);
					cameraLeftTools.setVisibility(View.GONE);
				default:
					break;
				}
				alretraHeadRight.setVisibility(View.VISIBLE);
				alretraHeadRightTwo.setVisibility(View.VISIBLE);
				topLeftTools.setVisibility(View.VISIBLE);
			}
		}
	}

	private short airGPSNum;

	/**
	 * Sends the follow-off command only while isWithfly is true. The UI itself changes when
	 * airAllMode next sees a mode other than 16 and calls setFollowMode(false).
	 */
	public void cancelFollowMode(){
		if(isWithfly)
			drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE, false);
	}

	/**
	 * Same for surround mode: the command is sent only while SURROUND_FLY is true, and the UI
	 * follows on the next status message that is not 128.
	 */
	public void cancelSounnderMode(){
		if(SURROUND_FLY)
			drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
	}
	/**
	 * Same for waypoint mode, guarded by wayPointFlay; the UI follows when the status is no longer
	 * 32.
	 */
	private void cancelWaypointMode(){
		if(wayPointFlay){
			drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The guide button is dimmed and disabled unless the mapGuideRadioOpenClose preference is
		// set.
		isGuideOpen = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "mapGuideRadioOpenClose", false);
		if(isGuideOpen){
			alretraGuide.setAlpha(Utils.alphaOne);
			alretraGuide.setEnabled(true);
		}else{
			alretraGuide.setAlpha(Utils.alphaZero);
			alretraGuide.setEnabled(false);
		}
		getNeedGPS();
		// Restores the saved layer 0, 1 or 2 through setMapSelectMode, which also forwards it to
		// the host and hides the layer picker.
		mapModel = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 0);
		setMapSelectMode(mapModel);
		drone = ((AlretraDroneApplication) getActivity().getApplication()).drone;
		setMapLineSeekBar();
		// isOpenCalibration sets the compass icon from this preference and also rewrites the
		// isCalibration preference.
		boolean prefBoolean = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "mapCalibrationRadioOpenClose", false);
		isOpenCalibration(prefBoolean);
		String airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");
		// The radius is read again on every resume, so changing the stored aircraft name changes
		// the upload limit the next time the screen resumes.
		if (airName.equals("H507A") || airName.equals("H216A")) {
			radius = 150;
		} else {
			radius = 500;
		};
	}

	private boolean isGuideOpen;

	public void setRockerData(){
		int ALRETRA_AILERON = drone.joystick.getAileronRaw();
		int ALRETRA_ELEVATOR = drone.joystick.getElevatorRaw();
		int ALRETRA_THROTTLE = drone.joystick.getThrottleRaw();
		int ALRETRA_RUDDER = drone.joystick.getRudderRaw();
		// The raw stick values also go to the track recorder before any display rounding.
		app.getMTrackUtil().setJoystickData(ALRETRA_THROTTLE, ALRETRA_RUDDER, ALRETRA_ELEVATOR, ALRETRA_AILERON);
		// Raw values are shown in tenths: 1000 becomes "T: 100%", and -355 becomes -35 because the
		// int cast truncates toward zero.
		alretraRockerThrottle.setText("T: "+(int)(ALRETRA_THROTTLE*0.1)+"%");
		alretraRockerRudder.setText("R: "+(int)(ALRETRA_RUDDER*0.1)+"%");
		alretraRockerElevator.setText("E: "+(int)(ALRETRA_ELEVATOR*0.1)+"%");
		alretraRockerAileron.setText("A: "+(int)(ALRETRA_AILERON*0.1)+"%");
		// Unlock gesture: aileron at or above getJoystickComm() while elevator, throttle and
		// rudder are all at or below its negative. It goes further only when the aircraft is
		// connected and its motors are stopped.
		if(ALRETRA_AILERON>=drone.joystick.getJoystickComm() && ALRETRA_ELEVATOR<=-drone.joystick.getJoystickComm() && ALRETRA_THROTTLE<=-drone.joystick.getJoystickComm() && ALRETRA_RUDDER<=-drone.joystick.getJoystickComm()){//解锁
			if(drone.airConnectionStatus.isAirConnection() && !drone.airHeartBeat.isMotorStatus()){//如果没有起飞
				if(!drone.airRelayEquipmentCertification.isAirEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()){
					// A repeated gesture within 1000 ms returns before asking for the
					// certification dialog again.
					if(Utils.isCameraFastClick(1000))return;
					showEquipmentCertificationDialog();
					return;
				}
				// The result is not used here; the call refreshes the joystick's need-GPS flag and
				// shows the low-satellite toast when needed.
				isNeedGPSFlay();//飞行前判断GPS信号
			}
		}else{
			// Leaving the gesture re-arms the low-satellite toast for the next one.
			isNeedGpsTag = false;
		}
	}
	/**
	 * Refreshes the joystick need-GPS flag, then fails when fewer than 6 satellites are reported
	 * and the ALRETRA_NO_GPS_CAN_UNLOCK preference is off. With 4 satellites and the preference
	 * off it returns false and toasts only the first time within a gesture; with the preference on
	 * it returns true at any satellite count.
	 */
	private boolean isNeedGPSFlay(){
		getNeedGPS();
		boolean alretraNoGpsCanUnlock = PreferenceUtils.getPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
		if ((airGPSNum < 6) && !alretraNoGpsCanUnlock){
			if(!isNeedGpsTag){
				LogX.e("==========GPS信号差，禁止起飞==============");
				commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_no_gps_dialog_title),1000);
				isNeedGpsTag = true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Sends RESETMAPlINE to the host through setTool; the host acts on that code.
	 */
	public void setMapLineSeekBar() {
		int mapTransparent = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "map_line_seekbar", 50);
		setTool(GoogleEditorTools.RESETMAPlINE);
	}
    /**
     * Camera mode as this screen tracks it: true for photo, false for video. swithPitcureModel and
     * swithVideoModel change it together with the button icons and the mode command, and
     * disconnectionStatus sets it back to true.
     */
    private boolean isPhotoGraph = true;//是否是拍照模式 false为视频模式
    /**
     * The stored "isCalibration" preference is always written as the opposite of this field; see
     * the alretraTopMapCalibration handler.
     */
    private boolean isCalibration = false;//地图指南针校准模式
    private boolean isDrawClickMenu = false;//是否展开绘制轨迹
    private boolean isDelClickMenu = false;//是否展开删除航点
    private boolean isGuideClickMenu = false;//是否展开引导
    /**
     * True after this screen has asked for return home and cleared by the cancel paths and on
     * motor stop. It decides whether the turn-back button offers cancel or start, blocks repeated
     * Bluetooth and remote return requests, and chooses the command in message 2.
     */
    private boolean turnBackTag = false;

    @Override
    public void onClick(View v) {
        // Every click first collapses the editor side panels.
        closeAllMenu();
        switch (v.getId()) {
            case R.id.airBackBtn:
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG, CommonNotify.DEFAUL);
                setTool(GoogleEditorTools.BACKHMOE);
                drone.commonButtonStatus.setCloseSettingDialog(true);
                break;
            // In photo mode this switches to video. In video mode while recording, it takes a
            // still (only for H501A) and disables itself until case 111, setIsRecording or
            // swithPitcureModel enables it again; in video mode without recording it switches back
            // to photo.
            case R.id.cameraToggleVideoPic:
                if (!drone.airMode.isRecord()) {
                    mChronometer.setVisibility(View.GONE);
                    alretraRecTimeLay.setVisibility(View.GONE);
                }
                if (isPhotoGraph) {
                    swithVideoModel();
                } else {

                    if (drone.airMode.isRecord()) {

                        if (Utils.isCameraFastClick(1200)) {
                            return;
                        }
                        if (airName.equals("H501A")) {
                            startPhoto();
                        }
                        cameraToggleVideoPic.setEnabled(false);
                    } else {
                        swithPitcureModel();
                    }

                }
                setVisibleMode();
                break;
            case R.id.cameraPhotosOrVideo:
                // For models other than H216A and H507A the || short-circuits and the fast-click
                // guard is never evaluated; for those two, a second tap within 800 ms is ignored.
                if (!airName.equals("H216A") && !airName.equals("H507A") || !Utils.isCameraFastClick(800)) {
                    selectPhotoVideo();
                    setVisibleMode();
                }
                break;
            case R.id.cameraPreviewPic:
                if (Utils.isCameraFastClick(1000)) {
                    return;
                }
                app.stopVideoplayer();
                setTool(GoogleEditorTools.SHARE);
                Intent intent = new Intent();
                // Constants.changePhotoManager picks which gallery screen opens. Request code 1
                // comes back to onActivityResult, where result code 2 sends SHAREBEGIN.
                if (!Constants.changePhotoManager) {
                    intent.setClass(AlretraApplication.getApplication(), FragmentMain.class);
                } else {
                    intent.setClass(AlretraApplication.getApplication(), PhotoManagerActivity.class);
                }
                startActivityForResult(intent, 1);

                setVisibleMode();
                break;
            case R.id.camera_viewpager_id:
                // Opens settings only if SettingDialog is not already the top activity according
                // to isForeground.
                if (!isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.SettingDialog")) {
                    Intent settin = new Intent();
                    settin.setClass(getActivity(), SettingDialog.class);
                    startActivity(settin);
                    setVisibleMode();
                }
                break;
            case R.id.airConnectionStatusFra:
                // While disconnected, tapping the status area opens the system Wi-Fi settings;
                // when connected it only closes the mode menu.
                if (!airIsConnection) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
                setVisibleMode();
                break;
            case R.id.mapModelBtn:
                alretraSelectMapLay.setVisibility(View.VISIBLE);
                alretraSelectMapLocationLay.setVisibility(View.GONE);
                setTool(GoogleEditorTools.MAPMODEL);
                setVisibleMode();
                break;
            // Focus tool only with motors stopped, otherwise a running-motor toast. If
            // isToggleOpen is true, closeRocker runs first, which also lets the map scroll, and
            // then LIGHTHOUSE goes to the host.
            case R.id.alretraFocus:
                if (!drone.airHeartBeat.isMotorStatus()) {
                    if (!airRunning()) {
                        if (isToggleOpen) {
                            closeRocker();
                        }
                        setTool(GoogleEditorTools.LIGHTHOUSE);
                    }
                } else {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running), 1000);
                }
                closeAllMenu();
                setVisibleMode();
                break;
            // The delete-point, clear-route, waypoint and draw-line tools share one pattern:
            // refused with a toast while motors run (airRunning), the rocker closed if
            // isToggleOpen is true, then the tool code sent to the host and the panels closed.
            case R.id.alretraDelPoint:
                if (!airRunning()) {
                    if (isToggleOpen) {
                        closeRocker();
                    }
                    setTool(GoogleEditorTools.TRASH);
                }
                closeAllMenu();
                setVisibleMode();
                break;
            case R.id.alretraDelLine: {
                if (!airRunning()) {
                    if (isToggleOpen) {
                        closeRocker();
                    }
                    setTool(GoogleEditorTools.TRASHAll);
                }
                closeAllMenu();
                setVisibleMode();
            }
            break;
            case R.id.alretraWayPoint:
                if (!airRunning()) {
                    if (isToggleOpen) {
                        closeRocker();
                    }
                    setTool(GoogleEditorTools.MARKER);
                }
                closeAllMenu();
                setVisibleMode();
                break;
            case R.id.alretraWayLine:
                if (!airRunning()) {
                    if (isToggleOpen) {
                        closeRocker();
                    }
                    setTool(GoogleEditorTools.DRAW);
                }
                closeAllMenu();
                setVisibleMode();
                break;
            // Upload needs a connection, stopped motors, no repeat within 1200 ms and a passed GPS
            // test (airIsGpsTest opens CheckGPSDialog otherwise). sendWaypointTime is reset after
            // uploadAirPoint, so the watchdog it starts counts from zero.
            case R.id.rightUpload: {
                closeAllMenu();
                if (airISConnection() && !airRunning()) {
                    if (Utils.isCameraFastClick(1200)) {
                        return;
                    }
                    LogX.e("------------发送航点按钮-----------------");
                    if (airIsGpsTest()) {
                        uploadAirPoint();
                        sendWaypointTime = 0;
                    }
                }
                setVisibleMode();
            }
            break;
            // Entering waypoint mode needs, in order: a connection, a passed GPS test,
            // certification, running motors, an uploaded route (isChangeWaypoint), unLockOver (1.5
            // s after motor start) and no unsent edits. Each failed check shows its own prompt,
            // except unLockOver, which silently ignores the tap. While already in waypoint mode
            // the tap goes straight to openOrCloseWaypoint, which leaves the mode.
            case R.id.leftWaypoint:
                if (Utils.isCameraFastClick(500)) {
                    return;
                }
                LogX.e("开启/关闭航点模式");
                if (airISConnection()) {
                    if (!wayPointFlay) {
                        if (airIsGpsTest() && airIsBinding() && airIsFly()) {
                            if (app.getAirStatusManage().isChangeWaypoint()) {
                                LogX.e("unLockOver:" + unLockOver);
                                if (unLockOver) {
                                    if (drone.commonButtonStatus.isEditWaypoint()) {
                                        commNotify(getResources().getString(R.string.alretra_501_please_send_waypoint), 1000);
                                    } else {
                                        openOrCloseWaypoint();
                                    }
                                }
                            } else {
                                commNotify(getResources().getString(R.string.alretra_501_please_send_waypoint), 1000);
                            }
                        }
                    } else {
                        openOrCloseWaypoint();
                    }
                }
                setVisibleMode();
                break;
            // Opening the draw panel also slides the guide and delete panels out, so at most one
            // of the three is visible.
            case R.id.editorToolsDraw:
                if (!isDrawClickMenu) {
                    isDrawClickMenu = true;

                    alretraWayDraw.setVisibility(View.VISIBLE);
                    alretraWayLine.setVisibility(View.VISIBLE);
                    alretraWayPoint.setVisibility(View.VISIBLE);
                    SwitchLayout.getSlideFromRight(alretraWayDraw, null, Constants.anim_time);
                    if (alretraGuidePiont.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraGuidePiont, null, Constants.anim_time);
                        alretraGuidePiont.setVisibility(View.GONE);
                        isGuideClickMenu = false;
                    }
                    if (alretraDeletPiont.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraDeletPiont, null, Constants.anim_time);
                        alretraDeletPiont.setVisibility(View.GONE);
                        isDelClickMenu = false;
                    }
                } else {
                    SwitchLayout.getSlideToRight(alretraWayDraw, null, Constants.anim_time);
                    alretraWayDraw.setVisibility(View.GONE);
                    alretraWayLine.setVisibility(View.GONE);
                    alretraWayPoint.setVisibility(View.GONE);
                    isDrawClickMenu = false;
                }
                setVisibleMode();
                break;
            case R.id.editorToolsTrash:
                if (!isDelClickMenu) {
                    isDelClickMenu = true;
                    alretraDeletPiont.setVisibility(View.VISIBLE);
                    alretraDelLine.setVisibility(View.VISIBLE);
                    alretraDelPoint.setVisibility(View.VISIBLE);
                    SwitchLayout.getSlideFromRight(alretraDeletPiont, null, Constants.anim_time);
                    if (alretraWayDraw.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraWayDraw, null, Constants.anim_time);
                        alretraWayDraw.setVisibility(View.GONE);
                        isDrawClickMenu = false;
                    }
                    if (alretraGuidePiont.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraGuidePiont, null, Constants.anim_time);
                        alretraGuidePiont.setVisibility(View.GONE);
                        isGuideClickMenu = false;
                    }
                } else {
                    SwitchLayout.getSlideToRight(alretraDeletPiont, null, Constants.anim_time);
                    alretraDeletPiont.setVisibility(View.GONE);
                    alretraDelLine.setVisibility(View.GONE);
                    alretraDelPoint.setVisibility(View.GONE);
                    isDelClickMenu = false;
                }
                break;

            case R.id.editorToolsGuide:
                if (!isGuideClickMenu) {
                    isGuideClickMenu = true;
                    alretraGuidePiont.setVisibility(View.VISIBLE);
                    alretraFocus.setVisibility(View.VISIBLE);
                    alretraGuide.setVisibility(View.VISIBLE);
                    SwitchLayout.getSlideFromRight(alretraGuidePiont, null, Constants.anim_time);
                    if (alretraWayDraw.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraWayDraw, null, Constants.anim_time);
                        alretraWayDraw.setVisibility(View.GONE);
                        isDrawClickMenu = false;
                    }
                    if (alretraDeletPiont.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraDeletPiont, null, Constants.anim_time);
                        alretraDeletPiont.setVisibility(View.GONE);
                        isDelClickMenu = false;
                    }
                } else {
                    SwitchLayout.getSlideToRight(alretraGuidePiont, null, Constants.anim_time);
                    alretraGuidePiont.setVisibility(View.GONE);
                    alretraFocus.setVisibility(View.GONE);
                    // Closing the guide panel also hides the alretraGuide button, and opening the
                    // panel shows it again together with alretraFocus.
                    alretraGuide.setVisibility(View.GONE);
                    isGuideClickMenu = false;
                }
                setVisibleMode();
                break;
            // The guide tool is only available with motors stopped; otherwise the running-motor
            // toast is shown and the panels stay as they are.
            case R.id.alretraGuide:
                if (!drone.airHeartBeat.isMotorStatus()) {
                    if (isToggleOpen) {
                        closeRocker();
                    }
                    setTool(GoogleEditorTools.GUIDE);
                    closeAllMenu();
                    setVisibleMode();
                } else {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running), 1000);

                }
                break;
            // Sends the free-head command and disables the button. setHeadModel enables it again
            // on its next fifth-call update.
            case R.id.alretraHeadImage:
                if (airIsConnection) {
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
                    alretraHeadImage.setAlpha(Utils.alphaZero);
                    alretraHeadImage.setEnabled(false);
                } else {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000);
                }
                break;
            case R.id.alretraLeftRocker: {
                openOrCloseRocker();
                break;
            }
            // Toggles the mode menu panel; isMenuOpen tracks its state, and setVisibleMode closes
            // it after most other clicks.
            case R.id.alretraFollowModeMenu: {
                if (!isMenuOpen) {
                    isMenuOpen = true;
                    alretraModeFragment.setVisibility(View.VISIBLE);
                } else {
                    isMenuOpen = false;
                    alretraModeFragment.setVisibility(View.GONE);
                }
                break;
            }
            // The vibration and sound play only while motors run, which is when setLockClick will
            // offer to lock. CANCEL_DRAW goes to the host before the dialog opens.
            case R.id.leftIsUnLock: {
                if (Utils.isCameraFastClick(1000)) {
                    return;
                }
                if (airISConnection()) {
                    if (drone.airHeartBeat.isMotorStatus()) {
                        setVibrate(800L);
                        Utility.playSoundReturnBack(app, R.raw.alretra_turn_back);
                    }
                    setTool(GoogleEditorTools.CANCEL_DRAW);
                    setLockClick();
                }
                setVisibleMode();
                break;
            }
            // If auto return is already selected, the tap offers to cancel it, even without a
            // connection. Otherwise, with running motors and certification, turnBackTag chooses
            // between the cancel dialog and the start dialog; getNeedGPS refreshes the joystick
            // flag before the start dialog opens.
            case R.id.leftTurnBack: {
                if (airISConnection()) {
                    if (drone.commonButtonStatus.isAutoSelectReturnBack()) {
                        turnBackOrCancelBack(true, getString(R.string.alretra_cancal_turn_back), getString(R.string.alretra_cancal_turn_back_sure_message), 0);
                    } else if (airIsFly()) {
                        if (!drone.airRelayEquipmentCertification.isAirEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()) {
                            return;
                        }
                        if (turnBackTag) {
                            turnBackOrCancelBack(true, getString(R.string.alretra_cancal_turn_back), getString(R.string.alretra_cancal_turn_back_sure_message), 0);
                        } else {
                            getNeedGPS();
                            returnBackDialog(false, getString(R.string.alretra_turn_back), getString(R.string.alretra_air_returnback_up_point), R.drawable.alretra_501_turnback_dialog_bg);
                        }
                    }
                } else {
                    if (drone.commonButtonStatus.isAutoSelectReturnBack()) {
                        turnBackOrCancelBack(true, getString(R.string.alretra_cancal_turn_back), getString(R.string.alretra_cancal_turn_back_sure_message), 0);
                    }
                }
                setVisibleMode();
                break;
            }
            // Only relabels and swaps panels between camera and value views; no command is sent.
            case R.id.alretraValueFollowMeBtn: {
                if (currentMode == 3) {
                    if (bigOrSmallWindow == 2) {
                        alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
                        cameraLeftTools.setVisibility(View.VISIBLE);
                        alretraValueRightLay.setVisibility(View.GONE);
                    }
                    alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_follow_me_title));
                } else if (currentMode == 4) {

                    if (bigOrSmallWindow == 2) {
                        alretraFollowWaypoint.setEnabled(true);
                        alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
                        alretraValueFollowMeBtn.setTextColor(whiteColor);
                        cameraLeftTools.setVisibility(View.VISIBLE);
                        alretraValueRightLay.setVisibility(View.GONE);
                    }
                    alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_surround_me_title_value));
                }
                break;
            }
            case R.id.alretraRockerModeBtn: {
                if (bigOrSmallWindow == 2) {
                    if (currentMode == 1) {
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                        cameraLeftTools.setVisibility(View.VISIBLE);
                        alretraRockerModeBtn.setEnabled(true);
                    } else if (currentMode == 2) {
                        setWaypoinMenuShow();
                        setSurroundMenuShow();
                        setFollowMenuShow();
                    }
                } else {
                    if (currentMode == 1) {
                        alretraRockerModeBtn.setEnabled(false);
                        alretraRockerModeBtn.setTextColor(greyWhite);
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                        cameraLeftTools.setVisibility(View.GONE);
                    } else if (currentMode == 2) {
                        setWaypoinMenuShow();
                        setSurroundMenuShow();
                        setFollowMenuShow();
                    }
                }
                break;
            }
            // Relabels for the current layout, then always ends with closeRocker.
            case R.id.alretraRockerModeDoneOrStop: {
                if (bigOrSmallWindow == 1) {
                    if (currentMode == 1) {
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                        alretraFollowWaypoint.setEnabled(false);
                    }
                } else {
                    alretraRockerModeBtn.setEnabled(true);
                    alretraRockerModeBtn.setTextColor(whiteColor);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                    alretraFollowWaypoint.setEnabled(false);
                    cameraLeftTools.setVisibility(View.VISIBLE);
                }

                closeRocker();
                break;
            }
            case R.id.alretraFollowWaypoint: {
                if (bigOrSmallWindow == 2) {
                    if (currentMode == 1) {//摇杆模式
                        alretraFollowWaypoint.setEnabled(true);
                        alretraRockerModeBtn.setText(app.getResources().getString(R.string.camera_));
                        cameraLeftTools.setVisibility(View.GONE);
                        alretraRockerModeBtn.setEnabled(true);
                    } else if (currentMode == 2) {
                        alretraFollowWaypoint.setEnabled(false);
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                    } else if (currentMode == 3) {

                        alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
                        cameraLeftTools.setVisibility(View.GONE);
                        alretraValueRightLay.setVisibility(View.VISIBLE);
                    }
                    if (currentMode == 4) {

                        alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
                        cameraLeftTools.setVisibility(View.GONE);
                        alretraValueRightLay.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            // Returns to rocker mode: stopButtonClick cancels a confirmed follow or surround mode
            // and toggles the rocker, stopWaypointModel sends waypoint-off when active, and
            // freeMenuMode resets the menu and currentMode.
            case R.id.alretraMenuRockerBtn:
                stopButtonClick();
                stopWaypointModel();
                freeMenuMode();
                break;
            // The checks run in order (connection, phone location service, certification, GPS
            // test, running motors) and stop at the first failure, each with its own prompt. A
            // failed location-service check returns before setVisibleMode.
            case R.id.alretraMenuSurroundBtn:
                if (airISConnection()) {
                    if (!gpsIsOpen())
                        return;
                    if (airIsBinding()) {
                        if (airIsGpsTest()) {
                            if (airIsFly()) {
                                openSurroundDialog();
                            }
                        }
                    }
                }
                setVisibleMode();
                break;
            case R.id.alretraValueDone:
                stopButtonClick();
                break;
            // Only prepares the waypoint editing layout (currentMode 2) and disables the waypoint
            // menu entry; waypoint flight itself is started from leftWaypoint. In the camera
            // layout it first sends MAPMODE to the host.
            case R.id.alretraMenuWaypointBtn: {
                commNotify(app.getResources().getString(R.string.alretra_501_notify_map_szie), 1500);
                if (bigOrSmallWindow == 2) {
                    setTool(GoogleEditorTools.MAPMODE);
                }
                currentMode = 2;
                selectMenuItem = 2;
                setRockerMenuShow();
                if (bigOrSmallWindow == 2) {
                    if (currentMode == 1) {
                        alretraFollowWaypoint.setEnabled(true);
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                    } else {
                        alretraFollowWaypoint.setEnabled(false);
                        alretraFollowWaypoint.setTextColor(greyWhite);
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_title));
                    }
                    mapRightLayTwo.setVisibility(View.GONE);
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraValueRightLay.setVisibility(View.GONE);
                    if (isToggleOpen) {
                        closeCommonrocker();
                    }
                } else {
                    if (isToggleOpen) {
                        closeCommonrocker();
                    }
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                    cameraLeftTools.setVisibility(View.GONE);
                    alretraValueRightLay.setVisibility(View.GONE);
                }
                setWaypoinMenuHide();
                setVisibleMode();
                break;
            }
            case R.id.alretraMenuFollowBtn:
                if (airISConnection()) {
                    if (!gpsIsOpen())
                        return;
                    if (airIsBinding()) {
                        if (airIsGpsTest()) {
                            if (airIsFly()) {
                                openFollowMeDialog();
                            }
                        }
                    }
                }
                setVisibleMode();
                break;
            // It shows the location picker and hides the map type picker.
            case R.id.locationBtn:
                alretraSelectMapLocationLay.setVisibility(View.VISIBLE);
                alretraSelectMapLay.setVisibility(View.GONE);
                setVisibleMode();
                break;
            // Only with motors stopped. When isCalibration is true the tap selects the normal icon
            // and sets it false; otherwise it selects the pressed icon, sets it true and shows a
            // hint.
            case R.id.topMapCalibration:
                if (!drone.airHeartBeat.isMotorStatus()) {
                    if (!isCalibration) {
                        topMapCalibration.setImageResource(R.drawable.alretra_top_compass_normal);
                        isCalibration = true;
                        PreferenceUtils.setPrefBoolean(app, "isCalibration", false);
                    } else {
                        topMapCalibration.setImageResource(R.drawable.alretra_top_compass_pressed);
                        isCalibration = false;
                        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_cail_top_notify), 1000);
                        PreferenceUtils.setPrefBoolean(app, "isCalibration", true);
                    }
                } else {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running), 1000);

                }
                break;

            case R.id.alretraMapAir:
                setMapLocationSelectMode(1);
                break;
            case R.id.alretraMapMy:
                setMapLocationSelectMode(0);
                break;
            // Layer codes: normal 0, satellite 1, night 2; setMapSelectMode forwards and saves
            // them.
            case R.id.alretraMapNormal:
                setMapSelectMode(0);
                break;
            case R.id.alretraMapSatellite:
                setMapSelectMode(1);
                break;
            case R.id.alretraMapNight:
                setMapSelectMode(2);
                break;
            // The on-screen stop overlay cancels the pending mode timeout and sends off commands
            // for each active mode.
            case R.id.alretraStopLay:
                stopAllMode();
                break;


            case R.id.alretraCommDialogLay:
                alretraCommDialogLay.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Ticks counted by message 114 while a requested mode is being confirmed; at 3 the mode is
     * treated as failed.
     */
    private int modeTimeout = 0;
    private TimerTask task;
    private Timer timer;
    /**
     * Distance from message 124 (drone.airBaseParameters.getX()). Surround mode is refused below 3
     * and the low-battery bands compare it with their return distances.
     */
    private float dist;

    /* 无人机电池电量 */
    private int airBattery;
    private int transparent30;

    /**
     * Cancels only the mode that matches currentMode, and only once the aircraft has confirmed it;
     * the rocker is toggled either way.
     */
    private void stopButtonClick() {
        if(currentMode == 3) {
            if (isWithfly) {
                setCancelFollowModeStatus();
                setCancelFoloowFlyMode();
            }
        }else if(currentMode == 4) {
            if (SURROUND_FLY) {
                setCancelSurroundModeStatus();
                setCancelSurroundMode();
            }
        }
        openOrCloseRocker();
    }

    ///判断飞机是否连接
    private boolean airISConnection() {
        // The check helpers below share one shape: each shows its own prompt on failure and
        // returns the result, so callers only need to chain them.
        if(!airIsConnection) {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected),1000);
            setVisibleMode();
            return false;
        }
        return true;
    }

    ///判断飞机GPS是否通过
    private boolean airIsGpsTest() {
        // The ALRETRA_TEST_GPS_IS_USCCESS preference records a passed GPS test. Without it
        // CheckGPSDialog opens, unless it is already the top activity.
        boolean isTestGPS = PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, false);
        LogX.e("=====isTestGPS========"+isTestGPS);
        if (!isTestGPS) {
            setVisibleMode();
            startCheckGpsDialog();
            return false;
        }
        return true;
    }

    ///判断飞机螺旋浆是否锁的
    private boolean airIsFly() {
        // True only while motors run; otherwise the user is told to start the motors first.
        if (!drone.airHeartBeat.isMotorStatus()) {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_open_fly),1000);
            return false;
        }
        return true;
    }

    ///判断飞机电机是否在运转
    private boolean airRunning() {
        // The opposite test: true, with a toast, while motors run. The editing tools use it to
        // refuse changes in flight.
        if(drone.airHeartBeat.isMotorStatus()) {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running),1000);
            return true;
        }
        return false;
    }

    ///判断飞机是否绑定或者开锁
    private boolean airIsBinding() {
        // Either the aircraft certification or the authentication flag is enough. When neither is
        // set, the certification dialog is scheduled.
        if(!drone.airRelayEquipmentCertification.isAirEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()) {
            showEquipmentCertificationDialog();
            return false;
        }
        return true;
    }

    ///航点飞
    private void openOrCloseWaypoint() {
        // Confirming sends waypoint-on and starts the mode timeout: first tick after 5 s, then one
        // per second, so case 114 judges failure on its third tick, about 7 s after confirm, if
        // wayPointFlay is still false. A low battery only closes the dialog.
        if(!wayPointFlay) {
            final CommonDialog waypointDialog = new CommonDialog(getActivity(),getResources().getString(R.string.alretra_603_waypoint_mode),getString(R.string.alretra_501_waypoint_dialog_title), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.drawable.alretra_501_waypoint_dialog_bg);
            waypointDialog.show(getActivity());
            waypointDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
                @Override
                public void doConfirm() {
                    if(lowBatteryWarning()) {
                        currentMode = 2;
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, true);
                        LogX.e("开启航点");
                        waypointDialog.dismiss();
                        // startTimerTask must run first: it replaces timer and task, and schedule
                        // uses the new pair.
                        startTimerTask();
                        timer.schedule(task, 5 * 1000, 1000);//5秒后开始计时
                    }else{
                        waypointDialog.dismiss();
                    }
                }
                @Override
                public void doCancel() {
                    waypointDialog.dismiss();
                }
            });
        }else {
            stopWaypointModel();
        }
    }

    /**
     * Sends waypoint-off only when active and restores the waypoint editing layout; currentMode
     * stays 2.
     */
    private void stopWaypointModel() {
        cancelWaypointMode();
        currentMode = 2;
        mapRightLayTwo.setVisibility(View.VISIBLE);
        if (bigOrSmallWindow == 2) {
            cameraLeftTools.setVisibility(View.VISIBLE);
            alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
        } else {
            alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
            alretraRockerModeBtn.setEnabled(false);
            alretraRockerModeBtn.setTextColor(greyWhite);
        }
    }

    ///打开环绕
    private void openSurroundDialog() {
        final CommonDialog surroundDialog = new CommonDialog(getActivity(),getResources().getString(R.string.alretra_603_surround_fly_mode),getString(R.string.alretra_501_surround_dialog_title), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.drawable.alretra_501_surround_dialog_bg);
        surroundDialog.show(getActivity());

        surroundDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (lowBatteryWarning()) {
                    // With dist under 3.0 the request is refused with a toast and nothing is sent.
                    if(dist < 3.0f) {
                        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_surround_mode_less_than_three_m),1000);
                        surroundDialog.dismiss();
                        return;
                    }
                    // If surround is already active, confirming turns it off instead. Starting
                    // schedules the timeout with a 3 s delay, so failure is judged about 5 s after
                    // confirm.
                    if (!SURROUND_FLY) {
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, true);
                        startTimerTask();
                        timer.schedule(task, 3 * 1000, 1000);//3秒后开始计时
                        LogX.e("开启环绕:" + 0);
                        currentMode = 4;
                        selectMenuItem = 4;
                    } else {
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
                        LogX.e("关闭环绕:" + 0);
                    }
                    surroundDialog.dismiss();

                }else {
                    surroundDialog.dismiss();
                }
            }
            @Override
            public void doCancel() {
                surroundDialog.dismiss();
            }
        });
    }

    ///打开跟随
    private void openFollowMeDialog() {
        final CommonDialog followDialog = new CommonDialog(getActivity(),getResources().getString(R.string.alretra_603_follow_mode),getString(R.string.alretra_501_follow_me_dialog_title), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.drawable.alretra_501_follow_me_dialpg_bg);
        followDialog.show(getActivity());
        followDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (lowBatteryWarning()) {
                    if (!isWithfly) {
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE, true);
                        currentMode = 3;
                        selectMenuItem = 3;
                        setFollowModeStatus();
                        startTimerTask();
                        timer.schedule(task, 3 * 1000, 1000);//3秒后开始计时
                    } else {
                        cancelFollowMode();
                        LogX.e("关闭跟飞模式");
                    }
                    followDialog.dismiss();
                } else {
                    followDialog.dismiss();
                }
            }

            @Override
            public void doCancel() {
                // Cancelling re-enables the follow, rocker and waypoint menu entries.
                setFollowMenuShow();
                setRockerMenuShow();
                setWaypoinMenuShow();
                followDialog.dismiss();
            }
        });
    }

    ///取消跟随模式
    private void cancelFollowMeMode() {
        // Unlike cancelFollowMode, this sends follow-off whether or not isWithfly is set, then
        // resets the UI to rocker mode.
        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE, false);
        setCancelFoloowFlyMode();////关闭跟飞模式
        setCancelFollowModeStatus();
        setRockerMenuHide();
        currentMode = 1;
        freeMenuMode();
    }

    ///取消跟随模式和航点模的显示模式
    private void freeMenuMode() {
        // Resets the UI to rocker mode: currentMode and selectMenuItem become 1, the rocker opens
        // if it is closed, the right-hand panels are hidden, the rocker menu entry is disabled and
        // the waypoint, follow and surround entries are enabled.
        currentMode = 1;
        selectMenuItem = 1;
        alretraHeadLay.setVisibility(View.VISIBLE);
        alretraFollowWaypoint.setEnabled(true);
        alretraFollowWaypoint.setTextColor(whiteColor);
        alretraLeftRocker.setImageResource(R.drawable.alretra_501_left_rocker_select_btn_bg);
        if (!isToggleOpen) {
            openRocker();
        }
        if (bigOrSmallWindow == 2) {
            cameraLeftTools.setVisibility(View.VISIBLE);
            if (!isToggleOpen) {
                alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
            } else {
                if (currentMode == 1) {
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                }
            }
        }else{
            alretraRockerModeBtn.setEnabled(false);
            if(!isToggleOpen) {
                mapRightLayTwo.setVisibility(View.VISIBLE);
            }
        }
        mapRightLayTwo.setVisibility(View.GONE);
        alretraValueRightLay.setVisibility(View.GONE);
        setVisibleMode();
        setRockerMenuHide();
        setWaypoinMenuShow();
        setFollowMenuShow();
        setSurroundMenuShow();
    }

    ///重置上传状态
    public void setUplaodStatu() {
        // The upload and clear-route buttons are enabled only while the mission has items; callers
        // rerun this after each mission change and on motor start and stop.
        if(app.getGoogleMission().isEmpty()) {
            rightUpload.setEnabled(false);
            alretraUploadText.setTextColor(greyWhite);
            alretraUploadImage.setAlpha(Utils.alphaZero);
            alretraDelLine.setEnabled(false);
            alretraDelLine.setAlpha(Utils.alphaZero);
        }else {
            rightUpload.setEnabled(true);
            alretraUploadText.setTextColor(whiteColor);
            alretraUploadImage.setAlpha(Utils.alphaOne);
            alretraDelLine.setEnabled(true);
            alretraDelLine.setAlpha(Utils.alphaOne);
        }
    }

    ///判断电池电量 在模式飞行的时候判断是否开启
    private boolean lowBatteryWarning() {
        // Thresholds by the stored aircraft name: H507A needs more than 40 %, H216A more than 30
        // %, any other model more than 25 %. For example, 30 % blocks the mode change with a toast
        // on H507A and H216A but allows it on other models. airBattery starts at 0, so every mode
        // change is blocked until a battery message arrives.
        airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME","");
        if (airName.equals("H507A")) {
            if(airBattery <= 40) {
                notifyLowBattery(airBattery);
                return false;
            }
        }else if(airName.equals("H216A")) {
            if(airBattery <= 30) {
                notifyLowBattery(airBattery);
                return false;
            }
        }else{
            if(airBattery <= 25) {
                notifyLowBattery(airBattery);
                return false;
            }
        }
        return true;
    }

    ////GPS是否检测
    public void startCheckGpsDialog() {
        if(!Utils.isForeground(AlretraApplication.getApplication(),"com.dordalix.hbsdrone.dialogs.CheckGPSDialog")) {
            startActivity(new Intent(this.getActivity(),CheckGPSDialog.class));
        }
    }

    /**
     * Copies the ALRETRA_NO_GPS_CAN_UNLOCK preference into the joystick: 1 when set, 0 otherwise.
     * It runs before unlock and return and in onResume and onActivityResult.
     */
    private void getNeedGPS() {
        if(PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false)) {
            drone.joystick.setIsNeedGPS(1);
        }else{
            drone.joystick.setIsNeedGPS(0);
        }
    }

    /**
     * Stops the pending mode timeout and sends off commands for whichever modes are active; the UI
     * changes follow from the next status messages.
     */
    private void stopAllMode() {
        cancelModeTime();
        modeTimeout = 0;
        cancelFollowMode();
        cancelSounnderMode();
        cancelWaypointMode();
        setRockerMenuHide();
    }

    public void notifyLowBattery(int battery) {
        commNotify(String.format(app.getResources().getString(R.string.alretra_battery_notify), battery),1000);
    }

    /**
     * All user messages go through this toast helper; intTime is passed on as the display time.
     */
    public void commNotify(String notify,int intTime) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(),notify,intTime);
    }

    ///标识图传是在大图还是在小图
    public void setWindowTag(int win) {
        // Only stores the layout value; unlike setTaggleMode it does not rearrange any views.
        bigOrSmallWindow = win;
    }

    ///模式菜单显示
    public void setRockerMenuShow() {
        // Each Show/Hide pair below differs only in enabled and clickable state, background, icon
        // alpha and text colour. Hide leaves the entry visible but disabled and dimmed.
        alretraMenuRockerBtn.setEnabled(true);
        alretraMenuRockerBtn.setClickable(true);
        alretraMenuRockerBtn.setBackgroundResource(R.drawable.alretra_501_home_setting_btn_bg);
        alretraMenuRockerBtnImage.setAlpha(Utils.alphaOne);
        alretraMenuRockerBtnText.setTextColor(whiteColor);
    }

    public void setRockerMenuHide() {
        alretraMenuRockerBtn.setEnabled(false);
        alretraMenuRockerBtn.setClickable(false);
        alretraMenuRockerBtn.setBackgroundColor(transparent30);
        alretraMenuRockerBtnImage.setAlpha(Utils.alphaZero);
        alretraMenuRockerBtnText.setTextColor(greyWhite);
    }

    public void setWaypoinMenuShow() {
        alretraMenuWaypointBtn.setEnabled(true);//航点飞行
        alretraMenuWaypointBtn.setClickable(true);//航点飞行
        alretraMenuWaypointBtn.setBackgroundResource(R.drawable.alretra_501_home_setting_btn_bg);
        alretraMenuWaypointBtnImage.setAlpha(Utils.alphaOne);
        alretraMenuWaypointBtnText.setTextColor(whiteColor);
    }

    public void setWaypoinMenuHide() {
        alretraMenuWaypointBtn.setEnabled(false);//航点飞行
        alretraMenuWaypointBtn.setClickable(false);//航点飞行
        alretraMenuWaypointBtn.setBackgroundColor(transparent30);
        alretraMenuWaypointBtnImage.setAlpha(Utils.alphaZero);
        alretraMenuWaypointBtnText.setTextColor(greyWhite);
    }

    public void setFollowMenuShow() {
        alretraMenuFollowBtn.setEnabled(true);
        alretraMenuFollowBtn.setClickable(true);
        alretraMenuFollowBtn.setBackgroundResource(R.drawable.alretra_501_home_setting_btn_bg);
        alretraMenuFollowBtnImage.setAlpha(Utils.alphaOne);
        alretraMenuFollowBtnText.setTextColor(whiteColor);
    }

    public void setFollowMenuHide() {
        alretraMenuFollowBtn.setEnabled(false);
        alretraMenuFollowBtn.setClickable(false);
        alretraMenuFollowBtn.setBackgroundColor(transparent30);
        alretraMenuFollowBtnImage.setAlpha(Utils.alphaZero);
        alretraMenuFollowBtnText.setTextColor(greyWhite);
    }

    public void setSurroundMenuShow() {
        alretraMenuSurroundBtn.setEnabled(true);
        alretraMenuSurroundBtn.setClickable(true);
        alretraMenuSurroundBtn.setBackgroundResource(R.drawable.alretra_501_home_setting_btn_bg);
        alretraMenuSurroundBtnImage.setAlpha(Utils.alphaOne);
        alretraMenuSurroundBtnText.setTextColor(whiteColor);
    }

    public void setSurroundMenuHide() {
        alretraMenuSurroundBtn.setEnabled(false);
        alretraMenuSurroundBtn.setClickable(false);
        alretraMenuSurroundBtn.setBackgroundColor(transparent30);
        alretraMenuSurroundBtnImage.setAlpha(Utils.alphaZero);
        alretraMenuSurroundBtnText.setTextColor(greyWhite);
    }

    /**
     * Menu preset for follow active: follow and waypoint disabled, rocker and surround enabled.
     */
    public void setFollowModeStatus() {
        setFollowMenuHide();
        setRockerMenuShow();
        setWaypoinMenuHide();
        setSurroundMenuShow();
    }

    /**
     * After follow ends, the rocker entry follows isToggleOpen and all other entries are enabled.
     */
    public void setCancelFollowModeStatus() {
        if(!isToggleOpen) {
            setRockerMenuHide();
        }else{
            setRockerMenuShow();
        }
        setWaypoinMenuShow();
        setFollowMenuShow();
        setSurroundMenuShow();
    }

    /**
     * Menu preset for surround active: surround and waypoint disabled, follow and rocker enabled.
     */
    public void setSurroundModeStatus() {
        setFollowMenuShow();
        setRockerMenuShow();
        setWaypoinMenuHide();
        setSurroundMenuHide();
    }

    public void setCancelSurroundModeStatus() {
        setFollowMenuShow();
        setRockerMenuHide();
        setSurroundMenuShow();
        setWaypoinMenuShow();
    }

    ///判断飞机是否解锁
    public void setIsOpenLock(){
        if(!drone.airHeartBeat.isMotorStatus()) {
            commNotify(app.getResources().getString(R.string.alretra_501_open_fly),1000);
            setVisibleMode();
        }
    }

    ////关闭摇杆
    public void closeRocker() {
        // Sets isToggleOpen false, calls joystick.setOpenJoystick(true), lets the map scroll and
        // reports TOGGLERC.
        alretraLeftRocker.setImageResource(R.drawable.alretra_501_left_rocker_btn_bg);
        isToggleOpen = false;
        drone.joystick.setOpenJoystick(true);
        listener.setIsScrollMap(true);
        setTool(GoogleEditorTools.TOGGLERC);
    }

    ///打开摇杆
    public void openRocker() {
        // The opposite of closeRocker: isToggleOpen true, setOpenJoystick(false), map scrolling
        // off, and TOGGLERC reported again.
        alretraLeftRocker.setImageResource(R.drawable.alretra_501_left_rocker_select_btn_bg);
        isToggleOpen = true;
        drone.joystick.setOpenJoystick(false);
        listener.setIsScrollMap(false);
        setTool(GoogleEditorTools.TOGGLERC);
    }

    /****模式之间的切换*****/
    public void openOrCloseRocker() {
        // Switches on isToggleOpen. When it is false, openRocker runs and labels are restored for
        // the current layout and mode; otherwise closeCommonrocker hides the head controls and
        // closes the rocker. Closing the mode menu follows in both cases.
        GoogleEditorTools tools = GoogleEditorTools.NONE;
        if(!isToggleOpen) {
            openRocker();
            //当暂无飞行航点任务和飞行跟随时按钮恢复常态
            if(currentMode == 1) {
                setRockerMenuHide();
            }
            alretraFollowWaypoint.setEnabled(true);
            alretraRockerModeBtn.setEnabled(true);

            // The head controls come back only when no waypoint, follow or surround mode is
            // active.
            if ((!wayPointFlay)) {
                if (!isWithfly && !SURROUND_FLY) {
                    alretraHeadLay.setVisibility(View.VISIBLE);
                } else {
                    alretraHeadLay.setVisibility(View.GONE);
                }
            } else {
                alretraHeadLay.setVisibility(View.GONE);
            }
            if (bigOrSmallWindow == 1) {
                if(currentMode == 1) {
                    alretraRockerModeBtn.setEnabled(false);
                    alretraRockerModeBtn.setTextColor(greyWhite);
                }else if(currentMode == 2){
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                }
            }else {
                if (currentMode == 1) {
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraFollowWaypoint.setTextColor(whiteColor);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                }else if(currentMode == 2){
                    mapRightLayTwo.setVisibility(View.GONE);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_title));
                }
            }
        }else{
            closeCommonrocker();
            if(currentMode == 1) {
                setRockerMenuShow();
            }
        }
        setVisibleMode();
    }

    ////隐藏轨迹控件并关闭摇杆
    public void closeCommonrocker() {
        // Hides the head controls, sets labels for the current layout and mode, then calls
        // closeRocker.
        alretraHeadLay.setVisibility(View.GONE);
        if(bigOrSmallWindow == 1){
            if(currentMode == 1) {
                alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                alretraFollowWaypoint.setEnabled(false);
                cameraLeftTools.setVisibility(View.GONE);
                alretraRockerModeBtn.setEnabled(false);
            }else if(currentMode == 2){
                mapRightLayTwo.setVisibility(View.VISIBLE);
            }
        }else{
            if (currentMode == 1) {
                cameraLeftTools.setVisibility(View.VISIBLE);
                alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                alretraFollowWaypoint.setTextColor(greyWhite);
                alretraFollowWaypoint.setEnabled(false);
            }else if(currentMode == 2){
                mapRightLayTwo.setVisibility(View.GONE);
            }
        }
        closeRocker();
    }
    /**
     * Last tool sent to the host; getTool returns it.
     */
    private GoogleEditorTools tool = GoogleEditorTools.NONE;
    /**
     * Set when the user confirms an unlock and cleared on cancel, on the case 112 timeout and in
     * motorStopsWorking.
     */
    private boolean selectUnLock = false;
    /**
     * Counts message 112 ticks; every new lock or unlock command resets it to 0.
     */
    private int unloackTag = 0;
    /**
     * Kept so later events can use the open dialog: setLockStatus and motorStopsWorking retitle
     * it, ALRETRA_CLOSE_SETTINGDIALOG dismisses it, and case 137 checks it before showing the
     * horizontal dialog.
     */
    private IsLockConfirmDialog isLockConfirmDialog;

    /**
     * Both cancel methods drop back to currentMode 1 and hide the right-hand value panel. In
     * window mode 2 the mode label is shown on alretraFollowWaypoint; otherwise the rocker button
     * shows it, disabled and greyed out.
     */
    public void setCancelFoloowFlyMode() {
        // Both cancel methods return to currentMode 1 and hide the value panel; see the note
        // above.
        cancelFollowMode();
        currentMode = 1;
        alretraValueRightLay.setVisibility(View.GONE);
        if (bigOrSmallWindow == 2) {
            cameraLeftTools.setVisibility(View.VISIBLE);
            alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
        } else {
            alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
            alretraRockerModeBtn.setEnabled(false);
            alretraRockerModeBtn.setTextColor(greyWhite);
        }
    }

    public void setCancelSurroundMode() {
        // Sending ALRETRA_SURROUND_FLY with false is what leaves surround mode; the UI reset below
        // follows the same pattern as leaving follow mode.
        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
        currentMode = 1;
        alretraValueRightLay.setVisibility(View.GONE);
        if (bigOrSmallWindow == 2) {
            cameraLeftTools.setVisibility(View.VISIBLE);
            alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
        } else {
            alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
            alretraRockerModeBtn.setEnabled(false);
            alretraRockerModeBtn.setTextColor(greyWhite);
        }
        setCancelSurroundModeStatus();
    }

    /**
     * Only hides the mode menu panel and clears isMenuOpen; most click paths call it as their last
     * step.
     */
    public void setVisibleMode() {
        if (alretraModeFragment != null) {
            alretraModeFragment.setVisibility(View.GONE);
            isMenuOpen = false;
        }
    }

    /**
     * isTurnBack true cancels a return, false starts one. Starting with fewer than 6 satellites
     * defers to the turnBack dialog; otherwise surround is stopped if active and return is sent.
     * Either way the auto-return flag is cleared before the dialog closes. Every call in this file
     * passes true.
     */
    public void turnBackOrCancelBack(final boolean isTurnBack, String message, String message1, int icon) {
        final CommonDialog m_Dialog = new CommonDialog(getActivity(), message, message1, getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), icon);
        m_Dialog.show(getActivity());
        m_Dialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (!isTurnBack) {
                    if (airIsConnection) {
                        if (airGPSNum < 6) {
                            turnBack();
                        } else {
                            if (drone.airMode.isSurroundFly()) {
                                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
                            }
                            sendReturnBack();
                            stopTurnBackModeTime();
                            turnBackTag = true;
                        }
                    } else {
                        commNotify(app.getResources().getString(R.string.disconnected), 1000);
                    }
                } else {
                    stopTurnBackModeTime();
                    sendCancelReturnBack();
                    turnBackTag = false;
                }
                drone.commonButtonStatus.setAutoSelectReturnBack(false);
                m_Dialog.dismiss();
            }

            @Override
            public void doCancel() {
                m_Dialog.dismiss();
            }
        });
    }

    /**
     * airAllMode cancels a reported return (mode 8) whenever auto return is not selected, so
     * confirming here sets that flag before sending. With fewer than 6 satellites the turnBack
     * dialog asks first.
     */
    public void returnBackDialog(final boolean isReturnBack, String message, String message1, int icon) {
        final ReturnBackDialog m_ReturnBackDialog;
        m_ReturnBackDialog = new ReturnBackDialog(getActivity(), message, message1,
                getResources().getString(R.string.ok), getResources().getString(R.string.cancel), icon);
        m_ReturnBackDialog.show(getActivity());
        m_ReturnBackDialog.setClicklistener(new ReturnBackDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (airIsConnection) {
                    if (airGPSNum < 6) {
                        turnBack();
                    } else {
                        if (drone.airMode.isSurroundFly()) {
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
                        }
                        drone.commonButtonStatus.setAutoSelectReturnBack(true);
                        stopTurnBackModeTime();
                        sendReturnBack();
                        turnBackTag = true;
                    }
                } else {
                    commNotify(app.getResources().getString(R.string.disconnected), 1000);
                }
                m_ReturnBackDialog.dismiss();
            }

            @Override
            public void doCancel() {
                m_ReturnBackDialog.dismiss();
            }
        });
    }

    /**
     * Callers set the auto-return flag themselves; the Bluetooth return case does so right after
     * this call.
     */
    private void startReturnBack() {
        stopTurnBackModeTime();
        sendReturnBack();
        turnBackTag = true;
    }

    private void stopReturnBack() {
        stopTurnBackModeTime();
        sendCancelReturnBack();
        turnBackTag = false;
    }

    /**
     * The ALRETRA_UP_FLY_POINT preference defaults to true and is copied into drone.locationGPS.
     */
    public void setFlyPoint() {
        if (PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true)) {
            drone.locationGPS.setAirUpFlyPoint(true);
        } else {
            drone.locationGPS.setAirUpFlyPoint(false);
        }
    }

    /**
     * Clears the static lock and unlock markers in Constants, then picks the dialog by motor
     * state: stopped motors offer unlock (isLock true), running motors offer lock (isLock false).
     */
    public void setLockClick() {
        Constants.ALRETRA_LOCK = false;
        Constants.ALRETRA_UNLOCK = false;
        //解锁
        if (!drone.airHeartBeat.isMotorStatus()) {
            isLock = true;
            setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_unlock_dron), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
        } else if (drone.airHeartBeat.isMotorStatus()) {
            isLock = false;
            setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_lock_dron), getResources().getString(R.string.ok), app.getResources().getString(R.string.cancel));
        }
    }

    public void setIsUnLockDialog(Context context, String m_Content, String mPositive, String mNegative) {
        final boolean isGPS = PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
        if (isGPS) {
            drone.joystick.setIsNeedGPS(1);
        } else {
            drone.joystick.setIsNeedGPS(0);
        }
        isLockConfirmDialog = new IsLockConfirmDialog(getActivity(), m_Content, mPositive, mNegative);
        isLockConfirmDialog.show(getActivity());
        isLockConfirmDialog.setClicklistener(new IsLockConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Connection type 0 checks the aircraft's certification, any other type the
                // repeater's; authentication passes in both cases.
                if (drone.airConnectionStatus.getConnectionType() == 0) {
                    if (!drone.airRelayEquipmentCertification.isAirEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()) {
                        isLockConfirmDialog.dismiss();
                        setLockOpenStatus(true);
                        showEquipmentCertificationDialog();
                        return;
                    }
                } else {
                    if (!drone.airRelayEquipmentCertification.isRepeaterEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()) {
                        isLockConfirmDialog.dismiss();
                        setLockOpenStatus(true);
                        showEquipmentCertificationDialog();
                        return;
                    }
                }
                // Unlock with fewer than 6 satellites: with no-GPS unlock off, forceFly asks for
                // explicit confirmation; with it on, unlock is sent with a low-satellite toast.
                // With 6 or more it is sent directly. Each send disables the lock button and
                // starts mUnLockRunnable 200 ms later.
                if (isLock) {
                    selectUnLock = true;
                    unloackTag = 0;
                    if (airGPSNum < 6) {
                        if (!isGPS) {
                            forceFly();
                            isLockConfirmDialog.dismiss();
                        } else {
                            unloackTag = 0;
                            commNotify(app.getResources().getString(R.string.alretra_501_GPS_is_too_weak), 500);
                            setLockOpenStatus(false);
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                            mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                        }
                    } else {
                        unloackTag = 0;
                        setLockOpenStatus(false);
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                        mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                    }
                } else {
                    LogX.e("======\u53d1\u9001\u4e0a\u9501\u7684\u547d\u4ee4=============");
                    unloackTag = 0;
                    setLockOpenStatus(false);
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
                    mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                }
                isShowLockDialog = false;
                isLockConfirmDialog.dismiss();
            }

            @Override
            public void doCancel() {
                setLockOpenStatus(true);
                selectUnLock = false;
                isShowLockDialog = false;
                isLockConfirmDialog.dismiss();
            }

        });
    }

    public void forceFly() {
        final CommonDialog m_Dialog = new CommonDialog(getActivity(), getResources().getString(R.string.alretra_501_no_gps_dialog_title),
                getString(R.string.alretra_501_no_gps_dialog_connect), getResources().getString(R.string.alretra_501_no_gps_dialog_take_off), getResources().getString(R.string.alretra_501_no_gps_dialog_give_up), R.drawable.alretra_501_gps_dialog_bg);
        m_Dialog.show(getActivity());
        m_Dialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                setLockOpenStatus(false);
                // A forced unlock is a separate mode from ALRETRA_UNLOCK. It is sent only after the
                // no-GPS warning is confirmed.
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FORCE_UNLOCK, true);
                mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                unloackTag = 0;
                m_Dialog.dismiss();
            }

            @Override
            public void doCancel() {
                selectUnLock = false;
                m_Dialog.dismiss();
            }
        });
    }

    /**
     * Shown when GPS is too poor for the normal return. Confirm selects auto return and starts it;
     * cancel only clears turnBackTag.
     */
    public void turnBack() {
        final CommonDialog m_Dialog = new CommonDialog(getActivity(), getResources().getString(R.string.alretra_501_no_gps_dialog_title),
                getString(R.string.alretra_501_turn_back_dialog_gps_weak), getResources().getString(R.string.alretra_501_turn_back_auto_manually), getResources().getString(R.string.alretra_501_turn_back_manually), R.drawable.alretra_501_gps_dialog_bg);
        m_Dialog.show(getActivity());
        m_Dialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                drone.commonButtonStatus.setAutoSelectReturnBack(true);
                stopTurnBackModeTime();
                sendReturnBack();
                turnBackTag = true;
                m_Dialog.dismiss();
            }

            @Override
            public void doCancel() {
                turnBackTag = false;
                m_Dialog.dismiss();
            }
        });
    }

    /**
     * Values outside 0 to 2 change nothing but still close the layer picker.
     */
    public void setMapSelectMode(int select) {
        switch (select) {
            case 0:
                listener.setLayer(0);
                PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 0);
                break;
            case 1:
                listener.setLayer(1);
                PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 1);
                break;
            case 2:
                listener.setLayer(2);
                PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 2);
                break;
            default:
                break;
        }
        alretraSelectMapLay.setVisibility(View.GONE);
    }

    public void setMapLocationSelectMode(int mode) {
        String mLat, mLng;
        switch (mode) {
            case 0:
                // The phone position is read from the GET_LAT and GET_LNG strings, defaulting to
                // "0", so without a saved position findMyLocation receives 0,0.
                mLat = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LAT", "0");//当前手机实时的经纬度

                mLng = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LNG", "0");
                LogX.e("lat:" + mLat + "     ,lon:" + mLng);
                listener.findMyLocation(Double.valueOf(mLat), Double.valueOf(mLng));
                break;
            // Aircraft: recentres on the offset-corrected marker only while connected; the offset
            // strings read here are only logged.
            case 1:
                String lon = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE", "0");
                String lat = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE", "0");
                LogX.e("lonAir:" + lon + "   ,latAir:" + lat);
                if (drone.airConnectionStatus.isAirConnection()) {
                    setAirMarkerLoction(true, true);
                }
                break;
            default:
                break;
        }
        alretraSelectMapLocationLay.setVisibility(View.GONE);
    }

    public void setCannotOperate() {
        if (drone.airHeartBeat.isMotorStatus()) {
            commNotify(app.getResources().getString(R.string.alretra_501_air_is_running), 1000);
        }
    }

    /**
     * Two-step camera control: the mode command goes out now and the action runs 100 ms later on
     * mMyHandler. Each pending action is removed before it is posted again, so rapid taps leave
     * only one.
     */
    public void setPhotosOrVideo() {
        alretraCameraSilentMode.setVisibility(View.VISIBLE);
        silentModeHandler.removeCallbacks(silentModeRunnable);
        silentModeHandler.postDelayed(silentModeRunnable, 100);
        if (isPhotoGraph) {
            mMyHandler.removeCallbacks(PhotographRunnable);
            drone.mavLinkSendMessage.sendPhotographMode();//传入控制拍照
            mMyHandler.postDelayed(PhotographRunnable, 100);
        } else {
            LogX.e("******\u5f55\u50cf\u72b6\u6001********" + drone.airMode.isRecord());
            if (drone.airMode.isRecord()) {
                Utility.playSound(app, R.raw.recording);
                drone.mavLinkSendMessage.sendRecordingMode();//传入控制录像;
                mMyHandler.removeCallbacks(stopVideoRunnable);
                mMyHandler.postDelayed(stopVideoRunnable, 100);
            } else {
                mMyHandler.removeCallbacks(recordingRunnable);
                drone.mavLinkSendMessage.sendRecordingMode();//传入控制录像;
                mMyHandler.postDelayed(recordingRunnable, 100);
            }
        }
    }


    /**
     * Called from airAllMode on every status message. It does nothing unless the SD card is
     * present; entering recording switches the icons to video and sets the Bluetooth record flags
     * once, and leaving restores the icons for the current mode.
     */
    public void setIsRecording() {
        PreferenceUtils.getPrefBoolean(app, "HANVE_SDCARD", false);
        if (drone.sdCardStatus.isSdcardStatus()) {
            // The recording timer is shown only in the camera layout.
            if (drone.airMode.isRecord()) {//进入录像
                if (bigOrSmallWindow == 1) {
                    mChronometer.setVisibility(View.GONE);
                    alretraRecTimeLay.setVisibility(View.GONE);
                } else {
                    mChronometer.setVisibility(View.VISIBLE);
                    alretraRecTimeLay.setVisibility(View.VISIBLE);
                }
                cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_pressed);
                cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_video_preview_btn_bg);
                isPhotoGraph = false;
                cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
                alretraCommDialogLay.setVisibility(View.GONE);
                if (!bleFirstRecordStatus) {
                    LogX.e("\u6b63\u5728\u5f55\u50cf  \u663e\u793a\u72b6\u6001");
                    bleFirstRecordStatus = true;
                    bleIsRecordStatus = true;
                }
            } else {
                //退出录像
                mChronometer.setVisibility(View.GONE);
                alretraRecTimeLay.setVisibility(View.GONE);
                alretraCommDialogLay.setVisibility(View.GONE);
                if (bigOrSmallWindow == 1) {
                    mChronometer.setVisibility(View.GONE);
                    alretraRecTimeLay.setVisibility(View.GONE);
                }
                if (!isPhotoGraph) {
                    cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_normal);
                    cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_video_preview_btn_bg);
                    cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
                } else {
                    cameraToggleVideoPic.setEnabled(true);
                    cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
                    cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_pic_preview_btn_bg);
                    cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_video_touch_btn_bg);
                }
                if (bleFirstRecordStatus) {
                    LogX.e("\u672a\u5f55\u50cf  \u663e\u793a\u72b6\u6001");
                    bleFirstRecordStatus = false;
                    bleIsRecordStatus = false;
                }

            }
        }
    }

    public GoogleEditorTools getTool() {
        return tool;
    }

    /**
     * Stores the tool and always forwards it to listener.editorToolChanged; both branches make the
     * same call.
     */
    public void setTool(GoogleEditorTools tool) {
        this.tool = tool;
        if (tool == GoogleEditorTools.NONE) {
            // Call listener
            listener.editorToolChanged(this.tool);
        } else {
            // Call listener
            listener.editorToolChanged(this.tool);
        }
    }
    /**
     * Gates the one-time relay version request in ALRETRA_CONNECTION_RELAY; relay disconnection
     * resets it.
     */
    private boolean isFirstSendSDCard = false;


    //发送的指令 可处理UI
    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType droneEventsType, AlretraDrone sourceDrone, Object o) {
        // Most events are only forwarded as a what-code to MyHandler, so their work runs in
        // handleMessage on the main thread (for example 121 position, 122 mode, 124 gauges, 126
        // battery, 134 heartbeat, 135 satellites). The cases handled inline change drone state or
        // views directly.
        Message message;
        switch (droneEventsType) {
            case ALRETRA_JOYSTICK_VALUE://液晶屏控制飞机摇杆
                setRockerData();
                break;
            // Bluetooth return: only when connected, motors running, not already returning and not
            // already requested here. It cancels any mode timeout, sets ALRETRA_UP_FLY_POINT and
            // the matching locationGPS flag, starts return and selects auto return.
            case ALRETRA_BLE_RETURN_BACK://蓝牙控制灯返航
                if (drone.airConnectionStatus.isAirConnection() && drone.airHeartBeat.isMotorStatus()) {
                    if (!drone.airMode.isReturnBackMode()) {
                        if (!turnBackTag) {
                            cancelModeTime();
                            PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true);
                            drone.locationGPS.setAirUpFlyPoint(true);
                            setTool(GoogleEditorTools.BLE_RETURN_BACK);
                            startReturnBack();
                            drone.commonButtonStatus.setAutoSelectReturnBack(true);
                        }
                    }
                }
                break;
            // Both branches do the same; cancelling needs turnBackTag, which is set only by a
            // return started from this screen.
            case ALRETRA_BLE_CANCEL_RETURN_BACK://蓝牙取消返航
                if (drone.airConnectionStatus.isAirConnection() && drone.airHeartBeat.isMotorStatus()) {
                    if (drone.airMode.isReturnBackMode()) {
                        if (turnBackTag) {
                            setTool(GoogleEditorTools.BLE_CANCEL_RETURN_BACK);
                            stopReturnBack();
                            drone.commonButtonStatus.setAutoSelectReturnBack(false);
                        }
                    } else {
                        if (turnBackTag) {
                            setTool(GoogleEditorTools.BLE_CANCEL_RETURN_BACK);
                            stopReturnBack();
                            drone.commonButtonStatus.setAutoSelectReturnBack(false);
                        }
                    }
                }
                break;
            case ALRETRA_NO_EQUIPMENT:
                if (drone.airConnectionStatus.isAirConnection()) {
                    if (Utils.isCameraFastClick(1000)) {
                        return;
                    }
                    showEquipmentCertificationDialog();
                }
                break;
            case ALRETRA_BLE_SYSNC_MSG://HT009蓝牙连接成功
                LogX.e("---蓝牙连接成功----");
                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_ble_connection_success), 800);
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG, CommonNotify.DEFAUL);
                break;
            case ALRETRA_AIL_MODE:
                message = new Message();
                message.what = 122;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_BASE_VALUE:
                message = new Message();
                message.what = 124;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            // Motor stop also ends the track recording that the motor-start event began.
            case ALRETRA_MOTOR_STOP:
                message = new Message();
                message.what = 128;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                stopRecordPath();
                break;
            // startOrStopRecordingTrack(true) runs once, until stopRecordPath clears
            // isRecordPathTag.
            case ALRETRA_MOTOR_START:
                message = new Message();
                message.what = 129;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);

                if (!isRecordPathTag) {
                    isRecordPathTag = true;
                    LogX.e("电机启动");
                    app.getMTrackUtil().startOrStopRecordingTrack(true);
                }
                break;
            case ALRETRA_AIR_ATTITUDE:
                message = new Message();
                message.what = 123;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_AIR_ALTITUDE:
                message = new Message();
                message.what = 125;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_BATTERY:
                message = new Message();
                message.what = 126;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_AIR_RECTIME_TIME:
                message = new Message();
                message.what = 127;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_GPS_NUMBER:
                message = new Message();
                message.what = 135;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_LAT_LON:
                message = new Message();
                message.what = 121;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_HEARTBEAT:
                message = new Message();
                message.what = 134;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_RELAYER_HEARTBEAT:
                message = new Message();
                message.what = 146;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_COMPASS_CALIBRATION_HORIZONTAL://指南针校准水平
                message = new Message();
                message.what = 131;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_COMPASS_CALIBRATION_VERTICAL://指南针校准垂直
                message = new Message();
                message.what = 132;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_COMPASS_CALIBRATION_OVER://指南针校准完成
                message = new Message();
                message.what = 133;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            // On connection the SD-card status is requested. The ALRETRA_HAVE_SDCARD and
            // ALRETRA_NO_SDCARD cases below act on the touch flags set before such a request.
            case ALRETRA_CONNETED:
                drone.mavLinkSendMessage.sendSDCardRequestd();
                break;
            case ALRETRA_AIR_DISCONNECTION://空中摄像头断开
                message = new Message();
                message.what = 136;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_AIR_SOFT_VERSION:
                PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "AIR_SOFTWAREVER", drone.airBaseParameters.getSoftwareVersion());
                if (drone.airBaseParameters.getAutopilotVer() != "" || !drone.airBaseParameters.getAutopilotVer().equals("")) {
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "AutopilotVer", drone.airBaseParameters.getAutopilotVer());
                }
                break;
            case ALRETRA_CONNECTION_RELAY:
                alretraRemoteSignalImg.setImageResource(R.drawable.alretra_repeater_signal_normal);
                if (!isFirstSendSDCard) {
                    LogX.e("获取中继器版本号：" + drone);
                    drone.alretraSendInstructionAir.sendRelayerInstruction(AlretraDroneInterfaces.RelayerType.ALRETRA_REQUEST_RELAYER_VERSION_INFO);
                    isFirstSendSDCard = true;
                }
                break;
            // Only for connection type 1: switches back to type 0, clears the relay name and the
            // connection state, centres the sticks through monitorRelayerRunnable 10 ms later and
            // stops the UDP joystick receiver that message 146 started.
            case ALRETRA_RELAY_DISCONNECTION://中继断开
                if (drone.airConnectionStatus.getConnectionType() == 1) {
                    drone.airConnectionStatus.setConnectionType(0);
                    drone.relayHeartBeat.setModelName("");
                    setAirConnectionStatus(2);
                    airIsConnection = false;
                    isFirstSendSDCard = false;
                    mChronometer.setVisibility(View.GONE);
                    drone.airConnectionStatus.setReceiveBSSID(false);
                    if (!airIsConnection) {
                        alretraRemoteSignalImg.setImageResource(R.drawable.alretra_remote_signal_normal);
                    }
                    monitorRelayerHandler.removeCallbacks(monitorRelayerRunnable);
                    monitorRelayerHandler.postDelayed(monitorRelayerRunnable, 10);

                    closeRceiverUDPData();
                }
                break;
            // The touch flags record who asked for the SD check (selectPhotoVideo,
            // bleRequestSdcardStatus, the relay camera button). Each requester gets its no-card
            // response, and then both camera flags are cleared.
            case ALRETRA_NO_SDCARD:
                if (app != null) {
                    if (app.drone.hCamera.isTouchCamera()) {
                        app.drone.hCamera.setTouchCamera(false);
                        noSdcardNotify();
                    }
                    if (app.drone.hCamera.isHT009TouchCamera()) {
                        tackPictureBle();
                    }
                    if (drone.commonButtonStatus.isRelayerCmaeraIsTouch()) {
                        noSdcardNotify();
                    }
                    app.drone.hCamera.setTouchCamera(false);
                    app.drone.hCamera.setHT009TouchCamera(false);
                }
                break;
            // Each touch flag is cleared before its action runs: on-screen and relay requests go
            // to photoVideo, and the Bluetooth request goes to tackPictureBle.
            case ALRETRA_HAVE_SDCARD:
                if (app.drone.hCamera.isTouchCamera()) {
                    app.drone.hCamera.setTouchCamera(false);
                    LogX.e("--------_isTouchCamera1111");
                    photoVideo();
                }
                if (app.drone.hCamera.isHT009TouchCamera()) {
                    app.drone.hCamera.setHT009TouchCamera(false);
                    tackPictureBle();
                }
                if (drone.commonButtonStatus.isRelayerCmaeraIsTouch()) {
                    drone.ht016.playHT016TouchSound();
                    drone.commonButtonStatus.setRelayerCmaeraIsTouch(false);
                    photoVideo();
                    LogX.e("--------_isTouchCamera22222222222222");

                }
                break;
            // Needs a connection and a connected Bluetooth remote. With a card it switches to
            // video if needed and then, when the camera button is clickable and there was no
            // repeat within 3000 ms, starts the SD check that leads to recording; without a card
            // it only notifies.
            case ALRETRA_BLE_RECORD_BEGING://蓝牙控制录像
                if (drone.airConnectionStatus.isAirConnection() && drone.commonButtonStatus.isHT009IsConnection()) {
                    if (drone.sdCardStatus.isSdcardStatus()) {
                        if (isPhotoGraph) {
                            drone.mavLinkSendMessage.sendRecordingMode();
                            isPhotoGraph = false;
                        }
                        if (cameraPhotosOrVideo.isClickable()) {
                            if (Utils.isCameraFastClickHT009(3000)) {
                                return;
                            }
                            LogX.e("------蓝牙控制开始录像-------");
                            setTool(GoogleEditorTools.BLE_RECODE_BEGING);
                            selectPhotoVideo();
                        }
                    } else {
                        setTool(GoogleEditorTools.BLE_RECODE_BEGING);
                        noSdcardNotify();
                    }
                }
                break;
            case ALRETRA_BLE_RECORD_END://蓝牙控制 停止录像
                if (drone.airConnectionStatus.isAirConnection() && drone.airMode.isRecord()) {
                    if (Utils.isCameraFastClickHT009(1000)) return;
                    LogX.e("*****/蓝牙控制停止录像*******");
                    setTool(GoogleEditorTools.BLE_RECODE_END);
                    selectPhotoVideo();
                    bleIsRecordStatus = false;
                }
                break;
            // While recording, a Bluetooth still is requested only if ht009IsCapture allows it;
            // otherwise it is always requested.
            case ALRETRA_BLE_PHOTO_BEGING://蓝牙控制拍照
                if (drone.airMode.isRecord()) {
                    if (app.getAirStatusManage().ht009IsCapture()) {
                        bleRequestSdcardStatus(1);
                    }
                } else {
                    bleRequestSdcardStatus(1);
                }
                break;
            // Sends ALRETRA_LOCK only while flying, not returning and not in waypoint mode, with
            // the usual 200 ms lock-button lockout.
            case ALRETRA_BLE_DOWN_FLAY://蓝牙控制飞机降落
                if (drone.airConnectionStatus.isAirConnection() && drone.airHeartBeat.isMotorStatus() && !drone.airMode.isReturnBackMode()) {
                    if (drone.airMode.isWaypointMode()) {
                        return;
                    }
                    setTool(GoogleEditorTools.BLE_DOWN_FLY);
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
                    mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                    unloackTag = 0;
                }
                break;
            case ALRETRA_BLE_UP_FLAY://蓝牙起飞
                bleTakeOff();
                break;
            case ALRETRA_HORIZONTAL_CALIBRATION_OVER://水平校准完成
                message = new Message();
                message.what = 119;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_SEND_WAYPOINT_FAILED:
                message = new Message();
                message.what = 141;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            // The unsent-edit flag is cleared before 130 is posted, so leftWaypoint stops asking
            // for an upload.
            case ALRETRA_SEND_WAYPOINT_SUCCESS:
                drone.commonButtonStatus.setEditWaypoint(false);
                message = new Message();
                message.what = 130;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;

            case ALRETRA_NEED_HORIZONTAL_CALIBRATION:
                message = new Message();
                message.what = 137;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_NEED_HORIZONTAL_CALIBRATION_ING:
                message = new Message();
                message.what = 138;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_NEED_HORIZONTAL_CALIBRATION_OVER:
                message = new Message();
                message.what = 139;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_START_HORIZONTAL:
                message = new Message();
                message.what = 142;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            // Closes the mode menu and dismisses an open lock dialog, setting isLock false.
            case ALRETRA_CLOSE_SETTINGDIALOG:
                setVisibleMode();
                if (isLockConfirmDialog != null) {
                    if (isLockConfirmDialog.isShowing()) {
                        isLock = false;
                        isLockConfirmDialog.dismiss();
                        isLockConfirmDialog = null;
                    }
                }
                break;
            case ALRETRA_CONNECTION_AIR://空中成功连接
                alretraRemoteSignalImg.setImageResource(R.drawable.alretra_remote_signal_normal);
                break;
            // Case 115 cancels the auto return, reports BLE_CANCEL_RETURN_BACK and tells the user.
            case ALRETRA_COLSE_TURNBACK:
                LogX.e("=========取消返航提示============");
                message = new Message();
                message.what = 115;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                break;
            case ALRETRA_NO_RECORD:
                mChronometer.setText("00:00:00");
                mChronometer.setVisibility(View.GONE);
                alretraRecTimeLay.setVisibility(View.GONE);
                break;
            // Passes the stored map location as invalid, which zeroes drone.locationGPS once
            // cancelFollowTag is set.
            case ALRETRA_NO_GPS_LOCATION:
                setLocationLotLon(app.getLocalLatLon().getLocationMapLat(), app.getLocalLatLon().getLocationMapLon(), false);
                break;
            // Mirrors the on-screen toggle button: while recording it takes a still (only for
            // H501A); otherwise it switches to photo mode and requests the SD status with code 2.
            case ALRETRA_HT011A_TACK_PICTURE:
                if (drone.airMode.isRecord()) {
                    if (Utils.isCameraFastClick(1200)) {
                        return;
                    }
                    if(airName.equals("H501A")){
                        startPhoto();
                    }
                    cameraToggleVideoPic.setEnabled(false);
                } else {
                    LogX.e("======切换到拍照模式========");
                    swithPitcureModel();
                    bleRequestSdcardStatus(2);
                }
                break;
            // Switches to video first. For HT016 the SD check starts only when not recording; for
            // HT011A it starts in both states.
            case ALRETRA_HT011A_VIDEO:
                LogX.e("=========HT011A 录像和停止录像==================");
                if (drone.airConnectionStatus.isAirConnection() && airIsBinding()) {
                    swithVideoModel();
                    if (cameraPhotosOrVideo.isClickable()) {
                        if(drone.relayHeartBeat.getModelName().equals("HT016")&&!drone.airMode.isRecord()){
                            bleRequestSdcardStatus(2);
                            LogX.e("=========HT011A 录像和停止录像==================11");
                        }else if(drone.relayHeartBeat.getModelName().equals("HT011A")){
                            bleRequestSdcardStatus(2);
                            LogX.e("=========HT011A 录像和停止录像==================222");
                        }
                    }
                }
                break;
            case ALRETRA_HT011A_VIDEO_STOP:
                if (drone.relayHeartBeat.getModelName().equals("HT016") && drone.airMode.isRecord()) {
                    drone.ht016.setRelayerTouchStatus(true);
                    videoBle();
                }
                break;
            case ALRETRA_HT011A_TAKEOFF://HT011A 一键起飞
                LogX.e("=========HT011A 一键起飞==================");
                bleTakeoffOrLand();
                break;
            case ALRETRA_HT011A_LOCK_OR_UNLOCK://HT011A 解锁加锁
                bleTakeoffOrLand();
                break;
            // Ignored when follow and surround are both reported active.
            case ALRETRA_HT011A_RETURN_BACK://HT011A开始返航
                if (drone.airMode.isFollowMode() && drone.airMode.isSurroundFly()) {

                } else {
                    ht011aReturnBackOrUnReturnBack();
                }

                break;
            case ALRETRA_HT011A_RETURN_BACK_CLOSE://HT011A 取消返航
                turnBackTag = true;
                stopTurnBackModeTime();
                sendCancelReturnBack();
                turnBackTag = false;
                drone.commonButtonStatus.setAutoSelectReturnBack(false);
                break;
            // The remote's head, follow and surround buttons go to the ht011a helpers below, which
            // repeat the on-screen checks.
            case ALRETRA_HT011A_FREE_HEAD://HT011A 在跟随模式下，进入自由头
                ht011aChangeHead(true);
                break;
            case ALRETRA_HT011A_FREE_HEAD_CLOSE://HT011A 在自由头模式下，退出自由头模式
                ht011aChangeHead(false);
                break;
            case ALRETRA_HT011A_FELLOW_MODE://HT011A 开启跟随模式
                ht011aOpenCloseFollowMe(true);
                break;
            case ALRETRA_HT011A_FELLOW_MODE_CLOSE://关闭跟随模式
                ht011aOpenCloseFollowMe(false);
                break;
            case ALRETRA_HT011A_SURROUND_MODE://开启圆周模式
                ht011aOpenOrcloseSurround(true);
                break;
            case ALRETRA_HT011A_SURROUND_MODE_CLOSE://关闭圆周模式/
                ht011aOpenOrcloseSurround(false);
                break;
            case ALRETRA_HT011A_IS_BINDING:
                showEquipmentCertificationDialog();
                break;

            case ALRETRA_HT016_CHANGE_NORMAL_MODEL:
                commNotify(String.format(app.getResources().getString(R.string.hubsna_501_select_head_mode), app.getResources().getString(R.string.setting_non_professional_model)), 1000);
                break;
            case ALRETRA_HT016_CHANGE_PRO_MODEL:
                commNotify(String.format(app.getResources().getString(R.string.hubsna_501_select_head_mode), app.getResources().getString(R.string.setting_professional_model)), 1000);
                break;
            case ALRETRA_CLOSE_LIGHT:
                if (drone.airConnectionStatus.isAirConnection() && (drone.commonButtonStatus.isHT009IsConnection() || drone.commonButtonStatus.isCommRelayerName())) {
                    setTool(GoogleEditorTools.BLE_CANCEL_RETURN_BACK);
                    drone.mavLinkSendMessageh501m.sendCloseLight();
                }
                break;
        }
    }
	/**
	 * Current compass calibration dialog; case 120 creates it and dismissing it sets this back to
	 * null.
	 */
	private CalibrationCompass calibrationCompass;
	/**
	 * Return-button animation taken from leftTurnBack's drawable in startAnimation; stopAnimation
	 * checks it for null.
	 */
	private AnimationDrawable frameAnim;
	/**
	 * Non-null while the horizontal calibration dialog is up, which keeps showHorizontalDialog
	 * from opening a second one.
	 */
	private CommonDialog horizontalDialog;
	private UDPReceiveJoystickThread mUDPRecJoyThread;
	/**
	 * Latest compass calibration values from messages 131 to 133. Both zero means calibration is
	 * over (isCalibrationOver), which is also the state before any value arrives.
	 */
	private int par2;
	private int par6;
	/**
	 * False until the first heartbeat after connecting; case 134 uses it for its one-time requests
	 * and airDisConnection resets it.
	 */
	private boolean isFirstConnection = false;
	private Double airDiffLat;
	/**
	 * The chained initializer also sets airDiffLat to 0.0, so both start at zero rather than null.
	 */
	private Double airDiffLon = airDiffLat = 0.0;
	/**
	 * Raw aircraft position from message 121, before the map offset is removed.
	 */
	private double mAirLat = 0.0;
	private double mAirLon = 0.0;
	private int other = 0;
	private float rotate = 0.0F;

	/**
	 * Does nothing when already in photo mode; otherwise updates the icons, sends the photo mode
	 * command and enables the toggle button again.
	 */
	private void swithPitcureModel() {
		LogX.e("======切换到拍照模式========"+isPhotoGraph);
		if (!isPhotoGraph) {
			cameraToggleVideoPic.setEnabled(true);
			cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
			cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_pic_preview_btn_bg);
			isPhotoGraph = true;
			drone.mavLinkSendMessage.sendPhotographMode();
			cameraToggleVideoPic
					.setImageResource(R.drawable.alretra_501_camera_video_touch_btn_bg);
		}
	}

	/**
	 * Does nothing when already in video mode; otherwise updates the icons and sends the recording
	 * mode command.
	 */
	private void swithVideoModel() {
		LogX.e("切换到录像模式:"+isPhotoGraph);
		if (isPhotoGraph) {
			cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_normal);
			cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_video_preview_btn_bg);
			drone.mavLinkSendMessage.sendRecordingMode();
			isPhotoGraph = false;
			cameraToggleVideoPic
					.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
		}
	}
	
	/**
	 * Tells the receiver thread to stop listening and drops the reference, so message 146 can
	 * start a new one.
	 */
	private void closeRceiverUDPData() {
		if (mUDPRecJoyThread != null) {
			LogX.e("=======停止接收UDP======>");
			mUDPRecJoyThread.setListenStatus(false);
			mUDPRecJoyThread = null;
		}
	}
	  /**
	   * Bluetooth and remote take-off require this, so an unfinished compass calibration blocks
	   * them.
	   */
	  private boolean isCalibrationOver(){
		  return (par2==0 && par6==0);
	  }
	/**
	 * 停止记录路径
	 */
	private void stopRecordPath() {
		// Also removes the delayed stop scheduled by airDisConnection, since recording is being
		// stopped now.
		if (isRecordPathTag) {
			isRecordPathTag = false;
			LogX.e("电机停止");
			outContactHandler.removeCallbacks(outContactRunnable);
			app.getMTrackUtil().startOrStopRecordingTrack(false);
		}

	}

	/**
	 * 更新飞机经纬度，刷新地图上的飞机位置和顶部经纬度显示
	 */
	private void setAirLatLon(double mAirLat, double mAirLon) {
		this.mAirLat = mAirLat;
		this.mAirLon = mAirLon;
		app.getFreshcoordinate().setLat(mAirLat);
		app.getFreshcoordinate().setLon(mAirLon);
		// The map position is the raw position minus the offset in drone.locationGPS: raw 22.5400
		// with offset 0.0005 gives 22.5395. With more than 6 satellites the corrected position is
		// also stored in getLocalLatLon; the marker moves in both cases.
		if (drone.airGPS.getGpsNumber() > 6) {
			Double.valueOf(PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE",
					"0")).doubleValue();
			Double.valueOf(PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE",
					"0")).doubleValue();
			app.getLocalLatLon().setLocationGPStoMapLat(Utils.sub(this.mAirLat, drone.locationGPS.getDifferenceLat()));
			app.getLocalLatLon().setLocationGPStoMapLon(Utils.sub(this.mAirLon, drone.locationGPS.getDifferenceLon()));
			setAirImage(Utils.sub(this.mAirLat, drone.locationGPS.getDifferenceLat()),
					Utils.sub(this.mAirLon, drone.locationGPS.getDifferenceLon()), rotate, true);
		} else {
			setAirImage(Utils.sub(this.mAirLat, drone.locationGPS.getDifferenceLat()),
					Utils.sub(this.mAirLon, drone.locationGPS.getDifferenceLon()), rotate, true);
		}
		// 0,0 is treated as no position: the track recorder is not updated.
		if (mAirLat != 0.0 && mAirLon != 0.0) {
			app.getMTrackUtil().setAirLatLng(mAirLat, mAirLon);
		}
		airDiffLat = Utils.sub(this.mAirLat, drone.locationGPS.getDifferenceLat());
		airDiffLon = Utils.sub(this.mAirLon, drone.locationGPS.getDifferenceLon());
		// The position is saved only when nonzero. Signs become hemisphere letters: -33.5 and
		// -70.6 display as "(S33.5,W70.6)".
		if (this.mAirLat != 0.0 && this.mAirLon != 0.0) {
			PreferenceUtils.setPrefString(app, "ALRETRA_AIR_LATITUDE", String.valueOf(mAirLat));
			PreferenceUtils.setPrefString(app, "ALRETRA_AIR_LONGITUDE", String.valueOf(mAirLon));
			// 南纬、西经显示为正数并加方向前缀
			String latText = mAirLat >= 0.0 ? "(N" + mAirLat : "(S" + -mAirLat;
			String lonText = mAirLon >= 0.0 ? "E" + mAirLon + ")" : "W" + -mAirLon + ")";
			alretraTopAirLatLon.setText(latText + "," + lonText);
		} else {
			alretraTopAirLatLon.setText("(N00.0000000,E000.0000000)");
		}
	}

	/**
	 * 显示是否需要水平校准的对话框
	 */
	private void showHorizontalDialog() {
		// Confirm shows the progress overlay and starts the 10 s timeout (12 s for H216A) through
		// canHorizontalCRunnable; cancel clears the calibration flags and the timeout.
		if (horizontalDialog == null) {
			horizontalDialog = new CommonDialog(getActivity(),
					getResources().getString(R.string.alretra_501_need_horizontal_dialog_title),getString(R.string.alretra_501_need_horizontal_dialog_message),
					getResources().getString(R.string.alretra_hy007_calibration),
					getResources().getString(R.string.cancel),
					0);
			horizontalDialog.show(getActivity());
			horizontalDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
				@Override
				public void doConfirm() {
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

	public void airDisConnection(){
		// The 120 s post here is replaced by the 12 s one at the end of this method, so recording
		// stops 12 s after a disconnect unless the first heartbeat after a reconnect removes it.
		if(airIsConnection) {
			outContactHandler.removeCallbacks(outContactRunnable);
			outContactHandler.postDelayed(outContactRunnable, 120*1000);
		}
		airIsConnection = false;		
		 dismissCalibration();
		drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_EQUIMENT_DIALOG, CommonNotify.DEFAUL);
		setAirConnectionStatus(2);
		setLowBatterDeful();
		other=0;
		isFirstConnection = false;
		mChronometer.setVisibility(View.GONE);
		isShowCalibration = false;
		isShowCurrent = false;
		 startReturnBackTag = false;
	outContactHandler.removeCallbacks(outContactRunnable);
	outContactHandler.postDelayed(outContactRunnable, 12*1000);
}

    public void setRecordStatusTag(boolean status){
   	 bleIsRecordStatus = status;
    }
    
	public void startRecodVideo() {
		if (airIsBinding()) {
			// H507A/H216A 每第二次开始录像时请求一次SD卡状态
			sendRequesSDcardStatus++;
			// The counter runs for every model but acts only for these two: starts 1, 2, 3, 4
			// request the status on starts 2 and 4.
			if(airName.equals("H507A") || airName.equals("H216A")){
				if(sendRequesSDcardStatus>=2){
					sendRequesSDcardStatus=0;
					 drone.mavLinkSendMessage.sendSDCardRequestd();
				}
			}
			drone.mavLinkSendMessage.sendRecordingBegin();
			LogX.e("=========开始录像===========");
			Utility.playSound(app, R.raw.recording);
		
			alretraRecTimeLay.setVisibility(View.VISIBLE);
			cancelCameraHandle();
			// Starts the record-start watchdog 100 ms later; case 111 uses it to hold the camera
			// buttons until recording is confirmed or to report a timeout.
			mCameraHandle.postDelayed(mCameraRunnable, 100);
			LogX.e("*****启动定时器****");
			drone.ht016.playHT016TouchSound();
		}
	}

	/**
	 * Stops the watchdog and resets the countdown, so the next start counts down from 6 again.
	 */
	private void cancelCameraHandle() {
		mCameraHandle.removeCallbacks(mCameraRunnable);
		millisUntilFinished = 6;
	}

	/**
	 * Stops the watchdog before sending stop, so a late message 111 cannot report a failed start.
	 */
	public void endRecodVideo() {
		LogX.e("******停止录像*******");
		cancelCameraHandle();
		drone.mavLinkSendMessage.sendRecordingStop();
		alretraRecTimeLay.setVisibility(View.GONE);
		drone.ht016.playHT016TouchSound();
	}

	private void playRecordMusic() {
		MediaPlayer.create(AlretraApplication.getApplication(), R.raw.recording)
				.start();
	}

	public void startPhoto() {
		// Without an SD card only the no-card notice runs. Otherwise the silent-mode overlay shows
		// for about 100 ms, the camera buttons are enabled again and the shot command is sent.
		if (drone.sdCardStatus.isSdcardStatus()) {
			alretraCameraSilentMode.setVisibility(View.VISIBLE);
			silentModeHandler.removeCallbacks(silentModeRunnable);
			silentModeHandler.postDelayed(silentModeRunnable, 100);
			cameraPhotosOrVideo.setClickable(true);
			cameraPhotosOrVideo.setEnabled(true);
			Utility.playSoundSystemCameraClick(app);
			drone.mavLinkSendMessage.sendPhotograph();
			drone.ht016.playHT016TouchSound();
		} else {
			noSdcardNotify();
		}
		
	}

	/***
	 * 设置校准值
	 * @param Xvalue
	 * @param Yvalue
	 */
	private void setCompassCalibration(int Xvalue, int Yvalue) {
		// Until the ALRETRA_FIRST_501_START preference is non-zero, all calibration values are
		// ignored, and par2/par6 keep their previous values.
		if(PreferenceUtils.getPrefInt(AlretraApplication.getApplication(),"ALRETRA_FIRST_501_START", 0)==0){
			return;
		}
		par2 = Xvalue;
		par6 = Yvalue;
		// The dialog logic below only runs while the main map activity is on top.
		boolean isMainPage = isForeground(AlretraApplication.getApplication(),
				"com.dordalix.hbsdrone.activities.AlretraGoogleActivity");
		boolean isCalibDialog = isForeground(AlretraApplication.getApplication(),
				"com.dordalix.hbsdrone.dialogs.CalibrationCompass");
		boolean isSetting = Utils
				.isForeground(AlretraApplication.getApplication(),
						"com.dordalix.hbsdrone.dialogs.SettingDialog");
			// Both zero means calibration finished: pending dialog requests are dropped and any
			// open dialog is dismissed.
			if (Xvalue == 0 && Yvalue == 0) {
				isShowCalibration = false;
				isShowCurrent = false;
				calibHandler.removeCallbacks(calibRunnable);
				dismissCalibration();
			}
			if (isMainPage) {
				// A dialog the user has closed is forgotten when fresh nonzero values arrive, so a
				// new one can be scheduled.
				if(calibrationCompass!=null && !calibrationCompass.isShowing() && Xvalue!=0 && Yvalue!=0){
					isShowCurrent = false;
					isShowCalibration = false;
					calibrationCompass = null;
				}
				// The first nonzero values schedule the dialog 1800 ms later, and isShowCurrent
				// prevents further schedules while that one is pending.
				if (!isShowCalibration) {
					if (!isShowCurrent && Xvalue!=0 && Yvalue!=0) {
				   calibHandler.postDelayed(calibRunnable, 1800);
				   isShowCurrent = true;
				}
				} else {// 校准框已经弹出
					// With the dialog on screen, zero values close it and broadcast
					// ALRETRA_CALIBRATIONCOMPASS_OVER; other values update its progress.
					if(calibrationCompass!=null){
						if(calibrationCompass.isShowing()){
							if(Xvalue==0 && Yvalue==0){
								drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATIONCOMPASS_OVER, CommonNotify.DEFAUL);
								LogX.e("********setCompassCalibration**********");
								calibrationCompass.removerRunnable();
								calibrationCompass.dismiss();
								calibrationCompass = null;
							}else{
								calibrationCompass.setCalibrationTag(Xvalue, Yvalue);
							}	
						}
					}

				}
			}
	}

	/**
	 * True only in landscape; case 120 opens the calibration dialog only then.
	 */
	public boolean isScreenChange() {
		Configuration mConfiguration = this.getActivity().getResources().getConfiguration(); //获取设置的配置信息  
		int ori = mConfiguration.orientation; //获取屏幕方向  
	
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			return false;
		}
		return false;
	}
	    
		/**
		 * Sets the icon and the isCalibration preference from the argument and keeps the
		 * isCalibration field at the opposite value.
		 */
		public void isOpenCalibration(boolean isCalibration) {
			if(!isCalibration){
				topMapCalibration.setImageResource(R.drawable.alretra_top_compass_normal);
				this.isCalibration = true;
				PreferenceUtils.setPrefBoolean(app, "isCalibration", false);
			}else{
				topMapCalibration.setImageResource(R.drawable.alretra_top_compass_pressed);
				this.isCalibration = false;
				PreferenceUtils.setPrefBoolean(app, "isCalibration", true);
			}
		}

	/**
	 * 返航
	 */
	public void sendReturnBack() {
		// Starts the button animation, disables the lock button when connected and sends return
		// once now; runnableRetuanBack then repeats it every second until the aircraft reports
		// return mode.
		startAnimation();
		if (drone.airConnectionStatus.isAirConnection()) {
			setLockOpenStatus(false);
		}
		drone.mavLinkSendMessage.sendReturnRouteBack(1);
		handlerRetuanBack.removeCallbacks(runnableRetuanBack);
		handlerRetuanBack.postDelayed(runnableRetuanBack, 10);
	}

	/**
	 * 取消返航
	 */
	public void sendCancelReturnBack() {
		// Re-enables the lock button and stops the animation, then sends cancel now and keeps
		// repeating it every second while return mode is still reported.
		setLockOpenStatus(true);
		stopAnimation();
		leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);
		drone.mavLinkSendMessage.sendReturnRouteBack(0);
		// As in sendReturnBack, the earlier callback is removed first, so repeated cancels keep a
		// single run pending.
		cancelRBHandler.removeCallbacks(cancelRBRunnable);
		cancelRBHandler.postDelayed(cancelRBRunnable, 10);
	}

		protected void startAnimation() {
			// The drawable set on leftTurnBack must be an AnimationDrawable for this cast. If it
			// is already running, it is stopped and this method runs once more, which then finds
			// it stopped and starts it.
			leftTurnBack.setImageResource(R.drawable.alretra_501_turnback_anim_btn);
			frameAnim = (AnimationDrawable) leftTurnBack.getDrawable();
			if (!frameAnim.isRunning()) {
				frameAnim.start();
			} else {
				stopAnimation();
				startAnimation();
			}
		}
		/**
		 * 停止返航动画
		 */
		protected void stopAnimation() {
			if (frameAnim != null && frameAnim.isRunning()) {
				frameAnim.stop();
			}
		}

	/**
	 * 设置航线模式
	 */
	public void setWaypointMode(boolean flag) {
		// Called by airAllMode on every status message, with flag true only for mode 32. The
		// wayPointFlay checks confine the layout changes to the switch into or out of waypoint
		// mode, while the menu updates in the true branch repeat on every message.
		if(flag){
			if (wayPointFlay == false) {
				if (bigOrSmallWindow == 2) {
					if(currentMode==1){
						alretraFollowWaypoint.setEnabled(true);
						alretraFollowWaypoint
								.setText(app.getResources().getString(
										R.string.camera_));
					}else{
						alretraFollowWaypoint.setEnabled(false);
						alretraFollowWaypoint
						.setTextColor(greyWhite);
						alretraFollowWaypoint
								.setText(app.getResources().getString(
										R.string.alretra_501_waypoint_title));
					}
					mapRightLayTwo.setVisibility(View.GONE);
					cameraLeftTools.setVisibility(View.VISIBLE);
					alretraValueRightLay.setVisibility(View.GONE);
					if (isToggleOpen == true) {
						closeCommonrocker();
					}
				} else {
					if (isToggleOpen == true) {
						closeCommonrocker();
					}
					mapRightLayTwo.setVisibility(View.VISIBLE);
					cameraLeftTools.setVisibility(View.GONE);
					alretraValueRightLay.setVisibility(View.GONE);
					alretraMenuRockerBtn.setBackgroundColor(transparent30);
				}
				leftWaypoint.setText(app.getResources().getString(
						R.string.alretra_501_waypoint_stop));
			}
			setRockerMenuShow();
			setWaypoinMenuHide();
			setFollowMenuHide();
			setSurroundMenuHide();
			setUplaodStatu();
			alretraHeadLay.setVisibility(View.GONE);
			currentMode = 2;
			 leftWaypoint.setText(app.getResources().getString(
			R.string.alretra_501_waypoint_stop));
			wayPointFlay = true;
			drone.airMode.setWaypointMode(true);
			stopWaypointModeStatus();
			setLockOpenStatus(false);
		}else{
			// Leaving waypoint mode: sends waypoint-off, shows the exit notice, restores the
			// rocker layout, re-enables the menu and the lock button, and resets through
			// freeMenuMode.
			if (wayPointFlay == true) {
				stopAnimation();
				drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false);
				leftWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_drone));
				setNotifyMode(app.getResources().getString(R.string.alretra_501_waypoint_title));
				if (bigOrSmallWindow == 1) {
					mapRightLayTwo.setVisibility(View.VISIBLE);
					alretraRockerModeBtn.setEnabled(false);
					alretraRockerModeBtn.setText(app.getResources().getString(
							R.string.alretra_501_rocker_mode));
					alretraRockerModeBtn
							.setTextColor(greyWhite);
				} else {
					cameraLeftTools.setVisibility(View.VISIBLE);
					alretraRockerModeBtn.setEnabled(true);
					alretraRockerModeBtn
							.setTextColor(whiteColor);
					alretraFollowWaypoint.setEnabled(true);
					alretraFollowWaypoint
							.setText(app.getResources().getString(
									R.string.alretra_501_rocker_mode));
				}
				if (currentMode == 2) {
					setRockerMenuShow();
					setWaypoinMenuHide();
				} else if (currentMode == 1) {
					setRockerMenuHide();
					setWaypoinMenuShow();
				}
				if (selectMenuItem == 1) {
					setRockerMenuHide();
					setWaypoinMenuShow();
				}
				setFollowMenuShow();
				setSurroundMenuShow();
				setLockOpenStatus(true);
				alretraStopLay.setVisibility(View.GONE);
				freeMenuMode();
				setLockOpenStatus(true);
			} 
			// Runs on every message that is not mode 32, including when waypoint mode was never
			// active.
			drone.airMode.setWaypointMode(false);
			wayPointFlay = false;
			stopWaypointModeStatus();
		}	
	}
	
	/**
	 * 设置跟随模式
	 */
	public void setFollowMode(boolean flag) {
		// Same pattern as setWaypointMode for mode 16: the layout changes only on the switch, the
		// menu preset repeats on every message.
		if(flag){
			if (isWithfly == false) {
				if (bigOrSmallWindow == 2) {
					cameraLeftTools.setVisibility(View.VISIBLE);
					alretraValueRightLay.setVisibility(View.GONE);
				}else{
					alretraValueFollowMeBtn.setTextColor(greyWhite);
					alretraValueFollowMeBtn.setEnabled(false);
					cameraLeftTools.setVisibility(View.GONE);
					alretraValueRightLay.setVisibility(View.VISIBLE);
				}
				mapRightLayTwo.setVisibility(View.GONE);
				alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_follow_me_title));
				alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_follow_me_title));
			}
			setRockerMenuShow();
			setWaypoinMenuHide();
			setFollowMenuHide();
			setSurroundMenuShow();
			currentMode = 3;
			alretraHeadLay.setVisibility(View.GONE);
			isWithfly = true;
			stopFollowMeModeStatus();
		}else{
			// The exit path also closes and reopens the rocker and sets isChangeSurroundFollow,
			// which suppresses the surround exit notice for the same status message until
			// waitRBRunnable clears it 10 ms later.
			if (isWithfly == true) {
				alretraStopLay.setVisibility(View.GONE);
				setCancelFoloowFlyMode();
				setCancelFollowModeStatus();
				setCommRockerShowHide();
				freeMenuMode();
				if(!isChangeSurroundFollow)
				{
					setNotifyMode(app.getResources().getString(R.string.alretra_501_follow_me_title));
				}
				isChangeSurroundFollow = true;
				waitHandler.removeCallbacks(waitRBRunnable);
				waitHandler.postDelayed(waitRBRunnable, 10);
				closeRocker();
				openRocker();
			}
			isWithfly = false;
			stopFollowMeModeStatus();
		}
	}
    /**
     * Parsed from the base parameter strings in setBatteryStatus and passed to Utils.useTime.
     */
    private double mBatteryCap;
    private int batterys;
    private Double batteryV;
    private int queadpower;
    /**
     * Flipped by setHeadModel whenever it announces a head-mode switch, so each switch is
     * announced once.
     */
    private boolean isSelectHeadButton = false;

    private boolean isFirstSync = false;
    private boolean isFirstComputeDiffer = false;

    public void setSurroundFly(boolean surroundFly) {
        // Same pattern as setWaypointMode for mode 128.
        if (surroundFly) {
            if (!SURROUND_FLY) {
                alretraValueDone.setText(app.getResources().getString(R.string.alretra_501_waypoint_stop));
                if (bigOrSmallWindow == 2) {
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraValueRightLay.setVisibility(View.GONE);
                } else {
                    alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_surround_me_title));
                    alretraValueFollowMeBtn.setTextColor(greyWhite);
                    alretraValueFollowMeBtn.setEnabled(false);
                    cameraLeftTools.setVisibility(View.GONE);
                    alretraValueRightLay.setVisibility(View.VISIBLE);

                }
                mapRightLayTwo.setVisibility(View.GONE);
            }
            setRockerMenuShow();
            setWaypoinMenuHide();
            setFollowMenuShow();
            setSurroundMenuHide();
            currentMode = 4;
            alretraHeadLay.setVisibility(View.GONE);
            SURROUND_FLY = true;
            stopSurroundModeStatus();
        } else {
            if (SURROUND_FLY) {
                setCancelSurroundMode();
                setCancelSurroundModeStatus();
                alretraStopLay.setVisibility(View.GONE);
                setCommRockerShowHide();
                freeMenuMode();
                if (!isChangeSurroundFollow) {
                    setNotifyMode(app.getResources().getString(R.string.alretra_501_surround_me_title_value));
                }
                waitHandler.removeCallbacks(waitRBRunnable);
                waitHandler.postDelayed(waitRBRunnable, 10);
                isChangeSurroundFollow = true;
            }
            SURROUND_FLY = false;
            stopSurroundModeStatus();
        }
    }

    private void setNotifyMode(String name) {
        String string = String.format(app.getResources().getString(R.string.alretra_exit_xx_mode_notify), name);
        commNotify(string, 1000);
    }

    /**
     * With isToggleOpen false, the rocker entry is enabled, the head controls are hidden and
     * currentMode returns to 1; otherwise the rocker entry is disabled and the head controls are
     * shown.
     */
    public void setCommRockerShowHide() {
        if (!isToggleOpen) {// 如果处于隐藏模式,isToggleOpen(false)
            setRockerMenuShow();
            alretraHeadLay.setVisibility(View.GONE);
            currentMode = 1;
        } else {// 如果处于摇杆模式，点击切换到隐藏模式,isToggleOpen(true)
            setRockerMenuHide();
            alretraHeadLay.setVisibility(View.VISIBLE);
        }
    }

    public void setHeadModel(int headModel) {    //0 有头模式, 其他为无头模式
        String head;
        String headStr;
        // Only every fifth call does anything: calls 1 to 4 only count, and the fifth enables the
        // head button again, sets label and icon for headModel (0 is head mode, anything else
        // no-head) and resets the counter.
        headModelTag++;
        if (headModelTag == 5) {// 不能高速频繁切换降低帧率
            alretraHeadImage.setAlpha(Utils.alphaOne);
            alretraHeadImage.setEnabled(true);
            String string = app.getResources().getString(R.string.hubsna_501_select_head_mode);
            // A switch to head mode is announced when isSelectHeadButton is set; a switch to
            // no-head is announced only after a head-mode report has set isToastHeadMode. Each
            // announcement flips isSelectHeadButton.
            if (headModel == 0) {// 0
                selectNoHead = false;
                headStr = app.getResources().getString(R.string.alretra_501_head_mode);
                head = String.format(string, headStr);
                leftIsHead.setText(app.getResources().getString(R.string.alretra_501_head_mode));
                alretraHeadImage.setImageResource(R.drawable.alretra_501_head_normal);
                if (isSelectHeadButton) {
                    commNotify(head, 500);
                    isSelectHeadButton = !isSelectHeadButton;
                }
                isToastHeadMode = true;
            } else {
                selectHead = false;
                headStr = app.getResources().getString(R.string.alretra_501_no_head_mode);
                head = String.format(string, headStr);
                leftIsHead.setText(app.getResources().getString(R.string.alretra_501_no_head_mode));
                alretraHeadImage.setImageResource(R.drawable.alretra_501_no_head_normal);
                if (!isSelectHeadButton) {
                    if (isToastHeadMode) {
                        commNotify(head, 500);
                        isToastHeadMode = false;
                    }
                    isSelectHeadButton = !isSelectHeadButton;
                }
            }
            headModelTag = 0;
        }

    }

    public void setBatteryStatus(int Battery) {// 设置电池电量
        airBattery = Battery;
        alretraBatteryLevel.setText(Battery + "%");
        airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");
        // H507A and H216A use the shorter return distances in setBatteryVlaue507A; every other
        // model uses setBatteryVlaue.
        if (airName.equals("H507A") || airName.equals("H216A")) {
            setBatteryVlaue507A(Battery);
        } else {
            setBatteryVlaue(Battery);
        }
        // The unit is cut at the first 'm', 'V' or 'W' before parsing: "2700mAh" gives 2700 and
        // mBatteryCap 2.7, and "11.1V" gives 11.1. Empty strings skip their part.
        if (drone.airBaseParameters.getBatteryCapacity() != null && drone.airBaseParameters.getBatteryVoltage() != null && drone.airBaseParameters.getQuadPower() != null) {
            if (drone.airBaseParameters.getBatteryCapacity() != "" && !drone.airBaseParameters.getBatteryCapacity().equals("")) {
                String[] mBatteryCapArr = drone.airBaseParameters.getBatteryCapacity().split("m");
                batterys = Integer.parseInt(mBatteryCapArr[0]);
                mBatteryCap = batterys / 1000.0;
            }
            if (drone.airBaseParameters.getBatteryVoltage() != "" && !drone.airBaseParameters.getBatteryVoltage().equals("")) {
                String[] mFirstVoltageArr = drone.airBaseParameters.getBatteryVoltage().split("V");
                batteryV = Double.valueOf(mFirstVoltageArr[0]);

            }
            if (drone.airBaseParameters.getQuadPower() != "" && !drone.airBaseParameters.getQuadPower().equals("")) {
                String[] mQuadPowerArr = drone.airBaseParameters.getQuadPower().split("W");
                queadpower = Integer.parseInt(mQuadPowerArr[0]);
                Utils.useTime(mBatteryCap, Double.valueOf(Integer.toString(Battery)), batteryV, Double.valueOf(Integer.toString(queadpower)));
            }
        }
    }

    /**
     * Angles are truncated to whole degrees for display; rotate is kept for the marker heading and
     * sent to the track recorder.
     */
    public void setAttitude(float roll, float pitch, float yaw, float rotate) {

        alretraPitch.setText("Pitch:" + (int) pitch + "°");
        alretraRoll.setText("Roll:" + (int) roll + "°");
        alretraYaw.setText("Yaw:" + (int) yaw + "°");
        this.rotate = rotate;
        app.getMTrackUtil().setAirRotate(rotate);
    }

    /**
     * Shows the count when it is positive; with zero it shows "0" while connected and "N/S" when
     * not.
     */
    public void setGPSImg(int satenum) {// 设置GPS状态
        if (satenum > 0) {
            airGPSSignalImage.setImageResource(R.drawable.alretra_title_gps_mormal);
            airGPSSignal.setText("" + satenum);
        } else {
            airGPSSignalImage.setImageResource(R.drawable.alretra_title_gps_mormal);
            if (airIsConnection) {
                airGPSSignal.setText("0");
            } else {
                airGPSSignal.setText("N/S");
            }
        }

    }

    /**
     * Only while motors run: vibrates, warns, plays the alarm and, unless already returning,
     * selects auto return and starts it.
     */
    public void notifyLowbatteryBack(int percentageBatry) {
        if (drone.airHeartBeat.isMotorStatus()) {
            vibrate();
            String mLowbatteryBack = app.getResources().getString(R.string.alretra_501_low_battery_notify_back);
            commNotify(mLowbatteryBack, 1000);
            Utility.playSoundLowBattery(app, R.raw.alretra_low_battery);

            if (!drone.airMode.isReturnBackMode()) {
                drone.commonButtonStatus.setAutoSelectReturnBack(true);
                stopTurnBackModeTime();
                sendReturnBack();
                turnBackTag = true;
            }
        }
    }

    /**
     * Only while motors run: vibrates, shows the percentage warning and plays the alarm, without
     * starting a return.
     */
    public void notifyLowbattery(int percentageBatry) {
        if (drone.airHeartBeat.isMotorStatus()) {
            vibrate();
            String mLowbattery = app.getResources().getString(R.string.alretra_501_low_battery_notify);
            String mNotifyLowbattery = String.format(mLowbattery, percentageBatry);
            commNotify(mNotifyLowbattery + "%", 1000);
            Utility.playSoundLowBattery(app, R.raw.alretra_low_battery);
        }
    }

    /**
     * Bands: above 60 white text; 21 to 40 red text. Between 31 and 40 the aircraft returns at
     * dist 300 or more, between 21 and 30 at 200, between 16 and 20 at 100, and closer it only
     * warns. From 1 to 15 it always returns. Example: 35 % at dist 320 calls notifyLowbatteryBack
     * once; 35 % at 150 warns once.
     */
    public void setBatteryVlaue(int percentageBatry) {
        if (percentageBatry <= 100 && percentageBatry > 80) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_100);

        } else if (percentageBatry <= 80 && percentageBatry > 60) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_80);

        } else if (percentageBatry <= 60 && percentageBatry > 40) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_60);

        } else if (percentageBatry <= 40 && percentageBatry > 20) {
            int color = ContextCompat.getColor(app, R.color.alretra_battery_text_color_red);
            alretraBatteryLevel.setTextColor(color);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_40);
            if (percentageBatry <= 40 && percentageBatry > 30) {
                if (dist >= 300) {
                    if (!lowbatterTag40) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag40 = true;
                    }
                } else {
                    if (!lowbatterTag40s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag40s = true;
                    }
                }
            } else if (percentageBatry <= 30 && percentageBatry > 20) {
                if (dist >= 200) {
                    if (!lowbatterTag30) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag30 = true;
                    }
                } else {
                    if (!lowbatterTag30s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag30s = true;
                    }
                }
            }

        } else if (percentageBatry <= 20 && percentageBatry > 0) {
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_20);
            if (percentageBatry <= 20 && percentageBatry > 15) {
                if (dist >= 100) {
                    if (!lowbatterTag20) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag20 = true;
                    }
                } else {
                    if (!lowbatterTag20s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag20s = true;
                    }
                }
            } else if (percentageBatry <= 15 && percentageBatry > 10) {
                if (!lowbatterTag15s) {
                    notifyLowbatteryBack(percentageBatry);
                    lowbatterTag15s = true;
                }
            } else if (percentageBatry <= 10 && percentageBatry > 0) {
                if (!lowbatterTag10) {
                    notifyLowbatteryBack(percentageBatry);
                    lowbatterTag10 = true;
                }
            }

        } else if (percentageBatry == 0) {// 电量为0时重置告警状态
            setLowBatterDeful();
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_10);
        }
    }

    /**
     * Bands for H507A and H216A: 20 to 40 red text, with return at dist 90 for 31 to 40, 60 for 26
     * to 30 and 40 for 21 to 25. At exactly 20 none of the inner branches matches, so no warning.
     * From 1 to 19 it only warns, once each for 16 to 19, 11 to 15 and 1 to 10.
     */
    public void setBatteryVlaue507A(int percentageBatry) {
        if (percentageBatry <= 100 && percentageBatry > 80) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_100);

        } else if (percentageBatry <= 80 && percentageBatry > 60) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_80);

        } else if (percentageBatry <= 60 && percentageBatry > 40) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_60);

        } else if (percentageBatry <= 40 && percentageBatry >= 20) {
            int color = ContextCompat.getColor(app, R.color.alretra_battery_text_color_red);
            alretraBatteryLevel.setTextColor(color);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_40);
            if (percentageBatry <= 40 && percentageBatry > 30) {
                if (dist >= 90) {
                    if (!lowbatterTag40) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag40 = true;
                    }
                } else {
                    if (!lowbatterTag40s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag40s = true;
                    }
                }
            } else if (percentageBatry <= 30 && percentageBatry > 25) {
                if (dist >= 60) {
                    if (!lowbatterTag30) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag30 = true;
                    }
                } else {
                    if (!lowbatterTag30s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag30s = true;
                    }
                }
            } else if (percentageBatry <= 25 && percentageBatry > 20) {
                if (dist >= 40) {
                    if (!lowbatterTag20) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag20 = true;
                    }
                } else {
                    if (!lowbatterTag20s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag20s = true;
                    }
                }
            }
        } else if (percentageBatry <= 20 && percentageBatry > 0) {
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_20);
            if (percentageBatry <= 20 && percentageBatry > 15) {
                if (!lowbatterTag15s) {
                    notifyLowbattery(percentageBatry);
                    lowbatterTag15s = true;
                }
            } else if (percentageBatry <= 15 && percentageBatry > 10) {
                if (!lowbatterTag15H507A) {
                    notifyLowbattery(percentageBatry);
                    lowbatterTag15H507A = true;
                }
            } else if (percentageBatry <= 10 && percentageBatry > 0) {
                if (!lowbatterTag10) {
                    notifyLowbattery(percentageBatry);
                    lowbatterTag10 = true;
                }
            }

        } else if (percentageBatry == 0) {// 电量为0时重置告警状态
            setLowBatterDeful();
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_10);
        }
    }

    /**
     * Re-arms every low-battery warning; called at 0 % and on disconnect.
     */
    public void setLowBatterDeful() {// 重置状态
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
     * 1 marks the aircraft connected and enables the camera controls; 2 or any other value runs
     * disconnectionStatus.
     */
    public void setAirConnectionStatus(int status) {

        if (status == 1) {// 连接
            cameraLeftTools.setEnabled(true);
            cameraPhotosOrVideo.setEnabled(true);
            cameraToggleVideoPic.setEnabled(true);
            airIsConnection = true;

        } else if (status == 2) {// 未连接
            disconnectionStatus();
        } else {// 未连接
            disconnectionStatus();
        }
    }

    /**
     * Full reset on disconnect: labels to N/A and N/S, the drone's record, return, surround,
     * follow and waypoint flags and both certification flags cleared, the calibration dialog
     * closed, and the version and relay name retries removed.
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
        setLockOpenStatus(true);
        alretraStopLay.setVisibility(View.GONE);
        isShowCalibration = false;
        isShowCurrent = false;
        setLowBatterDeful();
        isFirstSync = false;
        airIsConnection = false;
        isPhotoGraph = true;
        isFirstConnection = false;
        app.getFreshcoordinate().setLat(0.0);
        app.getFreshcoordinate().setLon(0.0);
        isToastHeadMode = false;
        drone.airConnectionStatus.setAirConnection(false);
        drone.airMode.setRecord(false);
        drone.airConnectionStatus.setReceiveBSSID(false);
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
        autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
        relayerNameHandler.removeCallbacks(relayerNameRunnable);
        // If auto return was selected, return is sent again and keeps retrying through
        // runnableRetuanBack; otherwise only the animation stops.
        if (drone.commonButtonStatus.isAutoSelectReturnBack()) {
            sendReturnBack();
        } else {
            stopAnimation();
        }
        setLockOpenStatus(true);
        cancelCameraHandle();
        motorStopsWorking();
    }

    /**
     * When an open dialog is closed while still connected, the certification check runs, with a
     * 1000 ms repeat guard.
     */
    private void dismissCalibration() {
        if (calibrationCompass != null) {
            if (calibrationCompass.isShowing()) {
                calibrationCompass.removerRunnable();
                calibrationCompass.dismiss();
                calibrationCompass = null;
                if (airIsConnection) {
                    if (Utils.isCameraFastClick(1000)) {
                        return;
                    }
                    if (drone.airConnectionStatus.isAirConnection()) {
                        showEquipmentCertificationDialog();
                    }
                }
            }
        }
    }

    // 设备认证对话框提示
    private boolean showEquipmentCertificationDialog() {
        // Returns true only when already certified or authenticated. In every other case it
        // returns false and, unless the dialog is already active, schedules it 400 ms later.
        // Callers use the result to decide whether to go on.
        if (drone.airRelayEquipmentCertification.isAirEquipmentCertification() || drone.airRelayEquipmentCertification.isAuthentication()) {
            return true;
        }
        if (EquipmentCertificationDialog.isActive) {
            return false;
        }
        if (isOpenECDialog) {
            return false;
        }
        mMyHandler.removeCallbacks(isActiveRunnable);
        mMyHandler.postDelayed(isActiveRunnable, 400);
        return false;
    }
    private List<Map<String, String>> mList = new ArrayList();
    private WifiManager wifiManager = null;
    /**
     * Set when an upload is confirmed (case 130) and cleared on failure, at the start of an upload
     * and in message 0.
     */
    private boolean isSend = false;
    /**
     * Added to rotate for the marker heading; setAirImage resets it to 0 after each use.
     */
    private float bearing;

    //上传航点，超出半径的航点先询问是否删除
    public void uploadAirPoint(){
        // An empty mission only refreshes the button state.
        if(app.getGoogleMission().isEmpty()){
            setUplaodStatu();
            return;
        }
        if(airIsConnection){
            isSendWaypoint = false;
            isSend = false;
            // sendCancelWaypoint goes out before the distance check, and again on each upload path
            // below.
            drone.mavLinkSendMessage.sendCancelWaypoint();
            tempData = app.getGoogleMission().getMsgMissionItems();
            // Each item is measured from the offset-corrected aircraft position and truncated to
            // int; items farther than radius go to tempList. With radius 500, a point 500.9 away
            // gives 500 and stays, while 501 is listed.
            for(int i=0;i<tempData.size();i++){
                float lat = Float.parseFloat(String.valueOf(tempData.get(i).x));
                float lon = Float.parseFloat(String.valueOf(tempData.get(i).y));
                int value = (int)Utils.getDistance(airDiffLat, airDiffLon,lat, lon);
                if(value > radius){
                    tempList.add(app.getGoogleMission().getItems().get(i));
                }
            }
            // Three choices: delete the far points only, without uploading; keep them and upload
            // everything; or delete them and upload the rest. CLEAN_RADIUS_EQUALS tells the host
            // that every point was removed.
            if(tempList.size() > 0){
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage(R.string.alretra_501_waypoint_out_of_radius_context).setTitle(R.string.alretra_501_waypoint_out_of_radius_title).setButtonVisibility(true);
                builder.setPositiveButton(R.string.missiontoolongdialog_forcedelete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(tempList.size() == tempData.size()){
                            setTool(GoogleEditorTools.CLEAN_RADIUS_EQUALS);
                            app.getGoogleMission().removeWaypoints(tempList);
                        }else{
                            setTool(GoogleEditorTools.CLEAN_RADIUS);
                            app.getGoogleMission().removeWaypoints(tempList);
                        }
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
                        mWaypointHandler.removeCallbacks(mWaypointRunnable);
                        mWaypointHandler.postDelayed(mWaypointRunnable, 500);
                    }
                });
                builder.setDeleteAndSubmitButton(R.string.alretra_mission_dialog_delete_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        drone.mavLinkSendMessage.sendCancelWaypoint();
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
                builder.setCancelable(false);
            }else{
                drone.mavLinkSendMessage.sendCancelWaypoint();
                rightUpload.setEnabled(false);
                sendGuideFocus();
                // The upload call sits inside this log line, so removing the log would also remove
                // the upload.
                LogX.e("isSendOver:"+app.getGoogleMission().sendMissionToAPM(drone));
                alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                deleteTempList();
                mWaypointHandler.removeCallbacks(mWaypointRunnable);
                mWaypointHandler.postDelayed(mWaypointRunnable, 500);
            }
        }else{
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000);
        }
    }

    /**
     * Adds the offset back to the map focus point before sending, with the height from
     * DefaultHeight (default 30). Focus 22.5395 with offset 0.0005 is sent as 22.5400. If either
     * focus coordinate is 0, 0,0,0 is sent.
     */
    public void sendGuideFocus(){
        int height = PreferenceUtils.getPrefInt(app, "DefaultHeight", 30);//引导点焦点的高度
        if(app.getLocalLatLon().getFocusLat() != 0 && app.getLocalLatLon().getFocusLon() != 0) {
            double lat = ParameterUtil.add(app.getLocalLatLon().getFocusLat(), drone.locationGPS.getDifferenceLat());
            double lon = ParameterUtil.add(app.getLocalLatLon().getFocusLon(), drone.locationGPS.getDifferenceLon());
            LogX.e("mLat:"+lat+"   ,mLon:"+lon);
            drone.mavLinkSendMessage.sendFocus((float) lat, (float) lon, height);
        }else{
            drone.mavLinkSendMessage.sendFocus(0, 0, 0);
        }
    }

    /**
     * Empties both scratch lists after each upload choice so the next check starts fresh.
     */
    private void deleteTempList(){
        tempList.clear();
        tempData.clear();
    }

    public void airAllMode(short heartbeatMode, short gpsNum) {
        // Called for every quad-status message (case 122), so everything here has to tolerate
        // running again with the same mode.
        setIsRecording();
        // Bit 6 (0x40) carries the head flag and is removed before the mode is compared: 0x48 (72)
        // gives airHeadMode 8 and setHeadModel(1), and 0x20 gives 32 and setHeadModel(0).
        if (((heartbeatMode >> 6) & 00000001) == 0x1) {
            airHeadMode = heartbeatMode - 0x40;
            setHeadModel(1);
        } else {
            airHeadMode = heartbeatMode;
            setHeadModel(0);
        }
        // Mode 8 is return home. If auto return was not selected here, the return is cancelled;
        // otherwise the first report sets up the return UI once (startReturnBackTag), and every
        // report cancels waypoint mode and keeps the lock button disabled while motors run.
        if (airHeadMode == 8){
            if (!drone.commonButtonStatus.isAutoSelectReturnBack()){
                sendCancelReturnBack();
            }else {
                drone.airMode.setReturnBackMode(true);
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
                if (frameAnim != null && !frameAnim.isRunning()){
                    startAnimation();
                }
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
            // Leaving mode 8 without auto return undoes the return UI once and resets every mode.
            if (!drone.commonButtonStatus.isAutoSelectReturnBack()){
                drone.airMode.setReturnBackMode(false);
                if (startReturnBackTag){ //当返航加载条已经开启状时
                    startReturnBackTag = false;
                    stopAnimation();
                    setLockOpenStatus(true);
                    stopTurnBackModeTime();
                    leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);
                    turnBackTag = false;
                    // The reset sequence runs three times in a row.
                    for (int i=0;i<3;i++){
                        currentMode = 1;
                        cancelModeTime();
                        cancelFollowMeMode();
                        stopAllMode();
                    }
                }
            }
        }
        // Each status message syncs waypoint (32), follow (16) and surround (128); a mode that is
        // not reported is switched off in the UI.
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

        // The mode text is written only with 6 or more satellites; below that, case 134 shows the
        // low-satellite text. Battery under 10 replaces the mode text.
        if (airGPSNum >= 6) {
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
                                // This return leaves airAllMode early, but only after the mode
                                // syncs above have run.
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

    /**
     * Shows the value panel with the surround labels and sets the done button to stop.
     */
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
        // destoryEditor runs before super so the drone listener and callbacks are removed while
        // app and the views are still set.
        destoryEditor();
        super.onDestroy();
    }

    public void destoryEditor() {
        // cleanHandler sets mMyHandler to null, and the null checks in the runnables then skip any
        // later post.
        stopRecordPath();
        hcOver();
        other = 0;
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LAT, (float) 0.0);
        PreferenceUtils.setPrefFloat(app, Constants.ALRETRA_GPS_LOST_LON, (float) 0.0);
        threadTag = false;
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        drone.ht016.setRelayerTouchStatus(false);
        // Removes every pending runnable and message before the listener is removed.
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
        // Returns true for any active connected network.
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
     * Levels 0 to 4 pick the signal icon for both indicators. Levels 1 and 2 toast only at the
     * start of a run: 1,1,2,1 toasts at the first 1, the 2 and the last 1. Levels 0, 3 and 4 leave
     * the counters alone, so 1,3,1 toasts once.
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

    /**
     * Picks the notice by code (0x8f is 143; the other caller passes 144), stops surround if
     * active and starts return. The auto-return flag is not changed here.
     */
    private void lorlaVelReturnBack(int lorlaVelModel) {
        if (lorlaVelModel == 0x8f) {
            commNotify(getResources().getString(R.string.alretra_no_fly_aeras_air_back), 1200);
        } else {
            commNotify(getResources().getString(R.string.alretra_no_fly_aeras_bj_back), 1200);
        }
        if (drone.airMode.isSurroundFly()) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
        }
        sendReturnBack();
        stopTurnBackModeTime();
        turnBackTag = true;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    public void setSignalImage(String wifi){
        drone.airBSSID.getAirBssid();
    }

    /**
     * Heading correction added to rotate for the next marker update.
     */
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
        // The offset is the aircraft position minus the given map point, stored on
        // drone.locationGPS and as preference strings. Aircraft 22.5400 with a map point of
        // 22.5395 gives 0.0005, and later positions are drawn 0.0005 lower.
        double diffLat = Utils.sub(mAirLat, mCurrentPointLat);
        double diffLon = Utils.sub(mAirLon, mCurrentPointLon);
        drone.locationGPS.setDifferenceLat(diffLat);
        drone.locationGPS.setDifferenceLon(diffLon);
        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE", Double.toString(diffLon));
        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE", Double.toString(diffLat));
        // Without isGPStoMap the calibration button is reset and the map recentres on the marker;
        // with it only the marker moves.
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
        // Resets the compass button without changing the stored offset.
        topMapCalibration.setImageResource(R.drawable.alretra_top_compass_normal);
        isCalibration = true;
    }

    public void setAirMarkerLoction(boolean isRecenter, boolean isGPStoMap) {
        // The non-GPS path subtracts the offset. The GPS path uses the stored corrected position
        // when the GPS test has passed and the raw one otherwise, and always recentres.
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

    public void setAirImage(double mLat, double mLon, float rotate, boolean isGPStoMap) {
        // isGPStoMap true means the caller has already removed the offset. The heading is rotate
        // plus bearing, and bearing is then reset.
        if (isGPStoMap) {
            listener.addMMarkerMap(mLat, mLon, Utils.add(rotate, bearing), false);
        } else {
            listener.addMMarkerMap( Utils.sub(mLat, drone.locationGPS.getDifferenceLat()),Utils.sub(mLon, drone.locationGPS.getDifferenceLon()), Utils.add(rotate, bearing), false);
        }
        bearing = 0.0f;
    }

    /**
     * @param: 无
     * @Description: 获取手机当前位置的偏移量
     */
    public void getLoactionLatLon() {

        // Reads back the offsets that computeDiffer saved and parses them into drone.locationGPS.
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
        // Truncates toward zero at 7 decimals: 12.345678912 gives 12.3456789 and -1.23456789 gives
        // -1.2345678.
        return new BigDecimal(d).setScale(7, BigDecimal.ROUND_DOWN).doubleValue();
    }

    public void setTopLocation(String latlon) {
        alretraTopRockerLatLon.setText(latlon);
    }
    private boolean isUnLockOverTag = false;
    private boolean cancelWaypointLine = false;

    private void vibrate() {
        // One fixed 1 s vibration; setVibrate takes the length from the caller.
        Vibrator vibrator = (Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000L);
    }

    public void setVibrate(long timeVibrate) {
        Vibrator vibrator = (Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        vibrator.vibrate(timeVibrate);
    }

    public void setLockStatus(int status) {
        // Called with 3 on motor stop (case 128) and 4 on motor start (case 129).
        if (status == 3 && isMotorStop) {
            if (!drone.airMode.isHeadMode() && !isMotorStopTag) {
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
                isMotorStopTag = true;
            }
        } else if (status == 4) {
            isMotorStop = true;
            isMotorStopTag = false;
        }


        // On motor start: lock icon, an open dialog retitled to lock, upload button refreshed and
        // isLock false. unLockOver is set 1500 ms later, once per start (isUnLockOverTag), unless
        // drone.airMode.isAirLockStatus() is true.
        if (status == 4) {
            leftIsUnLock.setImageResource(R.drawable.alretra_501_left_locks);
            if (isLockConfirmDialog != null && isLockConfirmDialog.isShowing()) {
                isLockConfirmDialog.setContextTitle(app.getResources().getString(R.string.alretra_603_lock_dron));
                isLock = false;
            }
            setUplaodStatu();
            isLock = false;

            // Set by motorStopsWorking, so the first start after a stop sends NONE to the host
            // once.
            if (cancelWaypointLine) {
                setTool(GoogleEditorTools.NONE);
                LogX.e("*******同步一键起飞********");
                cancelWaypointLine = false;
            }

            // Returns early when drone.airMode.isAirLockStatus() is true; the 1.5 s unLockOver
            // delay is then not started.
            if (drone.airMode.isAirLockStatus()) {
                return;
            }

            if (isUnLockOverTag) {
                return;
            }
            unLockHandler.removeCallbacks(unLockRunnable);
            unLockHandler.postDelayed(unLockRunnable, 1500);
            isUnLockOverTag = true;
        } else if (status == 3) {
            motorStopsWorking();
        }
    }

    private void motorStopsWorking() {

        // Runs on motor stop and from disconnectionStatus. It closes return and waypoint modes on
        // the aircraft, sends off commands for active modes and resets lock state and timers.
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
        // Once per stop and start cycle (cancelWaypointLine) this also cancels the mode timeout
        // and sends return-cancel.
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
            // Runs whenever auto return is not selected, including after the connected block above
            // has cleared it.
            stopTurnBackModeTime();
            stopAnimation();
            turnBackTag = false;
            leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);
        }


        // selectUnLock is cleared just above, so the check below enables the lock button.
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
        // The stop overlay is shown only in the camera layout; in the map layout it is hidden.
        if (SURROUND_FLY) {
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
        // false disables and dims the lock button; true restores it.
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
        // The GPS preference is applied again on every return; result code 2 for request code 1
        // sends SHAREBEGIN.
        getNeedGPS();
        if (resultCode == 2 && requestCode == 1) {
            setTool(GoogleEditorTools.SHAREBEGIN);
        }
    }

    private void selectPhotoVideo() {
        // Marks the on-screen camera button as the requester and asks for the SD status;
        // ALRETRA_HAVE_SDCARD then calls photoVideo.
        app.drone.hCamera.setTouchCamera(true);

        drone.mavLinkSendMessage.sendSDCardRequestd();

    }

    private void bleRequestSdcardStatus(int bleCode) {
        // Code 1 marks the Bluetooth remote as the requester (tackPictureBle follows); code 2 sets
        // the relay touch status.
        drone.mavLinkSendMessage.sendSDCardRequestd();
        if (bleCode == 1) {
            app.drone.hCamera.setHT009TouchCamera(true);
        } else if (bleCode == 2) {
            drone.ht016.setRelayerTouchStatus(true);
        }
    }

    private void photoVideo() {
        // Free space comes from getSd_surplus(); 200 or less refuses with a toast.
        if (drone.sdCardStatus.isSdcardStatus()) {
            LogX.e("==============drone.sdCardStatus.getSd_surplus()=======================" + drone.sdCardStatus.getSd_surplus());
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
        // While recording, the SD check leads to stopping. Otherwise it needs a card and the phone
        // location service before starting.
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
        // Checks the phone's location service, not the aircraft GPS.
        if (!Utils.gpsIsOPen(app)) {
            commNotify(app.getResources().getString(R.string.alretra_gps_service_close), 1000);
            return false;
        }
        return true;
    }

    private void tackPictureBle() {

        // Without a card it toasts. With a card and no repeat within 1200 ms: low space toasts,
        // while recording only H501A takes a still, and otherwise it switches to photo mode and
        // shoots 100 ms later.
        if (drone.airConnectionStatus.isAirConnection()) {

            if (!drone.sdCardStatus.isSdcardStatus()) {
                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.hbs_sdcard_absence), 500);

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
                    if (airName.equals("H501A")) {
                        startPhoto();
                    }
                } else {
                    if (drone.commonButtonStatus.isHT009IsConnection()) {
                        setTool(GoogleEditorTools.BLE_PHOTO);
                    }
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
        // Unlocks only when calibration is over, certification is present and isNeedGPSFlay
        // passes. && stops at the first failure, so a missing certification schedules its dialog
        // and the GPS check does not run.
        if (drone.airConnectionStatus.isAirConnection()) {
            if (isCalibrationOver() && showEquipmentCertificationDialog() && isNeedGPSFlay()) {
                LogX.e("**蓝牙一键起飞***");
                setTool(GoogleEditorTools.BLE_UP_FLY);
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                unloackTag = 0;
            }
        }
    }

    /**
     * 一键起飞或降落
     */
    private void bleTakeoffOrLand() {

        // One button for both: stopped motors unlock after the same checks as bleTakeOff, running
        // motors lock unless returning.
        if (drone.airConnectionStatus.isAirConnection()) {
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
        // Same as the head button: free-head command, then the button stays disabled until
        // setHeadModel enables it again.
        if (airIsConnection) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
            alretraHeadImage.setAlpha(Utils.alphaZero);
            alretraHeadImage.setEnabled(false);
        } else {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000);
        }
    }

    private void ht011aChangeHead(boolean isTouchDown) {
        // Ignored during return.
        if (drone.airMode.isReturnBackMode()) {
            return;
        }
        LogX.e("机头的状态：" + drone.airMode.isHeadMode()); // true 已经开启

        //发送云台指令
        if (airIsConnection) {
            // headModes starts at 0 each time: touching down in head mode sends 0x40, releasing
            // outside head mode sends 0 (0 with bit 6 cleared). The other two combinations send
            // nothing.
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

        // Return needs a connection and running motors, and the whole call is ignored when a
        // return from this screen is already active.
        if (!airISConnection()) {
            return;
        }

        if (!airIsFly()) {
            return;
        }

        // Return already requested from here.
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

        PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true);
        drone.locationGPS.setAirUpFlyPoint(true);
        stopTurnBackModeTime();
        sendReturnBack();
        turnBackTag = true;
        drone.commonButtonStatus.setAutoSelectReturnBack(true);

    }

    private void ht011aOpenCloseFollowMe(boolean isOpen) {

        // Same checks as the menu, plus enough battery and not returning. Opening starts the 3 s
        // mode timeout; closing cancels it and goes through stopButtonClick.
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
        // Opening does nothing if follow is already active; closing does nothing if it is not.
        if (isOpen) {
            if (!isWithfly) {
                drone.alretraSendInstructionAir.sendModeInstruction(com.bridalor.drone.AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE, true);
                currentMode = 3;
                selectMenuItem = 3;
                setFollowModeStatus();
                startTimerTask();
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
        // Like the menu, surround is refused with dist under 3.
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
        // Hides the recording timer, shows the no-card notice and plays the relay touch sound.
        mChronometer.setVisibility(View.GONE);
        alretraRecTimeLay.setVisibility(View.GONE);
        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.hbs_sdcard_absence), 500);
        drone.ht016.playHT016TouchSound();
    }

    public void startTimerTask() {
        // Cancels any previous timer and builds a fresh Timer and task; the caller schedules them.
        // The task runs on the Timer's own thread and only posts 114, so the UI work happens in
        // MyHandler.
        cancelModeTime();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 114;
                if (mMyHandler != null) {
                    mMyHandler.sendMessage(message);
                }
            }
        };
    }

    public void cancelModeTime() {
        // Also resets modeTimeout, so a new request starts counting from zero.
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
        // Compares the top activity of the most recent task, from
        // ActivityManager.getRunningTasks(1), with className.
        if (context == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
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
        // Immersive sticky from API 19, the low-profile flag before that.
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        if (Build.VERSION.SDK_INT >= 19) {
            uiFlags |= 0x00001000; // SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    public void stopTurnBackModeTime() {
        // Stops both return retry loops without sending anything.
        handlerRetuanBack.removeCallbacks(runnableRetuanBack);
        cancelRBHandler.removeCallbacks(cancelRBRunnable);
    }

    //停止上传数据
    public void stopUpLoadTime() {
        // Stops the upload watchdog; case 118, case 141 and cleanHandler call it.
        mWaypointHandler.removeCallbacks(mWaypointRunnable);
    }

    /**
     * Handler for this fragment's what-codes. It holds the activity weakly and drops every message
     * once the activity is gone. As a non-static inner class it reaches the fragment's fields
     * directly.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference=new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity is collected are ignored.
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {

                    // Hides the message overlay and saves the mission through the DAO in two
                    // forms.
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
                    // turnBackTag chooses between resending return (1) and cancel (0).
                    case 2:
                        if (!turnBackTag) {
                            drone.mavLinkSendMessage.sendReturnRouteBack(1);
                        } else {
                            drone.mavLinkSendMessage.sendReturnRouteBack(0);
                        }
                        break;
                    // Holds aileron at +1000 and the other sticks at -1000. Once value drops below
                    // 3, aileron, throttle and elevator are centred and the stick-data tag is
                    // cleared; rudder stays at -1000.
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
                    // Recording confirmed: buttons enabled and the watchdog stopped. Still in
                    // video mode without confirmation: values 5 to 3 keep both buttons disabled, 2
                    // enables the mode button, 1 changes nothing, and 0 reports the timeout and
                    // stops.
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
                    // Every tick disables the lock button; on the seventh the lock is given up,
                    // the runnable stops and the button is enabled again.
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
                    // Ticks 1 and 2 look for success: follow success also applies its layout, and
                    // waypoint success re-enables the follow menu entry. On tick 3, a mode still
                    // not confirmed is reported as failed and rolled back, and the timer is
                    // cancelled either way.
                    case 114: // 模式开启超时检测
                        modeTimeout++;
                        LogX.e("modeTimeout:" + modeTimeout + " ,currentMode:" + currentMode);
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
                            cancelModeTime();
                            modeTimeout = 0;
                        } else {
                            if (currentMode == 4 && SURROUND_FLY) {
                                cancelModeTime();
                            }
                            if (currentMode == 3 && isWithfly) {
                                cancelModeTime();
                                setFollowModeStatus();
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
                    // Clears auto return, stops both retry loops, sends cancel and notifies the
                    // host and the user.
                    case 115:
                        drone.commonButtonStatus.setAutoSelectReturnBack(false);
                        LogX.e("-------滑动摇杆 取消一键返航--------");
                        stopTurnBackModeTime();
                        sendCancelReturnBack();
                        setTool(GoogleFragment.GoogleEditorTools.BLE_CANCEL_RETURN_BACK);
                        turnBackTag = false;
                        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_cancel_turnback_notify), 1000);
                        break;
                    // Ticks come 1 s apart from 500 ms. At sendWaypointTime 8 (about 7.5 s) it
                    // times out; before that, once isSendWaypoint is set by 130, it reports
                    // success. Both restore the upload button and hide the progress overlay.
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
                    // The dialog is shown only when both values are nonzero and the screen is
                    // landscape; in portrait the flags are cleared so the next values schedule it
                    // again. Exceptions while building the dialog are printed and otherwise
                    // ignored.
                    case 120:
                        if (par2 != 0 && par6 != 0) {
                            try {
                                if (isScreenChange()) {
                                    calibrationCompass = new CalibrationCompass(getActivity());
                                    calibrationCompass.setOnKeyListener(calibrationCompass.keylistener);
                                    calibrationCompass.setCalibrationTag(par2, par6);
                                    calibrationCompass.show(getActivity());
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
                                    isShowCalibration = false;
                                    isShowCurrent = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        calibHandler.removeCallbacks(calibRunnable);
                        break;
                    // A zero in either coordinate is passed on as 0,0. Other values go through
                    // sevenDouble, and H507A updates only on every eighth message.
                    case 121: /* 接收无人机坐标 */
                        if (drone.airGPS.getAirLat() == 0 || drone.airGPS.getAirLon() == 0){
                            setAirLatLon(0,0); // 设置无人机当前经纬度
                        }else{
                            double sevenDouble = app.getUtils().sevenDouble(drone.airGPS.getAirLat());
                            double sevenDouble1 = app.getUtils().sevenDouble(drone.airGPS.getAirLon());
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
                    // Passes the mode byte and the recording byte to airAllMode.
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
                    // Updates the distance and speed labels, the track recorder and dist, which
                    // the surround and battery checks read.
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
                    // Altitude is shown as received and rounded to one decimal for the track
                    // recorder.
                    case 125: /* 接收飞机气压 高度 */
                        alitude = drone.airBaseParameters.getAltitude();
                        Altitude.setText(""+String.valueOf(alitude));
                        alretraHeight.setText(String.valueOf(alitude)+"m");
                        app.getMTrackUtil().setAirHeight(Utils.commRetainDouble(alitude, 1));
                        break;
                    case 126: /* 接受飞机电池电量 */
                        setBatteryStatus(drone.battery.getBatteryValue());

                        app.getMTrackUtil().setAirBattery(drone.battery.getBatteryValue());
                        break;
                    // Showing the recording time also makes the timer visible.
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
                    // Marks the route as uploaded (isChangeWaypoint), which leftWaypoint requires,
                    // saves it and sends NONE to the host.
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
                    // Each heartbeat marks the aircraft connected and reads the satellite count.
                    // On the first one after connecting it requests the autopilot version if it is
                    // empty, a time sync and the base values, and removes the delayed track stop.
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
                        // Below 6 satellites the status shows the low-satellite text, or the
                        // low-battery text under 10 %; airAllMode writes the mode text only at 6
                        // or more.
                        if (airGPSNum < 6) {
                            if (airBattery < 10){
                                airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_low_battery));
                            }else{
                                airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_GPS_is_too_weak));
                            }
                            airConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_connection_gps_is_too_weak);
                        }

                        PreferenceUtils.setPrefString(AlretraDroneApplication.getApplication(),"AIR_SOFTWAREVER",drone.airBaseParameters.getSoftwareVersion());
                        if (airGPSNum==0){
                            app.getLocalLatLon().setLocalGPSNumber(0.0);
                        }
                        break;
                    // Updates the satellite count used by the unlock and return checks, its label
                    // and the track recorder.
                    case 135: /* 接收GPS数据 */
                        /* 接收 飞机 GPS星数*/
                        airGPSNum = (short) drone.airGPS.getGpsNumber();
                        setGPSImg(airGPSNum);
                        app.getMTrackUtil().setAirGPSNumber(airGPSNum);
                        break;
                    case 136: /* 机身连接状态 断开连接 */
                        airDisConnection();
                        break;
                    // Shows the horizontal calibration dialog unless the lock dialog is on screen,
                    // in which case the request is dropped and the calibration flags cleared.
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
                    // Starts the timeout once per calibration (isHCing) and shows the waiting
                    // overlay while the calibration flag is set.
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
                    // Shows the finished text and closes the overlay through dialogWaitRunnable
                    // about 510 ms later, cancelling the timeout.
                    case 139: // 自动校准结束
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
                    // Upload failed: stops the watchdog, re-enables the upload button and hides
                    // the overlay.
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
                    // Calibration started from elsewhere: waiting overlay plus a fresh timeout.
                    case 142:
                        alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                        alretraProgressBarText.setVisibility(View.VISIBLE);
                        alretraProgressBarText.setText(app.getString(R.string.alretra_progress_wait_text));

                        isHorizontalDialogCancel = true;
                        canHorizontalCTag = 0;
                        canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                        canHorizontalCHandler.postDelayed(canHorizontalCRunnable,10);
                        break;
                    // Both codes only act while the aircraft reports return mode.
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
                    // Drops a pending certification dialog request.
                    case 145:
                        mMyHandler.removeCallbacks(isActiveRunnable);
                        isOpenECDialog = false;
                        break;
                    // An HT016 relay gets one UDP joystick receiver thread. For other relays with
                    // no model name yet, the name request loop starts once per fragment.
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
                    // Any other code resets the upload counter and the signal icons.
                    default:
                        sendWaypointTime = 0;
                        airPicSingal.setImageResource(R.drawable.alretra_signal_normal);
                        airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_normal);
                        break;
                }
            }
        }
    }

    /* ends the horizontal calibration: hides its dialog and resets its state */
    private void hcOver() {
        // Also called from destoryEditor, so the overlay and flags are cleared on teardown.
        canHorizontalCTag = 0;
        alretraWaypointDialogLay.setVisibility(View.GONE);
        alretraProgressBarText.setVisibility(View.GONE);
        drone.compassCalibration.setNeedHorizontalCalibrationTag(false);
        dialogWaitHandler.removeCallbacks(dialogWaitRunnable);
        dialogWaitTag = 0;
        autoHCTag = false;
        isHCing = false;
    }

    /**
     * Removes every pending runnable, message and timer and clears the camera touch flags, then
     * drops mMyHandler.
     */
    public void cleanHandler(){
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
        outContactHandler.removeCallbacks(outContactRunnable);
        if (mMyHandler != null) {
            mMyHandler.removeCallbacks(stopVideoRunnable);
        }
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

            // Removes whatever the explicit removeMessages calls above did not cover, including
            // posted runnables.
            mMyHandler.removeCallbacksAndMessages(null);
            mMyHandler = null;
        }

    }

    /**
     * Lets message 146 start the relayer name loop only once per fragment.
     */
    private boolean isFirstRequestRelayerVersion = false;

    /**
     * Implemented by the host activity; intiView casts getActivity() to it.
     */
    public interface GoogleOnEditorToolSelected {
        void toggleRCClick(GoogleEditorTools tools);

        /**
         * Calls in this file pass latitude, longitude, the heading (rotate plus bearing) and a
         * recentre flag.
         */
        void addMMarkerMap(double airLat, double airLon, double marLat, boolean isHeighAcc);

        void setLayer(int layer);

        /**
         * setMapLocationSelectMode passes latitude first, then longitude.
         */
        void findMyLocation(double getAveLongitudeLoack, double getAveLatitudeLoack);

        /**
         * openRocker passes false and closeRocker passes true.
         */
        void setIsScrollMap(boolean isScroll);

        /**
         * Sent with MSWITCH on every touch of the root view.
         */
        void windowsClick(GoogleEditorTools clean);

        void editorToolChanged(GoogleEditorTools marker);
    }
    /**
     * Last altitude from message 125.
     */
    private float alitude;
}
