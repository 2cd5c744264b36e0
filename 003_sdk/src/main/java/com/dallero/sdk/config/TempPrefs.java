/*
 * Times steps of SDK work and keeps a running text log of their durations in a private
 * SharedPreferences file. A start call saves the current clock time as text. A matching finish
 * call saves the end time, parses both back, and appends the task name and elapsed milliseconds to
 * the log, which grows until clearDiff empties it. The pairs markStart/finishTimer and
 * recordStart/closeTimer read and write the same START_TIME and END_TIME keys, so only one timing
 * is open at a time, and a start from one pair is finished by either finish method.
 */
package com.dallero.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TempPrefs {

	private static SharedPreferences mPrefs;

	private static void openPrefs(Context context) {
		mPrefs = context.getSharedPreferences("temp_store_pref", Context.MODE_PRIVATE);
	}

	public static void setStartTime(Context context, String startTime) {
		openPrefs(context);
		mPrefs.edit().putString("START_TIME", startTime).apply();
	}

	public static String getStartTime(Context context) {
		openPrefs(context);
		return mPrefs.getString("START_TIME", "");
	}

	public static void setEndTime(Context context, String endTime) {
		openPrefs(context);
		mPrefs.edit().putString("END_TIME", endTime).apply();
	}

	public static String getEndTime(Context context) {
		openPrefs(context);
		return mPrefs.getString("END_TIME", "");
	}

	public static void putStartTime(Context context, String startTime) {
		openPrefs(context);
		mPrefs.edit().putString("START_TIME", startTime).apply();
	}

	public static void setDiff(Context context, String diff) {
		openPrefs(context);
		mPrefs.edit().putString("KEY_DIFF", diff).apply();
	}

	public static String getDiff(Context context) {
		openPrefs(context);
		return mPrefs.getString("KEY_DIFF", "");
	}

	//------------------------------ Helpers -----------------------------------/

	public static void markStart(Context context) {
		// The format is a 12-hour clock to the millisecond with no date or AM/PM marker, so only
		// times of day are compared later.
		setStartTime(context, new SimpleDateFormat("hh:mm:ss.SSS").format(new Date()));
	}

	public static void finishTimer(Context context, String taskName) {
		setEndTime(context, new SimpleDateFormat("hh:mm:ss.SSS").format(new Date()));
		appendElapsed(context, taskName);
	}

	// Appends "taskName:elapsedMillis,  " to the stored diff log.
	private static void appendElapsed(Context context, String taskName) {
		SimpleDateFormat simpleFormat = new SimpleDateFormat("hh:mm:ss.SSS");
		try {
			// A start must have been recorded first: with no start stored, parsing the default
			// value throws, the ParseException is printed and the log is left as it was.
			Date endDate = simpleFormat.parse(getEndTime(context));
			Date startDate = simpleFormat.parse(getStartTime(context));
			long diff = endDate.getTime() - startDate.getTime();
			String diffStr = taskName + ":" + diff + ",  ";
			// For start "10:15:30.250", end "10:15:31.000" and task "load", diff is 750 and the
			// log gains "load:750,  " with its two trailing spaces.
			setDiff(context, getDiff(context).concat(diffStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public static void clearDiff(Context context) {
		openPrefs(context);
		// The only method that shortens the log; call it before a new series of timings.
		mPrefs.edit().putString("KEY_DIFF", "").apply();
	}

	public static String readStartTime(Context context) {
		openPrefs(context);
		return mPrefs.getString("START_TIME", "");
	}

	public static void putEndTime(Context context, String endTime) {
		openPrefs(context);
		mPrefs.edit().putString("END_TIME", endTime).apply();
	}

	public static String readEndTime(Context context) {
		openPrefs(context);
		return mPrefs.getString("END_TIME", "");
	}

	public static void recordStart(Context context) {
		putStartTime(context, new SimpleDateFormat("hh:mm:ss.SSS").format(new Date()));
	}

	public static void closeTimer(Context context, String taskName) {
		putEndTime(context, new SimpleDateFormat("hh:mm:ss.SSS").format(new Date()));
		appendElapsedLog(context, taskName);
	}

	private static void appendElapsedLog(Context context, String taskName) {
		SimpleDateFormat simpleFormat = new SimpleDateFormat("hh:mm:ss.SSS");
		try {
			Date endDate = simpleFormat.parse(readEndTime(context));
			Date startDate = simpleFormat.parse(readStartTime(context));
			long diff = endDate.getTime() - startDate.getTime();
			String diffStr = taskName + ":" + diff + ",  ";
			setDiff(context, getDiff(context).concat(diffStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
