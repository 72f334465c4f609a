/*
 * Standard face of the player: a cover image, a centered play/pause text button, a loading circle
 * and a fullscreen toggle, all built in code over the base video container. Taps on the cover, the
 * video or the button lead to startVideo or pause, and setUiWitStateAndScreen shows or hides each
 * piece from the state code and the screen mode.
 */
package com.dramedex.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 标准界面：封面图、中间的播放/暂停按钮、加载圈、右下角的全屏按钮
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;
    public TextView startButton;
    public ProgressBar loadingProgressBar;
    public TextView fullscreenButton;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the base constructor, before this class's own field initializers; the view fields
     * must stay without initializers, or those would reset them to null after this method sets
     * them.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover lies above the video container, so while it is visible a tap on it starts
        // playback.
        thumbImageView.setOnClickListener(v -> startVideo());
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 点击画面：播放中则暂停
        textureViewContainer.setOnClickListener(v -> {
            if (currentState == CURRENT_STATE_PLAYING) pause();
            else startVideo();
        });

        startButton = new TextView(context);
        startButton.setTextColor(Color.WHITE);
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        startButton.setGravity(Gravity.CENTER);
        int pad = JCUtils.dip2px(context, 10);
        // The button is twice as wide in padding as it is tall: 20dp at the sides, 10dp at top and
        // bottom.
        startButton.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(JCUtils.dip2px(context, 20));
        startButton.setBackground(bg);
        startButton.setOnClickListener(v -> {
            if (currentState == CURRENT_STATE_PLAYING) pause();
            else startVideo();
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setVisibility(View.GONE);
        addView(loadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        fullscreenButton = new TextView(context);
        fullscreenButton.setTextColor(Color.WHITE);
        fullscreenButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        fullscreenButton.setBackgroundColor(0x66000000);
        // Half the start button's vertical padding: 10dp at the sides, 5dp at top and bottom.
        fullscreenButton.setPadding(pad, pad / 2, pad, pad / 2);
        fullscreenButton.setOnClickListener(v -> {
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) exitFullscreen();
            else enterFullscreen();
        });
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        // Starting look is NORMAL, before any url is set up.
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        // The cover hides only while playing or paused, so it covers the video during loading,
        // after the end and on error.
        boolean showThumb = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPARING
                || state == CURRENT_STATE_PREPARED || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR;
        thumbImageView.setVisibility(showThumb ? View.VISIBLE : View.GONE);
        // A load started by startVideo shows the circle in place of the button; a load from
        // startLoading keeps the play button.
        loadingProgressBar.setVisibility(state == CURRENT_STATE_PREPARING && playWhenPrepared ? View.VISIBLE : View.GONE);
        startButton.setVisibility(state == CURRENT_STATE_PREPARING && playWhenPrepared ? View.GONE : View.VISIBLE);
        switch (state) {
            case CURRENT_STATE_PLAYING:
                startButton.setText("暂停");
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                startButton.setText("重播");
                break;
            case CURRENT_STATE_ERROR:
                startButton.setText("加载失败，重试");
                break;
            default:
                startButton.setText("播放");
                break;
        }
        fullscreenButton.setText(currentScreen == SCREEN_WINDOW_FULLSCREEN ? "退出全屏" : "全屏");
        // The fullscreen toggle is offered only while playing or paused.
        fullscreenButton.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? View.VISIBLE : View.GONE);
    }
}
