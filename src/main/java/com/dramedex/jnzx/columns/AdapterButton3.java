/*
 * Grid adapter for Button items. convert sets the name, loads the icon with Glide tied to the
 * delegate, and draws an unread badge. Each view holder gets a QBadgeView in
 * onCreateDefViewHolder, stored as the item view's tag, and convert reads it back from there.
 * Counts come from ImUnReadListener, the group count for im_groups and the notice count for
 * im_notice. A tap posts the tapped Button on RxBus.
 */
package com.dramedex.jnzx.columns;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Range;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.im.listener.ImUnReadListener;
import com.dramedex.jnzx.R;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.zw.delegate.BottomItemDelegate;
import com.dramedex.zw.model.Button;
import com.dramedex.zw.router.FuncEnum;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 按钮格: 图标与名称; 点击发出 DataClickEvent(按钮), 由 HogeRouter 按 categoryid 分发.
 * 网络议政 (im_groups) 显示群组未读数, 通知公告 (im_notice) 显示通知未读数
 */
public class AdapterButton3 extends BaseQuickAdapter<Button, BaseViewHolder> {
    public BottomItemDelegate delegate;

    public AdapterButton3(BottomItemDelegate delegate, @LayoutRes int layoutResId, @Nullable List<Button> data) {
        super(layoutResId, data);
        this.delegate = delegate;
        // The whole Button is posted, so the receiver can dispatch on its categoryid.
        setOnItemClickListener((adapter, view, position) ->
                RxBus.getInstance().post(new DataClickEvent<>(view, getData().get(position))));
    }

    /**
     * 未读数变化 ("group" 或 "notice"): 重画按钮的角标
     */
    public void updateBadge(String type) {
        // The type argument is not consulted; every row is rebound, which redraws all badges.
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // One badge per holder, reused when the row is recycled, so convert must either set it or
        // hide it every time.
        holder.itemView.setTag(new QBadgeView(parent.getContext()).bindTarget(holder.getView(R.id.iv_button)));
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Button item) {
        helper.setText(R.id.tv_button, item.getName());
        ImageView iv = helper.getView(R.id.iv_button);
        // Glide.with(delegate) ties the image load to the delegate's lifecycle.
        Glide.with(delegate).load(item.getJpg()).into(iv);

        // Categories that map to neither im_groups nor im_notice get a count of 0, which hides the
        // badge.
        FuncEnum func = FuncEnum.findBy(item.getCategoryid());
        int count = func == FuncEnum.im_groups ? ImUnReadListener.getGroupCount()
                : func == FuncEnum.im_notice ? ImUnReadListener.getNoticeCount() : 0;
        showBadge((Badge) helper.itemView.getTag(), count);
    }

    /**
     * The count is clamped to 0..99 and exact mode is on only above 99: 150 gives number 99 with
     * exact mode true, and 5 gives 5 with exact mode false.
     */
    private static void showBadge(@NonNull Badge badge, int count) {
        if (count > 0) {
            badge.setBadgeNumber(Range.create(0, 99).clamp(count));
            badge.setExactMode(count > 99);
        } else {
            // Zero or negative counts hide the badge; without this, a recycled row would keep its
            // previous number.
            badge.hide(false);
        }
    }
}
