/*
 * Adds a map position and a height to a mission item; H501MMission reads the position for its path
 * and lengths, and the marker manager shows the item as a marker whose number is its place in the
 * mission's list.
 */
package com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints;

import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMarkerManager;
import com.dordalix.hbsdrone.helpers.units.Altitude;

/**
 * A mission item at a place and a height; the maps show it as a marker the user can drag.
 */
public abstract class H501MSpatialCoordItem extends H501MMissionItem implements H501MMarkerManager.MarkerSource {

    protected LatLng coordinate;
    protected Altitude altitude;

    protected H501MSpatialCoordItem(H501MMission mission, LatLng coordinate, Altitude altitude) {
        super(mission);
        this.coordinate = coordinate;
        this.altitude = altitude;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    /** Moves the item (a marker drag) and tells the maps the mission changed. */
    public void setCoordinate(LatLng coordinate) {
        this.coordinate = coordinate;
        // Unlike setAltitude, a move triggers a redraw, since the path and the leg lengths depend
        // on the position.
        mission.notifyMissionUpdate();
    }

    public Altitude getAltitude() {
        return altitude;
    }

    public void setAltitude(Altitude altitude) {
        this.altitude = altitude;
    }

    /** The 1-based place of the item in its mission, the number its marker shows. */
    public int getNumber() {
        // indexOf compares with equals, and an item no longer in the list gets 0 (-1 + 1).
        return mission.getItems().indexOf(this) + 1;
    }
}
