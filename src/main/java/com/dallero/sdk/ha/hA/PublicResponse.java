package com.dallero.sdk.ha.hA;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallero.sdk.Ha.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base response holding only the server response code; subclasses parcel this first and then their
 * own fields.
 */
public class PublicResponse extends ApiModel implements Parcelable {

    private String responseTag = "PublicResponse";

    private int responseCode;

    public PublicResponse() {

    }

    /**
     * Reads the single int that writeToParcel writes.
     */
    protected PublicResponse(Parcel in) {
        responseCode = in.readInt();
    }

    public static final Creator<PublicResponse> CREATOR = new Creator<PublicResponse>() {
        @Override
        public PublicResponse createFromParcel(Parcel in) {
            return new PublicResponse(in);
        }

        @Override
        public PublicResponse[] newArray(int size) {
            return new PublicResponse[size];
        }
    };

    /**
     * @return the responseCode
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * @param mResponseCode the responseCode to set
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "PublicResponse{" +
                ", responseCode=" + responseCode +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(responseCode);
    }

    /**
     * Always returns a new object. A "null" in front of the JSON is removed before parsing; a
     * missing key or a malformed body leaves the code at 0.
     */
    public PublicResponse parse(ErrorReporter errHandler, String jsonString) {
        PublicResponse result = new PublicResponse();
        jsonString = jsonString.replaceFirst("^null", "");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result.setResponseCode(jsonObject.optInt("response_code"));
        } catch (JSONException e) {
            // a malformed body leaves the response code at its default
        }
        return result;
    }
}
