/*
 * The map owner calls init with the map and the offset, then calls setMarkerWithInfoWindow for the
 * window that is shown. Each touch is then translated into that window's coordinates and offered
 * to the window view first. It falls back to normal dispatch when the window does not handle it.
 * Until all three fields are set, touches pass straight through.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewGoogle.mInfowindow;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps the Google map so that the buttons of a marker's info window take touches: a map draws its
 * info windows as pictures, so each touch is handed on to the shown window's real view, placed
 * over the marker (bottomOffsetPixels above its point).
 */
public class CustomLayout extends RelativeLayout {

    private GoogleMap map;
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (marker != null && infoWindow != null && map != null) {
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // A copy is moved so that the original event, still handed to super, keeps its
            // coordinates; the copy is recycled once used.
            MotionEvent copy = MotionEvent.obtain(ev);
            // The window's left edge is point.x minus half its width and its top is point.y minus
            // its height and the offset. For example, a marker at (500, 800), a 200×100 window and
            // an offset of 40 turn a touch at (450, 700) into (50, 40), inside the window.
            copy.offsetLocation(-point.x + infoWindow.getWidth() / 2f,
                    -point.y + infoWindow.getHeight() + bottomOffsetPixels);
            handled = infoWindow.dispatchTouchEvent(copy);
            copy.recycle();
        }
        // When the window handles the touch, the map behind it does not get it.
        return handled || super.dispatchTouchEvent(ev);
    }
}
