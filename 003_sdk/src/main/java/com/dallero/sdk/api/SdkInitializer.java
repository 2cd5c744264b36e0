/*
 * Runs the SDK's startup handshake. NetworkType is asked to check initialization, and a request is
 * posted only when its callback reports code 5001. The post runs on an AsyncTask thread with a
 * JSON body built from the stored token and device id. The reply is handed to
 * InitiateResponse.parse on the main thread.
 */
package com.dallero.sdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.api.request.UrlBuilder;
import com.dallero.sdk.network.http.HttpPoster;
import com.dallero.sdk.network.http.NetworkType;
import com.dallero.sdk.network.http.RequestCallback;
import com.dallero.sdk.config.DataPrefs;
import com.dallero.sdk.util.ErrorReporter;

import org.json.JSONObject;

public class SdkInitializer {

    public static void initialize(final Context context) {
        NetworkType.requestInitialize(context, new RequestCallback() {
            @Override
            public void onResponse(int code) {
                // Any other callback code ends the flow here, with no request and no log.
                if (code == 5001) {
                    sendInitRequest(context);
                }
            }
        });
    }

    /**
     * The anonymous AsyncTask holds the given Context until it finishes; the annotation suppresses
     * the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private static void sendInitRequest(final Context context) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                JSONObject jsonObject = buildInitPayload(context);
                String url = UrlBuilder.buildUrl(context, "api/v1/initialize");
                // Runs off the main thread; onPostExecute treats a null result as a failed request
                // and only logs it.
                return HttpPoster.post(context, jsonObject, url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    Logger.log("error on initialize", Log.WARN);
                } else {

                    // Strips a "null" in front of the JSON before parsing, the same cleanup
                    // PublicResponse applies.
                    String res = result.replaceFirst("^null", "");
                    InitiateResponse.parse(context, res);
                }
            }
        }.execute();


    }

    /**
     * Returns null only if creating the object throws, after reporting the error. The device id is
     * read from DataPrefs, where AdApi treats -1 as not yet set.
     */
    private static JSONObject buildInitPayload(Context context) {
        String packageName = context.getPackageName();
        String token = DataPrefs.getToken(context);
        int deviceId = DataPrefs.getDeviceId(context);
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("packageName", packageName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkVersion", "2.1.5");
        } catch (Exception e) {
            ErrorReporter.report(context, e);
        }

        return jsonObject;
    }
}
