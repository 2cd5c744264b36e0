/*
 * Persists ad event counters and a view-percent string in the private preferences file
 * "state_store_pref". Every method first loads the preferences into the shared static field
 * through initPrefs and then uses it. Writes go through apply, so they reach disk asynchronously.
 * Only the view percent can be read back here.
 */
package com.dallero.sdk.View.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
    private static final String KEY_AD_VIEW = "AD_VIEW";
    private static final String KEY_AD_MUTED = "AD_MUTED";
    private static final String KEY_AD_CLICK = "AD_CLICK";
    private static final String KEY_AD_CLOSED = "AD_CLOSED";
    private static final String KEY_AD_INSTALL = "AD_INSTALL";
    private static final String KEY_AD_100 = "AD_VIEW_PERCENT";
    private static final String KEY_AD_75 = "AD_VIEW_75";
    private static final String KEY_AD_50 = "AD_VIEW_50";
    private static final String KEY_AD_25 = "AD_VIEW_25";

    /**
     * No method reads this without first calling initPrefs, so it is set before every use.
     */
    private static SharedPreferences prefs;

    private static void initPrefs(Context context){
        prefs = context.getSharedPreferences("state_store_pref", Context.MODE_PRIVATE);
    }

    public static void setViewCount(Context context, int value) {
        initPrefs(context);
        prefs.edit().putInt(KEY_AD_VIEW, value).apply();
    }

    public static void setClickCount(Context context, int value) {
        initPrefs(context);
        prefs.edit().putInt(KEY_AD_CLICK, value).apply();
    }

    public static void setInstallCount(Context context, int value) {
        initPrefs(context);
        prefs.edit().putInt(KEY_AD_INSTALL, value).apply();
    }

    public static void setMutedCount(Context context, int value) {
        initPrefs(context);
        prefs.edit().putInt(KEY_AD_MUTED, value).apply();
    }

    public static void setClosedCount(Context context, int value) {
        initPrefs(context);
        prefs.edit().putInt(KEY_AD_CLOSED, value).apply();
    }

    public static void setView25Count(Context context, int value) {
        initPrefs(context);
        prefs.edit().putInt(KEY_AD_25, value).apply();
    }

    public static void setView50Count(Context context, int value) {
        initPrefs(context);
        prefs.edit().putInt(KEY_AD_50, value).apply();
    }

    public static void setView75Count(Context context, int value) {
        initPrefs(context);
        prefs.edit().putInt(KEY_AD_75, value).apply();
    }

    /**
     * Kept as a String under the "AD_VIEW_PERCENT" key, unlike the int counters.
     */
    public static void setViewPercent(Context context, String value) {
        initPrefs(context);
        prefs.edit().putString(KEY_AD_100, value).apply();
    }

    public static String getViewPercent(Context context) {
        initPrefs(context);
        // Gives "0" when nothing was stored or after clearAll.
        return prefs.getString(KEY_AD_100, "0");
    }

    public static void clearAll(Context context) {
        initPrefs(context);
        // Removes every key in the file, not only the ones defined in this class.
        prefs.edit().clear().apply();
    }

}
