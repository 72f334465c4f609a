package com.dramedex.im.adapter;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.im.R;
import com.dramedex.zw.dao.ImUserCache;

import java.util.List;

/**
 * 群成员网格: 每格头像在上, 姓名在下. 图片随 fragment 的生命周期加载.
 */
public class AdapterImGroupUsers extends BaseQuickAdapter<ImUserCache, BaseViewHolder> {
    public Fragment fragment;

    public AdapterImGroupUsers(Fragment fragment) {
        super(R.layout.im_item_group_user);
        this.fragment = fragment;
    }

    public void setNewDataUsers(List<ImUserCache> users) {
        setNewData(users);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImUserCache item) {
        helper.setText(R.id.im_user_name, item.getName());
        ImageView iv = helper.getView(R.id.im_user_iv);
        Glide.with(fragment).load(item.getJpg()).apply(AdapterContacts.OPTIONS).into(iv);
    }
}
