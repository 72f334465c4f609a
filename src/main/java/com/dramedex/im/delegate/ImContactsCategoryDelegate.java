/*
 * Shows contact groups derived from the users' levels and opens a per-group contact list when one
 * is tapped. update loads the users from the cache or, when the cache is empty, from the network,
 * saving the network result. It hands them to showContactCategory, which turns the levels into
 * sorted group entries, fills the adapter and enables the search menu. onBindView must run first,
 * because update and showContactCategory use the stateful layout, adapter and toolbar it sets up.
 */
package com.dramedex.im.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;

import com.dramedex.im.ImApi;
import com.dramedex.im.R;
import com.dramedex.im.adapter.AdapterContactsCategory;
import com.dramedex.im.rc.ImCloseDelegate;
import com.dramedex.im.utils.ImVoUtil;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.RecyclerViewDivider;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.delegate.BottomDelegate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

/**
 * 依据职责划分的用户列表
 */
public class ImContactsCategoryDelegate extends ImCloseDelegate {
    public Toolbar toolbar;
    public StatefulLayout mStatefulLayout;
    public AdapterContactsCategory adapter;

    /**
     * Stores only the title, under ArgsType.TITLE; onBindView passes these arguments to
     * ToolBarUtil.initTitle.
     */
    public static ImContactsCategoryDelegate newInstance(String title) {

        Bundle args = new Bundle();
        BundleUtil.saveString(args, ArgsType.TITLE, title);

        ImContactsCategoryDelegate fragment = new ImContactsCategoryDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);
        toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, getArguments(), R.drawable.ic_arrow_back,
                v -> {
                    // When this page sits inside a BottomDelegate, the back arrow pops the parent
                    // rather than only this child.
                    if (getParentDelegate() instanceof BottomDelegate) {
                        getParentDelegate().pop();
                    } else {
                        pop();
                    }
                });

        ViewStub viewStub = rootView.findViewById(R.id.view_stub);
        viewStub.setLayoutResource(R.layout.ui_stateful_rvlist);
        viewStub.inflate();
        mStatefulLayout = rootView.findViewById(R.id.stateful);

        RecyclerView recyclerView = rootView.findViewById(R.id.list_rv);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext()));

        adapter = new AdapterContactsCategory();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((mAdapter, mView, mPosition) -> {
            // Entries are levels of the form "number:name", or several of them joined by commas
            // for the merged group. For example, "5:Name" opens a list titled "Name", while
            // "1:a,3:c" opens one titled 全部委员 and filtered by that whole string.
            String category = (String) mAdapter.getData().get(mPosition);
            // 多个分类以逗号分割, 作为全部委员处理
            if (category.split(",").length > 1) {
                getProxyActivity().start(ImContactsDelegate.newInstance("全部委员", category));
            } else {
                getProxyActivity().start(ImContactsDelegate.newInstance(category.split(":")[1], category));
            }

        });

        update();
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    public void showContactCategory(List<ImUserCache> users) {
        if (users == null || users.size() == 0) {
            mStatefulLayout.showError("数据加载异常!", v1 -> update());
            return;
        }

        // Distinct user levels, sorted by the number before ':' and compared as integers, so
        // "11:x" comes after "4:y"; a prefix that is not an integer makes parseInt throw
        // NumberFormatException.
        List<String> categorySrc = Observable.fromIterable(users)
                .map(ImUserCache::getLevel)
                .distinct()
                .toSortedList((l, r) -> Integer.parseInt(l.split(":")[0]) - Integer.parseInt(r.split(":")[0]))
                .blockingGet();

        // Levels with these numeric prefixes collapse into one entry; for example, sorted levels
        // "1:a", "3:c", "7:x" become "1:a,3:c" followed by "7:x".
        List<Integer> targets = Arrays.asList(1, 2, 3, 4, 11);

        // 指定的几个级别合并为一项; null when no level has one of these prefixes
        String mergedCategory = Observable.fromIterable(categorySrc)
                .filter(l -> targets.contains(Integer.parseInt(l.split(":")[0])))
                .reduce((l, r) -> l + "," + r)
                .blockingGet();

        List<String> categories = Observable.fromIterable(categorySrc)
                .filter(l -> !targets.contains(Integer.parseInt(l.split(":")[0])))
                .toList()
                .blockingGet();

        // The merged entry goes to the top; RxJava's toList collects into an ArrayList, so add(0,
        // …) is allowed.
        if (mergedCategory != null) categories.add(0, mergedCategory);

        adapter.setNewData(categories);

        mStatefulLayout.showContent();

        // The search page receives the full user list, not just one group, and the menu is only
        // installed once data has loaded.
        ToolBarUtil.showMenu(toolbar, R.menu.hoge_search, item -> {
            getProxyActivity().start(ImContactsSearchDelegate.newInstance(users));
            return false;
        });
    }

    @SuppressLint("CheckResult")
    public void update() {
        // just(1) only starts the chain: on subscribe, the subscription is registered for disposal
        // and the loading state is shown before the cache check runs.
        Observable.just(1)
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                    mStatefulLayout.showLoading();
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(i -> {// 检查通讯录缓存, 没有缓存就从服务器获取数据
                    // An empty cache is filtered out so that switchIfEmpty falls through to the
                    // network call, whose checked and parsed result is saved to the cache before
                    // being shown.
                    return Observable
                            .just(ImVoUtil.getCache())// 检查缓存是否可用并决定下游是走缓存还是走网络请求
                            .filter(cache -> cache.size() > 0)
                            .switchIfEmpty(RetrofitManager.getApi(ImApi.class).getContact()// 网络请求
                                    .compose(RxUtil.CheckWithParse())// 数据检查
                                    .doOnNext(ImVoUtil::saveUser));// 保存通讯录至缓存
                })
                .compose(RxUtil.defaultSchedulers())
                .subscribe(this::showContactCategory,
                        e -> ExceptionUtil.stateView(e, mStatefulLayout, v -> update()));

    }
}
