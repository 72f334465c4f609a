/*
 * Screen measures and dp/px conversions. Most of them use the system Resources, which need no
 * Context; getWidth(Context) and getStatusBarHeight read the given context's resources.
 */
package com.dramedex.lib.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScrUtil {

    /** Images are asked for at twice their size in dp. */
    public static final float IMG_SCALE = 2f;

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 gives 28px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform has no status_bar_height resource, getIdentifier returns 0 and the
        // height is taken as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A crop size for image urls: px to dp, scaled by IMG_SCALE.
     */
    public static int px2dp_ImgScale(int px) {
        // 1080px at density 3 is 360dp, and times IMG_SCALE 2 that gives 720. The result is
        // truncated, not rounded.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density * IMG_SCALE);
    }

    public static int screenWidth_Scale() {
        return px2dp_ImgScale(getWidth());
    }
}
