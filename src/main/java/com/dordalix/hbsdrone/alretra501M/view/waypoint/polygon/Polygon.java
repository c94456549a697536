/*
 * The corners live in an ArrayList that getPolygonPoints hands out directly, so callers add,
 * remove or reorder corners in place. getPathPoints copies their current coordinates into a fresh
 * list, in the same order, on every call.
 */
package com.dordalix.hbsdrone.alretra501M.view.waypoint.polygon;

import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMapPath;

import java.util.ArrayList;
import java.util.List;

/**
 * An area drawn on the 501M editor map: its corners in order, drawn as a path.
 */
public class Polygon implements H501MMapPath.PathSource {

    private final List<PolygonPoint> points = new ArrayList<>();

    public List<PolygonPoint> getPolygonPoints() {
        return points;
    }

    @Override
    public List<LatLng> getPathPoints() {
        List<LatLng> path = new ArrayList<>();
        for (PolygonPoint point : points) {
            path.add(point.coord);
        }
        return path;
    }
}
