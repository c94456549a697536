/*
 * Turns a resource name into its id at run time.
 */
package com.dordalix.hbsdrone.utils;

import android.content.Context;

/** Resources looked up by name. */
public class ResourcesUtils {

    /** The id of the app's drawable with that name (e.g. a country flag), or 0. */
    public static int getDrableId(Context context, String name) {
        // The name is the drawable's file name without its extension. Looking a resource up by
        // name is slower than using a generated constant.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
