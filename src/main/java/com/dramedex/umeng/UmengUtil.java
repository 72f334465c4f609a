package com.dramedex.umeng;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟初始化; appkey 与渠道取自 manifest 的 meta-data UMENG_APPKEY, UMENG_CHANNEL
 */
public class UmengUtil {

    public static void init(Context context) {
        UMConfigure.setLogEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // appkey, channel 为 null 时由 SDK 读取 manifest 的 meta-data
        UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
