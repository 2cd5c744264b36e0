/*
 * Lists the two kinds of ad a unit can have: interstitial and reward.
 */
package com.dallero.sdk.ha.request;

public enum AdType {
    INTERSTITIAL,
    REWARD
}
