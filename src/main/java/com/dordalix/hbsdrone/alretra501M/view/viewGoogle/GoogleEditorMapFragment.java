/*
 * Editing map fragment built on GoogleDroneMap. It wires the Google Map's drag, click, long-click
 * and camera listeners in onMapReady. The host activity must implement both OnMapInteraction and
 * GOnCameraCoordListener, because onCreateView casts it to each. Camera moves publish centre,
 * bearing and zoom to application state and to the host, and block map touch until 800 ms after
 * the last move. Long presses set an alternate point or open a calibration dialog, depending on
 * the drone's mode. Marker drags rewrite waypoint coordinates and redraw the path live, and marker
 * taps are routed to the host.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewGoogle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.dordalix.hbsdrone.drone.variables.mission.waypoints.SpatialCoordItem;
import com.dordalix.hbsdrone.fragments.markers.EditDroneMarker;
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean;
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem;
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.H501MSpatialCoordItem;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMapPath;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMarkerManager;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.polygon.Polygon;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.polygon.PolygonPoint;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.notice.AnimMessage;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.bridalor.drone.AlretraDroneInterfaces;

public class GoogleEditorMapFragment extends GoogleDroneMap implements
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener,GoogleMapFragment.mapListener{
    private OnMapInteraction editorListener;
    /**
     * Created in onCreateView only when still null, so an instance that already holds a polygon
     * keeps its points.
     */
    public Polygon polygon;

    /**
     * Drawn with the same colour as the mission path but kept separate, so polygon lines are
     * updated independently of waypoint lines.
     */
    public H501MMapPath polygonPath;
    private EditDroneMarker droneMarker;
    private GOnCameraCoordListener mCameraListener;
    Marker marker;
    public void clearLine() {
        clearLines();
    }

    @Override
    public void onMapReady() {
        missionPath = new H501MMapPath(null, getaMap(), ContextCompat.getColor(getActivity(),
                R.color.hubasn_point_item_dialog_num_text), getResources());
        getaMap().setOnMarkerDragListener(this);
        getaMap().setOnMarkerClickListener(this);
        getaMap().setOnMapClickListener(this);
        getaMap().setOnMapLongClickListener(this);
        getaMap().setOnCameraChangeListener(this);
        // update() uses polygonPath without a null check, so this must have run before markers
        // exists and update gets past its guard.
        polygonPath = new H501MMapPath(null, getaMap(), ContextCompat.getColor(getActivity(),
                R.color.hubasn_point_item_dialog_num_text), getResources());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both casts throw ClassCastException if the host activity lacks either interface.
        editorListener = (OnMapInteraction) getActivity();
        mCameraListener = (GOnCameraCoordListener) getActivity();
        // The default height comes from preferences, falling back to 30 when unset, and the speed
        // is fixed at 5.
        app.getH501mMission().init(PreferenceUtils.getPrefInt(getActivity(), "DefaultHeight_117a",30));
        app.getH501mMission().initSpeed(5);
        if(polygon == null){
            polygon = new Polygon();
        }
        // Registers this fragment as the listener whose onMapReady wires the map handlers.
        setListener(this);
        return view;
    }
    public GoogleMap getSuperGoogleMap(){
        return getaMap();
    }
    @Override
    public void onResume() {
        super.onResume();

        getPreferences();
    }
    private void getPreferences(){
        // Refreshed on each resume, and re-read again on long press so a change made meanwhile is
        // also seen.
        longpresstocalibration = PreferenceUtils.getPrefBoolean(getActivity(), "mapCalibrationRadioOpenClose_207s", false);
    }
    private boolean longpresstocalibration = false;
    @Override
    public void update() {
        // The parent's redraw runs first because it cleans all markers. Polygon points added
        // before it would be wiped, so they are drawn after it, always draggable.
        super.update();
        if (getaMap() != null && markers != null) {
            markers.updateMarkers(polygon.getPolygonPoints(), true, context);
            polygonPath.update(polygon);
        }
    }

    /**
     * Created during fragment construction, so the runnable runs on that thread's looper.
     */
    private Handler touchHandle = new Handler();
    // Re-enables map touch once the camera has stopped moving
    private Runnable touchRunnable = new Runnable() {

        @Override
        public void run() {
            setaMapTouch(true);
            touchHandle.removeCallbacks(touchRunnable);
        }
    };

    /**
     * Each camera change pushes the touch re-enable back. For changes at 0, 100 and 200 ms, touch
     * returns at 1000 ms, which is 800 ms after the last one.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        com.google.android.gms.maps.model.LatLng locationCenter = cameraPosition.target;
        app.getLocalLatLon().setMapCenterLat(locationCenter.latitude);
        app.getLocalLatLon().setLocationMapLon(locationCenter.longitude);
        float currentMapBearing = cameraPosition.bearing;
        // The host receives the bearing of every camera change, before the null check on the map.
        mCameraListener.coordValue(currentMapBearing);
        if (getaMap() != null) {
            float bearing = getaMap().getCameraPosition().bearing;
            setMapViewRotateAngle(bearing);
            app.getMTrackUtil().setMapViewRotateAngle(bearing);
            float isZoom = getaMap().getCameraPosition().zoom;
            app.getLocalLatLon().setMapZoom(isZoom);
            LogX.e("isZoom:" + isZoom);
            setaMapTouch(false);
            touchHandle.removeCallbacks(touchRunnable);
            touchHandle.postDelayed(touchRunnable, 800);
            // updateSizeBar reads getaMap() unguarded, so it is called only inside this check.
            updateSizeBar();
        }

    }

    public void updateSizeBar() {
        com.google.android.gms.maps.model.CameraPosition cp = getaMap().getCameraPosition();
        mCameraListener.updateSizeBar(cp.zoom, cp.target.latitude);
    }

    double airLat;
    double airLon;
    @Override
    public void onMapLongClick(com.google.android.gms.maps.model.LatLng latLng) {
        LogX.e("long click 1");
        if("H117A".equals(drone.airBaseParameters.getAirSelectMode())
                || "H117P".equals(drone.airBaseParameters.getAirSelectMode())){
            LogX.e("long click 2");
            if (drone.airMode.getAirCurrentMode() == 4
                    && drone.airMode.getCurrentBackType() == 4){
                NotifyBean bean = new NotifyBean(app.getResources().getString(R.string.bei_back_tip7), AnimMessage.SUGGEST_TYPE, 3000);
                app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, bean);
                return;
            }else{
                LogX.e("long click 3");
                alternatePoint(latLng);
            }
        }else if(drone.airMode.getMotorStatus() == 3){
            longpresstocalibration = PreferenceUtils.getPrefBoolean(getActivity(),"mapCalibrationRadioOpenClose_207s", false);
            boolean isCalibration = PreferenceUtils.getPrefBoolean(getActivity(),"isCalibration207s", false);

            // Either the map-calibration switch or the pending-calibration flag is enough to open
            // the dialog.
            if (longpresstocalibration || isCalibration) {
                showCalibrationDialod(latLng);
            }
        }
    }

    /**
     * OK forwards the pressed coordinate through onGenerateOffset, and Cancel tells the host
     * through onLatLonCancel. Both buttons dismiss the dialog and write false to the
     * "isCalibration" preference.
     */
    private void showCalibrationDialod(final com.google.android.gms.maps.model.LatLng latLng){
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.dialog_calibrate_map_message));
        builder.setTitle(R.string.lat_long_mag_title);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onGenerateOffset(latLng);
                dialog.dismiss();
                PreferenceUtils.setPrefBoolean(getActivity(),"isCalibration", false);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editorListener.onLatLonCancel();
                dialog.dismiss();
                PreferenceUtils.setPrefBoolean(getActivity(),"isCalibration", false);
            }
        });
        builder.create().show(getActivity());
        builder.setCancelable(true);
    }
    /**
     * Every move rewrites the waypoint coordinate and redraws the mission path before telling the
     * host, so the line follows the finger.
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        // This is called continuously while the marker is being moved
        if (null != markers) {
            checkForWaypointMarkerMoving(markers.getSourceFromMarker(marker),
                    marker, true);

            mCameraListener.onGMarkerDrag();
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // This is called once when the user first touches the marker

        if (null != markers) {
            checkForWaypointMarkerMoving(markers.getSourceFromMarker(marker),
                    marker, false);
        }
    }

    private void checkForWaypointMarkerMoving(H501MMarkerManager.MarkerSource markerSource,
                                              Marker marker, boolean dragEnd) {
        // Class.isInstance returns false for null, so markers with no source, and non-waypoint
        // sources such as polygon points, are ignored. The Google coordinate is copied into an
        // AMap LatLng because mission items store AMap coordinates.
        if (H501MSpatialCoordItem.class.isInstance(markerSource)) {
            com.google.android.gms.maps.model.LatLng position = marker.getPosition();
            H501MSpatialCoordItem coordItem = ((H501MSpatialCoordItem) markerSource);
            coordItem.setCoordinate(new com.amap.api.maps.model.LatLng(position.latitude, position.longitude));
            missionPath.update(mission);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (markers != null) {
            H501MMarkerManager.MarkerSource markerSource = markers.getSourceFromMarker(marker);
            checkForWaypointMarker(markerSource, marker);
            checkForPolygonMarker(markerSource, marker);

        }
    }

    private void checkForWaypointMarker(H501MMarkerManager.MarkerSource markerSource, Marker marker) {
        if (SpatialCoordItem.class.isInstance(markerSource)) {


        }
    }

    private void checkForPolygonMarker(H501MMarkerManager.MarkerSource markerSource, Marker marker) {
        if (PolygonPoint.class.isInstance(markerSource)) {
        }
    }

    @Override
    public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
        // Converts to AMap LatLng because the host's interface takes that type.
        editorListener.onMapClick(new com.amap.api.maps.model.LatLng(latLng.latitude, latLng.longitude));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 备降点和地点的点击
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The alternate marker is checked first. When Utils.isCameraFastMap(300) reports true, a
        // tap on it falls through to the later checks.
        if(marker.equals(alternateMarker) && !Utils.isCameraFastMap(300)){
            LogX.e("onMarkerClick backToAlternatePoint");
            mCameraListener.backToAlternatePoint();
            return true;
        }else
            if(marker.equals(editorListener.getGFocusMark())){
            editorListener.onFocusClick();
            return true;
        }
        // markers is dereferenced without a check, so a tap before onDronMapReady throws here.
        H501MMarkerManager.MarkerSource markerSource = markers.getSourceFromMarker(marker);
        if(markerSource instanceof H501MMissionItem){
            mCameraListener.ongmapItemClick((H501MMissionItem) markerSource);
        }
        // Always returns true, which consumes the tap so Google Maps does not centre the camera or
        // open an info window.
        return true;
    }

    private void animateCamera(com.google.android.gms.maps.model.LatLng latLng) {
        getaMap().animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    public void onGenerateOffset(com.google.android.gms.maps.model.LatLng latLng){
        editorListener.onLatLonClick(latLng.latitude,latLng.longitude);
    }

    @Override
    public void onDestroy() {
        if (droneMarker != null) {
            droneMarker.removeDroneListener();
        }
        // Drops a pending re-enable so setaMapTouch is not run after the fragment is destroyed.
        touchHandle.removeCallbacks(touchRunnable);
        super.onDestroy();
    }

    /**
     * backToAlternatePoint is called on an alternate-marker tap, coordValue on each camera change
     * with its bearing, updateSizeBar with zoom and centre latitude, ongmapItemClick on a
     * mission-item tap, and onGMarkerDrag on every drag step.
     */
    public interface GOnCameraCoordListener{
        void backToAlternatePoint();
        public void coordValue(float newRotate);
        public void updateSizeBar(float f, double d);
        public void ongmapItemClick(H501MMissionItem mH501MMissionItem);

        public void onGMarkerDrag();
    }
    @Override
    protected boolean isMissionDraggable() {
        // Makes the parent's update() draw mission markers as draggable, while updateNoDrage still
        // forces them fixed.
        return true;
    }
}
