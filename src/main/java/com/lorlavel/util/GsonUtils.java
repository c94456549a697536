/*
 * Parses JSON with one shared Gson; any exception is swallowed and turned into null, so callers
 * must check for null.
 */
package com.lorlavel.util;

import com.google.gson.Gson;

/** JSON 解析 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    /** null when the text is empty or no JSON of that type. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
