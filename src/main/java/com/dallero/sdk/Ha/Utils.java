/*
 * Stateless static helpers used across the SDK. They convert dp and sp to pixels from display
 * metrics, split or measure the gap between two dates, test for blank strings, look up packages
 * and manifest permissions through PackageManager, turn any Drawable into a Bitmap, and build a
 * timestamped error line from an exception. No method keeps state, so they can be called in any
 * order. The package and permission lookups catch every exception and report false.
 */
package com.dallero.sdk.Ha;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dallero.sdk.display.DisplayMetricsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static float dpToPx(Resources res, float dp) {
        // The added 0.5 makes truncating the result round to nearest: 3dp at density 1.5 is 4.5,
        // returned as 5.0.
        return dp * res.getDisplayMetrics().density + 0.5f;
    }

    public static float spToPx(Resources res, float sp) {
        // scaledDensity includes the user's font-size setting, and no rounding offset is added
        // here.
        return sp * res.getDisplayMetrics().scaledDensity;
    }


    public static long[] splitTimeDifference(Date lastDate, Date collectionDate) {
        // Positive when collectionDate is later; if it is earlier, Java's truncating division
        // makes every part zero or negative.
        long difference = collectionDate.getTime() - lastDate.getTime();


        long secondInMillis = 1000;
        long minuteInMillis = secondInMillis * 60;
        long hourInMillis = minuteInMillis * 60;
        long dayInMillis = hourInMillis * 24;

        // Each step takes whole units and keeps the remainder: 90,061,000 ms yields {1, 1, 1, 1},
        // and leftover milliseconds are dropped.
        long elapsedDays = difference / dayInMillis;
        difference = difference % dayInMillis;
        long elapsedHours = difference / hourInMillis;
        difference = difference % hourInMillis;
        long elapsedMinutes = difference / minuteInMillis;
        difference = difference % minuteInMillis;
        long elapsedSeconds = difference / secondInMillis;
        long diff[] = {elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds};
        return diff;
    }

    /**
     * Check if current string is blank or null
     */
    public static boolean isBlank(String orig) {
        return orig == null || orig.trim().length() == 0;
    }


    public static long minutesBetween(Date d1, Date d2) {
        // Integer division truncates toward zero, so dates 119 seconds apart give 1 minute.
        return (d2.getTime() - d1.getTime()) / (1000L * 60L);
    }


    public static long secondsBetween(Date d1, Date d2) {
        return (d2.getTime() - d1.getTime()) / 1000;
    }


    /**
     * checks whether a package is installed
     *
     * @param context     current context
     * @param packageName name of the package to look up
     * @return true if exists, false if not exists.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Any failure, not only a missing package, is reported as not installed.
        boolean installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Check if the application contains some specific permission
     */
    public static boolean hasPermission(Context context, String permision) {
        try {
            // GET_PERMISSIONS fills requestedPermissions from this app's manifest, so this reports
            // whether the permission is declared, not whether it was granted; the match is exact
            // and case-sensitive.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {

                for (String found : info.requestedPermissions) {
                    if (found.equals(permision)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.log("<<<------ Exception on Ad : Error 15115 ------>>>", Logger.ERROR);
        }
        return false;
    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        // A BitmapDrawable's own bitmap is returned directly instead of being redrawn.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Drawables reporting zero or negative intrinsic size get a 1x1 bitmap, so createBitmap
        // receives valid dimensions.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Stretches the drawable over the whole bitmap, and the drawable keeps these bounds
        // afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Log an error message built from the exception, class and function names
     *
     * @param context
     * @param ex
     * @param className
     * @param functionName
     */
    public static void logError(Context context, Exception ex, String className, String functionName) {
        String msg;
        // Takes the line number from stack frame 1 when present, else frame 0, giving a line such
        // as "message@Class(method;42) " followed by a newline.
        if (ex.getStackTrace().length > 1)
            msg = ex.getMessage() + "@" + className + "(" + functionName + ";" + ex.getStackTrace()[1].getLineNumber() + ") \n";
        else
            msg = ex.getMessage() + "@" + className + "(" + functionName + ";" + ex.getStackTrace()[0].getLineNumber() + ") \n";

        logWithTimestamp(context, msg);
    }

    /**
     * Log the message together with the current timestamp
     *
     * @param context
     * @param msg
     */
    public static void logWithTimestamp(Context context, String msg) {
        // Uses the 24-hour clock, and the time and the message go to DisplayMetricsHelper.log as
        // two separate calls.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        DisplayMetricsHelper.log(time);
        DisplayMetricsHelper.log(msg);
    }
}
