package com.dallero.sdk.nativead.util;

/**
 * Rewrites digits of any script (e.g. Persian or Arabic-Indic) as ASCII 0-9, so numbers and dates
 * formatted under any locale parse.
 */
public class TextNormalizer {
    public static String normalize(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            result.append(Character.isDigit(c) ? Character.forDigit(Character.digit(c, 10), 10) : c);
        }
        return result.toString();
    }
}
