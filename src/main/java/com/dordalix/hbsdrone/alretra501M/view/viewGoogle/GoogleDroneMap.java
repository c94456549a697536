/*
 * Abstract Google Maps fragment that ties the drone's mission to what is drawn on the map.
 * onCreateView fetches the application, drone and mission and registers for drone events. Once
 * onDronMapReady fires, it builds the mission path, a hidden focus marker and the marker manager,
 * then draws. Mission-update and drag-change events redraw with the subclass's draggability, while
 * an open-waypoint success redraws with dragging forced off. The camera position is written to the
 * "MAP" preferences on stop and read back on start.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewGoogle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.markers.helpers.MarkerWithText;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMapPath;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMarkerManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public abstract class GoogleDroneMap extends GoogleMapFragment implements
        AlretraDroneInterfaces.OnDroneListener, GoogleMapFragment.mapDroneMapListener {

    public AlretraDroneApplication app;
    public AlretraDrone drone;
    protected Context context;
    public H501MMission mission;
    /**
     * Both missionPath and markers stay null until onDronMapReady runs, which is why update and
     * updateNoDrage test markers before drawing.
     */
    protected H501MMapPath missionPath;
    protected H501MMarkerManager markers;
    private final int MINLEVEL = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The application context is kept, not the activity, so preference access in onStop and
        // onStart does not hold the activity.
        context = getActivity().getApplicationContext();
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = ((AlretraHandleMessageApp) getActivity().getApplication()).drone;
        mission = app.getH501mMission();
        drone.events.addDroneListener(this);
        setdroneMapListener(this);
        return view;
    }

    protected abstract boolean isMissionDraggable();

    @Override
    public void onStart() {
        super.onStart();
        // Registration is repeated here so that events resume after onStop has removed the
        // listener.
        drone.events.addDroneListener(this);
        loadCameraPosition();
    }
    @Override
    public void onStop() {
        super.onStop();
        this.drone.events.removeDroneListener(this);
        saveCameraPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing before the map exists. Latitude and longitude are narrowed from double to
     * float, keeping about seven significant digits, so 22.5431234567 is stored roughly as
     * 22.543123.
     */
    public void saveCameraPosition() {
        if (getaMap() != null) {
            CameraPosition cp = getaMap().getCameraPosition();
            SharedPreferences.Editor editor = context.getSharedPreferences("MAP",
                    Context.MODE_PRIVATE).edit();
            editor.putFloat("lat", (float) cp.target.latitude);
            editor.putFloat("lng", (float) cp.target.longitude);
            editor.putFloat("bea", cp.bearing);
            editor.putFloat("tilt", cp.tilt);
            editor.putFloat("zoom", cp.zoom);
            editor.commit();
        }
    }

    /**
     * Only runs once the map exists, so an onStart that comes before the map is ready restores
     * nothing. With no saved values, every default is 0, which centres the camera on latitude 0,
     * longitude 0 at zoom 0 with no bearing or tilt.
     */
    private void loadCameraPosition() {
        if (getaMap() != null) {
            CameraPosition.Builder b = new CameraPosition.Builder();
            SharedPreferences settings = context.getSharedPreferences("MAP",
                    Context.MODE_PRIVATE);
            b.bearing(settings.getFloat("bea", 0));
            b.tilt(settings.getFloat("tilt", 0));
            b.zoom(settings.getFloat("zoom", 0));
            com.google.android.gms.maps.model.LatLng ltln = new com.google.android.gms.maps.model.LatLng(settings.getFloat("lat", 0), settings.getFloat("lng", 0));
            b.target(ltln);
            getaMap().moveCamera(CameraUpdateFactory.newCameraPosition(b.build()));
        }
    }


    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone,
                             Object object) {
        // ALRETRA_MISSION_UPDATE and ALRETRA_WAYPOINT_DRAGE_CHANGE both redraw with
        // isMissionDraggable(). ALRETRA_OPEN_WAYPOINT_SUCCESS redraws with dragging off, and every
        // other event is ignored.
        switch (event) {
            case ALRETRA_MISSION_UPDATE:
                update();
                break;
            case ALRETRA_OPEN_WAYPOINT_SUCCESS:
                updateNoDrage();
                break;
            case ALRETRA_WAYPOINT_DRAGE_CHANGE:
                    update();
                break;
			default:
				break;
        }
    }

    public void clearLines() {
        if (null != missionPath) {
            missionPath.cancelPolyline();
        }
    }

    public void update() {
        if (getaMap() != null && markers != null) {
            // Old markers are cleared first so that redrawing from the mission's current list does
            // not leave stale markers behind.
            markers.clean();

            markers.updateMarkers(mission.getMarkers(), isMissionDraggable(), context);
            // missionPath is used without its own check, relying on onDronMapReady having set it
            // before markers.
            missionPath.update(mission);
        }
    }

    /**
     * Same redraw with dragging forced off; like update it does nothing until the map is ready
     * and markers exist.
     */
    public void updateNoDrage() {
        if (getaMap() != null && markers != null) {
            markers.clean();
            markers.updateMarkers(mission.getMarkers(), false, context);
            missionPath.update(mission);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters again in case onStop never ran.
        this.drone.events.removeDroneListener(this);
        super.onDestroy();
    }

    @Override
    public void onDronMapReady() {
        int color = ContextCompat.getColor(getActivity(), R.color.hubasn_point_item_dialog_num_text);
        // The path must exist before update() below, because update calls missionPath.update.
        missionPath = new H501MMapPath(null, getaMap(), color, getResources());
        // The focus marker is created hidden at 0,0 and handed to the switch listener, which is
        // expected to move and show it.
        getSwitchListener().setGmapcameraFocus(addMarkerToMap());
        // markers is assigned just before update(), because update skips drawing while markers is
        // null.
        markers = new H501MMarkerManager(getaMap());
        update();
    }
    /**
     * Anchoring at 0.5, 0.5 centres the icon on the coordinate, and the marker starts invisible
     * until a real focus position is known.
     */
    private Marker addMarkerToMap() {
        // 添加一个带文字的marker
        Marker marker = getaMap().addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new com.google.android.gms.maps.model.LatLng(0, 0))
                .icon(getIcon(AlretraApplication.getApplication()))
                .visible(false));
        return marker;
    }

    private static BitmapDescriptor getIcon(Context context) {
        return BitmapDescriptorFactory.fromBitmap(MarkerWithText.getMarkerWithTextAndDetail(R.drawable.ic_wp_map,"Focus",
                "", context));
    }

}
