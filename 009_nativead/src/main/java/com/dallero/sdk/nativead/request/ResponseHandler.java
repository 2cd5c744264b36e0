package com.dallero.sdk.nativead.request;

import android.util.Log;

import com.dallero.sdk.nativead.HA.handler.AdResponseHandler;
import com.dallero.sdk.nativead.LoadErrorStatus;
import com.dallero.sdk.nativead.log.Logger;
import com.dallero.sdk.nativead.hA.AdRequests;
import com.dallero.sdk.nativead.hA.InitParser;
import com.dallero.sdk.nativead.core.AdContext;
import com.dallero.sdk.nativead.common.SdkStatus;
import com.dallero.sdk.nativead.storage.prefs.SettingsPrefs;
import com.dallero.sdk.nativead.network.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {

    /**
     * The reply must carry a positive "did". Only then is the device id stored, the SDK marked
     * defined and ads requested.
     */
    static void handleRegister(HttpResponse response, AdContext context) {
        if (response != null && response.getStatusCode() == 200) {
            try {
                JSONObject obj = new JSONObject(response.getBody());
                int deviceId = obj.optInt("did");
                if (deviceId > 0) {
                    SettingsPrefs.setDeviceId(context.getContext(), deviceId);
                    Logger.logMessage("Register successful", Log.VERBOSE);
                    context.getCallback().setStatus(SdkStatus.DEFINED);
                    AdRequests.requestAds(context);
                } else {
                    Logger.logMessage("Error on Initiate", Log.WARN);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    static void handleInitStatus(HttpResponse response, AdContext context) {
        if (response != null && response.getStatusCode() == 200) {
            InitParser.parseInit(context.getContext(), context.getAdStore(), context.getAdSource(), response.getBody());
            Logger.logDebugWithLevel("Initialize Done<><> True", Log.DEBUG);
            // The callback gets true only the first time init succeeds; later successes reparse
            // the reply without telling it.
            if (!SettingsPrefs.isInitializeDone(context.getContext())) {
                Logger.logDebugWithLevel("SET Initialize Done<><> True", Log.DEBUG);
                SettingsPrefs.setInitializeDone(context.getContext(), true);
                context.getCallback().onResult(true);
            }
        } else {
            Logger.logDebugWithLevel("SET Initialize Done<><> false", Log.WARN);
            context.getCallback().onResult(false);
        }
    }

    /**
     * A 200 reply is handled by its body; any other status goes to the full-response handler.
     */
    static void handleAdResponse(HttpResponse response, AdContext context, String unitKey) {
        if (response != null) {
            if (response.getStatusCode() == 200) {
                AdResponseHandler.handleBody(response.getBody(), context, unitKey);
            } else {
                AdResponseHandler.handle(response, context, unitKey);
            }
        } else {
            context.notifyFailure(unitKey, LoadErrorStatus.internalError);
        }
    }
}
