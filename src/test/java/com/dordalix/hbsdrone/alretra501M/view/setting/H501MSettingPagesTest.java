package com.dordalix.hbsdrone.alretra501M.view.setting;

import static com.dordalix.hbsdrone.alretra501M.H501MScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MAVLink.common.msg_manual_control;
import com.MAVLink.common.msg_mission_item;
import com.MAVLink.common.msg_servo_output_raw;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.H501MActivity;
import com.dordalix.hbsdrone.alretra501M.H501MScreen;
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MEditorMapFragment;
import com.dordalix.hbsdrone.dialogs.CheckGPSDialog;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.drone.StandInDrone;

/**
 * The settings pages as the 501M flight screen opens them, against the stand-in drone: what a page
 * sets is what the flight screen then flies with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class H501MSettingPagesTest {

    @Rule
    public final H501MScreen screen = new H501MScreen();
    private StandInDrone standIn;
    private H501MActivity activity;
    private AlretraDroneApplication app;

    @Before
    public void standInDrone() {
        standIn = screen.standIn;
        app = screen.app;
    }

    /** Opens the flight screen for this model, as the model guide opens it, and waits for the drone. */
    private void openTheFlightScreen(String model) throws InterruptedException {
        activity = screen.open(model);
        // screen.open does not wait for the link. This waits up to about ten seconds for the
        // connection flag that incoming telemetry sets.
        assertTrue(waitFor(() -> app.drone.airConnectionStatus.isAirConnection()));
    }

    /** Taps the screen's settings button and opens the window it asks for, on the given tab. */
    private H501MSettingDialog openSettings(int tab) {
        activity.findViewById(R.id.flySetting).performClick();
        // Robolectric records the started activity without launching it, so the intent is read
        // from the shadow and built into its own controller with the extras the flight screen put
        // there.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(H501MSettingDialog.class.getName(), next.getComponent().getClassName());
        // The flight screen is paused while settings are open and resumed in
        // backToTheFlightScreen, so it sees the changes through the same lifecycle it would get on
        // a device.
        screen.controller.pause();
        settings = Robolectric.buildActivity(H501MSettingDialog.class, next).setup();
        settings.get().findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings.get();
    }

    /**
     * Set by openSettings and consumed by backToTheFlightScreen. Only one settings window is open
     * at a time.
     */
    private ActivityController<H501MSettingDialog> settings;

    /** Closes the settings window and brings the flight screen back. */
    private void backToTheFlightScreen() {
        settings.get().finish();
        settings.pause().stop().destroy();
        // Resume comes only after the settings window is destroyed, mirroring a return from the
        // settings window.
        screen.controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pushes the screen's right stick up by the given share of its reach. */
    private void pushTheRightStickUp(float share) {
        View right = activity.findViewById(R.id.joystickViewR);
        // The reach is three quarters of half the view's smaller side. For example, a 200×160 px
        // stick gives 160 / 2 × 0.75 = 60 px, so a share of 0.5 presses 30 px above the centre.
        float reach = Math.min(right.getWidth(), right.getHeight()) / 2f * 0.75f;
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the stick stays held while the caller waits for the drone
        // to report it.
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                right.getWidth() / 2f, right.getHeight() / 2f - reach * share, 0));
    }

    private boolean droneGotSticks(int elevator, int throttle) {
        // Matches any manual-control message received so far whose x and z equal the given values
        // exactly.
        return standIn.received().stream().anyMatch(m -> m instanceof msg_manual_control
                && ((msg_manual_control) m).x == elevator && ((msg_manual_control) m).z == throttle);
    }

    @Test
    public void japaneseSticksPutTheThrottleOnTheRightStick() throws Exception {
        openTheFlightScreen("H501M");
        H501MSettingDialog page = openSettings(R.id.settingRemoteRBtn);
        page.findViewById(R.id.remoteJp).performClick();
        backToTheFlightScreen();

        pushTheRightStickUp(1f);
        // With the Japanese layout, a full push up on the right stick arrives as z = 1000 with x =
        // 0.
        assertTrue(waitFor(() -> droneGotSticks(0, 1000)));
    }

    @Test
    public void theRelaysWifiChannelPageMarksTheChannelTheRelayUses() throws Exception {
        standIn.telemetry.wifiChannel = 149;
        openTheFlightScreen("H117A");
        // flown through the relay, which has the remote in control (nothing in the code sets that)
        app.drone.relayHeartBeat.onHeartbeat();
        app.drone.airConnectionStatus.setRelayControl(true);
        H501MSettingDialog page = openSettings(R.id.settingRelayRBtn);
        page.findViewById(R.id.settingWifiSignalLay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the page asks the relay (component 192); the channel in use comes back marked
        TextView channel = page.findViewById(R.id.channal_5);
        int inUse = android.support.v4.content.ContextCompat.getColor(app, R.color.signal_3);
        // Waits until the text colour turns to signal_3, which arrives only after the relay's
        // reply has been processed on the main looper.
        assertTrue(waitFor(() -> channel.getCurrentTextColor() == inUse));
        assertEquals(9, app.drone.airRelayAck.signalWifiList.size());
    }

    @Test
    public void theLinearStickResponseSendsHalfAPushAsHalf() throws Exception {
        openTheFlightScreen("H501M");
        H501MSettingDialog page = openSettings(R.id.settingRemoteRBtn);
        page.findViewById(R.id.rock_control_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.alretraSettingControlLinear).performClick();
        backToTheFlightScreen();

        pushTheRightStickUp(0.5f);
        // After choosing the linear response, a half push arrives as x = 500, half of a full
        // push's 1000, with z still 0.
        assertTrue(waitFor(() -> droneGotSticks(500, 0)));
    }

    @Test
    public void aWiderWaypointRadiusLetsAFartherWaypointFly() throws Exception {
        openTheFlightScreen("H501M");
        TextView position = activity.findViewById(R.id.alretraTopAirLatLon);
        assertTrue(waitFor(() -> position.getText().toString().startsWith("N" + standIn.telemetry.lat)));
        PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, true); // the GPS test passed

        H501MSettingDialog page = openSettings(R.id.settingAircraftRBtn);
        page.findViewById(R.id.aireCraft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText radius = page.findViewById(R.id.settingMaxRadius);
        radius.setText("1000");
        // IME_ACTION_DONE is the action that commits the typed radius of 1000.
        radius.onEditorAction(EditorInfo.IME_ACTION_DONE);
        backToTheFlightScreen();

        activity.findViewById(R.id.alretraWayPoint).performClick();
        // about 550 m north of the drone: beyond the 300 m the radius starts at
        activity.onMapClick(new LatLng(standIn.telemetry.lat + 0.005, standIn.telemetry.lon));
        activity.findViewById(R.id.rightUpload).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        msg_mission_item item = standIn.await(msg_mission_item.class, 5000);
        // In the mission item, x carries the latitude. The 1e-4 tolerance allows about 11 m, far
        // less than the 0.005° offset, so an item clamped back to the old radius would fail.
        assertEquals(standIn.telemetry.lat + 0.005, item.x, 1e-4);
    }

    @Test
    public void theGpsTestPageStartsTheGpsCheckOfTheConnectedDrone() throws Exception {
        openTheFlightScreen("H501M");
        H501MSettingDialog page = openSettings(R.id.settingAircraftRBtn);
        page.findViewById(R.id.otherCheckedGpsTest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.checkGPS).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CheckGPSDialog.class.getName(), next.getComponent().getClassName());
        // Launching the GPS check also finishes the settings window.
        assertTrue(page.isFinishing());
    }

    @Test
    public void screenRotationLetsTheFlightScreenTurnWithThePhone() throws Exception {
        openTheFlightScreen("H501M");
        H501MSettingDialog page = openSettings(R.id.settingOtherRBtn);
        page.findViewById(R.id.alretraScreenRotationOpen).performClick();
        backToTheFlightScreen();

        // Read after the flight screen has resumed, so the orientation it requested after the
        // change is what gets checked.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void mapCentringKeepsTheFlyingDroneInTheMiddleOfTheMap() throws Exception {
        openTheFlightScreen("H501M");
        H501MSettingDialog page = openSettings(R.id.settingMapRBtn);
        page.findViewById(R.id.mapCenterRadioOpen).performClick();
        backToTheFlightScreen();

        Fragment map = activity.getSupportFragmentManager().findFragmentById(R.id.flyContainer);
        AMap aMap = ((H501MEditorMapFragment) map.getChildFragmentManager().findFragmentById(R.id.editmapview)).getaMap();
        standIn.telemetry.armed = true;
        // Mapping centring is checked while the motors run. The wait ensures the screen has seen
        // the armed state. The sleep and idle then let the camera settle before the starting
        // latitude is read.
        assertTrue(waitFor(() -> app.drone.airHeartBeat.isMotorStatus()));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        double before = aMap.getCameraPosition().target.latitude;
        standIn.telemetry.lat += 0.02; // the drone flies about 2 km north

        // the map follows within some seconds: waits up to 10 s
        assertTrue(waitFor(() -> aMap.getCameraPosition().target.latitude - before > 0.015)
                || waitFor(() -> aMap.getCameraPosition().target.latitude - before > 0.015));
    }

    @Test
    public void theGimbalSpeedSetIsTheSpeedTheGimbalTurnsAt() throws Exception {
        openTheFlightScreen("H117A");
        H501MSettingDialog page = openSettings(R.id.settingCloudRBtn);
        SeekBar bar = page.findViewById(R.id.cloudBar);
        bar.setProgress(8);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar); // the drag ends at 9
        backToTheFlightScreen();

        View down = activity.findViewById(R.id.cameraDown);
        long t = SystemClock.uptimeMillis();
        // A real 100 ms sleep between DOWN and UP holds the button for that long.
        down.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(100);
        down.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));

        // The bar was left at progress 8, and the gimbal command carries 9 in servo3_raw.
        assertTrue(waitFor(() -> standIn.received().stream().anyMatch(m -> m instanceof msg_servo_output_raw
                && ((msg_servo_output_raw) m).servo3_raw == 9)));
    }

    @Test
    public void gimbalCalibrationOfAnUncertifiedDroneOpensTheCertificationInstead() throws Exception {
        openTheFlightScreen("H501M");
        H501MSettingDialog page = openSettings(R.id.settingCloudRBtn);
        // Calibration is asked for on a drone the app doesn't treat as certified. The next started
        // activity and the closing of the settings window are checked instead of any calibration
        // traffic.
        page.findViewById(R.id.cCalibration).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(EquipmentCertificationDialog.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
