/*
 * Turns ZwRouteEvent messages posted on RxBus into navigation inside one BaseActivity. Each
 * FuncEnum value either starts a fragment page, launches the ZXing scanner, or posts another event
 * (LoginEvent, a DataClickEvent for a web page, or a new columns route) for some subscriber to
 * handle. The columns_contribute case converts a Button, Democracy or Study into a ColumnsParam
 * and re-posts it as FuncEnum.columns, which this same subscriber then opens as ZxColumnsPage.
 * Each bind call adds its own subscription, so an activity bound twice would handle every event
 * twice.
 */
package com.dramedex.jnzx;

import android.annotation.SuppressLint;

import com.google.zxing.integration.android.IntentIntegrator;
import com.dramedex.hoge.model.Study;
import com.dramedex.jnzx.columns.ZxColumnsPage;
import com.dramedex.jnzx.delegate.MainPage;
import com.dramedex.jnzx.delegate.ZxActionScoreDelegate;
import com.dramedex.jnzx.delegate.ZxFuncListDelegate;
import com.dramedex.jnzx.delegate.ZxMemberDetailDelegate;
import com.dramedex.jnzx.delegate.ZxSignDelegate;
import com.dramedex.jnzx.democracy.Democracy;
import com.dramedex.jnzx.democracy.DemocracyPagesDelegate;
import com.dramedex.jnzx.model.ColumnVo;
import com.dramedex.jnzx.model.ColumnsParam;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.LoginEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.web.WebInfo;
import com.dramedex.menu.delegate.ScanActivity;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.ibase.IColumn;
import com.dramedex.zw.model.Button;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.FuncGroup;
import com.dramedex.zw.router.FuncsViewType;
import com.dramedex.zw.router.ZwRouteEvent;

import java.util.Collections;

import me.yokeyword.fragmentation.ISupportFragment;

public class ZxwyRouter {
    public static final String TAG = "zw-zxwy-router";

    /**
     * 订阅路由事件，按功能类型打开对应页面。
     *
     * @param activity 不为空
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("CheckResult")
    public static void bind(BaseActivity activity) {
        // The subscription joins the activity's disposables and ends when they are disposed; with
        // no error consumer, an exception thrown in this handler goes to RxJavaPlugins.onError and
        // ends the subscription, so later events are not routed.
        RxBus.getInstance().toObservable(ZwRouteEvent.class)
                .doOnSubscribe(activity::addDispose)
                .compose(RxUtil.defaultSchedulers())
                .subscribe(event -> {
                    FuncEnum type = event.getType();
                    Object data = event.getData();

                    // Types with no case, such as any value not listed here, fall to default and
                    // are ignored.
                    switch (type) {
                        case visitor:
                            activity.start(ZxColumnsPage.newInstance("新闻", "all"));
                            break;
                        case wy_main:
                            // 是否登录过
                            if (UserUtil.hasCache()) {
                                // SINGLETASK reuses a MainPage already in the stack instead of
                                // stacking a second one; the boolean comes from the cached user's
                                // IM permission.
                                activity.start(MainPage.newInstance(UserUtil.query().hasImPerm()), ISupportFragment.SINGLETASK);
                            } else {
                                RxBus.getInstance().post(new LoginEvent());
                            }
                            break;
                        case wy_scan:
                            // The scan result comes back through the activity's result callback,
                            // not through this subscriber.
                            new IntentIntegrator(activity)
                                    .setBeepEnabled(true)
                                    .setCaptureActivity(ScanActivity.class)
                                    .initiateScan();
                            break;
                        case wy_detail:
                            // wy_detail and wy_detail_mod open the same page and differ only in
                            // the boolean passed to newInstance.
                            activity.start(ZxMemberDetailDelegate.newInstance(false));
                            break;
                        case wy_sign:
                            activity.start(ZxSignDelegate.newInstance("委员动态"));
                            break;
                        case wy_score_web:
                            // Web entries open nothing directly; they post a DataClickEvent with a
                            // title and URL for the web-page subscriber.
                            RxBus.getInstance().post(new DataClickEvent(null, new WebInfo("委员履职", "http://score.example/memberscore")));
                            break;
                        case wy_detail_mod:
                            activity.start(ZxMemberDetailDelegate.newInstance(true));
                            break;
                        case wy_my_proposal:
                            // 我的提案
                            RxBus.getInstance().post(new DataClickEvent(null, new WebInfo("我的提案", "http://proposal.example/index.html#/login")));
                            break;
                        case wy_proposal:
                            // 掌上提案
                            RxBus.getInstance().post(new DataClickEvent(null, new WebInfo("掌上提案", "http://proposal.example/index.html#/login")));
                            break;
                        case wy_score:
                            activity.start(new ZxActionScoreDelegate());
                            break;
                        case wy_democracy:
                            activity.start(new DemocracyPagesDelegate());
                            break;
                        case wy_my_advice:
                            // 我的建言
                            ColumnVo adviceColumn = new ColumnVo();
                            adviceColumn.setName("我的建言");
                            adviceColumn.setSource(IColumn.ColumnSource.UED_MY);
                            adviceColumn.setColumnid(12);
                            ColumnsParam adviceParam = new ColumnsParam("我的建言", Collections.singletonList(adviceColumn));
                            activity.start(ZxColumnsPage.newInstance(adviceParam));
                            break;
                        case wy_my_opinions:
                            // 我的社情民意
                            ColumnVo opinionsColumn = new ColumnVo();
                            opinionsColumn.setName("我的社情民意");
                            opinionsColumn.setSource(IColumn.ColumnSource.UED_MY);
                            opinionsColumn.setColumnid(14);
                            ColumnsParam opinionsParam = new ColumnsParam("我的社情民意", Collections.singletonList(opinionsColumn));
                            activity.start(ZxColumnsPage.newInstance(opinionsParam));
                            break;
                        case columns_contribute:
                            if (data instanceof Button) {
                                Button button = (Button) data;
                                ColumnVo columnVo = new ColumnVo();
                                String title = button.getName();
                                columnVo.setName(title);
                                // Only the first configured column's id is used; a Button with an
                                // empty column list throws here and ends the subscription.
                                columnVo.setColumnid(button.getColumns().get(0).getColumnid());
                                columnVo.setSource(IColumn.ColumnSource.UED);
                                // Re-posting routes back through the bus, so the page is opened by
                                // the columns case below and any other ZwRouteEvent subscribers
                                // also see it.
                                RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.columns, new ColumnsParam(title, Collections.singletonList(columnVo))));
                            } else if (data instanceof Democracy) {
                                Democracy democracy = (Democracy) data;
                                ColumnVo columnVo = new ColumnVo();
                                String title = democracy.getName();
                                columnVo.setName(title);
                                // The string id must parse as an int, e.g. "12" becomes 12; a
                                // non-numeric id throws NumberFormatException.
                                columnVo.setColumnid(Integer.parseInt(democracy.getId()));
                                columnVo.setSource(IColumn.ColumnSource.UED);
                                ColumnsParam columnsParam = new ColumnsParam(title, Collections.singletonList(columnVo));
                                // The Democracy object itself is attached so the opened page has
                                // more than the column id.
                                columnsParam.setDemocracy(democracy);
                                RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.columns, columnsParam));
                            } else if (data instanceof Study) {
                                Study study = (Study) data;
                                ColumnVo columnVo = new ColumnVo();
                                String title = study.getName();
                                // The column gets a fixed label while the page title is the
                                // study's own name.
                                columnVo.setName("学习心得");
                                columnVo.setColumnid(Integer.parseInt(study.getId()));
                                columnVo.setSource(IColumn.ColumnSource.UED);
                                ColumnsParam columnsParam = new ColumnsParam(title, Collections.singletonList(columnVo));
                                columnsParam.setStudy(study);
                                RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.columns, columnsParam));
                            }
                            break;
                        case columns:
                            // Data that is not a ColumnsParam is silently ignored.
                            if (data instanceof ColumnsParam) {
                                activity.start(ZxColumnsPage.newInstance((ColumnsParam) data));
                            }
                            break;
                        case subs:
                            if (data instanceof FuncGroup) {
                                FuncGroup funcGroup = (FuncGroup) data;
                                // Only LIST groups open a page; other view types and non-FuncGroup
                                // data show the same under-development toast.
                                if (funcGroup.getType() == FuncsViewType.LIST) {
                                    activity.start(ZxFuncListDelegate.newInstance(funcGroup));
                                } else {
                                    ToastUtil.show("此功能正在开发中!");
                                }
                            } else {
                                ToastUtil.show("此功能正在开发中!");
                            }
                            break;
                        default:
                            break;
                    }
                });
    }
}
