/*
 * Singleton Toolbar menu-click listener that sends every clicked MenuItem, whichever item it is,
 * to ZxMain3Delegate.routeToScore.
 */
package app.zx.menu;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dramedex.jnzx.columns.ZxMain3Delegate;

/**
 * 菜单点击监听器：交给 ZxMain3Delegate 处理，不消费事件
 */
public final class Main3MenuItemListener implements Toolbar.OnMenuItemClickListener {

    public static final Main3MenuItemListener INSTANCE = new Main3MenuItemListener();

    private Main3MenuItemListener() {}

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ZxMain3Delegate.routeToScore(item);
        // Returning false reports the click to the Toolbar as not consumed.
        return false;
    }
}
