/*
 * Singleton Toolbar menu-click listener that forwards every clicked MenuItem, whichever item it
 * is, to ZxColumnsPage.handleMenuItemClick.
 */
package app.zx.menu;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dramedex.jnzx.columns.ZxColumnsPage;

/**
 * 菜单点击监听器：交给 ZxColumnsPage 处理，不消费事件
 */
public final class ColumnsMenuItemListener implements Toolbar.OnMenuItemClickListener {

    public static final ColumnsMenuItemListener INSTANCE = new ColumnsMenuItemListener();

    private ColumnsMenuItemListener() {}

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ZxColumnsPage.handleMenuItemClick(item);
        // Returning false reports the click to the Toolbar as not consumed.
        return false;
    }
}
