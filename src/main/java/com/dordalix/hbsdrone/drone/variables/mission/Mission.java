/*
 * Owns two lists: the items in flying order, and a selection that every removing or replacing
 * method also updates. Edits made through the methods here end by firing the update event; the
 * selection methods fire nothing, and neither do changes made through getItems. Path points,
 * length and MAVLink messages are all derived from items on each call, and only SpatialCoordItem
 * entries take part in the geometry.
 */
package com.dordalix.hbsdrone.drone.variables.mission;

import com.MAVLink.common.msg_mission_item;
import com.amap.api.maps.model.LatLng;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;
import com.bridalor.drone.bean.CommonNotify;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.drone.variables.mission.waypoints.SpatialCoordItem;
import com.dordalix.hbsdrone.drone.variables.mission.waypoints.Waypoint;
import com.dordalix.hbsdrone.helpers.units.Altitude;
import com.dordalix.hbsdrone.helpers.units.Length;
import com.dordalix.hbsdrone.helpers.units.Speed;
import com.dordalix.hbsdrone.helpers.units.WaitTime;
import com.dordalix.hbsdrone.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The waypoint mission drawn on the AMap screens: its items in flying order, the items the user
 * has selected, and the defaults new waypoints get. Every change of the items is announced as
 * ALRETRA_MISSION_UPDATE; the mission is sent to the drone as MAVLink mission items.
 */
public class Mission extends AlretraDroneVariable {

	private final List<MissionItem> items = new ArrayList<MissionItem>();
	private final List<MissionItem> selection = new ArrayList<MissionItem>();
	/**
	 * Stays 0 until init is called; new waypoints copy the value at the time they are made, so a
	 * later init leaves existing waypoints alone.
	 */
	private double defaultAltitude;
	private double defaultSpeed = 5;

	public Mission(AlretraDrone myDrone) {
		super(myDrone);
	}

	/** Sets the height (m) new waypoints get. */
	public void init(double defaultAltitude) {
		this.defaultAltitude = defaultAltitude;
	}

	/** Sets the speed (m/s) new waypoints get. */
	public void initSpeed(double defaultSpeed) {
		this.defaultSpeed = defaultSpeed;
	}

	/** The items in flying order (the live list). */
	public List<MissionItem> getItems() {
		// Callers that change this list directly skip the update event, so the map stays stale
		// until the next mission change.
		return items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public boolean hasItem(MissionItem item) {
		return items.contains(item);
	}

	// ---- editing ----

	public void addWaypoint(LatLng point) {
		items.add(newWaypoint(point));
		notifyMissionUpdate();
	}

	/** One waypoint a point of a drawn path, in order. */
	public void addWaypoints(List<LatLng> points) {
		for (LatLng point : points) {
			items.add(newWaypoint(point));
		}
		notifyMissionUpdate();
	}

	private Waypoint newWaypoint(LatLng point) {
		return new Waypoint(this, point, new Altitude(defaultAltitude), new Speed(defaultSpeed), new WaitTime(0));
	}

	public void removeWaypoint(MissionItem item) {
		items.remove(item);
		selection.remove(item);
		notifyMissionUpdate();
	}

	public void removeWaypoints(List<MissionItem> toRemove) {
		// Copied first so the live selection list from getSelected can be passed in: both
		// removeAll calls then see the same items.
		List<MissionItem> removed = new ArrayList<MissionItem>(toRemove);
		items.removeAll(removed);
		selection.removeAll(removed);
		notifyMissionUpdate();
	}

	/** Puts newItem where oldItem was (the detail screen changed the item's type). */
	public void replace(MissionItem oldItem, MissionItem newItem) {
		// Looked up with equals; if oldItem is not in the mission, the call does nothing and fires
		// no event.
		int index = items.indexOf(oldItem);
		if (index < 0) {
			return;
		}
		items.set(index, newItem);
		// The new item goes to the end of the selection, not to oldItem's place in it.
		if (selection.remove(oldItem)) {
			selection.add(newItem);
		}
		notifyMissionUpdate();
	}

	/** Flies the mission the other way round. */
	public void reverse() {
		Collections.reverse(items);
		notifyMissionUpdate();
	}

	/** Drops waypoints from the end until the mission is no longer than maxLength metres. */
	public void delIllegalMission(double maxLength) {
		boolean changed = false;
		// The length is recomputed from home after each removal; for example, with a limit of 500
		// and legs of 200, 200 and 200 m from the drone, one waypoint is dropped, leaving 400 m.
		// Items without a place are removed too when they are last.
		while (!items.isEmpty() && getMissonLength(true).valueInMeters() > maxLength) {
			selection.remove(items.remove(items.size() - 1));
			changed = true;
		}
		// No event when nothing was removed.
		if (changed) {
			notifyMissionUpdate();
		}
	}

	/** Replaces the mission by a saved route's waypoints. */
	public void imporMission(List<Waypoint> waypoints) {
		// The selection is cleared because it could only refer to items of the replaced mission.
		items.clear();
		selection.clear();
		items.addAll(waypoints);
		notifyMissionUpdate();
	}

	/** A copy of the items, for storing as an airline. */
	public List<MissionItem> exportMission() {
		// A new list holding the same item objects, so later changes to the mission's list do not
		// alter it.
		return new ArrayList<MissionItem>(items);
	}

	/** Keeps the mission the drone accepted as the current airline. */
	public void saveWaypointData(AlretraDrone drone) {
		((AlretraDroneApplication) AlretraApplication.getApplication()).getDao().saveMission(exportMission());
	}

	// ---- selection ----

	public List<MissionItem> getSelected() {
		return selection;
	}

	public void clearSelection() {
		selection.clear();
	}

	public boolean selectionContains(MissionItem item) {
		return selection.contains(item);
	}

	public void addToSelection(MissionItem item) {
		// Keeps each item in the selection at most once.
		if (!selection.contains(item)) {
			selection.add(item);
		}
	}

	public void addToSelection(List<MissionItem> toSelect) {
		for (MissionItem item : toSelect) {
			addToSelection(item);
		}
	}

	public void removeItemFromSelection(MissionItem item) {
		selection.remove(item);
	}

	public void setSelectionTo(MissionItem item) {
		selection.clear();
		selection.add(item);
	}

	// ---- geometry ----

	/** The places of the items that have one, in flying order (the path drawn on the map). */
	public List<LatLng> getPathPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		for (MissionItem item : items) {
			// Items of other kinds are skipped, so they add no map point and no length.
			if (item instanceof SpatialCoordItem) {
				points.add(((SpatialCoordItem) item).getCoordinate());
			}
		}
		return points;
	}

	/**
	 * The length of the path through the waypoints; fromHome adds the leg from the drone's
	 * position to the first waypoint when the drone has a GPS fix.
	 */
	public Length getMissonLength(boolean fromHome) {
		List<LatLng> points = getPathPoints();
		double meters = 0;
		// Sum of consecutive legs: points A, B, C give AB + BC; fewer than two points give 0.
		for (int i = 1; i < points.size(); i++) {
			meters += distance(points.get(i - 1), points.get(i));
		}
		// A zero latitude or longitude is taken as no fix and the home leg is skipped; it is also
		// skipped when the path is empty.
		if (fromHome && !points.isEmpty() && myDrone.airGPS.getAirLat() != 0 && myDrone.airGPS.getAirLon() != 0) {
			// Same map position as GPS.getPosition, computed inline.
			LatLng drone = new LatLng(Utils.sub(myDrone.airGPS.getAirLat(), myDrone.locationGPS.getDifferenceLat()),
					Utils.sub(myDrone.airGPS.getAirLon(), myDrone.locationGPS.getDifferenceLon()));
			meters += distance(drone, points.get(0));
		}
		return new Length(meters);
	}

	private static double distance(LatLng a, LatLng b) {
		return Utils.getDistance(a.latitude, a.longitude, b.latitude, b.longitude);
	}

	// ---- to the drone ----

	/** The items as MAVLink mission items, numbered from 1 in flying order. */
	public List<msg_mission_item> getMsgMissionItems() {
		List<msg_mission_item> list = new ArrayList<msg_mission_item>();
		for (int i = 0; i < items.size(); i++) {
			msg_mission_item msg = items.get(i).packMissionItem();
			// The packed message's seq is overwritten with the list position plus one: three items
			// get 1, 2 and 3.
			msg.seq = i + 1;
			list.add(msg);
		}
		return list;
	}

	/** Sends the mission; false when the sender could not send it. */
	public boolean sendMissionToAPM(AlretraDrone drone) {
		// Passes the freshly built message list and returns the sender's result unchanged.
		return drone.mavLinkSendMessage.sendWaypointsContinue(getMsgMissionItems(), drone);
	}

	private void notifyMissionUpdate() {
		myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_MISSION_UPDATE, CommonNotify.DEFAUL);
	}
}
