/*
 * Replaces RongCloud IM's io.rong.push.RongPushClient (not served by any registry): working
 * replacement for the push config and for handing vendor pushes to the app's receiver; the two
 * Huawei-service calls are plain stand-ins (no HMS on this device).
 */
package io.rong.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.pushconfig.PushConfig;

/** Push settings and the path from a vendor push to the app's PushMessageReceiver. */
public class RongPushClient {
    private static final String TAG = "RongPushClient";
    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static PushConfig getPushConfig() {
        return pushConfig;
    }

    /** Plain stand-in: HMS click statistics; only logged here. */
    public static void recordHWNotificationEvent(Intent intent) {
        RLog.d(TAG, "recordHWNotificationEvent " + intent);
    }

    /** Plain stand-in: HMS would show its fix-up dialog for the error code; only logged here. */
    public static void resolveHWPushError(Activity activity, long errorCode) {
        RLog.d(TAG, "resolveHWPushError " + errorCode + " in " + activity);
    }

    /**
     * Sends a push to this app's PushMessageReceiver (action = PushMessageReceiver.ACTION_*), as a
     * broadcast limited to the app's package.
     */
    public static void sendToApp(Context context, String action, PushType type, PushNotificationMessage message) {
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra("pushType", type.name()).putExtra("message", message);
        context.sendBroadcast(intent);
    }

    /**
     * Reads the JSON a RongCloud push carries: title, content, appData, fromUserId, fromUserName and
     * rc (an object, or a string holding one) with id, conversationType (number), tId,
     * fromUserId and sourceType ("1" = sent by the admin, else an offline message). The target is
     * rc.tId for groups, else the sender. Null for text that is not such JSON.
     */
    public static PushNotificationMessage parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Object rcValue = o.opt("rc");
            JSONObject rc = rcValue instanceof JSONObject ? (JSONObject) rcValue
                    : new JSONObject(rcValue == null ? "{}" : rcValue.toString());
            PushNotificationMessage m = new PushNotificationMessage();
            m.setPushId(rc.optString("id", null));
            m.setConversationType(Conversation.ConversationType.setValue(rc.optInt("conversationType", 1)));
            String from = rc.optString("fromUserId", o.optString("fromUserId", null));
            m.setSenderId(from);
            m.setTargetId(m.getConversationType() == Conversation.ConversationType.GROUP ? rc.optString("tId", null) : from);
            m.setSourceType("1".equals(rc.optString("sourceType")) ? PushNotificationMessage.PushSourceType.FROM_ADMIN
                    : PushNotificationMessage.PushSourceType.FROM_OFFLINE_MESSAGE);
            m.setPushTitle(o.optString("title", null));
            m.setPushContent(o.optString("content", null));
            m.setPushData(o.optString("appData", null));
            m.setTargetUserName(o.optString("fromUserName", null));
            m.setExtra(o.optString("extra", null));
            return m;
        } catch (Exception e) {
            RLog.e(TAG, "not a push payload: " + json);
            return null;
        }
    }

    /** Passes a vendor push (RongCloud push JSON) to the app's receiver as arrived or clicked. */
    public static void dispatch(Context context, PushType type, String json, boolean clicked) {
        PushNotificationMessage m = parse(json);
        if (m != null) sendToApp(context, clicked ? PushMessageReceiver.ACTION_MESSAGE_CLICKED
                : PushMessageReceiver.ACTION_MESSAGE_ARRIVED, type, m);
    }
}
