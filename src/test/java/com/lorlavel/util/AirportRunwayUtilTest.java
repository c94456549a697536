/*
 * Reads the no-fly asset as one string, turns it into a ListNoflyArea with GsonUtils, and stores
 * its areas through AirDao, as the home screen does. It then asks the AirportRunwayUtil singleton
 * for the areas near a point, and whether a point is allowed against those areas. inflyArea
 * returns false for a refused point and true for an allowed one. isBeijingRings is static and
 * needs no database.
 */
package com.lorlavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lorlavel.db.AirDao;
import com.lorlavel.model.LatLng;
import com.lorlavel.model.ListNoflyArea;
import com.lorlavel.model.NoflyArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

/** The no-fly check against assets/nofly.json, imported into the database as the home does. */
@RunWith(RobolectricTestRunner.class)
public class AirportRunwayUtilTest {

    @Test
    public void pointsNearARunwayAreRefusedAndFarOnesAllowed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String json;
        // The "\\A" delimiter makes the Scanner return the whole stream as one token;
        // try-with-resources closes both the Scanner and the stream.
        try (InputStream in = context.getAssets().open("nofly.json"); Scanner s = new Scanner(in).useDelimiter("\\A")) {
            json = s.next();
        }
        AirDao dao = new AirDao(context);
        // The database must hold the areas before any getAirportRunway query, which reads them
        // through this dao.
        dao.addNewAirs(GsonUtils.fromJson(json, ListNoflyArea.class).getLorlaVel());

        // Beside Beijing Capital's runway: the area is found and the point is refused.
        List<NoflyArea> near = AirportRunwayUtil.getInstance().getAirportRunway(40.08, 116.60, dao);
        // The nearest area found must have id 1, which ties the test to the asset's content.
        assertEquals(1, near.get(0).getId());
        assertFalse(AirportRunwayUtil.getInstance().inflyArea(new LatLng(40.08, 116.60), near));
        // 20 km east of it (outside the 8 km zone): allowed.
        assertTrue(AirportRunwayUtil.getInstance().inflyArea(new LatLng(40.08, 116.84), near));
        // Far from both runways no area is found, also none of the earlier query.
        assertTrue(AirportRunwayUtil.getInstance().getAirportRunway(31.23, 121.47, dao).isEmpty());
    }

    @Test
    public void insideBeijingsFifthRingIsRefusedAnywhere() {
        // Needs no database or prior query: 39.91, 116.40 lies inside the rings and 31.23, 121.47
        // does not.
        assertTrue(AirportRunwayUtil.isBeijingRings(new LatLng(39.91, 116.40)));
        assertFalse(AirportRunwayUtil.isBeijingRings(new LatLng(31.23, 121.47)));
    }
}
