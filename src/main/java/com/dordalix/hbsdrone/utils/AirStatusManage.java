/*
 * Extends the drone variable base, which supplies myDrone. It adds a waypoint-switching flag with
 * plain accessors, and a capture check that reads the drone's camera state.
 */
package com.dordalix.hbsdrone.utils;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** State the 501A screens share about the drone in the air. */
public class AirStatusManage extends AlretraDroneVariable {

    /** Whether the waypoint mode is being switched on or off. */
    private boolean changeWaypoint;

    public AirStatusManage(AlretraDrone drone) {
        super(drone);
    }

    public boolean isChangeWaypoint() {
        return changeWaypoint;
    }

    public void setChangeWaypoint(boolean changeWaypoint) {
        this.changeWaypoint = changeWaypoint;
    }

    /**
     * Whether the HT009 remote may take a photo now: not while its last photo still waits for the
     * SD card reply (the request marks the camera touched, the reply clears it).
     */
    public boolean ht009IsCapture() {
        return !myDrone.hCamera.isHT009TouchCamera();
    }
}
