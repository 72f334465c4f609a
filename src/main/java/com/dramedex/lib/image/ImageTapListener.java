package com.dramedex.lib.image;

/**
 * 对图片单点操作的监听
 */

public interface ImageTapListener {
    /**
     * 图片的单点接听
     * @param click 是否显示状态栏和标题
     */
    void onTap(boolean click);
}
