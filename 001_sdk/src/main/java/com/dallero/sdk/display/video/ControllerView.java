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
import com.dallero.sdk.display.defined.ExtendedTextView;
import com.dallero.sdk.display.defined.ProgressView;
import com.dallero.sdk.display.image.CloseView;
import com.dallero.sdk.ui.metrics.DimensionUtils;
import com.dallero.sdk.util.AppUtils;

import java.util.Random;

public class ControllerView extends RelativeLayout {


    private CloseView closeView;
    private ImageView muteView;
    private ProgressView progressView;
    private ExtendedTextView remainingTimeView;
    private ProgressBar loadingView;
    private LinearLayout container;
    private ForceLinkLayout forceLinkLayout;
    private LayoutParams closeParams;
    private LayoutParams muteParams;
    private LayoutParams forceLinkParams;
    private LayoutParams loadingParams;
    private LinearLayout.LayoutParams textParams;
    private LinearLayout.LayoutParams progressParams;
    private LayoutParams containerParams;
    private String tag = "ControllerView";

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setupLayout();
        addViews();
    }

    private void setupLayout() {
        layoutText();
        layoutProgress();
        layoutContainer();
        layoutClose();
        layoutMute();
        randomizeSides();
        layoutLoading();
        layoutForceLink();
    }

    private void addViews() {
        addView(closeView, closeParams);
        addView(muteView, muteParams);
        container.addView(forceLinkLayout, forceLinkParams);
        container.addView(progressView, progressParams);
        addView(container, containerParams);
        addView(loadingView, loadingParams);

    }

    private void initViews() {
        closeView = new CloseView(getContext());
        muteView = new ImageView(getContext());
        progressView = new ProgressView(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        loadingView = new ProgressBar(getContext());
        forceLinkLayout = new ForceLinkLayout(getContext());

        remainingTimeView = new ExtendedTextView(getContext());
        remainingTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        remainingTimeView.setTextColor(Color.parseColor("#eeeeee"));
        remainingTimeView.setGravity(Gravity.CENTER);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        try {
            muteView.setImageURI(Uri.fromFile(ResourceFileManager.getFileInStorageDir(getContext(), ResourceFileManager.volumeEnableIconFileName)));
        } catch (Exception e) {
            AppUtils.reportException(getContext(), e, this.tag, "init");
        }
        setupProgressDrawable();
    }

    private void setupProgressDrawable() {
        Drawable backgroundDrawable = new ShapeDrawable();
        ((ShapeDrawable) backgroundDrawable).getPaint().setStyle(Paint.Style.FILL);
        ((ShapeDrawable) backgroundDrawable).getPaint().setColor(Color.parseColor("#00000000"));
        Drawable progressDrawable = new ShapeDrawable();
        ((ShapeDrawable) progressDrawable).getPaint().setStyle(Paint.Style.FILL);
        ((ShapeDrawable) progressDrawable).getPaint().setColor(Color.parseColor("#2b6e3f"));
        ClipDrawable clipProgressDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, clipProgressDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
    }

    private void layoutClose() {
        int closeWidth = DimensionUtils.toPixels(getContext(), 30);
        int closeMargin = DimensionUtils.toPixels(getContext(), DimensionUtils.margin);
        closeParams = new LayoutParams(closeWidth, closeWidth);
        closeParams.addRule(ALIGN_PARENT_TOP, 1);
        closeParams.setMargins(closeMargin, closeMargin, closeMargin, closeMargin);
    }

    private void layoutMute() {
        int muteWidth = DimensionUtils.toPixels(getContext(), 30);
        int muteMargin = DimensionUtils.toPixels(getContext(), DimensionUtils.margin);
        muteParams = new LayoutParams(muteWidth, muteWidth);
        muteParams.addRule(ALIGN_PARENT_TOP, 1);
        muteParams.setMargins(muteMargin, muteMargin, muteMargin, muteMargin);

    }

    private void randomizeSides() {
        if (new Random().nextInt(2) == 0) {
            muteParams.addRule(ALIGN_PARENT_RIGHT, 1);
            closeParams.addRule(ALIGN_PARENT_LEFT, 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                muteParams.addRule(ALIGN_PARENT_END, 1);
                closeParams.addRule(ALIGN_PARENT_START, 1);
            }
        } else {
            muteParams.addRule(ALIGN_PARENT_LEFT, 1);
            closeParams.addRule(ALIGN_PARENT_RIGHT, 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                muteParams.addRule(ALIGN_PARENT_START, 1);
                closeParams.addRule(ALIGN_PARENT_END, 1);
            }
        }
    }

    private void layoutContainer() {
        containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.addRule(ALIGN_PARENT_BOTTOM, 1);
        containerParams.addRule(CENTER_HORIZONTAL, 1);
    }

    private void layoutProgress() {
        int progressHeight = DimensionUtils.toPixels(getContext(), 4);
        progressParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, progressHeight);
        int progressMargin = DimensionUtils.toPixels(getContext(), DimensionUtils.margin);
    }

    private void layoutText() {
        textParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textParams.weight = 1;
    }

    private void layoutForceLink() {
        int forceLinkHeight = DimensionUtils.toPixels(getContext(), 58);
        forceLinkParams = new LayoutParams(LayoutParams.MATCH_PARENT, forceLinkHeight);
        forceLinkParams.addRule(ALIGN_PARENT_BOTTOM, 1);
    }

    private void layoutLoading() {

        int loadingWidth = DimensionUtils.toPixels(getContext(), 50);
        loadingParams = new LayoutParams(loadingWidth, loadingWidth);
        loadingParams.addRule(CENTER_HORIZONTAL, 1);
        loadingParams.addRule(CENTER_VERTICAL, 1);
    }

    public CloseView getmClose() {
        return closeView;
    }

    public ProgressBar getLoading() {
        return loadingView;
    }

    public ImageView getmMute() {
        return muteView;
    }

    public ProgressView getmProgress() {
        return progressView;
    }

    public ExtendedTextView getmRemainingTime() {
        return remainingTimeView;
    }

    public ForceLinkLayout getmForceLinkView() {
        return forceLinkLayout;
    }
}
