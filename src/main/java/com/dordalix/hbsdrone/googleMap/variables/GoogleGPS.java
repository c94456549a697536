/*
 * A drone variable with no state or behaviour beyond what AlretraDroneVariable gives it through
 * the constructor.
 */
package com.dordalix.hbsdrone.googleMap.variables;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** The aircraft's GPS as the Google map screens keep it (the application makes one). */
public class GoogleGPS extends AlretraDroneVariable {

	public GoogleGPS(AlretraDrone myDrone) {
		super(myDrone);
	}
}
