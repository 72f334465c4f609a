/*
 * Screen listing the items of one special. It reads a News from its arguments, fetches the
 * special's items by that news's content source id, and shows them through AdapterSpecial in the
 * collapsing layout of NewsCollapseDelegate. The header uses the news title and a screen-width
 * crop of its index picture. A floating button, shown with a roll animation once the view is
 * lazily initialised, opens a share for the same news. The resulting ShareAction is kept so its
 * callback can be cleared and it can be closed when the view is destroyed.
 */
package com.dramedex.hoge.special;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dramedex.hoge.HogeApi;
import com.dramedex.hoge.R;
import com.dramedex.hoge.ShareUtil;
import com.dramedex.hoge.news.NewsCollapseDelegate;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.AnimationUtil;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.dao.hoge.Special;
import com.umeng.socialize.ShareAction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.List;

public class SpecialDelegate extends NewsCollapseDelegate<Special> {
    public News news;
    public FloatingActionButton fab;
    public ShareAction shareAction;

    /**
     * The News travels as a Parcelable argument so it is restored with the fragment; onCreate
     * reads it back.
     */
    public static SpecialDelegate newInstance(News news){
        Bundle args = new Bundle();
        BundleUtil.saveParcelable(args, ArgsType.NEWS,news);
        SpecialDelegate fragment = new SpecialDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 供 app.special.SpecialTransformer 使用：同 buildTransformer，不做变换，原样返回
     */
    public static <T> ObservableSource<T> asObservableSource(Observable<T> observable) {
        return observable;
    }

    @Override
    public String buildCollapseImage() {
        return news.getIndexpic().getCropUrl(ScrUtil.screenWidth_Scale(),0);
    }

    @Override
    public String title() {
        return news.getTitle();
    }

    @Override
    public BaseQuickAdapter buildAdapter() {
        // The adapter gets this fragment for Glide and resources, plus the news's database, which
        // it passes on with each item click.
        return new AdapterSpecial(this,news.getDb());
    }

    @Override
    public Observable<ZwResult<List<Special>>> buildObservable(Object... objects) {
        // The varargs are unused; the request depends only on the news's content source id.
        return RetrofitManager.getApi(HogeApi.class).specialListById(news.getContent_fromid());
    }

    @Override
    public ObservableTransformer<List<Special>, List<Special>> buildTransformer() {
        // 不做变换，原样返回
        return observable -> observable;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Relies on fab having been found in onBindView.
        fab.show();
        AnimationUtil.roll(fab);
    }

    @Override
    public void onToolbarBack() {
        pop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the share button was never tapped.
        if(shareAction != null){
            shareAction.setCallback(null);
            shareAction.close();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        news = BundleUtil.getParcelable(getArguments(),ArgsType.NEWS);
        // Without a News there is nothing to load, so the screen closes itself.
        if(news == null)
            pop();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        super.onBindView(savedInstanceState, view);

        fab = view.findViewById(R.id.fab_scroll);
        // Each tap replaces the stored ShareAction, so onDestroyView closes only the latest one.
        fab.setOnClickListener(v -> shareAction = ShareUtil.share(getContext(),news));
    }
}
