/*
 * Checks TestUtils.checkFKVersion, which takes the firmware version as three string parts and the
 * server's flagged version text, and returns true when the server's version is above the
 * firmware's and false when it is below.
 */
package com.dordalix.hbsdrone.alretra501M.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The update check against the server's "flag_version" text, e.g. "1_1.0.43" (as the app stores it). */
public class TestUtilsTest {

    @Test
    public void theServersVersionIsReadAfterItsFlag() {
        String[] firmware = {"1", "0", "42"};
        assertTrue(TestUtils.checkFKVersion(firmware, "1_1.0.43"));
        assertFalse(TestUtils.checkFKVersion(firmware, "1_1.0.41"));
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        // As text "10" sorts before "9", so a string comparison would flip both results; here
        // 1.0.10 above 1.0.9 must be true and 1.0.9 below 1.0.10 false.
        assertTrue(TestUtils.checkFKVersion(new String[]{"1", "0", "9"}, "1_1.0.10"));
        assertFalse(TestUtils.checkFKVersion(new String[]{"1", "0", "10"}, "1_1.0.9"));
    }
}
