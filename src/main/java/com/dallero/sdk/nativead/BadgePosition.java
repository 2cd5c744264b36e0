package com.dallero.sdk.nativead;

/**
 * Corner of DalleroNativeAdView where the ad badge sits.
 */
public enum BadgePosition {
    top_right
}
