package com.dordalix.hbsdrone.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class GoogleFragment extends BaseFragment implements
		View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

	public enum GoogleEditorTools {
		HISTORY, LIGHTHOUSE, MARKER, DRAW, POLY, TRASH, TRASHAll, NONE, CLEANLINE, MAPMODEL, BACKHMOE, COMPASSBTN, SETTINGBTN, MSWITCH, TOGGLERC, ROCKER, GUIDE, SHARE, SHAREBEGIN, MYLOCATION, AIRLOCATION, MAPMODE, RESETMAPlINE, CLEAN_RADIUS, CLEAN_RADIUS_EQUALS, BLE_RECODE_BEGING, BLE_RECODE_END, BLE_UP_FLY, BLE_DOWN_FLY, BLE_RETURN_BACK, BLE_CANCEL_RETURN_BACK, BLE_PHOTO , BLE_AUTO_CONNECTION, CANCEL_DRAW;
	}

	private AlretraDroneApplication app;

	/** 遥感相关显示的逻辑 */
	private boolean isToggleOpen = true;
	private TextView alretraFollowWaypoint,alretraWaypointOtherMode;// 遥控器模式  航点模式 多点模式
	private TextView alretraRockerModeBtn,alretraValueFollowMeBtn;
	private TextView alretraRockerThrottle, alretraRockerRudder, alretraRockerElevator, alretraRockerAileron;
	private TextView mChronometer; //计时器
	private FrameLayout alretraSelectMapLay,alretraSelectMapLocationLay,alretraRecTimeLay;//地图选择  地图地址搜索按钮view
	private LinearLayout topLeftTools, cameraLeftTools,alretraHeadRight,alretraHeadRightTwo, alretraValueRightLay,mapRightLayTwo;
	private ImageView alretraGuide;
	private int mapModel;
	private boolean isWithfly = false;//地图跟踪模式
	private int currentMode;
	public boolean wayPointFlay;
	private int bigOrSmallWindow;
	private AlretraDrone drone;
	private int radius;
	private int whiteColor,greyWhite;

	public void setTaggleMode(int smallType) {
		setVisibleMode();
		this.bigOrSmallWindow = smallType;
		// This returns early until the tool layouts exist, but bigOrSmallWindow is still updated
		// before the check.
		if ((cameraLeftTools == null) || (topLeftTools == null)) {
			return;
		} else {
			alretraSelectMapLay.setVisibility(View.GONE);
			alretraSelectMapLocationLay.setVisibility(View.GONE);
			// smallType 2 lays out the camera view, and any other value lays out the map view.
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
					// currentMode uses 1 for rocker, 2 for waypoint, 3 for map follow and 4 for
					// surround. Other values change only the shared visibility set before and
					// after this switch.
					switch (currentMode) {
					case 1://遥控器
						// While isToggleOpen is false the rocker menu is shown; otherwise it is
						// hidden and the labels are reset.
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
					// Case 4 has no break and falls through into default, which only breaks, so
					// the outcome is unchanged.
					default:
						break;
					}
			} else {//地图大小窗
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
				// Case 4 falls through into default here as well, with no extra effect.
				default:
					break;
				}
				// In map view the head and top tools are always shown again, whatever the mode.
				alretraHeadRight.setVisibility(View.VISIBLE);
				alretraHeadRightTwo.setVisibility(View.VISIBLE);
				topLeftTools.setVisibility(View.VISIBLE);
			}
		}
	}

	private short airGPSNum;

	/**
	 * These cancel methods send a mode-off instruction only when the matching flag says the mode
	 * is active, so they have no effect otherwise.
	 */
	public void cancelFollowMode(){
		if(isWithfly)
			drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE, false);
	}

	public void cancelSounnderMode(){
		if(SURROUND_FLY)
			drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
	}

	private boolean SURROUND_FLY;
	private void cancelWaypointMode(){
		if(wayPointFlay){
			drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The guide button is hidden with zero alpha and also disabled, so it cannot be tapped
		// while invisible.
		isGuideOpen = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "mapGuideRadioOpenClose", false);
		if(isGuideOpen){
			alretraGuide.setAlpha(Utils.alphaOne);
			alretraGuide.setEnabled(true);
		}else{
			alretraGuide.setAlpha(Utils.alphaZero);
			alretraGuide.setEnabled(false);
		}
		getNeedGPS();
		mapModel = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 0);
		setMapSelectMode(mapModel);
		// drone is first assigned here, so setTaggleMode and the cancel methods dereference it
		// only after onResume has run.
		drone = ((AlretraDroneApplication) getActivity().getApplication()).drone;
		setMapLineSeekBar();
		boolean prefBoolean = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "mapCalibrationRadioOpenClose", false);
		isOpenCalibration(prefBoolean);
		String airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");
		// Only these two aircraft names get the 150 radius. Any other name, including an empty or
		// missing one, gets 500.
		if (airName.equals("H507A") || airName.equals("H216A")) {
			radius = 150;
		} else {
			radius = 500;
		};
	}

	private boolean isGuideOpen;;

	public void setRockerData(){
		int ALRETRA_AILERON = drone.joystick.getAileronRaw();
		int ALRETRA_ELEVATOR = drone.joystick.getElevatorRaw();
		int ALRETRA_THROTTLE = drone.joystick.getThrottleRaw();
		int ALRETRA_RUDDER = drone.joystick.getRudderRaw();
		app.getMTrackUtil().setJoystickData(ALRETRA_THROTTLE, ALRETRA_RUDDER, ALRETRA_ELEVATOR, ALRETRA_AILERON);
		// Raw stick values are scaled by 0.1 and truncated toward zero for display. Example:
		// throttle 735 shows "T: 73%", and -735 shows "T: -73%".
		alretraRockerThrottle.setText("T: "+(int)(ALRETRA_THROTTLE*0.1)+"%");
		alretraRockerRudder.setText("R: "+(int)(ALRETRA_RUDDER*0.1)+"%");
		alretraRockerElevator.setText("E: "+(int)(ALRETRA_ELEVATOR*0.1)+"%");
		alretraRockerAileron.setText("A: "+(int)(ALRETRA_AILERON*0.1)+"%");
		// Unlock gesture: all four sticks held at the joystick threshold, aileron at or above it
		// and the other three at or below its negative. Only that combination starts the
		// pre-flight checks, and any other stick position clears isNeedGpsTag.
		if(ALRETRA_AILERON>=drone.joystick.getJoystickComm() && ALRETRA_ELEVATOR<=-drone.joystick.getJoystickComm() && ALRETRA_THROTTLE<=-drone.joystick.getJoystickComm() && ALRETRA_RUDDER<=-drone.joystick.getJoystickComm()){//解锁
			if(drone.airConnectionStatus.isAirConnection() && !drone.airHeartBeat.isMotorStatus()){//如果没有起飞
				if(!drone.airRelayEquipmentCertification.isAirEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()){
					// Certification dialog opens at most once per 1000 ms while the sticks stay in
					// the unlock position, and the GPS check is skipped for that sample.
					if(Utils.isCameraFastClick(1000))return;
					showEquipmentCertificationDialog();
					return;
				}
				isNeedGPSFlay();//飞行前判断GPS信号
			}
		}else{
			isNeedGpsTag = false;
		}
	}
	private boolean isNeedGPSFlay(){
		getNeedGPS();
		boolean alretraNoGpsCanUnlock = PreferenceUtils.getPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
		// Unlock is refused below 6 satellites unless the no-GPS preference is set. Example:
		// airGPSNum 5 with the preference false returns false.
		if ((airGPSNum < 6) && !alretraNoGpsCanUnlock){
			// isNeedGpsTag limits the warning to once per unlock attempt. It is cleared only when
			// the sticks leave the unlock position.
			if(!isNeedGpsTag){
				LogX.e("==========GPS信号差，禁止起飞==============");
				commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_no_gps_dialog_title),1000);
				isNeedGpsTag = true;
			}
			return false;
		}
		return true;
	}
	private boolean isNeedGpsTag ;

	public void setMapLineSeekBar() {
		// The stored transparency, default 50, is read but unused; only the map line tool is
		// reset.
		int mapTransparent = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "map_line_seekbar", 50);
		setTool(GoogleEditorTools.RESETMAPlINE);
	}
}
