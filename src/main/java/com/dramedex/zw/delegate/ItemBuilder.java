/*
 * Collects BottomItemBean entries in insertion order through chained addItem and addItems calls;
 * build returns the same list rather than a copy, so later additions still appear in it.
 */
package com.dramedex.zw.delegate;

import com.dramedex.zw.model.BottomItemBean;

import java.util.ArrayList;

public final class ItemBuilder {

    public final ArrayList<BottomItemBean> ITEMS = new ArrayList<>();

    public static ItemBuilder builder() {
        return new ItemBuilder();
    }

    public final ItemBuilder addItem(BottomItemBean item) {
        ITEMS.add(item);
        return this;
    }

    public final ItemBuilder addItems(ArrayList<BottomItemBean> items) {
        ITEMS.addAll(items);
        return this;
    }

    public final ArrayList<BottomItemBean> build() {
        return ITEMS;
    }
}
