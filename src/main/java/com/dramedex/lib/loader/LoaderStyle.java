package com.dramedex.lib.loader;

/**
 * Each constant names an indicator class in com.wang.avi.indicators (LoaderCreator loads it by name).
 */
public enum LoaderStyle {
    BallClipRotatePulseIndicator,
}
