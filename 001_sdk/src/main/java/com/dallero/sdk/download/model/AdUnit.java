/*
 * Turns an ad unit's JSON settings into an AdUnit and carries them between components through
 * Parcels. parseAdUnit works in three guarded steps: the flat fields first, then the "type" string
 * mapped to AdType, then the nested "value" object. A JSON failure in a later step keeps whatever
 * the earlier steps set. writeToParcel and the private constructor exchange the fields in one
 * fixed order.
 */
package com.dallero.sdk.download.model;

import android.os.Parcel;

import com.dallero.sdk.core.remote.ads.AdType;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad unit settings parsed from JSON. Its parcel form starts with the parent's response code.
 */
public class AdUnit extends PublicResponse
{
	/**
	 * Passed to ErrorReporter.logException as the class label.
	 */
	private String tag = "AdUnit";
	private int id;
	private String name;
	/**
	 * Filled from the JSON key "unit_code"; parseAdUnit never sets the separate unitCode field.
	 */
	private String unitId;
	private String unitCode;
	private int unitKind;
	private boolean closeEnable;
	private boolean popupEnable;
	private boolean skipEnable;
	private boolean closeTimerEnable;
	private boolean hasForceLink;
	/**
	 * Derived from the JSON "type" string and left null when that key is absent.
	 */
	private AdType type;
	/**
	 * The raw "ad_type" number, set independently of type.
	 */
	private int adType;
	private String value;
	private String subType;
	/**
	 * Set to true only for INTERSTITIAL units whose value object has the type "time".
	 */
	private boolean timeSet = false;
	private boolean fullScreen = false;
	/**
	 * parseAdUnit leaves this unset; it gets a value only from setCreatedAt or from a parcel.
	 */
	private String createdAt;


	public String getCreatedAt()
	{
		return createdAt;
	}


	public void setCreatedAt(String createdAt)
	{
		this.createdAt = createdAt;
	}


	public String getName()
	{
		return name;
	}


	public void setName(String name)
	{
		this.name = name;
	}


	public String getUnitId()
	{
		return unitId;
	}


	public void setUnitId(String unitId)
	{
		this.unitId = unitId;
	}


	public AdType getType()
	{
		return type;
	}


	public void setType(AdType type)
	{
		this.type = type;
	}


	public void setSubType(String subType)
	{
		this.subType = subType;
	}


	public String getValue()
	{
		return value;
	}


	public void setValue(String value)
	{
		this.value = value;
	}


	public boolean isTimeSet()
	{
		return timeSet;
	}


	public void setTimeSet(boolean timeSet)
	{
		this.timeSet = timeSet;
	}


	public String getUnitCode()
	{
		return unitCode;
	}


	public void setUnitCode(String unitCode)
	{
		this.unitCode = unitCode;
	}


	public int getUnitKind()
	{
		return unitKind;
	}


	public void setUnitKind(int unitKind)
	{
		this.unitKind = unitKind;
	}


	public int getAdType()
	{
		return adType;
	}


	public void setAdType(int adType)
	{
		this.adType = adType;
	}


	public boolean isSkipEnable()
	{
		return skipEnable;
	}


	public void setSkipEnable(boolean skipEnable)
	{
		this.skipEnable = skipEnable;
	}


	public boolean isCloseTimerEnable()
	{
		return closeTimerEnable;
	}


	public void setCloseTimerEnable(boolean closeTimerEnable)
	{
		this.closeTimerEnable = closeTimerEnable;
	}


	public int getId()
	{
		return id;
	}


	public void setId(int id)
	{
		this.id = id;
	}


	public boolean isCloseEnable()
	{
		return closeEnable;
	}


	public void setCloseEnable(boolean closeEnable)
	{
		this.closeEnable = closeEnable;
	}


	public boolean isPopupEnable()
	{
		return popupEnable;
	}


	public void setPopupEnable(boolean popupEnable)
	{
		this.popupEnable = popupEnable;
	}


	public boolean isFullScreen()
	{
		return fullScreen;
	}


	public void setFullScreen(boolean fullScreen)
	{
		this.fullScreen = fullScreen;
	}


	public boolean isHasForceLink()
	{
		return hasForceLink;
	}


	public void setHasForceLink(boolean hasForceLink)
	{
		this.hasForceLink = hasForceLink;
	}


	public AdUnit()
	{
	}


	@Override
	public String toString()
	{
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
				'}' + " " + super.toString();
	}


	@Override
	public int describeContents()
	{
		return 0;
	}


	/**
	 * The order must match AdUnit(Parcel) field by field. A null type is written as a null
	 * string.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Writes the parent's response code first, matching super(in) in the constructor.
		super.writeToParcel(out, flags);
		out.writeString(name);
		out.writeString(unitId);
		// The enum is stored by name, so the constructor's AdType.valueOf needs that name to still
		// exist in AdType when the parcel is read.
		out.writeString(type == null ? null : type.name());
		out.writeString(subType);
		out.writeString(value);
		out.writeByte((byte) (timeSet ? 1 : 0));
		out.writeByte((byte) (closeEnable ? 1 : 0));
		out.writeInt(adType);
		out.writeByte((byte) (popupEnable ? 1 : 0));
		out.writeByte((byte) (skipEnable ? 1 : 0));
		out.writeByte((byte) (closeTimerEnable ? 1 : 0));
		out.writeString(createdAt);
		out.writeByte((byte) (hasForceLink ? 1 : 0));
		out.writeInt(id);
		out.writeString(unitCode);
		out.writeInt(unitKind);
		out.writeByte((byte) (fullScreen ? 1 : 0));
	}


	/**
	 * Returns a new AdUnit and leaves this one untouched. pResult must not be null. Unlike the
	 * AdObject parser, this one sets no response code or creation time.
	 */
	public AdUnit parseAdUnit(ErrorReporter pListener, String pResult)
	{
		String lError;
		String method = "parse";
		AdUnit adunit = new AdUnit();
		// Only a leading "null" is removed. Empty ":," values are not rewritten as they are for
		// AdObject, so such input fails at the JSONObject constructor.
		pResult = pResult.replaceFirst("^null", "");

		JSONObject lKion = null;
		try
		{
			lKion = new JSONObject(pResult);

			Logger.logIfEnabled(lKion.toString());
			adunit.setId(lKion.optInt("id"));
			adunit.setName(lKion.optString("name"));
			adunit.setAdType(lKion.optInt("ad_type"));
			adunit.setUnitId(lKion.optString("unit_code"));
			adunit.setSubType(lKion.optString("sub_type"));
			adunit.setCloseEnable(lKion.optBoolean("close_enable"));
			adunit.setPopupEnable(lKion.optBoolean("popup_enable"));
			adunit.setFullScreen(lKion.optBoolean("full_screen"));
			adunit.setSkipEnable(lKion.optBoolean("skip_enable"));
			adunit.setCloseTimerEnable(lKion.optBoolean("timer_on_close"));
			adunit.setHasForceLink(lKion.optBoolean("has_forcelink"));
		} catch (JSONException e)
		{
			lError = "<<<------ Exception on Ad : Error 11139 ------>>>";
			Logger.log(lError, 5);
			pListener.logException(e, tag, method);
			// Returns early because the later steps read lKion, which is still null at this point.
			return adunit;
		}

		try
		{
			// Any type other than "rewarded" (case-insensitive) becomes INTERSTITIAL. A missing
			// key throws and leaves type null.
			if ("rewarded".equalsIgnoreCase(lKion.getString("type")))
			{
				adunit.setType(AdType.REWARD);
			} else
			{
				adunit.setType(AdType.INTERSTITIAL);
			}
		} catch (JSONException e)
		{
			lError = "<<<------ Exception on Ad : Error 11134 ------>>>";
			Logger.log(lError, 5);
			pListener.logException(e, tag, method);
		}
		try
		{
			// "value" must be a nested object. Example: {"type":"time","value":"5"} on an
			// interstitial gives timeSet true and value "5". If the nested "type" is missing,
			// getString throws before setValue runs, so value stays null. A null type from the
			// step above skips the time check.
			JSONObject value = lKion.getJSONObject("value");
			if (AdType.INTERSTITIAL.equals(adunit.getType()))
			{
				adunit.setTimeSet("time".equals(value.getString("type")));
			}
			adunit.setValue(value.getString("value"));

		} catch (JSONException e)
		{
			lError = "<<<------ Exception on Ad : Error 11137 ------>>>";
			Logger.log(lError, 5);
			pListener.logException(e, tag, method);
		}

		return adunit;
	}


	/**
	 * Lets Android rebuild AdUnit instances through the private constructor.
	 */
	public static final Creator<AdUnit> CREATOR = new Creator<AdUnit>()
	{
		@Override
		public AdUnit createFromParcel(Parcel in)
		{
			return new AdUnit(in);
		}


		@Override
		public AdUnit[] newArray(int size)
		{
			return new AdUnit[size];
		}
	};


	/**
	 * Reads in exactly the order writeToParcel writes. AdType.valueOf throws
	 * IllegalArgumentException for a name that is not an AdType constant.
	 */
	private AdUnit(Parcel in)
	{
		super(in);
		name = in.readString();
		unitId = in.readString();
		String typeName = in.readString();
		type = typeName == null ? null : AdType.valueOf(typeName);
		subType = in.readString();
		value = in.readString();
		timeSet = in.readByte() == 1;
		closeEnable = in.readByte() == 1;
		adType = in.readInt();
		popupEnable = in.readByte() == 1;
		skipEnable = in.readByte() == 1;
		closeTimerEnable = in.readByte() == 1;
		createdAt = in.readString();
		hasForceLink = in.readByte() == 1;
		id = in.readInt();
		unitCode = in.readString();
		unitKind = in.readInt();
		fullScreen = in.readByte() == 1;
	}
}
