/*
 * Builds, entirely in code, the controls overlay drawn over a playing video: a close button at the
 * top right, a mute button at the top left, a bottom-right row with a circular progress view and a
 * remaining-time label, and a centred loading spinner. The constructor runs three steps in a fixed
 * order: create the views, create their layout params, then attach them. Attaching needs both the
 * views and the params to exist first. Sizes and colours come from ConfigPrefs, with dp values
 * turned into pixels by Dimensions.dpToPx. Callers reach the children only through the getters and
 * change them directly.
 */
package com.dallero.sdk.View.Video;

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

import com.dallero.sdk.View.Defined.CircleProgressLayout;
import com.dallero.sdk.View.Defined.Dimensions;
import com.dallero.sdk.View.Defined.TypefaceTextView;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.ResourceFiles;
import com.dallero.sdk.config.ConfigPrefs;

public class ControllerView extends RelativeLayout {

    /**
     * Kept after super() so each init step can build child views and read ConfigPrefs with the
     * same Context.
     */
    private Context context;

    private ImageView closeButton;
    private ImageView muteButton;
    private CircleProgressLayout progressView;

    private TypefaceTextView remainingTimeView;
    private ProgressBar loadingView;

    private LinearLayout controlsLayout;

    private LinearLayout.LayoutParams remainingTimeParams;
    private LinearLayout.LayoutParams progressParams;
    private LayoutParams controlsParams;

    private LayoutParams loadingParams;
    private LayoutParams muteParams;
    private LayoutParams closeParams;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The order initViews, initLayoutParams, addViews must stay:
     * addViews passes both the view fields and the params fields to addView, and either would
     * still be null if its step had not run.
     */
    public ControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        initLayoutParams();
        addViews();
    }

    /**
     * Each params builder stands alone and reads only ConfigPrefs and Dimensions, so their order
     * among themselves does not matter; all of them must finish before addViews.
     */
    private void initLayoutParams() {
        initRemainingTimeParams();
        initProgressParams();
        initControlsParams();
        initCloseParams();
        initMuteParams();
        initLoadingParams();
    }

    /**
     * RelativeLayout draws children in the order they are added, so the loading spinner, added
     * last, sits above the buttons and the controls row. The progress circle goes into the row
     * before the label, which puts it on the left, and the row is filled before the row itself is
     * attached.
     */
    private void addViews() {
        addView(closeButton, closeParams);
        addView(muteButton, muteParams);

        controlsLayout.addView(progressView, progressParams);
        controlsLayout.addView(remainingTimeView, remainingTimeParams);
        addView(controlsLayout, controlsParams);

        addView(loadingView, loadingParams);
    }

    private void initViews() {
        closeButton = new ImageView(context);
        muteButton = new ImageView(context);
        progressView = new CircleProgressLayout(context);
        loadingView = new ProgressBar(context);
        remainingTimeView = new TypefaceTextView(context);
        // A fixed 16sp; only the colour comes from configuration.
        remainingTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it, so a bad configured colour makes the constructor fail.
        remainingTimeView.setTextColor(Color.parseColor(ConfigPrefs.getRemainingTimeTextColor(context)));
        remainingTimeView.setGravity(Gravity.CENTER);

        controlsLayout = new LinearLayout(context);
        controlsLayout.setOrientation(LinearLayout.HORIZONTAL);
        controlsLayout.setGravity(Gravity.CENTER);

        // A missing or unreadable image file is only reported through ErrorReporter. The button
        // keeps no image but is still created and added, so the layout builds either way.
        try {
            closeButton.setImageURI(Uri.fromFile(ResourceFiles.getFile(context, ResourceFiles.CLOSE_IMAGE)));
        } catch (Exception e) {
            ErrorReporter.report(context, e);
        }

        try {
            muteButton.setImageURI(Uri.fromFile(ResourceFiles.getFile(context, ResourceFiles.MUTE_IMAGE)));
        } catch (Exception e) {
            ErrorReporter.report(context, e);
        }

        initBackground();
    }

    // builds a two-layer progress drawable: a plain background and a clipped progress fill
    @SuppressWarnings("deprecation")
    private void initBackground() {
        ShapeDrawable mDrawable = new ShapeDrawable();
        mDrawable.getPaint().setStyle(Paint.Style.FILL);
        mDrawable.getPaint().setColor(Color.parseColor(ConfigPrefs.getProgressBackgroundColor(context)));


        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(Color.parseColor(ConfigPrefs.getProgressColor(context)));
        ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL);


        Drawable[] layerList = new Drawable[]{mDrawable, clipDrawable};
        LayerDrawable rotateDrawable = new LayerDrawable(layerList);
        rotateDrawable.setId(0, android.R.id.background);
        rotateDrawable.setId(1, android.R.id.progress);
    }

    private void initCloseParams() {

        // The same configured size is used for width and height, so the button is always square.
        // The MARGIN_SMALL margin goes on all four sides.
        int size = Dimensions.dpToPx(context, ConfigPrefs.getButtonSize(context));
        int padding = Dimensions.dpToPx(context, Dimensions.MARGIN_SMALL);
        closeParams =
                new LayoutParams(size, size);
        // RIGHT is set on every API level. The version check adds the END rule only from API 17,
        // where that rule constant exists, so older devices use RIGHT alone.
        closeParams.addRule(ALIGN_PARENT_TOP, 1);
        closeParams.addRule(ALIGN_PARENT_RIGHT, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            closeParams.addRule(ALIGN_PARENT_END, 1);
        }
        closeParams.setMargins(padding, padding, padding, padding);
    }

    private void initMuteParams() {

        int size = Dimensions.dpToPx(context, ConfigPrefs.getButtonSize(context));
        int padding = Dimensions.dpToPx(context, Dimensions.MARGIN_SMALL);
        muteParams =
                new LayoutParams(size, size);
        // This mirrors the close button: same size and margins, but pinned to the top left, with
        // START added from API 17.
        muteParams.addRule(ALIGN_PARENT_TOP, 1);
        muteParams.addRule(ALIGN_PARENT_LEFT, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            muteParams.addRule(ALIGN_PARENT_START, 1);
        }
        muteParams.setMargins(padding, padding, padding, padding);
    }

    /**
     * The row wraps its content and has no margins of its own; its spacing from the edges comes
     * from the progress view's margins inside it.
     */
    private void initControlsParams() {
        controlsParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        controlsParams.addRule(ALIGN_PARENT_BOTTOM, 1);
        controlsParams.addRule(ALIGN_PARENT_RIGHT, 1);
    }

    private void initProgressParams() {
        // The circle is square at the configured progress size, with small margins on all sides;
        // initLoadingParams reads the same size, so spinner and circle match.
        int size = Dimensions.dpToPx(context, ConfigPrefs.getProgressSize(context));
        progressParams = new LinearLayout.LayoutParams(size, size);
        int margin = Dimensions.dpToPx(context, Dimensions.MARGIN_SMALL);
        progressParams.setMargins(margin, margin, margin, margin);
    }

    private void initRemainingTimeParams() {
        // A zero width with weight 1 means the label's width comes from the row's weight sharing,
        // not from a fixed value. The label is centred in the space it gets.
        remainingTimeParams =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        remainingTimeParams.gravity = Gravity.CENTER;
        remainingTimeParams.weight = 1.0f;
    }

    private void initLoadingParams() {

        // Same getProgressSize value as the progress circle. The two CENTER rules place the
        // spinner in the middle of the whole overlay.
        int size = Dimensions.dpToPx(context, ConfigPrefs.getProgressSize(context));

        loadingParams = new LayoutParams(size, size);
        loadingParams.addRule(CENTER_HORIZONTAL, 1);
        loadingParams.addRule(CENTER_VERTICAL, 1);
    }

    /**
     * Returns the live child view rather than a copy, so anything a caller sets on it shows on
     * screen directly.
     */
    public ImageView getmClose() {
        return closeButton;
    }

    public ProgressBar getLoading() {
        return loadingView;
    }

    public ImageView getmMute() {
        return muteButton;
    }

    public CircleProgressLayout getmProgress() {
        return progressView;
    }

    public TypefaceTextView getmRemainingTime() {
        return remainingTimeView;
    }
}
