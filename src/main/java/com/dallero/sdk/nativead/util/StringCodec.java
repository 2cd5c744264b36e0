package com.dallero.sdk.nativead.util;

/**
 * The form values are stored in prefs: digits as ASCII 0-9, so a stored date parses again.
 */
public class StringCodec {
    public static String encode(String value) {
        return TextNormalizer.normalize(value);
    }
}
