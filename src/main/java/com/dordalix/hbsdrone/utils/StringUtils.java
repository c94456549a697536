/*
 * Formats days and splits a comma-separated list of addresses.
 */
package com.dordalix.hbsdrone.utils;

import java.util.ArrayList;

/** Text helpers of the album and the account screens. */
public class StringUtils {

    /** A time in milliseconds as its day; the album groups pictures by it (see Utils.formatDate). */
    public static String formatDate(long time) {
        return Utils.formatDate(time);
    }

    /**
     * The sync addresses of a web login or logout reply ("tongbu"): the comma-separated URLs, in
     * order, without blanks. None gives an empty list.
     */
    public static ArrayList<String> getTongbuWebUrl(String tongbu) {
        ArrayList<String> urls = new ArrayList<>();
        if (tongbu == null) {
            return urls;
        }
        // Each part is trimmed and blank parts are dropped: " a.com, ,b.com," gives [a.com,
        // b.com].
        for (String url : tongbu.split(",")) {
            if (!url.trim().isEmpty()) {
                urls.add(url.trim());
            }
        }
        return urls;
    }
}
