/*
 * mGattUpdateReceiver maps the four BluetoothLeService actions onto BluetoothNotify state and
 * drone events, and makeGattUpdateIntentFilter builds the filter it must be registered with. Each
 * broadcast looks up the application, its BluetoothNotify and the drone's event bus afresh, so it
 * always follows whichever drone the application holds. A disconnect only clears the state and
 * raises no event.
 */
package com.dordalix.hbsdrone.BleDevice.ht009;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDroneEvents;
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType;
import com.bridalor.drone.bean.CommonNotify;

/**
 * The 501A screen's receiver for the HT009 link's broadcasts: it keeps the link state in
 * BluetoothNotify, hands each received frame to it, and tells the screens as drone events
 * (connected: ALRETRA_BLE_GATT_CONNECTED and ALRETRA_BLE_CONNECTION; services found; data).
 */
public class BLEBroadcastReceiver {

    public final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The running application must be an AlretraDroneApplication, or the cast throws
            // ClassCastException.
            AlretraDroneApplication app = (AlretraDroneApplication) AlretraApplication.getApplication();
            BluetoothNotify notify = app.getBluetoothNotify();
            AlretraDroneEvents events = app.drone.events;
            String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                // The state is set before either event, so listeners already see it as true;
                // GATT_CONNECTED is raised before BLE_CONNECTION.
                notify.setBleConnState(true);
                events.notifyDroneEvent(DroneEventsType.ALRETRA_BLE_GATT_CONNECTED, CommonNotify.DEFAUL);
                events.notifyDroneEvent(DroneEventsType.ALRETRA_BLE_CONNECTION, CommonNotify.DEFAUL);
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                notify.setBleConnState(false);
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                events.notifyDroneEvent(DroneEventsType.ALRETRA_BLE_GATT_SERVICES_DISCOVERED, CommonNotify.DEFAUL);
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                // The frame reaches BluetoothNotify before the event, so DATA_AVAILABLE listeners
                // find it already handed over; a broadcast without EXTRA_DATA passes null.
                notify.displayData(intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA));
                events.notifyDroneEvent(DroneEventsType.ALRETRA_BLE_DATA_AVAILABLE, CommonNotify.DEFAUL);
            }
        }
    };

    /**
     * Lists exactly the actions onReceive handles, so no other broadcast reaches it.
     */
    public IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return filter;
    }
}
