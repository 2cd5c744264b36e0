// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2;

import android.view.SurfaceView;
import android.view.TextureView;

import com.dallero.sdk.display.exoplayer2.source.TrackGroupArray;
import com.dallero.sdk.display.exoplayer2.trackselection.TrackSelectionArray;
import com.dallero.sdk.display.exoplayer2.video.VideoListener;

/**
 * A player. Playback states: 1 idle, 2 buffering, 3 ready, 4 ended. Member names are the ones the
 * SDK's callers use.
 */
public interface Player {

    void addListener(EventListener listener);

    /** Removes a listener added with addListener. */
    void oopS(EventListener listener);

    /** Sets whether playback runs once the player is ready. */
    void oops(boolean playWhenReady);

    /** Whether playback runs once the player is ready. */
    boolean ooPs();

    /** The playback state, 1 to 4. */
    int oopS();

    /** The playback position in ms. */
    long oOPS();

    /** Seeks to a position in ms. */
    void oops(long positionMs);

    /** Releases the player; it cannot be used afterwards. */
    void ooPS();

    /** The tracks of the current media; empty until it is prepared. */
    TrackGroupArray oOps();

    VideoComponent getVideoComponent();

    /**
     * Player events; every method defaults to doing nothing. The stand-in reports state changes,
     * loading changes and errors.
     */
    interface EventListener {
        /** Not reported by the stand-in. */
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        /** Not reported by the stand-in. */
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        /** Loading started (true) or finished (false). */
        default void oops(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        /** Not reported by the stand-in. */
        default void oopS(int repeatMode) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        /** Not reported by the stand-in. */
        default void a_(int reason) {
        }

        /** Not reported by the stand-in. */
        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        /** Not reported by the stand-in. */
        default void oops() {
        }
    }

    /** The video output: a SurfaceView or a TextureView, and video listeners. */
    interface VideoComponent {
        /** Renders onto this view. */
        void oopS(SurfaceView view);

        /** Stops rendering onto this view. */
        void ooPs(SurfaceView view);

        void oopS(TextureView view);

        void ooPs(TextureView view);

        /** Adds a video listener. */
        void ooPs(VideoListener listener);

        /** Removes a video listener. */
        void oopS(VideoListener listener);
    }
}
