/*
 * Holds no state: the map position is rebuilt from the drone's airGPS and locationGPS readings on
 * every call.
 */
package com.dordalix.hbsdrone.drone.variables;

import com.amap.api.maps.model.LatLng;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;
import com.dordalix.hbsdrone.utils.Utils;

/** The aircraft's position as the AMap screens draw it. */
public class GPS extends AlretraDroneVariable {

	public GPS(AlretraDrone myDrone) {
		super(myDrone);
	}

	/** The drone's GPS fix moved onto the map by the phone's map offset (see MapCommonUtil). */
	public LatLng getPosition() {
		// A new LatLng each call, with latitude and longitude each passed through Utils.sub
		// together with the matching difference value.
		return new LatLng(Utils.sub(myDrone.airGPS.getAirLat(), myDrone.locationGPS.getDifferenceLat()),
				Utils.sub(myDrone.airGPS.getAirLon(), myDrone.locationGPS.getDifferenceLon()));
	}
}
