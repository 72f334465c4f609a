/*
 * Holds one entry from the user's favourites: the news item it points to, the table it came from
 * and when it was saved. getItemType takes the list row type from the attached news, so news must
 * be set before a list adapter asks for the type.
 */
package com.dramedex.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dramedex.hoge.model.ICombineNews;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.model.DbEnum;

import java.util.Date;

/**
 * 用户收藏
 */
public class Collect implements MultiItemEntity, ICombineNews {
    public int id;
    public int newsid;
    /**
     * Stays null until setNews is called, since nothing here fills it from newsid.
     */
    public News news;//new 对象
    public DbEnum db;//数据的数据表
    public Date updated_at;

    @Override
    public DbEnum getDb() {
        return db;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getItemType() {
        // A Collect with no news attached throws a NullPointerException here, so rows must carry
        // their News before binding.
        return news.getType().getTypeCode();
    }

    @Override
    public News getNews() {
        return news;
    }

    public int getNewsid() {
        return newsid;
    }

    @Override
    public Date getUpdated_at() {
        return updated_at;
    }

    public void setDb(DbEnum db) {
        this.db = db;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }
}
