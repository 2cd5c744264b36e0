package com.dallero.sdk.nativead;

import java.util.List;

/**
 * Result of one NativeAdLoader load, on the main thread.
 */
public interface NativeAdLoadingListener {
    void onAdLoaded(List<DalleroNativeAd> ads);

    void onLoadError(LoadErrorStatus errorStatus);
}
