/*
 * Overlay controller for the video ad. attachTo adds a ControllerView to the VideoView and wires
 * its mute, force-link and close views. setAdData must come after it, because it uses
 * forceLinkLayout and closeView and reads the tracker, reward id and config. startTicking posts
 * message 100 to a handler. The handler updates the progress bar and quartile stats and reposts
 * itself every 150 ms until stopTicking or release removes it. The click handlers write stats
 * through the tracking helper and AdStatsStore; force-link and close also end playback and can
 * finish the activity.
 */
package com.dallero.sdk.display.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.hA.AdRequests;
import com.dallero.sdk.ads.TrackerBase;
import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.ha.ha.ha.Ha.StatModel;
import com.dallero.sdk.adview.ADView;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.dialog.DialogBase;
import com.dallero.sdk.View.intent.AdStatsStore;
import com.dallero.sdk.display.DisplayMetricsHelper;
import com.dallero.sdk.display.defined.AdProgressBar;
import com.dallero.sdk.display.image.AdActionHandler;
import com.dallero.sdk.display.image.CloseView;
import com.dallero.sdk.display.image.ActionUrlParser;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.storage.ResourceFileManager;

import java.util.Formatter;
import java.util.Locale;

public class VideoControls extends TrackerBase {

    private Activity activity;
    private AdProgressBar progressView;

    private VideoView videoView;
    /**
     * Each flag becomes true only when setViewPercent returns true, so a failed quartile report is
     * retried on every tick until it succeeds.
     */
    private boolean quarterReported = false;
    private boolean halfReported = false;
    private boolean threeQuarterReported = false;
    private ImageView muteButton = null;
    private ProgressBar loadingSpinner;
    private Formatter timeFormatter;
    private StringBuilder timeBuilder;
    private CloseView closeView = null;
    private LoadingView loadingView;
    private Handler tickHandler;
    /**
     * Assigned in setAdData; the mute, progress and tick paths use it, so they need setAdData to
     * have run first.
     */
    private StatModel adTracker;

    private ForceLinkLayout forceLinkLayout;

    /**
     * Guards startTicking and stopTicking so that each acts only once per start or stop, and no
     * second tick loop is posted.
     */
    private boolean tickerRunning = false;
    private boolean soundOn = true;
    private boolean showCloseButton = true;
    private ControllerView controllerView;
    private AdManager adData;
    private long adId;
    private AdObject adInfo;

    private AudioManager audioManager;
    /**
     * Only a permanent focus loss is handled, by abandoning focus; gain and transient losses
     * change nothing.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    audioManager.abandonAudioFocus(audioFocusListener);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so ticks run on the
     * thread that built these controls.
     */
    VideoControls(Activity context, VideoView videoView, boolean showCloseButton) {
        this.activity = context;
        this.videoView = videoView;
        this.tickHandler = new TickHandler();
        this.showCloseButton = showCloseButton;
        audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Toggles soundOn after acting on its old value. Muting abandons focus, shows the
     * disabled-volume icon file, records muted 1 and sets volume 0. Unmuting requests focus, shows
     * the enabled icon, records 0 and sets volume 0.8.
     */
    private class MuteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (soundOn) {
                abandonAudioFocus();
                AdStatsStore.setMutedCount(activity, 1);
                muteButton.setImageURI(Uri.fromFile(
                        ResourceFileManager.getFileInStorageDir(activity, ResourceFileManager.volumeDisableIconFileName)));
                adTracker.setMuted(adId, 1);
                videoView.player.getPlayer().setVolume(0f);
            } else {
                requestAudioFocus();
                AdStatsStore.setMutedCount(activity, 0);
                muteButton.setImageURI(Uri.fromFile(
                        ResourceFileManager.getFileInStorageDir(activity, ResourceFileManager.volumeEnableIconFileName)));
                adTracker.setMuted(adId, 0);
                videoView.player.getPlayer().setVolume(0.8f);
            }
            soundOn = !soundOn;
        }
    }

    private class ForceLinkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AdDatabaseHelper dh = adData.getTrackingHelper();
            dh.getStatProvider().setActionCode(adId, 5);

            // Pending ticks are removed before the player is released, so a queued updateProgress
            // does not query a released player.
            tickHandler.removeMessages(100);
            videoView.player.releasePlayer();

            // The ad's action string is parsed into URL info for the click handler. The record is
            // saved before handleClick, and the activity is finished afterwards.
            ActionUrlParser urlParser = new ActionUrlParser(adInfo.getAction());
            AdActionHandler clickHandler = new AdActionHandler();
            clickHandler.setUrlInfo(urlParser.getResult());
            saveRecord(adData, adInfo);
            clickHandler.handleClick(activity, adInfo, adData, true);
            activity.finish();
        }
    }

    private class TickHandler extends Handler {

        /**
         * Messages other than 100 are ignored, and each tick schedules the next one 150 ms later.
         */
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                updateProgress();
                sendMessageDelayed(obtainMessage(100), 150);
            }
        }

    }

    /**
     * Needs controllerView from attachTo. The spinner starts invisible until a buffering state
     * shows it through setLoadingVisible.
     */
    private void findViews() {

        progressView = controllerView.getmProgress();

        loadingSpinner = controllerView.getLoading();
        loadingSpinner.setVisibility(View.INVISIBLE);

        muteButton = controllerView.getmMute();
        forceLinkLayout = controllerView.getmForceLinkView();
        forceLinkLayout.setClickListener(new ForceLinkClickListener());

        muteButton.setOnClickListener(new MuteClickListener());

        closeView = controllerView.getmClose();
    }

    private class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            videoView.pause();
            showExitDialog();
        }
    }

    /**
     * Requests transient focus on the music stream; the result is not checked.
     */
    private void requestAudioFocus() {
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    private void abandonAudioFocus() {
        if (audioManager != null) audioManager.abandonAudioFocus(audioFocusListener);
    }


    /**
     * Example: position 30000 ms and duration 100000 give percent 30, so the bar shows 30 and only
     * the above-25 branch runs. At 80 percent only the above-75 branch runs, so a tick that skips
     * past a quartile leaves the lower flags unset.
     */
    private void updateProgress() {
        if (videoView == null || videoView.player.getPlayer() == null) return;
        if (tickerRunning) {
            long position = videoView.player.getPlayer().getCurrentPosition();
            long duration = videoView.player.getPlayer().getDuration();
            float percent = (position / (float) duration) * 100;
            int roundPercent = (int) percent;

            // -9223372036854775807L marks an unknown duration
            if (progressView != null && position > -1 && duration != -9223372036854775807L) {
                if (loadingView != null) loadingView.setVisibility(View.GONE);
                // The elapsed seconds from formatTime go through convertDateTime before being
                // stored as the view position.
                AdStatsStore.setViewPercent(activity, DisplayMetricsHelper.convertDateTime(formatTime((int) position)));
                progressView.setProgress(roundPercent);
                if (percent > 75) {
                    AdStatsStore.setView75Count(activity, 1);
                    if (!threeQuarterReported)
                        threeQuarterReported = adTracker.setViewPercent(adId, 3);
                } else if (percent > 50) {
                    AdStatsStore.setView50Count(activity, 1);
                    if (!halfReported)
                        halfReported = adTracker.setViewPercent(adId, 2);
                } else if (percent > 25) {
                    AdStatsStore.setView25Count(activity, 1);
                    if (!quarterReported)
                        quarterReported = adTracker.setViewPercent(adId, 1);
                }
            }

        }
    }

    /**
     * The elapsed seconds, e.g. 125400 ms gives "125" and 5400 ms "05".
     */
    private String formatTime(int positionMs) {

        final int seconds = (int) Math.floor(positionMs / 1000);

        // The Formatter appends to timeBuilder, so clearing it first keeps each result to one
        // value instead of a growing concatenation.
        timeBuilder.setLength(0);

        return timeFormatter.format("%02d", seconds).toString();
    }


    /**
     * With the popup enabled, it marks the skip, stops ticks, releases the player and switches the
     * activity to its image panel without finishing. Otherwise it records closed 1 with state 100,
     * sends the stat, reports adVideoClosedOnView and finishes.
     */
    private void handleClose() {
        if (adData.getAdConfig().isPopupEnable()) {
            adData.getTrackingHelper().getStatProvider().markSkipClicked(adId);
            tickHandler.removeMessages(100);
            videoView.player.releasePlayer();

            ((ADView) activity).initFullImagePanel(false, false);
        } else {
            AdStatsStore.setClosedCount(activity, 1);
            adData.getTrackingHelper().getStatProvider().setAdClosedAndState(adId, 1, 100);
            AdRequests.sendStat(adData, adId);
            adData.notifyResult(ADResultListener.ADResult.adVideoClosedOnView, adInfo.getToken());
            activity.finish();
        }

    }

    /**
     * The positive button dismisses the dialog and runs handleClose; the negative button dismisses
     * it and resumes the video.
     */
    private void showExitDialog() {

        DialogBase dialog = new DialogBase.DialogBuilder(activity)
                .setTitle("توجه")
                .setMessage("در صورت بستن ویدیو، جایزه ای به شما تعلق نمی گیرد")
                .setPositiveText("بستن ویدیو")
                .setNegativeText("ادامه ویدیو").setListener(new DialogBase.DialogCallback() {
                    @Override
                    public void onPositiveClick(DialogBase dialog) {
                        dialog.dismiss();
                        handleClose();
                    }

                    @Override
                    public void onNegativeClick(DialogBase dialog) {
                        dialog.dismiss();
                        videoView.resume();
                    }
                })
                .build();

        // Also runs after either button dismisses the dialog, so resume can be
        // called twice; its play-state check makes the second call do nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                videoView.resume();

            }
        });

        dialog.show();
    }


    /**
     * Reuses an existing controller view. The time builder and formatter are created here, so
     * formatTime needs attachTo to have run first.
     */
    void attachTo(ViewGroup root) {
        if (controllerView == null) {
            controllerView = new ControllerView(activity);
        }
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(controllerView, layoutParams);

        findViews();

        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    }

    public void setAdInfo(AdObject adInfo) {
        this.adInfo = adInfo;
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void setAdData(AdManager adData) {
        this.adData = adData;
        // The tracker and reward id are read here, so adId in these controls comes from
        // getRewardId, not from VideoView's adId.
        adTracker = adData.getTrackingHelper().getStatProvider();
        adId = adData.getRewardId();
        forceLinkLayout.bindAd(adData.getErrorLogger(), adInfo, adData.getAdConfig().isHasForceLink());

        // The close view gets a click handler if the caller asked for it, or if popup or the close
        // timer is enabled; otherwise it is hidden and closing from the overlay is not possible.
        if (showCloseButton || adData.getAdConfig().isPopupEnable() || adData.getAdConfig().isCloseTimerEnable()) {
            closeView.setOnClickListener(new CloseClickListener());
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    /**
     * When the close timer is enabled, it first records closed 0 with state 400. The ticker starts
     * once, after focus is requested, and only if attachTo has built the controller view.
     */
    void startTicking() {
        if (adData.getAdConfig().isCloseTimerEnable())
            adData.getTrackingHelper().getStatProvider().setAdClosedAndState(adData.getRewardId(), 0, 400);

        forceLinkLayout.logLayoutSizes();
        closeView.setProgressVisible(adData.getAdConfig().isCloseTimerEnable(), 1);

        if (controllerView != null && !tickerRunning) {
            requestAudioFocus();
            tickHandler.sendEmptyMessage(100);
            tickerRunning = !tickerRunning;

        }
    }

    /**
     * Also releases the player, so after this call playback cannot continue without a new player.
     */
    void stopTicking() {
        if (tickerRunning) {
            tickHandler.removeMessages(100);
            tickerRunning = !tickerRunning;
            videoView.player.releasePlayer();
        }
    }

    void setLoadingVisible(boolean visible) {
        // Visible shows the spinner, and hidden uses GONE so that it takes no layout space.
        loadingSpinner.setVisibility(View.INVISIBLE);
        if (visible) {
            loadingSpinner.setVisibility(View.VISIBLE);
        } else {
            loadingSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike stopTicking, this leaves the player alone; it clears the ticker and audio focus so
     * they can be set up again.
     */
    public void release() {
        if (tickHandler != null) tickHandler.removeMessages(100);
        tickerRunning = false;
        abandonAudioFocus();
    }
}
