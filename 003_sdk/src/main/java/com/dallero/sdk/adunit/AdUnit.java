/*
 * Holds one ad unit's settings. They arrive either from a server JSON string through fromJson,
 * which parseResponse delegates to, or from a Parcel through CREATOR. writeToParcel writes nine
 * fields in a fixed order, and the private Parcel constructor reads them back in that same order,
 * so the two methods must change together. AdUnitModel maps the same fields onto database rows,
 * including count, id and the last-time string, which exist only in memory and in the database.
 */
package com.dallero.sdk.adunit;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.api.PublicResponse;
import com.dallero.sdk.logging.Logger;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.api.model.AdUnitType;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnit extends PublicResponse {
	
	private int styleId;
	private String name;
	private String unitId;
	private AdUnitType type;
	private String subType;
	private String value;
	/**
	 * timeSet starts false, and fromJson changes it only for interstitial units, so rewarded units
	 * parsed from JSON keep false.
	 */
	private boolean timeSet = false;
	private boolean closeEnable;
	private int adType;
	// Not written to the parcel
	private String dateString;
	/**
	 * Neither count nor id is parceled either, so both come back as 0 after a parcel round trip.
	 */
	private int count;
	private int id;

	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}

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
		return timeSet;
	}

	public void setTimeSet(boolean timeSet) {
		this.timeSet = timeSet;
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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

	public boolean isCloseEnable() {
		return closeEnable;
	}

	public void setCloseEnable(boolean closeEnable) {
		this.closeEnable = closeEnable;
	}

	/**
	 * Android uses this to rebuild instances from a Parcel; every element of the array from
	 * newArray starts null.
	 */
	public static final Parcelable.Creator<AdUnit> CREATOR = new Parcelable.Creator<AdUnit>() {

		@Override
		public AdUnit createFromParcel(Parcel source) {
			return new AdUnit(source);
		}

		@Override
		public AdUnit[] newArray(int size) {
			return new AdUnit[size];
		}
	};

	public AdUnit() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. The type is stored as its
	 * enum constant name, so valueOf needs a name that AdUnitType still defines. Each boolean
	 * comes back as a byte, where any nonzero value means true.
	 */
	private AdUnit(Parcel in) {
		this.styleId = in.readInt();
		this.name = in.readString();
		this.unitId = in.readString();
		this.type = AdUnitType.valueOf(in.readString());
		this.subType = in.readString();
		this.value = in.readString();
		this.timeSet = in.readByte() != 0;
		this.closeEnable = in.readByte() != 0;
		this.adType = in.readInt();
	}

	/**
	 * Builds and returns a new AdUnit rather than filling this one, so callers must use the return
	 * value. Each key sits in its own try block: a missing or mistyped key is logged and reported,
	 * that field keeps its default, and the remaining keys still parse. If the string is not a
	 * JSON object at all, the outer catch reports it and an AdUnit with every field at its default
	 * is returned.
	 */
	public AdUnit fromJson(Context context, String data) {
		AdUnit adUnit = new AdUnit();
		// A "null" in front of the JSON is removed; a null value inside it is kept.
		data = data.replaceFirst("^null", "");
		JSONObject dataJson;
		try {
			dataJson = new JSONObject(data);
			try {
				adUnit.setId(dataJson.getInt("id"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11130 ------>>>",
						5);
				ErrorReporter.report(context, e);
			}
			try {
				adUnit.setStyleId(dataJson.getInt("style_id"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11131 ------>>>",
						5);
				ErrorReporter.report(context, e);
			}
			try {
				adUnit.setName(dataJson.getString("name"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11132 ------>>>",
						5);
				ErrorReporter.report(context, e);
			}
			try {
				adUnit.setUnitId(dataJson.getString("unitCode"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11133 ------>>>",
						5);
				ErrorReporter.report(context, e);
			}
			try {
				// Only "rewarded", in any letter case, maps to REWARD; any other string, including
				// an empty one, maps to INTERSTITIAL.
				String t = dataJson.getString("type");
				if ("rewarded".equalsIgnoreCase(t)) {
					adUnit.setType(AdUnitType.REWARD);
				} else {
					adUnit.setType(AdUnitType.INTERSTITIAL);
				}
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11134 ------>>>",
						5);
				ErrorReporter.report(context, e);
			}
			try {
				// Only the value 1 enables closing; 0, 2 or any other integer leaves it disabled.
				int closeEnable = dataJson.getInt("close_enable");
				adUnit.setCloseEnable(closeEnable == 1);
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11135 ------>>>",
						5);
				ErrorReporter.report(context, e);
			}
			try {
				adUnit.setSubType(dataJson.getString("sub_type"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11136 ------>>>",
						5);
				ErrorReporter.report(context, e);
			}
			try {
				adUnit.setAdType(dataJson.getInt("adType"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11138 ------>>>",
						5);
				ErrorReporter.report(context, e);
			}
			try {
				// This must run after type is parsed, because the time flag is read only for
				// interstitial units. For
				// {"type":"interstitial","value":{"type":"time","value":"30"}} it sets timeSet to
				// true and value to "30". If an interstitial lacks the inner type key, the
				// exception also skips setValue.
				JSONObject valueJson = dataJson.getJSONObject("value");
				if (AdUnitType.INTERSTITIAL.equals(adUnit.getType()))
					adUnit.setTimeSet("time".equals(valueJson.getString("type")));
				adUnit.setValue(valueJson.getString("value"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11137 ------>>>",
						5);
				ErrorReporter.report(context, e);
			}

		} catch (JSONException e) {
			Logger.log("<<<------ Exception on Ad : Error 11139 ------>>>",
					5);
			ErrorReporter.report(context, e);
		}

		return adUnit;
	}

	@Override
	public String toString() {
		return "AdUnit{" +
				"dateString='" + dateString + '\'' +
				", count=" + count +
				", id=" + id +
				", style_id=" + styleId +
				", name='" + name + '\'' +
				", unitId='" + unitId + '\'' +
				", closeEnable=" + closeEnable +
				", type=" + type +
				", adType=" + adType +
				", sub_type='" + subType + '\'' +
				", value='" + value + '\'' +
				", isTimeSet=" + timeSet +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.styleId);
		out.writeString(this.name);
		out.writeString(this.unitId);
		// type must be non-null when the unit is parceled, because its name() is written.
		out.writeString(this.type.name());
		out.writeString(this.subType);
		out.writeString(this.value);
		out.writeByte((byte) (this.timeSet ? 1 : 0));
		out.writeByte((byte) (this.closeEnable ? 1 : 0));
		out.writeInt(this.adType);
	}

	/**
	 * Lets generic response handling produce an AdUnit; the returned object is a new instance, not
	 * this one.
	 */
	@Override
	public PublicResponse parseResponse(Context context, String data) {
		return fromJson(context, data);
	}

}
