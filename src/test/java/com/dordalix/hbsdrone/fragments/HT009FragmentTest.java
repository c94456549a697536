/*
 * Checks that the remote-control page of the settings screen lists only named devices found by a
 * Bluetooth LE scan, and that the one picked and confirmed becomes the app's BLE address. The test
 * turns on LE support and the adapter before the screen starts, opens the page by its button, and
 * then feeds scan results straight into every callback the page registered. It records each drone
 * event in a list so the scan-result event can be checked at the end.
 */
package com.dordalix.hbsdrone.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.SettingDialog;
import com.bridalor.drone.AlretraDroneInterfaces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/** The remote-control settings page scans for the HT009 remote; the one picked becomes the BLE device to connect. */
@RunWith(RobolectricTestRunner.class)
public class HT009FragmentTest {

    @Test
    public void aRemoteFoundByTheScanAndPickedIsHandedToTheBleConnection() {
        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        // The LE feature flag and the enabled adapter are both set before the screen is built, so
        // the page finds a working adapter when it starts scanning.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        List<AlretraDroneInterfaces.DroneEventsType> events = new ArrayList<>();
        // The listener is added before anything runs, so every event fired from here on is
        // recorded, including the scan-result event checked at the end.
        app.drone.events.addDroneListener((event, drone, extra) -> events.add(event));

        SettingDialog.setTag(2);
        SettingDialog settings = Robolectric.buildActivity(SettingDialog.class).setup().get();
        settings.findViewById(R.id.alretraRemotecontrol).performClick();
        // Fragment commits run later by default; executing them here makes the page findable in
        // its container straight away.
        settings.getFragmentManager().executePendingTransactions();
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.alretraBleLay) instanceof HT009Fragment);

        // Only named devices are listed.
        BluetoothDevice unnamed = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothDevice remote = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:FF");
        shadowOf(remote).setName("HT009");
        // Both devices go to every registered callback, so the test passes however many scans the
        // page started.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(unnamed, -60, new byte[0]);
            scan.onLeScan(remote, -50, new byte[0]);
        }
        // Scan results reach the list through the main looper, so it is drained before the count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.findViewById(R.id.alretraBleListView);
        assertEquals(1, list.getAdapter().getCount());

        // Picking the row selects the device, and the reset button then confirms it; the address
        // reaches the BLE connection only after both clicks.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settings.findViewById(R.id.alretraBleReset).performClick();

        assertEquals("AA:BB:CC:DD:EE:FF", app.getBluetoothNotify().getBleUUID());
        assertTrue(events.contains(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLUE_SCAN_RESULT));
    }
}
