/*
 * Builds a DeviceInfo snapshot from build constants, display metrics, the telephony service,
 * secure settings and the Google services framework content provider, plus a Google ID passed in
 * by the caller. collectDeviceInfo needs the observer's context and uses its error reporter when
 * the screen-size lookup fails. calculateScreenSize works out the diagonal in inches from the real
 * pixel size and the display's dpi. getGsfId reads the framework ID and turns it into hex.
 */
package com.dallero.sdk.nativead.hA.Ha;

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

import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.hahA.ErrorReporter;
import com.dallero.sdk.nativead.util.TextNormalizer;

import java.util.Locale;

public class DeviceInfoCollector {

    private static String TAG = "Collector";

    /**
     * Collects device information
     *
     * @param processor
     * @param googleId
     * @return DeviceInfo
     */
    public static DeviceInfo collectDeviceInfo(AdObserver processor, String googleId) {
        // A missing context throws at once, before any system service is looked up.
        if (processor.getContext() == null)
            throw new IllegalArgumentException("No Context Found Exception: Please see your processor passed in this class");

        DeviceInfo device = new DeviceInfo();
        WindowManager windowManager = (WindowManager) processor.getContext().getSystemService(Context.WINDOW_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) processor.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        double size = 0.0;
        // Without a window manager, metrics keep their zero defaults and size stays 0.0, so width,
        // height and screen size come out as 0, 0 and "0.00".
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            size = calculateScreenSize(processor.getErrorReporter(), windowManager);
        }
        String gsfId = getGsfId(processor.getContext());
        // to get 16 digit gsfId
        if (gsfId != null && !gsfId.isEmpty() && gsfId.length() > 16) {
            gsfId = gsfId.substring(0, 16);
        }
        device.setBrand(Build.MANUFACTURER);
        device.setModel(Build.MODEL);
        device.setSerial(Build.SERIAL);
        device.setAndroidVersion(Build.VERSION.RELEASE);
        device.setApiVersion(Build.VERSION.SDK_INT);
        device.setScreenWidth(Integer.parseInt(TextNormalizer.normalize(String.valueOf(metrics.widthPixels))));
        device.setScreenHeight(Integer.parseInt(TextNormalizer.normalize(String.valueOf(metrics.heightPixels))));
        // Locale.ENGLISH keeps a dot as the decimal separator. For example, 5.0066 is formatted as
        // "5.01".
        device.setScreenSize(TextNormalizer.normalize(String.format(Locale.ENGLISH, "%.02f", size)));
        device.setAndroidId(Settings.Secure.getString(processor.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        // The operator name falls back to an empty string when no telephony service is available.
        device.setOperatorName(telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "");
        device.setGoogleId(googleId);
        device.setGsfId(gsfId);
        return device;
    }

    /**
     * Calculates the physical screen diagonal from the real
     * screen width and height in pixels
     *
     * @param errorReporter
     * @param windowManager
     * @return double screen diagonal in inches
     */
    private static double calculateScreenSize(ErrorReporter errorReporter, WindowManager windowManager) {

        Display display = windowManager.getDefaultDisplay();
        android.util.DisplayMetrics metrics = new DisplayMetrics();
        // These metric sizes are the fallback values if the reflective calls below fail.
        display.getMetrics(metrics);
        int realWidth = metrics.widthPixels;
        int realHeight = metrics.heightPixels;
        // before android 4.2
        if (Build.VERSION.SDK_INT < 17) {
            try {
                realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);

            } catch (Exception e) {
                Logger.log("<<<------ Exception on Ad : Error 15110 ------>>>", 5);
                errorReporter.report(e, TAG, "calculateScreenSize");
            }
        }
        // android 4.2 and later
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                realWidth = realSize.x;
                realHeight = realSize.y;
            } catch (Exception e) {
                Logger.log("<<<------ Exception on Ad : Error 15109 ------>>>", 5);
                errorReporter.report(e, TAG, "calculateScreenSize");
            }
        }
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // An int divided by a float dpi gives fractional inches. For example, 1080 px at 440 xdpi
        // is 2.4545 in and 1920 px at 440 ydpi is 4.3636 in, whose squares 6.025 and 19.041 sum to
        // 25.066, a diagonal of about 5.01 in.
        double x = Math.pow(realWidth / dm.xdpi, 2);
        double y = Math.pow(realHeight / dm.ydpi, 2);
        // screen inches
        return Math.sqrt(x + y);
    }

    private static String getGsfId(Context context) {

        try {
            String result;
            // The query passes "android_id" as its selection argument with a null projection and
            // selection. The value is read from the second column of the first row.
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse("content://com.google.android.gsf.gservices"), null, null,
                    new String[]{"android_id"}, null);

            // The branch is entered when the cursor is null, which returns null inside, or when a
            // first row exists with at least two columns. Otherwise the cursor is closed and null
            // is returned.
            if (cursor == null || cursor.moveToFirst() && cursor.getColumnCount() >= 2) {

                try {
                    if (cursor == null)
                        return null;

                    // The decimal string is parsed as a long and rendered in hex, so "255" becomes
                    // "ff". A null or non-numeric value throws NumberFormatException and yields
                    // null.
                    result = Long.toHexString(Long.parseLong(cursor.getString(1)));

                    if (!cursor.isClosed())
                        cursor.close();
                } catch (NumberFormatException e) {
                    if (!cursor.isClosed())
                        cursor.close();
                    result = null;
                }
            } else {
                if (!cursor.isClosed())
                    cursor.close();
                return null;
            }
            return result;
        } catch (Exception e) {
            // Any other failure, such as the query itself throwing, returns an empty string rather
            // than the null used for a missing row or an unparsable value.
            return "";
        }
    }
}
