/*
 * Wraps a SimpleExoPlayer in this PlayerView and sets up an adaptive track selector on a bandwidth
 * meter when constructed. loadSource picks an HLS source for URLs ending in m3u8 and a progressive
 * extractor source for all others. makePlayerReady then rebuilds the player if it was released,
 * sets the volume to 0.8 and prepares it. For HLS only, a load listener writes the value read from
 * each load's format to the stat provider under startPosition, and passes load errors to the
 * parent VideoView. setAdData and setParentView must therefore run before an HLS source loads.
 */
package com.dallero.sdk.display.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;

import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.display.exoplayer2.DefaultRenderersFactory;
import com.dallero.sdk.display.exoplayer2.ExoPlayerFactory;
import com.dallero.sdk.display.exoplayer2.Player;
import com.dallero.sdk.display.exoplayer2.SimpleExoPlayer;
import com.dallero.sdk.display.exoplayer2.hls.HlsMediaSource;
import com.dallero.sdk.display.exoplayer2.source.ExtractorMediaSource;
import com.dallero.sdk.display.exoplayer2.source.MediaSource;
import com.dallero.sdk.display.exoplayer2.source.MediaSourceEventListener;
import com.dallero.sdk.display.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.dallero.sdk.display.exoplayer2.trackselection.DefaultTrackSelector;
import com.dallero.sdk.display.exoplayer2.trackselection.TrackSelector;
import com.dallero.sdk.display.exoplayer2.ui.PlayerView;
import com.dallero.sdk.display.exoplayer2.upstream.BandwidthMeter;
import com.dallero.sdk.display.exoplayer2.upstream.DataSource;
import com.dallero.sdk.display.exoplayer2.upstream.DefaultBandwidthMeter;
import com.dallero.sdk.display.exoplayer2.upstream.DefaultDataSourceFactory;
import com.dallero.sdk.display.exoplayer2.util.Util;
import com.dallero.sdk.Ha.Logger;

import java.io.IOException;

public class TapPlayer extends PlayerView {
    Context context;
    SimpleExoPlayer player;
    VideoView parentView;

    private MediaSource mediaSource;

    private Handler mainHandler;
    private Handler eventHandler;

    private TrackSelector trackSelector;

    /**
     * First argument to setVideoQuality. VideoView passes its ad id here, so the quality stats
     * share that ad's key.
     */
    private long startPosition;
    /**
     * Supplies the stat provider that receives the quality values. It must be set before an HLS
     * load starts, or the listener dereferences null.
     */
    private AdDatabaseHelper adConfig;
    private AdManager adData;

    private DataSource.Factory cacheDataSourceFactory;
    private DefaultBandwidthMeter bandwidthMeter;

    public TapPlayer(Context context) {
        this(context, null);
    }

    public TapPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Both handlers bind to the looper of the constructing thread, so media-source and
        // bandwidth callbacks come back on that thread.
        mainHandler = new Handler();
        eventHandler = new Handler();
        // The player must exist before setPlayer attaches it to this view.
        initPlayerComponents();
        setPlayer(player);
        requestFocus();

        setKeepScreenOn(true);

        requestFocus();
    }

    private void initPlayerComponents() {
        // The same meter drives adaptive track selection here and the 'tap_cache' data source
        // factory in makePlayerReady.
        bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
    }

    public void setAdData(AdDatabaseHelper adConfig, long startPosition, AdManager adData) {
        this.adConfig = adConfig;
        this.startPosition = startPosition;
        this.adData = adData;
    }

    public void setParentView(VideoView mParentView) {
        this.parentView = mParentView;
    }

    public void setPlayerListener(Player.EventListener eventListener) {
        // Adds the listener to the current player only. A player rebuilt in makePlayerReady after
        // releasePlayer starts without it.
        player.addListener(eventListener);
    }

    @Override
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Nulls the field so the next makePlayerReady builds a fresh player. A second call does
     * nothing.
     */
    public void releasePlayer() {
        if (player != null) {
            player.oops(false);
            player.ooPS();
            player = null;
        }
    }

    public void loadSource(String source, BandwidthMeter.EventListener errorHandler) {
        String userAgent = Util.getUserAgent(context, "ExoPlayer");

        // A second meter that reports its callbacks to errorHandler through eventHandler. It is
        // separate from the meter used for track selection.
        DefaultBandwidthMeter httpDataSourceFactory = new DefaultBandwidthMeter(eventHandler, errorHandler);
        cacheDataSourceFactory = new DefaultDataSourceFactory(context, userAgent, httpDataSourceFactory);

        // 2 selects an HLS source, 3 a progressive one
        if (source.endsWith("m3u8")) {
            // The test looks only at the end of the whole string, so 'list.m3u8?x=1' ends in '=1'
            // and is treated as progressive (type 3).
            makePlayerReady(source, 2, true);
        } else {
            makePlayerReady(source, 3, true);
        }
    }

    /**
     * loadSource is the only caller and always passes true for forceReset, which is handed to the
     * data source factory builder.
     */
    private void makePlayerReady(String videoUrl, int type, boolean forceReset) {
        Log.d("TapPlayer", "makePlayerReady() called with source: " + " url is: " + videoUrl);

        // After releasePlayer the field is null. A new player is built on the existing
        // trackSelector and attached to the view again.
        if (player == null) {
            SimpleExoPlayer newPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), trackSelector);
            player = newPlayer;
            setPlayer(player);
        }

        player.oops(true);

        DataSource.Factory mediaDataSourceFactory = com.dallero.sdk.display.exoplayer2.trying
                .oops("tap_cache", bandwidthMeter).oops(context, forceReset);

        // Any other type leaves mediaSource as it was, and prepare then reuses the previous
        // source.
        switch (type) {
            case 2:
                mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(Uri.parse(videoUrl));

                // Only HLS sources get the quality and error listener. A progressive source's load
                // errors do not reach parentView through this path.
                attachAnalyticsListener();
                break;
            case 3:
                mediaSource = new ExtractorMediaSource.Factory(
                        mediaDataSourceFactory).createMediaSource(Uri.parse(videoUrl));
                break;
        }

        float volume = 0.8f;
        player.setVolume(volume);
        player.prepare(mediaSource);

        player.oops(0);
        player.oops(true);
    }

    private void attachAnalyticsListener() {
        mediaSource.addEventListener(mainHandler, new MediaSourceEventListener() {
            @Override
            public void oops(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

            }

            @Override
            public void oopS(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

            }

            @Override
            public void oops(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                    MediaSourceEventListener.LoadEventInfo loadEventInfo,
                    MediaSourceEventListener.MediaLoadData mediaLoadData) {
                // A null format in mediaLoadData is recorded as quality 0.
                int bitrate = (mediaLoadData.ooPs != null) ? mediaLoadData.ooPs.OoPS : 0;
                // The START and END callbacks both write to the same startPosition key.
                adConfig.getStatProvider().setVideoQuality(startPosition, bitrate);
                Logger.logHiddenAt("START| VIDEO QUALITY->" + bitrate + "P", Logger.INFO);
            }

            @Override
            public void oopS(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                    MediaSourceEventListener.LoadEventInfo loadEventInfo,
                    MediaSourceEventListener.MediaLoadData mediaLoadData) {
                int bitrate = (mediaLoadData.ooPs != null) ? mediaLoadData.ooPs.OoPS : 0;
                adConfig.getStatProvider().setVideoQuality(startPosition, bitrate);
                Logger.logHiddenAt("END| VIDEO QUALITY->" + bitrate + "P", Logger.INFO);
            }

            @Override
            public void ooPs(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                    MediaSourceEventListener.LoadEventInfo loadEventInfo,
                    MediaSourceEventListener.MediaLoadData mediaLoadData) {

            }

            @Override
            public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                    MediaSourceEventListener.LoadEventInfo loadEventInfo,
                    MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error,
                    boolean wasCanceled) {
                // Every HLS load error, including cancelled loads, goes to VideoView.handleError,
                // which releases this player and finishes the activity.
                parentView.handleError(error);
            }

            @Override
            public void ooPs(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

            }

            @Override
            public void oops(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                    MediaSourceEventListener.MediaLoadData mediaLoadData) {

            }
        });
    }

}
