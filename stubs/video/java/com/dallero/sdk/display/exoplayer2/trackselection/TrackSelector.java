// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2.trackselection;

/**
 * Chooses the tracks to play; with MediaPlayer the platform chooses them.
 */
public abstract class TrackSelector {
}
