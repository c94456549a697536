/*
 * Keeps one drone icon on the editor map in step with GPS updates. The constructor adds a hidden,
 * centre-anchored marker and then subscribes to drone events. Each GPS event takes yaw from the
 * drone's attitude and position from the application's GPS, moves the marker there, turns it
 * against the current map bearing and shows it. removeDroneListener ends the subscription but
 * leaves the marker on the map.
 */
package com.dordalix.hbsdrone.fragments.markers;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.EditorMapFragment;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public class EditDroneMarker implements AlretraDroneInterfaces.OnDroneListener {
	private EditorMapFragment editorMapFragment;
	public AMap aMap;
	private CameraPosition camera;
	private AlretraDrone drone;
	private float angleOffset = 0;
	private Marker droneMarker;

	public EditDroneMarker(EditorMapFragment editorMapFragment) {
		this.editorMapFragment = editorMapFragment;
		this.drone = editorMapFragment.drone;
		addMarkerToMap();
		this.aMap = editorMapFragment.getaMap();
		// Subscribing last means events arrive only after aMap is set, and updatePosition
		// dereferences it.
		drone.events.addDroneListener(this);
	}

	private void updatePosition(float yaw, LatLng position) {
        LogX.e("========>updatePosition");

		camera = aMap.getCameraPosition();
		// For example, yaw 90 with a map bearing of 30 gives a rotate angle of -90 + 30 = -60.
		angleOffset = camera.bearing;
		droneMarker.setPosition(position);
		
		// compensate the heading for the current map bearing
		droneMarker.setRotateAngle(-yaw + angleOffset);
		droneMarker.setVisible(true);
	}

 	private void addMarkerToMap() {
		// The marker starts hidden at (0,0); updatePosition shows it once a GPS event supplies a
		// position.
		droneMarker = editorMapFragment.getaMap().addMarker(
                new MarkerOptions()
				        .anchor(0.5f, 0.5f)
                        .position(new LatLng(0, 0))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.quad))
										.visible(false));
	}

	@Override
	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object extra) {
		switch (event) {
		case ALRETRA_GPS:
            LogX.e("================>");
			updatePosition((float) editorMapFragment.drone.attitude.getYaw(),
					editorMapFragment.app.getGPS().getPosition());
			break;
		default:
			break;
		}
	}

	public void removeDroneListener() {
		this.drone.events.removeDroneListener(this);
	}
}
