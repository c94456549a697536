package com.dordalix.hbsdrone.BleDevice.ht009;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.bridalor.application.AlretraApplication;

/**
 * The 501A screen's receiver for the HT009 link's broadcasts: it keeps the link state in
 * BluetoothNotify and hands each received frame to it.
 */
public class BLEBroadcastReceiver {

    public final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothNotify notify = ((AlretraDroneApplication) AlretraApplication.getApplication()).getBluetoothNotify();
            String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                notify.setBleConnState(true);
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                notify.setBleConnState(false);
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                notify.displayData(intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA));
            }
        }
    };

    public IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return filter;
    }
}
