/*
 * Replaces RongCloud IM's io.rong.imlib.model.Conversation (not served by any registry): working
 * replacement, one conversation as the local store lists it.
 */
package io.rong.imlib.model;

/** One conversation of the signed-in user: its type and target, the latest message and the unread count. */
public class Conversation {

    /** Kinds of conversation. Names are lower case; values are the numbers push payloads carry. */
    public enum ConversationType {
        NONE(0, "none"),
        PRIVATE(1, "private"),
        GROUP(3, "group"),
        SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** The type with this value, NONE for an unknown value. */
        public static ConversationType setValue(int code) {
            for (ConversationType t : values()) {
                if (t.value == code) return t;
            }
            return NONE;
        }

        /** The type with this name (any case), null for an unknown name. */
        public static ConversationType fromName(String name) {
            for (ConversationType t : values()) {
                if (t.name.equalsIgnoreCase(String.valueOf(name))) return t;
            }
            return null;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latestMessage;
    private final int unreadMessageCount;

    public Conversation(ConversationType type, String targetId, Message latestMessage, int unreadMessageCount) {
        this.conversationType = type;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public long getSentTime() {
        return latestMessage == null ? 0 : latestMessage.getSentTime();
    }
}
