/*
 * Fetches departments with getImDepartments and shows them in a RecyclerView inside a
 * StatefulLayout; tapping one opens a group list page filtered to that department. onBindView
 * builds the toolbar, list and adapter, then calls update. update shows the loading state on
 * subscribe, then either the content, an empty message, or an error view whose retry calls update
 * again. The title is read from the arguments bundle written by setTitle, and the activity field
 * decides which activity starts the next page.
 */
package com.dramedex.im.pages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.im.ImApi;
import com.dramedex.im.R;
import com.dramedex.im.model.ImDepartment;
import com.dramedex.im.rc.ImCloseDelegate;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.RecyclerViewDivider;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 部门列表: 点击一个部门打开该部门的群组列表 (ImGroupListDelegate2, 标题为部门名)
 */
public class ImDepartmentsListDelegate extends ImCloseDelegate {
    public StatefulLayout stateful;
    public BaseQuickAdapter<ImDepartment, BaseViewHolder> adapter;
    /**
     * The activity the group lists are started on; the proxy activity when not set.
     */
    public BaseActivity activity;

    public void setTitle(String title) {
        // setTitle can run right after construction, before any arguments exist, so a Bundle is
        // created first for saveString to write into.
        if (getArguments() == null) setArguments(new Bundle());
        BundleUtil.saveString(getArguments(), ArgsType.TITLE, title);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        String title = BundleUtil.getString(getArguments(), ArgsType.TITLE);
        // A missing or empty title falls back to "部门"; back navigation pops this page.
        ToolBarUtil.initTitle(toolbar, TextUtils.isEmpty(title) ? "部门" : title, R.drawable.ic_arrow_back, v -> pop());

        ViewStubUtil.inflate(rootView, R.layout.ui_stateful_rvlist);
        stateful = rootView.findViewById(R.id.stateful);
        RecyclerView recyclerView = rootView.findViewById(R.id.list_rv);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext()));
        adapter = new BaseQuickAdapter<ImDepartment, BaseViewHolder>(R.layout.im_item_category0) {
            @Override
            protected void convert(BaseViewHolder helper, ImDepartment item) {
                helper.setText(R.id.im_category_name, item.getName());
            }
        };
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((a, view, position) -> {
            // position indexes the adapter data directly, so the tapped row and the department
            // always match.
            ImDepartment department = adapter.getData().get(position);
            ImGroupListDelegate2 groups = new ImGroupListDelegate2();
            groups.setTitle(department.getName());
            // The department id becomes the group page's pid; because setPid ignores null, a
            // department without an id opens the unfiltered group list.
            groups.setPid(department.getId());
            (activity != null ? activity : getProxyActivity()).start(groups);
        });
        // The list is requested again each time the view is bound.
        update();
    }

    @SuppressLint("CheckResult")
    private void update() {
        // The subscription goes to addDispose, and the loading state is shown at subscribe time;
        // on failure, ExceptionUtil shows an error state whose click calls update again.
        RetrofitManager.getApi(ImApi.class).getImDepartments()
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(this::addDispose)
                .doOnSubscribe(disposable -> stateful.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    adapter.setNewData(list);
                    // An empty result shows the "暂无部门" message instead of a blank list.
                    if (list.isEmpty()) stateful.showEmpty("暂无部门");
                    else stateful.showContent();
                }, e -> ExceptionUtil.stateView(e, stateful, v -> update()));
    }
}
