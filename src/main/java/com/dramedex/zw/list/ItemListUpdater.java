/*
 * Drives a paged list for one column. The subclass supplies the adapter and the data source;
 * refresh loads from 0, and load-more passes the current item count as pageNum. The item list and
 * the first-load and end flags come from the constructor bundle and are written back in
 * onSaveInstanceState, so a recreated page shows saved items before fetching. bindView must run
 * before update, which uses the stored StatefulLayout. RxBus events for the same column trigger a
 * reload or a scroll to the top.
 */
package com.dramedex.zw.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.SwipeRefreshHelper;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.R;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.event.ListScrollEvent;
import com.dramedex.zw.event.ListUpdateEvent;
import com.dramedex.zw.ibase.IColumn;
import com.dramedex.zw.ibase.IObserable;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListUpdater<T extends Parcelable, K extends IColumn>
        implements BaseQuickAdapter.OnItemClickListener, IObserable<T>
{
    /**
     * Built inside the constructor, before any subclass field initializers run, so buildAdapter
     * must not rely on subclass fields.
     */
    public final BaseQuickAdapter<T, BaseViewHolder> adapter;
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    public ZwDelegate delegate;
    @Nullable
    public K column;
    @Nullable
    public ArrayList<T> data;
    /**
     * firstDataLoaded turns on with the first show call whose pageNum is 0 or more. loadEnd turns
     * on when the server reports the last page.
     */
    public boolean firstDataLoaded, loadEnd;
    /**
     * The latest request. A new update removes it from compositeDisposable, which disposes it, so
     * an older response cannot arrive after a newer request starts.
     */
    public Disposable disposable;

    public StatefulLayout statefulLayout;

    public ItemListUpdater(ZwDelegate delegate, @Nullable Bundle args, K column)
    {
        this.column = column;
        this.delegate = delegate;
        // Reads the keys that onSaveInstanceState writes.
        data = BundleUtil.getParcelableArrayList(args, ArgsType.CONTENT_LIST);
        firstDataLoaded = BundleUtil.getBoolean(args, ArgsType.STATE_LOADFIRST);
        loadEnd = BundleUtil.getBoolean(args, ArgsType.STATE_LOADEND);

        adapter = buildAdapter();
    }

    @SuppressLint("CheckResult")
    public void bindView(RecyclerView listRv, StatefulLayout statefulLayout, @Nullable SwipeRefreshLayout swipeLayout)
    {
        this.statefulLayout = statefulLayout;
        adapter.setHeaderFooterEmpty(true, true);
        adapter.bindToRecyclerView(listRv);
        adapter.setEmptyView(R.layout.ui_empty, listRv); // 空布局不进行自动处理
        // The empty view stays hidden until a real load finishes, so a list that has not loaded
        // yet is not shown as empty.
        adapter.isUseEmpty(false);
        // pageNum -1 shows restored data without counting as a first load.
        show(data, -1); // 提早转入

        adapter.setOnItemClickListener(this);

        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(
                () -> update(adapter.getData().size()), listRv);

        if (swipeLayout != null)
            SwipeRefreshHelper.enableRefresh(swipeLayout, true);
        SwipeRefreshHelper.init(swipeLayout, () -> {
            // The swipe spinner is hidden at once, because update(0) shows the stateful loading
            // view instead.
            SwipeRefreshHelper.controlRefresh(swipeLayout, false);
            update(0);
        });

        /*
         * 监听内部更新
         * 可能的处理操作可以放在过滤中
         */
        RxBus.getInstance().toObservable(ListUpdateEvent.class)
                .doOnSubscribe(delegate::addDispose)
                .map(ListUpdateEvent::getColumn)
                .filter(other -> other.getIColumnType() == column.getIColumnType())
                .map(IColumn::getIColumnId)
                .filter(id -> id == column.getIColumnId())
                .subscribe(
                        value -> this.update(0)
                );

        /*
         * 监听内部滚动
         * 可能的处理操作可以放在过滤中
         */
        RxBus.getInstance().toObservable(ListScrollEvent.class)
                .doOnSubscribe(delegate::addDispose)
                .map(ListScrollEvent::getColumn)
                .filter(other -> other.getClass().equals(column.getClass()))
                .map(IColumn::getIColumnId)
                .filter(id -> id == column.getIColumnId())
                .subscribe(
                        value -> listRv.smoothScrollToPosition(0), Throwable::printStackTrace
                        );

    }

    /**
     * 默认不实现
     * 需要单独处理时子类再重载
     */
    public Consumer<T> buildOnNextConsumer(K column)
    {
        // The per-item consumer runs for each item after filtering, before the items are collected
        // back into one list.
        return value -> {};
    }

    public void onSaveInstanceState(Bundle outState)
    {
        // Saves a copy of what the adapter currently shows, including pages added by load-more.
        BundleUtil.saveParcelableArrayList(outState, ArgsType.CONTENT_LIST, new ArrayList<>(adapter.getData()));
        BundleUtil.saveBoolean(outState, ArgsType.STATE_LOADFIRST, firstDataLoaded);
        BundleUtil.saveBoolean(outState, ArgsType.STATE_LOADEND, loadEnd);
    }

    @CallSuper
    public void onDestroy()
    {
        // After this, any later add to compositeDisposable disposes the new request at once.
        compositeDisposable.dispose();
    }

    public void onVisible(boolean showing)
    {

    }

    @CallSuper
    public void show(List<T> elements, int pageNum)
    {
        adapter.loadMoreComplete();
        // A negative pageNum, used when showing restored data, does not count as the first load.
        if (!firstDataLoaded && pageNum >= 0)
        {
            firstDataLoaded = true;
        }
        adapter.isUseEmpty(firstDataLoaded);
        if (elements != null)
        {
            // pageNum 0 or -1 replaces the list; a positive pageNum appends. The first six
            // positions of a fresh list skip the item animation.
            if (pageNum <= 0)
            {
                adapter.setNewData(elements);
                adapter.setNotDoAnimationCount(6);
            } else
            {
                adapter.addData(elements);
            }
        }
        // Once the last page has been seen, each later show marks load-more as ended.
        if (loadEnd)
        {
            adapter.loadMoreEnd();
        }
    }

    public void update()
    {
        // Fetches only if nothing has loaded yet or the list is empty. For example, a restored
        // page with 20 items and firstDataLoaded true makes no request.
        int pageNum = adapter.getData().size();
        if (!firstDataLoaded || pageNum == 0)
            update(pageNum);
    }

    public void update(int pageNum)
    {
        if (disposable != null)
            compositeDisposable.remove(disposable);
        // The full-screen loading view is shown only for a first page or a refresh.
        if (pageNum <= 0)
            statefulLayout.showLoading();
        Observable<ZwResult<List<T>>> observable = buildObservable(pageNum);
        Consumer<T> onNextConsumer = buildOnNextConsumer(column);

        disposable = observable.doOnSubscribe(delegate::addDispose)
                .doOnNext(items -> {
                    int currentPageNum = items.getPageNum();
                    int pages = items.getPages();

                    // Refreshing a list that already has items resets loadEnd, so load-more is
                    // allowed again.
                    if (pageNum == 0 && adapter.getData().size() > 0)
                        loadEnd = false;

                    // For example, page 3 of 3 sets loadEnd. A reported page of 0 never ends the
                    // list.
                    if (currentPageNum > 0 && currentPageNum >= pages)
                        loadEnd = true;
                })
                .compose(RxUtil.CheckWithParse())
                .concatMap(Observable::fromIterable)
                .filter(value -> pageNum == 0 || !adapter.getData().contains(value)) // 此处确认是否相同
                .doOnNext(onNextConsumer)
                .toList()
                .compose(RxUtil.defaultSingleSchedulers())
                .doOnSuccess(s -> statefulLayout.showContent())
                .subscribe(
                        items -> {
                            // The same pageNum decides whether show replaces or appends.
                            show(items, pageNum);
                        },
                        e -> {
                            ExceptionUtil.toast(e);

                            // Marks load-more as failed. With nothing on screen, the error view
                            // offers a retry through update(); otherwise the existing content
                            // stays visible.
                            adapter.loadMoreFail();
                            if (adapter.getData().size() == 0)
                            {
                                statefulLayout.showError(e.getLocalizedMessage(), v -> update());
                            } else
                            {
                                statefulLayout.showContent();
                            }
                        }
                );

        // Tracked so that onDestroy, or the next update, can dispose it.
        compositeDisposable.add(disposable);
    }

}
