// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2;

/**
 * The format of loaded video: OoPS is its height in pixels (e.g. 720).
 */
public final class Format {
    public final int OoPS;

    public Format(int height) {
        this.OoPS = height;
    }
}
