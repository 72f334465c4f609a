/*
 * Installs global libraries, stores the app context in the shared configuration and returns the
 * Configurator so callers can chain settings and finish with build().
 */
package com.dramedex.lib.config;

import android.content.Context;

import com.dramedex.lib.utils.FontUtil;
import com.squareup.leakcanary.LeakCanary;

import me.yokeyword.fragmentation.Fragmentation;

public final class ZwSDK {
    public static final String TAG = "zw-sdk";

    public static Configurator init(Context context) {

        Fragmentation.builder()
                // 显示悬浮球
                .stackViewMode(Fragmentation.BUBBLE)
                .debug(false)
                .install();

        initLeakCanary(context);

        initStetho(context);

        FontUtil.replaceSystemDefaultFont(context);

        final Configurator configurator = Configurator.getInstance();
        // Written through the live map, so it needs no build(); reading it back through
        // getAppContext still does.
        Configurator.getInstance().getConfigs().put(ConfigKeys.APP_CONTEXT, context);
        return configurator;
    }

    public static void initLeakCanary(Context wrapper) {
        LeakCanary.isInAnalyzerProcess(wrapper);
    }

    public static void initStetho(Context context) {
    }

    public static Context getAppContext() {
        return getConfig(ConfigKeys.APP_CONTEXT);
    }

    /**
     * Goes through getConfiguration, so any read here before build() throws; T is an unchecked
     * cast chosen by the caller.
     */
    public static <T> T getConfig(ConfigKeys key) {
        return Configurator.getInstance().getConfiguration(key);
    }
}
