package com.dordalix.hbsdrone.fragments;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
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

public class GoogleFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    private AlretraDroneApplication app;
    private static GoogleOnEditorToolSelected listener;
    private int currentMode;

    public enum GoogleEditorTools {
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
        TOGGLERC,//是否只能摇杆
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
        BLE_RECODE_BEGING,//蓝牙录制开始
        BLE_RECODE_END,//蓝牙录制结束
        BLE_UP_FLY,//蓝牙上飞
        BLE_DOWN_FLY,//蓝牙下飞
        BLE_RETURN_BACK,//蓝牙返回
        BLE_CANCEL_RETURN_BACK,//蓝牙取消返回
        BLE_PHOTO,//蓝牙拍照
        BLE_AUTO_CONNECTION,//蓝牙自动重链
        CANCEL_DRAW
    }

    private LinearLayout alretraHeadLay;//轨迹控件布局
    private ImageView alretraLeftRocker;//遥控模式左侧
    private TextView alretraRockerModeBtn;//遥控模式
    private LinearLayout cameraLeftTools;//相机左侧工具
    private LinearLayout alretraMenuRockerBtn;//设置遥控模式
    private TextView alretraFollowWaypoint;//跟随或航点
    private LinearLayout alretraValueRightLay;/////轨迹右侧布局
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
    private boolean isToggleOpen = true;
    private AlretraDrone drone;
    private ImageView alretraUploadImage;
    private TextView alretraUploadText;
    private LinearLayout rightUpload;
    private LinearLayout mapRightLayTwo;
    private ImageView alretraDelLine;

    public boolean wayPointFlay;
    private boolean isWithfly = false;
    private int bigOrSmallWindow;
    private int modeTimeout = 0;
    private TimerTask task;
    private Timer timer;
    private float dist;
    private boolean SURROUND_FLY;
    private boolean airIsConnection;
    private String airName;
    private int airBattery;
    private Drawable drawable;
    private int selectMenuItem;
    private int whiteColor;
    private int greyWhite;
    private int transparent30;

    /**
     * Stops the active follow (mode 3) or surround (mode 4) before toggling the rocker; only a
     * mode whose flying flag is set gets cancelled.
     */
    private void stopButtonClick() {
        if(currentMode == 3) {
            if (isWithfly) {
                setCancelFollowModeStatus();
                setCancelFoloowFlyMode();
            }
        }else if(currentMode == 4) {
            if (SURROUND_FLY) {
                setCancelSurroundModeStatus();
                setCancelSurroundMode();
            }
        }
        // Runs for every mode, so stopping always flips the rocker state too.
        openOrCloseRocker();
    }

    ///判断飞机是否连接
    private boolean airISConnection() {
        if(!airIsConnection) {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected),1000);
            setVisibleMode();
            return false;
        }
        return true;
    }

    ///判断飞机GPS是否通过
    private boolean airIsGpsTest() {
        boolean isTestGPS = PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, false);
        LogX.e("=====isTestGPS========"+isTestGPS);
        if (!isTestGPS) {
            setVisibleMode();
            startCheckGpsDialog();
            return false;
        }
        return true;
    }

    ///判断飞机螺旋浆是否锁的
    private boolean airIsFly() {
        if (!drone.airHeartBeat.isMotorStatus()) {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_open_fly),1000);
            return false;
        }
        return true;
    }

    ///判断飞机电机是否在运转
    private boolean airRunning() {
        if(drone.airHeartBeat.isMotorStatus()) {
            commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running),1000);
            return true;
        }
        return false;
    }

    ///判断飞机是否绑定或者开锁
    private boolean airIsBinding() {
        if(!drone.airRelayEquipmentCertification.isAirEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()) {
            showEquipmentCertificationDialog();
            return false;
        }
        return true;
    }

    ///航点飞
    private void openOrCloseWaypoint() {
        if(!wayPointFlay) {
            final CommonDialog waypointDialog = new CommonDialog(getActivity(),getResources().getString(R.string.alretra_603_waypoint_mode),getString(R.string.alretra_501_waypoint_dialog_title), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.drawable.alretra_501_waypoint_dialog_bg);
            waypointDialog.show(getActivity());
            waypointDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
                @Override
                public void doConfirm() {
                    if(lowBatteryWarning()) {
                        currentMode = 2;
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, true);
                        LogX.e("开启航点");
                        waypointDialog.dismiss();
                        startTimerTask();
                        // The first timer tick fires 5 s after the waypoint command and then every
                        // 1 s; startTimerTask must run first so that timer and task exist before
                        // schedule is called.
                        timer.schedule(task, 5 * 1000, 1000);//5秒后开始计时
                    }else{
                        waypointDialog.dismiss();
                    }
                }
                @Override
                public void doCancel() {
                    waypointDialog.dismiss();
                }
            });
        }else {
            stopWaypointModel();
        }
    }

    private void stopWaypointModel() {
        cancelWaypointMode();
        // currentMode stays 2 after cancelling so that the rocker code still treats the view as
        // waypoint layout.
        currentMode = 2;
        mapRightLayTwo.setVisibility(View.VISIBLE);
        if (bigOrSmallWindow == 2) {
            cameraLeftTools.setVisibility(View.VISIBLE);
            alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
        } else {
            alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
            alretraRockerModeBtn.setEnabled(false);
            alretraRockerModeBtn.setTextColor(greyWhite);
        }
    }

    ///打开环绕
    private void openSurroundDialog() {
        final CommonDialog surroundDialog = new CommonDialog(getActivity(),getResources().getString(R.string.alretra_603_surround_fly_mode),getString(R.string.alretra_501_surround_dialog_title), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.drawable.alretra_501_surround_dialog_bg);
        surroundDialog.show(getActivity());

        surroundDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (lowBatteryWarning()) {
                    // Surround needs at least 3 m between aircraft and pilot; below that the
                    // dialog closes and no mode instruction is sent.
                    if(dist < 3.0f) {
                        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_surround_mode_less_than_three_m),1000);
                        surroundDialog.dismiss();
                        return;
                    }
                    // The same confirm button toggles: if surround is already flying it sends the
                    // stop instruction instead, and currentMode and selectMenuItem stay unchanged
                    // in that case.
                    if (!SURROUND_FLY) {
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, true);
                        startTimerTask();
                        // Follow and surround start counting after 3 s, sooner than the 5 s used
                        // for waypoint flight.
                        timer.schedule(task, 3 * 1000, 1000);//3秒后开始计时
                        LogX.e("开启环绕:" + 0);
                        currentMode = 4;
                        selectMenuItem = 4;
                    } else {
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
                        LogX.e("关闭环绕:" + 0);
                    }
                    surroundDialog.dismiss();

                }else {
                    surroundDialog.dismiss();
                }
            }
            @Override
            public void doCancel() {
                surroundDialog.dismiss();
            }
        });
    }

    ///打开跟随
    private void openFollowMeDialog() {
        final CommonDialog followDialog = new CommonDialog(getActivity(),getResources().getString(R.string.alretra_603_follow_mode),getString(R.string.alretra_501_follow_me_dialog_title), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.drawable.alretra_501_follow_me_dialpg_bg);
        followDialog.show(getActivity());
        followDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (lowBatteryWarning()) {
                    // Like surround, this confirm toggles: if follow is already active it cancels
                    // instead of starting again.
                    if (!isWithfly) {
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE, true);
                        currentMode = 3;
                        selectMenuItem = 3;
                        setFollowModeStatus();
                        startTimerTask();
                        timer.schedule(task, 3 * 1000, 1000);//3秒后开始计时
                    } else {
                        cancelFollowMode();
                        LogX.e("关闭跟飞模式");
                    }
                    followDialog.dismiss();
                } else {
                    followDialog.dismiss();
                }
            }

            @Override
            public void doCancel() {
                // Cancelling the follow dialog re-enables the follow, rocker and waypoint menu
                // items even though no mode changed.
                setFollowMenuShow();
                setRockerMenuShow();
                setWaypoinMenuShow();
                followDialog.dismiss();
            }
        });
    }

    ///取消跟随模式
    private void cancelFollowMeMode() {
        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FOLLOW_MODE, false);
        setCancelFoloowFlyMode();////关闭跟飞模式
        setCancelFollowModeStatus();
        setRockerMenuHide();
        currentMode = 1;
        freeMenuMode();
    }

    ///取消跟随模式和航点模的显示模式
    private void freeMenuMode() {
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
            } else {
                // currentMode was set to 1 at the top of this method, so this check always passes
                // here.
                if (currentMode == 1) {
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                }
            }
        }else{
            alretraRockerModeBtn.setEnabled(false);
            if(!isToggleOpen) {
                mapRightLayTwo.setVisibility(View.VISIBLE);
            }
        }
        // This runs after the branches, so the right panel always ends up hidden even where a
        // branch above just made it visible.
        mapRightLayTwo.setVisibility(View.GONE);
        alretraValueRightLay.setVisibility(View.GONE);
        setVisibleMode();
        setRockerMenuHide();
        setWaypoinMenuShow();
        setFollowMenuShow();
        setSurroundMenuShow();
    }

    ///重置上传状态
    public void setUplaodStatu() {
        if(app.getGoogleMission().isEmpty()) {
            rightUpload.setEnabled(false);
            alretraUploadText.setTextColor(greyWhite);
            alretraUploadImage.setAlpha(Utils.alphaZero);
            alretraDelLine.setEnabled(false);
            alretraDelLine.setAlpha(Utils.alphaZero);
        }else {
            rightUpload.setEnabled(true);
            alretraUploadText.setTextColor(whiteColor);
            alretraUploadImage.setAlpha(Utils.alphaOne);
            alretraDelLine.setEnabled(true);
            alretraDelLine.setAlpha(Utils.alphaOne);
        }
    }

    ///判断电池电量 在模式飞行的时候判断是否开启
    private boolean lowBatteryWarning() {
        // With no saved name the default is "", which falls through to the 25 threshold.
        airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME","");
        if (airName.equals("H507A")) {
            if(airBattery <= 40) {
                notifyLowBattery(airBattery);
                return false;
            }
        }else if(airName.equals("H216A")) {
            if(airBattery <= 30) {
                notifyLowBattery(airBattery);
                return false;
            }
        }else{
            if(airBattery <= 25) {
                notifyLowBattery(airBattery);
                return false;
            }
        }
        return true;
    }

    ////GPS是否检测
    public void startCheckGpsDialog() {
        // Starts the GPS check screen only if it is not already in the foreground, so repeated
        // failures do not stack copies of it.
        if(!Utils.isForeground(AlretraApplication.getApplication(),"com.dordalix.hbsdrone.dialogs.CheckGPSDialog")) {
            startActivity(new Intent(this.getActivity(),CheckGPSDialog.class));
        }
    }

    /**
     * Tells the joystick 1 when the no-GPS-unlock preference is set, and 0 otherwise, including
     * when it was never saved.
     */
    private void getNeedGPS() {
        if(PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false)) {
            drone.joystick.setIsNeedGPS(1);
        }else{
            drone.joystick.setIsNeedGPS(0);
        }
    }

    /**
     * The mode timer is cancelled and its counter cleared before the modes are cancelled, so no
     * timeout tick runs against a mode being torn down.
     */
    private void stopAllMode() {
        cancelModeTime();
        modeTimeout = 0;
        cancelFollowMode();
        cancelSounnderMode();
        cancelWaypointMode();
        setRockerMenuHide();
    }

    public void notifyLowBattery(int battery) {
        commNotify(String.format(app.getResources().getString(R.string.alretra_battery_notify), battery),1000);
    }

    public void commNotify(String notify,int intTime) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(),notify,intTime);
    }

    ///标识图传是在大图还是在小图
    public void setWindowTag(int win) {
        bigOrSmallWindow = win;
    }

    ///模式菜单显示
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
        alretraMenuRockerBtn.setBackgroundColor(transparent30);
        alretraMenuRockerBtnImage.setAlpha(Utils.alphaZero);
        alretraMenuRockerBtnText.setTextColor(greyWhite);
    }

    public void setWaypoinMenuShow() {
        alretraMenuWaypointBtn.setEnabled(true);//航点飞行
        alretraMenuWaypointBtn.setClickable(true);//航点飞行
        alretraMenuWaypointBtn.setBackgroundResource(R.drawable.alretra_501_home_setting_btn_bg);
        alretraMenuWaypointBtnImage.setAlpha(Utils.alphaOne);
        alretraMenuWaypointBtnText.setTextColor(whiteColor);
    }

    public void setWaypoinMenuHide() {
        alretraMenuWaypointBtn.setEnabled(false);//航点飞行
        alretraMenuWaypointBtn.setClickable(false);//航点飞行
        alretraMenuWaypointBtn.setBackgroundColor(transparent30);
        alretraMenuWaypointBtnImage.setAlpha(Utils.alphaZero);
        alretraMenuWaypointBtnText.setTextColor(greyWhite);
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
        alretraMenuFollowBtn.setBackgroundColor(transparent30);
        alretraMenuFollowBtnImage.setAlpha(Utils.alphaZero);
        alretraMenuFollowBtnText.setTextColor(greyWhite);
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
        alretraMenuSurroundBtn.setBackgroundColor(transparent30);
        alretraMenuSurroundBtnImage.setAlpha(Utils.alphaZero);
        alretraMenuSurroundBtnText.setTextColor(greyWhite);
    }

    /**
     * In follow mode rocker and surround stay selectable, while follow and waypoint are disabled.
     */
    public void setFollowModeStatus() {
        setFollowMenuHide();
        setRockerMenuShow();
        setWaypoinMenuHide();
        setSurroundMenuShow();
    }

    /**
     * The rocker item follows the joystick state: it is shown only while the rocker is open.
     */
    public void setCancelFollowModeStatus() {
        if(!isToggleOpen) {
            setRockerMenuHide();
        }else{
            setRockerMenuShow();
        }
        setWaypoinMenuShow();
        setFollowMenuShow();
        setSurroundMenuShow();
    }

    public void setSurroundModeStatus() {
        setFollowMenuShow();
        setRockerMenuShow();
        setWaypoinMenuHide();
        setSurroundMenuHide();
    }

    public void setCancelSurroundModeStatus() {
        setFollowMenuShow();
        setRockerMenuHide();
        setSurroundMenuShow();
        setWaypoinMenuShow();
    }

    ///判断飞机是否解锁
    public void setIsOpenLock(){
        if(!drone.airHeartBeat.isMotorStatus()) {
            commNotify(app.getResources().getString(R.string.alretra_501_open_fly),1000);
            setVisibleMode();
        }
    }

    ////关闭摇杆
    public void closeRocker() {
        alretraLeftRocker.setImageResource(R.drawable.alretra_501_left_rocker_btn_bg);
        isToggleOpen = false;
        drone.joystick.setOpenJoystick(true);
        // listener is static, so it must be set before this runs, and it is shared by every
        // instance.
        listener.setIsScrollMap(true);
        setTool(GoogleEditorTools.TOGGLERC);
    }

    ///打开摇杆
    public void openRocker() {
        alretraLeftRocker.setImageResource(R.drawable.alretra_501_left_rocker_select_btn_bg);
        isToggleOpen = true;
        drone.joystick.setOpenJoystick(false);
        listener.setIsScrollMap(false);
        setTool(GoogleEditorTools.TOGGLERC);
    }

    /****模式之间的切换*****/
    public void openOrCloseRocker() {
        GoogleEditorTools tools = GoogleEditorTools.NONE;
        if(!isToggleOpen) {
            openRocker();
            //当暂无飞行航点任务和飞行跟随时按钮恢复常态
            if(currentMode == 1) {
                setRockerMenuHide();
            }
            alretraFollowWaypoint.setEnabled(true);
            alretraRockerModeBtn.setEnabled(true);

            // The track header is shown only when no waypoint, follow or surround flight is
            // active.
            if ((!wayPointFlay)) {
                if (!isWithfly && !SURROUND_FLY) {
                    alretraHeadLay.setVisibility(View.VISIBLE);
                } else {
                    alretraHeadLay.setVisibility(View.GONE);
                }
            } else {
                alretraHeadLay.setVisibility(View.GONE);
            }
            if (bigOrSmallWindow == 1) {
                if(currentMode == 1) {
                    alretraRockerModeBtn.setEnabled(false);
                    alretraRockerModeBtn.setTextColor(greyWhite);
                }else if(currentMode == 2){
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                }
            }else {
                if (currentMode == 1) {
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraFollowWaypoint.setTextColor(whiteColor);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                }else if(currentMode == 2){
                    mapRightLayTwo.setVisibility(View.GONE);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_title));
                }
            }
        }else{
            closeCommonrocker();
            if(currentMode == 1) {
                setRockerMenuShow();
            }
        }
        // Runs after both branches so the mode views always match the new rocker state.
        setVisibleMode();
    }

    ////隐藏轨迹控件并关闭摇杆
    public void closeCommonrocker() {
        alretraHeadLay.setVisibility(View.GONE);
        if(bigOrSmallWindow == 1){
            if(currentMode == 1) {
                alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                alretraFollowWaypoint.setEnabled(false);
                cameraLeftTools.setVisibility(View.GONE);
                alretraRockerModeBtn.setEnabled(false);
            }else if(currentMode == 2){
                mapRightLayTwo.setVisibility(View.VISIBLE);
            }
        }else{
            if (currentMode == 1) {
                cameraLeftTools.setVisibility(View.VISIBLE);
                alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                alretraFollowWaypoint.setTextColor(greyWhite);
                alretraFollowWaypoint.setEnabled(false);
            }else if(currentMode == 2){
                mapRightLayTwo.setVisibility(View.GONE);
            }
        }
        closeRocker();
    }
}
