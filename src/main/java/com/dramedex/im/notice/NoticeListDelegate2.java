/*
 * Lists notices a page at a time, requesting each next page with the send time of the last loaded
 * row, and opens a notice's detail page on click. update runs the paged request and keeps shared
 * state in step: loading blocks overlapping requests, firstLoad chooses between the full-page
 * state view and the swipe and load-more indicators, loadingComplete marks the end of the data,
 * and notice_cid names one notice to open automatically when it arrives. updateInit resets that
 * state and runs before update whenever the list starts over: on bind, on refresh and on new
 * arguments.
 */
package com.dramedex.im.notice;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dramedex.im.ImApi;
import com.dramedex.im.R;
import com.dramedex.im.listener.ImUnReadListener;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.NotificationUtil;
import com.dramedex.lib.utils.SwipeRefreshHelper;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.cache.ZwCache;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.RecyclerViewDivider;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.Notice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.Objects;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NoticeListDelegate2 extends ZwDelegate {
    public SwipeRefreshLayout swipeLayout;
    public AdapterNotice adapter;
    public StatefulLayout stateful;

    /**
     * The running page request, kept so a new request or a reset can dispose it first.
     */
    public Disposable pageRequest;
    public boolean loading;
    public boolean firstLoad;
    public boolean loadingComplete;
    /**
     * Category id of a notice to open as soon as it appears in a page; set to 0 after the first
     * match so it opens only once.
     */
    public int notice_cid;

    public static NoticeListDelegate2 newInstance(Integer cid) {
        Bundle args = new Bundle();
        BundleUtil.saveInt(args, ArgsType.NOTICE, cid);
        NoticeListDelegate2 fragment = new NoticeListDelegate2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds the first loaded notice with this id, marks it read and redraws only that row; a null
     * id or an id not in the list changes nothing.
     */
    private void refreshNoticeReadState(Integer id) {
        if (id != null) {
            List<Notice> data = adapter.getData();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                Notice notice = data.get(i);
                if (Objects.equals(notice.getId(), id)) {
                    notice.setState(true);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * 删除系统消息未读
     */
    private void removeAllSystemUnread() {
        // Clears the unread status of the notice system conversation; on success or error alike,
        // the launcher badge is then set to ImUnReadListener.getSystemAllCount().
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM,
                "notice", new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        ShortcutBadger.applyCount(getContext(), ImUnReadListener.getSystemAllCount());
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        ShortcutBadger.applyCount(getContext(), ImUnReadListener.getSystemAllCount());
                    }
                });
    }

    private void update() {
        // A request already running wins: the refresh spinner is turned off and this call is
        // dropped, for example a load-more that fires during the first load.
        if (loading) {
            SwipeRefreshHelper.controlRefresh(swipeLayout, false);
            return;
        }
        if (pageRequest != null && !pageRequest.isDisposed())
            pageRequest.dispose();

        int size = adapter.getData().size();
        // The cursor for the next page is the last row's send time; an empty list, as right after
        // updateInit, sends 0.
        long lastSendTime = size == 0 ? 0 : adapter.getData().get(size - 1).getSend_time();

        pageRequest = RetrofitManager
                .getApi(ImApi.class)
                .getNotices(lastSendTime)
                .compose(RxUtil.CheckWithParse())
                .doOnSubscribe(disposable -> loading = true)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (firstLoad) stateful.showLoading();
                    else SwipeRefreshHelper.controlRefresh(swipeLayout, true);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    adapter.loadMoreComplete();
                    // loadingComplete was set in doOnNext when this page was short, so the adapter
                    // is told there is no more to load.
                    if (loadingComplete) adapter.loadMoreEnd();
                    int adapterSize = adapter.getData().size();
                    if (firstLoad) {
                        // Runs only once per reset: unread system messages are cleared, and the
                        // loading view gives way to content or to the empty view.
                        removeAllSystemUnread();
                        firstLoad = false;
                        if (adapterSize > 0) stateful.showContent();
                        else stateful.showEmpty("内容为空");
                    }
                })
                .doFinally(() -> loading = false)
                .doFinally(() -> SwipeRefreshHelper.controlRefresh(swipeLayout, false))
                .doOnError(ToastUtil::show)
                .doOnError(e -> {
                    // The first load retries through the full-page error view; a later page marks
                    // load-more as failed instead.
                    if (firstLoad) stateful.showError("数据加载异常", view -> update());
                    else adapter.loadMoreFail();
                })
                .doOnNext(list -> {
                    // A full page is taken to be 20 items: 20 leaves loading open, while 7 ends
                    // it.
                    if (list.size() < 20)
                        loadingComplete = true;
                })
                .flatMap(Observable::fromIterable)
                .doOnNext(notice -> {
                    if (notice.cidEq(notice_cid)) {
                        start(NoticeDelegate.newInstance(notice));
                        notice_cid = 0;
                    }
                })
                .subscribe(notice -> adapter.addData(notice), ExceptionUtil::toast);
    }

    private void updateInit() {
        notice_cid = BundleUtil.getInt(getArguments(), ArgsType.NOTICE);

        if (adapter != null)
            adapter.setNewData(null);
        firstLoad = true;
        loadingComplete = false;
        // Disposing the old request and clearing loading lets the next update start at once
        // instead of being dropped.
        if (pageRequest != null && !pageRequest.isDisposed())
            pageRequest.dispose();
        loading = false;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        ViewStubUtil.inflate(view, R.layout.ui_stateful_rvlist);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, "通知公告", R.drawable.ic_arrow_back, v -> pop());

        RecyclerView listView = view.findViewById(R.id.list_rv);
        listView.addItemDecoration(new RecyclerViewDivider(getContext()));

        stateful = view.findViewById(R.id.stateful);
        swipeLayout = view.findViewById(R.id.swipeLayout);

        adapter = new AdapterNotice();
        adapter.bindToRecyclerView(listView);
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            Notice notice = this.adapter.getData().get(position);

            // The key joins a fixed prefix with the notice cid; a cached tag under it is read as
            // the id of a local notification, which is cancelled and the key removed before the
            // detail page opens.
            String key = new StringBuilder("im_local_notify_notice:")
                    .append(notice.getCid())
                    .toString();

            Object tag = ZwCache.getSerializable(key);
            if (tag != null) {
                try {
                    // A tag that does not parse as an int is only logged, and the key is still
                    // removed.
                    NotificationUtil.cancel("notice",Integer.parseInt(String.valueOf(tag)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ZwCache.remove(key);
            }

            start(NoticeDelegate.newInstance(notice));
        });
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(() -> NoticeListDelegate2.this.update(), listView);

        SwipeRefreshHelper.init(swipeLayout, () -> {
            updateInit();
            update();
        });
        // Pull-to-refresh is set up but disabled straight away; its callback would reset the state
        // and reload from the first page.
        SwipeRefreshHelper.enableRefresh(swipeLayout, false);
        updateInit();
        update();

        RxBus.getInstance().toObservable(NoticeUpdateEvent.class)
                .doOnSubscribe(this::addDispose)
                .subscribe(event -> refreshNoticeReadState(event.getId()), Throwable::printStackTrace);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageRequest != null && !pageRequest.isDisposed())
            pageRequest.dispose();
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        // updateInit reads the cid from the arguments, so the new ones replace them.
        setArguments(args);
        updateInit();
        update();
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }
}
