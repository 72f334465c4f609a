/*
 * Immutable holder for one bottom item, pairing an icon and a title, both CharSequence, with the
 * ZwDelegate attached to it. The public final fields are set once here, and the getters only
 * return them.
 */
package com.dramedex.zw.model;

import android.support.annotation.NonNull;

import com.dramedex.zw.base.ZwDelegate;

public final class BottomItemBean {

    public final CharSequence mIcon;
    public final CharSequence mTitle;
    public final ZwDelegate itemDelegate;

    public BottomItemBean(@NonNull CharSequence icon, CharSequence title, ZwDelegate itemDelegate) {
        mIcon = icon;
        mTitle = title;
        this.itemDelegate = itemDelegate;
    }

    public CharSequence getIcon() {
        return mIcon;
    }

    public ZwDelegate getItemDelegate() {
        return itemDelegate;
    }

    public CharSequence getTitle() {
        return mTitle;
    }
}
