/*
 * Shows a marker labelled Guide on the editor map at the application's guide coordinate. The
 * constructor adds the marker, visible only if the guide is already initialized, and then
 * subscribes to drone events. Each guide event, or an explicit updateGuide call, moves the marker
 * to the current guide coordinate and shows or hides it by the guide's initialized flag.
 * removeDroneListener unsubscribes and deletes the marker.
 */
package com.dordalix.hbsdrone.fragments.markers;

import android.content.Context;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.EditorMapFragment;
import com.dordalix.hbsdrone.fragments.markers.helpers.MarkerWithText;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public class MyGuideMarker implements AlretraDroneInterfaces.OnDroneListener {
	private EditorMapFragment flightMapFragment;
	private AlretraDrone drone;
	private AlretraDroneApplication app;
	private Marker guideMarker;

    public Marker getMyGuideMarker() {
        return guideMarker;
    }

    public MyGuideMarker(EditorMapFragment flightMapFragment) {
		this.flightMapFragment = flightMapFragment;
		this.app = (AlretraDroneApplication) AlretraApplication.getApplication();
		this.drone = flightMapFragment.drone;
		// The marker is created before subscribing, so a guide event never finds guideMarker null.
		addGuiudeMarkerToMap();
		drone.events.addDroneListener(this);
	}

	public void removeDroneListener() {
		drone.events.removeDroneListener(this);
		// Setting the field to null makes a repeated call skip the marker steps.
		if (guideMarker != null) {
			guideMarker.remove();
			guideMarker.destroy();
			guideMarker = null;
		}
	}

	private void updateGuidePosition(boolean guideOn, float angle, LatLng mPoint) {
		guideMarker.setPosition(mPoint);
		guideMarker.setVisible(guideOn);
	}

	private void addGuiudeMarkerToMap() {
		guideMarker = flightMapFragment.getaMap().addMarker(
				new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(0, 0)).
						icon(getIcon(AlretraApplication.getApplication())).
						visible(app.getMGuide().isInitialized()));
	}

	public void updateGuide() {
		// Gives callers the same refresh as a guide event without waiting for one.
		updateGuidePosition(app.getMGuide().isInitialized(), 0, app.getMGuide().getGuideCoord());
	}

	@Override
	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object extra) {
		switch (event) {
		case ALRETRA_GUIDE:
			updateGuidePosition(app.getMGuide().isInitialized(), 0, app.getMGuide().getGuideCoord());
			break;
		default:
			break;
		}
	}

	private static BitmapDescriptor getIcon(Context context) {
		// Renders the waypoint drawable with the text Guide into a bitmap for the marker icon.
		return BitmapDescriptorFactory.fromBitmap(MarkerWithText.getMarkerWithTextAndDetail(R.drawable.ic_wp_map,
				"Guide", "", context));
	}
}
