package com.dallero.sdk.display;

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
}
