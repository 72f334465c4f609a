/*
 * Endless hot-news ticker adapter. With data present, it reports Integer.MAX_VALUE rows and maps
 * each position back into the list by modulo, so a timed scroll can keep moving down. An empty
 * list falls back to the base adapter's count, view type and lookup.
 */
package com.dramedex.jnzx.columns;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.jnzx.R;
import com.dramedex.zw.dao.hoge.News;

import java.util.List;

/**
 * 热点新闻: 首尾相接的无限列表, 第 position 行显示第 position % size 条, 供定时滚动一直向下
 */
public class AdapterHotNews extends BaseQuickAdapter<News, BaseViewHolder> {

    public AdapterHotNews(@Nullable List<News> data) {
        super(R.layout.zxwy_main3_item_news, data);
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE rows mean the scroll never reaches an end.
        return getData().isEmpty() ? super.getItemCount() : Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position in the endless list uses type 0, the single news layout that convert
        // fills.
        return getData().isEmpty() ? super.getItemViewType(position) : 0;
    }

    @Nullable
    @Override
    public News getItem(int position) {
        List<News> data = getData();
        // With 3 news items, position 7 maps to 7 % 3 = 1, the second item; a negative position or
        // an empty list gives null.
        return data.isEmpty() || position < 0 ? null : data.get(position % data.size());
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        helper.setText(R.id.tv_hot_news, item.getTitle());
    }
}
