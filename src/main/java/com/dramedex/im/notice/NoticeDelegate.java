/*
 * Shows the detail of one notice passed in the fragment arguments and turns its optional button
 * into a jump elsewhere in the app. onBindView reads the notice, inflates the detail layout, finds
 * the views, then calls updateReadState. An unread notice is first marked read on the server, and
 * only after that succeeds is it shown and a NoticeUpdateEvent posted for the list page. Most
 * button actions post events on RxBus rather than starting pages directly.
 */
package com.dramedex.im.notice;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dramedex.im.ImApi;
import com.dramedex.im.R;
import com.dramedex.im.pages.ImGroupListDelegate2;
import com.dramedex.im.utils.ImIntentUtil;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.AppUtil;
import com.dramedex.lib.utils.DateUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.lib.web.WebInfo;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.Notice;
import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.model.DbEnum;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

public class NoticeDelegate extends ZwDelegate {


    public TextView tv_title;
    public Button btn;
    public TextView tv_content;
    public TextView tv_time;
    public StatefulLayout stateful;

    /**
     * The notice travels as a Parcelable under ArgsType.NOTICE, the same key onBindView reads
     * back.
     */
    public static NoticeDelegate newInstance(Notice notice) {
        Bundle args = new Bundle();
        BundleUtil.saveParcelable(args, ArgsType.NOTICE, notice);
        NoticeDelegate fragment = new NoticeDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    private void showNotice(Notice notice) {
        tv_title.setText(notice.getTitle());
        tv_content.setText(notice.getContent());
        tv_time.setText(DateUtil.getTime_xxxxMdHm(notice.getSend_time()));

        tv_content.setVisibility(View.VISIBLE);

        // With no target the button is hidden and its listener cleared, so a repeat call, such as
        // after a retry, leaves no earlier click action behind.
        if (!notice.hasTarget()) {
            btn.setVisibility(View.GONE);
            btn.setOnClickListener(null);
        } else {
            btn.setText(notice.getBtn());
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(v -> {
                startLinkIntent(notice);
            });
        }

    }

    /**
     * 根据通知的 link 跳转到对应页面
     *
     * @param notice
     */
    private void startLinkIntent(Notice notice) {
        String link = notice.getLink();
        Integer target = notice.getTarget();

        // The link string is first mapped to a number, then the number picks the action; an
        // unknown link leaves -1 and falls to the default case, doing nothing. For example, link
        // "group" gives 4, which opens the group conversation list for the target id.
        int type = -1;
        switch (link) {
            case "news":
                type = 0;
                break;
            case "sign":
                type = 1;
                break;
            case "proposal":
                type = 2;
                break;
            case "mycontrb":
                type = 3;
                break;
            case "group":
                type = 4;
                break;
            case "remote":
                type = 5;
                break;
            default:
                break;
        }
        switch (type) {
            case 0:
                RxBus.getInstance().post(new DataClickEvent<>(null, new NewsIdBean(target, DbEnum.JNZX)));
                break;
            case 1:
                RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.wy_sign));
                break;
            case 2:
                RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.wy_my_proposal));
                break;
            case 3:
                // Only targets 12 and 14 route anywhere; any other target posts nothing. The
                // target must be non-null here, since comparing it with an int unboxes it.
                if (notice.getTarget() == 12)
                    RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.wy_my_advice));
                if (notice.getTarget() == 14)
                    RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.wy_my_opinions));

                break;
            case 4:
                HashMap<String, String> conversation = new HashMap<>();
                conversation.put("targetId", String.valueOf(target));
                start(ImGroupListDelegate2.newInstance(
                        ImIntentUtil.buildImIntent(getContext(),
                                conversation,
                                "conversation",
                                Conversation.ConversationType.GROUP.getName().toLowerCase())));
                break;
            case 5:
                // Tries to start an external app by package name; when launchApp reports failure,
                // a web page event is posted instead.
                boolean success = AppUtil.launchApp(getContext(), "com.yealink.videophone");
                if (!success)
                    RxBus.getInstance().post(new DataClickEvent<>(null,
                            new WebInfo(null,
                                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.yealink.videophone")));
                break;
            default:
                break;
        }

    }

    /**
     * An already-read notice is shown at once; otherwise nothing is shown until the server's read
     * call emits a value.
     */
    private void updateReadState(Notice notice) {
        if (notice.getState()) {
            showNotice(notice);
        } else {
            RetrofitManager.getApi(ImApi.class)
                    .readNotice(notice.getId())
                    .doOnSubscribe(this::addDispose)
                    .compose(RxUtil.CheckWithParse())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> stateful.showLoading())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .compose(RxUtil.defaultSchedulers())
                    .doOnComplete(() -> RxBus.getInstance().post(new NoticeUpdateEvent(notice.getId())))
                    .doOnComplete(() -> stateful.showContent())
                    .doOnError(e -> stateful.showError("数据加载异常", view -> updateReadState(notice)))
                    .subscribe(s -> showNotice(notice), ExceptionUtil::toast);
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // A missing notice shows a toast and pops the page before anything is inflated, and the
        // method returns.
        Notice notice = BundleUtil.getParcelable(getArguments(), ArgsType.NOTICE);
        if (notice == null) {
            ToastUtil.show("参数异常!");
            pop();
            return;
        }
        ViewStubUtil.inflate(view, R.layout.im_notice_detail);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, "通知公告", R.drawable.ic_arrow_back, v -> pop());

        btn = view.findViewById(R.id.btn);
        tv_title = view.findViewById(R.id.tv_notice_title);
        tv_content = view.findViewById(R.id.tv_notice_content);
        tv_time = view.findViewById(R.id.tv_notice_time);
        stateful = view.findViewById(R.id.stateful);

        // Must come after the findViewById calls, since it may reach showNotice or the stateful
        // view straight away.
        updateReadState(notice);
    }


    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }
}
