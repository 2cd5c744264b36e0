// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2;

import android.content.Context;

import com.dallero.sdk.display.exoplayer2.upstream.DataSource;
import com.dallero.sdk.display.exoplayer2.upstream.DefaultBandwidthMeter;
import com.dallero.sdk.display.exoplayer2.upstream.DefaultDataSourceFactory;
import com.dallero.sdk.display.exoplayer2.util.Util;

/**
 * Builds the data-source factory for a named media cache. MediaPlayer buffers streams itself and
 * keeps no cache on disk, so the name and the reset flag are not used: the media is read from its
 * URI each time.
 */
public final class trying {
    private final DefaultBandwidthMeter bandwidthMeter;

    private trying(DefaultBandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }

    public static trying oops(String cacheName, DefaultBandwidthMeter bandwidthMeter) {
        return new trying(bandwidthMeter);
    }

    public DataSource.Factory oops(Context context, boolean forceReset) {
        return new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer"), bandwidthMeter);
    }
}
