/*
 * Replaces RongCloud IM's io.rong.imkit.fragment.SubConversationListFragment (not served by any
 * registry): working replacement, the list of conversations of some types.
 */
package io.rong.imkit.fragment;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Lists the signed-in user's conversations of the types named by the uri's "type" parameter
 * (comma separated names, e.g. type=private; every type when absent), latest first, from the local
 * store: title (the user's name for private ones), unread count and the last message. A tap opens
 * the conversation through RongIM.startConversation. The list follows the store while shown.
 */
public class SubConversationListFragment extends UriFragment {
    private final Handler main = new Handler(Looper.getMainLooper());
    private LinearLayout list;
    private Conversation.ConversationType[] types = new Conversation.ConversationType[0];
    private final RongIMClient.OnStoreChangedListener storeListener = (t, id) -> main.post(this::render);
    private final Runnable usersArrived = this::render;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        return scroll;
    }

    @Override
    protected void initFragment(Uri uri) {
        List<Conversation.ConversationType> wanted = new ArrayList<>();
        String type = uri.getQueryParameter("type");
        if (!TextUtils.isEmpty(type)) {
            for (String name : type.split(",")) {
                Conversation.ConversationType t = Conversation.ConversationType.fromName(name.trim());
                if (t != null) wanted.add(t);
            }
        }
        types = wanted.toArray(new Conversation.ConversationType[0]);
        RongIMClient client = RongIMClient.getInstance();
        if (client != null) {
            client.removeOnStoreChangedListener(storeListener);
            client.addOnStoreChangedListener(storeListener);
        }
        RongUserInfoManager.getInstance().removeListener(usersArrived);
        RongUserInfoManager.getInstance().addListener(usersArrived);
        render();
    }

    private void render() {
        if (getView() == null) return;
        list.removeAllViews();
        RongIMClient client = RongIMClient.getInstance();
        List<Conversation> conversations = client == null ? new ArrayList<>() : client.getConversationList(types);
        if (conversations.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setText("暂无会话");
            list.addView(empty);
            return;
        }
        // Each conversation is a plain two-line row: the title, with the unread count in brackets,
        // and the last message's summary. Only private conversations take a name from user info,
        // and other types show their target id. RongCloud's list also draws portraits and resolves
        // group titles.
        for (Conversation c : conversations) {
            String title = c.getTargetId();
            if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
                UserInfo user = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
                if (user != null && !TextUtils.isEmpty(user.getName())) title = user.getName();
            }
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(getContext());
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setText(c.getUnreadMessageCount() > 0 ? title + " (" + c.getUnreadMessageCount() + ")" : title);
            TextView last = new TextView(getContext());
            last.setText(c.getLatestMessage() == null || c.getLatestMessage().getContent() == null ? ""
                    : c.getLatestMessage().getContent().getSummary());
            row.addView(titleView);
            row.addView(last);
            String rowTitle = title;
            row.setOnClickListener(v -> RongIM.getInstance().startConversation(getContext(),
                    c.getConversationType(), c.getTargetId(), rowTitle));
            list.addView(row);
        }
    }

    @Override
    public void onDestroyView() {
        RongIMClient client = RongIMClient.getInstance();
        if (client != null) client.removeOnStoreChangedListener(storeListener);
        RongUserInfoManager.getInstance().removeListener(usersArrived);
        super.onDestroyView();
    }
}
