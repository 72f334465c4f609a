/*
 * Extends the bottom bar for a single news item with comment, share and collect icons, all made
 * visible at construction. setNews stores the item and wires up sharing, comment submit and
 * collect toggling. Each request is gated by the shared loading flag and registered in
 * disposables. showSay also runs on cancel and back; it hides or restyles the bar by module and,
 * when asked, reloads the comment-count badge and the collect state in parallel. setNews must run
 * before showSay, because showSay reads news without a null check.
 */
package com.dramedex.hoge.messagebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dramedex.hoge.HogeApi;
import com.dramedex.hoge.R;
import com.dramedex.hoge.ShareUtil;
import com.dramedex.hoge.event.CollectUpdateEvent;
import com.dramedex.hoge.event.CommentUpdateEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.loader.ZwLoader;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ColorUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.model.DbEnum;
import com.dramedex.zw.result.ResultEnum;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;
import com.joanzapata.iconify.widget.IconTextView;
import com.umeng.socialize.ShareAction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 新闻、组图工具栏
 */

public class NewsMessageBar extends MessageBar {
    public News news;
    public final IconTextView tv_bottom_comment;
    public final IconTextView tv_bottom_share;
    public final IconTextView tv_bottom_collect;
    /**
     * Replaced on each share tap, and kept so that release can detach its callback and close it.
     */
    public ShareAction shareAction;
    /**
     * Created lazily on the first count refresh and reused afterwards, so the comment icon only
     * ever gets one badge.
     */
    public Badge badge;

    /**
     * Compared against the collect status the server returns; setNews also handles a status of 2
     * separately.
     */
    public static final int NOCOLLECTED = 0;
    public static final int COLLECTED = 1;

    public NewsMessageBar(Context context, View rootView) {
        super(context, rootView);

        tv_bottom_comment = rootView.findViewById(R.id.tv_bottom_comment);
        tv_bottom_share = rootView.findViewById(R.id.tv_bottom_share);
        tv_bottom_collect = rootView.findViewById(R.id.tv_bottom_collect);

        tv_bottom_comment.setVisibility(View.VISIBLE);
        tv_bottom_share.setVisibility(View.VISIBLE);
        tv_bottom_collect.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isLoading() {
        // Returns the flag that this class's requests toggle, so the base submit handler shows the
        // wait toast while any of them runs.
        return loading;
    }

    @Override
    public void release() {
        super.release();
        // This is only non-null if the share icon was tapped at least once.
        if (shareAction != null) {
            shareAction.setCallback(null);
            shareAction.close();
        }
    }

    @SuppressLint("CheckResult")
    public void setNews(News news) {
        this.news = news;

        //分享
        tv_bottom_share.setOnClickListener(v -> shareAction = ShareUtil.share(context, news));

        setPubListener(v -> {
            if (loading) showWait();
            else {
                // Posts the field's current text for this item. The server message is toasted
                // whatever the status, and only a success status broadcasts CommentUpdateEvent on
                // RxBus.
                RetrofitManager.getApi(HogeApi.class).pubComment(news.getId(), et_message_content.getText().toString(), news.getDb())
                        .compose(RxUtil.CheckWithoutParse())
                        .compose(RxUtil.defaultSchedulers())
                        .doOnSubscribe(disposable -> {
                            // Registering the subscription lets release cancel the request;
                            // loading blocks further submits and collect taps until doFinally
                            // clears it.
                            disposables.add(disposable);
                            loading = true;
                            ZwLoader.showLoading(context);
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            // Runs on success, error or disposal, so the flag and the loader are
                            // always reset.
                            loading = false;
                            ZwLoader.stopLoading();
                        })
                        .subscribe(result_null -> {
                            ToastUtil.show(result_null.getMessage());
                            // The sent text is cleared from the field.
                            et_message_content.setText("");
                            // Cleared here because doFinally runs only after this callback.
                            // Without it, showSay(true) would still see loading as true and would
                            // just toast instead of refreshing the badge and the star.
                            loading = false;
                            showSay(true);
                            if (result_null.getStatus() == ResultEnum.SUCCESS.getCode()) {
                                RxBus.getInstance().post(new CommentUpdateEvent());
                            }
                        }, ExceptionUtil::toast);
            }
        });

        tv_bottom_collect.setOnClickListener(v -> {
            if (loading) showWait();
            else {
                // Toggles the collect state on the server; getData carries the resulting state.
                RetrofitManager.getApi(HogeApi.class).collectNews(news.getId(), news.getDb())
                        .compose(RxUtil.defaultSchedulers())
                        .compose(RxUtil.CheckWithoutParse())
                        .doOnSubscribe(disposable -> {
                            disposables.add(disposable);
                            loading = true;
                            ZwLoader.showLoading(context);
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            loading = false;
                            ZwLoader.stopLoading();
                        })
                        .subscribe(result_collect -> {
                            ToastUtil.show(result_collect.getMessage());
                            // Any status other than COLLECTED is broadcast as not collected; for
                            // example, 2 posts false.
                            int status = result_collect.getData();
                            RxBus.getInstance().post(new CollectUpdateEvent(news, status == COLLECTED));
                            // Status 1 shows a filled red star and 2 shows an outlined star in the
                            // border color; any other value leaves the icon unchanged.
                            switch (status) {
                                case COLLECTED:
                                    tv_bottom_collect.setText("{fa-star}");
                                    tv_bottom_collect.setTextColor(Color.RED);
                                    break;
                                case 2:
                                    tv_bottom_collect.setText("{fa-star-o}");
                                    tv_bottom_collect.setTextColor(ContextCompat.getColor(context, R.color.ui_border));
                                    break;
                            }
                        }, ExceptionUtil::toast);
            }
        });
    }

    /**
     * 切换到 ”点评或分享“ 的三个按钮
     * 隐藏键盘
     */
    @Override
    @SuppressLint("CheckResult")
    public void showSay(boolean clearContent) {
        // The base method swaps the rows and hides the keyboard before the module-specific
        // handling below.
        super.showSay(clearContent);

        // For module "special", both rows are hidden and nothing is refreshed.
        if (TextUtils.equals(news.getModule_id(), "special")) {
            ll_bottom_comment.setVisibility(View.GONE);
            ll_bottom_write.setVisibility(View.GONE);
            return;
        } else if (TextUtils.equals(news.getModule_id(), "tuji")) {
            ll_bottom_comment.setBackgroundColor(ContextCompat.getColor(context, R.color.hoge_bg_message_bar_dark));
            ll_bottom_say.setBackgroundResource(R.drawable.hoge_message_bar_border_dark);
        }

        // The refresh runs only when requested, as in showSay(true) after a submit; cancel and
        // back pass false and skip it. While a request is running, it shows the wait toast
        // instead.
        if (clearContent) {
            if (isLoading()) showWait();
            else {
                Long id = news.getId();
                DbEnum db = news.getDb();
                // Without an id neither request can be made, so the rows stay switched but the
                // badge and star are not refreshed.
                if (id == null) return;
                // Bound to the comment icon at its top end, with text size 10, a small vertical
                // offset and the theme's primary color.
                if (badge == null)
                    badge = new QBadgeView(context)
                            .bindTarget(tv_bottom_comment)
                            .setBadgeGravity(Gravity.END | Gravity.TOP)
                            .setBadgeTextSize(10, true)
                            .setGravityOffset(0, 4, true)
                            .setBadgeBackgroundColor(ColorUtil.getColorPrimary(context));
                // mergeDelayError subscribes to both requests together and lets one finish even if
                // the other fails; errors are delivered at the end and only printed.
                Observable.mergeDelayError(
                        //评论数
                        Observable.just(1)
                                .flatMap(integer -> RetrofitManager.getApi(HogeApi.class)
                                        .newsCommentCount(id, db)
                                        .doOnSubscribe(disposables::add)
                                        .compose(RxUtil.<Integer>CheckWithParse(false, false)))
                                .compose(RxUtil.defaultSchedulers())
                                .doOnNext(count -> {
                                    // Only a positive count sets the badge number and makes the
                                    // comment icon open the comments route; with 0, the badge and
                                    // the listener are left as they were.
                                    if (count > 0) {
                                        badge.setBadgeNumber(count);
                                        badge.getTargetView().setOnClickListener(v -> RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.news_comments, news)));
                                    }
                                }),

                        //收藏状态
                        RetrofitManager.getApi(HogeApi.class)
                                .collectStatus(id, db)
                                .doOnSubscribe(disposables::add)
                                .compose(RxUtil.CheckWithParse(false, true))
                                .compose(RxUtil.defaultSchedulers())
                                .doOnNext(status -> {
                                    // Any status other than 1 shows the outlined star.
                                    if (status != COLLECTED) {
                                        tv_bottom_collect.setText("{fa-star-o}");
                                        tv_bottom_collect.setTextColor(ContextCompat.getColor(context, R.color.ui_border));
                                    } else {
                                        tv_bottom_collect.setText("{fa-star}");
                                        tv_bottom_collect.setTextColor(Color.RED);
                                    }
                                }))
                        .doOnSubscribe(disposable -> {
                            disposables.add(disposable);
                            loading = true;
                        })
                        .doFinally(() -> {
                            loading = false;
                        })
                        .subscribe(r -> {
                        }, Throwable::printStackTrace);
            }
        }
    }
}
