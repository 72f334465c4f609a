/*
 * Fragment screen listing the comments on a single news item. newInstance packs the News and a
 * fit-system-windows flag into the arguments, the rows are built by AdapterNewsComment, and the
 * data comes from the newsCommentsList endpoint addressed by that news item's id and db.
 */
package com.dramedex.user.delegate;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.hoge.news.NewsCollapseDelegate;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.user.UserApi;
import com.dramedex.user.adapter.AdapterNewsComment;
import com.dramedex.user.model.Comment;
import com.dramedex.zw.dao.hoge.News;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.List;

public class NewsCommentsDelegate extends NewsCollapseDelegate<Comment> {

    /**
     * Arguments go in a Bundle so they survive fragment recreation; NEWS holds the parcelable News
     * and FIT_SYSTEM_WINDOWS the layout flag.
     */
    public static NewsCommentsDelegate newInstance(News news, boolean fitSystemWindows) {
        Bundle args = new Bundle();
        BundleUtil.saveParcelable(args, ArgsType.NEWS, news);
        BundleUtil.saveBoolean(args, ArgsType.FIT_SYSTEM_WINDOWS, fitSystemWindows);
        NewsCommentsDelegate fragment = new NewsCommentsDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseQuickAdapter<Comment, BaseViewHolder> buildAdapter() {
        return new AdapterNewsComment(NewsCommentsDelegate.this);
    }

    @Override
    public Observable<ZwResult<List<Comment>>> buildObservable(Object... params) {
        // The id fills the path and the news item's db is sent as the query parameter; news must
        // be non-null by the time this runs.
        return RetrofitManager.getApi(UserApi.class).newsCommentsList(news.getId(), news.getDb());
    }

    @Override
    public void onToolbarBack() {
        pop();
    }

    @Override
    public ObservableTransformer<List<Comment>, List<Comment>> buildTransformer() {
        // pass the list through unchanged
        return observable -> observable;
    }

}
