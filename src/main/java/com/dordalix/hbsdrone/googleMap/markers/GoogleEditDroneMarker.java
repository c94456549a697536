/*
 * Keeps a drone icon on the editor map in step with drone GPS events. The constructor adds a
 * hidden marker, reads the map and then registers as a drone listener. Each GPS event moves,
 * rotates and shows the marker. removeDroneListener and removerMarkerToMap undo the registration
 * and the marker separately.
 */
package com.dordalix.hbsdrone.googleMap.markers;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.googleMap.fragment.GoogleEditorMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public class GoogleEditDroneMarker implements AlretraDroneInterfaces.OnDroneListener {

	private AlretraDrone drone;

	public GoogleMap mMap;

    private float angleOffset = 0;
	private CameraPosition camera;

	private Marker droneMarker;

	private GoogleEditorMapFragment editorMapFragment;

	public GoogleEditDroneMarker(GoogleEditorMapFragment SuperGoogleMapFragment) {
		this.editorMapFragment = SuperGoogleMapFragment;
		this.drone = editorMapFragment.drone;

		addMarkerToMap();

		mMap = editorMapFragment.getSuperGoogleMap();

		// Registration comes last, so no event from this drone reaches updatePosition, which reads
		// mMap, before mMap is set.
		this.drone.events.addDroneListener(this);
	}


    private void updatePosition(float heading, LatLng newPosition) {
        camera = mMap.getCameraPosition();
        // the marker rotation has to compensate the angle of the map, plus the heading of the drone
        angleOffset=camera.bearing;
		droneMarker.setPosition(newPosition);
		// For example, a heading of 90 with a map bearing of 30 gives a rotation of -60.
		droneMarker.setRotation(-heading + angleOffset);
		droneMarker.setVisible(true);
    }
	

    /**
     * Adds a hidden marker with the drone image
     */
    private void addMarkerToMap() {
		// If adding the marker fails, the exception is printed and droneMarker stays null;
		// removerMarkerToMap checks for that case.
		try {
			droneMarker = editorMapFragment.getGoogleMap().addMarker(
					new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(new LatLng(0, 0))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.quad))
                            .visible(false));

		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	public void removerMarkerToMap() {
		if (droneMarker != null) {
			droneMarker.remove();
		}
	}

	@Override
	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone,
			Object extra) {

		switch (event) {
		case ALRETRA_GPS:
			// The yaw comes from the fragment's drone and the position from the app's Google GPS
			// source, not from the event's drone argument.
			this.updatePosition((float) editorMapFragment.drone.attitude.getYaw(), editorMapFragment.app.getGoogleGPS()
					.getPosition());
			break;
		default:
			break;
		}
	}

	public void removeDroneListener() {
		this.drone.events.removeDroneListener(this);
	}
}
