// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2.hls;

import android.net.Uri;

import com.dallero.sdk.display.exoplayer2.source.MediaSource;
import com.dallero.sdk.display.exoplayer2.upstream.DataSource;

/**
 * An HLS playlist (.m3u8); MediaPlayer reads HLS itself.
 */
public final class HlsMediaSource extends MediaSource {

    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory);
        }
    }
}
