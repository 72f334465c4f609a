package com.dramedex.lib.web;

import android.content.Context;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.ActivityUtil;

/**
 * A download from a page goes to the system, and the page that asked for it is told by WebDownLoadEvent.
 */
public class WebDownLoadListener implements DownloadListener {

    private final Context context;

    public WebDownLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        ActivityUtil.systemActionView(context, Uri.parse(url));
        RxBus.getInstance().post(new WebDownLoadEvent(url));
    }
}
