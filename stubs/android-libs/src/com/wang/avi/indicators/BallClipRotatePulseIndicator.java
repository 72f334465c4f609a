/*
 * Small working replacement for AVLoadingIndicatorView (com.wang.avi), which no registry serves:
 * a pulsing ball inside a rotating ring.
 */
package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.wang.avi.Indicator;

public class BallClipRotatePulseIndicator extends Indicator {

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX(), cy = b.exactCenterY(), r = Math.min(b.width(), b.height()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, r * 0.3f * (1f - Math.abs(fraction - 0.5f)), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.1f);
        canvas.save();
        canvas.rotate(360f * fraction, cx, cy);
        canvas.drawArc(b.left + r * 0.2f, b.top + r * 0.2f, b.right - r * 0.2f, b.bottom - r * 0.2f, 0, 270, false, paint);
        canvas.restore();
    }
}
