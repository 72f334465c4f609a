/*
 * Small working replacement for BaseRecyclerViewAdapterHelper (com.chad.library, 2.9.x API),
 * which no package registry serves. Written from this app's calls only.
 */
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that owns child rows. BaseQuickAdapter.expand/collapse/expandAll insert or remove the
 * children right after it in the adapter's data list. Starts collapsed.
 */
public abstract class AbstractExpandableItem<T> {
    protected boolean mExpanded = false;
    protected List<T> mSubItems;

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /** Never null; an empty list when no child was set. */
    public List<T> getSubItems() {
        if (mSubItems == null) mSubItems = new ArrayList<>();
        return mSubItems;
    }

    public boolean hasSubItem() {
        return mSubItems != null && !mSubItems.isEmpty();
    }

    public void setSubItems(List<T> list) {
        mSubItems = list;
    }

    public void addSubItem(T subItem) {
        getSubItems().add(subItem);
    }

    /** Nesting depth, 0 for top-level rows. */
    public abstract int getLevel();
}
