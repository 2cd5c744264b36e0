/*
 * getPadding overwrites the field with a fixed padding name and returns it.
 */
package com.dallero.sdk.tracker.crypto;

public class PaddingMode {

    private String padding;

    public String getPadding() {
        padding = "ZERO";
        return padding;
    }
}
