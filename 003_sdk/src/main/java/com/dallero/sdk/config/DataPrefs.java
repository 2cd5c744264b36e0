/*
 * Stores per-device runtime data in a private SharedPreferences file kept apart from the
 * configuration file: device id, token, test mode flag, last latitude and longitude, and two
 * initialization flags. Each static accessor reopens the file from the given Context and writes
 * with apply(), so later reads see new values at once.
 */
package com.dallero.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

public class DataPrefs {

	private static SharedPreferences mPrefs;

	private static void openPrefs(Context context) {
		mPrefs = context.getSharedPreferences("data_stored_prefs", Context.MODE_PRIVATE);
	}

	public static void setDeviceId(Context context, int deviceId) {
		openPrefs(context);
		mPrefs.edit().putInt("key_device_id", deviceId).apply();
	}

	public static int getDeviceId(Context context) {
		openPrefs(context);
		// -1 marks a device id that was never stored; a stored -1 cannot be told apart from that.
		return mPrefs.getInt("key_device_id", -1);
	}

	public static void setToken(Context context, String token) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_TOKEN", token).apply();
	}

	public static String getToken(Context context) {
		openPrefs(context);
		return mPrefs.getString("KEY_TOKEN", "");
	}

	public static void setTestMode(Context context, boolean isTestMode) {
		openPrefs(context);
		mPrefs.edit().putBoolean("KEY_TEST_MODE", isTestMode).apply();
	}

	public static boolean getTestMode(Context context) {
		openPrefs(context);
		return mPrefs.getBoolean("KEY_TEST_MODE", false);
	}

	public static String getLon(Context context) {
		openPrefs(context);
		// Coordinates are kept as strings with "-1" as the unset value, so a caller testing for
		// "unset" must compare against that exact text, not a parsed number.
		return mPrefs.getString("KEY_LON", "-1");
	}

	public static void setLon(Context context, String lon) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_LON", lon).apply();
	}

	public static String getLat(Context context) {
		openPrefs(context);
		return mPrefs.getString("KEY_LAT", "-1");
	}

	public static void setLat(Context context, String lat) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_LAT", lat).apply();
	}

	public static boolean getInitializing(Context context) {
		openPrefs(context);
		// Both initialization flags read false until set, so a fresh install starts as neither
		// initializing nor done.
		return mPrefs.getBoolean("KEY_INITIALIZING", false);
	}

	public static void setInitializing(Context context, boolean initializing) {
		openPrefs(context);
		mPrefs.edit().putBoolean("KEY_INITIALIZING", initializing).apply();
	}

	public static boolean getInitializeDoe(Context context) {
		openPrefs(context);
		return mPrefs.getBoolean("KEY_INITIALIZE_DOE", false);
	}

	public static void setInitializeDoe(Context context, boolean initialize) {
		openPrefs(context);
		mPrefs.edit().putBoolean("KEY_INITIALIZE_DOE", initialize).apply();
	}
}
