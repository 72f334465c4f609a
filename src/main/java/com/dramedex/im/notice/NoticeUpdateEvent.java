/*
 * Carries the id of a notice just marked read from the detail page to the list.
 */
package com.dramedex.im.notice;

public class NoticeUpdateEvent {
    public Integer id;

    public NoticeUpdateEvent(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
