package com.dallero.sdk.nativead.loader.crypto;

public class OddCharSelector {

    public static String selectOdd(String adUnitId) {
        String result = "";
        result += adUnitId.charAt(15);
        result += adUnitId.charAt(13);
        result += adUnitId.charAt(11);
        result += adUnitId.charAt(9);
        result += adUnitId.charAt(7);
        result += adUnitId.charAt(5);
        result += adUnitId.charAt(3);
        result += adUnitId.charAt(1);
        return result;
    }
}
