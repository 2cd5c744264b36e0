package com.dallero.sdk.nativead.loader.crypto;

public class EcbMode {

    private String mode;

    public String getMode() {
        mode = "ECB";
        return mode;
    }
}
