/*
 * Binds to AlretraUSBServices and opens or closes USB through the IRemoteConnector binder that the
 * service returns. mIsStoped records whether the link is meant to be open and is copied into
 * ConnectStatus.mIsStoped. Open and close requests act only when that flag changes, so repeated
 * requests are ignored. startService must run first for the binder to exist; until then remote
 * calls are skipped, and onServiceConnected replays the open.
 */
package com.dordalix.hbsdrone.usbmuxd.usb;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dordalix.hbsdrone.IRemoteConnector;
import com.dordalix.hbsdrone.utils.LogX;

public class AlretraUSBClient {

    private IRemoteConnector mRemoteConnector;
    private Context mContext;
    public boolean mIsStoped = true;

    public AlretraUSBClient(Context context) {
        mContext = context;
    }

    public void startService() {
        Intent intent = new Intent();
        intent.setClass(mContext, AlretraUSBServices.class);
        mContext.bindService(intent, mConnectionService, mContext.BIND_AUTO_CREATE);
    }


    public void stopBindService() {
        if (mConnectionService != null) {
            mContext.unbindService(mConnectionService);
        }
    }

    private ServiceConnection mConnectionService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mRemoteConnector = IRemoteConnector.Stub.asInterface(service);
            // Either branch ends in one open request. If an open was asked for before binding, the
            // flag is already false and this call sends it; otherwise openUsbOnActivityStart flips
            // the flag and sends it.
            if (!mIsStoped) {
                openUsb(1);
            }
            openUsbOnActivityStart();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Marks the link stopped, so the next open request or reconnection starts it again.
            closeUsbOnActivityStop();
        }
    };


    private void openUsb(int priority) {
        try {
            // Without a bound binder the request is dropped, not queued.
            if (mRemoteConnector != null) {
                mRemoteConnector.openUSBAsync(priority);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开USB连接
     */
    public void opneConnectedUSB() {
        LogX.e("=========>USB 打开 mIsStoped=" + mIsStoped);
        openUsbOnActivityStart();
    }


    public void openUsbOnActivityStart() {
        LogX.e("=========>USB openUsbOnActivityStart IsStoped=" + mIsStoped);
        // The flag flips before the remote call; a call made before binding is opened by
        // onServiceConnected.
        if (mIsStoped) {
            mIsStoped = false;
            ConnectStatus.mIsStoped = mIsStoped;
            openUsb(1);
        }
    }


    public void closeUsbOnActivityStop() {
        // Only a running link is closed, so repeated stop calls send a single close.
        if (!mIsStoped) {
            mIsStoped = true;
            ConnectStatus.mIsStoped = mIsStoped;
            closeUsb();
        }
    }

    public void closeUsb() {
        try {
            if (mRemoteConnector != null) {
                mRemoteConnector.closeUSBAsync(1);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
