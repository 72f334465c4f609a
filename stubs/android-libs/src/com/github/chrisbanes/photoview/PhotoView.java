// Replaces PhotoView 2.x's com.github.chrisbanes.photoview.PhotoView (not served in this package; the served 1.2.4
// is uk.co.senab.photoview). Small working replacement: fits the drawable in the view, pinch-zooms (1x to 3x)
// and drags it, double tap toggles 1x/2x, and a single tap on the photo reports its place to OnPhotoTapListener.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;

    private final Matrix base = new Matrix();
    private final Matrix supp = new Matrix();
    private final Matrix draw = new Matrix();
    private OnPhotoTapListener photoTapListener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // There is no onFling here, so the photo stops where the drag ends, unlike PhotoView,
            // which keeps it moving after a fling.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                supp.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap jumps straight between 1x and 2x, unlike PhotoView, which animates
                // the zoom and steps through its minimum, medium and maximum scales in turn.
                float target = getScale() > 1.01f ? 1f : 2f;
                float f = target / getScale();
                supp.postScale(f, f, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap on the photo reaches only the photo tap listener, and a tap beside it only
                // the click listener, whereas PhotoView calls its click listener on every single
                // tap.
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return performClick();
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float f = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                supp.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /** The zoom on top of the fitted size (1 = fitted). */
    public float getScale() {
        float[] v = new float[9];
        supp.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Where the drawable is shown, in view coordinates, or null without a drawable. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        draw.set(base);
        draw.postConcat(supp);
        draw.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleGestures.onTouchEvent(event);
        handled |= gestures.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (supp == null) return; // called from the super constructor for android:src
        supp.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Fits the drawable in the view, centred, keeping its aspect. */
    private void fit() {
        Drawable d = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        base.reset();
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps the zoomed photo over the view (centred where it is smaller) and shows it. */
    private void apply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float w = getWidth(), h = getHeight(), dx = 0, dy = 0;
            if (rect.width() <= w) dx = (w - rect.width()) / 2 - rect.left;
            else if (rect.left > 0) dx = -rect.left;
            else if (rect.right < w) dx = w - rect.right;
            if (rect.height() <= h) dy = (h - rect.height()) / 2 - rect.top;
            else if (rect.top > 0) dy = -rect.top;
            else if (rect.bottom < h) dy = h - rect.bottom;
            supp.postTranslate(dx, dy);
        }
        draw.set(base);
        draw.postConcat(supp);
        setImageMatrix(draw);
    }
}
