package com.dramedex.lib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.dramedex.lib.config.ZwSDK;

public class NotificationUtil {

    /**
     * Creates the channel on Android O and later; earlier versions have no channels. Calling it
     * again for an existing id only updates the name.
     */
    public static void initChannel(Context context, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * A notification that opens contentIntent and goes away when tapped. The small icon is the
     * app icon, or a system chat icon when the app has none.
     */
    public static Notification build(Context context, String channelId, String title, String text,
                                     PendingIntent contentIntent) {
        int icon = context.getApplicationInfo().icon;
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();
    }

    public static void notify(Context context, Notification notification, String tag, int id) {
        NotificationManagerCompat.from(context).notify(tag, id, notification);
    }

    public static void cancel(String tag, int id) {
        NotificationManagerCompat.from(ZwSDK.getAppContext()).cancel(tag, id);
    }

    public static void cancelAll() {
        NotificationManagerCompat.from(ZwSDK.getAppContext()).cancelAll();
    }
}
