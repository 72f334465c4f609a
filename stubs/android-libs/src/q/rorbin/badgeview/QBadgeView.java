/*
 * Small working replacement for badgeview (q.rorbin.badgeview), which no package registry serves.
 * Written from this app's calls only.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Draws the badge over its target. bindTarget puts the target and this view into a FrameLayout
 * that takes the target's place (and layout params) in its parent.
 */
public class QBadgeView extends View implements Badge {
    private View targetView;
    private int badgeNumber;
    private boolean exact;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public QBadgeView(Context context) {
        super(context);
        bgPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(11));
        offsetX = offsetY = dp(1);
    }

    @Override
    public Badge bindTarget(View target) {
        if (target == null) throw new IllegalStateException("targetView can not be null");
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        targetView = target;
        ViewParent parent = target.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.setId(View.NO_ID);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            group.addView(container, index, params);
        }
        return this;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    /** The text drawn: "" for a dot or a hidden badge. */
    public String getBadgeText() {
        if (badgeNumber <= 0) return "";
        return !exact && badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    @Override
    public Badge setExactMode(boolean isExact) {
        exact = isExact;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        bgPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? sp(size) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        // Any gravity is stored here, unlike the library's QBadgeView, which throws
        // IllegalStateException for gravities outside its supported start, end or center and top,
        // bottom or center combinations.
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored and the badge just clears, unlike the library's QBadgeView,
        // which can play its explode animation when animate is true.
        setBadgeNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeNumber == 0) return;
        String text = getBadgeText();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float h = badgeNumber < 0 ? dp(8) : textHeight + dp(2);
        float w = badgeNumber < 0 ? h : Math.max(h, textPaint.measureText(text) + dp(8));
        int abs = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        float left;
        switch (abs & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = offsetX;
                break;
            case Gravity.CENTER_HORIZONTAL:
                left = (getWidth() - w) / 2;
                break;
            default:
                left = getWidth() - w - offsetX;
                break;
        }
        float top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                top = getHeight() - h - offsetY;
                break;
            case Gravity.CENTER_VERTICAL:
                top = (getHeight() - h) / 2;
                break;
            default:
                top = offsetY;
                break;
        }
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, h / 2, h / 2, bgPaint);
        if (badgeNumber > 0) {
            canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }
}
