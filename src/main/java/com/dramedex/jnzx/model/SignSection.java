/*
 * Wraps either a header string or one SignState, so that one sectioned adapter list can hold group
 * headers and entries mixed.
 */
package com.dramedex.jnzx.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 委员动态列表的一行: 组名(header) 或一个活动
 */
public class SignSection extends SectionEntity<SignState> {

    public SignSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SignSection(SignState signState) {
        super(signState);
    }
}
