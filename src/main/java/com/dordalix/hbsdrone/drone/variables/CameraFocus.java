/*
 * Keeps one map point and a shown flag for the camera focus; initialize and disable both end by
 * firing the event, so listeners re-read getCoord and isInitialized after each call.
 */
package com.dordalix.hbsdrone.drone.variables;

import com.amap.api.maps.model.LatLng;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;
import com.bridalor.drone.bean.CommonNotify;

/**
 * The point the camera should look at, set by a tap on the AMap screen (map coordinates). Each
 * change is announced as ALRETRA_CAMERA_FOCUS, so the focus marker follows it.
 */
public class CameraFocus extends AlretraDroneVariable {

	// the markers read the point before the first tap: it starts at 0,0, hidden
	private LatLng coord = new LatLng(0, 0);
	/**
	 * Only initialize sets this; disable clears it but keeps coord, so getCoord still returns the
	 * last tapped point.
	 */
	private boolean initialized;

	public CameraFocus(AlretraDrone myDrone) {
		super(myDrone);
	}

	public void initialize(LatLng point) {
		coord = point;
		initialized = true;
		notifyChange();
	}

	public void disable() {
		initialized = false;
		notifyChange();
	}

	public boolean isInitialized() {
		return initialized;
	}

	public LatLng getCoord() {
		return coord;
	}

	private void notifyChange() {
		myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CAMERA_FOCUS, CommonNotify.DEFAUL);
	}
}
