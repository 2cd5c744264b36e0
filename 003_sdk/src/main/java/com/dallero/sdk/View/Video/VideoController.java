/*
 * Drives the controls drawn over a TapPlayer: a ring showing percent played, a buffering spinner,
 * a mute toggle and a close button. VideoView creates it and calls attachView, then passes in the
 * loading view, the ad model and the AdController. adId and adManager are set only by
 * setAdManager, so that call must come before any click or tick. startProgress posts MSG_PROGRESS
 * to a Handler that re-posts itself every UPDATE_FREQUENCY ms, and each tick goes to
 * updateProgress, which draws the ring and writes view thresholds to AdStatsStore and the StatDao.
 */
package com.dallero.sdk.View.Video;

import android.app.Activity;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.View.Defined.CircleProgressLayout;
import com.dallero.sdk.View.intent.AdStatsStore;
import com.dallero.sdk.View.intent.NumberFormatter;
import com.dallero.sdk.core.AdController;
import com.dallero.sdk.api.request.AdApi;
import com.dallero.sdk.data.model.AdObject;
import com.dallero.sdk.stat.StatDao;
import com.dallero.sdk.util.AdDatabase;
import com.dallero.sdk.util.ResourceFiles;

import java.util.Formatter;
import java.util.Locale;

public class VideoController {
    private Activity activity;

    private AdObject adModel;
    private AdController adManager;

    /**
     * Taken in the constructor, so it exists before any view is bound; every update sent through
     * it is keyed by adId.
     */
    private StatDao statsReporter;

    private TapPlayer player;
    private CircleProgressLayout donutProgress;
    private LoadingView loadingView;
    private ProgressBar progressBar;
    private ImageView muteButton;
    private ControllerView controllerView;


    /**
     * Both the buffer and formatter are created in attachView; startProgress waits for
     * controllerView, which attachView sets, so these exist before formatTime first runs.
     */
    private StringBuilder timeBuilder;
    private Formatter formatter;


   
    /**
     * Made with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds this controller; only MSG_PROGRESS is ever sent to it.
     */
    private Handler handler;

    private long adId;
    /**
     * progressTracking gates both startProgress and updateProgress, so repeated startProgress
     * calls never queue a second tick loop; unmuted starts true and flips on every mute click.
     */
    private boolean progressTracking = false;
    private boolean unmuted = true;
    private boolean closable = true;


    VideoController(Activity activity, TapPlayer player, boolean closable){
        this.activity = activity;
        this.player = player;
        handler = new ProgressHandler();
        this.closable = closable;
        statsReporter = AdDatabase.getInstance(activity).getErrorLogTable();
    }

    /**
     * Adds the controls at full size over parentView, then binds listeners and creates the time
     * formatter.
     */
    void attachView(ViewGroup parentView){
        if (controllerView == null){
            controllerView = new ControllerView(activity);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.addView(controllerView, params);
        bindControls();
        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.getDefault());

    }



    public void setAdModel(AdObject model){
        adModel = model;
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * adId is copied once here; the listeners and stats calls use this copy.
     */
    public void setAdManager(AdController adManager) {
        this.adManager = adManager;
        adId = this.adManager.getAdId();
    }

    private void bindControls() {
        donutProgress = controllerView.getmProgress();
        progressBar = controllerView.getLoading();
        muteButton = controllerView.getmMute();
        muteButton.setOnClickListener(new MuteListener());
        // The spinner stays hidden until setLoadingVisible(true), which VideoView calls while
        // buffering.
        progressBar.setVisibility(View.INVISIBLE);

        ImageView closeButton = controllerView.getmClose();
        closeButton.setOnClickListener(new CloseListener());
        // A non-closable ad only hides the button; its listener is still attached.
        if (!closable){
            closeButton.setVisibility(View.GONE);
        }
    }

    private class MuteListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Muting stores 1 in AdStatsStore and StatDao, shows the disabled icon and passes 0f
            // to the player's a; unmuting stores 0 and passes 0.8f. Icons are read from files
            // under the ResourceFiles root.
            if (unmuted){
                AdStatsStore.setMutedCount(activity,1);
                muteButton.setImageURI(Uri.fromFile
                        (ResourceFiles.getRootFile(activity, ResourceFiles.VOLUME_DISABLE_ICON_FILE)));
                statsReporter.updateMuted(adId,1);
                player.getPlayer().a(0f);
            } else {
                AdStatsStore.setMutedCount(activity,0);
                muteButton.setImageURI(Uri.fromFile
                        (ResourceFiles.getRootFile(activity, ResourceFiles.VOLUME_ENABLE_ICON_FILE)));
                statsReporter.updateMuted(adId,0);
                player.getPlayer().a(0.8f);
            }
            unmuted = !unmuted;
        }
    }

    private class CloseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Records the close with code 100 (VideoView's error path passes 300 to the same
            // call), sends stats and notifies the listener, then removes pending ticks before
            // releasing the player so none runs afterwards, and finishes the activity.
            AdStatsStore.setClosedCount(activity,1);
            AdDatabase.getInstance(activity).getErrorLogTable().
                    updateAdClosed(adId,1,100);

            AdApi.sendStat(activity, adId);
            adManager.notifyResult(ADResultListener.ADResult.adVideoClosedOnView, adModel.getName());
            handler.removeMessages(MSG_PROGRESS);
            player.release();
            activity.finish();

        }
    }

    // Polls the playback position while progress tracking is on
    private class ProgressHandler extends Handler {

        /**
         * Passes the player's f() and e() as p and d, then re-posts itself; the loop ends only
         * when MSG_PROGRESS is removed, since updateProgress merely ignores ticks while tracking
         * is off.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS){
                updateProgress(player.getPlayer().f(),player.getPlayer().e());
                msg = obtainMessage(MSG_PROGRESS);
                sendMessageDelayed(msg,UPDATE_FREQUENCY);
            }
        }
    }

    /**
     * Does nothing before attachView or while already tracking; the first tick is sent at once.
     */
    void startProgress () {
        if (controllerView != null){
            if (!progressTracking){
                handler.sendEmptyMessage(MSG_PROGRESS);
                progressTracking = !progressTracking;
            }
        }
    }

    /**
     * Also releases the player; VideoView calls it when playback ends. Without a prior start it
     * does nothing at all.
     */
    void stopProgress () {
        if (progressTracking){
            handler.removeMessages(MSG_PROGRESS);
            progressTracking = !progressTracking;
            player.release();
        }
    }

    /**
     * Hiding uses GONE, so the leading INVISIBLE is always overwritten.
     */
    void setLoadingVisible(boolean visible) {
        progressBar.setVisibility(View.INVISIBLE);
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Example: p = 30000 and d = 120000 give percent 25.0, the ring shows "25%", formatTime yields
     * "30", and since 25 is not above 25 no threshold is written. At p = 61000 percent is about
     * 50.8, so only the 50 branch runs, storing 1 under AD_VIEW_50 and level 2.
     */
    private void updateProgress(long p, long d) {

        if (progressTracking){
            float percent =(float) p / d * 100;
            int percentInt = (int) percent;
            // Ticks with no ring, a negative p or d equal to TIME_UNSET draw and store nothing.
            if (donutProgress == null || p  <= -1 || d == TIME_UNSET) {
                return;
            }
            // The loading overlay stays up until the first drawn tick hides it.
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE){
                loadingView.setVisibility(View.GONE);
            }
            AdStatsStore.setViewPercent(activity,NumberFormatter.formatForStorage(formatTime((int)p)));
            donutProgress.getDonutPercent().setText(NumberFormatter.formatForDisplay(String.valueOf(percentInt) + "%"));
            donutProgress.getDonutProgress().setProgress(percentInt);
            // Checked highest first with else-if, so one tick writes one level: above 75 writes 3
            // only, and below or at 25 writes nothing; each later tick rewrites the same value.
            if (percent > 75){
                AdStatsStore.setView75Count(activity,1);
                statsReporter.updateViewPercent(adId, 3);
            }else if (percent > 50){
                AdStatsStore.setView50Count(activity,1);
                statsReporter.updateViewPercent(adId,2);
            }else if (percent > 25){
                AdStatsStore.setView25Count(activity,1);
                statsReporter.updateViewPercent(adId,1);
            }
        }
    }



    /**
     * Returns the elapsed seconds. Example: 75000 ms becomes 75 s, which gives "75". Each call
     * overwrites the shared timeBuilder.
     */
    private String formatTime(int time) {
        // Integer division already truncates, so floor changes nothing for non-negative times;
        // "%02d" pads, so 5000 ms gives "05". setLength(0) is needed because the formatter appends
        // to timeBuilder, and without it each call would return all earlier values joined.
        final int timeSec = (int) Math.floor(time / 1000);
        timeBuilder.setLength(0);
        return formatter.format("%02d", timeSec).toString();
    }

    final static int MSG_PROGRESS = 100;
    final static int UPDATE_FREQUENCY = 500;
    /**
     * Sentinel compared against d in updateProgress; ticks carrying it are skipped.
     */
    final static long TIME_UNSET = Long.MIN_VALUE + 1;

    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
    {
        public void onAudioFocusChange(int focusChange) {

        }
    };

}
