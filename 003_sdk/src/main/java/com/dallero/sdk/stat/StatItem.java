/*
 * Holds one ad statistics row as plain fields with getters and setters, matching the columns
 * StatDao reads and writes.
 */
package com.dallero.sdk.stat;

import com.dallero.sdk.util.BaseEntity;

public class StatItem extends BaseEntity {

	/**
	 * Row key taken from KEY_ID when read back through StatDao; a newly built item keeps 0 until
	 * it is set.
	 */
	private long id;
	private String unitCode;
	/**
	 * Exposed as getAdId and setAdId despite the field's name, and printed as advId by toString.
	 */
	private int advId;
	private int multimediaId;
	private int bid;
	/**
	 * An int rather than a boolean, like adClosed and adMuted, and passed as-is into ContentValues
	 * by StatDao.
	 */
	private int isTestMode;
	/**
	 * These counters start at 0, so an item inserted before any playback event records no
	 * progress, stops, closes or mute.
	 */
	private int positionViewed = 0;
	private int viewPercent = 0;
	private int actionCode = 0;
	private int adClosed = 0;
	private int adMuted = 0;
	private int stopCount = 0;
	/**
	 * Has no initializer, so it is also 0 until set.
	 */
	private int quality;
	private String adToken;
	private String date;

	public int getStopCount() {
		return stopCount;
	}

	public void setStopCount(int stopNumber) {
		this.stopCount = stopNumber;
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

	public void setAdId(int adId) {
		this.advId = adId;
	}

	public int getMultimediaId() {
		return multimediaId;
	}

	public void setMultimediaId(int multimediaId) {
		this.multimediaId = multimediaId;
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

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getAdToken() {
		return adToken;
	}

	public void setAdToken(String adToken) {
		this.adToken = adToken;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	/**
	 * Prints the advId field under that name and wraps the string fields in single quotes; a null
	 * string shows as 'null'.
	 */
	@Override
	public String toString() {
		return "StatItems{" +
				"id=" + id +
				", unitCode='" + unitCode + '\'' +
				", advId=" + advId +
				", multimediaId=" + multimediaId +
				", bid=" + bid +
				", isTestMode=" + isTestMode +
				", positionViewed=" + positionViewed +
				", viewPercent=" + viewPercent +
				", actionCode=" + actionCode +
				", adClosed=" + adClosed +
				", adMuted=" + adMuted +
				", stopCount=" + stopCount +
				", quality=" + quality +
				", adToken='" + adToken + '\'' +
				", date='" + date + '\'' +
				'}';
	}
}
