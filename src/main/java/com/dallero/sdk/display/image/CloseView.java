/*
 * Shows a close icon that first sits behind a circular countdown and only becomes clickable when
 * the countdown completes. setProgressVisible(true) reads the image or video close timer from
 * ConfigPrefs as the progress maximum, hides the icon's image and disables the view. It then
 * starts a Handler loop that advances the progress every 50 ms. At the maximum the loop stops, the
 * view is enabled, and the icon fades in while the ring fades out.
 */
package com.dallero.sdk.display.image;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.View.Defined.Dimensions;
import com.dallero.sdk.display.defined.CircleProgressView;
import com.dallero.sdk.display.animation.AnimationEndListener;
import com.dallero.sdk.storage.ResourceFileManager;
import com.dallero.sdk.prefs.ConfigPrefs;

public class CloseView extends RelativeLayout {

    private static String logTag = "CloseView";
    ImageView closeImage;
    private Context context;
    private RelativeLayout.LayoutParams closeParams;
    private RelativeLayout.LayoutParams progressParams;
    private CircleProgressView progressBar;
    private int maxProgress;
    private Handler handler;
    private int tick = 1;

    public CloseView(Context context) {
        this(context, null);
    }

    public CloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseView(Context context, AttributeSet attrs, int defStyleAttrt) {
        super(context, attrs, defStyleAttrt);
        this.context = context;
        // Handler's no-argument constructor binds to the current thread's Looper, so this view
        // must be built on a Looper thread such as the UI thread.
        handler = new TickHandler();
        loadCloseImage();
        buildCloseParams();
        buildProgressParams();
        addChildViews();
    }

    private void loadCloseImage() {
        closeImage = new ImageView(context);
        progressBar = new CircleProgressView(context);
        try {
            // A missing or unreadable icon file is only logged, leaving the ImageView without an
            // image.
            closeImage.setImageURI(Uri.fromFile(ResourceFileManager.getStartPicFile(context, ResourceFileManager.clearIconFileName)));
        } catch (Exception e) {
            Utils.logError(context, e, logTag, "init");
        }
    }

    public void setProgressVisible(boolean isVisible, int type) {
        // type 0 uses the image close timer, any other value the video close timer
        ConfigPrefs configPrefs=new ConfigPrefs(getContext());
        int delay;
        if(type==0){
            // the timer is for image
            delay=configPrefs.getImageCloseTimer();

        }else{
            delay=configPrefs.getVideoCloseTimer();
        }


        // While disabled the view receives no clicks, so a click listener set on it, e.g. by
        // AdDisplay, fires only after the countdown.
        if (isVisible) {
            progressBar.setMax(delay);
            this.maxProgress = delay;
            this.tick = 1;
            //start animation
            handler.sendEmptyMessage(100);
            closeImage.setImageAlpha(0);
            setEnabled(false);
            setFocusable(false);
        } else {
            // Hiding enables the view at once, without waiting for any countdown.
            progressBar.setVisibility(INVISIBLE);
            setEnabled(true);
            setFocusable(true);
        }
    }

    private void buildCloseParams() {
        int width = Dimensions.dpToPx(context, 30);
        int height = width;

        Dimensions.prepare(context, Dimensions.SCALE);
        closeParams = new RelativeLayout.LayoutParams(width, height);
        closeParams.addRule(CENTER_VERTICAL, 1);
        closeParams.addRule(CENTER_HORIZONTAL, 1);
    }

    /**
     * The 35dp ring is centred over the 30dp icon and added after it, so it draws on top.
     */
    private void buildProgressParams() {
        int width = Dimensions.dpToPx(context, 35);
        int height = width;

        Dimensions.prepare(context, Dimensions.SCALE);
        progressParams = new RelativeLayout.LayoutParams(width, height);
        progressParams.addRule(CENTER_VERTICAL, 1);
        progressParams.addRule(CENTER_HORIZONTAL, 1);
    }

    private void addChildViews() {
        addView(closeImage, closeParams);
        addView(progressBar, progressParams);
    }

    /**
     * Progress grows by 50 per tick and the first tick runs at once, so a maximum of 3000 is
     * reached on the 60th tick, about 2950 ms after the start. Returns false on completion to stop
     * the loop.
     */
    private boolean tickProgress() {
        long value = tick * 50;
        tick++;

        progressBar.setProgress(value);

        if (progressBar.getProgress() == progressBar.getMax()) {
            setEnabled(true);
            setFocusable(true);

            handler.removeMessages(100);

            // The view-alpha fade does not touch the image alpha set to 0 earlier, so the icon
            // shows once onDone restores it to 255.
            closeImage.animate()
                    .alpha(1.0f)
                    .setListener(new AnimationEndListener(new AnimationEndListener.Callback() {
                        @Override
                        public void onDone() {
                            closeImage.setImageAlpha(255);
                        }
                    }));

            progressBar.animate()
                    .alpha(0.0f)
                    .setListener(new AnimationEndListener(new AnimationEndListener.Callback() {
                        @Override
                        public void onDone() {
                            progressBar.setVisibility(INVISIBLE);
                        }
                    }));

            return false;
        }

        return true;
    }

    /**
     * Message 100 is the only one handled; each handled tick schedules the next one 50 ms later
     * until tickProgress returns false.
     */
    private class TickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (tickProgress()) {
                    msg = obtainMessage(100);
                    sendMessageDelayed(msg, 50);
                }
            }
        }
    }
}
