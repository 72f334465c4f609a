/*
 * Adapts a list of Side sections: each row shows the section name and hosts its own nested
 * RecyclerView, filled by an AdapterButton built from that section's buttons and the shared
 * fragment.
 */
package com.dramedex.zw.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.zw.R;
import com.dramedex.zw.model.Side;

import java.util.List;

// 发现列表数据适配器
public class AdapterCategory extends BaseQuickAdapter<Side, BaseViewHolder> {

    public Fragment fragment;

    public AdapterCategory(@Nullable List<Side> data, Fragment fragment) {
        super(R.layout.zw_discovery_category, data);
        this.fragment = fragment;
    }

    @Override
    public void convert(BaseViewHolder helper, Side item) {
        helper.setText(R.id.item_tv_category, item.getName());
        RecyclerView grid_rv = helper.getView(R.id.grid_rv);
        // A fresh child adapter is built on every bind, so a recycled row never keeps the previous
        // section's buttons; the fragment is passed down for Glide and for the cell size.
        AdapterButton adapterButton = new AdapterButton(fragment,
                R.layout.ui_grid_iv, item.getButtons());
        grid_rv.setHasFixedSize(true);
        // The inner grid does not take part in nested scrolling; the outer list handles the
        // scroll.
        grid_rv.setNestedScrollingEnabled(false);
        grid_rv.setAdapter(adapterButton);
    }

    // 不执行渐渐显示的动画切换
    @Override
    public void setNewData(@Nullable List<Side> data) {
        super.setNewData(data);
        if (data != null && data.size() > 0) {
            // The count equals the new list size, e.g. 5 sections means the first 5 rows skip the
            // load animation; a null or empty list leaves the count as it was.
            setNotDoAnimationCount(data.size());
        }
    }
}
