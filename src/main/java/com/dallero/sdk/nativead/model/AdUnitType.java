/*
 * Lists the two ad unit kinds, interstitial and reward, as a plain enum.
 */
package com.dallero.sdk.nativead.model;

public enum AdUnitType {
    INTERSTITIAL,
    REWARD

}
