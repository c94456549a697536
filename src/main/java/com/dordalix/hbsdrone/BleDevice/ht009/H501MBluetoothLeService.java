/*
 * Extends BluetoothLeService with its own binder, so bound clients get this subclass, and adds the
 * handshake steps. Each step looks up the remote's characteristics through the current GATT on
 * every call. A caller resets with appStartInit and sends the sync frame with sendConnectInstruct;
 * if isBleStartReceive stays false, receiveTimeRepetitiveAc turns notifications on again. Before
 * connection or discovery the lookups return null and each step does nothing.
 */
package com.dordalix.hbsdrone.BleDevice.ht009;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * The HT009 link of the H501M/H117 screens: BluetoothLeService plus the start-up handshake on the
 * remote's serial service (0xFFF0; notify 0xFFF4, write 0xFFF5).
 */
public class H501MBluetoothLeService extends BluetoothLeService {

    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");

    public class LocalBinder extends Binder {
        public H501MBluetoothLeService getService() {
            return H501MBluetoothLeService.this;
        }
    }

    /**
     * Replaces the base binder, so binding this service yields this LocalBinder, whose getService
     * returns the subclass.
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Starts a handshake afresh: no data received yet. */
    public void appStartInit() {
        setBleStartReceive(false);
    }

    /** Sends the sync frame (0xFF 0x10) that makes the remote start sending its data. */
    public void sendConnectInstruct() {
        BluetoothGattCharacteristic write = characteristic(WRITE);
        // Without discovered services the frame is silently not sent, and the result of
        // wirteCharacteristic is not checked.
        if (write != null) {
            write.setValue(new byte[]{(byte) 0xFF, (byte) 0x10});
            wirteCharacteristic(write);
        }
    }

    /** Turns the remote's notifications on again, in case the first activation was lost. */
    public void receiveTimeRepetitiveAc() {
        setCharacteristicNotification(characteristic(NOTIFY), true);
    }

    public boolean isBleDisconn() {
        // Also true before any connect and after close.
        return !connected;
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        // Looked up on every call, so it follows whichever GATT connect last opened.
        BluetoothGattService service = bluetoothGatt == null ? null : bluetoothGatt.getService(SERVICE);
        return service == null ? null : service.getCharacteristic(uuid);
    }
}
