package com.dallero.sdk.display.defined;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The thin progress bar along the bottom of the video.
 */
public class AdProgressBar extends ProgressBar {

    public AdProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
