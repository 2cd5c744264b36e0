/*
 * Hosts a full-screen video ad. init creates a TapPlayer, adds it here and prepares the ad's video
 * URL, then adds the VideoController overlay and a LoadingView and fades the latter in. The player
 * reports back through the a(...) callbacks: on ready it hides loading and, the first time only,
 * starts progress ticks and asks the host for its web layout; while buffering it shows the
 * spinner; on end it records completion once and switches the host to its image panel. pause and
 * resume save and restore a seek position, and a playback error goes through onError, which
 * finishes the activity. The host Activity must be an ADView, since it is cast to one.
 */
package com.dallero.sdk.View.Video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.View.exoplayer2.e_2;
import com.dallero.sdk.View.exoplayer2.h.o;
import com.dallero.sdk.View.exoplayer2.j.g;
import com.dallero.sdk.View.exoplayer2.k.d;
import com.dallero.sdk.View.exoplayer2.q;
import com.dallero.sdk.View.exoplayer2.r;
import com.dallero.sdk.View.exoplayer2.x;
import com.dallero.sdk.View.intent.AdStatsStore;
import com.dallero.sdk.core.AdController;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.api.request.AdApi;
import com.dallero.sdk.data.model.AdObject;
import com.dallero.sdk.config.ConfigPrefs;
import com.dallero.sdk.util.AdDatabase;
import com.dallero.sdk.util.ErrorReporter;

public class VideoView extends RelativeLayout implements d.a, r.a {


    /**
     * Starts at 0; pause stores 4, resume 3, the end case 6 and the callback's case 1 resets it to
     * 0; read through getVideoState.
     */
    private int videoState = 0;
    private String videoUrl = "";
    /**
     * Set by pause from the player's f() and handed to the player's a(long) in resume; -1 until
     * the first pause.
     */
    private long seekPosition = -1;

    private Activity activity;
    private AdObject adModel;
    private boolean closable;
    private long adId;

    TapPlayer player;
    VideoController controller;

    private AdController adManager;
    private AdDatabase statsManager;
    private LoadingView loadingView;

    private RelativeLayout.LayoutParams fillParams;


    /**
     * completed makes the end case run once, started makes the first-ready work run once, and
     * error is set only in onError and read through hasError.
     */
    private boolean completed = false;
    private boolean error = false;
    private boolean started = false;



    public VideoView(Activity context) {
        this(context, null);
    }

    public VideoView(Activity context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the stored background string is not a
     * colour it can parse.
     */
    public VideoView(final Activity context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        activity = context;
        setBackgroundColor(Color.parseColor(ConfigPrefs.getVideoPlayerBackground(context)));
    }

    /**
     * Order matters: statsManager and adId must exist before initPlayer passes them to
     * setTrackingInfo, the player before initController hands it on, and fillParams and
     * loadingView before addView. loadingView is added after the controller, so it is drawn above
     * the controls; the fade starts last.
     */
    public void init(AdObject model, boolean closable, AdController manager){

        adModel = model;
        this.closable = closable;
        adManager = manager;
        adId = adManager.getAdId();
        statsManager = AdDatabase.getInstance(activity);
        videoUrl = model.getVideoUrl();
        initPlayer();
        initLayoutParams();
        loadingView =  new LoadingView(activity, adModel);
        initController();
        addView(loadingView, fillParams);
        startFadeIn();
    }


    private void initPlayer() {
        player = new TapPlayer(activity);
        player.setParentView(this);
        player.setTrackingInfo(statsManager,adId,adManager);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_HORIZONTAL, 1);
        params.addRule(CENTER_VERTICAL, 1);
        addView(player,params);

        // This view is registered both as listener and in prepare, so player events land in the
        // a(...) methods below.
        player.setPlayerListener( this);
        player.prepare(videoUrl, this);
    }

    private void initController() {
        controller = new VideoController(activity,player,closable);
        controller.attachView(this);
        controller.setLoadingView(loadingView);
        controller.setAdModel(adModel);
        controller.setAdManager(adManager);
    }

    private void initLayoutParams() {
        fillParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fillParams.addRule(CENTER_HORIZONTAL, 1);
        fillParams.addRule(CENTER_VERTICAL, 1);
    }

    /**
     * Fades the loading view from alpha 0 to 1 over 300 ms. At the end it is kept visible only if
     * playback has not started, because the ready callback may have hidden it during the fade.
     */
    private void startFadeIn(){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(loadingView, "alpha", 0.0f, 1.0f);
        animatorSet.playTogether(fadeIn);
        animatorSet.setInterpolator(new AccelerateInterpolator(1.5f));
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!started) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * Acts only while the player's b() is true and the video has not ended, so pausing after
     * completion keeps state 6.
     */
    public void pause(){
        // 6 marks a completed video
        if (player.getPlayer().b() && videoState != 6){
            seekPosition = player.getPlayer().f();
            player.getPlayer().a(false);
            videoState = 4;
        }
    }

    /**
     * Seeks back to seekPosition before restarting, and runs whenever b() is false.
     */
    public void resume(){
        if (!player.getPlayer().b()){
            player.getPlayer().a(seekPosition);
            player.getPlayer().a(true);
            videoState = 3;
        }
    }


    @Override
    public void d() {

    }

    @Override
    public void a(boolean b) {

    }

    /**
     * Only playbackState values 1 to 4 are handled; any other value leaves all state unchanged.
     */
    @Override
    public void a(boolean playWhenReady, int playbackState) {

        switch (playbackState) {
            // Every ready hides both loading indicators, including the ready that follows
            // buffering; only the first one starts ticks and the web layout.
            case 3:
                Logger.log("onPlayerStateChanged: STATE_READY", 6);
                loadingView.setVisibility(GONE);
                controller.setLoadingVisible(false);
                if (!started){
                    started = true;
                    controller.startProgress();
                    ((ADView)activity).initWebLayout();
                }
                break;
            case 2:
                Logger.log("onPlayerStateChanged: STATE_BUFFERING", 6);
                controller.setLoadingVisible(true);
                break;
            case 1:
                videoState = 0;
                break;
            // The completed flag keeps a second end event from recording or notifying again.
            case 4:
                if (!completed){
                    videoState = 6;
                    Logger.log("STATE_ENDED", 1);
                    // Parses the string VideoController last stored through setViewPercent, or "0"
                    // if none; Integer.parseInt throws NumberFormatException if it is not a plain
                    // integer.
                    int percent = Integer.parseInt(AdStatsStore.getViewPercent(activity));
                    AdDatabase.getInstance(activity).getErrorLogTable().
                            updateProgress(adId,4,1,percent);

                    AdController.getInstance(activity).notifyResult(ADResultListener.ADResult.adViewCompletely, adModel.getName());
                    AdStatsStore.setViewCount(activity,1);

                    ((ADView)activity).initFullImagePanel(false);
                    controller.stopProgress();
                    completed = true;
                }
                break;
        }
    }

    public int getVideoState() {
        return videoState;
    }

    public boolean hasError() {
        return error;
    }


    /**
     * Releases the player, reports the exception, records the close with code 300, sends stats,
     * notifies internalError and finishes the activity; error stays true for hasError.
     */
    void onError(Exception e) {
        error = true;
        player.release();
        ErrorReporter.report(activity, e);
        statsManager.getErrorLogTable().updateAdClosed(adId,1,300);

        Log.d("Video-View", "onErrorOccurred() called with: error = [" + e + "]");
        AdApi.sendStat(activity, adId);
        AdController.getInstance(activity).notifyResult(ADResultListener.ADResult.internalError, adModel.getName());
        activity.finish();
    }

    @Override
    public void a(x timeline, Object manifest) {

    }

    @Override
    public void a(o trackGroups, g trackSelections) {

    }

    /**
     * Passes the error's a() to onError.
     */
    @Override
    public void a(e_2 playbackError) {

        onError(playbackError.a());
    }

    @Override
    public void a(q playbackParameters) {

    }

    @Override
    public void a(int eventType, long positionMs, long loadDurationMs) {

    }
}
