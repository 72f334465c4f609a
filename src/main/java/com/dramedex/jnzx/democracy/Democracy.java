package com.dramedex.jnzx.democracy;

import android.os.Parcel;

import com.dramedex.im.model.ImGroup;

/**
 * 民主评议 (zxwy/democracy): 字段同群组 (id 为投递栏目 id, 名称, 图片, 起止日期, 简介, 要求, 结语)
 */
public class Democracy extends ImGroup {

    public Democracy() {
    }

    protected Democracy(Parcel in) {
        super(in);
    }

    public static final Creator<Democracy> CREATOR = new Creator<Democracy>() {
        @Override
        public Democracy createFromParcel(Parcel in) {
            return new Democracy(in);
        }

        @Override
        public Democracy[] newArray(int size) {
            return new Democracy[size];
        }
    };
}
