package com.dordalix.hbsdrone.helpers.geoTools;

import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.helpers.units.Length;

/**
 * Distances on the AMap coordinates the flight screens keep (the same haversine as the Google
 * maps' GoogleGeoTools).
 */
public class GeoTools {

    private static final double RADIUS_OF_EARTH = 6372797.560856;

    /** The great-circle distance between two points. */
    public static Length getDistance(LatLng from, LatLng to) {
        double latitudeH = Math.sin(Math.toRadians(from.latitude - to.latitude) * 0.5);
        latitudeH *= latitudeH;
        double longitudeH = Math.sin(Math.toRadians(from.longitude - to.longitude) * 0.5);
        longitudeH *= longitudeH;
        double tmp = Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude));
        return new Length(RADIUS_OF_EARTH * 2.0 * Math.asin(Math.sqrt(latitudeH + tmp * longitudeH)));
    }
}
