package com.dallero.sdk.View.Image;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Holds an ADImage field that no code here assigns.
 */
public class ADImageLayout extends LinearLayout {

    private ADImage adImage;

    public ADImageLayout(Context context) {
        super(context);
    }

    /**
     *
     * @return the ad image.
     */
    public ADImage getADImage() {
        // Null unless assigned elsewhere; the constructor leaves it unset.
        return adImage;
    }


}
