/*
 * User-centre list adapter built on the base row binding. It adds a 24dp image loaded with Glide
 * from the image's crop URL at that pixel size, hides the right arrow on the logout row and hides
 * the divider on the last row.
 */
package com.dramedex.menu.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.menu.R;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.menu.MenuData;
import com.dramedex.zw.dao.menu.MenuEnum;

public class AdapterUCenter extends AdapterSettingBase {

    @SuppressLint("CheckResult")
    public AdapterUCenter(ZwDelegate delegate) {
        super(delegate, R.layout.menu_item_ucenter);
    }

    @Override
    public void convert(BaseViewHolder helper, MenuData item) {
        super.convert(helper, item);
        ImageView imageView = helper.getView(R.id.iv_icon_menu);
        int px = ScrUtil.dp2px(24.0F);
        Glide.with(delegate).load(item.getImage().getCropUrl(px, px)).into(imageView);
        //退出登录时,隐藏右箭头
        helper.setVisible(R.id.itv_right_menu, item.getType() != MenuEnum.logout);
        // With 5 items, positions 0 to 3 show the divider and position 4 hides it.
        helper.setVisible(R.id.divider, helper.getAdapterPosition() < getItemCount() - 1);
    }

}
