/*
 * Converts screen pixel points into map coordinates in the same order, using the map's current
 * projection; an empty path gives an empty list.
 */
package com.dordalix.hbsdrone.fragments.helpers;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapProjection {

	public static List<LatLng> projectPathIntoMap(List<Point> path, AMap aMap) {
		List<LatLng> c = new ArrayList<LatLng>();

		// The projection is fetched once, so every point is converted against the same camera
		// state.
		Projection projection = aMap.getProjection();
		for (Point pp : path) {
			c.add(projection.fromScreenLocation(pp));
		}

		return c;
	}
	
}
