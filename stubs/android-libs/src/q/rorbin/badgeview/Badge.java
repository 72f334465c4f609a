/*
 * Small working replacement for badgeview (q.rorbin.badgeview), which no package registry serves.
 * Written from this app's calls only.
 */
package q.rorbin.badgeview;

import android.view.View;

/**
 * A number badge drawn over a target view.
 */
public interface Badge {

    Badge bindTarget(View targetView);

    View getTargetView();

    /** 0 hides the badge, a negative number shows a plain dot. */
    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();

    /** false: numbers above 99 show as "99+"; true: the number itself. */
    Badge setExactMode(boolean isExact);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    /** Gravity of the badge inside the target, e.g. Gravity.END | Gravity.TOP. */
    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** Hides the badge (the number becomes 0). */
    void hide(boolean animate);
}
