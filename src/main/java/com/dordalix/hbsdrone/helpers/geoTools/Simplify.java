/*
 * Passes the points and tolerance straight to googleMap.geoTools.Simplify, so both map packages
 * share one implementation.
 */
package com.dordalix.hbsdrone.helpers.geoTools;

import android.graphics.Point;

import java.util.List;

/** Thins out a path drawn with the finger; the same as googleMap.geoTools.Simplify, which does the work. */
public class Simplify {

	public static List<Point> simplify(List<Point> points, double tolerance) {
		return com.dordalix.hbsdrone.googleMap.geoTools.Simplify.simplify(points, tolerance);
	}
}
