/*
 * Replaces RongCloud IM's io.rong.message.TextMessage (not served by any registry): working
 * replacement, a text body with an optional extra.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** A text message body; extra carries app data (e.g. the id a system message points at). */
public class TextMessage extends MessageContent {
    public static final String OBJECT_NAME = "RC:TxtMsg";

    private String content;
    private String extra;

    public TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getObjectName() {
        return OBJECT_NAME;
    }

    @Override
    public String encodeContent() {
        return content;
    }

    @Override
    public String encodeExtra() {
        return extra;
    }

    @Override
    public String getSummary() {
        return content;
    }
}
