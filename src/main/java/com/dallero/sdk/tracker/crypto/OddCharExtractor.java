/*
 * Builds an eight-character string from odd indices 15 down to 1, in that reversed order. Input
 * shorter than 16 characters throws StringIndexOutOfBoundsException.
 */
package com.dallero.sdk.tracker.crypto;

public class OddCharExtractor {

    public static String extract(String value) {

        return "" +
                value.charAt(15) +
                value.charAt(13) +
                value.charAt(11) +
                value.charAt(9) +
                value.charAt(7) +
                value.charAt(5) +
                value.charAt(3) +
                value.charAt(1);

    }

}
