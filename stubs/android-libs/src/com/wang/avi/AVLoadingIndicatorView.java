/*
 * Small working replacement for AVLoadingIndicatorView (com.wang.avi), which no registry serves:
 * a view that draws and runs its Indicator while attached.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private Indicator indicator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public void setIndicator(Indicator d) {
        if (indicator != null) {
            indicator.stop();
            indicator.setCallback(null);
        }
        indicator = d;
        if (d != null) {
            d.setCallback(this);
            if (isAttachedToWindow()) {
                d.start();
            }
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indicator != null) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null) {
            indicator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicator != null) {
            indicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            indicator.draw(canvas);
        }
    }
}
