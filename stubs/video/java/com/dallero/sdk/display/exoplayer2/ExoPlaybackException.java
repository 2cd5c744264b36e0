// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2;

import java.io.IOException;

/**
 * A playback failure; in the stand-in always one of the media source.
 */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(IOException cause) {
        super(cause);
    }

    /** The source's IOException. */
    public IOException oops() {
        return (IOException) getCause();
    }
}
