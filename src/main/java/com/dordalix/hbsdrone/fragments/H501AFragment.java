package com.dordalix.hbsdrone.fragments;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.MAVLink.common.msg_mission_item;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.drone.variables.mission.MissionItem;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.lorlavel.model.LatLng;
import com.lorlavel.model.NoflyArea;
import com.lorlavel.util.AirportRunwayUtil;
import java.util.ArrayList;
import java.util.List;

public class H501AFragment extends BaseFragment implements View.OnClickListener,
		AlretraDroneInterfaces.OnDroneListener {

	private AlretraDroneApplication app;
	private AlretraDrone drone;
	private MyHandler mMyHandler;
	private List<NoflyArea> listLatLon ;
	private TextView airConnectionStatus;
	private Drawable drawable;
	private ImageView leftIsUnLock;
	private boolean isHorizontalDialogCancel;

	//航点的对话
	private FrameLayout alretraWaypointDialogLay;

	/**
	 * Message codes for mMyHandler. Other codes used in this file are 111, 112, 118, 120, 140, 143
	 * and 144.
	 */
	private final int MSG_RECEIVED_MSG = 0;
	private final int MSG_DISCONNECTED = 1;
	private final int MSG_CONNECTED = 2;
	private boolean airIsConnection = false;
	private int vibrateItem = 0;
	private int sdcardTag = 0;
	private int fistTag = 0;
	private int runnableTag = 0;
	private double timeoutGps = 0.0;
	private boolean firstNoSdcard = false;
	private boolean autoHCTag = false;
	private int bigOrSmallWindow = 0;
	private int airHeadMode = 0;
	private int ALRETRA_WIFI_STATU_10 = 0;
	private int ALRETRA_WIFI_STATU_30 = 0;
	private boolean wayPointFlay = false;
	private boolean isMenuOpen = false;
	private boolean SURROUND_FLY = false;
	private StringBuffer sb = new StringBuffer();
	private int sendAirLatLonTime = 0;
	public boolean isSendWaypoint = false;
	public boolean isLock = true;
	private boolean isShowLockDialog = false;
	private boolean isShowCalibration = false;
	private boolean isShowCurrent = false;

	private boolean lowbatterTag15H507A = false;

	/**
	 * 软件是否激活
	 */
	private Runnable isActiveRunnable = new Runnable() {

		@Override
		public void run() {
			if (!EquipmentCertificationDialog.isActive) {
				startActivity(new Intent(getActivity(),EquipmentCertificationDialog.class));
				mMyHandler.removeCallbacks(isActiveRunnable);
				isOpenECDialog = false;
			}
		}
	};

	//自动返航
	private boolean startReturnBackTag = false;
	private boolean isHCing = false;
	private boolean isMotorStop = false;
	private boolean isMotorStopTag = false;
	private Handler handlerRetuanBack = new Handler();
	// 未进入返航模式时每秒重发返航指令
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
	private Handler cancelRBHandler = new Handler();
	// 仍在返航模式时每秒重发取消返航指令
	private Runnable cancelRBRunnable = new Runnable() {
		@Override
		public void run() {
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
	 * The post is immediately cancelled by removeCallbacks(this), so this runs once and only
	 * clears isChangeSurroundFollow.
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

	private Handler dialogWaitHandler = new Handler();
	/**
	 * The first run reschedules itself 500 ms later. hcOver runs only when the counter exceeds 2,
	 * so two runs alone never finish the calibration. The counter is not reset here.
	 */
	private Runnable dialogWaitRunnable = new Runnable() {
		@Override
		public void run() {
			dialogWaitTag ++;
			if (dialogWaitTag == 1) {
				dialogWaitHandler.postDelayed(dialogWaitRunnable, 500);
			} else {
				if (dialogWaitTag > 2){
					LogX.e("===========dialogWaitHandler====dialogWaitRunnable==========");
					hcOver();
				}
			}
		}
	};

	/**
	 * Runs every 5 s only while the motors are running and both coordinates are non-null. A
	 * Beijing-rings hit sends 144, and a point outside the listed areas sends 143. It keeps
	 * rescheduling itself even after an empty area list removes it, because postDelayed at the end
	 * runs after that removal.
	 */
	private  Runnable noFlyRunnable =new Runnable() {
		@Override
		public void run() {
			if (drone.airHeartBeat.isMotorStatus() && airDiffLat != null && airDiffLon != null) {
				LogX.e("noFlyRunnable airDiffLat:" + String.valueOf(airDiffLat) + "     ,airDiffLon:"+String.valueOf(airDiffLon));

				if (AirportRunwayUtil.isBeijingRings(new LatLng(airDiffLat, airDiffLon))) {
					isBJLorlaVel = false;
					if (mMyHandler != null) {
						Message msg =new Message();
						msg.what = 144;
						// handleMessage is called directly, so the message is processed
						// synchronously on this thread rather than queued.
						mMyHandler.handleMessage(msg);
					}
				} else {
					isBJLorlaVel = true;
					// An empty no-fly list removes pending copies, yet the same run still posts
					// the next check below.
					if (listLatLon.size() <= 0) {
						mWaypointHandler.removeCallbacks(noFlyRunnable);
					}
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
			mWaypointHandler.postDelayed(noFlyRunnable, 5000);
		}
	};

	private boolean isFirstRequestRelayerVersion = false;
	private  Handler autopilotVerHandler =new Handler();
	/**
	 * Polls once a second until the autopilot version is non-null and non-empty.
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
	private Runnable relayerNameRunnable = new Runnable() {
		@Override
		public void run() {
			// The == "" test only matches the same string instance; equals covers the rest. A null
			// model name throws here.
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

	private boolean unLockOver = false;
	private  Handler unLockHandler =new Handler();
	/**
	 * Marks the unlock wait as finished; it is meant to be posted once with a delay.
	 */
	private Runnable unLockRunnable = new Runnable() {
		@Override
		public void run() {
			unLockOver = true;
			unLockHandler.removeCallbacks(unLockRunnable);
		}
	};

	private Handler mUnLockHandler = new Handler();
	// 每秒发送一次解锁状态消息
	private Runnable mUnLockRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 112;
			if (mMyHandler != null) {
				mMyHandler.sendMessage(msg);
			}
			mUnLockHandler.postDelayed(this, 1000);
		}
	};

	private int millisUntilFinished = 6;
	private Handler mCameraHandle = new Handler();
	// 每秒递减倒计时并发送剩余秒数
	private Runnable mCameraRunnable = new Runnable() {
		@Override
		public void run() {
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

	private int canHorizontalCTag = 0;
	private int canHorizontalCTime = 0;
	private Handler canHorizontalCHandler = new Handler();
	// 水平校正计时，超时后结束校正
	private Runnable canHorizontalCRunnable = new Runnable() {
		@Override
		public void run() {
			canHorizontalCTag ++;
			LogX.e("====canHorizontalCTag===" + canHorizontalCTag);
			// getAirSelectMode must not be null here or equals throws.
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

	private List<msg_mission_item> tempData = new ArrayList<msg_mission_item>();
	private List<MissionItem> tempList= new ArrayList<MissionItem>();
	private int currentMode = 1;
	private int selectMenuItem = 1;
	private int testTimer = 50;
	private boolean bleIsRecordStatus = false;
	private boolean bleFirstRecordStatus = false;
	private boolean bleIsUpDownStatus = false;
	private boolean bleIsReturnBackStatus = false;
	private boolean isChangeSurroundFollow = false;

	private boolean cancelFollowTag = false;

	private byte headModes=0;

	private int sendWaypointTime=0;
	private int sendRequesSDcardStatus = 0;

	private int AIR_LATLON = 200;
	private int rece507AData = 0;
	private boolean isNeedGpsTag =false;
	private boolean isFirstLoction =false;

	/**
	 * 触摸时收起所有菜单并隐藏地图选择层
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// Returns false so the touched view still receives the event after the menus close.
		@Override
		public boolean onTouch(View view, MotionEvent event) {
            closeAllMenu();
			listener.windowsClick(EditorTools.MSWITCH);
			setVisibleMode();
			Utils.hideNavigationBar(getActivity());
			alretraSelectMapLay.setVisibility(View.GONE);
			alretraSelectMapLocationLay.setVisibility(View.GONE);
			return false;
		}
	};


	private boolean isRecordPathTag = false;

	private Handler outContactHandler = new Handler();
	/**
	 * One-shot: saves the recorded path when the timer fires.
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
	 * One-shot: stops video recording once per post on mMyHandler.
	 */
	private Runnable stopVideoRunnable = new Runnable() {
		@Override
		public void run() {
			endRecodVideo();
			mMyHandler.removeCallbacks(stopVideoRunnable);
		}
	};

	/**
	 * One-shot: starts video recording once per post on mMyHandler.
	 */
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
	 * Centres both sticks using the stored remote model, defaulting to 3, and zeroes rudder,
	 * elevator and aileron. It runs once per post.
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


	private FrameLayout alretraSelectMapLay, alretraSelectMapLocationLay;
	private FrameLayout alretraCameraSilentMode;

	private static OnEditorToolSelected listener;

	/**
	 * The message with what 1 comes from silentModeRunnable and hides the silent-mode overlay.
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

	private Runnable silentModeRunnable =new Runnable() {
		@Override
		public void run() {
			android.os.Message msg=new android.os.Message();
			msg.what=1;
			silentModeHandler.sendMessage(msg);
		}
	};

	private Handler calibHandler =new Handler();
	/**
	 * One-shot: sends 120 once per post.
	 */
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
	 * Sends cancel-follow five times, 200 ms apart, about 1 s in all. On the sixth run it sets
	 * cancelFollowTag and resets the counter so it can be reused.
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
	 * Both start at 0.0, not null, so the no-fly check can run before a real fix arrives.
	 */
	private Double airDiffLat = 0.0 ,airDiffLon = 0.0;
	//现在非禁飞区
	private boolean isLorlaVel = true;
	private boolean isBJLorlaVel = true;

	private int headModelTag = 0;

	private boolean selectHead = false;

	private boolean selectNoHead = false;
	//飞机头模式改变提醒
	private boolean isToastHeadMode = false;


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


}
