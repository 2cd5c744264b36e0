package com.dallero.sdk.nativead;

/**
 * The value-added part of an ad: an SMS destination and its purpose (the message), the app's last
 * update and whether the ad is public.
 */
public class ValueAdded {
    private String lastUpdate;
    private String destination;
    private String purpose;
    private boolean pbc;

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public boolean isPbc() {
        return pbc;
    }

    public void setPbc(boolean pbc) {
        this.pbc = pbc;
    }

    /**
     * "is_public" from the server, stored as KEY_ISPBC.
     */
    public void setPublic(boolean isPublic) {
        this.pbc = isPublic;
    }
}
