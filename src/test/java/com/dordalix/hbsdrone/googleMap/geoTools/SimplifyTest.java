/*
 * Checks route thinning on two small strokes with a tolerance of 2: a wobble close to the straight
 * line is dropped, and a real corner is kept once with both ends.
 */
package com.dordalix.hbsdrone.googleMap.geoTools;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A drawn route is thinned to the points that stray farther than the tolerance from its line. */
@RunWith(RobolectricTestRunner.class)
public class SimplifyTest {

    @Test
    public void wobbleWithinToleranceKeepsOnlyTheEnds() {
        // The middle points (3,1) and (6,-1) lie 1 from the line from (0,0) to (10,0), within the
        // tolerance of 2, so only the ends stay.
        List<Point> stroke = Arrays.asList(new Point(0, 0), new Point(3, 1), new Point(6, -1), new Point(10, 0));

        List<Point> route = Simplify.simplify(stroke, 2);

        assertEquals(Arrays.asList(new Point(0, 0), new Point(10, 0)), route);
    }

    @Test
    public void cornerBeyondToleranceIsKeptOnce() {
        // (10,0) lies about 7.07 from the line from (0,0) to (10,10), far past 2, so it stays;
        // (5,1) lies 1 from the line from (0,0) to (10,0), so it goes.
        List<Point> stroke = Arrays.asList(new Point(0, 0), new Point(5, 1), new Point(10, 0), new Point(10, 10));

        List<Point> route = Simplify.simplify(stroke, 2);

        assertEquals(Arrays.asList(new Point(0, 0), new Point(10, 0), new Point(10, 10)), route);
    }
}
