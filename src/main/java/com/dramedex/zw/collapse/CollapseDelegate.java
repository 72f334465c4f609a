/*
 * Base screen with a collapsing app bar over a list. Subclasses supply the header image URL, a
 * transform over the parsed list, back handling, and the list source, adapter and title that
 * onBindView and update call. onBindView finds the views, sets the title and back action, and
 * binds the adapter with its empty view switched off. Only after the enter animation ends does
 * onEnterAnimationEnd size the header, load its image and call update, which shows loading,
 * fetches the list, then shows the data or an error state whose retry calls update again.
 */
package com.dramedex.zw.collapse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.utils.AnimationUtil;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.R;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.ibase.IObserable;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public abstract class CollapseDelegate<T> extends ZwDelegate implements IObserable<T> {
    public BaseQuickAdapter<T, BaseViewHolder> adapter;
    public AppBarLayout appbar_layout;
    public ImageView iv_collapsing;
    public StatefulLayout statefulLayout;

    /**
     * Order matters: RxUtil.CheckWithParse runs before the subclass transform, so buildTransformer
     * works on the parsed list; on subscribe the disposable is tracked and the loading state is
     * shown.
     */
    @SuppressLint("CheckResult")
    private void update() {
        buildObservable()
                .compose(RxUtil.CheckWithParse())
                .compose(buildTransformer())
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                    statefulLayout.showLoading();
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    statefulLayout.showContent();
                    adapter.setNewData(data);
                    // 数据为空时，布局显示内容为空
                    adapter.isUseEmpty(true);
                    adapter.loadMoreComplete();
                    adapter.loadMoreEnd();
                }, e -> ExceptionUtil.stateView(e, statefulLayout, view -> update()));
    }


    // 构造滑动渐隐图片的URL
    public abstract String buildCollapseImage();

    // 构造列表数据的变换
    public abstract ObservableTransformer<List<T>, List<T>> buildTransformer();

    // toolbar导航点击事件
    public abstract void onToolbarBack();

    @Override
    public Object setLayout() {
        return R.layout.zw_collapse;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        Bundle arguments = getArguments();
        appbar_layout = rootView.findViewById(R.id.appbar_layout);
        iv_collapsing = rootView.findViewById(R.id.iv_collapsing);
        statefulLayout = rootView.findViewById(R.id.stateful);

        CollapsingToolbarLayout collapsing_layout = rootView.findViewById(R.id.toolbar_collapsing);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar2);

        // Whether the app bar fits system windows is taken from the FIT_SYSTEM_WINDOWS argument
        // read through BundleUtil.
        final boolean isFitSystem = BundleUtil.getBoolean(arguments, ArgsType.FIT_SYSTEM_WINDOWS);
        appbar_layout.setFitsSystemWindows(isFitSystem);
        RecyclerView list_rv = rootView.findViewById(R.id.list_rv);

        collapsing_layout.setVisibility(View.VISIBLE);
        collapsing_layout.setTitle(title());

        ToolBarUtil.initTitle(toolbar, title(), R.drawable.ic_arrow_back,
                v -> onToolbarBack());


        FloatingActionButton fab_up = rootView.findViewById(R.id.fab_up);
        // A tap scrolls the list smoothly back to the first item and hides the button itself.
        fab_up.setOnClickListener(v -> {
            list_rv.smoothScrollToPosition(0);
            AnimationUtil.hide(v);
        });

        adapter = buildAdapter();
        // The adapter is attached to list_rv first; the empty view set next is built against that
        // same list.
        adapter.bindToRecyclerView(list_rv);

        adapter.setEmptyView(R.layout.ui_empty, list_rv);
        // Kept off until the first result arrives, so the empty layout does not appear while the
        // list is still loading.
        adapter.isUseEmpty(false);
    }

    // 特殊构造，加载滑动渐隐布局图片
    @Override
    @SuppressLint("CheckResult")
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Header height is 9/16 of the screen width, e.g. 1080px wide gives 1080*9/16 = 607px
        // after integer division.
        appbar_layout.getLayoutParams().height = ScrUtil.getWidth() * 9 / 16;
        Glide.with(this).load(buildCollapseImage()).into(iv_collapsing);

        // Loading starts here, not in onBindView, so the fetch begins only after the enter
        // transition has finished.
        update();
    }

}
