/*
 * Measures time spans between marks kept in the "temp_store_pref" file. markStart stores the
 * current clock time as START_TIME, markEnd stores END_TIME and appends the labelled span to
 * KEY_DIFF, and clearDiff empties that log. markStart or resetStartTime must run before markEnd,
 * and the log keeps growing until it is cleared. The preferences field is static, so each
 * construction replaces it for every instance.
 */
package com.dallero.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimingStore {

    private static SharedPreferences preferences;

    public TimingStore(Context context) {
        preferences = context.getSharedPreferences("temp_store_pref", Context.MODE_PRIVATE);
    }






    /**
     * Appends "name:millis,  " to KEY_DIFF. Both marks use "HH:mm:ss.SSS", a 24-hour clock with no
     * date, so a span across midnight or a day comes out wrong or negative. An empty stored
     * mark throws ParseException and is only printed.
     */
    private void recordDiff(String name) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
            Date startDate;
            Date endDate;

            String endTime = getEndTime();
            endDate = format.parse(endTime);
            String startTime = getStartTime();
            startDate = format.parse(startTime);
            // Example: a start of 10:00:00.250 and an end of 10:00:01.000 give 750, appended as
            // "load:750,  " for the name load.
            long elapsedMillis = endDate.getTime() - startDate.getTime();
            String diff = getDiff();
            diff = diff.concat(name + ":" + elapsedMillis + ",  ");
            setDiff(diff);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }



    public void  setStartTime(String startTime) {
        preferences.edit().putString("START_TIME", startTime).apply();
    }

    public String getStartTime() {
        return preferences.getString("START_TIME", "");
    }

    public void  setEndTime(String endTime) {
        preferences.edit().putString("END_TIME", endTime).apply();
    }

    public String getEndTime() {
        return preferences.getString("END_TIME", "");
    }
    /**
     * Writes the same START_TIME key as setStartTime, so the two are interchangeable.
     */
    public void setStartTimeRaw(String startTimeRaw) {
        preferences.edit().putString("START_TIME", startTimeRaw).apply();
    }


    public void setDiff(String diff) {
        preferences.edit().putString("KEY_DIFF", diff).apply();
    }

    public String getDiff() {
        return preferences.getString("KEY_DIFF", "");
    }

    public void markStart() {
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        setStartTime(sdf.format(new Date()));

    }

    /**
     * END_TIME is stored before recordDiff reads it; apply() updates the in-memory value at once,
     * so the read sees the new mark.
     */
    public void markEnd(String flag)
    {
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        setEndTime(sdf.format(new Date()));
        recordDiff(flag);

    }

    public void clearDiff()
    {
        preferences.edit().putString("KEY_DIFF", "").apply();
    }

    /**
     * Has the same effect as markStart.
     */
    public void resetStartTime() {
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        setStartTimeRaw(sdf.format(new Date()));
    }
}
