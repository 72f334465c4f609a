// Replaces Umeng Share's com.umeng.socialize.ShareAction. Working replacement on this host: open() hands the
// built text and link to the system's share chooser (ACTION_SEND) instead of Umeng's share panel.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Context context;
    private String text;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Context context) {
        this.context = context;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** The text shared: the title, the description (or text) and the link, one a line, empty parts left out. */
    public String getShareText() {
        StringBuilder sb = new StringBuilder();
        String title = web == null ? null : web.getTitle();
        String descr = web != null && !TextUtils.isEmpty(web.getDescription()) ? web.getDescription() : text;
        for (String s : new String[]{title, TextUtils.equals(descr, title) ? null : descr, web == null ? null : web.toUrl()}) {
            if (!TextUtils.isEmpty(s)) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getShareText());
        if (web != null && web.getTitle() != null)
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        Intent chooser = Intent.createChooser(send, "分享到");
        if (!(context instanceof Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
            if (callback != null) callback.onResult();
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onError(e);
            else throw e;
        }
    }

    /** The system chooser closes itself; nothing stays open here. */
    public void close() {
    }
}
