/*
 * Glide transformation that resizes an image to the fixed width twidth while keeping its aspect
 * ratio; equality, hash and disk cache key depend only on twidth, so each width is cached apart.
 */
package com.dramedex.ui.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class ScaleTrans extends BitmapTransformation {

    public int twidth;//原图缩放后的固定宽度

    public ScaleTrans(int twidth) {
        this.twidth = twidth;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Height is twidth times the source height/width ratio, rounded by adding 0.5 before
        // truncating: a 400x300 source with twidth 200 gives 150.5, so 200x150. Filtering is off,
        // and outWidth and outHeight are ignored.
        return Bitmap.createScaledBitmap(toTransform, twidth, (int) (twidth * ((double) toTransform.getHeight() / toTransform.getWidth()) + 0.5), false);
    }

    @Override
    public boolean equals(Object o) {
        //宽度相同的ScaleTrans实例视为相同
        return o instanceof ScaleTrans && ((ScaleTrans) o).twidth == twidth;
    }

    @Override
    public int hashCode() {
        // Matches equals: the class constant combined with twidth.
        return 1053003189 + 31 * twidth;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        //根据本类名和宽度产生一个key
        messageDigest.update(ID_BYTES); //ID_BYTES是固定key
        messageDigest.update(ByteBuffer.allocate(4).putInt(twidth).array());
    }

    public static final String ID = "com.dramedex.ui.glide.ScaleTrans";
    public static final byte[] ID_BYTES = (ID).getBytes(CHARSET);
}
