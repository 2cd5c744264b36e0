/*
 * Builds the JSON bodies AdApi attaches to its server requests, one static method per request
 * kind. Each method reads the token and device id from DataPrefs, and most also add the stored lat
 * and lon. Request-specific fields come from the arguments, AdStatsStore counters or an AdDatabase
 * row. A failure inside a builder's try block is logged and reported, and the object is returned
 * with whatever keys were added before the failure, so the order of the put calls decides what
 * survives.
 */
package com.dallero.sdk.api.request;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.config.DataPrefs;
import com.dallero.sdk.packages.PackageItem;
import com.dallero.sdk.stat.StatItem;
import com.dallero.sdk.util.AdDatabase;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.View.intent.AdStatsStore;
import com.dallero.sdk.View.intent.NumberFormatter;

import org.json.JSONException;
import org.json.JSONObject;

class JsonRequestBuilder {

    /**
     * Counts how many of the view, click and install counters equal exactly 1, giving 0 to 3; a
     * counter of 2 adds nothing. For example, view 1, click 0 and install 1 give 2.
     */
    private static int countViewFlags(Context context) {
        int flag = 0;
        if (AdStatsStore.getViewCount(context) == 1) flag += 1;
        if (AdStatsStore.getClickCount(context) == 1) flag += 1;
        if (AdStatsStore.getInstallCount(context) == 1) flag += 1;
        return flag;
    }

    static JSONObject buildDeviceInfo(Activity activity, String manufactory, String model, String serial, String version, String apiLevel, int screenWidth, int screenHeight, double screenSize, String operator) {
        JSONObject jsonObject = null;
        // Rounds to two decimals in the default locale, for example 5.456 becomes 5.46, then
        // passes the text through NumberFormatter; the result is sent as a string.
        String correctFormat = String.format("%.02f", screenSize);
        // ANDROID_ID is read from the secure settings before the try block, so a failure here is
        // not caught by this method.
        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String len = NumberFormatter.format(correctFormat + "");
        try {
            jsonObject = new JSONObject();
            jsonObject.put("brand", manufactory);
            jsonObject.put("model", model);
            jsonObject.put("serial", serial);
            jsonObject.put("version", version);
            jsonObject.put("sdk", apiLevel);
            jsonObject.put("os", 0);
            jsonObject.put("screenWidth", screenWidth);
            jsonObject.put("screenHeight", screenHeight);
            jsonObject.put("screenSize", len);
            jsonObject.put("androidId", android_id);
            jsonObject.put("operatorName", operator);
            jsonObject.put("lat", DataPrefs.getLat(activity));
            jsonObject.put("lon", DataPrefs.getLon(activity));

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11122 ------>>>", Log.WARN);
            ErrorReporter.report(activity, e);
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15108 ------>>>", Log.WARN);
            ErrorReporter.report(activity, e);
        }

        return jsonObject;
    }


    static JSONObject buildAdInfo(Context context, long adUnit) {
        // The stat row is looked up by the code given to AdApi.sendStat. If this returns null, the
        // first stat getter throws inside the try, so the body holds only token and packageName.
        StatItem stat = AdDatabase.getInstance(context).getErrorLogTable().getById(adUnit);
        JSONObject jsonObject = null;

        int actionCode = countViewFlags(context);
        String token = DataPrefs.getToken(context);
        int deviceId = DataPrefs.getDeviceId(context);
        // Each of these flags is true only when its counter is exactly 1.
        boolean shared = AdStatsStore.getShareCount(context) == 1;
        boolean bookmarked = AdStatsStore.getBookmarkCount(context) == 1;
        boolean muted = AdStatsStore.getMutedCount(context) == 1;
        // The stored test mode flag is sent under the key isTestMode.
        boolean advertiserReport = DataPrefs.getTestMode(context);

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("packageName", context.getPackageName());
            jsonObject.put("adId", stat.getAdId());
            jsonObject.put("unitCode", stat.getUnitCode());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("multimediaId", stat.getMultimediaId());
            jsonObject.put("verifyToken", stat.getAdToken());
            jsonObject.put("isTestMode", advertiserReport);
            jsonObject.put("actionCode", actionCode);
            jsonObject.put("isClosed", stat.getAdClosed());
            jsonObject.put("stopNumber", stat.getStopCount());
            jsonObject.put("shared", shared);
            jsonObject.put("quality", stat.getQuality());
            jsonObject.put("bookmarked", bookmarked);
            jsonObject.put("muted", muted);
            jsonObject.put("bid", stat.getBid());
            jsonObject.put("sdkVersion", "2.1.5");
            jsonObject.put("viewedPercent", stat.getViewPercent());
            jsonObject.put("positionViewed", stat.getPositionViewed());
            jsonObject.put("lat", DataPrefs.getLat(context));
            jsonObject.put("lon", DataPrefs.getLon(context));

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11120 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15106 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        }

        return jsonObject;
    }

    static JSONObject buildPrizeRequest(Context context, PackageItem pack) {
        JSONObject jsonObject = null;
        String token = DataPrefs.getToken(context);
        int deviceId = DataPrefs.getDeviceId(context);
        // Sent as a boolean that is true only when the stored value is exactly 1.
        boolean prizeEnable = (pack.getPrizeEnable() == 1);

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("packageName", context.getPackageName());
            jsonObject.put("advId", pack.getAdId());
            jsonObject.put("unitCode", pack.getAdUnitId());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("verifyToken", pack.getToken());
            jsonObject.put("multimediaId", pack.getMultimediaId());
            // The package's bid goes under the key tariff, whereas buildAdInfo sends the stat's
            // bid under bid.
            jsonObject.put("tariff", pack.getBid());
            jsonObject.put("prizeEnable", prizeEnable);
            jsonObject.put("sdkVersion", "2.1.5");
            jsonObject.put("installedPackageName", pack.getPackageName());
            jsonObject.put("lat", DataPrefs.getLat(context));
            jsonObject.put("lon", DataPrefs.getLon(context));

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        }

        return jsonObject;
    }

    static JSONObject buildUninstallRequest(Context context, PackageItem pack) {
        JSONObject jsonObject = null;
        int deviceId = DataPrefs.getDeviceId(context);
        String token = DataPrefs.getToken(context);

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            // This body names the host app appPackageName, unlike the packageName key used by the
            // other builders, and names the removed app uninstallAppPack.
            jsonObject.put("appPackageName", context.getPackageName());
            jsonObject.put("adId", pack.getAdId());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("multimediaId", pack.getMultimediaId());
            jsonObject.put("uninstallAppPack", pack.getPackageName());
            jsonObject.put("lat", DataPrefs.getLat(context));
            jsonObject.put("lon", DataPrefs.getLon(context));

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11118 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        }

        return jsonObject;
    }

    static JSONObject buildErrorLog(Context context, String errors) {
        int deviceId = DataPrefs.getDeviceId(context);
        String token = DataPrefs.getToken(context);
        String packet = context.getPackageName();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("packageName", packet);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkVersion", "2.1.5");
            // Unlike the other builders, no lat or lon is added to this body.
            jsonObject.put("errors", errors);
        } catch (Exception e) {
            ErrorReporter.report(context, e);
        }

        try {
            assert jsonObject != null;
            // the logged copy leaves out the token
            JSONObject logged = new JSONObject(jsonObject.toString());
            logged.remove("token");
            // Printed at verbose level with four-space indenting. A JSONException from making the
            // copy is only printed, and the returned object is unaffected.
            Log.v("errors", logged.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Carries the same base fields as buildErrorLog, with the ad's verify token in place of the
     * errors text, and logs nothing.
     */
    static JSONObject buildVerifyTokenRequest(Context context, String verifyToken) {
        int deviceId = DataPrefs.getDeviceId(context);
        String token = DataPrefs.getToken(context);
        String packet = context.getPackageName();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("packageName", packet);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkVersion", "2.1.5");
            jsonObject.put("verifyToken", verifyToken);
        } catch (Exception e) {
            ErrorReporter.report(context, e);
        }

        return jsonObject;
    }

}
