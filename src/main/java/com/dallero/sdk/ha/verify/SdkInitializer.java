/*
 * Builds the initialize request, a POST using RequestConfig id 1, with the stored token, device
 * id, package name, network operator name, test-mode flag and location. It registers a callback
 * for the response. On HTTP 200 the callback marks the SDK initialized, sets network-ready, and
 * hands the body to InitializeParser. Any other status clears both flags, while a null response or
 * onError only logs.
 */
package com.dallero.sdk.ha.verify;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.ha.http.HttpMethod;
import com.dallero.sdk.ha.http.HttpResponse;
import com.dallero.sdk.ha.http.RequestConfig;
import com.dallero.sdk.ha.http.RequestTask;
import com.dallero.sdk.ha.http.ResponseCallback;
import com.dallero.sdk.prefs.DataStorePrefs;

import org.json.JSONObject;

public class SdkInitializer {

    public static void initialize(final AdManager adManager) {
        RequestConfig factory = new RequestConfig(1, HttpMethod.POST, adManager.getRequestConfig());
        // The operator name stays "" when no telephony service is available.
        TelephonyManager telephonyManager = (TelephonyManager) adManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = "";
        if (telephonyManager != null) {
            operatorName = telephonyManager.getNetworkOperatorName();
        }

        RequestTask task = new RequestTask(factory, adManager.getErrorLogger(), adManager.getConnectivityManager());
        JSONObject params = createDataParams(adManager.getStorageConfig(), adManager.getErrorLogger(), adManager.getPackageName(), operatorName);
        task.setParameters(params);
        task.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse item) {
                // A null response is only logged. The initialized and network-ready flags keep
                // their previous values, as they do in onError.
                if (item == null) {
                    Logger.log("error on initialize", Logger.ERROR);
                } else if (item.getStatusCode() == 200) {
                    // Both flags are set before parsing, so they stay true even when the body
                    // later fails to parse.
                    adManager.getStorageConfig().setInitialized(true);
                    adManager.getNetworkReady().setValue(true);
                    InitializeParser.parse(adManager, item.getBody());
                } else {
                    adManager.getStorageConfig().setInitialized(false);
                    adManager.getNetworkReady().setValue(false);
                    Logger.logHidden("Initialize Error with Code[" +
                            item.getStatusCode() + "], message:[" + item.getBody() + "]");
                    Logger.log("error on initialize", Logger.ERROR);
                }
            }

            @Override
            public void onError() {
                Logger.log("error on initialize", Logger.ERROR);
            }
        });
    }


    /**
     * Reads the token and device id from storage before building. "mode" is 1 in test mode and 0
     * otherwise. On an exception the error is logged and the partially filled object is returned.
     */
    private static JSONObject createDataParams(DataStorePrefs storage, ErrorReporter errorReporter, String pName, String operator) {
        JSONObject json = null;

        String token = storage.getToken();
        int deviceId = storage.getDeviceId();

        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("package", pName);
            json.put("device_id", deviceId);
            json.put("sdkv", "3.0.20");
            json.put("sdkt", 1);
            json.put("operator", operator);
            json.put("cache_ad", 1);
            json.put("mode", storage.isTestMode() ? 1 : 0);
            json.put("lat", storage.getLatitude());
            json.put("lon", storage.getLongitude());
        } catch (Exception e) {
            errorReporter.logError(e, "SdkInitialize", "createDataParams");
        }
        return json;
    }

}
