package com.dallero.sdk.display;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dallero.sdk.Ha.Logger;

/**
 * Screen measures and the small formatting helpers that the display and storage code share.
 */
public class DisplayMetricsHelper {

    /**
     * Date and time texts are written with the device's digits; they are stored and parsed with
     * Latin ones, so every other digit is turned into 0-9.
     */
    public static String convertDateTime(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            result.append(Character.isDigit(c) ? Character.forDigit(Character.digit(c, 10), 10) : c);
        }
        return result.toString();
    }

    public static void log(String msg) {
        Logger.log(msg);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The width in dp, rounded down, e.g. 1080 px at density 3 gives 360.
     */
    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * One of Configuration.ORIENTATION_UNDEFINED (0), ORIENTATION_PORTRAIT (1) or
     * ORIENTATION_LANDSCAPE (2), as the ad request's "orient" and the ad screen expect.
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
