/*
 * Builds the app's drone at start and wires its MAVLink in order: the drone, the handler that
 * reads incoming messages into it, the service binding, then the sending thread. The handler and
 * the thread both take the drone, so it must come first. isWIFIConnected checks the active
 * network's transport, and marsControl is a plain flag that screens set and read.
 */
package com.bridalor.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.mavlink.MavLinkMsgHandler;
import com.bridalor.service.MAVLinkUDPSendJoystick;

/**
 * The application that holds the drone and the handler of the MAVLink that arrives from it.
 */
public class AlretraHandleMessageApp extends AlretraApplication {

    public AlretraDrone drone;
    private MavLinkMsgHandler mavLinkMsgHandler;
    private boolean marsControl;
    private MAVLinkUDPSendJoystick mUDPthread;

    @Override
    public void onCreate() {
        // super runs first, so baseApp is set before the drone is built. While AlretraDrone's
        // constructor runs, the drone field is still null, so getAlretraDroneInstance falls back
        // to the static instance.
        super.onCreate();
        drone = new AlretraDrone(this);
        mavLinkMsgHandler = new MavLinkMsgHandler(drone);
        drone.mavLinkClient.bindService();
        mUDPthread = new MAVLinkUDPSendJoystick(drone);
        mUDPthread.start();
    }

    /** The thread that sends the sticks and the heartbeat to the aircraft. */
    public MAVLinkUDPSendJoystick getmUDPthread() {
        return mUDPthread;
    }

    public AlretraDrone getDrone() {
        return drone;
    }

    public AlretraDrone getAlretraDrone() {
        return drone;
    }

    public MavLinkMsgHandler getMavLinkMsgHandler() {
        return mavLinkMsgHandler;
    }

    /** Whether the phone is on a Wi-Fi network (the aircraft's or the relay's). */
    public boolean isWIFIConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as not on Wi-Fi.
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Whether the Mars (HT009 Bluetooth) remote is in control. */
    public boolean isMarsControl() {
        return marsControl;
    }

    public void setMarsControl(boolean marsControl) {
        this.marsControl = marsControl;
    }
}
