/*
 * Shows a paged list of score actions under a header that displays the total score, all loaded
 * through update(offset). onBindView wires pull-to-refresh to update(0) and load-more to update
 * with the current item count, then starts the first load. update skips the call while the loading
 * flag is set and keeps the subscription in disposable so onDestroyView can cancel it. Each
 * response posts the total on the RxBus, fills or reuses the header, and passes the filtered items
 * to show. show replaces or appends them and stops paging once loadEnd has been set.
 */
package com.dramedex.jnzx.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dramedex.jnzx.R;
import com.dramedex.jnzx.ScoreEvent;
import com.dramedex.jnzx.ZxApi;
import com.dramedex.jnzx.model.ActionScore;
import com.dramedex.jnzx.model.ActionScoreWithTotal;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.SwipeRefreshHelper;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.RecyclerViewDivider;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ZxActionScoreDelegate extends ZwDelegate {
    public StatefulLayout statefulLayout;

    public SwipeRefreshLayout swipeRefreshLayout;
    public AdapterActionScore adapter;

    public RecyclerView rv;
    /**
     * Subscription of the request in flight; it is assigned in doOnSubscribe and disposed in
     * onDestroyView if still active.
     */
    public Disposable disposable;
    /**
     * loading is true from subscription until doFinally, and blocks overlapping requests and the
     * rank button; loadEnd is set when the last page arrives and is read by show.
     */
    public boolean loading, loadEnd;

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, "云积分", R.drawable.ic_arrow_back, v -> pop());

        ViewStubUtil.inflate(view, R.layout.ui_stateful_rvlist);
        adapter = new AdapterActionScore();
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        statefulLayout = view.findViewById(R.id.stateful);

        //list
        rv = view.findViewById(R.id.list_rv);
        rv.addItemDecoration(new RecyclerViewDivider(getContext()));


        //adapter
        adapter.bindToRecyclerView(rv);
        // The empty view is registered but switched off until the first result, so it does not
        // appear before any data has loaded; show switches it on.
        adapter.setEmptyView(R.layout.ui_empty, rv);
        adapter.isUseEmpty(false);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        // The offset is the number of items already shown, so with 20 rows the next request is
        // update(20).
        adapter.setOnLoadMoreListener(() -> update(adapter.getData().size()), rv);

        if (swipeRefreshLayout != null) {
            SwipeRefreshHelper.enableRefresh(swipeRefreshLayout, true);
        }

        // The swipe spinner is stopped at once because a reload with offset 0 shows the stateful
        // loading view instead.
        SwipeRefreshHelper.init(swipeRefreshLayout, () -> {
            SwipeRefreshHelper.controlRefresh(swipeRefreshLayout, false);
            update(0);
        });
        update(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @SuppressLint("CheckResult")
    public void update(int offset) {
        // A refresh or load-more that fires while a request runs is dropped, not queued.
        if (loading) return;
        // A negative offset is sent as 0. On each result the total is posted and the header
        // redrawn. Items are then flattened and collected into one list. When appending, items
        // already in the adapter are filtered out. doFinally clears loading on both success and
        // error.
        RetrofitManager.getApi(ZxApi.class)
                .getActionScores(offset < 0 ? 0 : offset)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // Only a full reload replaces the screen with the loading view, and appends
                    // keep the list visible.
                    if (offset == 0) statefulLayout.showLoading();
                    this.disposable = disposable;
                    this.loading = true;
                })
                .doOnNext(result -> {
                    int currentPage = result.getPageNum();
                    int totalPage = result.getPages();
                    // A reload of a non-empty list clears an earlier end-of-data mark so paging
                    // can resume.
                    if (offset == 0 && adapter.getData().size() > 0) {
                        this.loadEnd = false;
                    }
                    // For example, pageNum 3 with 3 pages sets loadEnd; a pageNum of 0 never sets
                    // it.
                    if (currentPage > 0 && currentPage >= totalPage) {
                        this.loadEnd = true;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.defaultSchedulers())
                .doOnNext(result -> RxBus.getInstance().post(new ScoreEvent(result.getTotal())))
                .doOnNext(result -> renderHeaderView(result))
                .map(ActionScoreWithTotal::getActions)
                .concatMap(Observable::fromIterable)
                .filter(actionScore -> offset == 0 || !adapter.getData().contains(actionScore))
                .toList()
                .doOnSuccess(list -> statefulLayout.showContent())
                .doFinally(() -> this.loading = false)
                .subscribe(actions -> show(actions, offset), throwable -> {
                    // On failure the load-more footer shows its failed state. With no rows the
                    // error page's retry calls update(0), because the size is 0 there, and
                    // otherwise the existing rows stay on screen.
                    ExceptionUtil.toast(throwable);
                    adapter.loadMoreFail();
                    if (adapter.getData().size() == 0) {
                        statefulLayout.showError(throwable.getLocalizedMessage(), view -> update(adapter.getData().size()));
                    } else {
                        statefulLayout.showContent();
                    }
                });
    }

    private void renderHeaderView(ActionScoreWithTotal data) {
        View headerView;
        // The header is inflated once on the first response. Later responses reuse the first child
        // of the header layout, so any other header added before it would be picked instead.
        if (adapter.getHeaderLayoutCount() == 0) {
            headerView = LayoutInflater.from(getContext())
                    .inflate(R.layout.zxwy_action_score_header, null);
            adapter.addHeaderView(headerView);
        } else {
            headerView = adapter.getHeaderLayout().getChildAt(0);
        }
        TextView total = headerView.findViewById(R.id.tv_score);
        Button rank = headerView.findViewById(R.id.btn_rank);
        total.setText(String.valueOf(data.getTotal()));
        rank.setOnClickListener(v -> {
            // Opening the ranking is ignored while a request is running.
            if (!loading) {
                start(new ZxMemberRankDelegate());
            }
        });
    }

    /**
     * offset 0 replaces the list and any other value appends. A null list changes nothing but
     * still completes the load-more state.
     */
    private void show(final List<ActionScore> actions, final int offset) {
        // Load-more is completed before anything else, so the footer leaves its loading state even
        // for a null list.
        adapter.loadMoreComplete();
        adapter.isUseEmpty(true);
        if (actions != null) {
            if (offset == 0) {
                adapter.setNewData(actions);
                // The first six rows of a fresh list skip the item load animation.
                adapter.setNotDoAnimationCount(6);
            } else {
                adapter.addData(actions);
            }
        }
        // Checked after the data is applied, so the final page is shown before the footer switches
        // to its end state.
        if (loadEnd) {
            adapter.loadMoreEnd();
        }
    }
}
