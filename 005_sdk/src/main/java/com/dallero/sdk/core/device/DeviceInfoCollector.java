/*
 * Builds a DeviceInfo snapshot for the server from Build constants, the default display, the
 * network operator name, the secure Android ID, an id read from the Google services content
 * provider and the caller's user token. collect is the only public entry point. It reads width and
 * height from DisplayMetrics itself, then asks calculateDiagonal for a physical diagonal in inches
 * and getGsfId for a hex id. Both helpers catch their own failures: the diagonal falls back to the
 * metrics pixel size and the id becomes an empty string.
 */
package com.dallero.sdk.core.device;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dallero.sdk.core.AdContext;
import com.dallero.sdk.display.utils.AdUtils;
import com.dallero.sdk.utils.AdLogger;
import com.dallero.sdk.utils.ErrorReporter;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfoCollector {

    /**
     * Tag passed to the error reporter with each exception caught in calculateDiagonal.
     */
    private static String TAG = "Collector";

    /**
     * Collect Device Data for our Server and Using its USER-TOKEN
     * in its Identification
     * @param context Context
     * @param userToken User-Id on the server side
     * @return DeviceInfo
     */
    public static DeviceInfo collect(AdContext context, String userToken) {
        // Collect
        if (context.getContext() != null) {
            DeviceInfo deviceInfo = new DeviceInfo();

            // Either system service may come back null; the window is checked before its metrics
            // are read, and the telephony manager before its operator name is read.
            WindowManager window = (WindowManager) context.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            TelephonyManager manager = (TelephonyManager) context.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            double screenSize = 0.0;
            // Stays all zeros when the window is null, so width and height are then stored as 0.
            DisplayMetrics dm = new DisplayMetrics();

            //get width and height
            if (window != null) {
                window.getDefaultDisplay().getMetrics(dm);
            }
            // The diagonal is measured in inches: pixel counts on each axis divided by that axis's
            // dots per inch.
            screenSize = calculateDiagonal(context.getErrorReporter(),window);

            // Get GSF ID
            String gsfId = getGsfId(context.getContext());
            AdLogger.logInfo("GSF_ID->" + gsfId);

            deviceInfo.setManufacturer(Build.MANUFACTURER);
            deviceInfo.setModel(Build.MODEL);
            deviceInfo.setSerial(Build.SERIAL);
            deviceInfo.setOsVersion(Build.VERSION.RELEASE);
            deviceInfo.setSdkVersion(Build.VERSION.SDK_INT);
            deviceInfo.setScreenWidth(dm.widthPixels);
            deviceInfo.setScreenHeight(dm.heightPixels);
            // Example: a diagonal of 5.4936 formats as "5.49" under Locale.ENGLISH, so the decimal
            // separator is a dot on any device locale before cleanNumber handles the text.
            deviceInfo.setScreenSize(AdUtils.cleanNumber(
                    String.format(Locale.ENGLISH, "%.02f", screenSize)));
            deviceInfo.setAndroidId(android.provider.Settings.Secure.getString(
                    context
                    .getContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID));
            // An empty string stands for the operator when no TelephonyManager is available.
            deviceInfo.setOperator(manager != null 
                    ? manager.getNetworkOperatorName() 
                    : "");
            deviceInfo.setUserToken(userToken);
            deviceInfo.setGsfId(gsfId);
            return deviceInfo;
        }
        // Reached only when the AdContext holds no Android Context.
        throw new IllegalArgumentException(
				"No Context Found Exception: Please see your processor " +
						"passed in this class");
    }

    /**
     * Uses the full physical pixel size of the default display, which can include system bars that
     * DisplayMetrics leaves out, and the metrics' xdpi and ydpi; e.g. 1080 x 1920 px at 401 dpi on
     * both axes gives sqrt(2.693² + 4.788²) ≈ 5.49 inches.
     */
    private static double calculateDiagonal(ErrorReporter errorReporter, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);


        double screenSize;


        // Starts from the metrics size, so if a reflective call below throws, these values are
        // used instead.
        int mWidthPixels = outMetrics.widthPixels;
        int mHeightPixels = outMetrics.heightPixels;
        // Below API 17 the raw size comes from getRawWidth and getRawHeight looked up by
        // reflection; from 17 on, getRealSize fills a Point; the two version checks never both
        // pass.
        if (Build.VERSION.SDK_INT < 17)
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                mWidthPixels = (Integer) mGetRawW.invoke(display);
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                mHeightPixels = (Integer) mGetRawH.invoke(display);
            }catch (Exception e){
                AdLogger.log("<<<------ Exception on Ad : Error 15110 ------>>>",5);
                errorReporter.report(e,TAG,"calculateScreenSize");
            }


        if (Build.VERSION.SDK_INT >= 17)
            try {
                Point realSize = new Point();
                Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
                mGetRealSize.invoke(display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception e) {
                AdLogger.log("<<<------ Exception on Ad : Error 15109 ------>>>",5);
                errorReporter.report(e,TAG,"calculateScrenSize");
            }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

            // An int divided by the float dpi gives fractional inches rather than a truncated
            // whole number.
            double x = Math.pow(mWidthPixels / metrics.xdpi, 2);
            double y = Math.pow(mHeightPixels / metrics.ydpi, 2);
            screenSize = Math.sqrt(x + y);


        return screenSize;
    }

    /**
     * get GSF Google service ID
     * @param context context used to query the Google services provider
     * @return the id in hex, or an empty string when it can't be read
     */
    private static String getGsfId(Context context) {
        try {
        final String GSERVICES_CONTENT_URI = "content://com.google.android.gsf.gservices";
        final String ID_KEY = "android_id";
        Uri URI = Uri.parse(GSERVICES_CONTENT_URI);
        String[] params = { ID_KEY };
        // Asks the gservices provider with "android_id" as the only selection argument; the value
        // is expected in the second column of the first row.
        Cursor c = context.getContentResolver().query(URI, null, null, params, null);
        // A cursor with no first row, or with fewer than two columns, is closed and yields "".
        if (c!=null && ((!c.moveToFirst()) || c.getColumnCount() < 2)) {
            if (!c.isClosed()) {
                c.close();
            }
            return "";
        }
        long last_gsf_id = 0;
        try {
            if (c==null)
            return "";

               // Column 1 is parsed as a decimal long; e.g. "1234567890" becomes the hex string
               // "499602d2" at the return below.
               last_gsf_id = Long.parseLong(c.getString(1));

        }
        catch (NumberFormatException e) {
            if (!c.isClosed()) {
                c.close();
            }
            return "";
        }
        if (!c.isClosed()) {
            c.close();
        }
            return Long.toHexString(last_gsf_id);
        } catch (Exception e) {
        return "";
    }
    }

}
