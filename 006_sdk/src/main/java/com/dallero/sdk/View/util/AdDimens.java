/*
 * Holds fixed dp sizes for ad layouts in static ints set by a static block, and converts dp to
 * pixels using the screen density.
 */
package com.dallero.sdk.View.util;

import android.content.Context;

public class AdDimens {

    public static int
            marginSmall,
            marginMedium,
            iconSizeSmall,
            iconSizeLarge,
            borderSmall,
            borderMedium,
            buttonSmall,
            buttonLarge,
            gapSmall;

    static {
        marginSmall =5;
        marginMedium = 4;
        iconSizeSmall = 30;
        iconSizeLarge = 56;
        borderSmall = 4;
        borderMedium = 4;
        buttonSmall = 30;
        buttonLarge = 50;
        gapSmall = 3;
    }

    public static int dpToPx(Context context, int dp) {
        float conversionScale = context.getResources().getDisplayMetrics().density;
        // The cast truncates: 5 dp at density 1.5 is 7.5 and becomes 7 px.
        return (int) ((dp * conversionScale));
    }
}
