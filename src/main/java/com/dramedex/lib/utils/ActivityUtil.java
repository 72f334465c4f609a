/*
 * Two static helpers for an Activity. One clears InputMethodManager fields that still point at a
 * view of a given activity. The other opens a uri with whatever app handles it.
 */
package com.dramedex.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class ActivityUtil {

    /**
     * The InputMethodManager keeps views of a finished activity; let them go.
     */
    public static void fixInputMethodManagerLeak(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each field is read by reflection and cleared only when it holds a View whose context is
        // this activity. A field missing on this platform version throws, and the empty catch
        // skips it, so the remaining names are still tried.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field f = InputMethodManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Object v = f.get(imm);
                if (v instanceof View && ((View) v).getContext() == activity) {
                    f.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Hands the uri to the system; false when nothing can open it.
     */
    public static boolean systemActionView(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an Activity needs NEW_TASK, since there
        // is no current task to start it in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("无法打开此链接");
            return false;
        }
    }
}
