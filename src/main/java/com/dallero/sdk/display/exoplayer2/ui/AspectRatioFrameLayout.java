/*
 * Lays out a frame at a requested width/height ratio. onMeasure first measures normally. Unless
 * the ratio is unset or within 1% of the measured one, it then changes one side according to
 * resizeMode and measures again with exact specs. Each measurement with a ratio set reports the
 * target ratio, the measured ratio and whether it adjusted, through AspectRatioUpdater. That
 * updater posts to the view's queue and merges bursts into one listener callback carrying the
 * latest values.
 */
package com.dallero.sdk.display.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {

    public interface AspectRatioListener {
        void onAspectRatioUpdated(float targetAspectRatio,
                                  float naturalAspectRatio,
                                  boolean aspectRatioMismatch);
    }

    private final AspectRatioUpdater aspectRatioUpdater;
    private float videoAspectRatio;
    private AspectRatioListener aspectRatioListener;

    /**
     * 0 fits inside, 1 keeps the width, 2 keeps the height, 4 fills; any other value leaves the
     * measured size.
     */
    private int resizeMode = 0;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatioUpdater = new AspectRatioUpdater();
    }

    public void setAspectRatio(float widthHeightRatio) {
        // Only a changed value triggers a new layout pass, and the same holds in setResizeMode.
        if (videoAspectRatio != widthHeightRatio) {
            videoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setAspectRatioListener(AspectRatioListener listener) {
        aspectRatioListener = listener;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or below leaves the normal measurement and sends no listener update.
        if (videoAspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // Example: a 1000x1000 view gives a ratio of 1, and a 16:9 video (1.777) gives a
        // deformation of 0.777; deformation above 0 means the content is wider than the view.
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
        // Differences up to 1% are treated as a match, to avoid resizing by a pixel or two.
        if (Math.abs(aspectDeformation) <= 0.01f) {
            aspectRatioUpdater.update(videoAspectRatio, viewAspectRatio, false);
            return;
        }
        switch (resizeMode) {
            case 1:
                // keep the width, derive the height
                height = (int) (width / videoAspectRatio);
                break;
            case 2:
                // keep the height, derive the width
                width = (int) (height * videoAspectRatio);
                break;
            case 4:
                // grow the smaller side to fill the view
                if (aspectDeformation > 0) {
                    width = (int) (height * videoAspectRatio);
                } else {
                    height = (int) (width / videoAspectRatio);
                }
                break;
            case 0:
                // shrink the larger side to fit inside the view
                if (aspectDeformation > 0) {
                    // Continuing the example, mode 0 gives 1000 / 1.777 = 562, so the frame
                    // becomes 1000x562; mode 4 would instead widen it to 1777x1000.
                    height = (int) (width / videoAspectRatio);
                } else {
                    width = (int) (height * videoAspectRatio);
                }
                break;
            default:
                // other modes keep the measured size
                break;
        }
        aspectRatioUpdater.update(videoAspectRatio, viewAspectRatio, true);
        // Re-measures the children at the derived size; the exact specs force the frame to take
        // it.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Defers listener calls out of onMeasure; several updates before the posted run only overwrite
     * the stored values.
     */
    private final class AspectRatioUpdater implements Runnable {

        private float aspectRatio;
        private float naturalAspectRatio;
        private boolean adjusted;
        private boolean pending;

        public void update(float aspectRatio, float naturalAspectRatio, boolean adjusted) {
            this.aspectRatio = aspectRatio;
            this.naturalAspectRatio = naturalAspectRatio;
            this.adjusted = adjusted;
            // pending ensures at most one posted run at a time; run clears it so a later update
            // can post again.
            if (!pending) {
                pending = true;
                post(this);
            }
        }

        @Override
        public void run() {
            pending = false;
            // With no listener, the values are dropped.
            if (aspectRatioListener == null) {
                return;
            }
            aspectRatioListener.onAspectRatioUpdated(aspectRatio, naturalAspectRatio, adjusted);
        }

    }

}
