package com.dallero.sdk.nativead.util;

/**
 * Dates formatted under the device's locale, made parseable.
 */
public class DateUtils {
    /** The date with its digits as ASCII 0-9, e.g. for "yyyy-MM-dd hh:mm:ss". */
    public static String convertDate(String date) {
        return TextNormalizer.normalize(date);
    }
}
