/*
 * A PlayerView subclass that owns its player, prepares it for one url at a time and reports stream
 * quality and load errors for an ad. Construction builds the player from a track selector and
 * attaches it. playVideo picks the media type from the url suffix and hands off to preparePlayer,
 * which rebuilds the player if the oopS() override has released it. initialize and setParentView
 * must supply the stats database, the row id and the parent VideoView before an m3u8 url plays,
 * because the listener registered for that type writes to them and calls them.
 */
package com.dallero.sdk.display.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dallero.sdk.Ha.HA.DONt;
import com.dallero.sdk.Ha.HA.dONT;
import com.dallero.sdk.Ha.HA.f.OoPs;
import com.dallero.sdk.Ha.HA.i.OOps;
import com.dallero.sdk.Ha.HA.i.OoPS;
import com.dallero.sdk.Ha.HA.j.Oops;
import com.dallero.sdk.Ha.HA.k.OOPS;
import com.dallero.sdk.Ha.HA.k.OOpS;
import com.dallero.sdk.Ha.HA.k.oOps;
import com.dallero.sdk.Ha.HA.l.DonT;
import com.dallero.sdk.Ha.HA.oOPs;
import com.dallero.sdk.display.exoplayer2.ui.PlayerView;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.ads.AdManager;
import com.dallero.sdk.common.Logger;

import java.io.IOException;

public class TapPlayer extends PlayerView {

    DONt player;
    Context context;
    VideoView parentView;
    private OOpS dataSourceFactory;
    private Oops loadControl;
    private OoPS mediaSource;
    /**
     * Both handlers use the looper of the thread that constructs the view. mainHandler delivers
     * media source events and eventHandler is given to the bandwidth meter in playVideo.
     */
    private Handler mainHandler, eventHandler;
    private AdDatabase analyticsListener;
    /**
     * The stats row whose video quality the load listener overwrites.
     */
    private long analyticsId;

    public TapPlayer(Context context) {
        this(context, null);
    }

    public TapPlayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mainHandler = new Handler();
        eventHandler = new Handler();
        initPlayer();
        // Must follow initPlayer, since it attaches whatever the player field holds.
        setPlayer(player);
        requestFocus();
        setKeepScreenOn(true);
        requestFocus();
    }

    private void initPlayer() {
        dataSourceFactory = new OOpS();
        com.dallero.sdk.Ha.HA.j.oopS.oopS_2 trackSelectionFactory = new com.dallero.sdk.Ha.HA.j.oopS.oopS_2(dataSourceFactory);
        com.dallero.sdk.Ha.HA.j.ooPS trackSelector = new com.dallero.sdk.Ha.HA.j.ooPS(trackSelectionFactory);
        // The track selector is kept in loadControl so that a player rebuilt in preparePlayer
        // reuses it.
        loadControl = trackSelector;
        player = com.dallero.sdk.Ha.HA.OopS.oopS(context, trackSelector);
    }

    private void preparePlayer(String url,int type, boolean isTap) {
        Log.d("TapPlayer",  "makePlayerReady() called with source: " + " url is: " + url);
        // The player is null only after the oopS() override has released it, and then a new one is
        // built and attached here.
        if (player == null) {
            player = com.dallero.sdk.Ha.HA.OopS.oopS(new oOPs(context), loadControl);
            setPlayer(player);
        }
        player.oopS(true);
        // This local factory shadows the field. It is built from the "tap_cache" name, the field
        // and isTap.
        com.dallero.sdk.Ha.HA.k.Oops.oopS dataSourceFactory = com.dallero.sdk.Ha.HA.ooPS.oopS("tap_cache", this.dataSourceFactory)
                .oopS(context, isTap);
        // 2 selects an HLS stream, 3 a progressive media file
        switch (type) {
            case 2:
                mediaSource = new OoPs.ooPs(dataSourceFactory).oopS(Uri.parse(url));
                // Only the m3u8 path registers the quality and error listener, so progressive
                // files report neither.
                setupEventListener();
                break;
            case 3:
                mediaSource = new com.dallero.sdk.Ha.HA.i.OopS.ooPs(dataSourceFactory).oopS(Uri.parse(url));
                break;
        }
        // A type other than 2 or 3 matches no case, so the calls below use whatever mediaSource
        // held before, which is null on first use.
        player.oopS(0.8f);
        player.oopS(mediaSource);
        player.oopS(0);
        player.oopS(true);
    }

    private void setupEventListener() {
        mediaSource.oopS(mainHandler, new OOps() {
            @Override
            public void oopS(int windowIndex, OoPS.oopS mediaPeriodId) {

            }

            @Override
            public void ooPS(int windowIndex, OoPS.oopS mediaPeriodId) {

            }

            @Override
            public void ooPS(int windowIndex, @Nullable OoPS.oopS mediaPeriodId,
                             OOps.ooPs loadEventInfo, OOps.ooPS mediaLoadData) {
                // The quality stays 0 when the load data has no format. A value of 720 is stored
                // and logged as "START| VIDEO QUALITY->720P".
                int quality = 0;
                if (mediaLoadData.oopS != null) {
                    quality = mediaLoadData.oopS.OOps;
                }
                // initialize must have run before this event, because analyticsListener is only
                // set there.
                analyticsListener.getStatDao().updateVideoQuality(analyticsId, quality);
                Logger.logWithLevel("START| VIDEO QUALITY->" + quality + "P", 3);
            }

            @Override
            public void ooPs(int windowIndex, @Nullable OoPS.oopS mediaPeriodId,
                             OOps.ooPs loadEventInfo, OOps.ooPS mediaLoadData) {
                int quality = 0;
                if (mediaLoadData.oopS != null) {
                    quality = mediaLoadData.oopS.OOps;
                }
                // This writes to the same row as the start event, so the last completed load's
                // value is the one kept.
                analyticsListener.getStatDao().updateVideoQuality(analyticsId, quality);
                Logger.logWithLevel("END| VIDEO QUALITY->" + quality + "P", 3);
            }

            @Override
            public void oopS(int windowIndex, @Nullable OoPS.oopS mediaPeriodId,
                             OOps.ooPs loadEventInfo, OOps.ooPS mediaLoadData) {

            }

            @Override
            public void oopS(int windowIndex, @Nullable OoPS.oopS mediaPeriodId,
                             OOps.ooPs loadEventInfo, OOps.ooPS mediaLoadData,
                             IOException error, boolean wasCanceled) {
                // Load errors go to the parent VideoView, so setParentView must have been called
                // before an m3u8 url plays.
                parentView.handleError(error);
            }

            @Override
            public void ooPs(int windowIndex, OoPS.oopS mediaPeriodId) {

            }

            @Override
            public void oopS(int windowIndex, @Nullable OoPS.oopS mediaPeriodId,
                             OOps.ooPS mediaLoadData) {

            }
        });
    }

    /**
     * Stores the database and row id that the load listener reads when quality changes.
     */
    public void initialize(AdDatabase analyticsListener, long analyticsId, AdManager adManager) {
        this.analyticsListener = analyticsListener;
        this.analyticsId = analyticsId;
    }

    public void setParentView(VideoView videoView) {
        parentView = videoView;
    }

    /**
     * Needs a live player, so it must not be called after the oopS() override until preparePlayer
     * has built a new one.
     */
    public void setPlayerListener(dONT.ooPs listener) {
        player.ooPs(listener);
    }

    @Override
    public DONt getPlayer() {
        return player;
    }

    @Override
    public void oopS() {
        if (player != null) {
            player.oopS(false);
            player.oopS();
            player = null;
        }
    }

    public void playVideo(
            String url,
            oOps.oopS listener) {
        String userAgent = DonT.oopS(context, "ExoPlayer");
        // The bandwidth meter reports to listener on eventHandler's looper.
        OOpS bandwidthMeter = new OOpS(eventHandler, listener);


        new OOPS(context, userAgent, bandwidthMeter);

        // A url ending in "index.m3u8" takes type 2 and "clip.mp4" takes type 3. A url with
        // anything after "m3u8", such as a query string, fails the check and is treated as type 3.
        // A null url throws here.
        if (url.endsWith("m3u8"))
            preparePlayer(url,2,true);
        else
            preparePlayer(url,3,true);
    }

}
