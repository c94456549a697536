/*
 * Holds the ordered list of waypoint items that the 501M map draws and that is uploaded to the
 * drone. Items come from map taps, recorded positions or an imported airline, and can be trimmed
 * to a length or count limit; every change ends in notifyMissionUpdate, whose drone event makes
 * the map redraw from getPathPoints and getMarkers. Uploads pack each item into a MAVLink mission
 * item in list order, and saving converts the waypoints to the app's generic Waypoint for the DAO.
 */
package com.dordalix.hbsdrone.alretra501M.variables.mission;

import com.MAVLink.common.msg_mission_item;
import com.amap.api.maps.model.LatLng;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.H501MSpatialCoordItem;
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMapPath;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMarkerManager;
import com.dordalix.hbsdrone.drone.variables.mission.MissionItem;
import com.dordalix.hbsdrone.drone.variables.mission.waypoints.Waypoint;
import com.dordalix.hbsdrone.helpers.geoTools.GeoTools;
import com.dordalix.hbsdrone.helpers.units.Altitude;
import com.dordalix.hbsdrone.helpers.units.Length;
import com.dordalix.hbsdrone.helpers.units.Speed;
import com.dordalix.hbsdrone.helpers.units.WaitTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The waypoint mission of the 501M screen: the waypoints drawn or recorded on the map, their
 * limits, their upload to the drone and their saving as an airline.
 */
public class H501MMission implements H501MMapPath.PathSource {

    /**
     * Read for the drone's GPS in the first leg of getMissonLength and used to send the update
     * event; a null drone turns both off.
     */
    private final AlretraDrone drone;
    /**
     * Mission order: an item's index plus 1 is its marker number and its place in the upload.
     */
    private final List<H501MMissionItem> items = new ArrayList<>();
    /**
     * Every removal from items is mirrored here, so no removed item stays selected.
     */
    private final List<H501MMissionItem> selection = new ArrayList<>();
    /**
     * 30 m and 5 m/s until init and initSpeed change them; only waypoints created afterwards get
     * the new values.
     */
    private Altitude defaultAlt = new Altitude(30);
    private Speed defaultSpeed = new Speed(5);

    public H501MMission(AlretraDrone drone) {
        this.drone = drone;
    }

    /** The height new waypoints get, in metres. */
    public void init(double defaultAlt) {
        this.defaultAlt = new Altitude(defaultAlt);
    }

    /** The speed new waypoints get, in metres a second. */
    public void initSpeed(double speed) {
        this.defaultSpeed = new Speed(speed);
    }

    public List<H501MMissionItem> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public H501MMissionItem addWaypoint(LatLng point) {
        Waypointh501m waypoint = new Waypointh501m(this, point, defaultAlt, defaultSpeed, 0);
        items.add(waypoint);
        notifyMissionUpdate();
        return waypoint;
    }

    /** A recorded waypoint: the drone's height and heading, and its own GPS position when given. */
    public H501MMissionItem addWaypoint(LatLng point, int height, float rotate, LatLng realLatLng) {
        // realLatLng may be null; getRealLatLng then falls back to the map point, so the history
        // upload sends the map position for this waypoint.
        Waypointh501m waypoint = new Waypointh501m(this, point, new Altitude(height), defaultSpeed, 0);
        waypoint.setRotate(rotate);
        waypoint.setRealLatLng(realLatLng);
        items.add(waypoint);
        notifyMissionUpdate();
        return waypoint;
    }

    public void addWaypoints(List<LatLng> points) {
        for (LatLng point : points) {
            items.add(new Waypointh501m(this, point, defaultAlt, defaultSpeed, 0));
        }
        notifyMissionUpdate();
    }

    /** Replaces the mission with the waypoints of a saved airline. */
    public void imporMission(List<Waypointh501m> waypoints) {
        items.clear();
        selection.clear();
        for (Waypointh501m waypoint : waypoints) {
            // Repointing mission makes getNumber and the redraw notice in setCoordinate refer to
            // this mission rather than the one that built the waypoint.
            waypoint.mission = this;
            items.add(waypoint);
        }
        notifyMissionUpdate();
    }

    public void removeWaypoint(H501MMissionItem item) {
        items.remove(item);
        selection.remove(item);
        notifyMissionUpdate();
    }

    public void removeWaypoints(List<H501MMissionItem> toRemove) {
        if (toRemove == null) {
            return;
        }
        // The copy comes first because the caller may pass getItems() or the selection itself: had
        // items.removeAll emptied that very list, selection.removeAll would then find nothing to
        // remove.
        List<H501MMissionItem> copy = new ArrayList<>(toRemove);
        items.removeAll(copy);
        selection.removeAll(copy);
        notifyMissionUpdate();
    }

    public void clearSelection() {
        selection.clear();
        notifyMissionUpdate();
    }

    /** Drops waypoints from the end until the mission is no longer than maxLength metres. */
    public void delIllegalMission(double maxLength) {
        // The length is recomputed after each removal and includes the leg from the drone. Example
        // with maxLength 500 and legs of 200 m (drone to 1), 200 m (1 to 2) and 200 m (2 to 3):
        // 600 > 500 drops waypoint 3, then 400 stops the loop. If the drone leg alone is over the
        // limit, every waypoint goes.
        while (!items.isEmpty() && getMissonLength(true).valueInMeters() > maxLength) {
            items.remove(items.size() - 1);
        }
        notifyMissionUpdate();
    }

    /** Drops the waypoints after the first maxCount. */
    public void delOvermuchMission(int maxCount) {
        // The isEmpty check is what ends the loop for a negative maxCount; any maxCount of 0 or
        // less empties the mission.
        while (items.size() > maxCount && !items.isEmpty()) {
            items.remove(items.size() - 1);
        }
        notifyMissionUpdate();
    }

    /**
     * The length of the path through the waypoints; with fromDrone, the leg from the drone's
     * position to the first waypoint too (when the drone has a position).
     */
    public Length getMissonLength(boolean fromDrone) {
        List<LatLng> points = getPathPoints();
        double length = 0;
        // Only spatial items are in points, so this sums the legs between consecutive waypoints;
        // with 0 or 1 point the sum is 0.
        for (int i = 1; i < points.size(); i++) {
            length += GeoTools.getDistance(points.get(i - 1), points.get(i)).valueInMeters();
        }
        if (fromDrone && !points.isEmpty() && drone != null) {
            double lat = drone.airGPS.getAirLat();
            double lon = drone.airGPS.getAirLon();
            // A position of exactly 0,0 is taken as no GPS fix, so no first leg is added.
            if (lat != 0 || lon != 0) {
                length += GeoTools.getDistance(new LatLng(lat, lon), points.get(0)).valueInMeters();
            }
        }
        return new Length(length);
    }

    /** The distance from the waypoint before this one (0 for the first). */
    public Length getDistanceFromLastWaypoint(H501MSpatialCoordItem item) {
        // indexOf is -1 for an item not in this mission, so the loop does not run and the result
        // is 0; non-spatial items in between are skipped.
        int index = items.indexOf(item);
        for (int i = index - 1; i >= 0; i--) {
            if (items.get(i) instanceof H501MSpatialCoordItem) {
                return GeoTools.getDistance(((H501MSpatialCoordItem) items.get(i)).getCoordinate(), item.getCoordinate());
            }
        }
        return new Length(0);
    }

    @Override
    public List<LatLng> getPathPoints() {
        List<LatLng> points = new ArrayList<>();
        for (H501MMissionItem item : items) {
            if (item instanceof H501MSpatialCoordItem) {
                points.add(((H501MSpatialCoordItem) item).getCoordinate());
            }
        }
        return points;
    }

    public List<H501MMarkerManager.MarkerSource> getMarkers() {
        List<H501MMarkerManager.MarkerSource> markers = new ArrayList<>();
        for (H501MMissionItem item : items) {
            if (item instanceof H501MMarkerManager.MarkerSource) {
                markers.add((H501MMarkerManager.MarkerSource) item);
            }
        }
        return markers;
    }

    /** The MAVLink items of the mission, in order. */
    public List<msg_mission_item> getMsgMissionItems() {
        List<msg_mission_item> list = new ArrayList<>();
        // Every item is packed, spatial or not, one message per item in mission order.
        for (H501MMissionItem item : items) {
            list.add(item.packMissionItem());
        }
        return list;
    }

    /** Uploads the drawn mission (the drone adds its GPS offset to each point). */
    public boolean sendMissionToAPM(AlretraDrone drone) {
        return drone.mavLinkSendMessageh501m.sendWaypointsContinue(getMsgMissionItems(), drone);
    }

    /** Uploads a recorded mission at the drone's own GPS positions, with the mission type. */
    public boolean sendMissionToAPMHis(AlretraDrone drone, int type) {
        List<msg_mission_item> list = new ArrayList<>();
        for (H501MMissionItem item : items) {
            msg_mission_item msg = item.packMissionItem();
            // Only latitude and longitude are replaced; height, speed, delay and heading stay as
            // packMissionItem set them, and a waypoint without a recorded position sends its map
            // point.
            if (item instanceof Waypointh501m) {
                LatLng real = ((Waypointh501m) item).getRealLatLng();
                msg.x = (float) real.latitude;
                msg.y = (float) real.longitude;
            }
            list.add(msg);
        }
        return drone.mavLinkSendMessageh501m.sendWaypointsHisContinue(list, drone, type);
    }

    /** Saves the uploaded mission as the current airline. */
    public void saveWaypointData(AlretraDrone drone) {
        AlretraDroneApplication app = (AlretraDroneApplication) AlretraApplication.getApplication();
        List<MissionItem> waypoints = new ArrayList<>();
        for (H501MMissionItem item : items) {
            // Only Waypointh501m items are saved, with their place, height, speed and delay;
            // heading and recorded position are not part of the saved Waypoint.
            if (item instanceof Waypointh501m) {
                Waypointh501m w = (Waypointh501m) item;
                waypoints.add(new Waypoint(app.getMission(), w.getCoordinate(), w.getAltitude(), w.getSpeed(), new WaitTime(w.getDelay())));
            }
        }
        app.getDao().saveMission501M(waypoints);
    }

    /** Tells the maps to redraw the mission. */
    public void notifyMissionUpdate() {
        // The event carries null as its payload, so it only signals that the mission changed.
        if (drone != null) {
            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_MISSION_UPDATE, null);
        }
    }
}
