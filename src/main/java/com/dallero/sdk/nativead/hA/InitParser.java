package com.dallero.sdk.nativead.hA;

import android.content.Context;

import com.dallero.sdk.nativead.haha.DatabaseHelper;
import com.dallero.sdk.nativead.core.AdUnitSaver;
import com.dallero.sdk.nativead.storage.prefs.ConfigPrefs;
import com.dallero.sdk.nativead.storage.prefs.SettingsPrefs;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class InitParser {


    public static void parse(Context context, DatabaseHelper database, ErrorReporter errorHandler, String rawData) {
        String sender = "InitializeParser";
        String methodName = "parse";
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(rawData);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log("Error on Initialize", 5);
            return;
        }

        SettingsPrefs.setToken(context, jsonObj.optString("token"));
        ConfigPrefs.setCacheTime(context, jsonObj.optInt("cache"));
        ConfigPrefs.setTrackTime(context, jsonObj.optInt("track"));
        ConfigPrefs.setBaseUrl(context, jsonObj.optString("sdk_base_url"));
        ConfigPrefs.setRequestTime(context, jsonObj.optString("responseTime"));
        ConfigPrefs.setRequestDate(context, jsonObj.optString("responseDate"));

        ConfigPrefs.setDuplicateCheck(context, jsonObj.optBoolean("duplication_check"));
        ConfigPrefs.setIntervalProcess(context, jsonObj.optInt("interval_process"));


        try {
            AdUnitSaver.saveAds(database, jsonObj.getString("units"));
        } catch (JSONException e1) {
            Logger.log("<<<------ Exception on Ad : Error 11162 ------>>>", 5);
            errorHandler.report(e1, sender, methodName);
        }

    }

}
