package com.dallero.sdk.nativead.core.reader;

import android.content.Context;

/**
 * The native module's reader of its stored data; AdObserver holds its single instance.
 */
public class DataReader {
    private static DataReader instance;

    public static synchronized DataReader getInstance(Context context) {
        if (instance == null) {
            instance = new DataReader();
        }
        return instance;
    }
}
