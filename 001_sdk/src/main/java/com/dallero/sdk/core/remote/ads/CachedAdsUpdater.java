/*
 * Writes the unit list from a JSON array of unit strings into the ad database. Each unit is
 * parsed, stamped with the current date and time, and updated in place or added when no row
 * matched; afterwards updateLastTime receives the current date and time. A JSONException is logged
 * and stops the loop, leaving units already written in place.
 */
package com.dallero.sdk.core.remote.ads;

import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.download.model.AdUnit;
import com.dallero.sdk.utils.ErrorReporter;
import com.dallero.sdk.utils.Logger;
import com.dallero.sdk.prefs.ConfigPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class CachedAdsUpdater {

    AdDatabase cacheStore;

    private String jsonUnits;
    private ErrorReporter logger;
    private String unitName = "AdUnitHandler";

    public CachedAdsUpdater(AdDatabase cacheStore, ConfigPrefs mainPreferences, ErrorReporter logger, String units) {

        this.jsonUnits = units;
        this.logger = logger;
        this.cacheStore = cacheStore;

    }

    public void updateUnits() {


        try {
            JSONArray unitList = new JSONArray(jsonUnits);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String createdDate = dateFormat.format(date);
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");
            String createdHour = hourFormat.format(new Date());
            // Date and time are joined by four spaces, and every unit in one run shares this
            // stamp.
            String finalDate = createdDate + "    " + createdHour;

            for (int i = 0; i < unitList.length(); i++) {
                String item = unitList.getString(i);

                AdUnit resultUnit = new AdUnit().parse(logger, item);
                resultUnit.setCreatedAt(finalDate);

                // Units without a positive id are skipped; an updateUnit result of 0 means no row
                // changed, so the unit is added instead.
                if (resultUnit != null && resultUnit.getId() > 0) {
                    // insert only units that did not exist yet
                    int hasUnit = cacheStore.getUnitDao().updateUnit(resultUnit);
                    if (hasUnit == 0) {
                        cacheStore.getUnitDao().addUnit(resultUnit);
                    }
                }

            }

            SimpleDateFormat dateFormAt = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormAt = new SimpleDateFormat("HH:mm:ss");
            String lastDate = dateFormAt.format(new Date());
            String lastUpdate = timeFormAt.format(new Date());
            // This also runs for an empty array, so the last-update time moves forward after every
            // successful parse.
            int unitUpdated = cacheStore.getUnitDao().updateLastTime(lastDate, lastUpdate);
            Logger.logIfEnabled("update unit, row affected->" + unitUpdated,1);

        } catch (JSONException e) {
            e.printStackTrace();
            logger.logException(e, unitName, "parse");

        }


    }


}
