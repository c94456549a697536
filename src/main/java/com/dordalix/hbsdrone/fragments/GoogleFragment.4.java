package com.dordalix.hbsdrone.fragments;

import android.content.Intent;
import android.support.percent.PercentLinearLayout;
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

/**
 * Map screen fragment that turns toolbar clicks into drone commands, map editing tools and changes
 * to panel visibility. Most handlers finish with setVisibleMode(), but an early return skips that
 * call.
 */
public class GoogleFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    /**
     * Starts true, so the clear and edit handlers call closeRocker() before switching map tools
     * until something else sets it false.
     */
    private boolean isToggleOpen = true;//是否打开操纵杆
    private boolean isPhotoGraph = true;//是否是拍照模式 false为视频模式
    /**
     * The stored "isCalibration" preference is always written as the opposite of this field; see
     * the alretraTopMapCalibration handler.
     */
    private boolean isCalibration = false;//地图指南针校准模式
    /**
     * isDrawClickMenu, isDelClickMenu and isGuideClickMenu track three slide-out panels. Opening
     * one closes the other two, so at most one is true after a menu click.
     */
    private boolean isDrawClickMenu = false;//是否展开绘制轨迹
    private boolean isDelClickMenu = false;//是否展开删除航点
    private boolean isGuideClickMenu = false;//是否展开引导
    private boolean turnBackTag = false;
    private LinearLayout cameraLeftTools, mapRightLayTwo;
    private LinearLayout alretraValueRightLay;
    private FrameLayout alretraCommDialogLay;
    private ImageView cameraToggleVideoPic, alretraFocus, alretraGuide, alretraWayLine, alretraWayPoint, alretraDelLine, alretraDelPoint;
    private ImageView alretraHeadImage, topMapCalibration;//头朝向控制
    private PercentLinearLayout alretraWayDraw, alretraDeletPiont, alretraGuidePiont;
    private TextView alretraRockerModeBtn, alretraValueFollowMeBtn, alretraFollowWaypoint;
    private AlretraDrone drone;
    private boolean airIsConnection;
    public boolean wayPointFlay;//wayPointFlay 航点开关状态
    private AlretraDroneApplication app;
    private int greyWhite, whiteColor;
    private TextView mChronometer;
    /**
     * Compared against 1 and 2 below; value 2 swaps the left camera tools with the right value
     * panel.
     */
    private int bigOrSmallWindow;
    private boolean isMenuOpen;
    /**
     * Only this handler ever assigns 2 here, in the waypoint menu button; the other values are set
     * elsewhere.
     */
    private int currentMode;//0代表 默认模式    1代表 摇杆模式   2代表 航点模式    3代表 跟随模式   4代表 环绕模式
    private String airName;
    private FrameLayout alretraRecTimeLay, alretraModeFragment, alretraSelectMapLay, alretraSelectMapLocationLay;
    /**
     * Reset to 0 each time a waypoint upload is started from the send button.
     */
    private int sendWaypointTime = 0;
    /**
     * When false, tapping the waypoint switch while it is off does nothing and shows no message.
     */
    private boolean unLockOver;//航点解锁是否完成
    private int selectMenuItem = 0;

    /**
     * Tool identifiers passed to setTool(); the map side reacts to the one selected.
     */
    public enum GoogleEditorTools {
        HISTORY, LIGHTHOUSE, MARKER, DRAW, POLY, TRASH, TRASHAll, NONE, CLEANLINE,
        MAPMODEL, BACKHMOE, COMPASSBTN, SETTINGBTN, MSWITCH, TOGGLERC,
        ROCKER, GUIDE, SHARE, SHAREBEGIN, MYLOCATION, AIRLOCATION, MAPMODE, RESETMAPlINE, CLEAN_RADIUS, CLEAN_RADIUS_EQUALS, BLE_RECODE_BEGING,
        BLE_RECODE_END, BLE_UP_FLY, BLE_DOWN_FLY, BLE_RETURN_BACK, BLE_CANCEL_RETURN_BACK, BLE_PHOTO, BLE_AUTO_CONNECTION, CANCEL_DRAW
    }

    @Override
    public void onClick(View v) {
        // Runs before every branch, including the menu toggles, so each click starts from the menu
        // state closeAllMenu() leaves.
        closeAllMenu();
        switch (v.getId()) {
            case R.id.common_setting_back:
                // The close event is sent before the BACKHMOE tool and the close flag are set, so
                // listeners get the event before that state changes.
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG, CommonNotify.DEFAUL);
                setTool(GoogleEditorTools.BACKHMOE);
                drone.commonButtonStatus.setCloseSettingDialog(true);
                break;
            case R.id.cameraToggleVideoPic:
                // The recording timer is hidden whenever no recording is running, whatever the
                // current photo or video mode.
                if (!drone.airMode.isRecord()) {
                    mChronometer.setVisibility(View.GONE);
                    alretraRecTimeLay.setVisibility(View.GONE);
                }
                if (isPhotoGraph) {
                    swithVideoModel();
                } else {

                    // While recording in video mode, this button stops the capture rather than
                    // changing mode. It stays disabled until re-enabled elsewhere, which blocks a
                    // second stop request.
                    if (drone.airMode.isRecord()) {

                        // A repeat tap within 1200 ms returns at once and also skips
                        // setVisibleMode().
                        if (Utils.isCameraFastClick(1200)) {
                            return;
                        }
                        // Only the H501A model gets an extra startPhoto() call when recording
                        // stops.
                        if (airName.equals("H501A")) {
                            startPhoto();
                        }
                        cameraToggleVideoPic.setEnabled(false);
                    } else {
                        swithPitcureModel();
                    }

                }
                setVisibleMode();
                break;
            case R.id.alretraSaveImage:
                // Parsed as (!H216A && !H507A) || !fastClick. Only the H216A and H507A models are
                // held to the 800 ms throttle; every other model acts on every tap.
                if (!airName.equals("H216A") && !airName.equals("H507A") || !Utils.isCameraFastClick(800)) {
                    selectPhotoVideo();
                    setVisibleMode();
                }
                break;
            case R.id.alretraSelectPhoto:
                if (Utils.isCameraFastClick(1000)) {
                    return;
                }
                app.stopVideoplayer();
                setTool(GoogleEditorTools.SHARE);
                Intent intent = new Intent();
                // Constants.changePhotoManager picks which photo manager activity opens.
                if (!Constants.changePhotoManager) {
                    intent.setClass(AlretraApplication.getApplication(), FragmentMain.class);
                } else {
                    intent.setClass(AlretraApplication.getApplication(), PhotoManagerActivity.class);
                }
                // Request code 1 marks this launch for the result handler.
                startActivityForResult(intent, 1);

                setVisibleMode();
                break;
            case R.id.alretra_new_setting_image:
                // The settings dialog opens only if it is not already in the foreground, so quick
                // double taps do not stack two copies.
                if (!isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.SettingDialog")) {
                    Intent settin = new Intent();
                    settin.setClass(getActivity(), SettingDialog.class);
                    startActivity(settin);
                    setVisibleMode();
                }
                break;
            case R.id.alretra_wifi_setting_image:
                // The system Wi-Fi settings open only when the aircraft is not connected, but the
                // view refresh runs either way.
                if (!airIsConnection) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
                setVisibleMode();
                break;
            case R.id.alretraMapLine:
                alretraSelectMapLay.setVisibility(View.VISIBLE);
                alretraSelectMapLocationLay.setVisibility(View.GONE);
                setTool(GoogleEditorTools.MAPMODEL);
                setVisibleMode();
                break;
            case R.id.alretraCleanLine:
                // Clearing lines is refused while the motors run. Other checks only test
                // airRunning(), so this one also blocks the action on the ground with motors
                // armed.
                if (!drone.airHeartBeat.isMotorStatus()) {
                    if (!airRunning()) {
                        // The stick overlay is closed before an edit tool is chosen, so stick
                        // input and map editing are never active together.
                        if (isToggleOpen) {
                            closeRocker();
                        }
                        setTool(GoogleEditorTools.LIGHTHOUSE);
                    }
                } else {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running), 1000);
                }
                closeAllMenu();
                setVisibleMode();
                break;
            // The point, clear-all, marker and draw tools follow the same pattern: skip while
            // running, close the sticks, pick the tool, then close menus.
            case R.id.alretraCleanPoint:
                if (!airRunning()) {
                    if (isToggleOpen) {
                        closeRocker();
                    }
                    setTool(GoogleEditorTools.TRASH);
                }
                closeAllMenu();
                setVisibleMode();
                break;
            case R.id.alretraCleanAllLine: {
                if (!airRunning()) {
                    if (isToggleOpen) {
                        closeRocker();
                    }
                    setTool(GoogleEditorTools.TRASHAll);
                }
                closeAllMenu();
                setVisibleMode();
            }
            break;
            case R.id.alretraCounty:
                if (!airRunning()) {
                    if (isToggleOpen) {
                        closeRocker();
                    }
                    setTool(GoogleEditorTools.MARKER);
                }
                closeAllMenu();
                setVisibleMode();
                break;
            case R.id.alretraDraw:
                if (!airRunning()) {
                    if (isToggleOpen) {
                        closeRocker();
                    }
                    setTool(GoogleEditorTools.DRAW);
                }
                closeAllMenu();
                setVisibleMode();
                break;
            case R.id.alretraSendWaypoint: {
                closeAllMenu();
                // A waypoint upload needs a connected aircraft that is not already running a
                // mission. A repeat tap within 1200 ms is dropped before the GPS check.
                if (airISConnection() && !airRunning()) {
                    if (Utils.isCameraFastClick(1200)) {
                        return;
                    }
                    LogX.e("------------发送航点按钮-----------------");
                    if (airIsGpsTest()) {
                        // The upload starts only when airIsGpsTest() passes. The counter is reset
                        // only after the upload has been started.
                        uploadAirPoint();
                        sendWaypointTime = 0;
                    }
                }
                setVisibleMode();
            }
            break;
            // A 500 ms guard against double taps, since this button toggles the mode and a double
            // tap would undo itself.
            case R.id.alretraOpenWaypoint:
                if (Utils.isCameraFastClick(500)) {
                    return;
                }
                LogX.e("开启/关闭航点模式");
                if (airISConnection()) {
                    // Turning the mode on needs GPS, binding, a flying aircraft, a waypoint change
                    // and a finished unlock. Turning it off needs only a connection.
                    if (!wayPointFlay) {
                        if (airIsGpsTest() && airIsBinding() && airIsFly()) {
                            if (app.getAirStatusManage().isChangeWaypoint()) {
                                LogX.e("unLockOver:" + unLockOver);
                                if (unLockOver) {
                                    // Waypoints still being edited must be sent first, so the user
                                    // is asked to send them instead of switching the mode.
                                    if (drone.commonButtonStatus.isEditWaypoint()) {
                                        commNotify(getResources().getString(R.string.alretra_501_please_send_waypoint), 1000);
                                    } else {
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
            case R.id.alretraDrawLine:
                // Opening the draw panel slides out any guide or delete panel that is showing and
                // clears its flag, keeping the three panels exclusive.
                if (!isDrawClickMenu) {
                    isDrawClickMenu = true;

                    alretraWayDraw.setVisibility(View.VISIBLE);
                    alretraWayLine.setVisibility(View.VISIBLE);
                    alretraWayPoint.setVisibility(View.VISIBLE);
                    SwitchLayout.getSlideFromRight(alretraWayDraw, null, Constants.anim_time);
                    if (alretraGuidePiont.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraGuidePiont, null, Constants.anim_time);
                        alretraGuidePiont.setVisibility(View.GONE);
                        isGuideClickMenu = false;
                    }
                    if (alretraDeletPiont.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraDeletPiont, null, Constants.anim_time);
                        alretraDeletPiont.setVisibility(View.GONE);
                        isDelClickMenu = false;
                    }
                } else {
                    SwitchLayout.getSlideToRight(alretraWayDraw, null, Constants.anim_time);
                    alretraWayDraw.setVisibility(View.GONE);
                    alretraWayLine.setVisibility(View.GONE);
                    alretraWayPoint.setVisibility(View.GONE);
                    isDrawClickMenu = false;
                }
                setVisibleMode();
                break;
            // Same exclusivity as the draw panel. This branch ends without calling
            // setVisibleMode().
            case R.id.alretraDeletLine:
                if (!isDelClickMenu) {
                    isDelClickMenu = true;
                    alretraDeletPiont.setVisibility(View.VISIBLE);
                    alretraDelLine.setVisibility(View.VISIBLE);
                    alretraDelPoint.setVisibility(View.VISIBLE);
                    SwitchLayout.getSlideFromRight(alretraDeletPiont, null, Constants.anim_time);
                    if (alretraWayDraw.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraWayDraw, null, Constants.anim_time);
                        alretraWayDraw.setVisibility(View.GONE);
                        isDrawClickMenu = false;
                    }
                    if (alretraGuidePiont.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraGuidePiont, null, Constants.anim_time);
                        alretraGuidePiont.setVisibility(View.GONE);
                        isGuideClickMenu = false;
                    }
                } else {
                    SwitchLayout.getSlideToRight(alretraDeletPiont, null, Constants.anim_time);
                    alretraDeletPiont.setVisibility(View.GONE);
                    alretraDelLine.setVisibility(View.GONE);
                    alretraDelPoint.setVisibility(View.GONE);
                    isDelClickMenu = false;
                }
                break;

            case R.id.alretraGuideLine:
                if (!isGuideClickMenu) {
                    isGuideClickMenu = true;
                    alretraGuidePiont.setVisibility(View.VISIBLE);
                    alretraFocus.setVisibility(View.VISIBLE);
                    SwitchLayout.getSlideFromRight(alretraGuidePiont, null, Constants.anim_time);
                    if (alretraWayDraw.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraWayDraw, null, Constants.anim_time);
                        alretraWayDraw.setVisibility(View.GONE);
                        isDrawClickMenu = false;
                    }
                    if (alretraDeletPiont.getVisibility() == View.VISIBLE) {
                        SwitchLayout.getSlideToRight(alretraDeletPiont, null, Constants.anim_time);
                        alretraDeletPiont.setVisibility(View.GONE);
                        isDelClickMenu = false;
                    }
                } else {
                    SwitchLayout.getSlideToRight(alretraGuidePiont, null, Constants.anim_time);
                    alretraGuidePiont.setVisibility(View.GONE);
                    alretraFocus.setVisibility(View.GONE);
                    // Closing the guide panel also hides the alretraGuide button, although opening
                    // the panel shows only alretraFocus.
                    alretraGuide.setVisibility(View.GONE);
                    isGuideClickMenu = false;
                }
                setVisibleMode();
                break;
            case R.id.alretraGuide:
                // Guide mode can only be chosen while the motors are stopped.
                if (!drone.airHeartBeat.isMotorStatus()) {
                    if (isToggleOpen) {
                        closeRocker();
                    }
                    setTool(GoogleEditorTools.GUIDE);
                    closeAllMenu();
                    setVisibleMode();
                } else {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running), 1000);

                }
                break;
            case R.id.alretraHeadImage:
                if (airIsConnection) {
                    // After the free-head command is sent, the button is dimmed and disabled, so
                    // it cannot be sent twice from here.
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FREE_HEAD, true);
                    alretraHeadImage.setAlpha(Utils.alphaZero);
                    alretraHeadImage.setEnabled(false);
                } else {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.disconnected), 1000);
                }
                break;
            case R.id.alretra_first_rocker_window: {
                openOrCloseRocker();
                break;
            }
            case R.id.alretraFollowModeMenu: {
                if (!isMenuOpen) {
                    isMenuOpen = true;
                    alretraModeFragment.setVisibility(View.VISIBLE);
                } else {
                    isMenuOpen = false;
                    alretraModeFragment.setVisibility(View.GONE);
                }
                break;
            }
            // This case is matched on a raw numeric id, not an R constant, so the number must
            // match the generated resource id or the case never fires.
            case 2131297623: {
                if (Utils.isCameraFastClick(1000)) {
                    return;
                }
                if (airISConnection()) {
                    // A vibration and a sound are added only when the motors are running. The
                    // CANCEL_DRAW tool and the click lock are applied whenever the aircraft is
                    // connected.
                    if (drone.airHeartBeat.isMotorStatus()) {
                        setVibrate(800L);
                        Utility.playSoundReturnBack(app, R.raw.alretra_turn_back);
                    }
                    setTool(GoogleEditorTools.CANCEL_DRAW);
                    setLockClick();
                }
                setVisibleMode();
                break;
            }
            case R.id.leftTurnBack: {
                if (airISConnection()) {
                    // An automatic return home that is already running can always be cancelled
                    // first, whether or not the aircraft is flying.
                    if (drone.commonButtonStatus.isAutoSelectReturnBack()) {
                        turnBackOrCancelBack(true, getString(R.string.alretra_cancal_turn_back), getString(R.string.alretra_cancal_turn_back_sure_message), 0);
                    } else if (airIsFly()) {
                        // Without equipment certification and without authentication, the click
                        // returns with no dialog and no view refresh.
                        if (!drone.airRelayEquipmentCertification.isAirEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()) {
                            return;
                        }
                        // turnBackTag decides between the cancel dialog and the start-return
                        // dialog. The GPS state is read before the start dialog is built.
                        if (turnBackTag) {
                            turnBackOrCancelBack(true, getString(R.string.alretra_cancal_turn_back), getString(R.string.alretra_cancal_turn_back_sure_message), 0);
                        } else {
                            getNeedGPS();
                            returnBackDialog(false, getString(R.string.alretra_turn_back), getString(R.string.alretra_air_returnback_up_point), R.drawable.alretra_501_turnback_dialog_bg);
                        }
                    }
                } else {
                    // With no connection, only the cancel path for an automatic return is offered.
                    if (drone.commonButtonStatus.isAutoSelectReturnBack()) {
                        turnBackOrCancelBack(true, getString(R.string.alretra_cancal_turn_back), getString(R.string.alretra_cancal_turn_back_sure_message), 0);
                    }
                }
                setVisibleMode();
                break;
            }
            case R.id.alretraValueFollowMeBtn: {
                // Mode 3 is follow and mode 4 is surround. Window mode 2 brings the camera tools
                // back and hides the value panel.
                if (currentMode == 3) {
                    if (bigOrSmallWindow == 2) {
                        alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
                        cameraLeftTools.setVisibility(View.VISIBLE);
                        alretraValueRightLay.setVisibility(View.GONE);
                    }
                    alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_follow_me_title));
                } else if (currentMode == 4) {

                    if (bigOrSmallWindow == 2) {
                        alretraFollowWaypoint.setEnabled(true);
                        alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
                        alretraValueFollowMeBtn.setTextColor(whiteColor);
                        cameraLeftTools.setVisibility(View.VISIBLE);
                        alretraValueRightLay.setVisibility(View.GONE);
                    }
                    alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_surround_me_title_value));
                }
                break;
            }
            case R.id.alretraRockerModeBtn: {
                if (bigOrSmallWindow == 2) {
                    // Mode 1 is sticks and mode 2 is waypoints. Both window branches use the same
                    // mode-2 menu calls; they differ only for sticks.
                    if (currentMode == 1) {
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                        cameraLeftTools.setVisibility(View.VISIBLE);
                        alretraRockerModeBtn.setEnabled(true);
                    } else if (currentMode == 2) {
                        setWaypoinMenuShow();
                        setSurroundMenuShow();
                        setFollowMenuShow();
                    }
                } else {
                    if (currentMode == 1) {
                        alretraRockerModeBtn.setEnabled(false);
                        alretraRockerModeBtn.setTextColor(greyWhite);
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                        cameraLeftTools.setVisibility(View.GONE);
                    } else if (currentMode == 2) {
                        setWaypoinMenuShow();
                        setSurroundMenuShow();
                        setFollowMenuShow();
                    }
                }
                break;
            }
            case R.id.alretraRockerModeDoneOrStop: {
                // In either window mode, closeRocker() runs last, after the labels have been
                // reset.
                if (bigOrSmallWindow == 1) {
                    if (currentMode == 1) {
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
            }
            case R.id.alretraFollowWaypoint: {
                if (bigOrSmallWindow == 2) {
                    // Mode 4 is checked with a separate if, not an else-if, but it cannot match
                    // once an earlier branch has matched.
                    if (currentMode == 1) {//摇杆模式
                        alretraFollowWaypoint.setEnabled(true);
                        alretraRockerModeBtn.setText(app.getResources().getString(R.string.camera_));
                        cameraLeftTools.setVisibility(View.GONE);
                        alretraRockerModeBtn.setEnabled(true);
                    } else if (currentMode == 2) {
                        alretraFollowWaypoint.setEnabled(false);
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                    } else if (currentMode == 3) {

                        alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
                        cameraLeftTools.setVisibility(View.GONE);
                        alretraValueRightLay.setVisibility(View.VISIBLE);
                    }
                    if (currentMode == 4) {

                        alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.camera_));
                        cameraLeftTools.setVisibility(View.GONE);
                        alretraValueRightLay.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case R.id.alretraMenuRockerBtn:
                // Any running button action and waypoint mode are stopped before the free menu
                // mode is set.
                stopButtonClick();
                stopWaypointModel();
                freeMenuMode();
                break;
            case R.id.alretraMenuSurroundBtn:
                if (airISConnection()) {
                    // When phone GPS is off, the click returns without a view refresh. The
                    // surround dialog then also needs binding, a GPS fix and a flying aircraft.
                    if (!gpsIsOpen())
                        return;
                    if (airIsBinding()) {
                        if (airIsGpsTest()) {
                            if (airIsFly()) {
                                openSurroundDialog();
                            }
                        }
                    }
                }
                setVisibleMode();
                break;
            case R.id.alretraValueDone:
                stopButtonClick();
                break;
            case R.id.alretraMenuWaypointBtn: {
                commNotify(app.getResources().getString(R.string.alretra_501_notify_map_szie), 1500);
                // In window mode 2, the MAPMODE tool is selected before the mode fields change.
                if (bigOrSmallWindow == 2) {
                    setTool(GoogleEditorTools.MAPMODE);
                }
                // currentMode was just set to 2, so the currentMode == 1 test below is always
                // false and the waypoint title branch runs.
                currentMode = 2;
                selectMenuItem = 2;
                setRockerMenuShow();
                if (bigOrSmallWindow == 2) {
                    if (currentMode == 1) {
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
                    if (isToggleOpen) {
                        closeCommonrocker();
                    }
                } else {
                    // The common stick overlay is closed in both window modes. Only the panels
                    // made visible differ.
                    if (isToggleOpen) {
                        closeCommonrocker();
                    }
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                    cameraLeftTools.setVisibility(View.GONE);
                    alretraValueRightLay.setVisibility(View.GONE);
                }
                setWaypoinMenuHide();
                setVisibleMode();
                break;
            }
            case R.id.alretraMenuFollowBtn:
                if (airISConnection()) {
                    // Same precondition chain as surround mode, ending in the follow-me dialog.
                    if (!gpsIsOpen())
                        return;
                    if (airIsBinding()) {
                        if (airIsGpsTest()) {
                            if (airIsFly()) {
                                openFollowMeDialog();
                            }
                        }
                    }
                }
                setVisibleMode();
                break;
            // Also matched on a raw numeric id. It shows the location picker and hides the map
            // type picker.
            case 2131298447:
                alretraSelectMapLocationLay.setVisibility(View.VISIBLE);
                alretraSelectMapLay.setVisibility(View.GONE);
                setVisibleMode();
                break;
            case R.id.alretraTopMapCalibration:
                // Calibration mode cannot be toggled while the motors run.
                if (!drone.airHeartBeat.isMotorStatus()) {
                    if (!isCalibration) {
                        topMapCalibration.setImageResource(R.drawable.alretra_top_compass_normal);
                        isCalibration = true;
                        // The preference is stored inverted relative to the field: true here is
                        // saved as false, and false is saved as true.
                        PreferenceUtils.setPrefBoolean(app, "isCalibration", false);
                    } else {
                        topMapCalibration.setImageResource(R.drawable.alretra_top_compass_pressed);
                        isCalibration = false;
                        commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_cail_top_notify), 1000);
                        PreferenceUtils.setPrefBoolean(app, "isCalibration", true);
                    }
                } else {
                    commNotify(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running), 1000);

                }
                break;

            case R.id.alretraMenuMapCurrentLocation:
                // 1 selects the aircraft's current location and 0 centres on the current location.
                setMapLocationSelectMode(1);
                break;
            case R.id.alretraMenuCenterCurrentLocation:
                setMapLocationSelectMode(0);
                break;
            case R.id.alretraMenuStandardMode:
                // Map types are 0 for standard, 1 for satellite and 2 for satellite with roads.
                setMapSelectMode(0);
                break;
            case R.id.alretraMenuSatelliteMode:
                setMapSelectMode(1);
                break;
            case R.id.alretraMenuSatelliteRoadModel:
                setMapSelectMode(2);
                break;
            case R.id.alretraStopLay:
                stopAllMode();
                break;


            case R.id.alretraCommDialogLay:
                alretraCommDialogLay.setVisibility(View.GONE);
                break;
        }
    }

}
