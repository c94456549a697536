package com.dordalix.hbsdrone.fragments;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

/**
 * Receives drone events from the SDK and turns them into UI updates, camera commands and
 * flight-mode commands. Most events only post a numbered message to mMyHandler so the view work
 * runs in the handler, and each post is skipped while mMyHandler is null.
 */
public class H501AFragment extends BaseFragment implements View.OnClickListener,
		AlretraDroneInterfaces.OnDroneListener {

	public enum EditorTools {
		HISTORY,
		LIGHTHOUSE,
		MARKER,
		DRAW,
		POLY,
		TRASH,
		TRASHAll,
		NONE,
		CLEANLINE, MAPMODEL, BACKHMOE, COMPASSBTN, SETTINGBTN, MSWITCH,
		TOGGLERC, ROCKER, GUIDE, SHARE, SHAREBEGIN, MYLOCATION,AIRLOCATION, MAPMODE, RESETMAPlINE,
		CLEAN_RADIUS, CLEAN_RADIUS_EQUALS, BLE_RECODE_BEGING, BLE_RECODE_END, BLE_UP_FLY, BLE_DOWN_FLY,
		BLE_RETURN_BACK, BLE_CANCEL_RETURN_BACK, BLE_PHOTO,BLE_AUTO_CONNECTION,CANCEL_DRAW
	}

	private FrameLayout alretraRecTimeLay;
	private TextView mChronometer;
	private AlretraDrone drone;
	public boolean isLock;
	public static boolean turnBackTag = false;
	private IsLockConfirmDialog isLockConfirmDialog;
	private MyHandler mMyHandler;
	private ImageView cameraToggleVideoPic;
	private TextView airConnectionStatus;
	private boolean airIsConnection;
	private ImageView alretraRemoteSignalImg;
	private Drawable drawable;
	private AlretraDroneApplication app;
	private ImageView cameraPhotosOrVideo;
	private String airName;
	private boolean bleIsRecordStatus;
	private boolean isPhotoGraph = true;
	private boolean isFirstSendSDCard = false;
	private int unloackTag = 0;
	private boolean isRecordPathTag;
	private Handler monitorRelayerHandler;
	private Runnable monitorRelayerRunnable;
	private Handler mUnLockHandler;
	private Runnable mUnLockRunnable;
	
	@Override
	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone,
			Object obj) {
		switch (event) {
		case ALRETRA_CONNETED:
			this.drone.mavLinkSendMessage.sendSDCardRequestd();
			break;
			
		case ALRETRA_CLOSE_LIGHT:  //打开或关闭脚灯
			// The foot-light toggle is sent only with the aircraft connected and either an HT009
			// or a relay named in the common status.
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
			PreferenceUtils.setPrefString(
					AlretraApplication.getApplication(),
					"AIR_SOFTWAREVER",
					this.drone.airBaseParameters.getSoftwareVersion());
			// The autopilot version is stored only when it is not empty. An empty value leaves the
			// previously saved one in place. The software version is always overwritten.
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
			// The reset runs only while the connection type is 1. Repeated relay-disconnect events
			// after the type has been set back to 0 do nothing.
			if (this.drone.airConnectionStatus.getConnectionType() == 1)
			{
				this.drone.airConnectionStatus.setConnectionType(0);
				setAirConnectionStatus(2);
				airIsConnection = false;
				isFirstSendSDCard = false;
				mChronometer.setVisibility(View.GONE);
				this.drone.airConnectionStatus.setReceiveBSSID(false);
				// airIsConnection was set false just above, so this check is always true here.
				if(!airIsConnection){
					alretraRemoteSignalImg.setImageResource(R.drawable.alretra_remote_signal_normal);
				}
				this.drone.relayHeartBeat.setModelName("");
				// Any pending run of the relay monitor is removed before the new post, so only one
				// copy is queued and it runs about 10 ms later.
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
			// isFirstSendSDCard limits the relay version request to once per relay connection. It
			// is cleared on relay disconnect, so the next relay connection asks again.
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
			
			// isRecordPathTag keeps repeated motor-start events from starting track recording more
			// than once.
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
			setVisibleMode();
			// isLock is cleared and the dialog reference set to null only when the lock-confirm
			// dialog is on screen.
			if (isLockConfirmDialog != null && isLockConfirmDialog.isShowing()) {
				isLock = false;
				isLockConfirmDialog.dismiss();
				isLockConfirmDialog = null;
			}
			break;
		case ALRETRA_NO_RECORD:
			mChronometer.setText("00:00:00");
			mChronometer.setVisibility(View.GONE);
			alretraRecTimeLay.setVisibility(View.GONE);
			break;

		case ALRETRA_NO_SDCARD:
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

				// Both camera-touch flags are cleared on every no-SD-card event, even when neither
				// flag was set. This way a pending capture never carries over to a later SD-card
				// reply.
				app.drone.hCamera.setTouchCamera(false);
				app.drone.hCamera.setHT009TouchCamera(false);
			}
			break;
		case ALRETRA_HAVE_SDCARD:
			// A reply saying the SD card is present runs the capture that was held back, for
			// whichever source set its touch flag. Each flag is cleared before its action runs, so
			// each held capture fires only once.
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

			if (this.drone.airConnectionStatus.isAirConnection()
					&& this.drone.airHeartBeat.isMotorStatus()
					&& !this.drone.airMode.isReturnBackMode()){
				// In waypoint mode a descend request is ignored. The method returns at once, with
				// no tool change and no command sent.
				if(this.drone.airMode.isWaypointMode()){
					return;
				}
				setTool(EditorTools.BLE_DOWN_FLY);

				// Descend works by sending the lock mode instruction, and mUnLockRunnable is
				// queued 200 ms later. unloackTag is reset to 0 right after the post; the delay
				// means this reset happens before the runnable runs.
				this.drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
				mUnLockHandler.postDelayed(mUnLockRunnable, 200);
				unloackTag = 0;
			}
			break;

		case ALRETRA_BLE_RECORD_BEGING: // 开始录像
			if(this.drone.airConnectionStatus.isAirConnection() && this.drone.commonButtonStatus.isHT009IsConnection()){
				if (this.drone.sdCardStatus.isSdcardStatus()) { // 有SD卡
					// The camera is switched to recording mode only once. isPhotoGraph stays false
					// after that, so later record requests skip the mode command.
					if (isPhotoGraph) {
						this.drone.mavLinkSendMessage.sendRecordingMode();
						isPhotoGraph = false;
					}
					if (cameraPhotosOrVideo.isClickable()) {
						// Record requests that come within 3000 ms of the last one are dropped.
						// The stop request below uses a 1000 ms window.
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
			// While recording, a photo request goes ahead only if ht009IsCapture allows it. When
			// not recording, the SD-card status is always requested first.
			if(this.drone.airMode.isRecord()){
				if(app.getAirStatusManage().ht009IsCapture()){
					bleRequestSdcardStatus(1);
				}
			}else{
				bleRequestSdcardStatus(1);
			}
			break;
		case ALRETRA_BLE_RETURN_BACK: // 返航

			// Return-home starts only with the aircraft connected, motors running, not already
			// returning, and turnBackTag false.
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
			if (this.drone.airConnectionStatus.isAirConnection() && this.drone.airHeartBeat.isMotorStatus()) 
			{
				// Both branches do the same thing. Cancelling depends only on turnBackTag being
				// true, whatever return-home mode is reported.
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
				// After a Bluetooth sync, a close-settings-dialog event is sent back through the
				// drone events. It arrives in this method too, which hides the dialogs and drops
				// any lock-confirm dialog.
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
			if(this.drone.airMode.isRecord()){
				if(Utils.isCameraFastClick(1200)){
					return;
				}
				// Calling airName.equals means airName must be set before this event arrives. The
				// photo itself is started only for model "H501A", but the toggle button is
				// disabled for any model.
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
			if(this.drone.airConnectionStatus.isAirConnection() && airIsBinding()){
				swithVideoModel();
				// The mode switch above always runs. If the photo/video button is not clickable,
				// nothing more happens.
				if(!cameraPhotosOrVideo.isClickable()){
					return;
				}else{				
					// An HT016 relay starts video only when not already recording. Stopping is
					// handled by the video-stop event, which marks the relay touch first. An
					// HT011A relay goes through an SD-card status request instead.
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
			// Return-home from HT011A is ignored while follow mode and surround flight are both
			// active.
			if((this.drone.airMode.isFollowMode()) && this.drone.airMode.isSurroundFly()){
			}else{
			  ht011aReturnBackOrUnReturnBack();
			}
			
			break;
		case ALRETRA_HT011A_RETURN_BACK_CLOSE://ht011a取消返航
			LogX.e("=========HT011A 取消返航==================");
			// turnBackTag is set true before the cancel and reset to false after it, so the code
			// that runs in between sees a return-home as active. Swapping or removing either
			// assignment changes what that code sees.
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

}
