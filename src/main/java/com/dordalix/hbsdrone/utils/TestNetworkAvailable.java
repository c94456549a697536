/*
 * Runs a connectivity check on a background thread and logs the result, so the check never blocks
 * the caller.
 */
package com.dordalix.hbsdrone.utils;

import com.bridalor.application.AlretraApplication;

/**
 * Checks on a worker thread whether the phone is online when a screen that needs the internet
 * opens (the home models page, the flight records), and logs the answer.
 */
public class TestNetworkAvailable {

    private UcenterThread thread;

    public void testIsNetWork() {
        if (thread == null) {
            // The thread is made on first use and reused by later checks until it is removed.
            thread = new UcenterThread();
        }
        thread.post(() -> LogX.e("network available: " + NetUtil.isConnected(AlretraApplication.getApplication())));
    }

    public void removeTestNetWorkThread() {
        if (thread != null) {
            thread.destoeyThread();
            // Clearing the field lets a later check start a new thread.
            thread = null;
        }
    }
}
