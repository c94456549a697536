/*
 * Builds draggable marker options at the given coordinate, with the icon anchored at its center.
 */
package com.dordalix.hbsdrone.googleMap.markers;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleGenericMarker {

	public static MarkerOptions build(LatLng coordinate) {
		return new MarkerOptions().position(coordinate).draggable(true)
				.anchor(0.5f, 0.5f);
	}
}
