package com.dordalix.hbsdrone.fragments;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CalibrationCompass;
import com.dordalix.hbsdrone.dialogs.CommonDialog;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utility;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StrokeText;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;
import com.bridalor.service.UDPReceiveJoystickThread;

public class GoogleFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {
	private String airName;
	private AlretraDroneApplication app;
	private CalibrationCompass calibrationCompass;
	private LinearLayout cameraLeftTools;
	private ImageView cameraPhotosOrVideo;
	private ImageView cameraPreviewPic;
	private ImageView cameraToggleVideoPic;
	private AlretraDrone drone;
	private AnimationDrawable frameAnim;
	private int greyWhite;
	private CommonDialog horizontalDialog;
	private FrameLayout alretraCameraSilentMode;
	private TextView alretraFollowWaypoint;
	private LinearLayout alretraHeadLay;
	private LinearLayout alretraMenuRockerBtn;
	private TextView alretraProgressBarText;
	private FrameLayout alretraRecTimeLay;
	private TextView alretraRockerModeBtn;
	private FrameLayout alretraStopLay;
	private StrokeText alretraTopAirLatLon;
	private TextView alretraValueFollowMeBtn;
	private LinearLayout alretraValueRightLay;
	private FrameLayout alretraWaypointDialogLay;
	private boolean isHorizontalDialogCancel;
	private ImageView leftTurnBack;
	private TextView leftWaypoint;
	private TextView mChronometer;
	private UDPReceiveJoystickThread mUDPRecJoyThread;
	private LinearLayout mapRightLayTwo;
	private int par2;
	private int par6;
	private ImageView topMapCalibration;
	private int transparent30;
	/**
	 * Both offsets start at 0.0 because the chained assignment sets airDiffLat to 0.0 before
	 * airDiffLon takes the same value.
	 */
	private int whiteColor;
	private boolean isFirstConnection = false;
	private Double airDiffLat;
	private Double airDiffLon = airDiffLat = 0.0;
	private boolean isToggleOpen = true;
	private boolean isPhotoGraph = true;
	private boolean isCalibration = false;
	private boolean isWithfly = false;
	private double mAirLat = 0.0;
	private double mAirLon = 0.0;
	private int other = 0;
	private float rotate = 0.0F;
	private boolean airIsConnection;
	private int bigOrSmallWindow;
	public boolean wayPointFlay;
	private boolean isShowCalibration;
	private boolean isShowCurrent;
	/**
	 * 航线模式标记
	 */
	private int currentMode;
	private int selectMenuItem;
	private boolean bleIsRecordStatus;
	private boolean isChangeSurroundFollow;
	private int sendRequesSDcardStatus;
	private boolean isRecordPathTag;
	private int millisUntilFinished;
	private Handler mCameraHandle;
	private Runnable mCameraRunnable;
	private Handler calibHandler;
	private Runnable calibRunnable;
	private Handler silentModeHandler;
	private Runnable silentModeRunnable;
	private boolean startReturnBackTag;
	private Handler handlerRetuanBack;
	private Runnable runnableRetuanBack;
	private Handler cancelRBHandler;
	private Runnable cancelRBRunnable;
	private Handler waitHandler;
	private Runnable waitRBRunnable;
	private int canHorizontalCTag;
	private Handler canHorizontalCHandler;
	private Runnable canHorizontalCRunnable;
	private Handler outContactHandler;
	private Runnable outContactRunnable;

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
	
	private void closeRceiverUDPData() {
		if (mUDPRecJoyThread != null) {
			LogX.e("=======停止接收UDP======>");
			// Listening is stopped before the reference is dropped, so the thread can end. Later
			// calls do nothing because the field is then null.
			mUDPRecJoyThread.setListenStatus(false);
			mUDPRecJoyThread = null;
		}
	}
	  /**
	   * Calibration counts as done only when both the last X and Y values received are 0.
	   */
	  private boolean isCalibrationOver(){
		  return (par2==0 && par6==0);
	  }
	/**
	 * 停止记录路径
	 */
	private void stopRecordPath() {
		// The flag makes this idempotent: the timer cancel and the track stop happen only once per
		// recording.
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
		// The offset preferences are only read when more than 6 satellites are in use. In both
		// branches the marker is drawn at the position corrected by the locationGPS difference.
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
		// Only a non-zero fix is handed to the track recorder. A 0.0 latitude or longitude is
		// treated as no position.
		if (mAirLat != 0.0 && mAirLon != 0.0) {
			app.getMTrackUtil().setAirLatLng(mAirLat, mAirLon);
		}
		// These hold the map-adjusted position: the raw GPS value minus the locationGPS
		// difference. For example, 22.5 - 0.003 gives 22.497.
		airDiffLat = Utils.sub(this.mAirLat, drone.locationGPS.getDifferenceLat());
		airDiffLon = Utils.sub(this.mAirLon, drone.locationGPS.getDifferenceLon());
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
		// Only one dialog exists at a time. Both buttons set the field back to null, so the next
		// call can create a new one.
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
					// The runnable is removed before it is re-posted, so only one
					// horizontal-calibration check is pending.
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
		// The 120-second timer is posted only on a transition from connected to disconnected.
		// Repeated calls while already disconnected skip it.
		if(airIsConnection) {
			outContactHandler.removeCallbacks(outContactRunnable);
			outContactHandler.postDelayed(outContactRunnable, 120*1000);
		}
		// The connection flag is cleared before the dialogs and counters are reset, so later
		// callbacks see the drone as disconnected.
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
	// Any pending contact-loss task is removed and rescheduled for 12 seconds. This replaces the
	// 120-second post made above, so on a disconnect the 12-second delay is the one that runs.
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
			// cancelCameraHandle resets the countdown to 6 before the timer is posted again, so
			// restarting never stacks two timers.
			mCameraHandle.postDelayed(mCameraRunnable, 100);
			LogX.e("*****启动定时器****");
			drone.ht016.playHT016TouchSound();
		}
	}

	private void cancelCameraHandle() {
		mCameraHandle.removeCallbacks(mCameraRunnable);
		// Each cancel also resets the countdown value, so the next start always begins from 6.
		millisUntilFinished = 6;
	}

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
		// The photo command is sent only when the SD card status reports a card. Otherwise the
		// user is told there is no card.
		if (drone.sdCardStatus.isSdcardStatus()) {
			alretraCameraSilentMode.setVisibility(View.VISIBLE);
			silentModeHandler.removeCallbacks(silentModeRunnable);
			// The silent-mode overlay is shown now, and its runnable is re-posted so that rapid
			// repeat shots keep only one pending callback.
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
		boolean isMainPage = isForeground(AlretraApplication.getApplication(),
				"com.dordalix.hbsdrone.activities.AlretraGoogleActivity");
		boolean isCalibDialog = isForeground(AlretraApplication.getApplication(),
				"com.dordalix.hbsdrone.dialogs.CalibrationCompass");
		boolean isSetting = Utils
				.isForeground(AlretraApplication.getApplication(),
						"com.dordalix.hbsdrone.dialogs.SettingDialog");
			// A pair of 0 and 0 means calibration is finished. It clears both show flags and
			// cancels the pending dialog timer, on every screen.
			if (Xvalue == 0 && Yvalue == 0) {
				isShowCalibration = false;
				isShowCurrent = false;
				calibHandler.removeCallbacks(calibRunnable);
				dismissCalibration();
			}
			if (isMainPage) {
				// A dialog that was dismissed elsewhere while values are still non-zero is
				// forgotten, so a new one can be scheduled below.
				if(calibrationCompass!=null && !calibrationCompass.isShowing() && Xvalue!=0 && Yvalue!=0){
					isShowCurrent = false;
					isShowCalibration = false;
					calibrationCompass = null;
				}
				if (!isShowCalibration) {
					// The calibration dialog opens only after 1.8 seconds, and isShowCurrent stops
					// repeated values from queuing a second post.
					if (!isShowCurrent && Xvalue!=0 && Yvalue!=0) {
				   calibHandler.postDelayed(calibRunnable, 1800);
				   isShowCurrent = true;
				}
				} else {// 校准框已经弹出
					if(calibrationCompass!=null){
						if(calibrationCompass.isShowing()){
							// While the dialog is showing, 0 and 0 closes it and broadcasts the
							// end of calibration. Any other pair only updates its display.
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

	public boolean isScreenChange() {
		Configuration mConfiguration = this.getActivity().getResources().getConfiguration(); //获取设置的配置信息  
		int ori = mConfiguration.orientation; //获取屏幕方向  
	
		// Returns true only in landscape. Portrait and undefined orientations return false.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			return false;
		}
		return false;
	}
	    
		public void isOpenCalibration(boolean isCalibration) {
			// The flag is stored inverted: the isCalibration field is set to the opposite of the
			// argument, while the preference stores the argument itself.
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
		startAnimation();
		// The lock state changes only while connected, but the return command and its follow-up
		// timer are always sent.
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
		setLockOpenStatus(true);
		stopAnimation();
		leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);
		drone.mavLinkSendMessage.sendReturnRouteBack(0);
		// Unlike sendReturnBack, the earlier callback is not removed here, so repeated cancels can
		// queue several runs.
		cancelRBHandler.postDelayed(cancelRBRunnable, 10);
	}

		protected void startAnimation() {
			leftTurnBack.setImageResource(R.drawable.alretra_501_turnback_anim_btn);
			frameAnim = (AnimationDrawable) leftTurnBack.getDrawable();
			// If the animation is already running, it is stopped and started again through a
			// single recursive call. After stop, isRunning is false, so the recursion ends.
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
		if(flag){
			// The layout switch runs only on entering waypoint mode. When already in it, only the
			// menus and mode flags are refreshed.
			if (wayPointFlay == false) {
				// A value of 2 selects the camera-tools layout. Any other value shows the map's
				// right-hand panel.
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
			// Mode 2 marks waypoint flight. The exit branch uses it to pick which menus to
			// restore.
			currentMode = 2;
			 leftWaypoint.setText(app.getResources().getString(
			R.string.alretra_501_waypoint_stop));
			wayPointFlay = true;
			drone.airMode.setWaypointMode(true);
			stopWaypointModeStatus();
			setLockOpenStatus(false);
		}else{
			if (wayPointFlay == true) {
				stopAnimation();
				// The stop instruction is sent only if waypoint mode was active, but the mode
				// flags below are cleared in every case.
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
				// When selectMenuItem is 1, the waypoint menu is shown, overriding the currentMode
				// choice made above.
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
			drone.airMode.setWaypointMode(false);
			wayPointFlay = false;
			stopWaypointModeStatus();
		}	
	}
	
	/**
	 * 设置跟随模式
	 */
	public void setFollowMode(boolean flag) {
		if(flag){
			// The layout changes only on first entry into follow mode. Later calls refresh only
			// the menus and flags.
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
			// Mode 3 marks follow flight.
			currentMode = 3;
			alretraHeadLay.setVisibility(View.GONE);
			isWithfly = true;
			stopFollowMeModeStatus();
		}else{
			if (isWithfly == true) {
				alretraStopLay.setVisibility(View.GONE);
				setCancelFoloowFlyMode();
				setCancelFollowModeStatus();
				setCommRockerShowHide();
				freeMenuMode();
				// The follow-mode notice is skipped once isChangeSurroundFollow is set. This
				// method sets it to true, so only the first exit shows the notice.
				if(!isChangeSurroundFollow)
				{
					setNotifyMode(app.getResources().getString(R.string.alretra_501_follow_me_title));
				}
				isChangeSurroundFollow = true;
				waitHandler.removeCallbacks(waitRBRunnable);
				waitHandler.postDelayed(waitRBRunnable, 10);
				// The rocker is closed and then reopened to rebuild its state after leaving follow
				// mode.
				closeRocker();
				openRocker();
			}
			isWithfly = false;
			stopFollowMeModeStatus();
		}
	}
}
