/*
 * Replaces RongCloud IM's io.rong.imkit.RongIM (not served by any registry): working replacement,
 * the IM kit's entry point over the local RongIMClient stand-in.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * The IM kit: init, connection, the app's providers and listeners, unread counts and observers,
 * and opening a conversation (a {@code rong://<package>/conversation/<type>?targetId=&title=} view
 * intent, which the app's activity routes).
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    /** Clicks inside a conversation screen; true means the app handled it. */
    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
                                    UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);
    }

    private static ConversationClickListener conversationClickListener;
    private IGroupMembersProvider groupMembersProvider;
    private boolean newComingMessageIcon;
    private boolean unreadMessageIcon;
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> observers = new ConcurrentHashMap<>();
    private final Map<IUnReadMessageObserver, Integer> observed = new ConcurrentHashMap<>();
    private final RongIMClient.OnStoreChangedListener storeListener = (type, targetId) -> notifyObservers();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Starts the IM client and kit for the app key; registers the default input module. */
    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        RongContext.init(context);
        RongExtensionManager.getInstance().clear();
        RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
        RongIMClient.getInstance().addOnStoreChangedListener(INSTANCE.storeListener);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient client = RongIMClient.getInstance();
        if (client == null) throw new IllegalStateException("RongIM not init");
        client.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfoProvider(provider, isCacheGroupUserInfo);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    /**
     * Here the provider only fills the member line that ConversationFragment shows above a group
     * conversation; RongCloud's kit asks it for the members offered when mentioning someone with
     * @.
     */
    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    public IGroupMembersProvider getGroupMembersProvider() {
        return groupMembersProvider;
    }

    public void enableNewComingMessageIcon(boolean enable) {
        newComingMessageIcon = enable;
    }

    public void enableUnreadMessageIcon(boolean enable) {
        unreadMessageIcon = enable;
    }

    /** Whether the conversation screen marks messages that came in (set by enableNewComingMessageIcon). */
    public boolean isNewComingMessageIconEnabled() {
        return newComingMessageIcon;
    }

    /** Whether the conversation screen shows its unread count on open (set by enableUnreadMessageIcon). */
    public boolean isUnreadMessageIconEnabled() {
        return unreadMessageIcon;
    }

    public void logout() {
        RongIMClient client = RongIMClient.getInstance();
        if (client != null) client.logout();
    }

    public void disconnect() {
        RongIMClient client = RongIMClient.getInstance();
        if (client != null) client.disconnect();
    }

    public String getCurrentUserId() {
        RongIMClient client = RongIMClient.getInstance();
        return client == null ? null : client.getCurrentUserId();
    }

    /** Sends content into (type, targetId) as the signed-in user; null when not connected. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        RongIMClient client = RongIMClient.getInstance();
        return client == null ? null : client.sendMessage(type, targetId, content);
    }

    /**
     * The callback runs before this method returns, on the caller's thread, and a missing client
     * is reported as NOT_CONNECTED; RongCloud's kit answers unread-count queries asynchronously.
     */
    public void getUnreadCount(Conversation.ConversationType type, String targetId,
                               RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient client = RongIMClient.getInstance();
        int count = client == null ? -1 : client.getUnreadCount(type, targetId);
        if (callback == null) return;
        if (count < 0) callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
        else callback.onSuccess(count);
    }

    /**
     * In this stub every failure is passed to the callback as NOT_CONNECTED, including a client
     * that is present but returns false, and the callback runs before this method returns.
     */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient client = RongIMClient.getInstance();
        boolean done = client != null && client.clearMessagesUnreadStatus(type, targetId);
        if (callback == null) return;
        if (done) callback.onSuccess(true);
        else callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
    }

    /**
     * Tells observer the unread total of these conversation types now and whenever it changes
     * (on the thread that changed it).
     */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        observers.put(observer, types);
        observed.remove(observer);
        notifyObservers();
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        observers.remove(observer);
        observed.remove(observer);
    }

    private void notifyObservers() {
        RongIMClient client = RongIMClient.getInstance();
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e : observers.entrySet()) {
            int total = 0;
            if (client != null && client.getCurrentUserId() != null) {
                for (Conversation.ConversationType t : e.getValue()) total += client.getUnreadCount(t, null);
            }
            Integer last = observed.put(e.getKey(), total);
            if (last == null || last != total) e.getKey().onCountChanged(total);
        }
    }

    /** Opens the conversation through the app's rong:// view intent. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder b = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (!TextUtils.isEmpty(title)) b.appendQueryParameter("title", title);
        Intent intent = new Intent(Intent.ACTION_VIEW, b.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
