/*
 * Small working replacement for the youth Banner library (com.youth.banner 1.4.x), which no package
 * registry serves. Written from this app's calls only.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one banner item (whatever was handed to Banner.setImages) into the page's ImageView.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
