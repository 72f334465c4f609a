/*
 * Routes events in this module from the app-wide RxBus to screens on a given activity. Route
 * events whose type is a contribute type are throttled, moved to the default schedulers and
 * switched by type to open either the user's contribution list or the publish screen. Data click
 * events that carry a Contribute open the reply screen for it. Both subscriptions are handed to
 * the activity through addDispose so they end with it. Each call to bind adds another pair of
 * subscriptions, so one event would then open its screen once per call.
 */
package com.dramedex.contribute;

import android.annotation.SuppressLint;

import com.dramedex.contribute.delegate.ContributePubDelegate;
import com.dramedex.contribute.delegate.ReplyDelegate;
import com.dramedex.contribute.delegate.UserContributesDelegate;
import com.dramedex.contribute.model.CColumn;
import com.dramedex.contribute.model.Contribute;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.ibase.IColumn;
import com.dramedex.zw.router.ZwRouteEvent;

/**
 * 模块内部路由
 */
public class ContributeRouter {
    public static final String TAG = "zw-UserRouter";

    /**
     * The subscribe results are not kept because doOnSubscribe already registers each Disposable
     * with the activity.
     */
    @SuppressLint("CheckResult")
    public static void bind(BaseActivity activity) {
        // 发布投递
        RxBus.getInstance().toObservable(ZwRouteEvent.class)
                .doOnSubscribe(activity::addDispose)
                .filter(event -> event.getType().isContribute())
                .compose(RxUtil.throttleDelay())
                .compose(RxUtil.defaultSchedulers())
                .subscribe(event -> {
                    // A contribute-typed event that matches neither case passes the filter and is
                    // ignored.
                    switch (event.getType()) {
                        case u_contributes:// 我的投稿
                            activity.start(new UserContributesDelegate());
                            break;
                        case u_contribute_pub:
                            Object data = event.getData();
                            // Publishing needs an IColumn from the UED source. Any other data or
                            // source is dropped without opening anything.
                            if(data instanceof IColumn) {
                                IColumn column = (IColumn) data;
                                if(column.getIColumnType() == IColumn.ColumnSource.UED) {
                                    // The publish screen gets a CColumn built from the column's id
                                    // and name only.
                                    CColumn cColumn = new CColumn();
                                    cColumn.setId(column.getIColumnId());
                                    cColumn.setTitle(column.getIColumnName());
                                    activity.start(ContributePubDelegate.newInstance(cColumn));
                                }
                            }
                            break;
                    }
                }, Throwable::printStackTrace);
        // 进入回复
        RxBus.getInstance().toObservable(DataClickEvent.class)
                .doOnSubscribe(activity::addDispose)
                .filter(event -> event.getData() instanceof Contribute)
                .compose(RxUtil.throttleDelay())
                .compose(RxUtil.defaultSchedulers())
                .subscribe(event -> activity.start(ReplyDelegate.newInstance((Contribute) event.getData())),
                        Throwable::printStackTrace);
    }
}
