/*
 * Collects app-wide settings into one static map through chained with-calls, then marks them ready
 * in build(). Reads through getConfiguration fail until build() has run, while getConfigs hands
 * out the live map, so writes through it skip that check. Icon font descriptors are kept in a
 * separate list and registered with Iconify in insertion order during build().
 */
package com.dramedex.lib.config;

import android.os.Handler;

import com.dramedex.lib.web.BaseJsInterface;
import com.joanzapata.iconify.IconFontDescriptor;
import com.joanzapata.iconify.Iconify;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

public final class Configurator {
    public static final Handler HANDLER = new Handler();
    public static final ArrayList<IconFontDescriptor> ICONS = new ArrayList<IconFontDescriptor>();
    public static final HashMap<Enum<ConfigKeys>, Object> CONFIGS = new HashMap<>();

    private Configurator() {
        // Runs once through Holder, so CONFIG_READY is in the map from the first getInstance()
        // call and checkConfiguration has a value to unbox.
        CONFIGS.put(ConfigKeys.CONFIG_READY, false);
    }
    public static Configurator getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Lazy holder: INSTANCE is built on the first getInstance() call, and class initialization
     * makes it a single instance.
     */
    public static class Holder {
        public static final Configurator INSTANCE = new Configurator();
    }

    private void checkConfiguration() {
        final boolean isReady = (boolean) CONFIGS.get(ConfigKeys.CONFIG_READY);
        if (!isReady) {
            throw new RuntimeException("Configuration is not ready,call initEnd");
        }
    }

    public final HashMap<Enum<ConfigKeys>, Object> getConfigs() {
        return CONFIGS;
    }

    @SuppressWarnings("unchecked")
    public final <T> T getConfiguration(ConfigKeys key) {
        checkConfiguration();
        // Unchecked cast where the caller's type decides T, so reading API_PORT (stored as a boxed
        // Integer) into a String fails with ClassCastException at the call site; an unset key
        // returns null.
        return (T) CONFIGS.get(key);
    }

    public final Configurator withApiHost(String host) {
        CONFIGS.put(ConfigKeys.API_HOST, host);
        return this;
    }

    public final Configurator withApiSchema(String schema){
        CONFIGS.put(ConfigKeys.API_SCHEMA, schema);
        return  this;
    }

    public final Configurator withApiPath(String path){
        CONFIGS.put(ConfigKeys.API_PATH, path);
        return  this;
    }

    public final Configurator withClientTokenObservable(Observable clientTokenObservable){
        CONFIGS.put(ConfigKeys.CLIENT_TOKEN_OBSERVABLE, clientTokenObservable);
        return this;
    }

    public final Configurator withApiPort(int port){
        CONFIGS.put(ConfigKeys.API_PORT, port);
        return  this;
    }

    public final Configurator withIcon(IconFontDescriptor descriptor) {
        ICONS.add(descriptor);
        return this;
    }

    public final Configurator withInterceptor(Interceptor interceptor) {
        CONFIGS.put(ConfigKeys.INTERCEPTOR, interceptor);
        return this;
    }

    public final Configurator withJsInterface(BaseJsInterface baseJsInterface){
        CONFIGS.put(ConfigKeys.JAVASCRIPT_INTERFACE, baseJsInterface);
        return this;
    }

    private void initIcons() {
        // With three descriptors this calls Iconify.with on the first, then chains the second and
        // third onto the same initializer; an empty list registers nothing.
        if (ICONS.size() > 0) {
            final Iconify.IconifyInitializer initializer = Iconify.with(ICONS.get(0));
            for(int i = 1; i < ICONS.size(); i++) {
                initializer.with(ICONS.get(i));
            }
        }
    }

    public final void build() {
        // Icons are registered before the flag flips, so an exception there leaves the
        // configuration unready.
        initIcons();
        CONFIGS.put(ConfigKeys.CONFIG_READY, true);
    }
}
