/*
 * Lifecycle drives the map: onCreateView builds the MapView, click listeners and guide and focus
 * markers, then restores the saved camera. onStart registers for drone events and redraws, and
 * onStop unregisters and saves the camera; resume, pause and destroy are forwarded to the MapView.
 * Waypoints are rebuilt in full from the mission each time, while the aircraft and home markers
 * are made on first use and then moved.
 */
package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.helpers.OnEditorInteraction;
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.focus.H501MFocusMarker;
import com.dordalix.hbsdrone.drone.variables.mission.MissionItem;
import com.dordalix.hbsdrone.drone.variables.mission.waypoints.SpatialCoordItem;
import com.dordalix.hbsdrone.fragments.markers.MyGuideMarker;
import com.dordalix.hbsdrone.fragments.markers.helpers.MarkerWithText;

import java.util.ArrayList;
import java.util.List;

/**
 * The AMap map of the 501A flight screen: draws the mission's waypoints and path, the aircraft
 * and the guide and focus points, passes taps on the map and on those points to the host's
 * OnEditorInteraction and the camera bearing to its OnCameraCoordListener.
 */
public class EditorMapFragment extends Fragment implements AMap.OnMapClickListener,
		AMap.OnCameraChangeListener, AlretraDroneInterfaces.OnDroneListener {

	/** Told the map bearing whenever the camera moves. */
	public interface OnCameraCoordListener {
		/**
		 * Receives CameraPosition.bearing, in degrees, once each camera move finishes.
		 */
		void coordValue(float mLng);
	}

	/**
	 * Keys of the camera kept between sessions: written in onStop, read once in onCreateView.
	 */
	private static final String PREF_LAT = "editor_map_lat";
	private static final String PREF_LNG = "editor_map_lng";
	private static final String PREF_ZOOM = "editor_map_zoom";

	public AlretraDroneApplication app;
	public AlretraDrone drone;
	private MapView mapView;
	public AMap aMap;
	private OnEditorInteraction editorListener;
	private OnCameraCoordListener coordListener;
	/**
	 * Markers this fragment added for the mission; each redraw removes them first, so no marker is
	 * doubled.
	 */
	private final List<Marker> waypointMarkers = new ArrayList<Marker>();
	private Polyline missionPath;
	private Marker airMarker;
	private Marker homeMarker;
	private MyGuideMarker guideMarker;
	private H501MFocusMarker focusMarker;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both listeners are optional: an activity implementing neither gets no callbacks, and
		// every use checks for null.
		if (activity instanceof OnEditorInteraction) {
			editorListener = (OnEditorInteraction) activity;
		}
		if (activity instanceof OnCameraCoordListener) {
			coordListener = (OnCameraCoordListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
		drone = app.drone;
		mapView = new MapView(getActivity());
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Checked in this order: guide, focus, then mission items; true tells AMap the
				// click is handled, and false leaves it to AMap's own handling.
				if (editorListener != null && marker.equals(guideMarker.getMyGuideMarker())) {
					editorListener.onGuideClick(marker);
					return true;
				}
				if (editorListener != null && marker.equals(focusMarker.getFocusMarker())) {
					editorListener.onFocusClick(marker);
					return true;
				}
				// Mission markers are recognised by the item attached to them in update.
				if (editorListener != null && marker.getObject() instanceof MissionItem) {
					editorListener.onItemClick((MissionItem) marker.getObject());
					return true;
				}
				return false;
			}
		});
		guideMarker = new MyGuideMarker(this);
		// The focus marker starts hidden at 0,0, the same start as CameraFocus; its icon has an
		// empty detail, so MarkerWithText adds no strip under the label.
		focusMarker = new H501MFocusMarker(drone, aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(new LatLng(0, 0)).visible(false).icon(BitmapDescriptorFactory.fromBitmap(
						MarkerWithText.getMarkerWithTextAndDetail(R.drawable.ic_wp_map, "Focus", "", app)))));
		// Runs after aMap is set, since moveTo does nothing without it.
		loadCameraPosition();
		return mapView;
	}

	@Override
	public void onStart() {
		super.onStart();
		drone.events.addDroneListener(this);
		// Redraws at once because mission updates made while stopped were not heard.
		update();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		drone.events.removeDroneListener(this);
		// The camera is saved on every stop, not only on exit.
		saveCameraPosition();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both markers are made together in onCreateView, so one null test covers both; they are
		// null when the view was never created.
		if (guideMarker != null) {
			guideMarker.removeDroneListener();
			focusMarker.removeDroneListener();
		}
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object extra) {
		// Only mission updates cause a redraw here; other event types are ignored.
		if (event == AlretraDroneInterfaces.DroneEventsType.ALRETRA_MISSION_UPDATE) {
			update();
		}
	}

	public AMap getaMap() {
		return aMap;
	}

	/** Redraws one marker a waypoint (a tap on it is the host's onItemClick) and the path through them. */
	public void update() {
		if (aMap == null) {
			return;
		}
		clearWaypointLine();
		for (MissionItem item : app.getMission().getItems()) {
			if (item instanceof SpatialCoordItem) {
				Marker marker = aMap.addMarker(new MarkerOptions().position(((SpatialCoordItem) item).getCoordinate()));
				marker.setObject(item);
				waypointMarkers.add(marker);
			}
		}
		List<LatLng> points = app.getMission().getPathPoints();
		// A path needs two points: a single waypoint gets a marker but no line.
		if (points.size() > 1) {
			missionPath = aMap.addPolyline(new PolylineOptions().addAll(points));
		}
	}

	/**
	 * Removes only the waypoint markers and the path; the aircraft, home, guide and focus markers
	 * stay.
	 */
	public void clearWaypointLine() {
		for (Marker marker : waypointMarkers) {
			marker.remove();
		}
		waypointMarkers.clear();
		if (missionPath != null) {
			missionPath.remove();
			missionPath = null;
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		if (editorListener != null) {
			editorListener.onMapClick(point);
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Reported only when a move ends; onCameraChange is empty, so nothing is sent while the
		// map is moving.
		if (coordListener != null) {
			coordListener.coordValue(position.bearing);
		}
	}

	public void saveCameraPosition() {
		if (aMap == null) {
			return;
		}
		CameraPosition position = aMap.getCameraPosition();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		// Stored as floats, so the restored centre can differ slightly from the saved one.
		editor.putFloat(PREF_LAT, (float) position.target.latitude);
		editor.putFloat(PREF_LNG, (float) position.target.longitude);
		editor.putFloat(PREF_ZOOM, position.zoom);
		editor.apply();
	}

	private void loadCameraPosition() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		if (prefs.contains(PREF_LAT)) {
			// Nothing is moved until a position has been saved once; the defaults 0 and 16 apply
			// only to a missing longitude or zoom.
			moveTo(prefs.getFloat(PREF_LAT, 0), prefs.getFloat(PREF_LNG, 0), prefs.getFloat(PREF_ZOOM, 16));
		}
	}

	private void moveTo(double lat, double lon, float zoom) {
		if (aMap != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));
		}
	}

	public void findAirLocation(double lat, double lon, float zoom) {
		moveTo(lat, lon, zoom);
	}

	public void findMyLocation(double lat, double lon) {
		// Keeps the current zoom; it reads aMap directly, so it requires onCreateView to have run.
		moveTo(lat, lon, aMap.getCameraPosition().zoom);
	}

	public void findWaypointLoation(double lat, double lon) {
		moveTo(lat, lon, aMap.getCameraPosition().zoom);
	}

	/** Marks the phone's last known position when there is no network map position. */
	public void addGPStoMapLocation(double lat, double lon) {
		if (aMap == null) {
			return;
		}
		LatLng point = new LatLng(lat, lon);
		// Made on the first call and then moved, so there is only ever one home marker.
		if (homeMarker == null) {
			homeMarker = aMap.addMarker(new MarkerOptions().position(point));
		} else {
			homeMarker.setPosition(point);
		}
		moveTo(lat, lon, aMap.getCameraPosition().zoom);
	}

	/** Places the aircraft at lat/lng turned by rotate degrees; recentres the map when asked. */
	public void addMMarkerMap(double lat, double lng, double rotate, boolean recenter) {
		if (aMap == null) {
			return;
		}
		LatLng point = new LatLng(lat, lng);
		if (airMarker == null) {
			airMarker = aMap.addMarker(new MarkerOptions().position(point));
		} else {
			airMarker.setPosition(point);
		}
		// The angle is applied on every call, even when the position is unchanged.
		airMarker.setRotateAngle((float) rotate);
		if (recenter) {
			moveTo(lat, lng, aMap.getCameraPosition().zoom);
		}
	}

	public void isScrollGestures(boolean enabled) {
		aMap.getUiSettings().setScrollGesturesEnabled(enabled);
	}

	/** 0 standard, 1 satellite, 2 night, as the tool bar's map menu numbers them. */
	public void setLayer(int layer) {
		if (layer == 1) {
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		} else if (layer == 2) {
			aMap.setMapType(AMap.MAP_TYPE_NIGHT);
		} else {
			// Any other value, such as 3 or -1, falls back to the standard map.
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}
	}
}
