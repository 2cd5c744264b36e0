/*
 * Parses a JSON array of creatives into CreativeItem objects, each with an id, a link and a
 * media_file list of strings. Every item goes to one shared CreativeDownloader, so the download
 * cap and the index counters apply across the whole array. A JSONException stops the loop; items
 * handed over before it keep downloading.
 */
package com.dallero.sdk.core.creative;

import android.content.Context;

import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.ha.hA.CreativeItem;
import com.dallero.sdk.ha.http.NetworkChecker;
import com.dallero.sdk.prefs.ConfigPrefs;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreativeHandler {

    private Context context;
    private String json;

    public CreativeHandler(Context context, String json) {
        this.context = context;
        this.json = json;
    }


    public void parse(ConfigPrefs configPrefs, ErrorReporter errorReporter) {

        // Cache size from NetworkChecker, passed into the downloader.
        int cache = NetworkChecker.getCacheSize(context);

        try {

            // One downloader for the whole array, so its pending count limits downloads across all
            // items.
            CreativeDownloader downloader = new CreativeDownloader(context, errorReporter, cache);

            // Each element must be an object with integer "id", string "link" and array
            // "media_file". A missing key throws JSONException, which skips that element and all
            // later ones.
            JSONArray creativeItemsArray = new JSONArray(json);
            for (int i = 0; i < creativeItemsArray.length(); i++) {

                JSONObject creativeJson = creativeItemsArray.getJSONObject(i);

                CreativeItem creative = new CreativeItem();
                creative.setCreativeId(creativeJson.getInt("id"));
                creative.setCreativeLink(creativeJson.getString("link"));

                JSONArray mediaFileArray = creativeJson.getJSONArray("media_file");

                Vector<String> mediaFiles = new Vector<>();
                for (int j = 0; j < mediaFileArray.length(); j++) {
                    // Elements must be JSON strings. Any other type fails this cast with
                    // ClassCastException, which the JSONException catch does not handle.
                    String mediaFile = (String) mediaFileArray.get(j);
                    mediaFiles.add(mediaFile);
                }
                creative.setMediaFiles(mediaFiles);

                downloader.downloadCreative(creative, configPrefs);
            }

        } catch (JSONException e) {
            Utils.logError(context, e, "CreativeHandler", "parse");
        }

    }

}
