package com.dordalix.hbsdrone.fragments;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CalibrationCompass;
import com.dordalix.hbsdrone.dialogs.CommonDialog;
import com.dordalix.hbsdrone.utils.Constants;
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

public class H501AFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

	private AlretraDroneApplication app;
	private AlretraDrone drone;


	private StrokeText alretraTopAirLatLon;

	private ImageView leftTurnBack;

	private CommonDialog horizontalDialog;
	private boolean isHorizontalDialogCancel;
	private int par2;
	private int par6;

	private ImageView cameraToggleVideoPic;
	//摄像头的变量：用于区分视频和拍照
	private ImageView cameraPhotosOrVideo;
	private ImageView cameraPreviewPic;

	private FrameLayout alretraCameraSilentMode;//静音模式
	private FrameLayout alretraRecTimeLay;
	private FrameLayout alretraWaypointDialogLay;
	
	private TextView alretraProgressBarText;

	private TextView mChronometer;

	private UDPReceiveJoystickThread mUDPRecJoyThread;
	private CalibrationCompass calibrationCompass;

	private String airName;

	// 是否是首次连接飞机
	private boolean isFirstConnection = false;

	// 经纬度差异值
	private Double airDiffLat = 0.0, airDiffLon = 0.0;

	// 是否是首次计算差异值
	private boolean isFirstComputeDiffer = false;

	private ImageView topMapCalibration;

	private boolean isPhotoGraph = true;
	private boolean isCalibration = false;
	private boolean airIsConnection;

	private double mAirLat = 0.0;
	private double mAirLon = 0.0;

	private int other = 0;

	private float rotate = 0f;

	private boolean bleIsRecordStatus;

	/**
	 * Calibration counts as finished only when both flags reported by the aircraft are zero.
	 */
	private boolean isCalibrationOver() {
		return par2 == 0 && par6 == 0;
	}

	private void closeRceiverUDPData() {
		if (mUDPRecJoyThread != null) {
			LogX.e("=======停止接收UDP======>");
			mUDPRecJoyThread.setListenStatus(false);
			mUDPRecJoyThread = null;
		}
	}

	// 关闭飞行记录
	private void stopRecordPath() {
		// The guard makes repeated calls harmless. Track recording is stopped only once per
		// recording session.
		if (isRecordPathTag) {
			isRecordPathTag = false;
			LogX.e("--------------------->停止录制航点");

			outContactHandler.removeCallbacks(outContactRunnable);

			app.getMTrackUtil().startOrStopRecordingTrack(false);
		}
	}

	private void setAirLatLon(double lat, double lon) {
		mAirLat = lat;
		mAirLon = lon;
		// 设置分享坐标位置
		app.getFreshcoordinate().setLat(mAirLat);
		app.getFreshcoordinate().setLon(mAirLon);

		// With fewer than 6 satellites the map offset is not trusted. isFirstComputeDiffer is
		// cleared so the offset is computed again once the count reaches 6.
		if (drone.airGPS.getGpsNumber() >= 6) {
			// 判断GPS飞行测试是否是第一次成功过
			if (PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, false)) {
				// The offset against the converted map position is computed once per good-GPS run.
				// Later fixes reuse the differences held by drone.locationGPS.
				if (!isFirstComputeDiffer) {
					LogX.e("计算差异值：" + isFirstComputeDiffer);
					isFirstComputeDiffer = true;
					com.amap.api.maps.model.LatLng latLng = app.getUtils()
							.convert(new com.amap.api.maps.model.LatLng(mAirLat, mAirLon), getActivity());
					computeDiffer(latLng.latitude, latLng.longitude, true);

				} else {
					// These two values are read here but nothing below uses them. The map position
					// is taken from drone.locationGPS instead.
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

		// This runs on every fix, whatever the GPS count. It keeps the last offset-corrected
		// position even when the offset was not refreshed.
		airDiffLat = Utils.sub(mAirLat, drone.locationGPS.getDifferenceLat());
		airDiffLon = Utils.sub(mAirLon, drone.locationGPS.getDifferenceLon());

		if (mAirLat != 0 && mAirLon != 0) {

			// The raw lat/lon parameters are stored here, not the corrected values.
			PreferenceUtils.setPrefString(app, "ALRETRA_AIR_LATITUDE", String.valueOf(lat));
			PreferenceUtils.setPrefString(app, "ALRETRA_AIR_LONGITUDE", String.valueOf(lon));

			String latstr = "";
			String lonstr = "";
			// The hemisphere letter carries the sign, so the number is negated for south and west.
			// For example, -33.5 shows as "(S33.5".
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

		com.amap.api.maps.model.LatLng latLng = app.getUtils()
				.convert(new com.amap.api.maps.model.LatLng(lat, lon), getActivity());

		// The offset is taken from the converted point and then subtracted from the raw position,
		// so the result equals the converted point itself. For example, raw 22.50 converted to
		// 22.497 gives an offset of 0.003, and 22.50 - 0.003 = 22.497.
		double differencelat = Utils.sub(mAirLat, latLng.latitude);
		double differencelon = Utils.sub(mAirLon, latLng.longitude);

		double locationGPStoMapLat = Utils.sub(mAirLat, differencelat);
		double locationGPStoMapLon = Utils.sub(mAirLon, differencelon);
		app.getMTrackUtil().setAirLatLng(locationGPStoMapLat, locationGPStoMapLon);

		setAirImage(locationGPStoMapLat, locationGPStoMapLon, rotate, true);
	}

	private void showHorizontalDialog() {
		// At most one dialog exists at a time. It is recreated only after a confirm or cancel
		// nulls the field.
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

					// Removing the callback before posting keeps a single pending check running,
					// even when confirm fires more than once.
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

					// Cancelling drops the pending check and resets canHorizontalCTag, so a later
					// confirm starts counting from zero.
					canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);

				}
			});
		}
	}

	public void airDisConnection() {
		// The 120 s timer is armed only on a real connected-to-disconnected transition. Repeated
		// disconnect events therefore do not keep pushing the deadline back.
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

	private int sendRequesSDcardStatus = 0;

	// *****开始摄像*****
	public void startRecodVideo() {

		if (airIsBinding()) {
			// On H507A and H216A an SD card status request goes out only on every second recording
			// start, after which the counter resets. On other models the counter keeps rising and
			// is never used.
			sendRequesSDcardStatus++;
			// airName must be set before recording starts, or this comparison throws a
			// NullPointerException.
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

			// The timer is cancelled before it is reposted so that only one timer runs, even if
			// recording is started twice.
			cancelCameraHandle();
			mCameraHandle.postDelayed(mCameraRunnable, 100);
			LogX.e("*****启动定时器****");

			drone.ht016.playHT016TouchSound();

		}
	}

	// *****关闭摄像*****
	public void endRecodVideo() {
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
		// The shutter is sent only when the aircraft reports an SD card. Otherwise the user is
		// notified and no command is sent.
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

	// ***标定飞行指南针***
	private boolean isShowCalibration;
	private boolean isShowCurrent;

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
					// This marks the prompt as pending so repeated telemetry does not keep
					// rescheduling it.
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
	 * This needs an attached activity, because getActivity() returns null once the fragment is
	 * detached.
	 */
	public boolean isScreenChange() {
		return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public void isOpenCalibration(boolean open) {
		// The argument and the stored preference are inverted relative to the field: open=false
		// saves "isCalibration" as false but sets the field to true.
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

	private void swithPitcureModel() {
		LogX.e("======切换到拍照模式========" + isPhotoGraph);
		// Mode switches are ignored when the camera is already in the requested mode, so no
		// duplicate mode command is sent.
		if (!isPhotoGraph) {
			cameraToggleVideoPic.setEnabled(true);
			cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
			cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_pic_preview_btn_bg);
			isPhotoGraph = true;
			drone.mavLinkSendMessage.sendPhotographMode();
			cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_video_touch_btn_bg);
		}
	}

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

		startAnimation();

		if (drone.airConnectionStatus.isAirConnection()) {

			// 设置一键锁空状态
			setLockOpenStatus(false);
		}

		// Any earlier return-home callback is removed before the command is sent, so only one
		// follow-up runs.
		handlerRetuanBack.removeCallbacks(runnableRetuanBack);

		drone.mavLinkSendMessage.sendReturnRouteBack(1);

		handlerRetuanBack.postDelayed(runnableRetuanBack, 10);

	}

	public void sendCancelReturnBack() {

		// 设置一键锁空状态
		setLockOpenStatus(true);
		stopAnimation();
		// 关闭返航效果
		leftTurnBack.setImageResource(R.drawable.alretra_left_turn_back_btn_bg);

		drone.mavLinkSendMessage.sendReturnRouteBack(0);

		// Unlike the start path, this does not remove an earlier cancel callback first, so
		// repeated cancels can queue more than one.
		cancelRBHandler.postDelayed(cancelRBRunnable, 10);
	}

	private Handler cancelRBHandler;
	private Runnable cancelRBRunnable;

	private Handler handlerRetuanBack;
	private Runnable runnableRetuanBack;

	private AnimationDrawable frameAnim;
	private int canHorizontalCTag;
	private Handler canHorizontalCHandler;
	private Runnable canHorizontalCRunnable;


	protected void startAnimation() {
		LogX.e("startAnimation");
		leftTurnBack.setImageResource(R.drawable.alretra_501_turnback_anim_btn);
		frameAnim = (AnimationDrawable) leftTurnBack.getDrawable();
		// Restarting a running animation means stopping it and recursing once. After stop() the
		// drawable is no longer running, so the recursion starts it and ends.
		if (!frameAnim.isRunning()) {
			LogX.e("------startAnimation-------");
			frameAnim.start();
		} else {
			LogX.e("------stopAnimation-------");
			stopAnimation();
			startAnimation();
		}
	}

	protected void stopAnimation() {

		if (frameAnim != null && frameAnim.isRunning()) {
			LogX.e("stopAnimation---->");
			frameAnim.stop();
		}
	}


	// 飞机失联记录标记位
	private boolean isRecordPathTag;
	// 关闭飞行路径定时器
	private Handler outContactHandler;
	private Runnable outContactRunnable;
	

	private boolean startReturnBackTag;
	


	private Handler silentModeHandler;
	private Runnable silentModeRunnable;

	private Handler calibHandler;
	private Runnable calibRunnable;

	private Handler mCameraHandle;
	private Runnable mCameraRunnable;

}
