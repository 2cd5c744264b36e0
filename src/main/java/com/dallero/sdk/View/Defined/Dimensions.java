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

    /**
     * The factor prepare() applies to the screen density; 1 keeps sizes as they are.
     */
    public static final float SCALE = 1f;

    private static float density = 0;

    /**
     * Records the screen density times scale for dpToPx(int), which has no context.
     */
    public static void prepare(Context context, float scale){
        density = context.getResources().getDisplayMetrics().density * scale;
    }

    /**
     * Like dpToPx(Context, int) with the density that prepare() recorded, or the system's before
     * the first prepare().
     */
    public static int dpToPx(int dps){
        float scale = density > 0 ? density : android.content.res.Resources.getSystem().getDisplayMetrics().density;
        return (int)(dps * scale);
    }
}
