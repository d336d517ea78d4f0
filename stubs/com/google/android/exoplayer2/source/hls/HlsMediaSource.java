/* Stand-in for ExoPlayer 2, which no registry here serves; a renderer is not rebuilt. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class HlsMediaSource extends MediaSource {
    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler, Object eventListener) {
        super(uri, dataSourceFactory);
    }
}
