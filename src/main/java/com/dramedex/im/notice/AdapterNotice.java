/*
 * Binds each Notice to one im_notice_item row, filling its title and content views, and lets
 * callers reach the RecyclerView the adapter is bound to.
 */
package com.dramedex.im.notice;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.im.R;
import com.dramedex.zw.dao.Notice;

public class AdapterNotice extends BaseQuickAdapter<Notice, BaseViewHolder> {
    public AdapterNotice() {
        super(R.layout.im_notice_item);
    }

    @Override
    public void convert(BaseViewHolder holder, Notice data) {
        holder.setText(R.id.tv_notice_title, data.getTitle());
        holder.setText(R.id.tv_notice_content, data.getContent());
    }

    public RecyclerView getList() {
        return getRecyclerView();
    }
}
