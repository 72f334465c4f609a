/*
 * Handles the result of a ZXing scan and routes its text by content. Text with the seating prefix
 * opens a seating page through go2web, a network URL is posted as a web page to open, and any
 * other text is copied to the clipboard. Pages are opened by posting a DataClickEvent with a
 * WebInfo on RxBus rather than by starting an activity here.
 */
package com.dramedex.zw;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dramedex.lib.C;
import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.web.WebInfo;

import java.util.regex.Matcher;

public class ScanUtil {

    public static final String URL_SEATING_NAME = "http://seating.example/politicalconference/chair?name=";
    public static final String URL_SEATING_ID = "http://seating.example/politicalconference/chair?memberid=";

    /**
     * Returns true when the scan was cancelled or its text opened a page. It returns false when
     * the intent is not a ZXing result, and also after text has been copied to the clipboard.
     */
    public static boolean dealResult(Context context, int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String contents = result.getContents();
            if (contents == null) {
                ToastUtil.show(R.string.zw_scan_canceled);
                return true;
            }
            // Requiring a length above 2 keeps the two-character cut below from leaving an empty
            // string.
            if (result.getContents().startsWith(context.getString(R.string.zx_seat_arrangements)) &&
                    result.getContents().length() > 2) {
                String seatingInfo = contents.substring(2);
                go2web(seatingInfo);
                return true;
            } else if (URLUtil.isNetworkUrl(contents)) {
                // 跳转网页
                RxBus.getInstance().post(new DataClickEvent<>(null,
                        new WebInfo(null, contents)));
                return true;
            } else {
                // If the clipboard service is unavailable, nothing is copied and no toast is
                // shown.
                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", contents);
                if (manager != null) {
                    manager.setPrimaryClip(clipData);
                    ToastUtil.show(contents + context.getString(R.string.zw_copy2clipboard));
                }
            }
        }

        return false;
    }

    /**
     * seatingInfo that fully matches C.PATTERN_NUM goes to the memberid query, and anything else
     * to the name query, URL-encoded.
     */
    public static void go2web(String seatingInfo) {
        Matcher m = C.PATTERN_NUM.matcher(seatingInfo);

        // The title comes from the application context, so this method needs no Context from the
        // caller.
        String title = ZwSDK.getAppContext().getString(R.string.zx_seat_arrangements);
        if (m.matches()) {
            RxBus.getInstance().post(new DataClickEvent<>(null,
                    new WebInfo(title, URL_SEATING_ID + seatingInfo)));
        } else {
            RxBus.getInstance().post(new DataClickEvent<>(null,
                    new WebInfo(title, URL_SEATING_NAME + Uri.encode(seatingInfo))));
        }
    }
}
