/*
 * Builds the JSON request bodies the SDK sends: device description, ad statistics, install action,
 * stat removal, error log and token verification. Each method creates a new JSONObject and fills
 * fixed keys from its arguments. On an exception it reports to the given ErrorReporter and still
 * returns the object, holding whatever keys were put before the failure. Nothing is shared between
 * calls except the log tag.
 */
package com.dallero.sdk.data.network.api;

import android.util.Log;

import com.dallero.sdk.common.ErrorReporter;
import com.dallero.sdk.common.Logger;
import com.dallero.sdk.device.DeviceInfo;
import com.dallero.sdk.adstat.StatItems;
import com.dallero.sdk.prefs.DataStorePrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsBuilder {

    /**
     * Passed as the class name to logException by every method here.
     */
    private static String logTag = "SystemParams";

    public static JSONObject createDeviceParams(ErrorReporter logger, DeviceInfo deviceInfo) {
        JSONObject systemParams = null;
        // Only the first 16 characters are kept. A 20-character id becomes its first 16, while a
        // null or shorter id passes through unchanged.
        String halfGSF = deviceInfo.getGsfId();
        if (halfGSF != null && halfGSF.length() > 16) {
            halfGSF = halfGSF.substring(0, 16);
        }
        try {
            systemParams = new JSONObject();
            systemParams.put("brand", deviceInfo.getBrand());
            systemParams.put("model", deviceInfo.getModel());
            systemParams.put("serial", deviceInfo.getSerial());
            systemParams.put("android_version", deviceInfo.getAndroidVersion());
            systemParams.put("sdk", deviceInfo.getApiVersion());
            // "os" is always the constant 0.
            systemParams.put("os", 0);
            // With org.json, putting a null value removes the key, so a null id leaves "gsf_id"
            // out of the object.
            systemParams.put("gsf_id", halfGSF);
            systemParams.put("google_ad_id", deviceInfo.getGoogleId());
            systemParams.put("screen_width", deviceInfo.getScreenWidth());
            systemParams.put("screen_height", deviceInfo.getScreenHeight());
            systemParams.put("screen_size", deviceInfo.getScreenSize());
            systemParams.put("android_id", deviceInfo.getAndroidId());
            systemParams.put("operator_name", deviceInfo.getOperatorName());
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11122 ------>>>", 5);
            logger.logException(e, logTag, "createDeviceParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15108 ------>>>", 5);
            logger.logException(e, logTag, "createDeviceParams");
        }
        return systemParams;
    }

    public static JSONObject createStatParams(StatItems statItems, ErrorReporter logger) {
        // statItems is dereferenced here, outside the try, so a null argument throws to the caller
        // instead of being reported.
        Logger.logIfEnabled("stats->" + statItems.toString());
        JSONObject statParams = null;
        try {
            statParams = new JSONObject();
            statParams.put("token", statItems.getAdToken());
            statParams.put("action", statItems.getActionCode());
            statParams.put("state", statItems.getState());
            statParams.put("mute", statItems.getAdMuted());
            statParams.put("close", statItems.getAdClosed());
            statParams.put("quality", statItems.getQuality());
            statParams.put("force_link", statItems.getForceClick());
            statParams.put("event_list", statItems.getEvents());
            statParams.put("skip", statItems.getSkipClicked());
            statParams.put("retarget", statItems.getRetargeting());
            statParams.put("view_percent", statItems.getViewPercent());
            statParams.put("position_view", statItems.getPositionViewed());
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11120 ------>>>", 5);
            logger.logException(e, logTag, "createStatParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15106 ------>>>", 5);
            logger.logException(e, logTag, "createStatParams");
        }
        return statParams;
    }

    /**
     * The body is the token plus the integer action code, exactly as passed in.
     */
    public static JSONObject createInstallParams(String token, int action, ErrorReporter logger) {
        JSONObject installParams = null;
        try {
            installParams = new JSONObject();
            installParams.put("token", token);
            installParams.put("action", action);
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", 5);
            logger.logException(e, logTag, "createInstallParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
            logger.logException(e, logTag, "createInstallParams");
        }
        return installParams;
    }

    /**
     * The body carries only the given token under the key "token".
     */
    public static JSONObject createRemoveStatParams(String statToken, ErrorReporter logger) {
        JSONObject unStatParams = null;
        try {
            unStatParams = new JSONObject();
            unStatParams.put("token", statToken);
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11118 ------>>>", 5);
            logger.logException(e, logTag, "createRemoveStatParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", 5);
            logger.logException(e, logTag, "createRemoveStatParams");
        }
        return unStatParams;
    }

    /**
     * The device id and token are read from prefs before the try, so a failure there reaches the
     * caller and is not reported.
     */
    public static JSONObject createErrorLogParams(DataStorePrefs prefs, ErrorReporter logger, String packageName, String error) {
        int deviceId = prefs.getDeviceId();
        String token = prefs.getToken();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("packageName", packageName);
            jsonObject.put("deviceId", deviceId);
            // The same literal is sent as "sdkv" in SdkInitializer's initialize body.
            jsonObject.put("sdkVersion", "3.0.20");
            jsonObject.put("errors", error);
        } catch (Exception e) {
            logger.logException(e, logTag, "createErrorLogParams");
        }
        try {
            assert jsonObject != null;
            // Logs the finished body with four-space indentation at verbose level under the tag
            // "errors". A JSONException from toString is only printed.
            Log.v("errors", jsonObject.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The body carries only the token under "token". Any exception is reported and the object is
     * still returned.
     */
    public static JSONObject createTokenVerifyParams(ErrorReporter logger, String tokenData) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("token", tokenData);
        } catch (Exception exception) {
            logger.logException(exception, logTag, "createTokenVerifyParams");
        }
        return params;
    }
}
