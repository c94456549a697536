// Stand-in for the AMap 3D map SDK's com.amap.api.maps.AMapUtils.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import standin.map.MapSurface;

public final class AMapUtils {
    private AMapUtils() {
    }

    /** Metres between two coordinates. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return (float) MapSurface.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
