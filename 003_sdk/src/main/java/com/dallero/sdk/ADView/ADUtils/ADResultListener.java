/*
 * Callback contract for ad outcomes: onAdResult receives an ADResult with the ad token, and
 * onRewardReady receives a token alone.
 */
package com.dallero.sdk.ADView.ADUtils;

public interface ADResultListener {

    enum ADResult{
        noInternetAccess,
        badTokenUsed,
        noAdReady,
        internalError,
        adAvailable,
        adViewCompletely,
        adClicked,
        adImageClosed,
        adVideoClosedAfterFulView,
        adVideoClosedOnView
    }

    void onAdResult(ADResult adResult,String token);
    void onRewardReady(String token);
}
