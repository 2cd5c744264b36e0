/*
 * Carries the server's numeric response code, which AdObject and AdUnit inherit. parse reads only
 * "response_code" from a JSON string into a new instance. The Parcelable methods move just that
 * one int, and both subclasses write and read it first through their super calls.
 */
package com.dallero.sdk.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.util.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicResponse extends BaseResponse implements Parcelable
{
	private int responseCode;


	/**
	 * Reads the single int that writeToParcel writes; subclasses call this before their own reads.
	 */
	protected PublicResponse(Parcel in)
	{
		responseCode = in.readInt();
	}


	public PublicResponse()
	{
	}


	public int getResponseCode()
	{
		return responseCode;
	}


	public void setResponseCode(int responseCode)
	{
		this.responseCode = responseCode;
	}


	@Override
	public String toString()
	{
		// The super call is Object.toString, which adds the class name and hash code.
		return "PublicResponse{" + ", responseCode=" + responseCode + "} " + super.toString();
	}


	public static final Creator<PublicResponse> CREATOR = new Creator<PublicResponse>()
	{
		@Override
		public PublicResponse createFromParcel(Parcel in)
		{
			return new PublicResponse(in);
		}


		@Override
		public PublicResponse[] newArray(int size)
		{
			return new PublicResponse[size];
		}
	};


	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(responseCode);
	}


	/**
	 * Malformed JSON is ignored and gives a response code of 0, and a missing "response_code" key
	 * also gives 0. pResult must not be null.
	 */
	public PublicResponse parse(ErrorReporter pListener, String pResult)
	{
		PublicResponse lPublicResponse = new PublicResponse();

		// Drops a "null" in front of the JSON before parsing.
		pResult = pResult.replaceFirst("^null", "");
		JSONObject json;
		int lCode;
		try
		{
			json = new JSONObject(pResult);
			lCode = json.optInt("response_code");
			lPublicResponse.setResponseCode(lCode);

		} catch (JSONException ignored)
		{
		}

		return lPublicResponse;
	}


}
