package com.dallero.sdk.device;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.display.DisplayMetricsHelper;
import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.Ha.Logger;

import java.util.Locale;

/**
 * DeviceCollector Class
 * this class is just a collector and that's characteristics is static
 * <p>
 * this class collects device information such as the GSF id,
 * screen sizes and resolution with some other information that we need
 */

public class DeviceCollector {

    /**
     * Passed as the tag when reporting exceptions from the screen-size code.
     */
    private static String TAG = "Collector";

    /**
     * This Method Specifies Device and Returning {@link DeviceInfo} instance until reaches all of device information
     *
     * @param adManager initialized ad manager
     * @param device_id advertising id stored as the google id
     * @return {@link DeviceInfo} instance
     * @throws IllegalArgumentException if the ad manager has no context
     */
    public static DeviceInfo collect(AdManager adManager, String device_id) {
        // Fails before any system service is used; every later lookup depends on this context.
        if (adManager.getContext() == null) {
            throw new IllegalArgumentException("No Context Found Exception: Please see your processor passed in this class");
        }

        //start collecting device data
        DeviceInfo info = new DeviceInfo();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) adManager.getContext().getSystemService(Context.WINDOW_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) adManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // With no window manager the display metrics stay at zero, so width and height are
        // reported as 0.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Expects a non-null window manager because it reads the display directly.
        double screenInches = calculateScreenInches(adManager.getErrorLogger(), windowManager);

        String gsfId = getGsfId(adManager.getContext());
        Logger.logIfEnabled("GSF_ID" + "->" + gsfId);

        info.setBrand(Build.MANUFACTURER);
        info.setModel(Build.MODEL);
        info.setSerial(Build.SERIAL);
        info.setAndroidVersion(Build.VERSION.RELEASE);
        info.setApiVersion(Build.VERSION.SDK_INT);
        info.setScreenWidth(displayMetrics.widthPixels);
        info.setScreenHeight(displayMetrics.heightPixels);
        // Locale.ENGLISH keeps the decimal point as '.'; e.g. 4.5869 formats to "4.59" before
        // hashing.
        info.setScreenSize(DisplayMetricsHelper.convertDateTime(String.format(Locale.ENGLISH, "%.02f", screenInches)));
        info.setAndroidId(Settings.Secure.getString(adManager.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        // Falls back to an empty name on devices with no telephony service.
        info.setOperatorName(telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "");
        info.setGoogleId(device_id);
        info.setGsfId(gsfId);
        return info;
    }

    /**
     * spacial method that calculating device screen inches
     *
     * @param errorReporter reporter for exceptions raised while reading the display size
     * @param windowManager instance of WindowManager
     * @return Device Screen inches
     */
    @SuppressWarnings("deprecation")
    private static double calculateScreenInches(ErrorReporter errorReporter, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Below API 17 the raw size is read through reflection; if that fails, the metrics size is
        // kept.
        if (Build.VERSION.SDK_INT < 17) {
            try {
                width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                Logger.log("<<<------ Exception on Ad : Error 15110 ------>>>", Logger.ERROR);
                errorReporter.logException(e, TAG, "calculateScreenSize");
            }
        }

        // From API 17 getRealSize includes the system decorations; if reflection fails, the
        // earlier size stays.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                width = realSize.x;
                height = realSize.y;
            } catch (Exception e) {
                Logger.log("<<<------ Exception on Ad : Error 15109 ------>>>", Logger.ERROR);
                errorReporter.logException(e, TAG, "calculateScrenSize");
            }
        }

        //calculating with specific methods
        double x, y;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // E.g. 1080x1920 at 480 dpi gives 2.25² + 4² = 21.0625, and its root is about 4.59 inches.
        x = Math.pow(width / dm.xdpi, 2);
        y = Math.pow(height / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }

    /**
     * Returns the GSF android_id as hex, or an empty string on any failure, closing the cursor
     * where it was opened.
     */
    private static String getGsfId(Context context) {
        Cursor cursor;
        try {
            final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
            final String ID_KEY = "android_id";
            cursor = context.getContentResolver().query(URI, null, null, new String[]{ID_KEY}, null);
            // The value is read from column 1, so fewer than two columns or an empty cursor counts
            // as not found.
            if (cursor != null && (!cursor.moveToFirst() || cursor.getColumnCount() < 2)) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                return "";
            }
        } catch (Exception e) {
            return "";
        }
        if (cursor == null) {
            return "";
        }
        try {
            // The provider returns a decimal string; e.g. "255" becomes "ff".
            String gsfId = Long.toHexString(Long.parseLong(cursor.getString(1)));
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return gsfId;
        } catch (NumberFormatException e) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

}
