/*
 * One rank row as parsed, exposed through getters. mid is a boxed Long and so can be null, while
 * score and rank default to 0.
 */
package com.dramedex.jnzx.model;

/**
 * 排行榜的一行 (zxwy/rank1): 委员 id, 姓名, 头像, 积分, 名次
 */
public class ScoreRank {
    public Long mid;
    public String name;
    public String jpg;
    public int score;
    public int rank;

    public Long getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getJpg() {
        return jpg;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }
}
