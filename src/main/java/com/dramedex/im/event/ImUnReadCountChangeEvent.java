package com.dramedex.im.event;

/**
 * Posted by ImUnReadListener when an unread count changes. type is "private", "group", "notice",
 * "hogenews" (the system senders) or "all" (every type together); count is that type's unread
 * count.
 */
public class ImUnReadCountChangeEvent {
    public final String type;
    public final int count;

    public ImUnReadCountChangeEvent(String type, int count) {
        this.type = type;
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
