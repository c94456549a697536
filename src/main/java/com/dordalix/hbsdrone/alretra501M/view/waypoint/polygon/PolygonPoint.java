/*
 * Holds one public, changeable coordinate that the marker manager reads to place the corner and
 * that Polygon reads to draw its path.
 */
package com.dordalix.hbsdrone.alretra501M.view.waypoint.polygon;

import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMarkerManager;

/**
 * A corner of an area drawn on the 501M editor map, shown as a draggable marker.
 */
public class PolygonPoint implements H501MMarkerManager.MarkerSource {

    public LatLng coord;

    public PolygonPoint(LatLng coord) {
        this.coord = coord;
    }
}
