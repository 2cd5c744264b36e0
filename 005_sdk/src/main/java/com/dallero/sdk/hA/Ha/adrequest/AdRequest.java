package com.dallero.sdk.ha.Ha.adrequest;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.controller.AdController;
import com.dallero.sdk.display.tools.AdUtils;
import com.dallero.sdk.internal.model.AdObject;
import com.dallero.sdk.internal.network.http.HttpCall;
import com.dallero.sdk.internal.network.http.HttpCallback;
import com.dallero.sdk.internal.network.http.HttpMethod;
import com.dallero.sdk.internal.network.http.HttpRequest;
import com.dallero.sdk.internal.network.http.HttpResponse;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.Logger;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest {
    private static String TAG = "AdRequest";
    private AdController session;
    private String unitId;
    private AdObject ad;
    private int orientation;
    private AdFlowHelper helper;

    AdRequest(AdController controller, String uID) {
        this.session = controller;
        this.unitId = uID;
        orientation = AdUtils.getOrientation(controller.getContext());
        helper = new AdFlowHelper();
    }

    /**
     * Request type 1 is a load and uses endpoint 3; every other type uses endpoint 4.
     */
    void send(AdObject tappoint, final String uID, final int requestType) {
        ad = tappoint;
        HttpRequest request = new HttpRequest((requestType == 1) ?
                3 :
                4, HttpMethod.POST, session.getApiRequests());
        HttpCall httpCall = new HttpCall(request, session.getErrorReporter(), session.getConnectivityManager());
        final int type = requestType;
        JSONObject params = null;

        // Only types 1 and 3 build a body; for type 2 params stays null, so the call goes out
        // without parameters.
        if (type == 1) {
            params = createAdParams(session.getErrorReporter(), orientation, unitId);
            if (params == null) {
                session.onLoadError(unitId, AdLoadListener.LoadErrorStatus.internalError);
                return;
            }
        }

        if (type == 3) {
            // Type 3 reads the token from tappoint, so the caller must set the ad first or this
            // throws.
            params = addValidityCheckParam(session.getErrorReporter(), tappoint.getToken());
            if (params == null) {
                session.onAdResult(ADResultListener.ADResult.internalError);
                return;
            }
        }

        httpCall.setParams(params);
        // uID is captured for the failure path, while handleResponse uses the unitId field; both
        // come from the same unit in AdUnitHandler.
        httpCall.execute(new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                handleResponse(response, type);
            }

            @Override
            public void onFailure() {
                if (type == 1)
                    session.onLoadError(uID, AdLoadListener.LoadErrorStatus.noInternetAccess);
                else
                    session.onAdResult(ADResultListener.ADResult.noInternetAccess);
            }
        });
    }

    private void handleResponse(HttpResponse response, int requestType) {
        if (response != null) {
            // Any non-200 status goes to the error helpers, which read the app error code from the
            // body.
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                if (requestType == 1) {
                    session.getSmsSender()
                            .setEvent("Load");
                    helper.onAdLoaded(response.getBody(), unitId, session);
                } else
                    helper.showFromCache(session, unitId);
            } else {
                if (requestType == 1) {
                    session.getSmsSender()
                            .setEvent("Load");
                    helper.handleLoadError(response, unitId, session);
                } else {
                    session.getSmsSender()
                            .setEvent("Show");
                    helper.handleShowError(response, unitId, session);
                }
            }
        } else {
            // A null response means no usable reply; it is reported as an internal error to the
            // listener matching the request type.
            if (requestType == 1)
                session.onLoadError(unitId, AdLoadListener.LoadErrorStatus.internalError);
            else
                session.onAdResult(ADResultListener.ADResult.internalError);
            Logger.log("<<<------ Exception on Ad : Error 231 ------>>>",
                    5);
        }

    }


    /**
     * The app token from settings, the unit id and the screen orientation make up the load body;
     * any failure while building it returns null, which send reports as a load error.
     */
    private JSONObject createAdParams(ErrorReporter errorReporter, int orientation, String uID) {
        JSONObject jsonObject = null;
        String token = session.getSettings()
                .getToken();
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("unit", uID);
            jsonObject.put("orient", orientation);
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11114 ------>>>",
                    5);
            errorReporter.report(e, TAG, "createAdParams");
            return null;
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15101 ------>>>",
                    5);
            errorReporter.report(e, TAG, "createAdParams");
            return null;
        }
        return jsonObject;
    }

    private JSONObject addValidityCheckParam(ErrorReporter errorReporter, String jsonResult) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", jsonResult);
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11113 ------>>>",
                    5);
            errorReporter.report(e, TAG, "addValidityCheckParam");
            return null;
        }
        return params;
    }
}
