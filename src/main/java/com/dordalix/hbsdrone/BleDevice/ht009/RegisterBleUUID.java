/*
 * Called after services are discovered: readAndwritFeatures turns on the 0xFFF4 notifications and
 * caches the 0xFFF5 characteristic. getWriteCharacteristic hands that out until
 * cleanCharacteristic drops it. It uses H501MBluetoothLeService's UUIDs but accepts any
 * BluetoothLeService.
 */
package com.dordalix.hbsdrone.BleDevice.ht009;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * Finds the HT009 remote's characteristics once its services are discovered: the notify
 * characteristic (turned on, so the remote's frames arrive) and the write characteristic that
 * commands go to.
 */
public class RegisterBleUUID {

    private BluetoothGattCharacteristic writeCharacteristic;

    public void readAndwritFeatures(BluetoothLeService service) {
        // With no GATT or no 0xFFF0 service, it returns early and keeps any earlier cached
        // characteristic.
        if (service == null || service.getBluetoothGatt() == null) {
            return;
        }
        BluetoothGattService gattService = service.getBluetoothGatt().getService(H501MBluetoothLeService.SERVICE);
        if (gattService == null) {
            return;
        }
        // A missing notify characteristic is passed as null, and setCharacteristicNotification
        // then does nothing.
        service.setCharacteristicNotification(gattService.getCharacteristic(H501MBluetoothLeService.NOTIFY), true);
        writeCharacteristic = gattService.getCharacteristic(H501MBluetoothLeService.WRITE);
    }

    public BluetoothGattCharacteristic getWriteCharacteristic() {
        return writeCharacteristic;
    }

    public void cleanCharacteristic() {
        // From here on, getWriteCharacteristic returns null until the next successful
        // readAndwritFeatures.
        writeCharacteristic = null;
    }
}
