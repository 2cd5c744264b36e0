/*
 * Reads an ad unit's settings from a JSON reply and carries them between Android components as a
 * Parcelable. parseUnit builds a new AdUnit from flat keys, then sets the enum type from the
 * "type" key and reads the nested "value" object. Each of those two steps has its own try block,
 * so one missing part does not stop the others. Unlike AdObject, parseUnit does not call the
 * parent's parse, so the response code stays 0 and createdAt, description and level are never set
 * from JSON. The parcel constructor and writeToParcel must keep one field order.
 */
package com.dallero.sdk.ha.hA;

import android.os.Parcel;

import com.dallero.sdk.ha.request.AdType;
import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.Ha.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad unit configuration parsed from JSON. Its parcel form starts with the parent's response code.
 */
public class AdUnit extends PublicResponse {

    /**
     * Class tag sent to the error reporter with each of the three failure reports in parseUnit.
     */
    private String unitTag = "AdUnit";

    private String name;
    private String unitId;
    private int id;
    /**
     * Chosen from the "type" key as REWARD or INTERSTITIAL, or left null when that key is missing.
     */
    private AdType type;
    /**
     * A separate int taken from "ad_type"; parseUnit does not derive it from type.
     */
    private int adType;
    /**
     * Text of the "value" key inside the nested "value" object; it stays null if that object, or a
     * key read before it, is missing.
     */
    private String value;
    private boolean closeEnable;
    private boolean popupEnable;
    private boolean skipEnable;
    private boolean closeTimerEnable;
    private boolean hasForceLink;
    /**
     * True only when type is INTERSTITIAL and the nested "type" is exactly "time"; for REWARD it
     * stays false whatever the nested type says.
     */
    private boolean timeSet = false;
    private boolean fullScreen = false;
    private String subType;
    private String description;
    private int level;
    private String createdAt;

    public static final Creator<AdUnit> CREATOR = new Creator<AdUnit>() {
        @Override
        public AdUnit createFromParcel(Parcel in) {
            return new AdUnit(in);
        }

        @Override
        public AdUnit[] newArray(int size) {
            return new AdUnit[size];
        }
    };

    public AdUnit() {
    }

    /**
     * Calls super(in), as writeToParcel calls super first. The read order must mirror
     * writeToParcel field by field.
     */
    private AdUnit(Parcel in) {
        super(in);
        name = in.readString();
        unitId = in.readString();
        // valueOf throws if the stored name is unknown; a null type is written as a null string.
        String typeName = in.readString();
        type = typeName == null ? null : AdType.valueOf(typeName);
        subType = in.readString();
        value = in.readString();
        // Booleans travel as single bytes, 1 or 0, written at the same positions in writeToParcel.
        timeSet = in.readByte() == (byte) 1;
        closeEnable = in.readByte() == (byte) 1;
        adType = in.readInt();
        popupEnable = in.readByte() == (byte) 1;
        skipEnable = in.readByte() == (byte) 1;
        closeTimerEnable = in.readByte() == (byte) 1;
        createdAt = in.readString();
        hasForceLink = in.readByte() == (byte) 1;
        id = in.readInt();
        fullScreen = in.readByte() == (byte) 1;
        description = in.readString();
        level = in.readInt();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param mName the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the unitId
     */
    public String getUnitId() {
        return unitId;
    }

    /**
     * @param mUnitId the unitId to set
     */
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * @return the type
     */
    public AdType getType() {
        return type;
    }

    /**
     * @param mType the type to set
     */
    public void setType(AdType type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param mValue the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    public boolean isTimeSet() {
        return timeSet;
    }

    public void setTimeSet(boolean timeSet) {
        this.timeSet = timeSet;
    }


    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param mDescription the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @param mLevel the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @return the adType
     */
    public int getAdType() {
        return adType;
    }

    /**
     * @param mAdType the adType to set
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * @return the skipEnable
     */
    public boolean isSkipEnable() {
        return skipEnable;
    }

    /**
     * @param mSkipEnable the skipEnable to set
     */
    public void setSkipEnable(boolean skipEnable) {
        this.skipEnable = skipEnable;
    }

    /**
     * @return the closeTimerEnable
     */
    public boolean isCloseTimerEnable() {
        return closeTimerEnable;
    }

    /**
     * @param mCloseTimerEnable the closeTimerEnable to set
     */
    public void setCloseTimerEnable(boolean closeTimerEnable) {
        this.closeTimerEnable = closeTimerEnable;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param mId the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the closeEnable
     */
    public boolean isCloseEnable() {
        return closeEnable;
    }

    /**
     * @param closeEnable the closeEnable to set
     */
    public void setCloseEnable(boolean closeEnable) {
        this.closeEnable = closeEnable;
    }

    /**
     * @return the popupEnable
     */
    public boolean isPopupEnable() {
        return popupEnable;
    }

    /**
     * @param popupEnable the popupEnable to set
     */
    public void setPopupEnable(boolean popupEnable) {
        this.popupEnable = popupEnable;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isHasForceLink() {
        return hasForceLink;
    }

    public void setHasForceLink(boolean hasForceLink) {
        this.hasForceLink = hasForceLink;
    }

    /**
     * Always returns a new AdUnit and leaves this object untouched. jsonString must not be null,
     * and errHandler is used only when a parsing step fails.
     */
    public AdUnit parseUnit(ErrorReporter errHandler, String jsonString) {
        String methodTag = "parse";
        AdUnit result = new AdUnit();
        // Strips a leading "null" so a body like null{...} can still parse; unlike AdObject, null
        // values inside the JSON are not rewritten.
        jsonString = jsonString.replaceFirst("^null", "");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Logs the whole parsed object as JSONObject serializes it again.
            Logger.logHidden(jsonObject.toString());
            // The opt getters never throw: a missing key gives 0, an empty string or false.
            result.setId(jsonObject.optInt("id"));
            result.setName(jsonObject.optString("name"));
            result.setAdType(jsonObject.optInt("ad_type"));
            result.setUnitId(jsonObject.optString("unit_code"));
            result.setSubType(jsonObject.optString("sub_type"));
            result.setCloseEnable(jsonObject.optBoolean("close_enable"));
            result.setPopupEnable(jsonObject.optBoolean("popup_enable"));
            result.setFullScreen(jsonObject.optBoolean("full_screen"));
            result.setSkipEnable(jsonObject.optBoolean("skip_enable"));
            result.setCloseTimerEnable(jsonObject.optBoolean("timer_on_close"));
            result.setHasForceLink(jsonObject.optBoolean("has_forcelink"));
            try {
                // The match ignores case, so "Rewarded" and "REWARDED" give REWARD, and any other
                // value, such as "banner", gives INTERSTITIAL. getString throws when the key is
                // absent.
                if ("rewarded".equalsIgnoreCase(jsonObject.getString("type"))) {
                    result.setType(AdType.REWARD);
                } else {
                    result.setType(AdType.INTERSTITIAL);
                }
            } catch (JSONException e) {
                // With no "type" key, the type stays null, so the INTERSTITIAL check below is
                // false.
                Logger.logHiddenAt("<<<------ Exception on Ad : Error 11134 ------>>>", Logger.ERROR);
                errHandler.report(e, unitTag, methodTag);
            }
            try {
                // Example: {"type":"banner","value":{"type":"time","value":"30"}} gives
                // INTERSTITIAL, timeSet true and value "30". A missing or non-object "value"
                // throws here and leaves both unset.
                JSONObject valuesJson = jsonObject.getJSONObject("value");
                if (AdType.INTERSTITIAL.equals(result.getType())) {
                    // The match is case-sensitive. For an interstitial with no nested "type",
                    // getString throws before setValue runs, so value stays null too.
                    result.setTimeSet("time".equals(valuesJson.getString("type")));
                }
                result.setValue(valuesJson.getString("value"));
            } catch (JSONException e) {
                Logger.logHiddenAt("<<<------ Exception on Ad : Error 11137 ------>>>", Logger.ERROR);
                errHandler.report(e, unitTag, methodTag);
            }
        } catch (JSONException e) {
            // Only the outer JSONObject constructor can throw to here, and the result then holds
            // only defaults.
            Logger.logHiddenAt("<<<------ Exception on Ad : Error 11139 ------>>>", Logger.ERROR);
            errHandler.report(e, unitTag, methodTag);
        }
        return result;
    }


    @Override
    public String toString() {
        // description and level are not printed; the parent's text with the response code ends the
        // string.
        return "AdUnit{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", unitId='" + unitId + '\'' +
                ", closeEnable=" + closeEnable +
                ", popupEnable=" + popupEnable +
                ", skipEnable=" + skipEnable +
                ", closeTimerEnable=" + closeTimerEnable +
                ", hasForceLink=" + hasForceLink +
                ", type=" + type +
                ", adType=" + adType +
                ", value='" + value + '\'' +
                ", sub_type='" + subType + '\'' +
                ", isTimeSet=" + timeSet +
                ", isFullScreen=" + fullScreen +
                ", createdAt='" + createdAt + '\'' +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The response code goes first, because the private constructor reads it with super(in)
        // before anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(unitId);
        // Writes null when type was never set, which happens when parsing found no "type" key.
        dest.writeString(type == null ? null : type.name());
        dest.writeString(subType);
        dest.writeString(value);
        dest.writeByte((byte) (timeSet ? 1 : 0));
        dest.writeByte((byte) (closeEnable ? 1 : 0));
        dest.writeInt(adType);
        dest.writeByte((byte) (popupEnable ? 1 : 0));
        dest.writeByte((byte) (skipEnable ? 1 : 0));
        dest.writeByte((byte) (closeTimerEnable ? 1 : 0));
        dest.writeString(createdAt);
        dest.writeByte((byte) (hasForceLink ? 1 : 0));
        dest.writeInt(id);
        dest.writeByte((byte) (fullScreen ? 1 : 0));
        dest.writeString(description);
        dest.writeInt(level);
    }

    @Override
    public PublicResponse parse(ErrorReporter errHandler, String jsonString) {
        // Routes the parent's virtual parse to parseUnit; parseUnit never calls parse, so there is
        // no loop.
        return parseUnit(errHandler, jsonString);
    }
}
