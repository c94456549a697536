/*
 * Callbacks through which a map editor reports mission-item clicks, list changes, scale values,
 * marker focus and guide taps, map taps, and entered or cancelled coordinates to its host.
 */
package com.dordalix.hbsdrone.googleMap.fragment;

import com.dordalix.hbsdrone.googleMap.mission.GoogleMissionItem;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public interface GoogleOnEditorInteraction {
    void onItemClick(GoogleMissionItem item);

    boolean onItemLongClick(GoogleMissionItem item);

    void onListVisibilityChanged();

    void onListClear();

    void onScaleValue(int mapScaleValue);

    void onFocusClick(Marker marker);

    void onGuideClick(Marker marker);

    void onMapClick(LatLng clickMapPoint);

    void onLatLonClick(double lat, double lon);

    void onLatLonCancel();
}
