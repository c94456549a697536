package com.dordalix.hbsdrone.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CheckGPSDialog;
import com.dordalix.hbsdrone.dialogs.CommonDialog;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import java.util.Timer;
import java.util.TimerTask;

/**
 * UI fragment for the drone screen: it gates each flight mode (waypoint, follow, surround) behind
 * connection, motor, battery and distance checks, and keeps the mode menu buttons' enabled state
 * in step with the current mode.
 */
public class H501AFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

	private AlretraDroneApplication app;
	private TextView alretraFollowWaypoint;
	private TextView alretraRockerModeBtn;
	private FrameLayout alretraRecTimeLay;
	private LinearLayout mapRightLayTwo;
	private LinearLayout alretraValueRightLay;

	private TextView mChronometer;

	private LinearLayout alretraHeadLay;
	private LinearLayout cameraLeftTools;
	private ImageView alretraLeftRocker;//摇杆

	//切换功能
	private LinearLayout alretraMenuRockerBtn;
	private ImageView alretraMenuRockerBtnImage;
	private TextView alretraMenuRockerBtnText;
	private LinearLayout alretraMenuWaypointBtn;
	private ImageView alretraMenuWaypointBtnImage;
	private TextView alretraMenuWaypointBtnText;
	private LinearLayout alretraMenuFollowBtn;
	private ImageView alretraMenuFollowBtnImage;
	private TextView alretraMenuFollowBtnText;
	private LinearLayout alretraMenuSurroundBtn;
	private ImageView alretraMenuSurroundBtnImage;
	private TextView alretraMenuSurroundBtnText;
	private int modeTimeout = 0;

	private AlretraDrone drone;

	private ImageView alretraUploadImage;
	private TextView alretraUploadText;
	private Timer timer;

	private TimerTask task;

	private boolean isToggleOpen = true;
	private boolean isPhotoGraph = true;

	private boolean airIsConnection;
	private boolean wayPointFlay;
	private boolean SURROUND_FLY;
	private boolean isWithfly = false;

	private int airBattery;
	private int whiteColor;
	private int greyWhite;
	private int transparent30;
	private float dist;
	private String airName;

	private ImageView alretraDelLine;

	private int currentMode;
	private int selectMenuItem;

	private ImageView cameraToggleVideoPic;
	private int bigOrSmallWindow;


	private LinearLayout rightUpload;
	private Drawable drawable;

	/**
	 * 照片模式和视频模式切换
	 */
	private void swithPictureOrVideoModel(){

		// When the camera is not recording, the recording timer is hidden before the mode switch.
		if(!drone.airMode.isRecord()){
			mChronometer.setVisibility(View.GONE);
			alretraRecTimeLay.setVisibility(View.GONE);
		}

		if(isPhotoGraph){

			swithVideoModel();

		}else {

			if(drone.airMode.isRecord()){

				// Taps closer together than 1200 ms are ignored while recording, and the toggle
				// stays disabled after a tap.
				if (Utils.isCameraFastClick(1200)) {
					return;
				}
				// Only the aircraft named "H501A" takes a photo here.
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
		// Only the mode that is actually active is cancelled: follow needs currentMode 3 with
		// isWithfly, and surround needs currentMode 4 with SURROUND_FLY. The rocker then toggles
		// in every case.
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
		// When the aircraft is disconnected, the user is notified and setVisibleMode runs before
		// returning false, so callers can simply abort.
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
		boolean isTestGPS = PreferenceUtils.getPrefBoolean(app,
				Constants.ALRETRA_TEST_GPS_IS_USCCESS, false);
		LogX.e("=====isTestGPS========" + isTestGPS);
		// A stored GPS-test success flag is needed; without it the GPS check screen opens and the
		// caller should abort.
		if (!isTestGPS) {
			setVisibleMode();
			startCheckGpsDialog();
			return false;
		}
		return true;
	}

	/** 是否开锁 */
	private boolean airIsFly() {

		if (!drone.airHeartBeat.isMotorStatus()) {
			commNotify(
					AlretraApplication.getApplication().getResources()
							.getString(R.string.alretra_501_open_fly), 1000);
			return false;
		}
		return true;
	}

	/**
	 * This is the reverse of airIsFly: it returns true (and warns) when the motors are already
	 * running.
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
		// This check fails only when both the equipment certification and the authentication flags
		// are false; either one alone passes.
		if (!drone.airRelayEquipmentCertification
				.isAirEquipmentCertification()
				&& !drone.airRelayEquipmentCertification.isAuthentication()) {

			showEquipmentCertificationDialog();

			return false;
		}

		return true;
	}

	private void openOrCloseWaypoint(){

		// wayPointFlay decides the action: when it is false the confirmation dialog opens, and
		// when it is true the mode stops at once without asking.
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
					// The battery check runs on confirm, not when the dialog opens, so the battery
					// level is the one at the moment the user commits.
					if(!lowBatteryWarning()){
						waypointDialog.dismiss();
						return;
					}
					// currentMode is set to 2 before the instruction is sent, so stopWaypointModel
					// and other checks see waypoint mode while the aircraft confirms.
					currentMode = 2;
					drone.alretraSendInstructionAir
							.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY,true);
					LogX.e("开启航点");
					waypointDialog.dismiss();
					startTimerTask();
					// The waypoint timer first fires after 5000 ms and then every 1000 ms, while
					// follow and surround wait 3000 ms. startTimerTask must run before this call
					// so that timer and task are set.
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
	private void stopWaypointModel(){
		cancelWaypointMode();
		// currentMode stays at 2 after cancelling, unlike cancelFollowMeMode, which resets it to
		// 1.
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
						// Surround flight is refused when dist is under 3; a value of exactly 3 is
						// accepted.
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
						// The same confirm button turns surround on or off depending on
						// SURROUND_FLY. Only the turn-on path starts the mode-confirmation timer
						// and sets currentMode and selectMenuItem to 4.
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

						// Cancelling the follow dialog re-enables the follow, rocker and waypoint
						// menu buttons. The surround button is left unchanged.
						setFollowMenuShow();
						setRockerMenuShow();
						setWaypoinMenuShow();
						followDialog.dismiss();
					}
				});


	}

	private void cancelFollowMeMode(){
		drone.alretraSendInstructionAir
				.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE,
						false);
		setCancelFoloowFlyMode();
		setCancelFollowModeStatus();
		//设置手动控制隐藏
		setRockerMenuHide();
		// currentMode is set to 1 here and again inside freeMenuMode, which also resets
		// selectMenuItem.
		currentMode = 1;

		freeMenuMode();

	}

	private void freeMenuMode(){

		currentMode = 1;
		selectMenuItem = 1;
		alretraHeadLay.setVisibility(View.VISIBLE);
		alretraFollowWaypoint.setEnabled(true);
		alretraFollowWaypoint.setTextColor(whiteColor);
		alretraLeftRocker.setImageResource(R.drawable.alretra_501_left_rocker_select_btn_bg);
		// When the rocker is closed it reopens. The later isToggleOpen checks read the flag after
		// that call.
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
		// mapRightLayTwo always ends hidden, whatever the branch above set.
		mapRightLayTwo.setVisibility(View.GONE);
		alretraValueRightLay.setVisibility(View.GONE);
		setVisibleMode();
		setRockerMenuHide();
		//设置航点菜单按钮可使用
		setWaypoinMenuShow();

		setFollowMenuShow();
		setSurroundMenuShow();
	}

	public void setUplaodStatu() {

		// Upload and delete-line controls are disabled and faded whenever the mission is empty.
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
		// The aircraft name is re-read from preferences on every check and cached in airName,
		// which swithPictureOrVideoModel also reads.
		airName = PreferenceUtils.getPrefString(app,
				"ALRETRA_AIR_NAME", "");
		// Battery thresholds depend on the stored aircraft name: at or below 40 for "H507A", 30
		// for "H216A", and 25 for any other name, including the empty default. A reading exactly
		// at the threshold is refused; for example, a value of 25 on the default model fails the
		// check.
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
		// The GPS check activity starts only if it is not already in the foreground, so repeated
		// checks do not stack copies of it.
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
		boolean isNoGpsCanUnLock = PreferenceUtils.getPrefBoolean(app,
				Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
		// The preference maps to the joystick GPS flag: 1 when unlocking without GPS is allowed,
		// otherwise 0.
		if (isNoGpsCanUnLock) {
			drone.joystick.setIsNeedGPS(1);
		} else {
			drone.joystick.setIsNeedGPS(0);
		}
	}
	/**
	 * Cancels every mode timer and resets the timeout count before cancelling follow, surround and
	 * waypoint modes, so no pending timer runs against a cancelled mode.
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

	public void commNotify(String str, int second) {
		AlretraToast.getAlretraToast().showToastMessage(
				AlretraDroneApplication.getApplication(), str, second);
	}
	public void setWindowTag(int size) {
		bigOrSmallWindow = size;
	}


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
	 * In follow mode, follow and waypoint are locked out, while rocker and surround stay
	 * available.
	 */
	public void setFollowModeStatus(){

		setFollowMenuHide();
		setRockerMenuShow();
		setWaypoinMenuHide();
		setSurroundMenuShow();
	}
	public void setCancelFollowModeStatus(){
		// After follow ends, the rocker button follows the rocker toggle state; every other mode
		// button is enabled again.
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
	 * In surround mode, surround and waypoint are locked out, while follow and rocker stay
	 * available.
	 */
	public void setSurroundModeStatus(){
		setFollowMenuShow();
		setRockerMenuShow();
		setWaypoinMenuHide();
		setSurroundMenuHide();
	}
	public void setCancelSurroundModeStatus(){

		setFollowMenuShow();
		setRockerMenuHide();
		setSurroundMenuShow();
		setWaypoinMenuShow();
	}
	/**
	 * This only warns when the motors are not running; it never blocks the caller.
	 */
	public void setIsOpenLock() {

		if (!drone.airHeartBeat.isMotorStatus()) {

			commNotify(
					app.getResources().getString(
							R.string.alretra_501_open_fly), 1000);
			setVisibleMode();
		}
	}

}
