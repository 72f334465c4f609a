/*
 * Registered on the application, this callback keeps a list of created activities, tracks the last
 * resumed one, and keeps a static count of started minus stopped activities. When destroying an
 * activity empties the list, it cancels all downloads, stops the loader, releases toasts, clears
 * current and calls finishApp(false).
 */
package com.dramedex.lib.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dramedex.lib.exception.BaseApp;
import com.dramedex.lib.loader.ZwLoader;
import com.dramedex.lib.utils.ToastUtil;
import com.liulishuo.okdownload.OkDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * Application App全局的生命周期代理
 */
public class ZwActivityLifecycleCallBack implements Application.ActivityLifecycleCallbacks {
    public final static String TAG = "zw-activity";

    /**
     * Holds activities from onActivityCreated until onActivityDestroyed, regardless of whether
     * they are visible.
     */
    public final List<Activity> activities;
    public Activity current;
    public BaseApp baseApp;

    /**
     * 记录已启动activity的数量，当activityCount为0的时候，App进入后台
     */
    public static int activityCount;

    public ZwActivityLifecycleCallBack(BaseApp baseApp) {
        activities = new ArrayList<>();
        this.baseApp = baseApp;
    }

    public static int getRefCount() {
        return activityCount;
    }

    /**
     * Each call registers a new callback, so calling it twice would run every hook twice.
     */
    public static ZwActivityLifecycleCallBack init(BaseApp baseApp) {
        final ZwActivityLifecycleCallBack callBack = new ZwActivityLifecycleCallBack(baseApp);
        baseApp.registerActivityLifecycleCallbacks(callBack);
        return callBack;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public Activity getCurrent() {
        return current;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // An empty list means no activity is alive, not merely that the app is in the background.
        if (activities.size() == 0) {

            //activity全死亡时，执行以下操作
            OkDownload.with().downloadDispatcher().cancelAll();
            ZwLoader.stopLoading();
            ToastUtil.release();
            current = null;
            baseApp.finishApp(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Not cleared on pause, so it still points at the last resumed activity while the app is
        // in the background.
        current = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The counter is static, so all instances share it. Example: A starts (1), B starts (2), A
        // stops (1); because it is not zero, the app counts as foreground.
        activityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
    }
}
