/*
 * Draws A to Z plus # as a vertical strip, each letter centred in an equal slice of the view's
 * height, and turns touches into letter events. onTouchEvent maps the finger's y through indexAt
 * and stores the slice in touched. It redraws so that slice shows in red, and calls the listener
 * only when the slice changes. On up or cancel touched returns to -1 and the listener gets
 * onTouchReleased. The listener is optional and may be replaced at any time.
 */
package com.dramedex.letterindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 字母索引条: A-Z 和 #, 自上而下等分高度绘制. 按下或滑动时把手指所在的字母报给监听器, 抬起时通知结束.
 */
public class LetterIndexView extends View {

    public interface OnLetterTouchListener {
        /**
         * 手指移到了一个新的字母上
         */
        void onLetterTouched(String letter);

        /**
         * 手指离开
         */
        void onTouchReleased();
    }

    public static final List<String> LETTERS = Collections.unmodifiableList(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterTouchListener listener;
    /**
     * Index into LETTERS of the highlighted letter, or -1 while no finger is down; onTouchEvent
     * writes it and onDraw reads it.
     */
    private int touched = -1;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp converted to pixels with the display's scaled density, so the letters follow the
        // user's font size setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setOnLetterTouchListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    /**
     * 高度为 h 时 y 处的字母下标, 超出上下边界时取首尾
     */
    public int indexAt(float y) {
        int h = getHeight();
        // Before layout the height is 0, so -1 tells the caller there is no letter yet, and
        // onTouchEvent then reports nothing.
        if (h <= 0) return -1;
        // With height 540 and 27 letters each slice is 20px; y=95 gives 95/540*27=4.75, truncated
        // to 4, which is "E". A y above the top or below the bottom is clamped to 0 or 26.
        int index = (int) (y / h * LETTERS.size());
        return Math.max(0, Math.min(LETTERS.size() - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.size();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.size(); i++) {
            paint.setColor(i == touched ? Color.RED : Color.DKGRAY);
            // The baseline is the middle of slice i minus half of ascent plus descent. Ascent is
            // negative, so this shifts the text down until its visual centre sits on the slice's
            // middle.
            canvas.drawText(LETTERS.get(i), x, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = indexAt(event.getY());
                // Further MOVE events inside the same slice change nothing, so the listener gets
                // one call per letter change.
                if (index >= 0 && index != touched) {
                    touched = index;
                    invalidate();
                    if (listener != null) listener.onLetterTouched(LETTERS.get(index));
                }
                // Returning true on DOWN keeps MOVE and UP events for this gesture coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = -1;
                invalidate();
                if (listener != null) listener.onTouchReleased();
                // Calling performClick on release lets any click listener and the click
                // accessibility event fire once per gesture.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
