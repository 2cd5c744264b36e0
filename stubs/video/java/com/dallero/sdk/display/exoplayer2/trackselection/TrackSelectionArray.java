// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2.trackselection;

/**
 * The selected tracks passed to onTracksChanged; the stand-in never reports them.
 */
public final class TrackSelectionArray {
}
