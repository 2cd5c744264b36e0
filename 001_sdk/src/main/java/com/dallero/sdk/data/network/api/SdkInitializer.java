/*
 * Sends the SDK initialize request and routes its outcome. initialize reads the carrier name,
 * builds the body from stored preferences, and posts it through RequestSender. On HTTP 200 it
 * marks the init callback successful and passes the body to InitializeParser; on other codes it
 * marks failure. A null response and onError only log, leaving the init callback's result unset.
 */
package com.dallero.sdk.data.network.api;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dallero.sdk.common.ErrorReporter;
import com.dallero.sdk.common.Logger;
import com.dallero.sdk.ads.AdManager;
import com.dallero.sdk.data.network.http.ApiResponse;
import com.dallero.sdk.download.network.http.Callback;
import com.dallero.sdk.download.network.http.HttpMethod;
import com.dallero.sdk.download.network.http.Request;
import com.dallero.sdk.download.network.http.RequestSender;
import com.dallero.sdk.prefs.DataStorePrefs;

import org.json.JSONObject;

public class SdkInitializer {
    public static void initialize(final AdManager adManager) {
        Request request = new Request(1, HttpMethod.POST, adManager.getTracker());
        TelephonyManager telephonyManager = ((TelephonyManager)
                adManager.getContext().getSystemService(Context.TELEPHONY_SERVICE));
        // Stays empty when no telephony service is available, so "operator" is sent as "".
        String operator = "";
        if (telephonyManager != null) {
            operator = telephonyManager.getNetworkOperatorName();
        }
        RequestSender requestSender = new RequestSender(request, adManager.getCache(), adManager.getConnectivityManager());
        // The token store serves as the DataStorePrefs and the cache as the ErrorReporter,
        // matching createDataParams' parameter types.
        JSONObject initParams = createDataParams(adManager.getTokenStore(),
                adManager.getCache(), adManager.getPackageName2(), operator);
        requestSender.setParams(initParams);
        requestSender.execute(new Callback() {
            @Override
            public void onResponse(ApiResponse response) {
                // Returns without calling setResult, so waiters on the init callback get no result
                // from this path.
                if (response == null) {
                    Logger.log("error on initialize", 5);
                    return;
                }
                if (response.getCode() == 200) {
                    // Success is set before parsing, so it holds even if InitializeParser later
                    // fails on the body.
                    adManager.getInitCallback().setResult(true);
                    InitializeParser.parse(adManager, response.getBody());
                } else {
                    adManager.getInitCallback().setResult(false);
                    Logger.logIfEnabled("Initialize Error with Code[" + response.getCode() + "]"
                            + ", message:[" + response.getBody() + "]");
                    Logger.log("error on initialize", 5);
                }
            }

            @Override
            public void onError() {
                Logger.log("error on initialize", 5);
            }
        });
    }

    /**
     * Collects token, device id, test mode and location from prefs, with the package and carrier
     * names, into the initialize body.
     */
    private static JSONObject createDataParams(DataStorePrefs appData, ErrorReporter logger, String packageName, String operatorName) {
        String tokenData = appData.getToken();
        int deviceIdData = appData.getDeviceId();
        JSONObject dataParams = null;
        try {
            dataParams = new JSONObject();
            dataParams.put("token", tokenData);
            dataParams.put("package", packageName);
            dataParams.put("device_id", deviceIdData);
            dataParams.put("sdkv", "3.0.20");
            dataParams.put("sdkt", 1);
            dataParams.put("operator", operatorName);
            dataParams.put("cache_ad", 1);
            // Sends 1 when the prefs report test mode and 0 otherwise.
            dataParams.put("mode", appData.isTestMode() ? 1 : 0);
            dataParams.put("lat", appData.getLatitude());
            dataParams.put("lon", appData.getLongitude());
        } catch (Exception e) {
            // Any failure is reported under "SdkInitialize", and the partly filled object is still
            // returned and sent.
            logger.logException(e, "SdkInitialize", "createDataParams");
        }
        return dataParams;
    }
}
