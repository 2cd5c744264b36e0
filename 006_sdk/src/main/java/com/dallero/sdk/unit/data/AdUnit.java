/*
 * Holds one ad unit's settings, fills them from JSON and carries them between Android components
 * as a Parcelable. Both parse and parseFromJson build a fresh AdUnit. Each key is read in its own
 * try block, so a missing or mistyped key is logged and reported with its own error code while the
 * other fields are still filled. The dateString and count fields are never read from JSON and come
 * only from setters or a parcel. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order.
 */
package com.dallero.sdk.unit.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.data.ErrorReporter;
import com.dallero.sdk.manager.Logger;
import com.dallero.sdk.model.AdType;
import com.dallero.sdk.model.base.BaseAdObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class represent the ad unit data.
 * such as ad unit id & unit name
 */
public class AdUnit extends BaseAdObject {
	/**
	 * Passed to ErrorReporter as the source name of every parse failure.
	 */
	private String tag = "AdUnit";
	private int id;
	private int styleId;
	private String name;
	private String unitId;
	private String dateString;
	private int count;
	/**
	 * Filled from JSON only for INTERSTITIAL units, and otherwise stays false.
	 */
	private boolean isTimeSet=false;
	private AdType type;
	/**
	 * Raw integer from the "adType" key, kept apart from the enum held in type.
	 */
	private int adType;
	private boolean closeEnable;
	private String subType;
	private String value;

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

	public AdType getType() {
		return type;
	}

	public void setType(AdType type) {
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
	 * Parse an {@link AdUnit} from Json
	 *
	 * @param jObj  The Json string
	 * @param aCtx  The starter context
	 *
	 * @return The parsed {@link AdUnit}.
	 */
	public AdUnit parseFromJson(Context aCtx, String jObj) {
		// Reported with every error so that failures can be traced to this method.
		String methodName = "parse";
		// Remove a leading "null" before parsing
		AdUnit adUnit = new AdUnit();
		// Only a literal "null" at the very start is removed; occurrences inside the object stay
		// and are parsed as JSON null.
		jObj = jObj.replaceFirst("^null", "");
		// The outer catch (11139) handles only a string that cannot be parsed as an object, which
		// leaves every field at its default.
		try {
			JSONObject jsonObject = new JSONObject(jObj);
			try {
				adUnit.setId(jsonObject.getInt("id"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11130 ------>>>", 5);
				ErrorReporter.report(aCtx, e, tag, methodName);
			}
			try {
				adUnit.setStyleId(jsonObject.getInt("style_id"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11131 ------>>>", 5);
				ErrorReporter.report(aCtx, e, tag, methodName);
			}
			try {
				adUnit.setName(jsonObject.getString("name"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11132 ------>>>", 5);
				ErrorReporter.report(aCtx, e, tag, methodName);
			}
			try {
				adUnit.setUnitId(jsonObject.getString("unitCode"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11133 ------>>>", 5);
				ErrorReporter.report(aCtx, e, tag, methodName);
			}
			try {
				// The match ignores case, so "Rewarded" gives REWARD while any other string, such
				// as "banner", gives INTERSTITIAL. A missing key leaves type null.
				if ("rewarded".equalsIgnoreCase(jsonObject.getString("type"))) {
					adUnit.setType(AdType.REWARD);
				} else {
					adUnit.setType(AdType.INTERSTITIAL);
				}
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11134 ------>>>", 5);
				ErrorReporter.report(aCtx, e, tag, methodName);
			}
			try {
				// Only the value 1 enables closing, so 0 or 2 both give false.
				adUnit.setCloseEnable(1 == jsonObject.getInt("close_enable"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11135 ------>>>", 5);
				ErrorReporter.report(aCtx, e, tag, methodName);
			}
			try {
				adUnit.setSubType(jsonObject.getString("sub_type"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11136 ------>>>", 5);
				ErrorReporter.report(aCtx, e, tag, methodName);
			}
			try {
				adUnit.setAdType(jsonObject.getInt("adType"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11138 ------>>>", 5);
				ErrorReporter.report(aCtx, e, tag, methodName);
			}
			try {
				JSONObject valuObject = jsonObject.getJSONObject("value");
				// This check depends on type having been parsed above, so that block must stay
				// first. If the nested "type" key is missing, the exception also skips setValue.
				if (AdType.INTERSTITIAL.equals(adUnit.getType())) {
					adUnit.setTimeSet("time".equals(valuObject.getString("type")));
				}
				adUnit.setValue(valuObject.getString("value"));
			} catch (JSONException e) {
				Logger.log("<<<------ Exception on Ad : Error 11137 ------>>>", 5);
				ErrorReporter.report(aCtx, e, tag, methodName);
			}

		} catch (JSONException e) {
			Logger.log("<<<------ Exception on Ad : Error 11139 ------>>>", 5);
			ErrorReporter.report(aCtx, e, tag, methodName);
		}
		// Returned even after failures, so callers get defaults (0, null, false) for any key that
		// was missing.
		return adUnit;
	}

	@Override
	public BaseAdObject parse(Context aCtx, String jObj) {
		// Ignores the current instance's fields, because parseFromJson always builds a new AdUnit.
		return parseFromJson(aCtx, jObj);
	}

	/**
	 * Android looks up this static field by name to rebuild AdUnit objects from a Parcel.
	 */
	public static final Parcelable.Creator<AdUnit> CREATOR = new Parcelable.Creator<AdUnit>() {
		@Override
		public AdUnit createFromParcel(Parcel in) {
			return createAdUnit(in);
		}

		@Override
		public AdUnit[] newArray(int size) {
			return createAdUnitArray(size);
		}

		public AdUnit createAdUnit(Parcel in) {
			return new AdUnit(in);
		}

		public AdUnit[] createAdUnitArray(int size) {
			return new AdUnit[size];
		}
	};

	/**
	 * The reads must follow the order of writeToParcel exactly, or the fields shift. A type name
	 * not declared in AdType makes valueOf throw IllegalArgumentException.
	 */
	private AdUnit(Parcel in) {
		this.styleId = in.readInt();
		this.name = in.readString();
		this.unitId = in.readString();
		String typeName = in.readString();
		this.type = typeName == null ? null : AdType.valueOf(typeName);
		this.subType = in.readString();
		this.value = in.readString();
		// Each boolean travels as a single byte, where 1 means true and 0 means false.
		this.isTimeSet = in.readByte() != 0;
		this.closeEnable = in.readByte() != 0;
		this.adType = in.readInt();
		this.id = in.readInt();
		this.dateString = in.readString();
		this.count = in.readInt();
	}

	public AdUnit() {
    }

    @Override
	public int describeContents() {
		// Returns 0 because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field added here must also be read at the same point in the Parcel constructor.
		dest.writeInt(this.styleId);
		dest.writeString(this.name);
		dest.writeString(this.unitId);
		// Writes null when type was never set, for example after a failed parse.
		dest.writeString(this.type == null ? null : this.type.name());
		dest.writeString(this.subType);
		dest.writeString(this.value);
		dest.writeByte((byte) (this.isTimeSet ? 1 : 0));
		dest.writeByte((byte) (this.closeEnable ? 1 : 0));
		dest.writeInt(this.adType);
		dest.writeInt(this.id);
		dest.writeString(this.dateString);
		dest.writeInt(this.count);
	}

	@Override
	public String toString() {
		// Uses style_id and sub_type as labels, matching the JSON key names rather than the field
		// names.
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
				", isTimeSet=" + isTimeSet +
				'}';
	}
}
