/*
 * Lists the user's sign entries as sectioned rows, with a header about the user, and lets a row
 * start either a sign action or a leave request. update() fetches the states, fills the adapter
 * through setNewDataSignColumns, binds the adapter on the first result and adds the header once.
 * The loading flag is shared by update, pull-to-refresh and row clicks, so no action starts while
 * a fetch is in flight. The leave form reports back through onFragmentResult, which patches the
 * matching row in place instead of reloading.
 */
package com.dramedex.jnzx.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dramedex.jnzx.R;
import com.dramedex.jnzx.UserHeaderUtil;
import com.dramedex.jnzx.ZxApi;
import com.dramedex.jnzx.model.SignSection;
import com.dramedex.jnzx.model.SignState;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.AlertUtil;
import com.dramedex.lib.utils.SwipeRefreshHelper;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.RecyclerViewDivider;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ZxSignDelegate extends ZwDelegate {

    /**
     * The title is stored under ArgsType.TITLE in the arguments that onBindView hands to
     * ToolBarUtil.initTitle.
     */
    public static ZxSignDelegate newInstance(String title) {
        Bundle bundle = new Bundle();
        BundleUtil.saveString(bundle, ArgsType.TITLE, title);
        ZxSignDelegate fragment = new ZxSignDelegate();
        fragment.setArguments(bundle);
        return fragment;
    }

    public AdapterSign adapter;
    public boolean loading;
    public StatefulLayout stateful;
    public RecyclerView recyclerView;
    /**
     * Tags the leave form started with startForResult, so onFragmentResult can tell its result
     * apart.
     */
    public static final int REQUEST_CODE_LEAVE = 147;

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, getArguments(), R.drawable.ic_arrow_back, v -> pop());

        ViewStubUtil.inflate(rootView, R.layout.ui_stateful_rvlist);
        stateful = rootView.findViewById(R.id.stateful);

        final SwipeRefreshLayout swipeLayout = rootView.findViewById(R.id.swipeLayout);
        SwipeRefreshHelper.enableRefresh(swipeLayout, true);
        // The spinner is hidden at once. A refresh during a fetch only shows a toast and starts no
        // second request.
        SwipeRefreshHelper.init(swipeLayout, () -> {
            SwipeRefreshHelper.controlRefresh(swipeLayout, false);
            if (loading) {
                ToastUtil.show("正在加载中,请稍候!");
                return;
            }
            update(0);
        });
        recyclerView = rootView.findViewById(R.id.list_rv);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext()));
        adapter = new AdapterSign();
        // Only item rows whose reach and leave are both 1 react. For example, reach 1 and leave 2,
        // the value the leave form writes back, ignores the tap.
        adapter.setOnItemChildClickListener((adapter1, viewChild, position) -> {
            SignSection signSection = adapter.getData().get(position);
            if (signSection.isHeader) {
                return;
            }
            SignState signState = signSection.t;
            Integer reach = signState.getReach();
            Integer leave = signState.getLeave();
            // The null checks come first because comparing an Integer with 1 unboxes it and would
            // throw on null.
            if (reach == null || reach != 1 || leave == null || leave != 1) {
                return;
            }

            if (loading) {
                ToastUtil.show("正在加载中,请稍候!");
                return;
            }

            // A tap on tv_leave opens the leave form. A tap on any other child view opens a
            // confirmation dialog for signing.
            boolean isLeave = viewChild.getId() == R.id.tv_leave; //是请假
            if (isLeave) {
                //是请假,出现请假界面
                startForResult(ZxSignLeaveDelegate.newInstance(signState), REQUEST_CODE_LEAVE);

            } else {
                // Only one dialog is kept. A dialog from an earlier tap is cancelled before a new
                // one is built.
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                String title = isLeave ? signState.getLbtn() : signState.getRbtn();
                // Confirming posts postSignOrLeave with isLeave false and no reason, while
                // RxUtil.loading shows progress. On success the whole list is fetched again.
                alertDialog = AlertUtil.build(getContext(), title,
                        signState.getName(), (dialog, which) -> {
                            RetrofitManager.getApi(ZxApi.class)
                                    .postSignOrLeave(signState.getId(), isLeave, null)
                                    .compose(RxUtil.CheckWithParse())
                                    .compose(RxUtil.loading(this))
                                    .subscribe(integer -> {
                                        update(0);
                                    }, e -> {
                                        ExceptionUtil.toast(e);
                                    });
                        }, null);
                alertDialog.show();
            }


        });
    }

    /**
     * The last dialog built by a row click, kept so the next click can cancel it.
     */
    public AlertDialog alertDialog;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The first fetch waits until the enter animation ends, not onBindView.
        update(0);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a successful result from the leave form is handled. The first item row with an
        // equal id takes the returned leave value and is redrawn; header rows are skipped.
        if (requestCode == REQUEST_CODE_LEAVE && resultCode == RESULT_OK) {
            SignState modifySignState = BundleUtil.getParcelable(data, ArgsType.MODIFY);
            if (adapter != null && modifySignState != null) {
                List<SignSection> list = adapter.getData();
                for (int index = 0; index < list.size(); index++) {
                    SignSection section = list.get(index);
                    if (section.isHeader) continue;
                    SignState signState = section.t;
                    if (signState.getId().equals(modifySignState.getId())) {
                        section.t.setLeave(modifySignState.getLeave());
                        adapter.refreshNotifyItemChanged(index);
                        break;
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private void update(final int page) {

        RetrofitManager.getApi(ZxApi.class)
                .getSignState()
                .doOnSubscribe(this::addDispose)
                .doOnSubscribe(disposable -> loading = true)
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(disposable -> stateful.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(adapter::setNewDataSignColumns)
                .doOnNext(stateList -> {
                    // The adapter is bound on the first successful response only. Later refreshes
                    // find it already attached and skip this.
                    if (recyclerView.getAdapter() == null) {
                        adapter.bindToRecyclerView(recyclerView);
                    }
                })
                .doOnNext(stateList -> {
                    if (adapter.getHeaderLayoutCount() == 0) {
                        UserHeaderUtil.showHeaderView(this, adapter);
                    }
                })
                .doFinally(() -> loading = false)
                .subscribe(list -> {
                    stateful.showContent();
                }, e -> {
                    // Shows the error in the stateful layout, with a retry that fetches again from
                    // the start.
                    ExceptionUtil.stateView(e, stateful, v -> update(0));
                });
    }
}
