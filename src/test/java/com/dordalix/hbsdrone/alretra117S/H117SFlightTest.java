/*
 * Each test gets a fresh H117SOnTheRemote, which owns the StandInDrone and the app and opens
 * H117SActivity in a landscape 640 by 360 dp configuration. A test sets standIn.telemetry or
 * preferences first and calls open(), then presses screen views or fires remote button events. The
 * app sends from its own thread, so results are polled: waitFor calls report() each round so the
 * link moves, and droneGot searches everything the drone has received. noticeShows also advances
 * the main looper so that queued notices appear. @After closes zino after every test.
 */
package com.dordalix.hbsdrone.alretra117S;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.alretra.msg_alretra_quad_mode;
import com.MAVLink.common.msg_altitude;
import com.MAVLink.common.msg_command_long;
import com.MAVLink.common.msg_manual_control;
import com.MAVLink.common.msg_param_request_list;
import com.alretra.drone.h517A.firmwareUpdate.FirmwareUpdateActivity;
import com.MAVLink.common.msg_servo_output_raw;
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType;
import com.bridalor.drone.bean.CommonNotify;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.DelayCamFragment;
import com.dordalix.hbsdrone.alretra501M.view.setting.pictureSetting.PictureSettingActivity;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.share.newManager.PhotoManagerActivity;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.drone.StandInDrone;

/**
 * The 117S flight screen opened for a Zino (H117A) as the model guide opens it, on the USB remote:
 * what the stand-in drone reports reaches the app as the remote's link hands it on, and what the
 * app sends reaches the stand-in drone on its port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class H117SFlightTest {

    private H117SOnTheRemote zino;
    private StandInDrone standIn;
    private AlretraDroneApplication app;
    private H117SActivity screen;

    @Before
    public void standInDrone() throws Exception {
        // Built fresh for each test; standIn and app are taken from it so tests can set telemetry
        // before open().
        zino = new H117SOnTheRemote();
        standIn = zino.standIn;
        app = zino.app;
    }

    @After
    public void close() throws Exception {
        zino.close();
    }

    private void open() throws Exception {
        // Sets the screen field, which tests read only after this call.
        screen = zino.open();
    }

    private void report(MAVLinkMessage... extra) throws Exception {
        zino.report(extra);
    }

    private void report(int rounds) throws Exception {
        zino.report(rounds);
    }

    /** Runs the link until the condition holds (the app sends on a thread of its own). */
    private boolean waitFor(BooleanSupplier condition) throws Exception {
        // Runs at most 100 rounds with a 100 ms sleep each, about ten seconds plus report time. It
        // returns false instead of throwing, so a caller using assertFalse waits out the whole
        // span.
        for (int i = 0; i < 100; i++) {
            // Reporting before the check means each round moves the link once before the condition
            // is judged.
            report();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    private boolean droneGot(Predicate<MAVLinkMessage> which) {
        // Searches every message received since the start, so a match can come from any earlier
        // send.
        return standIn.received().stream().anyMatch(which);
    }

    private static Predicate<MAVLinkMessage> command(int command, float param1) {
        // Matches the command number and param1 exactly; the small whole-number floats used here
        // compare exactly.
        return m -> m instanceof msg_command_long && ((msg_command_long) m).command == command
                && ((msg_command_long) m).param1 == param1;
    }

    private void remote(DroneEventsType button) {
        // Fired the way the remote's button would fire it; idling runs the handlers this posts to
        // the main thread.
        app.drone.events.notifyDroneEvent(button, CommonNotify.DEFAUL);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void modePanelOpensTheTimeLapsePanel() throws Exception {
        standIn.telemetry.params.put("AutopilotVer", "1.2.5");
        standIn.telemetry.params.put("SoftwareVer", "0.4.4");
        open();
        screen.findViewById(R.id.alretraMenuRockerBtnOpen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.modeDelayCam).performClick();
        // Fragment commits are posted, so idling is needed before delayCamLay holds
        // DelayCamFragment.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.delayCamLay).getVisibility());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.delayCamLay) instanceof DelayCamFragment);
    }

    /** Runs the link until the screen's notice row shows one of these texts (notices queue one after another). */
    private boolean noticeShows(String... wanted) throws Exception {
        android.view.ViewGroup notices = screen.findViewById(R.id.noitceLayout);
        return waitFor(() -> {
            // Each round advances the main looper by 500 ms, so queued notices take their turn
            // while the link runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (int i = 0; i < notices.getChildCount(); i++) {
                View v = notices.getChildAt(i);
                // Any child whose text equals one of the wanted strings ends the wait.
                if (v instanceof TextView && Arrays.asList(wanted).contains(((TextView) v).getText().toString())) return true;
            }
            return false;
        });
    }

    @Test
    public void aHealthyDroneOpensWithoutASensorNotice() throws Exception {
        open();
        // the stand-in's self-tests passed, and the detection model is copied to the phone
        assertFalse(noticeShows(screen.getString(R.string.h501m_sensor_status_12), screen.getString(R.string.copyDetectionData)));
        // The detection file has to exist once the screen has opened.
        assertTrue(new File(Constants.PIC_DETECTION_PATH, "circle_templ.yaml").exists());
    }

    @Test
    public void aFailedGyroSelfTestIsNamed() throws Exception {
        standIn.telemetry.selfTests = 0x05; // bit 1, the gyro's, cleared
        open();
        assertTrue(noticeShows("Gyroscope self-test failed"));
    }

    @Test
    public void panoramaStartsOnTheDroneFromTheModePanelAndItsRefusalIsShown() throws Exception {
        // The drone refuses command 203 whenever it is sent.
        standIn.telemetry.refused.add(203);
        standIn.telemetry.params.put("AutopilotVer", "1.2.5");
        standIn.telemetry.params.put("SoftwareVer", "0.4.4");
        standIn.telemetry.quadMode = 3; // GPS mode
        open();
        msg_altitude height = new msg_altitude();
        height.altitude_relative = 12;
        report(height);
        screen.findViewById(R.id.alretraMenuRockerBtnOpen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.modeFullScenery).performClick();
        // the tip first, then the panorama kinds
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.s180Mode).performClick();

        // the panorama photo's start (203, confirmation 5-8) with its start flag; the drone refuses, and the screen says so
        assertTrue(waitFor(() -> droneGot(m -> m instanceof msg_command_long
                && ((msg_command_long) m).command == 203 && ((msg_command_long) m).param7 == 1f)));
        assertTrue(noticeShows(screen.getString(R.string.h501m_line_mode_start_failse)));
    }

    @Test
    public void levelCalibrationAskedOnTheSettingsPageEndsWhenTheDroneAnswers() throws Exception {
        // the settings page sets the flag; the screen sends the level calibration (241, param6 4) as it comes back
        PreferenceUtils.setPrefBoolean(app, Constants.H501M_CALLCALIBRATION_LEVEL, true);
        open();
        assertTrue(waitFor(() -> droneGot(m -> m instanceof msg_command_long
                && ((msg_command_long) m).command == 241 && ((msg_command_long) m).param6 == 4f)));
        // The notice appears once the drone answers the calibration.
        assertTrue(noticeShows(screen.getString(R.string.alretra_horizontal_calibration_over)));
    }

    @Test
    public void hudShowsTheBatteryTheDroneReports() throws Exception {
        standIn.telemetry.batteryRemaining = 55;
        open();
        TextView level = screen.findViewById(R.id.alretraBatteryLevel);
        // startsWith lets any text after the number pass.
        assertTrue(waitFor(() -> level.getText().toString().startsWith("55")));
    }

    @Test
    public void aLowBatteryInFlightIsNoticedWithItsLevel() throws Exception {
        // Armed with 35 percent left; the notice carries the level in its text.
        standIn.telemetry.armed = true;
        standIn.telemetry.batteryRemaining = 35;
        open();
        assertTrue(noticeShows("Low battery, land soon: 35%"));
    }

    @Test
    public void autoParkButtonPointsTheGimbalDown() throws Exception {
        open();
        screen.findViewById(R.id.parkStart).performClick();
        // The gimbal angle sent has to equal Constants.maxCloundAngle exactly.
        assertTrue(waitFor(() -> droneGot(m -> m instanceof msg_servo_output_raw
                && ((msg_servo_output_raw) m).servo1_raw == Constants.maxCloundAngle)));
    }

    @Test
    public void rightStickSendsTheSticksToTheDrone() throws Exception {
        open();
        View stick = screen.findViewById(R.id.joystickViewR);
        // The centre of the stick; it has a size because setup() laid the screen out in the
        // configured landscape size.
        float x = stick.getWidth() / 2f, y = stick.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at the centre, then 50 ms later moved 100 px right and 50 px up; screen y grows
        // downward, so up means forward.
        stick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stick.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 100, y - 50, 0));

        // pushed right and forward: aileron and elevator
        assertTrue(waitFor(() -> droneGot(m -> m instanceof msg_manual_control
                && ((msg_manual_control) m).y > 0 && ((msg_manual_control) m).x > 0)));
    }

    @Test
    public void remoteReturnButtonSendsTheDroneHome() throws Exception {
        // Set before open(), so the drone reports itself armed from the start.
        standIn.telemetry.armed = true;
        open();
        remote(DroneEventsType.ALRETRA_BLE_RETURN_BACK);
        // return (20) of type 2, home
        assertTrue(waitFor(() -> droneGot(command(20, 2f))));
    }

    @Test
    public void remoteLandButtonLandsOnceConfirmed() throws Exception {
        standIn.telemetry.armed = true;
        open();
        remote(DroneEventsType.ALRETRA_BLE_DOWN_FLAY);
        // The land button only asks first, with h501m_down_now_tips.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.h501m_down_now_tips),
                ((TextView) ask.findViewById(R.id.h501mCommonContent)).getText().toString());
        // Two rounds of the link with the question still open must bring no land command.
        report(2);
        assertFalse(droneGot(command(20, 1f)));

        // Only confirming sends the land command.
        ask.findViewById(R.id.h501mCommonConfirm).performClick();
        // return (20) of type 1, land where it is
        assertTrue(waitFor(() -> droneGot(command(20, 1f))));
    }

    @Test
    public void takeOffWaitsForTheEquipmentCertification() throws Exception {
        open();
        remote(DroneEventsType.ALRETRA_BLE_UP_FLAY);
        // Three rounds give the app time to send anything the button would send.
        report(3);

        Intent next = shadowOf(screen).getNextStartedActivity();
        // EquipmentCertificationDialog is started as an activity, so it shows up among the started
        // intents.
        assertEquals(EquipmentCertificationDialog.class.getName(), next.getComponent().getClassName());
        // No take-off command (24) has reached the drone.
        assertFalse(droneGot(m -> m instanceof msg_command_long && ((msg_command_long) m).command == 24));
    }

    @Test
    public void cameraButtonSwitchesTheDroneToVideo() throws Exception {
        open();
        screen.findViewById(R.id.cameraToggleVideoPic).performClick();
        // the camera's mode command (2) with 2, video
        assertTrue(waitFor(() -> droneGot(command(2, 2f))));
    }

    @Test
    public void albumButtonOpensTheDronesAlbum() throws Exception {
        open();
        screen.findViewById(R.id.cameraPreviewPic).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoManagerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void remoteGimbalWheelTiltsTheGimbal() throws Exception {
        open();
        msg_servo_output_raw wheel = new msg_servo_output_raw();
        wheel.servo1_raw = 250; // rolled fully one way (127 at rest)
        report(wheel);
        // the gimbal's angle (servo1) moves off its start
        assertTrue(waitFor(() -> droneGot(m -> m instanceof msg_servo_output_raw
                && ((msg_servo_output_raw) m).servo1_raw > 0)));
    }

    @Test
    public void theHeadButtonSwitchesTheDroneHeadFreeAndTheScreenSaysSoOnItsAnswer() throws Exception {
        open();
        screen.findViewById(R.id.setheadLay).performClick();
        // the flight mode with the head-free bit; the drone's status then carries it
        assertTrue(waitFor(() -> droneGot(m -> m instanceof msg_alretra_quad_mode && (((msg_alretra_quad_mode) m).alretra_quad_mode & 0x80) != 0)));
        assertTrue(noticeShows("Switched to Headless mode"));
    }

    @Test
    public void anSdCardFormatAskedOnTheCameraPanelIsReportedDoneOnTheDronesAnswer() throws Exception {
        open();
        // the camera panel the screen opens (on the drone's camera version, which nothing reports: see the README)
        Robolectric.buildActivity(PictureSettingActivity.class).setup().get().findViewById(R.id.zinoRecSdcardFormatLay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button in the format question is what sends the command.
        ShadowDialog.getLatestDialog().findViewById(R.id.h501mCommonConfirm).performClick();
        // the format (180, component 1), which the drone accepts
        assertTrue(waitFor(() -> droneGot(m -> m instanceof msg_command_long && ((msg_command_long) m).command == 180
                && ((msg_command_long) m).target_component == 1)));
        assertTrue(noticeShows(screen.getString(R.string.alretra_zino_sdcard_format_success)));
    }

    @Test
    public void leavingTheFirmwareUpdateAsksTheRelayForItsNewVersions() throws Exception {
        open();
        // Counts only parameter-list requests from component 191.
        Predicate<MAVLinkMessage> versions = m -> m instanceof msg_param_request_list && m.compid == 191;
        // Five rounds first, so the requests made during start are already in the count taken
        // before.
        report(5);
        long before = standIn.received().stream().filter(versions).count();
        // the firmware screen, as the update prompt opens it, left again
        Robolectric.buildActivity(FirmwareUpdateActivity.class).setup().pause().stop().destroy();
        // Strictly more than before, so only a request made after leaving passes.
        assertTrue(waitFor(() -> standIn.received().stream().filter(versions).count() > before));
    }

    @Test
    public void forcedFlightControllerUpdateClosesTheScreen() throws Exception {
        // as the app stores the server's answer: forced (1), from version 2.0.0
        PreferenceUtils.setPrefString(app, "FK_FORCE_UPDATE_ZINO", "1_2.0.0");
        // 1.0.0 is below the 2.0.0 in the stored answer, so the forced prompt shows.
        standIn.telemetry.params.put("AutopilotVer", "1.0.0");
        open();

        // Read right after open() without waiting, so the prompt is shown as the screen opens.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        TextView back = prompt.findViewById(R.id.customDialogPositive);
        // The forced prompt's positive button is labelled back and closes the screen.
        assertEquals(screen.getString(R.string.back), back.getText().toString());
        back.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void suggestedUpdateOnlyClosesItsPrompt() throws Exception {
        // 0 marks the update as suggested, with the same 2.0.0.
        PreferenceUtils.setPrefString(app, "FK_FORCE_UPDATE_ZINO", "0_2.0.0");
        standIn.telemetry.params.put("AutopilotVer", "1.0.0");
        open();

        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.customDialogPositive).performClick();
        assertFalse(prompt.isShowing());
        // Closing a suggested prompt leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void upToDateFlightControllerGetsNoPrompt() throws Exception {
        PreferenceUtils.setPrefString(app, "FK_FORCE_UPDATE_ZINO", "1_2.0.0");
        // 2.0.1 is above 2.0.0, so even a forced answer brings no dialog, which is checked right
        // after open().
        standIn.telemetry.params.put("AutopilotVer", "2.0.1");
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forbiddenFirmwareVersionClosesTheScreen() throws Exception {
        // A comma-separated list, and the reported 1.0.9 is on it.
        PreferenceUtils.setPrefString(app, "SERVICE_VERSION_FORBIDDEN_ZINO", "1.0.7,1.0.9");
        standIn.telemetry.params.put("AutopilotVer", "1.0.9");
        open();
        // checked some seconds after the drone connects
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.customDialogPositive).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFullBatteryThatOutlastsTheCheckTimeIsRecordedAsNotGenuine() throws Exception {
        // the developer screen's check time: a genuine battery is flat before it is over
        PreferenceUtils.setPrefInt(app, "ZINO_PRO_ILLEGAL_BATTERY_CHECK_TIME", 0);
        // 95 percent at start, so the battery looks full.
        standIn.telemetry.batteryRemaining = 95;
        open();
        // Armed only after open(), so the motors start once the screen is running.
        standIn.telemetry.armed = true;
        // 25 rounds of 100 ms give 2.5 s, which is past that two-second start.
        for (int i = 0; i < 25; i++) { // the flight record starts two seconds after the motors
            report();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The level drops to 10 percent after the zero check time, and three rounds let the app
        // record the battery.
        standIn.telemetry.batteryRemaining = 10;
        report(3);

        String flagged = PreferenceUtils.getPrefString(app, "ZINO_ILLEGAL_BATTERY", "");
        // The record is the flight's start time followed by a comma.
        assertEquals(app.mTrackUtil.getStartTime() + ",", flagged);
        // Rules out an empty start time, which would also give a bare comma.
        assertFalse(flagged.equals(","));
    }

    @Test
    public void modePanelOpensTheRouteModeOnTheMap() throws Exception {
        open();
        // The mode panel's waypoint choice opens a route-type dialog; waypointHisLay picks a type,
        // and idling lets the screen change its layout.
        screen.findViewById(R.id.alretraMenuRockerBtnOpen).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.modeWaypoint).performClick();
        Dialog routeType = ShadowDialog.getLatestDialog();
        routeType.findViewById(R.id.waypointHisLay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the map's route tools are out
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mapRightLayTwo).getVisibility());
    }
}
