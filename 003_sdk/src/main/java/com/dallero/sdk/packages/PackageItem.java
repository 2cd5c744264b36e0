/*
 * Carries one row of TABLE_PACKAGE_INSTALLED between PackagesModel and its callers: package name,
 * ad and multimedia ids, token, ad unit id, creation stamp, and integer flags for install, removal
 * and whether each was sent. The fields are package-private, so PackagesModel fills them straight
 * from a cursor, including id and prizeEnable, which have no setters here.
 */
package com.dallero.sdk.packages;

import com.dallero.sdk.util.BaseEntity;

public class PackageItem extends BaseEntity {

    int id;
    String packageName;
    /**
     * Stored as text in KEY_CREATED_AD; purgeStalePackages writes the current time into it when it
     * is null or empty.
     */
    String createdAt;
    String token;
    String adUnitId;
    int adId;
    int multimediaId;
    int prizeEnable;
    /**
     * Written to and read from KEY_DATE; deleteExpiredPackages compares it by subtracting it from
     * a caller-supplied int.
     */
    int date;
    int bid;
    /**
     * Maps to the KEY_IS_INSTALL_SENT column both when written and when read back.
     */
    int isSent;
    /**
     * The model's queries treat these flags as set when they equal 1 and unset when they equal 0.
     */
    int isInstalled;
    int isRemoved;
    int isRemoveSent;

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getMultimediaId() {
        return multimediaId;
    }

    public void setMultimediaId(int multimediaId) {
        this.multimediaId = multimediaId;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getPrizeEnable() {
        return prizeEnable;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getIsInstalled() {
        return isInstalled;
    }

    public void setIsInstalled(int isInstalled) {
        this.isInstalled = isInstalled;
    }

    public int getIsSent() {
        return isSent;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public int getIsRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(int isRemoved) {
        this.isRemoved = isRemoved;
    }

    public int getIsRemoveSent() {
        return isRemoveSent;
    }

    public void setIsRemoveSent(int isRemoveSent) {
        this.isRemoveSent = isRemoveSent;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Some labels differ from the field names: adId prints as advId and createdAt as created_at.
     */
    @Override
    public String toString() {
        return "PackageTableItem{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", created_at='" + createdAt + '\'' +
                ", token='" + token + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", advId=" + adId +
                ", multimediaId=" + multimediaId +
                ", prizeEnable=" + prizeEnable +
                ", date=" + date +
                ", bid=" + bid +
                ", isSent=" + isSent +
                ", isInstalled=" + isInstalled +
                ", isRemoved=" + isRemoved +
                ", isRemoveSent=" + isRemoveSent +
                '}';
    }
}
