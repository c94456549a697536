/*
 * Holds no fields; the constructor takes a Context and stores nothing.
 */
package com.dordalix.hbsdrone.utils;

import android.content.Context;

/** The phone's system settings as the app sees them; the Application makes one at start. */
public class AlretraSystemSetting {

    public AlretraSystemSetting(Context context) {
    }
}
