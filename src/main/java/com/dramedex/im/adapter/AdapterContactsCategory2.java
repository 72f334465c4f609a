package com.dramedex.im.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dramedex.im.R;
import com.dramedex.im.model.contacts.ContactCategory;
import com.dramedex.im.model.contacts.ContactCategorySub;
import com.dramedex.im.model.contacts.ContactItem;

import java.util.List;

/**
 * 通讯录分类树: 0 = 分类 (ContactCategory), 1 = 分类方式 (ContactCategorySub, 如按党派), 2 = 具体项
 * (ContactItem, 如民盟). 点击分类方式一行时展开或收起其下的具体项; 其余行的点击交给外部的监听.
 */
public class AdapterContactsCategory2 extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public AdapterContactsCategory2(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.im_item_category0);
        addItemType(1, R.layout.im_item_category1);
        addItemType(2, R.layout.im_item_category2);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.im_category_name, ((ContactCategory) item).getName());
                break;
            case 1:
                ContactCategorySub sub = (ContactCategorySub) item;
                helper.setText(R.id.im_category_name, (sub.isExpanded() ? "▼ " : "▶ ") + sub.getName());
                helper.itemView.setOnClickListener(v -> {
                    int position = helper.getAdapterPosition();
                    if (sub.isExpanded()) collapse(position);
                    else expand(position);
                });
                break;
            case 2:
                helper.setText(R.id.im_category_name, ((ContactItem) item).getName());
                break;
            default:
                break;
        }
    }
}
