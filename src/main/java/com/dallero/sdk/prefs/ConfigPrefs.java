/*
 * Typed get/set pairs over the "config_stored_prefs" SharedPreferences file, with each getter
 * supplying a default when its key is absent. Setters use apply(), which updates the in-memory
 * copy at once and writes to disk in the background. Request time, request date and duplicate
 * check have only setters here, and the download count has only a getter.
 */
package com.dallero.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConfigPrefs {
    /**
     * Static: every constructor call replaces it for all instances, and any method used before the
     * first construction finds it null.
     */
    private static SharedPreferences preferences;

    public ConfigPrefs(Context context) {
        preferences = context.getSharedPreferences("config_stored_prefs", Context.MODE_PRIVATE);
    }

    public void setCacheTime(int time) {
        preferences.edit().putInt("KEY_CACHE_TIME", time).apply();
    }

    public int getCacheTime() {
        return preferences.getInt("KEY_CACHE_TIME", 15);
    }

    public void setTrackTime(int time) {
        preferences.edit().putInt("KEY_TRACK_TIME", time).apply();
    }

    public int getTrackTime() {
        return preferences.getInt("KEY_TRACK_TIME", 10);
    }

    public void setBaseUrl(String baseUrl) {
        preferences.edit().putString("KEY_SDK_BASE_URL", baseUrl).apply();
    }

    public String getBaseUrl() {
        // A built-in default address is returned until setBaseUrl stores one.
        return preferences.getString("KEY_SDK_BASE_URL", "https://api2.adnetwork.example/");
    }

    public void setRequestTime(String requestTime) {
        preferences.edit().putString("KEY_REQUEST_TIME", requestTime).apply();
    }

    public void setRequestDate(String requestDate) {
        preferences.edit().putString("KEY_REQUEST_DATE", requestDate).apply();
    }

    public void setDuplicateCheck(boolean duplicateCheck) {
        preferences.edit().putBoolean("KEY_DUPLICATE_CHECK", duplicateCheck).apply();
    }

    public void setLoadingWebUrl (String url) {
        preferences.edit().putString("KEY_LOADING_WEB_URL", url).apply();
    }

    public String getLoadingWebUrl () {
        return preferences.getString("KEY_LOADING_WEB_URL",
                "https://panel.adnetwork.example/assets/endpics/start_load.html");
    }

    /**
     * Nothing here writes KEY_DOWNLOAD_COUNT, so this returns 1 unless another writer of this file
     * stores it.
     */
    public int getDownloadCount(){
        return preferences.getInt("KEY_DOWNLOAD_COUNT",1);
    }

    public void setProcessChecker(String date){
        preferences.edit().putString("KEY_PROCESS_CHECKER",date).apply();
    }
    /**
     * With nothing stored, returns the current time, so a caller comparing against it sees zero
     * elapsed. Uses "HH" (24-hour) with a fixed English locale so the digits do not
     * depend on the device locale.
     */
    public String getProcessChecker(){
        // The default is formatted on every call, even when a value is stored, because getString
        // needs it up front.
        String defaultValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        return preferences.getString("KEY_PROCESS_CHECKER",defaultValue);
    }
    public void setIntervalProcess(int interval){
        preferences.edit().putInt("KEY_INTERVAL_PROCESS",interval).apply();
    }

    public int getIntervalProcess(){
        return preferences.getInt("KEY_INTERVAL_PROCESS", 90);
    }

    public void setExitDialogEnabled(boolean exitDialogEnabled){
        preferences.edit().putBoolean("KEY_EXIT_DIALOG_ENABLE", exitDialogEnabled).apply();
    }
    public boolean isExitDialogEnabled(){
      // Defaults to true, so the exit dialog stays enabled until it is turned off.
      return preferences.getBoolean("KEY_EXIT_DIALOG_ENABLE", true);
    }

    public void setImageCloseTimer(int timer){
        preferences.edit().putInt("KEY_IMAGE_CLOSE_TIMER",timer).apply();
    }
    public int getImageCloseTimer(){
       // The image and video close timers both default to 4000 and are stored under separate keys.
       return preferences.getInt("KEY_IMAGE_CLOSE_TIMER",4000);
    }
    public void setVideoCloseTimer(int timer){
        preferences.edit().putInt("KEY_VIDEO_CLOSE_TIMER",timer).apply();
    }
    public int getVideoCloseTimer(){
        return preferences.getInt("KEY_VIDEO_CLOSE_TIMER",4000);
    }
}
