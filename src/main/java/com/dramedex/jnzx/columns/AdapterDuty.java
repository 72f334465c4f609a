/*
 * Adapter for the duty page's FuncItems: each row shows a name, a local icon resource and an
 * unread badge. It uses the same scheme as AdapterButton3: a QBadgeView is created per holder,
 * kept as the item view tag, and set or hidden in convert. The private-message count is shown for
 * im_cvs_users and the notice count for im_notice.
 */
package com.dramedex.jnzx.columns;

import android.support.annotation.Nullable;
import android.util.Range;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.im.listener.ImUnReadListener;
import com.dramedex.jnzx.R;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.FuncItem;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 履职页的功能: 图标与名称; 委员服务 (im_cvs_users) 显示私信未读数, 通知公告 (im_notice) 显示通知未读数
 */
public class AdapterDuty extends BaseQuickAdapter<FuncItem, BaseViewHolder> {
    public ZxDutyDelegate delegate;

    public AdapterDuty(ZxDutyDelegate delegate, @Nullable List<FuncItem> data) {
        // The row layout is fixed; callers supply only the data.
        super(R.layout.zxwy_duty_item, data);
        this.delegate = delegate;
    }

    /**
     * 未读数变化 ("private" 或 "notice"): 重画角标
     */
    public void updateBadge(String type) {
        // The type argument is not consulted; every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Created once per holder and reused when the row is recycled, hence the set-or-hide step
        // in convert.
        holder.itemView.setTag(new QBadgeView(parent.getContext()).bindTarget(holder.getView(R.id.iv_duty)));
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, FuncItem item) {
        helper.setText(R.id.tv_duty, item.getName());
        ((ImageView) helper.getView(R.id.iv_duty)).setImageResource(item.getJpgRes());

        // Other functions get 0, so their badge is hidden.
        int count = item.getFunc() == FuncEnum.im_cvs_users ? ImUnReadListener.getPrivateCount()
                : item.getFunc() == FuncEnum.im_notice ? ImUnReadListener.getNoticeCount() : 0;
        Badge badge = (Badge) helper.itemView.getTag();
        if (count > 0) {
            // The count is clamped to 0..99 with exact mode above 99; for example 120 becomes 99
            // with exact mode true.
            badge.setBadgeNumber(Range.create(0, 99).clamp(count));
            badge.setExactMode(count > 99);
        } else {
            // Hiding is required for recycled rows that previously showed a count.
            badge.hide(false);
        }
    }
}
