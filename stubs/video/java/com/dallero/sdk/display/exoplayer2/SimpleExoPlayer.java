// Stand-in for the video library the SDK was written on (ExoPlayer 2.x, repackaged); plays through android.media.MediaPlayer.
package com.dallero.sdk.display.exoplayer2;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.dallero.sdk.display.exoplayer2.source.MediaSource;
import com.dallero.sdk.display.exoplayer2.source.TrackGroupArray;
import com.dallero.sdk.display.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player over one MediaPlayer per prepared source. prepare() starts buffering (state 2); ready
 * (3) plays when playWhenReady is set; the end of the media gives 4. A failure comes later on the
 * main thread, never from inside prepare(): to the source's listeners while it loads, then, unless
 * one of them released the player, as onPlayerError.
 */
public class SimpleExoPlayer implements Player {
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final Video video = new Video();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private MediaSource source;
    private Surface surface;
    private boolean playWhenReady;
    private boolean prepared;
    private int state = 1;
    private float volume = 1f;
    private long pendingSeekMs = -1;
    private TrackGroupArray tracks = TrackGroupArray.EMPTY;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void oopS(EventListener listener) {
        listeners.remove(listener);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        source = mediaSource;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setVolume(volume, volume);
        player.setSurface(surface);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                prepared = true;
                tracks = new TrackGroupArray(countTracks(mp));
                source.loadCompleted(mp.getVideoHeight());
                for (EventListener l : listeners) l.oops(false);
                if (pendingSeekMs >= 0) mp.seekTo((int) pendingSeekMs);
                pendingSeekMs = -1;
                if (playWhenReady) mp.start();
                setState(3);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) setState(4);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(mp, new IOException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp != mediaPlayer) return false;
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(2);
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(3);
                else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    for (VideoListener l : videoListeners) l.oopS();
                }
                return false;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                for (VideoListener l : videoListeners) l.oopS(width, height, 0, 1f);
            }
        });
        setState(2);
        for (EventListener l : listeners) l.oops(true);
        source.loadStarted();
        try {
            source.open(player);
            player.prepareAsync();
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fail(player, e instanceof IOException ? (IOException) e : new IOException(e));
                }
            });
        }
    }

    private static int countTracks(MediaPlayer mp) {
        try {
            return mp.getTrackInfo().length;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private void fail(MediaPlayer failed, IOException error) {
        if (failed != mediaPlayer) return;
        if (!prepared) source.loadError(error);
        if (failed != mediaPlayer) return;
        releaseMediaPlayer();
        setState(1);
        for (EventListener l : listeners) l.onPlayerError(new ExoPlaybackException(error));
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, newState);
    }

    @Override
    public void oops(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (prepared && state != 4) {
            if (playWhenReady) mediaPlayer.start();
            else mediaPlayer.pause();
        }
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public boolean ooPs() {
        return playWhenReady;
    }

    @Override
    public int oopS() {
        return state;
    }

    @Override
    public long oOPS() {
        if (prepared) return mediaPlayer.getCurrentPosition();
        return Math.max(pendingSeekMs, 0);
    }

    /** The position under the name the 3.0.20 video controls read it by. */
    public long getCurrentPosition() {
        return oOPS();
    }

    /** The media's length in ms; C.TIME_UNSET (Long.MIN_VALUE + 1) until it is prepared. */
    public long getDuration() {
        if (prepared) return mediaPlayer.getDuration();
        return -9223372036854775807L;
    }

    /** Seeking after the end goes back to ready (and plays if playWhenReady). */
    @Override
    public void oops(long positionMs) {
        if (!prepared) {
            pendingSeekMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (state == 4) {
            if (playWhenReady) mediaPlayer.start();
            setState(3);
        }
    }

    @Override
    public void ooPS() {
        releaseMediaPlayer();
        state = 1;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
        tracks = TrackGroupArray.EMPTY;
    }

    @Override
    public TrackGroupArray oOps() {
        return tracks;
    }

    @Override
    public VideoComponent getVideoComponent() {
        return video;
    }

    private void setSurface(Surface newSurface) {
        surface = newSurface;
        if (mediaPlayer != null) mediaPlayer.setSurface(newSurface);
    }

    /** Renders onto the surface of the last view given. */
    private final class Video implements VideoComponent, SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

        @Override
        public void oopS(SurfaceView view) {
            view.getHolder().addCallback(this);
            Surface viewSurface = view.getHolder().getSurface();
            setSurface(viewSurface != null && viewSurface.isValid() ? viewSurface : null);
        }

        @Override
        public void ooPs(SurfaceView view) {
            view.getHolder().removeCallback(this);
            if (surface == view.getHolder().getSurface()) setSurface(null);
        }

        @Override
        public void oopS(TextureView view) {
            view.setSurfaceTextureListener(this);
            if (view.isAvailable()) setSurface(new Surface(view.getSurfaceTexture()));
        }

        @Override
        public void ooPs(TextureView view) {
            view.setSurfaceTextureListener(null);
            setSurface(null);
        }

        @Override
        public void ooPs(VideoListener listener) {
            videoListeners.add(listener);
        }

        @Override
        public void oopS(VideoListener listener) {
            videoListeners.remove(listener);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            setSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (surface == holder.getSurface()) setSurface(null);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            setSurface(new Surface(texture));
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            setSurface(null);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }
}
