/*
 * Replaces RongCloud IM's io.rong.push.notification.PushNotificationMessage (not served by any
 * registry): working replacement, one push notification as the receivers get it.
 */
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

/** A push: its conversation, sender, texts and app data. */
public class PushNotificationMessage implements Parcelable {

    public enum PushSourceType {
        LOCAL_MESSAGE, FROM_OFFLINE_MESSAGE, FROM_ADMIN
    }

    private String pushId;
    private PushSourceType sourceType = PushSourceType.FROM_OFFLINE_MESSAGE;
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private String targetUserName;
    private String senderId;
    private String pushTitle;
    private String pushContent;
    private String pushData;
    private String extra;

    public PushNotificationMessage() {
    }

    protected PushNotificationMessage(Parcel in) {
        pushId = in.readString();
        sourceType = PushSourceType.values()[in.readInt()];
        conversationType = Conversation.ConversationType.values()[in.readInt()];
        targetId = in.readString();
        targetUserName = in.readString();
        senderId = in.readString();
        pushTitle = in.readString();
        pushContent = in.readString();
        pushData = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeInt(sourceType.ordinal());
        dest.writeInt(conversationType.ordinal());
        dest.writeString(targetId);
        dest.writeString(targetUserName);
        dest.writeString(senderId);
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
        dest.writeString(pushData);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };

    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }
    public PushSourceType getSourceType() { return sourceType; }
    public void setSourceType(PushSourceType sourceType) { this.sourceType = sourceType; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType type) { this.conversationType = type; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getTargetUserName() { return targetUserName; }
    public void setTargetUserName(String targetUserName) { this.targetUserName = targetUserName; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getPushTitle() { return pushTitle; }
    public void setPushTitle(String pushTitle) { this.pushTitle = pushTitle; }
    public String getPushContent() { return pushContent; }
    public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    public String getPushData() { return pushData; }
    public void setPushData(String pushData) { this.pushData = pushData; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    @Override
    public String toString() {
        return "PushNotificationMessage{" + sourceType + ", " + conversationType + ":" + targetId + ", " + pushTitle
                + ", " + pushContent + "}";
    }
}
