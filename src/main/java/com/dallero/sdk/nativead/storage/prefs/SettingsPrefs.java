/*
 * Holds per-install SDK state in a second private SharedPreferences file, separate from
 * ConfigPrefs: a device id, two token strings, test mode, location strings, start-up flags, the ad
 * unit id and user info. Each method calls openPrefs, which reassigns the shared static prefs
 * field for the given Context, then reads or writes one key. A null Context makes setters do
 * nothing and getters return the key's default. Start-up is tracked by two independent flags, one
 * for initializing in progress and one for initialize done, and getEventStatus reports only the
 * latter.
 */
package com.dallero.sdk.nativead.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {

    private static SharedPreferences prefs;

    /**
     * Public, unlike the ConfigPrefs version, so other classes can check whether a Context is
     * usable; a true result also leaves prefs pointing at this file.
     */
    public static boolean openPrefs(Context context)
    {
        if (context == null)
        {
            return false;
        }
        prefs = context.getSharedPreferences("tpg_ntv_dta_strd", Context.MODE_PRIVATE);
        return true;
    }

    public static void setDeviceId(Context context, int id) {
        if (!openPrefs(context)) {
            return;
        }
        prefs.edit().putInt("key_device_id", id).apply();
    }

    /**
     * -1 stands for no stored id, both for a null Context and for an empty file.
     */
    public static int getDeviceId(Context context) {
        if (!openPrefs(context)) {
            return -1;
        }
        return prefs.getInt("key_device_id", -1);
    }

    /**
     * Both token getters return an empty string rather than null when nothing is stored or the
     * Context is null.
     */
    public static String getJwtToken(Context context) {
        if(!openPrefs(context))
            return "";
        return prefs.getString("KEY_JWT_TOKEN" , "");
    }

    public static void setJwtToken(Context context , String token) {
        if(!openPrefs(context))
            return;
        prefs.edit().putString("KEY_JWT_TOKEN" , token).apply();
    }

    public static void setToken(Context context, String token) {
        if (!openPrefs(context))
            return;
        prefs.edit().putString("KEY_TOKEN" , token).apply();
    }

    public static String getToken(Context context) {
        if (!openPrefs(context))
            return "";
        return prefs.getString("KEY_TOKEN" , "");
    }

    public static void setTestMode(Context context, boolean testMode)
    {
        if (!openPrefs(context))
            return;
        prefs.edit().putBoolean("KEY_TEST_MODE" , testMode).apply();
    }

    public static boolean isTestMode(Context context)
    {
        if(!openPrefs(context))
            return false;
        return prefs.getBoolean("KEY_TEST_MODE" , false);
    }

    /**
     * Coordinates are kept as strings, and "-1" is what is read back when none is stored.
     */
    public static String getLongitude(Context context) {
        if(!openPrefs(context))
            return "-1";
        return prefs.getString("KEY_LON" , "-1");
    }

    public static String getLatitude(Context context) {

        if(!openPrefs(context))
            return "-1";
        return prefs.getString("KEY_LAT" , "-1");
    }

    /**
     * This flag and the initialize-done flag are written by separate setters, so both can be true
     * or both false at once; nothing in this class keeps them exclusive.
     */
    public static boolean isInitializing(Context context)
    {
        if (!openPrefs(context)) {
            return false;
        }
        return prefs.getBoolean("KEY_INITIALIZING", false);
    }

    public static void setInitializing(Context context, boolean stateKey) {
        if (!openPrefs(context))
            return;
        prefs.edit().putBoolean("KEY_INITIALIZING" , stateKey).apply();
    }

    /**
     * Backs getEventStatus; it reads false until setInitializeDone(context, true) has been
     * applied.
     */
    public static boolean isInitializeDone(Context context)
    {
        if (!openPrefs(context))
            return false;
        return prefs.getBoolean("KEY_INITIALIZE_DOE" , false);
    }

    public static void setInitializeDone(Context context, boolean stateKey)
    {
        if (!openPrefs(context))
            return;
        prefs.edit().putBoolean("KEY_INITIALIZE_DOE" , stateKey).apply();
    }

    /**
     * The id the first load was made with; it is sent as the app's token on initialize.
     */
    public static String getAdUnitId(Context context) {
        if (!openPrefs(context))
            return "";
        return prefs.getString("KEY_AD_UNIT_ID" , "");
    }

    public static void setAdUnitId(Context context, String adUnitId) {
        if (!openPrefs(context))
            return;
        prefs.edit().putString("KEY_AD_UNIT_ID" , adUnitId).apply();
    }

    /**
     * The start-up status loads wait for: true once initialize has succeeded.
     */
    public static boolean getEventStatus(Context context) {
        // Has no key of its own, so it always matches isInitializeDone, including false for a null
        // Context.
        return isInitializeDone(context);
    }

    /**
     * This getter and getLastUpdate return an empty string when the value is absent or the Context
     * is null.
     */
    public static String getUserInfo(Context context) {
        if (!openPrefs(context))
            return "";
        return prefs.getString("KEY_USER_INFO" , "");
    }

    public static String getLastUpdate(Context context) {
        if (!openPrefs(context))
            return "";
        return prefs.getString("KEY_LAST_UPDATE" , "");
    }
}
