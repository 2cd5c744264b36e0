/*
 * Parses a JSON array of creatives, each with an integer id, a link and a media_file array of
 * strings, into CreativeItem objects. Each item goes to one shared CreativeDownloader, so its
 * download cap and slot counters apply across the whole array.
 */
package com.dallero.sdk.creative;

import android.content.Context;

import com.dallero.sdk.download.model.CreativeItem;
import com.dallero.sdk.download.network.http.NetworkUtils;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.util.AppUtils;
import com.dallero.sdk.util.ErrorReporter;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreativeHandler {

    private String json;
    private Context context;

    public CreativeHandler(Context context, String json) {
        this.context = context;
        this.json = json;
    }

    public void parseCreatives(ConfigPrefs configPrefs, ErrorReporter errorReporter) {
        int networkType = NetworkUtils.getNetworkType(context);
        try {
            CreativeDownloader downloader = new CreativeDownloader(context, errorReporter, networkType);

            JSONArray creativesArray = new JSONArray(json);

            for (int i = 0; i < creativesArray.length(); i++) {
                JSONObject object = creativesArray.getJSONObject(i);
                CreativeItem item = new CreativeItem();
                item.setCreativeId(object.getInt("id"));
                item.setCreativeLink(object.getString("link"));

                JSONArray mediaArray = object.getJSONArray("media_file");
                Vector<String> vector = new Vector<>();
                for (int l = 0; l < mediaArray.length(); l++) {
                    // Each entry is cast to String, so a non-string entry throws instead of being
                    // skipped.
                    vector.add((String) mediaArray.get(l));
                }
                item.setMediaFiles(vector);
                downloader.download(item, configPrefs);
            }
        } catch (JSONException e) {
            AppUtils.reportException(context, e, "CreativeHandler", "parse");
        }
    }
}
