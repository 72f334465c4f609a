/*
 * Holds one user comment: its text, the news it targets, the user who wrote it and the update
 * time. It implements both the news and the user combine interfaces, so one object can feed news
 * display code and CombineUserUtil.showUser. CombineUserUtil.showUser reads getUser and
 * getUpdated_at from it. The list row type is fixed and does not depend on the attached news.
 */
package com.dramedex.user.model;

import com.dramedex.hoge.model.ICombineNews;
import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.dao.hoge.NewsViewType;
import com.dramedex.zw.ibase.ICombineUser;
import com.dramedex.zw.model.DbEnum;

import java.util.Date;

/**
 * 用户评论
 */
public class Comment implements ICombineNews, ICombineUser {
    public int id;//id
    /**
     * Set apart from news, so a comment can carry the target id without the News object loaded.
     */
    public int newsid;//新闻id
    public String content;//评论内容
    public DbEnum db;//数据表
    public UserInfo user;//评论用户
    public News news;//所评论的新闻
    public Date updated_at;

    public String getContent() {
        return content;
    }

    @Override
    public DbEnum getDb() {
        return db;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getItemType() {
        // Unlike Collect this never reads news, so a comment with a null news still gets a row
        // type.
        return NewsViewType.NORMAL.getTypeCode();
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

    @Override
    public UserInfo getUser() {
        return user;
    }

    public void setContent(String content) {
        this.content = content;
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

    @Override
    public void setUser(UserInfo user) {
        this.user = user;
    }
}
