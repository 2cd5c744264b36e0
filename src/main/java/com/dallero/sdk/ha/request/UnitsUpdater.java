/*
 * Writes the server's unit list into the local unit store. update parses unitsJson as a JSON array
 * of unit strings and stamps each unit with the current date and time joined by three spaces. It
 * updates each unit by id, or inserts it when no row changed, and then resets the stored last-time
 * records to a freshly read current time.
 */
package com.dallero.sdk.ha.request;

import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.ha.hA.AdUnit;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.Ha.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * this class update db ad units
 *
 */

public class UnitsUpdater {

    private String TAG = "AdUnitHandler";

    /**
     * A JSON array whose elements are each one unit's JSON text.
     */
    private String unitsJson;
    private ErrorReporter errorReporter;
    private ConfigPrefs configPrefs;

    AdDatabaseHelper dbProvider;

     public UnitsUpdater(AdDatabaseHelper dbProvider, ConfigPrefs configPrefs, ErrorReporter errorReporter, String unitsJson) {
        this.unitsJson = unitsJson;
        this.configPrefs = configPrefs;
        this.errorReporter = errorReporter;
        this.dbProvider = dbProvider;
    }

    public void update() {
        try {
            JSONArray jsonArray = new JSONArray(unitsJson);
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String currentTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
            // Joined by three spaces, as UnitShowController splits the stored time.
            String currentDateandTime = currentDate + "   " + currentTime;
            for (int i = 0; i < jsonArray.length(); i++) {
                String unitJson = jsonArray.getString(i);
                AdUnit unitInfo = new AdUnit().parseUnit(errorReporter, unitJson);
                unitInfo.setDescription(currentDateandTime);
                // Units with an id of 0 or less are skipped.
                if (unitInfo != null && unitInfo.getId() > 0) {
                    // The update runs first; a result of 0 rows means the unit is new, so it is
                    // inserted.
                    int row = this.dbProvider.getUnitProvider().updateUnit(unitInfo);
                    if (row == 0) {
                        //insert new ad unit
                        this.dbProvider.getUnitProvider().insertUnit(unitInfo);
                    }
                }

            }
            // The time is read again after the loop for the reset.
            String currentDate2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String currentTime2 = new SimpleDateFormat("HH:mm:ss").format(new Date());
            int rows = this.dbProvider.getUnitProvider().resetLastTime(currentDate2,currentTime2);
            Logger.logHiddenAt("update unit, row affected->" + rows, Logger.VERBOSE);
        } catch (JSONException e) {
            // A JSON error stops the loop. Units written before it stay, and the reset above does
            // not run.
            e.printStackTrace();
            errorReporter.report(e, TAG, "parse");
        }
    }
}
