/*
 * Clears every cached ad stored for one ad unit and then sends a fresh POST request for new ads
 * for that unit. The shared AdObserver supplies the context, the ad store, the load limit and the
 * error callback, and it is also handed to the SystemRequest. process() deletes the unit's cached
 * ads by object id and then always calls requestAds(). requestAds() builds the request from the
 * stored base URL, token and load limit, or reports an internal error to the observer when the
 * parameters cannot be built.
 */
package com.dallero.sdk.nativead.HA.handler;

import com.dallero.sdk.nativead.LoadErrorStatus;
import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.storage.prefs.SettingsPrefs;
import com.dallero.sdk.nativead.storage.prefs.ConfigPrefs;
import com.dallero.sdk.nativead.model.AdObject;
import com.dallero.sdk.nativead.network.HttpMethod;
import com.dallero.sdk.nativead.network.RequestConfig;
import com.dallero.sdk.nativead.request.JsonParams;
import com.dallero.sdk.nativead.request.SystemRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdRequestTask {

    private static String tag = "RequestAd";


    private AdObserver callback;
    private String adUnitId;
    private boolean requested = false;

    public AdRequestTask(AdObserver callback, String adUnitId) {
        this.callback = callback;
        this.adUnitId = adUnitId;
    }


    /**
     * The delete happens before the new request runs, so the unit has no cached ads while the
     * request is in flight or if it fails.
     */
    public void process() {

        // check cached state
        ArrayList<AdObject> cachedAds = callback.getAdStore().getAdsDao().findByUnitCode(adUnitId);
        // A null or empty list skips the delete step, and the request still goes out.
        if (cachedAds != null && cachedAds.size() > 0) {
            Logger.logDebug("cached size->" + cachedAds.size(), 3);
            Logger.logDebug("Request Number->" + callback.getLoadLimit(), 3);
            // Remove Old Cached
            String[] valueClause = new String[cachedAds.size()];
            // Collects the object ids as strings so one DAO call removes them all; for example,
            // ads with ids 4 and 9 give {"4", "9"}.
            for (int i = 0; i < cachedAds.size(); i++) {
                valueClause[i] = String.valueOf(cachedAds.get(i).getObjectId());
            }
            callback.getAdStore().getAdsDao().delete(valueClause);
        }
        // Create Request To get new Ads
        requestAds();
    }

    private void requestAds() {
        Logger.logDebug("REQUEST AD, RUN REQUEST");
        RequestConfig config = new RequestConfig(ConfigPrefs.getBaseUrl(callback.getContext()), 3, HttpMethod.POST);
        SystemRequest request = new SystemRequest(callback, config);
        request.setUnitKey(adUnitId); // to track the request in call back
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setCacheEnabled(false);
        // Combines the saved token, the unit id and the observer's load limit; a null result means
        // the body could not be built.
        JSONObject params = JsonParams.buildAdParams(SettingsPrefs.getToken(callback.getContext()), adUnitId, callback.getLoadLimit());
        // Returns early so that no request is executed without parameters, and the observer learns
        // of the failure instead.
        if (params == null) {
            callback.finishWithError(adUnitId, LoadErrorStatus.internalError);
            return;
        }
        request.setParameters(params);
        request.execute();
    }

}
