/*
 * RecyclerView adapter for the settings list, built on AdapterSettingBase, which sets the title,
 * row height and right-hand icon. convert then picks a Font Awesome icon code for each MenuData
 * type. For the push row it swaps the right arrow for a switch, bound to a stored toggle whose
 * changes are also passed to UmengPushUtil. release hands the adapter's context to
 * UmengPushUtil.release.
 */
package com.dramedex.menu.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.menu.R;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.menu.MenuData;
import com.dramedex.zw.push.UmengPushUtil;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

/**
 * 设置界面
 */
public class AdapterSetting extends AdapterSettingBase {

    @SuppressLint("CheckResult")
    public AdapterSetting(ZwDelegate delegate, List<MenuData> data) {
        // The base passes null data, so the rows are supplied here through setNewData.
        super(delegate, R.layout.menu_item_setting);
        setNewData(data);
    }

    @Override
    public void convert(BaseViewHolder helper, MenuData item) {
        super.convert(helper, item);
        IconTextView icon = helper.getView(R.id.itv_icon_menu);
        // Hidden on every bind because row views are recycled; only the push row shows the switch
        // again, in place of the right arrow.
        helper.setGone(R.id.switchcompat, false);
        helper.setGone(R.id.itv_right_menu, true);
        String code = "";
        switch (item.getType()) {
            case scan:
                code = "{fa-qrcode}";
                break;
            case setting:
                code = "{fa-cog}";
                break;
            case contribute:
                code = "{fa-commenting}";
                break;
            case comment:
                code = "{fa-envelope}";
                break;
            case collect:
                code = "{fa-star}";
                break;
            case logout:
                code = "{fa-sign-out}";
                break;
            case web:
                // Web rows choose icons by title text: "关于我们" gets info-circle and then returns at
                // the next check, keeping it. A title containing 协议 gets the list icon, and any
                // other web title returns with the icon text left untouched.
                if (item.getTitle().contains("关于")) {
                    icon.setText("{fa-info-circle}");
                }
                if (item.getTitle().contains("协议")) {
                    code = "{fa-list}";
                    break;
                }
                return;
            case detail:
                code = "{fa-tags}";
                break;
            case chpwd:
                code = "{fa-lock}";
                break;
            case clrcache:
                code = "{fa-trash}";
                break;
            case push:
                helper.setGone(R.id.switchcompat, true);
                helper.setGone(R.id.itv_right_menu, false);
                icon.setText("{fa-send}");
                SwitchCompat sc = helper.getView(R.id.switchcompat);
                // Defaults to on when no toggle has been stored yet.
                sc.setChecked(SpUtil.getBoolean(SpType.UMPUSH_TOGGLE, true));
                // The listener is attached after setChecked, so restoring the saved state on a
                // fresh view does not fire it.
                sc.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    UmengPushUtil.setPushCallback((SwitchCompat) buttonView, isChecked);
                    //保存开关状态
                    SpUtil.putBoolean(SpType.UMPUSH_TOGGLE, isChecked);
                });
                return;
            default:
                return;
        }
        // Reached only through a break, and every case that breaks has set a non-empty code.
        icon.setText(code);
    }

    /**
     * Passes this adapter's context to UmengPushUtil's teardown.
     */
    public void release(){
        UmengPushUtil.release(context);
    }

}
