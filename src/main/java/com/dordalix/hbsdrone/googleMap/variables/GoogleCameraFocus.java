package com.dordalix.hbsdrone.googleMap.variables;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** The camera focus point of the Google map screens (the application makes one). */
public class GoogleCameraFocus extends AlretraDroneVariable {

	public GoogleCameraFocus(AlretraDrone myDrone) {
		super(myDrone);
	}
}
