package com.dallero.sdk.nativead.hA;

import android.content.Context;

import com.dallero.sdk.nativead.haha.DatabaseHelper;
import com.dallero.sdk.nativead.data.prefs.ConfigPrefs;
import com.dallero.sdk.nativead.storage.prefs.SettingsPrefs;
import com.dallero.sdk.nativead.log.Logger;
import com.dallero.sdk.nativead.util.ErrorReporter;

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
            Logger.logError("Error on Initialize", 5);
            return;
        }

        SettingsPrefs.setSessionToken(context, jsonObj.optString("token"));
        ConfigPrefs.setCacheTime(context, jsonObj.optInt("cache"));
        ConfigPrefs.setTrackInterval(context, jsonObj.optInt("track"));
        ConfigPrefs.setBaseUrl(context, jsonObj.optString("sdk_base_url"));
        ConfigPrefs.setResponseTime(context, jsonObj.optString("responseTime"));
        ConfigPrefs.setResponseDate(context, jsonObj.optString("responseDate"));

        ConfigPrefs.setDuplicationCheck(context, jsonObj.optBoolean("duplication_check"));
        ConfigPrefs.setIntervalProcess(context, jsonObj.optInt("interval_process"));


        try {
            UnitParser.parseUnits(database, jsonObj.getString("units"));
        } catch (JSONException e1) {
            Logger.logError("<<<------ Exception on Ad : Error 11162 ------>>>", 5);
            errorHandler.report(e1, sender, methodName);
        }

    }

}
