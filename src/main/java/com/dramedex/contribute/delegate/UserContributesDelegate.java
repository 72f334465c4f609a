package com.dramedex.contribute.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.contribute.ContributeApi;
import com.dramedex.contribute.R;
import com.dramedex.contribute.adapter.AdapterContribute;
import com.dramedex.contribute.model.Contribute;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.user.delegate.UserBaseDelegate;
import com.dramedex.zw.event.ListUpdateEvent;

import app.user.contribute.ContributeTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.List;

/**
 * 我的投稿: 当前用户的全部投递 (菜单 u_contributes). 点击进入回复页; 发布后 (ListUpdateEvent) 再次可见时重新加载
 */
public class UserContributesDelegate extends UserBaseDelegate<Contribute> {

    /**
     * 供 app.user.contribute.ContributeTransformer 使用: 不做变换, 原样返回
     */
    public static <T> ObservableSource<T> asObservableSource(Observable<T> observable) {
        return observable;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObservableTransformer<List<Contribute>, List<Contribute>> buildTransformer() {
        return ContributeTransformer.INSTANCE;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);
        adapter.setOnItemClickListener((adapter1, view, position) ->
                RxBus.getInstance().post(new DataClickEvent<>(view, adapter.getData().get(position))));
    }

    @Override
    public BaseQuickAdapter<Contribute, BaseViewHolder> buildAdapter() {
        return new AdapterContribute(this);
    }

    @Override
    public Class<?> registerUpdateEvent() {
        return ListUpdateEvent.class;
    }

    @Override
    public Observable<ZwResult<List<Contribute>>> buildObservable(Object... params) {
        return RetrofitManager.getApi(ContributeApi.class).userContributesList();
    }

    @Override
    public String title() {
        return getString(R.string.contribute_my);
    }
}
