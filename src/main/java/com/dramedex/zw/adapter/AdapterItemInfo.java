package com.dramedex.zw.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.ItemInfo;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.zw.R;

public class AdapterItemInfo extends BaseQuickAdapter<ItemInfo, BaseViewHolder> {
    public boolean showRight = false;

    public AdapterItemInfo() {
        super(R.layout.ui_info);
    }

    @Override
    public void convert(BaseViewHolder helper, ItemInfo item) {
        int pos = helper.getAdapterPosition();
        // Only row 0 gets the 8dp top margin, and only while the right icon is hidden; other rows
        // keep the layout's 1px. Set on every bind, since a recycled row 0 view may show a later row.
        View ui_info_container = helper.getView(R.id.ui_info_container);
        ((ViewGroup.MarginLayoutParams) ui_info_container.getLayoutParams())
                .setMargins(0, !showRight && pos == 0 ? ScrUtil.dp2px(8) : 1, 0, 0);
        helper.setText(R.id.ui_info_label, item.getLabel())
                .setText(R.id.ui_info_content, item.getContent());
        // showRight is read at bind time, so setShowRight affects only rows bound afterwards.
        helper.setVisible(R.id.itv_right, showRight);
    }

    public void setShowRight(boolean showRight) {
        this.showRight = showRight;
    }
}
