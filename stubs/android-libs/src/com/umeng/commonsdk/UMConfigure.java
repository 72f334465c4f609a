// Replaces Umeng's common SDK com.umeng.commonsdk.UMConfigure (plain stand-in: records the settings, sends nothing).
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized;
    private static boolean logEnabled;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        // Ignores every argument and only sets initialized, unlike the real SDK.
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isInit() {
        return initialized;
    }

    public static boolean isDebugLog() {
        return logEnabled;
    }
}
