package com.dramedex.lib.utils;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

public class AnimationUtil {
    public static final long DURATION = 300L;

    /**
     * A FloatingActionButton uses its own hide animation. Any other view fades out and ends GONE,
     * with its alpha reset so that a later setVisibility(VISIBLE) shows it fully.
     */
    public static void hide(View view) {
        if (view instanceof FloatingActionButton) {
            ((FloatingActionButton) view).hide();
            return;
        }
        view.animate().cancel();
        view.animate()
                .alpha(0f)
                .setDuration(DURATION)
                .withEndAction(() -> {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                })
                .start();
    }

    /**
     * One full turn around the view's centre.
     */
    public static void roll(View view) {
        view.animate().cancel();
        view.setRotation(0f);
        view.animate()
                .rotation(360f)
                .setDuration(DURATION * 2)
                .start();
    }
}
