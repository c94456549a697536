/*
 * Base of every mission item: it remembers its owning GoogleMission and leaves packing to
 * subclasses. GoogleMission.getMsgMissionItems then sets seq on the result.
 */
package com.dordalix.hbsdrone.googleMap.mission;

import com.MAVLink.common.msg_mission_item;

/** One item of a GoogleMission; packs itself into the MAVLink mission item the drone takes. */
public abstract class GoogleMissionItem {

	protected GoogleMission mission;

	public GoogleMissionItem(GoogleMission mission) {
		this.mission = mission;
	}

	public GoogleMission getMission() {
		return mission;
	}

	public abstract msg_mission_item packMissionItem();
}
