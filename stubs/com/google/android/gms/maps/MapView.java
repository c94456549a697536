// Stand-in for Google Play services maps' com.google.android.gms.maps.MapView (the maps library is
// not served): a plain view (standin.map.MapSurface) that keeps the camera, markers and lines and
// draws them on a plain background.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import standin.map.MapSurface;

public class MapView extends MapSurface {
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The map (the old synchronous call). */
    public GoogleMap getMap() {
        if (map == null) map = new GoogleMap(this);
        return map;
    }

    /** Hands the map to the callback once the view's message queue runs. */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(getMap()));
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    /**
     * Empty here, as are the lifecycle calls below it; the Google Maps MapView needs its host to
     * forward each of them to run and draw the map.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) map.setMyLocationEnabled(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null) map.laidOut();
    }
}
