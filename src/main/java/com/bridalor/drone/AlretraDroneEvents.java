/*
 * Keeps drone listeners in a copy-on-write list and hands each event to all of them on the main
 * thread, directly when called there and otherwise through a main-looper Handler. Iteration uses a
 * snapshot, so a listener may add or remove listeners during dispatch, and the change takes effect
 * from the next event.
 */
package com.bridalor.drone;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The drone's event bus: listeners get each event on the main thread, in the order that the
 * events were sent.
 */
public class AlretraDroneEvents extends AlretraDroneVariable {

    private final CopyOnWriteArrayList<AlretraDroneInterfaces.OnDroneListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AlretraDroneEvents(AlretraDrone myDrone) {
        super(myDrone);
    }

    public void addDroneListener(AlretraDroneInterfaces.OnDroneListener listener) {
        // Nulls are ignored, and adding the same listener twice leaves one entry.
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeDroneListener(AlretraDroneInterfaces.OnDroneListener listener) {
        listeners.remove(listener);
    }

    public boolean isDroneListener(AlretraDroneInterfaces.OnDroneListener listener) {
        return listeners.contains(listener);
    }

    public void notifyDroneEvent(final AlretraDroneInterfaces.DroneEventsType event, final Object obj) {
        // On the main thread, listeners run before this returns, ahead of any events still queued
        // on the handler; calls from other threads return at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event, obj);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event, obj);
                }
            });
        }
    }

    private void dispatch(AlretraDroneInterfaces.DroneEventsType event, Object obj) {
        for (AlretraDroneInterfaces.OnDroneListener listener : listeners) {
            // Every listener gets every event together with this drone.
            listener.onDroneEvent(event, myDrone, obj);
        }
    }
}
