package com.dramedex.im.model;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.dramedex.zw.dao.ImUserCache;

/**
 * 通讯录中的一行: 字母分组头 (isHeader, header = 字母) 或一个用户 (t)
 */
public class ContactsUserSection extends SectionEntity<ImUserCache> {

    public ContactsUserSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ContactsUserSection(ImUserCache user) {
        super(user);
    }

    public ImUserCache getImUser() {
        return t;
    }
}
