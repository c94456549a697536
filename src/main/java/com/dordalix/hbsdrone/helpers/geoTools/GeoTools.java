/*
 * Turns two AMap LatLng points into one Utils.getDistance call and wraps the result in a Length,
 * the same unit type GoogleMission.getMissonLength returns.
 */
package com.dordalix.hbsdrone.helpers.geoTools;

import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.helpers.units.Length;
import com.dordalix.hbsdrone.utils.Utils;

/** Geometry on the AMap map (the Google screens have googleMap.variables.GoogleGeoTools). */
public class GeoTools {

	/** The distance between two points (see Utils.getDistance). */
	public static Length getDistance(LatLng a, LatLng b) {
		return new Length(Utils.getDistance(a.latitude, a.longitude, b.latitude, b.longitude));
	}
}
