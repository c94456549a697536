/*
 * Keeps an AMap marker in step with the application's camera-focus state. The constructor
 * registers for drone events, and each ALRETRA_CAMERA_FOCUS event, or an explicit update() call,
 * moves the marker to the focus coordinate and shows it only while the focus is initialized.
 * removeDroneListener unregisters, removes and destroys the marker and sets the field to null, so
 * no position update may follow it.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewAMap.focus;

import android.content.Context;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.markers.helpers.MarkerWithText;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public class H501MFocusMarker implements AlretraDroneInterfaces.OnDroneListener {
    private Marker focusMarker;

    private AlretraDroneApplication app;// 将Application类生成了一个全局的实例化变量，所有程序都可以直接获取，就会获取将保存好的全局的信息

    public Marker getFocusMarker() {
        return focusMarker;
    }

    private AlretraDrone drone;

    public H501MFocusMarker(AlretraDrone drone, Marker focusMarker) {
        this.drone = drone;
        this.focusMarker = focusMarker;
        // The cast throws ClassCastException unless the application singleton is an
        // AlretraDroneApplication.
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone.events.addDroneListener(this);
    }

    /**
     * Position and visibility are applied in that order to the same marker, and focusMarker must
     * still be non-null.
     */
    public void updatePosition(boolean isVisible, float heading, LatLng newPosition) {
        focusMarker.setPosition(newPosition);
        focusMarker.setVisible(isVisible);
    }

    public void update() {
        updatePosition(app.getCameraFocus().isInitialized(), 0.0f, app.getCameraFocus().getCoord());
    }

    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object object) {
        switch (event) {
            case ALRETRA_CAMERA_FOCUS:
                updatePosition(app.getCameraFocus().isInitialized(), 0, app.getCameraFocus().getCoord());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the marker bitmap from the waypoint drawable with the label "Focus" and an empty
     * detail line.
     */
    private static BitmapDescriptor getIcon(Context context) {
        return BitmapDescriptorFactory.fromBitmap(MarkerWithText.getMarkerWithTextAndDetail(R.drawable.ic_wp_map,"Focus",
                "", context));
    }
    public void removeDroneListener(){
        this.drone.events.removeDroneListener(this);
        // The null guard makes a second call skip the marker cleanup, because the first call
        // already cleared the field.
        if (null != focusMarker){
            focusMarker.remove();
            focusMarker.destroy();
            focusMarker = null;
        }

    }
}
