/*
 * Holds one ad-statistics record as a plain bean whose fields each pair with one StatSchema
 * column. StatModel builds it from a TABLE_AD_STAT row through the setters and turns it back into
 * column values through the getters. Counters and flags start at 0 and events starts as an empty
 * JSON array text, so a new record carries those values until a setter changes them.
 */
package com.dallero.sdk.adstat;

import com.dallero.sdk.download.model.BaseResponse;
import com.dallero.sdk.util.hashing.StringHasher;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extending BaseResponse lets StatModel.toContentValues accept it through the BaseResponse
 * parameter and cast it back.
 */
public class StatItems extends BaseResponse {

    /**
     * Stays 0 on a fresh instance; StatModel.toContentValues never writes it, so it is only filled
     * when a row is read back through cursorToItem.
     */
    private long id;
    private String unitCode;
    private int adId;
    private int isTestMode;
    private String adToken;
    private int positionViewed = 0;
    private int viewPercent = 0;
    private int actionCode = 0;
    private int state = 0;
    /**
     * StatModel.setSkipClicked writes only the value 1 to this column, so a record read back after
     * that call holds 1 here.
     */
    private int skipClicked = 0;
    private int adClosed = 0;
    private int adMuted = 0;
    private String createdAt;
    private int quality;
    private int isForceClick = 0;
    private int retargeting = 0;
    /**
     * Kept as the text of a JSON array; StatModel.addEvent parses it, appends one entry and writes
     * the text back, so "[]" gives it a parseable start.
     */
    private String events = "[]";


    /**
     * Stamps createdAt at construction by formatting the current date as yyyy-MM-dd and the time
     * as HH:mm:ss, joining them with three spaces and storing what StringHasher.hash returns for
     * that text. cursorToItem also runs this constructor but then overwrites createdAt with the
     * stored value, so the stamp only survives for records that have not yet been saved.
     */
    public StatItems() {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        setCreatedAt(StringHasher.hash(date + "   " + time));
    }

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
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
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

    /**
     * Reads and writes the isForceClick field, which StatModel stores under KEY_FORCE_CLICK.
     */
    public int getForceClick() {
        return isForceClick;
    }

    public void setForceClick(int forceClick) {
        isForceClick = forceClick;
    }

    public int getSkipClicked() {
        return skipClicked;
    }

    public void setSkipClicked(int skipClicked) {
        this.skipClicked = skipClicked;
    }

    public int getRetargeting() {
        return retargeting;
    }

    public void setRetargeting(int retargeting) {
        this.retargeting = retargeting;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    @Override
    public String toString() {
        return "StatItems{" +
                "id=" + id +
                ", unitCode='" + unitCode + '\'' +
                ", advId=" + adId +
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
