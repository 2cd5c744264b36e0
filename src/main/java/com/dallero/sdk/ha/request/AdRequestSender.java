/*
 * Builds and configures one POST request for an ad unit and routes its outcome back to the shared
 * AdManager. UnitShowController creates a sender for each request and calls send with a mode: 1
 * loads a new ad, 3 checks a cached ad by its token, and 2 goes out with no body. buildParams
 * fills the JSON body and reports its own failures. The ResponseCallback forwards the reply to
 * handleResponse, and AdResponseHandler turns it into listener calls. Mode 1 outcomes go to the
 * load listener and all other modes to the result listener.
 */
package com.dallero.sdk.ha.request;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.ha.http.HttpMethod;
import com.dallero.sdk.ha.http.HttpResponse;
import com.dallero.sdk.ha.http.RequestConfig;
import com.dallero.sdk.ha.http.RequestTask;
import com.dallero.sdk.ha.http.ResponseCallback;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.display.DisplayMetricsHelper;
import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.Ha.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * make http calls to arrange our requests and handle it
 */

public class AdRequestSender {
    /**
     * Passed to the error reporter, together with the method name, when building a body fails.
     */
    private static String TAG = "AdRequest";

    /**
     * keeps status of request like ad,error or loading
     */
    private AdManager adManager;

    /**
     * contains ad response, if ad was cached yet
     */
    private AdObject pendingAd;

    /**
     * contains actual requested unit info
     */
    private String unitId;

    /**
     * Read once from the display in the constructor and sent as "orient" with every load request.
     */
    private int orientation;

    /**
     * The handler holds no state, so each response is simply delegated to it.
     */
    private AdResponseHandler responseHandler;

    /**
     * Package-private, so senders are created from this package, as UnitShowController does.
     */
    AdRequestSender(AdManager adManager, String unitId) {
        this.adManager = adManager;
        this.unitId = unitId;
        this.orientation = DisplayMetricsHelper.getOrientation(adManager.getContext());
        this.responseHandler = new AdResponseHandler();
    }

    /**
     * The unitId argument is used only by the no-internet callback; every other path uses the
     * field set in the constructor, which UnitShowController fills with the same unit id.
     */
    void send(AdObject pendingAd, final String unitId, final int mode) {
        // Kept so that mode 3 can read the cached ad's token; in other modes it may be null.
        this.pendingAd = pendingAd;

		/*
		 * select request type
		 */
        int requestType = (mode == 1) ? 3 : 4;

        // Mode 1 uses request type 3 and modes 2 and 3 use type 4, on top of the manager's base
        // request config.
        RequestConfig config = new RequestConfig(requestType, HttpMethod.POST, adManager.getRequestConfig());
        RequestTask requestTask = new RequestTask(config,adManager.getErrorLogger(), adManager.getConnectivityManager());

        JSONObject params = buildParams(pendingAd, mode);
        // When building the parameters fails, buildParams has already notified the listener, so
        // the request is dropped without another callback. Mode 2 (a stale cached ad) sends no body.
        if(params == null && mode != 2) return;
        requestTask.setParameters(params);
        requestTask.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // The mode is captured here so that handleResponse takes the load path or the show
                // path for this particular request.
                handleResponse(response,mode);
            }

            @Override
            public void onNoInternet() {
                // With no connection, load requests report noInternetAccess to the load listener
                // and show requests report it to the result listener.
                if (mode == 1)
                    adManager.notifyLoadError(unitId, AdLoadListener.LoadErrorStatus.noInternetAccess);
                else
                    adManager.notifyResult(ADResultListener.ADResult.noInternetAccess);

            }
        });

    }

    /**
     * fill parameter object
     */
    private JSONObject buildParams(AdObject pendingAd, int loadMode) {
        // Stays null for any mode other than 1 and 3.
        JSONObject params = null;

        if (loadMode == 1) { //load ad

            // A null result means the JSON failure was already reported, and the caller is told
            // through the load listener with internalError.
            if ((params = createAdParams(adManager.getErrorLogger(), orientation, unitId)) == null) {
                adManager.notifyLoadError(unitId, AdLoadListener.LoadErrorStatus.internalError);
                return null;
            }
        }
        // Modes other than 1 and 3 produce null parameters: mode 2 goes out without a body.
        if (loadMode == 3) { //show cached ad

            // pendingAd must be non-null in mode 3. Its stored token is the only field sent, and a
            // failure goes to the result listener.
            if ((params = addValidityCheckParam(adManager.getErrorLogger(), pendingAd.getToken())) == null) {
                adManager.notifyResult(ADResultListener.ADResult.internalError);
                return null;
            }
        }
        return params;
    }

    /**
     * receive response
     */
    private void handleResponse(HttpResponse response,int mode) {
        // A missing response counts as an internal error on whichever listener matches the mode.
        if(response ==null){
            if(mode ==1) adManager.notifyLoadError(unitId, AdLoadListener.LoadErrorStatus.internalError);
            else adManager.notifyResult(ADResultListener.ADResult.internalError);
            Logger.log("<<<------ Exception on Ad : Error 231 ------>>>" ,Logger.ERROR);
            return;
        }

        // Only status 200 counts as success. Every other status goes to the error handlers, which
        // read a "code" from the body.
        if (response.getStatusCode() == 200) {
            if (mode == 1) {  //load response
                // The "Load" timing mark is closed before the body is parsed, on both success and
                // error. On a successful show, the "Show" mark is closed later in showAdView.
                adManager.getRequestHelper().markEnd("Load");
                responseHandler.handleResponse(response.getBody(),unitId, adManager);
            } else {  //show cached response
                // Modes 2 and 3 share this path, which looks the ad up in the local store by unit
                // id instead of reading the body.
                responseHandler.handleCachedAd(adManager, unitId);
            }
        } else {
            if (mode == 1) { //load error
                adManager.getRequestHelper().markEnd("Load");
                responseHandler.handleLoadError(response,unitId, adManager);
            } else { //show error
                adManager.getRequestHelper().markEnd("Show");
                responseHandler.handleShowError(response,unitId, adManager);
            }
        }
    }

    /**
     * build params for server communication
     */
    private JSONObject createAdParams(ErrorReporter errorReporter, int orientation, String unitId) {

        // The app token from stored config is sent together with the unit id and the orientation;
        // this lookup runs outside the try block below.
        String token = adManager.getStorageConfig().getToken();
        JSONObject params = null;
        try {
            params = new JSONObject();

            params.put("token", token);
            params.put("unit", unitId);
            params.put("orient", orientation);

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11114 ------>>>" ,Logger.ERROR);
            errorReporter.report(e, TAG, "createAdParams");
            return null;
        } catch(Exception e){
            Logger.log("<<<------ Exception on Ad : Error 15101 ------>>>" ,Logger.ERROR);
            errorReporter.report(e, TAG, "createAdParams");
            return null;
        }

        return params;
    }

    /**
     * build params json for server communication
     */
    private JSONObject addValidityCheckParam(ErrorReporter errorReporter, String token) {
        // Unlike createAdParams, this method catches only JSONException.
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11113 ------>>>" ,Logger.ERROR);
            errorReporter.report(e, TAG, "addValidityCheckParam");
            return null;
        }

        return params;
    }
}
