/*
 * Turns RxBus events into navigation for a BaseActivity. bind first verifies a required
 * placeholder asset, then subscribes to route events and to click events. Click payloads are
 * dispatched by runtime type to the detail container, the special-topic list, a column screen, an
 * external app, the mini program or the image viewer. Button clicks without a direct handler are
 * re-posted as route events, so the second subscription feeds the first.
 */
package com.dramedex.hoge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dramedex.hoge.columns.ButtonColumnsDelegate;
import com.dramedex.hoge.news.BzContainerDelegate;
import com.dramedex.hoge.search.SearchDelegate;
import com.dramedex.hoge.special.SpecialDelegate;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.image.ImagesNum;
import com.dramedex.lib.utils.AppUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.web.IWeb;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.image.ImagesActivity;
import com.dramedex.zw.model.Button;
import com.dramedex.zw.model.Column;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

public class HogeRouter {
    public static final String TAG = "zw-HogeRouter";

    /**
     * Opening the asset is the whole check: if it fails, bind throws a RuntimeException before any
     * subscription exists. Both subscriptions hand their Disposable to the activity's addDispose.
     * The subscribe results are not kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    public static void bind(BaseActivity activity) {
        // 确认占位图存在于 assets 中
        try (InputStream is = activity.getAssets().open("img_placeholder.jpg")) {
            is.available();
        } catch (IOException e) {
            throw new RuntimeException("img_placeholder.jpg can't find in assets!");
        }

        // Only search and not_support act here; any other route type is ignored by this
        // subscription.
        RxBus.getInstance().toObservable(ZwRouteEvent.class)
                .doOnSubscribe(activity::addDispose)
                .compose(RxUtil.defaultSchedulers())
                .subscribe(event -> {
                    switch (event.getType()) {
                        case search:
                            // 基础功能模块-查询
                            activity.start(SearchDelegate.newInstance("新闻搜索"), ISupportFragment.SINGLETOP);
                            break;

                        case not_support:
                            ToastUtil.show("此功能正在开发中!");
                            break;
                    }
                });

        // Null payloads are dropped before throttling. The instanceof order matters: NewsIdBean is
        // tested before News, and Button before any other IWeb.
        RxBus.getInstance().toObservable(DataClickEvent.class)
                .doOnSubscribe(activity::addDispose)
                .filter(s -> s.getData() != null)//过滤掉 null 的类型
                .compose(RxUtil.throttleDelay())
                .compose(RxUtil.defaultSchedulers())
                .subscribe(event -> {
                    Parcelable data = event.getData();
                    if (data instanceof NewsIdBean) {
                        NewsIdBean n = ((NewsIdBean) data);
                        activity.start(BzContainerDelegate.newInstance(n));
                    } else if (data instanceof News) {
                        News news = ((News) data);
                        // A News whose module_id is "special" opens the special-topic list. Any
                        // other module_id, including null, opens the detail container.
                        if ("special".equals(news.getModule_id())) {//专题cms
                            activity.start(SpecialDelegate.newInstance(news));
                        } else {
                            activity.start(BzContainerDelegate.newInstance(news));
                        }
                    } else if (data instanceof IWeb) {
                        if (data instanceof Button) {
                            Button b = (Button) data;//按钮
                            // Each handled case returns. Categories without a case fall through to
                            // the repost below.
                            final FuncEnum fe = FuncEnum.findBy(b.getCategoryid());
                            switch (fe) {
                                case basic_outlink:
                                    activity.start(BzContainerDelegate.newInstance((IWeb) data));
                                    return;
                                case basic_app://第三方App
                                    //开始跳转第三方app，失败时用网页容器打开
                                    if (AppUtil.launchApp(activity, b.getBundleid()))
                                        return;
                                    // Reached only when AppUtil.launchApp reports failure for the
                                    // button's bundle id, so the button opens as a web page
                                    // instead.
                                    activity.start(BzContainerDelegate.newInstance((IWeb) data));
                                    return;
                                case launch_mini:
                                    launchMiniProgram(activity.getApplicationContext());
                                    return;
                                case basic_columns:
                                    // These are name-based special cases. 码上商量 launches the mini
                                    // program just as launch_mini does, and 双月学习专题 gets its
                                    // columns tagged before display.
                                    if (b.getName().equals("码上商量")) {
                                        launchMiniProgram(activity.getApplicationContext());
                                        return;
                                    }
                                    //特别处理 - 双月学习专题
                                    if (b.getName().equals("双月学习专题")) {
                                        List<Column> cs = b.getColumns();
                                        ArrayList<Column> columns = new ArrayList<>();
                                        for (Column c : cs) {
                                            // Each column is stamped with the button's category id
                                            // as its parent and copied into a fresh list that
                                            // replaces the original. For a button with category id
                                            // X and columns A and B, both columns end up with
                                            // parent X.
                                            c.setParentCategoryId(b.getCategoryid());
                                            columns.add(c);
                                        }
                                        b.setColumns(columns);
                                    }

                                    //->用栏目频道去展示
                                    activity.start(ButtonColumnsDelegate.newInstance(b));
                                    return;
                                // This category gets the same parent tagging for every button,
                                // whatever its name.
                                case study_special:
                                    List<Column> cs = b.getColumns();
                                    ArrayList<Column> columns = new ArrayList<>();
                                    for (Column c : cs) {
                                        c.setParentCategoryId(b.getCategoryid());
                                        columns.add(c);
                                    }
                                    b.setColumns(columns);
                                    activity.start(ButtonColumnsDelegate.newInstance(b));
                                    return;
                            }

                            // The button is re-posted as a ZwRouteEvent. The first subscription
                            // acts on it only for search and not_support.
                            RxBus.getInstance().post(new ZwRouteEvent<>(fe, b));
                            return;
                        }

                        // Any IWeb that is not a Button opens in the web container.
                        activity.start(BzContainerDelegate.newInstance((IWeb) data));
                    } else if (data instanceof ImagesNum) {
                        Intent intent = new Intent(activity, ImagesActivity.class);
                        intent.putExtra("images", data);
                        activity.startActivity(intent);
                    }
                });
    }

    /**
     * Sends a launch request for the release build of the mini program at /pages/msg/index,
     * through an IWXAPI created for the given context. The result of sendReq is ignored.
     */
    public static void launchMiniProgram(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");/*填移动应用(App)的 AppId，非小程序的 AppID*/
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "/pages/msg/index";               //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
