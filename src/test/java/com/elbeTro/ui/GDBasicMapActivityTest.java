/*
 * Plants two flight records for a signed-in pilot and opens the AMap find-my-aircraft screen. It
 * then reports a failed phone fix and checks where the aircraft marker stands. The records are
 * found through the email stored under USERBEAN, so that preference is written before the activity
 * is built.
 */
package com.elbeTro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.elnotix.bean.RecordFoot;
import com.elnotix.file.FileRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

/** Find my aircraft on AMap: the aircraft's marker stands at the last position of the newest record. */
@RunWith(RobolectricTestRunner.class)
public class GDBasicMapActivityTest {

    /**
     * Creates the record folder named by its time plus RECORD_SUFFIX and writes only a foot, whose
     * planeLAL is "latitude,longitude".
     */
    private static void record(String dir, String time, String planeLAL) {
        File folder = new File(dir, time + FileRecord.RECORD_SUFFIX);
        folder.mkdirs();
        RecordFoot foot = new RecordFoot();
        foot.setPlaneLAL(planeLAL);
        FileRecord.getFileRecord().saveJsonFoot2TxtBug(foot, folder.getPath());
    }

    @Test
    public void theAircraftMarkerStandsAtTheNewestRecordsLastPosition() {
        UserInfoResponse user = new UserInfoResponse();
        user.setEmail("seeker@example.com");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "USERBEAN", JSON.toJSONString(user));
        // The records folder is the per-user folder under txtrecordFilePath, keyed by the same
        // email that was written above.
        String dir = FileRecord.txtrecordFilePath + user.getEmail() + File.separator;
        record(dir, "2024-01-01 10:00:00", "30.0,120.0");
        // This folder's name sorts later, so it is the newest record, and its 22.6,114.1 is what
        // the marker should show.
        record(dir, "2024-01-02 10:00:00", "22.6,114.1");

        ActivityController<GDBasicMapActivity> controller = Robolectric.buildActivity(GDBasicMapActivity.class).setup();
        GDBasicMapActivity activity = controller.get();
        MapView map = activity.findViewById(R.id.map);
        // The phone has no fix here: the location client reports its error, as it does without GPS.
        AMapLocation noFix = new AMapLocation("");
        noFix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        // The test calls the callback directly on the activity, in place of the location client.
        activity.onLocationChanged(noFix);
        // Idling runs whatever the callback posted to the main thread before the markers are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The aircraft's marker first, then the phone's (at the unknown position the client gave).
        List<Marker> markers = map.getMap().getMapScreenMarkers();
        // Exactly two markers means the older record added no marker of its own.
        assertEquals(2, markers.size());
        // On AMap the position is shifted into its own (GCJ-02) coordinates: a few hundred metres.
        assertEquals(22.6, markers.get(0).getPosition().latitude, 0.01);
        assertEquals(114.1, markers.get(0).getPosition().longitude, 0.01);
        // The position lies within 0.01 degrees yet is not exact, which shows the shift was
        // applied.
        assertTrue(markers.get(0).getPosition().longitude != 114.1);
        // Driving the activity to destroyed releases the map before the next test.
        controller.pause().stop().destroy();
    }
}
