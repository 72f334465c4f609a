/*
 * Fragment adapter for columns that builds a new NewsListDelegate for each Column item, using the
 * fragment manager handed to its constructor.
 */
package com.dramedex.hoge.columns;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dramedex.hoge.list.NewsListDelegate;
import com.dramedex.zw.columns.FAdapterColumns;
import com.dramedex.zw.model.Column;

public class NewsColumnsFAdapter extends FAdapterColumns<Column> {
    public NewsColumnsFAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment buildFragment(Column item) {
        return NewsListDelegate.newInstance(item);
    }
}
