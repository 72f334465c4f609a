/*
 * Lays one lazily created panel of progress bar, message and retry button over the FrameLayout's
 * own children. Each show method hides those children and picks which parts of the panel appear,
 * while showContent reverses that. The panel is created on the first non-content state and reused
 * afterwards.
 */
package com.dramedex.views.stf;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows its content child, or in its place one of the states loading, empty, error and offline;
 * error and offline have a retry button that runs the given listener.
 */
public class StatefulLayout extends FrameLayout {

    private LinearLayout stateView;
    private ProgressBar progress;
    private TextView message;
    private Button retry;

    public StatefulLayout(Context context) {
        this(context, null);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once; later calls keep the same panel, so the view fields are non-null only after the
     * first showState.
     */
    private void ensureStateView() {
        if (stateView != null) {
            return;
        }
        Context context = getContext();
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        // Clickable so taps on the panel stop there instead of falling through to views beneath.
        stateView.setClickable(true);
        progress = new ProgressBar(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        retry = new Button(context);
        retry.setText("重试");
        stateView.addView(progress);
        stateView.addView(message);
        stateView.addView(retry);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setContentVisible(boolean visible) {
        // Every child other than the panel is toggled, including children added after the panel
        // was created.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
        // Null before any state was shown; in that case showContent only touches the content.
        if (stateView != null) {
            stateView.setVisibility(visible ? GONE : VISIBLE);
        }
    }

    private void showState(boolean loading, CharSequence text, OnClickListener retryListener) {
        ensureStateView();
        setContentVisible(false);
        progress.setVisibility(loading ? VISIBLE : GONE);
        message.setText(text);
        // A null text hides the message, as in showLoading; showEmpty with a null text shows a
        // blank panel.
        message.setVisibility(text == null ? GONE : VISIBLE);
        retry.setOnClickListener(retryListener);
        // Without a listener the button is hidden, which is how loading and empty differ from
        // error and offline.
        retry.setVisibility(retryListener == null ? GONE : VISIBLE);
    }

    public void showContent() {
        setContentVisible(true);
    }

    public void showLoading() {
        showState(true, null, null);
    }

    public void showEmpty(String text) {
        showState(false, text, null);
    }

    public void showEmpty(@StringRes int text) {
        showEmpty(getContext().getString(text));
    }

    public void showError(String text, OnClickListener retryListener) {
        showState(false, text, retryListener);
    }

    public void showError(@StringRes int text, OnClickListener retryListener) {
        showError(getContext().getString(text), retryListener);
    }

    /**
     * Behaves exactly like showError; only the call site tells the two apart.
     */
    public void showOffline(String text, OnClickListener retryListener) {
        showState(false, text, retryListener);
    }

    public void showOffline(@StringRes int text, OnClickListener retryListener) {
        showOffline(getContext().getString(text), retryListener);
    }

}
