package com.dramedex.ui.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CircleTrans extends BitmapTransformation {

    public int size; // 圆形图片的尺寸

    public CircleTrans(int width) {
        size = width;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // 圆形裁剪
        Bitmap outB;// 最终的尺寸输出
        // Crop to the centred square of the shorter side, scaled to size. Example: a 400x300
        // source with size 150 gives diam 300, scaleWidth 0.5, dx 50, dy 0.
        int diam = Math.min(toTransform.getWidth(), toTransform.getHeight()), // 正方形尺寸，取原图较小的边
                dx = (toTransform.getWidth() - diam) / 2, // 图像左边溢出量/2
                dy = (toTransform.getHeight() - diam) / 2; // 图像顶边溢出量/2
        float scaleWidth; // 原图x尺寸的缩放量

        scaleWidth = 1;
        scaleWidth = size * scaleWidth / diam; // （需要的尺寸）*缩放值 /（原图尺寸）

        // The output is always size x size; outWidth and outHeight are not used.
        outB = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outB);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // A source whose width and height both equal size skips the matrix and is drawn
        // unscaled.
        if(dx!=0 || dy!=0 || diam!=size) {// 有溢出量则需要进行位置和缩放的调整
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            matrix.postScale(scaleWidth, scaleWidth);// 缩放
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float radius;// 半径
        // Half of size, so the circle touches every edge of the square output.
        radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return outB;
    }

    @Override // 尺寸相同的CircleTrans实例视为相同
    public boolean equals(Object o) {
        return o instanceof CircleTrans && ((CircleTrans) o).size == size;
    }

    @Override
    public int hashCode() {
        // Matches equals: the class constant combined with size.
        return -999606175 + 31 * size;
    }

    // 根据本类名和尺寸产生一个key
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key holds the class name and size, so each size is cached apart.
        messageDigest.update(ID_BYTES); // ID_BYTES是固定key
        messageDigest.update(ByteBuffer.allocate(4).putInt(size).array());
    }

    public static final String ID = "com.dramedex.ui.glide.CircleTrans";
    public static final byte[] ID_BYTES = ID.getBytes(CHARSET);
}
