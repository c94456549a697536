// Stand-in for Google Play services maps' com.google.android.gms.maps.MapFragment: a platform
// fragment whose view is the MapView stand-in.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        mapView.onCreate(savedInstanceState);
        return mapView;
    }

    /** The map, or null before the fragment's view exists. */
    public GoogleMap getMap() {
        return mapView == null ? null : mapView.getMap();
    }
}
