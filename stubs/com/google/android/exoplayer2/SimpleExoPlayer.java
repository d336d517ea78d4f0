/*
 * Stand-in for ExoPlayer 2's player, which no registry here serves; a renderer is not rebuilt.
 * It takes a source, goes from buffering to ready, and knows no length of what it plays.
 */
package com.google.android.exoplayer2;

import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements ExoPlayer {

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long position;

    public void prepare(MediaSource mediaSource) {
        position = 0;
        playbackState = STATE_BUFFERING;
        new Handler().post(() -> {
            if (playbackState == STATE_BUFFERING) {
                playbackState = STATE_READY;
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * Negative: the length is unknown.
     */
    public long getDuration() {
        return -1;
    }

    /**
     * Changes only through prepare or seekTo; unlike the library, it never advances while playing.
     */
    public long getCurrentPosition() {
        return position;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public void release() {
        playbackState = STATE_IDLE;
    }

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }
}
