/*
 * Starts the Umeng SDK with values from the manifest, then registers for push and keeps the device
 * token in shared preferences when registration succeeds.
 */
package com.dramedex.umeng;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 友盟初始化; appkey 与渠道取自 manifest 的 meta-data UMENG_APPKEY, UMENG_CHANNEL
 */
public class UmengUtil {

    public static void init(Context context) {
        // Logging is on only when the app is built debuggable.
        UMConfigure.setLogEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // appkey, channel 为 null 时由 SDK 读取 manifest 的 meta-data
        UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        // 注册推送, 设备码存起来(关于我们时复制)
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Overwrites any token saved by an earlier registration; a failed registration
                // leaves the stored value as it was.
                SpUtil.putString(SpType.UMNEG_PUSH_DEVICE_ID, deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
            }
        });
    }
}
