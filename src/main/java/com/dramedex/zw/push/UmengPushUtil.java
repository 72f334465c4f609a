/*
 * Handles two push tasks with static state. dealNewsPush turns a deep-link intent into a
 * DataClickEvent posted on RxBus and reports whether the intent was such a link. setPushCallback
 * asks the Umeng PushAgent to enable or disable push for a settings switch and flips the switch
 * back if the request fails. The last switch is kept in a static field so the failure callback can
 * reach it, and release drops that reference.
 */
package com.dramedex.zw.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;

import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.AppUtil;
import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.model.DbEnum;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.util.List;

public class UmengPushUtil {

    public static final String TAG = "zw-umeng-push";

    // 设置界面的推送开关, 推送开关失败时拨回
    private static SwitchCompat pushSwitch;
    /**
     * True only while a failed request's revert runs on the switch's thread; any call to
     * setPushCallback in that window stores the switch but does not contact the agent.
     */
    private static boolean restoring;

    public static void release(Context context) {
        pushSwitch = null;
    }

    /**
     * @return boolean 是否是app push 消息
     */
    public static boolean dealNewsPush(Activity activity, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // Only links with scheme "zw" and a host equal to this app's package name count as push
        // links.
        if (!("zw".equals(scheme) && AppUtil.packageName(activity).equals(host))) {
            return false;
        }

        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() <= 0) {
            return false;
        }

        String path = segments.get(0);
        if ("hoge_detail".equalsIgnoreCase(path)) {
            String newsid = uri.getQueryParameter("newsid");
            String db = uri.getQueryParameter("db");
            if (TextUtils.isEmpty(newsid)) {
                return false;
            }

            // For example, newsid=42&db=jnzx yields NewsIdBean(42, JNZX). A non-numeric newsid or
            // an unknown db name throws, is caught, and the method returns false; newsid 0 or less
            // also returns false.
            try {
                Integer num = Integer.valueOf(newsid);
                if (num > 0) {
                    DbEnum dbEnum = null;
                    if (!TextUtils.isEmpty(db)) {
                        dbEnum = DbEnum.valueOf(db.toUpperCase());
                    }

                    RxBus.getInstance().post(new DataClickEvent<>(null,
                            new NewsIdBean(num, dbEnum)));
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static void setPushCallback(@NonNull SwitchCompat switchCompat, boolean supportPush) {
        pushSwitch = switchCompat;
        if (restoring) {
            return;
        }
        IUmengCallback callback = new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // Reads pushSwitch when the failure arrives, so after release a late failure
                // leaves the screen untouched.
                SwitchCompat sc = pushSwitch;
                if (sc != null) {
                    sc.post(() -> {
                        restoring = true;
                        // Setting the switch to the opposite of the requested state puts it back
                        // where it was before the request.
                        sc.setChecked(!supportPush);
                        restoring = false;
                    });
                }
            }
        };
        PushAgent agent = PushAgent.getInstance(switchCompat.getContext());
        if (supportPush) {
            agent.enable(callback);
        } else {
            agent.disable(callback);
        }
    }
}
