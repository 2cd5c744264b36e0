/*
 * Parses the reply to an init request. The common fields (time, date, response code and message)
 * come from BaseResponse's parser, and the top-level "deviceId" is read separately. Overriding
 * parse to call parseInitResponse means any code that parses through a BaseResponse reference gets
 * an InitResponse back.
 */
package com.dallero.sdk.ads;

import android.content.Context;
import android.util.Log;

import com.dallero.sdk.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResponse extends BaseResponse {

    /**
     * Stays 0 when the reply has no readable deviceId.
     */
    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    private void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "InitResponse{" +
                "time='" + super.getTime() + '\'' +
                ", date='" + super.getDate() + '\'' +
                ", responseCode=" + super.getResponseCode() +
                ", responseMessage='" + super.getResponseMessage() + '\'' +
                ", deviceId=" + deviceId +
                '}';
    }

    public InitResponse parseInitResponse(Context context, String string) {
        // The super call runs BaseResponse's own parse directly, so it does not re-enter the
        // override below.
        BaseResponse response = super.parse(context,string);
        // The result is a new object; the instance this is called on is left unchanged.
        InitResponse initResponse = new InitResponse();
        initResponse.setTime(response.getTime());
        initResponse.setDate(response.getDate());
        initResponse.setResponseCode(response.getResponseCode());
        initResponse.setResponseMessage(response.getResponseMessage());
        try {
            // The same string is parsed a second time to reach the deviceId key.
            JSONObject jsonObject = new JSONObject(string);
            try {
                initResponse.setDeviceId(jsonObject.getInt("deviceId"));
            } catch (JSONException e) {
                Log.e("DALLERO", "<<<------ Exception on Ad : Error 11123 ------>>>");
                ErrorLogger.logException(context, e);
            }

        } catch (JSONException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11124 ------>>>");
            ErrorLogger.logException(context, e);
        }
        // An InitResponse is returned even after a parse failure, carrying whatever fields were
        // set.
        return initResponse;
    }

    @Override
    public BaseResponse parse(Context context, String string) {
        // Sends the generic parse through the subclass parser, so the result's runtime type is
        // InitResponse.
        return parseInitResponse(context,string);
    }
}
