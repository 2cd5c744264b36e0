/*
 * Holds a server reply's time, date, response code and message, builds it from JSON text, and lets
 * Android pass it between components as a Parcelable. parseResponse fills a new instance instead
 * of the receiver. It reads each of the four keys in its own try block, so a missing or mistyped
 * key leaves only that field at its default. Time and date are also saved to ConfigPrefs as soon
 * as each is read. The Parcel constructor and writeToParcel must keep the same field order: time,
 * date, code, message.
 */
package com.dallero.sdk.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.config.ConfigPrefs;
import com.dallero.sdk.util.BaseEntity;
import com.dallero.sdk.util.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicResponse extends BaseEntity implements Parcelable {

    private String time;
    private String date;
    private int responseCode;
    private String responseMessage;

    /**
     * Android rebuilds instances through this creator, which calls the protected Parcel
     * constructor, so that constructor's read order must match writeToParcel.
     */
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

    public PublicResponse() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing either side alone would shift
     * values into the wrong fields, for example making readInt consume bytes written for a string.
     */
    protected PublicResponse(Parcel in) {
        time = in.readString();
        date = in.readString();
        responseCode = in.readInt();
        responseMessage = in.readString();
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Code and message setters are protected, so outside this package and its subclasses these two
     * fields are only set by parsing or unparcelling.
     */
    protected void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    protected void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    @Override
    public String toString() {
        return "PublicResponse{"
                + "time='" + time + '\''
                + ", date='" + date + '\''
                + ", responseCode=" + responseCode
                + ", responseMessage='" + responseMessage + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(date);
        dest.writeInt(responseCode);
        dest.writeString(responseMessage);
    }

    /**
     * The receiver's own fields are never changed; callers must use the returned object. A null
     * response throws NullPointerException at replaceFirst, before any try block. Text that is not
     * a JSON object is reported by the outer catch, and the result then has null strings and a
     * response code of 0.
     */
    public PublicResponse parseResponse(Context context, String response) {
        PublicResponse publicRes = new PublicResponse();
        // Removes a "null" in front of the JSON, e.g. "null{...}" becomes "{...}". A JSON null
        // value is kept.
        String res = response.replaceFirst("^null", "");
        try {
            JSONObject jsonObject = new JSONObject(res);
            try {
                publicRes.setTime(jsonObject.getString("time"));
                // The request time is stored only after the key is read successfully; if it fails,
                // the stored pref keeps its earlier value.
                ConfigPrefs.setRequestTime(context, publicRes.getTime());
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11125 ------>>>", Log.WARN);
                ErrorReporter.report(context, e);
            }
            try {
                publicRes.setDate(jsonObject.getString("date"));
                // The same rule applies to the date: a missing date key leaves the stored request
                // date as it was.
                ConfigPrefs.setRequestDate(context, publicRes.getDate());
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11126 ------>>>", Log.WARN);
                ErrorReporter.report(context, e);
            }
            try {
                // A missing or non-numeric value leaves responseCode at its default of 0.
                publicRes.setResponseCode(jsonObject.getInt("responseCode"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11127 ------>>>", Log.WARN);
                ErrorReporter.report(context, e);
            }
            try {
                publicRes.setResponseMessage(jsonObject.getString("responseMessage"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11128 ------>>>", Log.WARN);
                ErrorReporter.report(context, e);
            }
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11129 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        }

        return publicRes;
    }

}
