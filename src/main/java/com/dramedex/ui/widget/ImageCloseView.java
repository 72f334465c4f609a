/*
 * Drawing in onDraw and hit-testing in onTouchEvent both use the same top-right square of side
 * closeSize. The closePressed flag carries a gesture that began on the button through to its last
 * event, so the whole gesture is handled here rather than as a click.
 */
package com.dramedex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dramedex.lib.utils.ScrUtil;

/**
 * An image with a round close button in its top-right corner. The button is drawn only after
 * showClose(true); a tap on it calls the OnCloseListener, and any other tap is an ordinary click
 * of the view.
 */
public class ImageCloseView extends AppCompatImageView {

    public interface OnCloseListener {
        void onClose();
    }

    /** Side of the square top-right touch area; the button is drawn inside it. */
    public final int closeSize = ScrUtil.dp2px(24);
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public boolean showClose;
    public OnCloseListener onCloseListener;
    /** The current touch started on the button. */
    private boolean closePressed;

    public ImageCloseView(Context context) {
        this(context, null);
    }

    public ImageCloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(Color.parseColor("#99000000"));
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(ScrUtil.dp2px(1.5f));
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void showClose(boolean show) {
        showClose = show;
        invalidate();
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showClose) {
            return;
        }
        // The circle fills 80% of the square and sits at its center, and each cross arm reaches
        // 45% of the radius; a closeSize of 72px gives radius 28.8, center (width - 36, 36) and an
        // arm of about 12.96.
        float radius = closeSize * 0.4f;
        float cx = getWidth() - closeSize / 2f;
        float cy = closeSize / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        float arm = radius * 0.45f;
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
        canvas.drawLine(cx + arm, cy - arm, cx - arm, cy + arm, crossPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture that began on the button stays handled here even if showClose(false) comes in
        // between.
        if (showClose || closePressed) {
            // There is no lower bound on y, so a point above the top edge within the right strip
            // still counts as on the button.
            boolean onClose = event.getX() >= getWidth() - closeSize && event.getY() <= closeSize;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (onClose) {
                        // Consuming DOWN brings the rest of the gesture here and keeps it from
                        // becoming an ordinary click.
                        closePressed = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (closePressed) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (closePressed) {
                        closePressed = false;
                        // The listener fires only if the finger lifts inside the square; lifted
                        // elsewhere, the gesture ends with no action.
                        if (onClose && onCloseListener != null) {
                            onCloseListener.onClose();
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (closePressed) {
                        // A cancel only ends the press, without calling the listener.
                        closePressed = false;
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Gestures that start off the button go to the normal image view handling, so ordinary
        // clicks work as usual.
        return super.onTouchEvent(event);
    }
}
