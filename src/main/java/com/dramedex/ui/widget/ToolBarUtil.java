package com.dramedex.ui.widget;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.MenuRes;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;

public class ToolBarUtil {

    /**
     * The title is the String stored under ArgsType.TITLE; a null bundle or a missing title gives
     * an empty title.
     */
    public static void initTitle(Toolbar toolbar, Bundle args) {
        initTitle(toolbar, BundleUtil.getString(args, ArgsType.TITLE));
    }

    public static void initTitle(Toolbar toolbar, String title) {
        setTitle(toolbar, title);
    }

    /**
     * Like initTitle(Toolbar, Bundle), plus a navigation icon that runs onNavigationClick.
     */
    public static void initTitle(Toolbar toolbar, Bundle args, @DrawableRes int navigationIcon,
                                 View.OnClickListener onNavigationClick) {
        initTitle(toolbar, BundleUtil.getString(args, ArgsType.TITLE), navigationIcon, onNavigationClick);
    }

    public static void initTitle(Toolbar toolbar, String title, @DrawableRes int navigationIcon,
                                 View.OnClickListener onNavigationClick) {
        setTitle(toolbar, title);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationOnClickListener(onNavigationClick);
    }

    /**
     * A null title shows nothing.
     */
    public static void setTitle(Toolbar toolbar, String title) {
        toolbar.setTitle(title == null ? "" : title);
    }

    /**
     * Inside an AppBarLayout, true lets the toolbar scroll away with the content and come back on
     * any scroll down; false pins it. Outside an AppBarLayout nothing changes.
     */
    public static void setScroll(Toolbar toolbar, boolean scroll) {
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if (params instanceof AppBarLayout.LayoutParams) {
            ((AppBarLayout.LayoutParams) params).setScrollFlags(scroll
                    ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                    : 0);
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * Replaces the toolbar's menu. menuRes 0 leaves it empty; listener may be null.
     */
    public static void showMenu(Toolbar toolbar, @MenuRes int menuRes, Toolbar.OnMenuItemClickListener listener) {
        toolbar.getMenu().clear();
        if (menuRes != 0) {
            toolbar.inflateMenu(menuRes);
        }
        toolbar.setOnMenuItemClickListener(listener);
    }
}
