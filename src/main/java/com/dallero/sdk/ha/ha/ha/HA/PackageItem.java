/*
 * Holds one row of the installed-package table, tracking an advertised package by name with its
 * ad, multimedia, token and bid values and 0/1 flags for installed, install reported, removed and
 * removal reported. Fields are package-private so the data access class in this package fills them
 * straight from a cursor. Some of them, such as id, multimediaId, prizeEnable and bid, have
 * getters but no setters here.
 */
package com.dallero.sdk.ha.ha.ha.HA;

import com.dallero.sdk.ha.hA.ApiModel;

public class PackageItem extends ApiModel
{
    /**
     * Row key assigned by the table and used in every update and delete where clause; an item
     * built in code without reading a row carries 0.
     */
    int id;
    String packageName;
    /**
     * Text stored under KEY_CREATED_AD in the form dd/M/yyyy HH:mm:ss once cleanUp stamps it; null
     * or empty means not yet stamped.
     */
    String createdAt;
    String adUnitId;

    public int getId()
    {
        return id;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    String token;
    int advId;
    int multimediaId;
    int prizeEnable;
    /**
     * Eight-digit yyyyMMdd value, as written by PackageModel.setDate.
     */
    int date;
    int isInstalled; // 0 = false , 1 = true
    /**
     * Maps to the KEY_IS_INSTALL_SENT column.
     */
    int isSent;//0 = false , 1 = true
    int isRemoved;// 0 = false , 1 = true
    int isRemoveSent;
    int bid;

    public int getMultimediaId()
    {
        return multimediaId;
    }

    public int getAdvId()
    {
        return advId;
    }

    public void setAdvId(int advId)
    {
        this.advId = advId;
    }

    public int getPrizeEnable()
    {
        return prizeEnable;
    }

    public int getDate()
    {
        return date;
    }

    public void setDate(int date)
    {
        this.date = date;
    }

    public int getIsInstalled()
    {
        return isInstalled;
    }

    public void setIsInstalled(int isInstalled)
    {
        this.isInstalled = isInstalled;
    }

    public int getIsSent()
    {
        return isSent;
    }

    public void setIsSent(int isSent)
    {
        this.isSent = isSent;
    }

    public int getIsRemoved()
    {
        return isRemoved;
    }

    public void setIsRemoved(int isRemoved)
    {
        this.isRemoved = isRemoved;
    }

    public int getIsRemoveSent()
    {
        return isRemoveSent;
    }

    public void setIsRemoveSent(int isRemoveSent)
    {
        this.isRemoveSent = isRemoveSent;
    }

    public int getBid()
    {
        return bid;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }

    public void setCreatedAt(String createdAt)
    {
        this.createdAt = createdAt;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString()
    {
        // Lists every field, token included, on a single line.
        return "PackageTableItem{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", created_at='" + createdAt + '\'' +
                ", token='" + token + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", advId=" + advId +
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
