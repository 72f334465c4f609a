/*
 * Shared base for the menu list adapters. convert colours the left icon with the theme's primary
 * colour and sets the title. It collapses rows that need a user to zero height when no user is
 * cached. It shows either a right arrow or, for the clear-cache row, the current cache size in
 * smaller text. Subclasses call super.convert first and then adjust the row for each type.
 */
package com.dramedex.menu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.utils.ColorUtil;
import com.dramedex.lib.utils.file.FileUtil;
import com.dramedex.menu.R;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.dao.menu.MenuData;
import com.joanzapata.iconify.widget.IconTextView;

public abstract class AdapterSettingBase extends BaseQuickAdapter<MenuData, BaseViewHolder> {

    public final ZwDelegate delegate;
    public final Context context;
    public final int item_view_height;

    @SuppressLint("CheckResult")
    public AdapterSettingBase(ZwDelegate delegate, @LayoutRes int layoutId) {
        // Starts with null data; subclasses supply rows through setNewData.
        super(layoutId, null);
        this.delegate = delegate;
        context = delegate.getContext();
        // Read once in pixels and reused for every visible row.
        item_view_height = context.getResources().getDimensionPixelSize(R.dimen.menu_item_height);
    }

    @Override
    public void convert(BaseViewHolder helper, MenuData item) {
        IconTextView itvIcon = helper.getView(R.id.itv_icon_menu);
        if (null != itvIcon) {
            itvIcon.setTextColor(ColorUtil.getColorPrimary(context));
        }
        helper.setText(R.id.tv_title_menu, item.getTitle());

        //需要登录的条目,未登录时高度为0
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        // The layout params are changed in place: a user-only row with no cached user gets height
        // 0, so it stays bound but takes no space, and every other row gets the full item height.
        lp.height = !item.getUser() ? item_view_height :
                !UserUtil.hasCache() ? 0 : item_view_height;

        //默认是右箭头, 清除缓存显示缓存大小
        IconTextView itvRightIcon = helper.getView(R.id.itv_right_menu);
        // 20dp suits the arrow glyph; the cache-size text drops to 16dp.
        float defTextSize = 20;
        switch (item.getType()) {

            case clrcache:
                itvRightIcon.setText(FileUtil.getCacheSize(context));
                defTextSize = 16;
                break;
            default:
                itvRightIcon.setText("{fa-angle-right}");
                break;
        }
        itvRightIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defTextSize);
    }

}
