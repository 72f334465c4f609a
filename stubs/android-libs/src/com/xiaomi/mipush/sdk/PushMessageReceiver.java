/*
 * Replaces Xiaomi push's com.xiaomi.mipush.sdk.PushMessageReceiver (a device service, not served
 * by any registry): plain stand-in that turns its broadcasts into the callbacks.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Xiaomi push broadcasts. RECEIVE_MESSAGE carries "message" (a MiPushMessage) and
 * "message_type": "clicked" (notification tapped), "pass_through", else a plain message;
 * MESSAGE_ARRIVED carries "message"; ERROR and command results carry "command" (a
 * MiPushCommandMessage, "register" ones go to onReceiveRegisterResult).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("message");
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("command");
        if (ACTION_MESSAGE_ARRIVED.equals(action) && message != null) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_RECEIVE_MESSAGE.equals(action) && message != null) {
            String type = intent.getStringExtra("message_type");
            if ("clicked".equals(type)) onNotificationMessageClicked(context, message);
            else if ("pass_through".equals(type)) onReceivePassThroughMessage(context, message);
            else onReceiveMessage(context, message);
        } else if (command != null) {
            if ("register".equals(command.getCommand())) onReceiveRegisterResult(context, command);
            else onCommandResult(context, command);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
