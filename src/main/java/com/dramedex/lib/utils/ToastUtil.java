/*
 * Shows toasts through one shared static Toast. Every overload ends in show(String, int), which
 * moves the work to the main thread with RxJava and passes the text through
 * Simple2Tradition.toTradition before it is shown. release() cancels and clears the shared toast,
 * so the next show builds a new one.
 */
package com.dramedex.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.dramedex.lib.config.ZwSDK;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToastUtil {
    @IntDef({Toast.LENGTH_SHORT, Toast.LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    /**
     * Shared across all calls. The subscriber on the main thread writes both fields, and release()
     * also clears toast.
     */
    public static Toast toast;
    public static long lastShowTime;

    public static void show(@StringRes int resId) {
        // Needs ZwSDK to have an application context, because the string resource is resolved
        // through it.
        show(ZwSDK.getAppContext().getString(resId));
    }

    public static void show(@NonNull String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(@NonNull String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void show(@NonNull Throwable throwable) {
        // A throwable with no message shows its class name instead, since Observable.just
        // rejects null.
        String message = throwable.getLocalizedMessage();
        show(message != null ? message : throwable.toString(), Toast.LENGTH_SHORT);
    }

    @SuppressLint("CheckResult")
    public static void show(@NonNull String message, @Duration int duration) {
        // Callers may be on any thread. The toast is shown later on the main thread, after this
        // method has returned.
        Observable.just(message).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            Context ac = ZwSDK.getAppContext();
            if (toast == null) {
                toast = Toast.makeText(ac, Simple2Tradition.toTradition(s), duration);
                toast.show();
                lastShowTime = System.currentTimeMillis();
                return;
            }
            long now = System.currentTimeMillis();
            // reuse the existing toast if the last one was shown more than 4 seconds ago
            if (now - lastShowTime > 4000L) {
                toast.setText(Simple2Tradition.toTradition(s));
                toast.show();
            } else {
                toast.cancel();
                toast = Toast.makeText(ac, Simple2Tradition.toTradition(s), duration);
                toast.show();
            }
            // Updated after both branches, so the gap is always measured from the most recent
            // show.
            lastShowTime = now;
        }, Throwable::printStackTrace);
    }

    /**
     * Cancels any visible toast and sets the field to null, so the next show goes through the
     * creation path.
     */
    public static void release() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }
}
