/*
 * Collects share fields through chained setters in any order, then build turns them into a
 * web-link share; fields never set go through as null.
 */
package com.dramedex.umeng;

import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 构造分享: 链接, 标题, 描述与缩略图
 */
public class ZwShareBuilder {
    private String url;
    private String title;
    private String text;
    private UMImage umImage;

    public ZwShareBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    public ZwShareBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    public ZwShareBuilder withText(String text) {
        this.text = text;
        return this;
    }

    public ZwShareBuilder withUMImage(UMImage umImage) {
        this.umImage = umImage;
        return this;
    }

    public ShareAction build(Context context) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        web.setThumb(umImage);
        // text is used twice, as the link's description above and as the share's own text. Each
        // call builds a new UMWeb, so one builder can be built again.
        return new ShareAction(context).withText(text).withMedia(web);
    }
}
