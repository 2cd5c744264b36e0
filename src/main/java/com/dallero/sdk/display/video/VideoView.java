/*
 * Hosts a video ad in an activity. initialize looks up the ad unit record, creates a TapPlayer
 * that starts loading the unit's link, overlays a fading-in LoadingView and attaches
 * VideoControls. As the player's listener, this view hides the loading view whenever playback is
 * ready. Only on the first ready state does it start the controller ticking and build the
 * activity's web layout. On completion it records view stats once and shows the full image panel.
 * Player errors and HLS load errors both end in handleError, which finishes the activity. The
 * activity must be an ADView, because the ready and ended branches cast it.
 */
package com.dallero.sdk.display.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.dallero.sdk.adview.ADView;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.hA.AdRequests;
import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.data.local.db.units.UnitStore;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.ha.hA.AdUnit;
import com.dallero.sdk.display.exoplayer2.ExoPlaybackException;
import com.dallero.sdk.display.exoplayer2.PlaybackParameters;
import com.dallero.sdk.display.exoplayer2.Player;
import com.dallero.sdk.display.exoplayer2.Timeline;
import com.dallero.sdk.display.exoplayer2.source.TrackGroupArray;
import com.dallero.sdk.display.exoplayer2.trackselection.TrackSelectionArray;
import com.dallero.sdk.display.exoplayer2.upstream.BandwidthMeter;
import com.dallero.sdk.View.intent.AdStatsStore;
import com.dallero.sdk.Ha.Logger;

import java.io.IOException;

/**
 * Video ad view. {@link #getVideoState()} reports 0 when idle, 3 while playing,
 * 4 when paused and 6 once playback has completed.
 */

public class VideoView extends RelativeLayout implements BandwidthMeter.EventListener, Player.EventListener {

    TapPlayer player;
    VideoControls controller;

    private int videoState = 0;
    private String videoUrl = "";

    private AdObject unit;

    /**
     * Stays -1 until pause stores a position. resume passes this value to the player, so a resume
     * with no earlier pause passes -1.
     */
    private long pausedPosition = -1;
    private AdManager adData;
    private long adId;
    private Activity activity;

    private boolean autoPlay;

    /**
     * ended stops the completion branch from repeating, errorOccurred blocks completion after a
     * failure, and ready limits the first-ready work to one run. reset clears all three.
     */
    private boolean ended = false, errorOccurred = false, ready = false;

    private LoadingView loadingView;
    private RelativeLayout.LayoutParams layoutParams;

    public VideoView(Activity context) {
        this(context, null);
    }

    public VideoView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the activity is kept here; nothing loads until initialize is called.
     */
    public VideoView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = context;
    }

    /**
     * Order matters: the record is loaded before the player starts, and the controller is given
     * loadingView once it exists.
     */
    public void initialize(AdObject unit, boolean autoPlay, AdManager adData) {
        setBackgroundColor(Color.parseColor("#000000"));

        this.unit = unit;
        this.autoPlay = autoPlay;
        this.adData = adData;
        // The reward id keys every stat written here and, through setAdData, TapPlayer's quality
        // stats too.
        adId = this.adData.getRewardId();
        videoUrl = unit.getLink();
        loadAdResource();

        // Player callbacks that arrive before setupController has run are ignored, because
        // onPlayerStateChanged returns while controller is null.
        setupPlayer();
        createLayoutParams();

        loadingView = new LoadingView(adData.getContext(), adData.getRequestConfig().getLoadingWebUrl());
        setupController();
        addView(loadingView, layoutParams);
        fadeInLoadingView();
    }

    /**
     * Only looks up a record when none is set yet and the unit has a non-empty code; falls back to
     * the shared AdDatabaseHelper instance.
     */
    private void loadAdResource() {
        if (adData.getAdConfig() != null) return;

        String unitCode = unit.getUnitCode();
        if (unitCode == null || "".equals(unitCode))
            return;

        AdDatabaseHelper readHelper = adData.getTrackingHelper();
        if (readHelper == null) readHelper = AdDatabaseHelper.getInstance(activity);

        UnitStore unitStore = readHelper.getUnitProvider();
        if (unitStore == null) return;
        // A missing record leaves the ad config unset and raises no error.
        AdUnit ad = unitStore.findByUnitId(unitCode);
        if (ad != null) {
            adData.setAdConfig(ad);
        }
    }

    private void setupPlayer() {
        player = new TapPlayer(adData.getContext());
        player.setParentView(this);
        player.setAdData(adData.getTrackingHelper(), adId, adData);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        addView(player, layoutParams);

        player.setPlayerListener(this);
        // This view also receives the bandwidth meter's events, as the errorHandler passed to
        // loadSource.
        player.loadSource(videoUrl, this);
    }

    private void setupController() {
        controller = new VideoControls(activity, this, autoPlay);
        controller.setAdInfo(unit);
        controller.attachTo(this);
        controller.setLoadingView(loadingView);
        controller.setAdData(adData);
    }

    private void createLayoutParams() {
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    /**
     * Fades loadingView from 0 to 1 alpha over 300 ms with acceleration 1.5. At the start and end
     * of the fade it is shown only while not ready, so a READY that arrives mid-fade keeps it
     * hidden.
     */
    private void fadeInLoadingView() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(loadingView, "alpha", 0f, 1f));
        animatorSet.setInterpolator(new AccelerateInterpolator(1.5f));
        animatorSet.setDuration(300);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!ready)
                    loadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!ready)
                    loadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    /**
     * Nothing happens unless the player exists, reports state 3, ooPs() is true and playback has
     * not completed.
     */
    public void pause() {
        // playback state 3 is ready; video state 6 is completed
        if (player != null && player.getPlayer() != null && player.getPlayer().oopS() == 3 && player.getPlayer().ooPs() &&
                videoState != 6) {
            pausedPosition = player.getPlayer().oOPS();
            player.getPlayer().oops(false);
            videoState = 4;
        }
    }

    public void resume() {
        // Runs whenever ooPs() is false, whether or not pause ran first, and passes pausedPosition
        // as it stands.
        if (player != null && player.getPlayer() != null && !player.getPlayer().ooPs()) {
            player.getPlayer().oops(pausedPosition);
            player.getPlayer().oops(true);
            videoState = 3;
        }
    }

    /**
     * Any failure is final: the error is reported, the stat is closed and sent, the ad state is
     * cleared, an internal error result is sent and the activity closes.
     */
    public void handleError(final Exception error) {
        // With errorOccurred set, a later ENDED is ignored. Clearing ready makes a later READY
        // redo the first-ready work.
        errorOccurred = true;
        ready = false;

        player.releasePlayer();

        Logger.logHiddenAt("Error While playing video ad with value = [" + error + "]", Logger.ERROR);

        // A null error, as onPlayerError can pass, skips the report but still closes the ad below.
        if (error != null) {
            adData.getErrorLogger().report(error, "VideoView", "onErrorOccurred");
            Logger.logHidden("onErrorOccurred happened with: error = [" + error + "]");
        }

        AdDatabaseHelper trackingHelper = adData.getTrackingHelper();

        // The closing state is written before sendStat, so the record that is sent already
        // includes it.
        trackingHelper.getStatProvider().setAdClosedAndState(adId, 1, 300);
        AdRequests.sendStat(adData, adId);

        AdStatsStore.clearStats(adData.getContext());

        adData.notifyResult(ADResultListener.ADResult.internalError, unit.getToken());
        activity.finish();
    }

    @Override
    public void a_(int reason) {
    }

    @Override
    public void oops(boolean isLoading) {
    }


    @Override
    public void oops() {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // cause stays null if reading it throws, and handleError still runs with null.
        IOException cause = null;
        try {
            cause = error.oops();
        } catch (IllegalStateException e) {
            Log.d("Video-View", "onErrorOccurred happened with: error = [" + e + "]");
            e.printStackTrace();
        } catch (Exception e) {
            Log.d("Video-View", "onErrorOccurred happened with: error = [" + e + "]");
            e.printStackTrace();
        }
        handleError(cause);
    }

    @Override
    public void onBandwidthSample(int position, long positionMs, long defaultStartPositionMs) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters error) {

    }

    @Override
    public void oopS(int state) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Player callbacks have no effect until setupController has run.
        if (controller == null) return;

        switch (playbackState) {
            case 1: {
                videoState = 0;

                break;
            }

            case 2: {
                Logger.logHiddenAt("onPlayerStateChanged: STATE_BUFFERING", Logger.WTF);

                controller.setLoadingVisible(true);

                break;
            }

            // The loading view is hidden on every ready state, including after buffering;
            // controller.startTicking and the web layout run only once.
            case 3: {
                Logger.logHiddenAt("onPlayerStateChanged: STATE_READY," + ready, Logger.WTF);

                loadingView.setVisibility(GONE);
                controller.setLoadingVisible(false);

                if (ready) {
                    //controller is already initialized
                    return;
                }

                ready = true;

                // Runs once per ready cycle. The activity cast throws ClassCastException if it is
                // not an ADView.
                controller.startTicking();
                ((ADView) activity).initWebLayout();

                break;
            }

            case 4: {
                // Completion counts only once, only after playback was ready, and never after an
                // error.
                if (ended || !ready || errorOccurred) {
                    return;
                }

                videoState = 6;

                Logger.logHiddenAt("STATE_ENDED", Logger.VERBOSE);

                AdDatabaseHelper trackingHelper = adData.getTrackingHelper();

                // Records 4 and 1 with the view percent parsed from AdStatsStore. A non-numeric
                // percent throws NumberFormatException here, before ended is set.
                trackingHelper.getStatProvider().setViewActionPosition(adId, 4, 1, Integer.parseInt(AdStatsStore.getViewPercent(adData.getContext())));
                AdStatsStore.setViewCount(adData.getContext(), 1);

                ((ADView) activity).initFullImagePanel(false, true);

                controller.stopTicking();
                // Set last, so a repeated ENDED returns at the guard above.
                ended = true;

                break;
            }
        }
    }

    public int getVideoState() {
        return videoState;
    }

    public boolean isErrorOccurred() {
        return errorOccurred;
    }

    /**
     * Clears the three flags so READY and ENDED run their full branches again, then releases the
     * player and the controller. A later loadSource makes TapPlayer rebuild its player, since the
     * field is now null.
     */
    public void reset() {
        ended = false;
        errorOccurred = false;
        ready = false;
        player.releasePlayer();
        controller.release();
    }
}
