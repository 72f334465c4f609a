/*
 * Vertical layout manager whose smoothScrollToPosition uses a LinearSmoothScroller that snaps the
 * target row to the top and moves more slowly than the default.
 */
package com.dramedex.jnzx.columns;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 热点新闻的竖向列表: smoothScrollToPosition 慢速滚到该行的顶部, 一次滚一行
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the target row's top with the list's top, so each step
                // shows the next row fully.
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 每英寸 300 ms (默认 25 ms), 一行约半秒滚完
                return 300f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        // The custom scroller replaces the default smooth scroll for every call made through this
        // manager.
        startSmoothScroll(scroller);
    }
}
