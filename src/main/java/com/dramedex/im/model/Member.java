/*
 * Data holder for a member's own profile, keeping the displayed properties and the modifiable
 * modProperties as two separate ItemInfo lists; toString prints only id, name and work.
 */
package com.dramedex.im.model;

import com.dramedex.lib.ItemInfo;

import java.util.List;

/**
 * 委员本人资料 (zxwy/member): 展示属性 properties 与可修改属性 modProperties
 */
public class Member {
    public Long id;
    public String name;
    public String phone;
    public String jpg;
    public String work;
    public List<ItemInfo> properties;
    public List<ItemInfo> modProperties;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getJpg() {
        return jpg;
    }

    public String getWork() {
        return work;
    }

    public List<ItemInfo> getProperties() {
        return properties;
    }

    public List<ItemInfo> getModProperties() {
        return modProperties;
    }

    @Override
    public String toString() {
        // phone, jpg and both lists are left out; for example id 7, name "A" and work "B" give
        // Member{id=7, name='A', work='B'}.
        return "Member{" + "id=" + id + ", name='" + name + '\'' + ", work='" + work + '\'' + '}';
    }
}
