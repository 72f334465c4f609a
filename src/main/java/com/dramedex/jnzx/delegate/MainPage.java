/*
 * Bottom-tab host whose three tabs depend on a member flag stored in its arguments. setItems reads
 * that flag into isMember, the only place this class assigns it, and onViewCreated and the badge
 * filter read it afterwards. After the view is created, the screen sets the help button, keeps the
 * home and third-tab badges in line with the notice count for members, and turns back presses into
 * a throttled bus event. That event switches to the first tab and sends the app to the launcher
 * instead of closing it. onDestroyView hides the help button again.
 */
package com.dramedex.jnzx.delegate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dramedex.im.event.ImUnReadCountChangeEvent;
import com.dramedex.im.listener.ImUnReadListener;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.activity.HomeActivity;
import com.dramedex.jnzx.columns.ZxColumnsPage;
import com.dramedex.jnzx.columns.ZxDutyDelegate;
import com.dramedex.jnzx.columns.ZxMain3Delegate;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.menu.delegate.UserCenterDelegate;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.delegate.BottomDelegate;
import com.dramedex.zw.delegate.ItemBuilder;
import com.dramedex.zw.model.BottomItemBean;

import java.util.ArrayList;

public class MainPage extends BottomDelegate {
    public boolean isMember;
    public static MainPage newInstance(boolean isMember) {
        Bundle bundle = new Bundle();
        BundleUtil.saveBoolean(bundle, ArgsType.IMUSER, isMember);
        MainPage delegate = new MainPage();
        delegate.setArguments(bundle);
        return delegate;
    }

    /**
     * Launching the HOME intent puts the launcher in front, so back moves the app to the
     * background instead of finishing it, with the first tab already selected.
     */
    public void backToHome() {
        switchItemView(0);

        Intent home = new Intent();
        home.setAction(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
    }

    /**
     * Used only as an RxBus event type. The private constructor means only MainPage creates
     * instances.
     */
    public class BackEvent {
        private BackEvent() {    }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press. The real handling runs from the BackEvent
        // subscription, after RxUtil.throttleDelay.
        RxBus.getInstance().post(new BackEvent());
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // The help button is shown only for members and only when hosted by HomeActivity.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).showHelpBtn(isMember);
        }

        // startWith injects a synthetic "all" event so the badges are set once at subscription
        // without waiting for a real change. The filter drops every event for non-members. Badge
        // counts come from ImUnReadListener, not from the event.
        RxBus.getInstance().toObservable(ImUnReadCountChangeEvent.class)
                .doOnSubscribe(this::addDispose)
                .startWith(new ImUnReadCountChangeEvent("all", 0))
                .compose(RxUtil.defaultSchedulers())
                .filter(event -> isMember)
                .subscribe(event -> {
                    switch (event.getType()) {
                        case "group": break;
                        case "private": break;
                        case "hogenews": break;
                        // 通知
                        case "all":
                        case "notice":
                            // "all" and "notice" both set the badges of the home and duty tabs
                            // to the notice count. group, private and hogenews changes are ignored.
                            updateBottomBubble(0, ImUnReadListener.getNoticeCount());
                            updateBottomBubble(2, ImUnReadListener.getNoticeCount());
                            ImUnReadListener.getNewsPushCount();
                            ImUnReadListener.getNoticeCount();
                            break;
                    }
                });

        RxBus.getInstance().toObservable(BackEvent.class)
                .doOnSubscribe(this::addDispose)
                .compose(RxUtil.throttleDelay())
                .compose(RxUtil.defaultSchedulers())
                .subscribe(event -> {
            backToHome();
        }, Throwable::printStackTrace);
    }

    /**
     * The help button goes with the main screen (e.g. on sign-out); the next one shows it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof HomeActivity) ((HomeActivity) getActivity()).showHelpBtn(false);
    }

    @Override
    public ArrayList<BottomItemBean> setItems(ItemBuilder builder) {
        BottomItemBean key = null;
        // Must be read here because onViewCreated and the badge filter depend on this field.
        isMember = BundleUtil.getBoolean(getArguments(), ArgsType.IMUSER);
        if (isMember) {
            // Members get a home screen on module "main2", news columns and duty. Non-members get
            // news, consult and the user center.
            key = new BottomItemBean("icon-home", "首页", ZxMain3Delegate.newInstance("", "main2"));
            builder.addItem(key);

            String news = getString(R.string.zx_news);
            key = new BottomItemBean("icon-news", news, ZxColumnsPage.newInstance(news, "news"));
            builder.addItem(key);

            key = new BottomItemBean("icon-mine", getString(R.string.zx_duty), new ZxDutyDelegate());
        } else {
            String news = getString(R.string.zx_news);
            key = new BottomItemBean("icon-news", news, ZxColumnsPage.newInstance(news, "news"));
            builder.addItem(key);
            String consult = getString(R.string.zx_consult);
            key = new BottomItemBean("icon-consult", consult, ZxColumnsPage.newInstance(consult, "consult"));
            builder.addItem(key);

            key = new BottomItemBean("icon-mine", "用户中心", new UserCenterDelegate());
        }

        // Both branches leave their third tab in key for this shared add, so each branch builds
        // exactly three tabs.
        builder.addItem(key);
        return builder.build();
    }
}
