/*
 * Interprets HTTP responses for registration, initialization and ad loading, and updates the
 * AdObserver's stored settings and status flag.
 */
package com.dallero.sdk.nativead.request;

import android.util.Log;

import com.dallero.sdk.nativead.HA.handler.AdResponseHandler;
import com.dallero.sdk.nativead.LoadErrorStatus;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.hA.InternalChecks;
import com.dallero.sdk.nativead.hA.InitParser;
import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.hahA.ValueState;
import com.dallero.sdk.nativead.storage.prefs.SettingsPrefs;
import com.dallero.sdk.nativead.network.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {

    /**
     * Only a 200 response with a positive "did" is accepted. optInt yields 0 for a missing or
     * non-numeric value, so that case is logged as an error. A null or non-200 response is
     * ignored.
     */
    static void handleRegister(HttpResponse response, AdObserver adObserver) {
        if (response != null && response.getResponseCode() == 200) {
            try {
                JSONObject obj = new JSONObject(response.getBody());
                int deviceId = obj.optInt("did");
                if (deviceId > 0) {
                    // The device id is saved and the state set to DEFINED before
                    // InternalChecks.run, which receives the same observer.
                    SettingsPrefs.setDeviceId(adObserver.getContext(), deviceId);
                    Logger.log("Register successful", Log.VERBOSE);
                    adObserver.getStatusFlag().setState(ValueState.DEFINED);
                    InternalChecks.run(adObserver);
                } else {
                    Logger.log("Error on Initiate", Log.WARN);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On 200, the body is parsed into the ad store. The stored "initialize done" setting and the
     * flag are only written when the flag is still false. Any other outcome, null included, sets
     * the flag to false.
     */
    static void handleInitStatus(HttpResponse response, AdObserver adObserver) {
        if (response != null && response.getResponseCode() == 200) {
            InitParser.parse(adObserver.getContext(), adObserver.getAdStore(), adObserver.getErrorReporter(), response.getBody());
            Logger.logDebug("Initialize Done<><> True", Log.DEBUG);
            if (!adObserver.getStatusFlag().getValue()) {
                Logger.logDebug("SET Initialize Done<><> True", Log.DEBUG);
                SettingsPrefs.setInitializeDone(adObserver.getContext(), true);
                adObserver.getStatusFlag().setValue(true);
            }
        } else {
            Logger.logDebug("SET Initialize Done<><> false", Log.WARN);
            adObserver.getStatusFlag().setValue(false);
        }
    }

    /**
     * A null response becomes internalError for the unit. A non-200 response goes to the error
     * handler with the full response object.
     */
    static void handleAdResponse(HttpResponse response, AdObserver adObserver, String unitKey) {
        if (response != null) {
            if (response.getResponseCode() == 200) {
                AdResponseHandler.handleResponse(response.getBody(), adObserver, unitKey);
            } else {
                AdResponseHandler.handleErrorResponse(response, adObserver, unitKey);
            }
        } else {
            adObserver.finishWithError(unitKey, LoadErrorStatus.internalError);
        }
    }
}
