/*
 * Offers static spherical-earth helpers over Google Maps LatLng points. getDistance turns the
 * haversine angle from getArcInRadians into meters on a sphere of radius RADIUS_OF_EARTH.
 * newCoordFromBearingAndDistance projects a point along a bearing on that same sphere.
 * getHeadingFromCoordinates returns an initial bearing between 0 and 360 degrees. getArea runs a
 * planar shoelace sum on coordinates converted with latToMeters, while getAproximatedDistance
 * works directly in raw degrees.
 */
package com.dordalix.hbsdrone.googleMap.variables;

import com.dordalix.hbsdrone.helpers.units.Area;
import com.dordalix.hbsdrone.helpers.units.Length;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 *   Methods to calculate Distances and areas of Polygons.
 */
public class GoogleGeoTools {

	/**
	 * This sphere radius in meters is used by getDistance and newCoordFromBearingAndDistance;
	 * latToMeters and metersTolat use 6.3781E06 instead.
	 */
	private static final double RADIUS_OF_EARTH = 6372797.560856;

	public List<LatLng> waypoints;

	/**
	 * Returns the central angle in degrees, not radians. It computes h = sin²(dLat/2) +
	 * cos(lat1)·cos(lat2)·sin²(dLon/2), then angle = 2·asin(√h). Example: two equator points 1° of
	 * longitude apart give h = sin²(0.5°) and a result of 1.0.
	 */
	static double getArcInRadians(LatLng from, LatLng to) {
		double latitudeArc = Math.toRadians(from.latitude - to.latitude);
		double longitudeArc = Math.toRadians(from.longitude - to.longitude);
		double latitudeH = Math.sin(latitudeArc * 0.5);
		latitudeH *= latitudeH;
		double lontitudeH = Math.sin(longitudeArc * 0.5);
		lontitudeH *= lontitudeH;
		double tmp = Math.cos(Math.toRadians(from.latitude))
				* Math.cos(Math.toRadians(to.latitude));
		return 2.0 * Math.toDegrees(Math.asin(Math.sqrt(latitudeH + tmp
				* lontitudeH)));
	}

	/**
	 * Plain Euclidean distance in degrees, with no earth radius or cosine correction; for example,
	 * (0,0) to (3,4) gives 5.0.
	 */
	public static Double getAproximatedDistance(LatLng waypoint1,
			LatLng waypoint2) {
		return Math.hypot(waypoint1.latitude - waypoint2.latitude,
				waypoint1.longitude - waypoint2.longitude);
	}

	/**
	 * Treats the argument as an angle in degrees and returns the arc length on a sphere of radius
	 * 6.3781E06 m; 1 degree gives about 111,319 m.
	 */
	public static Double latToMeters(double log) {
		return Math.toRadians(log) * 6.3781E06;
	}

	/**
	 * Inverse of latToMeters: 111,319 m maps back to about 1 degree.
	 */
	public static Double metersTolat(double meters) {
		return Math.toDegrees(meters / 6.3781E06);
	}

	/**
	 * Create a new coordinate from a starting coordinate, bearing and distance.
	 */
	public static LatLng newCoordFromBearingAndDistance(LatLng coord,
			double bearing, double distance) {
		double lat1 = coord.latitude;
		double lon1 = coord.longitude;

		lat1 = Math.toRadians(lat1);
		lon1 = Math.toRadians(lon1);
		bearing = Math.toRadians(bearing);

		// Turns the distance into an angle in radians for the spherical destination formulas.
		// Example: from (0,0) with bearing 90 and a distance of about 111,226 m, the result is
		// (0,1).
		distance /= RADIUS_OF_EARTH;
		double lat = Math.asin(Math.sin(lat1) * Math.cos(distance)
				+ Math.cos(lat1) * Math.sin(distance) * Math.cos(bearing));

		double lon = lon1
				+ Math.atan2(Math.sin(bearing) * Math.sin(distance)
						* Math.cos(lat1), Math.cos(distance) - Math.sin(lat1)
						* Math.sin(lat));

		return new LatLng(Math.toDegrees(lat), Math.toDegrees(lon));
	}

	public static Length getDistance(LatLng a, LatLng b) {
		// getArcInRadians yields degrees, so toRadians converts them before scaling by the radius;
		// 1° of arc gives about 111,226 m.
		return new Length(Math.toRadians(getArcInRadians(a, b))
				* RADIUS_OF_EARTH);
	}

	/**
	 * @returns heading in degree from true north.
	 */
	static double getHeadingFromCoordinates(LatLng fromCoord, LatLng toCoord) {
		double fLat = Math.toRadians(fromCoord.latitude);
		double fLon = Math.toRadians(fromCoord.longitude);
		double tLat = Math.toRadians(toCoord.latitude);
		double tLon = Math.toRadians(toCoord.longitude);

		double degree = Math.toDegrees(Math.atan2(Math.sin(tLon - fLon)
				* Math.cos(tLat),
				Math.cos(fLat) * Math.sin(tLat) - Math.sin(fLat)
						* Math.cos(tLat) * Math.cos(tLon - fLon)));

		// atan2 returns values from -180 to 180, and negative results get 360 added; for example,
		// due west gives -90, which becomes 270.
		if (degree >= 0) {
			return degree;
		} else {
			return 360 + degree;
		}
	}

	/**
	 * Calculate the area of the polygon
	 * 
	 * **/
	public static Area getArea(GooglePolygon polygonSurvey) {
		// Shoelace formula on degrees scaled to meters, with longitude scaled by the cosine of the
		// mean latitude; abs makes winding order irrelevant. An empty list throws at get(size - 1).
		double sharedDiff = 0;
		double area = 0;
		// Number of points in the polygon
		int size = polygonSurvey.getLatLngList().size();

		// Sums x_j·y_{j+1} − y_j·x_{j+1} over consecutive points, with longitude as x and latitude
		// as y, both passed through latToMeters.
		for (int j = 0; j < size - 1; j++)
			sharedDiff += GoogleGeoTools.latToMeters(polygonSurvey
					.getLatLngList().get(j).longitude)
					* GoogleGeoTools.latToMeters(polygonSurvey.getLatLngList()
							.get(j + 1).latitude)
					- GoogleGeoTools.latToMeters(polygonSurvey.getLatLngList()
							.get(j).latitude)
					* GoogleGeoTools.latToMeters(polygonSurvey.getLatLngList()
							.get(j + 1).longitude);
		// Closes the ring from the last point back to the first; with a single point this term
		// cancels, so the area is 0.
		sharedDiff += GoogleGeoTools.latToMeters(polygonSurvey.getLatLngList()
				.get(size - 1).longitude)
				* GoogleGeoTools.latToMeters(polygonSurvey.getLatLngList()
						.get(0).latitude)
				- GoogleGeoTools.latToMeters(polygonSurvey.getLatLngList().get(
						size - 1).latitude)
				* GoogleGeoTools.latToMeters(polygonSurvey.getLatLngList()
						.get(0).longitude);
		double latSum = 0;
		for (LatLng point : polygonSurvey.getLatLngList())
			latSum += point.latitude;
		// Example: a 0.001° square at the equator has sides of about 111.3 m, so sharedDiff is
		// about 24,784, and with cos(0) = 1 the area is about 12,392 m².
		area = Math.abs(sharedDiff * 0.5
				* Math.cos(Math.toRadians(latSum / size)));
		Area areamts = new Area(area);

		return areamts;
	}
}
