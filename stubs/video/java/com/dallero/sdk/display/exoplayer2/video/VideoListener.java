// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2.video;

/**
 * Video events, both defaulting to doing nothing.
 */
public interface VideoListener {
    /** The video size is known or changed; the stand-in reports rotation 0 and square pixels. */
    default void oopS(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    /** The first frame was drawn. */
    default void oopS() {
    }
}
