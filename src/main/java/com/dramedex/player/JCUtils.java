/*
 * Small player helpers: dp to pixel conversion and finding the Activity behind a Context.
 */
package com.dramedex.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 播放器用到的小工具
 */
public class JCUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5,
        // which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 从 Context 找到所在的 Activity（全屏时要用它的内容区）
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) return (Activity) context;
        // Unwraps nested wrappers one base context at a time until an Activity or a plain Context
        // is reached.
        if (context instanceof ContextWrapper) return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }
}
