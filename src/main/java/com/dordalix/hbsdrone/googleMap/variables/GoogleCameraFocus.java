/*
 * A drone variable that keeps no focus state. Its only action posts ALRETRA_CAMERA_FOCUS with
 * CommonNotify.DEFAUL, so the response lies with whoever listens for that event.
 */
package com.dordalix.hbsdrone.googleMap.variables;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;
import com.bridalor.drone.bean.CommonNotify;

/** The camera focus point of the Google map screens (the application makes one). */
public class GoogleCameraFocus extends AlretraDroneVariable {

	public GoogleCameraFocus(AlretraDrone myDrone) {
		super(myDrone);
	}

	/** Turns the focus off: announced as ALRETRA_CAMERA_FOCUS, as CameraFocus.disable does on the AMap screens. */
	public void disable() {
		myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CAMERA_FOCUS, CommonNotify.DEFAUL);
	}
}
