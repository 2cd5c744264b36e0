package com.dallero.sdk.nativead.loader.crypto;

public class EvenCharSelector {
    public static String selectEven(String adUnitId) {
        String result = "";
        result += adUnitId.charAt(16);
        result += adUnitId.charAt(14);
        result += adUnitId.charAt(12);
        result += adUnitId.charAt(10);
        result += adUnitId.charAt(8);
        result += adUnitId.charAt(6);
        result += adUnitId.charAt(4);
        result += adUnitId.charAt(2);
        return result;
    }
}
