/*
 * Callback contract for ad results: a reward-ready notice for a zone id, and a final outcome taken
 * from ADResult.
 */
package com.dallero.sdk.adview.adutils;

public interface ADResultListener {
  void onRewardReady(String zoneId);
  void onAdResult(ADResult result, String zoneId);

  enum ADResult {
    noInternetAccess, badTokenUsed, noAdReady, internalError, tokenExpired, adClicked,
    adImageClosed, adVideoClosedAfterFulView, adVideoClosedOnView, skipAndClicked, skipAndClosed;
  }

}
