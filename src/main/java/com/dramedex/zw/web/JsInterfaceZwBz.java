package com.dramedex.zw.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.web.BaseJsInterface;
import com.dramedex.umeng.ZwShareBuilder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

public abstract class JsInterfaceZwBz extends BaseJsInterface {
    public ShareAction shareAction;


    /**
     * Detaches the callback and closes only the most recent share. Each share call replaces
     * shareAction.
     */
    @Override
    public void release() {
        super.release();
        if (shareAction != null) {
            shareAction.setCallback(null);
            shareAction.close();
        }
    }

    /**
     * Called from page JavaScript on the bridge's thread; the share is opened on the main thread.
     * Any exception while building or opening the share shows its message as a toast instead of
     * propagating.
     */
    @JavascriptInterface
    public void share(String url, String title, String imgUrl, String descr) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                shareAction = new ZwShareBuilder()
                        .withUrl(url)
                        .withTitle(title)
                        .withText(descr)
                        .withUMImage(new UMImage(context, imgUrl))
                        .build(context);
                shareAction.open();
            } catch (Exception e) {
                ToastUtil.show(e);
            }
        });
    }
}
