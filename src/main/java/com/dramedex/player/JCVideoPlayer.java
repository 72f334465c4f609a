/*
 * Base video view that plays a url with the platform MediaPlayer onto a TextureView, keeps a state
 * code in currentState and leaves every visual change to the subclass's setUiWitStateAndScreen.
 * Each load goes through prepare(), which first makes this view the manager's current player, so
 * starting one player releases whichever held media before. MediaPlayer callbacks count only when
 * they come from the instance still held in mediaPlayer. Fullscreen moves this same view from its
 * parent into the Activity content and back, saving the parent, index and layout params in
 * between.
 */
package com.dramedex.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 视频播放器的基础部分：用系统的 MediaPlayer 加载和播放 url，画面放在 TextureView 上。
 * 同一时间只有一个播放器持有 MediaPlayer（见 {@link JCVideoPlayerManager}）。
 * 界面随状态的变化由子类 {@link #setUiWitStateAndScreen(int)} 决定。
 */
public abstract class JCVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final String TAG = "JCVideoPlayer";

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    /** 已加载，停在封面上等待播放 */
    public static final int CURRENT_STATE_PREPARED = 2;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * Stays -1 only until setUiWitStateAndScreen first stores a state; the standard subclass does
     * that from init().
     */
    public int currentState = -1;
    public int currentScreen = SCREEN_LAYOUT_NORMAL;
    public String url;
    public Object[] objects;
    /** 宽高比：高度未指定时按它算出高度 */
    public int widthRatio = 0;
    public int heightRatio = 0;

    public FrameLayout textureViewContainer;
    public TextureView textureView;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    /** 准备好后是否马上播放 */
    public boolean playWhenPrepared;
    /** 全屏退出时回到这个 WebView（文章里的播放器放在 WebView 上） */
    public WebView webview;

    /**
     * Screen mode and place saved so exitFullscreen can put the view back; normalScreen is also
     * set by setUp.
     */
    private int normalScreen = SCREEN_LAYOUT_NORMAL;
    private ViewGroup normalParent;
    private ViewGroup.LayoutParams normalParams;
    private int normalIndex = -1;

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        textureViewContainer = new FrameLayout(context);
        textureViewContainer.setBackgroundColor(Color.BLACK);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, int screen, Object... objects) {
        // The same url with a live MediaPlayer keeps the current playback untouched; any other
        // call drops the old media first.
        if (mediaPlayer != null && TextUtils.equals(this.url, url)) return;
        releaseMedia();
        this.url = url;
        this.currentScreen = screen;
        // Both fields take the given mode, so a later fullscreen exit returns to it.
        this.normalScreen = screen;
        this.objects = objects;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    public void setWebview(WebView webview) {
        this.webview = webview;
    }

    /**
     * 开始加载视频：成为当前播放器（原来的被释放），准备好后停在封面上，点击播放
     */
    public void startLoading() {
        prepare(false);
    }

    /**
     * 播放：已加载的直接开始，正在加载的加载完就开始，否则先加载
     */
    public void startVideo() {
        // Prepared, paused or finished media starts in place; after completion,
        // MediaPlayer.start() plays again from the beginning.
        if (mediaPlayer != null && (currentState == CURRENT_STATE_PREPARED
                || currentState == CURRENT_STATE_PAUSE || currentState == CURRENT_STATE_AUTO_COMPLETE)) {
            JCVideoPlayerManager.setCurrentJcvd(this);
            mediaPlayer.start();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        } else if (mediaPlayer != null && currentState == CURRENT_STATE_PREPARING) {
            playWhenPrepared = true;
            setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        } else {
            // Normal, error or no media at all: load from scratch and play when ready.
            prepare(true);
        }
    }

    public void pause() {
        if (mediaPlayer != null && currentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
        }
    }

    protected void prepare(boolean play) {
        // Becoming current releases any other player first; then this view's own old media is
        // dropped, so a retry always starts with a fresh MediaPlayer.
        JCVideoPlayerManager.setCurrentJcvd(this);
        releaseMedia();
        // A null or empty url goes straight to the error state without creating a MediaPlayer.
        if (TextUtils.isEmpty(url)) {
            setUiWitStateAndScreen(CURRENT_STATE_ERROR);
            return;
        }
        // Set before the PREPARING redraw below, because the subclass uses it to choose between
        // the loading circle and the play button.
        playWhenPrepared = play;
        addTextureView();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // Without a surface yet, onSurfaceTextureAvailable attaches one once the TextureView
            // has it.
            if (surface != null) mediaPlayer.setSurface(surface);
            setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releaseMedia();
            setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        }
    }

    private void addTextureView() {
        // Created once; later loads reuse the same TextureView and its surface.
        if (textureView != null) return;
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from a released MediaPlayer are dropped: releaseMedia clears the field before
        // releasing, so such an mp never equals it.
        if (mp != mediaPlayer) return;
        if (playWhenPrepared) {
            mp.start();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        } else {
            setUiWitStateAndScreen(CURRENT_STATE_PREPARED);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) return;
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) return true;
        releaseMedia();
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /**
     * 停止并释放视频，回到封面
     */
    public void release() {
        // Fullscreen is left first, so the view is back in its own parent before the cover shows
        // again.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) exitFullscreen();
        JCVideoPlayerManager.clearCurrent(this);
        releaseMedia();
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    protected void releaseMedia() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            // The field is cleared before release() so late callbacks fail the mp != mediaPlayer
            // checks; an exception from release is only logged.
            mediaPlayer = null;
            try {
                mp.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playWhenPrepared = false;
    }

    //region 全屏

    public void enterFullscreen() {
        Activity activity = JCUtils.scanForActivity(getContext());
        // Needs an Activity and a ViewGroup parent to return to; a second call while already
        // fullscreen does nothing.
        if (activity == null || currentScreen == SCREEN_WINDOW_FULLSCREEN || !(getParent() instanceof ViewGroup)) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalParams = getLayoutParams();
        normalIndex = normalParent.indexOfChild(this);
        // Detaching the view also takes the TextureView out of the window, which goes through
        // onSurfaceTextureDestroyed; a new surface arrives once it is attached again.
        normalParent.removeView(this);
        content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        currentScreen = SCREEN_WINDOW_FULLSCREEN;
        // The state stays the same; the call only redraws for the new screen mode.
        setUiWitStateAndScreen(currentState);
    }

    public void exitFullscreen() {
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN) return;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        ViewGroup back = webview != null ? webview : normalParent;
        if (back != null) {
            // A WebView given to setWebview takes the view back instead of the saved parent; the
            // index is clamped, so a saved index of 3 in a parent now holding 2 children puts it
            // at 2, the end.
            back.addView(this, Math.min(normalIndex, back.getChildCount()), normalParams);
        }
        normalParent = null;
        // Returns to the mode given to setUp rather than assuming SCREEN_LAYOUT_NORMAL.
        currentScreen = normalScreen;
        setUiWitStateAndScreen(currentState);
    }

    //endregion

    //region TextureView

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        // Media that is already loading or playing gets the new surface at once.
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // 全屏切换时画面暂时离开窗口，声音继续；回来时换上新的 Surface
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    //endregion

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height comes from width only outside fullscreen and only when the parent has not fixed
        // it: width 1080 with ratio 16:9 gives 1080 * 9 / 16 = 607 after integer division.
        if (widthRatio > 0 && heightRatio > 0 && currentScreen != SCREEN_WINDOW_FULLSCREEN
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * heightRatio / widthRatio, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Implementations must store the state in currentState and update their views for both the
     * state and currentScreen; it runs on every state change and after every screen change.
     */
    public abstract void setUiWitStateAndScreen(int state);

    //region static

    /**
     * 释放正在加载或播放的视频
     */
    public static void releaseAllVideos() {
        JCVideoPlayerManager.completeAll();
    }

    /**
     * 返回键：全屏时先退出全屏
     *
     * @return true 已处理
     */
    public static boolean backPress() {
        // Looks only at the manager's current player; true means the back press was used to leave
        // fullscreen.
        JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
        if (current != null && current.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            current.exitFullscreen();
            return true;
        }
        return false;
    }

    /**
     * 页面销毁：释放视频，不再持有播放器
     */
    public static void onDestroy() {
        releaseAllVideos();
    }

    //endregion
}
