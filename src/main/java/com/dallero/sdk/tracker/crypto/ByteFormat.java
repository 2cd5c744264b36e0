/*
 * describe always returns the same fixed label and keeps no state.
 */
package com.dallero.sdk.tracker.crypto;

public class ByteFormat {
    public String describe() {
        return "Byte";
    }
}
