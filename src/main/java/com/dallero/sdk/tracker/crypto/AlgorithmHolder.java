/*
 * Lazily created shared instance holding a fixed prefix, which KeyBuilder reads when naming the
 * key algorithm.
 */
package com.dallero.sdk.tracker.crypto;

public class AlgorithmHolder {
    private static AlgorithmHolder instance;

    public static AlgorithmHolder getInstance() {
        if (instance == null) {
            instance = new AlgorithmHolder();
        }
        return instance;
    }

    public String getPrefix() {
        return prefix;
    }

    private String prefix = "ES";
}
