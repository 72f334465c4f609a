/*
 * Lists the comments on one news item, each row showing the comment text plus the author details
 * that CombineUserUtil fills using the hosting fragment.
 */
package com.dramedex.user.adapter;

import android.support.v4.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.user.R;
import com.dramedex.user.model.Comment;
import com.dramedex.user.utils.CombineUserUtil;

public class AdapterNewsComment extends AdapterCombineNews<Comment> {

    public AdapterNewsComment(Fragment fragment) {
        super(fragment);
        addItemType(1, R.layout.user_item_comment);
    }

    @Override
    public void convert(BaseViewHolder helper, Comment item) {
        helper.setText(R.id.tv_comment, item.getContent());
        CombineUserUtil.showUser(fragment, helper, item);
    }

}
