package com.dramedex.im.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.im.R;

/**
 * 委员级别列表: 每行一个级别 "N:名称", 显示名称; 合并的多个级别 ("1:a,2:b") 显示为全部委员
 */
public class AdapterContactsCategory extends BaseQuickAdapter<String, BaseViewHolder> {

    public AdapterContactsCategory() {
        super(R.layout.im_item_category0);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        String name = item.split(",").length > 1 ? "全部委员" : item.substring(item.indexOf(':') + 1);
        helper.setText(R.id.im_category_name, name);
    }
}
