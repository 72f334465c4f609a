/*
 * Shows a splash image with a countdown, then opens the main screen. Each resume checks
 * notification permission: if it is off, a non-cancelable prompt is shown and notifyPromptPending
 * is set; otherwise the one-time version check runs. The version check caches the server's splash
 * image for the next launch and shows an update dialog when the server's version code is higher. A
 * one-second ticker only advances while no prompt is pending, no update is loading, the version
 * check is done and the fragment is resumed. The skip button and the end of the countdown both
 * lead to startPhoneStateWithCheck, which disposes subscriptions, starts the main screen and
 * finishes this activity.
 */
package com.dramedex.zw.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.event.AppInfo;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.update.VUpdater;
import com.dramedex.lib.utils.AlertUtil;
import com.dramedex.lib.utils.AppUtil;
import com.dramedex.lib.utils.IntentUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.zw.R;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.ZwApi;
import com.dramedex.zw.base.ZwDelegate;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class LauncherDelegate extends ZwDelegate
{
    /**
     * Starting value of the countdown. The screen shows 3, 2, 1, 0, so navigation happens on the
     * fourth tick that passes the gate.
     */
    public static final int COUNT_SPLASH = 3;
    /**
     * Loads only from Glide's cache and falls back to the bundled welcome drawable, so the splash
     * never waits on the network. _checkVersion preloads the image into the cache for a later
     * launch.
     */
    public static final RequestOptions OPTION = new RequestOptions().onlyRetrieveFromCache(true)
            .error(
                    R.drawable.welcome
            );
    /**
     * The value shown on the next tick; it becomes -1 after the last one.
     */
    public int countDown;
    public VUpdater vUpdater;
    /**
     * Set once the version request ends, fails or is disposed. It opens the countdown gate and
     * stops further requests.
     */
    public boolean checkVersionComplete;
    public boolean notifyPromptPending;
    public AlertDialog dialog_notify;

    public ImageView iv_welcome;
    public TextView tv_count;
    public LinearLayout ll_skip;

    @Override
    public Object setLayout()
    {
        return R.layout.zw_launcher;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView)
    {
        // The countdown subscription starts here, but its ticks are filtered out until the
        // resume-time checks have cleared the gate.
        iv_welcome = rootView.findViewById(R.id.iv_welcome);
        tv_count = rootView.findViewById(R.id.tv_count);
        ll_skip = rootView.findViewById(R.id.ll_skip);
        _showImg();
        startCountDownTimer();
    }

    @SuppressLint("CheckResult")
    private void _checkVersion()
    {
        // Resumes happen repeatedly, so this guard limits the request to a single run.
        if (checkVersionComplete) return;

        RetrofitManager.getApi(ZwApi.class)
                .selectAppInfo()
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.loading(this))
                .doOnNext(appInfo -> {
                    // The path is preloaded and stored whether or not an update exists, so the
                    // next launch's _showImg can read it from the cache.
                    String splashPath = appInfo.getIndexjpg();
                    // Posting to the view runs the preload from the main thread's message queue.
                    iv_welcome.post(() ->
                                            Glide.with(ZwSDK.getAppContext())
                                                    .load(splashPath)
                                                    .preload());
                    SpUtil.putString(SpType.SPALSH_IMG_FILEPATH, splashPath);
                })
                .filter(appInfo
                                -> appInfo.getClient_versioncode() > AppUtil.versionCode(ZwSDK.getAppContext()))
                .doFinally(() -> checkVersionComplete = true) // 版本检查一次
                .subscribe(
                        appInfo -> _showDialog(appInfo),
                        ExceptionUtil::toast
                );
    }

    private void _showDialog(AppInfo appInfo)
    {
        // Kept in a field so onDestroy can release it. The countdown also pauses while
        // VUpdater.isLoading() is true.
        vUpdater = new VUpdater(getContext(), appInfo);
        vUpdater.showDialog(R.style.ui_dialog_anim);
    }

    private void _showImg()
    {
        // Uses the stored path with the cache-only OPTION if one was saved; otherwise it loads the
        // bundled welcome image directly.
        RequestBuilder<Drawable> requestBuilder = SpUtil.hasKey(SpType.SPALSH_IMG_FILEPATH) ?
                Glide.with(this)
                        .load(SpUtil.getString(SpType.SPALSH_IMG_FILEPATH))
                        .apply(OPTION) :
                Glide.with(this)
                        .load(R.drawable.welcome);
        requestBuilder.into(iv_welcome);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checking on every resume lets the result change after the user returns from the system
        // settings screen.
        checkNotifySetting();
    }

    /**
     * 权限检查
     */
    private void checkNotifySetting()
    {
        Context context = getContext();
        // This runs on every resume. While notifyPromptPending is true the countdown is held and
        // the version check waits.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!areNotificationsEnabled)
        {// 判断通知权限开启
            if (!notifyPromptPending)
            {// 直接开启权限,如果不开启倒计时不会开启,则不显示进入跳过操作
                // The confirm button opens the settings screen. The cancel button shows a toast,
                // clears the pending flag and starts the version check.
                dialog_notify = AlertUtil.build(context, "确认", "接收通知消息需开启相关权限!",
                        (dialog, which) -> showNotifyPermission(context),
                        (dialog, which) -> {
                            ToastUtil.show("通知权限被禁用,无法收到相关消息!");

                            notifyPromptPending = false;
                            _checkVersion();
                        });
                // The prompt cannot be dismissed, so one of its buttons must run. The cancel
                // button clears notifyPromptPending and starts the version check.
                dialog_notify.setCancelable(false);
                notifyPromptPending = true;
                dialog_notify.show();
                return;
            }else
            {
                // Returning while the prompt is still on screen does nothing. Otherwise the user
                // has come back without enabling notifications, so the code shows a toast and
                // falls through to continue.
                if (dialog_notify != null && dialog_notify.isShowing()) return;
                ToastUtil.show("通知权限被禁用,无法收到相关消息!");
            }
        }
        // Reached when notifications are enabled or a shown prompt has already been dealt with.
        // _checkVersion returns at once if it has already completed.
        notifyPromptPending = false;
        _checkVersion();
    }

    private void doGoMain()
    {
        // disposeAll runs before the main screen starts. The countdown and skip-click
        // subscriptions were registered through addDispose.
        disposeAll();
        _goMain();
        _mActivity.supportFinishAfterTransition();
        // Called after finishing, so the slide animations apply to this exit.
        _mActivity.overridePendingTransition(R.anim.ui_slide_right_entry, R.anim.ui_slide_left_exit);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Null when no newer version was reported, so no updater was created.
        if (vUpdater != null)
        {
            vUpdater.release();
        }
    }

    /**
     * 通知栏权限设置
     */
    private void showNotifyPermission(Context context)
    {
        // First tries the per-app notification settings screen, passing the package and uid under
        // both the platform extra keys and the app_package/app_uid keys. If startActivity throws,
        // it falls back to the app details settings screen.
        try
        {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
            startActivity(localIntent);
        } catch (Exception e)
        {
            e.printStackTrace();
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            startActivity(localIntent);
        }
    }

    @SuppressLint("CheckResult")
    private void startCountDownTimer()
    {
        // Emits its first tick after one second, then one each second. Ticks rejected by the
        // filter are dropped, not queued, so the countdown simply pauses while the gate is closed.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .doOnSubscribe(this
                                        ::addDispose)
                .compose(RxUtil.defaultSchedulers())
                .filter(aLong ->
                {
                    return !notifyPromptPending && !VUpdater.isLoading() && checkVersionComplete && countDown >= 0 && isResumed();
                })
                .doOnSubscribe(disposable ->
                                       countDown = COUNT_SPLASH)
                .subscribe(aLong ->
                           {
                               // Only true on the first tick that passes the gate, so the skip
                               // button is shown and its click subscription is registered once.
                               if (countDown == COUNT_SPLASH)
                               {
                                   ll_skip.setVisibility(View.VISIBLE);
                                   RxView.clicks(ll_skip)
                                           .doOnSubscribe(this::addDispose)
                                           .subscribe(o -> startPhoneStateWithCheck());
                               }
                               // Shows the current value, then decrements it. For example, showing
                               // "0" leaves countDown at -1, which ends the countdown.
                               tv_count.setText(String.valueOf(countDown--));
                               if (countDown < 0)
                               {
                                   // From now on, the countDown >= 0 check in the filter blocks
                                   // any further ticks.
                                   startPhoneStateWithCheck();
                               }
                           });
    }

    @Override
    public void startPhoneStateWithCheck()
    {
        // Shared exit path for both the skip click and the countdown end.
        doGoMain();
    }

    public void _goMain()
    {
        Context context = getContext();
        context.startActivity(
                IntentUtil.build(context, "zw", null, new String[]{null})
        );
    }
}
