/*
 * Holds one scores page as parsed: the total score and the ActionScore records of that page, read
 * back through plain getters.
 */
package com.dramedex.jnzx.model;

import java.util.List;

/**
 * 积分页 (zxwy/scores): 总分与本页记录
 */
public class ActionScoreWithTotal {
    public int total;
    public List<ActionScore> actions;

    public int getTotal() {
        return total;
    }

    public List<ActionScore> getActions() {
        return actions;
    }
}
