/*
 * Reports the lock state by reading AirMode's airLockStatus on each call, holding no state of its
 * own, so it reports locked until that flag is cleared.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** The settings side of the aircraft's modes: whether it is locked. */
public class AirModeSet extends AlretraDroneVariable {

    public AirModeSet(AlretraDrone drone) {
        super(drone);
    }

    public boolean isLockState() {
        return myDrone.airMode.isAirLockStatus();
    }
}
