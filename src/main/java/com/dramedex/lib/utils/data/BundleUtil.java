/*
 * Wraps Bundle access so that callers pass an ArgsType constant and the Bundle key is that
 * constant's name(). A value saved under a constant is read back with the same constant. The save
 * methods need a non-null bundle. Every getter accepts a null bundle and then returns a fallback:
 * 0 or false (or the passed default) for primitives, and null for String, Parcelable and list
 * results.
 */
package com.dramedex.lib.utils.data;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public class BundleUtil {

//---------------------------------------保存字段---------------------------------------
    public static final int DEFAULT_INT = 0;
    public static final boolean DEFAULT_BOOLEAN = false;

    /**
     * The bundle must be non-null here, since no save method checks it the way the getters do.
     */
    public static void saveString(Bundle bundle, ArgsType type, String value) {
        bundle.putString(type.name(), value);
    }

    public static void saveInt(Bundle bundle, ArgsType type, int value) {
        bundle.putInt(type.name(), value);
    }

    public static void saveBoolean(Bundle bundle, ArgsType type, boolean value) {
        bundle.putBoolean(type.name(), value);
    }

    public static void saveParcelable(Bundle bundle, ArgsType type, Parcelable value) {
        bundle.putParcelable(type.name(), value);
    }

    public static void saveParcelableArrayList(Bundle bundle, ArgsType type, ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(type.name(), value);
    }

//---------------------------------------提取字段---------------------------------------

    public static int getInt(Bundle bundle, ArgsType type) {
        if (bundle == null) {
            return DEFAULT_INT;
        }
        // A missing key also yields DEFAULT_INT, so a stored 0 and an absent entry read the same.
        return bundle.getInt(type.name(), DEFAULT_INT);
    }

    public static int getInt(Bundle bundle, ArgsType type, int defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getInt(type.name(), defaultValue);
    }

    public static boolean getBoolean(Bundle bundle, ArgsType type) {
        // Passes DEFAULT_BOOLEAN, so an absent flag reads as false.
        return getBoolean(bundle, type, DEFAULT_BOOLEAN);
    }

    public static boolean getBoolean(Bundle bundle, ArgsType type, boolean defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getBoolean(type.name(), defaultValue);
    }

    public static String getString(Bundle bundle, ArgsType type) {
        if (bundle == null) {
            return null;
        }
        // Yields null both for a null bundle and for a key that was never saved.
        return bundle.getString(type.name());
    }

    public static <T extends Parcelable> T getParcelable(Bundle bundle, ArgsType type) {
        if (bundle == null) {
            return null;
        }
        // T is chosen by the caller's assignment target and is not checked here against the type
        // that was stored.
        return bundle.getParcelable(type.name());
    }


    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(Bundle bundle, ArgsType type) {

        if (bundle == null) {
            return null;
        }
        // An absent key yields null, not an empty list.
        return bundle.getParcelableArrayList(type.name());
    }

}
