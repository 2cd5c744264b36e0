/*
 * Callback pair for ad loading: a token and zone id on success, or the zone id with a
 * LoadErrorStatus on failure.
 */
package com.dallero.sdk.adview.adutils;

public interface AdLoadListener {
  void onAdReady (String tokenId, String zoneId);

  void onLoadError (String zoneId, LoadErrorStatus errorStatus);

  enum LoadErrorStatus {
    noInternetAccess, appNotFound, adUnitDisabled, adUnitNotFound, adUnitNotReady, internalError, noAdReady;
  }
}
