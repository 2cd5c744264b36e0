/*
 * Builds the overlay for a video ad: close and mute buttons in the top corners, a bottom bar
 * holding the call-to-action layout above a thin horizontal progress bar, and a centered loading
 * spinner. The constructor runs three steps in fixed order: create the child views, build their
 * layout params, then add the views with those params, because each step reads fields the previous
 * one set. Callers get the children through the getters to attach listeners and update state; this
 * class sets no listeners itself.
 */
package com.dallero.sdk.display.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.storage.ResourceFileManager;
import com.dallero.sdk.display.defined.AdProgressBar;
import com.dallero.sdk.View.Defined.TypefaceTextView;
import com.dallero.sdk.View.Defined.Dimensions;
import com.dallero.sdk.display.image.CloseView;
import com.dallero.sdk.Ha.Utils;

import java.util.Random;

public class ControllerView extends RelativeLayout {

    private String logTag = "ControllerView";

    /**
     * Vertical container that stacks the call-to-action layout over the progress bar; addViews
     * pins it to the bottom of the overlay at full width.
     */
    private LinearLayout controlBar;
    private CloseView closeView;
    private ForceLinkLayout forceLinkView;
    private ProgressBar loading;
    private TypefaceTextView remainingTimeView;
    private ImageView muteView;

    private AdProgressBar progressView;

    private LinearLayout.LayoutParams weightedParams;
    private RelativeLayout.LayoutParams controlBarParams;
    private RelativeLayout.LayoutParams closeParams;
    private RelativeLayout.LayoutParams muteParams;
    private RelativeLayout.LayoutParams forceLinkParams;
    private LinearLayout.LayoutParams progressParams;
    private RelativeLayout.LayoutParams loadingParams;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // super runs first so getContext is usable in the setup steps that follow.
        super(context, attrs, defStyleAttr);
        initViews();
        createAllParams();
        addViews();
    }

    private void createAllParams() {
        createWeightedParams();
        createProgressParams();
        createForceLinkParams();
        createCloseParams();
        createMuteParams();
        // Must come after createCloseParams and createMuteParams, because it adds horizontal rules
        // to those existing objects rather than creating new ones.
        randomizeSides();
        createLoadingParams();
        createControlBarParams();
    }

    private void addViews() {
        // Add order sets drawing order, so the loading spinner, added last, draws above the
        // buttons and the bar.
        addView(closeView, closeParams);
        addView(muteView, muteParams);
        // The call-to-action layout gets the 58dp params and sits above the 4dp progress bar; the
        // bar itself is full width, wraps its height, and is aligned to the bottom and centered
        // horizontally.
        controlBar.addView(forceLinkView, controlBarParams);
        controlBar.addView(progressView, progressParams);
        addView(controlBar, forceLinkParams);
        addView(loading, loadingParams);
    }

    private void initViews() {
        closeView = new CloseView(getContext());
        muteView = new ImageView(getContext());
        // The horizontal style attribute gives a determinate bar, unlike the plain spinner used
        // for loading.
        progressView = new AdProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        loading = new ProgressBar(getContext());
        forceLinkView = new ForceLinkLayout(getContext());
        remainingTimeView = new TypefaceTextView(getContext());
        remainingTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        remainingTimeView.setTextColor(Color.parseColor("#eeeeee"));
        remainingTimeView.setGravity(Gravity.CENTER);
        controlBar = new LinearLayout(getContext());
        controlBar.setOrientation(LinearLayout.VERTICAL);
        controlBar.setGravity(Gravity.CENTER);
        // The mute icon is read from a file in the storage directory. On any exception the error
        // is logged and construction goes on, leaving the mute view without an image.
        try {
            muteView.setImageURI(Uri.fromFile(ResourceFileManager.getFileInStorageDir(getContext(), ResourceFileManager.volumeEnableIconFileName)));
        } catch (Exception e) {
            Utils.logError(getContext(), e, logTag, "init");
        }
        createProgressDrawable();
    }

    private void createProgressDrawable() {
        ShapeDrawable bgDrawable = new ShapeDrawable();
        bgDrawable.getPaint().setStyle(Paint.Style.FILL);
        bgDrawable.getPaint().setColor(Color.parseColor("#00000000"));

        ShapeDrawable progDrawable = new ShapeDrawable();
        progDrawable.getPaint().setStyle(Paint.Style.FILL);
        progDrawable.getPaint().setColor(Color.parseColor("#2b6e3f"));
        ClipDrawable clip = new ClipDrawable(progDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgDrawable, clip});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
    }

    private void createCloseParams() {
        // A 30dp square with a small margin on every side; this sets only the vertical position,
        // and randomizeSides picks the side.
        int size = Dimensions.dpToPx(getContext(), 30);
        int margin = Dimensions.dpToPx(getContext(), Dimensions.MARGIN_SMALL);
        closeParams = new RelativeLayout.LayoutParams(size, size);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        closeParams.setMargins(margin, margin, margin, margin);
    }

    private void createMuteParams() {
        int size = Dimensions.dpToPx(getContext(), 30);
        int margin = Dimensions.dpToPx(getContext(), Dimensions.MARGIN_SMALL);
        muteParams = new RelativeLayout.LayoutParams(size, size);
        muteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        muteParams.setMargins(margin, margin, margin, margin);
    }

    // puts the close and mute buttons on randomly swapped sides
    private void randomizeSides(){
        Random random = new Random();
        // nextInt(2) gives 0 or 1 with equal odds, so each new overlay picks its layout
        // independently. Case 0 puts mute on the right and close on the left, and case 1 does the
        // reverse.
        switch (random.nextInt(2)){
            case 0:
                muteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                // START and END rules exist only from API 17, so they are added there alongside
                // the LEFT and RIGHT rules.
                if (Build.VERSION.SDK_INT >= 17) {
                    muteParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_START, 1);
                }
                break;
            case 1:
                muteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                if (Build.VERSION.SDK_INT >= 17) {
                    muteParams.addRule(RelativeLayout.ALIGN_PARENT_START, 1);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
                }
                break;
        }
    }

    private void createForceLinkParams() {
        forceLinkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        forceLinkParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        forceLinkParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
    }

    private void createProgressParams() {
        // The progress bar is 4dp high and fills the width of the bar.
        int height = Dimensions.dpToPx(getContext(), 4);
        progressParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        Dimensions.dpToPx(getContext(), Dimensions.MARGIN_SMALL);
    }

    private void createWeightedParams() {
        weightedParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        weightedParams.gravity = Gravity.CENTER;
        weightedParams.weight = 1;
    }

    private void createControlBarParams() {
        // 58dp equals ForceLinkView's 36dp button plus its 11dp margins above and below.
        int height = Dimensions.dpToPx(getContext(), 58);
        controlBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        controlBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
    }

    private void createLoadingParams() {
        // A 50dp spinner centered on both axes of the overlay.
        int size = Dimensions.dpToPx(getContext(), 50);
        loadingParams = new RelativeLayout.LayoutParams(size, size);
        loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        loadingParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    /**
     * These getters return the live child views, so any change a caller makes appears directly in
     * this overlay.
     */
    public CloseView getmClose() {
        return closeView;
    }

    public ProgressBar getLoading() {
        return loading;
    }

    public ImageView getmMute() {
        return muteView;
    }

    public AdProgressBar getmProgress() {
        return progressView;
    }

    public TypefaceTextView getmRemainingTime() {
        return remainingTimeView;
    }

    public ForceLinkLayout getmForceLinkView() {
        return forceLinkView;
    }
}
