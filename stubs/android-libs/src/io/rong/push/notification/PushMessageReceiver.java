/*
 * Replaces RongCloud IM's io.rong.push.notification.PushMessageReceiver (not served by any
 * registry): working replacement, the app's receiver of push notifications.
 */
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.rong.push.PushType;

/**
 * Receives the push broadcasts RongPushClient sends to this app (actions below, extras "message" =
 * a PushNotificationMessage, "pushType" = a PushType name; for the state action "action" and
 * "resultCode") and hands them to the matching method. An arrived push the app does not show
 * itself (onNotificationMessageArrived returns false) is shown as a notification on the channel
 * "rc_notification_id"; tapping it sends the push back here as clicked.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String typeName = intent.getStringExtra("pushType");
        PushType type = typeName == null ? PushType.RONG : PushType.valueOf(typeName);
        String action = String.valueOf(intent.getAction());
        if (ACTION_THIRD_PARTY_PUSH_STATE.equals(action)) {
            onThirdPartyPushState(type, intent.getStringExtra("action"), intent.getLongExtra("resultCode", 0));
            return;
        }
        intent.setExtrasClassLoader(PushNotificationMessage.class.getClassLoader());
        PushNotificationMessage message = intent.getParcelableExtra("message");
        if (message == null) return;
        if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            if (!onNotificationMessageArrived(context, type, message)) notify(context, type, message);
        } else if (ACTION_MESSAGE_CLICKED.equals(action)) onNotificationMessageClicked(context, type, message);
    }

    private static void notify(Context context, PushType type, PushNotificationMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("rc_notification_id", "推送消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, "rc_notification_id");
        } else {
            b = new Notification.Builder(context);
        }
        Intent click = new Intent(ACTION_MESSAGE_CLICKED).setPackage(context.getPackageName())
                .putExtra("pushType", type.name()).putExtra("message", message);
        int id = String.valueOf(message.getPushId()).hashCode();
        b.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getPushTitle())
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT));
        nm.notify("rc_push", id, b.build());
    }

    /** @return true when the app shows the notification itself */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    /** @return true when the app handled the click itself */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    /** A vendor channel's registration state; nothing to do by default. */
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }
}
