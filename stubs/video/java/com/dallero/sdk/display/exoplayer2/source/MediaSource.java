// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2.source;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dallero.sdk.display.exoplayer2.Format;
import com.dallero.sdk.display.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A media URI and the data source that reads it. Its listeners hear when loading starts, completes
 * (with the video height) or fails; each is called on its handler's thread.
 */
public class MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final List<Handler> handlers = new ArrayList<>();
    private final List<MediaSourceEventListener> listeners = new ArrayList<>();

    protected MediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public void addEventListener(Handler handler, MediaSourceEventListener listener) {
        handlers.add(handler);
        listeners.add(listener);
    }

    /** Sets the media as the player's data source. */
    public void open(MediaPlayer player) throws IOException {
        dataSourceFactory.createDataSource().open(player, uri);
    }

    public void loadStarted() {
        final MediaSourceEventListener.MediaLoadData data = new MediaSourceEventListener.MediaLoadData(null);
        dispatch(new Event() {
            public void send(MediaSourceEventListener listener, MediaSourceEventListener.LoadEventInfo info) {
                listener.oops(0, null, info, data);
            }
        });
    }

    public void loadCompleted(int videoHeight) {
        final MediaSourceEventListener.MediaLoadData data = new MediaSourceEventListener.MediaLoadData(new Format(videoHeight));
        dispatch(new Event() {
            public void send(MediaSourceEventListener listener, MediaSourceEventListener.LoadEventInfo info) {
                listener.oopS(0, null, info, data);
            }
        });
    }

    public void loadError(final IOException error) {
        final MediaSourceEventListener.MediaLoadData data = new MediaSourceEventListener.MediaLoadData(null);
        dispatch(new Event() {
            public void send(MediaSourceEventListener listener, MediaSourceEventListener.LoadEventInfo info) {
                listener.onLoadError(0, null, info, data, error, false);
            }
        });
    }

    private interface Event {
        void send(MediaSourceEventListener listener, MediaSourceEventListener.LoadEventInfo info);
    }

    /** Runs at once on the handler's own thread, else posts to it. */
    private void dispatch(final Event event) {
        final MediaSourceEventListener.LoadEventInfo info = new MediaSourceEventListener.LoadEventInfo(uri);
        for (int i = 0; i < listeners.size(); i++) {
            final MediaSourceEventListener listener = listeners.get(i);
            Handler handler = handlers.get(i);
            if (handler.getLooper() == Looper.myLooper()) {
                event.send(listener, info);
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        event.send(listener, info);
                    }
                });
            }
        }
    }

    /** Which part of the media an event is about; the stand-in plays one part and passes null. */
    public static final class MediaPeriodId {
    }
}
