/*
 * Main activity. On create it binds the feature routers, initialises the IM config and processes
 * the launching intent; on destroy it releases the IM config. Later intents arrive through
 * onNewIntent and go down the same path to the news-push and IM link handlers. The root page is
 * the privacy notice until the "agreed_privacy" cache entry exists, and the login page after that.
 * Scan results go to ScanUtil, and showHelpBtn lazily adds a floating round help button over the
 * delegate container.
 */
package com.dramedex.jnzx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramedex.contribute.ContributeRouter;
import com.dramedex.hoge.HogeRouter;
import com.dramedex.im.ImConfig;
import com.dramedex.im.utils.ImIntentUtil;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.ZxwyRouter;
import com.dramedex.lib.delegate.BaseDelegate;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.ColorUtil;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.cache.ZwCache;
import com.dramedex.lib.web.WebInfo;
import com.dramedex.reg.delegate.LoginDelegate;
import com.dramedex.reg.delegate.PrivacyNotifyDelegate;
import com.dramedex.user.utils.UserRouter;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.ScanUtil;
import com.dramedex.zw.base.ZwActivity;
import com.dramedex.zw.push.UmengPushUtil;

import io.reactivex.Observable;

/**
 * 主界面 (单实例): 接收启动页的 zw://&lt;包名&gt;, 推送的 zw://&lt;包名&gt;/hoge_detail?newsid=&amp;db= 与 IM 的
 * rong://&lt;包名&gt;/... 链接. 首次运行先显示隐私提示, 同意后 (ZwCache "agreed_privacy") 直接进入登录.
 */
public class HomeActivity extends ZwActivity {

    public static final String HELP_URL = "http://portal.example/common/help.html";

    public TextView helpBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZxwyRouter.bind(this);
        UserRouter.bind(this);
        HogeRouter.bind(this);
        ContributeRouter.bind(this);
        ImConfig.init(this);
        dealIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with ImConfig.init in onCreate.
        ImConfig.release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest link rather than the one that
        // launched the activity.
        setIntent(intent);
        dealIntent(intent);
    }

    /**
     * 推送新闻 (zw) 与 IM (rong) 链接, 各自只处理自己的 scheme. 路由在 io 线程上订阅 (RxUtil.defaultSchedulers),
     * 链接也经 io 线程回到主线程再交出, 以免赶在路由订阅之前发出而丢失
     */
    @SuppressLint("CheckResult")
    private void dealIntent(Intent intent) {
        // Both handlers run in one subscriber, news push first. If dealNewsPush throws, dealIm is
        // skipped for that intent, and the error is only printed.
        Observable.just(intent)
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(this::addDispose)
                .subscribe(i -> {
                    UmengPushUtil.dealNewsPush(this, i);
                    ImIntentUtil.dealIm(this, i);
                }, Throwable::printStackTrace);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // wy_scan 由本 activity 发起扫码 (IntentIntegrator(activity))
        ScanUtil.dealResult(this, requestCode, resultCode, data);
    }

    @Override
    public BaseDelegate setRootDelegate() {
        // Only a missing entry (null) counts as not yet agreed; any stored value leads straight to
        // login.
        return ZwCache.getString("agreed_privacy") == null ? new PrivacyNotifyDelegate() : new LoginDelegate();
    }

    /**
     * 委员显示右下角的 "帮助" 按钮 (使用帮助网页), 其他用户不显示
     */
    public void showHelpBtn(boolean isMember) {
        // The button is built and added once; later calls only toggle its visibility.
        if (helpBtn == null) {
            helpBtn = new TextView(this);
            helpBtn.setText(R.string.zx_help);
            helpBtn.setTextColor(0xFFFFFFFF);
            helpBtn.setGravity(Gravity.CENTER);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(ColorUtil.getColorPrimary(this));
            helpBtn.setBackground(bg);
            // A 48 dp square with an OVAL drawable gives a round button in the primary color.
            int size = ScrUtil.dp2px(48);
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(size, size);
            lp.gravity = Gravity.BOTTOM | Gravity.END;
            // Anchored bottom-end, 16 dp from the end edge and 72 dp from the bottom.
            lp.setMargins(0, 0, ScrUtil.dp2px(16), ScrUtil.dp2px(72));
            // 浮在各页面之上
            ViewCompat.setTranslationZ(helpBtn, ScrUtil.dp2px(8));
            // A click posts a DataClickEvent carrying a WebInfo with the help title and HELP_URL;
            // opening the page is left to the RxBus subscriber.
            helpBtn.setOnClickListener(v -> RxBus.getInstance()
                    .post(new DataClickEvent<>(v, new WebInfo(getString(R.string.zx_help), HELP_URL))));
            ((ViewGroup) findViewById(R.id.zw_delegate_container)).addView(helpBtn, lp);
        }
        // GONE rather than INVISIBLE, so for non-members the button neither shows nor takes
        // clicks.
        helpBtn.setVisibility(isMember ? View.VISIBLE : View.GONE);
    }
}
