/*
 * Applies the body of a successful initialize response to the AdManager. It stores the token and
 * copies scalar settings into the tracker, then downloads the start picture, parses cached
 * creatives and updates cached units. Each of those three steps has its own try, so a missing or
 * malformed "start_pic_url", "cache_ad" or "units" field is logged and skipped without stopping
 * the others. Only a body that cannot be parsed as a JSON object aborts the whole parse.
 */
package com.dallero.sdk.data.network.api;

import com.dallero.sdk.common.Logger;
import com.dallero.sdk.ads.AdManager;
import com.dallero.sdk.creative.CreativeHandler;
import com.dallero.sdk.download.FileDownloader;
import com.dallero.sdk.core.remote.ads.CachedAdsUpdater;

import org.json.JSONException;
import org.json.JSONObject;

public class InitializeParser {
    /**
     * Package-private; SdkInitializer calls it only after a 200 response.
     */
    static void parse(AdManager adManager, String body) {
        final String classTag = "InitializeParser";
        final String methodName = "parse";
        try {
            JSONObject jsonObjectBody = new JSONObject(body);
            // The opt getters never throw. A missing key yields "" for strings, 0 for ints and
            // false for booleans, and that default is passed to the setter.
            adManager.getTokenStore().setToken(jsonObjectBody.optString("token"));
            adManager.getTracker().setCache(jsonObjectBody.optInt("cache"));
            adManager.getTracker().setTrack(jsonObjectBody.optInt("track"));
            adManager.getTracker().setImageCloseTimer(jsonObjectBody.optInt("image_close_timer"));
            adManager.getTracker().setVideoCloseTimer(jsonObjectBody.optInt("video_close_timer"));
            adManager.getTracker().setSdkBaseUrl(jsonObjectBody.optString("sdk_base_url"));
            adManager.getTracker().setResponseTime(jsonObjectBody.optString("responseTime"));
            adManager.getTracker().setResponseDate(jsonObjectBody.optString("responseDate"));
            adManager.getTracker().setDuplicationCheck(jsonObjectBody.optBoolean("duplication_check"));
            adManager.getTracker().setIntervalProcess(jsonObjectBody.optInt("interval_process"));
            adManager.getTracker().setDisplayExitDialog(jsonObjectBody.optBoolean("display_exit_dialog"));

            try {
                // getString throws when the key is missing, so both setStartPicUrl and the
                // download are skipped for a response without it.
                String startPicUrl = jsonObjectBody.getString("start_pic_url");
                adManager.getTracker().setStartPicUrl(startPicUrl);
                // The URL is stored on the tracker before the download starts, using the AdManager
                // cache object.
                FileDownloader.download(adManager.getContext(),
                        startPicUrl, adManager.getCache());
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11159 ------>>>", 5);
                adManager.getCache().logException(e, classTag, methodName);
            }

            try {
                // The creatives arrive as text, and CreativeHandler does the actual parsing
                // against the tracker and cache.
                String creativesData = jsonObjectBody.getString("cache_ad");
                CreativeHandler creativeHandler = new CreativeHandler(adManager.getContext(), creativesData);
                creativeHandler.parseCreatives(adManager.getTracker(), adManager.getCache());
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11161 ------>>>", 5);
                adManager.getCache().logException(e, classTag, methodName);
            }

            try {
                // The units text goes to CachedAdsUpdater together with the database helper, and
                // updateUnits applies it.
                String cachedAdsResponse = jsonObjectBody.getString("units");
                new CachedAdsUpdater(adManager.getDatabaseHelper(),
                        adManager.getTracker(),
                        adManager.getCache(),
                        cachedAdsResponse).updateUnits();
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11162 ------>>>", 5);
                adManager.getCache().logException(e, classTag, methodName);
            }

        } catch (JSONException e) {
            // Reached only when the body itself is not a JSON object, since every later
            // JSONException is caught inside. In that case no setting is applied.
            Logger.log("<<<------ Exception on Ad : Error 11160 ------>>>", 5);
            adManager.getCache().logException(e, classTag, methodName);
            e.printStackTrace();
        }
    }
}
