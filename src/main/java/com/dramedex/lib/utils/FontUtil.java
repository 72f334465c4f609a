package com.dramedex.lib.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontUtil {

    public static final String FONT_ASSET = "fonts/bys.TTF";

    /**
     * The app's font (asset fonts/bys.TTF) becomes the default typeface; the system's stays if it can't be read.
     */
    public static void replaceSystemDefaultFont(Context context) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
            for (String name : new String[]{"DEFAULT", "SANS_SERIF"}) {
                Field field = Typeface.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, typeface);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
