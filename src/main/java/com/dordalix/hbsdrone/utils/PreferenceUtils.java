/*
 * Reads and writes typed values by key in the default shared preferences file. Three structured
 * values are stored as JSON text: a string-to-string map, the server configuration and the
 * signed-in user. The structured getters treat a missing or empty string as absent and parse only
 * otherwise.
 */
package com.dordalix.hbsdrone.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bridalor.application.AlretraApplication;
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse;
import com.dordalix.hbsdrone.alretra501M.api.bean.ServiceConfigBean;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings, kept in the default shared preferences. Every value is written at once
 * (apply), so a value set on one screen is read back on the next. The forms without a Context use
 * the running application's.
 */
public class PreferenceUtils {

    /**
     * Every call fetches the same default file, so keys here are shared with any other code that
     * uses the default preferences.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // made right afterwards sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        // Reading a key that was stored with another type throws ClassCastException, so each key
        // must keep one type.
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    /**
     * This is the writer that pairs with getPrefLong, despite its name.
     */
    public static void setSettingLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setPrefFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        return getPrefBoolean(AlretraApplication.getApplication(), key, defaultValue);
    }

    /**
     * A map of names to texts kept under the key as JSON (e.g. the fall logs by flight number);
     * empty when none was stored. Change it and store it back with {@link #putHashMap}.
     */
    public static Map<String, String> getHashMap(String key) {
        String json = getPrefString(AlretraApplication.getApplication(), key, "");
        if (json == null || json.isEmpty()) {
            // A new mutable map is returned, so callers can fill it and store it back.
            return new HashMap<>();
        }
        // The anonymous TypeReference subclass keeps the generic type, so the values come back as
        // strings in a HashMap.
        return JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
        });
    }

    public static void putHashMap(Map<String, String> map, String key) {
        // The whole entry is replaced each time. An empty map is stored as "{}" and reads back
        // empty.
        setPrefString(AlretraApplication.getApplication(), key, JSON.toJSONString(map));
    }

    /**
     * The server configuration last received (the home screen stores the reply as
     * SERVICE_CONFIG_TEXT), parsed as the reply is; null before the first reply.
     */
    public static ServiceConfigBean getServiceConfig() {
        // This key text must match the one the writer uses.
        String text = getPrefString(AlretraApplication.getApplication(), "SERVICE_CONFIG_TEXT", "");
        if (text == null || text.isEmpty()) {
            return null;
        }
        return ApiResponse.get(text, ServiceConfigBean.class);
    }

    /** The signed-in user as the log-in screens save it (USERBEAN); null when nobody is signed in. */
    public static UserInfoResponse getPrefUserInfo(Context context) {
        String text = getPrefString(context, "USERBEAN", "");
        if (text == null || text.isEmpty()) {
            return null;
        }
        // fastjson parses the text straight into UserInfoResponse. Stored text that is not JSON
        // makes the parse throw.
        return JSON.parseObject(text, UserInfoResponse.class);
    }
}
