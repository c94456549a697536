/*
 * Checks that the zone picker lists every entry parsed from the raw country file, and that it
 * returns a choice only after a tap. The "DE" row is found by scanning the same parsed list, so
 * the test does not depend on where that entry sits in the file.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.bean.ZoneBean;
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The zone list comes from R.raw.coutrycode; save returns the tapped zone with result 101. */
@RunWith(RobolectricTestRunner.class)
public class SelectZoneActivityTest {

    @Test
    public void saveReturnsTheTappedZoneOnlyAfterATap() {
        // The "code" extra "CN" is passed as a caller would; save still starts disabled.
        ActivityController<SelectZoneActivity> controller = Robolectric.buildActivity(SelectZoneActivity.class,
                new Intent().putExtra("code", "CN")).setup();
        SelectZoneActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.zoneList);
        assertFalse(activity.findViewById(R.id.headSave).isEnabled());

        List<ZoneBean> zones = FileUtils.getZoneDatas(activity.getResources().openRawResource(R.raw.coutrycode));
        assertEquals(zones.size(), list.getAdapter().getCount());
        // Stays -1 if no entry has code "DE"; if several did, the last one would win.
        int germany = -1;
        for (int i = 0; i < zones.size(); i++) {
            if ("DE".equals(zones.get(i).getCode())) germany = i;
        }
        list.performItemClick(list, germany, germany);
        assertTrue(activity.findViewById(R.id.headSave).isEnabled());
        activity.findViewById(R.id.headSave).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // Result code 101, with the tapped ZoneBean serialized under "chooseZone".
        assertEquals(101, shadow.getResultCode());
        ZoneBean chosen = (ZoneBean) shadow.getResultIntent().getSerializableExtra("chooseZone");
        assertEquals("Germany", chosen.getEnName());
        assertTrue(activity.isFinishing());
    }
}
