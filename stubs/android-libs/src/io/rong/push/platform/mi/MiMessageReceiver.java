/*
 * Replaces RongCloud IM's io.rong.push.platform.mi.MiMessageReceiver (not served by any
 * registry): working replacement, passes Xiaomi pushes on to the app's PushMessageReceiver.
 */
package io.rong.push.platform.mi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;

/**
 * A Xiaomi push receiver: an arrived or clicked notification (content = RongCloud push JSON) goes
 * to the app's PushMessageReceiver as XIAOMI; a registration result keeps its token.
 */
public class MiMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        RongPushClient.dispatch(context, PushType.XIAOMI, message.getContent(), false);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        RongPushClient.dispatch(context, PushType.XIAOMI, message.getContent(), true);
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> args = message.getCommandArguments();
        if (message.getResultCode() == 0 && args != null && !args.isEmpty()) {
            PushManager.getInstance().onReceiveToken(context, PushType.XIAOMI, args.get(0));
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
