/*
 * Row adapter for FuncItems that shows the name and shows the icon only when a non-zero resource
 * id is present.
 */
package com.dramedex.jnzx.columns;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.delegate.ZxFuncListDelegate;
import com.dramedex.zw.router.FuncItem;

import java.util.List;

/**
 * 功能列表的一行: 图标 (jpgRes 为空或 0 时不显示) 与名称
 */
public class AdapterFunc extends BaseQuickAdapter<FuncItem, BaseViewHolder> {
    public ZxFuncListDelegate delegate;

    public AdapterFunc(@LayoutRes int layoutResId, @Nullable List<FuncItem> data, ZxFuncListDelegate delegate) {
        super(layoutResId, data);
        this.delegate = delegate;
    }

    @Override
    protected void convert(BaseViewHolder helper, FuncItem item) {
        helper.setText(R.id.tv_func, item.getName());
        Integer res = item.getJpgRes();
        // Checking for null before comparing with 0 keeps a missing icon from failing on unboxing.
        boolean hasIcon = res != null && res != 0;
        // setGone hides the ImageView completely (GONE) when there is no icon, so the name is not
        // offset by an empty slot.
        helper.setGone(R.id.iv_func, hasIcon);
        // setImageResource is called only with a real resource id.
        if (hasIcon) ((ImageView) helper.getView(R.id.iv_func)).setImageResource(res);
    }
}
