/*
 * Moves a map marker to the application's camera focus and shows or hides it to match. The
 * constructor registers the object with the drone's event bus. From then on, every
 * ALRETRA_CAMERA_FOCUS event runs update, which reads the focus coordinate and initialized flag
 * from the application. removeDroneListener ends this and removes the marker from the map.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewGoogle.focus;

import android.content.Context;
import android.graphics.Bitmap;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.markers.helpers.MarkerWithText;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType;

/**
 * Keeps a map marker on the camera focus point, moving it whenever the drone reports a
 * ALRETRA_CAMERA_FOCUS event.
 */
public class FocusMarkerGoogle implements AlretraDroneInterfaces.OnDroneListener {

	private Marker focusMarker;
	private AlretraDrone drone;
	private AlretraDroneApplication app;
	
	public Marker getFocusMarker() {
		return focusMarker;
	}
	
	public FocusMarkerGoogle(AlretraDrone drone, Marker marker) {
		this.drone = drone;
		focusMarker = marker;
		// The shared application object is cast to AlretraDroneApplication, which supplies the
		// camera focus that update reads.
		app = (AlretraDroneApplication)AlretraApplication.getApplication();
		drone.events.addDroneListener(this);
	}

	
	
	public void updatePosition(boolean mVisible,float mAlt,double mLat,double mLon){
		focusMarker.setPosition(new LatLng(mLat, mLon));
		focusMarker.setVisible(mVisible);
	}
	
	public void update(){
		
		float rotate = 0;
		
		// Visibility follows whether the camera focus is initialized, so the marker stays hidden
		// until a focus point has been set.
		updatePosition(app.getCameraFocus().isInitialized(), rotate,app.getCameraFocus().getCoord().latitude,app.getCameraFocus().getCoord().longitude);
	}
	
	@Override
	public void onDroneEvent(DroneEventsType event, AlretraDrone drone, Object extra) {
		switch (event) {
		case ALRETRA_CAMERA_FOCUS:
			update();
			break;
		default:
			break;
		}
	}

	
	private static BitmapDescriptor getIcon(Context context){
		Bitmap bitmap = MarkerWithText.getMarkerWithTextAndDetail(R.drawable.ic_wp_map, "Focus", "", context);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
	
	/**
	 * Unregistering comes before dropping the marker, so no later focus event reaches update with
	 * a null marker. The null check means a second call leaves the map alone.
	 */
	public void removeDroneListener() {
		drone.events.removeDroneListener(this);
		if(focusMarker!=null){
			focusMarker.remove();
			focusMarker = null;
		}
	}

	
}
