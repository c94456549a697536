/*
 * Builds draggable, centre-anchored marker options at a coordinate, for either the AMap or the
 * Google Play services maps library.
 */
package com.dordalix.hbsdrone.fragments.markers;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class GenericMarker {

	public static MarkerOptions build(LatLng coord) {
		return new MarkerOptions().position(coord).draggable(true).anchor(0.5f, 0.5f);
	}

    public static com.google.android.gms.maps.model.MarkerOptions g_build(com.google.android.gms.maps.model.LatLng coord) {
        // The latitude and longitude are copied into a new LatLng instead of passing coord on.
        return new com.google.android.gms.maps.model.MarkerOptions().position(new com.google.android.gms.maps.model.LatLng(coord.latitude, coord.longitude)).draggable(true).anchor(0.5f, 0.5f);
    }

}
