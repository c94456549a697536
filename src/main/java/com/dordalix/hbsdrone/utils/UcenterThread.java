/*
 * Owns one background looper thread and a handler bound to it. Posted jobs run one at a time, in
 * posting order, until the thread is stopped.
 */
package com.dordalix.hbsdrone.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A worker thread of its own for a screen's background jobs: post() runs a job on it in order,
 * destoeyThread() stops it when the screen goes. H501AThread, WiFiThread and AirMarkerThread are
 * the same thread under the names their screens use.
 */
public class UcenterThread {

    private final HandlerThread thread;
    private final Handler handler;

    public UcenterThread() {
        // The thread is named after the runtime class, so a subclass shows up as, for example,
        // "H501AThread".
        thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void destoeyThread() {
        // Pending jobs are dropped first, so quitSafely lets only the job already running finish.
        // Jobs posted after this are not run.
        handler.removeCallbacksAndMessages(null);
        thread.quitSafely();
    }
}
