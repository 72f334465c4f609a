/*
 * Inflates a chosen layout into a ViewStub found under a parent view, with R.id.view_stub as the
 * default stub id.
 */
package com.dramedex.ui.utils;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewStub;

import com.dramedex.ui.R;

public class ViewStubUtil {

    /**
     *
     * @param parentView stub所在的根布局
     * @param layoutResId stub要加载的布局
     */
    public static void inflate(final View parentView, @LayoutRes int layoutResId) {
        inflate(parentView, R.id.view_stub, layoutResId);
    }

    /**
     *
     * @param parentView stub所在的根布局
     * @param viewStubId stub的id
     * @param layoutResId stub要加载的布局
     */
    public static void inflate(final View parentView, @IdRes int viewStubId, @LayoutRes int layoutResId) {
        // A ViewStub removes itself once inflated, so a second call on the same stub gets null
        // here and throws NullPointerException; call once per stub.
        ViewStub stub = parentView.findViewById(viewStubId);
        stub.setLayoutResource(layoutResId);

        stub.inflate();
    }
}
