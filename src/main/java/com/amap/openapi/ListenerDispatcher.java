/*
 * Wraps one LocationListener with its own minimum time and distance, and re-delivers location,
 * status and provider events to it on a chosen Looper's thread by posting Handler messages.
 * Message codes 1 to 4 select the callback, and any other code is dropped. Only location delivery
 * is throttled, against the time of the last forwarded fix; status and provider events always pass
 * through.
 */
package com.amap.openapi;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class ListenerDispatcher {

    /**
     * Elapsed-realtime millis of the last forwarded fix. It starts at 0, so the first fix passes
     * the time test once uptime exceeds minTime.
     */
    private long lastUpdate;

    /**
     * Package-private so the owning ProviderListener can match this listener by identity and
     * retune both limits in place.
     */
    LocationListener listener;
    long minTime;
    float minDistance;

    private Handler handler;

    public ListenerDispatcher(LocationListener listener, long minTime, float minDistance, Looper looper) {
        this.listener = listener;
        this.minTime = minTime;
        this.minDistance = minDistance;

        // A null looper falls back to the main thread.
        looper = looper == null ? Looper.getMainLooper() : looper;
        this.handler = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        // Hands over a copy, because the same Location object is passed to every
                        // dispatcher of the provider.
                        Location copy = new Location((Location) msg.obj);
                        ListenerDispatcher.this.listener.onLocationChanged(copy);
                        break;
                    }

                    case 2: {
                        ListenerDispatcher.this.listener.onStatusChanged((String) msg.obj, msg.arg1, msg.getData());
                        break;
                    }

                    case 3: {
                        ListenerDispatcher.this.listener.onProviderEnabled((String) msg.obj);
                        break;
                    }

                    case 4: {
                        ListenerDispatcher.this.listener.onProviderDisabled((String) msg.obj);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        };
    }

    void dispatchLocation(Location location, float distance) {
        long interval = SystemClock.elapsedRealtime();
        // Either condition is enough. With minDistance 10 and minTime 5000, a 3 m move 6000 ms
        // after the last send passes on time. The Float.MAX_VALUE distance given for a first fix
        // beats any smaller minDistance.
        if (distance > minDistance || interval - lastUpdate > minTime) {
            lastUpdate = interval;
            handler.obtainMessage(1, location).sendToTarget();
        }
    }

    void dispatchStatus(String provider, int status, Bundle bundle) {
        Message msg = handler.obtainMessage(2, provider);
        msg.arg1 = status;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    void dispatchProvider(String provider, boolean enable) {
        // Code 3 reaches onProviderEnabled and code 4 reaches onProviderDisabled.
        handler.obtainMessage(enable ? 3 : 4, provider).sendToTarget();
    }
}
