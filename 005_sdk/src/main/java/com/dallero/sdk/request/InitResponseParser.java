/*
 * Applies the server's initialize response to the shared AdContext. Plain settings are copied onto
 * the init info and the API request settings first. Then the start picture, cached ad and units
 * payloads are handed to their loaders. A body that is not a JSON object stops everything and is
 * reported once. Each of the three payload steps has its own try, so a missing key there skips
 * only that step and the later steps still run.
 */
package com.dallero.sdk.request;

import com.dallero.sdk.util.Logger;
import com.dallero.sdk.core.AdContext;
import com.dallero.sdk.core.cache.CacheAdLoader;
import com.dallero.sdk.internal.StartPicLoader;
import com.dallero.sdk.internal.network.adrequest.UnitsLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResponseParser {
    /**
     * Package-private, so only this package calls it; InitializeRequest does so after a 200
     * response.
     */
    static void parse(AdContext context, String response) {
        JSONObject parserResponse;
        String TAG = "InitializeParser";
        try {
            // Throws straight to the outer catch, so none of the settings below are written when
            // the body is not a JSON object.
            parserResponse = new JSONObject(response);

            // The opt getters never throw: a missing key yields an empty string, 0 or false. An
            // absent field therefore overwrites the stored value with that default instead of
            // leaving it unchanged.
            context.getInitInfo().setToken(parserResponse.optString("token"));
            context.getApiRequests().setCache(parserResponse.optInt("cache"));
            context.getApiRequests().setTrack(parserResponse.optInt("track"));
            context.getApiRequests().setImageCloseTimer(parserResponse.optInt("image_close_timer"));
            context.getApiRequests().setVideoCloseTimer(parserResponse.optInt("video_close_timer"));
            context.getApiRequests().setBaseUrl(parserResponse.optString("sdk_base_url"));
            context.getApiRequests().setResponseTime(parserResponse.optString("responseTime"));
            context.getApiRequests().setResponseDate(parserResponse.optString("responseDate"));
            context.getApiRequests().setDuplicationCheck(parserResponse.optBoolean("duplication_check"));
            context.getApiRequests().setIntervalProcess(parserResponse.optInt("interval_process"));
            context.getApiRequests().setDisplayExitDialog(parserResponse.optBoolean("display_exit_dialog"));
            try {
                // getString, unlike optString, throws when the key is absent. That lands in the
                // catch just below and skips both storing the URL and loading the picture.
                String startPicUrl = parserResponse.getString("start_pic_url");
                context.getApiRequests().setStartPicUrl(startPicUrl);
                StartPicLoader.load(context.getContext(), startPicUrl, context.getErrorReporter());
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11159 ------>>>", 5);
                context.getErrorReporter().report(e, TAG, "parse");
            }
            try {
                // The cache_ad value is passed on as a raw string for CacheAdLoader to interpret,
                // together with the request settings.
                String sCacheAd = parserResponse.getString("cache_ad");
                new CacheAdLoader(context.getContext(), sCacheAd).load(context.getApiRequests(), context.getErrorReporter());
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11161 ------>>>", 5);
                context.getErrorReporter().report(e, TAG, "parse");
            }

            try {
                // The units value is also handed over as a raw string, along with the tracking
                // store and the request settings.
                String units = parserResponse.getString("units");
                new UnitsLoader(context.getTrackingStore(), context.getApiRequests(), context.getErrorReporter(), units).load();
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11162 ------>>>", 5);
                context.getErrorReporter().report(e, TAG, "parse");
            }

        } catch (JSONException e) {
            // Reached only when the body itself fails to parse; failures in the three payload
            // steps are caught by their own blocks.
            Logger.log("<<<------ Exception on Ad : Error 11160 ------>>>", 5);
            context.getErrorReporter().report(e, TAG, "parse");
            e.printStackTrace();
        }
    }
}
