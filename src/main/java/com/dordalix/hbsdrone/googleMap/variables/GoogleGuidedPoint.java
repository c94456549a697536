/*
 * A drone variable with no state or behaviour beyond what AlretraDroneVariable gives it through
 * the constructor.
 */
package com.dordalix.hbsdrone.googleMap.variables;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** The guided point of the Google map screens (the application makes one). */
public class GoogleGuidedPoint extends AlretraDroneVariable {

	public GoogleGuidedPoint(AlretraDrone myDrone) {
		super(myDrone);
	}
}
