/*
 * Loads one column's news page by page and builds the list header. bindView picks one of two
 * headers. If the column's parent category maps to study_special, it fetches a study and adds a
 * tappable study header. Otherwise it adds a header with an optional three-column button grid and
 * a SliderUpdater banner. The slider's state is saved with the instance state, and its autoplay
 * follows visibility and stops on destroy.
 */
package com.dramedex.hoge.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.hoge.HogeApi;
import com.dramedex.hoge.R;
import com.dramedex.hoge.adapter.AdapterNews;
import com.dramedex.hoge.adapter.NewsUtil;
import com.dramedex.hoge.model.Study;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.adapter.AdapterButton;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.list.ItemListUpdater;
import com.dramedex.zw.model.Column;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class NewsListUpdater extends ItemListUpdater<News, Column> {
    public SliderUpdater slider;
    public Column column;

    public NewsListUpdater(ZwDelegate delegate, Bundle args, Column column) {
        super(delegate, args, column);
        this.column = column;
        adapter.openLoadAnimation(2);
        // SliderUpdater restores its cached slider list and loaded flag from this same bundle,
        // which onSaveInstanceState fills through slider.save.
        slider = new SliderUpdater(adapter, column, args);
    }

    @Override
    public BaseQuickAdapter<News, BaseViewHolder> buildAdapter() {
        return new AdapterNews(delegate);
    }

    @Override
    public Observable<ZwResult<List<News>>> buildObservable(Object... args) {
        // args[0] is the page number passed as an Object, so anything other than an Integer fails
        // this cast with ClassCastException.
        int page = (int) args[0];
        return RetrofitManager.getApi(HogeApi.class).newsByColumnId(column.getIColumnId(), page);
    }

    @Override
    public Consumer<News> buildOnNextConsumer(Column arg) {
        // Each loaded item gets force_big set to true only when the column's styleid equals 2, and
        // to false otherwise.
        return news -> news.setForce_big(arg.getStyleid() == 2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        slider.save(outState);
    }

    @Override
    public void bindView(RecyclerView listRv, StatefulLayout stfl, SwipeRefreshLayout srl) {
        super.bindView(listRv, stfl, srl);

        Disposable request = null;
        if (checkStudy()) {
            request = studyUpdate();
        } else {
            // The header must be added before slider.update, because showSliders looks up the
            // banner inside the adapter's header layout.
            View v = LayoutInflater.from(delegate.getContext()).inflate(R.layout.hoge_banner_buttons_grid, null);
            adapter.addHeaderView(v);
            initGridBtn(v);
            request = slider.update();

            // slider.update returns null when a cached list was shown without a request, so there
            // is nothing to add to compositeDisposable.
            if (request == null) {
                return;
            }
        }
        compositeDisposable.add(request);
    }

    private void initGridBtn(View v) {
        // With no buttons, the grid is not set up and the header's divider keeps its inflated
        // visibility.
        if (column.getButtons() == null || column.getButtons().size() <= 0) {
            return;
        }
        Context mContext = delegate.getContext();
        RecyclerView gridRv = v.findViewById(R.id.grid_btn);
        gridRv.setHasFixedSize(true);
        // Buttons are laid out three per row.
        gridRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        gridRv.setAdapter(new AdapterButton(delegate, R.layout.hoge_buttons_in_list, column.getButtons()));

        View divider = v.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);
    }

    public void fetchStudy() {

    }

    private void showStudy(Study study) {
        // The study header is added as a separate header view. The study's image is loaded with
        // Glide bound to the delegate, and the title and image are made visible.
        View v = LayoutInflater.from(delegate.getContext()).inflate(R.layout.hoge_study_header, null);
        adapter.addHeaderView(v);
        TextView tv = v.findViewById(R.id.study_title);
        ImageView iv = v.findViewById(R.id.study_image);
        tv.setText(study.getName());
        Glide.with(delegate).load(study.getJpg()).into(iv);
        iv.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
        View divider = v.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);
        // Tapping the image posts a route event for columns_contribute that carries the study.
        iv.setOnClickListener(v1 -> RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.columns_contribute, study)));
    }

    private Disposable studyUpdate() {
        // The response is checked and parsed before it is shown. The error consumer is empty, so
        // on failure no study header is added.
        return RetrofitManager.getApi(HogeApi.class).getStudy()
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.defaultSchedulers())
                .subscribe(this::showStudy, throwable -> {
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        News news = (News) adapter.getData().get(position);
        RxBus.getInstance().post(new DataClickEvent<>(view, news));
        NewsUtil.showNewsViewTextColorGray(view);
    }

    @Override
    public void onVisible(boolean visible) {
        // This does nothing until showSliders has created a banner.
        slider.onPlay(visible);
    }

    @Override
    public String title() {
        return null;
    }

    public boolean checkStudy() {
        // Study mode depends only on the column's parent category id as resolved by
        // FuncEnum.findBy.
        return FuncEnum.findBy(column.getParentCategoryId()) == FuncEnum.study_special;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Autoplay is stopped after the base teardown so the banner does not keep cycling.
        slider.onPlay(false);
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void show(List<News> data, int page) {
        super.show(data, page);

        // For columns with hideend 1, reaching the last page hides the empty view and the end
        // footer.
        if (loadEnd && column.getHideend() == 1) {
            adapter.isUseEmpty(false);
            adapter.loadMoreEnd(true);
        }
    }
}
