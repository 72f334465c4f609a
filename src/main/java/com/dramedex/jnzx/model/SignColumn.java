/*
 * Holds a group name and its SignState entries as parsed, read back through plain getters.
 */
package com.dramedex.jnzx.model;

import java.util.List;

/**
 * 委员动态的一组 (zxwy/sign): 组名与其中的活动
 */
public class SignColumn {
    public String name;
    public List<SignState> signs;

    public String getName() {
        return name;
    }

    public List<SignState> getSigns() {
        return signs;
    }
}
