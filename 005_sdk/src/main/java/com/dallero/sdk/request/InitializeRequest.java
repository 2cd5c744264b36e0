/*
 * Prepares the SDK's initialize POST call. It gathers the token, package, device id, operator
 * name, debug flag and location into a JSON body, and registers a callback that records the
 * outcome on the context's init state. A 200 response marks init as succeeded and hands the body
 * to InitResponseParser. Any other status marks it false. A null response or a transport error is
 * only logged and leaves the init state as it was.
 */
package com.dallero.sdk.request;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.Logger;
import com.dallero.sdk.core.AdContext;
import com.dallero.sdk.internal.data.init.InitInfo;
import com.dallero.sdk.internal.network.http.HttpCall;
import com.dallero.sdk.internal.network.http.HttpCallback;
import com.dallero.sdk.internal.network.http.HttpMethod;
import com.dallero.sdk.internal.network.http.HttpRequest;
import com.dallero.sdk.internal.network.http.HttpResponse;

import org.json.JSONObject;

public class InitializeRequest {


    public static void send(final AdContext context) {
        HttpRequest httpRequest = new HttpRequest(1, HttpMethod.POST, context.getApiRequests());
        TelephonyManager manager = (TelephonyManager) context.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null when the telephony service is unavailable; in that case
        // an empty operator name is sent.
        String operator = manager != null ? manager.getNetworkOperatorName() : "";
        HttpCall initiateCall = new HttpCall(httpRequest, context.getErrorReporter(), context.getConnectivityManager());
        // The body is built now from the current init info, so the token and device id stored at
        // this moment are the ones sent.
        initiateCall.setParams(buildParams(context.getInitInfo(), context.getErrorReporter(), context.getPackageName(), operator));
        initiateCall.setCallback(new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response == null) {
                    Logger.log("error on initialize", 5);
                    return;
                }
                if (response.getStatusCode() == 200) {
                    // The state is set true before parsing, so init counts as succeeded even if
                    // the body then fails to parse.
                    context.getInitState().setValue(true);
                    InitResponseParser.parse(context, response.getBody());
                } else {
                    // Only a non-200 status sets the state false; a null response returns above
                    // without touching it.
                    context.getInitState().setValue(false);
                    Logger.debug("Initialize Error with Code[" + response.getStatusCode() + "], message:[" + response.getBody() + "]");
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
     * Returns null only if creating the JSONObject fails. If a put fails partway, the error is
     * reported and the partly filled object is still returned.
     */
    private static JSONObject buildParams(InitInfo mInitInfo, ErrorReporter errorReporter, String pName, String operatorName) {
        String token = mInitInfo.getToken();
        int deviceId = mInitInfo.getDeviceId();

        JSONObject dataParams = null;
        try {
            dataParams = new JSONObject();
            dataParams.put("token", token);
            dataParams.put("package", pName);
            dataParams.put("device_id", deviceId);
            dataParams.put("sdkv", "3.0.5");
            dataParams.put("sdkt", 1);
            dataParams.put("operator", operatorName);
            dataParams.put("cache_ad", 1);
            // Debug mode is sent as 1, otherwise 0.
            dataParams.put("mode", mInitInfo.isDebugMode() ? 1 : 0);
            dataParams.put("lat", mInitInfo.getLat());
            dataParams.put("lon", mInitInfo.getLon());

        } catch (Exception e) {
            errorReporter.report(e, "SdkInitialize", "createDataParams");
        }
        return dataParams;
    }
}
