/*
 * Glide bitmap transformation that clips an image to a rectangle with rounded corners of radius
 * corner_size while keeping the source's own width and height. transform paints a pooled bitmap
 * through a shader of the source and draws it via drawRoundRect. equals, hashCode and
 * updateDiskCacheKey depend only on corner_size, so instances with the same radius share cache
 * entries.
 */
package com.dramedex.ui.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide圆角或方角图片
 */
public class CornerTrans extends BitmapTransformation {

    /**
     * Corner radius in pixels, used for both the x and y radius; 0 gives square corners.
     */
    public int corner_size; //圆角值

    public CornerTrans(int corner_size) {
        this.corner_size = corner_size;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output matches the source size; outWidth and outHeight are ignored.
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        // CLAMP with no local matrix maps source pixels one-to-one onto the output.
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        paint.setShader(shader);
        paint.setAntiAlias(true);
        drawRoundRect(canvas, paint, new Path(), width, height);

        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        //圆角值相同的CornerTrans实例视为相同
        return o instanceof CornerTrans && ((CornerTrans) o).corner_size == corner_size;
    }

    @Override
    public int hashCode() {
        // Matches equals: the class constant combined with corner_size.
        return -1733022212 + 31 * corner_size;
    }

    /**
     * 转变为圆角图
     * @param canvas
     * @param paint
     * @param path
     * @param width
     * @param height
     */
    private void drawRoundRect(Canvas canvas, Paint paint, Path path, int width, int height) {
        RectF rectF = new RectF(0, 0, width, height);
        // Only pixels inside this path are painted. For example, a 200x100 source with corner_size
        // 16 gives a 200x100 image whose corners curve over 16 pixels.
        path.addRoundRect(rectF, corner_size, corner_size, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        //根据本类名和圆角值产生一个key
        messageDigest.update(ID_BYTES); //ID_BYTES是固定key
        // Four bytes of corner_size follow the class-name bytes, so radius 8 and radius 16 produce
        // different disk keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(corner_size).array());
    }

    /**
     * The cache key comes from this string and corner_size.
     */
    public static final String ID = "com.dramedex.ui.glide.CornerTrans";
    public static final byte[] ID_BYTES = (ID).getBytes(CHARSET);
}
