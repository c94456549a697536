/*
 * Runs the waypoint-editing map: it registers itself for the Google map's camera, click,
 * long-click, marker-click and drag callbacks in onCreateView and forwards user actions to the
 * host activity through GoogleOnEditorInteraction. Marker drags write the new position back into
 * the item behind the marker and redraw the mission path, but only while the drone's motors are
 * off. Camera moves publish zoom, centre and bearing to the application, and briefly switch off
 * map touch, which a delayed Runnable turns back on. A long press can open a map-calibration
 * dialog whose OK button passes the pressed point to the activity.
 */
package com.dordalix.hbsdrone.googleMap.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.dordalix.hbsdrone.googleMap.helpers.GoogleMapPath;
import com.dordalix.hbsdrone.googleMap.markers.GoogleEditDroneMarker;
import com.dordalix.hbsdrone.googleMap.markers.GoogleMarkerManager;
import com.dordalix.hbsdrone.googleMap.mission.GoogleMissionItem;
import com.dordalix.hbsdrone.googleMap.variables.GooglePolygon;
import com.dordalix.hbsdrone.googleMap.variables.GoogleSpatialCoordItem;
import com.dordalix.hbsdrone.polygon.PolygonPoint;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * 编辑航点地图视图
 */

public class GoogleEditorMapFragment extends GoogleDroneMap implements

GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener,
		GoogleMap.OnMapClickListener, GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMarkerClickListener {

	/**
	 * Implemented by the host activity, which receives the map bearing in degrees on every camera
	 * change.
	 */
	public interface GoogleOnCameraCoordListener {
		public void coordValue(float Bearing);
	}

	/**
	 * Both listeners come from casting the host activity, so they are set only after onCreateView
	 * has run.
	 */
	private GoogleOnEditorInteraction editorListener;

	public GoogleMapPath polygonPath;

	public GooglePolygon polygon;

	private GoogleOnCameraCoordListener mCameraListener;

	private GoogleEditDroneMarker droneMarker;

	/**
	 * Refreshed from the "mapCalibrationRadioOpenClose" preference in onResume and on every long
	 * press, defaulting to false.
	 */
	private boolean longpresstocalibration = false;

	/**
	 * The handler and runnable together re-enable map touch once the camera has stopped changing
	 * for 800 ms.
	 */
	private Handler touchHandle = new Handler();
	private Runnable touchRunnable = new Runnable() {

		@Override
		public void run() {

			// Removing its own callback also drops any later copy that was posted but has not run
			// yet.
			GoogleEditorMapFragment.this.setaMapTouch(true);
			GoogleEditorMapFragment.this.touchHandle
					.removeCallbacks(GoogleEditorMapFragment.this.touchRunnable);
		}
	};

	public void clearLine() {

		super.clearLines();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, parent, savedInstanceState);

		// The host activity must implement both listener interfaces, or these casts throw
		// ClassCastException.
		this.editorListener = ((GoogleOnEditorInteraction) getActivity());

		this.mCameraListener = ((GoogleOnCameraCoordListener) getActivity());

		this.droneMarker = new GoogleEditDroneMarker(this);
		try {

			// If anything in this block throws, the stack trace is printed, and the listeners set
			// before the failure stay registered.
			GoogleMap map = super.getGoogleMap();
			map.setOnMarkerDragListener(this);
			map.setOnMarkerClickListener(this);
			map.setOnMapClickListener(this);
			map.setOnMapLongClickListener(this);
			map.setOnCameraChangeListener(this);

			int POLYGON_PATH_PADDING_COLOR = ContextCompat.getColor(
					AlretraDroneApplication.getApplication(),
					R.color.hubasn_point_item_dialog_num_text);

			this.polygonPath = new GoogleMapPath(
					super.getGoogleMap(),
					POLYGON_PATH_PADDING_COLOR, getResources());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The mission takes its default altitude from the "DefaultHeight" preference, 30 if unset,
		// and a fixed speed of 5.0.
		this.app.getMission().init(
				PreferenceUtils.getPrefInt(getActivity(), "DefaultHeight", 30));
		this.app.getMission().initSpeed(5.0F);

		// An existing polygon is kept, so polygon points survive when the view is created again.
		if (this.polygon == null) {

			this.polygon = new GooglePolygon();

		}

		return view;
	}

	public GoogleMap getSuperGoogleMap() {

		return super.getGoogleMap();
	}

	public void onResume() {

		super.onResume();

		getPreferences();
	}

	private void getPreferences() {
		this.longpresstocalibration = PreferenceUtils.getPrefBoolean(
				getActivity(), "mapCalibrationRadioOpenClose", false);
	}

	/**
	 * Redraws the polygon's point markers and its outline path after the base map has updated.
	 */
	public void update() {
		super.update();

		this.markers.updateMarkers(this.polygon.getPolygonPoints(), true,
				this.context);
		this.polygonPath.update(this.polygon);
	}

	public void onCameraChange(CameraPosition position) {

		LatLng mapTarget = position.target;
		// Zoom is rounded up for the scale display, e.g. 14.2 becomes 15.
		this.editorListener.onScaleValue((int) Math.ceil(position.zoom));

		this.app.getLocalLatLon().setMapCenterLat(mapTarget.latitude);
		this.app.getLocalLatLon().setLocationMapLon(mapTarget.longitude);

		float bearing = position.bearing;

		this.mCameraListener.coordValue(bearing);

		if (super.getGoogleMap() != null) {

			float calibration = super.getGoogleMap().getCameraPosition().bearing;

			super.setMapViewRotateAngle(calibration);
			this.app.getMTrackUtil().setMapViewRotateAngle(calibration);
			float zoom = super.getGoogleMap().getCameraPosition().zoom;
			this.app.getLocalLatLon().setMapZoom(zoom);
			LogX.e("isZoom:" + zoom);
			// Each camera change disables touch and restarts the 800 ms countdown, so touch
			// returns only 800 ms after the last change in a burst.
			this.setaMapTouch(false);
			this.touchHandle.removeCallbacks(this.touchRunnable);
			this.touchHandle.postDelayed(this.touchRunnable, 800L);
		}
	}

	public void onMapLongClick(LatLng point) {

		// Long presses are ignored while the motors are running.
		if (this.drone.airHeartBeat.isMotorStatus())
			return;

		this.longpresstocalibration = PreferenceUtils.getPrefBoolean(
				getActivity(), "mapCalibrationRadioOpenClose", false);

		boolean settings = PreferenceUtils.getPrefBoolean(getActivity(),
				"isCalibration", false);

		// The dialog opens whenever "isCalibration" is true, in both branches.
		if ((this.longpresstocalibration) && (settings))
			showCalibrationDialod(point);
		else if (settings) {
			showCalibrationDialod(point);
		}
	}

	private void showCalibrationDialod(final LatLng point) {

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.dialog_calibrate_map_message));
		builder.setTitle(R.string.lat_long_mag_title);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// OK hands the pressed coordinate to the activity through onGenerateOffset
						// and onLatLonClick.
						GoogleEditorMapFragment.this.onGenerateOffset(point);
						dialog.dismiss();
						// Both buttons clear "isCalibration", so a later long press shows no
						// dialog until that flag is set again.
						PreferenceUtils.setPrefBoolean(
								GoogleEditorMapFragment.this.getActivity(),
								"isCalibration", false);
					}
				});

		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						GoogleEditorMapFragment.this.editorListener
								.onLatLonCancel();
						dialog.dismiss();
						PreferenceUtils.setPrefBoolean(
								GoogleEditorMapFragment.this.getActivity(),
								"isCalibration", false);
					}
				});

		CustomDialog dialog = builder.create();
		dialog.show(getActivity());
		builder.setCancelable(true);
	}

	public void onMarkerDrag(Marker marker) {

		// Dragging is ignored while the motors are running, and only drags made while they are off
		// mark the waypoint as edited.
		if (this.drone.airHeartBeat.isMotorStatus()) {

			return;
		}
		checkForWaypointMarkerMoving(
				this.markers.getSourceFromMarker(marker), marker, true);
		this.drone.commonButtonStatus.setEditWaypoint(true);
	}

	public void onMarkerDragStart(Marker marker) {

		if (this.drone.airHeartBeat.isMotorStatus())
			return;
		checkForWaypointMarkerMoving(
				this.markers.getSourceFromMarker(marker), marker, false);
	}

	/**
	 * Only markers backed by a GoogleSpatialCoordItem are handled; for those the item takes the
	 * marker's current position and the mission path is redrawn, so the line follows the marker
	 * during the drag.
	 */
	private void checkForWaypointMarkerMoving(GoogleMarkerManager.MarkerSource markerSource,
			Marker marker, boolean isMarkerMoved) {

		if (!GoogleSpatialCoordItem.class.isInstance(markerSource))
			return;
		LatLng markerGoogleCoord = marker.getPosition();
		GoogleSpatialCoordItem coordItemUnderMarker = (GoogleSpatialCoordItem) markerSource;

		coordItemUnderMarker.setCoordinate(markerGoogleCoord);
		this.missionPath.update(this.mission);
	}

	public void onMarkerDragEnd(Marker marker) {

		if (this.drone.airHeartBeat.isMotorStatus())
			return;
		GoogleMarkerManager.MarkerSource markerSource = this.markers.getSourceFromMarker(marker);
		checkForWaypointMarker(markerSource, marker);
		checkForPolygonMarker(markerSource, marker);
	}

	private void checkForWaypointMarker(GoogleMarkerManager.MarkerSource markerSource, Marker marker) {
		if (!GoogleSpatialCoordItem.class.isInstance(markerSource))
			return;
	}

	private void checkForPolygonMarker(GoogleMarkerManager.MarkerSource markerSource, Marker marker) {
		if (!PolygonPoint.class.isInstance(markerSource))
			return;
	}

	public void onMapClick(LatLng point) {

		LogX.e("point):" + point);

		// The click is logged before the motor check, so it is logged even when the motors are
		// running.
		if (this.drone.airHeartBeat.isMotorStatus())
			return;
		this.editorListener.onMapClick(point);
	}

	public void onAttach(Context activity) {

		super.onAttach(activity);
	}

	/**
	 * The camera-focus marker is checked first, then mission items. Returning true stops the
	 * Google map from running its default marker-click behaviour, and false lets it run.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		if (marker.equals(this.app.getGoogleCameraFocus()
				.getMaker().getFocusMarker())) {
			this.editorListener.onFocusClick(marker);
			return true;
		}
		GoogleMarkerManager.MarkerSource markerSource = this.markers.getSourceFromMarker(marker);
		if ((markerSource instanceof GoogleMissionItem)) {
			this.editorListener.onItemClick((GoogleMissionItem) markerSource);
			return true;
		}
		return false;
	}

	private void animateCamera(LatLng coord) {

		getGoogleMap().animateCamera(CameraUpdateFactory.newLatLng(coord));
	}

	/**
	 * Sends only latitude and longitude; the activity works out any offset from them.
	 */
	public void onGenerateOffset(LatLng point) {

		this.editorListener.onLatLonClick(point.latitude, point.longitude);
	}

	public void onDestroy() {

		if (this.droneMarker != null) {

			this.droneMarker.removerMarkerToMap();
			this.droneMarker.removeDroneListener();
		}
		// Removing the pending runnable keeps it from running after the fragment is destroyed.
		this.touchHandle.removeCallbacks(this.touchRunnable);
		super.onDestroy();
	}

	/**
	 * Returns true so the base map treats mission items as draggable in this editor.
	 */
	@Override
	protected boolean isMissionDraggable() {

		return true;
	}
}
