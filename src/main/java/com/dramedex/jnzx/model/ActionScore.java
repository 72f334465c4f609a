/*
 * Score record with value-based equality on name, score and created_at, so duplicates can be
 * detected when appending another page.
 */
package com.dramedex.jnzx.model;

/**
 * 一条积分记录 (zxwy/scores): 名称, 分值, 时间(秒)
 */
public class ActionScore {
    public String name;
    public int score;
    public Long created_at;

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public Long getCreated_at() {
        return created_at;
    }

    /**
     * 同名, 同分, 同时间即为同一条, 追加下一页时据此去重
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActionScore)) return false;
        ActionScore that = (ActionScore) o;
        // Null-safe comparison: two null names, or two null times, count as equal.
        return score == that.score
                && (name == null ? that.name == null : name.equals(that.name))
                && (created_at == null ? that.created_at == null : created_at.equals(that.created_at));
    }

    @Override
    public int hashCode() {
        // hashCode mixes exactly the fields equals compares, so equal records hash alike in
        // hash-based collections.
        int result = name == null ? 0 : name.hashCode();
        result = 31 * result + score;
        return 31 * result + (created_at == null ? 0 : created_at.hashCode());
    }
}
