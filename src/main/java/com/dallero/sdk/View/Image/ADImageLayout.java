package com.dallero.sdk.View.Image;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Holds one ADImage, which the constructor creates.
 */
public class ADImageLayout extends LinearLayout {

    private ADImage adImage;

    public ADImageLayout(Context context) {
        super(context);
        adImage = new ADImage(context);
        addView(adImage);
    }

    /**
     *
     * @return the ad image.
     */
    public ADImage getADImage() {
        return adImage;
    }


}
