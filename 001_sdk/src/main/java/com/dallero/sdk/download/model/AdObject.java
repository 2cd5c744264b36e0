/*
 * Holds one ad's settings as received from the server and carries them between Android components
 * as a Parcelable. parseAdObject first lets PublicResponse.parse pull out the response code. It
 * then builds a fresh AdObject stamped with the current local time and fills it from the JSON with
 * opt reads, so absent keys give defaults instead of errors. writeToParcel and the private Parcel
 * constructor must move the fields in the same order, after the response code the parent handles.
 */
package com.dallero.sdk.download.model;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdObject extends PublicResponse
{
	public AdObject()
	{
	}


	/**
	 * Passed to ErrorReporter.logException as the class label when parsing fails.
	 */
	private String tag = "AdObject";
	private int id;
	private String name;
	private Bitmap endPic;
	private int adType;
	private String link;
	private String webUrl;
	private String action;
	private String logo;
	private String marketLogo;
	private int actionType;
	private String packageName;
	private int versionCode;
	private boolean isRequired;
	private int forceLink;
	private String forceLinkText;
	private int orientation;
	private String token;
	private String unitCode;
	private boolean closeEnable;
	private boolean publicMessage;
	/**
	 * Kept as the raw "last_update" text; no date parsing is done on it.
	 */
	private String lastChanged;
	private String smsNumber;
	private String smsTxt;
	/**
	 * parseAdObject sets this to the local time of parsing; it is not read from the JSON.
	 */
	private String createdAt;


	public String getName()
	{
		return name;
	}


	public void setName(String name)
	{
		this.name = name;
	}


	public void setAdType(int adType)
	{
		this.adType = adType;
	}


	public String getLogo()
	{
		return logo;
	}


	public void setLogo(String logo)
	{
		this.logo = logo;
	}


	public int getAdType()
	{
		return adType;
	}


	public String getLink()
	{
		return link;
	}


	public void setLink(String link)
	{
		this.link = link;
	}


	public String getCreatedAt()
	{
		return createdAt;
	}


	public void setCreatedAt(String createdAt)
	{
		this.createdAt = createdAt;
	}


	public String getWebUrl()
	{
		return webUrl;
	}


	public void setWebUrl(String webUrl)
	{
		this.webUrl = webUrl;
	}


	public String getAction()
	{
		return action;
	}


	public void setAction(String action)
	{
		this.action = action;
	}


	public String getMarketLogo()
	{
		return marketLogo;
	}


	public void setMarketLogo(String marketLogo)
	{
		this.marketLogo = marketLogo;
	}


	public int getActionType()
	{
		return actionType;
	}


	public void setActionType(int actionType)
	{
		this.actionType = actionType;
	}


	public int getForceLink()
	{
		return forceLink;
	}


	public void setForceLink(int forceLink)
	{
		this.forceLink = forceLink;
	}


	public int getOrientation()
	{
		return orientation;
	}


	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}


	public String getToken()
	{
		return token;
	}


	public void setToken(String token)
	{
		this.token = token;
	}


	public String getUnitCode()
	{
		return unitCode;
	}


	public void setUnitCode(String unitCode)
	{
		this.unitCode = unitCode;
	}


	public boolean isCloseEnable()
	{
		return closeEnable;
	}


	public boolean isPublicMessage()
	{
		return publicMessage;
	}


	public void setPublicMessage(boolean publicMessage)
	{
		this.publicMessage = publicMessage;
	}


	public String getLastChanged()
	{
		return lastChanged;
	}


	public void setLastChanged(String lastChanged)
	{
		this.lastChanged = lastChanged;
	}


	public String getForceLinkText()
	{
		return forceLinkText;
	}


	public void setForceLinkText(String forceLinkText)
	{
		this.forceLinkText = forceLinkText;
	}


	public String getSmsNumber()
	{
		return smsNumber;
	}


	public void setSmsNumber(String smsNumber)
	{
		this.smsNumber = smsNumber;
	}


	public int getVersionCode()
	{
		return versionCode;
	}


	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}


	public boolean isRequired()
	{
		return isRequired;
	}


	public void setRequired(boolean required)
	{
		isRequired = required;
	}


	public int getId()
	{
		return id;
	}


	public void setId(int id)
	{
		this.id = id;
	}


	public String getPackageName()
	{
		return packageName;
	}


	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}


	public String getSmsTxt()
	{
		return smsTxt;
	}


	public void setSmsTxt(String smsTxt)
	{
		this.smsTxt = smsTxt;
	}


	/**
	 * Ends with the parent's toString, so the response code appears after the ad fields.
	 */
	@Override
	public String toString()
	{
		return "AdObject{" +
				"mId=" + id +
				", name='" + name + '\'' +
				", mEndPic=" + endPic +
				", mAdType=" + adType +
				", mLink='" + link + '\'' +
				", webURL='" + webUrl + '\'' +
				", mAction='" + action + '\'' +
				", mLogo='" + logo + '\'' +
				", marketLogo='" + marketLogo + '\'' +
				", mActionType=" + actionType +
				", packageName='" + packageName + '\'' +
				", versionCode='" + versionCode + '\'' +
				", isRequired=" + isRequired +
				", hasForceLink=" + forceLink +
				", forceLinkText='" + forceLinkText + '\'' +
				", mOrientation=" + orientation +
				", token='" + token + '\'' +
				", unitCode='" + unitCode + '\'' +
				", isCloseEnable=" + closeEnable +
				", isPublicMessage=" + publicMessage +
				", lastChanged='" + lastChanged + '\'' +
				", smsNumber='" + smsNumber + '\'' +
				", mSmsTxt='" + smsTxt + '\'' +
				", createdAt='" + createdAt + '\'' +
				'}' + " " + super.toString();
	}


	@Override
	public int describeContents()
	{
		// Zero means the parcel holds no file descriptors.
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The parent writes its response code first, and AdObject(Parcel) reads it first through
		// super(in), which keeps both sides aligned from the start.
		super.writeToParcel(dest, flags);
		// Each write below is matched by a read of the same type at the same position in
		// AdObject(Parcel), so adding or moving a field needs the same change on both sides.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeInt(this.orientation);
		dest.writeString(this.link);
		dest.writeInt(this.adType);
		dest.writeString(this.webUrl);
		dest.writeInt(this.adType);
		dest.writeInt(this.actionType);
		dest.writeString(this.action);
		dest.writeString(this.smsTxt);
		dest.writeString(this.packageName);
		dest.writeInt(this.forceLink);
		dest.writeValue(this.endPic);
		dest.writeString(this.createdAt);
		dest.writeString(this.token);
		dest.writeString(this.unitCode);
		// Booleans travel as one byte each, 1 for true and 0 for false.
		dest.writeByte((byte) (this.closeEnable ? 1 : 0));
		dest.writeString(this.forceLinkText);
		dest.writeString(this.logo);
		dest.writeByte((byte) (this.publicMessage ? 1 : 0));
		dest.writeString(this.lastChanged);
		dest.writeString(this.marketLogo);
		dest.writeString(this.smsNumber);
		dest.writeInt(this.versionCode);
		dest.writeByte((byte) (this.isRequired ? 1 : 0));
	}


	/**
	 * Lets Android rebuild AdObject instances from a parcel through the private constructor.
	 */
	public static final Creator<AdObject> CREATOR = new Creator<AdObject>()
	{
		@Override
		public AdObject createFromParcel(Parcel in)
		{
			return new AdObject(in);
		}


		@Override
		public AdObject[] newArray(int size)
		{
			return new AdObject[size];
		}
	};


	/**
	 * Reads values back in the exact order writeToParcel writes them, beginning with the parent's
	 * response code.
	 */
	private AdObject(Parcel in)
	{
		super(in);
		this.id = in.readInt();
		this.name = in.readString();
		this.orientation = in.readInt();
		this.link = in.readString();
		this.adType = in.readInt();
		this.webUrl = in.readString();
		this.adType = in.readInt();
		this.actionType = in.readInt();
		this.action = in.readString();
		this.smsTxt = in.readString();
		this.packageName = in.readString();
		this.forceLink = in.readInt();
		this.endPic = in.readParcelable(Bitmap.class.getClassLoader());
		this.createdAt = in.readString();
		this.token = in.readString();
		this.unitCode = in.readString();
		// Any nonzero byte counts as true here, whereas publicMessage and isRequired need exactly
		// 1. writeToParcel only writes 0 or 1, so the two tests give the same result.
		this.closeEnable = in.readByte() != 0;
		this.forceLinkText = in.readString();
		this.logo = in.readString();
		this.publicMessage = in.readByte() == 1;
		this.lastChanged = in.readString();
		this.marketLogo = in.readString();
		this.smsNumber = in.readString();
		this.versionCode = in.readInt();
		this.isRequired = in.readByte() == 1;
	}


	/**
	 * Returns a new object instead of filling this one, so the instance it is called on only
	 * serves as the parser. pResult must not be null, because PublicResponse.parse calls
	 * replaceFirst on it first. If the JSON cannot be parsed, the returned ad still holds the
	 * response code and time stamp, and every other field keeps its default.
	 */
	public AdObject parseAdObject(ErrorReporter pListener, String pResult)
	{
		String lError;
		String method = "parse";
		// Receives the unmodified text; parse strips the leading "null" on its own.
		PublicResponse lPublicResponse = super.parse(pListener, pResult);
		// A 24-hour clock, for example "3/7/2024 14:05:00".
		String lDate = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date());

		AdObject lAd = new AdObject();
		lAd.setResponseCode(lPublicResponse.getResponseCode());
		lAd.setCreatedAt(lDate);

		// empty values (":,") become empty strings so the JSON can be parsed
		pResult = pResult.replaceFirst("^null", "").replace(":,", ":\"\",");

		JSONObject kion;
		try
		{
			// Worked example: the input null{"ad":5,"title":,"link":"x"} reaches this line as
			// {"ad":5,"title":"","link":"x"}, giving id 5, an empty name and link "x".
			kion = new JSONObject(pResult);

			// Several JSON keys differ from the field names: "ad" fills id, "end_web" fills
			// webUrl, and "destination" and "purpose" fill the SMS number and text.
			lAd.setId(kion.optInt("ad"));
			lAd.setName(kion.optString("title"));
			lAd.setAdType(kion.optInt("type"));
			lAd.setActionType(kion.optInt("action_type"));
			lAd.setOrientation(kion.optInt("orientation"));
			lAd.setForceLink(kion.optInt("force_link"));
			lAd.setForceLinkText(kion.optString("force_txt"));
			lAd.setPackageName(kion.optString("package"));
			lAd.setLogo(kion.optString("logo"));
			lAd.setAction(kion.optString("action"));
			lAd.setWebUrl(kion.optString("end_web"));
			lAd.setLink(kion.optString("link"));
			lAd.setToken(kion.optString("token"));
			lAd.setMarketLogo(kion.optString("market_logo"));
			lAd.setVersionCode(kion.optInt("version_code"));
			// A missing key gives false from optBoolean, 0 from optInt and an empty string from
			// optString.
			lAd.setRequired(kion.optBoolean("required"));
			lAd.setSmsNumber(kion.optString("destination"));
			lAd.setSmsTxt(kion.optString("purpose"));
			lAd.setLastChanged(kion.optString("last_update"));
			lAd.setPublicMessage(kion.optBoolean("is_public"));

		} catch (JSONException e)
		{
			e.printStackTrace();
			lError = "<<<------ Exception on Ad : Error 11112 ------>>>";
			Logger.log(lError, 5);
			// The error number only reaches the log. The reporter gets the exception with the
			// class tag and "parse" as the method name.
			pListener.logException(e, tag, method);
		}
		return lAd;
	}

}
