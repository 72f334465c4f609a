/*
 * Binds News items to three row layouts, choosing the layout from each item's type and delegating
 * the filling of views to NewsUtil.
 */
package com.dramedex.hoge.adapter;

import android.support.v4.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.hoge.R;
import com.dramedex.zw.dao.hoge.News;

/**
 * 新闻列表的adapter
 */
public class AdapterNews extends BaseMultiItemQuickAdapter<News, BaseViewHolder> {
    public static final String TAG = "zw-AdapterNews";
    /**
     * Handed to NewsUtil for Glide requests, resources and the context used to pick colours.
     */
    public Fragment fragment;

    public AdapterNews(Fragment fragment) {
        // Passing null starts the adapter without data; items are supplied later.
        super(null);

        // 1: 普通, 2: 大图, 3: 三图
        addItemType(2, R.layout.hoge_item_news_big);
        addItemType(3, R.layout.hoge_item_news_pics);
        addItemType(1, R.layout.hoge_item_news_normal);
        this.fragment = fragment;
    }

    @Override
    public void convert(BaseViewHolder helper, News item) {
        // Type 1 is a normal row, 2 a large image and 3 three pictures. Any other type binds
        // nothing.
        switch (helper.getItemViewType()) {
            case 1:
                NewsUtil.showNormalType(helper, item, fragment);
                break;
            case 2:
                NewsUtil.showBigType(helper, item, fragment);
                break;
            case 3:
                NewsUtil.showPicsType(helper, item, fragment);
                break;
        }
    }
}
