package com.dramedex.im.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.im.R;
import com.dramedex.zw.dao.ImUserCache;

/**
 * 用户列表 (搜索结果): 头像和姓名
 */
public class AdapterImUserSimple extends BaseQuickAdapter<ImUserCache, BaseViewHolder> {

    public AdapterImUserSimple() {
        super(R.layout.im_item_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImUserCache item) {
        helper.setText(R.id.im_user_name, item.getName());
        ImageView iv = helper.getView(R.id.im_user_iv);
        Glide.with(mContext).load(item.getJpg()).apply(AdapterContacts.OPTIONS).into(iv);
    }
}
