/*
 * Read-only data holder for a user's detail: ids, name, picture, a forbid flag and a list of
 * ItemInfo entries, exposed only through getters.
 */
package com.dramedex.im.model;

import com.dramedex.lib.ItemInfo;

import java.util.List;

/**
 * 委员详情 (im/udetail): 头像, 姓名, 是否禁言, 以及逐项展示的属性
 */
public class ImUserDetail {
    public Long id;
    public Long imId;
    public String name;
    public String jpg;
    /**
     * A primitive boolean, so it is false whenever nothing sets it.
     */
    public boolean forbid;
    public List<ItemInfo> properties;

    public Long getId() {
        return id;
    }

    public Long getImId() {
        return imId;
    }

    public String getName() {
        return name;
    }

    public String getJpg() {
        return jpg;
    }

    public boolean isForbid() {
        return forbid;
    }

    public List<ItemInfo> getProperties() {
        return properties;
    }
}
