package com.dramedex.ui.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class ScaleTrans extends BitmapTransformation {

    public int twidth;//原图缩放后的固定宽度

    public ScaleTrans(int twidth) {
        this.twidth = twidth;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Width is fixed to twidth and height keeps the aspect ratio, rounded half up. Example:
        // 800x600 with twidth 400 gives 400 * 0.75 + 0.5 = 300.5, so 300. Filtering is off.
        return Bitmap.createScaledBitmap(toTransform, twidth, (int) (twidth * ((double) toTransform.getHeight() / toTransform.getWidth()) + 0.5), false);
    }

    @Override
    public boolean equals(Object o) {
        //所有ScaleTrans实例视为相同，不比较宽度
        return o instanceof ScaleTrans;
    }

    @Override
    public int hashCode() {
        // Constant hash, matching equals, which treats every instance as equal whatever twidth is.
        return 1053003189;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        //根据本类名产生一个key
        messageDigest.update(ID_BYTES); //ID_BYTES是固定key
    }

    public static final String ID = "com.dramedex.ui.glide.ScaleTrans";
    public static final byte[] ID_BYTES = (ID).getBytes(CHARSET);
}
