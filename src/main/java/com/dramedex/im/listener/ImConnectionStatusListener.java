package com.dramedex.im.listener;

import android.content.Intent;

import com.dramedex.im.ImConfig;
import com.dramedex.im.ImStateEnum;
import com.dramedex.im.utils.ImIntentUtil;
import com.dramedex.im.utils.ImLauncher;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.utils.ToastUtil;

import io.rong.imlib.RongIMClient;

/**
 * Keeps ImConfig.imState in step with the RongIM connection. Once connected, the IM link that came
 * in while not connected (ImIntentUtil's intent cache) is opened. Being signed in elsewhere, a bad
 * token or a blocked user is shown as a toast.
 */
public class ImConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
    public static final String TAG = "zw-im-status";
    public BaseActivity activity;

    public ImConnectionStatusListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ConnectionStatus status) {
        ImStateEnum state = ImStateEnum.getByConnectionStatus(status);
        if (state == null) return;
        ImConfig.imState = state;
        switch (status) {
            case CONNECTED:
                Intent intent = ImIntentUtil.getIntentCache();
                if (intent != null && activity != null && !activity.isFinishing()) {
                    ImIntentUtil.setIntentCache(null);
                    ImLauncher.startImFragment(activity, intent);
                }
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
            case TOKEN_INCORRECT:
            case CONN_USER_BLOCKED:
                ToastUtil.show(state.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * Afterwards cached links are no longer opened; the state is still followed.
     */
    public void release() {
        activity = null;
    }
}
