/*
 * Shows a full-screen video ad inside a RelativeLayout. loadVideo stores the ad object and manager
 * and, when the manager has no ad config, loads one from the database. It then adds a TapPlayer, a
 * VideoControls overlay and a fading-in LoadingView, in that order. Player callbacks drive the
 * rest. The first ready state hides the loaders and starts the controls' ticker. The ended state
 * records completion and calls initFullImagePanel on the activity. A player error records and
 * reports the failure and finishes the activity. The flags started, completed and errorOccurred
 * hold state between callbacks until resetPlayback clears them.
 */
package com.dallero.sdk.display.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dallero.sdk.ads.AdManager;
import com.dallero.sdk.ads.AdRequests;
import com.dallero.sdk.common.player.Player;
import com.dallero.sdk.common.player.PlayerMessage;
import com.dallero.sdk.common.player.PlaybackParams;
import com.dallero.sdk.common.player.PlaybackError;
import com.dallero.sdk.common.player.source.TrackGroups;
import com.dallero.sdk.common.player.selection.TrackSelections;
import com.dallero.sdk.common.player.playback.Playback;
import com.dallero.sdk.common.tracking.AdTracker;
import com.dallero.sdk.adview.ADView;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.download.model.AdUnit;
import com.dallero.sdk.database.adunit.AdUnitDao;
import com.dallero.sdk.download.model.AdObject;
import com.dallero.sdk.log.Logger;

import java.io.IOException;

public class VideoView extends RelativeLayout implements Player.Listener, Playback.Listener {

    /**
     * Values for videoState; besides these three it holds 0, which it has at construction and
     * after a state-1 callback.
     */
    public static final int PLAYED = 3;
    public static final int INCOMPLETE = 4;
    public static final int COMPLETED = 6;
    TapPlayer player;
    private Activity activity;
    private AdObject adInfo;
    private AdManager adData;
    private int videoState = 0;
    private String videoUrl = "";
    /**
     * Position captured by pauseForBackground and handed to seekTo by resumeFromBackground; it
     * stays -1 until the first capture.
     */
    private long savedPosition = -1;
    /**
     * Filled from adData.getLastAdTime() in loadVideo and used as the row key for every stat DAO
     * update and the reward-status request.
     */
    private long adId;
    private boolean showCloseButton;
    private LoadingView loadingView;
    VideoControls controls;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * started turns true on the first ready state, completed on the ended state and errorOccurred
     * in handleError; the ended branch acts only when started is true and the other two are false.
     */
    private boolean completed = false, errorOccurred = false, started = false;

    public VideoView(Activity context) {
        this(context, null);
    }

    public VideoView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The activity is kept because the ready and ended branches cast it to ADView and handleError
     * calls finish on it.
     */
    public VideoView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = context;
    }


    /**
     * Does nothing if adData already has a config. Otherwise it looks up the AdUnit for the ad's
     * unit code, using the manager's database helper or AdDatabase.getInstance when that is null.
     * A null or empty code, a null DAO or no matching unit leaves the config unset.
     */
    private void prepareAdAssets() {
        if (adData.getAdConfig() != null) return;
        String unitCode = adInfo.getUnitCode();
        if (unitCode != null && !"".equals(unitCode)) {
            AdDatabase db = adData.getDatabaseHelper();
            if (db == null) db = AdDatabase.getInstance(activity);

            AdUnitDao unitDao = db.getUnitDao();
            if (unitDao == null) return;
            AdUnit unit = unitDao.findUnit(unitCode);
            if (unit != null) adData.setAdConfig(unit);
        }
    }

    /**
     * Needs adData, adId and videoUrl, so loadVideo assigns them first. The player is added before
     * the controls and the loading view, so both draw above it.
     */
    private void createPlayer() {

        player = new TapPlayer(adData.getContext());
        player.setParentView(this);
        player.preparePlayer(adData.getDatabaseHelper(), adId, adData);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        addView(player, layoutParams);

        // The listener is registered before playVideo so that state changes raised once playback
        // begins reach onPlayerStateChanged.
        player.setPlayerListener(this);
        player.playVideo(videoUrl, this);
    }

    private void setupController() {

        controls = new VideoControls(activity, this, showCloseButton);
        controls.setAdInfo(adInfo);
        controls.attachTo(this);
        controls.setLoadingView(loadingView);
        controls.setAdData(adData);
    }

    /**
     * These params go to the loading view; the player builds its own copy inside createPlayer.
     */
    private void createLayoutParams() {
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    /**
     * Fades the loading view from alpha 0 to 1 over 300 ms. The listener makes it visible only
     * while started is false, so a ready state that has already hidden it is not undone.
     */
    private void showLoadingAnimation() {
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(loadingView, "alpha", 0f, 1f)
        );
        animator.setInterpolator(new AccelerateInterpolator(1.5f));
        animator.setDuration(300L);

        animator.addListener(new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {
                if (!started) loadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!started) loadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Call order matters. The ad config is resolved before the player reads adData, and the
     * loading view is created before setupController, which hands it to the controls. The loading
     * view is added after the controls' view, so it sits on top of them.
     */
    public void loadVideo(AdObject adInfo, boolean showCloseButton, AdManager adData) {

        setBackgroundColor(Color.parseColor("#000000"));

        this.adInfo = adInfo;
        this.showCloseButton = showCloseButton;
        this.adData = adData;
        this.adId = adData.getLastAdTime();
        videoUrl = adInfo.getLink();

        prepareAdAssets();
        createPlayer();

        createLayoutParams();

        loadingView = new LoadingView(this.adData.getContext(), adData.getTracker().getLoadingConfig());
        setupController();
        addView(loadingView, layoutParams);
        showLoadingAnimation();
    }

    /**
     * Acts only when the player reports state 3 (logged as STATE_READY below), is set to play and
     * the video has not completed. It saves the position, stops playback and marks the video
     * INCOMPLETE.
     */
    public void pauseForBackground() {
        if (player == null || player.getPlayer() == null) return;
        if (player.getPlayer().getPlaybackState() == 3 && player.getPlayer().getPlayWhenReady() && videoState != COMPLETED) {
            savedPosition = player.getPlayer().getCurrentPosition();
            player.getPlayer().setPlayWhenReady(false);
            videoState = INCOMPLETE;
        }
    }

    /**
     * Skipped when the player is already set to play, so repeated calls do nothing. Otherwise it
     * seeks to the saved position and sets the state to PLAYED.
     */
    public void resumeFromBackground() {
        if (player == null || player.getPlayer() == null || player.getPlayer().getPlayWhenReady()) return;
        player.getPlayer().seekTo(savedPosition);
        player.getPlayer().setPlayWhenReady(true);
        videoState = PLAYED;
    }

    /**
     * errorOccurred is set first so that a later ended state is ignored by the ended branch. The
     * exception may be null when onPlayerError could not read a source exception; then only the
     * first log line runs. The stat row gets closed 1 and state 300, reward status is requested,
     * internalError is reported and the activity finishes.
     */
    public void handleError(Exception exception) {
        errorOccurred = true;
        started = false;
        player.release();

        Logger.logIfEnabled("[" + VideoView.class.getSimpleName() + "]" + " Error While playing video ad " +
                "with value = [" + exception + "]", 5);
        if (exception != null) {
            adData.getCache().logError(exception, VideoView.class.getSimpleName(), "onErrorOccurred");
            Logger.logIfEnabled("[" + VideoView.class.getSimpleName() + "]" + " onErrorOccurred happened with: error = [" + exception + "]");
        }

        adData.getDatabaseHelper().getStatDao().updateClosedAndState(adId, 1, 300);
        AdRequests.requestRewardStatus(adData, adId);
        adData.notifyResultWithData(ADResultListener.ADResult.internalError, adInfo.getToken());

        activity.finish();
    }

    @Override
    public void onPlayerMessage(PlayerMessage playerMessage, @Nullable Object o, int i) {

    }

    @Override
    public void onTracksChanged(TrackGroups trackGroups, TrackSelections trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean b) {

    }

    @Override
    public void onPlayerStateChanged(boolean play, int state) {
        // Callbacks that arrive before setupController has run are dropped, since every branch
        // uses the controls.
        if (controls == null) return;
        switch (state) {
            case 2:
                Logger.logIfEnabled("onPlayerStateChanged: STATE_BUFFERING", 6);
                controls.setLoadingVisible(true);
                break;
            case 4:
                // Ensures the completion stats, tracking and panel switch run once, and never
                // after an error or before playback was ready.
                if (completed || !started || errorOccurred) return;
                videoState = COMPLETED;
                Logger.logIfEnabled("STATE_ENDED", 1);
                // The track id comes from AdTracker as a string and is parsed to an int for the
                // progress row.
                adData.getDatabaseHelper().getStatDao().updateProgress(adId, 4, 1, Integer.parseInt(AdTracker.getTrackId(adData.getContext())));
                AdTracker.trackEnd(adData.getContext(), 1);
                ((ADView) activity).initFullImagePanel(false, true);

                // stopTicking also releases the player, so playback resources are freed once the
                // video ends.
                controls.stopTicking();

                completed = true;
                break;
            case 1:
                videoState = 0;
                break;

            case 3:
                Logger.logIfEnabled("onPlayerStateChanged: STATE_READY," + started, 6);
                loadingView.setVisibility(GONE);
                controls.setLoadingVisible(false);

                // Later ready states, such as after buffering, only hide the loaders; the ticker
                // and web controller start once per playback.
                if (started) return;

                started = true;
                controls.startTicking();
                ((ADView) activity).initWebController();

                break;
        }

    }

    public int getVideoState() {
        return videoState;
    }

    public boolean isErrorOccurred() {
        return errorOccurred;
    }

    @Override
    public void onRepeatModeChanged(int i) {

    }

    /**
     * getSourceException can throw IllegalStateException when the error is not a source error. The
     * exception then stays null, and handleError still runs with null.
     */
    @Override
    public void onPlayerError(PlaybackError playbackError) {
        IOException exception = null;
        try {
            exception = playbackError.getSourceException();
        } catch (IllegalStateException e) {
            Log.d("Video-View", "onErrorOccurred happened with: error = [" + e + "]");
            e.printStackTrace();
        } catch (Exception e) {
            Log.d("Video-View", "onErrorOccurred happened with: error = [" + e + "]");
            e.printStackTrace();
        }
        handleError(exception);
    }

    @Override
    public void onShuffleChanged(int shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParams playbackParams) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onBufferingUpdate(int percent, long bufferedPosition, long bufferedDuration) {

    }

    /**
     * Clearing the flags lets the next ready state start the ticker again and the next ended state
     * count. Both the player and the controls' ticker and audio focus are released.
     */
    @Override
    public void resetPlayback() {
        completed  = false;
        errorOccurred  = false;
        started  = false;
        player.release();
        controls.release();
    }
}
