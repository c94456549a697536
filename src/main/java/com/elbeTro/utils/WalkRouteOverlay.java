/*
 * Takes a WalkPath and its two ends and converts the ends from the search library's LatLonPoint to
 * map LatLng once, in the constructor. addToMap draws the line and markers and keeps their
 * handles; removeFromMap takes them off again. zoomToSpan uses only the two ends and works whether
 * or not the route is drawn. The markers are public, so a caller can reach the end marker's info
 * window.
 */
package com.elbeTro.utils;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.dordalix.hbsdrone.R;

/**
 * Draws a walking route on the map: one line through the steps of the path from the phone (start)
 * to the aircraft (end), with a marker at each end; the end marker carries the info window.
 */
public class WalkRouteOverlay {
    public LatLng startPoint;
    public LatLng endPoint;
    public Marker startMarker;
    public Marker endMarker;
    private final AMap aMap;
    private final WalkPath walkPath;
    private Polyline line;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint target) {
        this.aMap = aMap;
        this.walkPath = walkPath;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(target);
    }

    private static LatLng toLatLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    /** Adds the route; endIcon marks the aircraft, or the aircraft point when null. */
    public void addToMap(BitmapDescriptor endIcon, Context context) {
        // The line runs from the start, through every point of every step in order, to the end. A
        // path with no steps still draws a straight segment between the two ends.
        PolylineOptions options = new PolylineOptions().add(startPoint);
        if (walkPath.getSteps() != null) {
            for (WalkStep step : walkPath.getSteps()) {
                for (LatLonPoint p : step.getPolyline()) options.add(toLatLng(p));
            }
        }
        line = aMap.addPolyline(options.add(endPoint).color(Color.parseColor("#3366CC")).width(12));
        // The start marker's title is a fixed string.
        startMarker = aMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start_point)));
        // The end marker's title and snippet are empty, so what its window shows comes from any
        // InfoWindowAdapter set on the map.
        endMarker = aMap.addMarker(new MarkerOptions().position(endPoint).title("").snippet("")
                .icon(endIcon != null ? endIcon : BitmapDescriptorFactory.fromResource(R.drawable.search_aircraft_aircraft_point)));
        // Opens the end marker's window at once instead of waiting for a tap.
        endMarker.showInfoWindow();
    }

    public void removeFromMap() {
        // The null checks let this run before addToMap or twice in a row. The fields are cleared,
        // so a later addToMap starts fresh.
        if (line != null) line.remove();
        if (startMarker != null) startMarker.remove();
        if (endMarker != null) endMarker.remove();
        line = null;
        startMarker = endMarker = null;
    }

    /** Centres the map between the two ends. */
    public void zoomToSpan() {
        // changeLatLng keeps the current zoom and only moves the centre to the plain average of
        // the two ends; for example, latitudes 10 and 20 give 15. The zoom is not adjusted to fit
        // both ends.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((startPoint.latitude + endPoint.latitude) / 2,
                (startPoint.longitude + endPoint.longitude) / 2)));
    }
}
