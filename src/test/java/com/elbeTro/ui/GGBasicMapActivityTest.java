/*
 * Plants one flight record for a signed-in pilot, opens the Google Maps find-my-aircraft screen,
 * and checks that the camera is centred on that record's aircraft position. The login helper
 * writes USERBEAN before the activity is built, because the records folder is derived from that
 * email.
 */
package com.elbeTro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordalix.hbsdrone.R;
import com.elnotix.bean.RecordFoot;
import com.elnotix.file.FileRecord;
import com.google.android.gms.maps.MapView;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Find my aircraft (outside the AMap area): the map opens on the aircraft's last position from the newest record. */
@RunWith(RobolectricTestRunner.class)
public class GGBasicMapActivityTest {

    /** Signs the pilot in as the log-in screens do; their records live in the returned folder. */
    private static String login(String email) {
        UserInfoResponse user = new UserInfoResponse();
        user.setEmail(email);
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "USERBEAN", JSON.toJSONString(user));
        // The folder path is built from the same email, so records written there belong to this
        // pilot.
        return FileRecord.txtrecordFilePath + email + File.separator;
    }

    @Test
    public void theMapOpensOnTheAircraftsLastPosition() {
        String dir = login("finder@example.com");
        File folder = new File(dir, "2024-01-01 10:00:00" + FileRecord.RECORD_SUFFIX);
        folder.mkdirs();
        RecordFoot foot = new RecordFoot();
        foot.setPlaneLAL("22.6,114.1");
        FileRecord.getFileRecord().saveJsonFoot2TxtBug(foot, folder.getPath());

        org.robolectric.android.controller.ActivityController<GGBasicMapActivity> controller = Robolectric.buildActivity(GGBasicMapActivity.class).setup();
        GGBasicMapActivity activity = controller.get();
        // Runs the work posted during setup, such as moving the camera, before the camera is read.
        shadowOf(Looper.getMainLooper()).idle();
        MapView map = activity.findViewById(R.id.googleMap);
        // The 1e-6 tolerance means no coordinate shift happens here, unlike on the AMap screen.
        assertEquals(22.6, map.getMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(114.1, map.getMap().getCameraPosition().target.longitude, 1e-6);
        controller.pause().stop().destroy();
    }
}
