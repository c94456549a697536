/*
 * Builds the info-window text once in the constructor and returns a fresh white TextView with it
 * for every marker. Because getInfoWindow returns a view, the map uses it for the whole window
 * instead of asking getInfoContents.
 */
package com.elbeTro.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.bridalor.application.AlretraApplication;

/**
 * The aircraft marker's info window: how long ago the aircraft was lost, from the seven parts
 * GDBasicMapActivity gives (label, days, day unit, hours, hour unit, minutes, minute unit).
 */
public class InfoWinAdapter implements AMap.InfoWindowAdapter {
    private final String text;

    public InfoWinAdapter(String label, String days, String dayUnit, String hours, String hourUnit,
                          String minutes, String minuteUnit) {
        // A space follows the label only. For example, "Lost", "1", "d", "2", "h", "3", "min"
        // gives "Lost 1d2h3min".
        text = label + " " + days + dayUnit + hours + hourUnit + minutes + minuteUnit;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Built from the application context; the marker argument is not used, so every marker
        // shows the same text.
        TextView view = new TextView(AlretraApplication.getApplication());
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.BLACK);
        view.setPadding(12, 8, 12, 8);
        view.setText(text);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
