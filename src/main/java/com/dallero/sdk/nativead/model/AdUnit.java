package com.dallero.sdk.nativead.model;

import com.dallero.sdk.nativead.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad unit settings parsed from server JSON.
 */
public class AdUnit extends BaseResponse {

    private String tag = "AdUnit";
    private String name;
    private String unitId;
    private AdUnitType type;
    private String subType;
    private String value;
    /**
     * Set only for interstitial units whose value type is "time".
     */
    private boolean isTimeSet = false;
    /**
     * Has no setter and is never assigned here, so it stays 0.
     */
    private int count;
    private int id;
    private String description;
    private int adType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public AdUnitType getType() {
        return type;
    }

    public void setType(AdUnitType type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isTimeSet() {
        return isTimeSet;
    }

    public void setTimeSet(boolean timeSet) {
        isTimeSet = timeSet;
    }

    public int getCount() {
        return count;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Never returns null. On a parse error, the object comes back holding whatever fields were set
     * before the failure.
     */
    public static AdUnit fromJson(String target) {
        String function = "parse";
        Logger.logDebug("String to parse:" + target);
        AdUnit adUnit = new AdUnit();

        // Removes only a leading "null"; a null inside the object stays and is parsed as JSON null.
        target = target.replaceFirst("^null", "");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(target);
            Logger.logDebug(jsonObject.toString());

            adUnit.setId(jsonObject.optInt("id"));
            adUnit.setName(jsonObject.optString("name"));
            adUnit.setUnitId(jsonObject.optString("unit_code"));

            String unitType = jsonObject.optString("type");
            // Any type other than "rewarded", even a missing one, becomes INTERSTITIAL.
            if ("rewarded".equalsIgnoreCase(unitType)) {
                adUnit.setType(AdUnitType.REWARD);
            } else {
                adUnit.setType(AdUnitType.INTERSTITIAL);
            }

            adUnit.setSubType(jsonObject.optString("sub_type"));
            adUnit.setAdType(jsonObject.optInt("ad_type"));

            JSONObject valueObject = jsonObject.optJSONObject("value");
            if (valueObject != null) {
                // The time flag is set only for interstitial units; a rewarded unit keeps false.
                if (AdUnitType.INTERSTITIAL.equals(adUnit.getType())) {
                    adUnit.setTimeSet("time".equals(valueObject.optString("type")));
                }
                adUnit.setValue(valueObject.optString("value"));
            }
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11139 ------>>>", 5);
        }
        return adUnit;
    }

    @Override
    public String toString() {
        // The output begins "AdUnit{, count=" because the first field is written with a leading
        // comma.
        return "AdUnit{" +
                ", count=" + count +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", unitId='" + unitId + '\'' +
                ", type=" + type +
                ", adType=" + adType +
                ", sub_type='" + subType + '\'' +
                ", value='" + value + '\'' +
                ", isTimeSet=" + isTimeSet +
                '}';
    }

    /**
     * When the unit was stored (AdUnitSaver keeps it in the description).
     */
    public String getLastTime() {
        return description;
    }
}
