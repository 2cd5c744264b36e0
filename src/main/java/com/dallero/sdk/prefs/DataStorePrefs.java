/*
 * Keeps device identity, auth tokens, test mode, last coordinates and initialization flags in the
 * "data_stored_prefs" file. Unlike in ConfigPrefs, the SharedPreferences field belongs to each
 * instance, so objects built with different contexts do not overwrite each other's handle. On a
 * fresh file every getter returns its default: device id -1, empty tokens, test mode off, not
 * initialized, and reset needed.
 */
package com.dallero.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStorePrefs {
    private SharedPreferences preferences;

    public DataStorePrefs(Context context) {
        preferences = context.getSharedPreferences("data_stored_prefs", Context.MODE_PRIVATE);
    }

    public void setDeviceId(int deviceId) {
        preferences.edit().putInt("key_device_id", deviceId).apply();
    }

    public String getJwtToken() {
        return preferences.getString("KEY_JWT_TOKEN", "");
    }

    public void setJwtToken(String jwtToken) {
        preferences.edit().putString("KEY_JWT_TOKEN", jwtToken).apply();
    }

    public int getDeviceId() {
        // Returns -1 until setDeviceId has stored a value.
        return preferences.getInt("key_device_id", -1);
    }

    public void setToken(String token) {
        preferences.edit().putString("KEY_TOKEN", token).apply();
    }

    public String getToken() {
        return preferences.getString("KEY_TOKEN", "");
    }

    public void setTestMode(boolean testMode) {
        preferences.edit().putBoolean("KEY_TEST_MODE", testMode).apply();
    }

    public boolean isTestMode() {
        return preferences.getBoolean("KEY_TEST_MODE", false);
    }

    /**
     * Coordinates are strings, set by hA.LocationHelper; "-1" is returned when none was stored.
     */
    public String getLongitude() {
        return preferences.getString("KEY_LON", "-1");
    }

    public void setLongitude(String longitude) {
        preferences.edit().putString("KEY_LON", longitude).apply();
    }

    public String getLatitude() {
        return preferences.getString("KEY_LAT", "-1");
    }

    public void setLatitude(String latitude) {
        preferences.edit().putString("KEY_LAT", latitude).apply();
    }
    /**
     * Initializing and initialized are separate keys, so both can be true at once unless the
     * caller clears one.
     */
    public boolean isInitializing() {
        return preferences.getBoolean("KEY_INITIALIZING", false);
    }

    public void setInitializing(boolean initializing) {
        preferences.edit().putBoolean("KEY_INITIALIZING", initializing).apply();
    }

    public boolean isInitialized() {
        // Reads and writes must use the same spelling of this key; changing it would lose the
        // stored flag.
        return preferences.getBoolean("KEY_INITIALIZE_DOE", false);
    }

    public void setInitialized(boolean initialized) {
        preferences.edit().putBoolean("KEY_INITIALIZE_DOE", initialized).apply();
    }

    public boolean isResetNeeded() {
        // Defaults to true, so a fresh install reports that a reset is needed until
        // setResetNeeded(false) is called.
        return preferences.getBoolean("KEY_NEED_RESET_DEVICE", true);
    }

    public void setResetNeeded(boolean needReset) {
        preferences.edit().putBoolean("KEY_NEED_RESET_DEVICE", needReset).apply();
    }
}
