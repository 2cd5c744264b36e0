/*
 * getMode overwrites the field with a fixed mode name and returns it.
 */
package com.dallero.sdk.tracker.crypto;

public class CipherMode {
    private String mode;

    public String getMode() {
        mode = "ECB";
        return mode;
    }
}
