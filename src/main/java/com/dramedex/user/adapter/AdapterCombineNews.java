/*
 * Base multi-layout adapter for items that expose a News, keeping the hosting Fragment so
 * subclasses can pass it to their binding helpers.
 */
package com.dramedex.user.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.hoge.model.ICombineNews;

import java.util.List;

public abstract class AdapterCombineNews<T extends ICombineNews> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    public Fragment fragment;

    public AdapterCombineNews(Fragment fragment) {
        // Starts with no data list; rows are supplied later, as UserBaseDelegate does with
        // setNewData.
        super(null);
        this.fragment = fragment;
    }

    public AdapterCombineNews(@Nullable List<T> data) {
        super(data);
    }

}
