/*
 * Holds one ad statistics record in memory, the object that StatModel turns into and out of a
 * TABLE_AD_STAT row. The no-argument constructor stamps the creation time, and every other field
 * is set through plain setters. Numeric fields start at 0 and events starts as an empty JSON
 * array, so a fresh object already holds usable defaults for insertion. toString lists each field
 * and then appends the parent ApiModel text.
 */
package com.dallero.sdk.ha.ha.ha.Ha;

import com.dallero.sdk.display.DisplayMetricsHelper;
import com.dallero.sdk.ha.hA.ApiModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatItems extends ApiModel {

    /**
     * Row key read back from KEY_ID. StatModel.toContentValues never writes it, so on a new object
     * it stays 0 until a row is loaded.
     */
    private long id;
    private String unitCode;
    /**
     * Stored as KEY_AD_ID and reached through getAdId and setAdId, not through accessors named
     * after the field.
     */
    private int advId;
    private int isTestMode;
    private int positionViewed = 0;
    private int viewPercent = 0;
    private int actionCode = 0;
    private int state = 0;
    private int skipClicked = 0;
    private int adClosed = 0;
    private int adMuted = 0;
    private int quality;
    private int isForceClick = 0;
    private int retargeting = 0;
    private String adToken;
    private String createdAt;
    /**
     * Holds the text of a JSON array that StatModel.addEvent parses and appends to. The default
     * "[]" lets the first event produce a one-element array.
     */
    private String events = "[]";

    public StatItems() {
        // Date and time are formatted separately in the device's default time zone. They are
        // joined with three spaces and passed to DisplayMetricsHelper.convertDateTime, and its
        // result is stored as createdAt.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        setCreatedAt(DisplayMetricsHelper.convertDateTime(date + "   " + time));
    }



    //<editor-fold desc="Getter/Setters">
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public int getAdId() {
        return advId;
    }

    public void setAdId(int advId) {
        this.advId = advId;
    }

    public int getViewPercent() {
        return viewPercent;
    }

    public void setViewPercent(int viewPercent) {
        this.viewPercent = viewPercent;
    }

    public int getPositionViewed() {
        return positionViewed;
    }

    public void setPositionViewed(int positionViewed) {
        this.positionViewed = positionViewed;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public int getAdMuted() {
        return adMuted;
    }

    public void setAdMuted(int adMuted) {
        this.adMuted = adMuted;
    }

    public int getAdClosed() {
        return adClosed;
    }

    public void setAdClosed(int adClosed) {
        this.adClosed = adClosed;
    }

    public int getIsTestMode() {
        return isTestMode;
    }

    public void setIsTestMode(int isTestMode) {
        this.isTestMode = isTestMode;
    }

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getIsForceClick() {
        return isForceClick;
    }

    public void setIsForceClick(int isForceClick) {
        this.isForceClick = isForceClick;
    }

    public int getSkipClicked() {
        return skipClicked;
    }

    public void setSkipClicked(int skipClicked) {
        this.skipClicked = skipClicked;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public int getRetargeting() {
        return retargeting;
    }

    public void setRetargeting(int retargeting) {
        this.retargeting = retargeting;
    }

    /**
     * Quotes only the String fields and adds ApiModel's own toString text at the end, so the
     * output shows both sets of fields.
     */
    @Override
    public String toString() {
        return "StatItems{" +
                "id=" + id +
                ", unitCode='" + unitCode + '\'' +
                ", advId=" + advId +
                ", isTestMode=" + isTestMode +
                ", positionViewed=" + positionViewed +
                ", viewPercent=" + viewPercent +
                ", actionCode=" + actionCode +
                ", state=" + state +
                ", skipClicked=" + skipClicked +
                ", adClosed=" + adClosed +
                ", adMuted=" + adMuted +
                ", quality=" + quality +
                ", isForceClick=" + isForceClick +
                ", retargeting=" + retargeting +
                ", adToken='" + adToken + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", events='" + events + '\'' +
                "} " + super.toString();
    }
}
