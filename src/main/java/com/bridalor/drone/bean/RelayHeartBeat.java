/*
 * Tracks whether the relay is connected by its heartbeats and stores the model and version strings
 * it reports. Each heartbeat restarts a main-thread timeout. If the timeout expires while the
 * drone's repeater flag is set, the flag is cleared and a disconnection event fires. The first
 * heartbeat after a disconnection sets the flag, marks connection type 1 and fires the connection
 * event. onRelayName fills all three name fields from one value and marks the relay name as known.
 */
package com.bridalor.drone.bean;

import android.os.Handler;
import android.os.Looper;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;

/** The relay's (remote controller's) heartbeat: its model and versions. */
public class RelayHeartBeat extends AlretraDroneVariable {

    public String modelName = "";
    public String h501m_modelName = "";
    public String reallyModelName = "";
    public String hardwareVer = "";
    public String softwareVer = "";
    private String remotoBaseVersion = "";

    /**
     * Uses the main looper, so the timeout runs on the UI thread, and removeCallbacks and
     * postDelayed work on one queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (myDrone.airConnectionStatus.isRepeaterConnection()) {
                myDrone.airConnectionStatus.setRepeaterConnection(false);
                myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_RELAY_DISCONNECTION, CommonNotify.DEFAUL);
            }
        }
    };

    public RelayHeartBeat(AlretraDrone drone) {
        super(drone);
    }

    /** A heartbeat of the relay: it is connected until none comes for AirHeartBeat.TIMEOUT_MS. */
    public void onHeartbeat() {
        // Removing first keeps at most one timeout pending, so the disconnection fires only after
        // TIMEOUT_MS with no heartbeat at all, not TIMEOUT_MS after the first one.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, AirHeartBeat.TIMEOUT_MS);
        if (!myDrone.airConnectionStatus.isRepeaterConnection()) {
            myDrone.airConnectionStatus.setRepeaterConnection(true);
            myDrone.airConnectionStatus.setConnectionType(1);
            myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CONNECTION_RELAY, CommonNotify.DEFAUL);
        }
    }

    public String getModelName() { return modelName; }
    /**
     * Maps null to an empty string, which lets onRelayName call isEmpty on modelName; the other
     * setters store what they are given.
     */
    public void setModelName(String modelName) { this.modelName = modelName == null ? "" : modelName; }
    public String getH501m_modelName() { return h501m_modelName; }
    public void setH501m_modelName(String h501m_modelName) { this.h501m_modelName = h501m_modelName; }
    public String getReallyModelName() { return reallyModelName; }
    public void setReallyModelName(String reallyModelName) { this.reallyModelName = reallyModelName; }
    public String getHardwareVer() { return hardwareVer; }
    public void setHardwareVer(String hardwareVer) { this.hardwareVer = hardwareVer; }
    public String getSoftwareVer() { return softwareVer; }
    public void setSoftwareVer(String softwareVer) { this.softwareVer = softwareVer; }
    public String getRemotoBaseVersion() { return remotoBaseVersion; }
    public void setRemotoBaseVersion(String remotoBaseVersion) { this.remotoBaseVersion = remotoBaseVersion; }

    /** The relay's name arrived: the remote is now known to the app. */
    public void onRelayName(String name) {
        setModelName(name);
        setReallyModelName(name);
        setH501m_modelName(name);
        myDrone.commonButtonStatus.setCommRelayerName(!modelName.isEmpty());
        myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_RELAYER_HEARTBEAT, CommonNotify.DEFAUL);
    }
}
