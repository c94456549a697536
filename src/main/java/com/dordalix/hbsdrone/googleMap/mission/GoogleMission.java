/*
 * Holds the ordered items of the mission drawn on the Google map, and announces each change it
 * makes itself as ALRETRA_MISSION_UPDATE with CommonNotify.DEFAUL on the drone's event bus.
 * Imports and removals change the list first and then notify. getMsgMissionItems asks each item to
 * pack itself and numbers the results; sendMissionToAPM passes those to the drone's sender.
 * saveWaypointData stores a copy through the application's DAO. getMissonLength sums
 * Utils.getDistance over consecutive waypoint coordinates.
 */
package com.dordalix.hbsdrone.googleMap.mission;

import com.MAVLink.common.msg_mission_item;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;
import com.bridalor.drone.bean.CommonNotify;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.googleMap.variables.GoogleWaypoint;
import com.dordalix.hbsdrone.helpers.units.Length;
import com.dordalix.hbsdrone.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The waypoint mission drawn on the Google map; the twin of drone.variables.mission.Mission for
 * Google coordinates. It is sent to the drone as MAVLink mission items.
 */
public class GoogleMission extends AlretraDroneVariable {

	/**
	 * This live list is handed out by getItems, and changes made through that reference are not
	 * announced.
	 */
	private final List<GoogleMissionItem> items = new ArrayList<GoogleMissionItem>();

	public GoogleMission(AlretraDrone myDrone) {
		super(myDrone);
	}

	public List<GoogleMissionItem> getItems() {
		return items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * removeAll drops every element that equals one in toRemove. The update event fires even when
	 * nothing was removed.
	 */
	public void removeWaypoints(List<GoogleMissionItem> toRemove) {
		items.removeAll(toRemove);
		notifyMissionUpdate();
	}

	/** Replaces the mission by a saved route's waypoints. */
	public void imporMission(List<GoogleWaypoint> waypoints) {
		items.clear();
		// GoogleWaypoint is a GoogleMissionItem, so addAll accepts the saved waypoints as they
		// are.
		items.addAll(waypoints);
		notifyMissionUpdate();
	}

	/** A copy of the items, for storing as an airline. */
	public List<GoogleMissionItem> exportMission() {
		// A new list that holds the same item objects, so later edits to a waypoint also show in
		// the exported copy.
		return new ArrayList<GoogleMissionItem>(items);
	}

	/** The items as MAVLink mission items, numbered from 1 in mission order. */
	public List<msg_mission_item> getMsgMissionItems() {
		List<msg_mission_item> list = new ArrayList<msg_mission_item>();
		for (int i = 0; i < items.size(); i++) {
			msg_mission_item msg = items.get(i).packMissionItem();
			// seq counts from 1 in list order, so items [A, B, C] become seq 1, 2, 3 and seq 0 is
			// never assigned here.
			msg.seq = i + 1;
			list.add(msg);
		}
		return list;
	}

	/** Sends the mission; false when the sender could not send it. */
	public boolean sendMissionToAPM(AlretraDrone drone) {
		// The messages are rebuilt on every call, so waypoint edits made since the last send are
		// included.
		return drone.mavLinkSendMessage.sendWaypointsContinue(getMsgMissionItems(), drone);
	}

	/** Keeps the mission the drone accepted as the current airline. */
	public void saveWaypointData() {
		((AlretraDroneApplication) AlretraDroneApplication.getApplication()).getDao().saveGoogleMission(exportMission());
	}

	/**
	 * The length of the path through the waypoints; fromHome adds the leg from the drone's
	 * position to the first waypoint when the drone has a GPS fix.
	 */
	public Length getMissonLength(boolean fromHome) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (GoogleMissionItem item : items) {
			// Items that are not waypoints add no coordinate, so they contribute no leg.
			if (item instanceof GoogleWaypoint) {
				points.add(((GoogleWaypoint) item).getCoordinate());
			}
		}
		double meters = 0;
		// Starting at 1 adds the leg from point i-1 to point i, so A, B, C gives AB + BC. With
		// zero or one waypoint nothing is added and the length is 0.
		for (int i = 1; i < points.size(); i++) {
			meters += Utils.getDistance(points.get(i - 1).latitude, points.get(i - 1).longitude,
					points.get(i).latitude, points.get(i).longitude);
		}
		// A latitude or longitude of exactly 0 is taken as no fix, and the home leg is skipped.
		// The empty check keeps points.get(0) from failing.
		if (fromHome && !points.isEmpty() && myDrone.airGPS.getAirLat() != 0 && myDrone.airGPS.getAirLon() != 0) {
			meters += Utils.getDistance(myDrone.airGPS.getAirLat(), myDrone.airGPS.getAirLon(),
					points.get(0).latitude, points.get(0).longitude);
		}
		return new Length(meters);
	}

	private void notifyMissionUpdate() {
		myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_MISSION_UPDATE, CommonNotify.DEFAUL);
	}
}
