/*
 * Parses a JSON array of ad units and stamps each one with the stored app id and token. Each unit
 * is saved by updating its matching row, or inserted when no row matched. After the loop, units
 * expired as of the current date and time are deleted.
 */
package com.dallero.sdk.model;

import android.content.Context;

import com.dallero.sdk.manager.Logger;
import com.dallero.sdk.utils.DatabaseManager;
import com.dallero.sdk.utils.ErrorReporter;
import com.dallero.sdk.utils.storage.AdSettings;
import com.dallero.sdk.unit.data.AdUnit;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class AdUnitHandler {
    private String tag = "AdUnitHandler";
    private String json;
    private Context context;
    DatabaseManager dbManager;

    public AdUnitHandler(Context context, String json) {
        this.context = context;
        this.json = json;
        dbManager = DatabaseManager.getInstance(context);
    }

    public void parseAndSave(){
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element is taken as its JSON text and parsed into a new AdUnit.
                String jsonObject = array.getString(i);
                AdUnit unit;
                unit = new AdUnit().parseFromJson(context, jsonObject);
                unit.setAppId(AdSettings.getAppId(context));
                unit.setAppToken(AdSettings.getAppToken(context));

                if (unit != null) {
                    // The app id is the same for all units, so a stored id of 0 or below skips
                    // saving every unit.
                    if (unit.getAppId() > 0) {
                        // Insert only when there was no row to update
                        int update = dbManager.getUnitDao().update(unit);
                        if (update == 0){
                            dbManager.getUnitDao().insert(unit);
                        }
                    }
                }
            }
            // The date and time go to deleteExpired as separate "yyyy-MM-dd" and "HH:mm:ss"
            // strings.
            int delete = dbManager.getUnitDao().deleteExpired(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), new SimpleDateFormat("HH:mm:ss").format(new Date()));

            Logger.trace("update unit, row affected->" + delete, 1);

        } catch (JSONException e) {
            // If the text is not a JSON array, nothing is saved and no expired rows are deleted.
            e.printStackTrace();
            ErrorReporter.reportException(context, e, tag, "parse");
        }

    }
}
