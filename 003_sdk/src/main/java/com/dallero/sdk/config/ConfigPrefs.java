/*
 * Keeps SDK configuration in one private SharedPreferences file, with one key per setting: cache
 * and tracking intervals, view colors, sizes, texts, endpoint URLs and request timestamps. Every
 * accessor is static and first reopens that file from the Context it is given, so callers need no
 * setup step and any Context of the app reaches the same store. Setters write through an editor
 * with apply(), which updates the in-memory map at once and writes to disk in the background, so a
 * getter called right after sees the new value. Getters return a fixed default whenever a key has
 * never been written.
 */
package com.dallero.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigPrefs {

	/**
	 * Shared by all methods and overwritten on each call by openPrefs; every method assigns it
	 * before reading it, so it carries nothing from one call to the next beyond the last opened
	 * handle.
	 */
	private static SharedPreferences mPrefs;

	/**
	 * Must run before any mPrefs access; getSharedPreferences returns the same instance for the
	 * same file name within a process, so reopening on every call keeps all methods on one store.
	 */
	private static void openPrefs(Context context) {
		mPrefs = context.getSharedPreferences("config_stored_prefs", Context.MODE_PRIVATE);
	}
	public static void setCacheTime(Context context, int cacheTime) {
		openPrefs(context);
		// Stored as an int; reading this key with getString would throw ClassCastException, so
		// each key's type must stay the same in its setter and getter.
		mPrefs.edit().putInt("KEY_CACHE_TIME", cacheTime).apply();
	}

	public static int getCacheTime(Context context) {
		openPrefs(context);
		// 15 is returned until setCacheTime has stored a value; a stored 15 and an unset key look
		// the same to callers.
		return mPrefs.getInt("KEY_CACHE_TIME", 15);
	}

	public static void setTrackTime(Context context, int trackTime) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_TRACK_TIME", trackTime).apply();
	}

	public static int getTrackTime(Context context) {
		openPrefs(context);
		return mPrefs.getInt("KEY_TRACK_TIME", 10);
	}

	public static void setSdkFont(Context context, String fontName) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_SDK_FONT", fontName).apply();
	}

	public static void setEndPicBackground(Context context, String color) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_END_PIC_BACKGROUND", color).apply();
	}

	public static void setVideoPlayerBackground(Context context, String color) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_VIDEO_PLAYER_BACKGROUND", color).apply();
	}

	public static String getVideoPlayerBackground(Context context) {
		openPrefs(context);
		return mPrefs.getString("KEY_VIDEO_PLAYER_BACKGROUND", "#000000");
	}

	public static void setLoadingViewBackground(Context context, String color) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_LOADING_VIEW_BACKGROUND", color).apply();
	}

	public static String getLoadingViewBackground(Context context) {
		openPrefs(context);
		return mPrefs.getString("KEY_LOADING_VIEW_BACKGROUND", "#000000");
	}

	public static void setImageStroke(Context context, String color) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_IMAGE_STROKE", color).apply();
	}

	public static void setRemainingTime(Context context, String color) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_REMAINING_TIME", color).apply();
	}

	public static String getRemainingTime(Context context) {
		openPrefs(context);
		return mPrefs.getString("KEY_REMAINING_TIME", "#eeeeee");
	}

	public static void setProgressBackground(Context context, String color) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_PROGRESS_BACKGROUND", color).apply();
	}

	public static String getProgressBackground(Context context) {
		openPrefs(context);
		return mPrefs.getString("KEY_PROGRESS_BACKGROUND", "#cccccc");
	}

	public static void setProgressIndicator(Context context, String color) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_PROGRESS_INDICATOR", color).apply();
	}

	public static String getProgressIndicator(Context context) {
		openPrefs(context);
		return mPrefs.getString("KEY_PROGRESS_INDICATOR", "#1D4477");
	}

	public static void setColorPrimary(Context context, String color) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_COLOR_PRIMARY", color).apply();
	}

	public static void setWaitingTextColor(Context context, String color) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_WAITING_TEXT_COLOR", color).apply();
	}

	public static String getWaitingTextColor(Context context) {
		openPrefs(context);
		return mPrefs.getString("KEY_WAITING_TEXT_COLOR", "#c5c8cb");
	}

	public static void setMargin5(Context context, int margin) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_MARGIN_5", margin).apply();
	}

	public static void setMargin4(Context context, int margin) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_MARGIN_4", margin).apply();
	}

	public static void setIconSize(Context context, int size) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_ICON_SIZE", size).apply();
	}

	public static int getIconSize(Context context) {
		openPrefs(context);
		return mPrefs.getInt("KEY_ICON_SIZE", 30);
	}

	public static void setIconSizeLarge(Context context, int size) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_ICON_SIZE_LARGE", size).apply();
	}

	public static int getIconSizeLarge(Context context) {
		openPrefs(context);
		return mPrefs.getInt("KEY_ICON_SIZE_LARGE", 56);
	}

	public static void setEndPicStroke(Context context, int stroke) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_END_PIC_STROKE", stroke).apply();
	}

	public static void setEndPicPadding(Context context, int padding) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_END_PIC_PADDING", padding).apply();
	}

	public static void setProgressSize(Context context, int size) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_PROGRESS_SIZE", size).apply();
	}

	public static int getProgressSize(Context context) {
		openPrefs(context);
		return mPrefs.getInt("KEY_PROGRESS_SIZE", 30);
	}

	public static void setProgressSizeLarge(Context context, int size) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_PROGRESS_SIZE_LARGE", size).apply();
	}

	public static int getProgressSizeLarge(Context context) {
		openPrefs(context);
		return mPrefs.getInt("KEY_PROGRESS_SIZE_LARGE", 50);
	}

	public static void setProgressHeight(Context context, int height) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_PROGRESS_HEIGHT", height).apply();
	}

	public static void setLoadingText(Context context, String text) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_LOADING_TEXT", text).apply();
	}

	public static void setEndPicLabel(Context context, String text) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_END_PIC_LABEL", text).apply();
	}

	public static void setSdkBaseUrl(Context context, String url) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_SDK_BASE_URL", url).apply();
	}

	public static String getSdkBaseUrl(Context context) {
		openPrefs(context);
		// The stored value replaces this default whole, with no check that it is a well-formed
		// URL.
		return mPrefs.getString("KEY_SDK_BASE_URL", "http://api.adsdk.example/");
	}

	public static void setRequestTime(Context context, String time) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_REQUEST_TIME", time).apply();
	}

	public static String getRequestTime(Context context) {
		openPrefs(context);
		// "0" when no request time has been stored; the value is kept as text, so callers must
		// parse it themselves, and the same holds for the request date below.
		return mPrefs.getString("KEY_REQUEST_TIME", "0");
	}

	public static void setRequestDate(Context context, String date) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_REQUEST_DATE", date).apply();
	}

	public static String getRequestDate(Context context) {
		openPrefs(context);
		return mPrefs.getString("KEY_REQUEST_DATE", "0");
	}

	public static void setDuplicateCheck(Context context, boolean check) {
		openPrefs(context);
		mPrefs.edit().putBoolean("KEY_DUPLICATE_CHECK", check).apply();
	}

	public static void setLoadingWebUrl(Context context, String url) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_LOADING_WEB_URL", url).apply();
	}

	public static String getLoadingWebUrl(Context context) {
		openPrefs(context);
		return mPrefs.getString("KEY_LOADING_WEB_URL", "http://intro-host.example/resources/intro2.html");
	}

	public static void setDownloadCount(Context context, int count) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_DOWNLOAD_COUNT", count).apply();
	}

	public static int getDownloadCount(Context context) {
		openPrefs(context);
		// Defaults to 1, not 0, when nothing has been stored.
		return mPrefs.getInt("KEY_DOWNLOAD_COUNT", 1);
	}

	public static void setProcessChecker(Context context, String time) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_PROCESS_CHECKER", time).apply();
	}

	/**
	 * When nothing is stored the current time is returned, formatted "dd/M/yyyy HH:mm:ss".
	 */
	public static String getProcessChecker(Context context) {
		openPrefs(context);
		// Built on every call, even when a stored value exists, using the device's default locale
		// and time zone; the month has no zero padding, so day 5 of March at 13:07:09 comes out as
		// "05/3/<year> 13:07:09".
		String nowDateTime = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date());
		return mPrefs.getString("KEY_PROCESS_CHECKER", nowDateTime);
	}

	public static void setIntervalProcess(Context context, int time) {
		openPrefs(context);
		mPrefs.edit().putInt("KEY_INTERVAL_PROCESS", time).apply();
	}

	public static int getIntervalProcess(Context context) {
		openPrefs(context);
		// 90 until setIntervalProcess stores another value.
		return mPrefs.getInt("KEY_INTERVAL_PROCESS", 90);
	}

}
