/*
 * Routes app-wide RxBus events about login and user pages for an activity. bind opens two
 * subscriptions and hands each Disposable to activity.addDispose. The first handles RouteEvent,
 * where LoginEvent clears the stored user and opens login, and UserUpdateEvent stores the new user
 * and announces the result. The second handles user-type ZwRouteEvent values, opening the
 * favourites, comments, news-comments or user-detail pages, or running logout behind a confirm
 * dialog. The static show and loading flags are shared by every bound activity, and they block a
 * second dialog or logout request while one is active.
 */
package com.dramedex.user.utils;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dramedex.lib.ZwResult;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.event.LoginEvent;
import com.dramedex.lib.event.RouteEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.UserSavedEvent;
import com.dramedex.lib.event.UserUpdateEvent;
import com.dramedex.lib.loader.ZwLoader;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.reg.delegate.LoginDelegate;
import com.dramedex.user.R;
import com.dramedex.user.UserApi;
import com.dramedex.user.delegate.NewsCommentsDelegate;
import com.dramedex.user.delegate.UserCollectsDelegate;
import com.dramedex.user.delegate.UserCommentsDelegate;
import com.dramedex.user.delegate.UserDetailDelegate;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.result.ResultEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.yokeyword.fragmentation.ISupportFragment;

public class UserRouter {
    public static final String TAG = "zw-UserRouter";
    /**
     * Set by markLoading when the logout request subscribes and cleared in its doFinally.
     */
    public static boolean loading;
    /**
     * True while the logout confirm dialog is open; onDismissDialog clears it.
     */
    public static boolean show;

    @SuppressLint("CheckResult")
    public static void bind(BaseActivity activity) {

        RxBus.getInstance().toObservable(RouteEvent.class)//登录或修改信息
                .doOnSubscribe(activity::addDispose)
                .compose(RxUtil.defaultSchedulers())
                .subscribe(aEvent -> {
                    if (aEvent instanceof LoginEvent) {//登录
                        // The stored user is cleared before login opens, so pages reading UserUtil
                        // see no stale user.
                        UserUtil.save(null);//需要登录,就清空数据
                        // SINGLETASK reuses a login page that is already in the stack instead of
                        // stacking a new one.
                        activity.start(new LoginDelegate(), ISupportFragment.SINGLETASK);//启动模式 2
                    } else if (aEvent instanceof UserUpdateEvent) {//更新用户信息

                        // Saving null leads to login. Example: logout posts UserUpdateEvent(null),
                        // save(null) leaves no cache, a LoginEvent is posted and this subscription
                        // then opens login.
                        UserUtil.save((UserInfo) ((UserUpdateEvent) aEvent).getUserinfo());//用户信息有修改,则保存
                        if (!UserUtil.hasCache())
                            RxBus.getInstance().post(new LoginEvent());//如果用户信息不存在,则需要登录
                        // Listeners learn whether a user is cached after the save: true after a
                        // profile edit, false after logout.
                        RxBus.getInstance().post(new UserSavedEvent(UserUtil.hasCache()));//广播用户信息已更改
                    }
                }, Throwable::printStackTrace);


        //用户信息相关的跳转
        RxBus.getInstance().toObservable(ZwRouteEvent.class)
                .doOnSubscribe(activity::addDispose)
                .filter(aEvent -> aEvent.getType().isUser())//过滤用户事件
                .compose(RxUtil.throttleDelay())
                .compose(RxUtil.defaultSchedulers())
                .subscribe(aEvent -> {
                    // Only the cases that break assign this. Cases that return either start their
                    // page themselves or need no page.
                    ZwDelegate fragment;
                    switch (aEvent.getType()) {
                        case u_collects://查看收藏
                            activity.start(new UserCollectsDelegate());
                            return;
                        case u_comments://查看用户评论
                            activity.start(new UserCommentsDelegate());
                            return;
                        case news_comments://查看相关新闻评论
                            Object data = aEvent.getData();
                            // Data that is not a News is ignored, and no page opens.
                            if (!(data instanceof News)) return;
                            fragment = NewsCommentsDelegate.newInstance((News) data, false);
                            break;
                        case u_detail://查看用户详情
                            fragment = UserDetailDelegate.newInstance((String) aEvent.getData());
                            break;
                        case logout://用户登出或退出登录
                            // When no one is logged in, this posts a null update, which the first
                            // subscription turns into the login page.
                            if (!UserUtil.hasCache()) {//用户未登录
                                RxBus.getInstance().post(new UserUpdateEvent(null));//将用户信息置空
                            } else if (show || loading) {
                                ToastUtil.show("正在加载,请稍候!");
                            } else {//用户已登录,修改登陆状态
                                // Set before the dialog shows. The dismiss listener resets it
                                // whether the user confirms, cancels or backs out.
                                show = true;
                                // On OK, the logout call marks loading, shows the loader and drops
                                // results with a user-error status, so they give no toast; any
                                // other result toasts its message. doFinally stops the loader,
                                // clears loading and posts UserUpdateEvent(null), so the local
                                // user is cleared and login opens on both success and failure.
                                new AlertDialog.Builder(activity, R.style.ui_dialog)
                                        .setTitle(activity.getString(R.string.ui_confirm))
                                        .setMessage(R.string.user_quit_or_not)
                                        .setOnDismissListener(UserRouter::onDismissDialog)
                                        .setPositiveButton(R.string.zw_ok, (dialogInterface, i) ->
                                                RetrofitManager.getApi(UserApi.class).userLogout()
                                                        .doOnSubscribe(activity::addDispose)
                                                        .doOnSubscribe(UserRouter::markLoading)
                                                        .filter(result -> !ResultEnum.isUserError(result.getStatus()))
                                                        .map(ZwResult::getMessage)
                                                        .subscribeOn(Schedulers.io())
                                                        .doOnSubscribe(d -> showActivityLoading(activity, d))
                                                        .subscribeOn(AndroidSchedulers.mainThread())
                                                        .compose(RxUtil.defaultSchedulers())
                                                        .doFinally(ZwLoader::stopLoading)//停止动画
                                                        .doFinally(UserRouter::clearLoading)
                                                        .doFinally(() -> RxBus.getInstance().post(new UserUpdateEvent(null)))
                                                        .subscribe(ToastUtil::show, Throwable::printStackTrace))
                                        .setNegativeButton(R.string.zw_cancel, null)
                                        .show();
                            }
                            // Logout opens no page of its own, so it returns before the shared
                            // start below.
                            return;
                        default:
                            return;
                    }
                    // Reached only from news_comments and u_detail, the two cases that build a
                    // page with arguments.
                    activity.start(fragment);
                }, Throwable::printStackTrace);
    }

    public static void onDismissDialog(DialogInterface d) {
        show = false;//展示标识
    }

    /**
     * Takes the Disposable so it fits doOnSubscribe through a lambda. It starts the loader for the
     * given activity.
     */
    public static void showActivityLoading(BaseActivity activity, Disposable d) throws Exception {
        ZwLoader.showLoading(activity);//开始动画
    }

    public static void markLoading(Disposable d) throws Exception {
        loading = true;//请求标识
    }

    public static void clearLoading() throws Exception {
        loading = false;//请求标识
    }
}
