/*
 * Callback contract for ad loading: success delivers a token to onAdReady, and failure delivers a
 * LoadErrorStatus to onLoadError.
 */
package com.dallero.sdk.ADView.ADUtils;

public interface AdLoadListener {

    enum LoadErrorStatus{
        noInternetAccess,
        badTokenUsed,
        adunitDisabled,
        adUnitNotFound,
        internalError,
        noAdReady
    }

    void onAdReady(String token);
    void onLoadError(LoadErrorStatus loadErrorStatus);
}
