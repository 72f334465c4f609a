/*
 * Fills the three kinds of news rows and grays a title when a read record for the item is stored.
 * Image sizes are computed once, at class load, from the screen width and dimension resources. The
 * app context from ZwSDK must therefore be available before this class is first touched. Each show
 * method sets the title and loads images through Glide with one of two shared request options. It
 * then looks up NewsIdBean by id and database number to choose black or gray.
 */
package com.dramedex.hoge.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.hoge.R;
import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.utils.DateUtil;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.zw.dao.ZwDao;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.dao.hoge.NewsIdBeanDao;
import com.dramedex.zw.dao.hoge.NewsViewType;
import com.dramedex.zw.model.DbEnum;

import java.util.ArrayList;
import java.util.List;

public class NewsUtil {
    public static final String TAG = "zw-news";

    /**
     * Shared by normal and three-picture rows: center-cropped, not animated, with the same
     * placeholder while loading and on error.
     */
    public static final RequestOptions rq_normal;
    public static final RequestOptions rq_big;

    static {
        rq_normal = new RequestOptions()
                .placeholder(R.drawable.placeholder)//占位图
                .error(R.drawable.placeholder)//错误的时候显示的图
                .centerCrop()
                .dontAnimate();

        // Used for the large image, which is fitted inside the view rather than cropped.
        rq_big = new RequestOptions()
                .placeholder(R.drawable.placeholder2)//占位图
                .error(R.drawable.placeholder2)//错误的时候显示的图
                .dontAnimate()
                .transform(new FitCenter());
    }

    /**
     * This is the large image width: screen width minus the item padding on both sides. With a
     * 1080 px screen and 30 px padding, it is 1020.
     */
    public static final int iv2_width = ScrUtil.getWidth() - ZwSDK.getAppContext().getResources()
            .getDimensionPixelSize(R.dimen.hoge_item_padding) * 2;

    /**
     * Three pictures split that width after two gaps. Continuing with a 15 px gap, (1020 − 30) / 3
     * = 330.0.
     */
    public static final float iv3_width_float = (iv2_width - ZwSDK.getAppContext().getResources().getDimensionPixelSize(R.dimen.hoge_margin_pic3) * 2) * 1.0f / 3;
    public static final int iv3_width = Math.round(iv3_width_float);
    /**
     * The height keeps the list image's height-to-width ratio and is computed in float before
     * rounding. With 150 and 200 px dimensions, 330 × 150 / 200 = 247.5, which rounds to 248.
     */
    public static final int iv3_height = Math.round(iv3_width_float * ZwSDK.getAppContext().getResources().getDimensionPixelSize(R.dimen.hoge_list_iv_height)
            / ZwSDK.getAppContext().getResources().getDimensionPixelSize(R.dimen.hoge_list_iv_width));


    public static void showBigType(BaseViewHolder helper, News item, Fragment fragment) {
        TextView textView = helper.getView(R.id.item2_tv_title);
        textView.setText(Html.fromHtml(item.getTitle()));

        ImageView iv = helper.getView(R.id.item2_iv);
        // The crop width is iv2_width converted by px2dp_ImgScale; the height is passed as 0.
        Glide.with(fragment)
                .load(item.getIndexpic().getCropUrl(ScrUtil.px2dp_ImgScale(iv2_width), 0))
                .apply(rq_big)
                .into(iv);

        //是否需要展示已经读取
        final DbEnum dbEnum = item.getDb();
        // A null db counts as JNZX, so items without a database match records stored under JNZX.
        // unique() expects at most one matching row.
        NewsIdBean queryRaw = ZwDao.getDaoSession().getNewsIdBeanDao().queryBuilder()
                .where(NewsIdBeanDao.Properties.Id.eq(item.getId()), NewsIdBeanDao.Properties.Db.eq((dbEnum == null ? DbEnum.JNZX : dbEnum).getDbNum())).build().unique();
        // A stored record means the item was read, so the title shows gray; with no record it
        // stays black.
        textView.setTextColor(ContextCompat.getColor(fragment.getContext(),
                null == queryRaw ? R.color.ui_text_black : R.color.ui_text_gray));
    }

    /**
     * Grays whichever of the three title views the row contains, so it works for any layout
     * without knowing the type. Missing views are skipped.
     */
    public static void showNewsViewTextColorGray(View itemView) {
        Context context = itemView.getContext();
        TextView item_tv_title = itemView.findViewById(R.id.item_tv_title);
        if (item_tv_title != null)
            item_tv_title.setTextColor(ContextCompat.getColor(context, R.color.ui_text_gray));
        TextView item2_tv_title = itemView.findViewById(R.id.item2_tv_title);
        if (item2_tv_title != null)
            item2_tv_title.setTextColor(ContextCompat.getColor(context, R.color.ui_text_gray));
        TextView item3_tv = itemView.findViewById(R.id.item3_tv);
        if (item3_tv != null)
            item3_tv.setTextColor(ContextCompat.getColor(context, R.color.ui_text_gray));
    }


    public static void showNormalType(BaseViewHolder helper, News item, Fragment fragment) {
        // publish_time goes through Long.valueOf before DateUtil.getTimeRange formats it.
        helper.setText(R.id.item_tv_title, Html.fromHtml(item.getTitle()))
                .setText(R.id.item_tv_time, DateUtil.getTimeRange(Long.valueOf(item.getPublish_time())))
                .setText(R.id.item_tv_keywords, item.getKeywords());
// 视频
        helper.setGone(R.id.item_tv_vod, item.getType() == NewsViewType.VOD);
        ImageView iv = helper.getView(R.id.item_iv);//主图
        // The image block shows only when the item both flags an index picture and has one. The
        // crop size comes from the list image dimensions.
        if (item.is_have_indexpic() && item.getIndexpic() != null) {
            helper.getView(R.id.item_iv_ll).setVisibility(View.VISIBLE);

            String url = item.getIndexpic().getCropUrl(ScrUtil.px2dp_ImgScale(fragment.getResources().getDimensionPixelSize(R.dimen.hoge_list_iv_width)),
                    ScrUtil.px2dp_ImgScale(fragment.getResources().getDimensionPixelSize(R.dimen.hoge_list_iv_height)));
            Glide.with(fragment)
                    .load(url)
                    .apply(rq_normal)
                    .into(iv);
        } else {
            // Clearing the drawable keeps a recycled row from showing an earlier item's image.
            helper.getView(R.id.item_iv_ll).setVisibility(View.GONE);//隐藏item_iv_ll
            iv.setImageDrawable(null);
        }

        TextView textView = helper.getView(R.id.item_tv_title);
        //是否需要展示已经读取
        final DbEnum dbEnum = item.getDb();
        NewsIdBean queryRaw = ZwDao.getDaoSession().getNewsIdBeanDao().queryBuilder()
                .where(NewsIdBeanDao.Properties.Id.eq(item.getId()), NewsIdBeanDao.Properties.Db.eq((dbEnum == null ? DbEnum.JNZX : dbEnum).getDbNum())).build().unique();
        textView.setTextColor(ContextCompat.getColor(fragment.getContext(),
                null == queryRaw ? R.color.ui_text_black : R.color.ui_text_gray));
    }

    public static void showPicsType(BaseViewHolder helper, News item, Fragment fragment) {
        TextView textView = helper.getView(R.id.item3_tv);
        textView.setText(Html.fromHtml(item.getTitle()));

        ImageView iv1 = helper.getView(R.id.item3_iv1);
        ImageView iv2 = helper.getView(R.id.item3_iv2);
        ImageView iv3 = helper.getView(R.id.item3_iv3);
        List<ImageView> ivs = new ArrayList<>();
        ivs.add(iv1);
        ivs.add(iv2);
        ivs.add(iv3);
        // Slots beyond the list size are hidden, and pictures past the third are ignored. With two
        // pictures, the first two slots load and the third is gone.
        if (item.getPic3() != null) {
            int sizes = item.getPic3().size();
            for (int i = 0; i < 3; i++) {
                ImageView iv = ivs.get(i);
                if (i < sizes) {
                    iv.setVisibility(View.VISIBLE);
                    Glide.with(fragment)
                            .load(item.getPic3().get(i).getCropUrl(ScrUtil.px2dp_ImgScale(iv3_width), ScrUtil.px2dp_ImgScale(iv3_height)))
                            .apply(rq_normal)
                            .into(ivs.get(i));
                } else
                    iv.setVisibility(View.GONE);
            }

        } else {
            //没有三图时全部隐藏
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
        }
        //是否需要展示已经读取
        final DbEnum dbEnum = item.getDb();
        // This is the same read-state lookup as in the other two row types, with a null db again
        // treated as JNZX.
        NewsIdBean queryRaw = ZwDao.getDaoSession().getNewsIdBeanDao().queryBuilder()
                .where(NewsIdBeanDao.Properties.Id.eq(item.getId()), NewsIdBeanDao.Properties.Db.eq((dbEnum == null ? DbEnum.JNZX : dbEnum).getDbNum())).build().unique();
        textView.setTextColor(ContextCompat.getColor(fragment.getContext(),
                null == queryRaw ? R.color.ui_text_black : R.color.ui_text_gray));
    }
}
