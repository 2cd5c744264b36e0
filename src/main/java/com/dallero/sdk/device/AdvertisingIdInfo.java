package com.dallero.sdk.device;

/**
 * Object that holds the advertising id available through
 * {@link AdvertisingIdInfo#getAdvertisingId()}
 */

public class AdvertisingIdInfo {
    private final String advertisingId;

    /**
     * The limit-ad-tracking flag is accepted but not stored.
     */
    AdvertisingIdInfo(String advertisingId, boolean isLimitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

}
