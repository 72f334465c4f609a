/*
 * Xiaomi push receiver built on RongIM's MiMessageReceiver that passes every callback to the
 * parent class. Its only extra step is on notification click: it parses the message content as
 * MiRc and writes a marker to ZwCache keyed by the push's rc id before super handles the click.
 */
package com.dramedex.im.push;

import android.content.Context;

import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.cache.ZwCache;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.rong.push.platform.mi.MiMessageReceiver;

import java.io.IOException;

public class RcMiPushReceiver extends MiMessageReceiver {
    public static final String TAG = "zw-im-mi-receiver";
    
    /**
     * This and the other overrides apart from the click handler only call super and add no
     * behaviour.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }
    
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
    }
    
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String content = message.getContent();
        try {
            // Parses the message content as MiRc JSON. An IOException, or content without the rc
            // object, is only printed, and super still handles the click.
            MiRc miRc = RetrofitManager.objectMapper().readValue(content, MiRc.class);
            // If rc is present but its id is null, the key becomes "im_push_id_processed:null".
            String id = miRc.getRc().getId();
            // Mark this push as handled for two days
            ZwCache.put("im_push_id_processed:" + id, "1", 172800);
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        
        // Runs whether or not parsing succeeded, after the marker is written.
        super.onNotificationMessageClicked(context, message);
    }
    
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
    }
    
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
    }
    
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
    }
    
    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
    }
}
