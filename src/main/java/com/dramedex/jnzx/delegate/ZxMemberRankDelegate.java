/*
 * Shows a paged ranking list under a header that holds the current user's rank, score and avatar.
 * update(offset) asks for rows starting at offset, where 0 means the first load or a
 * pull-to-refresh and load-more passes the current row count. Two shared flags steer the flow:
 * loading stops overlapping requests, and loadEnd is raised when a page comes back short so that
 * show() can tell the adapter there is nothing more. Tapping a row posts a route event carrying
 * that member's id, name and image.
 */
package com.dramedex.jnzx.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.ZxApi;
import com.dramedex.jnzx.model.ScoreRank;
import com.dramedex.jnzx.model.ScoreRankMy;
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
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ZxMemberRankDelegate extends ZwDelegate {

    public AdapterScoreRank adapter;
    /**
     * A full page size. A page with fewer rows marks the end of the list: 37 rows sets loadEnd, 50
     * rows does not.
     */
    public static final int COUNT = 50;
    public boolean loading; //正在请求
    public boolean loadEnd; //加载到底了
    public StatefulLayout stateful;
    public SwipeRefreshLayout swipeLayout;
    /**
     * Holds only the most recent request's subscription, since each update replaces it in
     * doOnSubscribe. onDestroyView disposes it so a late response no longer reaches the views.
     */
    public Disposable disposable;
    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, "排行榜", R.drawable.ic_arrow_back, v -> pop());

        ViewStubUtil.inflate(rootView, R.layout.ui_stateful_rvlist);

        adapter = new AdapterScoreRank();
        // The position indexes the adapter's data list, and the header is not part of that list.
        // The tapped row's mid, name and jpg are wrapped in an ImUserCache and sent as an
        // im_user_detail route event on RxBus.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ScoreRank member = adapter.getData().get(position);
            ImUserCache imUserCache = new ImUserCache(member.getMid(), member.getName(), member.getJpg());
            RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.im_user_detail, imUserCache));
        });

        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        stateful = rootView.findViewById(R.id.stateful);

        RecyclerView recyclerView = rootView.findViewById(R.id.list_rv);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext()));
        adapter.bindToRecyclerView(recyclerView);
        // The empty layout is registered here but stays hidden until show() turns it on after the
        // first response.
        adapter.setEmptyView(R.layout.ui_empty, recyclerView);
        adapter.isUseEmpty(false); //上拉时,true; 下拉刷新时,为false

        adapter.disableLoadMoreIfNotFullPage();

        if (swipeLayout != null) {
            //首次进入时刷新动画
            SwipeRefreshHelper.enableRefresh(swipeLayout, true);
        }
        // The swipe spinner is hidden at once. The stateful loading view, shown for offset 0,
        // takes its place while the list reloads from the start.
        SwipeRefreshHelper.init(swipeLayout, () -> {
            SwipeRefreshHelper.controlRefresh(swipeLayout, false);
            update(0);
        });

        // The current row count is passed as the offset argument. For
        // example, with 50 rows loaded the next request is update(50).
        adapter.setOnLoadMoreListener(() -> update(adapter.getData().size()), recyclerView);

        // First load. The same call is used for refresh.
        update(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void update(final int offset) {
        // A refresh or load-more that arrives while a request is in flight is dropped. loading is
        // cleared again in doFinally.
        if (loading) return;

        RetrofitManager.getApi(ZxApi.class)
                .getScoreRank(offset)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> {
                    if (offset == 0) stateful.showLoading();
                    // A refresh over existing rows clears an earlier end-of-list, so load-more
                    // works again after the new first page.
                    if (offset == 0 && adapter.getData().size() > 0) {
                        loadEnd = false;
                    }
                    disposable = d;
                    loading = true;
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.defaultSchedulers())
                .doOnNext(scoreRankMy -> {
                    List<ScoreRank> rankList = scoreRankMy.getRank();
                    // A short or missing page means there is nothing more to load.
                    if (rankList == null || rankList.size() < COUNT) {
                        loadEnd = true;
                    }
                })
                .doOnNext(scoreRankMy -> {
                    if (offset == 0) {
                        renderHeaderView(scoreRankMy);
                    }
                })
                .doFinally(() -> loading = false)
                .subscribe(scoreRankMy -> {
                    show(scoreRankMy, offset);
                }, e -> {
                    ExceptionUtil.toast(e);
                    adapter.loadMoreFail();
                    if (adapter.getData().size() == 0) {
                        stateful.showError(e.getLocalizedMessage(), v -> update(offset));
                    } else {
                        stateful.showContent();
                    }
                });
    }

    /**
     * Expects the doOnNext steps to have run first, so loadEnd already reflects this page when it
     * is checked at the end.
     */
    private void show(ScoreRankMy scoreRankMy, int offset) {
        stateful.showContent();
        List<ScoreRank> rankList = scoreRankMy.getRank();
        adapter.loadMoreComplete();
        adapter.isUseEmpty(true);
        // A null rank list leaves the current rows as they are, but the end check below still
        // runs.
        if (rankList != null) {
            // The first page, or any page into an empty adapter, replaces the data. Later pages
            // are appended.
            if (offset == 0 || adapter.getData().size() == 0) {
                renderHeaderView(scoreRankMy);
                adapter.setNewData(rankList);
                adapter.setNotDoAnimationCount(6);
            } else {
                adapter.addData(rankList);
            }
        }

        if (loadEnd) adapter.loadMoreEnd();
    }

    /**
     * The header is inflated only once. Later calls reuse the header layout's first child, so each
     * refresh rewrites the same views. Rank and score are written only when getMy() is non-null,
     * so a missing entry keeps the previous values. The avatar always comes from the stored
     * current user.
     */
    private void renderHeaderView(final ScoreRankMy scoreRankMy) {
        View headerView;
        if (adapter.getHeaderLayoutCount() == 0) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.zxwy_rank_header, null);
            adapter.addHeaderView(headerView);
        } else {
            headerView = adapter.getHeaderLayout().getChildAt(0);
        }

        TextView tv_rank = headerView.findViewById(R.id.tv_rank);
        TextView tv_score = headerView.findViewById(R.id.tv_score);
        ScoreRank scoreRank = scoreRankMy.getMy();
        if (scoreRank != null) {
            tv_rank.setText(String.valueOf(scoreRank.getRank()));
            tv_score.setText(String.valueOf(scoreRank.getScore()));
        }

        ImageView iv_my = headerView.findViewById(R.id.iv_my);
        Glide.with(this).load(UserUtil.query().getJpg()).into(iv_my);

    }
}
