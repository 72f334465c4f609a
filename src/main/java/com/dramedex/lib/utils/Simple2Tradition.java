/*
 * Converts Simplified Chinese to Traditional with the ICU Hans-Hant transliterator, but only for a
 * Chinese default locale in the Hant script or for TW, HK or MO, and only at API level 29 or
 * higher; otherwise, or for null or empty text, the input comes back unchanged.
 */
package com.dramedex.lib.utils;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * Simplified to Traditional Chinese, when the device speaks Traditional Chinese; else the text as it is.
 */
public class Simple2Tradition {

    private static Transliterator transliterator;

    public static String toTradition(String s) {
        if (s == null || s.isEmpty() || !isTraditionalLocale()) {
            return s;
        }
        if (transliterator == null) {
            // Built on the first conversion and reused by every later call.
            transliterator = Transliterator.getInstance("Hans-Hant");
        }
        return transliterator.transliterate(s);
    }

    private static boolean isTraditionalLocale() {
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage()) && ("Hant".equals(locale.getScript())
                || "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry()));
    }
}
