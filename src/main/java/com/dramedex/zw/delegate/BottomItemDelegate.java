/*
 * Base for tab content fragments: onBindView runs initData before initViews, so views can use
 * prepared data, while loading through update waits for onLazyInitView.
 */
package com.dramedex.zw.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dramedex.zw.base.ZwDelegate;

/**
 * 具体内容的父类
 */
public abstract class BottomItemDelegate extends ZwDelegate {

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initData(savedInstanceState);
        initViews(rootView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Subclasses fetch their content here, after the superclass lazy-init step.
        update();
    }

    /**
     * 数据初始化
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 界面初始化
     */
    public abstract void initViews(View rootView);

    public abstract void update();

}
