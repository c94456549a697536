/*
 * openAsync registers a listener with USBConnStatusManager and asks it to check for a device. On a
 * connect report the helper opens the accessory once, wraps its descriptor in input and output
 * streams and hands them to OnDataTranPrepared. It then passes success or failure on to the
 * caller's listener. Writes and close are synchronized on the helper, so no frame is written while
 * the streams are being torn down. Reads are not synchronized and block on the accessory. close
 * and release undo the open, and report the link down only if it was up.
 */
package com.dordalix.hbsdrone.usbmuxd.usb;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.bridalor.drone.AlretraDrone;
import com.dordalix.hbsdrone.usbmuxd.muxdprotocol.utils.USBComm;
import com.dordalix.hbsdrone.utils.LogX;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The USB accessory link to the remote: once USBConnStatusManager reports the remote (serial
 * 88888888, permission granted) it opens the accessory and hands its streams on, marks the
 * drone's USB link up and broadcasts the change; it writes the app's frames to the remote.
 */
public class USBHelper implements IConmunicateHelper {

    /** Told when the accessory's streams are open. */
    public interface OnDataTranPrepared {
        /**
         * Called from open while the helper's lock is held, on whichever thread delivered the
         * connect report.
         */
        void onDataTranPrepared(FileInputStream inputStream, FileOutputStream outputStream);
    }

    private final Context mContext;
    /**
     * Must be set before openAsync. A callback set after the accessory is open never receives its
     * streams, because open then returns early.
     */
    private OnDataTranPrepared mOnDataTranPrepared;
    private ParcelFileDescriptor mFileDescriptor;
    private FileInputStream mInputStream;
    private FileOutputStream mOutputStream;

    public USBHelper(Context context) {
        mContext = context;
    }

    public void setOnDataTranPrepared(OnDataTranPrepared onDataTranPrepared) {
        mOnDataTranPrepared = onDataTranPrepared;
    }

    @Override
    public void openAsync(final OnUSBConnStatusChanged listener) {
        USBConnStatusManager manager = USBConnStatusManager.getInstance();
        manager.registOnUSBConnStatusChangedListener(new OnUSBConnStatusChanged() {
            @Override
            public void onUSBConnect(UsbAccessory usbAccessory) {
                // A failed open turns the connect report into a failure for the caller's listener,
                // without the FAILED broadcast.
                if (open(usbAccessory)) {
                    if (listener != null) {
                        listener.onUSBConnect(usbAccessory);
                    }
                } else if (listener != null) {
                    listener.onUSBConnectFailed(usbAccessory);
                }
            }

            @Override
            public void onUSBConnectFailed(UsbAccessory usbAccessory) {
                // Only failures that the manager reports are broadcast here.
                USBComm.INSTANCE.broadcastUSBStatus(mContext, USBComm.INSTANCE.getACTION_USB_FAILED());
                if (listener != null) {
                    listener.onUSBConnectFailed(usbAccessory);
                }
            }

            @Override
            public void onUSBDisconnect(UsbAccessory usbAccessory) {
                // A disconnect is passed on but does not close the streams; the owner must call
                // close or release.
                if (listener != null) {
                    listener.onUSBDisconnect(usbAccessory);
                }
            }
        });
        // Runs after registering, so any report it makes reaches the listener just set.
        manager.checkUSBDevice();
    }

    private synchronized boolean open(UsbAccessory accessory) {
        // A repeated connect report while the accessory is open reports success, with no second
        // broadcast or callback.
        if (mFileDescriptor != null) {
            return true;
        }
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (usbManager == null || accessory == null) {
            return false;
        }
        // openAccessory returns null when the accessory cannot be opened, for example when
        // permission is missing.
        mFileDescriptor = usbManager.openAccessory(accessory);
        if (mFileDescriptor == null) {
            LogX.e("USB-->openAccessory failed");
            return false;
        }
        FileDescriptor fd = mFileDescriptor.getFileDescriptor();
        // Both streams share one descriptor, so closing mFileDescriptor ends both of them.
        mInputStream = new FileInputStream(fd);
        mOutputStream = new FileOutputStream(fd);
        // Order: first the drone's flag, then the CONNECTED broadcast, then the streams go to the
        // callback.
        setUSBConnect(true);
        USBComm.INSTANCE.broadcastUSBStatus(mContext, USBComm.INSTANCE.getACTION_USB_CONNECTED());
        if (mOnDataTranPrepared != null) {
            mOnDataTranPrepared.onDataTranPrepared(mInputStream, mOutputStream);
        }
        return true;
    }

    @Override
    public void writeSyncToUSB(byte[] buffer) {
        writeSyncToUSB(buffer, 0, buffer.length);
    }

    /** Writes length bytes of buffer from offset. */
    @Override
    public synchronized void writeSyncToUSB(byte[] buffer, int offset, int length) {
        // Before open or after close, the frame is dropped silently.
        if (mOutputStream == null) {
            return;
        }
        try {
            // An IOException is printed and not rethrown, so the caller does not see it.
            mOutputStream.write(buffer, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] readSyncFromUSB() {
        if (mInputStream == null) {
            return null;
        }
        // One read returns at most 16384 bytes; the copy is trimmed to n, so 300 bytes read give a
        // 300-byte array.
        byte[] buffer = new byte[16384];
        try {
            int n = mInputStream.read(buffer);
            // End of stream, an empty read and an IOException all return null, so callers treat
            // null as no data.
            return n <= 0 ? null : java.util.Arrays.copyOf(buffer, n);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized void close() {
        // Recorded first so that closing when nothing is open neither clears the drone's flag nor
        // broadcasts DISCONNECTED.
        boolean wasOpen = mFileDescriptor != null;
        try {
            if (mFileDescriptor != null) {
                mFileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fields are cleared even if closing failed, so the next connect report opens the
        // accessory afresh.
        mFileDescriptor = null;
        mInputStream = null;
        mOutputStream = null;
        if (wasOpen) {
            setUSBConnect(false);
            USBComm.INSTANCE.broadcastUSBStatus(mContext, USBComm.INSTANCE.getACTION_USB_DISCONNECTED());
        }
    }

    @Override
    public void release() {
        close();
        // Unlike close, release also removes the manager's listener, so no later connect report
        // reopens the link.
        USBConnStatusManager.getInstance().unRegistOnUSBConnStatusChangedListener();
    }

    private static void setUSBConnect(boolean connected) {
        // When there is no drone instance yet, the flag is not set.
        AlretraDrone drone = AlretraDrone.getAlretraDroneInstance();
        if (drone != null) {
            drone.airConnectionStatus.setUSBConnect(connected);
        }
    }
}
