/*
 * Runs the main flight screen. It inflates the editor-tools layout, sends every wired view's
 * clicks to onClick, and listens for drone events in onDroneEvent, which mostly forwards them as
 * numbered messages to MyHandler so that view work happens on that handler's looper. Many fields
 * hold shared state: the local connection, lock, camera and battery flags, and currentMode for the
 * menu mode, which airAllMode reconciles with the mode the drone reports. Commands that need
 * confirmation are repeated by Handler and Runnable pairs, or by a Timer posting message 114,
 * until the reported state changes. onCreate must run before the view is built, and destoryEditor
 * clears listeners and callbacks.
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
import com.dordalix.hbsdrone.drone.variables.mission.MissionItem;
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
import com.lorlavel.model.LatLng;
import com.lorlavel.model.NoflyArea;
import com.lorlavel.util.AirportRunwayUtil;
import com.tandong.swichlayout.SwitchLayout;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for every wired view and as a drone listener. onCreateView
 * registers it with drone.events and destoryEditor removes it; onResume adds it again only when
 * drone.events no longer reports it, so it is never added twice.
 */
public class H501AFragment extends BaseFragment implements View.OnClickListener,
		AlretraDroneInterfaces.OnDroneListener {

	/**
	 * Set in onCreate from the application object. Most methods reach the mission, the track
	 * recorder, the coordinate helpers, the DAO and the preferences through it, so no view or
	 * event code here can run before onCreate.
	 */
	private AlretraDroneApplication app;
	/**
	 * Shared drone model that nearly every method reads and writes. onCreate takes it from app and
	 * onResume reassigns it from the activity's application. The drone parameter of onDroneEvent
	 * hides this field, which is why that method writes this.drone.
	 */
	private AlretraDrone drone;
	/**
	 * Created in intiView only while still null, and set to null at the end of cleanHandler. Most
	 * senders check it for null first, so once cleanHandler has run their messages are dropped,
	 * while the few callers that skip the check expect it to be set.
	 */
	private MyHandler mMyHandler;
	/**
	 * Airport area list loaded by setLocationLotLon on the first non-zero position. noFlyRunnable
	 * is first posted right after that assignment, and setLockClick checks it for null and for
	 * size before testing the drone position against it.
	 */
	private List<NoflyArea> listLatLon ;

    /**
     * 顶部飞机名 ，滚动
     */
    private TextView airConnectionStatus;
	private Drawable drawable;
	private ImageView leftIsUnLock;
	/**
	 * True while a horizontal calibration is being waited on. canHorizontalCRunnable finishes the
	 * calibration at its time limit only when this is true; cancelling the calibration dialog, or
	 * finding the lock dialog on screen when the request arrives, sets it false.
	 */
	private boolean isHorizontalDialogCancel;

	//航点的对话
	private FrameLayout alretraWaypointDialogLay;

	private final int MSG_RECEIVED_MSG = 0;
	private final int MSG_DISCONNECTED = 1;
	private final int MSG_CONNECTED = 2;
	/**
	 * Local connection flag. setAirConnectionStatus(1) sets it on every heartbeat message, while
	 * disconnectionStatus, airDisConnection and the relay disconnection event clear it.
	 * airISConnection and several click handlers test it before sending anything to the drone.
	 */
	private boolean airIsConnection = false;
	private int vibrateItem = 0;
	private int sdcardTag = 0;
	private int fistTag = 0;
	private int runnableTag = 0;
	private double timeoutGps = 0.0;
	private boolean firstNoSdcard = false;
	private boolean autoHCTag = false;
    /**大小窗口模式(1大窗口)
     *模式变化时，计时器切换效果
     */
    private int bigOrSmallWindow = 0;
	/**
	 * Reported flight mode with bit 6 removed, as decoded by airAllMode; the mode switches and the
	 * status line are chosen from this value.
	 */
	private int airHeadMode = 0;
	/**
	 * Counters that make each weak-signal toast fire once per entry into its level: setWifiState
	 * increments one, shows the toast only when it becomes 1 and resets the other, so moving from
	 * level 1 to level 2 and back shows both toasts again.
	 */
	private int ALRETRA_WIFI_STATU_10 = 0;
	private int ALRETRA_WIFI_STATU_30 = 0;
	/**
	 * Mirrors whether the drone reports waypoint flight; setWaypointMode writes it from
	 * airAllMode, and cancelWaypointMode, openOrCloseWaypoint and openOrCloseRocker read it to
	 * decide what to send or show.
	 */
	private boolean wayPointFlay = false;
	private boolean isMenuOpen = false;
	/**
	 * Mirrors whether the drone reports surround flight. Only setSurroundFly writes it; the
	 * surround dialog and the Bluetooth handler read it to choose between sending a start or a
	 * stop instruction.
	 */
	private boolean SURROUND_FLY = false;
	private StringBuffer sb = new StringBuffer();
	private int sendAirLatLonTime = 0;
	/**
	 * Set by message 130 when the drone reports a successful waypoint upload and read by the
	 * message 118 upload timer, which treats it as the success signal; failures and timeouts set
	 * it back to false.
	 */
	public boolean isSendWaypoint = false;
	/**
	 * Chooses the command the lock dialog sends on confirm: true sends ALRETRA_UNLOCK or leads to
	 * forceFly, false sends ALRETRA_LOCK. setLockClick sets it just before opening the dialog, and
	 * motor start or stop reports change it while the dialog may already be shown.
	 */
	public boolean isLock = true;
	private boolean isShowLockDialog = false;

	// ***标定飞行指南针***
	private boolean isShowCalibration = false;
	/**
	 * True once a compass calibration page has been scheduled through calibHandler, so
	 * setCompassCalibration does not schedule it again. It is cleared when calibration ends, on
	 * disconnection, on teardown and when a shown page disappears on its own.
	 */
	private boolean isShowCurrent = false;

	/**
	 * Once-only flag for the 15 to 11 percent notice used by setBatteryVlaue507A;
	 * setLowBatterDeful clears it together with the other battery flags.
	 */
	private boolean lowbatterTag15H507A = false;

	/**
	 * 软件是否激活
	 */
	private Runnable isActiveRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs 400 ms after showEquipmentCertificationDialog schedules it. The activation
			// activity opens only when EquipmentCertificationDialog.isActive is still false at
			// that moment, and removing the callback afterwards drops any duplicate still queued
			// on mMyHandler.
			if (!EquipmentCertificationDialog.isActive) {
				startActivity(new Intent(getActivity(),EquipmentCertificationDialog.class));
				mMyHandler.removeCallbacks(isActiveRunnable);
				isOpenECDialog = false;
			}
		}
	};

	//自动返航
	private boolean startReturnBackTag = false;
	/**
	 * Set on the first message 138 of a horizontal calibration so that the timeout runnable is
	 * started only once per calibration; hcOver clears it again.
	 */
	private boolean isHCing = false;
	/**
	 * isMotorStop becomes true at the first motor start passed to setLockStatus; isMotorStopTag is
	 * cleared at every start and then lets the following stop send ALRETRA_FREE_HEAD at most once.
	 */
	private boolean isMotorStop = false;
	private boolean isMotorStopTag = false;
	private Handler handlerRetuanBack = new Handler();
	// 未进入返航模式时每秒重发返航指令
	private Runnable runnableRetuanBack = new Runnable() {
		@Override
		public void run() {
			// Each run checks the drone's reported mode. While return mode is not reported it
			// refreshes the lock button and sends the return command again one second later; once
			// it is reported, the two Bluetooth return flags are cleared and the loop stops. Apart
			// from that report, only stopTurnBackModeTime ends the loop.
			if (!drone.airMode.isReturnBackMode()) {
				if (drone.airConnectionStatus.isAirConnection()) {
					// While connected, the lock button stays disabled unless the return was
					// auto-selected; when the link is gone the button is enabled and shows the
					// unlock image so the user can act on the ground.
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
	/**
	 * Separate handler for the cancel loop, so stopTurnBackModeTime can remove the start loop and
	 * the cancel loop independently of any other callback.
	 */
	private Handler cancelRBHandler = new Handler();
	// 仍在返航模式时每秒重发取消返航指令
	private Runnable cancelRBRunnable = new Runnable() {
		@Override
		public void run() {
			// Mirror of the start loop: sends the cancel value 0 every second for as long as the
			// drone still reports return mode, and stops by itself on the first run that finds
			// return mode gone.
			if (drone.airMode.isReturnBackMode()) {
				drone.mavLinkSendMessage.sendReturnRouteBack(0);
				cancelRBHandler.postDelayed(cancelRBRunnable, 1000);
			} else {
				cancelRBHandler.removeCallbacks(cancelRBRunnable);
			}
		}
	};
	private Handler waitHandler = new Handler();
	/**
	 * Clears isChangeSurroundFollow 10 ms after follow or surround stops, so when both stops
	 * arrive in the same mode report only the first shows the exit toast. The repost is removed
	 * straight after it is made, so each post of this runnable runs once.
	 */
	private Runnable waitRBRunnable = new Runnable() {
		@Override
		public void run() {
			waitHandler.postDelayed(waitRBRunnable, 1000);
			isChangeSurroundFollow = false;
			waitHandler.removeCallbacks(this);
		}
	};

	/**
	 * 等待水平校正
	 */
	private int dialogWaitTag = 0;

	/**
	 * Handler for dialogWaitRunnable, which message 139 posts 10 ms ahead when a horizontal
	 * calibration completes; hcOver and cleanHandler remove it.
	 */
	private Handler dialogWaitHandler = new Handler();
	/**
	 * The first run reschedules itself 500 ms later. hcOver runs once the counter reaches 2, so
	 * the second run finishes the calibration. The counter is not reset here.
	 */
	private Runnable dialogWaitRunnable = new Runnable() {
		@Override
		public void run() {
			dialogWaitTag ++;
			if (dialogWaitTag == 1) {
				dialogWaitHandler.postDelayed(dialogWaitRunnable, 500);
			} else {
				if (dialogWaitTag >= 2){
					LogX.e("===========dialogWaitHandler====dialogWaitRunnable==========");
					hcOver();
				}
			}
		}
	};

	/**
	 * Checks the drone position every 5 s once setLocationLotLon has loaded listLatLon. Only while
	 * the motors run does it test the Beijing rings first and then the airport areas, updating
	 * isBJLorlaVel and isLorlaVel, which setLockClick reads. Messages 144 and 143 are passed
	 * straight to handleMessage, so they are handled at once instead of queued, and they act only
	 * while return mode is reported.
	 */
	private  Runnable noFlyRunnable =new Runnable() {
		@Override
		public void run() {
			// airDiffLat and airDiffLon start at 0.0 and are replaced on each setAirLatLon call,
			// so before the first drone position arrives the checks run on 0,0.
			if (drone.airHeartBeat.isMotorStatus() && airDiffLat != null && airDiffLon != null) {
				LogX.e("noFlyRunnable airDiffLat:" + String.valueOf(airDiffLat) + "     ,airDiffLon:"+String.valueOf(airDiffLon));

				if (AirportRunwayUtil.isBeijingRings(new LatLng(airDiffLat, airDiffLon))) {
					isBJLorlaVel = false;
					if (mMyHandler != null) {
						Message msg =new Message();
						msg.what = 144;
						mMyHandler.handleMessage(msg);
					}
				} else {
					isBJLorlaVel = true;
					if (listLatLon.size() <= 0) {
						mWaypointHandler.removeCallbacks(noFlyRunnable);
					}
					// inflyArea returning true keeps isLorlaVel true; a false result clears it,
					// which makes setLockClick raise message 143 instead of offering the unlock
					// dialog.
					if (AirportRunwayUtil.getInstance().inflyArea(new LatLng(airDiffLat, airDiffLon), listLatLon)) {
						isLorlaVel = true;
					} else {
						isLorlaVel = false;
						if (mMyHandler != null) {
							Message msg =new Message();
							msg.what = 143;
							mMyHandler.handleMessage(msg);
						}
					}
				}
			}
			// Reposted at the end of every run, so the check continues until cleanHandler removes
			// it from mWaypointHandler.
			mWaypointHandler.postDelayed(noFlyRunnable, 5000);
		}
	};

	/**
	 * Makes message 146 start relayerNameRunnable only once while the relay model name is empty;
	 * relayerNameRunnable clears it as soon as a name arrives.
	 */
	private boolean isFirstRequestRelayerVersion = false;
	private  Handler autopilotVerHandler =new Handler();
	/**
	 * Started 100 ms after the first heartbeat of a connection when no autopilot version is known.
	 * It requests the version every second until a non-empty one arrives; disconnectionStatus and
	 * cleanHandler remove it.
	 */
	private Runnable autopilotVerRunnable = new Runnable() {
		@Override
		public void run() {
			if (drone.airBaseParameters.getAutopilotVer() == null ||
					drone.airBaseParameters.getAutopilotVer().equals("")) {
				drone.mavLinkSendMessage.sendAutopilotVer();
				autopilotVerHandler.postDelayed(autopilotVerRunnable, 1000);

			} else {
				autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
			}
		}
	};

	private  Handler relayerNameHandler =new Handler();
	/**
	 * Requests the relay version every second until relayHeartBeat reports a model name. Message
	 * 146 starts it, and disconnectionStatus or cleanHandler stops it.
	 */
	private Runnable relayerNameRunnable = new Runnable() {
		@Override
		public void run() {
			if (drone.relayHeartBeat.getModelName() == "" ||
					drone.relayHeartBeat.getModelName().equals("")) {
				drone.mavLinkSendMessage.sendRequesRelayVersion();
				relayerNameHandler.postDelayed(relayerNameRunnable, 1000);
			} else {
				relayerNameHandler.removeCallbacks(relayerNameRunnable);
				isFirstRequestRelayerVersion = false;
			}
		}
	};

	/**
	 * Becomes true 1.5 s after a motor start is reported, through unLockRunnable posted by
	 * setLockStatus, and motorStopsWorking resets it. The leftWaypoint button does nothing while
	 * it is false.
	 */
	private boolean unLockOver = false;
	private  Handler unLockHandler =new Handler();
	private Runnable unLockRunnable = new Runnable() {
		@Override
		public void run() {
			unLockOver = true;
			unLockHandler.removeCallbacks(unLockRunnable);
		}
	};
    //解锁Handler和Runnable
    private Handler mUnLockHandler = new Handler();
	// 每秒发送一次解锁状态消息
	private Runnable mUnLockRunnable = new Runnable() {
		@Override
		public void run() {
			// Message 112 counts the runs in unloackTag and keeps the lock button disabled. The
			// loop starts 200 ms after a lock or unlock command and repeats every second, so the
			// seventh run, about 6.2 s after the command, re-enables the button and removes this
			// runnable.
			Message msg = new Message();
			msg.what = 112;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(msg);
			}
			mUnLockHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Countdown for the start-recording wait. mCameraRunnable decrements it before each send, so
	 * the first message carries 5, and cancelCameraHandle puts it back to 6.
	 */
	private int millisUntilFinished = 6;
	private Handler mCameraHandle = new Handler();
	// 每秒递减倒计时并发送剩余秒数
	private Runnable mCameraRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted 100 ms after startRecodVideo sends the begin command. Message 111 reads the
			// value: 5, 4 and 3 lock both camera buttons, 2 unlocks the record button, 1 changes
			// nothing and 0 shows the timeout notice and cancels; a reported recording state ends
			// the countdown on any tick. With the start value of 6, the timeout lands about 5.1 s
			// after the command.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			millisUntilFinished --;
			bundle.putLong("msg", millisUntilFinished);
			msg.setData(bundle);
			msg.what = 111;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(msg);
			}
			mCameraHandle.postDelayed(mCameraRunnable, 1000);
		}
	};

	/**
	 * canHorizontalCTag counts one-second ticks of the horizontal calibration wait, and
	 * canHorizontalCTime is its limit, chosen again on each tick from the model.
	 */
	private int canHorizontalCTag = 0;
	private int canHorizontalCTime = 0;
	private Handler canHorizontalCHandler = new Handler();
	// 水平校正计时，超时后结束校正
	private Runnable canHorizontalCRunnable = new Runnable() {
		@Override
		public void run() {
			// Starts 10 ms after being posted and ticks once a second: on an H216A the limit is
			// 12, otherwise 10, so a 10-tick wait ends about 9 s after the first tick. At the
			// limit it finishes only when isHorizontalDialogCancel is true, and in neither case
			// does it repost.
			canHorizontalCTag ++;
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
					Message msg = new Message();
					msg.what = 140;
					if (mMyHandler != null) {
						mMyHandler.sendMessage(msg);
					}
				}
			} else {
				canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 1000);
			}
		}
	};

	/**
	 * tempData receives the mission's MAVLink items in uploadAirPoint, and tempList gathers the
	 * mission items lying beyond radius. deleteTempList empties both at the end of each upload
	 * path and each dialog button.
	 */
	private List<msg_mission_item> tempData = new ArrayList<msg_mission_item>();
	private List<MissionItem> tempList= new ArrayList<MissionItem>();
	/**
	 * Shared by every mode path. Message 114 compares it with the reported mode flags to decide
	 * whether a requested mode failed to start, and the layout methods pick labels and panels from
	 * it.
	 */
	private int currentMode = 1;
	/**
	 * Records the menu item last chosen; only the stop branch of setWaypointMode reads it, to
	 * decide whether the rocker or the waypoint menu button ends up enabled.
	 */
	private int selectMenuItem = 1;
	private int testTimer = 50;
    /**
     * 处于录像状态
     */
    private boolean bleIsRecordStatus = false;
    /**
     * 初始，第一次录像状态
     */
    private boolean bleFirstRecordStatus = false;
	private boolean bleIsUpDownStatus = false;
	private boolean bleIsReturnBackStatus = false;
	/**
	 * Set when follow or surround stops and cleared by waitRBRunnable shortly after; while it is
	 * true the exit-mode toast is not repeated.
	 */
	private boolean isChangeSurroundFollow = false;

	/**
	 * Stays false until gpsRunnable has sent the cancel-follow command five times; until then
	 * setLocationLotLon leaves drone.locationGPS and the share coordinate untouched.
	 */
	private boolean cancelFollowTag = false;

	/**
	 * Byte built by ht011aChangeHead with bit 6 as the head flag, the same bit airAllMode reads
	 * from the reported mode.
	 */
	private byte headModes=0;

	/**
	 * Counts message 118 ticks during a waypoint upload; reset to 0 on success, failure, timeout,
	 * a new upload and any unknown message code.
	 */
	private int sendWaypointTime=0;
	/**
	 * Call counter for startRecodVideo; on H507A and H216A every second call also sends an SD card
	 * request and resets it.
	 */
	private int sendRequesSDcardStatus = 0;

	private int AIR_LATLON = 200;
	/**
	 * Counts H507A position messages so that message 121 passes only every eighth one to
	 * setAirLatLon.
	 */
	private int rece507AData = 0;
	/**
	 * Limits the weak-GPS notice in isNeedGPSFlay to one per stick gesture; setRockerData clears
	 * it when the sticks leave the unlock pattern.
	 */
	private boolean isNeedGpsTag =false;
	/**
	 * Makes setLocationLotLon load the airport list and start noFlyRunnable only once per screen;
	 * destoryEditor resets it.
	 */
	private boolean isFirstLoction =false;

	/**
	 * 触摸时收起所有菜单并隐藏地图选择层
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
            closeAllMenu();
			listener.windowsClick(EditorTools.MSWITCH);
			setVisibleMode();
			Utils.hideNavigationBar(getActivity());
			alretraSelectMapLay.setVisibility(View.GONE);
			alretraSelectMapLocationLay.setVisibility(View.GONE);
			// Returning false leaves the touch unconsumed, so a tap on the root view closes the
			// slide menus, sends MSWITCH to the activity through windowsClick and hides both map
			// pickers without blocking other handling of the same event.
			return false;
		}
	};


	// 飞机失联记录标记位
	private boolean isRecordPathTag = false;
	// 关闭飞行路径定时器
	private Handler outContactHandler = new Handler();
	/**
	 * Posted 120 s ahead when a connected link is lost (airDisConnection). If no heartbeat arrives
	 * in that time the flight track recording is stopped; the first heartbeat after reconnection
	 * removes it.
	 */
	private Runnable outContactRunnable = new Runnable() {
		@Override
		public void run() {
			outContactHandler.removeCallbacks(outContactRunnable);
			LogX.e("-----定时器中调用保存航点记录------");
			stopRecordPath();

		}
	};

	/**
	 * Posted 100 ms after setPhotosOrVideo sends the recording-mode command, so the stop request
	 * goes out after that command; recordingRunnable and PhotographRunnable use the same delay for
	 * start and photo.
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
	private boolean isOver=false;

	/**
	 * 拍照设置
	 * */
	private Runnable PhotographRunnable = new Runnable() {
		@Override
		public void run() {
			startPhoto();
			mMyHandler.removeCallbacks(PhotographRunnable);
		}
	};

	/**
	 * 将摇杆值归零
	 */
	private Handler monitorRelayerHandler = new Handler();
	/**
	 * Posted 10 ms after the relay link drops. It zeroes both stick pairs and the individual axes,
	 * using the stick model from SETTING_REMOTE_MODEL (3 when unset), so no stale stick value
	 * stays in drone.joystick.
	 */
	private Runnable monitorRelayerRunnable = new Runnable() {
		@Override
		public void run() {
			int model = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(),
					"SETTING_REMOTE_MODEL",
					3);
			drone.joystick.setRockerRightValue(0.0f, 0.0f, model,drone.joystick.isJoystickMode());
			drone.joystick.setRockerLeftValue(0.0f, 0.0f, model, drone.joystick.isJoystickMode());
			drone.joystick.setRudder(0);
			drone.joystick.setElevator(0);
			drone.joystick.setAileron(0);
			drone.joystick.setElevator(0);
			monitorRelayerHandler.removeCallbacks(monitorRelayerRunnable);
		}
	};

    /**
     * 右边
     */
    private FrameLayout alretraSelectMapLay;// 选择地图图层
    /**
     * Map location picker, shown by locationBtn and hidden by a root-view touch, by mapModelBtn
     * and after a location choice.
     */
    private FrameLayout alretraSelectMapLocationLay;// 选择地图定位
    /**
     * 静音模式布局
     */
    private FrameLayout alretraCameraSilentMode;
    /**
     * Static, so every instance shares the last host activity. intiView sets it by casting
     * getActivity(), which throws ClassCastException if the activity does not implement
     * OnEditorToolSelected.
     */
    private static OnEditorToolSelected listener;

	/**
	 * Hides the silent-mode overlay when message 1 arrives. silentModeRunnable sends that message,
	 * so the overlay shown by startPhoto or setPhotosOrVideo stays up for about 100 ms after the
	 * last call.
	 */
	private  Handler silentModeHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				alretraCameraSilentMode.setVisibility(View.GONE);
				silentModeHandler.removeCallbacks(silentModeRunnable);
				LogX.e("----startPhoto  end----------->");

			}
		}
	};

	/**
	 * Runs 100 ms after being posted and only hands message 1 to silentModeHandler.
	 */
	private Runnable silentModeRunnable =new Runnable() {
		@Override
		public void run() {
			android.os.Message msg=new android.os.Message();
			msg.what=1;
			silentModeHandler.sendMessage(msg);
		}
	};

	/**
	 * Posts message 120, which opens the compass calibration page; setCompassCalibration schedules
	 * it 1.8 s ahead and removes it again when calibration completes.
	 */
	private Handler calibHandler =new Handler();
	private Runnable calibRunnable = new Runnable() {
		@Override
		public void run() {
			android.os.Message msg = new android.os.Message();
			msg.what = 120;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(msg);
			}
		}
	};

	private int cancelWaypoint = 0;
	private Handler gpsHandler = new Handler();
	/**
	 * Posted 10 ms after intiView. It sends the cancel-follow command on runs 1 to 5, 200 ms
	 * apart, then on the sixth run sets cancelFollowTag and resets the counter, so the phone
	 * position is forwarded from about 1 s after the view is built.
	 */
	private Runnable gpsRunnable = new Runnable() {
		@Override
		public void run() {
			cancelWaypoint ++;
			if (cancelWaypoint >= 6) {
				cancelFollowTag = true;
				gpsHandler.removeCallbacks(gpsRunnable);
				cancelWaypoint = 0;
			}else{
				drone.mavLinkSendMessage.sendCancelFollowMeMode();
				gpsHandler.postDelayed(gpsRunnable, 200);
			}

		}
	};


	/**
	 * Shared by the upload timer and noFlyRunnable; stopUpLoadTime removes only mWaypointRunnable,
	 * so the no-fly check keeps running through uploads.
	 */
	private  Handler mWaypointHandler =new Handler();
	// 每秒发送一次航点消息
	private Runnable mWaypointRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 118;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(msg);
			}
			mWaypointHandler.postDelayed(mWaypointRunnable, 1000);
		}
	};
	/**
	 * Drone position after Utils.sub with the stored map offset, refreshed on each setAirLatLon
	 * call. The no-fly check, setLockClick and the distance test in uploadAirPoint all use this
	 * pair.
	 */
	private Double airDiffLat = 0.0;

	// 经纬度差异值
	private Double airDiffLon = 0.0;
	//现在非禁飞区
	private boolean isLorlaVel = true;
	/**
	 * Cleared by noFlyRunnable while the drone is inside the Beijing rings and set again once it
	 * is outside; setLockClick checks it before isLorlaVel.
	 */
	private boolean isBJLorlaVel = true;

	/**
	 * setHeadModel acts only when this reaches 5 and then resets it, so the head-mode UI follows
	 * every fifth mode report.
	 */
	private int headModelTag = 0;

	private boolean selectHead = false;

	private boolean selectNoHead = false;
	//飞机头模式改变提醒
	private boolean isToastHeadMode = false;


	/**
	 * One-shot flags, one for each battery band and distance case, so each notice fires once per
	 * band. setLowBatterDeful clears all of them on disconnection and at 0 percent.
	 */
	private boolean lowbatterTag40 = false;
	private boolean lowbatterTag40s = false;
	private boolean lowbatterTag30 = false;
	private boolean lowbatterTag30s = false;
	private boolean lowbatterTag20 = false;
	private boolean lowbatterTag20s = false;
	private boolean lowbatterTag15 = false;
	private boolean lowbatterTag15s = false;
	private boolean lowbatterTag10 = false;

	/**
	 * timer时间
	 */
	private int threadTime = 3000;
	/**
	 * 定时器标志位
	 */
	private boolean threadTag = true;

	private  boolean isOpenECDialog = false;

    /**
     * Root view inflated in onCreateView; the touch listener is attached to it.
     */
    private View mView;
    private FragmentManager mFragmentManager;
    private String airName;

    /**
     * 顶部
     */
    private TextView alretraProgressBarText;// 顶部，提示文字
    private ImageView mapModelBtn;// 地图切换模式
    private ImageView locationBtn;// 地图定位
    private LinearLayout airBackBtn;// 返航按钮
    private LinearLayout airConnectBtn;
    private ImageView airGPSSignalImage;
    private TextView airGPSSignal;
    private ImageView airTitleRemoteSignalSignal;// 顶部遥控信号
    private ImageView airPicSingal;// 顶部飞机信号
    private TextView leftIsHead;// 机头
    private TextView leftWaypoint;// 航点
    private ImageView leftTurnBack;
    private ImageView alretraRemoteSignalImg;// 遥控
    private ImageView alretraPicSingalImg;// 图传
    private ImageView alretraHeadImage;
    private ImageView alretraLeftRocker;
    private FrameLayout alretraRecTimeLay;// 录像时间
    private ImageView alretraStopImage;
    private LinearLayout topOne, topTwo, topThree;

    /**
     * top电量
     */
    private ImageView alretraBatteryImg;// 飞机电量
    private TextView alretraBatteryLevel;// 飞机电量
    private FrameLayout airConnectionStatusFra;// 滚动
    private ImageView airConnectionStatusBg;// 蒙版
    /**
     * 录像计时区域
     */
    private TextView mChronometer;// 记时

    /**
     * 顶部摇杆值
     */
    private TextView alretraRockerThrottle;// 油门
    private TextView alretraRockerRudder;// 方向舵
    private TextView alretraRockerElevator;// 升降舵
    private TextView alretraRockerAileron;// 副翼

    private StrokeText alretraPitch;// 俯仰
    private StrokeText alretraRoll;// 横滚
    private StrokeText alretraYaw;// 偏航

    private TextView Altitude;
    private TextView Distance;
    private TextView Speed;// 速度
    private TextView alretraHeight;
    private TextView alretraDistance;

    private TextView alretraRockerModeBtn;// 摇杆的模式
    private TextView alretraValueFollowMeBtn;// 摇杆的跟随

    private StrokeText alretraTopAirLatLon;// 航空模型的经纬度
    private StrokeText alretraTopRockerLatLon;// 遥控模型的经纬度
    /**
     * 同步通讯框显示隐藏动画
     */
    private FrameLayout alretraCommDialogLay;
    private ImageView alretraMapNormal;// 普通地图
    private ImageView alretraMapSatellite;// 卫星地图
    private ImageView alretraMapNight;// 夜视地图
    private ImageView alretraMapMy;// 我的位置
    private ImageView alretraMapAir;// 飞机位置

    private LinearLayout alretraRockerModeRightLay;// 模式右边的图层
    private LinearLayout alretraValueRightLay;// 值右边的图层
    private LinearLayout alretraPhotoLay;
    private LinearLayout editorToolsDraw;
    private ImageView alretraFollowModeMenu;
    private LinearLayout editorToolsTrash;
    private LinearLayout alretraGuidePiont;
    private LinearLayout editorToolsGuide;
    private ImageView alretraFocus;
    private ImageView alretraGuide;

    private FrameLayout alretraModeFragment;// 停止中间的图层
    private FrameLayout alretraStopLay;// 结束悬停中间的图层
    private LinearLayout alretraRockerLay;// 摇杆整体最大的一个大图层
    private LinearLayout alretraLefMenutLay;// 左边的 MenutLay图层
    private LinearLayout alretraRightMenutLay;// 右边的 rightMenutLay图层
    private LinearLayout cameraLeftTools;// 相机 左边的图层
    private ImageView cameraPreviewPic;// 显示bitmap
    private TextView cameraTimeOrNum;// 相机状态,拍照和视频的时间
    private ImageView cameraToggleVideoPic;// 拍照开始录像按钮
	//摄像头的变量：用于区分视频和拍照
	private ImageView cameraPhotosOrVideo;// 拍照或者录像的状态

    private ImageView alretraMenuRockerBtnImage;// alretra_menu_rocker_btn 下的 ImageView图片资源
    private ImageView alretraMenuWaypointBtnImage;// alretra_menu_waypoint_btn 下的 ImageView图片资源
    private ImageView alretraMenuFollowBtnImage;// alretra_menu_follow_btn 下的 ImageView图片资源
    private ImageView alretraMenuSurroundBtnImage;// alretra_menu_suround_btn 下的 ImageView图片资源
    private ImageView alretraMenuVRBtnImage;// alretra_menu_vr_btn 下的 ImageView图片资源

    private TextView alretraMenuRockerBtnText;// alretra_menu_rocker_btn 下的文字
    private TextView alretraMenuWaypointBtnText;// alretra_menu_waypoint_btn 下的文字
    private TextView alretraMenuFollowBtnText;// alretra_menu_follow_btn 下的文字
    private TextView alretraMenuSurroundBtnText;// alretra_menu_suround_btn 下的文字
    private TextView alretraMenuVRBtnText;// alretra_menu_vr_btn 下的文字

    private TextView alretraValueDone;//右边完成按钮
    private LinearLayout alretraHeadLay;
    private LinearLayout alretraHeadRight;
    private LinearLayout alretraHeadRightTwo;
    private LinearLayout mapRightLayTwo;
    private TextView alretraUploadText;
    private ImageView alretraUploadImage;
    private TextView alretraRockerModeDoneOrStop;// 右边的停止按钮文字


    private LinearLayout alretraMenuFollowBtn;// 底部按钮

	//切换功能
	private LinearLayout alretraMenuRockerBtn;// 底部按钮
    private LinearLayout alretraMenuSurroundBtn;// 底部按钮
    private LinearLayout alretraMenuWaypointBtn;// 底部按钮

    private TextView alretraWaypointOtherMode;
    private TextView alretraFollowWaypoint;
    private ImageView alretraDelLine;
    private LinearLayout alretraDeletPiont;
    private ImageView alretraDelPoint;
    private LinearLayout alretraWayDraw;

    private ImageView alretraWayPoint;
    private ImageView alretraWayLine;
    private H501AThread h501AThread;

    /**
     * Builds the view after onCreate has set app and drone, then registers this fragment as a
     * drone listener before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.alretra_fragment_editor_tools, container, false);
        mFragmentManager = getFragmentManager();
        intiView(mView);
        mView.setOnTouchListener(onTouchListener);
       drone.events.addDroneListener(this);
        setNewThread(true);
        return mView;
    }
    /**
     * Looks up every view, wires clicks to onClick and sets the start state. listener is assigned
     * first because openRocker and setTaggleMode reach it through setTool, and mMyHandler is
     * created before any method that posts to it is triggered by a user action.
     */
    public void intiView(View view) {
        listener =  (OnEditorToolSelected) getActivity();
        rightUpload = (LinearLayout) view.findViewById(R.id.rightUpload);
        alretraWayDraw=(LinearLayout)view.findViewById(R.id.alretraWayDraw);
        alretraPhotoLay = (LinearLayout) view.findViewById(R.id.alretraPhotoLay);
        editorToolsDraw=(LinearLayout)view.findViewById(R.id.editorToolsDraw);
        alretraWayLine = (ImageView) view.findViewById(R.id.alretraWayLine);
        alretraWayPoint = (ImageView) view.findViewById(R.id.alretraWayPoint);
        alretraDeletPiont =  (LinearLayout) view.findViewById(R.id.alretraDeletPiont);
        alretraFollowModeMenu = (ImageView) view.findViewById(R.id.alretraFollowModeMenu);
        editorToolsTrash =(LinearLayout)view.findViewById(R.id.editorToolsTrash);
        alretraDelLine = (ImageView) view.findViewById(R.id.alretraDelLine);
        alretraDelPoint = (ImageView) view.findViewById(R.id.alretraDelPoint);
        alretraGuidePiont =  (LinearLayout) view.findViewById(R.id.alretraGuidePiont);
        editorToolsGuide =(LinearLayout)view.findViewById(R.id.editorToolsGuide);
        alretraFocus = (ImageView) view.findViewById(R.id.alretraFocus);
        alretraGuide = (ImageView) view.findViewById(R.id.alretraGuide);
        airBackBtn = (LinearLayout) view.findViewById(R.id.airBackBtn);// 返航按钮
        airGPSSignalImage = (ImageView) view.findViewById(R.id.airGPSSignalImage);
        airGPSSignal = (TextView) view.findViewById(R.id.airGPSSignal);
        mapModelBtn = (ImageView) view.findViewById(R.id.mapModelBtn);
        locationBtn = (ImageView) view.findViewById(R.id.locationBtn);
        leftIsHead = (TextView) view.findViewById(R.id.leftIsHead);
        leftWaypoint = (TextView) view.findViewById(R.id.leftWaypoint);// 航点

        alretraRemoteSignalImg = (ImageView) view.findViewById(R.id.alretraRemoteSignalImg);
        alretraPicSingalImg = (ImageView) view.findViewById(R.id.alretraPicSingalImg);
        alretraHeadImage = (ImageView) view.findViewById(R.id.alretraHeadImage);
        LinearLayout airStopBtn = (LinearLayout) view.findViewById(R.id.airStopBtn);// 停止按钮

        topOne = (LinearLayout) view.findViewById(R.id.topOne);
        topTwo = (LinearLayout) view.findViewById(R.id.topTwo);
        topThree = (LinearLayout) view.findViewById(R.id.topThree);
        topThree = (LinearLayout) view.findViewById(R.id.topThree);
        alretraRockerLay = (LinearLayout) view.findViewById(R.id.alretraRockerLay);
        airConnectBtn = (LinearLayout) view.findViewById(R.id.airConnectBtn);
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

        alretraRightMenutLay = (LinearLayout) view.findViewById(R.id.alretraRightMenutLay);

        alretraLefMenutLay = (LinearLayout) view.findViewById(R.id.alretraLefMenutLay);
        cameraPreviewPic = (ImageView) view.findViewById(R.id.cameraPreviewPic);
        cameraTimeOrNum = (TextView) view.findViewById(R.id.cameraTimeOrNum);
        cameraToggleVideoPic = (ImageView) view.findViewById(R.id.cameraToggleVideoPic);
        cameraPhotosOrVideo = (ImageView) view.findViewById(R.id.cameraPhotosOrVideo);

        airTitleRemoteSignalSignal = (ImageView) view.findViewById(R.id.airTitleRemoteSignalSignal);
        airPicSingal = (ImageView) view.findViewById(R.id.airPicSingal);

        leftTurnBack = (ImageView) view.findViewById(R.id.leftTurnBack);
        alretraLeftRocker = (ImageView) view.findViewById(R.id.alretraLeftRocker);// 摇杆显示

        alretraStopImage = (ImageView) view.findViewById(R.id.alretraStopImage);
        alretraBatteryImg = (ImageView) view.findViewById(R.id.alretraBatteryImg);
        topMapCalibration = (ImageView) view.findViewById(R.id.topMapCalibration);
        alretraBatteryLevel = (TextView) view.findViewById(R.id.alretraBatteryLevel);
        airConnectionStatus = (TextView) view.findViewById(R.id.airConnectionStatus);
        airConnectionStatusBg = (ImageView) view.findViewById(R.id.airConnectionStatusBg);
        airConnectionStatusFra = (FrameLayout) view.findViewById(R.id.airConnectionStatusFra);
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
        alretraCameraSilentMode = (FrameLayout) view.findViewById(R.id.alretraCameraSilentMode);
        alretraProgressBarText = (TextView) view.findViewById(R.id.alretraProgressBarText);
        alretraMenuWaypointBtn = (LinearLayout) view.findViewById(R.id.alretraMenuWaypointBtn);
        alretraMenuRockerBtn = (LinearLayout) view.findViewById(R.id.alretraMenuRockerBtn);
        alretraMenuFollowBtn = (LinearLayout) view.findViewById(R.id.alretraMenuFollowBtn);
        alretraMenuSurroundBtn = (LinearLayout) view.findViewById(R.id.alretraMenuSurroundBtn);

        cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
        alretraBatteryImg.setImageResource(R.drawable.alretra_battery_level_normal);

        rightUpload.setOnClickListener(this);
        mapModelBtn.setOnClickListener(this);
        airBackBtn.setOnClickListener(this);
        airStopBtn.setOnClickListener(this);
        cameraPreviewPic.setOnClickListener(this);
        cameraToggleVideoPic.setOnClickListener(this);
        cameraPhotosOrVideo.setOnClickListener(this);
        leftTurnBack.setOnClickListener(this);
        locationBtn.setOnClickListener(this);
        topMapCalibration.setOnClickListener(this);
        leftIsHead.setOnClickListener(this);
        leftWaypoint.setOnClickListener(this);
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

        // 地图相关操作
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
        // FIRSTCHECK holds the saved window tag; with the default 0, setTaggleMode takes its
        // non-camera branch.
        windowsTag = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FIRSTCHECK",
                0);
        // Worker created here and stopped in destoryEditor through destoeyThread.
        h501AThread =  new H501AThread();
        gpsHandler.postDelayed(gpsRunnable, 10L);
        setTaggleMode(windowsTag);
        drone.airHeartBeat.isMotorStatus();
        // Starts in the disconnected state; disconnectionStatus also clears the drone's mode,
        // record and certification flags and runs motorStopsWorking.
        setAirConnectionStatus(2);
        isPhotoGraph = true;
        // Only the first intiView creates the handler, and it keeps a weak reference to the
        // activity attached at that moment.
        if (mMyHandler == null)
            mMyHandler = new MyHandler(getActivity());
        // Opens the on-screen sticks, so isToggleOpen starts true and map scrolling starts off.
        openRocker();
        setUplaodStatu();
        airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");
        // Clearing the relay name lets the first relay heartbeat (message 146) request the relay
        // version again.
        drone.relayHeartBeat.setModelName("");
        setLockOpenStatus(true);
        LogX.e("airName:"+airName+"   ,gpsIsOPen:"+ Utils.gpsIsOPen(app));
        // H216A and H507A disable the media preview button and remove its listener, so onClick
        // never receives cameraPreviewPic for those models.
        if(airName.equals("H216A") || airName.equals("H507A")){
            cameraPreviewPic.setEnabled(false);
            cameraPreviewPic.setClickable(false);
            cameraPreviewPic.setImageAlpha(100);
            cameraPreviewPic.setOnClickListener(null);
        }
    }
    /**
     * Upload radius set in onResume: 150 for H507A and H216A, 500 otherwise. uploadAirPoint
     * compares the integer-truncated distance of each waypoint against it.
     */
    private int radius;
    private LinearLayout topLeftTools;
    /**
     * Toggle flags for the draw, delete and guide slide menus; closeAllMenu and the toolbar
     * handlers keep at most one menu open and reset the flags of the others.
     */
    private boolean isDrawClickMenu = false;
    private boolean isDelClickMenu = false;
    private boolean isGuideClickMenu = false;
    /**
     * Mirrors whether the drone reports follow mode; setFollowMode writes it and cancelFollowMode
     * only sends the stop instruction while it is true.
     */
    private boolean isWithfly = false;

    /**
     * Commands passed to the host activity through setTool and editorToolChanged, or through
     * windowsClick; what each value does is decided by the activity.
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

    /**
     * Collapses each slide menu that is visible, playing the slide-out animation and hiding its
     * two buttons. onClick calls it first, so any tap closes open menus before the tapped action
     * runs.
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

    /**
     * True while the on-screen stick panel is open: openRocker sets it together with
     * joystick.setOpenJoystick(false) and map scrolling off, and closeRocker does the reverse.
     * Many layout branches choose their labels from it.
     */
    private boolean isToggleOpen = true;

    /**
     * Below API 23 this is the only attach callback. From API 23 the framework's onAttach(Context)
     * calls this method through super, so the version check keeps setNewThread from running twice
     * there.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setNewThread(true);
        }
    }
    /**
     * Dialog title and message, loaded from resources in onStart.
     */
    private String dtitle;
    private String dmessage;
    private boolean isGuideOpen;
    /**
     * Colours cached in onCreate for the enabled, disabled and transparent button states used by
     * the menu show and hide methods.
     */
    private int whiteColor;
    private int greyWhite;
    private int transparent30;
    /**
     * Map layer id from mapNormalSatelliteNightModel, reapplied in onResume.
     */
    private int mapModel;


    /**
     * Fetches app and drone and caches colours before any view work; onCreateView and intiView
     * depend on all three.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;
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
      * Reloads the saved window tag from FIRSTCHECK on each start.
      */
     @Override
    public void onStart() {
        super.onStart();
        dtitle = getString(R.string.dialog_send_title);
        dmessage = getString(R.string.dialog_send_message);
        windowsTag = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FIRSTCHECK", 0);
    }

    /**
     * The airport runway list is loaded only on the first call with a non-zero fix. Calls that
     * report 0,0 leave the loading to a later call.
     */
    public void setLocationLotLon(double latitude, double longitude, boolean isGPSConnection) {
        if (!isFirstLoction) {
            if (latitude != 0.0 && longitude != 0.0) {
                isFirstLoction = true;
                listLatLon = AirportRunwayUtil.getInstance().getAirportRunway(latitude, longitude, app.getAirDao());
                mWaypointHandler.postDelayed(noFlyRunnable, 5000);
            }
        }
        // Only after gpsRunnable has finished is the phone position forwarded: with GPS it goes to
        // drone.locationGPS, without it the drone position and the share coordinate are set to 0.
        if (cancelFollowTag) {
            if (isGPSConnection) {
                drone.locationGPS.setLocationLat(latitude);
                drone.locationGPS.setLocationLon(longitude);
            } else {
                drone.locationGPS.setLocationLat(0.0);
                drone.locationGPS.setLocationLon(0.0);
                app.getFreshcoordinate().setLon(0.0);
                app.getFreshcoordinate().setLat(0.0);
            }
        }
        // Builds the top label from the signs: latitude -33.5 and longitude 151.2 show
        // (S33.5,E151.2). If either value is exactly 0 the zero placeholder is shown instead.
        String slat = null;
        String slon = null;
        if (latitude != 0.0 && longitude != 0.0) {
            if (latitude >= 0) {
                slat = "(N" + latitude;
            } else {
                slat = "(S" + -latitude;
            }
            if (longitude >= 0) {
                slon = "E" + longitude + ")";
            } else {
                slon = "W" + -longitude + ")";
            }
            if (alretraTopRockerLatLon != null) {
                alretraTopRockerLatLon.setText(slat + "," + slon);
            }
        } else {
            if (alretraTopRockerLatLon != null) {
                alretraTopRockerLatLon.setText("(N00.0000000,E000.0000000)");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide button is usable only when the mapGuideRadioOpenClose preference is on.
        isGuideOpen = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "mapGuideRadioOpenClose", false);
        if (isGuideOpen) {
            alretraGuide.setAlpha(Utils.alphaOne);
            alretraGuide.setEnabled(true);
        } else {
            alretraGuide.setAlpha(Utils.alphaZero);
            alretraGuide.setEnabled(false);
        }
        // Copies the no-GPS-unlock preference to the joystick on every resume.
        getNeedGPS();
        LogX.e("------h501a isDroneListener-------"+drone.events.isDroneListener(this));
        // Re-registers only when missing from drone.events, so a listener removed elsewhere is
        // restored without adding a duplicate.
        if (!drone.events.isDroneListener(this)) {
            drone.events.addDroneListener(this);
        }
        mapModel = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 0);
        setMapSelectMode(mapModel);
        drone = ((AlretraDroneApplication) getActivity().getApplication()).drone;
        setMapLineSeekBar();
        // Applies the mapCalibrationRadioOpenClose preference to the compass button, the
        // isCalibration field and the isCalibration preference.
        isOpenCalibration(PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(),"mapCalibrationRadioOpenClose",false));
        String airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");

        // Chooses the upload radius for this model; see radius.
        if (airName.equals("H507A") || airName.equals("H216A")) {
            radius = 150;
        } else {
            radius = 500;
        }
    }

    /**
     * Asks the activity to reset the map line with RESETMAPlINE.
     */
    public void setMapLineSeekBar() {
        PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "map_line_seekbar", 50);
        setTool(EditorTools.RESETMAPlINE);
    }

    /**
     * Window tag loaded from FIRSTCHECK in intiView and onStart.
     */
    private int windowsTag;

    /**
     * Applies a window tag to the panels. Tag 2 shows the camera tools on the left and hides the
     * right-hand headers; any other tag hides the camera tools and the record timer and shows the
     * headers. Within each, currentMode picks labels and side panels. bigOrSmallWindow is stored
     * before the null check, so the tag is kept even when the views are not ready yet.
     */
    public void setTaggleMode(int selectWindowsMode) {
        setVisibleMode();
        bigOrSmallWindow = selectWindowsMode;
        if (cameraLeftTools == null || topLeftTools == null) {
            return;
        }
        alretraSelectMapLay.setVisibility(View.GONE);
        alretraSelectMapLocationLay.setVisibility(View.GONE);
        // currentMode: 1 rocker, 2 waypoint, 3 follow me, 4 surround
        if (selectWindowsMode == 2) {
            // In tag 2 the record timer appears only while the drone reports recording.
            if (drone.airMode.isRecord()) {
                mChronometer.setVisibility((View.VISIBLE));
                alretraRecTimeLay.setVisibility(View.VISIBLE);
            }
            topLeftTools.setVisibility((View.GONE));
            alretraHeadRight.setVisibility(View.GONE);
            alretraHeadRightTwo.setVisibility(View.GONE);
            cameraLeftTools.setVisibility((View.VISIBLE));
            mapRightLayTwo.setVisibility(View.GONE);
            switch (currentMode) {
                case 1:
                    // Mode 1 with the stick panel closed re-enables the rocker menu button; with
                    // it open, that button is disabled and the two labels name the rocker mode and
                    // the camera.
                    if (!isToggleOpen) {
                        cameraLeftTools.setVisibility(View.VISIBLE);
                        setRockerMenuShow();
                    } else {
                        setRockerMenuHide();
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                        alretraRockerModeBtn.setText(getResources().getString(R.string.camera_));
                        alretraFollowWaypoint.setTextColor(whiteColor);
                        alretraRockerModeBtn.setTextColor(whiteColor);
                    }
                    break;
                case 2:
                    alretraFollowWaypoint.setEnabled(false);
                    if (currentMode == 2) {
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_title));
                    }
                    alretraValueRightLay.setVisibility(View.GONE);
                    alretraWaypointOtherMode.setEnabled(false);
                    break;
                case 3:
                    alretraValueFollowMeBtn.setEnabled(true);
                    alretraFollowWaypoint.setEnabled(true);
                    alretraValueFollowMeBtn.setTextColor(whiteColor);
                    alretraFollowWaypoint.setText(getResources().getString(R.string.alretra_501_follow_me_title));
                    alretraValueRightLay.setVisibility(View.GONE);
                    break;
                case 4:
                    alretraValueFollowMeBtn.setEnabled(true);
                    alretraValueFollowMeBtn.setTextColor(whiteColor);
                    alretraFollowWaypoint.setEnabled(true);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_surround_me_title));
                    alretraValueRightLay.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Outside tag 2 the record timer is hidden in every mode.
            alretraRecTimeLay.setVisibility(View.GONE);
            mChronometer.setVisibility((View.GONE));
            switch (currentMode) {
                case 1:
                    if (!isToggleOpen) {
                        cameraLeftTools.setVisibility((View.GONE));
                        setRockerMenuShow();
                    } else {
                        setRockerMenuHide();
                        cameraLeftTools.setVisibility((View.GONE));
                        alretraRockerModeBtn.setEnabled(false);
                        alretraRockerModeBtn.setTextColor(greyWhite);
                    }
                    alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                    mapRightLayTwo.setVisibility(View.GONE);
                    alretraValueRightLay.setVisibility(View.GONE);
                    break;
                case 2:
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                    alretraWaypointOtherMode.setEnabled(false);
                    cameraLeftTools.setVisibility((View.GONE));
                    alretraValueRightLay.setVisibility(View.GONE);
                    break;
                case 3:
                    alretraValueFollowMeBtn.setEnabled(false);
                    alretraValueFollowMeBtn.setTextColor(greyWhite);
                    alretraValueFollowMeBtn.setText(getResources().getString(R.string.alretra_501_follow_me_title));
                    alretraValueRightLay.setVisibility(View.VISIBLE);
                    mapRightLayTwo.setVisibility(View.GONE);
                    cameraLeftTools.setVisibility((View.GONE));
                    break;
                case 4:
                    alretraValueFollowMeBtn.setEnabled(false);
                    alretraValueFollowMeBtn.setTextColor(greyWhite);
                    alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_surround_me_title_value));
                    alretraValueRightLay.setVisibility(View.VISIBLE);
                    mapRightLayTwo.setVisibility(View.GONE);
                    cameraLeftTools.setVisibility((View.GONE));
                    break;
            }
            // The right-hand headers and the top-left tools show in every non-camera tag, whatever
            // the mode.
            alretraHeadRight.setVisibility(View.VISIBLE);
            alretraHeadRightTwo.setVisibility(View.VISIBLE);
            topLeftTools.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the follow-stop instruction only while follow is reported; the local flags change
     * later, when airAllMode sees the new mode.
     */
    public void cancelFollowMode() {
        if (isWithfly) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE, false);
        }
    }

    /**
     * Same pattern for surround, gated by SURROUND_FLY.
     */
    public void cancelSounnderMode() {
        if (SURROUND_FLY) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
        }
    }

    /**
     * Same pattern for waypoint flight, gated by wayPointFlay.
     */
    private void cancelWaypointMode() {
        if (wayPointFlay) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false);
        }
    }

    /**
     * Called for each joystick event. It passes the raw values to the track recorder, shows them
     * as percentages and watches for the unlock stick pattern.
     */
    public void setRockerData() {
        int ailerron = drone.joystick.getAileronRaw();
        int elevator = drone.joystick.getElevatorRaw();
        int throttle = drone.joystick.getThrottleRaw();
        int rudder = drone.joystick.getRudderRaw();
        app.getMTrackUtil().setJoystickData(throttle, rudder, elevator, ailerron);
        // The raw value times 0.1 is truncated toward zero, so a raw 735 shows 73% and -1000 shows
        // -100%.
        alretraRockerThrottle.setText("T: " + (int) (throttle * 0.1) + "%");
        alretraRockerRudder.setText("R: " + (int) (rudder * 0.1) + "%");
        alretraRockerElevator.setText("E: " + (int) (elevator * 0.1) + "%");
        alretraRockerAileron.setText("A: " + (int) (ailerron * 0.1) + "%");
        // The pattern is aileron at or above getJoystickComm with elevator, throttle and rudder at
        // or below its negative. Held while connected with motors off, it opens the certification
        // check when the drone is not certified, otherwise it runs the GPS check, which shows its
        // notice once per gesture.
        if (ailerron >= drone.joystick.getJoystickComm() && elevator <= -drone.joystick.getJoystickComm()
                && throttle <= -drone.joystick.getJoystickComm() && rudder <= -drone.joystick.getJoystickComm()) {
            if (drone.airConnectionStatus.isAirConnection()
                    && !drone.airHeartBeat.isMotorStatus()) {
                if (!drone.airRelayEquipmentCertification.isAirEquipmentCertification()  && !drone.airRelayEquipmentCertification.isAuthentication()) {
                    if (Utils.isCameraFastClick(1000L)) {
                        return;
                    }
                    showEquipmentCertificationDialog();
                } else {
                    isNeedGPSFlay();
                }
            }
        } else {
            isNeedGpsTag = false;
        }
    }

    /**
     * Returns false when fewer than 6 satellites are reported and the no-GPS-unlock preference is
     * off. For example, 5 satellites with the preference off give false and one notice; 5 with it
     * on give true. getNeedGPS runs first so the joystick flag matches the preference.
     */
    private boolean isNeedGPSFlay() {
        getNeedGPS();
        boolean canUnlockWithoutGps = PreferenceUtils.getPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
        if (drone.airGPS.getGpsNumber() < 6 && !canUnlockWithoutGps) {
            if (!isNeedGpsTag) {
                LogX.e("==========GPS信号差，禁止起飞==============");
                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_no_gps_dialog_title), 1000);
                isNeedGpsTag = true;
            }
            return false;
        }
        return true;
    }
    /**
     * Static, so it is shared by every instance. It is set true where this screen sends a return
     * home and false where a return is cancelled; the return button, the Bluetooth return events
     * and message 2 read it.
     */
    public static boolean turnBackTag = false;
	
	/**
	 * The compass button and isOpenCalibration write it as the opposite of the isCalibration
	 * preference; cancelCompute sets only the field.
	 */
	private boolean isCalibration=false;
	private ImageView topMapCalibration;
	
	/**
	 * Central click handler. closeAllMenu runs before the switch, and most branches end with
	 * setVisibleMode, which closes the mode popup; branches that return early skip that final
	 * call.
	 */
	@Override
	public void onClick(View v) {
		closeAllMenu();
		
		switch (v.getId()) {
		case R.id.alretraCommDialogLay:
			alretraCommDialogLay.setVisibility(View.GONE);
			
			break;
		case R.id.alretraFollowModeMenu:
			// Toggles the mode popup; setVisibleMode closes it from elsewhere and resets
			// isMenuOpen.
			if (!isMenuOpen) {
				isMenuOpen=true;
				alretraModeFragment.setVisibility(View.VISIBLE);
				
			}else{
				isMenuOpen=false;
				alretraModeFragment.setVisibility(View.GONE);
			}
			
			break;
			
		case R.id.alretraRockerModeBtn:
			// Window tag 2 puts the rocker label on alretraFollowWaypoint and shows the camera
			// tools; other tags grey the mode button and hide the camera tools. In waypoint mode
			// both paths re-enable the waypoint, surround and follow menu buttons.
			if (bigOrSmallWindow==2) {
				if (currentMode==1) {
					alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
					cameraLeftTools.setVisibility(View.VISIBLE);
					alretraRockerModeBtn.setEnabled(true);
				}else if (currentMode==2) {
					setWaypoinMenuShow();
					setSurroundMenuShow();
					setFollowMenuShow();
				}
			} else {
				if (currentMode==1) {
					alretraRockerModeBtn.setEnabled(false);
					alretraRockerModeBtn.setTextColor(greyWhite);
					alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
					cameraLeftTools.setVisibility(View.GONE);
				}else if (currentMode==2) {
					setWaypoinMenuShow();
					setSurroundMenuShow();
					setFollowMenuShow();
				}
			}
			
			break;
		case R.id.alretraValueFollowMeBtn:
			// Only follow (3) and surround (4) react. With tag 2 the camera tools take the right
			// value panel's place; either way the button ends with the mode title.
			if (currentMode==3) {
				if (bigOrSmallWindow==2) {
					alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
					alretraValueRightLay.setVisibility(View.GONE);
					cameraLeftTools.setVisibility(View.VISIBLE);
				}
				alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_follow_me_title));
			} else if (currentMode==4) {
				if (bigOrSmallWindow==2) {
					alretraFollowWaypoint.setEnabled(true);
					alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
					alretraValueFollowMeBtn.setTextColor(whiteColor);
					alretraValueRightLay.setVisibility(View.GONE);
					cameraLeftTools.setVisibility(View.VISIBLE);
				}
				alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_surround_me_title_value));
			}
			
			break;
		case R.id.alretraFollowWaypoint:
			// Only window tag 2 reacts: in modes 3 and 4 the right value panel replaces the camera
			// tools, and in modes 1 and 2 the labels switch to the camera text.
			if (bigOrSmallWindow==2) {
				if (currentMode==1) {
					alretraFollowWaypoint.setEnabled(true);
					alretraRockerModeBtn.setText(app.getResources().getString(R.string.camera_));
					cameraLeftTools.setVisibility(View.GONE);
					alretraRockerModeBtn.setEnabled(true);
				} else if (currentMode==2) {
					alretraFollowWaypoint.setEnabled(false);
					alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
				}else if (currentMode==3) {
					alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
					cameraLeftTools.setVisibility(View.GONE);
					alretraValueRightLay.setVisibility(View.VISIBLE);
				}
				if (currentMode==4) {
					alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
					cameraLeftTools.setVisibility(View.GONE);
					alretraValueRightLay.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.alretraValueDone:
			stopButtonClick();
			
			break;
		case R.id.alretraRockerModeDoneOrStop:
			// Window tag 1 in rocker mode only relabels; other tags also restore the mode button
			// and show the camera tools. closeRocker then closes the stick panel in every case.
			if (bigOrSmallWindow==1) {
				if (currentMode==1) {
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
		// The centre stop overlay cancels the mode timer and sends stop instructions for whichever
		// of follow, surround and waypoint is reported active.
		case R.id.alretraStopLay:
			stopAllMode();
			break;
		// map type buttons
		case R.id.alretraMapNormal:
			setMapSelectMode(0);
			break;
		case R.id.alretraMapSatellite:
			setMapSelectMode(1);
			
			break;
		case R.id.alretraMapNight:
			setMapSelectMode(2);
			
			break;
		// map location buttons
		case R.id.alretraMapAir:
			setMapLocationSelectMode(1);
			break;
		case R.id.alretraMapMy:
			setMapLocationSelectMode(0);
			
			break;
			
		case R.id.alretraMenuFollowBtn:
			// Each check shows its own notice when it fails; the follow dialog opens only when
			// connected, gpsIsOpen passes, the drone is certified, the GPS test has passed and the
			// motors run. A failed gpsIsOpen returns before setVisibleMode.
			if (airISConnection()) {
				if (!gpsIsOpen()) {
					return;
				}
				if (airIsBinding()) {
					if (airIsGpsTest()) {
						if(airIsFly()){
							openFollowMeDialog();
						}
					}
				}
			}
			setVisibleMode();
			break;
		case R.id.alretraMenuSurroundBtn:
			// Same chain of checks as follow, ending in the surround dialog.
			if (airISConnection()) {
				if (!gpsIsOpen()) {
					return;
				}
				if (airIsBinding()) {
					if (airIsGpsTest()) {
						if(airIsFly()){
							openSurroundDialog();
						}
					}
				}
			}
			setVisibleMode();
			break;
		case R.id.alretraMenuWaypointBtn:
			// Switches the menus to waypoint mode locally without sending any instruction; the
			// drone is asked to fly the route only from the leftWaypoint button. With window tag 2
			// the activity also gets MAPMODE.
			commNotify(app.getResources().getString(R.string.alretra_501_notify_map_szie),1500);
			if (bigOrSmallWindow==2) {
				setTool(EditorTools.MAPMODE);
			}
			currentMode = 2;
			selectMenuItem = 2;
			setRockerMenuShow();
			if (bigOrSmallWindow==2) {
				if (currentMode==1) {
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
			//设置航点模式按钮状态
			setWaypoinMenuHide();
			setVisibleMode();
			break;
		case R.id.alretraMenuRockerBtn:
			// Leaves any follow or surround mode, stops waypoint flight if reported, then resets
			// all menus to free rocker mode.
			stopButtonClick();
			stopWaypointModel();
			freeMenuMode();
			break;
			
		// map type menu
		case R.id.mapModelBtn:
			// Opens the map type picker, closes the location picker and tells the activity
			// MAPMODEL.
			alretraSelectMapLay.setVisibility(View.VISIBLE);
			alretraSelectMapLocationLay.setVisibility(View.GONE);
			setTool(EditorTools.MAPMODEL);
			setVisibleMode();
			break;
		// map location menu
		case R.id.locationBtn:
			alretraSelectMapLocationLay.setVisibility(View.VISIBLE);
			alretraSelectMapLay.setVisibility(View.GONE);
			setVisibleMode();
			break;
		
		// take photo or record video
		case R.id.cameraPhotosOrVideo:
			// H216A and H507A return early whenever Utils.isCameraFastClick(800) reports true;
			// other models go straight to the SD request.
			if (airName.equals("H216A")||airName.equals("H507A")) {
				if (Utils.isCameraFastClick(800)) {
					return;
				}
			}
			// selectPhotoVideo only asks for the SD card status; the photo or recording starts
			// when ALRETRA_HAVE_SDCARD arrives in onDroneEvent.
			selectPhotoVideo();
			setVisibleMode();
			break;
		// media manager
		case R.id.cameraPreviewPic:
			if (Utils.isCameraFastClick(1000)) {
				return;
			}
			// Stops the video player and opens the media manager chosen by
			// Constants.changePhotoManager; onActivityResult sends SHAREBEGIN when it returns
			// result code 2 for request 1.
			app.stopVideoplayer();
			setTool(EditorTools.SHARE);
			Intent intent = new Intent();
			if (!Constants.changePhotoManager) {
				intent.setClass(AlretraApplication.getApplication(), FragmentMain.class);
			}else{
				intent.setClass(AlretraApplication.getApplication(), PhotoManagerActivity.class);
			}
			startActivityForResult(intent, 1);
			setVisibleMode();
			break;
		// switch between photo and video mode
		case R.id.cameraToggleVideoPic:
			swithPictureOrVideoModel();
			setVisibleMode();
			break;
		// connection toggle
		case R.id.airConnectionStatusFra:
			// When not connected, opens the system Wi-Fi settings; when connected the tap only
			// closes the mode popup.
			if (!airIsConnection) {
				startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			} 
			setVisibleMode();
			break;
		// settings
		case R.id.airStopBtn:
			// Opens settings only when SettingDialog is not already the top activity, so repeated
			// taps do not stack it.
			if (!isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.SettingDialog")) {
				Intent intentSetting = new Intent();
				intentSetting.setClass(getActivity(), SettingDialog.class);
				startActivity(intentSetting);
				setVisibleMode();
			}
			
			break;
		case R.id.leftTurnBack://左返航
			// When connected, an auto-selected return offers cancel. Otherwise, with motors
			// running and the drone certified, a return not yet sent opens the return dialog and
			// one already flagged in turnBackTag offers cancel. While disconnected only the cancel
			// of an auto-selected return is offered.
			if (airISConnection()) {
				if (drone.commonButtonStatus.isAutoSelectReturnBack()) {
					turnBackOrCancelBack(true,getString(R.string.alretra_cancal_turn_back),
							getString(R.string.alretra_cancal_turn_back_sure_message), 0);
				}else if (airIsFly()) {
					if (drone.airRelayEquipmentCertification.isAirEquipmentCertification()||drone.airRelayEquipmentCertification.isAuthentication()) {
						if (!turnBackTag) {
							getNeedGPS();
							returnBackDialog(false,getString(R.string.alretra_turn_back),
									getString(R.string.alretra_air_returnback_up_point),R.drawable.alretra_501_turnback_dialog_bg);
						}else{
							turnBackOrCancelBack(true,getString(R.string.alretra_cancal_turn_back),
									getString(R.string.alretra_cancal_turn_back_sure_message), 0);
						}
					}else{
						return;
					}
				}
			}else{
				if (drone.commonButtonStatus.isAutoSelectReturnBack()) {
					turnBackOrCancelBack(true,getString(R.string.alretra_cancal_turn_back),
							getString(R.string.alretra_cancal_turn_back_sure_message), 0);
				}
			}
			
			setVisibleMode();
			break;
		// lock/unlock
		case R.id.leftIsUnLock:
			// With motors running the phone vibrates for 800 ms and plays a sound before the lock
			// dialog. CANCEL_DRAW goes to the activity before setLockClick chooses which dialog to
			// show.
			if (Utils.isCameraFastClick(1000)) {
				return;
			}
			if (airISConnection()) {
				if (drone.airHeartBeat.isMotorStatus()) {
					setVibrate(800);
					Utility.playSoundReturnBack(app,R.raw.alretra_turn_back);
				}
				setTool(EditorTools.CANCEL_DRAW);
				setLockClick();
			}
			setVisibleMode();
			break;
		// delete a waypoint
		case R.id.alretraDelPoint:
			// Map editing needs the motors stopped: airRunning shows a notice and blocks it
			// otherwise. Closing the stick panel first also turns map scrolling back on.
			if (!airRunning()) {
				if (isToggleOpen) {
					closeRocker();
				}
				setTool(EditorTools.TRASH);
			}
			closeAllMenu();
			setVisibleMode();
			break;
		// delete all waypoints
		case R.id.alretraDelLine:
			if (!airRunning()) {
				if (isToggleOpen) {
					closeRocker();
				}
				setTool(EditorTools.TRASHAll);
			}
			closeAllMenu();
			setVisibleMode();
			break;
		// compass calibration
		case R.id.topMapCalibration:
			// Only with motors stopped. Turning the switch on shows a notice and stores true in
			// the isCalibration preference; turning it off stores false.
			if (!drone.airHeartBeat.isMotorStatus()) {
				if (!isCalibration) {
					topMapCalibration.setImageResource(R.drawable.alretra_top_compass_normal);
					isCalibration=true;
					PreferenceUtils.setPrefBoolean(app, "isCalibration", false);
				}else{
					topMapCalibration.setImageResource(R.drawable.alretra_top_compass_pressed);
					isCalibration=false;
					commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_cail_top_notify),1000);
					PreferenceUtils.setPrefBoolean(app, "isCalibration", true);
				}
			}else{
				commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running),1000);
			}
			
			break;
		// lighthouse
		case R.id.alretraFocus:
			// The lighthouse tool needs the motors stopped; airRunning repeats the same test with
			// its own notice.
			if (!drone.airHeartBeat.isMotorStatus()) {
				if (!airRunning()) {
					if (isToggleOpen) {
						closeRocker();
					}
					setTool(EditorTools.LIGHTHOUSE);
				}
			}else{
				commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running),1000);
			}
			closeAllMenu();
			setVisibleMode();
			break;
		// open or close waypoint mode
		case R.id.leftWaypoint:
			// Opening needs, in this order: a connection, a passed GPS test, certification,
			// running motors, a route uploaded since the last change (isChangeWaypoint, set by
			// message 130), unLockOver and no pending edit. Closing only needs a connection.
			if (Utils.isCameraFastClick(500)) {
				return;
			}
			LogX.e("开启/关闭航点模式:"+app.getAirStatusManage().isChangeWaypoint());
			if (airISConnection()) {
				if (!wayPointFlay) {
					if (airIsGpsTest()&&airIsBinding()&&airIsFly()) {
						if (app.getAirStatusManage().isChangeWaypoint()) {
							LogX.e("unLockOver:" + unLockOver);
							if (unLockOver) {
								if (drone.commonButtonStatus.isEditWaypoint()) {
									commNotify(getResources().getString(R.string.alretra_501_please_send_waypoint), 1000);
								}else{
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
		// rocker
		case R.id.alretraLeftRocker:
			openOrCloseRocker();
			
			break;
		// upload waypoints
		case R.id.rightUpload:
			// Uploads only when connected, motors stopped and the GPS test passed;
			// sendWaypointTime is reset after uploadAirPoint has scheduled the timer but before
			// its first tick.
			closeAllMenu();
			if (airISConnection()) {
				if (!airRunning()) {
					if (Utils.isCameraFastClick(1200)) {
						return;
					}
					LogX.e("------------发送航点按钮-----------------");
					if (airIsGpsTest()) {
						uploadAirPoint();
						sendWaypointTime=0;
					}
				}
			} 
			setVisibleMode();
			break;
		// draw waypoints
		case R.id.alretraWayPoint:
			if (!airRunning()) {
				if (isToggleOpen) {
					closeRocker();
				}
				setTool(EditorTools.MARKER);
			}
			closeAllMenu();
			setVisibleMode();
			break;
		// draw route
		case R.id.alretraWayLine:
			if (!airRunning()) {
				if (isToggleOpen) {
					closeRocker();
				}
				setTool(EditorTools.DRAW);
			}
			closeAllMenu();
			setVisibleMode();
			break;
			
		case R.id.alretraGuide:
			if (drone.airHeartBeat.isMotorStatus()) {
				commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running),1000);
				return;
			}
			if (isToggleOpen) {
				closeRocker();
			}
			setTool(EditorTools.GUIDE);
			closeAllMenu();
			setVisibleMode();
			break;
		// headless mode
		case R.id.alretraHeadImage:
			// Sends the head-mode instruction and dims the button; setHeadModel re-enables it on
			// its next fifth mode report.
			if (airIsConnection){
				drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD,true);
				alretraHeadImage.setAlpha(Utils.alphaZero);
				alretraHeadImage.setEnabled(false);
			}else {
				commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected),1000);
			}
			break;
		// back
		case R.id.airBackBtn:
			// Tells other listeners to close the settings dialog, then asks the activity for
			// BACKHMOE. This fragment also receives ALRETRA_CLOSE_SETTINGDIALOG in onDroneEvent,
			// which closes the mode popup and any lock dialog.
			drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG,CommonNotify.DEFAUL);
			setTool(EditorTools.BACKHMOE);
			drone.commonButtonStatus.setCloseSettingDialog(true);
			LogX.e("------------>返回按钮！");
			break;
		// delete menu
		case R.id.editorToolsTrash:
			// Opens the delete menu with a slide-in and closes the draw and guide menus if shown,
			// so only one slide menu is open at a time.
			if (!isDelClickMenu) {
				isDelClickMenu=true;
				alretraDeletPiont.setVisibility(View.VISIBLE);
				alretraDelLine.setVisibility(View.VISIBLE);
				alretraDelPoint.setVisibility(View.VISIBLE);
				SwitchLayout.getSlideFromRight(alretraDeletPiont, null, Constants.anim_time);
				if (alretraWayDraw.getVisibility()==View.VISIBLE) {
					SwitchLayout.getSlideToRight(alretraWayDraw, null, Constants.anim_time);
					alretraWayDraw.setVisibility(View.GONE);
					isDrawClickMenu=false;
				}
				if (alretraGuidePiont.getVisibility()==View.VISIBLE) {
					SwitchLayout.getSlideToRight(alretraGuidePiont, null, Constants.anim_time);
					alretraGuidePiont.setVisibility(View.GONE);
					isGuideClickMenu=false;
				}
			}else{
				SwitchLayout.getSlideToRight(alretraDeletPiont, null, Constants.anim_time);
				alretraDeletPiont.setVisibility(View.GONE);
				alretraDelLine.setVisibility(View.GONE);
				alretraDelPoint.setVisibility(View.GONE);
				isDelClickMenu=false;
			}
			break;
		// draw menu
		case R.id.editorToolsDraw:
			// Same toggle for the draw menu, closing the guide and delete menus.
			if (!isDrawClickMenu) {
				isDrawClickMenu=true;
				alretraWayDraw.setVisibility(View.VISIBLE);
				alretraWayLine.setVisibility(View.VISIBLE);
				alretraWayPoint.setVisibility(View.VISIBLE);
				SwitchLayout.getSlideFromRight(alretraWayDraw, null, Constants.anim_time);
				if (alretraGuidePiont.getVisibility()==View.VISIBLE) {
					SwitchLayout.getSlideToRight(alretraGuidePiont, null, Constants.anim_time);
					alretraGuidePiont.setVisibility(View.GONE);
					isGuideClickMenu=false;
				}
				if (alretraDeletPiont.getVisibility()==View.VISIBLE) {
					SwitchLayout.getSlideToRight(alretraDeletPiont, null, Constants.anim_time);
					alretraDeletPiont.setVisibility(View.GONE);
					isDelClickMenu=false;
				}
			}else{
				SwitchLayout.getSlideToRight(alretraWayDraw, null, Constants.anim_time);
				alretraWayDraw.setVisibility(View.GONE);
				alretraWayLine.setVisibility(View.GONE);
				alretraWayPoint.setVisibility(View.GONE);
				isDrawClickMenu=false;
			}
			setVisibleMode();
			break;
		// guide menu
		case R.id.editorToolsGuide:
			// Same toggle for the guide menu, closing the draw and delete menus.
			if (!isGuideClickMenu) {
				isGuideClickMenu=true;
				alretraGuidePiont.setVisibility(View.VISIBLE);
				alretraFocus.setVisibility(View.VISIBLE);
				alretraGuide.setVisibility(View.VISIBLE);
				SwitchLayout.getSlideFromRight(alretraGuidePiont, null, Constants.anim_time);
				if (alretraWayDraw.getVisibility()==View.VISIBLE) {
					SwitchLayout.getSlideToRight(alretraWayDraw, null, Constants.anim_time);
					alretraWayDraw.setVisibility(View.GONE);
					isDrawClickMenu=false;
				}
				if (alretraDeletPiont.getVisibility()==View.VISIBLE) {
					SwitchLayout.getSlideToRight(alretraDeletPiont, null, Constants.anim_time);
					alretraDeletPiont.setVisibility(View.GONE);
					isDelClickMenu=false;
				}
			}else{
				SwitchLayout.getSlideToRight(alretraGuidePiont, null, Constants.anim_time);
				alretraGuidePiont.setVisibility(View.GONE);
				alretraFocus.setVisibility(View.GONE);
				// On closing, alretraGuide is hidden as well, and opening shows it again together
				// with alretraFocus.
				alretraGuide.setVisibility(View.GONE);
				isGuideClickMenu=false;
			}
			setVisibleMode();
			break;
		default:
			break;
		}

	}
	/**
	 * Counts message 114 ticks after a mode request; cancelModeTime and stopAllMode reset it.
	 */
	private int modeTimeout = 0;
	/**
	 * Timer and task built by startTimerTask and scheduled by each mode request; the task runs on
	 * the timer's own thread and only posts message 114.
	 */
	private Timer timer;

	private TimerTask task;
	/**
	 * True in photo mode, false in video mode. swithPitcureModel and swithVideoModel flip it
	 * together with the icons and the mode command, and disconnectionStatus resets it to true.
	 */
	private boolean isPhotoGraph = true;
    // 广播接收到的 值
    private int airBattery;
	/**
	 * Distance from message 124 (airBaseParameters.getX()); surround needs at least 3, and the
	 * battery bands use it to choose between a return-home notice and a plain one.
	 */
	private float dist;


	/**
	 * Upload button, enabled by setUplaodStatu only when the mission has items and disabled while
	 * an upload is in flight.
	 */
	private LinearLayout rightUpload;

	/**
	 * 照片模式和视频模式切换
	 */
	private void swithPictureOrVideoModel(){

		// In photo mode the button switches to video. In video mode it switches back to photo
		// unless the drone is recording, in which case an H501A takes a still and the toggle is
		// disabled. When not recording the record timer is hidden first.
		if(!drone.airMode.isRecord()){
			mChronometer.setVisibility(View.GONE);
			alretraRecTimeLay.setVisibility(View.GONE);
		}

		if(isPhotoGraph){

			swithVideoModel();

		}else {

			if(drone.airMode.isRecord()){

				if (Utils.isCameraFastClick(1200)) {
					return;
				}
				if(airName.equals("H501A")) {
					startPhoto();
				}
				cameraToggleVideoPic.setEnabled(false);
			}else {
				swithPitcureModel();
			}

		}


	}

	/** 停留按钮的点击 */
	private void stopButtonClick() {
		// Cancels follow or surround only when the menu mode matches a mode the drone reports; the
		// stick panel is toggled in every case.
		if (currentMode == 3 && isWithfly) {
			setCancelFollowModeStatus();
			setCancelFoloowFlyMode();
		} else if (currentMode == 4 && SURROUND_FLY) {
			setCancelSurroundModeStatus();
			setCancelSurroundMode();
		}
		openOrCloseRocker();
	}

	/**
	 * 检测是否连接
	 */
	private boolean  airISConnection(){
		// Shows the disconnected notice and closes the mode popup when the local link is down.
		if (!airIsConnection) {
			commNotify(
					AlretraApplication.getApplication().getResources()
							.getString(R.string.disconnected), 1000);
			setVisibleMode();
			return false;
		}
		return true;
	}

	/**
	 * 测试gps
	 */
	private boolean airIsGpsTest() {
		// Reads ALRETRA_TEST_GPS_IS_USCCESS, stored once a GPS test has passed; otherwise it opens
		// the check screen and returns false.
		boolean isTestGPS = PreferenceUtils.getPrefBoolean(app,
				Constants.ALRETRA_TEST_GPS_IS_USCCESS, false);
		LogX.e("=====isTestGPS========" + isTestGPS);
		if (!isTestGPS) {
			setVisibleMode();
			startCheckGpsDialog();
			return false;
		}
		return true;
	}

	/** 是否开锁 */
	private boolean airIsFly() {

		// True only when the heartbeat reports motors running; otherwise it shows the take-off
		// notice.
		if (!drone.airHeartBeat.isMotorStatus()) {
			commNotify(
					AlretraApplication.getApplication().getResources()
							.getString(R.string.alretra_501_open_fly), 1000);
			return false;
		}
		return true;
	}

	/**
	 * The opposite test of airIsFly with another notice: true, with that notice, while the motors
	 * run.
	 */
	private boolean airRunning() {
		if (drone.airHeartBeat.isMotorStatus()) {
			commNotify(
					AlretraApplication.getApplication().getResources()
							.getString(R.string.alretra_501_air_is_running), 1000);
			return true;
		}
		return false;
	}

	/**
	 * 判断是否认证
	 */
	private boolean airIsBinding(){
		// Returns false and schedules the activation check when neither the air certification nor
		// the authentication flag is set.
		if (!drone.airRelayEquipmentCertification
				.isAirEquipmentCertification()
				&& !drone.airRelayEquipmentCertification.isAuthentication()) {

			showEquipmentCertificationDialog();

			return false;
		}

		return true;
	}

	/**
	 * Asks for confirmation before sending waypoint flight. When waypoint flight is already
	 * reported it stops it instead, without a dialog.
	 */
	private void openOrCloseWaypoint(){

		if (!wayPointFlay) {

			final CommonDialog waypointDialog = new CommonDialog(getActivity(),
					getResources().getString(R.string.alretra_603_waypoint_mode),
					getString(R.string.alretra_501_waypoint_dialog_title),
					getResources().getString(R.string.ok),
					getResources().getString(R.string.cancel),
					R.drawable.alretra_501_waypoint_dialog_bg);
			waypointDialog.show(getActivity());
			waypointDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
				@Override
				public void doConfirm() {
					if(!lowBatteryWarning()){
						waypointDialog.dismiss();
						return;
					}
					currentMode = 2;
					drone.alretraSendInstructionAir
							.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY,true);
					LogX.e("开启航点");
					waypointDialog.dismiss();
					startTimerTask();
					// First tick 5 s after the instruction, then one per second; if waypoint mode
					// is still not reported on the third tick, about 7 s after confirm, message
					// 114 reports the failure and sends the stop.
					timer.schedule(task, 5000, 1000);

				}

				@Override
				public void doCancel() {
					waypointDialog.dismiss();
				}});


		} else {
			stopWaypointModel();//关闭航点
		}
	}
	/**
	 * Sends the waypoint stop only when reported active, and keeps currentMode at 2 so the
	 * waypoint menu stays selected.
	 */
	private void stopWaypointModel(){
		cancelWaypointMode();
		currentMode = 2;
		mapRightLayTwo.setVisibility(View.VISIBLE);
       // Window tag 2 shows the left camera tools and puts the rocker label on
       // alretraFollowWaypoint. Any other value changes alretraRockerModeBtn and disables it.
       if(bigOrSmallWindow == 2){
		    cameraLeftTools.setVisibility(View.VISIBLE);
		    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
       }else {
		    alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
		    alretraRockerModeBtn.setEnabled(false);
		    alretraRockerModeBtn.setTextColor(greyWhite);
       }
	}

	/**
	 * Confirm checks the battery, then the distance from message 124: below 3 it refuses.
	 * Otherwise it starts surround with a mode timer whose first tick comes after 3 s, so a
	 * missing report fails on the third tick, about 5 s after confirm. If surround is already
	 * reported, confirm stops it instead.
	 */
	private void openSurroundDialog(){
		final CommonDialog surroundDialog = new CommonDialog(getActivity(),
				getResources().getString(R.string.alretra_603_surround_fly_mode),
				getString(R.string.alretra_501_surround_dialog_title),
				getResources().getString(R.string.ok),
				getResources().getString(R.string.cancel),
				R.drawable.alretra_501_surround_dialog_bg);
		surroundDialog.show(getActivity());
		surroundDialog
				.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
					@Override
					public void doConfirm() {
						if(!lowBatteryWarning()){
							surroundDialog.dismiss();
							return;
						}
						if (dist < 3) {
							commNotify(
									AlretraApplication
											.getApplication()
											.getResources()
											.getString(
													R.string.alretra_501_surround_mode_less_than_three_m),
									1000);
							surroundDialog.dismiss();
							return;
						}
						if (!SURROUND_FLY) {
							drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY,true);
							startTimerTask();
							timer.schedule(task, 3000, 1000);
							LogX.e("开启环绕:" + 0);
							currentMode = 4;
							selectMenuItem = 4;
						} else {
							drone.alretraSendInstructionAir
									.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY,false);
							LogX.e("关闭环绕:" + 0);
						}
						surroundDialog.dismiss();

					}

					@Override
					public void doCancel() {
						surroundDialog.dismiss();

					}
				});
	}



	/**
	 * Confirm checks the battery, then starts follow with the mode timer (failure on the third
	 * tick, about 5 s later) or stops follow if already reported. Cancel re-enables the follow,
	 * rocker and waypoint menu buttons.
	 */
	private void openFollowMeDialog(){
		final CommonDialog followDialog = new CommonDialog(getActivity(),
				getResources().getString(
						R.string.alretra_603_follow_mode),
				getString(R.string.alretra_501_follow_me_dialog_title),
				getResources().getString(R.string.ok),
				getResources().getString(R.string.cancel),
				R.drawable.alretra_501_follow_me_dialpg_bg);
		followDialog.show(getActivity());
		followDialog
				.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
					@Override
					public void doConfirm() {
						if(!lowBatteryWarning()){
							followDialog.dismiss();
							return;
						}
						if (!isWithfly) {
							drone.alretraSendInstructionAir
									.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE,true);
							currentMode = 3;
							selectMenuItem = 3;
							setFollowModeStatus();
							startTimerTask();
							timer.schedule(task, 3000, 1000);
						} else {
							cancelFollowMode();
							LogX.e("关闭跟飞模式");
						}
						followDialog.dismiss();
					}

					@Override
					public void doCancel() {

						setFollowMenuShow();
						setRockerMenuShow();
						setWaypoinMenuShow();
						followDialog.dismiss();
					}
				});


	}

	/**
	 * Sends the follow stop regardless of isWithfly, unlike cancelFollowMode, then resets panels
	 * and menus to free rocker mode.
	 */
	private void cancelFollowMeMode(){
		drone.alretraSendInstructionAir
				.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE,
						false);
		setCancelFoloowFlyMode();
		setCancelFollowModeStatus();
		//设置手动控制隐藏
		setRockerMenuHide();
		currentMode = 1;

		freeMenuMode();

	}

	/**
	 * Returns the screen to rocker mode 1 and re-enables the waypoint, follow and surround menu
	 * buttons. The stick panel is reopened if closed, so the later checks of isToggleOpen in this
	 * method see it open.
	 */
	private void freeMenuMode(){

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
			} else if (currentMode == 1) {
				alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
			}
		} else {
			alretraRockerModeBtn.setEnabled(false);
			if (!isToggleOpen) {
				mapRightLayTwo.setVisibility(View.VISIBLE);
			}
		}
		mapRightLayTwo.setVisibility(View.GONE);
		alretraValueRightLay.setVisibility(View.GONE);
		setVisibleMode();
		setRockerMenuHide();
		//设置航点菜单按钮可使用
		setWaypoinMenuShow();

		setFollowMenuShow();
		setSurroundMenuShow();
	}

	/**
	 * Enables upload and delete-all only when the mission has items; called after mission changes,
	 * motor start and stop, and waypoint flight.
	 */
	public void setUplaodStatu() {

		if (app.getMission().isEmpty()) {
			rightUpload.setEnabled(false);
			alretraUploadText.setTextColor(greyWhite);
			alretraUploadImage.setAlpha(Utils.alphaZero);
			alretraDelLine.setEnabled(false);
			alretraDelLine.setAlpha(Utils.alphaZero);
		} else {

			rightUpload.setEnabled(true);
			alretraUploadText.setTextColor(whiteColor);
			alretraUploadImage.setAlpha(Utils.alphaOne);
			alretraDelLine.setEnabled(true);
			alretraDelLine.setAlpha(Utils.alphaOne);
		}
	}

	/**
	 * 低电量判断
	 */
	private boolean lowBatteryWarning() {
		// Blocks a mode start with a notice when the battery is at or below the model's floor: 40
		// for H507A, 30 for H216A, 25 otherwise. An H216A at 30 percent is refused and at 31
		// passes. airName is read again from preferences on each call.
		airName = PreferenceUtils.getPrefString(app,
				"ALRETRA_AIR_NAME", "");
		if (airName.equals("H507A")) {
			if (airBattery <=40) {
				notifyLowBattery(airBattery);
				return false;
			}
		} else if (airName.equals("H216A")) {
			if (airBattery <=30) {
				notifyLowBattery(airBattery);
				return false;
			}

		} else {
			if (airBattery <=25) {
				notifyLowBattery(airBattery);
				return false;
			}
		}
		return true;
    }


	/** 没有检测gps */
	public void startCheckGpsDialog() {
		// Opens the GPS check screen unless it is already the top activity.
		boolean isForeground = Utils.isForeground(
				AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.CheckGPSDialog");
		if (!isForeground) {
			Intent intent = new Intent(getActivity(), CheckGPSDialog.class);
			startActivity(intent);
		}
	}

	/**
	 * get GpsStatu 判断是否需要满足GPS
	 */
	private void getNeedGPS() {
		// Copies ALRETRA_NO_GPS_CAN_UNLOCK to the joystick as 1 when set and 0 otherwise.
		boolean isNoGpsCanUnLock = PreferenceUtils.getPrefBoolean(app,
				Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
		if (isNoGpsCanUnLock) {
			drone.joystick.setIsNeedGPS(1);
		} else {
			drone.joystick.setIsNeedGPS(0);
		}
	}
	/**
	 * Cancels the mode timer first so no pending 114 tick can act on a mode that is being stopped
	 * here.
	 */
	private void stopAllMode(){
		/** 取消所有的模式的倒计时 */
		cancelModeTime();
		/** 重置模式超时计数 */
		modeTimeout = 0;
		/** 停止所有模式 */
		cancelFollowMode();
		cancelSounnderMode();
		cancelWaypointMode(); // 取消航点
		setRockerMenuHide();
	}

	/** 通知 */
	public void notifyLowBattery(int battery) {
		commNotify(
				String.format(app.getResources().getString(R.string.alretra_battery_notify), battery), 1000);
	}

	/**
	 * Shared toast helper; the second argument is the duration passed to AlretraToast.
	 */
	public void commNotify(String str, int second) {
		AlretraToast.getAlretraToast().showToastMessage(
				AlretraDroneApplication.getApplication(), str, second);
	}
	/**
	 * Stores the window tag without touching views; setTaggleMode stores it and relays out the
	 * panels.
	 */
	public void setWindowTag(int size) {
		bigOrSmallWindow = size;
	}


	/**
	 * Each show and hide pair toggles one bottom menu button: enabled and clickable with full
	 * image alpha, white text and the normal background, or the reverse with grey text and the
	 * transparent30 background.
	 */
	public void setRockerMenuShow() {
		alretraMenuRockerBtn.setEnabled(true);
		alretraMenuRockerBtn.setClickable(true);
		alretraMenuRockerBtn.setBackgroundResource(R.drawable.alretra_501_home_setting_btn_bg);
		alretraMenuRockerBtnImage.setAlpha(Utils.alphaOne);
		alretraMenuRockerBtnText.setTextColor(whiteColor);

	}
	public void setRockerMenuHide() {
		alretraMenuRockerBtn.setEnabled(false);
		alretraMenuRockerBtn.setClickable(false);
		alretraMenuRockerBtnImage.setAlpha(Utils.alphaZero);
		alretraMenuRockerBtnText.setTextColor(greyWhite);
		alretraMenuRockerBtn.setBackgroundColor(transparent30);
	}

	public void setWaypoinMenuShow() {
		alretraMenuWaypointBtn.setEnabled(true);
		alretraMenuWaypointBtn.setClickable(true);
		alretraMenuWaypointBtn.setBackgroundResource(R.drawable.alretra_501_home_setting_btn_bg);
        alretraMenuWaypointBtnImage.setAlpha(Utils.alphaOne);
		alretraMenuWaypointBtnText.setTextColor(whiteColor);
	}
	public void setWaypoinMenuHide() {
		alretraMenuWaypointBtnImage.setAlpha(Utils.alphaZero);
		alretraMenuWaypointBtnText.setTextColor(greyWhite);
		alretraMenuWaypointBtn.setBackgroundColor(transparent30);
		alretraMenuWaypointBtn.setEnabled(false);
		alretraMenuWaypointBtn.setClickable(false);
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
		alretraMenuFollowBtnImage.setAlpha(Utils.alphaZero);
		alretraMenuFollowBtnText.setTextColor(greyWhite);
		alretraMenuFollowBtn.setBackgroundColor(transparent30);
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
		alretraMenuSurroundBtnImage.setAlpha(Utils.alphaZero);
		alretraMenuSurroundBtnText.setTextColor(greyWhite);
		alretraMenuSurroundBtn.setBackgroundColor(transparent30);
	}
	/**
	 * Menu state while following: follow and waypoint greyed, rocker and surround usable.
	 */
	public void setFollowModeStatus(){

		setFollowMenuHide();
		setRockerMenuShow();
		setWaypoinMenuHide();
		setSurroundMenuShow();
	}
	/**
	 * After follow ends the rocker button follows the stick panel, usable when open and greyed
	 * when closed; the other three become usable.
	 */
	public void setCancelFollowModeStatus(){
		if (!isToggleOpen) {
			//关闭摇杆控制
			setRockerMenuHide();

		} else {
			//打开摇杆控制
			setRockerMenuShow();
		}
		setWaypoinMenuShow();
		setFollowMenuShow();
		setSurroundMenuShow();
	}
	/**
	 * Menu state while circling: follow and rocker usable, waypoint and surround greyed.
	 */
	public void setSurroundModeStatus(){
		setFollowMenuShow();
		setRockerMenuShow();
		setWaypoinMenuHide();
		setSurroundMenuHide();
	}
	/**
	 * After surround ends: rocker greyed, the other three usable.
	 */
	public void setCancelSurroundModeStatus(){

		setFollowMenuShow();
		setRockerMenuHide();
		setSurroundMenuShow();
		setWaypoinMenuShow();
	}
	/**
	 * Shows the take-off notice and closes the mode popup when the motors are not running.
	 */
	public void setIsOpenLock() {

		if (!drone.airHeartBeat.isMotorStatus()) {

			commNotify(
					app.getResources().getString(
							R.string.alretra_501_open_fly), 1000);
			setVisibleMode();
		}
	}

    /**
     * Satellite count cached by messages 134 and 135; turnBackOrCancelBack decides with it, while
     * returnBackDialog reads the drone directly.
     */
    private short airGPSNum = 0;
    /**
     * Set when the user confirms an unlock and cleared on cancel, at the end of the unlock loop
     * and on motor stop.
     */
    private boolean selectUnLock = false;
    /**
     * 强制起飞用户操作次数
     */
    private int unloackTag = 0;
    /**
     * Current lock or unlock dialog. setLockStatus and motorStopsWorking retitle it while it is
     * shown, and ALRETRA_CLOSE_SETTINGDIALOG dismisses it and drops the reference.
     */
    private IsLockConfirmDialog isLockConfirmDialog;

    /**
     * Closes the stick panel: calls joystick.setOpenJoystick(true), lets the map scroll and tells
     * the activity TOGGLERC.
     */
    public void closeRocker() {
        alretraLeftRocker.setImageResource(R.drawable.alretra_501_left_rocker_btn_bg);
        isToggleOpen = false;
        drone.joystick.setOpenJoystick(true);
        listener.setIsScrollMap(true);
        setTool(EditorTools.TOGGLERC);
    }

    /**
     * Opens the stick panel, the reverse of closeRocker.
     */
    public void openRocker() {
        alretraLeftRocker.setImageResource(R.drawable.alretra_501_left_rocker_select_btn_bg);
        isToggleOpen = true;
        drone.joystick.setOpenJoystick(false);
        listener.setIsScrollMap(false);
        setTool(EditorTools.TOGGLERC);
    }

    /**
     * Toggles the stick panel and rearranges labels for the window tag and mode. The head-mode bar
     * shows only when no waypoint, follow or surround flight is reported.
     */
    public void openOrCloseRocker() {
        if (isToggleOpen == false) {
            openRocker();
            if (currentMode == 1) {
                setRockerMenuHide();
            }
            alretraFollowWaypoint.setEnabled(true);
            alretraRockerModeBtn.setEnabled(true);
            if (!(wayPointFlay == true || isWithfly == true || SURROUND_FLY == true)) {
                alretraHeadLay.setVisibility(View.VISIBLE);
            } else {
                alretraHeadLay.setVisibility(View.GONE);
            }
            if (bigOrSmallWindow == 1) {
                if (currentMode == 1) {
                    alretraRockerModeBtn.setEnabled(false);
                    alretraRockerModeBtn.setTextColor(greyWhite);
                } else if (currentMode == 2) {
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                }
            } else {
                if (currentMode == 1) {
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraFollowWaypoint.setTextColor(whiteColor);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                } else if (currentMode == 2) {
                    mapRightLayTwo.setVisibility(View.GONE);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_title));
                }
            }
        } else {
            closeCommonrocker();
            if (currentMode == 1) {
                setRockerMenuShow();
            }
        }
        setVisibleMode();
    }

    /**
     * Hides the head bar, adjusts the panels for the window tag in modes 1 and 2, then closes the
     * stick panel.
     */
    public void closeCommonrocker() {
        alretraHeadLay.setVisibility(View.GONE);
        if (bigOrSmallWindow == 1) {
            if (currentMode == 1) {
                alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                alretraFollowWaypoint.setEnabled(false);
                cameraLeftTools.setVisibility(View.GONE);
                alretraRockerModeBtn.setEnabled(false);
            } else if (currentMode == 2) {
                mapRightLayTwo.setVisibility(View.VISIBLE);
            }
        } else {
            if (currentMode == 1) {
                cameraLeftTools.setVisibility(View.VISIBLE);
                alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                alretraFollowWaypoint.setTextColor(greyWhite);
                alretraFollowWaypoint.setEnabled(false);
            } else if (currentMode == 2) {
                mapRightLayTwo.setVisibility(View.GONE);
            }
        }

        closeRocker();
    }

    /**
     * Stops follow if reported and resets the labels for rocker mode, split by window tag the same
     * way as stopWaypointModel.
     */
    public void setCancelFoloowFlyMode() {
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


    /**
     * Sends the surround stop regardless of SURROUND_FLY, then resets labels and menu buttons for
     * rocker mode.
     */
    public void setCancelSurroundMode() {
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
     * Closes the mode popup; nearly every click path calls it.
     */
    public void setVisibleMode() {
        if (alretraModeFragment != null) {
            alretraModeFragment.setVisibility(View.GONE);
            isMenuOpen = false;
        }
    }

    /**
     * Confirm dialog used both to start (isTurnBack false) and to cancel a return. Starting with
     * fewer than 6 cached satellites opens turnBack, whose own confirm runs later; with 6 or more
     * it stops surround if reported and sends the return. Each confirm then clears the auto-select
     * flag, so a return started directly here is not auto-selected.
     */
    public void turnBackOrCancelBack(final boolean isTurnBack, String title, String msg, final int count) {
        final CommonDialog turnBackDialog = new CommonDialog(getActivity(), title, msg,
                getResources().getString(R.string.ok), getResources().getString(R.string.cancel), count);
        turnBackDialog.show(getActivity());
        turnBackDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {

            @Override
            public void doConfirm() {
                if (isTurnBack == false) {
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
                turnBackDialog.dismiss();
            }

            @Override
            public void doCancel() {
                turnBackDialog.dismiss();
            }
        });
    }


    /**
     * Return-home confirm for the left button. Unlike turnBackOrCancelBack it reads the live
     * satellite count and marks the return as auto-selected before sending it.
     */
    public void returnBackDialog(boolean isTurnBack, String title, String msg, final int count) {
        final ReturnBackDialog mReturnBackDialog = new ReturnBackDialog(getActivity(), title, msg,
                getResources().getString(R.string.ok), getResources().getString(R.string.cancel), count);
        mReturnBackDialog.show(getActivity());
        mReturnBackDialog.setClicklistener(new ReturnBackDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (airIsConnection) {
                    if (drone.airGPS.getGpsNumber() < 6) {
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
                mReturnBackDialog.dismiss();
            }

            @Override
            public void doCancel() {
                mReturnBackDialog.dismiss();
            }
        });
    }


    /**
     * Stops any running start or cancel loop before sending, so only one loop runs at a time.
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
     * Copies ALRETRA_UP_FLY_POINT (true when unset) to drone.locationGPS.
     */
    public void setFlyPoint() {
        if (PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true)) {
            drone.locationGPS.setAirUpFlyPoint(true);
        } else {
            drone.locationGPS.setAirUpFlyPoint(false);
        }
    }

    /**
     * Chooses between the unlock and lock dialogs. With motors stopped and the airport check
     * enabled, the stored no-fly flags are tested first, then the current position against the
     * Beijing rings and the airport list. A null or empty list, or a 0 coordinate, skips the area
     * test and shows the unlock dialog.
     */
    public void setLockClick() {
        // Both global lock flags are cleared before a dialog is chosen.
        Constants.ALRETRA_LOCK = false;
        Constants.ALRETRA_UNLOCK = false;
        if (!(drone.airHeartBeat.isMotorStatus())) {
            if (app.isOpenAirportRunway()) {
                Message msg = new Message();
                // The flags are checked in order: isBJLorlaVel first (message 144), then
                // isLorlaVel (143). Only when both are true is the position checked against the
                // ring and the area list.
                if (isBJLorlaVel == false) {
                    msg.what = 144;
                    mMyHandler.handleMessage(msg);
                } else {
                    if (isLorlaVel == false) {
                        msg.what = 143;
                        mMyHandler.handleMessage(msg);
                    } else {
                        //查询机位经纬度
                        LogX.e("setLockClick airDiffLat:" + airDiffLat + "      ,airDiffLon:" + airDiffLon);
                        //是否 在北京环线内
                        if (!AirportRunwayUtil.isBeijingRings(new LatLng(airDiffLat, airDiffLon))) {
                            if (listLatLon != null && listLatLon.size() > 0) {
                                if (airDiffLat != 0 && airDiffLon != 0) {
                                    if (AirportRunwayUtil.getInstance().inflyArea(new LatLng(airDiffLat, airDiffLon), listLatLon)) {
                                        isLock = true;
                                        setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_unlock_dron), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
                                    } else {
                                        commNotify(getResources().getString(R.string.alretra_no_fly_aeras_air), 1200);
                                    }
                                } else {
                                    isLock = true;
                                    setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_unlock_dron), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
                                }
                            } else {
                                isLock = true;
                                setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_unlock_dron), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
                            }
                        } else {
                            commNotify(getResources().getString(R.string.alretra_no_fly_aeras_bj), 1200);
                        }
                    }
                }

            } else {
                isLock = true;
                setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_unlock_dron), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
            }
        } else {
            // This repeats the outer condition, so it always holds here; isLock=false makes the
            // shared dialog send ALRETRA_LOCK.
            if (drone.airHeartBeat.isMotorStatus()) {
                isLock = false;
                setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_lock_dron), getResources().getString(R.string.ok), app.getResources().getString(R.string.cancel));
            }
        }
    }

    /**
     * Copies the no-GPS preference to the joystick, then shows the dialog. On confirm the
     * certification checked depends on the link: type 0 checks the air certification, other types
     * the repeater's, and authentication passes either. An unlock with fewer than 6 satellites
     * opens forceFly when the preference is off, or warns and unlocks anyway when it is on.
     */
    public void setIsUnLockDialog(Context context, String msg, String confirm, String cancel) {
        final boolean isGPS = PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
        if (isGPS) {
            drone.joystick.setIsNeedGPS(1);
        } else {
            drone.joystick.setIsNeedGPS(0);
        }

        isLockConfirmDialog = new IsLockConfirmDialog(getActivity(), msg, confirm, cancel);
        isLockConfirmDialog.show(getActivity());
        isLockConfirmDialog.setClicklistener(new IsLockConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // ALRETRA_RELAY_DISCONNECTION turns a type 1 link back to 0, so after a relay drop
                // this dialog checks the air certification.
                if (drone.airConnectionStatus.getConnectionType() == 0) {
                    if (drone.airRelayEquipmentCertification.isAirEquipmentCertification() || drone.airRelayEquipmentCertification.isAuthentication()) {
                        if (isLock) {
                            selectUnLock = true;
                            unloackTag = 0;
                            if (drone.airGPS.getGpsNumber() < 6) {
                                if (!isGPS) {
                                    forceFly();
                                    isLockConfirmDialog.dismiss();
                                } else {
                                    unloackTag = 0;
                                    commNotify(app.getResources().getString(R.string.alretra_501_GPS_is_too_weak), 500);
                                    setLockOpenStatus(false);
                                    // Each command disables the lock button and starts
                                    // mUnLockRunnable 200 ms later, which re-enables the button
                                    // after seven ticks unless motorStopsWorking ends the loop
                                    // first.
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
                            LogX.e("======发送上锁的命令=============");
                            unloackTag = 0;
                            setLockOpenStatus(false);
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
                            mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                        }
                        // The dialog closes here only after a command has gone out; the forceFly
                        // path closes it earlier and leaves isShowLockDialog as it was.
                        isShowLockDialog = false;
                        isLockConfirmDialog.dismiss();
                    } else {
                        isLockConfirmDialog.dismiss();
                        setLockOpenStatus(true);
                        showEquipmentCertificationDialog();
                    }
                } else {
                    if (drone.airRelayEquipmentCertification.isRepeaterEquipmentCertification() || drone.airRelayEquipmentCertification.isAuthentication()) {
                        if (isLock) {
                            selectUnLock = true;
                            unloackTag = 0;
                            if (drone.airGPS.getGpsNumber() < 6) {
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
                            LogX.e("======发送上锁的命令=============");
                            unloackTag = 0;
                            setLockOpenStatus(false);
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
                            mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                        }
                        isShowLockDialog = false;
                        isLockConfirmDialog.dismiss();
                    } else {
                        isLockConfirmDialog.dismiss();
                        setLockOpenStatus(true);
                        showEquipmentCertificationDialog();
                    }
                }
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

    /**
     * Last command sent to the activity, returned by getTool.
     */
    private EditorTools tool = EditorTools.NONE;



    /**
     * 强制起飞
     */
    public void forceFly() {
        // No-GPS take-off confirm: take off disables the lock button, sends ALRETRA_FORCE_UNLOCK
        // and starts the unlock loop; give up only clears selectUnLock.
        final CommonDialog takeOffDialog = new CommonDialog(getActivity(), getResources().getString(R.string.alretra_501_no_gps_dialog_title), getString(R.string.alretra_501_no_gps_dialog_connect), getResources().getString(R.string.alretra_501_no_gps_dialog_take_off), getResources().getString(R.string.alretra_501_no_gps_dialog_give_up), R.drawable.alretra_501_gps_dialog_bg);
        takeOffDialog.show(getActivity());
        takeOffDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                //向天空端发送无GPS起飞指令
                setLockOpenStatus(false);
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FORCE_UNLOCK, true);
                //开启解锁定时任务
                mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                unloackTag = 0;
                takeOffDialog.dismiss();
            }

            @Override
            public void doCancel() {
                selectUnLock = false;
                takeOffDialog.dismiss();
            }
        });
    }

    /**
     * 自动或手动返航，没有GPS
     */
    public void turnBack() {

        // Weak-GPS return choice: confirm marks the return as auto-selected and sends it; the
        // other button only clears turnBackTag.
        final CommonDialog takeOff = new CommonDialog(getActivity(), getResources().getString(R.string.alretra_501_no_gps_dialog_title), getString(R.string.alretra_501_turn_back_dialog_gps_weak), getResources().getString(R.string.alretra_501_turn_back_auto_manually), getResources().getString(R.string.alretra_501_turn_back_manually), R.drawable.alretra_501_gps_dialog_bg);
        takeOff.show(getActivity());
        takeOff.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {

                //用户选择自动返航
                drone.commonButtonStatus.setAutoSelectReturnBack(true);
                //停止返航倒计时并发送返航指令
                stopTurnBackModeTime();
                sendReturnBack();
                turnBackTag = true;
                takeOff.dismiss();
            }

            @Override
            public void doCancel() {
                turnBackTag = false;
                takeOff.dismiss();
            }
        });
    }

    /**
     * 内容：正常模式，普通模式，卫星模式，地形模式
     *
     * @param mapSelectModeId 地图图层编号（0、1、2）
     */
    public void setMapSelectMode(int mapSelectModeId) {
        // Ids 0, 1 and 2 set the layer through the activity and save it to
        // mapNormalSatelliteNightModel; any other id only closes the picker.
        switch (mapSelectModeId) {
            case 0: {
                listener.setLayer(0);
                PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 0);
                break;
            }
            case 1: {
                listener.setLayer(1);
                PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 1);
                break;
            }
            case 2: {
                listener.setLayer(2);
                PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 2);
                break;
            }
        }
        alretraSelectMapLay.setVisibility(View.GONE);
    }



    /**
     * 地图定位选择，（自动跟踪，速度同步，自由操作）
     *
     * @param mapSelectLocationId 定位选择编号（0、1、2）
     */
    public void setMapLocationSelectMode(int mapSelectLocationId) {
        // Id 0 centres on the phone position saved under GET_LAT and GET_LNG (\"0\" when unset);
        // id 1 places the drone marker only while connected. Any other id just closes the picker.
        switch (mapSelectLocationId) {
            case 0: {//自动跟踪
                String lat = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LAT", "0");
                String lon = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LNG", "0");
                LogX.e("lat:" + lat + "     ,lon:" + lon);
                listener.findMyLocation(Double.valueOf(lat), Double.valueOf(lon));

                break;
            }
            case 1: {//速度同步
                LogX.e("lonAir:" + PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE", "0") + "   ,latAir:" + PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE", "0"));
                if (drone.airConnectionStatus.isAirConnection()) {
                    setAirMarkerLoction(true, true);
                }
                break;
            }
        }
        alretraSelectMapLocationLay.setVisibility(View.GONE);
    }

    /**
     * 电机运行时，弹出不可操作提示
     */
    public void setCannotOperate() {
        if (drone.airHeartBeat.isMotorStatus()) {
            commNotify(app.getResources().getString(R.string.alretra_501_air_is_running), 1000);
        }
    }

    /**
     * 切换照片模式或录像功能
     */
    public void setPhotosOrVideo() {
        //显示静音模式布局
        alretraCameraSilentMode.setVisibility(View.VISIBLE);
        // Removing before posting keeps a single hide pending, so the overlay hides 100 ms after
        // the last call.
        silentModeHandler.removeCallbacks(silentModeRunnable);
        silentModeHandler.postDelayed(silentModeRunnable, 100);
        //执行逻辑
        if (isPhotoGraph) {//拍照
            // Each branch first sends a camera mode command and then runs the action 100 ms later
            // through mMyHandler; removing any earlier post first means repeated calls leave only
            // one action pending.
            mMyHandler.removeCallbacks(PhotographRunnable);
            drone.mavLinkSendMessage.sendPhotographMode();
            mMyHandler.postDelayed(PhotographRunnable, 100);

        } else {//录像
            LogX.e("******\u5f55\u50cf\u72b6\u6001********" + drone.airMode.isRecord());
            if (drone.airMode.isRecord()) {
                Utility.playSound(app, R.raw.recording);
                drone.mavLinkSendMessage.sendRecordingMode();
                mMyHandler.removeCallbacks(stopVideoRunnable);
                mMyHandler.postDelayed(stopVideoRunnable, 100);
            } else {
                drone.mavLinkSendMessage.sendRecordingMode();
                mMyHandler.removeCallbacks(recordingRunnable);
                mMyHandler.postDelayed(recordingRunnable, 100);
            }
        }
    }

    /**
     * 根据照片或录像模式切换摄像头状态显示
     */
    public void setIsRecording() {
        PreferenceUtils.getPrefBoolean(app, "HANVE_SDCARD", false);
        // Does nothing while no SD card is reported. While recording it shows the video icons and
        // the timer, hidden in window tag 1; otherwise it restores the icons for the current photo
        // or video mode.
        if (drone.sdCardStatus.isSdcardStatus()) {
            if (drone.airMode.isRecord()) {
                if (bigOrSmallWindow == 1) {
                    //大窗口，录像状态下，
                    mChronometer.setVisibility(View.GONE);
                    alretraRecTimeLay.setVisibility(View.GONE);
                } else {
                    mChronometer.setVisibility(View.VISIBLE);
                    alretraRecTimeLay.setVisibility(View.VISIBLE);
                }
                //按钮样式
                cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_pressed);
                cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_video_preview_btn_bg);
                isPhotoGraph = false;
                cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
                //录像状态Toast 隐藏
                alretraCommDialogLay.setVisibility(View.GONE);

                // bleFirstRecordStatus detects the change between recording and not recording, so
                // bleIsRecordStatus is set only on the first report of each state.
                if (!bleFirstRecordStatus) {
                    LogX.e("\u6b63\u5728\u5f55\u50cf  \u663e\u793a\u72b6\u6001");
                    bleFirstRecordStatus = true;
                    bleIsRecordStatus = true;
                }


            } else {
                //模式变化时，计时器效果切换
                mChronometer.setVisibility(View.GONE);
                alretraRecTimeLay.setVisibility(View.GONE);
                alretraCommDialogLay.setVisibility(View.GONE);
                if (bigOrSmallWindow == 1) {
                    mChronometer.setVisibility(View.GONE);
                    alretraRecTimeLay.setVisibility(View.GONE);
                }
                if (isPhotoGraph) {//拍照
                    cameraToggleVideoPic.setEnabled(true);
                    cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
                    cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_pic_preview_btn_bg);
                    cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_video_touch_btn_bg);
                } else {//录像
                    //按钮样式
                    cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_normal);
                    cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_video_preview_btn_bg);
                    cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
                }

                if (bleFirstRecordStatus) {
                    LogX.e("\u672a\u5f55\u50cf  \u663e\u793a\u72b6\u6001");
                    bleFirstRecordStatus = false;
                    bleIsRecordStatus = false;

                }
            }
        }
    }

    public EditorTools getTool() {
        return tool;
    }

    /**
     * Stores the command and forwards it to the activity; NONE takes the same path as the others.
     */
    public void setTool(EditorTools tool) {
        this.tool = tool;
        if (tool == EditorTools.NONE) {     //恢复到普通
            listener.editorToolChanged(this.tool);

        } else {

            listener.editorToolChanged(this.tool);
        }
    }
	/**
	 * Makes ALRETRA_CONNECTION_RELAY request the relay version once per relay connection; relay
	 * disconnection resets it.
	 */
	private boolean isFirstSendSDCard = false;
	
	/**
	 * Drone events arrive here. Most cases only post a message code to mMyHandler, so view work
	 * happens in MyHandler; others change views or send commands directly. The drone parameter
	 * hides the field, hence this.drone throughout.
	 */
	@Override
	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone,
			Object obj) {
		switch (event) {
		case ALRETRA_CONNETED:
			// Asks for the SD card status as soon as a connection is reported.
			this.drone.mavLinkSendMessage.sendSDCardRequestd();
			break;
			
		case ALRETRA_CLOSE_LIGHT:  //打开或关闭脚灯
			// The foot light toggles only when connected and either the HT009 link or a relay name
			// flag is set; BLE_CANCEL_RETURN_BACK goes to the activity first.
			if (this.drone.airConnectionStatus.isAirConnection() && (this.drone.commonButtonStatus.isHT009IsConnection() || this.drone.commonButtonStatus.isCommRelayerName())) {
				LogX.e("----------->HT011A 开关脚灯");
				setTool(EditorTools.BLE_CANCEL_RETURN_BACK);
				this.drone.mavLinkSendMessage.sendCloseLight();
			}
			break;
			
		case ALRETRA_BATTERY:
			Message message = new Message();
			message.what = 126;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message);
			}
			break;
		case ALRETRA_JOYSTICK_VALUE:	
			setRockerData();
			break;
		case ALRETRA_LAT_LON:
			
			Message message1 = new Message();
			message1.what = 121;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message1);
			}

			break;
		case ALRETRA_AIR_SOFT_VERSION:
			// Stores the software version, and the autopilot version only when it is not empty.
			PreferenceUtils.setPrefString(
					AlretraApplication.getApplication(),
					"AIR_SOFTWAREVER",
					this.drone.airBaseParameters.getSoftwareVersion());
			if(!"".equals(this.drone.airBaseParameters.getAutopilotVer())){
				PreferenceUtils.setPrefString(
						AlretraApplication.getApplication(),
						"AutopilotVer",
						this.drone.airBaseParameters.getAutopilotVer());
			}
			break;
		case ALRETRA_AIR_DISCONNECTION:
			Message message2 = new Message();
			message2.what = 136;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message2);
			}
			break;
		case ALRETRA_RELAY_DISCONNECTION:
			// Acts only for link type 1: resets it to 0, shows the disconnected state, clears the
			// relay name so the next relay heartbeat requests the version, zeroes the sticks 10 ms
			// later and stops the UDP stick receiver.
			if (this.drone.airConnectionStatus.getConnectionType() == 1)
			{
				this.drone.airConnectionStatus.setConnectionType(0);
				setAirConnectionStatus(2);
				airIsConnection = false;
				isFirstSendSDCard = false;
				mChronometer.setVisibility(View.GONE);
				this.drone.airConnectionStatus.setReceiveBSSID(false);
				if(!airIsConnection){
					alretraRemoteSignalImg.setImageResource(R.drawable.alretra_remote_signal_normal);
				}
				this.drone.relayHeartBeat.setModelName("");
				monitorRelayerHandler.removeCallbacks(monitorRelayerRunnable);
				monitorRelayerHandler.postDelayed(monitorRelayerRunnable, 10);
				closeRceiverUDPData();
			}
			break;

		case ALRETRA_CONNECTION_AIR:
			alretraRemoteSignalImg.setImageResource(R.drawable.alretra_remote_signal_normal);
			break;
		case ALRETRA_CONNECTION_RELAY:
			alretraRemoteSignalImg.setImageResource(R.drawable.alretra_repeater_signal_normal);
			if(!isFirstSendSDCard)
			{
				LogX.e("获取中继器版本号");
				this.drone.alretraSendInstructionAir.sendRelayerInstruction(AlretraDroneInterfaces.RelayerType.ALRETRA_REQUEST_RELAYER_VERSION_INFO);
				isFirstSendSDCard = true;
			}
			break;
		
		case ALRETRA_AIR_ALTITUDE:		
			Message message3 = new Message();
			message3.what = 125;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message3);
			}
			break;
		case ALRETRA_AIL_MODE:		
			Message message4 = new Message();
			message4.what = 122;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message4);
			}
			break;
			
		case ALRETRA_BASE_VALUE:		
			Message message5 = new Message();
			message5.what = 124;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message5);
			}
			break;
		
		case ALRETRA_AIR_ATTITUDE:
			Message message6 = new Message();
			message6.what = 123;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message6);
			}
			break;
		case ALRETRA_MOTOR_START:
			Message message7 = new Message();
			message7.what = 129;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message7);
			}
			
			// Track recording starts on the first motor start only; stopRecordPath clears the flag
			// on motor stop or after a long link loss.
			if(!isRecordPathTag){
				isRecordPathTag = true;
				LogX.e("电机启动");
				app.getMTrackUtil().startOrStopRecordingTrack(true);
		   	}
			
			break;
		case ALRETRA_MOTOR_STOP:
			Message message8 = new Message();
			message8.what = 128;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message8);
			}
			stopRecordPath();
			break;

		case ALRETRA_GPS_NUMBER:
			Message message9 = new Message();
			message9.what = 135;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message9);
			}
			break;
		case ALRETRA_HEARTBEAT:
			Message message10 = new Message();
			message10.what = 134;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message10);
			}
			break;
		case ALRETRA_RELAYER_HEARTBEAT:
			Message message11 = new Message();
			message11.what = 146;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message11);
			}
			break;

		case ALRETRA_NO_GPS_LOCATION:
				// Without GPS, the stored map position is shown and, once cancelFollowTag is set,
				// the drone's phone position is set to 0.
				setLocationLotLon(app.getLocalLatLon().getLocationMapLat(),
						app.getLocalLatLon().getLocationMapLon(), false);
			break;

		case ALRETRA_AIR_RECTIME_TIME:
			Message message12 = new Message();
			message12.what = 127;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message12);
			}
			break;
		
		case ALRETRA_SEND_WAYPOINT_SUCCESS:
			// Clears the pending-edit flag that the waypoint button checks, then posts message
			// 130.
			this.drone.commonButtonStatus.setEditWaypoint(false);	
			Message message13 = new Message();
			message13.what = 130;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message13);
			}
			break;
		
		case ALRETRA_SEND_WAYPOINT_FAILED:
			Message message14 = new Message();
			message14.what = 141;
			if(mMyHandler != null){
				mMyHandler.sendMessage(message14);
			}
			break;

		case ALRETRA_COMPASS_CALIBRATION_HORIZONTAL:
			Message message21 = new Message();
			message21.what = 131;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(message21);
			}
			break;
		case ALRETRA_COMPASS_CALIBRATION_VERTICAL:
			Message message22 = new Message();
			message22.what = 132;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(message22);
			}
			break;
		case ALRETRA_COMPASS_CALIBRATION_OVER:
			Message message23 = new Message();
			message23.what = 133;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(message23);
			}
			break;
			
		case ALRETRA_HORIZONTAL_CALIBRATION_OVER:
					Message message31 = new Message();
					message31.what = 119;
					if (mMyHandler != null) {
						mMyHandler.sendMessage(message31);
					}
		       break;
		case ALRETRA_COLSE_TURNBACK:
			Message message32 = new Message();
			message32.what = 115;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(message32);
			}
			break;
		case ALRETRA_NEED_HORIZONTAL_CALIBRATION:
			Message message33 = new Message();
			message33.what = 137;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(message33);
			}
			break;
		case ALRETRA_NEED_HORIZONTAL_CALIBRATION_ING:
			Message message34 = new Message();
			message34.what = 138;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(message34);
			}
			break;
		case ALRETRA_NEED_HORIZONTAL_CALIBRATION_OVER:
			Message message35 = new Message();
			message35.what = 139;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(message35);
			}
			break;
		case ALRETRA_START_HORIZONTAL:
			Message message36 = new Message();
			message36.what = 142;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(message36);
			}
			break;
		case ALRETRA_CLOSE_SETTINGDIALOG:
			// Closes the mode popup and, if the lock dialog is shown, sets isLock false, dismisses
			// it and drops the reference.
			setVisibleMode();
			if (isLockConfirmDialog != null && isLockConfirmDialog.isShowing()) {
				isLock = false;
				isLockConfirmDialog.dismiss();
				isLockConfirmDialog = null;
			}
			break;
		case ALRETRA_NO_RECORD:
			// Resets the record timer text and hides it.
			mChronometer.setText("00:00:00");
			mChronometer.setVisibility(View.GONE);
			alretraRecTimeLay.setVisibility(View.GONE);
			break;

		case ALRETRA_NO_SDCARD:
			// Reply to an SD request with no card. A screen touch or relay touch gets the no-card
			// notice; an HT009 touch goes to tackPictureBle, which shows its own notice. Both
			// camera touch flags are cleared afterwards.
			if (app != null) {
				LogX.e("isHT009TouchCamera:" + app.drone.hCamera.isHT009TouchCamera() +  "   ,isTouchCamera:" + app.drone.hCamera.isTouchCamera());
				if (app.drone.hCamera.isTouchCamera()) {
					app.drone.hCamera.setTouchCamera(false);
					noSdcardNotify();
				}
				if (app.drone.hCamera.isHT009TouchCamera()) {
					tackPictureBle();
				}
				if (this.drone.commonButtonStatus.isRelayerCmaeraIsTouch()){
					noSdcardNotify();
				}

				app.drone.hCamera.setTouchCamera(false);
				app.drone.hCamera.setHT009TouchCamera(false);
			}
			break;
		case ALRETRA_HAVE_SDCARD:
			// Reply with a card: a screen touch runs photoVideo, an HT009 touch takes a picture,
			// and a relay touch plays the HT016 sound before photoVideo. Each flag is cleared, so
			// one reply serves one touch.
			if (app.drone.hCamera.isTouchCamera()) {
				app.drone.hCamera.setTouchCamera(false);
				photoVideo();
			}
			if (app.drone.hCamera.isHT009TouchCamera()) {
				app.drone.hCamera.setHT009TouchCamera(false);
				tackPictureBle();
			}

			if (this.drone.commonButtonStatus.isRelayerCmaeraIsTouch()){
				this.drone.ht016.playHT016TouchSound();
				this.drone.commonButtonStatus.setRelayerCmaeraIsTouch(false);
				photoVideo();
			}
			break;
		
		// ===========================蓝牙接口====================================
		case ALRETRA_BLE_UP_FLAY:

			bleTakeOff();
			break;
		case ALRETRA_BLE_DOWN_FLAY:// 一键下降

			// Lands by sending ALRETRA_LOCK only when connected, motors running and no return
			// reported; during waypoint flight it returns without doing anything.
			if (this.drone.airConnectionStatus.isAirConnection()
					&& this.drone.airHeartBeat.isMotorStatus()
					&& !this.drone.airMode.isReturnBackMode()){
				if(this.drone.airMode.isWaypointMode()){
					return;
				}
				setTool(EditorTools.BLE_DOWN_FLY);

				this.drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
				mUnLockHandler.postDelayed(mUnLockRunnable, 200);
				unloackTag = 0;
			}
			break;

		case ALRETRA_BLE_RECORD_BEGING: // 开始录像
			// Needs the HT009 link. It switches to video mode if needed, then requests the SD
			// status so the reply starts recording; without a card only the notice is shown.
			if(this.drone.airConnectionStatus.isAirConnection() && this.drone.commonButtonStatus.isHT009IsConnection()){
				if (this.drone.sdCardStatus.isSdcardStatus()) { // 有SD卡
					if (isPhotoGraph) {
						this.drone.mavLinkSendMessage.sendRecordingMode();
						isPhotoGraph = false;
					}
					// The request is made only while the camera button is clickable, which message
					// 111 controls during a recording start.
					if (cameraPhotosOrVideo.isClickable()) {
						if (Utils.isCameraFastClickHT009(3000)) {
							return;
						}

						LogX.e("------蓝牙控制开始录像-------");
						setTool(EditorTools.BLE_RECODE_BEGING);
						selectPhotoVideo();
					}
				} else { // 未插入SD卡
					setTool(EditorTools.BLE_RECODE_BEGING);
					noSdcardNotify();
				}
			}
			break;
		case ALRETRA_BLE_RECORD_END: // 停止录像

			// Stops recording through the same SD request, and only while recording is reported.
			if (this.drone.airConnectionStatus.isAirConnection() && this.drone.airMode.isRecord()) {
				if (Utils.isCameraFastClickHT009(1000)) {
					return;
				}

				LogX.e("*****/蓝牙控制停止录像*******");
				setTool(EditorTools.BLE_RECODE_END);
				selectPhotoVideo();
				bleIsRecordStatus = false;
			}
			break;

		case ALRETRA_BLE_PHOTO_BEGING: // 拍照
			// While recording, a Bluetooth photo needs ht009IsCapture; otherwise the SD request
			// goes out straight away with the HT009 flag (value 1).
			if(this.drone.airMode.isRecord()){
				if(app.getAirStatusManage().ht009IsCapture()){
					bleRequestSdcardStatus(1);
				}
			}else{
				bleRequestSdcardStatus(1);
			}
			break;
		case ALRETRA_BLE_RETURN_BACK: // 返航

			// Starts an auto-selected return when flying, not already returning and not already
			// flagged here; the take-off point preference is forced on first.
			if (this.drone.airConnectionStatus.isAirConnection() && this.drone.airHeartBeat.isMotorStatus()
					&& !this.drone.airMode.isReturnBackMode() && turnBackTag == false) 
			{
				cancelModeTime();
				PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true);
				this.drone.locationGPS.setAirUpFlyPoint(true);
				setTool(EditorTools.BLE_RETURN_BACK);
				startReturnBack();
				this.drone.commonButtonStatus.setAutoSelectReturnBack(true);
			}
			break;

		case ALRETRA_BLE_CANCEL_RETURN_BACK: // 取消返航
			// Cancels only a return flagged here in turnBackTag, whether or not return mode is
			// already reported.
			if (this.drone.airConnectionStatus.isAirConnection() && this.drone.airHeartBeat.isMotorStatus()) 
			{
				if (this.drone.airMode.isReturnBackMode()) {
					if (turnBackTag == true) {
					setTool(EditorTools.BLE_CANCEL_RETURN_BACK);
					
					stopReturnBack();
					this.drone.commonButtonStatus.setAutoSelectReturnBack(false);
					}
				} else {
					if (turnBackTag == true) {
						setTool(EditorTools.BLE_CANCEL_RETURN_BACK);
						stopReturnBack();
						this.drone.commonButtonStatus.setAutoSelectReturnBack(false);
					}
				}
			}
			break;
			case ALRETRA_BLE_SYSNC_MSG:
				LogX.e("---》》》》蓝牙连接成功----");
				commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_ble_connection_success), 800);
				this.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG, CommonNotify.DEFAUL);
				break;
			case ALRETRA_NO_EQUIPMENT:
				if (this.drone.airConnectionStatus.isAirConnection()) {
					if (Utils.isCameraFastClick(1000)) {
						return;
					}
					showEquipmentCertificationDialog();
				}
				break;
		//=============================== HT016接口 =======================
		case ALRETRA_HT011A_TACK_PICTURE: //ht011a拍照
			LogX.e("=========HT011A 拍照==================");
			// While recording, an H501A takes a still and the toggle is disabled; otherwise photo
			// mode is set and the SD request goes out with the relay flag (value 2).
			if(this.drone.airMode.isRecord()){
				if(Utils.isCameraFastClick(1200)){
					return;
				}
				if(airName.equals("H501A")){
					startPhoto();
				}
				cameraToggleVideoPic.setEnabled(false);
			}else	
			{
				LogX.e("======切换到拍照模式========");
				swithPitcureModel();
				bleRequestSdcardStatus(2);
			}
			break;
		case ALRETRA_HT011A_VIDEO:        //ht011a录像和停止录像
			LogX.e("=========HT011A 录像和停止录像==================");
			// Switches to video mode, then needs the camera button to be clickable. An HT016 relay
			// starts recording through videoBle; an HT011A goes through the SD request with the
			// relay flag.
			if(this.drone.airConnectionStatus.isAirConnection() && airIsBinding()){
				swithVideoModel();
				if(!cameraPhotosOrVideo.isClickable()){
					return;
				}else{				
					if(this.drone.relayHeartBeat.getModelName().equals("HT016") && !this.drone.airMode.isRecord()){
						videoBle();
					}else {
						if(this.drone.relayHeartBeat.getModelName().equals("HT011A")){
							bleRequestSdcardStatus(2);
						}
					}
				}
			}
			
			break;
		case ALRETRA_HT011A_VIDEO_STOP:
			// HT016 stop: sets the relay touch flag and toggles recording through videoBle.
			if(this.drone.relayHeartBeat.getModelName().equals("HT016") && this.drone.airMode.isRecord()){
				this.drone.ht016.setRelayerTouchStatus(true);
				videoBle();
			}
			break;
		case ALRETRA_HT011A_TAKEOFF:      //ht011a一键起飞和降落
			LogX.e("=========HT011A 一键起飞==================");
			bleTakeoffOrLand();
			break;
		case ALRETRA_HT011A_FREE_HEAD:    //ht011a切换有头
			LogX.e("=========HT011A 切换有头==================");
			ht011aChangeHead(true);
			break;
		case ALRETRA_HT011A_FREE_HEAD_CLOSE://ht011a切换无头
			LogX.e("=========HT011A 切换无头==================");
			ht011aChangeHead(false);
			break;
		case ALRETRA_HT011A_RETURN_BACK:  //ht011a返航
			LogX.e("=========HT011A 返航==================");
			// With both follow and surround reported nothing happens; otherwise return home starts
			// through ht011aReturnBackOrUnReturnBack.
			if((this.drone.airMode.isFollowMode()) && this.drone.airMode.isSurroundFly()){
			}else{
			  ht011aReturnBackOrUnReturnBack();
			}
			
			break;
		case ALRETRA_HT011A_RETURN_BACK_CLOSE://ht011a取消返航
			LogX.e("=========HT011A 取消返航==================");
			// Cancels whatever return is running, leaving turnBackTag false and the auto-select
			// flag cleared.
			turnBackTag = true;
			stopTurnBackModeTime();
			sendCancelReturnBack();
			turnBackTag = false;
			this.drone.commonButtonStatus.setAutoSelectReturnBack(false);
			break;
		case ALRETRA_HT011A_LOCK_OR_UNLOCK:      //ht011a解锁和上锁
			LogX.e("=========HT011A 解锁和上锁==================");
			bleTakeoffOrLand();
			break;
		case ALRETRA_HT011A_FELLOW_MODE: //ht011a跟随
			LogX.e("=========HT011A 跟随==================");
			ht011aOpenCloseFollowMe(true);
			break;
		case ALRETRA_HT011A_FELLOW_MODE_CLOSE: //ht011a取消跟随
			LogX.e("=========HT011A 取消跟随==================");
			ht011aOpenCloseFollowMe(false);
			break;
		case ALRETRA_HT011A_SURROUND_MODE:  //ht011a环绕
			LogX.e("=========HT011A 环绕==================");
			ht011aOpenOrcloseSurround(true);
			break;
		case ALRETRA_HT011A_SURROUND_MODE_CLOSE: //ht011a取消环绕
			LogX.e("=========HT011A 取消环绕==================");
			ht011aOpenOrcloseSurround(false);
			break;
		case ALRETRA_HT011A_IS_BINDING:
			showEquipmentCertificationDialog();
			break;
		case ALRETRA_HT016_CHANGE_NORMAL_MODEL:
			commNotify(String.format(app.getResources().getString(R.string.hubsna_501_select_head_mode),
					app.getResources().getString(R.string.setting_non_professional_model)), 1000);
			break;
		case ALRETRA_HT016_CHANGE_PRO_MODEL:
			commNotify(String.format(app.getResources().getString(R.string.hubsna_501_select_head_mode),
					app.getResources().getString(R.string.setting_professional_model)), 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * Single horizontal calibration dialog; showHorizontalDialog creates it only when null, and
	 * both of its buttons set it back to null.
	 */
	private CommonDialog horizontalDialog;
	/**
	 * Last compass calibration values from setCompassCalibration; 0,0 means done, and
	 * isCalibrationOver gates Bluetooth take-off on it. Both start at 0.
	 */
	private int par2;
	private int par6;

	/**
	 * UDP stick receiver started by message 146 for an HT016 relay and stopped by
	 * closeRceiverUDPData.
	 */
	private UDPReceiveJoystickThread mUDPRecJoyThread;
	private CalibrationCompass calibrationCompass;

	// 是否是首次连接飞机
	private boolean isFirstConnection = false;

	// 是否是首次计算差异值
	private boolean isFirstComputeDiffer = false;

	/**
	 * Latest drone position stored by setAirLatLon from message 121.
	 */
	private double mAirLat = 0.0;
	private double mAirLon = 0.0;

	private int other = 0;

	/**
	 * Latest rotate value from the attitude message, used as the marker angle.
	 */
	private float rotate = 0f;

	/**
	 * True when both values are 0, which includes the time before any calibration report.
	 */
	private boolean isCalibrationOver() {
		return par2 == 0 && par6 == 0;
	}

	/**
	 * Stops the UDP listener and drops it, so message 146 can start a new one.
	 */
	private void closeRceiverUDPData() {
		if (mUDPRecJoyThread != null) {
			LogX.e("=======停止接收UDP======>");
			mUDPRecJoyThread.setListenStatus(false);
			mUDPRecJoyThread = null;
		}
	}

	// 关闭飞行记录
	private void stopRecordPath() {
		// Stops track recording once per motor run and cancels the link-loss timer.
		if (isRecordPathTag) {
			isRecordPathTag = false;
			LogX.e("--------------------->停止录制航点");

			outContactHandler.removeCallbacks(outContactRunnable);

			app.getMTrackUtil().startOrStopRecordingTrack(false);
		}
	}

	/**
	 * Stores the drone position and updates the map marker, the track and the label. With 6 or
	 * more satellites and a passed GPS test, the first call computes the map offset through
	 * computeDiffer and later calls apply drone.locationGPS's offset; otherwise each call converts
	 * the position through app.getUtils(). Dropping below 6 satellites makes the next qualifying
	 * call compute a new offset.
	 */
	private void setAirLatLon(double lat, double lon) {
		mAirLat = lat;
		mAirLon = lon;
		// 设置分享坐标位置
		app.getFreshcoordinate().setLat(mAirLat);
		app.getFreshcoordinate().setLon(mAirLon);

		if (drone.airGPS.getGpsNumber() >= 6) {
			// 判断GPS飞行测试是否是第一次成功过
			if (PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, false)) {
				if (!isFirstComputeDiffer) {
					LogX.e("计算差异值：" + isFirstComputeDiffer);
					isFirstComputeDiffer = true;
					com.amap.api.maps.model.LatLng latLng = app.getUtils()
							.convert(new com.amap.api.maps.model.LatLng(mAirLat, mAirLon), getActivity());
					computeDiffer(latLng.latitude, latLng.longitude, true);

				} else {
					double mDifferenceLat = Double.valueOf(PreferenceUtils.getPrefString(
							AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE", "0"));
					double mDifferenceLon = Double.valueOf(PreferenceUtils.getPrefString(
							AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE", "0"));
					app.getLocalLatLon().setLocationGPStoMapLat(Utils.sub(mAirLat, drone.locationGPS.getDifferenceLat()));
					app.getLocalLatLon().setLocationGPStoMapLon(Utils.sub(mAirLon, drone.locationGPS.getDifferenceLon()));
					setAirImage(app.getLocalLatLon().getLocationGPStoMapLat(),
							app.getLocalLatLon().getLocationGPStoMapLon(), rotate, true);

					// 设置飞行记录航点
					if (mAirLat != 0 && mAirLon != 0) {
						app.getMTrackUtil().setAirLatLng(app.getLocalLatLon().getLocationGPStoMapLat(),
								app.getLocalLatLon().getLocationGPStoMapLon());
					}
				}
			} else {

				// 设置飞行记录航点
				if (mAirLat != 0 && mAirLon != 0) {
					setAirLatLonFlyRecord(mAirLat, mAirLon);
				}
			}
		} else {
			isFirstComputeDiffer = false;

			// 设置飞行记录航点
			if (mAirLat != 0 && mAirLon != 0) {
				setAirLatLonFlyRecord(mAirLat, mAirLon);
			}
		}

		// Computed on every call, including 0,0 positions, for the no-fly and upload checks.
		airDiffLat = Utils.sub(mAirLat, drone.locationGPS.getDifferenceLat());
		airDiffLon = Utils.sub(mAirLon, drone.locationGPS.getDifferenceLon());

		// A 0,0 position is neither saved nor shown, and the zero placeholder appears instead;
		// otherwise the label is built as in setLocationLotLon.
		if (mAirLat != 0 && mAirLon != 0) {

			PreferenceUtils.setPrefString(app, "ALRETRA_AIR_LATITUDE", String.valueOf(lat));
			PreferenceUtils.setPrefString(app, "ALRETRA_AIR_LONGITUDE", String.valueOf(lon));

			String latstr = "";
			String lonstr = "";
			if (mAirLat >= 0) {
				latstr = "(N" + mAirLat;
			} else {
				latstr = "(S" + -mAirLat;
			}

			if (mAirLon >= 0) {
				lonstr = "E" + mAirLon + ")";
			} else {
				lonstr = "W" + -mAirLon + ")";
			}

			alretraTopAirLatLon.setText(latstr + "," + lonstr);
		} else {

			alretraTopAirLatLon.setText("(N00.0000000,E000.0000000)");
		}

	}

	// 计算飞行记录航点
	private void setAirLatLonFlyRecord(double lat, double lon) {

		// Used while no offset is in force: converts the position with app.getUtils().convert and
		// sends the point derived from it to the track recorder and the marker, leaving the stored
		// offset untouched.
		com.amap.api.maps.model.LatLng latLng = app.getUtils()
				.convert(new com.amap.api.maps.model.LatLng(lat, lon), getActivity());

		double differencelat = Utils.sub(mAirLat, latLng.latitude);
		double differencelon = Utils.sub(mAirLon, latLng.longitude);

		double locationGPStoMapLat = Utils.sub(mAirLat, differencelat);
		double locationGPStoMapLon = Utils.sub(mAirLon, differencelon);
		app.getMTrackUtil().setAirLatLng(locationGPStoMapLat, locationGPStoMapLon);

		setAirImage(locationGPStoMapLat, locationGPStoMapLon, rotate, true);
	}

	/**
	 * Shows the horizontal calibration request once. Confirm flags the calibration, shows the
	 * waiting overlay and starts the timeout runnable 10 ms later; cancel clears the flags and the
	 * tick counter.
	 */
	private void showHorizontalDialog() {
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

					drone.compassCalibration.setHorizontalCalibration(true);
					// 显示等待进度效果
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

	/**
	 * Runs for message 136. Only a link that was up schedules the track stop 120 s ahead; then
	 * local state is set to disconnected and the battery notices are re-armed.
	 */
	public void airDisConnection() {
		if (airIsConnection) {
			outContactHandler.removeCallbacks(outContactRunnable);
			outContactHandler.postDelayed(outContactRunnable, 120 * 1000);
		}

		airIsConnection = false;

		// 断开WiFi连接时，消除定位校准PUI
		dismissCalibration();

		// 断开飞机之后自动关闭H501A蓝牙设置窗口
		drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_EQUIMENT_DIALOG,
				CommonNotify.DEFAUL);
		// 设置断开连接状态：1=成功，2=失败
		setAirConnectionStatus(2);

		// 电量还原
		setLowBatterDeful();
		other = 0;
		isFirstConnection = false;

		mChronometer.setVisibility(View.GONE);
		
		isShowCalibration=false;
		isShowCurrent=false;
		
		startReturnBackTag=false;

	}

	public void setRecordStatusTag(boolean isRecordStatus) {
		bleIsRecordStatus = isRecordStatus;

	}

	// *****开始摄像*****
	public void startRecodVideo() {

		// Needs certification. Sends the begin command, plays a sound, shows the timer area and
		// starts the six-step countdown that message 111 watches. H507A and H216A also send an SD
		// request on every second call: calls 1, 3 and 5 do not, calls 2, 4 and 6 do.
		if (airIsBinding()) {
			sendRequesSDcardStatus++;
			if (airName.equals("H507A") || airName.equals("H216A")) {
				if (sendRequesSDcardStatus >= 2) {
					sendRequesSDcardStatus = 0;
					drone.mavLinkSendMessage.sendSDCardRequestd();
				}
			}


			drone.mavLinkSendMessage.sendRecordingBegin();

			LogX.e("=========开始录像===========");

			Utility.playSound(app, R.raw.recording);
			// 录像视样
			alretraRecTimeLay.setVisibility(View.VISIBLE);

			cancelCameraHandle();
			mCameraHandle.postDelayed(mCameraRunnable, 100);
			LogX.e("*****启动定时器****");

			drone.ht016.playHT016TouchSound();

		}
	}

	// *****关闭摄像*****
	public void endRecodVideo() {
		// Cancels the start countdown, sends the stop command and hides the timer area.
		LogX.e("******停止录像*******");

		cancelCameraHandle();
		drone.mavLinkSendMessage.sendRecordingStop();

		// 录像视样
		alretraRecTimeLay.setVisibility(View.GONE);

		drone.ht016.playHT016TouchSound();
	}
	
	private void playRecordMusic(){
		MediaPlayer mp= MediaPlayer.create(AlretraApplication.getApplication(), R.raw.recording);
		mp.start();
	}

	// *****开始拍照*****
	public void startPhoto() {
		// Takes a still only with an SD card reported: shows the silent overlay for 100 ms,
		// re-enables the camera button and sends the photograph command; otherwise the no-card
		// notice is shown.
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

	/**
	 * Inputs come from messages 131 (1,1), 132 (1,2) and 133 (0,0). Nothing happens while
	 * ALRETRA_FIRST_501_START is 0. With the main activity on top, an in-progress report schedules
	 * the calibration page 1.8 s ahead once, and later reports update the shown page or close it
	 * on 0,0.
	 */
	private void setCompassCalibration(int x, int y) {

		// 当APP在非SDK初始化引导页面时，不标记指南针校准
		if (PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_501_START", 0) == 0)
			return;

		par2 = x;
		par6 = y;

		boolean flag = isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.activities.Alretra501AActivity");
		boolean isCompass = isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.CalibrationCompass");
		boolean isCompassG = Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.SettingDialog");

		// 校准完成
		if (x == 0 && y == 0) {
			isShowCalibration = false;
			isShowCurrent = false;

			calibHandler.removeCallbacks(calibRunnable);

			dismissCalibration();
		}

		if (flag) {

			// 指南针对话框异常消失处理
			if (calibrationCompass != null && !calibrationCompass.isShowing() && x != 0 && y != 0) {
				isShowCurrent = false;
				isShowCalibration = false;
				calibrationCompass = null;
			}

			if (!isShowCalibration) {

				if (!isShowCurrent) {
					// 犀牛指南针偶尔丢包，防止引导页面快速出现
					if (x == 0 || y == 0) {
						return;
					}
					calibHandler.removeCallbacks(calibRunnable);
					calibHandler.postDelayed(calibRunnable, 1800);
					isShowCurrent = true;
				}

			} else {
				if (calibrationCompass != null && calibrationCompass.isShowing()) {
					// H501A校准完成并且校准页面处于打开状态，则主动关闭校准页面
					if (x == 0 && y == 0) {
						drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATIONCOMPASS_OVER,
								CommonNotify.DEFAUL);
						calibrationCompass.removerRunnable();
						calibrationCompass.dismiss();
						calibrationCompass = null;

					} else {
						calibrationCompass.setCalibrationTag(x, y);
					}
				}
			}
		}
	}

	/**
	 * The calibration page opens only in landscape; message 120 checks this.
	 */
	public boolean isScreenChange() {
		return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * false shows the normal compass icon, sets isCalibration true and stores false; true does the
	 * reverse.
	 */
	public void isOpenCalibration(boolean open) {
		if (!open) {
			topMapCalibration.setImageResource(R.drawable.alretra_top_compass_normal);

			isCalibration = true;

			// 保存校准状态
			PreferenceUtils.setPrefBoolean(app, "isCalibration", false);
		} else {
			topMapCalibration.setImageResource(R.drawable.alretra_top_compass_pressed);

			isCalibration = false;
			PreferenceUtils.setPrefBoolean(app, "isCalibration", true);
		}
	}

	/**
	 * Acts only in video mode, so repeated calls send nothing; it sends the photograph mode
	 * command and swaps the icons.
	 */
	private void swithPitcureModel() {
		LogX.e("======切换到拍照模式========" + isPhotoGraph);
		if (!isPhotoGraph) {
			cameraToggleVideoPic.setEnabled(true);
			cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
			cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_pic_preview_btn_bg);
			isPhotoGraph = true;
			drone.mavLinkSendMessage.sendPhotographMode();
			cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_video_touch_btn_bg);
		}
	}

	/**
	 * The video-mode mirror of swithPitcureModel.
	 */
	private void swithVideoModel() {
		LogX.e("切换到录像模式:" + isPhotoGraph);
		if (isPhotoGraph) {
			cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_normal);

			cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_video_preview_btn_bg);

			drone.mavLinkSendMessage.sendRecordingMode();
			isPhotoGraph = false;
			cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
		}
	}

	// ******************返航相关逻辑
	// *******************************************************************

	// ***控制返航功能***
	public void sendReturnBack() {

		// Starts the return animation, disables the lock button while connected, sends the return
		// command at once and starts runnableRetuanBack 10 ms later, which repeats it each second
		// until return mode is reported. Removing the callback first keeps a single loop however
		// often this is called.
		startAnimation();

		if (drone.airConnectionStatus.isAirConnection()) {

			// 设置一键锁空状态
			setLockOpenStatus(false);
		}

		handlerRetuanBack.removeCallbacks(runnableRetuanBack);

		drone.mavLinkSendMessage.sendReturnRouteBack(1);

		handlerRetuanBack.postDelayed(runnableRetuanBack, 10);

	}

	/**
	 * Enables the lock button, stops the animation and sends the cancel value 0, then repeats it
	 * each second through cancelRBRunnable until return mode is no longer reported.
	 */
	public void sendCancelReturnBack() {

		// 设置一键锁空状态
		setLockOpenStatus(true);
		stopAnimation();
		// 关闭返航效果
		leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);

		drone.mavLinkSendMessage.sendReturnRouteBack(0);

		// As on the start path, an earlier cancel callback is removed first, so repeated cancels
		// keep a single run pending.
		cancelRBHandler.removeCallbacks(cancelRBRunnable);
		cancelRBHandler.postDelayed(cancelRBRunnable, 10);
	}

	private AnimationDrawable frameAnim;


	/**
	 * Loads the animation into the return button and starts it; if it is already running it is
	 * stopped and this method runs once more.
	 */
	protected void startAnimation() {
		LogX.e("startAnimation");
		leftTurnBack.setImageResource(R.drawable.alretra_501_turnback_anim_btn);
		frameAnim = (AnimationDrawable) leftTurnBack.getDrawable();
		if (!frameAnim.isRunning()) {
			LogX.e("------startAnimation-------");
			frameAnim.start();
		} else {
			LogX.e("------stopAnimation-------");
			stopAnimation();
			startAnimation();
		}
	}

	/**
	 * Stops the animation only if one was loaded and is running.
	 */
	protected void stopAnimation() {

		if (frameAnim != null && frameAnim.isRunning()) {
			LogX.e("stopAnimation---->");
			frameAnim.stop();
		}
	}
    private boolean isSelectHeadButton = false;
    /**
     * Parsed from airBaseParameters in setBatteryStatus: batterys and mBatteryCap from the
     * capacity, batteryV from the voltage and queadpower from the power value.
     */
    private int batterys;
    private int queadpower;
    private Double batteryV;
    private double mBatteryCap;


    /**
     * Called on every mode report, with true only when the reported mode is 32. The first true
     * call lays out the waypoint panels; every true call sets the menus and the stop overlay. A
     * false call undoes the layout only if waypoint flight had been on, and always clears both
     * waypoint flags.
     */
    public void setWaypointMode(boolean flay) {
        if (flay) { // 航点
            if (!wayPointFlay) {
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

                    if (isToggleOpen)
                        closeCommonrocker();

                } else {
                    if (isToggleOpen)
                        closeCommonrocker();
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                    cameraLeftTools.setVisibility(View.GONE);
                    alretraValueRightLay.setVisibility(View.GONE);
                    alretraMenuRockerBtn.setBackgroundColor(transparent30);
                }

                leftWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_stop));
            }

            setRockerMenuShow();
            setWaypoinMenuHide();
            setFollowMenuHide();
            setSurroundMenuHide();
            setUplaodStatu();
            alretraHeadLay.setVisibility(View.GONE);
            currentMode = 2;
            leftWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_stop));
            wayPointFlay = true;
            drone.airMode.setWaypointMode(true);
            stopWaypointModeStatus();
            // The lock button stays disabled for the whole waypoint flight and is re-enabled when
            // it ends below.
            setLockOpenStatus(false);

        } else { // 停止

            if (wayPointFlay) {

                stopAnimation();

                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false);
                leftWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_drone));
                setNotifyMode(app.getResources().getString(R.string.alretra_501_waypoint_title));
                // Window tag 1 greys the rocker mode button; other tags show the camera tools with
                // rocker labels.
                if (1 == bigOrSmallWindow) {
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                    alretraRockerModeBtn.setEnabled(false);
                    alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                    alretraRockerModeBtn.setTextColor(greyWhite);
                } else {
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraRockerModeBtn.setEnabled(true);
                    alretraRockerModeBtn.setTextColor(whiteColor);
                    alretraFollowWaypoint.setEnabled(true);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                }
                if (currentMode == 2) {
                    setRockerMenuShow();
                    setWaypoinMenuHide();
                } else if (currentMode == 1) {
                    setRockerMenuHide();
                    setWaypoinMenuShow();
                }
                // selectMenuItem 1 overrides the choice above, leaving the waypoint menu button
                // usable.
                if (selectMenuItem == 1) {
                    setRockerMenuHide();
                    setWaypoinMenuShow();
                }
                setFollowMenuShow();
                setSurroundMenuShow();

                alretraStopLay.setVisibility(View.GONE);

                // freeMenuMode then resets every menu to rocker mode after these choices.
                freeMenuMode();
                setLockOpenStatus(true);
            }
            wayPointFlay = false;
            drone.airMode.setWaypointMode(false);
            stopWaypointModeStatus();
        }

    }

    /**
     * Called on every mode report, with true only when the reported mode is 16. The first true
     * call lays out the follow panels; when follow ends the menus return to rocker mode, the exit
     * toast shows unless one was just shown, and the stick panel is closed and reopened.
     */
    public void setFollowMode(boolean flay) {
        if (flay) { // follow
            if (!isWithfly) {
                if (bigOrSmallWindow == 2) {
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraValueRightLay.setVisibility(View.GONE);
                } else {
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

        } else { //停止

            if (isWithfly) {

                alretraStopLay.setVisibility(View.GONE);
                setCancelFoloowFlyMode();
                setCancelFollowModeStatus();
                setCommRockerShowHide();

                freeMenuMode();
                if (!isChangeSurroundFollow)
                    setNotifyMode(app.getResources().getString(R.string.alretra_501_follow_me_title));
                isChangeSurroundFollow = true;
                waitHandler.removeCallbacks(waitRBRunnable);
                waitHandler.postDelayed(waitRBRunnable, 10);
                // closeRocker followed by openRocker leaves the panel open and sends TOGGLERC to
                // the activity twice.
                closeRocker();
                openRocker();

            }

            isWithfly = false;
            stopFollowMeModeStatus();

        }
    }

    /**
     * Surround counterpart of setFollowMode, driven by reported mode 128.
     */
    public void setSurroundFly(boolean flay) {

        if (flay) { // surround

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

        } else { // stop
            if (SURROUND_FLY) {
                setCancelSurroundMode();
                setCancelSurroundModeStatus();
                alretraStopLay.setVisibility(View.GONE);

                setCommRockerShowHide();

                freeMenuMode();
                if (!isChangeSurroundFollow)
                    setNotifyMode(app.getResources().getString(R.string.alretra_501_surround_me_title_value));
                waitHandler.removeCallbacks(waitRBRunnable);
                waitHandler.postDelayed(waitRBRunnable, 10);
                isChangeSurroundFollow = true;
            }

            SURROUND_FLY = false;
            stopSurroundModeStatus();
        }
    }

    /**
     * Shows the exit-mode toast with the mode name placed into alretra_exit_xx_mode_notify.
     */
    private void setNotifyMode(String mode) {
        commNotify(String.format(app.getResources().getString(R.string.alretra_exit_xx_mode_notify), mode), 1000);

    }

    /**
     * With the stick panel closed, the rocker button is usable, the head bar hidden and
     * currentMode set to 1; with it open, the button is greyed and the head bar shown.
     */
    public void setCommRockerShowHide() {
        if (!isToggleOpen) { // 收缩
            setRockerMenuShow();
            alretraHeadLay.setVisibility(View.GONE);
            currentMode = 1;
        } else {
            setRockerMenuHide();
            alretraHeadLay.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs its body on every fifth call only, which airAllMode makes once per mode report. 0 shows
     * head mode, any other value no-head mode. The toasts fire on changes: the head toast needs
     * isSelectHeadButton set by an earlier no-head report, and the no-head toast needs
     * isToastHeadMode set by an earlier head report.
     */
    public void setHeadModel(int HEAD_NO_HEAD) {
        headModelTag++;
        if (headModelTag == 5) {
            alretraHeadImage.setAlpha(Utils.alphaOne);
            alretraHeadImage.setEnabled(true);

            String headString = app.getResources().getString(R.string.hubsna_501_select_head_mode);
            if (HEAD_NO_HEAD == 0) { //有头
                selectNoHead = false;
                String buttonString = String.format(headString, app.getResources().getString(R.string.alretra_501_head_mode));
                leftIsHead.setText(app.getResources().getString(R.string.alretra_501_head_mode));
                alretraHeadImage.setImageResource(R.drawable.alretra_501_head_normal);
                if (isSelectHeadButton) {
                    commNotify(buttonString, 500);
                    isSelectHeadButton = false;
                }
                isToastHeadMode = true;

            } else { //无头
                selectHead = false;
                String buttonString = String.format(headString, app.getResources().getString(R.string.alretra_501_no_head_mode));
                leftIsHead.setText(app.getResources().getString(R.string.alretra_501_no_head_mode));
                alretraHeadImage.setImageResource(R.drawable.alretra_501_no_head_normal);
                if (!isSelectHeadButton) {
                    if (isToastHeadMode) {
                        commNotify(buttonString, 500);
                        isToastHeadMode = false;
                    }
                    isSelectHeadButton = true;
                }
            }
            headModelTag = 0;
        }
    }


    /**
     * Shows the percentage, runs the model's band checks and parses the battery specs. A capacity
     * such as 5200mAh is cut at the first m to 5200, giving mBatteryCap 5.2; 7.4V gives 7.4 and
     * 30W gives 30.
     */
    public void setBatteryStatus(int battery) {
        this.airBattery = battery;
        alretraBatteryLevel.setText(battery + "%");
        airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");
        if (airName.equals("H507A") || airName.equals("H216A")) {
            setBatteryVlaue507A(battery);
        } else {
            setBatteryVlaue(battery);
        }
        // All three values must be non-null before any is parsed, and each is parsed only when
        // non-empty.
        if(drone.airBaseParameters.getBatteryCapacity()!=null&&drone.airBaseParameters.getBatteryVoltage()!=null&&drone.airBaseParameters.getQuadPower()!=null) {
            if(drone.airBaseParameters.getBatteryCapacity()!=""&&!drone.airBaseParameters.getBatteryCapacity().equals("")) {
                batterys=Integer.parseInt(drone.airBaseParameters.getBatteryCapacity().split("m")[0]);
                mBatteryCap = batterys/(double) 1000;
            }
            if(drone.airBaseParameters.getBatteryVoltage()!=""&&!drone.airBaseParameters.getBatteryVoltage().equals("")) {
                batteryV = Double.valueOf(drone.airBaseParameters.getBatteryVoltage().split("V")[0]);
            }
            if(drone.airBaseParameters.getQuadPower()!=""&&!drone.airBaseParameters.getQuadPower().equals("")) {
                queadpower=Integer.parseInt(drone.airBaseParameters.getQuadPower().split("W")[0]);
                Utils.useTime(mBatteryCap,Double.valueOf(Integer.toString(battery)),batteryV, Double.valueOf(Integer.toString(queadpower)));
            }
        }
    }

    /**
     * The int casts truncate toward zero: a pitch of 12.7 shows 12° and -3.9 shows -3°. rotate
     * also goes to the track recorder.
     */
    public void setAttitude(float roll, float pitch, float yaw, float rotate) {
        alretraPitch.setText("Pitch:" + (int) pitch + "°");
        alretraRoll.setText("Roll:" + (int) roll + "°");
        alretraYaw.setText("Yaw:" + (int) yaw + "°");
        this.rotate = rotate;
        app.getMTrackUtil().setAirRotate(rotate);

    }

    /**
     * Text shows the count, 0 while connected with no satellites, or N/S while disconnected.
     */
    public void setGPSImg(int GPSNumber) {
        if (GPSNumber > 0) {
            airGPSSignalImage.setImageResource(R.drawable.alretra_title_gps_mormal);
            airGPSSignal.setText(GPSNumber + "");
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
     * Only with motors running: vibrates, warns, plays a sound and, unless return mode is
     * reported, starts an auto-selected return.
     */
    public void notifyLowbatteryBack(int num) {
        if (drone.airHeartBeat.isMotorStatus()) {

            vibrate();

            String notifyStr = app.getResources().getString(R.string.alretra_501_low_battery_notify_back);
            commNotify(notifyStr, 1000);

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
     * Same warning without starting a return; the percentage is appended to the formatted string.
     */
    public void notifyLowbattery(int num) {
        if (drone.airHeartBeat.isMotorStatus()) {
            vibrate();// vibrate
            String notifyStr = String.format(app.getResources().getString(R.string.alretra_501_low_battery_notify), num) + "%";
            commNotify(notifyStr, 1000);

            Utility.playSoundLowBattery(app, R.raw.alretra_low_battery);
        }

    }

    /**
     * Bands for models other than H507A and H216A. From 40 to 31 percent a distance of 300 or more
     * starts a return and less only warns; 30 to 21 uses 200, 20 to 16 uses 100, and 15 down to 1
     * start a return at any distance. For example 35 percent at distance 350 returns home once, at
     * 150 it only warns once.
     */
    public void setBatteryVlaue(int battery) {

        if (battery <= 100 && battery > 80) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_100);
        } else if (battery <= 80 && battery > 60) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_80);
        } else if (battery <= 60 && battery > 40) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_60);
        } else if (battery <= 40 && battery > 20) {
            int textColor = ContextCompat.getColor(app, R.color.alretra_battery_text_color_red);
            alretraBatteryLevel.setTextColor(textColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_40);
            if (battery <= 40 && battery > 30) {

                if (dist >= 300) {
                    if (!lowbatterTag40) {
                        notifyLowbatteryBack(battery);
                        lowbatterTag40 = true;
                    }
                } else {
                    if (!lowbatterTag40s) {

                        notifyLowbattery(battery);
                        lowbatterTag40s = true;
                    }
                }

            } else if (battery <= 30 && battery > 20) {

                if (dist >= 200) {

                    if (!lowbatterTag30) {
                        notifyLowbatteryBack(battery);
                        lowbatterTag30 = true;
                    }

                } else {
                    if (!lowbatterTag30s) {

                        notifyLowbattery(battery);
                        lowbatterTag30s = true;
                    }
                }
            }
        } else if (battery <= 20 && battery > 0) {
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_20);
            if (battery <= 20 && battery > 15) {

                if (dist >= 100) {

                    if (!lowbatterTag20) {
                        notifyLowbatteryBack(battery);
                        lowbatterTag20 = true;
                    }
                } else {
                    if (!lowbatterTag20s) {
                        notifyLowbattery(battery);
                        lowbatterTag20s = true;
                    }
                }

            } else if (battery <= 15 && battery > 10) {


                if (!lowbatterTag15s) {
                    notifyLowbatteryBack(battery);
                    lowbatterTag15s = true;
                }


            } else if (battery <= 10 && battery > 0) {

                if (!lowbatterTag10) {

                    notifyLowbatteryBack(battery);
                    lowbatterTag10 = true;
                }
            }
        } else if (battery == 0) {
            // 0 percent re-arms every notice and shows the lowest icon.
            setLowBatterDeful();
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_10);
        }
    }

    /**
     * H507A and H216A bands, with lower distance limits (90, 60, 40) and only plain notices below
     * 21 percent. At exactly 20 percent the red colour and the 40 icon are set but no notice
     * fires, since every inner band needs more than 20.
     */
    public void setBatteryVlaue507A(int battery) {

        if (battery <= 100 && battery > 80) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_100);
        } else if (battery <= 80 && battery > 60) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_80);
        } else if (battery <= 60 && battery > 40) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_60);
        } else if (battery <= 40 && battery >= 20) {
            int textColor = ContextCompat.getColor(app, R.color.alretra_battery_text_color_red);
            alretraBatteryLevel.setTextColor(textColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_40);
            if (battery <= 40 && battery > 30) {

                if (dist >= 90) {

                    if (!lowbatterTag40) {

                        notifyLowbatteryBack(battery);
                        lowbatterTag40 = true;
                    }

                } else {
                    if (!lowbatterTag40s) {

                        notifyLowbattery(battery);
                        lowbatterTag40s = true;
                    }
                }

            } else if (battery <= 30 && battery > 25) {

                if (dist >= 60) {
                    if (!lowbatterTag30) {
                        notifyLowbatteryBack(battery);
                        lowbatterTag30 = true;
                    }
                } else {
                    if (!lowbatterTag30s) {
                        notifyLowbattery(battery);
                        lowbatterTag30s = true;
                    }
                }

            } else if (battery <= 25 && battery > 20) {
                if (dist >= 40) {
                    if (!lowbatterTag20) {
                        notifyLowbatteryBack(battery);
                        lowbatterTag20 = true;
                    }
                } else {
                    if (!lowbatterTag20s) {
                        notifyLowbattery(battery);
                        lowbatterTag20s = true;
                    }
                }
            }
        } else if (battery <= 20 && battery > 0) {
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_20);
            if (battery <= 20 && battery > 15) {

                if (!lowbatterTag15s) {
                    notifyLowbattery(battery);
                    lowbatterTag15s = true;
                }


            } else if (battery <= 15 && battery > 10) {

                if (!lowbatterTag15H507A) {
                    notifyLowbattery(battery);
                    lowbatterTag15H507A = true;
                }

            } else if (battery <= 10 && battery > 0) {

                if (!lowbatterTag10) {

                    notifyLowbattery(battery);
                    lowbatterTag10 = true;
                }

            }

        } else if (battery == 0) {
            setLowBatterDeful();
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_10);
        }
    }
    /**
     * isFirstSync is reset on disconnection; isSend follows the last upload outcome, true on
     * success and false on failure or a new upload.
     */
    private boolean isFirstSync = false;
    private boolean isSend = false;

    /**
     * Re-arms every one-shot battery notice.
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
     * 1 marks the link up and re-enables the camera tools; any other value runs
     * disconnectionStatus.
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
     * Resets views and the drone model to the disconnected state: icons, texts, certification,
     * modes, record, autopilot version, calibration and the version request loops. An
     * auto-selected return keeps being sent through sendReturnBack, otherwise the return animation
     * stops; motorStopsWorking then clears the lock and return state.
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
        autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
        relayerNameHandler.removeCallbacks(relayerNameRunnable);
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
     * Closes a shown calibration page; if the local link is still up it then checks certification
     * again, unless Utils.isCameraFastClick(1000) reports true.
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

    /**
     * 是否显示设备认证窗口
     *
     * @return 是否认证
     */
    private boolean showEquipmentCertificationDialog() {
        // Returns true when certified. Otherwise it schedules isActiveRunnable 400 ms ahead,
        // replacing any pending one, and returns false; mMyHandler must be set when this runs.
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

    /**
     * 上传航点，超出半径的航点先询问用户
     */
    public void uploadAirPoint(){
        // Sends the mission. Each waypoint's x,y is compared with airDiffLat, airDiffLon, and
        // those whose truncated distance exceeds radius are collected; with radius 500 a distance
        // of 500.9 counts as 500 and stays in. If any are far, a dialog offers to delete them
        // without uploading, upload everything, or delete and upload. Each upload path disables
        // the button, sends the focus point, shows the waiting overlay and starts the 118 timer
        // after 500 ms.
        if (app.getMission().isEmpty()) {
            setUplaodStatu();
        } else {
            if (airIsConnection){
                isSendWaypoint = false;
                isSend = false;
                drone.mavLinkSendMessage.sendCancelWaypoint();
                tempData = app.getMission().getMsgMissionItems();
                for (int i = 0; i < tempData.size(); i++) {
                    float latitude = Float.parseFloat(String.valueOf(tempData.get(i).x));
                    float longgitude = Float.parseFloat(String.valueOf(tempData.get(i).y));
                    double airDistance =  Utils.getDistance(airDiffLat,airDiffLon,latitude,longgitude);
                    if ((int)airDistance > radius){
                        tempList.add(app.getMission().getItems().get(i));
                    }
                }
                if(tempList.size() > 0){
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage(R.string.alretra_501_waypoint_out_of_radius_context);
                    builder.setTitle(R.string.alretra_501_waypoint_out_of_radius_title);
                    builder.setButtonVisibility(true);
                    builder.setPositiveButton(R.string.missiontoolongdialog_forcedelete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When every waypoint is far, CLEAN_RADIUS_EQUALS tells the activity
                            // the whole route goes; otherwise CLEAN_RADIUS.
                            if(tempList.size() == tempData.size()){
                                setTool(EditorTools.CLEAN_RADIUS_EQUALS);
                                app.getMission().removeWaypoints(tempList);
                            }else{
                                setTool(EditorTools.CLEAN_RADIUS);
                                app.getMission().removeWaypoints(tempList);
                            }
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
        // Sends the guide focus point plus the drone offset with the DefaultHeight preference (30
        // when unset), or 0,0,0 when no focus point is set.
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

    private void deleteTempList() {
        tempList.clear();
        tempData.clear();
    }
    /**
     * Decodes a mode report: 68 becomes mode 4 with no-head, while 8 stays 8 with head mode. Mode
     * 8 is return home, handled against the auto-select flag; 32, 16 and 128 switch waypoint,
     * follow and surround on and the other two off. With 6 or more satellites the status line
     * names the mode, or shows low battery under 10 percent.
     */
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
        if (airHeadMode == 8) {
            // Return mode reported without an auto-selected return is cancelled at once. With one,
            // the first report stops the loops, starts the animation, opens the stick panel and
            // sends ALRETRA_FREE_HEAD when head mode is not reported; waypoint flight is ended on
            // each report.
            if (!drone.commonButtonStatus.isAutoSelectReturnBack()) {
                sendCancelReturnBack();
            }else{
                drone.airMode.setReturnBackMode(true);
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
                if (null != frameAnim && !frameAnim.isRunning()) {
                    startAnimation();
                }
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
            // Leaving return mode after a started return resets the animation, the lock button and
            // the flags, then cancels every mode.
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
                    for (int i = 0; i < 3; i++) {
                        currentMode = 1;
                        cancelModeTime();
                        cancelFollowMeMode();
                        stopAllMode();
                    }
                }
            }
        }

        // Every report calls all three mode setters, so a mode not reported is switched off
        // locally on the same report.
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
        // Under 6 satellites this block is skipped and message 134 writes the weak-GPS status
        // instead.
        if (drone.airGPS.getGpsNumber() >= 6) {
            if (airBattery < 10){
                airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_low_battery));
                airConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_connection_gps_is_too_weak);
            }else{
                airConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_connection_bg);
                if(drone.airHeartBeat.isMotorStatus()){
                    switch (airHeadMode) {
                        case 2:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_altitude_hold_mode));
                            break;
                        case 4:
                            airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_603_gps_hold_mode));
                            // In mode 4 with an auto-selected return the return is sent again,
                            // unless Utils.isCameraFastClick(3000) reports true, which ends this
                            // call.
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

    /**
     * Lays out the right-hand value panel with surround labels and the stop text.
     */
    public void followFlyMode(int type) {
        mapRightLayTwo.setVisibility(View.GONE);
        cameraLeftTools.setVisibility(View.GONE);
        alretraValueRightLay.setVisibility(View.VISIBLE);
        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_surround_me_title));
        alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_surround_me_title));
        alretraValueDone.setText(app.getResources().getString(R.string.alretra_501_waypoint_stop));
    }

    /**
     * destoryEditor runs before the framework teardown, while the views and mMyHandler still
     * exist.
     */
    @Override
    public void onDestroy() {
        destoryEditor();
        super.onDestroy();
    }
    /**
     * Makes setLockStatus post unLockRunnable once per motor run; motorStopsWorking clears it.
     */
    private boolean isUnLockOverTag = false;

    private List<Map<String, String>> mList = new ArrayList<>();
    private WifiManager wifiManager = null;
    /**
     * Set by motorStopsWorking once it has cancelled modes and return for a stop; the next motor
     * start clears it and sends NONE to the activity.
     */
    private boolean cancelWaypointLine = false;
    /**
     * Added once to rotate by the next marker call, which then resets it to 0.
     */
    private float bearing;

    /**
     * Teardown: stops track recording and the calibration UI, clears the lost-GPS position,
     * removes this drone listener and the callbacks, stops the worker thread and the UDP receiver,
     * and clears relay state. cleanHandler sets mMyHandler to null, so later drone events post
     * nothing.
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
     * 143 selects the airport text and any other value the Beijing text; surround is stopped if
     * reported, then return home is sent and flagged.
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
        turnBackTag = true;
    }

    //检测wifi连接状态
    public boolean isWifiConnected(Context context) {

        // Reports whether ConnectivityManager's active network is connected.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {

            if (wifiManager != null) {
                wifiManager.getConnectionInfo();
            }
            return true;
        }
        return false;
    }

    /**
     * Stored for the next marker call, which adds it to rotate once.
     */
    public void setBearing(float bearing) {

        this.bearing = bearing;
    }


    /**
     * Levels 0 to 4 pick both signal icons; levels 1 and 2 also show their weak-signal toast on
     * entry. Other levels leave the icons unchanged.
     */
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

        // Computes the offset between the drone's raw position and the given map position with
        // Utils.sub, stores it in drone.locationGPS and in the two PREF_OFFSET preferences. tag
        // false turns the compass switch off and places the marker through the activity; true
        // updates the converted position and the marker.
        double lat = Utils.sub(mAirLat, currentAirLat);
        double lon = Utils.sub(mAirLon, currentAirLon);

        drone.locationGPS.setDifferenceLat(lat);
        drone.locationGPS.setDifferenceLon(lon);

        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE",
                Double.toString(lat));
        PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE",
                Double.toString(lon));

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
        // Resets the compass button and the field without changing the isCalibration preference.
        topMapCalibration.setImageResource(R.drawable.alretra_top_compass_normal);
        isCalibration = true;
    }

    //移动地图自动添加飞机位置图标在地图中心
    public void setAirMarkerLoction(boolean translateLatlon, boolean movemap) {
        //movemap true 地图直接显示高德锚点
        if (!movemap) {
            // movemap false places the offset-corrected drone position; true uses the stored map
            // position after a passed GPS test, or converts the raw one otherwise, and only this
            // second path clears bearing.
            listener.addMMarkerMap(Utils.sub(mAirLat, drone.locationGPS.getDifferenceLat()),
                    Utils.sub(mAirLon, drone.locationGPS.getDifferenceLon()), Utils.add((double) rotate, (double) bearing), translateLatlon);
        } else {
            if (PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, false)) {

                listener.addMMarkerMap(app.getLocalLatLon().getLocationGPStoMapLat(),
                        app.getLocalLatLon().getLocationGPStoMapLon(), Utils.add((double) rotate, (double) bearing), true);

            } else {
                com.amap.api.maps.model.LatLng localLatLng = app.getUtils()
                        .convert(new com.amap.api.maps.model.LatLng(mAirLat, mAirLon), getActivity());
                listener.addMMarkerMap(localLatLng.latitude, localLatLng.longitude, Utils.add((double) rotate, (double) bearing), true);
            }
            bearing = 0;
        }
    }

    //偏差修正后 使用卡尔曼点坐标
    public void setAirImage(double lat, double lon, float rotate, boolean translateLatlon) {
        // translateLatlon true uses the point as given; false first passes it through Utils.sub
        // with the drone offset. Either way bearing is added once and then reset.
        if (translateLatlon) {
            listener.addMMarkerMap(lat, lon, Utils.add((double) rotate, (double) bearing), false);
        } else {
            listener.addMMarkerMap(Utils.sub(lat, drone.locationGPS.getDifferenceLat()),
                    Utils.sub(lon, drone.locationGPS.getDifferenceLon()), Utils.add((double) rotate, (double) bearing), false);
        }
        bearing = 0;
    }

    //获取偏差
    public void getLoactionLatLon() {
        // Loads the stored offsets back into drone.locationGPS.
        String longitude = PreferenceUtils.getPrefString(AlretraApplication.getApplication()
                , "PREF_OFFSET_LONGITUDE", "");
        String latitude = PreferenceUtils.getPrefString(AlretraApplication.getApplication()
                , "PREF_OFFSET_LATITUDE", "");

        if (!latitude.endsWith("") || latitude != "" && !longitude.endsWith("") || longitude != "") {
            drone.locationGPS.setDifferenceLat(Double.parseDouble(latitude));
            drone.locationGPS.setDifferenceLon(Double.parseDouble(longitude));
        }
    }

    /**
     * Truncates toward zero at 7 decimal places: 22.123456789 gives 22.1234567 and -22.123456789
     * gives -22.1234567.
     */
    public double getDecimal(double value) {

        BigDecimal bd = new BigDecimal(value);
        return bd.setScale(7, BigDecimal.ROUND_DOWN).doubleValue();

    }

    public void setTopLocation(String loaction) {
        alretraTopRockerLatLon.setText(loaction);
    }

    /**
     * Fixed one-second vibration; setVibrate below takes the length in milliseconds.
     */
    private void vibrate() {

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    public void setVibrate(long vibrator) {

        Vibrator vibrator1 = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator1.vibrate(vibrator);
    }

    /**
     * Handles motor reports: 3 from message 128 (stop) and 4 from message 129 (start). A stop
     * after a start sends ALRETRA_FREE_HEAD once when head mode is off. A start shows the locked
     * icon, sets isLock false, refreshes the upload state and, when air-lock status is off, posts
     * unLockRunnable 1.5 s ahead once per run.
     */
    public void setLockStatus(int lock) {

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

                // cancelWaypointLine set by the last stop means this is the first start since;
                // NONE resets the activity's tool.
                if (cancelWaypointLine) {
                    setTool(EditorTools.NONE);
                    LogX.e("*******同步一键起飞********");
                    cancelWaypointLine = false;
                }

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


    /**
     * Motor-stop cleanup: closes return and waypoint on the drone if reported, cancels the modes,
     * resets the lock dialog to unlock, cancels mode timers and return once per stop, and clears
     * the unlock loop and flags. selectUnLock is cleared before the last check, so the lock button
     * ends enabled.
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
        // cancelWaypointLine keeps this block to one run per stop, even though several stop
        // reports may arrive.
        if (!cancelWaypointLine) {

            cancelModeTime();

            waitHandler.removeCallbacks(waitRBRunnable);
            drone.mavLinkSendMessage.sendReturnRouteBack(0);
            cancelWaypointLine = true;
        }

        isLock = true;
        alretraStopLay.setVisibility(View.GONE);

        setUplaodStatu();



        // While connected, a return flagged here is cancelled on the drone and the auto-select
        // flag is cleared.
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

        // Without an auto-selected return the loops and animation stop, also when the link is
        // down.
        if (!drone.commonButtonStatus.isAutoSelectReturnBack()) {
            stopTurnBackModeTime();
            stopAnimation();
            turnBackTag = false;
            leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);
        }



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

    /**
     * These three methods show the centre stop overlay with the icon of their mode only in window
     * tag 2, and hide it in other tags.
     */
    private void stopSurroundModeStatus() {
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

    /**
     * true makes the lock button usable at full alpha; false disables and dims it.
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

    /**
     * Media manager returned with result 2 for request 1: the activity gets SHAREBEGIN. Need-GPS
     * is refreshed on every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getNeedGPS();
        if (resultCode == 2) {
            if (requestCode == 1) {
                setTool(EditorTools.SHAREBEGIN);
            }
        }
    }

    /**
     * Marks a screen camera touch, then asks for the SD status; ALRETRA_HAVE_SDCARD or
     * ALRETRA_NO_SDCARD finishes the action from that flag.
     */
    private void selectPhotoVideo() {
        app.drone.hCamera.setTouchCamera(true);
        drone.mavLinkSendMessage.sendSDCardRequestd();
    }

    /**
     * 1 marks an HT009 touch and 2 a relay touch; the SD reply case decides the action from these
     * flags.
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


    /**
     * A reported free space of 200 or less refuses with a notice; otherwise setPhotosOrVideo acts
     * on the current mode.
     */
    private void photoVideo() {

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

    //视频蓝牙摄像头
    private void videoBle() {
        // Stops recording or, with an SD card, starts it through the SD request; it returns early
        // whenever Utils.isCameraFastClick(1200) reports true.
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

    /**
     * Shows a notice and returns false when Utils.gpsIsOPen reports false.
     */
    private boolean gpsIsOpen() {
        if (!Utils.gpsIsOPen(app)) {
            commNotify(app.getResources().getString(R.string.alretra_gps_service_close), 1000);
            return false;
        }
        return true;
    }

    /**
     * Runs on the looper of the thread that built the view. The weak reference lets messages be
     * dropped once the activity is gone; as an inner class it still refers to this fragment.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {

                switch (msg.what) {
                    // Saves the uploaded route twice: the exported mission and the raw items.
                    case 0: // 保存航点任务
                        alretraCommDialogLay.setVisibility(View.GONE);
                        isSend = false;
                        app.getDao().saveMission(app.getMission().exportMission()); // 保存航点的数据
                        app.getDao().saveMission(app.getMission().getItems()); // 保存航点数据
                        break;

                    case 1: // 航点发送失败
                        alretraCommDialogLay.setVisibility(View.GONE);
                        commNotify(AlretraApplication.getApplication().getResources()
                                .getString(R.string.alretra_501_waypoint_send_failed), 1000);
                        break;

                    // Sends the opposite of turnBackTag: start when no return is flagged, cancel
                    // otherwise.
                    case 2: // 滑动摇杆 一键返航
                        if (!turnBackTag) {
                            drone.mavLinkSendMessage.sendReturnRouteBack(1);
                        } else {
                            drone.mavLinkSendMessage.sendReturnRouteBack(0);
                        }
                        break;

                    case 110: // 摇杆指令
                        long msgCommand = msg.getData().getLong("msg");
                        // The sticks are set to the unlock corner values; a command below 3 then
                        // centres aileron, throttle and elevator and clears the stick-sending
                        // flag, while rudder stays at -1000.
                        drone.joystick.setAileron(1000);
                        drone.joystick.setThrottle(-1000);
                        drone.joystick.setRudder(-1000);
                        drone.joystick.setElevator(-1000);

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
                        // Reported recording ends the countdown at once and unlocks both camera
                        // buttons.
                        if (drone.airMode.isRecord()) {
                            LogX.e("---------------->\u5f00\u542f\u5f55\u50cf\u6210\u529f");
                            cameraToggleVideoPic.setEnabled(true);
                            cameraToggleVideoPic.setClickable(true);
                            cameraPhotosOrVideo.setClickable(true);
                            cameraPhotosOrVideo.setEnabled(true);
                            alretraCommDialogLay.setVisibility(View.GONE);
                            cancelCameraHandle();
                        } else if (!isPhotoGraph) {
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
                        unloackTag++;
                        setLockOpenStatus(false);
                        // The seventh tick ends the unlock loop and re-enables the lock button.
                        if (unloackTag >= 7) {
                            selectUnLock = false;
                            mUnLockHandler.removeCallbacks(mUnLockRunnable);
                            unloackTag = 0;
                            setLockOpenStatus(true);
                        }

                        break;

                    case 114:// 模式头部
                        // Timer tick after a mode request; the first tick comes 3 s or 5 s after
                        // the request, then one per second. Earlier ticks that find the mode
                        // reported stop the timer and, for follow, lay out its panels.
                        modeTimeout++;
                        LogX.e("modeTimeout:" + modeTimeout + " ,currentMode:" + currentMode);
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
                                currentMode = 2;
                            }
                            cancelModeTime();
                            modeTimeout = 0;
                        } else {
                            // Once the requested mode is reported, the timer stops, so no third
                            // tick can roll it back.
                            if (currentMode == 4 && SURROUND_FLY) { // 已经开启的环绕飞行
                                cancelModeTime();
                            }
                            if (currentMode == 3 && isWithfly) {
                                cancelModeTime();
                                setFollowModeStatus();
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
                        // Upload timer, started 500 ms after sending and ticking each second. The
                        // timeout check comes first: the eighth tick, about 7.5 s after sending,
                        // fails even if isSendWaypoint has just become true; an earlier tick with
                        // isSendWaypoint true reports success.
                        sendWaypointTime++;
                        LogX.e("sendWaypointTime:" + sendWaypointTime);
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
                        // Opens the calibration page only while both values are non-zero and the
                        // screen is landscape; portrait clears the flags so a later report can
                        // schedule it again. Exceptions while showing are printed and ignored.
                        if (par2 != 0 && par6 != 0) {
                            try {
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
                        // A 0 coordinate clears the position label through setAirLatLon(0, 0).
                        double airGPSALat = drone.airGPS.getAirLat();
                        double airGPSALon = drone.airGPS.getAirLon();
                        if (airGPSALat != 0 && airGPSALon != 0) {

                            double airGPSBLat = app.getUtils().sevenDouble(airGPSALat);
                            double airGPSBLon = app.getUtils().sevenDouble(airGPSALon);
                            // H507A passes only every eighth position on to setAirLatLon.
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

                        // quad_mode_status is the mode airAllMode decodes.
                        msg_alretra_quad_status quad_status = drone.airMode.getQuad_status();
                        short quad_mode_status = quad_status.quad_mode_status;
                        short recording_status = quad_status.recording_status;
                        airAllMode(quad_mode_status, recording_status);

                        break;

                    case 123:// 姿态

                        float pitch = (float) drone.attitude.getPitch();
                        float yaw = (float) drone.attitude.getYaw();
                        float roll = (float) drone.attitude.getRoll();
                        float rotate = drone.attitude.getRotate();
                        setAttitude(roll, pitch, yaw, rotate);

                        break;

                    case 124:// 距离、水平速度
                        // Stores the distance in dist, which the surround and battery checks read,
                        // and shows it with the speed.
                        float x = drone.airBaseParameters.getX();
                        float speed = drone.airBaseParameters.getVx();
                        drone.airBaseParameters.getVy();
                        drone.airBaseParameters.getVz();
                        dist = x;
                        Speed.setText("" + speed);
                        Distance.setText("" + dist);
                        alretraDistance.setText(dist + "m");
                        app.getMTrackUtil().setAirDisSpeed(dist, speed);
                        break;

                    case 125:// 高度 altitude
                        // Shows and records the altitude; alitude keeps the last value.
                        alitude = drone.airBaseParameters.getAltitude();
                        Altitude.setText("" + alitude);
                        alretraHeight.setText(alitude + "m");
                        app.getMTrackUtil().setAirHeight(Utils.commRetainDouble(alitude, 1));
                        break;

                    case 126:// 电量;

                        setBatteryStatus(drone.battery.getBatteryValue());
                        app.getMTrackUtil().setAirBattery(drone.battery.getBatteryValue());
                        break;

                    case 127:// 飞机SD卡录像时间
                        mChronometer.setVisibility(View.VISIBLE);
                        int recTime = (int) drone.sdCardStatus.getRecTime();
                        mChronometer.setText(Utils.formatSecond(recTime));
                        break;

                    case 128:
                        // 128 is motor stop and 129 motor start, as posted by onDroneEvent.
                        setLockStatus(3);

                        break;

                    case 129:
                        setLockStatus(4);
                        break;

                    case 130: // 航点发送成功
                        // Upload success: marks the route as changed so the waypoint button can
                        // open it, saves the route and sends NONE.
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
                        // Heartbeat: marks the link up each time. The first heartbeat of a
                        // connection starts the autopilot version requests if needed, sends the
                        // system time, requests base values and cancels the link-loss track stop.
                        drone.airHeartBeat.getMsgHeartbeat(); // 心跳包
                        setAirConnectionStatus(1);
                        airGPSNum = (short) drone.airGPS.getGpsNumber();
                        // 刚连接上飞机的时候需要赋值
                        if (!isFirstConnection) {

                            if (drone.airBaseParameters.getAutopilotVer() == null
                                    || drone.airBaseParameters.getAutopilotVer().equals("")) {
                                // 需要手机请求自驾仪版本号
                                autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
                                autopilotVerHandler.postDelayed(autopilotVerRunnable, 100);
                            }
                            drone.mavLinkSendMessage.sendSysTime(); // 发送系统时间
                            drone.airHeartBeat.requestAirBaseValue();
                            isFirstConnection = true;
                            outContactHandler.removeCallbacks(outContactRunnable);

                        }
                        // Under 6 satellites the status line warns, showing the low-battery text
                        // instead under 10 percent.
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
                        // Need-horizontal-calibration: shows the dialog unless the lock dialog is
                        // on screen, in which case the request is dropped and the flags cleared.
                        LogX.e("===============\u663e\u793a\u5bf9\u8bdd\u6846====================" + isLockConfirmDialog);
                        if (isLockConfirmDialog != null) {
                            LogX.e("===============isLockConfirmDialog \u4e0d\u7b49\u4e8e\u7a7a====================");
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
                        // Only when a horizontal calibration was requested: the first such message
                        // starts the timeout runnable, each one shows the waiting overlay, and
                        // autoHCTag lets message 139 act.
                        if (drone.compassCalibration.isNeedHorizontalCalibrationTag()) { //判断是是否需要水平校准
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
                        // Completion shows the done text, stops the timeout and runs
                        // dialogWaitRunnable, which calls hcOver about 510 ms later.
                        if (drone.compassCalibration.isNeedHorizontalCalibrationTag() && autoHCTag) { //判断是是否需要水平校准
                            alretraProgressBarText.setVisibility(View.VISIBLE);
                            alretraProgressBarText.setText(app.getString(R.string.alretra_calibration_over));
                            dialogWaitHandler.removeCallbacks(dialogWaitRunnable);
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
                        // Calibration start reported by the drone: shows the waiting overlay and
                        // restarts the timeout from 0.
                        alretraWaypointDialogLay.setVisibility(View.VISIBLE);
                        alretraProgressBarText.setVisibility(View.VISIBLE);
                        alretraProgressBarText.setText(app.getString(R.string.alretra_progress_wait_text));
                        isHorizontalDialogCancel = true;
                        canHorizontalCTag = 0;
                        canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
                        canHorizontalCHandler.postDelayed(canHorizontalCRunnable, 10);
                        break;

                    case 143:
                        // 143 and 144 act only while return mode is reported.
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
                        // Drops a pending activation check.
                        mMyHandler.removeCallbacks(isActiveRunnable);
                        isOpenECDialog = false;
                        break;

                    case 146:// 遥控器发送的心跳包
                        // An HT016 relay starts the UDP stick receiver once; other relays with no
                        // model name yet start the version request loop once.
                        if (drone.relayHeartBeat.getModelName().equals("HT016")) {
                            if (mUDPRecJoyThread == null) { // 如果 资源为空
                                mUDPRecJoyThread = new UDPReceiveJoystickThread();
                                mUDPRecJoyThread.start();
                            }
                        } else {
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
                        // Any other code resets the upload tick count and the signal icons.
                        sendWaypointTime = 0;
                        airPicSingal.setImageResource(R.drawable.alretra_signal_normal);
                        airTitleRemoteSignalSignal.setImageResource(R.drawable.alretra_signal_normal);
                        break;
                }
            }

        }
    }

    //取消相机计时并重置
    private void cancelCameraHandle() {
        // Stops the start-recording countdown and puts it back at 6.
        mCameraHandle.removeCallbacks(
                mCameraRunnable);
        millisUntilFinished = 6;
    }

    /**
     * HT009 photo: needs a connection and an SD card with more than 200 free. While recording only
     * an H501A takes a still; otherwise photo mode is set, the still follows 100 ms later and the
     * icons switch to photo mode. BLE_PHOTO goes to the activity whenever the HT009 link is
     * flagged.
     */
    private void tackPictureBle() {
        if (drone.airConnectionStatus.isAirConnection()) {
            PreferenceUtils.getPrefBoolean(app, "HANVE_SDCARD", false);

            if (drone.sdCardStatus.isSdcardStatus()) {

                if (Utils.isCameraFastClick(1200L)) {
                    return;
                }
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
                    switch (airName) {

                        case "H501A":
                            startPhoto();
                            break;
                    }

                } else {

                    if (drone.commonButtonStatus.isHT009IsConnection()) {
                        setTool(EditorTools.BLE_PHOTO);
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
            } else {

                commNotify(AlretraApplication.getApplication().getResources().getString(R.string.hbs_sdcard_absence), 500);
                if (drone.commonButtonStatus.isHT009IsConnection()) {
                    setTool(EditorTools.BLE_PHOTO);
                }

            }
        }
    }

    /**
     * Bluetooth take-off: each check can stop it without sending: calibration not finished, not
     * certified, or too few satellites. Motor state is not checked here.
     */
    private void bleTakeOff() {
        if (drone.airConnectionStatus.isAirConnection()) {
            if (!isCalibrationOver()) {
                return;
            }
            if (!showEquipmentCertificationDialog()) {
                return;
            }
            if (!isNeedGPSFlay()) {
                return;
            }
            // 发送解锁指令
            LogX.e("**蓝牙一键起飞***");
            setTool(EditorTools.BLE_UP_FLY);
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
            mUnLockHandler.postDelayed(mUnLockRunnable, 200L);
            unloackTag = 0;
        }
    }

    /**
     * With motors stopped it runs the same checks as bleTakeOff and unlocks; with motors running
     * and no return reported it lands with ALRETRA_LOCK. Both start the unlock loop.
     */
    private void bleTakeoffOrLand() {
        if (drone.airConnectionStatus.isAirConnection()) {
            if (!drone.airHeartBeat.isMotorStatus()) {
                if (!isCalibrationOver()) {
                    return;
                }
                if (!showEquipmentCertificationDialog()) {
                    return;
                }
                // Here the GPS check gates take-off, as the same check does in bleTakeOff.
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
            alretraHeadImage.setEnabled(false);
        } else {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000);
        }
    }

    /*H501A选择机头的方向*/
    private void ht011aChangeHead(boolean isOpen) {
        // Does nothing during return. isOpen true sends 64 (bit 6 set) while head mode is
        // reported; false sends 0 while it is not. The drone's next mode report then updates
        // setHeadModel.
        if (drone.airMode.isReturnBackMode()) {
            return;
        }
        LogX.e("机头的状态：" + drone.airMode.isHeadMode() + "  ,isOpen:" + isOpen);
        if (airIsConnection) {
            headModes = 0;
            if (isOpen) {
                if (drone.airMode.isHeadMode()) {
                    headModes |= (byte) (0x1 << 6);
                    drone.mavLinkSendMessage.sendHeadModel((short) headModes);
                    LogX.e("切换无头");
                }
            } else {
                if (!drone.airMode.isHeadMode()) {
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

        // Starts an auto-selected return unless disconnected, motors stopped or one already
        // flagged; surround is stopped first if reported, and the take-off point preference is
        // forced on.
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
        if (drone.airMode.isSurroundFly()) {
            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
        }

        drone.commonButtonStatus.setAutoSelectReturnBack(true);

        PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true);
        drone.locationGPS.setAirUpFlyPoint(true);

        stopTurnBackModeTime();

        sendReturnBack();  //返回操作
        turnBackTag = true;
    }

    /**
     * Each guard returns quietly or with its own notice; opening sends follow and starts the mode
     * timer, closing cancels the timer and runs stopButtonClick.
     */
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

                currentMode = 3;
                selectMenuItem = currentMode;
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

    /**
     * Same guards as follow plus the minimum of 3 on dist; closing sends the surround stop only
     * when surround is reported.
     */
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


    /**
     * Cancels any earlier timer, then builds a new Timer and task without scheduling them; each
     * caller schedules the task right after with its own first delay.
     */
    public void startTimerTask() {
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

    /**
     * Resets the tick count and cancels both timer and task; calling it again with nothing pending
     * only resets the count.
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


    /**
     * Plays the HT016 sound, hides the record timer and shows the no-card notice.
     */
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
        // Compares className with the top activity of the first task from getRunningTasks(1); a
        // null context or empty name gives false.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * API 19 and later use the sticky immersive flags; earlier versions use low profile instead.
     */
    public void hideNavigationBar() {
        int uiOptions = 0;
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

    /**
     * Stops both the return loop and the cancel loop.
     */
    public void stopTurnBackModeTime() {
        handlerRetuanBack.removeCallbacks(runnableRetuanBack);
        cancelRBHandler.removeCallbacks(cancelRBRunnable);
    }

    public void stopUpLoadTime() {
        mWaypointHandler.removeCallbacks(mWaypointRunnable);
    }

    /**
     * Ends a horizontal calibration: resets the counters, hides the overlay and clears the need
     * flag and the in-progress flags.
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
        // Removes the pending runnables and messages this fragment schedules, clears the camera
        // touch flags and the mode timer, then drops mMyHandler. mMyHandler must still be set when
        // this starts, since stopVideoRunnable is removed through it before the null check.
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

            mMyHandler.removeCallbacksAndMessages(null);

            mMyHandler = null;
        }
    }
    /**
     * Last altitude from message 125.
     */
    private float alitude;

    /**
     * Callbacks the host activity implements; intiView casts the activity to this type and stores
     * it in listener.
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
}
