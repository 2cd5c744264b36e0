/*
 * Three image kinds: ICON, BANNER and MARKET, in that declaration order.
 */
package com.dallero.sdk.nativead;

public enum ImageType {
  ICON,
  BANNER,
  MARKET
}
