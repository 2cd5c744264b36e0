package com.dallero.sdk.nativead.loader.crypto;

public class ByteSuffix {

    public String getSuffix() {
        return "Byte";
    }
}
