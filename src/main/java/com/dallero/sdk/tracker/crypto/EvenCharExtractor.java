/*
 * Builds an eight-character string from even indices 16 down to 2, in that reversed order. Input
 * shorter than 17 characters throws StringIndexOutOfBoundsException.
 */
package com.dallero.sdk.tracker.crypto;

public class EvenCharExtractor {

    public static String extract(String value) {

        return "" +
                value.charAt(16) +
                value.charAt(14) +
                value.charAt(12) +
                value.charAt(10) +
                value.charAt(8) +
                value.charAt(6) +
                value.charAt(4) +
                value.charAt(2);

    }
}
