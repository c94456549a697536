/*
 * Answers two region questions. Which map family to use is handed on to the 501M helper. Whether
 * the phone counts as in China comes from a saved country, with the phone's locale as the
 * fallback.
 */
package com.dordalix.hbsdrone.utils;

import com.bridalor.application.AlretraApplication;

import java.util.Locale;

/**
 * Region checks of the home, records and firmware screens. Which map to use is decided by the
 * 501M screens' com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil; this class hands on to it.
 */
public class MapCommonUtil {

    /** Whether the AMap (China) map is used here rather than Google's (see hutils.MapCommonUtil). */
    public static boolean isInArea() {
        return com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil.isInArea();
    }

    /**
     * Whether the phone is in China, so the Chinese servers are used: the country found from the
     * phone's position at start (ALRETRA_COUNTRY_NAME), or the phone's own region before that.
     */
    public static boolean isCN() {
        String country = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), Constants.ALRETRA_COUNTRY_NAME, "");
        // Only a missing or empty stored country falls back to the locale's region code.
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // The comparison ignores case, so "cn" also counts.
        return "CN".equalsIgnoreCase(country);
    }
}
