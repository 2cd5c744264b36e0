// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2;

/**
 * The media structure passed to onTimelineChanged; the stand-in never reports one.
 */
public abstract class Timeline {
}
