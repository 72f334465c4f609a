/*
 * Abstract Application base. onCreate registers the activity lifecycle callback, but only in the
 * main process. finishApp later walks that callback's activities to close them, runs onFinish, and
 * may kill the process. Subclasses supply the database-clearing and crash hooks that ExHandler
 * calls. In other processes callBack stays null, so finishApp only runs onFinish and
 * getCurrentActivity returns null.
 */
package com.dramedex.lib.exception;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.support.multidex.MultiDexApplication;

import com.dramedex.lib.activity.ZwActivityLifecycleCallBack;

import java.util.List;

public abstract class BaseApp extends MultiDexApplication {

    public ZwActivityLifecycleCallBack callBack;

    @Override
    public void onCreate() {
        super.onCreate();

        // A process whose name differs from the package name, or whose name can't be found, gets
        // no callback.
        if (checkMainProcess(this)) {
            if (callBack == null) {
                callBack = ZwActivityLifecycleCallBack.init(this);
            }
        }
    }

    /**
     * Finds this process's name by matching Process.myPid against the running-process list.
     * Returns null if the list is null, no entry matches, or the lookup throws.
     */
    private String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == Process.myPid()) {
                    if (procInfo.processName != null) {
                        return procInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否是主进程
     *
     * @param context context
     * @return boolean
     */
    public boolean checkMainProcess(Context context) {
        String processName = getProcessName(context);
        // Android names the default main process after the package; a null name counts as not
        // main.
        return processName != null && processName.equals(getPackageName());
    }

    /**
     * 推出app的方法
     *
     * @param isKill isKill
     */
    public void finishApp(boolean isKill) {

        if (callBack != null) {
            for (Activity activity : callBack.getActivities()) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        // Runs after every tracked activity has been asked to finish and before any kill.
        onFinish();

        if (isKill) {
            Process.killProcess(Process.myPid());
        }

    }

    /**
     * 获得当前的activity(第一个前台activity)
     */
    public Activity getCurrentActivity() {
        return callBack == null ? null : callBack.getCurrent();
    }

    /**
     * 需要类实现
     */

    public abstract void clearDatabase();

    public abstract void saveCrashInfo(Throwable ex);

    public abstract void reportCrash();

    public abstract void onFinish();
}
