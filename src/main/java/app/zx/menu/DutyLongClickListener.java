/*
 * Singleton long-click listener that hands the pressed View to ZxDutyDelegate.onLogoutLongClick
 * and returns true, so the long press counts as consumed.
 */
package app.zx.menu;

import android.view.View;

import com.dramedex.jnzx.columns.ZxDutyDelegate;

/**
 * 值班页长按监听器：交给 ZxDutyDelegate 处理并消费长按事件
 */
public final class DutyLongClickListener implements View.OnLongClickListener {

    public static final DutyLongClickListener INSTANCE = new DutyLongClickListener();

    private DutyLongClickListener() {}

    @Override
    public boolean onLongClick(View v) {
        ZxDutyDelegate.onLogoutLongClick(v);
        return true;
    }
}
