/*
 * Plain holder for one news item in a topic, filled through public fields and read through
 * getters. getItemType always returns 4, so a multi-item list adapter shows every instance with
 * one row layout, and column_id and column_name give the section it is grouped under.
 */
package com.dramedex.zw.dao.hoge;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dramedex.lib.Pic;

/**
 * 专题中的一条新闻; 同一 column_id 的归在一个专栏下
 */
public class Special implements MultiItemEntity {
    public String title;
    public long publish_time;
    public Pic indexpic;
    public String pub_id;//新闻id
    public int column_id;
    public String column_name;

    public Special() {
    }

    /**
     * 4: 专题列表中新闻行的 item type
     */
    @Override
    public int getItemType() {
        return 4;
    }

    public String getTitle() {
        return title;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public Pic getIndexpic() {
        return indexpic;
    }

    public String getPub_id() {
        return pub_id;
    }

    public int getColumn_id() {
        return column_id;
    }

    public String getColumn_name() {
        return column_name;
    }
}
