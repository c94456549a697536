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
 * Map fragment; its drone event dispatcher maps incoming drone events to UI updates,
 * handler messages and camera/return-home actions.
 */
public class GoogleFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {
    private AlretraDroneApplication app;


    private IsLockConfirmDialog isLockConfirmDialog;

    private TextView mChronometer;


    private boolean isPhotoGraph = true;
    private boolean isFirstSendSDCard = false;

    private int unloackTag = 0;





    private Drawable drawable;

    private boolean turnBackTag = false;
    private boolean airIsConnection;
    public boolean isLock;
    private boolean bleIsRecordStatus;

    private boolean isRecordPathTag;
    private MyHandler mMyHandler;

    private TextView airConnectionStatus;
    private String airName;


    private AlretraDrone drone;

    private ImageView cameraToggleVideoPic;
    private ImageView cameraPhotosOrVideo;
    private FrameLayout alretraRecTimeLay;

    private ImageView alretraRemoteSignalImg;

    private Handler mUnLockHandler;
    private Runnable mUnLockRunnable;
    private Handler monitorRelayerHandler;
    private Runnable monitorRelayerRunnable;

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


    //发送的指令 可处理UI
    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType droneEventsType, AlretraDrone sourceDrone, Object o) {
        Message message;
        // Events are grouped by how they are handled: some act at once (camera, return home, relay
        // state), and most only post a numbered message to mMyHandler so the UI work happens on
        // the handler's thread.
        switch (droneEventsType) {
            case ALRETRA_JOYSTICK_VALUE://液晶屏控制飞机摇杆
                setRockerData();
                break;
            case ALRETRA_BLE_RETURN_BACK://蓝牙控制灯返航
                // Return home over Bluetooth is honoured only while the aircraft is connected and
                // its motors are running. It is skipped if the aircraft already reports
                // return-home mode, or if turnBackTag shows a return already started here, so
                // repeated presses do not restart it.
                if (drone.airConnectionStatus.isAirConnection() && drone.airHeartBeat.isMotorStatus()) {
                    if (!drone.airMode.isReturnBackMode()) {
                        if (!turnBackTag) {
                            // Pending mode timers are cancelled before the takeoff-point flag is
                            // stored in preferences and on the drone, and before startReturnBack
                            // runs.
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
            case ALRETRA_BLE_CANCEL_RETURN_BACK://蓝牙取消返航
                // Cancelling applies in either reported mode as long as turnBackTag is set. Both
                // branches run the same steps, so a cancel still clears the local return state
                // when the aircraft has not yet entered return-home mode.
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
                    // Within 1000 ms of the last camera click, repeated no-equipment events are
                    // dropped and the certification dialog is not shown again.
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
                // The what codes (115, 119, 121-139, 141, 142, 146) are the contract with
                // MyHandler. Changing one here requires the same change where the handler switches
                // on it. No message is sent when mMyHandler is null.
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
            case ALRETRA_MOTOR_STOP:
                message = new Message();
                message.what = 128;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);
                // Motor stop both posts its UI message and ends path recording.
                stopRecordPath();
                break;
            case ALRETRA_MOTOR_START:
                message = new Message();
                message.what = 129;
                if (mMyHandler != null)
                    mMyHandler.sendMessage(message);

                // isRecordPathTag keeps track recording from being started again on each
                // motor-start event. stopRecordPath is what pairs with it on motor stop.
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
            case ALRETRA_CONNETED:
                // Once connected, the SD card status is requested. The HAVE/NO_SDCARD replies
                // below finish any pending photo or video action.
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
                // The version is stored only when it is not empty. The reference comparison alone
                // is not enough, so equals is checked as well.
                if (drone.airBaseParameters.getAutopilotVer() != "" || !drone.airBaseParameters.getAutopilotVer().equals("")) {
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "AutopilotVer", drone.airBaseParameters.getAutopilotVer());
                }
                break;
            case ALRETRA_CONNECTION_RELAY:
                alretraRemoteSignalImg.setImageResource(R.drawable.alretra_repeater_signal_normal);
                // isFirstSendSDCard limits the relayer version request to once per relay
                // connection. The relay-disconnect case clears it so the next connection asks
                // again.
                if (!isFirstSendSDCard) {
                    LogX.e("获取中继器版本号：" + drone);
                    drone.alretraSendInstructionAir.sendRelayerInstruction(AlretraDroneInterfaces.RelayerType.ALRETRA_REQUEST_RELAYER_VERSION_INFO);
                    isFirstSendSDCard = true;
                }
                break;
            case ALRETRA_RELAY_DISCONNECTION://中继断开
                // Teardown runs only when the current link type is 1, which is reset to 0 here. A
                // repeated disconnect event therefore does nothing.
                if (drone.airConnectionStatus.getConnectionType() == 1) {
                    drone.airConnectionStatus.setConnectionType(0);
                    drone.relayHeartBeat.setModelName("");
                    setAirConnectionStatus(2);
                    airIsConnection = false;
                    isFirstSendSDCard = false;
                    mChronometer.setVisibility(View.GONE);
                    drone.airConnectionStatus.setReceiveBSSID(false);
                    // airIsConnection was just set to false, so this check is always true at this
                    // point.
                    if (!airIsConnection) {
                        alretraRemoteSignalImg.setImageResource(R.drawable.alretra_remote_signal_normal);
                    }
                    // Removing the runnable before posting keeps only one relayer monitor pending,
                    // starting 10 ms from now.
                    monitorRelayerHandler.removeCallbacks(monitorRelayerRunnable);
                    monitorRelayerHandler.postDelayed(monitorRelayerRunnable, 10);

                    closeRceiverUDPData();
                }
                break;
            case ALRETRA_NO_SDCARD:
                // Each pending touch flag is reported on its own. Both camera flags are then
                // cleared whatever their state, so one SD card reply never serves two requests.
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
            case ALRETRA_HAVE_SDCARD:
                // Each flag that is set is cleared before its action runs, so a second HAVE_SDCARD
                // event does not fire the photo or video again.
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
            case ALRETRA_BLE_RECORD_BEGING://蓝牙控制录像
                // Bluetooth recording requires both the aircraft link and the HT009 link.
                // isPhotoGraph makes sure the recording-mode command is sent only once before the
                // first recording.
                if (drone.airConnectionStatus.isAirConnection() && drone.commonButtonStatus.isHT009IsConnection()) {
                    if (drone.sdCardStatus.isSdcardStatus()) {
                        if (isPhotoGraph) {
                            drone.mavLinkSendMessage.sendRecordingMode();
                            isPhotoGraph = false;
                        }
                        if (cameraPhotosOrVideo.isClickable()) {
                            // A 3000 ms debounce guards starting a recording. Stopping uses 1000
                            // ms below, so a stop can follow sooner than a second start.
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
            case ALRETRA_BLE_PHOTO_BEGING://蓝牙控制拍照
                // During recording, a photo is requested only when ht009IsCapture allows it.
                // Otherwise it always asks for SD card status with code 1, and the photo follows
                // from the SD card reply.
                if (drone.airMode.isRecord()) {
                    if (app.getAirStatusManage().ht009IsCapture()) {
                        bleRequestSdcardStatus(1);
                    }
                } else {
                    bleRequestSdcardStatus(1);
                }
                break;
            case ALRETRA_BLE_DOWN_FLAY://蓝牙控制飞机降落
                if (drone.airConnectionStatus.isAirConnection() && drone.airHeartBeat.isMotorStatus() && !drone.airMode.isReturnBackMode()) {
                    // Landing is not sent during waypoint mission mode or return-home mode.
                    if (drone.airMode.isWaypointMode()) {
                        return;
                    }
                    setTool(GoogleEditorTools.BLE_DOWN_FLY);
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
                    // The unlock runnable is posted 200 ms after the lock command is sent.
                    // unloackTag is reset to 0 for it.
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
            case ALRETRA_NO_GPS_LOCATION:
                setLocationLotLon(app.getLocalLatLon().getLocationMapLat(), app.getLocalLatLon().getLocationMapLon(), false);
                break;
            case ALRETRA_HT011A_TACK_PICTURE:
                if (drone.airMode.isRecord()) {
                    if (Utils.isCameraFastClick(1200)) {
                        return;
                    }
                    // This throws if airName is null. A photo during recording is taken only for
                    // H501A. The toggle button is disabled either way.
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
            case ALRETRA_HT011A_VIDEO:
                LogX.e("=========HT011A 录像和停止录像==================");
                if (drone.airConnectionStatus.isAirConnection() && airIsBinding()) {
                    swithVideoModel();
                    if (cameraPhotosOrVideo.isClickable()) {
                        // For HT016, the record request is sent only when not already recording,
                        // because stopping is handled by the separate VIDEO_STOP event. HT011A
                        // toggles with the same request.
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
            case ALRETRA_HT011A_RETURN_BACK://HT011A开始返航
                // Return home from HT011A is ignored while follow and surround modes are both
                // active.
                if (drone.airMode.isFollowMode() && drone.airMode.isSurroundFly()) {

                } else {
                    ht011aReturnBackOrUnReturnBack();
                }

                break;
            case ALRETRA_HT011A_RETURN_BACK_CLOSE://HT011A 取消返航
                // turnBackTag is set first because the cancel steps may depend on it. It is
                // cleared right after, so it ends as false.
                turnBackTag = true;
                stopTurnBackModeTime();
                sendCancelReturnBack();
                turnBackTag = false;
                drone.commonButtonStatus.setAutoSelectReturnBack(false);
                break;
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
                // Closing the light needs the aircraft link plus either the HT009 link or a
                // relayer name. The BLE_CANCEL_RETURN_BACK tool is set for the UI before the
                // command is sent.
                if (drone.airConnectionStatus.isAirConnection() && (drone.commonButtonStatus.isHT009IsConnection() || drone.commonButtonStatus.isCommRelayerName())) {
                    setTool(GoogleEditorTools.BLE_CANCEL_RETURN_BACK);
                    drone.mavLinkSendMessageh501m.sendCloseLight();
                }
                break;
        }
    }

}
