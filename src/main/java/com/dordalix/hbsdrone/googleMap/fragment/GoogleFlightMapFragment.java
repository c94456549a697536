/*
 * Shows the drone in flight on a Google map. A long press opens an OptionsDialog, which calls back
 * into this fragment to set either a forced guided point or a camera-focus point from the pressed
 * coordinate. Dragging or tapping any marker turns that marker's position into a new guided
 * coordinate. Drone events of type ALRETRA_GUIDEDPOINT refresh the guided-point marker. A bounded
 * polyline can keep a trail of recent flight positions.
 */
package com.dordalix.hbsdrone.googleMap.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordalix.hbsdrone.dialogs.OptionsDialog;
import com.dordalix.hbsdrone.googleMap.helpers.GoogleMapPath;
import com.dordalix.hbsdrone.googleMap.markers.GoogleDroneMarker;
import com.dordalix.hbsdrone.googleMap.variables.GoogleGuidedPoint;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

import java.util.List;

/**
 * 谷歌飞行地图
 */

public class GoogleFlightMapFragment extends GoogleDroneMap implements

GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraChangeListener,
		OptionsDialog.GuidedDialogListener,
		OptionsDialog.CameraDialogListener {

	public boolean hasBeenZoomed = false;

	public boolean isAutoPanEnabled;

	public boolean isCameraTracing;

	public GoogleDroneMarker droneMarker;
	private Polyline flightPath;
	private GoogleMapPath droneLeashPath;
	private boolean guidedModgPress;
	private int maxFlightPathSize;
	private GoogleMapFragment amapManager = null;
	private static final int MINLEVEL = 3;
	private boolean hasOffset = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, parent, savedInstanceState);
		// The drone marker is created with the view, and onDestroy removes its drone listener.
		this.droneMarker = new GoogleDroneMarker(this);
		return view;
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void update() {

		super.update();
	}

	/**
	 * Pans to the coordinate but keeps the current zoom level.
	 */
	private void animateCamera(LatLng coord) {

		CameraPosition camera = getGoogleMap().getCameraPosition();
		getGoogleMap().animateCamera(
				CameraUpdateFactory.newLatLngZoom(coord, camera.zoom));
	}

	/**
	 * Nothing is drawn unless maxFlightPathSize is positive. With a limit of 3 and 4 points
	 * stored, the oldest is dropped and the new one appended, so the trail holds at most
	 * maxFlightPathSize + 1 points.
	 */
	public void addFlightPathPoint(LatLng coord) {

		if (this.maxFlightPathSize > 0) {

			if (this.flightPath == null) {

				PolylineOptions flightPathOptions = new PolylineOptions();
				flightPathOptions.color(-169665)
						.width(8.0f).zIndex(1);
				flightPathOptions.add(coord);
				this.flightPath = getGoogleMap().addPolyline(
						flightPathOptions);
			}
			List<LatLng> flightPathPoints = this.flightPath.getPoints();
			if (flightPathPoints.size() > this.maxFlightPathSize) {
				flightPathPoints.remove(0);
			}
			flightPathPoints.add(coord);
			this.flightPath.setPoints(flightPathPoints);
		}
	}

	public void clearFlightPath() {

		List<LatLng> oldFlightPath = this.flightPath.getPoints();
		oldFlightPath.clear();
		this.flightPath.setPoints(oldFlightPath);
	}

	private void addFlightPathToMap() {

		PolylineOptions flightPath = new PolylineOptions();
		flightPath.color(-16776961).width(6.0f).zIndex(1);
		this.flightPath = getGoogleMap().addPolyline(flightPath);
	}

	public void onMapLongClick(final LatLng coord) {

		// This fragment listens for both the guided choice and the camera-focus choice from the
		// dialog.
		final OptionsDialog optionsDialog = new OptionsDialog(getActivity());
		optionsDialog.setTitle("About this point,Please select!");
		optionsDialog.setCoord(coord);
		optionsDialog.setGlistener(this);
		optionsDialog.setClistener(this);
		optionsDialog.show();
	}

	@Override
	public void onForcedGuidedPoint(LatLng coord) {

		this.app.getGoogleGuidedPoint()
				.forcedGuidedCoordinate(coord);
	}

	@Override
	public void onForcedCameraFocusPoint(LatLng coord) {

		this.app.getGoogleCameraFocus().forcedCameraFocusCoordinate(
				coord);
	}

	/**
	 * The overloads that take AMap coordinates do nothing here; only the Google LatLng versions
	 * act.
	 */
	@Override
	public void onForcedCameraFocusPoint(com.amap.api.maps.model.LatLng coord) {
	}

	@Override
	public void onForcedGuidedPoint(com.amap.api.maps.model.LatLng coord) {
	}

	/**
	 * When a drag ends, the marker's final position becomes the new guided coordinate, whatever
	 * kind of marker it is.
	 */
	public void onMarkerDragEnd(Marker marker) {

		this.app.getGoogleGuidedPoint().newGuidedCoord(
				marker.getPosition());
	}

	public void onMarkerDrag(Marker marker) {
	}

	public void onMarkerDragStart(Marker marker) {
	}

	/**
	 * Any tapped marker sets the guided coordinate, and returning true stops the map's default
	 * marker-click handling.
	 */
	public boolean onMarkerClick(Marker marker) {

		this.app.getGoogleGuidedPoint().newGuidedCoord(
				marker.getPosition());
		return true;
	}

	public void onAttach(Context activity) {

		super.onAttach(activity);
	}

	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone,
			Object extraData) {

		// Only guided-point events get extra handling here; every event, including this one, is
		// then passed to the base class.
		switch (event) {

		case ALRETRA_GUIDEDPOINT:

			GoogleGuidedPoint guidedPoint = this.app
					.getGoogleGuidedPoint();

			this.markers.updateMarker(guidedPoint, true, this.context);
			break;
		default:
			break;
		}
		super.onDroneEvent(event, drone, extraData);
	}

	public void onResume() {

		super.onResume();

		// Sends a camera-focus event on each resume, so focus-related views refresh when the map
		// comes back.
		this.drone.events.notifyDroneEvent(
				AlretraDroneInterfaces.DroneEventsType.ALRETRA_CAMERA_FOCUS,
				CommonNotify.DEFAUL);
	}

	public void ZoomCamera(int data) {
	}

	public void onCameraChange(CameraPosition position) {
	}

	/**
	 * Centres on the drone's GPS position using animateCamera, which keeps the zoom.
	 */
	public void putDronecameraCenter() {

		animateCamera(this.app.getGoogleGPS()
				.getPosition());
	}

	public void onDestroy() {
		super.onDestroy();
		// The drone listener is removed after the base class's onDestroy has already run.
		if (this.droneMarker != null) {
			this.droneMarker.removeDroneListener();
		}
	}

	/**
	 * Returns false so the base map treats mission items as fixed during flight.
	 */
	@Override
	protected boolean isMissionDraggable() {
		return false;
	}
}
