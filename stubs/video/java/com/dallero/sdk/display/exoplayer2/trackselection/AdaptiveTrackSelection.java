// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2.trackselection;

import com.dallero.sdk.display.exoplayer2.upstream.BandwidthMeter;

/**
 * Bandwidth-driven track choice; with MediaPlayer the platform adapts HLS variants itself.
 */
public final class AdaptiveTrackSelection {

    public static final class Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
