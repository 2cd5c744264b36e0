/*
 * Turns the SDK's stored device and ad-interaction state into the JSON bodies that the request
 * classes post, one static builder per request kind. Each builder reads the SDK token and device
 * id from DeviceInfo at call time, and most also read the location and the host app's package
 * name. The stat body also reads the ActionState flags through two helpers, countActiveFlags and
 * computeActionCode. Each builder catches its own exceptions and logs them through ErrorLogger
 * instead of throwing. The caller can therefore get null or a partly filled object, and must not
 * rely on every key being present.
 */
package com.dallero.sdk.ad.request;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.dallero.sdk.common.AdItem;
import com.dallero.sdk.common.DeviceInfo;
import com.dallero.sdk.common.ErrorLogger;
import com.dallero.sdk.util.state.ActionState;
import com.dallero.sdk.util.state.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies posted to the server for device info, ad stats,
 * installs, uninstalls, SDK logs and token verification. Each builder reads
 * the current device/action state from the context and packages it
 * into the expected wire format.
 */
class JsonRequestBuilder {

    /**
     * Counts how many of the first, second and third action flags equal 1, so the result is 0 to
     * 3. For example, if the first and third flags are 1 and the second is 0, it returns 2. A flag
     * is counted only when it is exactly 1, so any other stored value counts as unset.
     */
    private static int countActiveFlags(Context context) {

        int count = 0;

        if (ActionState.getFirstAction(context) == 1) {
            count += 1;
        }

        if (ActionState.getSecondAction(context) == 1) {
            count += 1;
        }

        if (ActionState.getThirdAction(context) == 1) {
            count += 1;
        }

        return count;
    }

    /** Returns how far the user got with the ad, from 0 to 4. */
    private static int computeActionCode(int sum, Context context) {

        // Each stage counts only when its stored value is exactly 1.
        boolean isOpen = ActionState.getOpened(context) == 1;
        boolean isView = ActionState.getViewed(context) == 1;
        boolean isClick = ActionState.getClicked(context) == 1;

        int actionCode;

        // The checks run in order and stop at the first stage that is missing, so a later flag has
        // no effect while an earlier one is unset. For example, opened=1, viewed=1, clicked=0
        // gives 2. All three set with sum 0 gives 3, and all three set with sum 2 gives 4. A click
        // with no open still gives 0.
        if (!isOpen)
            actionCode = 0;
        else if (!isView)
            actionCode = 1;
        else if (!isClick)
            actionCode = 2;
        else if (sum == 0)
            actionCode = 3;
        else
            actionCode = 4;

        return actionCode;
    }

    /**
     * Builds the device registration body sent with request type 1; all values come from the
     * caller except the Android id and location.
     */
    static JSONObject buildDeviceInfo(Activity activity, String brand,String model,String serial,String version,String sdk,
                                           int screenW,int screenH,double screenSize,String operatorName){

        JSONObject jsonObject = null;

        // Uses the default locale, so 5.456 becomes "5.46" on most devices, but the decimal
        // separator follows the device locale.
        String screenSizeStr = String.format("%.02f",screenSize);

        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The string sent under "screenSize" is this encoded form, not the plain number.
        screenSizeStr = StringUtils.encode(screenSizeStr + "");

        // The object is created before any put, so a failure partway leaves the keys added so far
        // and that partial object is returned.
        try {
            jsonObject = new JSONObject();
            jsonObject.put("brand", brand);
            jsonObject.put("model", model);
            jsonObject.put("serial", serial);
            jsonObject.put("version", version);
            jsonObject.put("sdk", sdk);
            jsonObject.put("os", 0);
            jsonObject.put("screenWidth", screenW);
            jsonObject.put("screenHeight", screenH);
            jsonObject.put("screenSize", screenSizeStr);
            jsonObject.put("androidId", androidId);
            jsonObject.put("operatorName", operatorName);
            jsonObject.put("lat", DeviceInfo.getLatitude(activity));
            jsonObject.put("lon", DeviceInfo.getLongitude(activity));


        } catch (JSONException jep) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11122 ------>>>");
            ErrorLogger.log(activity, jep);

        } catch (Exception ex) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 15108 ------>>>");
            ErrorLogger.log(activity, ex);

        }
        return jsonObject;
    }

    /**
     * Builds the statistics body for request type 2. SystemRequest resets ActionState only after
     * the server accepts it, so the flags read here describe the interaction since the last
     * accepted stat.
     */
    static JSONObject buildStatBody(Context context, int advId, int multimediaId, int bid, String verifyToken) {
        JSONObject jsonObject = null;
        boolean shared;
        boolean bookmarked;
        boolean muted;
        int sum;
        int actionCode;
        String uniqueId;
        int deviceId;
        boolean testMode;

        // The flag count has to come first because computeActionCode takes it as its sum argument
        // to choose between stages 3 and 4.
        sum = countActiveFlags(context);
        actionCode = computeActionCode(sum, context);
        String viewPercent = ActionState.getPositionViewed(context);

        uniqueId = DeviceInfo.getToken(context);
        deviceId = DeviceInfo.getDeviceId(context);
        shared = ActionState.getShared(context) == 1;
        bookmarked = ActionState.getBookmarked(context) == 1;
        muted = ActionState.getMuted(context) == 1;
        testMode = DeviceInfo.isTestMode(context);

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", uniqueId);
            jsonObject.put("packageName", context.getPackageName());
            jsonObject.put("adId", advId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("multimediaId", multimediaId);
            jsonObject.put("verifyToken", verifyToken);
            jsonObject.put("isTestMode", testMode);
            // Under "actionCode" goes the 0 to 3 flag count, and the 0 to 4 stage from
            // computeActionCode goes under "viewedPercent" below. Keep these key names and values
            // as they are when editing.
            jsonObject.put("actionCode", sum);
            jsonObject.put("shared", shared);
            jsonObject.put("bookmarked", bookmarked);
            jsonObject.put("muted", muted);
            jsonObject.put("bid", bid);
            // The same version string is hard-coded in the stat, install, error and verify
            // builders, so a version change must touch all four.
            jsonObject.put("sdkVersion", "1.1.8");

            jsonObject.put("viewedPercent", actionCode);
            jsonObject.put("positionViewed", viewPercent);

            jsonObject.put("lat", DeviceInfo.getLatitude(context));
            jsonObject.put("lon", DeviceInfo.getLongitude(context));
        } catch (JSONException jep) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11120 ------>>>");
            ErrorLogger.log(context, jep);

        } catch (Exception ex) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 15106 ------>>>");
            ErrorLogger.log(context, ex);

        }
        return jsonObject;
    }

    /**
     * Builds the install statistics body for request type 3, taking the ad, token and package data
     * from the stored AdItem.
     */
    static JSONObject buildInstallBody(Context context, AdItem item) {
        JSONObject jsonObject = null;
        String uniqueId;
        int deviceId;
        boolean hasPrize;

        uniqueId = DeviceInfo.getToken(context);
        deviceId = DeviceInfo.getDeviceId(context);
        // The prize setting is sent as a boolean, true only when getPrizeEnable() returns exactly
        // 1.
        hasPrize = item.getPrizeEnable() == 1;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", uniqueId);
            jsonObject.put("packageName", context.getPackageName());
            // This body uses the key "advId", while the stat and uninstall bodies use "adId".
            jsonObject.put("advId", item.getAdId());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("verifyToken", item.getVerifyToken());
            jsonObject.put("multimediaId", item.getMultimediaId());
            jsonObject.put("tariff", item.getTariff());
            jsonObject.put("prizeEnable", hasPrize);
            jsonObject.put("sdkVersion", "1.1.8");
            jsonObject.put("installedPackageName", item.getPackageName());

            jsonObject.put("lat", DeviceInfo.getLatitude(context));
            jsonObject.put("lon", DeviceInfo.getLongitude(context));
        } catch (JSONException jep) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11119 ------>>>");
            ErrorLogger.log(context, jep);

        } catch (Exception ex) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11105 ------>>>");
            ErrorLogger.log(context, ex);

        }
        return jsonObject;
    }

    /**
     * Builds the uninstall body for request type 6. It sends the host package as "appPackageName"
     * and the removed package as "uninstallAppPack", and has no sdkVersion.
     */
    static JSONObject buildUninstallBody(Context context, AdItem item) {
        JSONObject jsonObject = null;
        String uniqueId;
        int deviceId;

        deviceId = DeviceInfo.getDeviceId(context);
        uniqueId = DeviceInfo.getToken(context);

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", uniqueId);
            jsonObject.put("appPackageName", context.getPackageName());
            jsonObject.put("adId", item.getAdId());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("multimediaId", item.getMultimediaId());
            jsonObject.put("uninstallAppPack", item.getPackageName());

            jsonObject.put("lat", DeviceInfo.getLatitude(context));
            jsonObject.put("lon", DeviceInfo.getLongitude(context));
        } catch (JSONException jep) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11118 ------>>>");
            ErrorLogger.log(context, jep);

        } catch (Exception ex) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 11119 ------>>>");
            ErrorLogger.log(context, ex);
        }

        return jsonObject;
    }

    /**
     * Builds the SDK log body for request type 4; the whole log text is sent as one string under
     * "errors".
     */
    static JSONObject buildErrorBody(Context context, String errorLog) {
        JSONObject jsonObject = null;
        String uniqueId;
        int deviceId;
        String pkgName;

        deviceId = DeviceInfo.getDeviceId(context);
        uniqueId = DeviceInfo.getToken(context);
        pkgName = context.getPackageName();

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", uniqueId);
            jsonObject.put("packageName", pkgName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkVersion", "1.1.8");
            jsonObject.put("errors", errorLog);

        } catch (Exception ex) {
            ErrorLogger.log(context, ex);
        }
        // Writes the body to verbose log output with an indent of 4. A JSONException from that
        // formatting is only printed, so the body is still returned.
        try {
            assert jsonObject != null;
            Log.v("errors", jsonObject.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Builds the token verification body for request type 5, sending the caller's verify token
     * along with the SDK token and device id.
     */
    static JSONObject buildVerifyBody(Context context,String verifyToken) {

        JSONObject jsonObject = null;
        String uniqueId;
        int deviceId;
        String pkgName;

        deviceId = DeviceInfo.getDeviceId(context);
        uniqueId = DeviceInfo.getToken(context);
        pkgName = context.getPackageName();

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", uniqueId);
            jsonObject.put("packageName", pkgName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkVersion", "1.1.8");
            jsonObject.put("verifyToken", verifyToken);


        } catch (Exception ex) {
            ErrorLogger.log(context, ex);
        }

        return jsonObject;
    }

}
