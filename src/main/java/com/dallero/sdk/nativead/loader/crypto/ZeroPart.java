package com.dallero.sdk.nativead.loader.crypto;

public class ZeroPart {

    private String zero;

    public String getZero() {
        zero = "ZERO";
        return zero;
    }
}
