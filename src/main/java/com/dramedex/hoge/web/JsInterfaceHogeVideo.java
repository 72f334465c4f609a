/*
 * Bridge that page JavaScript calls to place a native video player over a WebView. addvideo
 * receives the player's size and position in dp, the video URL and a cover image URL. On the UI
 * thread it builds a JCVideoPlayerStandard, loads the cover into its thumbnail with Glide, adds
 * the player as a positioned child of the WebView and starts loading.
 */
package com.dramedex.hoge.web;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramedex.lib.delegate.BaseDelegate;
import com.dramedex.player.JCUtils;
import com.dramedex.player.JCVideoPlayer;
import com.dramedex.player.JCVideoPlayerStandard;

public class JsInterfaceHogeVideo {
    public BaseDelegate delegate;
    public WebView mWebview;
    public static final RequestOptions OPTIONS = new RequestOptions().centerCrop();

    public JsInterfaceHogeVideo(BaseDelegate delegate, WebView webView) {
        this.delegate = delegate;
        this.mWebview = webView;
    }

    @JavascriptInterface
    public void addvideo(int w, int h, int top, int left, String videoUrls, String imgSrc){
        // WebView calls @JavascriptInterface methods on a background thread, so all view work is
        // posted to the WebView's own thread.
        mWebview.post(()->{
            Context context = delegate.getContext();
            JCVideoPlayerStandard jcVideoPlayerStandard = new JCVideoPlayerStandard(context);
            jcVideoPlayerStandard.widthRatio = w;
            jcVideoPlayerStandard.heightRatio = h;
            jcVideoPlayerStandard.setUp(videoUrls, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 3.将上面的写法定义到Layoutparams中
            AbsoluteLayout.LayoutParams lps = new AbsoluteLayout.LayoutParams(layoutParams);
            lps.y = JCUtils.dip2px(context, top);
            lps.x = JCUtils.dip2px(context, left);
            lps.height = JCUtils.dip2px(context, h);
            lps.width = JCUtils.dip2px(context, w);
            Glide.with(delegate)
                    .load(imgSrc)
                    .apply(OPTIONS)
                    .into(jcVideoPlayerStandard.thumbImageView);
            mWebview.addView(jcVideoPlayerStandard, lps);
            //传递webview作为playmanager
            jcVideoPlayerStandard.setWebview(mWebview);
            jcVideoPlayerStandard.startLoading();
        });
    }
}
