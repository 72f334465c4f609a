package com.dramedex.jnzx.columns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Range;
import android.view.View;

import com.dramedex.jnzx.R;
import com.dramedex.jnzx.ZxApi;
import com.dramedex.jnzx.model.ColumnVo;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.delegate.BottomItemDelegate;
import com.dramedex.zw.model.Button;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import q.rorbin.badgeview.Badge;

public class ZxAdvice3Delegate extends BottomItemDelegate {
    public String module;
    public RecyclerView rv;
    public StatefulLayout statefulLayout;

    public static ZxAdvice3Delegate newInstance(String title, String module) {
        Bundle args = new Bundle();
        BundleUtil.saveString(args, ArgsType.TITLE, title);
        BundleUtil.saveString(args, ArgsType.MODULE, module);
        ZxAdvice3Delegate delegate = new ZxAdvice3Delegate();
        delegate.setArguments(args);
        return delegate;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, getArguments());
        statefulLayout = rootView.findViewById(R.id.stateful);
        rv = rootView.findViewById(R.id.list_rv);

        module = BundleUtil.getString(getArguments(), ArgsType.MODULE);
        if (TextUtils.isEmpty(module)) {
            pop();
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.zxwy_advice3;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    @SuppressLint("CheckResult")
    public void update() {
        if (!TextUtils.isEmpty(module)) {
            RetrofitManager
                .getApi(ZxApi.class)
                .module(module)
                .doOnSubscribe(this::addDispose)
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(disposable -> statefulLayout.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    statefulLayout.showError("数据加载异常", (view) -> {
                        //点击重试再来一次update
                        update();
                    });
                })
                .subscribe(result -> {
                    if (result == null || result.isEmpty()) {
                        statefulLayout.showEmpty("当前页面功能为空");
                        return;
                    }
                    ColumnVo columnVo = result.get(0);
                    List<Button> buttons = columnVo.getButtons();
                    if (buttons == null || buttons.isEmpty()) {
                        statefulLayout.showEmpty("当前页面功能为空");
                        return;
                    }

                    //显示按钮
                    showButtons(buttons);

                    statefulLayout.showContent();
                }, ExceptionUtil::toast);
        }
    }


    private void showButtons(List<Button> buttons) {
        AdapterButton3 adapterButton = new AdapterButton3(this, R.layout.zxwy_advice3_item_button, buttons);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rv.setAdapter(adapterButton);
    }



    private void updateGroupBadge(Badge badge, int count) {
        if (count > 0) {
            badge.setBadgeNumber(Range.create(0, 99).clamp(count));
            badge.setExactMode(count > 99);
        } else {
            badge.hide(false);
        }
    }
}
