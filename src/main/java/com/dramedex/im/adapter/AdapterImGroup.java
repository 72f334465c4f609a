package com.dramedex.im.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.im.R;
import com.dramedex.im.model.ImGroup;
import com.dramedex.im.utils.GroupViewUtil;

/**
 * 群组列表: 图片, 名称, 起止时间, 简介, 要求, 结语 (空项隐藏)
 */
public class AdapterImGroup extends BaseQuickAdapter<ImGroup, BaseViewHolder> {

    public AdapterImGroup() {
        super(R.layout.im_item_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImGroup item) {
        GroupViewUtil.show(helper, item, mContext);
    }
}
