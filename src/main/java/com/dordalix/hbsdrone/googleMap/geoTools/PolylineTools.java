/*
 * Adds up the GeoTools distances between each pair of neighbouring points and returns the total as
 * a Length in meters.
 */
package com.dordalix.hbsdrone.googleMap.geoTools;

import com.dordalix.hbsdrone.helpers.units.Length;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class PolylineTools {

    public static Length getPolylineLength(List<LatLng> polyline) {
        double length = 0;
        // The loop starts at 1 so that each pair is counted once. An empty list or a list with one
        // point gives zero.
        for (int i = 1; i < polyline.size(); ++i) {
            length += GeoTools.getDistance(polyline.get(i), polyline.get(i - 1)).valueInMeters();
        }
        return new Length(length);
    }
}
