/*
 * Creates and starts one DataEngine when the service is created. The binder forwards the two
 * IRemoteConnector calls to the engine, and the open call always passes true. Destroying the
 * service closes the USB link through the same engine.
 */
package com.dordalix.hbsdrone.usbmuxd.usb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dordalix.hbsdrone.IRemoteConnector;
import com.dordalix.hbsdrone.usbmuxd.muxdprotocol.DataEngine;

/**
 * The USB link's service: AlretraUSBClient binds it and asks it through IRemoteConnector to
 * open or close the accessory; the DataEngine does the work.
 */
public class AlretraUSBServices extends Service {

    private DataEngine mDataEngine;

    /**
     * Binder calls arrive on binder threads. mDataEngine is set in onCreate, which the platform
     * runs before any onBind.
     */
    private final IRemoteConnector.Stub mBinder = new IRemoteConnector.Stub() {
        @Override
        public void openUSBAsync(int priority) {
            mDataEngine.openUSBAsync(true);
        }

        @Override
        public void closeUSBAsync(int priority) {
            mDataEngine.closeUSB();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mDataEngine = new DataEngine(this);
        mDataEngine.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mDataEngine.closeUSB();
        super.onDestroy();
    }
}
