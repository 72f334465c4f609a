/*
 * Abstract base for IM pages that overrides onBindView with an empty body, so a subclass's super
 * call binds nothing.
 */
package com.dramedex.im.rc;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dramedex.zw.base.ZwDelegate;

/**
 * IM 相关页面的基类，onBindView 不做任何处理
 */

public abstract class ImCloseDelegate extends ZwDelegate {

    @Override
    public void onBindView(@Nullable Bundle bundle, @NonNull View view) {
    }
}
