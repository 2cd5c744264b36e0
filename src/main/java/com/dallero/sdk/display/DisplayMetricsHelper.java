package com.dallero.sdk.display;

import com.dallero.sdk.Ha.Logger;

/**
 * Screen measures and the small formatting helpers that the display and storage code share.
 */
public class DisplayMetricsHelper {

    public static void log(String msg) {
        Logger.log(msg);
    }
}
