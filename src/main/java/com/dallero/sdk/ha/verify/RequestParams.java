/*
 * Static builders for JSON request bodies: device description, ad statistics, install action, stat
 * removal, error log and token verification. Each one creates the JSONObject before filling it.
 * When a put or getter throws, the error is logged through the given ErrorReporter and the
 * partially filled object is returned, so callers may receive an object that lacks later keys.
 */
package com.dallero.sdk.ha.verify;

import android.util.Log;

import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.device.DeviceInfo;
import com.dallero.sdk.prefs.DataStorePrefs;
import com.dallero.sdk.ha.ha.ha.Ha.StatItems;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is to make all the parameters
 * needed for creating the request packet.
 */

public class RequestParams {

    /**
     * Used as the tag for every error report in this class.
     */
    private static String tag = "SystemParams";

    public static JSONObject createDeviceParams(ErrorReporter errorReporter, DeviceInfo deviceUtils) {

        JSONObject json = null;

        // A null id passes through unchanged. With org.json, putting null removes the key, so
        // "gsf_id" is then absent.
        String tmpGsfId = deviceUtils.getGsfId();
        // Only the first 16 characters of the GSF id are sent.
        if (tmpGsfId != null && tmpGsfId.length() > 16) {
            tmpGsfId = tmpGsfId.substring(0, 16);
        }
        try {
            json = new JSONObject();
            json.put("brand", deviceUtils.getBrand());
            json.put("model", deviceUtils.getModel());
            json.put("serial", deviceUtils.getSerial());
            json.put("android_version", deviceUtils.getAndroidVersion());
            json.put("sdk", deviceUtils.getApiVersion());
            json.put("os", 0);
            json.put("gsf_id", tmpGsfId);
            json.put("google_ad_id", deviceUtils.getGoogleId());
            json.put("screen_width", deviceUtils.getScreenWidth());
            json.put("screen_height", deviceUtils.getScreenHeight());
            json.put("screen_size", deviceUtils.getScreenSize());
            json.put("android_id", deviceUtils.getAndroidId());
            json.put("operator_name", deviceUtils.getOperatorName());
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11122 ------>>>", Logger.ERROR);
            errorReporter.logError(e, tag, "createDeviceParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15108 ------>>>", Logger.ERROR);
            errorReporter.logError(e, tag, "createDeviceParams");
        }
        return json;
    }


    /**
     * statItems must not be null. Its toString is called before the try, so a null would throw out
     * of this method.
     */
    public static JSONObject createStatParams(final StatItems statItems, ErrorReporter errorReporter) {
        Logger.logHidden("stats->" + statItems.toString());
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", statItems.getAdToken());
            json.put("action", statItems.getActionCode());
            json.put("state", statItems.getState());
            json.put("mute", statItems.getAdMuted());
            json.put("close", statItems.getAdClosed());
            json.put("quality", statItems.getQuality());
            json.put("force_link", statItems.getIsForceClick());
            json.put("event_list", statItems.getEvents());
            json.put("skip", statItems.getSkipClicked());
            json.put("retarget", statItems.getRetargeting());
            json.put("view_percent", statItems.getViewPercent());
            json.put("position_view", statItems.getPositionViewed());
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11120 ------>>>", Logger.ERROR);
            errorReporter.logError(e, tag, "createStatParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15106 ------>>>", Logger.ERROR);
            errorReporter.logError(e, tag, "createStatParams");
        }
        return json;
    }


    /**
     * Carries only the token and the action code given by the caller.
     */
    public static JSONObject createInstallParams(String token, int action, ErrorReporter errorReporter) {

        JSONObject json = null;

        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("action", action);

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", Logger.ERROR);
            errorReporter.logError(e, tag, "createInstallParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", Logger.ERROR);
            errorReporter.logError(e, tag, "createInstallParams");
        }
        return json;
    }


    public static JSONObject createRemoveStatParams(String token, ErrorReporter errorReporter) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11118 ------>>>", Logger.ERROR);
            errorReporter.logError(e, tag, "createRemoveStatParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", Logger.ERROR);
            errorReporter.logError(e, tag, "createRemoveStatParams");
        }
        return json;
    }


    /**
     * Reads the device id and token from storage before building. The error text is sent as one
     * string under "errors".
     */
    public static JSONObject createErrorLogParams(DataStorePrefs storageConfig, ErrorReporter errorReporter, String pName, String errors) {
        int deviceId = storageConfig.getDeviceId();
        String token = storageConfig.getToken();


        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("packageName", pName);
            json.put("deviceId", deviceId);
            json.put("sdkVersion", "3.0.20");
            json.put("errors", errors);
        } catch (Exception e) {
            errorReporter.logError(e, tag, "createErrorLogParams");
        }
        try {
            assert json != null;
            // Pretty-prints the body with an indent of 4 to Log.v under tag "errors". toString(4)
            // can throw JSONException, which is only printed.
            Log.v("errors", json.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    public static JSONObject createTokenVerifyParams(ErrorReporter errorReporter, String token) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
        } catch (Exception e) {
            errorReporter.logError(e, tag, "createTokenVerifyParams");
        }
        return json;
    }
}
