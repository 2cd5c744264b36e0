/*
 * Immutable pair of an advertising ID and its limit-ad-tracking flag, built only inside this
 * package and read through two getters.
 */
package com.dallero.sdk.nativead.hA.Ha;

public class AdIdInfo {
    private final String id;
    private final boolean limitAdTracking;

    AdIdInfo(String id, boolean limitAdTracking){
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    public String getId() {
        return this.id;
    }

    public boolean isLimitAdTracking() {
        return this.limitAdTracking;
    }

}
