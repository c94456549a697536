/*
 * Creates and refreshes draggable polygon-vertex markers titled Poly, placed at the point's coord
 * and drawn as the default pin with hue 240.
 */
package com.dordalix.hbsdrone.fragments.markers;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dordalix.hbsdrone.polygon.PolygonPoint;

public class PolygonMarker {

	public static MarkerOptions build(PolygonPoint polyPoint) {
		return new MarkerOptions().position(polyPoint.coord).draggable(true).title("Poly")
				.icon(BitmapDescriptorFactory.defaultMarker(240.0f));
	}

	public static void update(Marker marker, PolygonPoint polyPoint) {
		// The same title and hue as build are reapplied, so an existing marker matches a newly
		// built one.
		marker.setPosition(polyPoint.coord);
		marker.setTitle("Poly");
		marker.setIcon(BitmapDescriptorFactory.defaultMarker(240.0f));
	}

}
