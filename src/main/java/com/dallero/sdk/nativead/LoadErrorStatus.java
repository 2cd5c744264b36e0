package com.dallero.sdk.nativead;

/**
 * Why a native ad load ended without ads (NativeAdLoadingListener.onLoadError).
 */
public enum LoadErrorStatus {
    internalError,
    noAdReady,
    adUnitDisabled,
    adUnitNotFound,
    appNotFound,
    inProcess
}
