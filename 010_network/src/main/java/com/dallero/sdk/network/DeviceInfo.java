/*
 * Gathers device details the first time the SDK starts and hands them to DeviceReporter for
 * registration. reportDeviceInfo stores the given token if none is saved yet. While SettingsStore
 * reports no device id (-1), it reads the build fields, carrier name and display metrics, computes
 * the screen diagonal in inches and passes everything to DeviceReporter.reportDevice. Once a
 * device id exists, it only counts and then resets StatsCounter.
 */
package com.dallero.sdk.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dallero.sdk.storage.ErrorLogger;
import com.dallero.sdk.storage.SettingsStore;
import com.dallero.sdk.network.core.DeviceReporter;

public class DeviceInfo {

    /**
     * Every SIM state except SIM_STATE_ABSENT counts as having a SIM, including unknown or locked
     * states.
     */
    private static boolean hasSim(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        return simState != TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * activity must not be null, or this throws IllegalArgumentException; every other path returns
     * 0.
     */
    public static int reportDeviceInfo(Activity activity, String token) {
        if (activity == null)
            throw new IllegalArgumentException("No Context Found Exception: Please see your context passed in this class");

        String debugMessage = "";

        // The token is saved only when the stored one equals the empty string, so an already
        // stored token is never replaced here.
        if ("".equals(SettingsStore.getToken(activity))) {
            SettingsStore.saveToken(activity, token);
        }

        // A device id of -1 selects the collection and registration branch; any other id goes to
        // the stats branch.
        if (SettingsStore.getDeviceId(activity) == -1) {
            ProgressHelper.show(activity);

            String appVersion = Build.VERSION.RELEASE;
            int sdk = Build.VERSION.SDK_INT;
            String brand = Build.MANUFACTURER;
            String model = Build.MODEL;
            String serial = Build.SERIAL;
            String carrierName = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;
            int height = dm.heightPixels;

            double screenSize = getScreenSizeInches(activity, windowManager);

            debugMessage += "brand = " + brand + "\n";
            debugMessage += "model = " + model + "\n";
            debugMessage += "serial = " + serial + "\n";
            debugMessage += "version = " + appVersion + "\n";
            debugMessage += "sdkNumber = " + sdk + "\n";
            debugMessage += "width = " + width + "\n";
            debugMessage += "height = " + height + "\n";
            debugMessage += "screenSize = " + String.format("%.2f", screenSize) + "\" \n";
            // Only the debug text depends on the SIM check; carrierName is passed to reportDevice
            // as read in both cases.
            if (hasSim(activity))
                debugMessage += "carrierName = " + carrierName + "\n";
            else
                debugMessage += "carrierName =  NO HAVE ANY REGISTERED SIM\n";

            DeviceReporter.reportDevice(activity, brand, model, serial, appVersion, String.valueOf(sdk), width, height, screenSize, carrierName);
        } else {
            // Counting must come before the reset, or there would be nothing to count.
            StatsCounter.count(activity);
            StatsCounter.reset(activity);
        }

        return 0;
    }

    /**
     * Computes the diagonal from the physical pixel size divided by dpi. Example: 1080×1920 at 400
     * dpi on both axes gives 2.7 and 4.8 inches, and sqrt(7.29 + 23.04) ≈ 5.51.
     */
    private static double getScreenSizeInches(Activity activity, WindowManager windowManager) {
        DisplayMetrics dm;
        Display display = windowManager.getDefaultDisplay();
        dm = new DisplayMetrics();
        display.getMetrics(dm);

        int mWidthPixels;
        int mHeightPixels;
        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;
        // The two API ranges do not overlap, so at most one reflective lookup runs; below API 14,
        // or when the call throws, the metrics' own pixel sizes are used.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 15110 ------>>>");
                ErrorLogger.log(activity, e);
            }
        }
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 15109 ------>>>");
                ErrorLogger.log(activity, e);
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // An int divided by a float dpi is float division, so fractional inches are kept.
        double x_inches = mWidthPixels / metrics.xdpi;
        double y_inches = mHeightPixels / metrics.ydpi;

        return Math.sqrt(Math.pow(x_inches, 2) + Math.pow(y_inches, 2));
    }

}
