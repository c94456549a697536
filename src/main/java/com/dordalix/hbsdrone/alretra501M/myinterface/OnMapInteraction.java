/*
 * Callbacks a map view uses to report taps, mission-item picks, coordinate entry or its
 * cancellation and focus clicks, and to fetch the focus marker for either map library.
 */
package com.dordalix.hbsdrone.alretra501M.myinterface;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem;

public interface OnMapInteraction {
	public void onMapClick(LatLng latLng);
	public void onItemClick(H501MMissionItem item);
	public void onLatLonClick(double lat,double lon);
	public void onLatLonCancel();
	public void onFocusClick();

	    public Marker getAFocusMark();

	public com.google.android.gms.maps.model.Marker getGFocusMark();
}
