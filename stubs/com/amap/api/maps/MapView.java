// Stand-in for the AMap 3D map SDK's com.amap.api.maps.MapView. The SDK draws with native code
// built for Android devices only, so here the map is a plain view (standin.map.MapSurface) that
// keeps the camera, markers and lines and draws them on a plain background.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import standin.map.MapSurface;

public class MapView extends MapSurface {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    /**
     * onResume, onPause, onLowMemory and onSaveInstanceState do nothing in this stub, while the
     * SDK's view needs them to pause, resume and save its map.
     */
    public void onResume() {
    }

    public void onPause() {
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
