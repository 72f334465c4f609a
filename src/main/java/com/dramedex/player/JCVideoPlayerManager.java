/*
 * Holds the one player that currently owns media, and releases the previous one whenever another
 * player takes over or all are completed.
 */
package com.dramedex.player;

/**
 * 记录当前持有媒体的播放器：同一时间只有一个播放器加载或播放视频
 */
public class JCVideoPlayerManager {
    private static JCVideoPlayer CURRENT_JCVD;

    public static JCVideoPlayer getCurrentJcvd() {
        return CURRENT_JCVD;
    }

    /**
     * 换成新的播放器前，释放原来的那个
     */
    public static void setCurrentJcvd(JCVideoPlayer jcvd) {
        if (CURRENT_JCVD != null && CURRENT_JCVD != jcvd) {
            JCVideoPlayer old = CURRENT_JCVD;
            // Cleared before old.release(), so that player's own clearCurrent finds nothing to
            // clear; the same player passed again releases nothing.
            CURRENT_JCVD = null;
            old.release();
        }
        CURRENT_JCVD = jcvd;
    }

    /**
     * 播放器自己释放时，不再作为当前播放器
     */
    static void clearCurrent(JCVideoPlayer jcvd) {
        if (CURRENT_JCVD == jcvd) CURRENT_JCVD = null;
    }

    public static void completeAll() {
        if (CURRENT_JCVD != null) {
            JCVideoPlayer old = CURRENT_JCVD;
            CURRENT_JCVD = null;
            old.release();
        }
    }
}
