/*
 * Event object that pairs a News item with a boolean collect flag, both exposed as public fields
 * and through getters.
 */
package com.dramedex.hoge.event;

import com.dramedex.zw.dao.hoge.News;

public class CollectUpdateEvent {
    public News news;
    public boolean collect;

    public CollectUpdateEvent(News news, boolean collect) {
        this.news = news;
        this.collect = collect;
    }

    public News getNews() {
        return news;
    }

    public boolean isCollect() {
        return collect;
    }
}
