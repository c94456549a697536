package com.dordalix.hbsdrone.fragments;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.SettingDialog;
import com.dordalix.hbsdrone.share.newManager.PhotoManagerActivity;
import com.dordalix.hbsdrone.share.oldManager.FragmentMain;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utility;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;
import com.tandong.swichlayout.SwitchLayout;

public class H501AFragment extends BaseFragment implements View.OnClickListener,AlretraDroneInterfaces.OnDroneListener{

	public static boolean turnBackTag;

	private AlretraDrone drone;
	private TextView alretraRockerModeBtn;
	private TextView alretraFollowWaypoint;
	private TextView alretraValueFollowMeBtn;
	private LinearLayout cameraLeftTools;

	private int greyWhite;
	private int whiteColor;

	private FrameLayout alretraModeFragment;
	private boolean isToggleOpen = true;
	
	private LinearLayout mapRightLayTwo;
	private LinearLayout alretraValueRightLay;
	private FrameLayout alretraCommDialogLay;
	
	private boolean isCalibration=false;
	private ImageView topMapCalibration;
	private FrameLayout alretraSelectMapLay;
	private FrameLayout alretraSelectMapLocationLay;
	private LinearLayout alretraDeletPiont;
	private LinearLayout alretraWayDraw;
	private LinearLayout alretraGuidePiont;
	private ImageView alretraFocus;
	private ImageView alretraDelLine;
	private ImageView alretraDelPoint;
	private ImageView alretraWayLine;
	private ImageView alretraWayPoint;
	private ImageView alretraGuide;
	private ImageView alretraHeadImage;
	
	private boolean isDrawClickMenu=false;
	private boolean isDelClickMenu=false;
	private boolean isGuideClickMenu=false;
	private AlretraDroneApplication app;

	private String airName;
	private boolean airIsConnection;
	private int bigOrSmallWindow;
	private boolean wayPointFlay;
	private boolean isMenuOpen;
	
	private int currentMode;
	
	private int selectMenuItem;
	private boolean unLockOver;
	private int sendWaypointTime;

	public static enum EditorTools {
		HISTORY,LIGHTHOUSE,MARKER,DRAW,POLY,TRASH,TRASHAll,NONE,CLEANLINE,MAPMODEL,BACKHMOE,COMPASSBTN,SETTINGBTN,MSWITCH,TOGGLERC,ROCKER,GUIDE,SHARE,SHAREBEGIN,MYLOCATION,AIRLOCATION,MAPMODE,RESETMAPlINE,CLEAN_RADIUS,CLEAN_RADIUS_EQUALS,
		BLE_RECODE_BEGING,BLE_RECODE_END,BLE_UP_FLY,BLE_DOWN_FLY,BLE_RETURN_BACK,BLE_CANCEL_RETURN_BACK,BLE_PHOTO,BLE_AUTO_CONNECTION,CANCEL_DRAW
	};
	
	@Override
	public void onClick(View v) {
		// Every click first collapses the open menus, so the cases below start from a closed-menu
		// state; the slide-menu cases then reopen only their own menu.
		closeAllMenu();
		
		// Raw numeric ids are compile-time resource ids and match only while the generated R table
		// keeps the same values; regenerating resources can leave those cases unreachable.
		switch (v.getId()) {
		case R.id.alretraCommDialogLay:
			alretraCommDialogLay.setVisibility(View.GONE);
			
			break;
		case R.id.alretraFollowModeMenu:
			if (!isMenuOpen) {
				isMenuOpen=true;
				alretraModeFragment.setVisibility(View.VISIBLE);
				
			}else{
				isMenuOpen=false;
				alretraModeFragment.setVisibility(View.GONE);
			}
			
			break;
			
		case R.id.alretraRockerModeBtn:
			// bigOrSmallWindow 2 and 1 pick between two layouts of the same controls, so each mode
			// change has to update the view set of the current layout.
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
			// In both branches the final setText runs after the bigOrSmallWindow 2 block, so the
			// button ends up showing the mode title, not the camera_ label set just above.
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
				// This is a separate if, not an else-if, so mode 4 is tested even after modes 1 to
				// 3 were handled; the outcome only differs if an earlier branch changes
				// currentMode.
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
		case R.id.alretraStopLay:
			stopAllMode();
			break;
		// map type buttons
		case 2131297174:
			setMapSelectMode(0);
			break;
		case 2131297175:
			setMapSelectMode(1);
			
			break;
		case 2131297173:
			setMapSelectMode(2);
			
			break;
		// map location buttons
		case 2131297171:
			setMapLocationSelectMode(1);
			break;
		case 2131297172:
			setMapLocationSelectMode(0);
			
			break;
			
		case R.id.alretraMenuFollowBtn:
			// Follow-me opens only when the drone is connected, bound, has passed its GPS check
			// and is flying. If the phone GPS is off the click returns early and setVisibleMode is
			// skipped.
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
			commNotify(app.getResources().getString(R.string.alretra_501_notify_map_szie),1500);
			if (bigOrSmallWindow==2) {
				setTool(EditorTools.MAPMODE);
			}
			// currentMode is set to 2 before the layout check, so the currentMode==1 branch below
			// never runs here and the waypoint button is always disabled and grey.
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
				// The rocker panel is closed only while it is open, which stops closeCommonrocker
				// from toggling it back on.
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
			stopButtonClick();
			stopWaypointModel();
			freeMenuMode();
			break;
			
		// map type menu
		case 2131297691:
			alretraSelectMapLay.setVisibility(View.VISIBLE);
			alretraSelectMapLocationLay.setVisibility(View.GONE);
			setTool(EditorTools.MAPMODEL);
			setVisibleMode();
			break;
		// map location menu
		case 2131298447:
			alretraSelectMapLocationLay.setVisibility(View.VISIBLE);
			alretraSelectMapLay.setVisibility(View.GONE);
			setVisibleMode();
			break;
		
		// take photo or record video
		case 2131296521:
			// Only the H216A and H507A models are throttled at 800 ms for the capture button;
			// other models send every tap. airName must be non-null here, or equals throws.
			if (airName.equals("H216A")||airName.equals("H507A")) {
				if (Utils.isCameraFastClick(800)) {
					return;
				}
			}
			selectPhotoVideo();
			setVisibleMode();
			break;
		// media manager
		case 2131296522:
			// An early return on a fast repeat click also skips setVisibleMode, so the screen
			// stays in its earlier visibility state.
			if (Utils.isCameraFastClick(1000)) {
				return;
			}
			app.stopVideoplayer();
			setTool(EditorTools.SHARE);
			Intent intent = new Intent();
			// Constants.changePhotoManager chooses the media activity. Both are started with
			// request code 1, so the result handler sees the same code for either.
			if (!Constants.changePhotoManager) {
				intent.setClass(AlretraApplication.getApplication(), FragmentMain.class);
			}else{
				intent.setClass(AlretraApplication.getApplication(), PhotoManagerActivity.class);
			}
			startActivityForResult(intent, 1);
			setVisibleMode();
			break;
		// switch between photo and video mode
		case 2131296525:
			swithPictureOrVideoModel();
			setVisibleMode();
			break;
		// connection toggle
		case 2131296402:
			// When not connected the button only opens the system Wi-Fi settings; when connected
			// it does nothing except refresh visibility.
			if (!airIsConnection) {
				startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			} 
			setVisibleMode();
			break;
		// settings
		case 2131298147:
			// Settings is opened only if SettingDialog is not already in the foreground, which
			// prevents stacking duplicate instances on repeated taps.
			if (!isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.SettingDialog")) {
				Intent intentSetting = new Intent();
				intentSetting.setClass(getActivity(), SettingDialog.class);
				startActivity(intentSetting);
				setVisibleMode();
			}
			
			break;
		case R.id.leftTurnBack://左返航
			if (airISConnection()) {
				// A return-home that is already active is offered for cancel before any other
				// check, so it can be cancelled even while disconnected, as in the else branch.
				if (drone.commonButtonStatus.isAutoSelectReturnBack()) {
					turnBackOrCancelBack(true,getString(R.string.alretra_cancal_turn_back),
							getString(R.string.alretra_cancal_turn_back_sure_message), 0);
				}else if (airIsFly()) {
					// Return-home needs equipment certification or authentication; without either
					// the click returns silently and setVisibleMode is skipped.
					if (drone.airRelayEquipmentCertification.isAirEquipmentCertification()||drone.airRelayEquipmentCertification.isAuthentication()) {
						// turnBackTag is static, so one shared flag decides between start and
						// cancel for every instance of this fragment.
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
		case 2131297623:
			if (Utils.isCameraFastClick(1000)) {
				return;
			}
			if (airISConnection()) {
				// With the motors running, the phone vibrates and plays the return sound as a
				// warning before the lock/unlock command goes out.
				if (drone.airHeartBeat.isMotorStatus()) {
					setVibrate(800);
					Utility.playSoundReturnBack(app,R.raw.alretra_turn_back);
				}
				// Drawing is cancelled before lock/unlock so that map editing does not carry on
				// over a state change of the motors.
				setTool(EditorTools.CANCEL_DRAW);
				setLockClick();
			}
			setVisibleMode();
			break;
		// delete a waypoint
		case 2131297064:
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
		case 2131297063:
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
		case 2131298449:
			// Calibration may be toggled only while the motors are stopped. The stored preference
			// is the inverse of isCalibration: true is saved when the flag returns to false.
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
		case 2131297109:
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
		case 2131297627:
			if (Utils.isCameraFastClick(500)) {
				return;
			}
			LogX.e("开启/关闭航点模式:"+app.getAirStatusManage().isChangeWaypoint());
			if (airISConnection()) {
				if (!wayPointFlay) {
					// Turning waypoint mode on needs GPS, binding and flight status, and the drone
					// must report that a waypoint change is allowed. Turning it off (wayPointFlay
					// true) skips every check.
					if (airIsGpsTest()&&airIsBinding()&&airIsFly()) {
						if (app.getAirStatusManage().isChangeWaypoint()) {
							LogX.e("unLockOver:" + unLockOver);
							// Until unlock has finished this click does nothing and gives no
							// notice.
							if (unLockOver) {
								// A route still being edited has to be sent before waypoint mode
								// can start.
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
		case 2131297141:
			openOrCloseRocker();
			
			break;
		// upload waypoints
		case 2131298029:
			closeAllMenu();
			if (airISConnection()) {
				if (!airRunning()) {
					// The fast-click guard sits inside the connection and not-running checks, so a
					// tap rejected earlier does not reset the debounce timer.
					if (Utils.isCameraFastClick(1200)) {
						return;
					}
					LogX.e("------------发送航点按钮-----------------");
					if (airIsGpsTest()) {
						uploadAirPoint();
						// sendWaypointTime goes back to 0 after each upload, so whatever counts
						// upload attempts restarts from zero.
						sendWaypointTime=0;
					}
				}
			} 
			setVisibleMode();
			break;
		// draw waypoints
		case 2131297453:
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
		case 2131297452:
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
			// Guide mode is refused while the motors run and returns before setVisibleMode, as the
			// lighthouse case does.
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
		case 2131297117:
			if (airIsConnection){
				// Headless mode is sent as a one-way enable. The button is then dimmed and
				// disabled, and nothing here turns it back on.
				drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD,true);
				alretraHeadImage.setAlpha(Utils.alphaZero);
				alretraHeadImage.setEnabled(false);
			}else {
				commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected),1000);
			}
			break;
		// back
		case 2131296395:
			// Back tells listeners to close the settings dialog and also sets the
			// closeSettingDialog flag, so it closes whether it gets the event or checks the flag
			// later.
			drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG,CommonNotify.DEFAUL);
			setTool(EditorTools.BACKHMOE);
			drone.commonButtonStatus.setCloseSettingDialog(true);
			LogX.e("------------>返回按钮！");
			break;
		// delete menu
		case 2131298024:
			// Delete, draw and guide slide menus are mutually exclusive: opening one slides out
			// and clears the flags of the other two, so each flag matches its layout's visibility.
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
		case 2131298025:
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
		case 2131298026:
			if (!isGuideClickMenu) {
				isGuideClickMenu=true;
				alretraGuidePiont.setVisibility(View.VISIBLE);
				alretraFocus.setVisibility(View.VISIBLE);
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
				// On closing, alretraGuide is hidden as well, but opening shows only alretraFocus,
				// so the guide icon stays hidden until something else shows it.
				alretraGuide.setVisibility(View.GONE);
				isGuideClickMenu=false;
			}
			setVisibleMode();
			break;
		default:
			break;
		}

	}
}
