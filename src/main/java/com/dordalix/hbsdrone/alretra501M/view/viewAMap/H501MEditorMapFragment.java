/*
 * Hosts the H501M mission-editing map on AMap. In onCreateView it registers itself as the map's
 * long-click, click, marker-drag, marker-click and camera listener, and casts the host activity to
 * OnMapInteraction and OnCameraCoordListener. Camera events push bearing, zoom and center into
 * app-wide state and to the host. Marker drags rewrite waypoint coordinates and redraw the mission
 * path. A long press either starts the alternate-landing-point flow (temporary marker, info
 * window, then MyHandler confirms or discards it) or offers a map calibration dialog, depending on
 * the air-select mode.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewAMap;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.dordalix.hbsdrone.drone.variables.mission.waypoints.SpatialCoordItem;
import com.dordalix.hbsdrone.fragments.markers.EditDroneMarker;
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean;
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem;
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.H501MSpatialCoordItem;
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.adapter.AlternateMarkInfoWinAdapter;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMapPath;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMarkerManager;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.polygon.Polygon;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.polygon.PolygonPoint;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.notice.AnimMessage;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.utils.ParameterUtil;

import java.lang.ref.WeakReference;

public class H501MEditorMapFragment extends H501MDroneMap implements AMap.OnMapLongClickListener,
    AMap.OnMarkerDragListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener,AMap.OnMarkerClickListener,
    AMap.OnMapTouchListener {
    /**
     * Reloaded from the "mapCalibrationRadioOpenClose_207s" preference on every resume, and again
     * on each long press in the non-H117 branch.
     */
    private boolean longpresstocalibration = false;
    private OnMapInteraction editorListener;
    private OnCameraCoordListener mCameraListener;
    /**
     * The adapter is rebuilt on every long press in the alternate flow and carries myHandler so
     * its info window can post messages 16 or 17 back here.
     */
    private AlternateMarkInfoWinAdapter alternateAdapter;
    private EditDroneMarker droneMarker;
    /**
     * alternateMarkerTemp is the pending point with its info window open; alternateMarker is the
     * confirmed point drawn with the alternate icon.
     */
    private Marker alternateMarker, alternateMarkerTemp;
    private MarkerOptions markerOption;
    /**
     * The last long-pressed point; showAlternatePoint and handler case 17 read it, so
     * addAlternateToMap must have run first.
     */
    LatLng alternateLatlng;
    boolean mapCalibrationEnable;
    /**
     * Created in onCreateView only when still null, so a polygon assigned before the view exists
     * is kept.
     */
    public Polygon polygon;
    public H501MMapPath polygonPath;

    private Handler touchHandle = new Handler();
    /**
     * Re-enables map touch and drops any other queued copies of itself; onCameraChangeFinish
     * schedules it 800 ms after disabling touch.
     */
    private Runnable touchRunnable = new Runnable() {
        @Override
        public void run() {
            setaMapTouch(true);
            touchHandle.removeCallbacks(touchRunnable);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        View view = super.onCreateView(inflater, parent, bundle);
        // Both casts throw ClassCastException unless the host activity implements OnMapInteraction
        // and OnCameraCoordListener.
        editorListener = (OnMapInteraction) getActivity();
        mCameraListener = (OnCameraCoordListener) getActivity();
        getaMap().setOnMarkerDragListener(this);
        getaMap().setOnMarkerClickListener(this);
        getaMap().setOnMapClickListener(this);
        getaMap().setOnMapLongClickListener(this);
        getaMap().setOnCameraChangeListener(this);
        // Holds the activity only weakly, so a message still queued after the activity is gone is
        // ignored instead of touching it.
        myHandler = new MyHandler(getActivity());
        polygonPath = new H501MMapPath(this.getaMap(), null,
                ContextCompat.getColor(getActivity(), R.color.hubasn_point_item_dialog_num_text),
                getResources());
        // The mission is reinitialised each time the view is created, with the
        // "DefaultHeight_117a" preference as altitude (30 when unset) and a speed of 5.
        int defaultAlt = PreferenceUtils.getPrefInt(getActivity(),
                "DefaultHeight_117a", 30);
        app.getH501mMission().init(defaultAlt);
        app.getH501mMission().initSpeed(5);
        if (polygon == null) {
            polygon = new Polygon();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferences();
    }

    /**
     * Reads the long-press map calibration preference
     */
    private void getPreferences(){
        Activity activity = getActivity();
        longpresstocalibration = PreferenceUtils.getPrefBoolean(activity,
                "mapCalibrationRadioOpenClose_207s",false);
    }

    @Override
    public void update() {
        super.update();
        // After the parent refresh, polygon point markers and the polygon outline are redrawn from
        // the same polygon, so they stay in step.
        markers.updateMarkers(polygon.getPolygonPoints(), true, context);
        polygonPath.update(polygon);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
         // The settled bearing goes to the host first, then to the map view rotation and the track
         // utility, while the my-location icon rotation is reset to 0.
         float coordValue = cameraPosition.bearing;
         mCameraListener.coordValue(coordValue);
        if(getaMap() != null){
            float mapRotateAngle = getaMap().getCameraPosition().bearing;
            setMapViewRotateAngle(mapRotateAngle);
            app.getMTrackUtil().setMapViewRotateAngle(mapRotateAngle);
            getaMap().setMyLocationRotateAngle(0);
            float mapZoom = getaMap().getCameraPosition().zoom;
            app.getLocalLatLon().setMapZoom(mapZoom);
            // Block map touch briefly after the camera settles
            setaMapTouch(false);
            // Removing before posting restarts the window instead of stacking runnables: two
            // settles 500 ms apart re-enable touch 800 ms after the second one.
            touchHandle.removeCallbacks(touchRunnable);
            touchHandle.postDelayed(touchRunnable, 800);
            updateSizeBar();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Runs continuously while the camera moves, so the stored center tracks the map target
        // before the move finishes.
        LatLng coordinate = cameraPosition.target;
        app.getLocalLatLon().setMapCenterLat(coordinate.latitude);
        app.getLocalLatLon().setLocationMapLon(coordinate.longitude);
    }
    public void updateSizeBar(){
        CameraPosition cameraPosition = getaMap().getCameraPosition();
        // Passes the host both zoom and target latitude; the host's updateSizeBar receives them as
        // a pair on every settle.
        mCameraListener.updateSizeBar(cameraPosition.zoom, cameraPosition.target.latitude);
    }
    @Override
    public void onMapLongClick(final LatLng point) {
        // In H117A or H117P mode a long press places an alternate point, unless current mode and
        // back type are both 4; then only a 3000 ms tip event is sent and nothing is placed.
        if ("H117A".equals(drone.airBaseParameters.getAirSelectMode())
            || "H117P".equals(drone.airBaseParameters.getAirSelectMode())) {
            if (drone.airMode.getAirCurrentMode() == 4
                    && drone.airMode.getCurrentBackType() == 4) {
                NotifyBean bean = new NotifyBean(
                        app.getResources().getString(R.string.bei_back_tip7),
                        AnimMessage.SUGGEST_TYPE, 3000);
                app.drone.events.notifyDroneEvent(
                        AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS,
                        bean);
                return;
            }
            alternatePoint(point);
        }else {
            // Both flags are read fresh here, and the dialog appears only when motor status is 3
            // and at least one flag is true.
            longpresstocalibration = PreferenceUtils.getPrefBoolean(getActivity(),
                    "mapCalibrationRadioOpenClose_207s",false);
            boolean isCalibration = PreferenceUtils.getPrefBoolean(getActivity(),
                    "isCalibration207s",false);
            if (drone.airMode.getMotorStatus() == 3 && (longpresstocalibration || isCalibration)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.dialog_calibrate_map_message));
                builder.setTitle(R.string.lat_long_mag_title);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK hands the pressed point to the host through onGenerateOffset, and
                        // cancel calls onLatLonCancel; both then clear the "isCalibration"
                        // preference.
                        onGenerateOffset(point);
                        dialog.dismiss();
                        PreferenceUtils.setPrefBoolean(getActivity(),
                                "isCalibration", false);
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editorListener.onLatLonCancel();
                        dialog.dismiss();
                        PreferenceUtils.setPrefBoolean(getActivity(),
                                "isCalibration", false);
                    }
                });
                builder.create().show(getActivity());
                builder.setCancelable(true);
            }

        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Every drag update moves the waypoint and redraws the path, so the line follows the
        // finger, and then the host is told.
        final H501MMarkerManager.MarkerSource source = markers.getSourceFromMarker(marker);
        checkForWaypointMarkerMoving(source, marker, true);
        mCameraListener.onMarkerDrag();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        final H501MMarkerManager.MarkerSource source = markers.getSourceFromMarker(marker);
        checkForWaypointMarkerMoving(source, marker, false);
    }

    private void checkForWaypointMarkerMoving(H501MMarkerManager.MarkerSource source, Marker marker, boolean modeling) {
        // Only H501MSpatialCoordItem sources are moved; other sources, and a null source, fail
        // isInstance and are left alone.
        if (H501MSpatialCoordItem.class.isInstance(source)) {
            final LatLng position = marker.getPosition();
            final H501MSpatialCoordItem coord = (H501MSpatialCoordItem) source;
            coord.setCoordinate(position);
            // The whole mission path is redrawn from the mission, not just the segment touching
            // this marker.
            missionPath.update(mission);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        final H501MMarkerManager.MarkerSource source = markers.getSourceFromMarker(marker);
        checkForWaypointMarker(source, marker);
        checkForPolygonMarker(source, marker);

    }

    private void checkForWaypointMarker(H501MMarkerManager.MarkerSource source, Marker marker) {
        SpatialCoordItem.class.isInstance(source);
    }

    private void checkForPolygonMarker(H501MMarkerManager.MarkerSource source, Marker marker) {
        PolygonPoint.class.isInstance(source);
    }

    @Override
    public void onMapClick(LatLng point) {
        editorListener.onMapClick(point);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Checked in order: confirmed alternate marker, then the host's focus marker, then mission
        // items. Returning true in every case stops AMap's default marker-click handling.
        if (marker.equals(alternateMarker)) {
            LogX.e("点击了备降点");
            mCameraListener.backToAlternatePoint();
            return true;
        }else if (marker.equals(editorListener.getAFocusMark())) {
            editorListener.onFocusClick();
            return true;
        }
        final H501MMarkerManager.MarkerSource source = markers.getSourceFromMarker(marker);
        if (source instanceof H501MMissionItem) {
            editorListener.onItemClick((H501MMissionItem) source);
        }
        return true;
    }

    private void animateCamera(LatLng point) {
        getaMap().animateCamera(CameraUpdateFactory.newLatLng(point));
    }

    /**
     * Forwards a calibration point to the host as separate latitude and longitude.
     */
    public void onGenerateOffset(LatLng point) {
        editorListener.onLatLonClick(point.latitude, point.longitude);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
    }

    @Override
    public void onDestroy() {
        if (droneMarker != null) droneMarker.removeDroneListener();
        // Drops a pending touch re-enable so it cannot run after the fragment is destroyed.
        touchHandle.removeCallbacks(touchRunnable);
        super.onDestroy();
    }

    @Override
    protected boolean isMissionDraggable() {
        // Mission markers on this map can always be dragged, which feeds the drag callbacks above.
        return true;
    }

    public void clearLine() {
        clearLines();
    }

    public void mapCalibration(boolean isCalibration) {
        this.mapCalibrationEnable = isCalibration;
    }

    private void alternatePoint(LatLng point){
        // Installs a fresh adapter before adding the marker, so the info window opened in
        // addAlternateToMap is drawn by it.
        alternateAdapter = new AlternateMarkInfoWinAdapter(getActivity(), myHandler);
        aMap.setInfoWindowAdapter(alternateAdapter);
        addAlternateToMap(point);
    }
    private void addAlternateToMap(LatLng point){
        // Stores the point for the later confirm step, then adds a non-draggable marker with empty
        // title and snippet and opens its info window right away.
        alternateLatlng = point;
        markerOption = new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.drawable.marker_null))
                .position(point)
                .title("")
                .snippet("")
                .draggable(false);
        alternateMarkerTemp = aMap.addMarker(markerOption);
        alternateMarkerTemp.showInfoWindow();
    }

    public void cancelAlternate() {
        // Null-checked and nulled, so calling it twice or with no marker does nothing.
        if (alternateMarker != null) {
            alternateMarker.remove();
            alternateMarker = null;
        }
    }
    public void cancelAlternateTemp() {
        if (alternateMarkerTemp != null) {
            alternateMarkerTemp.remove();
            alternateMarkerTemp = null;
        }
    }

    public void showAlternatePoint() {
        // Adds a marker only when none exists; handler case 17 calls cancelAlternate first, so a
        // confirmed point always replaces the previous one.
        if (alternateMarker == null){
            markerOption = new MarkerOptions().icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_alternate_pop))
                    .position(alternateLatlng)
                    .title("")
                    .snippet("")
                    .draggable(false);
            alternateMarker = aMap.addMarker(markerOption);
        }
    }
    private void computeDiffer(Double psLat,Double psLng) {
        // Takes Utils.sub of the stored alternate coordinates and the converted ones passed in,
        // and stores the two results on the drone's GPS state for case 17 to read back.
        Double differenceLat = Utils.sub(alternateLatlng.latitude, psLat);
        Double differenceLon = Utils.sub(alternateLatlng.longitude, psLng);
        drone.locationGPS.setDifferenceLat(differenceLat);
        drone.locationGPS.setDifferenceLon(differenceLon);
    }

    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;
        MyHandler(Activity activity){
            mActivityReference= new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Activity activity= mActivityReference.get();
            if(activity!=null){
                // 16: discard the temporary marker, 17: confirm it as the alternate landing point
                switch (msg.what) {
                    case 16:
                        Log.e("map", "16");
                        cancelAlternateTemp();
                        break;
                    case 17:
                        Log.e("map", "17");
                        cancelAlternate();
                        cancelAlternateTemp();
                        // Both markers are removed, then alternateLatlng is converted through the
                        // app utilities and the differences are computed before the adjusted
                        // coordinates are built from them.
                        LatLng convert = app.getUtils().convert(alternateLatlng, context);
                        computeDiffer(convert.latitude, convert.longitude);
                        // Casting to float loses precision: near 113 degrees a float step is
                        // 2^-17, about 7.6e-6 degrees, so the stored adjusted values are rounded
                        // to that.
                        float lat = ParameterUtil.addFloat((float) alternateLatlng.latitude, (float) drone.locationGPS.getDifferenceLat());
                        float lng = ParameterUtil.addFloat((float) alternateLatlng.longitude, (float) drone.locationGPS.getDifferenceLon());
                        // Adjusted coordinates are stored as float strings under
                        // ALTERNATE_LAT/LNG, and the long-pressed point is stored at double
                        // precision under the _REAL keys.
                        PreferenceUtils.setPrefString(context, "ALTERNATE_LAT",
                                String.valueOf(lat));
                        PreferenceUtils.setPrefString(context,"ALTERNATE_LNG",
                                String.valueOf(lng));
                        PreferenceUtils.setPrefString(context, "ALTERNATE_LAT_REAL",
                                String.valueOf(alternateLatlng.latitude));
                        PreferenceUtils.setPrefString(context,"ALTERNATE_LNG_REAL",
                                String.valueOf(alternateLatlng.longitude));
                        // Draws the confirmed marker at alternateLatlng; this works because
                        // cancelAlternate has just cleared the old one.
                        showAlternatePoint();
                        break;

                }
            }
        }
    }
    MyHandler myHandler;

    /**
     * The host activity must implement this; onCreateView casts to it and the camera, drag and
     * marker-click paths call it without null checks.
     */
    public interface OnCameraCoordListener{
        void coordValue(float coordValue);
        void onMarkerDrag();
        void updateSizeBar(float zoom, double coord);
        void backToAlternatePoint();
    }
}
