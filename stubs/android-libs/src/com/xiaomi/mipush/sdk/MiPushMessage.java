/*
 * Replaces Xiaomi push's com.xiaomi.mipush.sdk.MiPushMessage (a device service, not served by any
 * registry): plain stand-in.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** One Xiaomi push message: its id, title, description and content (the app's payload). */
public class MiPushMessage implements Serializable {
    private String messageId;
    private String title;
    private String description;
    private String content;

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", content=" + content + "}";
    }
}
