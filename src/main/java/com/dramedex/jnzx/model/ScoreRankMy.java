/*
 * Pairs one page of ScoreRank rows with the caller's own row; either field stays null if never
 * filled.
 */
package com.dramedex.jnzx.model;

import java.util.List;

/**
 * 排行榜一页与本人的名次
 */
public class ScoreRankMy {
    public List<ScoreRank> rank;
    public ScoreRank my;

    public List<ScoreRank> getRank() {
        return rank;
    }

    public ScoreRank getMy() {
        return my;
    }
}
