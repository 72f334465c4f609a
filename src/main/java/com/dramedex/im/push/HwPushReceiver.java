/*
 * Passes Huawei push events on to RongIM's PushManager. Raw message bytes are decoded as UTF-8 and
 * handed over as HUAWEI raw data, and new tokens are forwarded the same way.
 */
package com.dramedex.im.push;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

import io.rong.push.PushManager;
import io.rong.push.PushType;

import java.nio.charset.StandardCharsets;

public class HwPushReceiver extends PushReceiver {
    public final String TAG = "zw-hw-receiver";
    
    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        try {
            String content = new String(bytes, StandardCharsets.UTF_8);
            PushManager.getInstance().onPushRawData(context, PushType.HUAWEI, content);
        } catch (Exception e) {
            // A failure in decoding or handoff is printed and swallowed, so the receiver never
            // throws.
            e.printStackTrace();
        }
    
        // False is returned for every message, whether or not the handoff succeeded.
        return false;
    }
    
    /**
     * Push state changes are ignored.
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
    
    }
    
    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        PushManager.getInstance().onReceiveToken(context, PushType.HUAWEI, token);
    }
}
