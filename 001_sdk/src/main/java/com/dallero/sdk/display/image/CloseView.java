/*
 * Shows a close icon with a ring-shaped countdown around it. setProgressActive(true) reads the
 * close delay from ConfigPrefs, hides the icon and disables the view. A Handler bound to the
 * constructing thread's Looper then handles message 100 every 50 ms, and each step advances the
 * ring through updateProgress. When the ring reports its maximum, the loop stops, the view becomes
 * enabled and focusable, the icon appears and the ring fades out. setProgressActive(false) skips
 * the countdown and makes the view clickable at once.
 */
package com.dallero.sdk.display.image;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallero.sdk.storage.ResourceFileManager;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.dialog.anim.AnimatorEndListener;
import com.dallero.sdk.dialog.util.DimensionUtils;
import com.dallero.sdk.display.defined.DonutProgress;
import com.dallero.sdk.util.AppUtils;

public class CloseView extends RelativeLayout {

    private DonutProgress progressView;
    private ImageView     closeImage;

    /**
     * Step counter starting at 1; each step shows tick * 50 as progress, and it is reset to 1 on
     * every activation.
     */
    private int tick=1;
    private Handler               handler;
    private Context               context;

    private RelativeLayout.LayoutParams imageLayoutParams;
    private RelativeLayout.LayoutParams progressLayoutParams;
    private static String TAG = "CloseView";

    private class ProgressHandler extends Handler {
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored, so only the countdown drives the loop.
            if (msg.what == 100) {
                if (updateProgress()) {
                    // Re-posts with the same code 100 so that removeMessages(100) can cancel it;
                    // the chain continues only while updateProgress returns true.
                    sendMessageDelayed(obtainMessage(msg.what), 50);
                }
            }
        }
    };

    public CloseView(Context context) {
        this(context, null);
    }

    public CloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        handler      = new ProgressHandler();

        // Order matters: the views and both layout params must exist before addViews uses them.
        initViews();
        setupImageParams();
        setupProgressParams();

        addViews();
    }

    private void initViews() {

        closeImage = new ImageView(context);
        progressView = new DonutProgress(context);

        try {
            // The icon comes from a file in the storage directory; any exception while resolving
            // or loading it is reported under TAG, and the view carries on with no icon.
            closeImage.setImageURI(Uri.fromFile(ResourceFileManager.getFileInStorageDir(context, ResourceFileManager.clearIconFileName)));
        } catch (Exception ex) {
            AppUtils.reportException(context, ex, TAG, "init");
        }
    }

    private void setupImageParams() {
        // The 30 dp icon sits inside the 35 dp ring set up below; both are centered, so the ring
        // extends 2.5 dp beyond the icon on each side.
        int size = DimensionUtils.dpToPx(context, 30);

        DimensionUtils.applyScale(context, DimensionUtils.DEFAULT_SCALE);

        imageLayoutParams = new RelativeLayout.LayoutParams(size, size);

        imageLayoutParams.addRule(CENTER_VERTICAL, 1);
        imageLayoutParams.addRule(CENTER_HORIZONTAL, 1);
    }

    private void setupProgressParams() {

        int size = DimensionUtils.dpToPx(context, 35);

        DimensionUtils.applyScale(context, DimensionUtils.DEFAULT_SCALE);

        progressLayoutParams = new RelativeLayout.LayoutParams(size, size);

        progressLayoutParams.addRule(CENTER_VERTICAL, 1);
        progressLayoutParams.addRule(CENTER_HORIZONTAL, 1);

    }

    private void addViews() {
        addView(closeImage, imageLayoutParams);
        // Added after the icon, so the ring is drawn on top of it.
        addView(progressView, progressLayoutParams);
    }

    private boolean updateProgress() {
        // Example: with a max of 5000, the first step runs at once with 50, and tick 100 reaches
        // 5000 after 99 further 50 ms delays.
        long progress = tick * 50;

        tick++;

        progressView.setProgress(progress);

        // The loop ends only when getProgress() equals getMax() exactly.
        if (progressView.getProgress() == progressView.getMax()) {

            // set to be clickable
            CloseView.this.setEnabled(true);
            CloseView.this.setFocusable(true);

            // remove progresses event
            this.handler.removeMessages(100);

            // show the close icon and remove progresses immediately
            CloseView.this.closeImage.animate().alpha(1).setListener(new AnimatorEndListener(new AnimatorEndListener.Callback() {
                @Override
                public void onEnd() {
                    // animate().alpha changes the view alpha, while setProgressActive lowered the
                    // image alpha to 0, so the icon becomes visible only when this callback
                    // restores the image alpha.
                    CloseView.this.closeImage.setImageAlpha(255);
                }
            }));

            // remove progresses
            CloseView.this.progressView.animate().alpha(0).setListener(new AnimatorEndListener(new AnimatorEndListener.Callback() {
                @Override
                public void onEnd() {
                    // INVISIBLE keeps the ring's layout space, so the icon does not shift.
                    CloseView.this.progressView.setVisibility(INVISIBLE);
                }
            }));

            // stop listen
            return false;
        }

        // listen if it is not full yet
        return true;
    }

    // set progress active
    public void setProgressActive(boolean enable,int type) {

        ConfigPrefs adConfig = new ConfigPrefs (getContext());
        // type 0 selects the image timer; any other value selects the video timer.
        int closeTimer = type == 0 ? adConfig.getImageCloseTimer() : adConfig.getVideoCloseTimer();

        if (enable) {
            progressView.setMax(closeTimer);
            // Resetting tick makes a restarted countdown begin again at 50.
            tick=1;
            this.handler.sendEmptyMessage(100);

            // hide the close icon and show progresses
            closeImage.setImageAlpha(0);

            // The view stays disabled and unfocusable until updateProgress sees the ring full.
            setEnabled(false);
            setFocusable(false);

        } else {
            // hide progresses and make it clickable
            progressView.setVisibility(INVISIBLE);
            // Without a countdown the ring is hidden and the view is usable immediately.
            setEnabled(true);
            setFocusable(true);
        }
    }
}
