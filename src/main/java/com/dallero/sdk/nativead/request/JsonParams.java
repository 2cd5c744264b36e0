/*
 * Builds the JSON request bodies for device registration, initialization, ad loading and verify or
 * retarget reporting. Each builder creates a fresh JSONObject and returns it. On an exception, a
 * builder returns the fields it had written so far instead of throwing. buildPingParams reuses
 * buildInitParams.
 */
package com.dallero.sdk.nativead.request;

import android.util.Log;

import com.dallero.sdk.nativead.hA.Ha.DeviceInfo;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {
  private static String TAG = "ParamHandler";

  /**
   * If a getter throws partway, the object comes back with only the earlier fields. If deviceInfo
   * is null, the NullPointerException lands in the second catch and an empty object is returned.
   * Both catches pass the exception to reporter, tagged "ParamHandler" and "createDeviceParams".
   */
  public static JSONObject buildDeviceParams(ErrorReporter reporter, DeviceInfo deviceInfo) {
    JSONObject jsonObj = null;
    try {
      jsonObj = new JSONObject();
      jsonObj.put("brand", deviceInfo.getBrand());
      jsonObj.put("model", deviceInfo.getModel());
      jsonObj.put("serial", deviceInfo.getSerial());
      jsonObj.put("android_version", deviceInfo.getAndroidVersion());
      jsonObj.put("sdk", deviceInfo.getApiVersion());
      // The os field is always sent as 0, not read from deviceInfo.
      jsonObj.put("os", 0);
      jsonObj.put("gsf_id", deviceInfo.getGsfId());
      jsonObj.put("google_ad_id", deviceInfo.getGoogleId());
      jsonObj.put("screen_width", deviceInfo.getScreenWidth());
      jsonObj.put("screen_height", deviceInfo.getScreenHeight());
      jsonObj.put("screen_size", deviceInfo.getScreenSize());
      jsonObj.put("android_id", deviceInfo.getAndroidId());
      jsonObj.put("operator_name", deviceInfo.getOperatorName());
    } catch (JSONException e) {
      Logger.log("<<<------ Exception on Ad : Error 11122 ------>>>", Log.WARN);
      reporter.report(e, TAG, "createDeviceParams");
      e.printStackTrace();
    } catch (Exception e) {
      Logger.log("<<<------ Exception on Ad : Error 15108 ------>>>", Log.WARN);
      reporter.report(e, TAG, "createDeviceParams");
      e.printStackTrace();
    }
    return jsonObj;
  }

  /**
   * Any exception is swallowed without logging, so a failure yields a partially filled object.
   */
  public static JSONObject buildInitParams(String operator, String packageName, String token, int deviceId, boolean testMode,
                                                String lat, String lon) {

    JSONObject jsonObj = null;
    try {
      jsonObj = new JSONObject();
      jsonObj.put("token", token);
      jsonObj.put("package", packageName);
      jsonObj.put("device_id", deviceId);
      // The SDK version and type are fixed literals, not read from any build setting.
      jsonObj.put("sdkv", "1.0.4");
      jsonObj.put("sdkt", 2);
      jsonObj.put("operator", operator);
      jsonObj.put("cache_ad", 1);
      // Test mode is sent as 1 and live mode as 0.
      jsonObj.put("mode", testMode ? 1 : 0);
      jsonObj.put("lat", lat);
      jsonObj.put("lon", lon);
    } catch (Exception e) {

    }
    return jsonObj;
  }

  /**
   * The object is created outside the try, so this builder never returns null, though on failure
   * it may lack fields.
   */
  public static JSONObject buildAdParams(String token, String unitKey, int count) {
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("unit", unitKey);
      jsonObj.put("token", token);
      jsonObj.put("count", count);
    } catch (JSONException e) {
      Logger.log("<<<------ Exception on Ad : Error 11114 ------>>>", Log.WARN);
      e.printStackTrace();
    } catch (Exception e) {
      Logger.log("<<<------ Exception on Ad : Error 15101 ------>>>", Log.WARN);
      e.printStackTrace();
    }

    return jsonObj;
  }

  /**
   * action goes out as an int, and verify and token as strings.
   */
  public static JSONObject buildVerifyParams(String verify, String token, int action) {
    JSONObject params = null;
    try {
      params = new JSONObject();
      params.put("token", token);
      params.put("verify", verify);
      params.put("action", action);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return params;
  }

  /**
   * Same body as buildVerifyParams, plus the retarget integer.
   */
  public static JSONObject buildRetargetParams(String verify, String token, int action, int retarget) {
    JSONObject params = null;
    try {
      params = new JSONObject();
      params.put("token", token);
      params.put("verify", verify);
      params.put("action", action);
      params.put("retarget", retarget);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return params;
  }

  /**
   * The initialize body: the app's token, package, device and operator (live mode, no location).
   * The initialize route takes no session, user or update fields.
   */
  public static JSONObject buildPingParams(String operator, String packageName, String token, int deviceId,
                                           String sessionToken, String userInfo, String lastUpdate) {
    // The sessionToken, userInfo and lastUpdate arguments are ignored. Location goes out as the
    // string "-1" for both lat and lon.
    return buildInitParams(operator, packageName, token, deviceId, false, "-1", "-1");
  }
}
