/*
 * Shows the entries of one FuncGroup as a list, optionally with a user header and a logout footer.
 * newInstance puts the group into the arguments, onBindView reads it for the toolbar title and
 * sets up the adapter, and onEnterAnimationEnd adds the header, the footer and the entries once
 * the entry animation is over. Tapping an entry or logout does not navigate directly: it posts a
 * ZwRouteEvent on the RxBus for a subscriber to handle.
 */
package com.dramedex.jnzx.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dramedex.jnzx.R;
import com.dramedex.jnzx.UserHeaderUtil;
import com.dramedex.jnzx.columns.AdapterFunc;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.RecyclerViewDivider;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.FuncGroup;
import com.dramedex.zw.router.FuncItem;
import com.dramedex.zw.router.ZwRouteEvent;

public class ZxFuncListDelegate extends ZwDelegate {
    public RecyclerView recyclerView;

    public AdapterFunc adapter;

    /**
     * Read from the arguments in onBindView; onEnterAnimationEnd depends on it being set first.
     */
    public FuncGroup funcGroup;

    /**
     * The group is stored under ArgsType.GROUP, the same key onBindView reads it back with.
     */
    public static ZxFuncListDelegate newInstance(FuncGroup group) {
        Bundle bundle = new Bundle();
        BundleUtil.saveParcelable(bundle, ArgsType.GROUP, group);
        ZxFuncListDelegate delegate = new ZxFuncListDelegate();
        delegate.setArguments(bundle);
        return delegate;
    }

    /**
     * Installs the given view as the adapter footer and makes its logout text post a logout route
     * event.
     */
    private void showFooterView(View view) {
        adapter.setFooterView(view);
        TextView logout = view.findViewById(R.id.tv_logout);
        logout.setText("退出登录");
        logout.setOnClickListener(v -> RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.logout)));
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        funcGroup = BundleUtil.getParcelable(getArguments(), ArgsType.GROUP);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, funcGroup.getName(), R.drawable.ic_arrow_back, v -> pop());

        ViewStubUtil.inflate(view, R.layout.ui_stateful_rvlist);

        recyclerView = view.findViewById(R.id.list_rv);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext()));

        adapter = new AdapterFunc(R.layout.zxwy_func_item, null, this);
        // The im_groups entry routes with a fixed title string as its extra, and every other entry
        // passes its own getExtra(). this.adapter is needed because the lambda parameter shadows
        // the field.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            FuncItem item = this.adapter.getData().get(position);
            RxBus.getInstance()
                    .post((item.getFunc() == FuncEnum.im_groups) ?
                            new ZwRouteEvent<>(item.getFunc(), "网络议政") :
                            new ZwRouteEvent<>(item.getFunc(), item.getExtra()));
        });
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        String header = funcGroup.getHeader();
        // The user header is added only when the header value is exactly "user"; null or any other
        // value adds nothing.
        if (!TextUtils.isEmpty(header) && "user".equals(header)) {
            UserHeaderUtil.showHeaderView(this, adapter);
        }
        String footer = funcGroup.getFooter();
        // The logout footer likewise appears only for a footer value of exactly "logout".
        if (!TextUtils.isEmpty(footer) && "logout".equals(footer)) {
            showFooterView(LayoutInflater.from(getContext()).inflate(R.layout.zxwy_logout, null));

        }
        // The list is filled only here, so it stays empty until the entry animation ends.
        adapter.setNewData(funcGroup.getFuncs());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Removes the list's child views when the view is torn down.
            recyclerView.removeAllViews();
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }
}
