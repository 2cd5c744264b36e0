/*
 * Wraps the key string's bytes, in the platform default charset, as a secret key. The algorithm
 * name is "D" from "Driver" plus the holder prefix's first two characters, giving "DES".
 */
package com.dallero.sdk.tracker.crypto;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KeyBuilder {
    public static SecretKey buildKey(String key) {
        String type = "";

        type += ""
                +
                "Driver".charAt(0)
                +
                AlgorithmHolder.getInstance().getPrefix().substring(0, 2);
        SecretKey secretKeySpec = new SecretKeySpec(key.getBytes(), type);
        return secretKeySpec;
    }
}
