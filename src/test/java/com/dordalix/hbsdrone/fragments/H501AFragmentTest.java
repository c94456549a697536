/*
 * Runs Alretra501AActivity under Robolectric while a StandInDrone exchanges MAVLink with the app
 * over the loopback host. The tests drive the H501AFragment HUD, the map, the settings screens and
 * the on-screen sticks the way a user would. Setup starts StandInDrone before building the screen,
 * and marks the first start and GPS check as done through preferences; teardown stops it. Tests
 * wait until telemetry reaches the app's state, act through clicks, map taps or touch events, then
 * scan StandInDrone's received messages or await one of a given type. The drone runs on real
 * threads while the UI waits on Robolectric's paused main looper, so every wait alternates
 * Thread.sleep with looper idling until a deadline.
 */
package com.dordalix.hbsdrone.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.UUID;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.alretra.msg_alretra_set_wifi;
import com.MAVLink.common.msg_command_ack;
import com.MAVLink.common.msg_command_long;
import com.MAVLink.common.msg_manual_control;
import com.MAVLink.common.msg_mission_item;
import com.MAVLink.common.msg_param_request_list;
import com.MAVLink.common.msg_param_value;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType;
import com.dordalix.hbsdrone.BleDevice.ht009.BluetoothLeService;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.Alretra501AActivity;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.dialogs.SettingDialog;
import com.dordalix.hbsdrone.drone.variables.mission.waypoints.SpatialCoordItem;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.lorlavel.model.ListNoflyArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.drone.StandInDrone;
import standin.map.MapSurface;

/** The 501A flight screen against the stand-in drone: waypoints go up as mission items; no-fly zones refuse the unlock. */
@RunWith(RobolectricTestRunner.class)
public class H501AFragmentTest {

    /**
     * Shared by setup, tests and teardown; its telemetry fields set the position it reports, and
     * received() returns every message the app has sent so far.
     */
    private StandInDrone standIn;
    private AlretraDroneApplication app;
    /**
     * Kept so tests can pause, stop, restart or destroy the screen to replay parts of its
     * lifecycle.
     */
    private ActivityController<Alretra501AActivity> screenRun;
    private Alretra501AActivity screen;
    /**
     * The HUD fragment in editorToolsFragment, which owns most of the buttons the tests click.
     */
    private H501AFragment hud;

    @Before
    public void openTheScreenOnTheStandInDrone() throws Exception {
        // The host property is set before StandInDrone starts and before the screen is built, so
        // the app's link meets it on the loopback address.
        System.setProperty("hbsdrone.host", "127.0.0.1");
        standIn = new StandInDrone();
        // Messages go out every 100 ms, so a full telemetry round arrives well inside the 20 s
        // wait limit.
        standIn.setPeriodMs(100);
        standIn.start();
        app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        // These two preferences mark the screen's first start and the GPS check as done before the
        // screen opens, so the tests reach the flight view directly.
        PreferenceUtils.setPrefInt(app, "ALRETRA_FIRST_501_START", 1);
        PreferenceUtils.setPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, true);
        screenRun = Robolectric.buildActivity(Alretra501AActivity.class).setup();
        screen = screenRun.get();
        // Looked up by container id after setup has run, when the fragment is attached.
        hud = (H501AFragment) screen.getFragmentManager().findFragmentById(R.id.editorToolsFragment);
    }

    @After
    public void stop() {
        // Stops the drone's threads so the next test starts a fresh StandInDrone.
        standIn.stop();
    }

    /**
     * Waits up to 20 s through idleUntil. The assertion afterwards turns a timeout into a failure,
     * with latitude matched within 1e-4 degree, which is about 11 m.
     */
    private void waitForTheDrone(double lat) throws InterruptedException {
        AlretraDrone drone = app.drone;
        // Connected, at the position, and the rest of that round (the SD card's report comes last) taken in.
        idleUntil(() -> drone.airConnectionStatus.isAirConnection() && Math.abs(drone.airGPS.getAirLat() - lat) < 1e-4
                && drone.sdCardStatus.isSdcardStatus());
        assertTrue(drone.airConnectionStatus.isAirConnection() && Math.abs(drone.airGPS.getAirLat() - lat) < 1e-4);
    }

    @Test
    public void openedOnWiFiTheScreenShowsTheDronesPosition() throws Exception {
        // Only the app's own link takes in the drone's MAVLink: the test starts no receiver.
        TextView position = hud.getView().findViewById(R.id.alretraTopAirLatLon);
        // Waits until the first position is shown, then matches the whole label: N then E, with
        // leading digits 22.5 and 113.9.
        idleUntil(() -> position.getText().toString().startsWith("(N22.5"));
        assertTrue(position.getText().toString(), position.getText().toString().matches("\\(N22\\.5\\d*,E113\\.9\\d*\\)"));
    }

    @Test
    public void aWaypointTappedOnTheMapIsUploadedAsAMissionItem() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        // The tool is set directly on the fragment, so the map click below adds a waypoint marker.
        hud.setTool(H501AFragment.EditorTools.MARKER);
        // The map shows the drone at its converted position; the tap is about 110 m north of it.
        LatLng onMap = app.getUtils().convert(new LatLng(standIn.telemetry.lat, standIn.telemetry.lon), screen);
        // The screen handles the click in map coordinates; the uploaded item is expected back in
        // the drone's coordinates.
        screen.onMapClick(new LatLng(onMap.latitude + 0.001, onMap.longitude));
        hud.getView().findViewById(R.id.rightUpload).performClick();

        // Blocks up to 10 s for the first mission item the drone receives.
        msg_mission_item item = standIn.await(msg_mission_item.class, 10000);
        // The first waypoint is numbered 1, not 0.
        assertEquals(1, item.seq);
        assertEquals(1f, item.param3, 0f);
        // Sent back in the drone's own coordinates.
        assertEquals(standIn.telemetry.lat + 0.001, item.x, 1e-4);
        assertEquals(standIn.telemetry.lon, item.y, 1e-4);
    }

    @Test
    public void insideBeijingsRingsTheUnlockIsRefused() throws Exception {
        // Position changed before the wait, so the drone reports it from its next round and the
        // wait matches it.
        standIn.telemetry.lat = 39.91;
        standIn.telemetry.lon = 116.40;
        // The application's no-fly checking is switched on before the unlock is tapped.
        app.setOpenAirportRunway(true);
        waitForTheDrone(39.91);
        Thread.sleep(1100); // the unlock button ignores a tap within a second of the last one
        hud.getView().findViewById(R.id.leftIsUnLock).performClick();

        // The toast text tells which no-fly rule refused the unlock.
        assertEquals(app.getString(R.string.alretra_no_fly_aeras_bj), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUncertifiedDroneIsNotUnlockedButSentToCertification() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        Thread.sleep(1100); // the unlock button ignores a tap within a second of the last one
        hud.getView().findViewById(R.id.leftIsUnLock).performClick();
        // The unlock first opens a confirm dialog, and confirming it goes on to the certification
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.alretraCommonConfirm).performClick();
        // 500 ms of looper time lets the delayed activity start be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Other activities may have started earlier, so the queue is read until the certification
        // screen or its end.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !EquipmentCertificationDialog.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(EquipmentCertificationDialog.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theShutterTakesAPhotoOnceTheDroneReportsItsSdCard() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        // The shutter is pressed only after waitForTheDrone has seen the SD card report.
        hud.getView().findViewById(R.id.cameraPhotosOrVideo).performClick();

        // The shutter asks for the SD card; its report sends photo mode, then the photo (command 2, 1).
        msg_command_long photo = null;
        // Polls for 10 s. Each pass sleeps for the drone's threads, advances 50 ms of looper time
        // so the app's delayed sends run, and rescans every received message.
        for (long end = System.currentTimeMillis() + 10000; photo == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (MAVLinkMessage m : standIn.received()) {
                if (m instanceof msg_command_long && ((msg_command_long) m).command == 2 && ((msg_command_long) m).param1 == 1f) photo = (msg_command_long) m;
            }
        }
        assertTrue(photo != null);
    }

    @Test
    public void theSwapButtonTradesTheVideoAndTheMapBetweenFullScreenAndInset() throws Exception {
        // Both views live in the activity's layout, outside the HUD.
        View map = screen.findViewById(R.id.gestureMapFragment);
        View video = screen.findViewById(R.id.frameh603);
        // With no window saved the screen opens on the video, the map in the inset.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        assertNotEquals(ViewGroup.LayoutParams.MATCH_PARENT, map.getLayoutParams().width);
        Thread.sleep(600); // the swap ignores a tap within half a second of the last one
        // The swap button exchanges the two views' sizes.
        screen.findViewById(R.id.alretra603_map_id).performClick();

        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, map.getLayoutParams().width);
        assertNotEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        // After the swap the HUD's top-left tools and the sliding drawer are both visible.
        assertEquals(View.VISIBLE, hud.getView().findViewById(R.id.topLeftTools).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sliding_layout_drawer).getVisibility());
    }

    /** Opens the on-screen sticks by the rocker button and pushes the left one up by a share of its travel. */
    private msg_manual_control pushTheLeftStickUp(float share) throws Exception {
        // The rocker button puts RCFragmentTwo into alretraRockerFrame, and idling lets that
        // transaction and its layout complete.
        hud.getView().findViewById(R.id.alretraLeftRocker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sticks = screen.getFragmentManager().findFragmentById(R.id.alretraRockerFrame);
        assertTrue(sticks instanceof RCFragmentTwo);
        View left = sticks.getView().findViewById(R.id.joystickViewLStatic);
        // Travel is three quarters of half the shorter side: a 200 by 300 view gives 75 px, and a
        // share of 0.5 touches 37.5 px above the centre, since screen y grows downward.
        float travel = Math.min(left.getWidth(), left.getHeight()) / 2f * 0.75f;
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no UP, so the stick stays deflected while the app keeps
        // sending packets.
        left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left.getWidth() / 2f, left.getHeight() / 2f - share * travel, 0));
        msg_manual_control sent = null;
        // Skips packets sent at rest and keeps the first with positive z; after 10 s without one
        // it returns null.
        for (long end = System.currentTimeMillis() + 10000; sent == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            for (MAVLinkMessage m : standIn.received()) {
                if (m instanceof msg_manual_control && ((msg_manual_control) m).z > 0) sent = (msg_manual_control) m;
            }
        }
        return sent;
    }

    @Test
    public void theOnScreenSticksAreSentToTheDroneAsManualControl() throws Exception {
        // The remote switch is turned on before the screen runs, so the sticks send manual control
        // packets.
        PreferenceUtils.setPrefBoolean(app, "SETTING_REMOTE_OPEN_CLOSE", true);
        waitForTheDrone(standIn.telemetry.lat);
        // Fully up (the default mode 3, US hand): full throttle.
        msg_manual_control sent = pushTheLeftStickUp(1f);
        // Full travel maps to z of 1000, and r (yaw) stays 0 for a straight push.
        assertEquals(1000, sent.z);
        assertEquals(0, sent.r);
    }

    /** The setting screen, opened by the HUD's settings button. */
    private SettingDialog openTheSettings() {
        // airStopBtn starts SettingDialog as an activity; the intent it started is taken from the
        // screen and built into a live activity, as the system would do.
        hud.getView().findViewById(R.id.airStopBtn).performClick();
        return Robolectric.buildActivity(SettingDialog.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** The setting screen at the relay's Wi-Fi page, with the drone flown through the relay. */
    private SettingDialog openTheRelaysWifiPage() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        // A relay heartbeat handed to the app puts it in relay mode before the settings open, so
        // the relay pages are offered.
        app.drone.relayHeartBeat.onHeartbeat(); // the relay's heartbeat: the drone is flown through it
        SettingDialog settings = openTheSettings();
        // Each page button commits a fragment transaction, and executePendingTransactions makes
        // the new page's views findable straight away.
        settings.findViewById(R.id.relaysettingsRBtn).performClick();
        settings.getFragmentManager().executePendingTransactions();
        settings.findViewById(R.id.settingRelayUp).performClick();
        settings.getFragmentManager().executePendingTransactions();
        return settings;
    }

    @Test
    public void theStickResponsePickedOnTheRemotePageIsTheOneTheSticksUse() throws Exception {
        // The remote switch is turned on so the sticks send packets after the settings close.
        PreferenceUtils.setPrefBoolean(app, "SETTING_REMOTE_OPEN_CLOSE", true);
        waitForTheDrone(standIn.telemetry.lat);
        SettingDialog settings = openTheSettings();
        settings.findViewById(R.id.remoteControlSettingsRBtn).performClick();
        settings.getFragmentManager().executePendingTransactions();
        // Linear is picked, and the screen's sticks must use the stored choice once the settings
        // finish.
        settings.findViewById(R.id.alretraSettingControlLinear).performClick();
        settings.finish();

        // Half up: linear gives half throttle (the slow curve would give a quarter).
        assertEquals(500, pushTheLeftStickUp(0.5f).z, 10);
    }

    @Test
    public void aNetworkPickedFromTheRelaysListIsSetOnTheRelay() throws Exception {
        // The relay lists the networks it sees when asked on component 190, and acks a new one.
        String[] seen = {"Relay-A", "Relay-B"};
        // Answers only requests addressed to component 190, with one SSID parameter per network:
        // index from 1, total count, and the name in param_value2.
        standIn.on(msg_param_request_list.MAVLINK_MSG_ID_PARAM_REQUEST_LIST, (drone, msg, link) -> {
            for (int i = 0; msg.compid == 190 && i < seen.length; i++) {
                msg_param_value p = new msg_param_value();
                p.sysid = 1;
                p.compid = 190;
                p.param_id = "SSID".getBytes();
                p.param_type = 11;
                p.param_index = i + 1;
                p.param_count = seen.length;
                p.param_value2 = seen[i].getBytes();
                link.send(p);
            }
        });
        // Acknowledges the set-wifi message with its own message id as the command.
        standIn.on(msg_alretra_set_wifi.MAVLINK_MSG_ID_ALRETRA_SET_WIFI, (drone, msg, link) -> {
            msg_command_ack ack = new msg_command_ack();
            ack.sysid = 1;
            ack.command = msg_alretra_set_wifi.MAVLINK_MSG_ID_ALRETRA_SET_WIFI;
            link.send(ack);
        });
        SettingDialog settings = openTheRelaysWifiPage();

        ListView list = settings.findViewById(R.id.alretraRelayWiFiList);
        // The adapter appears only after the relay's replies have been taken in.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Picks the second row; performItemClick calls the list's item listener for that row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Reset sends the picked network to the relay.
        settings.findViewById(R.id.alretraRelayReset).performClick();

        msg_alretra_set_wifi wifi = standIn.await(msg_alretra_set_wifi.class, 10000);
        assertEquals("Relay-B", wifi.getWifi_Ssid());
        // The key arrives as a fixed-size byte array, and trim removes trailing padding before
        // comparing.
        assertEquals("12345678", new String(wifi.key).trim());
        // The success toast appears only after the ack has been handled on the main looper.
        idleUntil(() -> app.getString(R.string.alretra_501_relay_notify_setting_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.alretra_501_relay_notify_setting_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRelayThatDoesNotListItsNetworksIsReportedAsTimedOut() throws Exception {
        // The stand-in relay does not answer the list request on component 190.
        SettingDialog settings = openTheRelaysWifiPage();
        View refresh = settings.findViewById(R.id.alretraRelayRefresh);
        // Refresh is disabled while the list request is outstanding and enabled again once it
        // times out.
        assertTrue(!refresh.isEnabled());

        String timedOut = app.getString(R.string.alretra_501_relay_notify_request_timeout);
        // Each pass advances the screen's clock by 250 ms, for up to 10 s of real time.
        for (long end = System.currentTimeMillis() + 10000; !timedOut.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50); // the drone's heartbeats keep coming while the screen's clock runs on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(timedOut, ShadowToast.getTextOfLatestToast());
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void theHt009PickedOnTheRemotePageConnectsAndItsDataMarksItConnected() throws Exception {
        // Android's Bluetooth service for the HT009, bound by the screen as on a phone.
        IBinder ble = Robolectric.setupService(BluetoothLeService.class).onBind(null);
        // Binding to this component name returns the binder created above, so the screen gets this
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), ble);
        String address = "00:11:22:33:44:55";
        app.getBluetoothNotify().setBleUUID(address); // the device picked on the HT009 page, which then asks to connect
        // The scan-result event makes the screen connect to the device stored above.
        app.drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_BLUE_SCAN_RESULT, 0);
        shadowOf(Looper.getMainLooper()).idle();

        BluetoothGatt gatt = ((BluetoothLeService.LocalBinder) ble).getService().getBluetoothGatt();
        // The GATT is reported connected, then one 16-byte zero frame comes through its callback;
        // data arriving is what sets the connected flag.
        shadowOf(gatt).notifyConnection(address);
        BluetoothGattCharacteristic frame = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        frame.setValue(new byte[16]);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, frame);
        // The flag may be set on a later looper pass, so it is polled.
        idleUntil(() -> app.drone.commonButtonStatus.isHT009IsConnection());
        assertTrue(app.drone.commonButtonStatus.isHT009IsConnection());
    }

    /** Taps the 501A map where a point shows, as a finger would. */
    private void tapTheMap(LatLng point) {
        AMap map = ((EditorMapFragment) screen.getFragmentManager().findFragmentById(R.id.mapFragment)).getaMap();
        // The projection turns the point into screen pixels, and onTap then handles that pixel as
        // a finger tap.
        Point at = map.getProjection().toScreenLocation(point);
        map.onTap(at.x, at.y);
    }

    /** The map made large, centred on the aircraft by its location menu, and zoomed in by hand. */
    private void showTheMapAroundTheDrone() throws InterruptedException {
        Thread.sleep(600); // the swap ignores a tap within half a second of the last one
        // The swap puts the map full screen, the location menu centres it on the aircraft, and
        // zoom 17 puts the nearby points on separate pixels.
        screen.findViewById(R.id.alretra603_map_id).performClick();
        hud.getView().findViewById(R.id.locationBtn).performClick();
        hud.getView().findViewById(R.id.alretraMapAir).performClick();
        ((EditorMapFragment) screen.getFragmentManager().findFragmentById(R.id.mapFragment)).getaMap()
                .moveCamera(CameraUpdateFactory.zoomTo(17f));
    }

    private LatLng nearTheDrone(double north) {
        // Applies the same conversion the screen uses for the drone's position, then offsets north
        // in degrees, where 0.001 is about 111 m.
        LatLng onMap = app.getUtils().convert(new LatLng(standIn.telemetry.lat, standIn.telemetry.lon), screen);
        return new LatLng(onMap.latitude + north, onMap.longitude);
    }

    @Test
    public void aWaypointTappedWithTheDeleteToolIsRemoved() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        // Opens the draw menu, then its single-waypoint tool.
        hud.getView().findViewById(R.id.editorToolsDraw).performClick();
        hud.getView().findViewById(R.id.alretraWayPoint).performClick();
        showTheMapAroundTheDrone();
        LatLng first = nearTheDrone(0.0005), second = nearTheDrone(0.001);
        tapTheMap(first);
        tapTheMap(second);
        // Both taps must have become mission items.
        assertEquals(2, app.getMission().getItems().size());

        // Opens the trash menu and its delete-point tool; tapping the second point removes only
        // that point.
        hud.getView().findViewById(R.id.editorToolsTrash).performClick();
        hud.getView().findViewById(R.id.alretraDelPoint).performClick();
        tapTheMap(second);

        assertEquals(1, app.getMission().getItems().size());
        // A 1e-5 degree tolerance, about 1 m, allows for the tap landing on a whole pixel.
        assertEquals(first.latitude, ((SpatialCoordItem) app.getMission().getItems().get(0)).getCoordinate().latitude, 1e-5);
    }

    @Test
    public void theCameraFocusSetOnTheMapGoesUpWithTheWaypoints() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        // Opens the guide menu and its focus tool, so the next map tap sets the camera focus
        // point.
        hud.getView().findViewById(R.id.editorToolsGuide).performClick();
        hud.getView().findViewById(R.id.alretraFocus).performClick();
        showTheMapAroundTheDrone();
        tapTheMap(nearTheDrone(0.002));
        assertEquals(1, markersShownAt(nearTheDrone(0.002)));
        // Switching to markers makes the next tap add a waypoint, and the focus point stays.
        hud.setTool(H501AFragment.EditorTools.MARKER);
        tapTheMap(nearTheDrone(0.001));
        // Waits out the upload button's guard before clicking it.
        Thread.sleep(1300); // the upload ignores a tap within 1.2 s of the last one
        hud.getView().findViewById(R.id.rightUpload).performClick();

        msg_command_long focus = null;
        // Looks for the command_long with command 16, which carries the focus point with the
        // waypoints.
        for (long end = System.currentTimeMillis() + 10000; focus == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            for (MAVLinkMessage m : standIn.received()) {
                if (m instanceof msg_command_long && ((msg_command_long) m).command == 16) focus = (msg_command_long) m;
            }
        }
        // In the drone's own coordinates, with the default height.
        assertEquals(standIn.telemetry.lat + 0.002, focus.param2, 1e-4);
        // param2 carries latitude and param1 longitude, both back in the drone's coordinates, and
        // param3 the default height of 30.
        assertEquals(standIn.telemetry.lon, focus.param1, 1e-4);
        assertEquals(30f, focus.param3, 0f);

        // A tap on its marker with the delete tool clears it.
        hud.getView().findViewById(R.id.editorToolsTrash).performClick();
        hud.getView().findViewById(R.id.alretraDelPoint).performClick();
        tapTheMap(nearTheDrone(0.002));
        // Tapping the focus marker with the delete tool hides it.
        assertEquals(0, markersShownAt(nearTheDrone(0.002)));
    }

    /** The map's markers shown at a point (within a metre or so: a tap lands on a whole pixel). */
    private int markersShownAt(LatLng point) {
        int n = 0;
        for (Marker m : ((EditorMapFragment) screen.getFragmentManager().findFragmentById(R.id.mapFragment)).getaMap().getMapScreenMarkers()) {
            // Markers that are hidden do not count, so a removed point hidden rather than dropped
            // still counts as gone.
            if (m.isVisible() && Math.abs(m.getPosition().latitude - point.latitude) < 1e-5
                    && Math.abs(m.getPosition().longitude - point.longitude) < 1e-5) n++;
        }
        return n;
    }

    @Test
    public void aGuidePointTappedOnTheMapShowsItsMarkerUntilTheDeleteToolTapsIt() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        showTheMapAroundTheDrone();
        // The guide tool is set directly after the map has been centred.
        hud.setTool(H501AFragment.EditorTools.GUIDE);
        LatLng guide = nearTheDrone(0.001);
        tapTheMap(guide);
        assertEquals(1, markersShownAt(guide));

        hud.getView().findViewById(R.id.editorToolsTrash).performClick();
        hud.getView().findViewById(R.id.alretraDelPoint).performClick();
        tapTheMap(guide);
        // The guide marker is gone after the delete tool taps it.
        assertEquals(0, markersShownAt(guide));
    }

    @Test
    public void nearAnAirportRunwayTheUnlockIsRefused() throws Exception {
        // The home screen stores the airports' no-fly areas at start; the phone is in Shenzhen, so
        // the runways within 30 km are loaded; the drone stands on one.
        try (InputStream in = app.getAssets().open("nofly.json")) {
            // Stores the airports' no-fly areas from the bundled JSON the same way the home screen
            // does.
            app.getAirDao().addNewAirs(new Gson().fromJson(new InputStreamReader(in), ListNoflyArea.class).getLorlaVel());
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        app.drone.gpsManager.openLocation();
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(standIn.telemetry.lat);
        phone.setLongitude(standIn.telemetry.lon);
        phone.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
        // Idling delivers the phone's location, which decides the runways loaded nearby, before
        // the drone moves onto one.
        shadowOf(Looper.getMainLooper()).idle();
        standIn.telemetry.lat = 22.640;
        standIn.telemetry.lon = 113.811;
        app.setOpenAirportRunway(true);
        waitForTheDrone(22.640);
        Thread.sleep(1100); // the unlock button ignores a tap within a second of the last one
        hud.getView().findViewById(R.id.leftIsUnLock).performClick();

        assertEquals(app.getString(R.string.alretra_no_fly_aeras_air), ShadowToast.getTextOfLatestToast());
    }

    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits up to 20 s of real time; each pass sleeps 50 ms for the drone's threads and then
        // runs everything due on the main looper. It gives up silently, so callers assert the
        // condition again.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anUploadedRouteIsKeptInTheHistoryLoadsBackAfterAllIsClearedAndALongPressDeletesIt() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        showTheMapAroundTheDrone();
        hud.setTool(H501AFragment.EditorTools.MARKER);
        tapTheMap(nearTheDrone(0.0005));
        tapTheMap(nearTheDrone(0.001));
        Thread.sleep(1300); // the upload ignores a tap within 1.2 s of the last one
        hud.getView().findViewById(R.id.rightUpload).performClick();
        // The route is only kept in the history once the drone has acked it.
        idleUntil(() -> app.getAirStatusManage().isChangeWaypoint()); // the drone acked the route

        hud.getView().findViewById(R.id.editorToolsTrash).performClick();
        // The delete-line tool asks for confirmation, and the positive button clears every item.
        hud.getView().findViewById(R.id.alretraDelLine).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositive).performClick();
        assertEquals(0, app.getMission().getItems().size());

        // The drawer tab opens the saved-route list, and the transaction and looper are flushed so
        // its adapter is filled.
        screen.findViewById(R.id.drawer_tab).performClick();
        screen.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        ListView routes = screen.findViewById(R.id.list_waypoints);
        assertEquals(1, routes.getAdapter().getCount());
        // Clicking the only saved route loads its two points back into the mission.
        routes.performItemClick(routes.getAdapter().getView(0, null, routes), 0, 0);
        assertEquals(2, app.getMission().getItems().size());

        // A long press and its confirmation delete it (the list reloads from the database).
        routes.getOnItemLongClickListener().onItemLongClick(routes, routes.getAdapter().getView(0, null, routes), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list must be reloaded and empty after the confirmed delete.
        assertEquals(0, routes.getAdapter().getCount());
    }

    @Test
    public void aWaypointBeyondTheRadiusIsDroppedWhenTheUserDeletesAndSubmits() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        showTheMapAroundTheDrone();
        hud.setTool(H501AFragment.EditorTools.MARKER);
        tapTheMap(nearTheDrone(0.001));
        tapTheMap(nearTheDrone(0.006)); // about 670 m out: past the 501A's 500 m
        Thread.sleep(1300);
        hud.getView().findViewById(R.id.rightUpload).performClick();
        // The upload warns about the far point; delete-and-submit drops it and uploads the rest.
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogDeleteSubmit).performClick();

        msg_mission_item item = standIn.await(msg_mission_item.class, 10000);
        assertEquals(1f, item.param3, 0f);
        assertEquals(standIn.telemetry.lat + 0.001, item.x, 1e-4);
        // Only the near point is left in the mission.
        assertEquals(1, app.getMission().getItems().size());
    }

    @Test
    public void aRouteLongerThanTheLimitSetOnTheFlightDataPageIsCutBackByForceDelete() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        SettingDialog settings = openTheSettings();
        ((EditText) settings.findViewById(R.id.settingWappointMaxHeight)).setText("150");
        // Closing the settings returns to the screen with the 150 m limit stored.
        settings.finish();
        showTheMapAroundTheDrone();
        hud.setTool(H501AFragment.EditorTools.MARKER);
        tapTheMap(nearTheDrone(0.0005));
        tapTheMap(nearTheDrone(0.002)); // a route of about 220 m from the drone: past the 150 m set
        // The second tap takes the route past the limit and opens a dialog, whose positive button
        // deletes back to one item.
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositive).performClick();

        assertEquals(1, app.getMission().getItems().size());
    }

    @Test
    public void theMapLookPickedOnTheMapPageIsTheOneTheMapShows() throws Exception {
        // The screen is paused and stopped before the settings open, as when another activity
        // covers it, so its restart reads the new choice.
        screenRun.pause().stop();
        SettingDialog settings = openTheSettings();
        settings.findViewById(R.id.mapSettingsRBtn).performClick();
        settings.getFragmentManager().executePendingTransactions();
        settings.findViewById(R.id.mapSatelliteModel).performClick();
        settings.finish();
        screenRun.restart().resume();

        // The map view is the stand-in's surface; satellite is its green-brown look.
        MapSurface map = (MapSurface) screen.getFragmentManager().findFragmentById(R.id.mapFragment).getView();
        // The map view's background colour shows which map type is in use.
        assertEquals(android.graphics.Color.rgb(0x3B, 0x4A, 0x2F), map.background);
    }

    @Test
    public void aLineDrawnWithTheFingerBecomesTheRoutesWaypoints() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        showTheMapAroundTheDrone();
        hud.getView().findViewById(R.id.editorToolsDraw).performClick();
        hud.getView().findViewById(R.id.alretraWayLine).performClick();
        AMap map = ((EditorMapFragment) screen.getFragmentManager().findFragmentById(R.id.mapFragment)).getaMap();
        Point from = map.getProjection().toScreenLocation(nearTheDrone(0.0005));
        Point to = map.getProjection().toScreenLocation(nearTheDrone(0.0015));
        // A straight stroke over the map's drawing layer, from one point to the other.
        View layer = screen.getFragmentManager().findFragmentById(R.id.gestureMapFragment).getView();
        long now = SystemClock.uptimeMillis();
        // Ten evenly spaced moves over 200 ms, then UP at the far end; a straight stroke
        // simplifies down to its two ends.
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        for (int i = 1; i <= 10; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE,
                    from.x + (to.x - from.x) * i / 10f, from.y + (to.y - from.y) * i / 10f, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, to.x, to.y, 0));

        // Straight, it simplifies to its two ends.
        assertEquals(2, app.getMission().getItems().size());
        // A 2e-5 degree tolerance allows for pixel rounding at both ends of the stroke.
        assertEquals(nearTheDrone(0.0005).latitude, ((SpatialCoordItem) app.getMission().getItems().get(0)).getCoordinate().latitude, 2e-5);
        assertEquals(nearTheDrone(0.0015).latitude, ((SpatialCoordItem) app.getMission().getItems().get(1)).getCoordinate().latitude, 2e-5);
    }

    /** The GPS flag (buttons) of the stick packets the drone gets after the first `from` messages, once it is the expected one (or after 10 s). */
    private int lastGpsFlagSentAfter(int from, int expected) throws InterruptedException {
        // Stays -1 until a stick packet is seen.
        int flag = -1;
        for (long end = System.currentTimeMillis() + 10000; flag != expected && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            java.util.List<MAVLinkMessage> got = standIn.received();
            // subList skips everything received before from, so only packets sent after that point
            // count, and the last one in the window wins.
            for (MAVLinkMessage m : got.subList(from, got.size())) {
                if (m instanceof msg_manual_control) flag = ((msg_manual_control) m).buttons;
            }
        }
        return flag;
    }

    @Test
    public void unlockingWithoutGpsAllowedOnTheRemotePageIsFlaggedInTheSticksToTheDrone() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        // Before the setting changes, the packets carry flag 0.
        assertEquals(0, lastGpsFlagSentAfter(standIn.received().size(), 0));

        screenRun.pause().stop();
        SettingDialog settings = openTheSettings();
        settings.findViewById(R.id.remoteControlSettingsRBtn).performClick();
        settings.getFragmentManager().executePendingTransactions();
        // Allows unlocking without GPS on the remote page.
        settings.findViewById(R.id.alretraYesGPS).performClick();
        settings.finish();
        // Counted before the restart, so only packets sent afterwards are checked.
        int before = standIn.received().size();
        screenRun.restart().resume();

        assertEquals(1, lastGpsFlagSentAfter(before, 1));
    }

    @Test
    public void closingTheScreenWithTheDroneConnectedRunsItsWholeClose() throws Exception {
        waitForTheDrone(standIn.telemetry.lat);
        // Runs the whole lifecycle through destroy while the drone is still connected.
        screenRun.pause().stop().destroy();

        // The last step of onDestroy: the screen no longer hears the drone's events.
        assertTrue(!app.drone.events.isDroneListener(screen));
    }
}
