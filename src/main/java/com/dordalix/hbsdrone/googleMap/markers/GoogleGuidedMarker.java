/*
 * Creates and refreshes the map marker for a guided point. build makes the marker hidden at the
 * point's coordinate. update shows it with a fresh position and icon while the point is active,
 * and hides it otherwise.
 */
package com.dordalix.hbsdrone.googleMap.markers;

import android.content.Context;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.markers.helpers.MarkerWithText;
import com.dordalix.hbsdrone.googleMap.variables.GoogleGuidedPoint;
import com.dordalix.hbsdrone.helpers.units.Altitude;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleGuidedMarker {

	public static MarkerOptions build(GoogleGuidedPoint guided, Altitude altitude, Context c) {
		return new MarkerOptions()
				.position(guided.getCoord())
				.icon(getIcon(guided, altitude, c))
				.anchor(0.5f, 0.5f)
				.visible(false);
	}

	public static void update(Marker marker, GoogleGuidedPoint guided, Altitude altitude, Context c) {
		
		// An inactive point only hides the marker and leaves its last position and icon in place.
		if (guided.isActive()) {
			marker.setPosition(guided.getCoord());
			marker.setIcon(getIcon(guided,altitude,c));
			marker.setVisible(true);
		} else {
			marker.setVisible(false);
		}		
	}
	

	/**
	 * Draws the waypoint image with the fixed label "Guide" and empty detail text through
	 * MarkerWithText, and wraps the result as a bitmap descriptor.
	 */
	private static BitmapDescriptor getIcon(GoogleGuidedPoint guided, Altitude altitude, Context context) {
		return BitmapDescriptorFactory.fromBitmap(MarkerWithText
				.getMarkerWithTextAndDetail(R.drawable.ic_wp_map,"Guide", "", context));
	}
}
