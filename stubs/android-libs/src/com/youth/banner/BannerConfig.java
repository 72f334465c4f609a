/*
 * Small working replacement for the youth Banner library (com.youth.banner 1.4.x), which no package
 * registry serves. Written from this app's calls only.
 */
package com.youth.banner;

/**
 * Values for Banner.setBannerStyle and Banner.setIndicatorGravity.
 */
public class BannerConfig {
    /** Dots plus the page title, both on a bar inside the banner's bottom edge. */
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    /** Indicator gravity: dots on the right of the bar. */
    public static final int RIGHT = 7;
}
