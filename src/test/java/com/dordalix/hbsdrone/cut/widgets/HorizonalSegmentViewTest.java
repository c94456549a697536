/*
 * Checks that HorizonalSegmentView scrolls correctly when its clip data is given before the view
 * is laid out. Data is set, the view is attached at 640x56 px, the main looper is idled so layout
 * runs, and a scroll update to the clip's end must scroll by the laid-out width of the inner
 * content.
 */
package com.dordalix.hbsdrone.cut.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.dordalix.hbsdrone.cut.bean.MakeMovieBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The clip strip of the movie maker. */
@RunWith(RobolectricTestRunner.class)
public class HorizonalSegmentViewTest {

    @Test
    public void clipsSetBeforeLayoutStillScrollToTheirEndUnderTheLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizonalSegmentView strip = new HorizonalSegmentView(activity);
        MakeMovieBean clip = new MakeMovieBean();
        clip.setMovieTimes(5000);
        // initData runs before the strip is attached to the activity, which is the order under
        // test.
        strip.initData(Collections.singletonList(clip));
        activity.setContentView(strip, new ViewGroup.LayoutParams(640, 56));
        shadowOf(Looper.getMainLooper()).idle();

        // The position equals the clip's 5000 ms length, so the strip should end up at its end.
        strip.updateScrollLocation(5000, 5000);

        // The expected scroll is read from the inner content after layout, not computed in
        // advance.
        assertEquals(((ViewGroup) strip.getChildAt(0)).getChildAt(0).getWidth(), strip.getScrollX());
    }
}
