/*
 * Drives Mission against the drone of AlretraHandleMessageApp. init sets the altitude and
 * initSpeed the speed that every generated item carries. addWaypoints raises a mission-update
 * event on the main looper, and getMsgMissionItems turns the points into MAVLink items numbered
 * from 1. delIllegalMission drops points from the end until the route fits a length limit, reverse
 * flips the order, and removeWaypoints also empties the selection.
 */
package com.dordalix.hbsdrone.drone.variables.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.MAVLink.common.msg_mission_item;
import com.amap.api.maps.model.LatLng;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 501A screen's waypoint mission: drawn points become numbered mission items, kept within the length limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraHandleMessageApp.class)
public class MissionTest {

    @Test
    public void drawnPathBecomesNumberedMissionItems() {
        AlretraDrone drone = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone;
        List<DroneEventsType> events = new ArrayList<>();
        // Collects every drone event, so the update notification can be checked once the looper
        // has been drained.
        drone.events.addDroneListener((event, d, obj) -> events.add(event));
        Mission mission = new Mission(drone);
        mission.init(30.0);
        mission.initSpeed(4);

        // Three points 0.001 degree of latitude (about 111 m) apart.
        mission.addWaypoints(Arrays.asList(new LatLng(22.500, 114.0), new LatLng(22.501, 114.0), new LatLng(22.502, 114.0)));
        // The update event arrives through the main looper, so the looper is drained before events
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.contains(DroneEventsType.ALRETRA_MISSION_UPDATE));
        assertEquals(3, mission.getPathPoints().size());
        // Two legs of 0.001 degree latitude, about 111.3 m each, make 222.6 m; the 0.5 m tolerance
        // allows for the distance formula.
        assertEquals(222.6, mission.getMissonLength(false).valueInMeters(), 0.5);

        List<msg_mission_item> msgs = mission.getMsgMissionItems();
        assertEquals(3, msgs.size());
        // Sequence numbers start at 1, so the third item carries 3.
        assertEquals(1, msgs.get(0).seq);
        assertEquals(3, msgs.get(2).seq);
        // x holds latitude as a float, and the 1e-5 tolerance absorbs float rounding of 22.502.
        assertEquals(22.502f, msgs.get(2).x, 1e-5);
        // z carries the altitude given to init, and param2 the speed given to initSpeed.
        assertEquals(30f, msgs.get(2).z, 0f);
        assertEquals(4f, msgs.get(2).param2, 0f);

        // Over the limit, waypoints go from the end until the mission fits.
        mission.delIllegalMission(150);
        // With a 150 m limit, dropping the last point leaves a single 111 m leg, so two items
        // remain and the middle point is now last.
        assertEquals(2, mission.getItems().size());
        assertEquals(new LatLng(22.501, 114.0), mission.getPathPoints().get(1));

        // Reversed, the last point is flown first; clearing with the live list empties it.
        mission.reverse();
        assertEquals(new LatLng(22.501, 114.0), mission.getPathPoints().get(0));
        // Everything is selected first, so the later check can show that removing items also takes
        // them out of the selection.
        mission.addToSelection(mission.getItems());
        mission.removeWaypoints(mission.getItems());
        assertTrue(mission.isEmpty());
        assertTrue(mission.getSelected().isEmpty());
    }
}
