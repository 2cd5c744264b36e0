/*
 * Turns each stored ad stat into a SystemRequest and queues it on the observer's request manager,
 * rebuilding the request's type, HTTP method, route, JSON parameters and headers from the stored
 * strings.
 */
package com.dallero.sdk.nativead.core;

import android.util.Pair;

import com.dallero.sdk.nativead.request.SystemRequest;
import com.dallero.sdk.nativead.network.HttpMethod;
import com.dallero.sdk.nativead.network.RequestConfig;
import com.dallero.sdk.nativead.model.AdStat;
import com.dallero.sdk.nativead.hahA.CommonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdStatSender {

    /**
     * Gets available ad stats from the store and enqueues them as requests.
     *
     * @param adObserver the ad observer
     */
    public static void enqueueRequests(AdObserver adObserver) {

        List<AdStat> adStats = adObserver.getAdStore().getStatsDao().openWritable();

        for (AdStat adStat : adStats) {
            RequestConfig configuration = new RequestConfig(adStat.getType(),
                    HttpMethod.valueOf(adStat.getMethod()), adStat.getRoute());

            SystemRequest request = new SystemRequest(adObserver, configuration);
            // The stat id goes in through setDuration and the tracker id through setDelay, so both
            // travel with the request.
            request.setDuration(adStat.getId());
            request.setDelay(adStat.getAdTrackerId());

            JSONObject inputParams = CommonUtils.stringToJson(adStat.getInputString());
            request.setParameters(inputParams);

            // The stored header string is converted from JSON into name/value pairs, and each pair
            // is added as a header.
            List<Pair<String, String>> headers = CommonUtils.jsonToPairs(adStat.getHeaderString());
            for (Pair<String, String> pair : headers) {
                request.addHeader(pair.first, pair.second);
            }

            // Each stat yields one queued request; sending it is left to the request manager.
            adObserver.getRequestManager().enqueue(request);
        }

    }
}
