/*
 * Tests H501MActivity in a 640x360 dp landscape configuration through the H501MScreen rule, which
 * supplies the StandInDrone and the application; @Before opens the screen for H501M. Each test
 * changes the drone's telemetry fields or taps views. It then polls with waitFor until the HUD,
 * the app's drone state or the messages the drone received show the result. droneGot scans
 * received command_long messages, started drains the application's queue of started intents, and
 * waitForTheDronesPosition waits until the latitude text matches the telemetry.
 */
package com.dordalix.hbsdrone.alretra501M;

import static com.dordalix.hbsdrone.alretra501M.H501MScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.MAVLink.common.msg_command_long;
import com.MAVLink.common.msg_mission_item;
import com.MAVLink.common.msg_servo_output_raw;
import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.OriginalityVideoDialog;
import com.dordalix.hbsdrone.alretra501M.view.setting.H501MSettingDialog;
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleEditorMapFragment;
import com.dordalix.hbsdrone.dialogs.CheckGPSDialog;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.drone.StandInDrone;

/** The 501M flight screen, opened as the model guide opens it, against the stand-in drone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class H501MActivityTest {

    /**
     * JUnit runs the rule around each test, so every test gets the rule's own drone and
     * application.
     */
    @Rule
    public final H501MScreen screen = new H501MScreen();
    private StandInDrone standIn;
    private H501MActivity activity;
    private AlretraDroneApplication app;

    @Before
    public void open() {
        standIn = screen.standIn;
        app = screen.app;
        // Tests that need another model, or a fresh open, call screen.open again and replace this
        // field.
        activity = screen.open("H501M");
    }

    /** Whether the stand-in drone received a command_long with this command (and param1, if given). */
    private boolean droneGot(int command, Float param1) {
        // param1 null matches any value; otherwise float equality is exact, which suits the small
        // whole values the tests pass, such as 2f.
        return standIn.received().stream().anyMatch(m -> m instanceof msg_command_long
                && ((msg_command_long) m).command == command
                && (param1 == null || ((msg_command_long) m).param1 == param1));
    }

    /** Waits until the screen shows where the drone is (the waypoint radius is measured from it). */
    private void waitForTheDronesPosition() throws InterruptedException {
        TextView position = activity.findViewById(R.id.alretraTopAirLatLon);
        // waitFor returns false on timeout, and the assert turns that into a test failure.
        assertTrue(waitFor(() -> position.getText().toString().startsWith("N" + standIn.telemetry.lat)));
    }

    /** Whether the app started this screen (since the last call). */
    private boolean started(Class<?> screen) {
        // getNextStartedActivity removes each intent it returns; the loop stops at the first
        // match, so any intents after it stay queued for the next call.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(next.getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void outsideTheAMapAreaTheScreenFliesOnTheGoogleMap() {
        PreferenceUtils.setPrefBoolean(app, "MAP_USER_SET_TYPE", false);
        // This is a second open after the one in @Before.
        screen.open("H501M");
        screen.controller.recreate(); // and again as Android restores it
        // recreate replaces the activity instance, so the field must be read again from the
        // controller.
        activity = screen.controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment map = activity.getSupportFragmentManager().findFragmentById(R.id.flyContainer);
        Fragment editor = map.getChildFragmentManager().findFragmentById(R.id.editmapview);
        assertTrue(editor instanceof GoogleEditorMapFragment);
        // isShown is also false if any parent is hidden, so this checks that the editor is
        // actually visible on screen.
        assertTrue(editor.getView().isShown());
    }

    @Test
    public void theLockStateFollowsTheDronesMotors() throws Exception {
        TextView lock = activity.findViewById(R.id.flyLockStatus);
        // The change is made on the drone's side; the app learns of it only through telemetry,
        // hence the polling wait.
        standIn.telemetry.armed = true;
        // getText returns a CharSequence, so contentEquals compares its text with the resource
        // string.
        assertTrue(waitFor(() -> app.getString(R.string.h501m_fly_unlocked).contentEquals(lock.getText())));
        // and the status bar names the mode the running motors fly in: the stand-in's 2, altitude hold
        TextView status = activity.findViewById(R.id.airConnectionStatus);
        assertTrue(waitFor(() -> app.getString(R.string.h501m_altitude_hold_mode).contentEquals(status.getText())));
    }

    @Test
    public void theLockButtonOfAnUncertifiedDroneOpensTheCertificationAndUnlocksNothing() throws Exception {
        // Waits for the link first, so the click is handled with the drone connected.
        assertTrue(waitFor(() -> app.drone.airConnectionStatus.isAirConnection()));
        activity.findViewById(R.id.flyLockStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(started(EquipmentCertificationDialog.class));
        // Half a second lets any delayed command reach the drone before the test asserts that none
        // did.
        Thread.sleep(500);
        assertFalse(droneGot(24, null)); // the touch-up unlock
    }

    @Test
    public void followModeOnAnUncertifiedDroneOpensTheCertificationNotThePanel() throws Exception {
        standIn.telemetry.quadMode = 3; // GPS mode
        standIn.telemetry.armed = true;
        // The app must see the motors running before the mode menu is used.
        assertTrue(waitFor(() -> app.drone.airHeartBeat.isMotorStatus()));
        activity.findViewById(R.id.alretraMenuRockerBtnOpen).performClick();
        // The rocker button opens a dialog; the mode is picked from the newest one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.modeFollow).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(started(EquipmentCertificationDialog.class));
        // null means the follow panel's fragment was never added.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.modeDialogView));
    }

    @Test
    public void theTrackingBoxOfAnUncertifiedDroneOpensTheCertificationNotTheBox() throws Exception {
        standIn.telemetry.quadMode = 3; // GPS mode
        standIn.telemetry.armed = true;
        assertTrue(waitFor(() -> app.drone.airHeartBeat.isMotorStatus()));
        // This drains intents started earlier and checks that none was the certification screen,
        // so the later check sees only what the tap started.
        assertFalse(started(EquipmentCertificationDialog.class));
        activity.findViewById(R.id.alretraMenuRockerBtnOpen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.modeOriginality).performClick(); // the creative shots
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(started(EquipmentCertificationDialog.class));
        assertFalse(ShadowDialog.getLatestDialog() instanceof OriginalityVideoDialog);
        // GONE means the finger-draw view of the tracking box was never shown.
        assertEquals(View.GONE, activity.findViewById(R.id.fingerDrawView).getVisibility());
    }

    @Test
    public void aWaypointTappedOnTheMapIsUploadedToTheDrone() throws Exception {
        waitForTheDronesPosition();
        PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, true); // the GPS test passed
        activity.findViewById(R.id.alretraWayPoint).performClick();
        // the map's tap, about 110 m north of the drone
        activity.onMapClick(new LatLng(standIn.telemetry.lat + 0.001, standIn.telemetry.lon));
        activity.findViewById(R.id.rightUpload).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // await waits up to 5000 ms and returns null if nothing arrives, as the later tests rely
        // on.
        msg_mission_item item = standIn.await(msg_mission_item.class, 5000);
        assertEquals(1, item.seq);
        // A tolerance of 1e-4 degrees is about 11 m of latitude; item.x is compared against the
        // tapped latitude.
        assertEquals(standIn.telemetry.lat + 0.001, item.x, 1e-4);
    }

    @Test
    public void aWaypointBeyondTheRadiusIsAskedAboutInsteadOfSent() throws Exception {
        waitForTheDronesPosition();
        PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, true);
        activity.findViewById(R.id.alretraWayPoint).performClick();
        activity.onMapClick(new LatLng(standIn.telemetry.lat + 0.01, standIn.telemetry.lon)); // 1.1 km; the radius is 300 m
        activity.findViewById(R.id.rightUpload).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // One second with no mission item confirms that nothing was uploaded.
        assertEquals(null, standIn.await(msg_mission_item.class, 1000));
    }

    @Test
    public void anUploadBeforeTheGpsTestOpensTheGpsCheck() throws Exception {
        // This test never stores the GPS-passed flag, so the upload runs as if the GPS test had
        // not passed.
        waitForTheDronesPosition();
        activity.findViewById(R.id.alretraWayPoint).performClick();
        activity.onMapClick(new LatLng(standIn.telemetry.lat + 0.001, standIn.telemetry.lon));
        activity.findViewById(R.id.rightUpload).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(started(CheckGPSDialog.class));
        assertEquals(null, standIn.await(msg_mission_item.class, 1000));
    }

    @Test
    public void onTheH117ATheCameraDownButtonTiltsTheGimbal() throws Exception {
        // Reopens on the H117A model, replacing the H501M screen from @Before.
        activity = screen.open("H117A");
        assertTrue(waitFor(() -> app.drone.airConnectionStatus.isAirConnection()));
        // No servo output before the tap, so any that arrives later was caused by it.
        assertFalse(standIn.received().stream().anyMatch(m -> m instanceof msg_servo_output_raw));

        View down = activity.findViewById(R.id.cameraDown);
        long t = SystemClock.uptimeMillis();
        // Down and up share the downTime t, and the up event's time of t + 100 matches the 100 ms
        // hold.
        down.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(100); // a tap: released within half a second
        down.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));

        assertTrue(waitFor(() -> standIn.received().stream().anyMatch(m -> m instanceof msg_servo_output_raw)));
    }

    @Test
    public void aBatteryThatCanNoLongerFlySendsTheFlyingDroneHome() throws Exception {
        standIn.telemetry.armed = true;
        // The battery is changed only once the app sees the motors running, so the drone counts as
        // flying.
        assertTrue(waitFor(() -> app.drone.airHeartBeat.isMotorStatus()));
        standIn.telemetry.batteryFunction = 0;
        // return home (20), type 2: low battery
        assertTrue(waitFor(() -> droneGot(20, 2f)));
    }

    @Test
    public void hudShowsTheBatteryTheDroneReports() throws Exception {
        standIn.telemetry.batteryRemaining = 55;
        TextView level = activity.findViewById(R.id.alretraBatteryLevel);
        // 55 is expected to show as "55%".
        assertTrue(waitFor(() -> "55%".contentEquals(level.getText())));
    }

    @Test
    public void hudOpenedOnAConnectedDroneShowsItsSatellitesAndLock() throws Exception {
        standIn.telemetry.satellites = 9;
        // The app's drone state holds 9 satellites before the screen is opened again.
        assertTrue(waitFor(() -> app.drone.airGPS.getGpsNumber() == 9));
        activity = screen.open("H501M"); // as usual, the app has the drone's telemetry before the screen opens
        TextView gps = activity.findViewById(R.id.airGPSSignal);
        TextView status = activity.findViewById(R.id.airConnectionStatus);
        assertTrue(waitFor(() -> "9".contentEquals(gps.getText())));
        // With the drone disarmed, the status is expected to show the lock mode.
        assertTrue(waitFor(() -> app.getString(R.string.h501m_lock_mode).contentEquals(status.getText())));
    }

    @Test
    public void hudStatusOfAConnectedDroneOpensTheCalibrationSettings() throws Exception {
        assertTrue(waitFor(() -> app.drone.airConnectionStatus.isAirConnection()));
        activity.findViewById(R.id.airConnectionStatusFra).performClick();

        // Read from the activity's shadow, since this screen starts the settings itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(H501MSettingDialog.class.getName(), next.getComponent().getClassName());
        assertEquals("Calibration", next.getStringExtra("todo"));
    }

    @Test
    public void cameraButtonSwitchesTheDroneToVideo() throws Exception {
        assertTrue(waitFor(() -> app.drone.airConnectionStatus.isAirConnection()));
        // Waits for the connection above first, so the command goes to a linked drone.
        activity.findViewById(R.id.cameraToggleVideoPic).performClick();
        // the camera's mode command (2) with 2, video
        assertTrue(waitFor(() -> droneGot(2, 2f)));
    }

    @Test
    public void shutterTakesAPhotoOnTheDrone() throws Exception {
        assertTrue(waitFor(() -> app.drone.airConnectionStatus.isAirConnection()));
        // Waits for the connection above first, so the shutter command goes to a linked drone.
        activity.findViewById(R.id.cameraPhotosOrVideo).performClick();
        // the camera's shutter command (2) with 1, a photo
        assertTrue(waitFor(() -> droneGot(2, 1f)));
    }

    @Test
    public void theHudShowsTheHeightSpeedAndDistanceTheDroneReports() throws Exception {
        assertTrue(waitFor(() -> app.drone.airConnectionStatus.isAirConnection()));
        com.MAVLink.common.msg_altitude height = new com.MAVLink.common.msg_altitude();
        height.sysid = 3;
        height.altitude_relative = 42.5f;
        // send pushes the message from the drone to the app as telemetry.
        standIn.send(height);
        // The latitude/longitude display is off (the default): the values go to the strip's other views.
        TextView shown = activity.findViewById(R.id.HNAValue_hide);
        // The relative altitude is expected as one decimal place followed by "m": 42.5 gives
        // "42.5m".
        assertTrue(waitFor(() -> shown.isShown() && "42.5m".contentEquals(shown.getText())));
        // The speed views in the same strip are also expected to be shown.
        assertTrue(activity.findViewById(R.id.HSNAValue_hide).isShown());
        assertTrue(activity.findViewById(R.id.VSNAValue_hide).isShown());
    }
}
