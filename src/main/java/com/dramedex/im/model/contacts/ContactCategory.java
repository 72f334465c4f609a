/*
 * Models a top-level contact category as an expandable row for a multi-type list adapter, holding
 * an id, a name, a levels string and a list of sub-categories. getLevel and getItemType both
 * return 0, so the adapter treats every instance as an outermost, type-0 row. Equality and hashing
 * use id, name, subs and levels, so two separate objects with the same values match and hash
 * alike.
 */
package com.dramedex.im.model.contacts;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.Objects;

public class ContactCategory extends AbstractExpandableItem<ContactCategorySub> implements MultiItemEntity {
    public Integer id;
    public String name;
    public String levels;
    /**
     * Typed as ContactCategorySub, the same child type the class declares for expansion, but the
     * shown code never links this field to the expandable children.
     */
    public List<ContactCategorySub> subs;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public List<ContactCategorySub> getSubs() {
        return subs;
    }

    public void setSubs(List<ContactCategorySub> subs) {
        this.subs = subs;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactCategory)) return false;

        ContactCategory that = (ContactCategory) o;

        if (!Objects.equals(id, that.id)) return false;
        if (!Objects.equals(name, that.name)) return false;
        // Comparing subs goes through List.equals, so each sub-category's own equals decides the
        // result, element by element and in order.
        if (!Objects.equals(subs, that.subs)) return false;
        return Objects.equals(levels, that.levels);
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (subs != null ? subs.hashCode() : 0);
        result = 31 * result + (levels != null ? levels.hashCode() : 0);
        return result;
    }
}
