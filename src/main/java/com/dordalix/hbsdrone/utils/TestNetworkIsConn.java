/*
 * Binds a drone variable to a given drone through the base constructor and adds nothing else.
 */
package com.dordalix.hbsdrone.utils;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** The drone link's network check; the Application makes one for its drone. */
public class TestNetworkIsConn extends AlretraDroneVariable {

    public TestNetworkIsConn(AlretraDrone drone) {
        super(drone);
    }
}
