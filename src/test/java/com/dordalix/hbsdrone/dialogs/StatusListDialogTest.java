/*
 * Opens the 117S screen through H117SOnTheRemote with preset telemetry, taps the header's
 * connection status to open the StatusListDialog, and reads its fields. The autopilot version
 * param and the battery percentage set before open() are what the list first shows. Relay messages
 * are pushed later with zino.report, and the test checks that the open list updates its relay
 * fields and that the settings entry changes from a toast to starting H501MSettingDialog. The
 * qualifiers fix a 640 by 360 landscape configuration for every test.
 */
package com.dordalix.hbsdrone.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.MAVLink.common.msg_heartbeat;
import com.MAVLink.common.msg_param_value;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra117S.H117SActivity;
import com.dordalix.hbsdrone.alretra117S.H117SOnTheRemote;
import com.dordalix.hbsdrone.alretra501M.view.setting.H501MSettingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.drone.Telemetry;

/**
 * The pre-flight status list as the 117S screen opens it (a tap on the header's connection
 * status), for a Zino on the USB remote fed by the stand-in drone: what it shows, and what its
 * entries open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StatusListDialogTest {

    /**
     * Holds the drone link and its telemetry; it is created in open and shut in close around every
     * test.
     */
    private H117SOnTheRemote zino;
    private H117SActivity screen;

    @Before
    public void open() throws Exception {
        zino = new H117SOnTheRemote();
        // Set before open() so the first values the screen receives already carry them.
        zino.standIn.telemetry.params.put("AutopilotVer", "1.2.5");
        zino.standIn.telemetry.batteryRemaining = 55;
        screen = zino.open();
    }

    @After
    public void close() throws Exception {
        // Closing after each test keeps the next test from sharing this link.
        zino.close();
    }

    private StatusListDialog openList() {
        screen.findViewById(R.id.airConnectionStatusFra).performClick();
        // Idling the main looper runs anything the click queued, so the dialog is showing before
        // it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if the latest dialog is of another kind.
        return (StatusListDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(StatusListDialog list, int id) {
        // Looks the view up inside the dialog, not in the activity.
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDronesStateAndItsSettingsEntryWaitsForTheRelay() throws Exception {
        StatusListDialog list = openList();
        assertTrue(list.isShowing());
        assertEquals(screen.getString(R.string.status_list), text(list, R.id.dialogTittleTxt));
        assertEquals(screen.getString(R.string.h517_fw_22), text(list, R.id.settingAirModel));
        assertEquals("1.2.5", text(list, R.id.settingAirVersion));
        // The battery value of 55 is shown with a percent sign.
        assertEquals("55%", text(list, R.id.batteryM));
        assertEquals(screen.getString(R.string.h517_fw_21), text(list, R.id.relayNameText));

        // no relay yet: its settings stay shut
        list.findViewById(R.id.settingAirModel).performClick();
        // With no relay the entry only shows this toast.
        assertEquals(screen.getString(R.string.h117_relay_no_connect), ShadowToast.getTextOfLatestToast());
        // No activity is started while the relay is absent.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the relay's heartbeat (system 1) and its name and version (component 191)
        msg_heartbeat relay = new msg_heartbeat();
        relay.sysid = Telemetry.RELAY;
        msg_param_value name = relayParam("ModelName", "H117R", 1);
        msg_param_value version = relayParam("SoftwareVer", "3.1.0", 2);
        // The heartbeat and both relay params are delivered together, and the already open list
        // updates without being reopened.
        zino.report(relay, name, version);
        // After the relay's name arrives, the relay name field shows the same fw_22 string as the
        // drone's model field.
        assertEquals(screen.getString(R.string.h517_fw_22), text(list, R.id.relayNameText));
        assertEquals("3.1.0", text(list, R.id.remoteRW));

        list.findViewById(R.id.settingAirModel).performClick();
        // getNextStartedActivity takes the intent off the queue, so this sees only what the click
        // started.
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(H501MSettingDialog.class.getName(), settings.getComponent().getClassName());
        assertEquals("airConnect", settings.getStringExtra("todo"));
        // Starting the settings screen also closes the list.
        assertFalse(list.isShowing());
    }

    @Test
    public void calibrationWaitsForTheEquipmentCertification() {
        StatusListDialog list = openList();
        // The calibration entry opens EquipmentCertificationDialog, and the list closes.
        list.findViewById(R.id.callCalibration_level).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EquipmentCertificationDialog.class.getName(), next.getComponent().getClassName());
        assertFalse(list.isShowing());
    }

    /**
     * Builds a param_value message as the relay would send it: an index out of a count of 2, with
     * the name in param_id and the text value in param_value2, both as raw bytes.
     */
    private static msg_param_value relayParam(String id, String value, int index) {
        msg_param_value p = new msg_param_value();
        p.sysid = Telemetry.RELAY;
        p.compid = 191;
        p.param_id = id.getBytes();
        p.param_type = 11;
        p.param_index = index;
        p.param_count = 2;
        p.param_value2 = value.getBytes();
        return p;
    }
}
