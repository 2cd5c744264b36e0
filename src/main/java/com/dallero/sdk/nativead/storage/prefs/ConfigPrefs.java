/*
 * Keeps SDK configuration values such as times, a base URL, a duplicate-check flag and a
 * process-checker string in one private SharedPreferences file. Every accessor first calls
 * openPrefs, which points the shared static prefs field at that file for the given Context. When
 * the Context is null, setters write nothing and getters return their hard-coded default. Setters
 * use apply, so later reads see the value at once while the disk write happens in the background.
 */
package com.dallero.sdk.nativead.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallero.sdk.nativead.util.StringCodec;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigPrefs {

    /**
     * Reassigned by every openPrefs call rather than cached; each method here calls openPrefs
     * before touching it.
     */
    private static SharedPreferences prefs;

    /**
     * Returns false only for a null Context, which is what lets each caller fall back to its
     * default.
     */
    private static boolean openPrefs(Context context)
    {
        if(context != null)
        {
            prefs = context.getSharedPreferences("tpg_ntv_cnf_std", Context.MODE_PRIVATE);
            return true;
        }

        return false;
    }

    public static void setCacheTime(Context context , int cacheTime) {
        if(!openPrefs(context))
            return;
        prefs.edit().putInt( "KEY_CACHE_TIME" , cacheTime).apply();
    }

    public static void setTrackTime(Context context , int cacheTime) {
        if(!openPrefs(context))
            return;
        prefs.edit().putInt( "KEY_TRACK_TIME" , cacheTime).apply();
    }

    /**
     * Gives 10 both when nothing is stored and when the Context is null; TrackerDao.cleanUp
     * compares row age in days against this value.
     */
    public static int getTrackTime(Context context) {
        if(openPrefs(context))
            return prefs.getInt("KEY_TRACK_TIME" , 10);
        return 10;
    }

    public static void setBaseUrl(Context context , String url){
        if(!openPrefs(context))
            return;
        prefs.edit().putString("KEY_SDK_BASE_URL" , url).apply();
    }

    public static String getBaseUrl(Context context) {
        if(!openPrefs(context))
            return "http://api2.adserver.example/";
        return prefs.getString("KEY_SDK_BASE_URL" , "http://api2.adserver.example/");
    }

    public static void setRequestTime(Context context, String time) {
        if (!openPrefs(context))
            return;
        prefs.edit().putString("KEY_REQUEST_TIME" , time).apply();
    }

    public static void setRequestDate(Context context, String date) {
        if (!openPrefs(context))
            return;
        prefs.edit().putString("KEY_REQUEST_DATE" , date).apply();
    }

    public static void setDuplicateCheck(Context context, boolean state) {
        if (!openPrefs(context))
            return;
        prefs.edit().putBoolean("KEY_DUPLICATE_CHECK" , state).apply();
    }

    public static void setProcessChecker(Context context , String date) {
        if(!openPrefs(context))
            return;
        prefs.edit().putString("KEY_PROCESS_CHECKER" , date).apply();
    }

    public static String getProcessChecker(Context context) {
        // The default is the current time in this pattern passed through StringCodec.encode, so
        // with nothing stored each call returns a fresh value rather than a fixed one.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String defaultValue = StringCodec.encode(dateFormat.format(new Date()));
        if (!openPrefs(context))
            return defaultValue;
        return prefs.getString("KEY_PROCESS_CHECKER" , defaultValue);
    }


    public static void setIntervalProcess(Context context, int time) {
        if (!openPrefs(context))
            return;
        prefs.edit().putInt("KEY_INTERVAL_PROCESS", time).apply();
    }

    /**
     * Follows the track-time pattern: 90 is returned for a null Context or when no value is
     * stored.
     */
    public static int getIntervalProcess(Context context) {
        if (!openPrefs(context))
            return 90;
        return prefs.getInt("KEY_INTERVAL_PROCESS", 90);
    }

}
