// Replaces Umeng Analytics com.umeng.analytics.MobclickAgent (plain stand-in: page-time hooks that record nothing).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
