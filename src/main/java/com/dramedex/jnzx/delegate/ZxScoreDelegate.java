/*
 * Opens a screen with a toolbar titled from the zx_study string and a back arrow that pops it. It
 * inflates no content of its own below the toolbar.
 */
package com.dramedex.jnzx.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dramedex.jnzx.R;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.base.ZwDelegate;

public class ZxScoreDelegate extends ZwDelegate {
    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, getString(R.string.zx_study), R.drawable.ic_arrow_back, v -> pop());


    }
}
