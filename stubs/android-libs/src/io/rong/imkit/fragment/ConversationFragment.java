/*
 * Replaces RongCloud IM's io.rong.imkit.fragment.ConversationFragment (not served by any
 * registry): working replacement, one conversation's messages and its input.
 */
package io.rong.imkit.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Shows the conversation named by {@code rong://<pkg>/conversation/<type>?targetId=} from the local
 * store, one row per message ("name: text"), with the input (a RongExtension with the id
 * rc_extension) below. Opening it marks the conversation read; messages sent or received while it
 * is open appear at once. Group conversations show their members from the app's
 * IGroupMembersProvider. Tapping a sender's name or a message goes to the app's
 * ConversationClickListener.
 */
public class ConversationFragment extends UriFragment {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Conversation.ConversationType type;
    private String targetId;
    private LinearLayout messages;
    private ScrollView scroll;
    private TextView banner;
    private TextView members;
    private RongExtension extension;
    private final RongIMClient.OnStoreChangedListener storeListener = (t, id) -> {
        if (t == null || (t == type && TextUtils.equals(id, targetId))) main.post(this::refresh);
    };
    private final Runnable usersArrived = this::render;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        members = new TextView(getContext());
        members.setVisibility(View.GONE);
        root.addView(members);
        banner = new TextView(getContext());
        banner.setVisibility(View.GONE);
        banner.setGravity(Gravity.CENTER);
        banner.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
        });
        root.addView(banner);
        scroll = new ScrollView(getContext());
        messages = new LinearLayout(getContext());
        messages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(getContext());
        int id = getResources().getIdentifier("rc_extension", "id", getContext().getPackageName());
        if (id != 0) extension.setId(id);
        root.addView(extension);
        return root;
    }

    @Override
    protected void initFragment(Uri uri) {
        List<String> segments = uri.getPathSegments();
        type = segments.isEmpty() ? null
                : Conversation.ConversationType.fromName(segments.get(segments.size() - 1));
        targetId = uri.getQueryParameter("targetId");
        extension.setConversation(this, type, targetId);
        RongIMClient client = RongIMClient.getInstance();
        if (client != null && type != null && targetId != null) {
            int unread = client.getUnreadCount(type, targetId);
            if (RongIM.getInstance().isUnreadMessageIconEnabled() && unread > 0) showBanner(unread + "条未读消息");
            client.clearMessagesUnreadStatus(type, targetId);
            client.removeOnStoreChangedListener(storeListener);
            client.addOnStoreChangedListener(storeListener);
        }
        RongUserInfoManager.getInstance().removeListener(usersArrived);
        RongUserInfoManager.getInstance().addListener(usersArrived);
        loadMembers();
        render();
    }

    private void refresh() {
        if (getView() == null || type == null) return;
        int before = messages.getChildCount();
        RongIMClient client = RongIMClient.getInstance();
        if (client != null && client.getUnreadCount(type, targetId) > 0) {
            client.clearMessagesUnreadStatus(type, targetId);
            if (RongIM.getInstance().isNewComingMessageIconEnabled()) showBanner("新消息");
        }
        render();
        if (messages.getChildCount() > before) scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    private void showBanner(String text) {
        banner.setText(text);
        banner.setVisibility(View.VISIBLE);
    }

    /**
     * Each call rebuilds every row from the full stored list as a bold name plus the content's
     * summary text. RongCloud's fragment instead draws messages in a list through per-type
     * templates with portraits and loads older history in pages.
     */
    private void render() {
        if (getView() == null || type == null) return;
        messages.removeAllViews();
        RongIMClient client = RongIMClient.getInstance();
        if (client == null) return;
        for (Message m : client.getMessages(type, targetId)) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(getContext());
            name.setTypeface(Typeface.DEFAULT_BOLD);
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(m.getSenderUserId());
            name.setText(senderName(m.getSenderUserId(), sender) + ": ");
            // With no portraits in this stub, tapping the sender's name is what reports
            // onUserPortraitClick. A sender without user info is passed as a UserInfo whose id and
            // name are both the user id.
            name.setOnClickListener(v -> {
                RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
                UserInfo user = sender != null ? sender : new UserInfo(m.getSenderUserId(), m.getSenderUserId(), null);
                if (l != null) l.onUserPortraitClick(getContext(), type, user, targetId);
            });
            TextView text = new TextView(getContext());
            text.setText(m.getContent() == null ? "" : m.getContent().getSummary());
            text.setOnClickListener(v -> {
                RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
                if (l != null) l.onMessageClick(getContext(), v, m);
            });
            row.addView(name);
            row.addView(text);
            messages.addView(row);
        }
    }

    private String senderName(String userId, UserInfo user) {
        if (type == Conversation.ConversationType.GROUP) {
            GroupUserInfo g = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, userId);
            if (g != null && !TextUtils.isEmpty(g.getNickname())) return g.getNickname();
        }
        return user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : String.valueOf(userId);
    }

    /**
     * In this stub a group conversation lists its members in a text line above the messages.
     * RongCloud's fragment has no such line and uses IGroupMembersProvider only for @ mentions.
     */
    private void loadMembers() {
        members.setVisibility(View.GONE);
        RongIM.IGroupMembersProvider provider = RongIM.getInstance().getGroupMembersProvider();
        if (type != Conversation.ConversationType.GROUP || provider == null) return;
        String groupId = targetId;
        RongUserInfoManager.getInstance().runOnWorker(() -> provider.getGroupMembers(groupId, list -> main.post(() -> {
            if (getView() == null || !TextUtils.equals(groupId, targetId) || list == null) return;
            List<String> names = new ArrayList<>();
            for (UserInfo u : list) names.add(u.getName());
            members.setText("群成员(" + list.size() + "): " + TextUtils.join("、", names));
            members.setVisibility(View.VISIBLE);
        })));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        RongIMClient client = RongIMClient.getInstance();
        if (client != null) client.removeOnStoreChangedListener(storeListener);
        RongUserInfoManager.getInstance().removeListener(usersArrived);
        super.onDestroyView();
    }
}
