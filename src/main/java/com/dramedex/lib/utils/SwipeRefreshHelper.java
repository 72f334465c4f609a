/*
 * Static helpers for a SwipeRefreshLayout. The two init methods set the orange colour scheme and
 * the refresh listener, and the AppBarLayout variant also ties whether pulling is allowed to the
 * app bar's offset. controlRefresh and enableRefresh change the layout's state later. All methods
 * except the AppBarLayout init do nothing when given a null layout.
 */
package com.dramedex.lib.utils;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * <Pre>
 *     包含下拉刷新的视图的初始化辅助类
 * </Pre>
 */
public class SwipeRefreshHelper {

    /**
     * The constructor always throws, so the class cannot be instantiated and is used only through
     * its static methods.
     */
    public SwipeRefreshHelper() {
        throw new AssertionError();
    }

    /**
     * 包含下拉刷新的视图的初始化
     *
     * @param swipeRefreshLayout 当前上下文的RefreshLayout
     * @param listener           下拉刷新的回调
     */
    public static void init(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light);
            swipeRefreshLayout.setOnRefreshListener(listener);
            // With no listener, the pull gesture is disabled.
            if (listener == null) {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * 包含下拉刷新的视图的初始化
     *
     * @param refreshLayout 当前上下文的RefreshLayout
     * @param appBarLayout  视图中的AppBarLayout实例
     * @param listener      下拉刷新的回调
     */
    public static void init(SwipeRefreshLayout refreshLayout, AppBarLayout appBarLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        // This variant has no null checks: a null layout or app bar throws NullPointerException.
        refreshLayout.setColorSchemeResources(android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(listener);
        // The offset is 0 when the app bar is fully expanded and negative as it collapses, so
        // pulling works only at the top; an offset of -120 disables it. Each call adds another
        // listener to the app bar.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> refreshLayout.setEnabled(verticalOffset >= 0));
    }


    /**
     * 设置下拉刷新状态
     *
     * @param swipeRefreshLayout 当前上下文的RefreshLayout
     * @param refreshing         true -> 正在刷新; false 正常状态
     */
    public static void controlRefresh(SwipeRefreshLayout swipeRefreshLayout, boolean refreshing) {
        // setRefreshing is called only when the requested state differs from isRefreshing().
        if (swipeRefreshLayout != null && refreshing != swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * 设置下拉刷新状态
     *
     * @param swipeRefreshLayout 当前上下文的RefreshLayout
     * @param isEnabled          true -> 下拉可用; false 不可用
     */
    public static void enableRefresh(SwipeRefreshLayout swipeRefreshLayout, boolean isEnabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(isEnabled);
        }

    }

}
