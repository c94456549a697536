/*
 * Converts screen pixel points to map coordinates in the same order, using the map's projection at
 * the time of the call. The result therefore depends on the current camera.
 */
package com.dordalix.hbsdrone.googleMap.helpers;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapProjection {

    public static List<LatLng> projectPathIntoMap(List<Point> path, GoogleMap map) {
        List<LatLng> latlng = new ArrayList<>();
        Projection proj = map.getProjection();

        for (Point p : path) {
            latlng.add(proj.fromScreenLocation(p));
        }
        return latlng;
    }
}
