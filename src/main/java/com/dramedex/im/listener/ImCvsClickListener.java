package com.dramedex.im.listener;

import android.content.Context;
import android.view.View;

import com.dramedex.im.utils.ImVoUtil;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.event.RxBus;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Clicks inside a conversation: a tapped avatar/name opens that user's detail through the
 * im_user_detail route; message clicks keep the default handling.
 */
public class ImCvsClickListener implements RongIM.ConversationClickListener {
    public BaseActivity activity;

    public ImCvsClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
                                       UserInfo user, String targetId) {
        if (activity == null || user == null) return false;
        // A non-numeric IM id gives null, which is left to the default handling.
        ImUserCache imUser = ImVoUtil.rcModel2ImUser(user);
        if (imUser == null) return false;
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.im_user_detail, imUser));
        return true;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    public void release() {
        activity = null;
    }
}
