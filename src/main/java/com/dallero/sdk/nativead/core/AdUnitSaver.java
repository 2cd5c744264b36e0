package com.dallero.sdk.nativead.core;

import com.dallero.sdk.nativead.model.AdUnit;
import com.dallero.sdk.nativead.haha.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class AdUnitSaver {

    /**
     * Saves the ad units of the given JSON array that are not stored yet
     *
     * @param databaseHelper Database helper
     * @param ads            JSON array of ad units
     */
    public static void saveAds(DatabaseHelper databaseHelper, String ads) {
        // A malformed array aborts the whole save; units before the bad element are already
        // inserted.
        try {
            JSONArray adArray = new JSONArray(ads);

            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
            // Every unit in one call gets the same timestamp as its description, with date and
            // time separated by four spaces.
            String timestamp = date + "    " + time;
            for (int i = 0; i < adArray.length(); i++) {
                AdUnit unit = AdUnit.fromJson(adArray.getString(i));
                unit.setDescription(timestamp);
                // Units with an id of zero or below are skipped, and a unit already counted in the
                // store is not inserted again.
                if (unit.getId() > 0) {
                    if (databaseHelper.getUnitItemDao().count(unit) == 0)
                        databaseHelper.getUnitItemDao().insert(unit);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
