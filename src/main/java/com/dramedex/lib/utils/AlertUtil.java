/*
 * Builds OK/Cancel dialogs in the ui_dialog style. build returns an unshown dialog with a title
 * and a message. webAlert shows at once a dialog whose body is a WebView loading a url.
 */
package com.dramedex.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.dramedex.lib.R;

public class AlertUtil {

    /**
     * A built dialog, not shown yet.
     */
    public static AlertDialog build(Context context, String title, String msg,
                                    DialogInterface.OnClickListener pos, DialogInterface.OnClickListener neg) {
        // Either listener may be null; both buttons still dismiss the dialog when tapped.
        return new AlertDialog.Builder(context, R.style.ui_dialog)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.zw_ok, pos)
                .setNegativeButton(R.string.zw_cancel, neg)
                .create();
    }

    /**
     * Shows the page at url in a dialog, at once.
     */
    public static AlertDialog webAlert(Activity activity, String url,
                                       DialogInterface.OnClickListener pos, DialogInterface.OnClickListener neg) {
        // The WebView is created from the activity and starts loading before the dialog appears.
        // JavaScript is turned on for the page.
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.ui_dialog)
                .setView(webView)
                .setPositiveButton(R.string.zw_ok, pos)
                .setNegativeButton(R.string.zw_cancel, neg)
                .create();
        // Unlike build, this dialog is already showing when it is returned; the caller keeps it in
        // order to dismiss it.
        dialog.show();
        return dialog;
    }
}
