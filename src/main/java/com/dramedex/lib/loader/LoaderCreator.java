/*
 * Builds an AVLoadingIndicatorView for a LoaderStyle by loading, through reflection, an indicator
 * class whose simple name is the enum constant's name, from the library's indicators subpackage.
 * Each indicator it creates is kept in a static map keyed by style, so later views of the same
 * style share that one indicator instance.
 */
package com.dramedex.lib.loader;

import android.content.Context;

import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.Indicator;

import java.util.WeakHashMap;

public final class LoaderCreator {

    /**
     * Holds one indicator per style. A null result from getIndicator is not stored, so a style
     * that fails to load is looked up again on the next create call.
     */
    public static final WeakHashMap<LoaderStyle, Indicator> LOADING_MAP = new WeakHashMap<>();

    public static AVLoadingIndicatorView create(LoaderStyle type, Context context) {
        final AVLoadingIndicatorView avLoadingIndicatorView = new AVLoadingIndicatorView(context);

        if (LOADING_MAP.get(type) == null) {
            final Indicator indicator = getIndicator(type);
            LOADING_MAP.put(type, indicator);
        }
        avLoadingIndicatorView.setIndicator(LOADING_MAP.get(type));
        return avLoadingIndicatorView;
    }

    public static Indicator getIndicator(LoaderStyle type) {
        final StringBuilder drawableClassName = new StringBuilder();
        final String defaultPackageName = AVLoadingIndicatorView.class.getPackage().getName();
        // For BallClipRotatePulseIndicator this builds
        // "com.wang.avi.indicators.BallClipRotatePulseIndicator".
        drawableClassName
                .append(defaultPackageName)
                .append(".indicators.")
                .append(type.name());
        try {
            Class<?> drawableClass = Class.forName(drawableClassName.toString());
            // Needs a public no-arg constructor. Any failure, such as an unknown class name or a
            // class that isn't an Indicator, is printed and the method returns null.
            return (Indicator) drawableClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
