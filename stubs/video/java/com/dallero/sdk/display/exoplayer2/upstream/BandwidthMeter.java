// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2.upstream;

/**
 * Measures download bandwidth.
 */
public interface BandwidthMeter {

    interface EventListener {
        /** A bandwidth sample; MediaPlayer gives none, so the stand-in never calls it. */
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
