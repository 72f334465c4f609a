/*
 * Base page that shows one column's items in a refreshable, stateful RecyclerView. onBindView
 * reads the column from the arguments, finds the views and asks the subclass for an
 * ItemListUpdater. Loading waits until onLazyInitView, which binds the views to the updater and
 * requests data. State saving, visibility changes and view destruction are passed on to the
 * updater.
 */
package com.dramedex.zw.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.R;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.ibase.IColumn;

/**
 * 描述：用于页面根部定向列表展示页面
 */
public abstract class ItemListDelegate<T extends IColumn> extends ZwDelegate
{
    public RecyclerView listRv;
    public SwipeRefreshLayout swipeLayout;
    public ItemListUpdater updater;
    public StatefulLayout statefulLayout;
    public T column;


    private void initData()
    {
        Bundle args = getArguments();
        if (args == null)
        {
            pop();
            return;
        }
        column = BundleUtil.getParcelable(args, ArgsType.COLUMN);
        if (column == null) pop();
    }

    @Override
    public Object setLayout()
    {
        return R.layout.ui_stateful_rvlist;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView)
    {
        initData();
        listRv = rootView.findViewById(R.id.list_rv);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        statefulLayout = rootView.findViewById(R.id.stateful);
        initViews(savedInstanceState);
    }

    /**
     * Called from initViews during onBindView, before the views are bound to the updater.
     */
    public abstract ItemListUpdater buildListUpdater(Bundle savedInstanceState, @Nullable T column);

    public void initViews(Bundle savedInstanceState)
    {
        this.updater = buildListUpdater(savedInstanceState, column);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (updater != null)
            updater.onDestroy();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState)
    {
        super.onLazyInitView(savedInstanceState);
        // bindView must come before update, because update uses the StatefulLayout that bindView
        // stores.
        updater.bindView(listRv, statefulLayout, swipeLayout);
        updater.update();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These null checks cover the case where buildListUpdater returned null.
        if (updater != null)
            updater.onSaveInstanceState(outState);
    }

    @Override
    public void onSupportInvisible()
    {
        super.onSupportInvisible();
        if (updater != null)
            updater.onVisible(false);
    }

    @Override
    public void onSupportVisible()
    {
        super.onSupportVisible();
        if (updater != null)
            updater.onVisible(true);
    }

}
