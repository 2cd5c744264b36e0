/*
 * Builds and sends one POST request for an ad unit and routes the server's answer to
 * AdResponseHandler. send picks the request type from the mode, builds the JSON body with
 * buildRequestParams, and runs a RequestSender. Its callback lands in handleResponse or, when the
 * request cannot be made, reports noInternetAccess. Mode 1 outcomes go to onLoadFailed and other
 * modes to notifyResult, a split repeated in each branch.
 */
package com.dallero.sdk.core.remote.ads;

import com.dallero.sdk.common.tools.StringHasher;
import com.dallero.sdk.ads.AdManager;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.download.model.AdObject;
import com.dallero.sdk.utils.ErrorReporter;
import com.dallero.sdk.utils.Logger;
import com.dallero.sdk.download.network.http.Callback;
import com.dallero.sdk.download.network.http.HttpMethod;
import com.dallero.sdk.core.remote.network.ServerResponse;
import com.dallero.sdk.download.network.http.Request;
import com.dallero.sdk.download.network.http.RequestSender;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest {

    private AdResponseHandler responseHandler;
    private static String TAG = "AdRequest";
    private AdManager context;
    /**
     * Holds the orientation from StringHasher.getOrientation and is sent as orient; it is not the
     * mode argument of send.
     */
    private int adMode;
    private String unitId;

    AdRequest(AdManager context, String unitId) {
        this.context = context;
        this.unitId = unitId;
        this.adMode = StringHasher.getOrientation(context.getContext());
        this.responseHandler = new AdResponseHandler();
    }


    /**
     * Mode 1 sends the token store's token, the unit id and the orientation, while mode 3 sends
     * only the cached ad's token, so that ad is checked before showing. A null result has already
     * been reported to the listener, so send just stops.
     */
    private JSONObject buildRequestParams(AdObject config, int mode) {
        JSONObject param = null;
        if (mode == 1) {
            param = createAdParams(context.getCache(), adMode, unitId);
            if (param == null) {
                context.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.internalError);
                return null;
            }
        }
        if (mode == 3) {
            param = addValidityCheckParam(context.getCache(), config.getToken());
            if (param == null) {
                context.notifyResult(ADResultListener.ADResult.internalError);
                return null;
            }
        }
        return param;
    }

    /**
     * A null response counts as an internal error. Status 200 on a load parses and caches the new
     * ad, and on a show it displays the cached ad through requestAd. Any other status goes to the
     * load or show error handler, with the Load or Show event tracked first.
     */
    private void handleResponse(ServerResponse error, int mode) {
        if (error == null) {
            if (mode == 1)
                context.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.internalError);
            else
                context.notifyResult(ADResultListener.ADResult.internalError);
            Logger.log("<<<------ Exception on Ad : Error 231 ------>>>", 5);
            return;
        }
        if (error.getCode() == 200) {
            if (mode == 1) {
                context.getSessionTracker().track("Load");
                responseHandler.handleLoadSuccess(error.getBody(), unitId, context);
            } else responseHandler.requestAd(context, unitId);
        } else {
            if (mode == 1) {
                context.getSessionTracker().track("Load");
                responseHandler.handleLoadError(error, unitId, context);
            } else {
                context.getSessionTracker().track("Show");
                responseHandler.handleShowError(error, unitId, context);
            }
        }
    }

    /**
     * Returns null after logging to the reporter if building the object throws; the caller then
     * fails the load with internalError.
     */
    private JSONObject createAdParams(ErrorReporter errorReporter, int orientation, String unitId) {
        String token = context.getTokenStore().getToken();
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("token", token);
            params.put("unit", unitId);
            params.put("orient", orientation);
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11114 ------>>>", 5);
            errorReporter.logException(e, TAG, "createAdParams");
            return null;
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15101 ------>>>", 5);
            errorReporter.logException(e, TAG, "createAdParams");
            return null;
        }
        return params;
    }

    /**
     * Returns null on a JSONException, and the caller reports internalError.
     */
    private JSONObject addValidityCheckParam(ErrorReporter errorReporter, String token) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11113 ------>>>", 5);
            errorReporter.logException(e, TAG, "addValidityCheckParam");
            return null;
        }
        return params;
    }

    void send(AdObject advertisement, String unitId, final int mode) {

        // load requests use request type 3, all other modes type 4
        int requestType;
        if (mode == 1)
            requestType = 3;
        else
            requestType = 4;
        Request request = new Request(requestType, HttpMethod.POST, context.getTracker());
        RequestSender requestSender = new RequestSender(request, context.getCache(), context.getConnectivityManager());
        // Parameters are built before execute, so a null result stops the request without any
        // network call.
        JSONObject requestParams = buildRequestParams(advertisement, mode);
        if (requestParams == null)
            return;
        requestSender.setParams(requestParams);
        requestSender.execute(new Callback() {
            @Override
            public void onResponse(ServerResponse error) {
                handleResponse(error, mode);
            }

            // Connection failures map to noInternetAccess, again split between load and show.
            @Override
            public void onError() {
                if (mode == 1)
                    context.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.noInternetAccess);
                else context.notifyResult(ADResultListener.ADResult.noInternetAccess);
            }
        });

    }

}
