/*
 * Checks metersPerPixel against the web-mercator scale, with the third argument held at 1. At zoom
 * 0 on the equator a pixel is 156543.03 m. Zoom 10 divides that by 2^10 = 1024, and latitude 60
 * halves it because cos 60° = 0.5.
 */
package com.dordalix.hbsdrone.alretra501M.view.mapscaleview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Ground distance of a screen pixel on a web-mercator map. */
public class MapScaleViewTest {

    @Test
    public void pixelCoversLessGroundAtHigherZoomAndLatitude() {
        assertEquals(156543.03, MapScaleView.metersPerPixel(0, 0, 1), 0.01);
        assertEquals(156543.03 / 1024, MapScaleView.metersPerPixel(10, 0, 1), 0.01);
        assertEquals(156543.03 / 2, MapScaleView.metersPerPixel(0, 60, 1), 0.01);
    }
}
