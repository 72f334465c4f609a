/*
 * Image loader for the slider banner, where each banner item is a News. It loads the item's index
 * picture, cropped to the screen width, through Glide with shared placeholder options and
 * stretches it to fill the view. Tapping the image posts a DataClickEvent. A single shared
 * instance is reached through instance(), which returns the nested holder's loader.
 */
package com.dramedex.hoge.list;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramedex.hoge.R;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.zw.dao.hoge.News;
import com.youth.banner.loader.ImageLoader;

public class SliderImageLoader extends ImageLoader {
    public static RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.placeholder2)
            .error(R.drawable.placeholder2)
            .fitCenter()
            .dontAnimate();

    public static final class SliderHolder {
        /**
         * The holder's static field is created when the holder class is first used, which is when
         * instance() is first called.
         */
        public static final SliderImageLoader loader = new SliderImageLoader();
    }

    public static SliderImageLoader instance() {
        return SliderHolder.loader;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Banner items must be News objects, which SliderUpdater passes to setImages; any other
        // type throws ClassCastException here.
        News news = (News) path;
        String url = news.getIndexpic().getCropUrl(ScrUtil.getWidth(), 0);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(url).apply(options).into(imageView);

        imageView.setOnClickListener(view -> {
            RxBus.getInstance().post(new DataClickEvent<>(imageView, news));
        });
    }
}
