/*
 * Shows each of the user's own comments as a row that combines the commented news, bound as a
 * normal news item, with the comment text and its time.
 */
package com.dramedex.user.adapter;

import android.support.v4.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.hoge.adapter.NewsUtil;
import com.dramedex.lib.utils.DateUtil;
import com.dramedex.user.R;
import com.dramedex.user.model.Comment;

public class AdapterComment extends AdapterCombineNews<Comment> {

    public AdapterComment(Fragment fragment) {
        super(fragment);
        // Only type 1 has a layout here, so Comments shown by this adapter are expected to report
        // item type 1.
        addItemType(1, R.layout.user_item_combine_news);
    }

    @Override
    public void convert(BaseViewHolder helper, Comment item) {
        helper.setVisible(R.id.item_tv_comment, true);
        NewsUtil.showNormalType(helper, item.getNews(), fragment);

        helper.setText(R.id.item_tv_comment, item.getContent())
                .setText(R.id.item_tv_time, DateUtil.formatMinute(item.getUpdated_at()));
    }

}
