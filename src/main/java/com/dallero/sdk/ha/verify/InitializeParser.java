/*
 * Applies an initialize response to the AdManager configs and then starts three follow-up loads:
 * the start picture, the cached creatives and the units. Scalar settings use org.json opt getters,
 * so a missing key stores "", 0 or false rather than failing. The three loads each sit in their
 * own try block, so a missing key only skips that step and the others still run. A body that is
 * not a JSON object aborts everything before any setting is stored.
 */
package com.dallero.sdk.ha.verify;

import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.core.creative.CreativeHandler;
import com.dallero.sdk.internal.Downloader;
import com.dallero.sdk.ha.request.UnitsUpdater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the settings of the initialize response and starts
 * loading the start picture, the cached ads and the units.
 */
public class InitializeParser {

    /**
     * Called by SdkInitializer after an HTTP 200 response.
     */
    static void parse(AdManager adManager, String body) {
        String tag = "InitializeParser";
        String method = "parse";
        try {
            // A body that does not parse lands in the outer catch with no config changed.
            JSONObject jsonObject = new JSONObject(body);

            // optString returns "" for a missing key, so an absent token overwrites the stored one
            // with an empty string.
            adManager.getStorageConfig().setToken(jsonObject.optString("token"));
            adManager.getRequestConfig().setCacheTime(jsonObject.optInt("cache"));
            adManager.getRequestConfig().setTrackTime(jsonObject.optInt("track"));
            adManager.getRequestConfig().setImageCloseTimer(jsonObject.optInt("image_close_timer"));
            adManager.getRequestConfig().setVideoCloseTimer(jsonObject.optInt("video_close_timer"));
            adManager.getRequestConfig().setBaseUrl(jsonObject.optString("sdk_base_url"));
            adManager.getRequestConfig().setRequestTime(jsonObject.optString("responseTime"));
            adManager.getRequestConfig().setRequestDate(jsonObject.optString("responseDate"));
            adManager.getRequestConfig().setDuplicateCheck(jsonObject.optBoolean("duplication_check"));
            adManager.getRequestConfig().setIntervalProcess(jsonObject.optInt("interval_process"));
            adManager.getRequestConfig().setExitDialogEnabled(jsonObject.optBoolean("display_exit_dialog"));

            try {
                // getString throws on a missing key, so the loading URL is then left untouched and
                // no download starts.
                String startPicUrl = jsonObject.getString("start_pic_url");
                adManager.getRequestConfig().setLoadingWebUrl(startPicUrl);
                // Downloader.download skips the fetch when the file for this URL's name already
                // exists.
                Downloader.download(adManager.getContext(), startPicUrl, adManager.getErrorLogger());
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11159 ------>>>", Logger.ERROR);
                adManager.getErrorLogger().logError(e, tag, method);
            }

            try {
                // getString returns the array value as JSON text, which CreativeHandler parses
                // again. Parse errors inside CreativeHandler are logged there and do not reach
                // this catch.
                String ads = jsonObject.getString("cache_ad");
                CreativeHandler handler = new CreativeHandler(adManager.getContext(), ads);
                handler.parse(adManager.getRequestConfig(), adManager.getErrorLogger());
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11161 ------>>>", Logger.ERROR);
                adManager.getErrorLogger().logError(e, tag, method);
            }

            try {
                String units = jsonObject.getString("units");
                // Units text goes to UnitsUpdater along with the tracking helper and request
                // config.
                UnitsUpdater unitHandler = new UnitsUpdater(adManager.getTrackingHelper(), adManager.getRequestConfig(), adManager.getErrorLogger(), units);
                unitHandler.update();
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11162 ------>>>", Logger.ERROR);
                adManager.getErrorLogger().logError(e, tag, method);
            }

        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11160 ------>>>", Logger.ERROR);
            adManager.getErrorLogger().logError(e, tag, method);
            e.printStackTrace();
        }


    }
}
