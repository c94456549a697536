/*
 * Base of every item in the 501M mission: each item keeps its mission and supplies the MAVLink
 * message it is uploaded as and the editing panel shown for it.
 */
package com.dordalix.hbsdrone.alretra501M.variables.mission;

import com.MAVLink.common.msg_mission_item;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.MissionDetailFragment;

/**
 * One item of the 501M waypoint mission.
 */
public abstract class H501MMissionItem {

    /**
     * Not final because H501MMission.imporMission repoints it when an airline is loaded.
     */
    protected H501MMission mission;

    protected H501MMissionItem(H501MMission mission) {
        this.mission = mission;
    }

    public H501MMission getMission() {
        return mission;
    }

    /** The MAVLink mission item this item is sent as. */
    public abstract msg_mission_item packMissionItem();

    /** The panel that edits this item, beside the map. */
    public abstract MissionDetailFragment getDetailFragment();
}
