/*
 * Names the selectable databases, each tied to a fixed number.
 */
package com.dramedex.zw.model;

public enum DbEnum {
    DRAMEDEX(1), JNZX(2);
    public Integer dbNum;
    private DbEnum(Integer dbNum) {
        this.dbNum = dbNum;
    }
    public Integer getDbNum() {
        return dbNum;
    }

}
