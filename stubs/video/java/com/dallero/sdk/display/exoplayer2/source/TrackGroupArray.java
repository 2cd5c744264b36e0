// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2.source;

/**
 * The tracks of the prepared media; the stand-in keeps only their number.
 */
public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray(0);

    public final int length;

    public TrackGroupArray(int length) {
        this.length = length;
    }

    /** Whether there is no track. */
    public boolean oopS() {
        return length == 0;
    }
}
