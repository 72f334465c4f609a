package com.dramedex.lib.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramedex.lib.config.ZwSDK;

/**
 * Small key-value cache of the app (own preferences file "zw_cache"). A value may carry a
 * lifetime in seconds; once it has passed, the value reads as null and is dropped.
 */
public class ZwCache {

    public static final String CACHE_NAME = "zw_cache";
    private static final String TIME_SUFFIX = "#expiry";

    private static SharedPreferences sp() {
        return ZwSDK.getAppContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the value until it is removed or the cache is cleared.
     */
    public static void put(String key, String value) {
        sp().edit().putString(key, value).remove(key + TIME_SUFFIX).apply();
    }

    /**
     * Keeps the value for the given number of seconds.
     */
    public static void put(String key, String value, int seconds) {
        sp().edit().putString(key, value)
                .putLong(key + TIME_SUFFIX, System.currentTimeMillis() + seconds * 1000L).apply();
    }

    /**
     * Keeps the value's text (e.g. a number) for the given number of seconds; it reads back as
     * that text.
     */
    public static void put(String key, java.io.Serializable value, int seconds) {
        put(key, String.valueOf(value), seconds);
    }

    /**
     * The value, or null when absent or expired.
     */
    public static String getString(String key) {
        SharedPreferences sp = sp();
        long expiry = sp.getLong(key + TIME_SUFFIX, 0);
        if (expiry > 0 && expiry < System.currentTimeMillis()) {
            remove(key);
            return null;
        }
        return sp.getString(key, null);
    }

    public static Object getSerializable(String key) {
        return getString(key);
    }

    public static void remove(String key) {
        sp().edit().remove(key).remove(key + TIME_SUFFIX).apply();
    }

    public static void clear() {
        sp().edit().clear().apply();
    }
}
