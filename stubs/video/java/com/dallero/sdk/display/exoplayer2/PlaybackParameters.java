// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2;

/**
 * Playback speed settings passed to onPlaybackParametersChanged; the stand-in plays at normal speed
 * and never reports a change.
 */
public final class PlaybackParameters {
}
