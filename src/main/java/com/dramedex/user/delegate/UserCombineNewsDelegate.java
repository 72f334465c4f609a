/*
 * Adds to the list template a click handler for rows that carry a News, turning a tap into a
 * DataClickEvent on the bus, and leaves the fetched list unchanged through an identity
 * transformer.
 */
package com.dramedex.user.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dramedex.hoge.model.ICombineNews;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.ibase.IObserable;

import io.reactivex.ObservableTransformer;

import java.util.List;

public abstract class UserCombineNewsDelegate<T extends ICombineNews> extends UserBaseDelegate<T>
        implements IObserable<T> {

    @Override
    public ObservableTransformer<List<T>, List<T>> buildTransformer() {
        // pass the list through unchanged
        return observable -> observable;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The row is looked up by position in this delegate's adapter data; an item without a
            // News is ignored, otherwise the item's db is copied onto the News so the posted event
            // carries it along with the clicked view.
            ICombineNews icombineNews = UserCombineNewsDelegate.this.adapter.getData().get(position);
            News news = icombineNews.getNews();
            if (news != null) {
                news.setDb(icombineNews.getDb());
                RxBus.getInstance().post(new DataClickEvent<>(view, news));
            }
        });
    }

    @Override
    public abstract Class<?> registerUpdateEvent();

}
