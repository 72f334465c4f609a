/*
 * Item decoration that reserves a DIVIDER_HEIGHT strip below every row and paints it in a fixed
 * grey; the offset and the drawing use the same height, so they line up.
 */
package com.dramedex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px light grey line under every row of a vertical list, drawn between the list's left and
 * right padding.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    public static final int DIVIDER_COLOR = Color.parseColor("#E5E5E5");
    public static final int DIVIDER_HEIGHT = 1;

    public final Paint paint;

    public RecyclerViewDivider(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(DIVIDER_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom grows, so the last row also gets a line and none is drawn above the
        // first.
        outRect.set(0, 0, 0, DIVIDER_HEIGHT);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        // Only children attached to the list are visited, so rows scrolled away are skipped.
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts after the bottom margin and follows translationY, so the line moves with a
            // row during item animations: bottom 300, margin 8 and translation -20.4 give a top of
            // 288.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + DIVIDER_HEIGHT, paint);
        }
    }
}
