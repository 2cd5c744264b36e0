/*
 * Keeps ad flags and the last formatted playback time in one private SharedPreferences file,
 * through static setters and getters on fixed keys. Every method reopens the file into the static
 * prefs field first, so no separate setup call is needed. Writes use apply, which changes the
 * in-memory values at once and saves to disk in the background. clearStats removes every key in
 * the file.
 */
package com.dallero.sdk.View.intent;

import android.content.Context;
import android.content.SharedPreferences;

public class AdStatsStore {

    /**
     * Reassigned on every call rather than cached; getSharedPreferences returns the same instance
     * for the same name within a process.
     */
    private static SharedPreferences prefs;

    private static void openPrefs(Context context){
        prefs = context.getSharedPreferences("state_store_pref", Context.MODE_PRIVATE);
    }

    /**
     * Each setter overwrites the stored int; the callers shown pass 1, or 0 and 1 for mute, so
     * values act as flags rather than running totals.
     */
    public static void setViewCount(Context context, int viewCount){
        openPrefs(context);
        prefs.edit().putInt("AD_VIEW",viewCount).apply();
    }

    /**
     * Getters return 0 for a key never written or removed by clearStats.
     */
    public static int getViewCount(Context context){
        openPrefs(context);
        return prefs.getInt("AD_VIEW",0);
    }


    public static void setClickCount(Context context, int clickCount){
        openPrefs(context);
        prefs.edit().putInt("AD_CLICK",clickCount).apply();
    }

    public static int getClickCount(Context context){
        openPrefs(context);
        return prefs.getInt("AD_CLICK",0);
    }

    public static void setInstallCount(Context context, int installCount){
        openPrefs(context);
        prefs.edit().putInt("AD_INSTALL",installCount).apply();
    }

    public static int getInstallCount(Context context){
        openPrefs(context);
        return prefs.getInt("AD_INSTALL",0);
    }

    public static int getShareCount(Context context){
        openPrefs(context);
        return prefs.getInt("AD_SHARE",0);
    }

    public static int getBookmarkCount(Context context){
        openPrefs(context);
        return prefs.getInt("AD_BOOKMARKED",0);
    }

    public static void setMutedCount(Context context, int muteCount){
        openPrefs(context);
        prefs.edit().putInt("AD_MUTED",muteCount).apply();
    }

    public static int getMutedCount(Context context){
        openPrefs(context);
        return prefs.getInt("AD_MUTED",0);
    }

    public static void setClosedCount(Context context, int closeCount){
        openPrefs(context);
        prefs.edit().putInt("AD_CLOSED",closeCount).apply();
    }

    public static void setView25Count(Context context, int view25Count){
        openPrefs(context);
        prefs.edit().putInt("AD_VIEW_25",view25Count).apply();
    }

    public static void setView50Count(Context context, int view50Count){
        openPrefs(context);
        prefs.edit().putInt("AD_VIEW_50",view50Count).apply();
    }

    public static void setView75Count(Context context, int view75Count){
        openPrefs(context);
        prefs.edit().putInt("AD_VIEW_75",view75Count).apply();
    }

    /**
     * VideoController writes its formatted seconds here on every drawn tick, and VideoView parses
     * the value as an int when playback ends.
     */
    public static void setViewPercent(Context context, String viewPercent){
        openPrefs(context);
        prefs.edit().putString("AD_VIEW_PERCENT",viewPercent).apply();
    }

    /**
     * Defaults to "0", so the parse at playback end gets a number when nothing was stored.
     */
    public static String getViewPercent(Context context){
        openPrefs(context);
        return prefs.getString("AD_VIEW_PERCENT","0");
    }

    /**
     * Removes every key, including flags and the stored time; the getters then return their
     * defaults.
     */
    public static void clearStats(Context context){
        openPrefs(context);
        prefs.edit().clear().apply();
    }


}
