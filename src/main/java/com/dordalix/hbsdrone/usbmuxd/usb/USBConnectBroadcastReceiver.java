/*
 * Handles the system USB state broadcast. On plug-in it checks the first attached accessory: with
 * permission and a matching serial it raises a reconnect drone event, and without permission it
 * requests it, after which an inner receiver raises the same event once permission is granted.
 * Each plug-in also raises a connected-status event with value 2 and stores true under
 * ISUSB_CONNECT. Unplugging raises the status event with 0, closes the USB client and stores
 * false. The application and drone are read in the constructor, so the application instance must
 * already exist.
 */
package com.dordalix.hbsdrone.usbmuxd.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public class USBConnectBroadcastReceiver extends BroadcastReceiver {

    private AlretraDroneApplication app;
    private AlretraDrone drone;
    /**
     * This action string differs from the one USBConnStatusManager uses, so permission answers for
     * this request reach only this class's inner receiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";

    public USBConnectBroadcastReceiver() {
        app = (AlretraDroneApplication)
                AlretraDroneApplication.getInstance();
        drone = app.drone;
        LogX.e("USB-->USBConnectBroadcastReceiver create");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogX.e("USB-->USBConnectBroadcastReceiver onReceive");
        // Only the USB state action is handled; any other action passes through the switch with no
        // effect.
        switch (action) {

            case "android.hardware.usb.action.USB_STATE":
                Bundle bundle = intent.getExtras();
                // The "connected" extra decides between plug-in and unplug. A missing extra reads
                // as false and takes the unplug path.
                if (bundle.getBoolean("connected")) {

                    LogX.e("=========>USB 插入");
                    UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                    UsbAccessory[] accList = manager.getAccessoryList();
                    // A null list still falls through to the connected-status event below, so a
                    // plug-in is reported even when no accessory is present.
                    if (accList == null) {
                        LogX.e("USB-->accessories list is null");
                    } else if (manager.hasPermission(accList[0])) {
                        LogX.e("USB-->accessories list is   " + accList.length + "   " + accList[0].getSerial());

                        if (accList[0] != null && accList[0].getSerial() != null) {
                            // The reconnect event is raised only for the matching serial; the
                            // status event below fires in every plug-in case.
                            if ("88888888".equals(accList[0].getSerial())) {
                                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_USB_CONNECTED_RECONNECT, 0);
                            }
                        }
                    } else {
                        // The answer comes back to mUsbReceiver, which raises the reconnect event
                        // once permission is granted.
                        getUsbPermission(accList[0]);
                    }
                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_USB_CONNECTED_STATUS, 2);
                    PreferenceUtils.setPrefBoolean(app, "ISUSB_CONNECT", true);


                } else {
                    LogX.e("=========>USB 拔出");
                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_USB_CONNECTED_STATUS, 0);
                    // Marks the client stopped and closes the link; the client's flag makes
                    // repeated unplug broadcasts send a single close.
                    app.getMAlretraUSBClient().closeUsbOnActivityStop();
                    PreferenceUtils.setPrefBoolean(app, "ISUSB_CONNECT", false);
                }

                break;


        }
    }

    /**
     * Each call registers mUsbReceiver on the application before it requests permission. The
     * receiver unregisters itself only after a grant for the matching serial.
     */
    private void getUsbPermission(UsbAccessory accessory) {

        UsbManager mUsbManager = (UsbManager) app.getSystemService("usb");
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(app, 0,
                new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(
                ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        app.registerReceiver(mUsbReceiver, filter);
        mUsbManager.requestPermission(accessory, mPermissionIntent);
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the permission action is acted on; attach and detach intents that pass the
            // filter arrive here and are ignored.
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbAccessory accessory = (UsbAccessory) intent
                            .getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                    if (intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        UsbManager manager = (UsbManager) context
                                .getSystemService(Context.USB_SERVICE);
                        // If the system still reports no permission despite the grant extra,
                        // permission is requested again.
                        if (manager.hasPermission(accessory)) {
                            if (accessory != null && accessory.getSerial() != null) {
                                if ("88888888".equals(accessory.getSerial())) {
                                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_USB_CONNECTED_RECONNECT, 0);
                                    // Unregistered only here. A denial, or a grant for another
                                    // serial, leaves the receiver registered.
                                    app.unregisterReceiver(mUsbReceiver);
                                }
                            }
                        } else {
                            getUsbPermission(accessory);
                        }
                    }
                }
            }
        }
    };

}
