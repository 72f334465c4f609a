/*
 * Replaces Huawei HMS push's com.huawei.hms.support.api.push.PushReceiver (a device service, not
 * served by any registry): plain stand-in that turns its broadcasts into the callbacks.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives HMS push broadcasts: REGISTRATION with "device_token", RECEIVE with "msg_data" (bytes)
 * and PUSH_STATE with "push_state".
 */
public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_REGISTRATION.equals(action)) {
            onToken(context, intent.getStringExtra("device_token"), extras);
        } else if (ACTION_RECEIVE.equals(action)) {
            byte[] data = intent.getByteArrayExtra("msg_data");
            if (data != null) onPushMsg(context, data, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra("push_state", false));
        }
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public void onToken(Context context, String token, Bundle bundle) {
    }
}
