/*
 * Builds the JSON bodies for the SDK's device, stat, install, stat-removal, error-log and
 * token-verification calls. Each builder copies values from its inputs into a fresh JSONObject
 * under fixed keys. Any exception is reported to the supplied ErrorReporter instead of being
 * thrown. A caller therefore gets either a full object, a partly filled one when a put fails
 * midway, or null if the object could not be created. The builders share no state beyond the tag
 * used when reporting.
 */
package com.dallero.sdk.request;

import android.util.Log;

import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.Logger;
import com.dallero.sdk.core.device.DeviceInfo;
import com.dallero.sdk.internal.data.init.InitInfo;
import com.dallero.sdk.internal.data.model.event.AdEventLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsFactory {

    /**
     * Passed to every report call, so errors from all builders are grouped under one tag.
     */
    private static String logTag = "SystemParams";

    /**
     * Sends a fixed os value of 0 alongside the identifiers and screen metrics read from
     * DeviceInfo.
     */
    public static JSONObject deviceParams(ErrorReporter errorTracker, DeviceInfo deviceInfo) {
        JSONObject params = null;
        // A null id is kept as is. JSONObject.put with a null value removes the key, so gsf_id is
        // then absent from the body.
        String gsfId = deviceInfo.getGsfId();
        // only the first 16 characters of the GSF id are sent
        if (gsfId != null && gsfId.length() > 16) {
            gsfId = gsfId.substring(0, 16);
        }
        try {
            params = new JSONObject();
            params.put("brand", deviceInfo.getBrand());
            params.put("model", deviceInfo.getModel());
            params.put("serial", deviceInfo.getSerial());
            params.put("android_version", deviceInfo.getAndroidVersion());
            params.put("sdk", deviceInfo.getSdkVersion());
            params.put("os", 0);
            params.put("gsf_id", gsfId);
            params.put("google_ad_id", deviceInfo.getGoogleAdId());
            params.put("screen_width", deviceInfo.getScreenWidth());
            params.put("screen_height", deviceInfo.getScreenHeight());
            params.put("screen_size", deviceInfo.getScreenSize());
            params.put("android_id", deviceInfo.getAndroidId());
            params.put("operator_name", deviceInfo.getOperatorName());
        } catch (JSONException e) {
            // JSONException and any other exception are logged with different codes but reported
            // under the same method name. Either way the object built so far is returned.
            Logger.log("<<<------ Exception on Ad : Error 11122 ------>>>", 5);
            errorTracker.report(e, logTag, "createDeviceParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15108 ------>>>", 5);
            errorTracker.report(e, logTag, "createDeviceParams");
        }
        return params;
    }

    /**
     * adEventLog must be non-null, because its toString runs before the try; a null would throw to
     * the caller instead of being reported.
     */
    public static JSONObject statParams(AdEventLog adEventLog, ErrorReporter errorTracker) {
        Logger.debug("stats->" + adEventLog.toString());
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("token", adEventLog.getToken());
            params.put("action", adEventLog.getAction());
            params.put("state", adEventLog.getState());
            params.put("mute", adEventLog.isMuted());
            params.put("close", adEventLog.getClose());
            params.put("quality", adEventLog.getQuality());
            params.put("force_link", adEventLog.getForceLink());
            // The event list is put as whatever object the getter returns, so its JSON form
            // depends on that type.
            params.put("event_list", adEventLog.getEventList());
            params.put("skip", adEventLog.getSkip());
            params.put("retarget", adEventLog.getRetarget());
            params.put("view_percent", adEventLog.getViewPercent());
            params.put("position_view", adEventLog.getPositionView());

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11120 ------>>>", 5);
            errorTracker.report(e, logTag, "createStatParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15106 ------>>>", 5);
            errorTracker.report(e, logTag, "createStatParams");
        }

        return params;
    }

    /**
     * The package name goes under the token key, paired with the caller's action code.
     */
    public static JSONObject installParams(String packageName, int action, ErrorReporter errorTracker) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("token", packageName);
            params.put("action", action);
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", 5);
            errorTracker.report(e, logTag, "createInstallParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
            errorTracker.report(e, logTag, "createInstallParams");
        }
        return params;
    }

    /**
     * The body holds only the app token.
     */
    public static JSONObject removeStatParams(String appToken, ErrorReporter errorTracker) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("token", appToken);
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11118 ------>>>", 5);
            errorTracker.report(e, logTag, "createRemoveStatParams");
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", 5);
            errorTracker.report(e, logTag, "createRemoveStatParams");
        }
        return params;
    }

    /**
     * The device id and token are read before the try, so initInfo must be non-null. The error
     * text is sent as one string under the errors key.
     */
    public static JSONObject errorLogParams(InitInfo initInfo, ErrorReporter errorTracker, String pName, String errors) {
        int deviceId = initInfo.getDeviceId();
        String token = initInfo.getToken();
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("token", token);
            params.put("packageName", pName);
            params.put("deviceId", deviceId);
            // The SDK version string is the same one InitializeRequest sends as sdkv.
            params.put("sdkVersion", "3.0.5");
            params.put("errors", errors);
        } catch (Exception e) {
            errorTracker.report(e, logTag, "createErrorLogParams");
        }
        try {
            assert params != null;
            // Dumps the body with an indent of 4 to the verbose log under the tag errors. A
            // JSONException from that dump is only printed, and the body is still returned.
            Log.v("errors", params.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same token-only shape as removeStatParams, but every exception goes through a single catch.
     */
    public static JSONObject tokenVerifyParams(ErrorReporter errorTracker, String token) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("token", token);
        } catch (Exception e) {
            errorTracker.report(e, logTag, "createTokenVerifyParams");
        }
        return params;
    }


}
