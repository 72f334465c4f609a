/*
 * Replaces RongCloud IM's io.rong.imlib.RongIMClient (not served by any registry): working
 * replacement. It stands in for the IM client and, since there is no IM server here, for the
 * server's side too: conversations and messages stay on this device (MessageStore).
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The IM client: connection state, the signed-in user, and the local message store.
 * <ul>
 * <li>{@link #connect}: a non-empty token connects (status CONNECTING, then CONNECTED, on the main
 * thread); the token names its user by the text after its last '-' ("im-token-1" is user "1").
 * An empty token is refused with TOKEN_INCORRECT.</li>
 * <li>{@link #sendMessage}: stores a message of the signed-in user in its conversation.</li>
 * <li>{@link #deliver}: hands in a message as the IM server would; it is stored unread and reaches
 * the receive listener.</li>
 * </ul>
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static RongIMClient instance;

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token was refused. */
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many more messages of the same batch follow
         * @return true when the app handled the message itself
         */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "network unavailable"),
            CONNECTED(0, "connected"),
            CONNECTING(1, "connecting"),
            DISCONNECTED(2, "disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "signed in on another device"),
            TOKEN_INCORRECT(4, "token incorrect"),
            SERVER_INVALID(5, "server invalid"),
            CONN_USER_BLOCKED(6, "user blocked");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        NOT_CONNECTED(30001, "not connected"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Told of every change to a conversation of the signed-in user (sent, received, read), and with
     * (null, null) when the signed-in user changes.
     */
    public interface OnStoreChangedListener {
        void onChanged(Conversation.ConversationType type, String targetId);
    }

    private final Context context;
    private final MessageStore store;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnStoreChangedListener> storeListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUserId;
    private volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;

    private RongIMClient(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.store = new MessageStore(this.context, appKey);
    }

    /** Starts the client for this app key; a second call starts a new client. */
    public static void init(Context context, String appKey) {
        instance = new RongIMClient(context, appKey);
    }

    /** Null before {@link #init}. */
    public static RongIMClient getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            main.post(() -> {
                setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                if (callback != null) callback.onTokenIncorrect();
            });
            return;
        }
        String userId = token.substring(token.lastIndexOf('-') + 1);
        main.post(() -> setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING));
        main.post(() -> {
            currentUserId = userId;
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            changed(null, null);
            if (callback != null) callback.onSuccess(userId);
        });
    }

    /** Ends the session; the user's messages stay on the device. */
    public void disconnect() {
        boolean was = currentUserId != null || status != ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        currentUserId = null;
        if (was) {
            changed(null, null);
            main.post(() -> setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED));
        }
    }

    public void logout() {
        disconnect();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        RLog.d(TAG, "status " + s);
        if (statusListener != null) statusListener.onChanged(s);
    }

    /** Stores a message the signed-in user sends to (type, targetId); null when not connected. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        String owner = currentUserId;
        if (owner == null || type == null || TextUtils.isEmpty(targetId) || content == null) return null;
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(owner);
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setReceivedStatus(new Message.ReceivedStatus(1));
        m.setSentTime(System.currentTimeMillis());
        m.setUId(UUID.randomUUID().toString());
        store.insert(owner, m);
        changed(type, targetId);
        return m;
    }

    /**
     * Hands in a message for the signed-in user as the IM server would deliver it. It needs a
     * conversation type, a sender and a content; a private or system message without a target
     * belongs to its sender's conversation. The message is stored unread, then given to the
     * receive listener. Returns the stored message.
     */
    public Message deliver(Message message) {
        String owner = currentUserId;
        if (owner == null) throw new IllegalStateException("IM not connected");
        if (message.getTargetId() == null) message.setTargetId(message.getSenderUserId());
        if (message.getUId() == null) message.setUId(UUID.randomUUID().toString());
        if (message.getSentTime() == 0) message.setSentTime(System.currentTimeMillis());
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setReceivedStatus(new Message.ReceivedStatus(0));
        store.insert(owner, message);
        changed(message.getConversationType(), message.getTargetId());
        OnReceiveMessageListener l = receiveListener;
        if (l != null) l.onReceived(message, 0);
        return message;
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        String owner = currentUserId;
        return owner == null ? new java.util.ArrayList<>() : store.messages(owner, type, targetId);
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        String owner = currentUserId;
        return owner == null ? new java.util.ArrayList<>() : store.conversations(owner, types);
    }

    /** Unread count of one conversation (targetId null: of all conversations of the type); -1 when not connected. */
    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        String owner = currentUserId;
        return owner == null ? -1 : store.unread(owner, type, targetId);
    }

    /** Marks one conversation read; false when not connected. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        String owner = currentUserId;
        if (owner == null || type == null || targetId == null) return false;
        if (store.markRead(owner, type, targetId) > 0) changed(type, targetId);
        return true;
    }

    public void addOnStoreChangedListener(OnStoreChangedListener l) {
        storeListeners.add(l);
    }

    public void removeOnStoreChangedListener(OnStoreChangedListener l) {
        storeListeners.remove(l);
    }

    private void changed(Conversation.ConversationType type, String targetId) {
        for (OnStoreChangedListener l : storeListeners) l.onChanged(type, targetId);
    }
}
