/*
 * Process-wide crash handler. init first calls the app's reportCrash, then installs an ExHandler
 * that remembers the previous default handler. On an uncaught exception the handler shows a toast,
 * clears the database for an SQLiteException and saves the crash info, then waits two seconds and
 * finishes the app with a process kill. If that handling fails and a previous handler exists, the
 * previous handler gets the exception instead.
 */
package com.dramedex.lib.exception;

import android.database.sqlite.SQLiteException;

import com.dramedex.lib.utils.ToastUtil;

/**
 * 自定义的异常捕获handler
 */

public class ExHandler implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler mDefaultHandler;
    public BaseApp app;

    public ExHandler(BaseApp app) {
        this.app = app;
        //获得系统的默认UncaughtExceptionHandler,可以在发生crash后，提交到系统,便于后续dubug
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * 全局的异常捕捉
     *
     * @param application 设置自己的application
     */
    public static void init(BaseApp application) {
        application.reportCrash();
        Thread.setDefaultUncaughtExceptionHandler(new ExHandler(application));
    }

    /**
     * 捕获异常回调
     *
     * @param thread 出现异常的线程
     * @param ex     异常
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // When handling fails but no previous handler was saved, the else branch still sleeps and
        // kills the app.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果没有处理异常给系统默认处理,这步结束后程序会退出
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                //睡眠让toast显示完成
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //如果处理异常完成,手动关闭程序
            app.finishApp(true);
        }
    }

    /**
     * 处理异常
     *
     * @param ex 异常信息
     * @return 如果处理了异常返回 true; 否则返回false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        //如果有异常,toast提示 程序即将退出
        ToastUtil.show("很抱歉,程序出现异常,即将退出!");

        try {


            if (ex instanceof SQLiteException) {
                //数据库异常时清空数据库
                app.clearDatabase();
            }

            // If clearDatabase or saveCrashInfo throws, handleException returns false, so the
            // previous handler takes over.
            app.saveCrashInfo(ex);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
