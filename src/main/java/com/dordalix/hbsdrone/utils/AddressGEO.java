/*
 * getCurrentCity returns a country code, not a city; it passes the coordinates straight to
 * Utils.getCountryCode.
 */
package com.dordalix.hbsdrone.utils;

import android.content.Context;

/** Where a flight took place. */
public class AddressGEO {

    /** The country code of the place (the record shows its flag); "" when unknown. */
    public static String getCurrentCity(Context context, double lat, double lon) {
        return Utils.getCountryCode(context, lat, lon);
    }
}
