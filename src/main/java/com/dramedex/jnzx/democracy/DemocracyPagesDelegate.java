/*
 * Fetches democracy entries with getDemocracy and lists them with AdapterImGroup, since a
 * Democracy is an ImGroup. update shows the loading state on subscribe, then content, an empty
 * message, or an error view whose retry calls update again. A tap posts a ZwRouteEvent for
 * columns_contribute carrying the tapped entry, and navigation is left to whatever handles that
 * event.
 */
package com.dramedex.jnzx.democracy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dramedex.im.adapter.AdapterImGroup;
import com.dramedex.im.model.ImGroup;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.ZxApi;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.RecyclerViewDivider;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 民主评议列表 (wy_democracy): 每项显示图片, 名称, 起止日期, 简介, 要求, 结语; 点击进入该评议的投递栏目
 * (columns_contribute, 由 ZxwyRouter 转成栏目页)
 */
public class DemocracyPagesDelegate extends ZwDelegate {
    public StatefulLayout stateful;
    public AdapterImGroup adapter;

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // The title is fixed; back navigation pops this page.
        ToolBarUtil.initTitle(toolbar, "民主评议", R.drawable.ic_arrow_back, v -> pop());

        ViewStubUtil.inflate(rootView, R.layout.ui_stateful_rvlist);
        stateful = rootView.findViewById(R.id.stateful);
        RecyclerView recyclerView = rootView.findViewById(R.id.list_rv);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext()));
        // The group adapter's row layout is reused, because Democracy carries the same fields as
        // ImGroup.
        adapter = new AdapterImGroup();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((a, view, position) -> RxBus.getInstance()
                .post(new ZwRouteEvent<>(FuncEnum.columns_contribute, adapter.getData().get(position))));
        update();
    }

    @SuppressLint("CheckResult")
    private void update() {
        // The subscription goes to addDispose, and the loading state appears at subscribe time; a
        // failure shows an error view that retries with update.
        RetrofitManager.getApi(ZxApi.class)
                .getDemocracy()
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(this::addDispose)
                .doOnSubscribe(disposable -> stateful.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> ExceptionUtil.stateView(e, stateful, v -> update()));
    }

    private void show(List<Democracy> list) {
        // A List<Democracy> is not a List<ImGroup>, so the elements are copied into a new ImGroup
        // list to fit the adapter's type.
        adapter.setNewData(new ArrayList<ImGroup>(list));
        // An empty result shows "暂无民主评议" instead of a blank list.
        if (list.isEmpty()) stateful.showEmpty("暂无民主评议");
        else stateful.showContent();
    }
}
