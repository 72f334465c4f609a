/*
 * Models a second-level contact category: an expandable row at level 1 with item type 1, holding a
 * name, a type string and a list of strings, and declared to expand into ContactItem children.
 * Equality and the hash both use name, type and subs, so equal instances always hash alike.
 */
package com.dramedex.im.model.contacts;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.Objects;

public class ContactCategorySub extends AbstractExpandableItem<ContactItem> implements MultiItemEntity{

    public String name;
    public String type;
    /**
     * Holds plain strings rather than ContactItem rows, even though the class is declared to
     * expand into ContactItem children.
     */
    public List<String> subs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public List<String> getSubs() {
        return subs;
    }

    public void setSubs(List<String> subs) {
        this.subs = subs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactCategorySub)) return false;

        ContactCategorySub that = (ContactCategorySub) o;

        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(type, that.type)) return false;
        return Objects.equals(subs, that.subs);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (subs != null ? subs.hashCode() : 0);
        return result;
    }
}
