/*
 * Carries one row of TABLE_PACKAGE_INSTALLED between the database and its callers. Fields are
 * package-private, so PackageModel.cursorToItem fills them directly. id, multimediaId, prizeEnable
 * and bid have getters but no setters, so outside this package their values come only from a
 * stored row.
 */
package com.dallero.sdk.installs;

import com.dallero.sdk.download.model.BaseResponse;

public class PackageTableItem extends BaseResponse {

    /**
     * Holds KEY_ID; toContentValues never writes it, so an item built in memory keeps 0 until it
     * is read back from the table.
     */
    int id;
    String packageName;
    /**
     * Stored in KEY_CREATED_AD as text in the "dd/M/yyyy HH:mm:ss" form that cleanUpExpired
     * parses.
     */
    String createdAt;
    String token;
    String adUnitId;
    int adId;
    int multimediaId;
    int prizeEnable;
    /**
     * Integer KEY_DATE that deleteStale subtracts from the date it is given to measure a row's
     * age.
     */
    int date;
    int bid;
    /**
     * Maps to KEY_IS_INSTALL_SENT. PackageModel's mark methods only ever set these four flags to
     * 1, and a row with isRemoved and isRemoveSent both 1 is deleted by either cleanup method.
     */
    int isSent;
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
     * Labels adId as advId and createdAt as created_at in the output.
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
