/*
 * The concrete waypoint the 501M mission is built from. Drawn waypoints set only place, height,
 * speed and delay; recorded ones also get a heading and the drone's GPS position. packMissionItem
 * turns the fields into one MAVLink mission item, and getDetailFragment gives the panel that edits
 * them.
 */
package com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints;

import com.MAVLink.common.msg_mission_item;
import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.MissionDetailFragment;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.MissionWaypointFragment;
import com.dordalix.hbsdrone.helpers.units.Altitude;
import com.dordalix.hbsdrone.helpers.units.Speed;

/**
 * A waypoint of the 501M mission: place, height, speed, the seconds the drone waits there and,
 * for a recorded (history) waypoint, the heading and the drone's own GPS position.
 */
public class Waypointh501m extends H501MSpatialCoordItem {

    private Speed speed;
    /**
     * Kept as float because it goes straight into param1 of the MAVLink item; the constructor
     * narrows its double argument.
     */
    private float delay;
    private float rotate;
    /**
     * Null for drawn waypoints; getRealLatLng covers that case.
     */
    private LatLng realLatLng;

    public Waypointh501m(H501MMission mission, LatLng coordinate, Altitude altitude, Speed speed, double delay) {
        super(mission, coordinate, altitude);
        this.speed = speed;
        this.delay = (float) delay;
    }

    public Speed getSpeed() {
        return speed;
    }

    public void setSpeed(Speed speed) {
        this.speed = speed;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    /** The drone's GPS position where a recorded waypoint was taken; the map position otherwise. */
    public LatLng getRealLatLng() {
        return realLatLng != null ? realLatLng : coordinate;
    }

    public void setRealLatLng(LatLng realLatLng) {
        this.realLatLng = realLatLng;
    }

    @Override
    public msg_mission_item packMissionItem() {
        msg_mission_item msg = new msg_mission_item();
        // x and y carry the map latitude and longitude, z the height in metres, param1 the delay,
        // param2 the speed in metres a second and param4 the heading; param3 is not set, and the
        // recorded position is not used here.
        msg.command = 16;
        msg.x = (float) coordinate.latitude;
        msg.y = (float) coordinate.longitude;
        msg.z = (float) altitude.valueInMeters();
        msg.param1 = delay;
        msg.param2 = (float) speed.valueInMeters();
        msg.param4 = rotate;
        return msg;
    }

    @Override
    public MissionDetailFragment getDetailFragment() {
        // A new panel is made on every call, bound to this waypoint.
        MissionDetailFragment fragment = new MissionWaypointFragment();
        fragment.setItem(this);
        return fragment;
    }
}
