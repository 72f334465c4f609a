/*
 * Chooses between fixed and scrollable tabs by comparing the summed natural width of a TabLayout's
 * direct children with the screen width.
 */
package com.dramedex.ui.utils;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.dramedex.lib.utils.ScrUtil;

public class TabLayoutUtil {

        /**
         * TabLayout
         * 动态设置MODE_SCROLLABLE和MODE_FIXED
         * 根据各子视图的测量宽度计算出总的宽度，比较屏幕宽度，如果大于屏幕宽度则是MODE_SCROLLABLE，否则是MODE_FIXED
         *
         */
        public static int calculateTabWidth(TabLayout tabLayout) {
            int tabsAllWidth = 0;

            int childCount = tabLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabLayout.getChildAt(i);
                // measure(0, 0) passes UNSPECIFIED specs, so each child reports its unconstrained
                // width.
                tabView.measure(0, 0);
                tabsAllWidth += tabView.getMeasuredWidth();
            }
            return tabsAllWidth;
        }

        /**
         * 根据宽度修改Tablayout的模式
         * @param tabLayout
         */
        public static void dynamicSetTabLayoutMode(TabLayout tabLayout) {
            int widthPixels = ScrUtil.getWidth();
            // A total equal to the screen width, or 0 when there are no children, gives
            // MODE_FIXED.
            int tabsAllWidth = calculateTabWidth(tabLayout);
            //内容宽度不超过屏幕宽度，就平铺，否则可滑动
            tabLayout.setTabMode(tabsAllWidth > widthPixels ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        }
}
