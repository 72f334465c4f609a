/*
 * List screen for a single Column. newInstance stores the column in the arguments.
 * buildListUpdater receives the args and the column and creates a NewsListUpdater that loads and
 * shows the column's news. After the base setup, initViews adds a divider decoration between rows.
 */
package com.dramedex.hoge.list;

import android.os.Bundle;

import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.widget.RecyclerViewDivider;
import com.dramedex.zw.list.ItemListDelegate;
import com.dramedex.zw.list.ItemListUpdater;
import com.dramedex.zw.model.Column;

public class NewsListDelegate extends ItemListDelegate<Column> {

    public static NewsListDelegate newInstance(Column column) {
        Bundle args = new Bundle();
        BundleUtil.saveParcelable(args, ArgsType.COLUMN, column);
        NewsListDelegate fragment = new NewsListDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ItemListUpdater buildListUpdater(Bundle args, Column arg) {
        return new NewsListUpdater(this, args, arg);
    }

    @Override
    public void initViews(Bundle args) {
        super.initViews(args);
        listRv.addItemDecoration(new RecyclerViewDivider(getContext()));
    }
}
