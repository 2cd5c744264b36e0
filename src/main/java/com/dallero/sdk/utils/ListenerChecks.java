package com.dallero.sdk.utils;

import com.dallero.sdk.hA.AdManager;

/**
 * Guards run before a request's answer is handed on to the SDK state.
 */
public class ListenerChecks {

    public static boolean isNotNull(AdManager manager) {
        return manager != null;
    }

    /**
     * Ready once the SDK holds a device id and a token, as AdManager requires before loading.
     */
    public static boolean isReady(AdManager manager) {
        return manager.getStorageConfig().getDeviceId() != -1 && !"".equals(manager.getStorageConfig().getToken());
    }
}
