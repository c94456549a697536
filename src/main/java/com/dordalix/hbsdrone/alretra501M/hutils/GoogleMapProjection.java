/*
 * Converts on-screen pixel points into geographic coordinates with a Google map's current
 * projection and returns them, in input order, as AMap LatLng objects.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapProjection {

    public static List<LatLng> projectPathIntoGoogleMap(List<Point> pathPoints, GoogleMap map){
        List<LatLng> convertedPath = new ArrayList<>();
        // The projection reflects the camera at this moment, so the same pixels give different
        // coordinates after the map moves; an empty list gives an empty result.
        Projection projection = map.getProjection();
        for (Point point : pathPoints) {
            com.google.android.gms.maps.model.LatLng latLng = projection.fromScreenLocation(point);
            // Latitude and longitude are copied unchanged into the AMap type.
            convertedPath.add(new LatLng(latLng.latitude, latLng.longitude));
        }
        return convertedPath;
    }
}
