/*
 * Singleton that finds the attached USB accessory, gets permission for it, and reports connect,
 * failure and detach to a single registered OnUSBConnStatusChanged listener. Its constructor
 * registers a receiver for the permission result and for accessory attach and detach broadcasts on
 * the application context, so the application must exist before this class loads. checkUSBDevice
 * and the permission receiver report a connect at once when the accessory's serial matches the
 * fixed value. startUSBConnected instead schedules the connect two seconds later through the
 * handler, and a later connect, disconnect or failure cancels that pending post. mUsbAccessory
 * holds the accessory last reported.
 */
package com.dordalix.hbsdrone.usbmuxd.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.drone.AlretraDrone;

public class USBConnStatusManager {

    public final static String ACTION_USB_PERMISSION = "org.ammlab.android.app.helloadk.action.USB_PERMISSION";

    /**
     * Created eagerly when the class loads, which runs the constructor and its receiver
     * registration at that moment.
     */
    private static USBConnStatusManager sInstance = new USBConnStatusManager();

    private OnUSBConnStatusChanged mOnUSBConnStatusChanged = null;

    /**
     * Built without a Looper argument, so it uses the looper of the thread that loads the class.
     * Each message it gets only runs mUSBConnected.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mUSBConnected();
        }

    };
    /**
     * startUSBConnected posts this with a delay. It sends a message to mHandler, which then
     * reports the connect.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            Message msg = new Message();
            mHandler.sendMessage(msg);
        }

    };

    private AlretraDroneApplication app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
    private AlretraDrone drone = app.drone;

    private USBConnStatusManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction("android.hardware.usb.action.USB_ACCESSORY_ATTACHED");
        filter.addAction("android.hardware.usb.action.USB_ACCESSORY_DETACHED");
        getContext().registerReceiver(mUsbReceiver, filter);
        mUsbManager = (UsbManager) getContext().getSystemService(
                Context.USB_SERVICE);

    }

    public static USBConnStatusManager getInstance() {
        return sInstance;
    }

    /**
     * Only one listener is kept, and registering replaces the previous one. Unregistering does not
     * take this lock.
     */
    public void registOnUSBConnStatusChangedListener(OnUSBConnStatusChanged onUSBConnStatusChanged) {
        synchronized (USBConnStatusManager.class) {
            mOnUSBConnStatusChanged = onUSBConnStatusChanged;
        }
    }

    public void unRegistOnUSBConnStatusChangedListener() {
        mOnUSBConnStatusChanged = null;
    }

    public UsbAccessory getUsbAccessory() {
        return mUsbAccessory;
    }

    private UsbManager mUsbManager;

    public void checkUSBDevice() {
        // 通过系统Service得到usb设备列表
        UsbAccessory[] deviceList = mUsbManager.getAccessoryList();
        // With no accessory attached, the client is marked stopped and the USB link is closed.
        if (deviceList == null) {
            LogX.e("USB-->accessories list is null");
            app.getMAlretraUSBClient().closeUsbOnActivityStop();
            return;
        } else {
            LogX.e("USB-->accessories length " + deviceList.length);
        }
        UsbAccessory accessories = null;
        if (deviceList != null) {
            // Only the first accessory in the list is examined.
            accessories = deviceList[0];
        }
        if (accessories != null) {// 查找自己想要的usb设备
            // With permission, the accessory is connected only when its serial matches; any other
            // serial is ignored and no callback fires.
            if (mUsbManager.hasPermission(accessories)) {// 获取权限列表中是否已存在该设备的权限
                LogX.e("USB-->2accessories length "
                        + accessories.getSerial());
                if (accessories.getSerial().equals("88888888")) {
                    if (mUsbManager.hasPermission(accessories)) {
                        mUsbAccessory = accessories;
                        mUSBConnected();
                        LogX.e("USB-->accessories has permission");
                    } else {
                        mUsbManager.requestPermission(accessories,
                                mPermissionIntent);
                        LogX.e("USB-->accessories request permission");
                    }
                }
            } else {
                // The grant or denial comes back later as ACTION_USB_PERMISSION and is handled by
                // mUsbReceiver.
                getUsbPermission(accessories);
            }
        } else {
            LogX.e("USB-->checkUSBDevice accessory is null");
        }
    }

    /**
     * Registers mUsbReceiver again on the application with a filter for the permission action and
     * device attach and detach, then asks UsbManager for permission. The answer arrives as a
     * broadcast carrying the PendingIntent's action.
     */
    private void getUsbPermission(UsbAccessory accessory) {
        UsbManager mUsbManager = (UsbManager) app.getSystemService("usb");
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(app, 0,
                new Intent("org.ammlab.android.app.helloadk.action.USB_PERMISSION"), 0);
        IntentFilter filter = new IntentFilter(
                "org.ammlab.android.app.helloadk.action.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        app.registerReceiver(mUsbReceiver, filter);
        mUsbManager.requestPermission(accessory, mPermissionIntent);
    }

    /**
     * Field initializer that runs before the constructor body. It delivers a permission answer to
     * mUsbReceiver under ACTION_USB_PERMISSION.
     */
    private PendingIntent mPermissionIntent = PendingIntent.getBroadcast(getContext(), 0,
            new Intent(ACTION_USB_PERMISSION), 0);

    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A granted permission with a matching serial connects. A denial reports failure
            // through connectUSBFailed.
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbAccessory accessory = (UsbAccessory) intent
                            .getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                    // The extra defaults to false, so a missing flag counts as a denial.
                    if (intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        LogX.e("USB-->accessories list is "
                                + accessory.getSerial());
                        if (accessory.getSerial().equals("88888888")) {
                            mUsbAccessory = accessory;
                            mUSBConnected();
                            LogX.e("USB-->accessories get permission");
                        }
                    } else {
                        connectUSBFailed();
                        LogX.e("USB-->accessories can't get permission");
                    }
                }
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                // Stores the detached accessory so that onUSBDisconnect receives it;
                // closeDisUSBConnected then sets it to null.
                UsbAccessory device = (UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                mUsbAccessory = device;
                // device disconnect
                LogX.e("USB-->=================>检测到usb断开");
                closeDisUSBConnected();
            }
        }
    };

    private Context getContext() {
        return AlretraDroneApplication.getApplication();
    }

    public void mUSBConnected() {
        // Cancels any delayed connect still pending from startUSBConnected before the listener is
        // told.
        mHandler.removeCallbacks(mRunnable);
        if (mOnUSBConnStatusChanged != null) {
            mOnUSBConnStatusChanged.onUSBConnect(mUsbAccessory);
        }
    }

    /**
     * Restarts the two-second timer. A second call within 2000 ms cancels the earlier post, so
     * only the last call's connect fires.
     */
    public void startUSBConnected(UsbAccessory accessory) {
        mHandler.removeCallbacks(mRunnable);
        mUsbAccessory = accessory;
        mHandler.postDelayed(mRunnable, 2000);
    }

    public void closeDisUSBConnected() {
        // The listener receives the accessory before it is cleared, and any pending delayed
        // connect is cancelled.
        if (mOnUSBConnStatusChanged != null) {
            mOnUSBConnStatusChanged.onUSBDisconnect(mUsbAccessory);
        }
        mUsbAccessory = null;
        mHandler.removeCallbacks(mRunnable);
    }

    public void connectUSBFailed() {
        if (mOnUSBConnStatusChanged != null) {
            // mUsbAccessory is cleared only when a listener is registered; with no listener it
            // keeps its value.
            mOnUSBConnStatusChanged.onUSBConnectFailed(mUsbAccessory);
            mUsbAccessory = null;
        }
        mHandler.removeCallbacks(mRunnable);
    }


    /**
     * Returns the same field as getUsbAccessory.
     */
    public UsbAccessory getmUsbAccessory() {

        return mUsbAccessory;
    }

    public void setmUsbAccessory(UsbAccessory usbAccessory) {
        this.mUsbAccessory = usbAccessory;
    }


    private UsbAccessory mUsbAccessory;
}
