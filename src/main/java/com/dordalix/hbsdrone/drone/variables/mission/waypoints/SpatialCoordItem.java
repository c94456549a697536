/*
 * Only items of this kind give Mission its path points and length, and only they get a marker in
 * EditorMapFragment.update.
 */
package com.dordalix.hbsdrone.drone.variables.mission.waypoints;

import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.drone.variables.mission.Mission;
import com.dordalix.hbsdrone.drone.variables.mission.MissionItem;
import com.dordalix.hbsdrone.helpers.units.Altitude;

/** A mission item at a place on the map and a height; the map shows it as a marker. */
public abstract class SpatialCoordItem extends MissionItem {

	protected LatLng coordinate;
	protected Altitude altitude;

	public SpatialCoordItem(Mission mission, LatLng coordinate, Altitude altitude) {
		super(mission);
		this.coordinate = coordinate;
		this.altitude = altitude;
	}

	public LatLng getCoordinate() {
		return coordinate;
	}

	/**
	 * The setters fire no mission event, so the map shows a changed place or height only after the
	 * next mission update or redraw.
	 */
	public void setCoordinate(LatLng coordinate) {
		this.coordinate = coordinate;
	}

	public Altitude getAltitude() {
		return altitude;
	}

	public void setAltitude(Altitude altitude) {
		this.altitude = altitude;
	}
}
