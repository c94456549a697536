/*
 * Each item keeps the Mission given at construction, and getDetailFragment builds a new editor
 * bound to this item on every call.
 */
package com.dordalix.hbsdrone.drone.variables.mission;

import com.MAVLink.common.msg_mission_item;
import com.dordalix.hbsdrone.fragments.mission.MissionDetailFragment;

/** One item of a Mission; packs itself into the MAVLink mission item the drone takes. */
public abstract class MissionItem {

	protected Mission mission;

	public MissionItem(Mission mission) {
		this.mission = mission;
	}

	public Mission getMission() {
		return mission;
	}

	/**
	 * Any seq set here is replaced by Mission.getMsgMissionItems.
	 */
	public abstract msg_mission_item packMissionItem();

	/** The editor the flight screen shows for this item. */
	public MissionDetailFragment getDetailFragment() {
		return MissionDetailFragment.newInstance(this);
	}
}
