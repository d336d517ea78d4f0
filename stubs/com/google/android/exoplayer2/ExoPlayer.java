/* Stand-in for ExoPlayer 2, which no registry here serves; a renderer is not rebuilt. */
package com.google.android.exoplayer2;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;
}
