/*
 * Replaces Umeng Push's com.umeng.message.PushAgent (not served by any registry): plain stand-in that
 * keeps, in this device's preferences, the device token it makes at the first registration and
 * whether push is enabled; it sends nothing. Enabling or disabling fails while the device is not
 * registered (no token kept).
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static final String TOKEN = "device_token", ENABLED = "enabled";

    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    /** Makes this device's token once, then hands the same one to every later registration. */
    public void register(IUmengRegisterCallback callback) {
        String token = prefs.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(TOKEN, token).putBoolean(ENABLED, true).apply();
        }
        callback.onSuccess(token);
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean enabled, IUmengCallback callback) {
        if (!prefs.contains(TOKEN)) {
            callback.onFailure("-1", "device not registered");
            return;
        }
        prefs.edit().putBoolean(ENABLED, enabled).apply();
        callback.onSuccess();
    }
}
