/*
 * Reads and writes SharedPreferences through ZwSDK's application context, opening the named file
 * in MODE_PRIVATE on every call. The overloads that take an SpType use type.name() as the key in
 * the file named by SP_NAME_ZW. They therefore share entries with the string-key overloads called
 * with that file name. Fallbacks are "" for strings, -1 for longs, floats and getInt(SpType),
 * false for getBoolean(SpType), and null for string sets. putString commits synchronously, while
 * every other writer here applies asynchronously.
 */
package com.dramedex.lib.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramedex.lib.config.ZwSDK;

import java.util.Set;

public class SpUtil {
    /**
     * The field is not final, so assigning it sends every SpType overload to a different
     * preferences file.
     */
    public static String SP_NAME_ZW = "zw";

    public static void putString(String fileName, String key, String value) {
        SharedPreferences sp = ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit blocks until the write reaches disk, unlike the apply used by the other writers.
        editor.commit();
    }

    public static String getString(SpType type) {
        return getString(SP_NAME_ZW, type.name());
    }

    public static void putString(SpType type, String value) {
        putString(SP_NAME_ZW, type.name(), value);
    }

    public static String getString(String fileName, String key) {
        // A missing key reads as "", so an unset value and a stored empty string cannot be told
        // apart.
        return ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
        // 字符串默认值为空，免去空值的判断
    }

    public static void putInt(String fileName, String key, int value) {
        SharedPreferences sp = ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(SpType type) {
        // The fallback is -1, so a stored -1 reads the same as an unset key.
        return getInt(SP_NAME_ZW, type.name(), -1);
    }

    public static int getInt(SpType type, int def_value) {
        return getInt(SP_NAME_ZW, type.name(), def_value);
    }

    public static void putInt(SpType type, int value) {
        putInt(SP_NAME_ZW, type.name(), value);
    }

    public static int getInt(String fileName, String key, int def_value) {
        return ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, def_value);
    }

    public static void putBoolean(String fileName, String key, boolean value) {
        SharedPreferences sp = ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putBoolean(SpType type, boolean value) {
        putBoolean(SP_NAME_ZW, type.name(), value);
    }

    public static boolean getBoolean(SpType type) {
        return getBoolean(type, false);
    }

    public static boolean getBoolean(SpType type, boolean def_value) {
        return getBoolean(SP_NAME_ZW, type.name(), def_value);
    }

    public static boolean getBoolean(String fileName, String key, boolean default_value) {
        return ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, default_value);
    }

    public static void putLong(String fileName, String key, long value) {
        SharedPreferences sp = ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(String fileName, String key) {
        // A missing key yields -1.
        return ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, -1);
    }

    public static void putFloat(String fileName, String key, float value) {
        SharedPreferences sp = ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static float getFloat(String fileName, String key) {
        // A missing key yields -1f.
        return ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getFloat(key, -1);
    }

    public static boolean hasKey(String fileName, String key) {
        // contains tells an unset key from one holding the fallback value, which the getters
        // cannot do.
        return ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).contains(key);
    }

    public static boolean hasKey(SpType type) {
        return hasKey(SP_NAME_ZW, type.name());
    }

    public static void remove(String fileName, String key) {
        SharedPreferences.Editor sp = ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // A null key clears the whole file. The SpType overload always passes type.name(), so
        // through it only one entry goes.
        if (key != null)
            sp.remove(key);
        else
            sp.clear();
        sp.apply();
    }

    public static void remove(SpType type) {
        remove(SP_NAME_ZW, type.name());
    }

    public static Set<String> getStringSet(String fileName, String key) {
        // A missing key yields null. The returned set must not be changed in place; write a new
        // set through setStringSet instead.
        return ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getStringSet(key, null);
    }

    public static void setStringSet(String fileName, String key, Set<String> values) {
        // Stores the set under key, replacing any earlier set, and writes it asynchronously with
        // apply.
        ZwSDK.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putStringSet(key, values).apply();
    }

    public static void putSet(SpType type, Set<String> value) {
        setStringSet(SP_NAME_ZW, type.name(), value);
    }

    public static Set<String> getSet(SpType type) {
        return getStringSet(SP_NAME_ZW, type.name());
    }


}
