package com.dallero.sdk.nativead.loader.crypto;

public class KeySource {

    //Singleton class
    private static KeySource instance;
    private String value = "ES";

    public static KeySource getInstance() {
        if (instance == null) {
            instance = new KeySource();
        }
        return instance;
    }

    public String getValue() {
        return value;
    }
}
