/*
 * Checks that the 501A screen opens its first-run guide on the first start, and that finishing the
 * guide removes it and stores a flag in preferences. The test builds the screen with fresh
 * preferences, so the flag starts at its default of 0.
 */
package com.dordalix.hbsdrone.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.Alretra501AActivity;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 501A screen's first-run guide shows until the user finishes it, and not again after. */
@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {

    @Test
    public void theGuideShowsOnTheFirstStartAndFinishingItIsRemembered() {
        Alretra501AActivity screen = Robolectric.buildActivity(Alretra501AActivity.class).setup().get();
        // Fragment commits run later by default; running them now lets the lookup see the guide.
        screen.getFragmentManager().executePendingTransactions();
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.insert_frame) instanceof StudyFragment);

        screen.findViewById(R.id.alretraStudyOver).performClick();
        screen.getFragmentManager().executePendingTransactions();

        // An empty frame shows the guide was removed, not just hidden.
        assertNull(screen.getFragmentManager().findFragmentById(R.id.insert_frame));
        // The stored 1, read with a default of 0, is the flag that keeps the guide from showing on
        // the next start.
        assertEquals(1, PreferenceUtils.getPrefInt(screen, "ALRETRA_FIRST_501_START", 0));
    }
}
