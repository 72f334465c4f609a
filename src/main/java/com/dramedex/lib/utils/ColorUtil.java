/*
 * Reads colorPrimary from the context's theme, following references so that value.data holds the
 * resolved color int.
 */
package com.dramedex.lib.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.TypedValue;

public class ColorUtil {

    public static @ColorInt int getColorPrimary(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
