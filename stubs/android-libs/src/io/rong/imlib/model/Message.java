/*
 * Replaces RongCloud IM's io.rong.imlib.model.Message (not served by any registry): working
 * replacement, one message as the local store keeps it.
 */
package io.rong.imlib.model;

/** One message of a conversation: who sent it, which way it went, its body and its read state. */
public class Message {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    /** Read state of a received message; bit 1 of the flag means read. */
    public static class ReceivedStatus {
        private int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        /**
         * Only bit 1 of the flag has a meaning in this stub; the SDK's ReceivedStatus also reads
         * further bits of the same flag, such as whether a voice message was listened to.
         */
        public boolean isRead() {
            return (flag & 1) == 1;
        }

        public void setRead() {
            flag |= 1;
        }
    }

    private int messageId;
    private String uId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private long sentTime;
    private MessageContent content;

    /**
     * The SDK's Message implements Parcelable; this stub does not, so it cannot be passed as a
     * parcel in an Intent or Bundle.
     */
    public Message() {
    }

    /** A message for the conversation (type, targetId) carrying content. */
    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "Message{" + messageId + ", " + conversationType + ":" + targetId + ", from " + senderUserId
                + ", " + (content == null ? null : content.getSummary()) + "}";
    }
}
