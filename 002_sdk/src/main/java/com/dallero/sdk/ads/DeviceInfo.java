/*
 * Collects facts about the phone: OS release, API level, manufacturer, model, serial, screen
 * pixels, diagonal size in inches and carrier name. On the first call, while no device id is
 * stored, it passes them to AdDispatcher.sendDeviceInfo. Once SdkPreferences holds an id, it calls
 * ActivityTracker.track and then report instead. The API key is saved in SdkPreferences on that
 * first pass. computeScreenSize supplies the inch figure, and hasSimCard chooses the carrier line
 * of the text summary.
 */
package com.dallero.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dallero.sdk.ad.request.AdDispatcher;
import com.dallero.sdk.util.ErrorLogger;
import com.dallero.sdk.util.SdkPreferences;

/**
 * this class is collecting the needed info of the user phone and passes
 * it to {@link AdDispatcher}.
 */
public class DeviceInfo {

    /**
     * check the state of SIM status
     */
    private static boolean hasSimCard(Context context) {
        // Only SIM_STATE_ABSENT gives false. Every other state, including PIN-locked and unknown
        // ones, counts as a SIM being present.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            case TelephonyManager.SIM_STATE_READY:
                return true;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return true;
            default:
                return true;
        }
    }


    /**
     * stores the api key if none is stored yet, then sends the device info
     * when no device id is known, otherwise hands the activity to {@link ActivityTracker}.
     */
    public static int collectDeviceInfo(Activity act, String apiKey) {
        // A null activity is rejected up front, because every later step needs it for preferences
        // and system services.
        Activity activity = act;

        if (activity == null) {
            throw new IllegalArgumentException("No Context Found Exception: " +
                    "Please see your context passed in this class");
        } else {


            // The key is stored only while the saved value equals the empty string. Later calls
            // with a different apiKey do not replace the one already saved.
            if("".equals(SdkPreferences.getApiKey(activity))){
                SdkPreferences.setApiKey(activity, apiKey);
            }

            // A stored device id of -1 means none has been recorded yet, so the device info still
            // has to be sent.
            boolean b = SdkPreferences.getDeviceId(activity) == -1;

            if (b) {
                // The loading indicator is shown before the send starts; nothing in this method
                // hides it.
                LoadingIndicator.show(activity);
                StringBuilder data = new StringBuilder();
                data.append("");

                String version = Build.VERSION.RELEASE;

                int sdkNumber = Build.VERSION.SDK_INT;

                //Device informations
                String brand = Build.MANUFACTURER;
                String model = Build.MODEL;
                String serial = Build.SERIAL;

                //get the carrier name of user sim card
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = telephonyManager.getNetworkOperatorName();

                //determine screen height and width
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

                windowManager.getDefaultDisplay().getMetrics(dm);

                int width = dm.widthPixels;
                int height = dm.heightPixels;
                // The diagonal may be computed from the real display size including system bars.
                // The width and height above come from getMetrics and can be smaller.
                double screenSize = computeScreenSize(act, windowManager);

                data.append("brand = " + brand + "\n");
                data.append("model = " + model + "\n");
                data.append("serial = " + serial + "\n");
                data.append("version = " + version + "\n");
                data.append("sdkNumber = " + sdkNumber + "\n");
                data.append("width = " + width + "\n");
                data.append("height = " + height + "\n");
                // String.format uses the default locale, so the decimal separator can be a comma.
                // For example, 5.0066 becomes "5.01" or "5,01".
                data.append("screenSize = " + String.format("%.2f", screenSize) + "\" " + "\n");
                // The SIM check changes only this text line. sendDeviceInfo receives the operator
                // name as read, whatever the SIM state.
                if (hasSimCard(activity)) {
                    data.append("carrierName = " + carrierName + "\n");
                } else {
                    data.append("carrierName =  NO HAVE ANY REGISTERED SIM" + "\n");
                }

                //send device information with AdDispatcher method
                AdDispatcher.sendDeviceInfo(act, brand, model, serial, version, String.valueOf(sdkNumber)
                        , width, height, screenSize, carrierName);
            } else {
                // Once a device id exists, track runs before report, in that order.
                ActivityTracker.track(act);
                ActivityTracker.report(act);
            }
            // Both branches return 0.
            return 0;
        }
    }

    /**
     * determining the diagonal screen size of user device in inches
     */
    private static double computeScreenSize(Activity act, WindowManager wm) {

        // Returns the diagonal in inches from pixel counts and dpi. For example, 1080x1920 px at
        // 440 dpi gives 2.45 and 4.36 inches per side, and sqrt(6.02 + 19.04) ≈ 5.01 inches.
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int mWidthPixels = displayMetrics.widthPixels;
        int mHeightPixels = displayMetrics.heightPixels;

        // includes window decorations (statusbar bar / menu bar)
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
            try {
                // On API 14–16 the raw size is fetched by reflection. If that fails, the
                // getMetrics values read above are kept.
                mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 15110 ------>>>");
                ErrorLogger.logException(act, e);
            }

        // includes window decorations (statusbar bar / menu bar)
        if (Build.VERSION.SDK_INT >= 17)
            try {
                Point realSize = new Point();
                // On API 17 and later, getRealSize fills realSize with the full display size. A
                // failure here likewise leaves the getMetrics values in place.
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 15109 ------>>>");
                ErrorLogger.logException(act, e);
            }

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // xdpi is a float, so the int pixel count is divided without integer truncation.
        double x = Math.pow(mWidthPixels / dm.xdpi, 2);
        double y = Math.pow(mHeightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y); // Screen size
        return screenInches;
    }
}
