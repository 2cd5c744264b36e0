package com.dallero.sdk.View.Defined;

import android.content.Context;

/**
 * Shared layout sizes in dp or sp; the fields are mutable statics, so a change affects every user.
 */
public class Dimensions {

    public static int MARGIN_SMALL = 5;

    public static int MARGIN_MEDIUM = 4;

    public static int TEXT_SIZE_LARGE = 30;

    public static int BUTTON_SIZE = 56;

    public static int PADDING_SMALL = 4;

    public static int PADDING_MEDIUM = 4;

    public static int TEXT_SIZE_MEDIUM = 30;

    public static int HEIGHT_LARGE = 50;

    public static int COUNT_SMALL = 3;

    /**
     * Truncates instead of rounding, e.g. 5dp at density 1.5 gives 7.
     */
    public static int dpToPx(Context context, int dps){

        return (int)(dps * context.getResources().getDisplayMetrics().density);
    }
}
