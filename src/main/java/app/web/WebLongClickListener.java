/*
 * Singleton long-click listener that hands the pressed View to MyWebview.acceptView and returns
 * true.
 */
package app.web;

import android.view.View;

import com.dramedex.lib.web.MyWebview;

/**
 * WebView 长按监听器：交给 MyWebview 处理并消费长按事件
 */
public final class WebLongClickListener implements View.OnLongClickListener {

    public static final WebLongClickListener INSTANCE = new WebLongClickListener();

    private WebLongClickListener() {}

    @Override
    public boolean onLongClick(View v) {
        MyWebview.acceptView(v);
        // Returning true tells Android the long press is consumed.
        return true;
    }
}
