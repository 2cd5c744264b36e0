/*
 * A DbModel record for one ad shown under one unit code. It holds the ad and bid numbers, the
 * package name, int status counters for installed, sent, removed and remove-sent, the two token
 * strings, and both an int date and a string creation time. Each field has a getter and setter,
 * and toString prints most of them for logging.
 */
package com.dallero.sdk.nativead.model;

import com.dallero.sdk.nativead.haha.DbModel;

public class AdTracker extends DbModel {

    private long id;
    private int adId;
    private int adType;
    private String unitCode;
    private int bid;
    private String packageName;
    /**
     * These four are ints rather than booleans; toString labels them with an "is" prefix, so they
     * are printed as flags.
     */
    private int installed;
    private int sent;
    private int removed;
    private int removeSent;
    /**
     * token and adToken are kept apart, and each has its own accessors and its own toString entry.
     */
    private String token;
    private String adToken;
    /**
     * date is an int, while createdAt below holds a separate string timestamp; neither is derived
     * from the other here.
     */
    private int date;
    private String createdAt;

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final int getAdId() {
        return adId;
    }

    public final void setAdId(int adId) {
        this.adId = adId;
    }

    public final String getUnitCode() {
        return unitCode;
    }

    /**
     * Stores the given value into unitCode.
     */
    public final void setUnitCode(String unitId) {
        this.unitCode = unitId;
    }

    public final int getBid() {
        return bid;
    }

    public final void setBid(int bid) {
        this.bid = bid;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final int getInstalled() {
        return installed;
    }

    public final void setInstalled(int installed) {
        this.installed = installed;
    }

    public final int getSent() {
        return sent;
    }

    public final void setSent(int sent) {
        this.sent = sent;
    }

    public final int getRemoved() {
        return removed;
    }

    public final void setRemoved(int removed) {
        this.removed = removed;
    }

    public final int getRemoveSent() {
        return removeSent;
    }

    public final void setRemoveSent(int removeSent) {
        this.removeSent = removeSent;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final int getDate() {
        return date;
    }

    public final void setDate(int date) {
        this.date = date;
    }

    /**
     * Unlike the other accessors, the adToken pair is not final, so a subclass may override it.
     */
    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public final String getCreatedAt() {
        return createdAt;
    }

    public final void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Prints the status counters under isInstalled, isSent, isRemoved and isRemoveSent, and
     * createdAt under created_at. adType is not included, and the DbModel string is appended at
     * the end.
     */
    @Override
    public String toString() {
        return "AdTracker{" +
                "id=" + id +
                ", adId=" + adId +
                ", unitCode='" + unitCode + '\'' +
                ", bid=" + bid +
                ", packageName='" + packageName + '\'' +
                ", isInstalled=" + installed +
                ", isSent=" + sent +
                ", isRemoved=" + removed +
                ", isRemoveSent=" + removeSent +
                ", token='" + token + '\'' +
                ", adToken='" + adToken + '\'' +
                ", date=" + date +
                ", created_at='" + createdAt + '\'' +
                "} " + super.toString();
    }

    public final void setAdType(int adType) {
        this.adType = adType;
    }
}
