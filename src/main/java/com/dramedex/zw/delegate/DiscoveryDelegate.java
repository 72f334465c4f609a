/*
 * Discovery tab that lists categories in a stateful list. newInstance stores the toolbar title in
 * the arguments. initViews titles the toolbar from them, inflates the list layout into the stub
 * and binds an empty AdapterCategory. update fetches the side list and passes it to showColumns.
 * Loading, content, empty and error states all go through mStatefulLayout, so update depends on
 * initViews having run first.
 */
package com.dramedex.zw.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;

import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.RecyclerViewDivider;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.R;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.ZwApi;
import com.dramedex.zw.adapter.AdapterCategory;
import com.dramedex.zw.model.Side;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 发现页
 */
public class DiscoveryDelegate extends BottomItemDelegate {

    public StatefulLayout mStatefulLayout;
    public AdapterCategory adapterCategory;

    public static DiscoveryDelegate newInstance(String title) {
        final Bundle bundle = new Bundle();
        BundleUtil.saveString(bundle, ArgsType.TITLE, title);
        final DiscoveryDelegate delegate = new DiscoveryDelegate();
        delegate.setArguments(bundle);
        return delegate;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initViews(View rootView) {
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, getArguments());
        ToolBarUtil.setScroll(toolbar, true);

        final ViewStub viewStub = rootView.findViewById(R.id.view_stub);
        viewStub.setLayoutResource(R.layout.ui_stateful_rvlist);
        // The stub must be inflated first, because stateful and list_rv live in ui_stateful_rvlist
        // and cannot be found before it is.
        viewStub.inflate();

        mStatefulLayout = rootView.findViewById(R.id.stateful);

        final RecyclerView rv_content = rootView.findViewById(R.id.list_rv);
        rv_content.addItemDecoration(new RecyclerViewDivider(getContext()));
        // Starts with null data; showColumns supplies the list.
        adapterCategory = new AdapterCategory(null, this);
        adapterCategory.bindToRecyclerView(rv_content);
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @SuppressLint("CheckResult")
    @Override
    public void update() {
        RetrofitManager.getApi(ZwApi.class).selectDiscoverySideList()
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(disposable -> {
                    mStatefulLayout.showLoading();
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showColumns, e -> ExceptionUtil.stateView(e, mStatefulLayout, v -> update()));
    }

    private void showColumns(List<Side> sides) {
        // A null or empty list shows the empty message instead of content; otherwise setNewData
        // replaces all rows.
        if (sides != null && sides.size() > 0) {
            mStatefulLayout.showContent();
            adapterCategory.setNewData(sides);
        } else {
            mStatefulLayout.showEmpty(R.string.zw_empty_content);
        }
    }


}
