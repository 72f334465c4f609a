package com.dramedex.im.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.exception.BaseApp;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RCPushReceiver extends PushMessageReceiver {
    public static final String TAG = "zw-im-receiver-rc";
    
    private void handleNotificationClickEvent(Context context, PushNotificationMessage pushNotificationMessage) {
        PushNotificationMessage.PushSourceType type = pushNotificationMessage.getSourceType();
        String isPushMessage;
        // The value is "true" only for offline-message and admin sources; any other source gives
        // "false".
        if (!type.equals(PushNotificationMessage.PushSourceType.FROM_OFFLINE_MESSAGE) &&
            !type.equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {
            isPushMessage = "false";
        } else {
            isPushMessage = "true";
        }
        
        Intent intent = new Intent();
        // Needed because the context here is not an activity, and starting an activity from such a
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
        if (type.equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {
            builder.appendPath("push_message");
            builder.appendQueryParameter("targetId", pushNotificationMessage.getTargetId());
            builder.appendQueryParameter("pushContent", pushNotificationMessage.getPushContent());
            builder.appendQueryParameter("pushData", pushNotificationMessage.getPushData());
            builder.appendQueryParameter("extra", pushNotificationMessage.getExtra());
        } else {
            String title = pushNotificationMessage.getPushTitle();
            builder.appendPath("conversation");
            builder.appendPath(pushNotificationMessage.getConversationType().getName());
            builder.appendQueryParameter("targetId", pushNotificationMessage.getTargetId());
            String pushData = pushNotificationMessage.getPushData();
            // Extra is added only when push data is non-empty, so receivers must handle its
            // absence.
            if (!TextUtils.isEmpty(pushData))
                builder.appendQueryParameter("extra", pushData);
            // Falls back to the target user's name when the push carries no title.
            builder.appendQueryParameter("title", TextUtils.isEmpty(title) ? pushNotificationMessage.getTargetUserName() : title);
        }
        builder.appendQueryParameter("isFromPush", isPushMessage);
        intent.setData(builder.build());
        // Limits resolution to this app, so only its own activities can receive the URI.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }
    
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }
    
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {
        handleNotificationClickEvent(context, message);
        return true;
    }
    
    
    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        // The parent handler runs first for every push type.
        super.onThirdPartyPushState(pushType, action, resultCode);
        if (pushType == PushType.HUAWEI) {
            // Codes are compared after narrowing to int.
            int intResultCode = (int) resultCode;
            if (intResultCode == 1 || intResultCode == 2 || intResultCode == 6) {
                // Needs the current activity from the application, which must be a BaseApp for
                // this cast to succeed.
                RongPushClient.resolveHWPushError(((BaseApp) ZwSDK.getAppContext()).getCurrentActivity(), resultCode);
            }
        }
    }
}
