/*
 * Contract for multi-type list items that wrap a News together with its update time and DbEnum.
 */
package com.dramedex.hoge.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.model.DbEnum;

import java.util.Date;

public interface ICombineNews extends MultiItemEntity{
    News getNews();
    Date getUpdated_at();
    DbEnum getDb();
}
