/*
 * Abstract AMap fragment that draws the current mission's waypoint markers and path line, and
 * redraws them when drone events report mission or waypoint changes. onCreateView gets the drone
 * and mission from the application, creates the marker manager, the path and a hidden focus marker
 * on the map, and registers for drone events. onStart registers again, restores the saved camera
 * from the "MAP" preferences and redraws. onStop unregisters and saves the camera. Subclasses
 * decide through isMissionDraggable whether markers can be dragged during update.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewAMap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.markers.helpers.MarkerWithText;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMapPath;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.H501MMarkerManager;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public abstract class H501MDroneMap extends H501MMapFragment implements AlretraDroneInterfaces.OnDroneListener{

    public AlretraDrone drone;
    public H501MMission mission;
    protected Context context;
    public AlretraDroneApplication app;

    protected H501MMarkerManager markers;
    protected H501MMapPath missionPath;
    private final int MINLEVEL=3;
    /**
     * {@inheritDoc }
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //noinspection ConstantConditions
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Application context, used for the shared preferences and for marker rendering.
        context= getActivity().getApplicationContext();
        app=(AlretraDroneApplication)AlretraApplication.getApplication();
        //获取当前无人机
        drone=((AlretraHandleMessageApp)getActivity().getApplication()).drone;
        //获取当前任务
        mission =this.app.getH501mMission();
        // The marker manager and path are bound to the map here, and update in onStart depends on
        // both already existing.
        markers = new H501MMarkerManager(getaMap());
        // A hidden marker with a "Focus" label is added at (0,0) and handed to the listener as its
        // camera-focus marker.
        listener.setAmapcameraFocus(addMarkerToMap());
        missionPath = new H501MMapPath(getaMap(), null, this.getActivity().getResources().getColor(R.color.hubasn_point_item_dialog_num_text),getResources());
        //注册无人机事件
        drone.events.addDroneListener(this);
        return view;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void onStart() {
        super.onStart();
        drone.events.addDroneListener(this);
        // The camera is restored before markers are redrawn.
        loadCameraPosition();
        //更新地图上航点工具
        update();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void onStop() {
        super.onStop();
        //注销无人机事件
        drone.events.removeDroneListener(this);
        //保存摄像位置
        saveCameraPosition();
    }
    /**
     * {@inheritDoc }
     */
    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * 缓存摄像头的位置
     */
    public void saveCameraPosition(){
        // Without a map nothing is saved, and the values stored earlier are kept.
        if (getaMap() != null){
            CameraPosition pos = getaMap().getCameraPosition();
            SharedPreferences settings = context.getSharedPreferences("MAP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The double coordinate is narrowed to float, so a latitude near 40 keeps steps of
            // about 4e-6 degrees (2^-18); commit writes synchronously.
            editor.putFloat("lat", (float) pos.target.latitude);
            editor.putFloat("lng", (float) pos.target.longitude);
            editor.putFloat("bea", pos.bearing);
            editor.putFloat("tilt", pos.tilt);
            editor.putFloat("zoom", pos.zoom);
            editor.commit();
        }
    }

    /**
     * 获取保存的摄像位置
     */
    private void loadCameraPosition(){
        if (getaMap() != null){
            CameraPosition.Builder builder = new CameraPosition.Builder();
            SharedPreferences settings = context.getSharedPreferences("MAP", Context.MODE_PRIVATE);
            // Each key defaults to 0, so on a first start with nothing saved the camera goes to
            // (0,0) with zoom, bearing and tilt all 0.
            builder.bearing(settings.getFloat("bea", 0));
            builder.tilt(settings.getFloat("tilt",0));
            builder.zoom(settings.getFloat("zoom", 0));
            builder.target(new LatLng(settings.getFloat("lat", 0),settings.getFloat("lng", 0)));
            getaMap().moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, final AlretraDrone drone,Object obj){

        // Drag changes and mission updates redraw using the subclass's draggability, while a
        // successful waypoint open redraws with dragging turned off.
        switch (event) {
            case ALRETRA_WAYPOINT_DRAGE_CHANGE:
                    update();
                break;
            case ALRETRA_MISSION_UPDATE:
                update();
                break;
            case ALRETRA_OPEN_WAYPOINT_SUCCESS:
                updateNoDrage();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the mission polyline from the map
     */
    public void clearLines(){
        if (missionPath != null) {
            missionPath.cancelPolyline();
        }
    }


    /**
     * Refresh the task interface
     * mission     task
     * isMissionDraggable     marker    isDragble
     * missionPath path
     */
    public void update() {
        // Existing markers are cleared first so that redrawing does not stack duplicates; the
        // markers and the path are then both rebuilt from the same mission.
        markers.clean();//Clean up cache resource pool and map markers
        markers.updateMarkers(mission.getMarkers(),isMissionDraggable(),context);
        missionPath.update(mission);
    }

    /**
     * 设置航点为不可拖动状态
     */
    public void updateNoDrage() {
        markers.clean();//Clean up cache resource pool and map markers
        markers.updateMarkers(mission.getMarkers(),false,context);
        missionPath.update(mission);
    }

    public void onDestroy() {
        // markers is null if onCreateView never ran, or if onDestroy has already cleared it.
        if(markers!=null){
            markers.clean();
            markers=null;
        }

        super.onDestroy();
    }

    private Marker addMarkerToMap() {
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(0,0))
                .icon(getIcon(AlretraApplication.getApplication()))
                .visible(false);
        return getaMap().addMarker(markerOptions);
    }
    /**
     * Renders the ic_wp_map drawable with the text "Focus" and an empty detail line into the
     * marker icon.
     */
    private static BitmapDescriptor getIcon(Context con) {
        return BitmapDescriptorFactory.fromBitmap(MarkerWithText.getMarkerWithTextAndDetail(R.drawable.ic_wp_map,"Focus","",con));
    }


    /**
     * Decides whether update makes the mission markers draggable.
     */
    protected abstract boolean isMissionDraggable();
}
