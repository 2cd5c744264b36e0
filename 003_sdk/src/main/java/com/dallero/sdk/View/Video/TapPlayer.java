/*
 * Turns a SimpleExoPlayerView into a bare ad video surface. The constructor creates the player,
 * attaches it to the view, turns off artwork and the on-screen controller, and keeps the screen
 * on. Callers then pass in the parent VideoView and the tracking data with setParentView and
 * setTrackingInfo. prepare starts playback, choosing the HLS or the progressive media source by
 * the URL's ending. Load callbacks from the HLS source log every event and write the chunk
 * format's k value into the stats error-log table under startPosition. Load errors from either
 * source go to the parent's handleLoadError.
 */
package com.dallero.sdk.View.Video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;

import com.dallero.sdk.View.exoplayer2.g_2;
import com.dallero.sdk.View.exoplayer2.h.a_2;
import com.dallero.sdk.View.exoplayer2.h.h;
import com.dallero.sdk.View.exoplayer2.j.c;
import com.dallero.sdk.View.exoplayer2.k.d;
import com.dallero.sdk.View.exoplayer2.k.f;
import com.dallero.sdk.View.exoplayer2.k.i;
import com.dallero.sdk.View.exoplayer2.k.k;
import com.dallero.sdk.View.exoplayer2.k.m;
import com.dallero.sdk.View.exoplayer2.k_2;
import com.dallero.sdk.View.exoplayer2.l.v;
import com.dallero.sdk.View.exoplayer2.r;
import com.dallero.sdk.View.exoplayer2.ui.SimpleExoPlayerView;
import com.dallero.sdk.View.exoplayer2.w;
import com.dallero.sdk.core.AdController;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.util.AdDatabase;

import java.io.IOException;

public class TapPlayer extends SimpleExoPlayerView {

    Context context;


    /**
     * Created once by initPlayer in the constructor; every other method reads this field, so it is
     * never null after construction.
     */
    w player;
    VideoView parentView;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it and throws if that
     * thread has none, so TapPlayer must be built on a thread with a Looper. mainHandler goes to
     * the media sources; eventHandler goes to the k built in prepare.
     */
    private Handler mainHandler, eventHandler;
    /**
     * Key passed with every updateVideoQuality call from the HLS load callbacks.
     */
    private long startPosition;
    private h mediaSource;
    private AdController adController;
    /**
     * Rebuilt on each prepare call and read by prepareHls and prepareProgressive, so it has a
     * value only after prepare has assigned it.
     */
    private f.a dataSourceFactory;
    private AdDatabase stats;


    public TapPlayer(Context context) {
        this(context, null);
    }

    public TapPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initPlayer must run before setPlayer, because player stays null until initPlayer assigns it.
     * The controller is switched off, never shown automatically and not toggled by touch, so no
     * user playback controls appear.
     */
    public TapPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mainHandler = new Handler();
        eventHandler = new Handler();


        initPlayer();
        setPlayer(player);
        requestFocus();
        setUseArtwork(false);
        setKeepScreenOn(true);
        setUseController(false);
        setControllerAutoShow(false);
        setControllerHideOnTouch(false);
        requestFocus();
    }

    /**
     * Chains the builders: a k goes into an a_2, that goes into the c passed to g_2.a together
     * with the Context, and the result is stored as player.
     */
    private void initPlayer() {
        k allocator = new k();
        com.dallero.sdk.View.exoplayer2.j.a.a_2 videoTrackSelectionFactory =
                new com.dallero.sdk.View.exoplayer2.j.a.a_2(allocator);
        c trackSelector =
                new c(videoTrackSelectionFactory);
        player = g_2.a(context, trackSelector);
    }

    /**
     * Must be called before prepare with an HLS URL: the HLS load callbacks dereference stats, and
     * a null stats makes them throw NullPointerException.
     */
    void setTrackingInfo(AdDatabase stats, long startPosition, AdController adController) {
        this.stats = stats;
        this.startPosition = startPosition;
        this.adController = adController;
    }

    /**
     * Both media sources send load errors to parentView.handleLoadError, so this must be set
     * before prepare, or the first error throws NullPointerException.
     */
    public void setParentView(VideoView parentView) {
        this.parentView = parentView;
    }

    /**
     * Forwards the listener to the player held since construction.
     */
    public void setPlayerListener(r.a listener) {
        player.a(listener);
    }

    @Override
    public w getPlayer() {
        return player;
    }

    /**
     * player.a(false) runs only when player.b() returns true; player.c() runs in every case. The
     * field is not cleared, so later calls still reach the same player object.
     */
    public void release() {
        if (player.b())
            player.a(false);
        player.c();
    }

    /**
     * The user agent from v.a and the k built with eventHandler and the caller's listener go into
     * the data source factory. The factory must exist before either branch runs, because both read
     * it. The branch then sets mediaSource, and only after that is mediaSource handed to the
     * player.
     */
    void prepare(String url, d.a listener) {
        String userAgent = v.a(context, "ExoPlayer");
        k bandwidthMeter = new k(eventHandler, listener);


        dataSourceFactory = new m(context, userAgent,
                bandwidthMeter);

        // HLS playlists need their own media source, anything else is played progressively
        if (url.endsWith("m3u8")) {
            // Only the end of the string is checked: .../list.m3u8 goes to HLS, .../clip.mp4 is
            // played progressively, and .../list.m3u8?x=1 also takes the progressive branch.
            prepareHls(url);
        } else {
            prepareProgressive(url);
        }

        player.a(0.8f);
        player.a(mediaSource);
        player.a(true);

    }

    /**
     * Builds the HLS source with the shared factory and mainHandler. The anonymous listener's five
     * methods log under the names in their messages (load started, completed, canceled, error,
     * downstream format changed); only the started, completed and error callbacks do more.
     */
    private void prepareHls(String url) {
        mediaSource = new com.dallero.sdk.View.exoplayer2.e.h(Uri.parse(url), dataSourceFactory, mainHandler, new a_2() {
            @Override
            public void a(i dataSpec, int dataType, int trackType, k_2 trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
                Logger.log("onLoadStarted() with: dataSpec = [" + dataSpec.toString() + "], dataType = [" + MediaEventNames.dataTypeName(dataType) + "], trackType = [" + MediaEventNames.trackTypeName(trackType) + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL") + "], trackSelectionReason = [" + MediaEventNames.selectionReasonName(trackSelectionReason) + "], trackSelectionData = [" + (trackSelectionData != null ? trackSelectionData : "NULL") + "], mediaStartTimeMs = [" + mediaStartTimeMs + "], mediaEndTimeMs = [" + mediaEndTimeMs + "], elapsedRealtimeMs = [" + elapsedRealtimeMs + "]", 1);
                // Uses field k of the chunk format, or 0 when the format is null. A k of 480 logs
                // START| VIDEO QUALITY->480P; a null format logs 0P.
                int resolution = trackFormat != null ? trackFormat.k : 0;
                // Called on every load start and every load completion, always with the same
                // startPosition key.
                stats.getErrorLogTable().updateVideoQuality(startPosition, resolution);
                Logger.log("START| VIDEO QUALITY->" + resolution + "P", 3);
            }

            @Override
            public void a(i dataSpec, int dataType, int trackType, k_2 trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
                Logger.log("onLoadCompleted() with: dataSpec = [" + dataSpec.toString() + "], dataType = [" + MediaEventNames.dataTypeName(dataType) + "], trackType = [" + MediaEventNames.trackTypeName(trackType) + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL") + "], trackSelectionReason = [" + MediaEventNames.selectionReasonName(trackSelectionReason) + "], trackSelectionData = [" + (trackSelectionData != null ? trackSelectionData : "NULL") + "], mediaStartTimeMs = [" + mediaStartTimeMs + "], mediaEndTimeMs = [" + mediaEndTimeMs + "], loadDurationMs = [" + loadDurationMs + "], bytesLoaded = [" + bytesLoaded + "], ", 1);
                int resolution = trackFormat != null ? trackFormat.k : 0;
                stats.getErrorLogTable().updateVideoQuality(startPosition, resolution);
                Logger.log("END| VIDEO QUALITY->" + resolution + "P", 3);
            }

            @Override
            public void b(i dataSpec, int dataType, int trackType, k_2 trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
                // A cancelled load is only logged; nothing is recorded or forwarded.
                Logger.log("onLoadCanceled() with: dataSpec = [" + dataSpec.toString() + "], dataType = [" + MediaEventNames.dataTypeName(dataType) + "], trackType = [" + MediaEventNames.trackTypeName(trackType) + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL") + "], trackSelectionReason = [" + MediaEventNames.selectionReasonName(trackSelectionReason) + "], trackSelectionData = [" + (trackSelectionData != null ? trackSelectionData : "NULL") + "], mediaStartTimeMs = [" + mediaStartTimeMs + "], mediaEndTimeMs = [" + mediaEndTimeMs + "], loadDurationMs = [" + loadDurationMs + "], bytesLoaded = [" + bytesLoaded + "], ", 1);

            }

            @Override
            public void a(i dataSpec, int dataType, int trackType, k_2 trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
                Logger.log("onLoadError() with: dataSpec = [" + dataSpec.toString() + "], dataType = [" + MediaEventNames.dataTypeName(dataType) + "], trackType = [" + MediaEventNames.trackTypeName(trackType) + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL") + "], trackSelectionReason = [" + MediaEventNames.selectionReasonName(trackSelectionReason) + "], trackSelectionData = [" + (trackSelectionData != null ? trackSelectionData : "NULL") + "], mediaStartTimeMs = [" + mediaStartTimeMs + "], mediaEndTimeMs = [" + mediaEndTimeMs + "], loadDurationMs = [" + loadDurationMs + "], bytesLoaded = [" + bytesLoaded + "], error = [" + error.getMessage() + "], wasCanceled = [" + wasCanceled + "], ", 1);

                // The error is forwarded whether or not wasCanceled is true.
                parentView.handleLoadError(error);

            }

            @Override
            public void a(int trackType, k_2 trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
                Logger.log("onDownstreamFormatChanged() with: trackType = [" + MediaEventNames.trackTypeName(trackType) + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL") + "], trackSelectionReason = [" + MediaEventNames.selectionReasonName(trackSelectionReason) + "], trackSelectionData = [" + (trackSelectionData != null ? trackSelectionData : "NULL") + "], mediaTimeMs = [" + mediaTimeMs + "]", 1);
            }
        });


    }

    /**
     * Builds the progressive source from the shared factory, a c_2 extractor factory and
     * mainHandler. Its listener forwards an IOException to the parent. This path writes nothing to
     * stats, so video quality is recorded only for HLS playback.
     */
    private void prepareProgressive(String videoFileAddress) {
        com.dallero.sdk.View.exoplayer2.d.c_2 extractorsFactory =
                new com.dallero.sdk.View.exoplayer2.d.c_2();
        mediaSource = new com.dallero.sdk.View.exoplayer2.h.f(Uri.parse(videoFileAddress),
                dataSourceFactory, extractorsFactory, mainHandler,
                new com.dallero.sdk.View.exoplayer2.h.f.a() {
                    @Override
                    public void a(IOException e) {
                        parentView.handleLoadError(e);
                    }
                });
    }

}
