/*
 * Replaces RongCloud IM's io.rong.push.PushManager (not served by any registry): working
 * replacement, takes vendor push tokens and payloads.
 */
package io.rong.push;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/** Keeps each vendor channel's token and passes vendor payloads on to the app's receiver as arrived pushes. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final Map<PushType, String> tokens = new EnumMap<>(PushType.class);

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void onReceiveToken(Context context, PushType type, String token) {
        tokens.put(type, token);
    }

    public String getToken(PushType type) {
        return tokens.get(type);
    }

    /** A vendor payload (RongCloud push JSON, see RongPushClient.parse) arrived on the device. */
    public void onPushRawData(Context context, PushType type, String data) {
        RongPushClient.dispatch(context, type, data, false);
    }
}
