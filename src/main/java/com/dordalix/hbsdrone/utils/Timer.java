/*
 * Formats whole seconds as clock text by handing on to Utils.
 */
package com.dordalix.hbsdrone.utils;

/** The old share screen's player clock. */
public class Timer {

    /** Seconds as the player shows them (see Utils.secToTimeInt). */
    public static String secToTimeInt(int seconds) {
        // 75 gives "01:15".
        return Utils.secToTimeInt(seconds);
    }
}
