/*
 * Template for a toolbar screen that loads a list from the network into a RecyclerView inside a
 * StatefulLayout. Subclasses supply the adapter, the request, the title and an optional event
 * class. The first load runs when the enter animation ends; afterwards that event only marks the
 * list stale, and the reload happens when a ResumeEvent arrives while the flag is set.
 */
package com.dramedex.user.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.AnimationUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.user.R;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.ibase.IObserable;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public abstract class UserBaseDelegate<T> extends ZwDelegate implements IObserable<T> {

    public BaseQuickAdapter<T, ? extends BaseViewHolder> adapter;
    public StatefulLayout mStatefulLayout;
    /**
     * Set by the registered update event and cleared when a load subscribes; the ResumeEvent
     * subscription reloads only while it is true.
     */
    public boolean needUpdate = false;

    public abstract ObservableTransformer<List<T>, List<T>> buildTransformer();

    @SuppressLint("CheckResult")
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        ToolBarUtil.initTitle(rootView.findViewById(R.id.toolbar), title(), R.drawable.ic_arrow_back, backView -> pop());
        ViewStubUtil.inflate(rootView, R.layout.ui_stateful_rvlist);
        mStatefulLayout = rootView.findViewById(R.id.stateful);

        RecyclerView mRecyclerView = rootView.findViewById(R.id.list_rv);
        adapter = buildAdapter();
        adapter.bindToRecyclerView(mRecyclerView);

        FloatingActionButton fab_up = rootView.findViewById(R.id.fab_up);

        // reload on resume when an update event arrived meanwhile
        RxBus.getInstance().toObservable(ResumeEvent.class)
                .doOnSubscribe(this::addDispose)
                .filter(resume -> needUpdate)
                .compose(RxUtil.defaultSchedulers())
                .subscribe(r -> update(), Throwable::printStackTrace);

        // Tapping the floating button scrolls smoothly back to the top and hides the button with
        // an animation.
        fab_up.setOnClickListener(v -> {
            mRecyclerView.smoothScrollToPosition(0);
            AnimationUtil.hide(v);
        });
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        // The first load waits for the enter animation, and the update-event subscription is set
        // up only after it.
        update();

        Class<?> updateEvent = registerUpdateEvent();
        // A null event class means the list is never marked stale; otherwise each matching bus
        // event just sets needUpdate.
        if (updateEvent != null) {
            RxBus.getInstance().toObservable(updateEvent)
                    .compose(RxUtil.IoSchedulers())
                    .doOnSubscribe(this::addDispose)
                    .subscribe(event -> needUpdate = true, Throwable::printStackTrace);
        }
    }

    @SuppressLint("CheckResult")
    public void update() {
        // Captured now so the result lands in the adapter that existed when this load started.
        final BaseQuickAdapter<T, ? extends BaseViewHolder> finalAdapter = this.adapter;
        buildObservable()
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(disposable -> {
                    // subscribeOn(mainThread) below makes this callback run on the main thread,
                    // where showLoading touches views; clearing needUpdate stops a ResumeEvent
                    // during the load from starting a second one.
                    needUpdate = false;
                    addDispose(disposable);
                    mStatefulLayout.showLoading();
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Success replaces the whole list; on failure ExceptionUtil puts an error
                    // state on the layout whose retry calls update again.
                    mStatefulLayout.showContent();
                    finalAdapter.setNewData(list);
                }, e -> ExceptionUtil.stateView(e, mStatefulLayout, retry -> update()));
    }

    public abstract Class<?> registerUpdateEvent();

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time this screen becomes visible it posts a ResumeEvent, letting a stale list
        // reload.
        RxBus.getInstance().post(new ResumeEvent());
    }

    public class ResumeEvent {
        private ResumeEvent() {
        }
    }

}
