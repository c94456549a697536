/*
 * Holds one BluetoothGatt at a time: connect closes any earlier one, and the callbacks set
 * connected, start service discovery and turn every read or notified value into an
 * ACTION_DATA_AVAILABLE broadcast. Timers run on a main-looper handler. startBleConnOutTime arms a
 * 10 s check that fires onConnTimeout only if still unconnected. Every received frame re-arms the
 * 3 s receive timer, so onReceiveTimeout fires once data has stopped for three seconds. Callers
 * bind, then call initialize, then connect; unbinding closes the link.
 */
package com.dordalix.hbsdrone.BleDevice.ht009;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.UUID;

/**
 * The GATT link to the HT009 Bluetooth remote: connects to a device address, broadcasts
 * ACTION_GATT_CONNECTED / _DISCONNECTED / _SERVICES_DISCOVERED and ACTION_DATA_AVAILABLE (with the
 * bytes in EXTRA_DATA), writes and reads characteristics. Two watchdogs report through
 * BleServiceCallback: no connection within CONN_TIMEOUT, and no data within RECEIVE_TIMEOUT.
 */
public class BluetoothLeService extends Service {

    public static final String ACTION_GATT_CONNECTED = "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.dordalix.hbsdrone.BleDevice.ht009.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.dordalix.hbsdrone.BleDevice.ht009.EXTRA_DATA";
    /**
     * setCharacteristicNotification writes this descriptor with the enable or disable value so the
     * remote itself starts or stops notifying; the local flag alone only routes notifications to
     * the callback.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long CONN_TIMEOUT = 10000;
    private static final long RECEIVE_TIMEOUT = 3000;

    public interface BleServiceCallback {
        void onReceiveTimeout();

        void onConnTimeout();
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * All timers post here, so the runnables run on the main thread, and removeCallbacks cancels a
     * pending one by its Runnable instance.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter bluetoothAdapter;
    protected BluetoothGatt bluetoothGatt;
    /**
     * Set by the connection-state callback and cleared on disconnect or close; the connection
     * timer and subclasses read it.
     */
    protected boolean connected;
    /**
     * Set true by the first received value, and false on disconnect or through
     * setBleStartReceive(false); it tells callers whether the remote has begun sending.
     */
    private boolean bleStartReceive;
    private BleServiceCallback callback;

    private final Runnable connTimeout = new Runnable() {
        @Override
        public void run() {
            // connected is checked when the timer fires, so a link that came up within the 10 s
            // raises nothing, even if bleResetConnStatus was never called.
            if (!connected && callback != null) {
                callback.onConnTimeout();
            }
        }
    };

    private final Runnable receiveTimeout = new Runnable() {
        @Override
        public void run() {
            // Has no connected check: it fires whenever 3 s pass after arming without data, even
            // after a disconnect, unless bleResetDisStatus or removeHandler cancels it.
            if (callback != null) {
                callback.onReceiveTimeout();
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Discovery starts right after the connected broadcast; other states such as
            // connecting or disconnecting are ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                broadcast(ACTION_GATT_CONNECTED, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                bleStartReceive = false;
                broadcast(ACTION_GATT_DISCONNECTED, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On failure nothing is broadcast, so the characteristic lookup that waits for this
            // action never starts.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(ACTION_GATT_SERVICES_DISCOVERED, null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onData(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onData(characteristic.getValue());
        }
    };

    /**
     * Each frame cancels and reposts the timer, so it measures the gap since the last frame: with
     * frames at 0 s and 2 s, the timeout fires at 5 s.
     */
    private void onData(byte[] data) {
        bleStartReceive = true;
        handler.removeCallbacks(receiveTimeout);
        handler.postDelayed(receiveTimeout, RECEIVE_TIMEOUT);
        broadcast(ACTION_DATA_AVAILABLE, data);
    }

    private void broadcast(String action, byte[] data) {
        Intent intent = new Intent(action);
        // State broadcasts pass null, so they carry no EXTRA_DATA.
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The GATT is closed on unbind, so the link lasts only while a client is bound.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /**
     * Must succeed before connect; without a Bluetooth adapter it returns false, and connect then
     * returns false too.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        return bluetoothAdapter != null;
    }

    public boolean connect(String address) {
        // An empty or null address returns false and leaves the old link untouched; a malformed
        // one makes getRemoteDevice throw IllegalArgumentException, which is caught and also
        // returns false.
        if (bluetoothAdapter == null || address == null || address.isEmpty()) {
            return false;
        }
        try {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            // The previous GATT is closed first, so only one client connection exists and its
            // callbacks stop.
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
            }
            // autoConnect is false, so this is a direct attempt. true means only that the attempt
            // began; STATE_CONNECTED arrives later, and startBleConnOutTime catches the case where
            // it never does.
            bluetoothGatt = device.connectGatt(this, false, gattCallback);
            return bluetoothGatt != null;
        } catch (IllegalArgumentException | SecurityException e) {
            return false;
        }
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            // Keeps the GATT object; STATE_DISCONNECTED arrives through the callback, and close
            // releases the object.
            bluetoothGatt.disconnect();
        }
    }

    /**
     * Broadcasts nothing and clears connected at once; bleStartReceive keeps its value.
     */
    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connected = false;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public boolean wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
        // false without a link or characteristic; true only says that the write was started.
        return bluetoothGatt != null && characteristic != null && bluetoothGatt.writeCharacteristic(characteristic);
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt != null && characteristic != null) {
            bluetoothGatt.readCharacteristic(characteristic);
        }
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothGatt == null || characteristic == null) {
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void setCallback(BleServiceCallback callback) {
        this.callback = callback;
    }

    public void startBleConnOutTime() {
        handler.removeCallbacks(connTimeout);
        handler.postDelayed(connTimeout, CONN_TIMEOUT);
    }

    public void startBleReceiveOutTime() {
        handler.removeCallbacks(receiveTimeout);
        handler.postDelayed(receiveTimeout, RECEIVE_TIMEOUT);
    }

    public void bleResetConnStatus() {
        handler.removeCallbacks(connTimeout);
    }

    public void bleResetDisStatus() {
        handler.removeCallbacks(receiveTimeout);
    }

    /**
     * Removes both timers and anything else posted on this handler, including posts from
     * subclasses.
     */
    public void removeHandler() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isBleStartReceive() {
        return bleStartReceive;
    }

    public void setBleStartReceive(boolean bleStartReceive) {
        this.bleStartReceive = bleStartReceive;
    }
}
