/*
 * REWARD units skip AdLoader's interval check, and other types are throttled.
 */
package com.dallero.sdk.core.remote.ads;

public enum AdType {
    INTERSTITIAL,
    REWARD
}
