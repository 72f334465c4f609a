/*
 * Builds and opens a share panel for a news item, using its web URL as the link and its title as
 * both title and text.
 */
package com.dramedex.hoge;

import android.content.Context;
import android.text.TextUtils;

import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.umeng.ZwShareBuilder;
import com.dramedex.zw.dao.hoge.News;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

public class ShareUtil {

    public static ShareAction share(Context context, News news) {
        String share_url = news.getWebUrl();
        // The cover, cropped with getCropUrl(300, 0), is used only when indexpic exists and has a
        // non-empty origin URL. Otherwise the bundled ic_launcher_rect resource is shared.
        UMImage image;
        if (news.getIndexpic() != null && !TextUtils.isEmpty(news.getIndexpic().getOriginUrl()))
            image = new UMImage(context, news.getIndexpic().getCropUrl(300, 0));
        else
            image = new UMImage(context, R.raw.ic_launcher_rect);
        try {
            ShareAction sa = new ZwShareBuilder()
                    .withUrl(share_url)
                    .withTitle(news.getTitle())
                    .withText(news.getTitle())
                    .withUMImage(image)
                    .build(context);
            sa.open();
            return sa;
        } catch (Exception e) {
            ToastUtil.show(e);
        }

        return null;
    }


}
