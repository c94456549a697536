/*
 * Builds one Waypointh501m at (22.5, 114.0) with an altitude of 30, and sets its real position and
 * the adapter's home to the same point. It renders row 0 through getView with no recycled view and
 * no parent. The test checks the 1-based number label and the info line, whose height shows one
 * decimal while the distance is a whole number of metres.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointHisMode;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem;
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m;
import com.dordalix.hbsdrone.helpers.units.Altitude;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A row of the saved-waypoint list: its number, its height and its distance from home. */
@RunWith(RobolectricTestRunner.class)
public class WaypointHisAdapterTest {

    @Test
    public void aSavedWaypointRowShowsItsNumberHeightAndDistance() {
        Waypointh501m waypoint = new Waypointh501m(null, new LatLng(22.5, 114.0), new Altitude(30), null, 0);
        waypoint.setRealLatLng(new LatLng(22.5, 114.0));
        WaypointHisAdapter adapter = new WaypointHisAdapter(RuntimeEnvironment.getApplication(),
                Collections.<H501MMissionItem>singletonList(waypoint));
        // Home equals the waypoint's real position, so the distance is exactly 0, rendered "0 m",
        // while the height renders "30.0 m".
        adapter.setAirHomeLatLng(new LatLng(22.5, 114.0));
        View row = adapter.getView(0, null, null);
        assertEquals("Waypoint 1", ((TextView) row.findViewById(R.id.wpNumber)).getText().toString());
        assertEquals("Height: 30.0 m    Distance from home: 0 m",
                ((TextView) row.findViewById(R.id.wpInfo)).getText().toString());
    }
}
