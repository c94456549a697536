/*
 * A mission item that holds a coordinate plus altitude, speed and wait time. The coordinate is
 * fixed once built, while the other three can be replaced through their setters. packMissionItem
 * reads all four at each call, so edits reach the drone on the next send. seq is left for
 * GoogleMission to set.
 */
package com.dordalix.hbsdrone.googleMap.variables;

import com.MAVLink.common.msg_mission_item;
import com.dordalix.hbsdrone.googleMap.mission.GoogleMission;
import com.dordalix.hbsdrone.googleMap.mission.GoogleMissionItem;
import com.dordalix.hbsdrone.helpers.units.Altitude;
import com.dordalix.hbsdrone.helpers.units.GoogleWaitTime;
import com.dordalix.hbsdrone.helpers.units.Speed;
import com.google.android.gms.maps.model.LatLng;

/**
 * A waypoint on the Google map: where, how high, how fast to fly to it and how long to stay.
 * Packed as x = latitude, y = longitude, z = altitude, param1 = stay time, param2 = speed.
 */
public class GoogleWaypoint extends GoogleMissionItem {

	private LatLng coordinate;
	private Altitude altitude;
	private Speed speed;
	private GoogleWaitTime waitTime;

	public GoogleWaypoint(GoogleMission mission, LatLng coordinate, Altitude altitude, Speed speed,
			GoogleWaitTime waitTime) {
		super(mission);
		this.coordinate = coordinate;
		this.altitude = altitude;
		this.speed = speed;
		this.waitTime = waitTime;
	}

	public LatLng getCoordinate() {
		return coordinate;
	}

	public Altitude getAltitude() {
		return altitude;
	}

	public void setAltitude(Altitude altitude) {
		this.altitude = altitude;
	}

	public Speed getSpeed() {
		return speed;
	}

	public void setSpeed(Speed speed) {
		this.speed = speed;
	}

	public GoogleWaitTime getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(GoogleWaitTime waitTime) {
		this.waitTime = waitTime;
	}

	@Override
	public msg_mission_item packMissionItem() {
		msg_mission_item msg = new msg_mission_item();
		// The narrowing from double to float keeps about seven significant digits, so 22.5431234
		// is sent as roughly 22.54312.
		msg.x = (float) coordinate.latitude;
		msg.y = (float) coordinate.longitude;
		msg.z = (float) altitude.valueInMeters();
		// The wait is stored in seconds, and valueInMeters returns those seconds unchanged.
		msg.param1 = (float) waitTime.valueInMeters();
		msg.param2 = (float) speed.valueInMeters();
		return msg;
	}
}
