package com.dordalix.hbsdrone.fragments;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.MAVLink.common.msg_mission_item;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.googleMap.mission.GoogleMissionItem;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import java.util.ArrayList;
import java.util.List;

public class GoogleFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    /**
     * Static, so it is shared by every instance and must be set before the first touch reaches
     * onTouch.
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

    private MyHandler mMyHandler;
    private final int MSG_RECEIVED_MSG = 0;
    private final int MSG_DISCONNECTED = 1;
    private final int MSG_CONNECTED = 2;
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


    private boolean autoHCTag = false;

    private int bigOrSmallWindow = 0;

    private int airHeadMode = 0;

    private int ALRETRA_WIFI_STATU_10 = 0;
    private int ALRETRA_WIFI_STATU_30 = 0;

    public boolean wayPointFlay = false;
    private StringBuffer sb = new StringBuffer();
    private int sendAirLatLonTime = 0;
    public boolean isSendWaypoint = false;


    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {


        // Collapses menus and map pickers on any touch. Returning false leaves the event
        // unconsumed so underlying views still receive it.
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



    private boolean isRecordPathTag = false;

    private int millisUntilFinished = 6;
    private Handler mCameraHandle = new Handler();
    /**
     * Counts down once per second from millisUntilFinished (6), sending message 111 carrying the
     * new value, so the first tick carries 5. It reposts itself on every run and never stops on
     * its own; the caller must remove it from mCameraHandle.
     */
    private Runnable mCameraRunnable = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putLong("msg", --millisUntilFinished);
            message.setData(bundle);
            message.what = 111;
            // Runnables can fire before mMyHandler is created or after it is cleared. The null
            // check drops the tick in that case instead of failing, while the loop keeps
            // rescheduling.
            if (mMyHandler != null) {
                mMyHandler.sendMessage(message);
            }
            mCameraHandle.postDelayed(mCameraRunnable, 1000);
        }
    };

    private boolean isOver = false;

    private boolean isMenuOpen = false;
    private boolean SURROUND_FLY = false;
    public boolean isLock = true;
    private boolean isShowLockDialog = false;
    private boolean isShowCalibration = false;
    private boolean isShowCurrent = false;
    private List<msg_mission_item> tempData = new ArrayList<msg_mission_item>();
    private List<GoogleMissionItem> tempList = new ArrayList<GoogleMissionItem>();
    private int currentMode = 1;
    private int selectMenuItem = 1;
    private int testTimer = 50;
    private boolean bleIsRecordStatus = false;
    private boolean bleFirstRecordStatus = false;
    private boolean bleIsUpDownStatus = false;
    private boolean bleIsReturnBackStatus = false;
    private boolean isChangeSurroundFollow = false;
    private boolean cancelFollowTag = false;
    private int sendWaypointTime = 0;
    private int AIR_LATLON = 200;
    private int rece507AData = 0;

    private boolean isNeedGpsTag = false;

    private boolean isFirstLoction = false;

    private Handler calibHandler = new Handler();
    /**
     * One-shot: posts message 120 without rescheduling.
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

    private Handler silentModeHandler = new Handler() {
        // Message 1 comes from silentModeRunnable and hides the silent-mode overlay.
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

    private int cancelWaypoint = 0;
    private Handler gpsHandler = new Handler();
    // Resends the follow-me cancel command every 200 ms, up to six attempts
    private Runnable gpsRunnable = new Runnable() {

        @Override
        public void run() {
            // The counter is reset on completion, so a later post starts a fresh run of six.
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

    private int headModelTag = 0;
    private boolean selectHead = false;
    private boolean selectNoHead = false;
    private boolean isToastHeadMode = false;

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
    private Runnable isActiveRunnable = new Runnable() {

        @Override
        public void run() {
            // Opens the certification screen only when it is not already active, so repeated posts
            // do not stack duplicate activities.
            if (!EquipmentCertificationDialog.isActive) {
                startActivity(new Intent(getActivity(), EquipmentCertificationDialog.class));
                mMyHandler.removeCallbacks(isActiveRunnable);
                isOpenECDialog = false;
            }
        }
    };

    private boolean startReturnBackTag = false;
    private boolean isHCing = false;
    private boolean isMotorStop = false;
    private boolean isMotorStopTag = false;

    private int sendRequesSDcardStatus = 0;

    private byte headModes = 0;

    private Handler mUnLockHandler = new Handler();
    /**
     * Ticks message 112 into mMyHandler every second indefinitely. It must be removed from
     * mUnLockHandler to stop.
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
     * Sends the return command every second until the aircraft reports return mode. The Bluetooth
     * return flags are cleared only after that confirmation, not when the command is sent.
     */
    private Runnable runnableRetuanBack = new Runnable() {

        @Override
        public void run() {
            if (!drone.airMode.isReturnBackMode()) {
                // Without an air connection the lock is forced open and the left icon set to the
                // unlocked image. With a connection, the lock state follows the auto-return button
                // setting.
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

    private Handler cancelRBHandler = new Handler();
    /**
     * Mirror of the return loop: sends 0 every second while return mode is still reported, and
     * stops only once the aircraft has left it.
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

    private Handler waitHandler = new Handler();
    private Runnable waitRBRunnable = new Runnable() {

        @Override
        public void run() {
            // The repost is cancelled on the very next line, so each post clears
            // isChangeSurroundFollow exactly once.
            waitHandler.postDelayed(waitRBRunnable, 1000);
            isChangeSurroundFollow = false;
            waitHandler.removeCallbacks(this);
        }
    };
    private Handler mWaypointHandler = new Handler();
    /**
     * Ticks message 118 every second indefinitely, and is stopped only by removing it from
     * mWaypointHandler.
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
     * Polls for the autopilot version once per second. Both null and empty count as not yet
     * received, and polling ends once a non-empty value is present.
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

    private Handler relayerNameHandler = new Handler();
    /**
     * Requests the relay version once per second until the relay heartbeat reports a non-empty
     * model name.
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

    private boolean unLockOver = false;
    private Handler unLockHandler = new Handler();
    /**
     * One-shot that only marks the unlock wait as over; nothing here resets unLockOver to false.
     */
    private Runnable unLockRunnable = new Runnable() {

        @Override
        public void run() {
            unLockOver = true;
            unLockHandler.removeCallbacks(unLockRunnable);
        }
    };

    private int canHorizontalCTag = 0;
    private int canHorizontalCTime = 0;
    private Handler canHorizontalCHandler = new Handler();
    private Runnable canHorizontalCRunnable = new Runnable() {

        @Override
        public void run() {
            canHorizontalCTag++;
            LogX.e("====canHorizontalCTag===" + canHorizontalCTag);
            // The allowed count is 12 ticks (about 12 s at the 1 s repost) for H216A and 10 for
            // other models. It is re-read on every tick, so a model change mid-count takes effect
            // at once.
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
                // The counter only advances while under the limit. Once it is reached with
                // isHorizontalDialogCancel false, nothing reposts the runnable, so the finishing
                // steps below do not run from this path.
                canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 1000);
            }
        }
    };

    private int dialogWaitTag = 0;
    private Handler dialogWaitHandler = new Handler();
    private Runnable dialogWaitRunnable = new Runnable() {

        @Override
        public void run() {
            // The first run reposts after 500 ms. The second run (tag 2) neither reposts nor
            // finishes, so hcOver() is reached only once the runnable is posted again externally
            // and the tag exceeds 2. The tag is never reset here.
            dialogWaitTag++;
            if (dialogWaitTag == 1) {
                dialogWaitHandler.postDelayed(dialogWaitRunnable, 500);
            } else if (dialogWaitTag > 2) {
                LogX.e("===========dialogWaitHandler====dialogWaitRunnable==========");
                hcOver();
            }
        }
    };

    private Handler outContactHandler = new Handler();
    /**
     * One-shot that stops path recording when it fires.
     */
    private Runnable outContactRunnable = new Runnable() {

        @Override
        public void run() {
            outContactHandler.removeCallbacks(outContactRunnable);
            stopRecordPath();

        }
    };



    private boolean isHorizontalDialogCancel;

    /**
     * These three run on mMyHandler, so they require it to be non-null when posted. Each removes
     * any further pending copy of itself after running.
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

            // The remote layout preference defaults to 3 when unset, and is passed so stick
            // centring maps to the right channels.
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

    public GoogleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.alretra_fragment_editor_tools, container, false);
        mFragmentManager = getFragmentManager();
        // Views are bound before the touch listener is attached, because onTouch uses the map
        // layouts.
        intiView(mView);
        mView.setOnTouchListener(onTouchListener);
        // drone must already be non-null here, or registration throws.
        drone.events.addDroneListener(this);
        setNewThread(true);
        return mView;

    }

}
