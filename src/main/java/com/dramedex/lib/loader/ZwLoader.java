/*
 * Shows a modal loading dialog that holds a 64dp square indicator view, and keeps it in a static
 * list so that repeated calls don't stack dialogs. After showLoading the list holds exactly one
 * dialog. stopLoading cancels any dialog that is still showing and empties the list, so the next
 * showLoading builds a new one.
 */
package com.dramedex.lib.loader;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.ViewGroup;

import com.dramedex.lib.R;
import com.dramedex.lib.utils.ScrUtil;

import java.util.ArrayList;
import java.util.List;

public class ZwLoader {

    public static final String TAG = "zw-loader";
    /**
     * Holds the current loading dialog. After each showLoading call it holds exactly one entry.
     */
    public static final List<AppCompatDialog> LOADERS = new ArrayList<>(1);
    public static final LoaderStyle DEFAULT_LOADER = LoaderStyle.BallClipRotatePulseIndicator;

    public static void showLoading(Context context) {
        showLoading(context, DEFAULT_LOADER);
    }

    public static void showLoading(Context context, LoaderStyle type) {
        // If the earlier dialog is still showing, the call does nothing and the type argument is
        // ignored. If it has already been dismissed, it is dropped and a new dialog replaces it.
        if (!LOADERS.isEmpty()) {
            final AppCompatDialog pre = LOADERS.get(0);
            if (pre.isShowing()) {
                return;
            } else {
                LOADERS.clear();
            }
        }

        final AppCompatDialog dialog = new AppCompatDialog(context, R.style.zw_dialog);

        final View avLoadingIndicatorView = LoaderCreator.create(type, context);
        // The dp value is converted to pixels so the indicator keeps the same physical size on
        // screens of any density.
        int px = ScrUtil.dp2px(64);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(px, px);
        avLoadingIndicatorView.setLayoutParams(params);
        dialog.setContentView(avLoadingIndicatorView);

        LOADERS.add(dialog);

        dialog.show();
    }

    /**
     * Cancels only dialogs that are still showing, then clears the list either way.
     */
    public static void stopLoading() {
        for (AppCompatDialog dialog : LOADERS) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
        LOADERS.clear();
    }

}
