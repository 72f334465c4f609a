/*
 * Holds the column list that drives the pager: count and tab titles come from columns, and getItem
 * asks the subclass for a fresh fragment whenever the pager needs a page. setData replaces the
 * whole list and notifies the pager.
 */
package com.dramedex.zw.columns;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dramedex.zw.ibase.IColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目分页: 每个栏目一页, 页面由子类按栏目构造, 标签为栏目名.
 * 用 FragmentStatePagerAdapter: 离开的页面被销毁, 回来时重新构造, 不复用已销毁视图的 delegate
 */
public abstract class FAdapterColumns<T extends IColumn> extends FragmentStatePagerAdapter {

    public final List<T> columns = new ArrayList<>();

    public FAdapterColumns(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment buildFragment(T column);

    public void setData(@Nullable List<T> data) {
        columns.clear();
        // A null list leaves the pager empty rather than failing.
        if (data != null)
            columns.addAll(data);
        notifyDataSetChanged();
    }

    public T getColumn(int position) {
        // Throws for an index outside the list; ColumnsDelegate checks the range before calling.
        return columns.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return buildFragment(columns.get(position));
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return columns.get(position).getIColumnName();
    }
}
