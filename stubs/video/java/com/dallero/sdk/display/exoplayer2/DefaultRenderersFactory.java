// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2;

import android.content.Context;

/**
 * Renderer settings; MediaPlayer renders by itself, so this only carries the context.
 */
public class DefaultRenderersFactory {
    final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
