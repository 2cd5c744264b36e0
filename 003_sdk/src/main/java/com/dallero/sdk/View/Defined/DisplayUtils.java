/*
 * Converts dp and sp sizes to pixels using the display metrics of the given resources; dpToPx adds
 * 0.5, so 10 dp at density 2 gives 20.5.
 */
package com.dallero.sdk.View.Defined;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayUtils
{
    public static float dpToPx(Resources resources, float dp)
    {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * metrics.density + 0.5f;
    }

    public static float spToPx(Resources resources, float sp)
    {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return sp * metrics.scaledDensity;
    }
}
