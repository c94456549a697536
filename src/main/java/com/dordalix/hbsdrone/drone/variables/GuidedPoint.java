/*
 * Adds nothing to AlretraDroneVariable: it only passes the drone to the base constructor and keeps
 * no state.
 */
package com.dordalix.hbsdrone.drone.variables;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** The guided point of the AMap screens (the application makes one). */
public class GuidedPoint extends AlretraDroneVariable {

	public GuidedPoint(AlretraDrone myDrone) {
		super(myDrone);
	}
}
