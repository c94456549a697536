/*
 * Drives RelayWifiFragment inside a bare host activity and plays the relay's side by passing
 * hand-built MAVLink packets to the app's USB entry. Refresh disables its button and shows the
 * busy layer until param_value replies fill the list. Choosing an item and pressing reset stores
 * the SSID and key on drone.relayList and disables refresh again. A command_ack whose command is
 * the set-wifi message id then re-enables refresh and hides the busy layer.
 */
package com.dordalix.hbsdrone.alretra117S.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.MAVLink.alretra.msg_alretra_set_wifi;
import com.MAVLink.common.msg_command_ack;
import com.MAVLink.common.msg_param_value;
import com.bridalor.drone.AlretraDrone;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AddressSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The H117P relay Wi-Fi page: the relay's networks are listed, and the chosen one is set on the relay. */
@RunWith(RobolectricTestRunner.class)
public class RelayWifiFragmentTest {

    /** The page's host is the settings dialog, which takes the page's back callback. */
    public static class Host extends Activity implements RelayWifiFragment.OnRelayClickCallback {
        /**
         * The host implements the interface the page calls back on; onBack is empty, so the test's
         * activity stays open.
         */
        @Override
        public void onBack() {
        }
    }

    @Test
    public void listsTheRelaysNetworksAndSetsTheChosenOne() throws Exception {
        // Set before the application's drone is touched, so anything that reads the host property
        // sees the loopback address.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        AlretraDrone drone = ((AlretraDroneApplication) RuntimeEnvironment.getApplication()).drone;
        Activity host = Robolectric.buildActivity(Host.class).setup().get();
        RelayWifiFragment page = new RelayWifiFragment();
        // commitNow attaches the page at once, so the findViewById calls just below find its
        // views.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View refresh = host.findViewById(R.id.alretraRelayRefresh);
        View busy = host.findViewById(R.id.alretraRelayDialogLay);

        refresh.performClick();
        // While a scan is pending, refresh stays disabled and the busy layer stays visible.
        assertFalse(refresh.isEnabled());
        assertEquals(View.VISIBLE, busy.getVisibility());

        // the relay answers with one text parameter per network it sees
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        String[] ssids = {"Cafe", "Home-5G"};
        for (int i = 0; i < ssids.length; i++) {
            msg_param_value p = new msg_param_value();
            p.param_type = 11;
            // Indices run from 1 to the count, so the two names go out as 1 of 2 and 2 of 2.
            p.param_index = i + 1;
            p.param_count = ssids.length;
            byte[] text = ssids[i].getBytes(StandardCharsets.UTF_8);
            // The name's UTF-8 bytes go at the start of param_value2; this only works while a name
            // fits in that array.
            System.arraycopy(text, 0, p.param_value2, 0, text.length);
            reply.write(p.pack().encodePacket());
        }
        // Both replies go in one batch, as one decode call.
        drone.mavLinkClient.dealUSBMAV(reply.toByteArray());
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = host.findViewById(R.id.alretraRelayListView);
        // One list entry is expected per reply.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(refresh.isEnabled());
        assertEquals(View.GONE, busy.getVisibility());

        // Position 1 is the second reply, "Home-5G".
        list.performItemClick(null, 1, 1);
        host.findViewById(R.id.alretraRelayReset).performClick();
        assertEquals("Home-5G", drone.relayList.getRelayerSSID());
        // The test never sets a key, so this value comes from the page itself.
        assertEquals("12345678", drone.relayList.getRelayerKey());
        // After reset, refresh stays disabled until the relay acknowledges.
        assertFalse(refresh.isEnabled());

        msg_command_ack ack = new msg_command_ack();
        // The ack is matched on its command field carrying the set-wifi message id; no other field
        // is filled.
        ack.command = msg_alretra_set_wifi.MAVLINK_MSG_ID_ALRETRA_SET_WIFI;
        drone.mavLinkClient.dealUSBMAV(ack.pack().encodePacket());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refresh.isEnabled());
        assertEquals(View.GONE, busy.getVisibility());
    }
}
