/*
 * Holds speed and stay time beside the place and height from SpatialCoordItem; packMissionItem
 * reads all four at call time, so edits made through the setters reach the drone on the next send.
 */
package com.dordalix.hbsdrone.drone.variables.mission.waypoints;

import com.MAVLink.common.msg_mission_item;
import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.drone.variables.mission.Mission;
import com.dordalix.hbsdrone.helpers.units.Altitude;
import com.dordalix.hbsdrone.helpers.units.Speed;
import com.dordalix.hbsdrone.helpers.units.WaitTime;

/**
 * A waypoint: where (map coordinates), how high, how fast to fly to it and how long to stay.
 * Packed as x = latitude, y = longitude, z = altitude, param1 = stay time, param2 = speed; the
 * sender adds the GPS offset and the command.
 */
public class Waypoint extends SpatialCoordItem {

	private Speed speed;
	private WaitTime waitTime;

	public Waypoint(Mission mission, LatLng coordinate, Altitude altitude, Speed speed, WaitTime waitTime) {
		super(mission, coordinate, altitude);
		this.speed = speed;
		this.waitTime = waitTime;
	}

	public Speed getSpeed() {
		return speed;
	}

	public void setSpeed(Speed speed) {
		this.speed = speed;
	}

	public WaitTime getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(WaitTime waitTime) {
		this.waitTime = waitTime;
	}

	@Override
	public msg_mission_item packMissionItem() {
		// Fields not set here keep msg_mission_item's defaults.
		msg_mission_item msg = new msg_mission_item();
		// The double coordinates are narrowed to float: a longitude near 113 keeps steps of about
		// 0.0000076 degrees, under a metre on the ground.
		msg.x = (float) coordinate.latitude;
		msg.y = (float) coordinate.longitude;
		msg.z = (float) altitude.valueInMeters();
		msg.param1 = (float) waitTime.valueInMeters();
		msg.param2 = (float) speed.valueInMeters();
		return msg;
	}
}
