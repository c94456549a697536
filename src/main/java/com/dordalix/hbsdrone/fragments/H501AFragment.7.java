package com.dordalix.hbsdrone.fragments;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CommonDialog;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utility;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public class H501AFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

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

    private EditorTools tool = EditorTools.NONE;
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    private MyHandler mMyHandler;
    private boolean isPhotoGraph = true;//true拍照，false摄像
    private boolean selectUnLock = false;
    private Drawable drawable;
    /**
     * 强制起飞用户操作次数
     */
    private int unloackTag = 0;
    //解锁Handler和Runnable
    private Handler mUnLockHandler;
    private Runnable mUnLockRunnable;
    //地图自动返航模式用户取消状态：true取消，false未取消
    public static boolean turnBackTag = false;

    private ImageView cameraPhotosOrVideo;
    private ImageView cameraPreviewPic;
    private ImageView cameraToggleVideoPic;
    /**
     * 录像计时区域
     */
    private TextView mChronometer;
    private FrameLayout alretraRecTimeLay;
    private FrameLayout alretraSelectMapLocationLay;
    /**大小窗口模式(1大窗口)
     *模式变化时，计时器切换效果
     */
    private int bigOrSmallWindow;
    /**
     * 同步通讯框显示隐藏动画
     */
    private FrameLayout alretraCommDialogLay;
    /**
     * 静音模式布局
     */
    private FrameLayout alretraCameraSilentMode;
    //拍照模式，录像模式，暂停录像模式之间的切换Runnable
    private Runnable PhotographRunnable, stopVideoRunnable, recordingRunnable;
    //静音模式自动隐藏
    private Handler silentModeHandler;
    private Runnable silentModeRunnable;
    /**
     * 处于录像状态
     */
    private boolean bleIsRecordStatus;
    /**
     * 初始，第一次录像状态
     */
    private boolean bleFirstRecordStatus;
    /**
     * 地图模式(地图，卫星，地形)-位置选择
     */
    private FrameLayout alretraSelectMapLay;
    private static OnEditorToolSelected listener;



    /**
     * 强制起飞
     */
    public void forceFly() {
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
                // The force-takeoff attempt counter restarts at zero each time the user confirms.
                unloackTag = 0;
                takeOffDialog.dismiss();
            }

            @Override
            public void doCancel() {
                // Giving up leaves no unlock selection, so no unlock task is started.
                selectUnLock = false;
                takeOffDialog.dismiss();
            }
        });
    }

    /**
     * 自动或手动返航，没有GPS
     */
    public void turnBack() {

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
                // turnBackTag is static and shared by every instance; true here means the user
                // chose automatic return, false means manual.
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
        // Only ids 0, 1 and 2 set a layer and are saved under "mapNormalSatelliteNightModel"; any
        // other id saves nothing, but the picker is still hidden.
        switch (mapSelectModeId) {
            case 0: {
                // listener is static, so it must be set before any of these calls or they throw a
                // NullPointerException.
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
        // Only 0 and 1 act; 2 (free operation) and other ids just close the picker.
        switch (mapSelectLocationId) {
            case 0: {//自动跟踪
                // Missing preferences fall back to "0", so the map centres on 0,0; a stored
                // non-numeric string makes Double.valueOf throw NumberFormatException.
                String lat = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LAT", "0");
                String lon = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LNG", "0");
                LogX.e("lat:" + lat + "     ,lon:" + lon);
                listener.findMyLocation(Double.valueOf(lat), Double.valueOf(lon));

                break;
            }
            case 1: {//速度同步
                LogX.e("lonAir:" + PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE", "0") + "   ,latAir:" + PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE", "0"));
                // The aircraft marker is moved only while the aircraft link is up; otherwise this
                // option does nothing.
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
        // The notice shows for 1000 ms and only while the motors are running; nothing else is
        // blocked here.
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
        // Removing before posting keeps only one pending hide of the silent-mode layout, so rapid
        // taps restart the 100 ms delay instead of stacking.
        silentModeHandler.removeCallbacks(silentModeRunnable);
        silentModeHandler.postDelayed(silentModeRunnable, 100);
        //执行逻辑
        if (isPhotoGraph) {//拍照
            // Same remove-then-post pattern: at most one PhotographRunnable is pending, and it
            // runs 100 ms after the mode command is sent.
            mMyHandler.removeCallbacks(PhotographRunnable);
            drone.mavLinkSendMessage.sendPhotographMode();
            mMyHandler.postDelayed(PhotographRunnable, 100);

        } else {//录像
            // The log text is Unicode-escaped Chinese, like the comments; isRecord() is read here
            // and again on the next line, and each read decides which Runnable is scheduled.
            LogX.e("******\u5f55\u50cf\u72b6\u6001********" + drone.airMode.isRecord());
            // Both branches send the same recording-mode command; only the chosen follow-up
            // Runnable differs, stopVideoRunnable if recording was already on, recordingRunnable
            // if not, so the command acts as a toggle.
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
        // The returned preference value is discarded; only drone.sdCardStatus gates the camera
        // state update below.
        PreferenceUtils.getPrefBoolean(app, "HANVE_SDCARD", false);
        // With no SD card reported, no view or flag is changed at all.
        if (drone.sdCardStatus.isSdcardStatus()) {
            if (drone.airMode.isRecord()) {
                // In the big window (value 1) the timer stays hidden even while recording; any
                // other value shows it.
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
                // Recording forces video mode, so the next setPhotosOrVideo call takes the video
                // branch.
                isPhotoGraph = false;
                cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
                //录像状态Toast 隐藏
                alretraCommDialogLay.setVisibility(View.GONE);

                // bleFirstRecordStatus makes the flag update run once per recording session; later
                // calls while still recording leave both flags alone until the not-recording
                // branch clears them.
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

                // Resets the session flags only if a recording was seen before, so repeated
                // not-recording updates do nothing here.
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
     * The field is updated before the listener is told, so getTool() already returns the new tool
     * during the callback; NONE and other tools are passed on the same way.
     */
    public void setTool(EditorTools tool) {
        this.tool = tool;
        if (tool == EditorTools.NONE) {     //恢复到普通
            listener.editorToolChanged(this.tool);

        } else {

            listener.editorToolChanged(this.tool);
        }
    }

}
