package com.dallero.sdk.nativead.loader.crypto;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeys {
    public static SecretKey create(String adSource) {
        String field = KeySource.getInstance().getValue().substring(0, 2);
        // Key algorithm name assembled from parts
        String algorithm = ("")
                + "Driver".charAt(0) + field;
        return new SecretKeySpec(adSource.getBytes(), algorithm);
    }
}
