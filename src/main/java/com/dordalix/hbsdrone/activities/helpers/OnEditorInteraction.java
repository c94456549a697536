/*
 * Lists the callbacks an editor screen sends out: mission item clicks and long clicks, map and
 * marker taps, a scale value, coordinate entry or cancel, and list changes.
 */
package com.dordalix.hbsdrone.activities.helpers;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dordalix.hbsdrone.drone.variables.mission.MissionItem;

public interface OnEditorInteraction {

    void onItemClick(MissionItem item);

    void onMapClick(LatLng coord);

    void onScaleValue(int value);

    boolean onItemLongClick(MissionItem item);

    void onListVisibilityChanged();

    void onListClear();

    void onFocusClick(Marker marker);

    void onGuideClick(Marker marker);

    void onLatLonClick(double lon, double lat);

    void onLatLonCancel();
}
